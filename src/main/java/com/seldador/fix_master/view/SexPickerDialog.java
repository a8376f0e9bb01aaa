/*
 * Reuses OptionsDialog's layout with a fixed two-item list and replaces its tap handling.
 * onOptionClick is overridden to dismiss the dialog and report the position with its label, so the
 * base listener is passed as null.
 */
package com.seldador.fix_master.view;

import android.content.Context;

import java.util.Arrays;

/**
 * Picks 男 (position 0) or 女 (position 1), the sex codes of UserBean. The choice closes the dialog
 * and is reported with its text.
 */
public class SexPickerDialog extends OptionsDialog {

    public interface OnSelectListener {
        void onSelect(int position, String text);
    }

    private final OnSelectListener selectListener;

    public SexPickerDialog(Context context, boolean cancelable, OnSelectListener listener) {
        super(context, Arrays.asList("男", "女"), null);
        this.selectListener = listener;
        setCancelable(cancelable);
    }

    /**
     * Shows the dialog with the option at selected (if any) marked.
     */
    public void show(int selected) {
        for (int i = 0; i < optionViews.size(); i++) {
            // Every row is recoloured, which clears any earlier highlight, and a selected value
            // outside 0 to 1 highlights nothing.
            optionViews.get(i).setTextColor(i == selected ? 0xFF1ABD88 : 0xFF333333);
        }
        show();
    }

    @Override
    protected void onOptionClick(int position) {
        dismiss();
        if (selectListener != null) {
            // The text is read back from the tapped row, so it is the same string as in the
            // options list.
            selectListener.onSelect(position, optionViews.get(position).getText().toString());
        }
    }
}
