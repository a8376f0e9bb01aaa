/*
 * Keeps the current quantity in one int and mirrors it in the middle TextView. Button taps go
 * through changeBy, which checks the new value, stores it through setQuantity and then notifies
 * the listener with the old and the new value. setQuantity is the plain setter used both inside
 * the class and by callers.
 */
package com.seldador.fix_master.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldador.fix_master.utils.CommonUtils;

/**
 * A stepper: "-", the quantity, "+". The buttons change the quantity by one and report it
 * (programmatically false); going below 0 reports onLimitReached instead. setQuantity only shows
 * a value and reports nothing, so it is safe while a list binds its rows. A tap on the number goes
 * to the quantity click listener.
 */
public class QuantityView extends LinearLayout {

    public interface OnQuantityChangeListener {
        void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically);

        void onLimitReached();
    }

    /**
     * Built by the same helper as the buttons but given no click listener, because its step is 0;
     * setQuantityClickListener supplies one.
     */
    private final TextView quantityText;
    private int quantity;
    private OnQuantityChangeListener listener;

    public QuantityView(Context context) {
        this(context, null);
    }

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = CommonUtils.dpToPixels(context, 28);
        // The order of the addView calls fixes the layout: minus, number, plus.
        addView(button(context, "-", -1), new LayoutParams(size, size));
        quantityText = button(context, "0", 0);
        quantityText.setBackgroundColor(0);
        // The number is 1.5 times as wide as the square buttons, e.g. 42 dp beside 28 dp buttons.
        addView(quantityText, new LayoutParams(size * 3 / 2, size));
        addView(button(context, "+", 1), new LayoutParams(size, size));
    }

    private TextView button(Context context, String text, final int step) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF333333);
        view.setBackgroundColor(0xFFEEEEEE);
        // Step 0 marks the number cell, which gets no stepping behaviour.
        if (step != 0) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeBy(step);
                }
            });
        }
        return view;
    }

    private void changeBy(int step) {
        int newQuantity = quantity + step;
        // There is no upper bound; only values below 0 are refused, e.g. a minus tap at 0 gives
        // -1, which is refused and leaves the quantity unchanged.
        if (newQuantity < 0) {
            if (listener != null) listener.onLimitReached();
            return;
        }
        // The old value is saved before setQuantity overwrites the field, so the listener receives
        // both values.
        int oldQuantity = quantity;
        setQuantity(newQuantity);
        if (listener != null) listener.onQuantityChanged(oldQuantity, newQuantity, false);
    }

    /**
     * Accepts any int, negative ones included, and calls no listener.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
        quantityText.setText(String.valueOf(quantity));
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener listener) {
        this.listener = listener;
    }

    public void setQuantityClickListener(OnClickListener listener) {
        quantityText.setOnClickListener(listener);
    }
}
