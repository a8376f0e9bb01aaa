/*
 * Callback with no arguments, fired when an action happens.
 */
package com.seldador.fix_master.listener;

public interface ActionListener {
    void onAction();
}
