/*
 * Shows the signed-in user's profile and lets them edit nickname, sex, birthday and avatar, then
 * uploads every value through ForemanApi.updateProfile. onCreate fills the screen from
 * AppData.user. Pickers, ChangeTextActivity and the image selector write into nickName, sex,
 * birthDate and avaterPath, which are the values actually sent, and each accepted edit increments
 * changeCount. The save button, or the back-press prompt when changeCount is above zero, starts
 * the upload. On a successful reply the returned user is stored in AppData.user and CacheUtil and
 * the screen closes.
 */
package com.seldador.fix_master.ui.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient.ProgressListener;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.LoginBean;
import com.seldador.fix_master.ui.common.ChangeTextActivity;
import com.seldador.fix_master.ui.pick.MultiImageSelectorActivity;
import com.seldador.fix_master.ui.user.AuthUserActivity;
import com.seldador.fix_master.ui.user.LoginActivity;
import com.seldador.fix_master.utils.BitmapSaver;
import com.seldador.fix_master.utils.CacheUtil;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.TextHelper;
import com.seldador.fix_master.view.SexPickerDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserDataActivity extends BaseActivity {


    @Bind(R.id.iv_user_avater)
    protected RoundedImageView mIvUserAvater;  //用户头像
    @Bind(R.id.tv_nickname)
    protected TextView mTvNickName;  //昵称
    @Bind(R.id.tv_sex)
    protected TextView mTvSex;   //性别
    @Bind(R.id.tv_birth)
    protected TextView mTvBirth;   //生日
    @Bind(R.id.tv_auth_state)
    protected TextView mTvAuthState;   //认证状态
    @Bind(R.id.tv_phone)
    protected TextView mTvPhone;   //电话

    /**
     * The nickname that will be sent; it starts as AppData.user.name and is replaced by each
     * ChangeTextActivity result.
     */
    private String nickName;   //输入的昵称

    /**
     * Request codes that onActivityResult uses to tell the nickname result from the avatar result;
     * other codes go to the superclass.
     */
    private static final int REQUEST_CODE_NICKNAME = 1;
    private static final int REQUEST_CODE_AVATER = 2;

    /**
     * Used only to display birthDate on screen. The birthday is uploaded as epoch milliseconds,
     * not in this text form.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private Date birthDate;
    private SexPickerDialog sexPicker;
    private TimePickerView birthPicker;
    /**
     * Computed once in onCreate and used as the upper year bound of the birthday picker.
     */
    private int currentYear;

    /**
     * Stays -1 unless AppData.user exists. It preselects the sex picker row and is sent unchanged
     * on save.
     */
    private int sex = -1;
    /**
     * Incremented once per accepted edit, so two edits give 2; any value above 0 makes a back
     * press ask whether to save.
     */
    private int changeCount = 0;
    /**
     * Local file path of the avatar to upload. It is set either by the image selector or by
     * saveAvater's cached copy of the current picture.
     */
    private String avaterPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);
        setTitleText(getResources().getString(R.string.user_data));
        initBackButton();
        // The title bar's right-side save text starts the upload with itself as the view to
        // disable.
        setRightText(getResources().getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserInfo(v);
            }
        });
        currentYear = getYear(new Date());
        Logger.logDebug("currentYear:" + currentYear);

        // Without a logged-in user nothing is filled, birthDate stays null and sex stays -1.
        if (AppData.user != null) {
            mTvNickName.setText(AppData.user.name);
            mTvSex.setText(AppData.user.getUserSex());
            mTvPhone.setText(TextHelper.maskPhone(AppData.user.phone));
            // A stored birthday of 0 is treated as unset and shows today's date. Any other value
            // is read as epoch milliseconds.
            if (AppData.user.brithDay == 0) {
                birthDate = new Date();
            } else {
                birthDate = new Date(AppData.user.brithDay);
            }
            mTvBirth.setText(dateFormat.format(birthDate));

            nickName = AppData.user.name;
            sex = AppData.user.sex;
            if (!TextUtils.isEmpty(AppData.user.pic)) {
                // The avatar is loaded at 50dp converted to pixels. Only a successful load
                // triggers saveAvater; a failed load leaves the image view unchanged.
                ImageLoader.loadWithListener(mIvUserAvater, AppData.user.pic, CommonUtils.dpToPixels(currentActivity, 50f), new Callback() {

                    @Override
                    public void onSuccess() {
                        saveAvater();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                mIvUserAvater.setImageResource(R.drawable.abc_avater_place_holder);
            }
            mTvAuthState.setTextColor(getResources().getColor(AppData.user.getStateColor()));
            mTvAuthState.setText(AppData.user.getState());
        }
    }

    /**
     * Downloads the current remote avatar again and writes it to the external cache dir as
     * user_avater.jpg, so avaterPath holds a local file even when the user never picks a new
     * picture. Picasso's blocking get() runs on the io scheduler because it may not run on the
     * main thread. The resulting path is handled on the main thread.
     */
    private void saveAvater() {
        Logger.logDebug("保存图片");
        addSubscription(Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    Bitmap bitmap;
                    // A picture value that is already an http or https URL is loaded as-is; any
                    // other value is treated as a path on the image host.
                    if(AppData.user.pic.startsWith("http://")||AppData.user.pic.startsWith("https://")){
                        bitmap = Picasso.with(currentActivity).load(AppData.user.pic).get();
                    }else{
                        // relative paths are resolved against the image host
                        bitmap = Picasso.with(currentActivity).load("http://img.example/repair/"+AppData.user.pic).get();
                    }

                    subscriber.onNext(bitmap);
                } catch (IOException e) {
                    // Only the IOException's message survives the wrap. The error action below
                    // turns it into a toast.
                    subscriber.onError(new Throwable(e.getMessage()));
                }
            }

        }).map(new Func1<Bitmap, String>() {

            @Override
            public String call(Bitmap bitmap) {
                // The same file name is used each time, so a later download overwrites the
                // previous cached copy.
                return BitmapSaver.saveBitmap(bitmap, currentActivity.getExternalCacheDir().getAbsolutePath(), "user_avater.jpg");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String savedPath) {
                // A picture the user picked meanwhile is kept.
                if (avaterPath == null) avaterPath = savedPath;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure avaterPath is left as it was, so the save may send no avatar path.
                showToast("图片保存失败");
            }
        }));
    }

    @Override
    public void onBackPressed() {
        if (sexPicker != null && sexPicker.isShowing()) {
            sexPicker.dismiss();
        } else if (birthPicker != null && birthPicker.isShowing()) {
            birthPicker.dismiss();
        } else {
            if (changeCount > 0) {
                showTwoButtonDialog("资料尚未保存，是否保存？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideAlertDialog();
                        // Passing the title bar's right text view lets saveUserInfo disable it
                        // during the upload, just as a tap on the save text would.
                        saveUserInfo(findView(R.id.tv_right_text));
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideAlertDialog();
                        finish();
                    }
                });
            } else {
                super.onBackPressed();
            }
        }
    }

    @OnClick(R.id.group_avater)
    protected void chooseAvater() {
        // Requests one image; the chosen path comes back under REQUEST_CODE_AVATER.
        MultiImageSelectorActivity.startSingle(currentActivity, REQUEST_CODE_AVATER);
    }

    @OnClick(R.id.group_nickname)
    protected void chooseName() {
        // The dialog is seeded with the nickname currently shown, trimmed of surrounding
        // whitespace.
        Bundle bundle = ChangeTextActivity.buildArguments("修改昵称", mTvNickName.getText().toString().trim(), "请输入昵称", -1, false, false);
        CommonUtils.startActivityForResultWithLogin(currentActivity, ChangeTextActivity.class, bundle, REQUEST_CODE_NICKNAME);
    }

    @OnClick(R.id.group_sex)
    protected void chooseSex() {
        // Created on first use and reused afterwards. The chosen row position is stored directly
        // as the sex value.
        if (sexPicker == null) {
            sexPicker = new SexPickerDialog(currentActivity, true, new SexPickerDialog.OnSelectListener() {
                @Override
                public void onSelect(int position, String text) {
                    sex = position;
                    mTvSex.setText(text);
                    changeCount++;
                }
            });
        }
        // Preselects the current sex; with -1 no row matches the stored value.
        sexPicker.show(sex);
    }

    @OnClick(R.id.group_birth)
    protected void chooseBirth() {
        // Built on first use only, so its range of 1970 to currentYear and its starting date are
        // fixed at that moment. Later openings keep whatever date the picker last held.
        if (birthPicker == null) {
            birthPicker = new TimePickerView(currentActivity, TimePickerView.Type.YEAR_MONTH_DAY);
            //设置可选时间范围
            birthPicker.setRange(1970, currentYear);
            //设置默认时间
            if (birthDate != null) {
                birthPicker.setTime(birthDate);
            } else {
                birthPicker.setTime(new Date());
            }
            //设置是否循环滚动
            birthPicker.setCyclic(false);
            //点击外部是否消失
            birthPicker.setCancelable(true);
            //设置选中时间回调
            birthPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    birthDate = date;
                    // A null date from the picker changes neither the label nor changeCount,
                    // though birthDate itself is already overwritten.
                    if (birthDate != null) {
                        mTvBirth.setText(dateFormat.format(birthDate));
                        changeCount++;
                    }
                }
            });
        }
        birthPicker.show();
    }

    @OnClick(R.id.group_auth)
    protected void doAuth() {
        // When isCanAuth is false the tap does nothing.
        if (AppData.user.isCanAuth()) {
            CommonUtils.startActivityWithLogin(currentActivity, AuthUserActivity.class, AuthUserActivity.buildArguments(AppData.user.getAuthMode()));
        }
    }

    @OnClick(R.id.group_phone)
    protected void choosePhone() {
        // mTvPhone is filled only in onCreate, so this screen does not show a changed number until
        // it is reopened.
        CommonUtils.startActivityWithLogin(currentActivity, ChangePhoneActivity.class, null);
    }

    private int getYear(Date date) {
        // Uses the device's default time zone and locale calendar.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }


    /**
     * Checks network first and login second, and returns early with a toast or the login screen.
     * It then disables the triggering view so a second tap cannot start another upload until a
     * callback re-enables it. All four values are sent whether or not they changed.
     */
    private void saveUserInfo(final View view) {
        // noNetwork returning true is handled as "no network".
        if (noNetwork()) {
            showToast("当前网络无法使用，稍后再试~");
            return;
        }
        if (CommonUtils.isLoggedOut()) {
            CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
            return;
        }
        showUploadLoading();
        view.setClickable(false);
        Logger.logDebug("mChooseAvater:" + avaterPath);
        // The birthday goes out as epoch milliseconds. Upload progress in percent drives the
        // loading indicator.
        addSubscription(ForemanApi.getInstance().updateProfile(currentActivity, nickName, birthDate.getTime(), sex, avaterPath, new ProgressListener() {
            @Override
            public void onProgress(int percent) {
                setUploadProgress(percent);
            }

            @Override
            public void onSuccess(Object data) {
                hideUploadLoading();
                view.setClickable(true);
                changeCount=0;
                LoginBean loginBean = (LoginBean) data;
                // Only a non-null bean whose success flag is set replaces the stored user, writes
                // it to the cache and closes the screen. Otherwise the screen stays open with the
                // loading indicator hidden.
                if (loginBean != null && loginBean.success) {
                    AppData.user = loginBean.user;
                    CacheUtil.saveUser(currentActivity,AppData.user);
                    finish();
                }
            }

            @Override
            public void onFailure(String message) {
                hideUploadLoading();
                view.setClickable(true);
                changeCount=0;
                // A null or empty server message is replaced by a default failure text before the
                // toast.
                if (TextUtils.isEmpty(message)) {
                    message = "编辑用户信息失败，请重试";
                }
                showToast(message);
            }
        }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_NICKNAME) {
            if (resultCode == RESULT_OK && data != null) {
                nickName = data.getStringExtra(AppData.RESULT_KEY);
                mTvNickName.setText(nickName);
                changeCount++;
            }
        } else if (requestCode == REQUEST_CODE_AVATER && resultCode == RESULT_OK && data != null) {
            ArrayList<String> imgList = data.getStringArrayListExtra("select_result");
            if (!CommonUtils.isListEmpty(imgList)) {
                // Only the first selected path is used. Because avaterPath is now set, a
                // saveAvater download that finishes later keeps this pick instead of replacing it.
                avaterPath = imgList.get(0);
                Logger.logDebug("mChooseAvater:" + avaterPath);
                ImageLoader.loadWithPlaceholder(mIvUserAvater, avaterPath, CommonUtils.dpToPixels(currentActivity, 50f));
                changeCount++;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
