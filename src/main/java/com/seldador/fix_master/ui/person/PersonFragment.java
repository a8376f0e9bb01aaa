/*
 * Shows the signed-in worker's profile page. initData registers with EventBus and renders the
 * MsgBean passed in the arguments, and each Events.MsgEvent later delivered on the main thread
 * renders again through the same handleData path. handleData copies wallet, name, phone and
 * certification fields into the shared AppData.user and caches it. refreshUserInfo, run on every
 * resume, redraws the avatar, the blurred backdrop and the description from AppData.user. The
 * EventBus registration in initData is paired with unregistration in onDestroy, and sharing waits
 * for storage permission.
 */
package com.seldador.fix_master.ui.person;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Callback;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.bean.MsgBean;
import com.seldador.fix_master.utils.CacheUtil;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.FastBlurUtil;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.PermissionUtils;
import com.seldador.fix_master.utils.ShareHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonFragment extends BaseFragment {


    /**
     * These view fields are filled by PersonFragment$$ViewBinder and nulled on unbind, so they are
     * null outside the bound lifetime; the avatar load callback checks for that.
     */
    @Bind(R.id.img_level)
    protected ImageView mImgLevel;

    @Bind(R.id.iv_user_avater)
    protected CircleImageView mIvUserAvater;

    @Bind(R.id.tv_user_desc)
    protected TextView mTvUserDesc;
    @Bind(R.id.tv_money)
    protected TextView mTvMoney;
    @Bind(R.id.tv_auth_state)
    protected TextView mTvAuthState;
    @Bind(R.id.tv_unread_count)
    protected TextView mTvUnReadCount;
    @Bind(R.id.iv_blur)
    protected ImageView mIvBlur;

    private final static int levelFlag = 2;

    public PersonFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the arguments bundle carrying the given message data.
     */
    public static Bundle newArguments(MsgBean messageSumBean) {
       Bundle args = new Bundle();
        // The key "data" must match the one initData reads back with getSerializable.
        args.putSerializable("data", messageSumBean);
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        // getArguments() must not be null here, so the fragment should be created with a bundle
        // from newArguments. A bundle without "data" yields null, which handleData ignores.
        MsgBean msgBean = (MsgBean) getArguments().getSerializable("data");
        handleData(msgBean);
    }

    /**
     * Does nothing without a user. Otherwise it shows the placeholder background at once and loads
     * the avatar at 80dp converted to pixels. The description is gender symbol, age and name, so
     * age 30 gives "<symbol> 30  <name>", with two spaces before the name.
     */
    private void refreshUserInfo() {
        if (AppData.user == null) {
            return;
        }
           Logger.logDebug("PersonFragment 重新设置用户信息");
            Logger.logDebug("用户信息：" + AppData.user.toString());
            mIvUserAvater.setBackgroundResource(R.drawable.abc_avater_place_holder1);
            ImageLoader.loadWithListener(mIvUserAvater, AppData.user.pic, CommonUtils.dpToPixels(activity, 80), new Callback() {
                @Override
                public void onSuccess() {
                    // The load finishes asynchronously, so the fragment's views may already be
                    // unbound and null by then.
                    if (mIvUserAvater == null) {
                        return;
                    }
                    Drawable drawable = mIvUserAvater.getDrawable();
                    // Only a BitmapDrawable can be blurred. The result is kept in blurBitmap so
                    // that onDestroy can recycle it.
                    if (drawable != null && drawable instanceof BitmapDrawable) {
                        BitmapDrawable sourceBd = (BitmapDrawable)drawable;
                        blurBitmap = FastBlurUtil.blurBitmap(sourceBd.getBitmap(), 20, false);
                        mIvBlur.setImageBitmap(blurBitmap);
                    }
                }

                @Override
                public void onError() {
                    if (mIvUserAvater == null) {
                        return;
                    }
                    mIvUserAvater.setBackgroundResource(R.drawable.abc_avater_place_holder1);
                }
            });

            String sex = CommonUtils.getGenderSymbol(AppData.user.isMan());
            int age = AppData.user.age;
            String name = AppData.user.name;
            mTvUserDesc.setText(sex + " " + age + "  " + name);

    }
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so changes made to AppData.user while other screens were open
        // appear when the fragment returns.
        refreshUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * Holds the latest blurred avatar. It is set in the load callback and recycled in onDestroy.
     */
    private Bitmap blurBitmap = null;
    @Override
    public void onDestroy() {
        // Pairs with the registration in initData, so no MsgEvent reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        // Recycling frees the bitmap's pixel memory. The null and isRecycled checks make a
        // repeated call harmless.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

    @OnClick(R.id.iv_user_avater)
    protected void clickAvater() {
        // The handlers differ only in their target screen and their launcher. Avatar, wallet, user
        // data, skills and setting use startActivityWithLogin with null extras; message and
        // history orders use startLoginOrActivity.
        CommonUtils.startActivityWithLogin(activity,MasterLevelActivity.class,null);
    }

    @OnClick(R.id.group_wallet)
    protected void goUserWallet() {
        CommonUtils.startActivityWithLogin(activity, UserWalletActivity.class,null);
    }

    @OnClick(R.id.group_user)
    protected void goUserData() {
        CommonUtils.startActivityWithLogin(activity, UserDataActivity.class,null);
    }

    @OnClick(R.id.group_msg)
    protected void goMsg() {
        CommonUtils.startLoginOrActivity(activity, SystemMsgActivity.class);
    }

    @OnClick(R.id.tv_skills)
    protected void goUserSkills() {
        CommonUtils.startActivityWithLogin(activity, UserSkillsActivity.class,null);
    }

    @OnClick(R.id.tv_history_orders)
    protected void goHistoryOrders() {
        CommonUtils.startLoginOrActivity(activity, HistoryOrdersActivity.class);
    }
    @OnClick(R.id.tv_setting)
    protected void goSetting() {
        CommonUtils.startActivityWithLogin(activity, SettingActivity.class,null);
    }

    @OnClick(R.id.tv_share_app)
    protected void share() {
        // With storage permission already granted the app is shared at once. Otherwise the answer
        // arrives in onRequestPermissionsResult, which shares only if the permission was granted.
        if (PermissionUtils.hasStoragePermission(getActivity())) {
            shareApp();
        } else {
            PermissionUtils.requestStoragePermission(PersonFragment.this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Persists AppData.user every time the fragment stops, keeping the cache in step with
        // changes from handleData and other screens.
        CacheUtil.saveUser(activity,AppData.user);
    }

    /**
     * States 0, 1 and 2 each get their own label. Any other value, including 3 and negatives, gets
     * the certified label.
     */
    public String getAuthStatusText(int stateFlag) {
        return  stateFlag == 0 ? "待认证":
                (stateFlag == 1? "待审核": (stateFlag ==2? "未通过":"已认证"));
    }

    /**
     * Only 3 is green and only 1 is grey; 0, 2 and every other value are red. State 2 therefore
     * shows the 未通过 label in #E13743.
     */
    public String getAuthStatusColor(int stateFlag) {
        return  stateFlag == 3 ? "#1abd88": (stateFlag ==1? "#999999":"#E13743");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.MsgEvent event) {
        handleData(event.msg);
    }

    /**
     * A null message changes nothing. The unread badge always updates, the level image updates
     * when headpic is non-empty, and the wallet, name, phone, certification and cache updates
     * happen only when the message carries a user.
     */
    private void handleData(MsgBean msgBean) {
        if (msgBean != null) {
            Logger.logDebug("worker PersonFragment handleData messageNum:" + msgBean.messageNum);
            updateUnreadCount(msgBean.messageNum);
            if (!TextUtils.isEmpty(msgBean.headpic)) {
                ImageLoader.loadUrl(mImgLevel, msgBean.headpic);
            }

            if (msgBean.user != null) {

                //更新钱包
                AppData.balance = msgBean.user.money;
                AppData.user.moneyFlag = msgBean.user.moneyFlag;
                AppData.user.realName = msgBean.user.realName;
                mTvMoney.setText("余额 ￥" + msgBean.user.money);

                // The server name replaces the local one only for certified users (state 3) and
                // only when it is non-empty. Other states keep the current name.
                if (msgBean.user.whetherCertification == 3 && !TextUtils.isEmpty(msgBean.user.name)) {
                    AppData.user.name = msgBean.user.name;
                }
                String sex = CommonUtils.getGenderSymbol(AppData.user.isMan());
                int age = AppData.user.age;
                String name = AppData.user.name;
                mTvUserDesc.setText(sex + " " + age + "  " + name);

                //更新手机号码
                AppData.user.phone = msgBean.user.phone;
                AppData.user.whetherCertification = msgBean.user.whetherCertification;
                //更新缓存
                CacheUtil.saveUser(activity, AppData.user);
                StringBuilder builder = new StringBuilder();
                // Builds the 身份认证 label followed by the state text in parentheses inside a font
                // tag. State 1, for example, gives (待审核) in #999999, which Html.fromHtml renders
                // as coloured text.
                builder.append("身份认证").append("<font color='").
                        append(getAuthStatusColor(msgBean.user.whetherCertification)).append("'>").append("(").
                        append(getAuthStatusText(msgBean.user.whetherCertification)).
                        append(")").append("</font>");
                Logger.logDebug("html:" + builder.toString());
                mTvAuthState.setText(Html.fromHtml(builder.toString()));
            }
        }
    }

    private void updateUnreadCount(int count) {
        // Zero or negative counts hide the badge. INVISIBLE keeps the badge's space in the layout,
        // unlike GONE.
        if (count > 0) {
            mTvUnReadCount.setText(String.valueOf(count));
            mTvUnReadCount.setVisibility(View.VISIBLE);
        } else {
            mTvUnReadCount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to ShareHelper, so a share flow started from this
        // fragment can receive its outcome.
        ShareHelper.onFragmentResult(PersonFragment.this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled here. grantResults can be empty when the request is
        // interrupted, so its length is checked before reading the first entry.
        if (requestCode == PermissionUtils.REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareApp();
            } else {
                showToast("请先给予读取存储权限，再进行分享操作");
            }
        }
    }

    private void shareApp() {
        ShareHelper.shareApp(getActivity());
    }
}
