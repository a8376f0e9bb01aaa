/*
 * Shared base for the app's activities: it binds ButterKnife views when a layout is set, reports
 * resume and pause to MobclickAgent analytics, and provides the title-bar helpers, snackbar
 * messages, and the loading, upload and alert dialogs that subclasses use. Dialog show, hide and
 * progress calls are queued through handler. onDestroy does all teardown in one place: it
 * unsubscribes RxJava subscriptions added with addSubscription, dismisses the three dialogs,
 * cancels ImageLoader work and ForemanApi requests for this activity, and clears the handler
 * queue. currentActivity is set in onCreate and cleared in onDestroy, so queued work checks it
 * before touching the screen.
 */
package com.seldador.fix_master.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.BaseApp;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.utils.ActivityHandler;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.DialogUtil;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.MessageUtils;
import com.seldador.fix_master.utils.VirtualPhoneManager;
import com.seldador.fix_master.view.LoadingDialog;
import com.seldador.fix_master.view.UploadLoadDialog;

import java.io.Serializable;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseActivity extends AppCompatActivity {
    protected static final int REQUEST_CODE_PICK = 0x1111;
    /**
     * Points at this activity from onCreate until onDestroy sets it back to null; dialogs, the
     * network check and API cancellation use it as their context.
     */
    protected BaseActivity currentActivity;
    protected FragmentManager fragmentManager;

    protected String className = getClass().getName();

    /**
     * Created with the instance, before onCreate runs; every loading, upload and progress call is
     * posted here, and onDestroy removes whatever is still queued.
     */
    public ActivityHandler handler = new ActivityHandler(this);
    protected boolean isEnabled = true;

    /**
     * Holds only the most recently built alert dialog; each show method overwrites it, and
     * hideAlertDialog, onBackPressed and onDestroy act on that one only.
     */
    protected AlertDialog alertDialog;
    /**
     * Both dialogs are built on first use by showUploadLoading and showLoading and are then
     * reused.
     */
    protected UploadLoadDialog uploadDialog;
    private LoadingDialog loadingDialog;

    /**
     * Null until the first addSubscription call, which is why onDestroy checks for null.
     */
    private CompositeSubscription subscriptions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebug("进入的界面：" + className);
        currentActivity = this;
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        VirtualPhoneManager.getInstance().unbindVirtualPhone(currentActivity);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // hasSubscriptions skips the call when nothing is currently held.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }

        DialogUtil.dismissDialog(loadingDialog);
        DialogUtil.dismissDialog(alertDialog);
        DialogUtil.dismissDialog(uploadDialog);

        ButterKnife.unbind(this);
        ImageLoader.cancelLoading(this);
        ForemanApi.getInstance().cancelRequests(currentActivity);
        // Passing null removes every pending runnable and message, so a queued showLoading or
        // setUploadProgress cannot run against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        // Cleared before super.onDestroy; setUploadProgress reads it to skip progress updates
        // posted after destruction.
        currentActivity = null;
        super.onDestroy();

        // Called last, after super.onDestroy and all cleanup above.
        BaseApp.get().watchActivity(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens here, so subclasses that call setContentView(int) have their ButterKnife
        // fields filled right after inflation; the fields are null before this call.
        ButterKnife.bind(this);
    }

    protected View getContentView() {
        // Returns the framework content container that holds the layout; snackbars and keyboard
        // hiding use it as their anchor.
        return ButterKnife.findById(this, android.R.id.content);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new touch-down hides the soft keyboard first; the event is still passed on, so the
        // touched view receives it normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) CommonUtils.hideSoftKeyboard(getContentView(), currentActivity);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // The checks short-circuit: the loading dialog is checked only if the alert check returned
        // false, the upload dialog only if both returned false, and super.onBackPressed runs only
        // when all three returned false.
        if (!DialogUtil.dismissIfShowing(alertDialog)
                && !DialogUtil.dismissIfShowing(loadingDialog)
                && !DialogUtil.dismissIfShowing(uploadDialog))
            super.onBackPressed();
    }

    /**
     * 显示加载Dialog
     */
    public void showLoading() {
        // Posted rather than run inline, so show and hide calls reach the dialog in the order they
        // were made; a hideLoading issued right after this still runs after it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is built once and reused on later calls.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(BaseActivity.this);
                }
                loadingDialog.show();
            }
        });
    }

    /**
     * 隐藏加载Dialog
     */
    public void hideLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Hiding before any showLoading has built the dialog does nothing.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 显示上传Dialog
     */
    public void showUploadLoading() {
        // Follows the same queued, build-once pattern as showLoading; setUploadProgress later
        // fills in the progress on this dialog.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog == null) {
                    uploadDialog = new UploadLoadDialog(BaseActivity.this);
                }
                uploadDialog.show();
            }
        });
    }

    /**
     * 隐藏上传Dialog
     */
    public void hideUploadLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
            }
        });
    }

    /**
     * 获取View
     *
     * @param resId view id
     * @return view
     */
    protected View findView(int resId) {
        // Looks up the id in this activity's view tree; the title-bar helpers below cast the
        // result to the view type they expect and do nothing when the id is absent.
        return ButterKnife.findById(this, resId);
    }

    /**
     * 初始化回退按钮
     */
    protected void initBackButton() {
        ImageView back = (ImageView) findView(R.id.iv_back);
        if (back != null) {
            // The icon is made visible here; its click runs onBackPressed, so it closes a showing
            // dialog first, the same as the hardware back key.
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseActivity.this.onBackPressed();
                }
            });
        }
    }

    /**
     * 设置回退点击事件
     *
     * @param listener click listener
     */
    protected void setBackListener(View.OnClickListener listener) {
        ImageView back = (ImageView) findView(R.id.iv_back);
        if (back != null) {
            back.setVisibility(View.VISIBLE);
            // The given listener runs in place of onBackPressed, so closing any dialog on back
            // becomes its job.
            back.setOnClickListener(listener);
        }
    }

    /**
     * 设置标题
     *
     * @param title title str
     */
    protected void setTitleText(String title) {
        TextView centerTxt = (TextView) findView(R.id.tv_title);
        if (centerTxt != null) {
            centerTxt.setText(title);
        }
    }

    /**
     * 设置右侧按钮文字
     *
     * @param text     文字内容
     * @param listener 点击事件
     */
    public void setRightText(String text, View.OnClickListener listener) {
        TextView rightBtn = (TextView) findView(R.id.tv_right_text);
        if (rightBtn != null) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(text);
            rightBtn.setOnClickListener(listener);
        }
    }

    /**
     * 隐藏右侧按钮文字
     */
    public void hideRightText() {
        TextView rightBtn = (TextView) findView(R.id.tv_right_text);
        // INVISIBLE keeps the view's space in the layout; setRightText makes it visible again.
        if (rightBtn != null) rightBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置右侧图标
     *
     * @param icon     图像
     * @param listener 点击监听
     */
    protected void setRightHead(Drawable icon, View.OnClickListener listener) {
        ImageView rightHead = (ImageView) findView(R.id.iv_right_head);
        if (rightHead != null) {
            rightHead.setVisibility(View.VISIBLE);
            rightHead.setImageDrawable(icon);
            rightHead.setOnClickListener(listener);
        }
    }

    /**
     * 显示提示信息
     *
     * @param msg info
     */
    public void showToast(@NonNull String msg) {
        // Shown as a snackbar on the content view rather than as a toast.
        MessageUtils.showSnackbar(getContentView(), msg);
    }

    /**
     * 获取EditText内容
     *
     * @param editText edit
     * @return result
     */
    public String getTextValue(@NonNull EditText editText) {
        // Trimmed, so "  abc  " gives "abc" and a field holding only spaces gives an empty string.
        return editText.getText().toString().trim();
    }

    /**
     * 显示确认Dialog
     * @param msg           msg
     * @param clickListener click listener
     */
    public void showConfirmDialog(String msg, DialogInterface.OnClickListener clickListener) {
        alertDialog = new AlertDialog.Builder(currentActivity)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", clickListener)
                .setNegativeButton("取消", null)
                .create();
        // Back key and outside taps both close it; the cancel button has no listener, so it only
        // closes the dialog.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * 显示确认Dialog,可自定义按钮操作
     *
     * @param msg           msg
     * @param clickListener click listener
     */
    public void showTwoButtonDialog(String msg, DialogInterface.OnClickListener clickListener, DialogInterface.OnClickListener onClick) {
        // Same as showConfirmDialog, except that the cancel button runs onClick.
        alertDialog = new AlertDialog.Builder(currentActivity)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", clickListener)
                .setNegativeButton("取消", onClick)
                .create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * 显示不可取消的Dialog,点击关闭时结束界面
     *
     * @param msg           msg
     * @param clickListener click listener
     */
    public void showForceUpdateDialog(String msg, DialogInterface.OnClickListener clickListener) {
        // Builds a fresh dialog, as showConfirmDialog does: one built earlier by another method
        // keeps the buttons it was shown with.
        alertDialog = new AlertDialog.Builder(currentActivity)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", clickListener)
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();

        // Back and outside taps are ignored, so the user must pick OK, which runs clickListener,
        // or Close, which finishes this activity.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Blocking message whose only button finishes this activity; back and outside taps do not
     * close it.
     */
    public void showExitDialog(String msg) {
        alertDialog = new AlertDialog.Builder(currentActivity)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void hideAlertDialog() {
        // Acts only on the last dialog stored in alertDialog.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * 检查网络
     *
     * @return result
     */
    protected boolean noNetwork() {
        // Returns true when offline, after showing a message. Callers use if
        // (noNetwork()) return;.
        boolean isConnected = CommonUtils.isNetworkConnected(currentActivity);
        if (!isConnected) showToast("网络不可用");
        return !isConnected;
    }

    public void finishWithResult(@NonNull Serializable serializable) {
        Bundle bundle = new Bundle();
        // The caller reads the value from the result Intent's extras under AppData.RESULT_KEY,
        // with result code RESULT_OK.
        bundle.putSerializable(AppData.RESULT_KEY, serializable);
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void addSubscription(Subscription subscription) {
        // Created lazily on first use; every subscription added here is unsubscribed in onDestroy.
        if (subscriptions == null) subscriptions = new CompositeSubscription();
        subscriptions.add(subscription);
    }

    /**
     * 设置上传进度
     *
     * @param progress 进度
     */
    public void setUploadProgress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped once onDestroy has cleared currentActivity.
                if (currentActivity != null) {
                    Logger.logDebug("exec setUploadProgress:" + progress);
                    // Progress is applied only while the upload dialog is showing; updates that
                    // arrive before showUploadLoading has run, or after hideUploadLoading, are
                    // logged and dropped.
                    if (uploadDialog != null && uploadDialog.isShowing()) uploadDialog.updateProgress(progress);
                }
            }
        });
    }
}
