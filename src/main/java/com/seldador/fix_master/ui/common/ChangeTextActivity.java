/*
 * Shows one text field for editing a single string, set up entirely from the launch extras, and
 * returns the trimmed text to the caller as an activity result. Callers build the extras with
 * buildArguments, and onCreate reads the same keys back to set the title, back button, save
 * action, hint, number input, length limit and line mode. Pressing save runs onClickRight. Empty
 * input shows the hint as a snackbar; otherwise the text is returned under AppData.RESULT_KEY with
 * RESULT_OK.
 */
package com.seldador.fix_master.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.MessageUtils;

public class ChangeTextActivity extends BaseActivity {
    @Bind(R.id.edit_content)
    protected EditText mEditContent;

    /**
     * Kept from the extras so that onClickRight can show it as the message when the user saves
     * empty text.
     */
    private String hint;

    /**
     * @param title 标题
     * @param result 默认值
     * @param hint 提示语
     * @param limitLength 长度限制
     * @param isNumber 是否是号码
     * @param isMultiLine 多行
     * @return arguments
     */
    public static Bundle buildArguments(String title, String result, String hint,
                                        int limitLength, boolean isNumber, boolean isMultiLine) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString(AppData.RESULT_KEY, result);
        args.putString("hint", hint);
        args.putInt("limitLength", limitLength);
        args.putBoolean("isNumber", isNumber);
        // The multi-line flag is written here and read in onCreate under the same spelling
        // "isMultyLine"; changing only one side loses the flag.
        args.putBoolean("isMultyLine", isMultiLine);
        return args;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_text);

        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to edit, so the screen closes at once, and the return
        // keeps the rest of setup from reading a null bundle.
        if (bundle == null) {
            this.finish();
            return;
        }

        String title = bundle.getString("title");
        String result = bundle.getString(AppData.RESULT_KEY);
        hint = bundle.getString("hint");
        // A missing limitLength reads as 0, which the filter check below treats as no limit.
        int limitLength = bundle.getInt("limitLength");
        boolean isNumber = bundle.getBoolean("isNumber", false);
        boolean isMultiLine = bundle.getBoolean("isMultyLine", false);

        this.setTitleText(title);
        this.initBackButton();
        this.setRightText(getResources().getString(R.string.save), this::onClickRight);

        // The hint appears only when there is no starting value; a non-empty value is placed in
        // the field as editable text instead.
        if (TextUtils.isEmpty(result)) {
            mEditContent.setHint(hint);
        } else {
            mEditContent.setText(result);
        }

        if (isNumber) {
            mEditContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Only a positive length installs a filter, and -1, 0 or any negative value leaves input
        // unbounded. For example, limitLength 11 caps typed or pasted text at 11 characters.
        if (limitLength != -1 && limitLength > 0) {
            InputFilter[] filters = { new InputFilter.LengthFilter(limitLength) };
            this.mEditContent.setFilters(filters);
        }

        if (isMultiLine) {
            this.mEditContent.setSingleLine(false);
            // Adds 2dp of extra space between lines, converted to pixels for the current screen
            // density.
            this.mEditContent.setLineSpacing(CommonUtils.dpToPixels(currentActivity, 2.0F), 0.0F);
        } else {
            this.mEditContent.setSingleLine();
        }
    }

    private void onClickRight(View view) {
        // The text is trimmed, so input made only of spaces counts as empty.
        String result = mEditContent.getText().toString().trim();

        // On empty input the screen stays open, no result is set, and the hint text is reused as
        // the warning.
        if (TextUtils.isEmpty(result)) {
            MessageUtils.showSnackbar(getContentView(), hint);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(AppData.RESULT_KEY, result);
            intent.putExtras(bundle);
            // The caller reads the trimmed text from the returned Intent's extras under
            // AppData.RESULT_KEY.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
