/*
 * Shared base for the app's fragments. Subclasses supply their layout through getLayoutId and
 * their setup through initData, which runs from onActivityCreated once the view has been inflated
 * and bound with ButterKnife. It tracks whether the view exists, keeps the host BaseActivity and a
 * handler for it, saves and restores the hidden state across recreation, and reports page start
 * and end to MobclickAgent. It offers the same title-bar, snackbar, loading and alert-dialog
 * helpers as the activity base. activity and handler are set in onCreateView, so the dialog and
 * lookup helpers work only after that call.
 */
package com.seldador.fix_master.base;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.seldador.fix_master.R;
import com.seldador.fix_master.utils.ActivityHandler;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.DialogUtil;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.MessageUtils;
import com.seldador.fix_master.view.LoadingDialog;

public abstract class BaseFragment extends Fragment {
    /**
     * Bundle key under which onSaveInstanceState stores isHidden and onCreate reads it back.
     */
    private static final String STATE_KEY_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    protected final String simpleName = getClass().getSimpleName();
    protected String className = getClass().getName();
    /**
     * True between onCreateView and onDestroyView; setUserVisibleHint and onUserVisible check it
     * so that no work runs against an absent view.
     */
    protected boolean isViewCreated = false;
    /**
     * Set in onCreateView and cleared in onDetach; dialogs and the network check use it as their
     * context.
     */
    protected BaseActivity activity;
    protected ActivityHandler handler;
    protected AlertDialog dialog;

    private View rootView;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation: the saved flag is reapplied in a transaction, so a fragment
        // that was hidden comes back hidden and one that was shown comes back shown.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_KEY_HIDDEN);

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                fragmentTransaction.hide(this);
            } else {
                fragmentTransaction.show(this);
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_KEY_HIDDEN, isHidden());
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.logDebug("进入的界面：" + className);
        // Inflated without attaching, because the framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        isViewCreated = true;

        // The host must be a BaseActivity or this cast throws. handler exists only after this
        // method has run, so onDestroy checks it.
        activity = (BaseActivity) getActivity();
        handler = new ActivityHandler(activity);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs after onCreateView, so bound views and activity are ready inside it.
        initData(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager can send the hint before the view exists; such early calls are ignored, and
        // only later visible calls reach onUserVisible.
        if (isViewCreated && isVisibleToUser) onUserVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing uses the full class name as the page name; it starts on resume and ends on
        // pause.
        MobclickAgent.onPageStart(className);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(className);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound with the view, while the fragment itself may live on and create a new
        // view later.
        ButterKnife.unbind(this);
        isViewCreated = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onDestroy() {
        // Dismisses any dialog that is still open before the fragment goes away.
        DialogUtil.dismissDialog(dialog);
        DialogUtil.dismissDialog(loadingDialog);
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 具体由子fragment去实现
     */
    protected void onUserVisible() {
        if (!isViewCreated) return;
    }

    public abstract void initData(@Nullable Bundle savedInstanceState);

    public abstract int getLayoutId();

    /**
     * 显示加载Dialog
     */
    public void showLoading() {
        // Unlike the activity version, this runs inline rather than through handler, so call it on
        // the main thread and only after onCreateView has set activity.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        // The isShowing check keeps repeated calls from showing the dialog again.
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * 隐藏加载Dialog
     */
    public void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * 空实现,由子fragment覆盖
     */
    public void onReload() {
    }

    /**
     * 设置回退按钮
     *
     * @param icon     icon
     * @param listener listener
     */
    protected void setBackImage(Drawable icon, View.OnClickListener listener) {
        ImageView backView = (ImageView) findView(R.id.iv_back);
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
            backView.setImageDrawable(icon);
            backView.setOnClickListener(listener);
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
    protected void setRightText(String text, View.OnClickListener listener) {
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
    protected void hideRightText() {
        TextView rightBtn = (TextView) findView(R.id.tv_right_text);
        // INVISIBLE keeps the view's space in the layout; setRightText shows it again.
        if (rightBtn != null) rightBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置右侧按钮图标
     *
     * @param icon     图标
     * @param listener 点击监听
     */
    protected void setRightImage(Drawable icon, View.OnClickListener listener) {
        ImageView rightHead = (ImageView) findView(R.id.iv_right_head);
        if (rightHead != null) {
            rightHead.setVisibility(View.VISIBLE);
            rightHead.setImageDrawable(icon);
            rightHead.setOnClickListener(listener);
        }
    }

    /**
     * 获取子布局View
     *
     * @param resId id
     * @return view
     */
    protected View findView(int resId) {
        // Searches only rootView, which is set in onCreateView, so the title-bar helpers above
        // find views in this fragment's layout and do nothing when the id is absent.
        return ButterKnife.findById(rootView, resId);
    }

    /**
     * 显示提示信息
     *
     * @param msg info
     */
    public void showToast(String msg) {
        // Snackbar anchored to this fragment's root view.
        MessageUtils.showSnackbar(rootView, msg);
    }

    /**
     * 显示确认Dialog
     *
     * @param msg      msg
     * @param listener listener
     */
    public void showConfirmDialog(String msg, DialogInterface.OnClickListener listener) {
        // Builds a fresh dialog on every call, so one shown by showForceDialog never lends it
        // its buttons. Only the newest one is tracked for hideDialog and onDestroy.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null)
                .create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * Single-button dialog that back and outside taps cannot close; OK runs listener and closes
     * it.
     */
    public void showForceDialog(String msg, DialogInterface.OnClickListener listener) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", listener)
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 检查网络
     *
     * @return result
     */
    protected boolean noNetwork() {
        // Returns true when offline, after showing a message.
        boolean isConnected = CommonUtils.isNetworkConnected(activity);
        if (!isConnected) showToast("网络不可用");
        return !isConnected;
    }
}
