package com.seldador.fix_master.listener;

/**
 * Callback that carries two ints: an action type and an item position.
 */
public interface PairListener {
    void onPair(int type,int position);
}
