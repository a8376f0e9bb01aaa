package com.seldador.fix_master.listener;

/**
 * Callback that carries two ints: a parent position and an item position.
 */
public interface PairListener {
    void onPair(int parent,int item);
}
