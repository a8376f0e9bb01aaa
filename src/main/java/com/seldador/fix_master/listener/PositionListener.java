package com.seldador.fix_master.listener;

/**
 * The method is named onPosition, but its one argument is named advertId.
 */
public interface PositionListener {
    void onPosition(int advertId);
}
