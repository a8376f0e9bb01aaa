/*
 * Callback that hands over an int position through onPosition.
 */
package com.seldador.fix_master.listener;

public interface PositionListener {
    void onPosition(int position);
}
