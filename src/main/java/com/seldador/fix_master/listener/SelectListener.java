/*
 * Callback that reports a selected position through onSelect.
 */
package com.seldador.fix_master.listener;

public interface SelectListener {
    void onSelect(int position);
}
