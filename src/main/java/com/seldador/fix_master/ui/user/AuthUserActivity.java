/*
 * Collects a real name, an ID card number and three ID photos for identity verification, in create
 * mode or in edit mode, where the earlier submission is loaded and its rejected photos must be
 * replaced. In edit mode, onCreate calls loadAuthInfo, which fetches the prior data and waits for
 * storage permission. showAuthInfo then fills the form and downloads each rejected photo into the
 * cache dir. The photo slots live in imagePaths, which is shared by those download callbacks, by
 * onActivityResult from the image picker, and by submit. submit checks the text, checks the slots
 * according to the mode, and sends either an image upload or a text-only request, ending in a
 * dialog that finishes the activity.
 */
package com.seldador.fix_master.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Callback;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient.ProgressListener;
import com.seldador.fix_master.api.BaseApiClient.ResultCallback;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.AuthInfoBean;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.pick.MultiImageSelectorActivity;
import com.seldador.fix_master.utils.BitmapSaver;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.DialogUtil;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.IdCardUtil;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.PermissionUtils;
import com.seldador.fix_master.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 身份认证
 */
public class AuthUserActivity extends BaseActivity {
    /**
     * 创建认证模式
     */
    public static final int MODE_CREATE = 1001;
    /**
     * 编辑认证模式
     */
    public static final int MODE_EDIT = 1002;

    /**
     * These views are filled by AuthUserActivity$$ViewBinder.bind and set back to null by its
     * unbind.
     */
    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;

    @Bind(R.id.tv_failure_reason)
    protected TextView mTvReason;
    @Bind(R.id.ll_reason)
    protected View mViewReason;

    @Bind(R.id.edit_name)
    protected EditText mEditName;
    @Bind(R.id.edit_card)
    protected EditText mEditCard;
    @Bind(R.id.iv_card)
    protected ImageView mIvCard;
    @Bind(R.id.tv_card)
    protected TextView mTvCard;
    @Bind(R.id.iv_front_card)
    protected ImageView mIvFrontCard;
    @Bind(R.id.tv_front_card)
    protected TextView mTvFrontCard;
    @Bind(R.id.iv_back_card)
    protected ImageView mIvBackCard;
    @Bind(R.id.tv_back_card)
    protected TextView mTvBackCard;

    /**
     * 手持身份证照请求码
     */
    private final static int REQUEST_HAND_CARD = 1;
    /**
     * 身份证正面照请求码
     */
    private final static int REQUEST_FRONT_CARD = 2;
    /**
     * 身份证反面照请求码
     */
    private final static int REQUEST_BACK_CARD = 3;


    /**
     * Result dialog created after a successful submit. onBackPressed closes it first when it is
     * showing, and onDestroy dismisses it.
     */
    private AlertDialog authDialog;

    /**
     * 图片路径：0 正面照，1 反面照，2 手持照
     */
    private ArrayMap<Integer, String> imagePaths;

    /**
     * Read from the "mode" extra with MODE_CREATE as the default. Any value other than MODE_CREATE
     * gets the edit title, but only MODE_EDIT loads prior data and gets the edit-mode checks in
     * submit.
     */
    private int mode;

    /**
     * Cache-file paths of the rejected photos, saved after download in showAuthInfo and null until
     * then. submit compares each imagePaths slot with these to tell a kept rejected photo from a
     * newly picked one.
     */
    private String handCardPath;
    private String frontCardPath;
    private String backCardPath;

    /**
     * Earlier submission from getIdInfo, kept so that showAuthInfo can also run later from
     * onRequestPermissionsResult.
     */
    private AuthInfoBean.AuthBean authBean;

    /**
     * The "mode" key matches the one onCreate reads with getIntExtra. Pass MODE_CREATE or
     * MODE_EDIT.
     */
    public static Bundle buildArguments(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        return args;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_user);

        mode = getIntent().getIntExtra("mode", MODE_CREATE);
        Logger.logDebug("AuthUserActivity mode is " + mode);
        if (mode == MODE_CREATE) {
            setTitleText(getString(R.string.user_auth));
        } else {
            setTitleText("认证未通过");
        }
        initBackButton();

        // Created before loadAuthInfo because showAuthInfo writes into it. In create mode it stays
        // empty until the picker fills a slot, so submit rejects every missing photo.
        imagePaths = new ArrayMap<>();

        if (mode == MODE_EDIT) {
            // After a failed fetch the loading view shows its error state, and retrying runs the
            // whole load again.
            mLoadingView.setRetryListener(new LoadingView.RetryListener() {
                @Override
                public void onRetry() {
                    loadAuthInfo();
                }
            });
            loadAuthInfo();
        }
    }

    /**
     * Shows the loading state, then either sends a logged-out user to login or fetches the earlier
     * submission. On success the data is stored in authBean and the flow continues through
     * ensureStoragePermission. On failure the view switches to its error state.
     */
    private void loadAuthInfo() {
        mLoadingView.setViewState(LoadingView.STATE_LOADING);
        if (CommonUtils.isLoggedOut()) {
            CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
        } else {
            ForemanApi.getInstance().getIdInfo(currentActivity,
                    new ResultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            authBean = ((AuthInfoBean) data).user;

                            ensureStoragePermission();
                        }

                        @Override
                        public void onFailure(String error) {
                            mLoadingView.setViewState(LoadingView.STATE_ERROR);
                        }
                    });
        }
    }

    /**
     * showAuthInfo saves downloaded photos into the external cache dir, so it runs here only when
     * storage permission is already held. Otherwise showForceUpdateDialog gets a listener that
     * requests the permission, and the answer arrives in onRequestPermissionsResult.
     */
    private void ensureStoragePermission(){
        boolean hasWriteStorage = PermissionUtils.hasStoragePermission(currentActivity);
        if(hasWriteStorage){
            showAuthInfo(authBean);
        }else{
            final DialogInterface.OnClickListener permissionClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtils.requestStoragePermission(AuthUserActivity.this);
                }
            };
            showForceUpdateDialog("请给app读写存储卡的权限，避免影响app的正常使用。", permissionClick);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a grant, read from the first result of the storage request, shows the loaded data.
        // For any other outcome the loading view keeps its loading state.
        if(requestCode == PermissionUtils.REQUEST_STORAGE
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            showAuthInfo(authBean);
        }
    }

    /**
     * Fills the form from the earlier submission. Each accepted photo is shown with its click
     * listener removed, so it can't be re-picked. Each rejected photo has its slot marked in
     * imagePaths and is downloaded; once the download loads, the shown bitmap is saved to a
     * timestamped jpg in the cache dir and recorded in both its path field and its slot. Ends by
     * switching the loading view to content.
     */
    private void showAuthInfo(AuthInfoBean.AuthBean authBean){
        // An empty refusalCause hides the reason row. Otherwise the row shows the reason text.
        if ( TextUtils.isEmpty(authBean.refusalCause)) {
            mViewReason.setVisibility(View.GONE);
        } else {
            mViewReason.setVisibility(View.VISIBLE);
            mTvReason.setText(authBean.refusalCause);
        }

        // Read once here and captured by the three download callbacks below.
        final String cacheDir = currentActivity.getExternalCacheDir().getAbsolutePath();

        mEditName.setText(authBean.realName);
        mEditCard.setText(authBean.idCardNum);

        Logger.logDebug("img:" + authBean.takeImg + ",state:" + authBean.takeImgState);
        clearImageBackground(mIvCard);
        if (authBean.isHandPicOk()) {
            mIvCard.setOnClickListener(null);
            ImageLoader.loadPlaceholder(mIvCard, authBean.takeImg, 0);
        } else {
            // The rejected slot is marked as not replaced before its image arrives, so a submit
            // still asks for a new one if the image is late or never loads.
            imagePaths.put(2, handCardPath);
            ImageLoader.loadWithErrorListener(mIvCard, authBean.takeImg, 0, new Callback() {
                @Override
                public void onSuccess() {
                    // The download callback can arrive after the activity has started finishing.
                    // In that case nothing is saved and the slot is left as it is.
                    if (currentActivity != null && !isFinishing()) {
                        Drawable drawable = mIvCard.getDrawable();
                        // Only a BitmapDrawable exposes the bitmap to save. With any other
                        // drawable nothing is recorded, and the slot keeps its not-replaced mark.
                        if (drawable != null && drawable instanceof BitmapDrawable) {
                            BitmapDrawable bmpDraw = (BitmapDrawable) drawable;
                            Bitmap bmp = bmpDraw.getBitmap();
                            // The file name is the current millisecond time with a jpg extension,
                            // for example 1700000000000.jpg.
                            String fileName = System.currentTimeMillis() + ".jpg";
                            handCardPath = BitmapSaver.saveBitmap(bmp, cacheDir, fileName);
                            Logger.logDebug("pics  2");
                            imagePaths.put(2, handCardPath);
                        }
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
        // The error icon stays beside the label until a new photo is picked in onActivityResult,
        // which sets the status to true.
        setCardStatus(mTvCard, authBean.isHandPicOk());

        clearImageBackground(mIvFrontCard);
        setCardStatus(mTvFrontCard, authBean.isFrontPicOk());
        if (authBean.isFrontPicOk()) {
            mIvFrontCard.setOnClickListener(null);
            ImageLoader.loadPlaceholder(mIvFrontCard, authBean.frontCardImg, 0);
        } else {
            imagePaths.put(0, frontCardPath);
            ImageLoader.loadWithErrorListener(mIvFrontCard, authBean.frontCardImg, 0, new Callback() {
                @Override
                public void onSuccess() {
                    if (currentActivity != null && !isFinishing()) {
                        Drawable drawable = mIvFrontCard.getDrawable();
                        if (drawable != null && drawable instanceof BitmapDrawable) {
                            BitmapDrawable bmpDraw = (BitmapDrawable) drawable;
                            Bitmap bmp = bmpDraw.getBitmap();
                            String fileName = System.currentTimeMillis() + ".jpg";
                            frontCardPath = BitmapSaver.saveBitmap(bmp, cacheDir, fileName);
                            Logger.logDebug("pics  0");
                            imagePaths.put(0, frontCardPath);
                        }
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
        if (authBean.isBackPicOk()) {
            mIvBackCard.setOnClickListener(null);
            ImageLoader.loadPlaceholder(mIvBackCard, authBean.reverseCardImg, 0);
        } else {
            imagePaths.put(1, backCardPath);
            ImageLoader.loadWithErrorListener(mIvBackCard, authBean.reverseCardImg, 0, new Callback() {
                @Override
                public void onSuccess() {
                    if (currentActivity != null && !isFinishing()) {
                        Drawable drawable = mIvBackCard.getDrawable();
                        if (drawable != null && drawable instanceof BitmapDrawable) {
                            BitmapDrawable bmpDraw = (BitmapDrawable) drawable;
                            Bitmap bmp = bmpDraw.getBitmap();
                            String fileName = System.currentTimeMillis() + ".jpg";
                            backCardPath = BitmapSaver.saveBitmap(bmp, cacheDir, fileName);
                            imagePaths.put(1, backCardPath);
                            Logger.logDebug("pics  1");
                        }
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
        clearImageBackground(mIvBackCard);
        setCardStatus(mTvBackCard, authBean.isBackPicOk());

        // The content is shown once all three slots are set up. The downloads of rejected photos
        // finish later, in their callbacks.
        mLoadingView.setViewState(LoadingView.STATE_CONTENT);
    }

    /**
     * A true state clears the label's compound drawables, and a false one puts the ic_auth_error
     * icon on its left. The icon is loaded on every call, even when it isn't used.
     */
    private void setCardStatus(TextView textView, boolean state) {
        Drawable errorIcon = getResources().getDrawable(R.drawable.ic_auth_error);
        if (state) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(errorIcon, null, null, null);
        }
    }

    private void clearImageBackground(ImageView imageView) {
        imageView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before super.onDestroy keeps it from outliving the activity's
        // window.
        DialogUtil.dismissDialog(authDialog);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // First back press closes the result dialog if it is showing. Otherwise a leave prompt is
        // shown through showConfirmDialog with leaveClick.
        if (!DialogUtil.dismissIfShowing(authDialog)) {
            final DialogInterface.OnClickListener leaveClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Leaving in create mode opens MainActivity before finishing. In edit mode the
                    // activity only finishes.
                    if(mode == MODE_CREATE) {
                        CommonUtils.startActivityWithExtras(currentActivity, MainActivity.class, null);
                    }
                    finish();
                }
            };
            showConfirmDialog("您的身份认证还没有完成，确定退出？", leaveClick);
        }
    }

    /**
     * Checks that the name is present, then that the card number is present, then its format
     * through IdCardUtil, and shows the first failing message. The photo checks then depend on the
     * mode. When they pass, a logged-out user is sent to login; otherwise the button is disabled
     * and one of two requests is sent.
     */
    @OnClick(R.id.btn_submit)
    protected void submit(final View v) {
        // These logs report each slot and don't change the outcome.
        if(imagePaths != null) {
            if (imagePaths.containsKey(0)) {
                Logger.logDebug("pics 0:" + imagePaths.get(0));
            } else {
                Logger.logDebug("pics 0 is null");
            }

            if (imagePaths.containsKey(1)) {
                Logger.logDebug("pics 1:" + imagePaths.get(1));
            } else {
                Logger.logDebug("pics 1 is null");
            }

            if (imagePaths.containsKey(2)) {
                Logger.logDebug("pics 2:" + imagePaths.get(2));
            } else {
                Logger.logDebug("pics 2 is null");
            }
        }else{
            Logger.logDebug("pics is null");
        }
        String name = mEditName.getText().toString().trim();

        String card = mEditCard.getText().toString().trim();


        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
        } else if (TextUtils.isEmpty(card)) {
            showToast("请输入身份证号码");
        } else if (!IdCardUtil.isValidIdCard(card)) {
            showToast("请输入正确的身份证号码");
        } else {
            // A slot present in imagePaths belongs to a rejected photo. If it still equals the
            // saved download path, including when both are null because no download has been saved
            // yet, no replacement was picked. Example: the hand photo is rejected and saved as
            // /cache/1.jpg, so slot 2 holds /cache/1.jpg and the hand-photo message is shown.
            // After the user picks /sdcard/a.jpg, the check passes. Absent slots, which belong to
            // accepted photos, are skipped.
            if (mode == MODE_EDIT) {
                Logger.logDebug("exec  edit mode");
                if(imagePaths.containsKey(2)){
                    if(TextUtils.equals(imagePaths.get(2), handCardPath)){
                        showToast("请选择正确的身份证手持照，重新上传");
                        return ;
                    }
                }
                if(imagePaths.containsKey(0)){
                    if(TextUtils.equals(imagePaths.get(0), frontCardPath)){
                        showToast("请选择正确的身份证正面照，重新上传");
                        return ;
                    }
                }
                if(imagePaths.containsKey(1)){
                    if(TextUtils.equals(imagePaths.get(1), backCardPath)){
                        showToast("请选择正确的身份证反面照，重新上传");
                        return ;
                    }
                }
            }else{
                // Every slot must hold a non-empty path, checked in the order hand, front, back.
                // In this mode only onActivityResult fills them.
                Logger.logDebug("exec  create mode");
                if(!imagePaths.containsKey(2) || TextUtils.isEmpty(imagePaths.get(2))){
                    //不存在手持照路径或为空，则直接返回
                    showToast("请选择正确的身份证手持照，重新上传");
                    return ;
                }
                if(!imagePaths.containsKey(0) || TextUtils.isEmpty(imagePaths.get(0))){
                    //不存在正面照路径或为空，则直接返回
                    showToast("请选择正确的身份证正面照，重新上传");
                    return ;
                }
                if(!imagePaths.containsKey(1) || TextUtils.isEmpty(imagePaths.get(1))){
                    //不存在背面照路径或为空，则直接返回
                    showToast("请选择正确的身份证反面照，重新上传");
                    return ;
                }
            }


            if (CommonUtils.isLoggedOut()) {
                CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
            } else {
                // The button ignores taps from here until each success or failure callback makes
                // it clickable again, so a second submit can't start meanwhile.
                v.setClickable(false);
                // Only the size of this list is used, to choose between the image upload and the
                // text-only request. In create mode it always has three entries. In edit mode it
                // has one entry per rejected photo, so when all three photos were accepted it is
                // empty and certifyIdentity sends only the name and card number.
                List<String> paths = new ArrayList<>();
                if(mode == MODE_EDIT){
                    if(imagePaths.containsKey(0)){
                        paths.add(imagePaths.get(0));
                    }
                    if(imagePaths.containsKey(1)){
                        paths.add(imagePaths.get(1));
                    }
                    if(imagePaths.containsKey(2)){
                        paths.add(imagePaths.get(2));
                    }
                }else{
                    paths.add(imagePaths.get(0));
                    paths.add(imagePaths.get(1));
                    paths.add(imagePaths.get(2));
                }

                if (paths.size()>0) {

                    showUploadLoading();
                    // The whole imagePaths map is passed, so the API gets the slot keys along with
                    // their paths. onProgress drives the upload progress display.
                    addSubscription(ForemanApi.getInstance().submitCertificationWithImages(currentActivity,
                            imagePaths,
                            name,
                            card,
                            new ProgressListener() {
                                @Override
                                public void onProgress(int progress) {
                                    setUploadProgress(progress);
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    hideUploadLoading();
                                    v.setClickable(true);
                                    authDialog = DialogUtil.createAlertDialog(currentActivity, "您的认证申请已提交", "工作人员将在24小时内完成审核", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The "auth" event is posted before finish so other
                                            // subscribers learn of the new submission.
                                            // MainActivity is opened only when AppData.isMainInFront
                                            // is false.
                                            EventBus.getDefault().post(new Events.ServerEvent("auth"));
                                            if (!AppData.isMainInFront) {
                                                CommonUtils.startLoginOrActivity(currentActivity, MainActivity.class);
                                            }
                                            finish();
                                        }
                                    });
                                    authDialog.show();
                                }

                                @Override
                                public void onFailure(String error) {
                                    // On failure the form and imagePaths are left unchanged, so
                                    // the user can tap submit again once the button is re-enabled.
                                    hideUploadLoading();

                                    v.setClickable(true);
                                    showToast(error);
                                }
                            }));
                } else {
                    // The text-only request ends in the same result dialog and exit flow as the
                    // upload, with the plain loading indicator instead of a progress display.
                    showLoading();
                    ForemanApi.getInstance().certifyIdentity(currentActivity,
                            name, card, new ResultCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    hideLoading();

                                    v.setClickable(true);
                                    authDialog = DialogUtil.createAlertDialog(currentActivity, "您的认证申请已提交", "工作人员将在24小时内完成审核", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            EventBus.getDefault().post(new Events.ServerEvent("auth"));
                                            if (!AppData.isMainInFront) {
                                                CommonUtils.startLoginOrActivity(currentActivity, MainActivity.class);
                                            }
                                            finish();
                                        }
                                    });
                                    authDialog.show();
                                }

                                @Override
                                public void onFailure(String error) {
                                    hideLoading();

                                    v.setClickable(true);
                                    showToast(error);
                                }
                            });
                }
            }
        }
    }

    /**
     * Each photo view opens single-image selection with its own request code, and onActivityResult
     * maps codes 1, 2 and 3 to slots 2, 0 and 1. In edit mode only the rejected photos still have
     * this listener.
     */
    @OnClick(R.id.iv_card)
    protected void pickHandCard(View view) {
        MultiImageSelectorActivity.startSingle(currentActivity, REQUEST_HAND_CARD);
    }

    @OnClick(R.id.iv_front_card)
    protected void pickFrontCard(View view) {
        MultiImageSelectorActivity.startSingle(currentActivity, REQUEST_FRONT_CARD);
    }

    @OnClick(R.id.iv_back_card)
    protected void pickBackCard(View view) {
        MultiImageSelectorActivity.startSingle(currentActivity, REQUEST_BACK_CARD);
    }

    /**
     * Takes the first selected path, stores it in the slot for the request code, shows it, and
     * clears the error icon. A result that isn't OK, or one with null data, goes to super. An OK
     * result with data but an unknown code is handled here and does nothing, and so does an empty
     * selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            List<String> paths = bundle.getStringArrayList(MultiImageSelectorActivity.EXTRA_SELECT_RESULT);
            if (!CommonUtils.isListEmpty(paths)) {
                final String path = paths.get(0);
                if (requestCode == REQUEST_HAND_CARD) {
                    // Overwriting the slot with the picked path makes it differ from handCardPath,
                    // which lets the edit-mode check in submit pass for this photo.
                    imagePaths.put(2, path);

                    ImageLoader.loadWithError(mIvCard, path, 0);
                    clearImageBackground(mIvCard);
                    setCardStatus(mTvCard, true);
                } else if (requestCode == REQUEST_FRONT_CARD) {
                    imagePaths.put(0, path);

                    ImageLoader.loadWithError(mIvFrontCard, path, 0);
                    clearImageBackground(mIvFrontCard);
                    setCardStatus(mTvFrontCard, true);
                } else if (requestCode == REQUEST_BACK_CARD) {
                    imagePaths.put(1, path);

                    ImageLoader.loadWithError(mIvBackCard, path, 0);
                    clearImageBackground(mIvBackCard);
                    setCardStatus(mTvBackCard, true);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
