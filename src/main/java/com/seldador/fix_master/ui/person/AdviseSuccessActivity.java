/*
 * AdviseActivity opens this confirmation screen after a successful submission; its confirm button
 * only finishes it.
 */
package com.seldador.fix_master.ui.person;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.OnClick;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseActivity;

public class AdviseSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advise_success);

        setTitleText(getString(R.string.advise_success));
        initBackButton();
    }

    /**
     * AdviseActivity finishes itself after opening this screen, so finishing here does not return
     * to the suggestion form.
     */
    @OnClick(R.id.btn_comfirm)
    protected void close() {
        finish();
    }
}
