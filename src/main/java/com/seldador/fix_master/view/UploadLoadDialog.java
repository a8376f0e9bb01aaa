/*
 * Builds a dark panel holding a horizontal ProgressBar and a percentage label. Callers drive both
 * through updateProgress, which expects values on the 0 to 100 scale set by setMax. show resets
 * the dialog to 0 before it appears, so a dialog reused across uploads never opens on the last
 * upload's value.
 */
package com.seldador.fix_master.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldador.fix_master.utils.CommonUtils;

/**
 * Upload progress: a bar and the percentage. Every show starts again at 0%.
 */
public class UploadLoadDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView percentText;

    public UploadLoadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the dark panel visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable is left at the Dialog default, so Back still closes the dialog.
        setCanceledOnTouchOutside(false);

        int padding = CommonUtils.dpToPixels(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);

        // The horizontal style attribute makes this a determinate bar instead of a spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar, new LinearLayout.LayoutParams(CommonUtils.dpToPixels(context, 200),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        percentText = new TextView(context);
        percentText.setTextColor(Color.WHITE);
        percentText.setPadding(0, padding / 2, 0, 0);
        layout.addView(percentText);

        setContentView(layout);
        // Sets the label at construction, so it reads 0% before the first update.
        updateProgress(0);
    }

    @Override
    public void show() {
        updateProgress(0);
        super.show();
    }

    /**
     * Bar and label always get the same value, e.g. 42 gives a bar at 42 of 100 and the text 42%.
     */
    public void updateProgress(int percent) {
        progressBar.setProgress(percent);
        percentText.setText(percent + "%");
    }
}
