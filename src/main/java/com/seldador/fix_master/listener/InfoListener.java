package com.seldador.fix_master.listener;

/**
 * Callback that carries four text values: name, phone, subject and date-time.
 */
public interface InfoListener {
    void onInfo(String name, String phone, String subject, String dateTime);
}
