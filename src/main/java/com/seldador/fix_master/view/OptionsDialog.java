/*
 * Builds a dialog anchored to the bottom of the screen from a list of option strings. Each option
 * becomes one full-width 50 dp TextView, rows are separated by 1 px dividers, and each click goes
 * through onOptionClick with the option's index. optionViews keeps the rows in option order so
 * subclasses can restyle them or read their text. onOptionClick is the hook that subclasses
 * override to change what a tap does.
 */
package com.seldador.fix_master.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldador.fix_master.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of options at the bottom of the screen. A tap on an option reports its position; the
 * dialog stays open, the listener closes it when it is done.
 */
public class OptionsDialog extends Dialog {

    /**
     * Receives the index into the options list that was given to the constructor.
     */
    public interface OnPlatformSelectedListener {
        void onPlatformSelected(int position);
    }

    /**
     * Indexes here match option positions, because dividers are never added to this list.
     */
    protected final List<TextView> optionViews = new ArrayList<>();
    /**
     * May be null, and taps are then ignored unless a subclass overrides onOptionClick.
     */
    private final OnPlatformSelectedListener listener;

    public OptionsDialog(Context context, List<String> options, OnPlatformSelectedListener listener) {
        super(context);
        this.listener = listener;
        // Requested before setContentView, because the window feature must be set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int height = CommonUtils.dpToPixels(context, 50);
        for (int i = 0; i < options.size(); i++) {
            // Dividers go only between rows, so n options give n - 1 dividers, and an empty list
            // gives an empty layout.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(0xFFEEEEEE);
                layout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView item = new TextView(context);
            item.setText(options.get(i));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setTextColor(0xFF333333);
            // Copied into a final local, so the anonymous listener captures this row's index.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClick(position);
                }
            });
            layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            optionViews.add(item);
        }
        setContentView(layout);

        // The window is set up after setContentView: it spans the screen width at the bottom and
        // is as tall as its rows.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Subclasses override this to change tap handling, and this default only forwards the index.
     */
    protected void onOptionClick(int position) {
        if (listener != null) {
            listener.onPlatformSelected(position);
        }
    }
}
