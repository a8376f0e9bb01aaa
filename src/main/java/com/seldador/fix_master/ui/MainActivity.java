/*
 * Hosts the four-tab main screen: the home, orders, person and messages fragments share one
 * container. click, selectTab and switchFragment hide every added fragment and show the chosen
 * one, creating it on first use. On creation it registers with the Rong event hub and EventBus,
 * opens the saved or home tab, and starts network loads for app config, city list, default
 * withdraw card, skills and message info. Their results land in AppData, local caches and the tab
 * badges. EventBus subscribers and onEventMainThread react to tab, logout, badge, push-order and
 * login-conflict events, and selectedId carries the open tab across recreation.
 */
package com.seldador.fix_master.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pili.pldroid.player.PLNetworkManager;
import com.seldador.fix_master.AppConstants;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.BaseApp;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.AppConfigBean;
import com.seldador.fix_master.bean.CardListBean;
import com.seldador.fix_master.bean.CityListBean;
import com.seldador.fix_master.bean.MsgBean;
import com.seldador.fix_master.bean.MySkillListBean;
import com.seldador.fix_master.lib.push.PushHelper;
import com.seldador.fix_master.ui.accept.AcceptOrderFragment;
import com.seldador.fix_master.ui.home.HomeFragment;
import com.seldador.fix_master.ui.home.PushOrderActivity;
import com.seldador.fix_master.ui.person.PersonFragment;
import com.seldador.fix_master.ui.person.SystemMsgActivity;
import com.seldador.fix_master.ui.user.ChooseSkillsActivity;
import com.seldador.fix_master.ui.user.LoginActivity;
import com.seldador.fix_master.utils.CacheUtil;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.DialogUtil;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.LocationAlarms;
import com.seldador.fix_master.utils.LocationTracker;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.MessageUtils;
import com.seldador.fix_master.utils.SerializableUtils;
import com.seldador.fix_master.utils.StatusUtils;
import com.seldador.fix_master.utils.UpdateChecker;

import io.rong.imkit.ContactInfoManager;
import io.rong.imkit.RongEvents;
import io.rong.imkit.ui.IMFragment;

import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Boolean extra read in onNewIntent: when true, an already running MainActivity jumps to the
     * orders tab.
     */
    public static final String GO_ORDER_EXTRA_KEY = "GO_ORDER";

    /**
     * Bundle key under which the support FragmentActivity keeps saved fragment state; onCreate
     * blanks it before calling super.
     */
    static final String FRAGMENTS_STATE_KEY = "android:support:fragments";

    /**
     * Index of the shown tab (1 to 4) as set by selectTab; -1 until the first tab is selected.
     */
    private int currentItem = -1;

    @Bind(R.id.tv_home) protected TextView mTvHome;
    @Bind(R.id.tv_order) protected TextView mTvOrder;
    @Bind(R.id.tv_msg) protected TextView mTvMsg;
    @Bind(R.id.tv_person) protected TextView mTvPerson;
    @Bind(R.id.tv_home_tip) protected TextView mTvHomeTip;
    @Bind(R.id.tv_order_tip) protected TextView mTvOrderTip;
    @Bind(R.id.tv_msg_tip) protected TextView mTvMsgTip;
    @Bind(R.id.tv_person_tip) protected TextView mTvPersonTip;
    private HomeFragment homeFragment;
    private AcceptOrderFragment orderFragment;
    private PersonFragment personFragment;
    private IMFragment imFragment;
    private CityListBean cityList;

    private Dialog closeDialog;
    private int unreadMsgCount;
    private boolean exitPending = false;
    private MsgBean msgBean;
    private AlertDialog loginConflictDialog;
    /**
     * View id of the last clicked tab group; 0 means none yet, which initData treats as the home
     * tab.
     */
    private int selectedId;
    private int pendingIndex = 0;
    private boolean isInitialized = false;

    /**
     * Extras that make onNewIntent open the orders tab, e.g. for an intent that brings this
     * activity back to the front.
     */
    public static Bundle createGoOrderBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(GO_ORDER_EXTRA_KEY, true);
        return bundle;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Writing null under the fragment-state key before super.onCreate leaves the fragment
        // manager nothing to restore, so saved fragments are not rebuilt from the bundle. The tag
        // lookups below then pick up only fragments registered under those tags; otherwise the
        // fields stay null and switchFragment creates fresh ones.
        if(savedInstanceState != null){
            savedInstanceState.putParcelable(FRAGMENTS_STATE_KEY,null);
        }
        super.onCreate(savedInstanceState);
        AppData.isMainOpen = true;
        isEnabled = true;
        setContentView(R.layout.activity_main);
        if (savedInstanceState != null) {
            // Falls back to the home tab when the key is absent; onSaveInstanceState writes it
            // under the same "chooseId" key.
            selectedId = savedInstanceState.getInt("chooseId", R.id.group_home);
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
            orderFragment = (AcceptOrderFragment) getSupportFragmentManager().findFragmentByTag(AcceptOrderFragment.class.getSimpleName());
            personFragment = (PersonFragment) getSupportFragmentManager().findFragmentByTag(PersonFragment.class.getSimpleName());
            imFragment = (IMFragment) getSupportFragmentManager().findFragmentByTag(IMFragment.class.getSimpleName());
        }
        initData();
    }

    /**
     * Fills a still-empty fragment field with the matching attached fragment, so a fragment the
     * system attaches is reused instead of a duplicate being added. Fields that already hold a
     * fragment are never replaced.
     */
    @Override public void onAttachFragment(Fragment fragment) {
        Logger.logDebug("onAttachFragment");
        if (homeFragment == null && fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        }
        if (orderFragment == null && fragment instanceof AcceptOrderFragment) {
            orderFragment = (AcceptOrderFragment) fragment;
        }
        if (imFragment == null && fragment instanceof IMFragment) {
            imFragment = (IMFragment) fragment;
        }
        if (personFragment == null && fragment instanceof PersonFragment) {
            personFragment = (PersonFragment) fragment;
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(GO_ORDER_EXTRA_KEY, false)) {
            // Routes through click, so selectedId is also updated and the orders tab survives a
            // later recreation.
            click(findView(R.id.group_order));
        }
    }

    @Override public void onResume() {
        super.onResume();
        AppData.isMainInFront = true;
        refreshMessageInfo();
        // Skills are reloaded on every resume only when StatusUtils reports ready. loadMySkills
        // itself still checks the login state.
        if (StatusUtils.isReady()) {
            loadMySkills();
        }
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override protected void onStop() {
        // Cleared here rather than in onPause, so onPushOrderEvent keeps opening push orders while
        // the activity is merely paused.
        AppData.isMainInFront = false;
        ContactInfoManager.get().saveContacts(currentActivity);
        LocationTracker.getInstance().stopLocation();
        super.onStop();
    }

    @Override protected void onDestroy() {
        AppData.isMainOpen = false;
        // Undoes the registrations made in initData: Rong events, push location tracking and
        // EventBus, plus the DNS cache started by startDnsCache. Dialogs are dismissed to avoid
        // leaking the window.
        RongEvents.cancel(this);
        DialogUtil.dismissDialog(closeDialog);
        DialogUtil.dismissDialog(loginConflictDialog);
        LocationTracker.getInstance().destroyClient();
        EventBus.getDefault().unregister(this);
        PLNetworkManager.getInstance().stopDnsCacheService(this);
        super.onDestroy();
    }

    private void initData() {
        // Registration with RongEvents and EventBus happens before the first tab click, so events
        // fired while fragments are created reach this activity. The click needs the tab TextViews
        // already bound, because selectTab dereferences them.
        BaseApp.get().initRongUser();
        RongEvents.register(this);
        PushHelper.init(currentActivity);
        PushHelper.enablePush(currentActivity);
        EventBus.getDefault().register(this);
        // A recreated activity opens the tab saved in onSaveInstanceState.
        click(findView(selectedId != 0 ? selectedId : R.id.group_home));
        startDnsCache();
        loadCityList();

        ForemanApi.getInstance().getAppConfig(currentActivity, new BaseApiClient.ResultCallback() {
            @Override public void onSuccess(Object o) {
                AppConfigBean data = (AppConfigBean) o;
                Logger.logDebug("getAppConfig exec success ," + "data: " + data.toString());
                // Only a config that is present and reports the close state shows the dialog. Its
                // single button finishes and kills the process, so the app cannot be used past it.
                // A failed request is ignored.
                if (data.data != null && data.data.isAppCloseState()) {
                    closeDialog = DialogUtil.createTipDialog(currentActivity, data.data.remark, new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    closeDialog.show();
                    Logger.logDebug("getAppConfig exec mAlertDialog show success ");
                }
            }
            @Override public void onFailure(String msg) {
            }
        });

        // These three calls need a logged-in user. Without one, only config, city list, update
        // check and the location alarm run.
        if (AppData.user != null) {
            loadDefaultCard();
            loadMySkills();
            refreshMessageInfo();
        }
        UpdateChecker.checkUpdate(currentActivity, false); // 检查更新
        LocationAlarms.startAlarm(currentActivity);
    }

    private void startDnsCache() {
        try {
            // startDnsCacheService declares UnknownHostException. A failure is only printed, and
            // startup continues without the cache.
            PLNetworkManager.getInstance().startDnsCacheService(this, AppConstants.VIDEO_URLS);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the first withdraw account whose isDefault is 1 in AppData.card. For accounts [0, 1,
     * 1] the second is taken. With no accounts or no default, AppData.card keeps whatever value it
     * had.
     */
    private void loadDefaultCard() {
        ForemanApi.getInstance().getWithdrawAccounts(currentActivity, new BaseApiClient.ResultCallback() {
            @Override public void onSuccess(Object o) {
                CardListBean data = (CardListBean) o;
                if(!CommonUtils.isListEmpty(data.withdrawAccounts)){
                    for (CardListBean.CardBean card : data.withdrawAccounts) {
                        if(card.isDefault == 1){
                            AppData.card = card;
                            break;
                        }
                    }
                }
            }
            @Override public void onFailure(String msg) {
            }
        });
    }

    /**
     * Called from initData, onResume and skill refresh events, so the prompt can appear on each of
     * those paths. A null result and an empty skills list both lead to promptChooseSkills. A
     * non-null result is normalised with updateAllSkillIds, then kept in AppData and the cache
     * before that check.
     */
    private void loadMySkills() {
        if (!CommonUtils.isLoggedOut()) {
            ForemanApi.getInstance().getMySkills(currentActivity, new BaseApiClient.ResultCallback() {
                @Override public void onSuccess(Object o) {
                    MySkillListBean data = (MySkillListBean) o;
                    if (data != null) {
                        data.updateAllSkillIds();
                        AppData.skillList = data;
                        CacheUtil.saveSkill(currentActivity, AppData.skillList);
                        if (CommonUtils.isListEmpty(data.skills)) {
                            promptChooseSkills();
                        }
                    } else {
                        promptChooseSkills();
                    }
                }
                @Override public void onFailure(String msg) {
                }
            });
        }
    }

    private void loadCityList() {
        // The cached list is loaded first, so isCityOpen has data before the network answers. A
        // successful fetch replaces it and is written back to the cache; on failure the cached
        // value, possibly null, stays.
        cityList  = SerializableUtils.getCityList(currentActivity);
        ForemanApi.getInstance().getCityList(currentActivity, new BaseApiClient.ResultCallback() {
            @Override public void onSuccess(Object o) {
                cityList = (CityListBean) o;
                SerializableUtils.saveCityList(currentActivity, cityList);
            }
            @Override public void onFailure(String msg) {
            }
        });
    }

    private void promptChooseSkills() {
        showConfirmDialog("您还没有设置任何技能，是否现在选择您的技能？", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Opens skill selection in edit mode through startActivityWithLogin, which takes
                // the login requirement into account.
                CommonUtils.startActivityWithLogin(currentActivity, ChooseSkillsActivity.class, ChooseSkillsActivity.createModeBundle(ChooseSkillsActivity.MODE_EDIT));
            }
        });
    }

    /**
     * Skipped when logged out. A success fans out the message count three ways: to Rong via
     * CODE_SET_MSG_TIP, into unreadMsgCount for a later IMFragment, and to EventBus as MsgEvent.
     * msgBean is kept for the PersonFragment arguments. User fields are copied into AppData.user
     * and saved. The name is taken only when whetherCertification is 3 and the name is non-empty;
     * otherwise the local name is kept.
     */
    private void refreshMessageInfo() {
        if (!CommonUtils.isLoggedOut()) {
            ForemanApi.getInstance().getMessageInfo(currentActivity, new BaseApiClient.ResultCallback() {
                @Override public void onSuccess(Object o) {
                    MsgBean data = (MsgBean) o;
                    msgBean = data;
                    RongEvents.sendNotifyMsg(RongEvents.CODE_SET_MSG_TIP, data.messageNum);
                    unreadMsgCount = data.messageNum;
                    EventBus.getDefault().post(new Events.MsgEvent(data));
                    if (data.user != null) {
                        AppData.balance = data.user.money;
                        if (data.user.whetherCertification == 3 && !TextUtils.isEmpty(data.user.name)) {
                            AppData.user.name = data.user.name;
                        }
                        AppData.user.phone = data.user.phone;
                        AppData.user.whetherCertification = data.user.whetherCertification;
                        AppData.user.moneyFlag = data.user.moneyFlag;
                        CacheUtil.saveUser(currentActivity, AppData.user);
                    }
                }
                @Override public void onFailure(String msg) {
                }
            });
        }
    }

    /**
     * The text is built as "" + count because setText(int) would treat the number as a string
     * resource id. A count of 0 or less hides the badge as INVISIBLE, so it keeps its layout space
     * and the tab row does not shift.
     */
    private void setTipCount(TextView textView, int count) {
        if (count > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("" + count);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A ReloadEvent posted on EventBus switches to the orders tab without going through click, so
     * selectedId is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onTabOrderEvent(Events.ReloadEvent event) {
        selectTab(2, mTvOrder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onExitEvent(Events.LoginOutEvent event) {
        finish();
    }

    /**
     * Marks the comma-free or listed ids from a TokenEvent as read on the server. Nothing is sent
     * when ids is null or empty, and both outcomes are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onReadMessagesEvent(Events.TokenEvent event) {
        if (!TextUtils.isEmpty(event.ids)) {
            ForemanApi.getInstance().setMessagesRead(currentActivity, event.ids, new BaseApiClient.ResultCallback() {
                @Override public void onSuccess(Object o) {
                    Logger.logDebug("");
                }
                @Override public void onFailure(String msg) {
                    Logger.logDebug("");
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onMsgTipEvent(Events.MsgTipEvent event) {
        Logger.logDebug("onMsgTip:" + event.toString());
        // Type 1 updates the home tip, type 2 the orders tab's tip.
        if (event.type == Events.MsgTipEvent.TYPE_HOME) {
            // The home badge shows the event's display text rather than the number, while the
            // orders badge goes through setTipCount with num.
            if (event.num > 0) {
                mTvHomeTip.setVisibility(View.VISIBLE);
                mTvHomeTip.setText(event.display);
            } else {
                mTvHomeTip.setVisibility(View.INVISIBLE);
            }
        } else if (event.type == Events.MsgTipEvent.TYPE_ORDERS) {
            setTipCount(mTvOrderTip, event.num);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onPushOrderEvent(Events.ExitEvent event) {
        // Opens PushOrderActivity only while this activity is in front (between onResume and
        // onStop) and at least one push order is queued in AppData.
        if (AppData.isMainInFront && !CommonUtils.isListEmpty(AppData.pushOrders)) {
            Logger.logDebug("开启PushOrderActivity");
            CommonUtils.startLoginOrActivity(currentActivity, PushOrderActivity.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onSkillRefreshEvent(Events.FinishEvent event) {
        loadMySkills();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the id is in the bundle that onCreate reads back under the same
        // key.
        outState.putInt("chooseId", selectedId);
        super.onSaveInstanceState(outState);
    }

    // Tab indices: 1 home, 2 orders, 3 person, 4 messages
    @OnClick({R.id.group_home, R.id.group_order, R.id.group_msg, R.id.group_person }) protected void click(View v) {
        // Stored before switching, so even an id outside the four cases changes selectedId, yet no
        // tab changes.
        selectedId = v.getId();
        switch (selectedId) {
            case R.id.group_home:
                selectTab(1, mTvHome);
                break;
            case R.id.group_order:
                selectTab(2, mTvOrder);
                break;
            case R.id.group_person:
                selectTab(3, mTvPerson);
                break;
            case R.id.group_msg:
                selectTab(4, mTvMsg);
                break;
        }
    }

    /**
     * Clears the selected state of all four labels, then marks only the given one, so exactly one
     * label appears selected. currentItem is updated only after the fragment switch.
     */
    private void selectTab(int index, TextView tv) {
        Logger.logDebug("setChooseItem");
        mTvHome.setSelected(false);
        mTvOrder.setSelected(false);
        mTvPerson.setSelected(false);
        mTvMsg.setSelected(false);
        tv.setSelected(true);
        switchFragment(index);
        currentItem = index;
    }

    private void switchFragment(int index) {
        // Every added fragment is hidden first, then only the target is shown, so at most one
        // fragment is visible. Any index other than 1, 2 or 3 lands on the message fragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction, homeFragment);
        hideFragment(transaction, orderFragment);
        hideFragment(transaction, personFragment);
        hideFragment(transaction, imFragment);
        if (index == 1) {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
            }
            if (!homeFragment.isAdded()) {
                // The tag is the class's simple name, the same key onCreate uses with
                // findFragmentByTag.
                transaction.add(R.id.fragment_container, homeFragment, HomeFragment.class.getSimpleName());
            }
            transaction.show(homeFragment);
        } else if (index == 2) {
            if (orderFragment == null) {
                orderFragment = new AcceptOrderFragment();
            }
            if (!orderFragment.isAdded()) {
                transaction.add(R.id.fragment_container, orderFragment, AcceptOrderFragment.class.getSimpleName());
            }
            transaction.show(orderFragment);
        } else if (index == 3) {
            if (personFragment == null) {
                personFragment = new PersonFragment();
                // Arguments are set only when the fragment is first created, so it receives the
                // msgBean known at that moment. A null msgBean is possible if message info has not
                // arrived yet.
                personFragment.setArguments(PersonFragment.newArguments(msgBean));
            }
            if (!personFragment.isAdded()) {
                transaction.add(R.id.fragment_container, personFragment, PersonFragment.class.getSimpleName());
            }
            // Set on every switch to the person tab, since show alone does not change the
            // user-visible hint.
            personFragment.setUserVisibleHint(true);
            transaction.show(personFragment);
        } else {
            if (imFragment == null) {
                imFragment = new IMFragment();
                // The unread count is captured once at creation. Later changes reach the badge
                // through UN_READ_COUNT events, not through these arguments.
                imFragment.setArguments(IMFragment.getBundle(unreadMsgCount));
            }
            if (!imFragment.isAdded()) {
                transaction.add(R.id.fragment_container, imFragment, IMFragment.class.getSimpleName());
            }
            transaction.show(imFragment);
        }
        // Allowing state loss lets switches fired from events or onNewIntent after
        // onSaveInstanceState commit without an exception. Executing pending transactions at once
        // makes isAdded accurate for the next switch, so a fragment is not added twice.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * A null fragment or one not yet added has nothing to hide; hiding it in the transaction is
     * skipped.
     */
    private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            transaction.hide(fragment);
        }
    }

    @Override public void onBackPressed() {
        // A second press within 2000 ms of the first finishes and kills the process. The first
        // press shows a toast and arms exitPending, which a delayed handler post clears. While the
        // close or login-conflict dialog is showing, a press does nothing and nothing is armed.
        if (exitPending) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (!DialogUtil.isShowing(closeDialog)
            && !DialogUtil.isShowing(loginConflictDialog)) {
            MessageUtils.showShortToast(currentActivity, "再按一次退出应用");
            exitPending = true;
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    /**
     * Returns true only when the list is loaded and contains cityId. A null list returns false
     * silently. An unknown city also shows the no-service dialog, whose two buttons both just
     * dismiss it. That dialog replaces closeDialog, which onBackPressed and onDestroy also check.
     */
    public boolean isCityOpen(String cityId) {
        boolean isOpen = false;
        if (cityList != null) {
            if (cityList.getCityByCityId(cityId) == null) {
                closeDialog = DialogUtil.createNoServiceDialog(currentActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDialog.dismiss();
                    }
                },new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDialog.dismiss();
                    }
                });
                closeDialog.show();
            } else {
                isOpen = true;
            }
        }
        return isOpen;
    }

    /**
     * RE_LOGIN shows a dialog that neither back nor an outside touch can cancel. Its button resets
     * AppData, opens login and finishes, so the user must sign in again. UN_READ_COUNT drives the
     * messages badge like setTipCount does, and CODE_LAUNCHER_SYS opens the system message screen.
     */
    public void onEventMainThread(RongEvents event) {
        if (RongEvents.isSameEvent(RongEvents.RE_LOGIN, event)) {
            loginConflictDialog = DialogUtil.createAlertDialog(currentActivity, "提示",
                    "您的账号在其他设备登录，请重新登录帐号。", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (loginConflictDialog != null) {
                                loginConflictDialog.dismiss();
                            }
                            AppData.resetAll();
                            CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
                            finish();
                        }
                    });
            loginConflictDialog.setCancelable(false);
            loginConflictDialog.setCanceledOnTouchOutside(false);
            loginConflictDialog.show();
        } else if (RongEvents.isSameEvent(RongEvents.UN_READ_COUNT, event)) {
            if (event.getExtra() > 0) {
                mTvMsgTip.setText("" + event.getExtra());
                mTvMsgTip.setVisibility(View.VISIBLE);
            } else {
                mTvMsgTip.setVisibility(View.INVISIBLE);
            }
        } else if (RongEvents.isSameEvent(RongEvents.CODE_LAUNCHER_SYS, event)) {
            CommonUtils.startLoginOrActivity(currentActivity, SystemMsgActivity.class);
        }
    }
}
