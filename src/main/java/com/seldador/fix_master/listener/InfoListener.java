package com.seldador.fix_master.listener;

/**
 * Callback that carries a third-party profile: uid, name, gender and icon url.
 */
public interface InfoListener {
    void onInfo(String uid, String name, String gender, String iconUrl);
}
