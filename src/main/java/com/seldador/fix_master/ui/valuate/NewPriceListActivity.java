/*
 * Shows a repair quotation as a list of services with their chosen materials, and lets the user
 * either create one (mode 1) or view and then edit a submitted one (mode 3). Data comes from the
 * intent extras or from ForemanApi, is sorted and preselected, and is handed to a
 * NewServiceAdapter; the total, validation and submit methods all read it back through getItems.
 * EventBus events from the list and results from ChooseMaterialActivity change quantities and
 * materials, after which onPriceChanged recomputes the displayed totals. Submitting encodes the
 * services as an '@'-separated summary and, when editing, as a numbered change list built against
 * a clone of the loaded quotation. Floor and wall areas and the editing flag are shared through
 * static fields on PriceListActivity.
 */
package com.seldador.fix_master.ui.valuate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.AdvisePackInfoBean;
import com.seldador.fix_master.bean.ChangeBean;
import com.seldador.fix_master.bean.EditPriceListBean;
import com.seldador.fix_master.bean.PriceListDataBean;
import com.seldador.fix_master.listener.ItemClickListener;
import com.seldador.fix_master.ui.adapter.ImgPageAdapter;
import com.seldador.fix_master.ui.adapter.NewServiceAdapter;
import com.seldador.fix_master.ui.user.LoginActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.PriceFormat;
import com.seldador.fix_master.utils.StringParser;
import com.seldador.fix_master.utils.TextHelper;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.view.CircleIndicator;
import com.seldador.fix_master.view.LoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewPriceListActivity extends BaseActivity implements ItemClickListener, NewServiceAdapter.OnServiceItemListener {
    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;
    @Bind(R.id.CoordinatorLayout)
    protected CoordinatorLayout mCoordinatorLayout;
    @Bind(R.id.group_action)
    protected View mGroupAction;
    @Bind(R.id.btn_pay)
    protected Button mBtnPay;
    @Bind(R.id.group_imgs)
    protected FrameLayout mGroupImgs;
    @Bind(R.id.vp_img)
    protected ViewPager mVpImgs;
    @Bind(R.id.indicator)
    protected CircleIndicator mIndicator;
    @Bind(R.id.tv_style)
    protected TextView mTvStyle;
    @Bind(R.id.tv_service_type)
    protected TextView mTvServiceType;
    @Bind(R.id.tv_floor_area)
    protected TextView mTvFloor;
    @Bind(R.id.tv_wall_area)
    protected TextView mTvWall;
    @Bind(R.id.tv_pay)
    protected TextView mTvAllPay;
    @Bind(R.id.tv_pay_desc)
    protected TextView mTvPayDesc;
    @Bind(R.id.tv_advise_material)
    protected View mViewAdvise;
    @Bind(R.id.tv_all_materials)
    protected TextView mTvAllMaterials;
    @Bind(R.id.listview)
    protected RecyclerView mListView;
    @Bind(R.id.group_area)
    protected View mGroupArea;
    @Bind(R.id.divider_area)
    protected View mDividerArea;

    /**
     * Passed to getPriceList when a new quotation is loaded.
     */
    private int mRepairId;
    /**
     * Identifies the order for getQuotation, submitQuotation and updateQuotation.
     */
    private int mOrderId;
    /**
     * Catalog data for a new quotation, taken from the "data" extra or from getPriceList; in mode
     * 1 its orderService.baseServices list becomes the adapter's items.
     */
    private PriceListDataBean mPriceListData;
    /**
     * Submitted quotation loaded by getQuotation in mode 3; it is null until that call succeeds,
     * which the edit button checks.
     */
    private EditPriceListBean mEditData;
    // 编辑前的原始报价数据副本，用于比较变更
    private EditPriceListBean mEditOriginalData;
    // 风格名称
    private String mStyleName;
    // 套餐信息
    private AdvisePackInfoBean mAdvisePackInfo;
    private AdvisePackInfoBean.AdvisePackBean mAdvisePack;
    /**
     * This field and the two after the next are filled only when the "pay" extra is true.
     */
    private double mMoney;
    /**
     * Picture string split by TextHelper.splitToList for the image pager, and sent unchanged with
     * both submit calls.
     */
    private String mPics;
    private int mOrderStatus;
    private int mParentRepairTypeId;
    /**
     * Any value other than 1 or 3 hides the advice view and loads the same way as mode 3.
     */
    private int mMode;              // 1-新建报价，3-编辑已提交报价
    private boolean mDirty = false;
    private NewServiceAdapter mServiceAdapter;
    private int mPendingIndex = 0;
    private boolean mEditMode = false;
    private boolean mHasChanges = false;
    private boolean mCreateMode = false;
    /**
     * Id of the submitted service detail, taken from the loaded quotation and passed to
     * updateQuotation; it stays -1 until then.
     */
    private int mServiceDetailId = -1;
    /**
     * Adapter position whose materials are being picked in ChooseMaterialActivity. It is set in
     * onAddMaterialClick, then used and reset to -1 in onActivityResult.
     */
    private int mChoosePosition = -1;
    /**
     * Latest quantity dialog, kept so onDestroy can dismiss it if it is still showing.
     */
    private AlertDialog mDialog;
    /**
     * Shared between the RecyclerView's touch listener and each adapter, where it serves as the
     * state listener.
     */
    private TouchInterceptListener mTouchListener;
    /**
     * Request code that ties the material picker's result back to onActivityResult.
     */
    public static final int REQUEST_CHOOSE_MATERIAL = 1001;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_price_list);

        setTitleText(getString(R.string.price_list));
        // Clears the shared editing flag so a fresh screen does not start in edit state; the mode
        // 3 edit button refuses to start editing while the flag is true.
        PriceListActivity.editing = false;

        // Defaults to 1, so an intent without "mode" opens a new quotation.
        mMode = getIntent().getIntExtra("mode", 1);
        mRepairId = getIntent().getIntExtra("repireId", 0);
        mOrderId = getIntent().getIntExtra("orderId", 0);

        // With "existData", the catalog, style name and pictures come from the extras, and mode 1
        // skips loadNewPriceList.
        boolean existData = getIntent().getBooleanExtra("existData", false);
        if (existData) {
            mPriceListData = (PriceListDataBean) getIntent().getExtras().getSerializable("data");
            mStyleName = getIntent().getStringExtra("styleName");
            mPics = getIntent().getStringExtra("pics");
        }
        if (getIntent().getBooleanExtra("pay", false)) {
            mParentRepairTypeId = getIntent().getIntExtra("parentRepairTypeId", 0);
            mMoney = getIntent().getDoubleExtra("money", 0);
            mOrderStatus = getIntent().getIntExtra("orderStatus", 0);
        }
        String serviceType = getIntent().getStringExtra("typeName");
        // Mode 1 submits straight from the title bar. Mode 3 first shows an edit action; once
        // tapped, it rebuilds the list as editable and replaces itself with a submit action.
        if (mMode == 1) {
            mCreateMode = true;
            setRightText("提交", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitNewPrice();
                }
            });
        } else if (mMode == 3) {
            setRightText("编辑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored until the quotation has loaded, and while an edit is already in
                    // progress.
                    if (mEditData == null || PriceListActivity.editing) {
                        return;
                    }
                    mEditMode = true;
                    PriceListActivity.editing = true;
                    // Hides the bottom action group and removes its margin before the editable
                    // list is built.
                    setEditBarVisible(false);

                    // For a package, the advice view takes the place of the image group.
                    if (mEditData.orderService.isAdvisePack()) {
                        mViewAdvise.setVisibility(View.VISIBLE);
                        mGroupImgs.setVisibility(View.GONE);
                    }
                    enterEditMode();
                    // 提交修改
                    setRightText("提交", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With mHasChanges false, the edit goes through submitPriceEdit, which
                            // compares it with the original before sending.
                            if (mHasChanges) {
                                Logger.logDebug("切换套餐，提交数据");
                                validateEditInput();
                            } else {
                                // 更新报价
                                submitPriceEdit();
                            }
                        }
                    });
                }
            });
        } else {
            mViewAdvise.setVisibility(View.INVISIBLE);
        }
        // Retry repeats the load that matches the mode, so every mode other than 1 reloads the
        // submitted quotation.
        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                if (mMode == 1) {
                    loadNewPriceList();
                } else {
                    loadEditPriceList();
                }
            }
        });
        mListView.setLayoutManager(new WrapContentLinearLayoutManager(currentActivity));
        // One instance is shared with each adapter created later through setStateListener.
        mTouchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(mTouchListener);

        initBackButton();

        mTvServiceType.setText(serviceType);
        // Mode 1 reuses catalog data from the extras when present and only fetches it otherwise.
        if (mMode == 1) {
            mEditMode = true;
            if (mPriceListData != null) {
                showPriceData();
            } else {
                loadNewPriceList();
            }
        } else {
            loadEditPriceList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run again after onPause without an onStop in between, and EventBus rejects
        // registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop means price and quantity events are only received while the
        // screen is visible; onResume registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @OnClick(R.id.tv_all_materials)
    protected void showAllMaterials() {
        // 遍历已选中的服务，合并同一材料的数量
        List<PriceListDataBean.MaterialBean> materials = new ArrayList<>();
        // Merges the materials of every shown service with a positive area by material id, summing
        // quantities into copies. For example, material 7 chosen at 2 in one service and at 3 in
        // another becomes one entry of 5.
        List<PriceListDataBean.ServiceItemBean> list = mServiceAdapter.getItems();
        if (list != null) {
            for (PriceListDataBean.ServiceItemBean item : list) {
                if (!item.isShow() || item.area <= 0) {
                    continue;
                }
                if (!CommonUtils.isListEmpty(item.mChooseMaterials)) {
                    for (PriceListDataBean.MaterialBean material : item.mChooseMaterials) {
                        if (materials.isEmpty()) {
                            materials.add(copyOf(material));
                            continue;
                        }
                        boolean exist = false;
                        for (PriceListDataBean.MaterialBean chosen : materials) {
                            if (chosen.getMaterialBeanId() == material.getMaterialBeanId()) {
                                exist = true;
                                chosen.area += material.area;
                            }
                        }
                        if (!exist) {
                            materials.add(copyOf(material));
                        }
                    }
                }
            }
        }
        logMaterialList("showAllMaterials materials", materials);
        // 按分类重新组合材料
        List<PriceListDataBean.GenreBean> genres = new ArrayList<>();
        // Groups the merged materials by the genreId stamped on them in loadNewPriceList. Genres
        // keep the order in which they were first seen, and so do the materials within each genre.
        if (!CommonUtils.isListEmpty(materials)) {
            for (PriceListDataBean.MaterialBean material : materials) {
                if (genres.isEmpty()) {
                    // 首次添加
                    PriceListDataBean.GenreBean genre = new PriceListDataBean.GenreBean();
                    genre.id = material.genreId;
                    genre.name = material.genreName;
                    genre.materials = new ArrayList<>();
                    genre.materials.add(material);
                    genres.add(genre);
                    continue;
                }
                boolean exist = false;
                for (PriceListDataBean.GenreBean item : genres) {
                    if (item.id == material.genreId) {
                        // 分类已存在，直接添加材料
                        exist = true;
                        if (item.materials == null) {
                            item.materials = new ArrayList<>();
                        }
                        item.materials.add(material);
                    }
                }
                if (!exist) {
                    // 分类不存在则添加新的分类
                    PriceListDataBean.GenreBean genre = new PriceListDataBean.GenreBean();
                    genre.id = material.genreId;
                    genre.name = material.genreName;
                    genre.materials = new ArrayList<>();
                    genre.materials.add(material);
                    genres.add(genre);
                }
            }
        }
        // The picker opens with the grouped list, no preselection and false as the last argument,
        // unlike onAddMaterialClick, which passes true and waits for a result.
        if (!CommonUtils.isListEmpty(genres)) {
            CommonUtils.startActivityWithLogin(currentActivity, ChooseMaterialActivity.class,
                    ChooseMaterialActivity.createArguments(genres, null, false));
        } else {
            showToast("您还没有选择任何材料");
        }
    }

    /**
     * Recomputes both totals from the adapter. The event itself is unused, so callers pass null to
     * refresh directly. For example, services of 120.5 and materials of 35.25 show a total of
     * 155.75, with each part listed below it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPriceChanged(Events.RefreshEvent event) {
        double servicePay = getServicesTotal();
        double materialPay = getMaterialsTotal();
        double allPay = PriceFormat.roundToTwoDecimals(servicePay + materialPay);
        mTvAllPay.setText(CommonUtils.formatPrice("" + allPay));
        mTvPayDesc.setText(TextHelper.concat("服务费 ￥", "" + servicePay, "+ 材料费 ￥", "" + materialPay));
    }

    /**
     * event.count is the service's adapter position and event.total the index into its chosen
     * materials. flag picks between typing a quantity in a dialog and taking the new quantity from
     * event.index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuantityChanged(final Events.CountEvent event) {
        if (event.flag) {
            // 弹框修改，需过滤禁用的项
            if (mServiceAdapter.isEditable()) {
                try {
                    // An out-of-range position or material index throws here, and the catch drops
                    // the event without showing a dialog.
                    PriceListDataBean.ServiceItemBean parent = mServiceAdapter.getItem(event.count);
                    final PriceListDataBean.MaterialBean materialBean = parent.mChooseMaterials.get(event.total);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                    builder.setTitle("输入数量");
                    LayoutInflater inflater = LayoutInflater.from(currentActivity);
                    View dialogView = inflater.inflate(R.layout.qv_dialog_changequantity,
                            null, false);
                    final TextView stander = dialogView.findViewById(R.id.tv_stander);
                    final EditText qtyEdit = dialogView.findViewById(R.id.qv_et_change_qty);
                    qtyEdit.requestFocus();
                    qtyEdit.setHint(String.valueOf(materialBean.area));
                    stander.setText("");
                    builder.setView(dialogView);
                    builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            int quantity = StringParser.parseInt(qtyEdit.getText().toString());
                            try {
                                // The item is looked up again by the same indices when the dialog
                                // is confirmed; any exception leaves the quantity unchanged.
                                mServiceAdapter.getItem(event.count).mChooseMaterials.get(event.total).area = quantity;
                                onPriceChanged(null);
                                mServiceAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    });
                    mDialog = builder.create();
                    mDialog.setCanceledOnTouchOutside(true);
                    mDialog.show();
                    CommonUtils.showSoftKeyboard(qtyEdit, currentActivity);
                } catch (Exception e) {
                    // ignore
                }
            }
        } else {
            // 增减操作
            try {
                // 更新材料数量
                mServiceAdapter.getItem(event.count).mChooseMaterials.get(event.total).area = event.index;
                // Totals are refreshed before the list is redrawn, and both happen only if the
                // assignment succeeded.
                onPriceChanged(null);
                mServiceAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    // 加载数据（新建）
    private void loadNewPriceList() {
        // 加载中
        mLoadingView.setViewState(LoadingView.STATE_LOADING);
        // On failure the loading view shows its error state, whose retry listener calls this
        // method again.
        ForemanApi.getInstance().getPriceList(currentActivity, mRepairId, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                mPriceListData = (PriceListDataBean) response;
                // Each material records its genre's id and name here so showAllMaterials can later
                // regroup materials merged across services.
                if (mPriceListData.orderService != null
                        && !CommonUtils.isListEmpty(mPriceListData.orderService.baseServices)) {
                    // 为每个材料记录所属分类
                    for (PriceListDataBean.ServiceItemBean item : mPriceListData.orderService.baseServices) {
                        if (!CommonUtils.isListEmpty(item.genres)) {
                            for (PriceListDataBean.GenreBean genre : item.genres) {
                                if (!CommonUtils.isListEmpty(genre.materials)) {
                                    for (PriceListDataBean.MaterialBean material : genre.materials) {
                                        material.genreId = genre.id;
                                        material.genreName = genre.name;
                                    }
                                }
                            }
                        }
                    }
                }
                // showPriceData runs before the content state is set, so the list is already
                // filled when it appears.
                showPriceData();
                mLoadingView.setViewState(LoadingView.STATE_CONTENT);
            }

            @Override
            public void onFailure(String errStr) {
                mLoadingView.setViewState(LoadingView.STATE_ERROR);
                showToast(errStr);
            }
        });
    }

    /**
     * Fills the header and the list from mPriceListData, whose orderService must be non-null.
     */
    private void showPriceData() {
        // The price list's floor and wall areas, from the extras or from getPriceList.
        PriceListActivity.floorArea = mPriceListData.areaFloor;
        PriceListActivity.wallArea = mPriceListData.areaWall;
        mTvFloor.setText("" + PriceListActivity.floorArea);
        mTvWall.setText("" + PriceListActivity.wallArea);
        // A missing style name means no package was applied, so the custom label is used and the
        // image area is hidden below.
        if (mStyleName == null) {
            PriceListActivity.packApplied = false;
            mStyleName = "自定义";
        }

        mTvAllMaterials.setVisibility(View.VISIBLE);
        if (PriceListActivity.packApplied) {
            mGroupImgs.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mStyleName)) {
                mTvStyle.setVisibility(View.INVISIBLE);
            } else {
                mTvStyle.setVisibility(View.VISIBLE);
                // A style name equal to the custom label is shown as is; any other name has that
                // label removed before display.
                if (TextUtils.equals("自定义", mStyleName)) {
                    mTvStyle.setText("自定义");
                } else {
                    mTvStyle.setText(mStyleName.replace("自定义", ""));
                }
            }

            if (!TextUtils.isEmpty(mPics)) {
                mGroupImgs.setVisibility(View.VISIBLE);
                mVpImgs.setAdapter(new ImgPageAdapter(TextHelper.splitToList(mPics)));
                mIndicator.setVisibility(View.VISIBLE);
                mIndicator.setViewPager(mVpImgs);
            } else {
                showPlaceholderImage();
            }
        } else {
            mGroupImgs.setVisibility(View.GONE);
        }
        // Both totals start as zero text and are replaced by onPriceChanged at the end of this
        // method.
        mTvAllPay.setText(CommonUtils.formatPrice("0"));
        mTvPayDesc.setText(TextHelper.concat("服务费 ￥", "0", "+ 材料费 ￥", "0"));

        // Non-package quotations hide the image group even if pictures were set above, along with
        // the advice, area and divider views.
        if (!mPriceListData.orderService.isAdvisePack()) {
            mGroupImgs.setVisibility(View.GONE);
            hideAdviseViews();
        }

        // Orders services by ascending necessary value. Collections.sort is stable, so services
        // with equal values keep their server order.
        Collections.sort(mPriceListData.orderService.baseServices, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                PriceListDataBean.ServiceItemBean s1 = (PriceListDataBean.ServiceItemBean) o1;
                PriceListDataBean.ServiceItemBean s2 = (PriceListDataBean.ServiceItemBean) o2;
                if (s1.necessary == s2.necessary) {
                    return 0;
                } else if (s1.necessary > s2.necessary) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        if (!CommonUtils.isListEmpty(mPriceListData.orderService.baseServices)) {
            // 服务默认选中初始化
            for (PriceListDataBean.ServiceItemBean item : mPriceListData.orderService.baseServices) {
                // Services with necessary 1 and a positive area start selected; all others keep
                // the isChoose value they arrived with.
                if (item.necessary == 1 && item.area > 0) {
                    item.isChoose = true;
                }
            }
            // The adapter is built only for a non-empty list. Otherwise mServiceAdapter keeps its
            // earlier value, possibly null, and the totals then read zero.
            mServiceAdapter = new NewServiceAdapter(mPriceListData.orderService.baseServices, true);
            mServiceAdapter.setStateListener(mTouchListener);
            mServiceAdapter.setOnItemActionListener(this);
            mServiceAdapter.setItemClickListener(this);
            mListView.setAdapter(mServiceAdapter);
        }
        // 更新报价数据
        onPriceChanged(null);
    }

    // 加载数据（编辑）
    private void loadEditPriceList() {
        // 加载中
        mLoadingView.setViewState(LoadingView.STATE_LOADING);
        // Loads the submitted quotation for mOrderId; its catalog then gets the same
        // ascending-necessary sort as a new quotation.
        ForemanApi.getInstance().getQuotation(currentActivity, mOrderId, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                mEditData = (EditPriceListBean) response;
                Collections.sort(mEditData.orderService.baseServices, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        PriceListDataBean.ServiceItemBean s1 = (PriceListDataBean.ServiceItemBean) o1;
                        PriceListDataBean.ServiceItemBean s2 = (PriceListDataBean.ServiceItemBean) o2;
                        if (s1.necessary == s2.necessary) {
                            return 0;
                        } else if (s1.necessary > s2.necessary) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });
                // The shared floor and wall areas are updated only when serviceDetail is present.
                if (mEditData.serviceDetail != null) {
                    PriceListActivity.floorArea = mEditData.serviceDetail.groundAcreage;
                    PriceListActivity.wallArea = mEditData.serviceDetail.wallAcreage;
                }
                mServiceDetailId = mEditData.serviceDetail.id;
                // Submitted details carry acreage and materialList. Copying them into area and
                // mChooseMaterials lets the adapter and the totals read them like catalog items.
                if (!CommonUtils.isListEmpty(mEditData.baseServiceDetails)) {
                    for (PriceListDataBean.ServiceItemBean item : mEditData.baseServiceDetails) {
                        // 直接赋值原面积
                        item.area = item.acreage;
                        // 赋值材料
                        item.mChooseMaterials = item.materialList;
                        if (!CommonUtils.isListEmpty(item.mChooseMaterials)) {
                            for (PriceListDataBean.MaterialBean material : item.mChooseMaterials) {
                                material.calRealNum();
                            }
                        }
                    }
                }
                // The clone is taken before the list is shown or edited, and buildChangeContent
                // compares edits against it. If cloning fails, mEditOriginalData stays null and
                // every current service counts as added.
                if (mEditData != null) {
                    try {
                        // 保存原始数据副本
                        mEditOriginalData = (EditPriceListBean) mEditData.clone();
                    } catch (Exception e) {
                        Logger.logDebug("mEditOrignalData clone Exception:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
                if (mEditOriginalData != null) {
                    Logger.logDebug("mEditOrignalData:" + mEditOriginalData.toString());
                } else {
                    Logger.logDebug("mEditOrignalData is null.");
                }
                showEditPriceData();

                mLoadingView.setViewState(LoadingView.STATE_CONTENT);
            }

            @Override
            public void onFailure(String errStr) {
                mLoadingView.setViewState(LoadingView.STATE_ERROR);
                showToast(errStr);
            }
        });
    }

    /**
     * Read-only view of the submitted quotation. Totals come from serviceDetail instead of being
     * recomputed, the all-materials link is hidden, and the adapter is built with false over the
     * submitted details only.
     */
    private void showEditPriceData() {
        mTvAllMaterials.setVisibility(View.INVISIBLE);
        mEditMode = false;
        mTvFloor.setText("" + mEditData.serviceDetail.groundAcreage);
        mTvWall.setText("" + mEditData.serviceDetail.wallAcreage);
        mTvAllPay.setText(CommonUtils.formatPrice("" + mEditData.serviceDetail.sumMoney));
        mTvPayDesc.setText(TextHelper.concat("服务费 ￥", "" + mEditData.serviceDetail.constructionCosts,
                " \n材料费 ￥", "" + mEditData.serviceDetail.materialCosts));

        mStyleName = mEditData.serviceDetail.style;
        if (TextUtils.isEmpty(mEditData.serviceDetail.style)) {
            mTvStyle.setVisibility(View.INVISIBLE);
        } else {
            mTvStyle.setVisibility(View.VISIBLE);
            if (TextUtils.equals("自定义", mStyleName)) {
                mTvStyle.setText("自定义");
            } else {
                mTvStyle.setText(mStyleName.replace("自定义", ""));
            }
        }
        if (!TextUtils.isEmpty(mEditData.serviceDetail.pictures)) {
            mGroupImgs.setVisibility(View.VISIBLE);
            mVpImgs.setAdapter(new ImgPageAdapter(TextHelper.splitToList(mEditData.serviceDetail.pictures)));
            mIndicator.setVisibility(View.VISIBLE);
            mIndicator.setViewPager(mVpImgs);
        } else {
            showPlaceholderImage();
        }

        if (!mEditData.orderService.isAdvisePack()) {
            mGroupImgs.setVisibility(View.GONE);
            hideAdviseViews();
        }
        if (!CommonUtils.isListEmpty(mEditData.baseServiceDetails)) {
            // 服务默认选中初始化
            for (PriceListDataBean.ServiceItemBean item : mEditData.baseServiceDetails) {
                if (item.necessary == 1 && item.area > 0) {
                    item.isChoose = true;
                }
            }
            mServiceAdapter = new NewServiceAdapter(mEditData.baseServiceDetails, false);
            mServiceAdapter.setStateListener(mTouchListener);
            mServiceAdapter.setOnItemActionListener(this);
            mServiceAdapter.setItemClickListener(this);
            mListView.setAdapter(mServiceAdapter);
        }
    }

    // 编辑模式
    private void enterEditMode() {
        // Rebuilds the screen for editing the submitted quotation. The header keeps showing the
        // submitted totals until the next onPriceChanged.
        mEditMode = false;
        mTvAllMaterials.setVisibility(View.VISIBLE);
        mTvFloor.setText("" + mEditData.serviceDetail.groundAcreage);
        mTvWall.setText("" + mEditData.serviceDetail.wallAcreage);
        mTvAllPay.setText(CommonUtils.formatPrice("" + mEditData.serviceDetail.sumMoney));
        mTvPayDesc.setText(TextHelper.concat("服务费 ￥", "" + mEditData.serviceDetail.constructionCosts,
                " \n材料费 ￥", "" + mEditData.serviceDetail.materialCosts));

        mStyleName = mEditData.serviceDetail.style;
        if (TextUtils.isEmpty(mEditData.serviceDetail.style)) {
            mTvStyle.setVisibility(View.INVISIBLE);
        } else {
            mTvStyle.setVisibility(View.VISIBLE);
            if (TextUtils.equals("自定义", mStyleName)) {
                mTvStyle.setText("自定义");
            } else {
                mTvStyle.setText(mStyleName.replace("自定义", ""));
            }
        }
        if (!TextUtils.isEmpty(mEditData.serviceDetail.pictures)) {
            mGroupImgs.setVisibility(View.VISIBLE);
            mVpImgs.setAdapter(new ImgPageAdapter(TextHelper.splitToList(mEditData.serviceDetail.pictures)));
            mIndicator.setVisibility(View.VISIBLE);
            mIndicator.setViewPager(mVpImgs);
        } else {
            showPlaceholderImage();
        }
        if (!mEditData.orderService.isAdvisePack()) {
            hideAdviseViews();
            mGroupImgs.setVisibility(View.GONE);
        } else {
            // A package is edited with its advice view in place of the image pager.
            mViewAdvise.setVisibility(View.VISIBLE);
            mGroupImgs.setVisibility(View.GONE);
        }
        if (!CommonUtils.isListEmpty(mEditData.baseServiceDetails)) {
            // 将已提交的数量和材料回填到服务列表
            if (mEditData.orderService != null && !CommonUtils.isListEmpty(mEditData.orderService.baseServices)) {
                for (PriceListDataBean.ServiceItemBean item : mEditData.orderService.baseServices) {
                    for (PriceListDataBean.ServiceItemBean serviceItemBean : mEditData.baseServiceDetails) {
                        // A catalog service matches a submitted detail when its id equals the
                        // detail's baseServiceId. The first match copies the submitted quantities
                        // and materials, so the editable list shows the full catalog with earlier
                        // choices filled in.
                        if (item.id == serviceItemBean.baseServiceId) {
                            item.acreage = serviceItemBean.acreage;
                            item.area = serviceItemBean.area;
                            // 服务默认选中初始化
                            if (item.necessary == 1 && item.area > 0) {
                                item.isChoose = true;
                            }
                            // 回填已选择的材料
                            item.mChooseMaterials = serviceItemBean.mChooseMaterials;

                            break;
                        }
                    }
                }
            }
            try {
                // Editable adapter over the catalog list, replacing the read-only one;
                // buildChangeContent later reads these items as the new state.
                mServiceAdapter = new NewServiceAdapter(mEditData.orderService.baseServices, true);
                mServiceAdapter.setStateListener(mTouchListener);
                mServiceAdapter.setOnItemActionListener(this);
                mServiceAdapter.setItemClickListener(this);
                mListView.setAdapter(mServiceAdapter);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Fills the image pager with one blank entry so the image group still shows; the indicator is
     * hidden because there is only one page.
     */
    private void showPlaceholderImage() {
        mGroupImgs.setVisibility(View.VISIBLE);
        List<String> pics = new ArrayList<>();
        pics.add("");
        mVpImgs.setAdapter(new ImgPageAdapter(pics, true));
        mIndicator.setVisibility(View.INVISIBLE);
    }

    // 隐藏套餐相关区域
    private void hideAdviseViews() {
        mViewAdvise.setVisibility(View.GONE);
        mGroupArea.setVisibility(View.GONE);
        mDividerArea.setVisibility(View.GONE);
    }

    // 提交修改后的报价
    private void submitPriceEdit() {
        // noNetwork returning true is treated as no network available.
        if (noNetwork()) {
            showToast("当前网络无法使用，稍后再试~");
            return;
        }
        // 未登录跳转登录
        if (CommonUtils.isLoggedOut()) {
            CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
            return;
        }
        // Checks run in this order: network, login, quantities, then a non-zero total. Each
        // failure shows a message or opens login, and stops before anything is sent.
        if (!validateServiceQuantities()) {
            return;
        }
        // 参数（服务名、服务费、材料费、总价、风格、服务列表）
        String serviceName = mEditData.serviceDetail.serviceName;
        double constructionCosts = getServicesTotal();
        double materialCosts = getMaterialsTotal();
        double sumMoney = PriceFormat.roundToTwoDecimals(constructionCosts + materialCosts);
        String style = mStyleName;
        String orderService = buildServiceSummary();
        // The total is compared after rounding to two decimals, so only a rounded total of exactly
        // 0 is refused.
        if (sumMoney == 0) {
            showToast("费用总价为0");
            return;
        }
        // The displayed areas are parsed back into the shared fields and sent with the update.
        PriceListActivity.floorArea = StringParser.parseInt(mTvFloor.getText().toString().trim());
        PriceListActivity.wallArea = StringParser.parseInt(mTvWall.getText().toString().trim());

        // 构造变更数据
        String changeContent = buildChangeContent();
        // An empty change list means nothing differs from the loaded quotation, so the screen
        // closes without a request.
        if (TextUtils.isEmpty(changeContent)) {
            Logger.logDebug("没有修改报价信息，直接退出");
            finish();
            return;
        }
        // 直接提交报价
        showLoading();
        // Updates the submitted quotation identified by mServiceDetailId. Success closes the
        // screen; failure keeps the edit in place and shows the error.
        ForemanApi.getInstance().updateQuotation(currentActivity, mServiceDetailId, AppData.user.id,
                AppData.user.tokenId, AppData.user.token, mOrderId, serviceName,
                sumMoney, constructionCosts, materialCosts, PriceListActivity.floorArea,
                PriceListActivity.wallArea, style, orderService, mPics, changeContent,
                "", new BaseApiClient.ResultCallback() {

                    @Override
                    public void onSuccess(Object response) {
                        hideLoading();
                        showToast("提交成功");
                        finish();
                    }

                    @Override
                    public void onFailure(String errStr) {
                        hideLoading();
                        showToast(errStr);
                    }
                });
    }

    /**
     * A copy to sum into, so that merging materials leaves each service's own beans as they were.
     */
    private static PriceListDataBean.MaterialBean copyOf(PriceListDataBean.MaterialBean material) {
        try {
            return (PriceListDataBean.MaterialBean) material.clone();
        } catch (CloneNotSupportedException e) {
            // Clone failures are rethrown unchecked, so callers need no handling of their own.
            throw new IllegalStateException(e);
        }
    }

    private String buildChangeContent() {
        StringBuilder sb = new StringBuilder();
        // 组合服务变动
        List<PriceListDataBean.ServiceItemBean> oldServices = new ArrayList<>();
        List<PriceListDataBean.MaterialBean> oldMaterials = new ArrayList<>();
        // Old materials are merged by material id across services, summing quantities into copies,
        // the same way as the new side below.
        if (mEditOriginalData != null && mEditOriginalData.baseServiceDetails != null) {
            for (PriceListDataBean.ServiceItemBean item : mEditOriginalData.baseServiceDetails) {
                oldServices.add(item);
                if (!CommonUtils.isListEmpty(item.materialList)) {
                    for (PriceListDataBean.MaterialBean material : item.materialList) {
                        if (oldMaterials.isEmpty()) {
                            oldMaterials.add(copyOf(material));
                            continue;
                        }
                        boolean exist = false;
                        for (PriceListDataBean.MaterialBean chosen : oldMaterials) {
                            if (chosen.getMaterialBeanId() == material.getMaterialBeanId()) {
                                exist = true;
                                chosen.area += material.area;
                            }
                        }
                        if (!exist) {
                            oldMaterials.add(copyOf(material));
                        }
                    }
                }
            }
        }
        List<PriceListDataBean.ServiceItemBean> newServices = new ArrayList<>();
        List<PriceListDataBean.MaterialBean> newMaterials = new ArrayList<>();
        List<PriceListDataBean.ServiceItemBean> list = mServiceAdapter.getItems();
        if (list != null) {
            for (PriceListDataBean.ServiceItemBean item : list) {
                // Only shown services with a positive area count as the new state, matching what
                // the totals include.
                if (!item.isShow() || item.area <= 0) {
                    continue;
                }
                newServices.add(item);
                if (!CommonUtils.isListEmpty(item.mChooseMaterials)) {
                    for (PriceListDataBean.MaterialBean material : item.mChooseMaterials) {
                        if (newMaterials.isEmpty()) {
                            newMaterials.add(copyOf(material));
                            continue;
                        }
                        boolean exist = false;
                        for (PriceListDataBean.MaterialBean chosen : newMaterials) {
                            if (chosen.getMaterialBeanId() == material.getMaterialBeanId()) {
                                exist = true;
                                chosen.area += material.area;
                            }
                        }
                        if (!exist) {
                            newMaterials.add(copyOf(material));
                        }
                    }
                }
            }
        }
        logServiceList("oldServices", oldServices);
        logServiceList("newServices", newServices);
        logMaterialList("oldMaterials", oldMaterials);
        logMaterialList("newMaterials", newMaterials);
        // 化为增、删、改数据
        List<ChangeBean> modifiedServices = new ArrayList<>();
        List<ChangeBean> addedServices = new ArrayList<>();
        List<ChangeBean> deletedServices = new ArrayList<>();
        // 遍历老数据，可计算出更新和删除数据
        for (PriceListDataBean.ServiceItemBean oldItem : oldServices) {
            // 查找新数据中是否存在
            boolean exist = false;
            for (PriceListDataBean.ServiceItemBean newItem : newServices) {
                // Services are matched by current id against the original's baseServiceId; an
                // unchanged quantity produces no entry.
                if (newItem.id == oldItem.baseServiceId) {
                    exist = true;
                    // 存在更新数量（数量相同不做处理）
                    if (newItem.area != oldItem.area) {
                        if (newItem.area == 0) {
                            // 更改数量的结果为零，为删除操作
                            ChangeBean change = new ChangeBean(oldItem.name + "(" + oldItem.area + ")", "删除", "");
                            deletedServices.add(change);
                            exist = true;
                        } else {
                            ChangeBean change = new ChangeBean(newItem.name + "(" + oldItem.area + ")", "修改", newItem.name + "(" + newItem.area + ")");
                            modifiedServices.add(change);
                        }
                    }
                    continue;
                }
            }
            // Original services missing from the new state are reported as deleted, with their old
            // quantity.
            if (!exist) {
                // 不存在，为删除操作
                ChangeBean change = new ChangeBean(oldItem.name + "(" + oldItem.area + ")", "删除", "");
                deletedServices.add(change);
            }
        }
        // 遍历新数据，可计算出新增数据
        for (PriceListDataBean.ServiceItemBean newItem : newServices) {
            // 查找老数据中是否存在
            boolean exist = false;
            // Current services with no original counterpart are reported as added, with their new
            // quantity.
            for (PriceListDataBean.ServiceItemBean oldItem : oldServices) {
                if (newItem.id == oldItem.baseServiceId) {
                    exist = true;
                    continue;
                }
            }
            if (!exist) {
                // 不存在，为新增操作
                ChangeBean change = new ChangeBean("", "新增", newItem.name + "(" + newItem.area + ")");
                addedServices.add(change);
            }
        }

        List<ChangeBean> modifiedMaterials = new ArrayList<>();
        List<ChangeBean> addedMaterials = new ArrayList<>();
        List<ChangeBean> deletedMaterials = new ArrayList<>();
        // 遍历老数据
        for (PriceListDataBean.MaterialBean oldItem : oldMaterials) {
            // 查找新数据中是否存在
            boolean exist = false;
            for (PriceListDataBean.MaterialBean newItem : newMaterials) {
                // Materials are matched by id on the merged totals, so moving a quantity between
                // services without changing its sum yields no entry.
                if (newItem.getMaterialBeanId() == oldItem.getMaterialBeanId()) {
                    exist = true;
                    // 存在更新数量（数量相同不做处理）
                    if (newItem.area != oldItem.area) {
                        if (newItem.area == 0) {
                            // 更改数量的结果为零，为删除操作
                            ChangeBean change = new ChangeBean(oldItem.materialName + "(" + oldItem.area + ")", "删除", "");
                            deletedMaterials.add(change);
                            exist = true;
                        } else {
                            ChangeBean change = new ChangeBean(newItem.materialName + "(" + oldItem.area + ")", "修改", newItem.materialName + "(" + newItem.area + ")");
                            modifiedMaterials.add(change);
                        }
                    }
                    continue;
                }
            }
            if (!exist) {
                // 不存在，为删除操作
                ChangeBean change = new ChangeBean(oldItem.materialName + "(" + oldItem.area + ")", "删除", "");
                deletedMaterials.add(change);
            }
        }
        // 遍历新数据，可计算出新增数据
        for (PriceListDataBean.MaterialBean newItem : newMaterials) {
            // 查找老数据中是否存在
            boolean exist = false;
            for (PriceListDataBean.MaterialBean oldItem : oldMaterials) {
                if (newItem.getMaterialBeanId() == oldItem.getMaterialBeanId()) {
                    exist = true;
                    continue;
                }
            }
            if (!exist) {
                // 不存在，为新增操作
                ChangeBean change = new ChangeBean("", "新增", newItem.materialName + "(" + newItem.area + ")");
                addedMaterials.add(change);
            }
        }

        // 组合数据
        List<ChangeBean> changeList = new ArrayList<>();
        // Entries go in this order: modified, added and deleted services, then modified, added and
        // deleted materials; the numbering follows this order.
        changeList.addAll(modifiedServices);
        changeList.addAll(addedServices);
        changeList.addAll(deletedServices);
        changeList.addAll(modifiedMaterials);
        changeList.addAll(addedMaterials);
        changeList.addAll(deletedMaterials);
        // 计数
        int index = 0;
        for (ChangeBean item : changeList) {
            index++;
            // Puts '@' between entries; the check after the loop removes a trailing '@' if the
            // last entry's text ends with one.
            if (sb.length() > 0 && !sb.toString().endsWith("@")) {
                sb.append("@");
            }
            sb.append(index).append(",").append(item.oldObj).append(",").append(item.action).append(",").append(item.newObj);
        }
        String content = sb.toString();
        if (content.endsWith("@")) {
            content = content.substring(0, content.length() - 1);
        }
        Logger.logDebug("changeContent:" + content);
        return content;
    }

    /**
     * Debug helper that logs each service's toString on its own line under the tag, or a null note
     * for an empty list.
     */
    private void logServiceList(String tag, List<PriceListDataBean.ServiceItemBean> services) {
        if (CommonUtils.isListEmpty(services)) {
            Logger.logDebug(tag + ": data is null");
        } else {
            StringBuilder sb = new StringBuilder(tag);
            sb.append(":");
            for (PriceListDataBean.ServiceItemBean item : services) {
                sb.append("\n").append(item.toString());
            }
            Logger.logDebug(sb.toString());
        }
    }

    /**
     * Logs the id, material id, name and quantity of each material on its own line.
     */
    private void logMaterialList(String tag, List<PriceListDataBean.MaterialBean> materials) {
        if (CommonUtils.isListEmpty(materials)) {
            Logger.logDebug(tag + ": data is null");
        } else {
            StringBuilder sb = new StringBuilder(tag);
            sb.append(":");
            for (PriceListDataBean.MaterialBean item : materials) {
                sb.append("\n").append("id:").append(item.id).append(",materialId:").append(item.materialId)
                        .append(",materialName:").append(item.materialName).append(",count:").append(item.area);
            }
            Logger.logDebug(sb.toString());
        }
    }

    /**
     * Runs the same network, login, quantity and non-zero total checks as submitNewPrice, then
     * stores the displayed floor and wall areas in PriceListActivity's shared fields.
     */
    private void validateEditInput() {
        if (noNetwork()) {
            showToast("当前网络无法使用，稍后再试~");
            return;
        }
        // 未登录跳转登录
        if (CommonUtils.isLoggedOut()) {
            CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
            return;
        }
        if (!validateServiceQuantities()) {
            return;
        }
        final String orderName = mPriceListData.orderService.name;
        double servicePay = getServicesTotal();
        double materialPay = getMaterialsTotal();
        final double payed = PriceFormat.roundToTwoDecimals(servicePay + materialPay);
        String style = mStyleName;
        String orderService = buildServiceSummary();
        String remark = getRemark();
        if (payed == 0) {
            showToast("费用总价为0");
            return;
        }
        PriceListActivity.floorArea = StringParser.parseInt(mTvFloor.getText().toString().trim());
        PriceListActivity.wallArea = StringParser.parseInt(mTvWall.getText().toString().trim());
    }

    // 提交新报价
    private void submitNewPrice() {
        if (noNetwork()) {
            showToast("当前网络无法使用，稍后再试~");
            return;
        }
        // 未登录跳转登录
        if (CommonUtils.isLoggedOut()) {
            CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
            return;
        }
        if (!validateServiceQuantities()) {
            return;
        }
        // orderName comes from the catalog, while the totals and the service summary are
        // recomputed from the adapter rather than read from the header text.
        final String orderName = mPriceListData.orderService.name;
        double servicePay = getServicesTotal();
        double materialPay = getMaterialsTotal();
        final double payed = PriceFormat.roundToTwoDecimals(servicePay + materialPay);
        String style = mStyleName;
        String orderService = buildServiceSummary();
        if (payed == 0) {
            showToast("费用总价为0");
            return;
        }
        PriceListActivity.floorArea = StringParser.parseInt(mTvFloor.getText().toString().trim());
        PriceListActivity.wallArea = StringParser.parseInt(mTvWall.getText().toString().trim());

        // 直接提交报价
        showLoading();
        // On success the cost is returned to the caller, a ConnectEvent is posted and the screen
        // closes; on failure it stays open and shows the error.
        ForemanApi.getInstance().submitQuotation(currentActivity, AppData.user.id, AppData.user.tokenId,
                AppData.user.token, mOrderId, orderName, payed, servicePay, materialPay,
                PriceListActivity.floorArea, PriceListActivity.wallArea, style, orderService, mPics,
                new BaseApiClient.ResultCallback() {

                    @Override
                    public void onSuccess(Object response) {
                        hideLoading();
                        showToast("提交成功");
                        setResultCost(payed);
                        EventBus.getDefault().post(new Events.ConnectEvent());
                        finish();
                    }

                    @Override
                    public void onFailure(String errStr) {
                        hideLoading();
                        showToast(errStr);
                    }
                });
    }

    /**
     * Returns false, with a message naming the first shown service whose quantity is exactly 0.
     * Services that are not shown are not checked.
     */
    public boolean validateServiceQuantities() {
        // Nothing can be submitted before the services have loaded.
        if (mServiceAdapter == null) {
            return false;
        }
        List<PriceListDataBean.ServiceItemBean> list = mServiceAdapter.getItems();
        // 确保显示的服务都填写了数量
        if (!CommonUtils.isListEmpty(list)) {
            for (PriceListDataBean.ServiceItemBean item : list) {
                if (item.isShow() && item.area == 0) {
                    showToast(item.name + "服务未填写数量！");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the submitted total to the calling activity under "cost" with RESULT_OK.
     */
    private void setResultCost(double money) {
        Intent data = new Intent();
        data.putExtra("cost", money);
        setResult(RESULT_OK, data);
    }

    /**
     * Encodes every service with a positive area, shown or not, as
     * 'serviceId,necessary,area,type', followed by '|materialId-quantity' for each material with a
     * positive quantity, and joins services with '@'. For example, service 5 with necessary 1,
     * area 20 and type 2, plus material 9 at 3, gives '5,1,20,2|9-3'. mServiceAdapter must be
     * non-null.
     */
    public String buildServiceSummary() {
        StringBuilder sb = new StringBuilder();
        List<PriceListDataBean.ServiceItemBean> list = mServiceAdapter.getItems();
        if (!CommonUtils.isListEmpty(list)) {
            for (PriceListDataBean.ServiceItemBean item : list) {
                if (item.area > 0) {
                    if (sb.length() > 0) {
                        sb.append("@");
                    }
                    sb.append(item.getServiceId()).append(",").append(item.necessary).append(",").append(item.area);
                    sb.append(",").append(item.type);
                    if (!CommonUtils.isListEmpty(item.mChooseMaterials)) {
                        // 拼接材料（id-number）
                        StringBuilder materialPart = new StringBuilder();
                        for (PriceListDataBean.MaterialBean material : item.mChooseMaterials) {
                            if (material.area <= 0) {
                                continue;
                            }
                            materialPart.append("|").append(material.getMaterialBeanId()).append("-").append(material.area);
                        }
                        sb.append(materialPart.toString());
                    }
                }
            }
        }
        return sb.toString();
    }

    public String getRemark() {
        return "";
    }

    /**
     * The coordinator's parent must be a FrameLayout for this cast. While the action group is
     * shown, the 60dp bottom margin keeps the content clear of it.
     */
    private void setEditBarVisible(boolean show) {
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) mCoordinatorLayout.getLayoutParams();
        if (show) {
            layoutParams.bottomMargin = CommonUtils.dpToPixels(currentActivity, 60.0F);
            mGroupAction.setVisibility(View.VISIBLE);
        } else {
            layoutParams.bottomMargin = 0;
            mGroupAction.setVisibility(View.GONE);
        }
        mCoordinatorLayout.setLayoutParams(layoutParams);
    }

    /**
     * A tap on a row toggles its expanded state; taps are ignored before the adapter exists.
     */
    @Override
    public void onItemClick(int position) {
        if (mServiceAdapter != null) {
            mServiceAdapter.toggleExpanded(position);
        }
    }

    /**
     * Dialog for the service quantity at position. The current area is shown as the hint, and the
     * typed value goes to the adapter's updateArea on confirm.
     */
    @Override
    public void onQuantityClick(final int position) {
        // 弹框修改，需过滤禁用的项
        if (mServiceAdapter.isEditable()) {
            Logger.logDebug("点击弹窗 notifySizeChange");
            PriceListDataBean.ServiceItemBean parent = mServiceAdapter.getItem(position);
            final AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
            builder.setTitle("输入数量");
            LayoutInflater inflater = LayoutInflater.from(currentActivity);
            View dialogView = inflater.inflate(R.layout.qv_dialog_changequantity,
                    null, false);
            final TextView stander = dialogView.findViewById(R.id.tv_stander);
            final EditText qtyEdit = dialogView.findViewById(R.id.qv_et_change_qty);
            qtyEdit.requestFocus();
            qtyEdit.setHint(String.valueOf(parent.area));
            stander.setText("");
            builder.setView(dialogView);
            builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    int quantity = StringParser.parseInt(qtyEdit.getText().toString());
                    mServiceAdapter.updateArea(position, quantity);
                }
            });
            mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
            CommonUtils.showSoftKeyboard(qtyEdit, currentActivity);
        }
    }

    @Override
    public void onAddMaterialClick(int position) {
        // Stored before the checks so onActivityResult can apply the picked materials to this
        // position.
        mChoosePosition = position;
        // 点击添加材料，判定服务状态
        PriceListDataBean.ServiceItemBean item = mServiceAdapter.getItem(position);
        // Materials can only be added to a shown service with a positive quantity.
        if (!item.isShow() || item.area <= 0) {
            showToast("请先选中服务，再添加材料");
            return;
        }
        // The service's genres are offered with its current materials preselected, and the result
        // comes back under REQUEST_CHOOSE_MATERIAL.
        CommonUtils.startActivityForResultWithLogin(currentActivity, ChooseMaterialActivity.class,
                ChooseMaterialActivity.createArguments(item.genres, item.mChooseMaterials, true),
                REQUEST_CHOOSE_MATERIAL);
    }

    /**
     * Sums getPayMoney of shown services with a positive area and rounds to two decimals; returns
     * 0 when the adapter is missing or empty.
     */
    public double getServicesTotal() {
        double total = 0;
        if (mServiceAdapter != null && !CommonUtils.isListEmpty(mServiceAdapter.getItems())) {
            for (PriceListDataBean.ServiceItemBean item : mServiceAdapter.getItems()) {
                if (item.isShow() && item.area > 0) {
                    total += item.getPayMoney();
                }
            }
        }
        return PriceFormat.roundToTwoDecimals(total);
    }

    /**
     * Sums getPayMoney of the chosen materials of the same services that getServicesTotal counts,
     * rounded to two decimals.
     */
    public double getMaterialsTotal() {
        double total = 0;
        if (mServiceAdapter != null && !CommonUtils.isListEmpty(mServiceAdapter.getItems())) {
            for (PriceListDataBean.ServiceItemBean item : mServiceAdapter.getItems()) {
                if (!item.isShow() || item.area <= 0) {
                    continue;
                }
                if (!CommonUtils.isListEmpty(item.mChooseMaterials)) {
                    for (PriceListDataBean.MaterialBean material : item.mChooseMaterials) {
                        total += material.getPayMoney();
                    }
                }
            }
        }
        return PriceFormat.roundToTwoDecimals(total);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick for REQUEST_CHOOSE_MATERIAL replaces the service's materials; prices
        // are refreshed afterwards.
        if (requestCode == REQUEST_CHOOSE_MATERIAL && resultCode == RESULT_OK) {
            // 更新材料
            if (mServiceAdapter != null) {
                // The picked list comes back under AppData.RESULT_KEY, so a RESULT_OK result must
                // carry it.
                ArrayList<PriceListDataBean.MaterialBean> materials = (ArrayList<PriceListDataBean.MaterialBean>) data.getSerializableExtra(AppData.RESULT_KEY);
                for (PriceListDataBean.MaterialBean material : materials) {
                    Logger.logDebug("material name:" + material.materialName + ", 数量：" + material.area + ", 价格：" + material.getPayMoney());
                }
                // Replaces the materials of the stored service position, then clears the position
                // and refreshes the totals.
                mServiceAdapter.updateMaterials(mChoosePosition, materials);
                mChoosePosition = -1;

                onPriceChanged(null);
            }
        }
    }
}
