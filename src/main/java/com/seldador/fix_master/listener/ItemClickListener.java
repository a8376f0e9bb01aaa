/*
 * Callback for a row tap; RecyclerListAdapter passes the position bound to the tapped row.
 */
package com.seldador.fix_master.listener;

public interface ItemClickListener {
    void onItemClick(int position);
}
