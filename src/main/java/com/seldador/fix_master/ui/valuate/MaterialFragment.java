/*
 * Shows an order's materials, grouped into genres, in a RecyclerView through a GenreAdapter, and
 * keeps that list in step with which services of the order are chosen. initData reads a mode and
 * either an order service or an edited price list from the arguments, then a load method rebuilds
 * mGenres and puts a new adapter on the list. EventBus handlers then add or remove materials when
 * a service is toggled, recompute quantities, or open a dialog to edit one quantity. Materials
 * picked in another activity return through onActivityResult into the genre saved in
 * mPendingPosition. Callers read the result through getTotalMaterialPay, getMaterialAreaString,
 * buildChangeString followed by getChanges, and getSelectedMaterials.
 */
package com.seldador.fix_master.ui.valuate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.listener.SelectListener;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.bean.ChangeBean;
import com.seldador.fix_master.bean.EditPriceListBean;
import com.seldador.fix_master.bean.PriceListDataBean;
import com.seldador.fix_master.ui.adapter.GenreAdapter;
import com.seldador.fix_master.ui.valuate.custome.CustomeMaterialsActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.StringParser;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.view.AdapterCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the adapter's listener in every load method, so GenreAdapter reports taps on
 * a genre's add action through onSelect with that genre's position.
 */
@Deprecated
public class MaterialFragment extends BaseFragment implements SelectListener,AdapterCallbacks.ChildAddListener {

    /**
     * Filled in by the matching view binder and set back to null when it unbinds, so it is usable
     * only while the view exists.
     */
    @Bind(R.id.listview)
    protected RecyclerView mListView;

    /**
     * Replaced by a fresh adapter in each load method; most public getters and event handlers
     * dereference it, so a load must have run before they are called.
     */
    private GenreAdapter mAdapter;

    /**
     * The only named mode; mode 3 is tested as a literal below, and any other value is treated
     * like mode 3 when loading but is ignored by onOptionChangeEvent.
     */
    public static final int MODE_CREATE = 1;

    /**
     * Source data in create mode; an OrderServiceEvent carrying a service replaces it and forces
     * create mode.
     */
    private PriceListDataBean.OrderServiceBean mOrderService;
    /**
     * Set on the RecyclerView as its touch listener and also handed to each new adapter as its
     * state listener.
     */
    private TouchInterceptListener mTouchListener;
    /**
     * The genre list each load method rebuilds and hands to the adapter; toggling a service ends
     * by passing it to replaceAll.
     */
    private List<PriceListDataBean.GenreBean> mGenres;
    private String mTitle;
    /**
     * Created once in initData and never rebuilt, so the same custom genre object is appended
     * after each reload and moved back to the end after each toggle.
     */
    private PriceListDataBean.GenreBean mCustomGenre;

    /**
     * Source data in every mode other than create; initData reads it only when the mode is not
     * MODE_CREATE.
     */
    private EditPriceListBean mEditData;

    private int mMode;

    /**
     * Set in onAttach by a cast, so hosting this fragment in any other activity throws
     * ClassCastException.
     */
    private PriceListActivity mActivity;

    /**
     * Maps a material id to how many genre entries of shown base services list it; a count of 1 is
     * what lets unchecking a service remove that material.
     */
    private ArrayMap<Integer,Integer> mMaterialCounts;
    /**
     * Holds the last quantity dialog so dismissDialogIfShowing can close it.
     */
    private AlertDialog mDialog;
    /**
     * Genre position of the pending material picker, or -1 when none is open; onActivityResult
     * ignores results while it is -1.
     */
    private int mPendingPosition = -1;

    //已选择的可选服务项的位置
    private List<Integer> mChosenServices;
    //编辑模式下保存删除的材料，生成记录用
    private List<PriceListDataBean.MaterialBean> mDeletedMaterials;

    /** Orders the places of materials to remove from the highest genre and child index down. */
    private static final Comparator<Point> POINTS_LAST_FIRST = new Comparator<Point>() {
        @Override
        public int compare(Point a, Point b) {
            // Sorts by x descending, then y descending. For (0,1) against (0,3) the x values
            // match, so the result is 3 - 1 = 2, which places (0,3) first.
            return a.x != b.x ? b.x - a.x : b.y - a.y;
        }
    };
    /**
     * Filled by buildChangeString alongside the string it returns; it stays null until that method
     * has run once.
     */
    private List<ChangeBean> mChanges;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so onRefreshEvent can ask the activity to update its cost after the list refreshes.
        mActivity = (PriceListActivity) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_materials;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroyView, so the subscriber methods below
        // receive events only while the view exists.
        EventBus.getDefault().register(this);

        // getArguments must not be null here; with no "mode" key the fragment falls back to
        // MODE_CREATE.
        mMode = getArguments().getInt("mode", MODE_CREATE);

        // Only one source is read, so mEditData stays null in create mode and mOrderService stays
        // null in every other mode, which countMaterials relies on to pick its source.
        if(mMode == MODE_CREATE) {
            mOrderService = (PriceListDataBean.OrderServiceBean) getArguments().getSerializable("data");
        }else {
            mEditData = (EditPriceListBean) getArguments().getSerializable("edit_data");
        }

        // The null check keeps one custom genre object across repeated initData calls instead of
        // making a new one each time.
        if(mCustomGenre == null) {
            mCustomGenre = new PriceListDataBean.GenreBean();
            mCustomGenre.name = "自定义材料";
        }

        // The layout manager and touch listener are set before loading because each load method
        // ends by setting the adapter on this list.
        mListView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mTouchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(mTouchListener);

        // Both non-create branches call loadEditMaterials; loadEditData runs only through
        // reloadEditData.
        if(mMode == MODE_CREATE) {
            loadCreateData();
        }else if(mMode == 3) {
            loadEditMaterials();
        }else {
            loadEditMaterials();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Merges the genres of every shown base service into mGenres, keyed by genre id, so a genre
     * shared by two services appears once. Each material is matched by getMaterialBeanId, and a
     * match already present is skipped. For example, if services A and B both list genre 7, A's
     * pass adds a clone of the genre and B's pass adds only those of B's materials that the clone
     * lacks. The custom genre is appended last and a new adapter is set.
     */
    private void loadCreateData() {

        // The list is cleared rather than replaced, so the adapter built earlier from this same
        // list object also loses its items until the new adapter is set.
        if(mGenres == null) {
            mGenres = new ArrayList<>();
        }else {
            mGenres.clear();
        }

        // Counts are rebuilt only when there are base services; with none, mMaterialCounts keeps
        // whatever an earlier run left.
        if (!CommonUtils.isListEmpty(mOrderService.baseServices)) {

            Logger.logDebug("基础服务条数：" + mOrderService.baseServices.size());

            countMaterials();

            for (PriceListDataBean.ServiceItemBean serviceItem : mOrderService.baseServices) {

                // Services whose isShow returns false contribute no genres here, and
                // countMaterials skips them as well.
                if (!CommonUtils.isListEmpty(serviceItem.genres) && serviceItem.isShow()) {
                    for (PriceListDataBean.GenreBean genre : serviceItem.genres) {
                        if (!CommonUtils.isListEmpty(genre.getChildList())) {
                            // Set true once any existing genre in mGenres has this genre's id,
                            // whether its material was added or found as a duplicate; if it stays
                            // false the whole genre is cloned in below.
                            boolean contains = false;

                            for(PriceListDataBean.MaterialBean material : genre.getChildList()) {

                                // realNum is computed on the service's own material before it is
                                // cloned, so the copy added below is made after this call.
                                material.calRealNum();

                                // While mGenres is still empty the size is 0, so the loop is
                                // skipped and contains stays false, which sends the first genre to
                                // the clone branch.
                                int size = CommonUtils.getListSize(mGenres);
                                   for(int i = 0; i < size; ++i) {
                                        if(mGenres.get(i).id == genre.id){
                                            if(mGenres.get(i).materials == null)
                                                mGenres.get(i).materials = new ArrayList<>();

                                            boolean duplicate = false;
                                            if(CommonUtils.getListSize(mGenres.get(i).materials) > 0)
                                                for(PriceListDataBean.MaterialBean existing : mGenres.get(i).materials){
                                                    // Two materials count as the same when
                                                    // getMaterialBeanId matches, even if other fields
                                                    // such as id differ.
                                                    if(existing.getMaterialBeanId() == material.getMaterialBeanId()){
                                                        Logger.logDebug("在父类" + genre.name + ", 找到重复对象：" + material.materialName);
                                                        duplicate = true;
                                                        break;
                                                    }
                                                }

                                            // A duplicate ends the scan of mGenres for this
                                            // material; a new material is added and the scan goes
                                            // on, so a second genre with the same id would receive
                                            // it too.
                                            if(duplicate){
                                                contains = true;
                                                break;
                                            }else {
                                                Logger.logDebug("在父类" + genre.name + ", 添加对象：" + material.materialName);
                                                try {
                                                    // A clone of the material is stored rather than the
                                                    // service's own object.
                                                    mGenres.get(i).materials.add((PriceListDataBean.MaterialBean) material.clone());
                                                    contains = true;
                                                } catch (CloneNotSupportedException e) {
                                                    e.printStackTrace();
                                                    contains = true;
                                                }
                                            }
                                        }
                                    }
                            }

                            // Reached only when no material of this genre matched an existing
                            // genre in mGenres, that is, when this genre id has not been added
                            // yet.
                            if (!contains) {

                                Logger.logDebug("setViewData,添加父类：" + genre.name);
                                try {
                                    PriceListDataBean.GenreBean clone = (PriceListDataBean.GenreBean) genre.clone();
                                    List<PriceListDataBean.MaterialBean> list = new ArrayList<>();
                                    // Keeps the first material for each id and drops later ones;
                                    // for ids [5, 7, 5] the new list holds the materials with ids
                                    // 5 and 7.
                                    if(!CommonUtils.isListEmpty(clone.materials)) {
                                        for(PriceListDataBean.MaterialBean materialBean : clone.materials) {
                                            if(list.size() == 0) {
                                                list.add(materialBean);
                                            } else{
                                                boolean duplicate = false;
                                                for(PriceListDataBean.MaterialBean kept : list) {
                                                    if(kept.id == materialBean.id) {
                                                        duplicate = true;
                                                        break;
                                                    }
                                                }

                                                if(!duplicate) {
                                                    list.add(materialBean);
                                                }

                                            }
                                        }
                                    }
                                    // The clone gets a new list object, so later additions and
                                    // removals in the adapter leave the service genre's own list
                                    // unchanged.
                                    clone.materials = list;
                                    mGenres.add(clone);
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }

        Logger.logDebug("setViewData 数据条数：" + mGenres.size());

        // Appending the custom genre last keeps it below every service genre.
        if(mCustomGenre != null)
            mGenres.add(mCustomGenre);
        mAdapter = new GenreAdapter(mGenres, true);
        mAdapter.setStateListener(mTouchListener);
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * First groups the edit data's material details into genres by genreId, keeping custom
     * materials aside. Then it merges the shown base services' genres in the same way as
     * loadCreateData, and finally appends the custom genre holding the custom materials. Each
     * detail's original quantity is recorded here so buildChangeString can later tell edits from
     * the starting state.
     */
    private void loadEditData() {

        if(mGenres == null) {
            mGenres = new ArrayList<>();
        }else {
            mGenres.clear();
        }

        // Adds the positions of chosen optional services to mChosenServices, which
        // onOptionChangeEvent checks before removing a service's materials.
        collectChosenOptions();

        List<PriceListDataBean.MaterialBean> customMaterials = new ArrayList<>();

        if(!CommonUtils.isListEmpty(mEditData.materialDetails)) {

            for (PriceListDataBean.MaterialBean material : mEditData.materialDetails) {

                material.calRealNum();

                // oringnalNum and area both start at realNum. For example, with realNum 3, editing
                // area to 5 later makes buildChangeString emit a modify entry, and leaving it at 3
                // emits nothing.
                material.oringnalNum = material.area = material.realNum;

                // Custom materials skip genre grouping and end up only in mCustomGenre below.
                if(material.isCustomeMaterial()) {
                    customMaterials.add(material);
                }else {

                    boolean contains = false;

                    for (PriceListDataBean.GenreBean genre : mGenres) {

                        if (genre.id == material.genreId) {

                            if(genre.materials == null)
                                genre.materials = new ArrayList<PriceListDataBean.MaterialBean>();

                            boolean duplicate = false;

                            for(PriceListDataBean.MaterialBean existing : genre.materials){
                                if(existing.getMaterialBeanId() == material.getMaterialBeanId()){
                                    // When two details share a material id, the first one stays in
                                    // the list and takes the later detail's id as its helperId.
                                    existing.helperId = material.id;
                                    duplicate = true;
                                    contains = true;
                                    break;
                                }
                            }

                            if(!duplicate) {
                                // A newly kept material uses its own id as helperId.
                                material.helperId = material.id;
                                genre.materials.add(material);
                                contains = true;
                            }
                        }
                    }

                    // No genre with this id exists yet, so one is built from the material's
                    // genreId and genreName with the material as its only child.
                    if (!contains) {
                        PriceListDataBean.GenreBean genre = new PriceListDataBean.GenreBean();
                        genre.id = material.genreId;
                        genre.name = material.genreName;
                        genre.materials = new ArrayList<PriceListDataBean.MaterialBean>();
                        genre.materials.add(material);
                        mGenres.add(genre);
                    }
                }
            }
        }

        // mEditData.orderService must be non-null here, since its baseServices field is read
        // without a check.
        if (!CommonUtils.isListEmpty(mEditData.orderService.baseServices)) {

            countMaterials();

            for (PriceListDataBean.ServiceItemBean serviceItem : mEditData.orderService.baseServices) {

                if (!CommonUtils.isListEmpty(serviceItem.genres) && serviceItem.isShow()) {

                    for (PriceListDataBean.GenreBean genre : serviceItem.genres) {
                        if (!CommonUtils.isListEmpty(genre.getChildList())) {
                            boolean contains = false;

                            for(PriceListDataBean.MaterialBean material : genre.getChildList()) {

                                material.calRealNum();

                                int size = CommonUtils.getListSize(mGenres);
                                for(int i = 0; i < size; ++i) {
                                    if(mGenres.get(i).id == genre.id){
                                        if(mGenres.get(i).materials == null)
                                            mGenres.get(i).materials = new ArrayList<>();

                                        boolean duplicate = false;
                                        if(CommonUtils.getListSize(mGenres.get(i).materials) > 0)
                                            for(PriceListDataBean.MaterialBean existing : mGenres.get(i).materials){
                                                if(existing.getMaterialBeanId() == material.getMaterialBeanId()){
                                                    Logger.logDebug("在父类" + genre.name + ", 找到重复对象：" + material.materialName);
                                                    duplicate = true;
                                                    break;
                                                }
                                            }

                                        if(duplicate){
                                            contains = true;
                                            break;
                                        }else {
                                            Logger.logDebug("在父类" + genre.name + ", 添加对象：" + material.materialName);
                                            try {
                                                mGenres.get(i).materials.add((PriceListDataBean.MaterialBean) material.clone());
                                                contains = true;
                                            } catch (CloneNotSupportedException e) {
                                                e.printStackTrace();
                                                contains = true;
                                            }
                                        }
                                    }
                                }
                            }

                            if (!contains) {

                                Logger.logDebug("setViewData,添加父类：" + genre.name);
                                try {
                                    // Unlike loadCreateData, the cloned genre here keeps its
                                    // materials as they are, without removing duplicate ids.
                                    PriceListDataBean.GenreBean clone = (PriceListDataBean.GenreBean) genre.clone();
                                    mGenres.add(clone);
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }

        // The custom genre's materials are replaced on each reload, so materials added to it
        // earlier are dropped in favour of the custom materials found in the edit data.
        if(mCustomGenre != null) {
            mCustomGenre.materials = customMaterials;
            mGenres.add(mCustomGenre);
        }
        mAdapter = new GenreAdapter(mGenres, true);
        mAdapter.setStateListener(mTouchListener);
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Builds the list only from the edit data's material details, grouped by genreId; base
     * services and the custom genre are not added. When two details share getMaterialBeanId, only
     * the first is kept. The adapter gets false as its second argument, while the other two load
     * methods pass true.
     */
    private void loadEditMaterials() {
        if (mGenres == null) {
            mGenres = new ArrayList<>();
        } else {
            mGenres.clear();
        }

        if (!CommonUtils.isListEmpty(mEditData.materialDetails)) {

            for (PriceListDataBean.MaterialBean material : mEditData.materialDetails) {

                material.calRealNum();

                material.oringnalNum = material.area = material.realNum;

                boolean contains = false;

                for (PriceListDataBean.GenreBean genre : mGenres) {

                    if (genre.id == material.genreId) {

                        if (genre.materials == null)
                            genre.materials = new ArrayList<PriceListDataBean.MaterialBean>();

                        boolean duplicate = false;

                        // A match means this detail is dropped; unlike loadEditData, no helperId
                        // is set on either material.
                        for (PriceListDataBean.MaterialBean existing : genre.materials) {
                            if (existing.getMaterialBeanId() == material.getMaterialBeanId()) {
                                duplicate = true;
                                contains = true;
                                break;
                            }
                        }

                        if (!duplicate) {
                            genre.materials.add(material);
                            contains = true;
                        }
                    }
                }

                // Same rule as in loadEditData: an unseen genre id gets a new genre named from the
                // material.
                if (!contains) {
                    PriceListDataBean.GenreBean genre = new PriceListDataBean.GenreBean();
                    genre.id = material.genreId;
                    genre.name = material.genreName;
                    genre.materials = new ArrayList<PriceListDataBean.MaterialBean>();
                    genre.materials.add(material);
                    mGenres.add(genre);
                }
            }
        }

        // A new adapter is set each time, so any list state held by the old adapter is lost.
        mAdapter = new GenreAdapter(mGenres, false);
        mAdapter.setStateListener(mTouchListener);
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Public entry to the full edit load, which merges base-service materials and custom materials
     * as well.
     */
    public void reloadEditData() {
        loadEditData();
    }

    /**
     * 统计同一材料被各服务项关联的数量
     *
     */
    private void countMaterials(){
        if(mMaterialCounts == null) {
            mMaterialCounts = new ArrayMap<>();
        }else {
            mMaterialCounts.clear();
        }

        // In create mode only mOrderService is set, so only this block runs; its baseServices is
        // iterated without an emptiness check.
        if(mOrderService != null){
            for (PriceListDataBean.ServiceItemBean serviceItem : mOrderService.baseServices) {
                if (!CommonUtils.isListEmpty(serviceItem.genres) && serviceItem.isShow()) {
                    for (PriceListDataBean.GenreBean genre : serviceItem.genres) {
                        if (!CommonUtils.isListEmpty(genre.getChildList())) {
                            for(PriceListDataBean.MaterialBean material : genre.getChildList()) {

                                if(mMaterialCounts.containsKey(material.getMaterialBeanId())) {
                                    int value = mMaterialCounts.get(material.getMaterialBeanId());
                                    value++;
                                    mMaterialCounts.put(material.getMaterialBeanId(), value);
                                }else {
                                    mMaterialCounts.put(material.getMaterialBeanId(), 1);
                                }
                            }
                        }
                    }
                }
            }
        }

        // In the other modes the edit data's base services are counted, then any detail material
        // not seen in a service is given a count of 1.
        if(mEditData != null) {
            for(PriceListDataBean.ServiceItemBean serviceItem: mEditData.orderService.baseServices) {
                if (!CommonUtils.isListEmpty(serviceItem.genres) && serviceItem.isShow()) {
                    for (PriceListDataBean.GenreBean genre : serviceItem.genres) {
                        if (!CommonUtils.isListEmpty(genre.getChildList())) {
                            for (PriceListDataBean.MaterialBean material : genre.getChildList()){
                                if(mMaterialCounts.containsKey(material.getMaterialBeanId())) {
                                    int value = mMaterialCounts.get(material.getMaterialBeanId());
                                    value++;
                                    mMaterialCounts.put(material.getMaterialBeanId(), value);
                                }else {
                                    mMaterialCounts.put(material.getMaterialBeanId(), 1);
                                }
                            }
                        }
                    }
                }
            }

            if(!CommonUtils.isListEmpty(mEditData.materialDetails)) {
                for(PriceListDataBean.MaterialBean material : mEditData.materialDetails){
                    if(!mMaterialCounts.containsKey(material.getMaterialBeanId())){

                        Logger.logDebug("材料 id:" + material.getMaterialBeanId() + ", name:" + material.materialName + ", count:1");

                        mMaterialCounts.put(material.getMaterialBeanId(), 1);
                    }
                }
            }
        }

        // Only logs the counts; the map's contents are already final here.
        if(mMaterialCounts != null && mMaterialCounts.size() > 0){
            for(int key : mMaterialCounts.keySet()){

                Logger.logDebug("materialCount === > key:" + key + ", value:" + mMaterialCounts.get(key));
            }
        }else
            Logger.logDebug("materialCount === >  is null");
    }

    /**
     * 统计选择了的可选服务项
     *
     */
    private void collectChosenOptions(){
        Logger.logDebug("calOptionChoose === ");

        if(mChosenServices == null)
            mChosenServices = new ArrayList<>();

        // i counts every service, not only the chosen ones, so each stored value is an index into
        // baseServices, which is the same index StateEvent.position uses.
        int i = 0;
        // The list is not cleared first, so each call appends to the positions gathered by earlier
        // calls.
        for(PriceListDataBean.ServiceItemBean serviceItem : mEditData.orderService.baseServices) {
            if(serviceItem.isChoose && serviceItem.isOption()) {
                mChosenServices.add(i);
            }

            i++;
        }

        if(CommonUtils.getListSize(mChosenServices) > 0) {
            for(Integer position : mChosenServices) {
                Logger.logDebug("calOptionChoose item:" + position);
            }
        }else {
            Logger.logDebug("mOptionServices is null");
        }
    }

    /**
     * An event with a service switches to create mode and rebuilds from that service; otherwise,
     * when event.checked is true, it recomputes every material's realNum, redraws the list and
     * asks the activity to update its cost. The no-argument OrderServiceEvent posted by the other
     * handlers here is delivered to this method too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(Events.OrderServiceEvent event) {
        if(event.service != null) {
            mMode = MODE_CREATE;
            mOrderService = event.service;
            loadCreateData();
        }else {
            if(event.checked) {
                Logger.logDebug("MaterialFragment  刷新列表");
                if(mAdapter != null){

                    if(!CommonUtils.isListEmpty(mAdapter.getItems())) {
                        for(PriceListDataBean.GenreBean genre : mAdapter.getItems()) {
                            if(!CommonUtils.isListEmpty(genre.materials)) {
                                for(PriceListDataBean.MaterialBean material : genre.materials) {
                                    // realNum is recomputed from each material's current fields
                                    // before the redraw, so edited quantities show their derived
                                    // value.
                                    material.calRealNum();
                                }
                            }
                        }
                    }

                    mAdapter.notifyDataSetChanged();

                    // The cost update runs 300 ms after the redraw is requested, posted through
                    // the list view.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.updateCost();
                        }
                    }, 300);
                }
            }
        }
    }

    //根据服务的状态改变来改变材料列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOptionChangeEvent(Events.StateEvent event) {

        // event.position is an index into the current source's baseServices. Selecting a service
        // marks it chosen and merges its genres into the adapter's items; deselecting removes each
        // of its materials whose count is 1, meaning no other shown service lists it. After either
        // change the custom genre is moved back to the end and the adapter gets mGenres. A
        // no-argument OrderServiceEvent is posted last in every mode.
        Logger.logDebug("MaterialFragment notifyOption: pos:" + event.position + ", state:" + event.selected);

        // Create mode works on mOrderService; mode 3 below mirrors this logic on mEditData, and
        // other modes change nothing but still post the event.
        if(mMode == MODE_CREATE) {

            if (!CommonUtils.isListEmpty(mOrderService.baseServices)) {

                // The chosen flag is written before branching, and get throws if the position is
                // outside the list.
                mOrderService.baseServices.get(event.position).isChoose = event.selected;

                if(event.selected) {
                    Logger.logDebug("创建模式下，执行添加材料操作");

                    if(mChosenServices == null)
                        mChosenServices = new ArrayList<>();

                    // The contains check keeps a position from being listed twice when the same
                    // service is selected again.
                    if(!mChosenServices.contains(event.position))
                        mChosenServices.add(event.position);

                    // Counts are rebuilt when a service is selected, and the deselect branch uses
                    // the counts from the most recent rebuild.
                    countMaterials();

                    PriceListDataBean.ServiceItemBean serviceItem = mOrderService.baseServices.get(event.position);
                    if (serviceItem != null && !CommonUtils.isListEmpty(serviceItem.genres) && serviceItem.isShow()) {
                        for (PriceListDataBean.GenreBean genre : serviceItem.genres) {

                            //查找已经存在的父类没有，如果没有，则新建
                            int size = mAdapter.getItemCount();
                            // Set when the adapter already has a genre with this id, in which case
                            // the service's materials go to that genre through addMaterials and no
                            // clone is added.
                            boolean contains = false;

                            for(int i = 0; i < size; ++i) {
                                if (mAdapter.getItem(i).id == genre.id) {

                                    Logger.logDebug("已经存在的父类：" + genre.name + ", id:" + genre.id + ", parentPos:" + i);
                                    mAdapter.addMaterials(i, genre.materials);

                                    contains = true;
                                    break;
                                }
                            }

                            // A new genre is added as a clone with a new list of materials,
                            // de-duplicated by id as in loadCreateData.
                            if (!contains) {
                                Logger.logDebug("新建存在的父类：" + genre.name + ", id:" + genre.id);
                                try {
                                    PriceListDataBean.GenreBean clone = (PriceListDataBean.GenreBean) genre.clone();

                                    List<PriceListDataBean.MaterialBean> list = new ArrayList<>();
                                    if(!CommonUtils.isListEmpty(clone.materials)) {
                                        for(PriceListDataBean.MaterialBean materialBean : clone.materials) {
                                            if(list.size() == 0) {
                                                list.add(materialBean);
                                            } else{
                                                boolean duplicate = false;
                                                for(PriceListDataBean.MaterialBean bean : list) {
                                                    if(bean.id == materialBean.id) {
                                                        duplicate = true;
                                                        break;
                                                    }
                                                }

                                                if(!duplicate) {
                                                    list.add(materialBean);
                                                }

                                            }
                                        }
                                    }
                                    clone.materials = list;

                                    // Appended straight onto the adapter's item list, so it lands
                                    // after the custom genre until the move below.
                                    mAdapter.getItems().add(clone);
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }else {
                    Logger.logDebug("创建模式下执行删除材料操作");

                    List<PriceListDataBean.MaterialBean> delMaterials = new ArrayList<>();

                    // Materials are removed only if this position was recorded as chosen;
                    // deselecting an unrecorded service removes nothing.
                    if(!CommonUtils.isListEmpty(mChosenServices))
                        if(mChosenServices.contains(event.position)){
                            // The cast to Integer calls remove(Object), which drops the value
                            // equal to the position, not the element at that index; for position 2
                            // it removes the entry 2.
                            mChosenServices.remove((Integer)event.position);
                            Logger.logDebug("包含该项目的材料");

                            List<PriceListDataBean.GenreBean> genres = mOrderService.baseServices.get(event.position).genres;

                            if(!CommonUtils.isListEmpty(genres))
                                for(PriceListDataBean.GenreBean genre : genres) {
                                    if(!CommonUtils.isListEmpty(genre.materials)) {
                                        for (PriceListDataBean.MaterialBean material : genre.materials) {
                                            // A count of exactly 1 means only this service's
                                            // genres list the material. A count of 2 or more keeps
                                            // it, since another shown service still lists it.
                                            if(mMaterialCounts.get(material.getMaterialBeanId()) == 1){
                                                // The genre id is stored on the material so the
                                                // position search below can find its genre among the
                                                // adapter's items.
                                                material.genreId = genre.id;
                                                delMaterials.add(material);
                                                Logger.logDebug("找到要删除的项目");
                                            }else {
                                                Logger.logDebug("找到要删除的项目,存在多个");
                                            }
                                        }
                                    }
                                }
                        }

                    if(!CommonUtils.isListEmpty(delMaterials)) {

                        //计算要删除的项目的位置
                        List<Point> indexPoint = new ArrayList<>();
                        for(PriceListDataBean.MaterialBean material : delMaterials) {
                            // parentPos counts every genre in the adapter's items, so it is a
                            // genre index that can be passed straight to getItems().get.
                            int parentPos = 0;
                            for(PriceListDataBean.GenreBean genre : mAdapter.getItems()) {
                                if(genre.id == material.genreId) {
                                    if(!CommonUtils.isListEmpty(genre.materials)) {
                                        int childPos = 0;
                                        for(PriceListDataBean.MaterialBean item : genre.materials) {
                                            if(item.getMaterialBeanId() == material.getMaterialBeanId()) {
                                                Logger.logDebug("要删除的材料：parentPos:" + parentPos + ", childPos:" + childPos + "," + material.materialName);
                                                // Every child with a matching material id gets a
                                                // point, so a material that appears twice in a genre
                                                // is removed twice.
                                                indexPoint.add(new Point(parentPos, childPos));
                                            }
                                            childPos++;
                                        }
                                    }
                                }
                                parentPos++;
                            }
                        }

                        // Points are removed from the highest index down, so an earlier removal
                        // doesn't shift a later index. For example, if (0,3) and then (0,1) are
                        // collected, child 3 is removed first and child 1 still names the same
                        // material.
                        Collections.sort(indexPoint, POINTS_LAST_FIRST);

                        for(Point point : indexPoint){
                            Logger.logDebug("del point  x:" + point.x + ", y:" + point.y);
                            // Removal follows the sorted order, so each point's indexes are still
                            // valid when it is removed.
                            mAdapter.getItems().get(point.x).materials.remove(point.y);
                        }
                    }
                }
            }

            if(mAdapter != null) {
                // Removing then re-adding moves the custom genre to the end of mGenres, below any
                // genre just added.
                if(mCustomGenre != null && mGenres.contains(mCustomGenre)){
                    mGenres.remove(mCustomGenre);
                    mGenres.add(mCustomGenre);
                }

                // The adapter is handed mGenres after the edits above were made on its items.
                mAdapter.replaceAll(mGenres);
            }

        }else if(mMode == 3) {

            // Mode 3 repeats the create-mode logic on mEditData.orderService, and also keeps the
            // original materials that are removed.
            if(!CommonUtils.isListEmpty(mEditData.orderService.baseServices)) {
                mEditData.orderService.baseServices.get(event.position).isChoose = event.selected;

                if(event.selected) {
                    Logger.logDebug("编辑模式下的添加服务");

                    if(mChosenServices == null)
                        mChosenServices = new ArrayList<>();

                    if(!mChosenServices.contains(event.position))
                        mChosenServices.add(event.position);

                    // Counts are rebuilt from the edit data, including detail materials that no
                    // service lists.
                    countMaterials();

                    PriceListDataBean.ServiceItemBean serviceItem = mEditData.orderService.baseServices.get(event.position);
                    if (serviceItem != null) {
                        List<PriceListDataBean.GenreBean> genres = mEditData.orderService.baseServices.get(event.position).genres;
                        if (!CommonUtils.isListEmpty(genres) && serviceItem.isShow()) {
                            for (PriceListDataBean.GenreBean genre : genres) {

                                int size = mAdapter.getItemCount();
                                boolean contains = false;

                                for(int i = 0; i < size; ++i) {
                                    if (mAdapter.getItem(i).id == genre.id) {

                                        // Materials of a genre already shown go into it through
                                        // addMaterials, the same call create mode uses.
                                        mAdapter.addMaterials(i, genre.materials);
                                        contains = true;
                                        break;
                                    }
                                }

                                // In mode 3 a missing genre is added as a copy holding the service's
                                // own materials, so a later removal leaves the service's list whole.
                                if(!contains) {
                                    try {
                                        PriceListDataBean.GenreBean copy = (PriceListDataBean.GenreBean) genre.clone();
                                        if (genre.materials != null) copy.materials = new ArrayList<>(genre.materials);
                                        mAdapter.getItems().add(copy);
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                }else {
                    Logger.logDebug("编辑模式下执行删除材料操作");

                    List<PriceListDataBean.MaterialBean> delMaterials = new ArrayList<>();

                    // As in create mode, only a position recorded as chosen leads to removal.
                    if(!CommonUtils.isListEmpty(mChosenServices))
                        if(mChosenServices.contains(event.position)){
                            mChosenServices.remove((Integer)event.position);
                            Logger.logDebug("包含该项目的材料");

                            List<PriceListDataBean.GenreBean> genres = mEditData.orderService.baseServices.get(event.position).genres;

                            if(!CommonUtils.isListEmpty(genres))
                                for(PriceListDataBean.GenreBean genre : genres) {
                                    if(!CommonUtils.isListEmpty(genre.materials)) {
                                        for (PriceListDataBean.MaterialBean material : genre.materials) {
                                            // The count rule matches create mode; a material also
                                            // present in the edit data's details but listed by
                                            // only this service still has a count of 1 and is
                                            // removed.
                                            if(mMaterialCounts.get(material.getMaterialBeanId()) == 1){
                                                material.genreId = genre.id;
                                                delMaterials.add(material);
                                                Logger.logDebug("找到要删除的项目,genreId:" + material.genreId);
                                            }else {
                                                Logger.logDebug("找到要删除的项目,存在多个");
                                            }
                                        }
                                    }
                                }
                        }

                    Logger.logDebug("要删除的数量 delMaterials size:" + CommonUtils.getListSize(delMaterials));

                    if(!CommonUtils.isListEmpty(delMaterials)) {

                        //计算要删除的项目的位置
                        List<Point> indexPoint = new ArrayList<>();
                        for(PriceListDataBean.MaterialBean material : delMaterials) {
                            int parentPos = 0;
                            for(PriceListDataBean.GenreBean genre : mAdapter.getItems()) {

                                Logger.logDebug("GenreBean:" + genre.id + ", name:" + genre.name);

                                if(genre.id == material.genreId) {
                                    if(!CommonUtils.isListEmpty(genre.materials)) {
                                        int childPos = 0;
                                        for(PriceListDataBean.MaterialBean item : genre.materials) {
                                            if(item.getMaterialBeanId() == material.getMaterialBeanId()) {
                                                Logger.logDebug("要删除的材料：" + material.materialName);
                                                indexPoint.add(new Point(parentPos, childPos));
                                            }
                                            childPos++;
                                        }
                                    }
                                }
                                parentPos++;
                            }
                        }

                        Collections.sort(indexPoint, POINTS_LAST_FIRST);

                        // Created lazily and never cleared, so deletions from every deselect in
                        // this fragment's life are kept for buildChangeString.
                        if(mDeletedMaterials == null)
                            mDeletedMaterials = new ArrayList<>();

                        for(Point point : indexPoint){
                            PriceListDataBean.MaterialBean materialBean = mAdapter.getItems().get(point.x).materials.remove(point.y);
                            // Only materials that came with the original list (oringnalNum above
                            // 0, not added through the picker) are recorded. For example, one that
                            // started at 4 units is recorded, while one added through the picker
                            // is dropped without a trace.
                            if(materialBean.oringnalNum > 0 && !materialBean.isAdd){
                                Logger.logDebug("添加被删除的原始材料, name:" + materialBean.materialName);
                                mDeletedMaterials.add(materialBean);
                            }
                        }
                    }
                }
            }

            // Same reordering as in create mode, keeping the custom genre last.
            if(mAdapter != null) {
                if(mCustomGenre != null && mGenres.contains(mCustomGenre)){
                    mGenres.remove(mCustomGenre);
                    mGenres.add(mCustomGenre);
                }

                mAdapter.replaceAll(mGenres);
            }

        }

        // Posted even when nothing changed; onRefreshEvent here receives it as well.
        EventBus.getDefault().post(new Events.OrderServiceEvent());
    }

    /**
     * Opens a dialog to type a new quantity for one material. event.index fills the field,
     * event.count selects the genre and event.total selects the material within it. Confirming
     * sets both area and realNum to the typed value, redraws the list and posts an
     * OrderServiceEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuantityEditEvent(final Events.DataCountEvent event) {

        Logger.logDebug("点击弹窗 notifySizeChange");

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("输入数量");

        View view = LayoutInflater.from(getContext()).inflate(R.layout.qv_dialog_changequantity, null, false);
        final EditText editText = view.findViewById(R.id.qv_et_change_qty);
        // The field starts with event.index, and focus is requested so the keyboard opened below
        // types into it.
        editText.setText(String.valueOf(event.index));
        editText.requestFocus();

        builder.setView(view);
        builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The text is parsed through StringParser, and whatever number it returns becomes
                // the new quantity.
                int quantity = StringParser.parseInt(editText.getText().toString());

                // material and the element written on the next line are the same object, so area
                // and realNum both end up equal to quantity.
                PriceListDataBean.MaterialBean material = mAdapter.getItems().get(event.count).materials.get(event.total);
                mAdapter.getItems().get(event.count).materials.get(event.total).area = quantity;
                material.realNum = quantity;
                mAdapter.notifyDataSetChanged();

                EventBus.getDefault().post(new Events.OrderServiceEvent());
            }
        });

        // Kept so dismissDialogIfShowing can close it, and tapping outside also closes it without
        // a change.
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        // The keyboard is shown after the dialog so the field it targets is already on screen.
        CommonUtils.showSoftKeyboard(editText, activity);

    }

    /**
     * 点击添加材料时的回调
     */
    @Override
    public void onSelect(int position) {
        // The genre position is saved before the picker opens, because onActivityResult needs it
        // to know where the returned material goes.
        mPendingPosition = position;

        PriceListDataBean.GenreBean genreBean = mAdapter.getItems().get(position);

        // A genre whose id is 0 opens the custom materials screen; any other genre opens
        // AddMaterialActivity for its id. Both use request code 1.
        if(genreBean.id == 0) {
            startActivityForResult(new Intent(activity, CustomeMaterialsActivity.class), 1);
        }else {
            if (genreBean != null) {
                Intent intent = new Intent(activity, AddMaterialActivity.class);
                Bundle args = AddMaterialActivity.createArguments(genreBean.id);
                intent.putExtras(args);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * 处理添加材料页面返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results for request code 1 that end with RESULT_OK are handled; others go to the
        // base class.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if(bundle != null){

                Logger.logDebug("onActivityResult, bundle:" + bundle.toString());

                PriceListDataBean.MaterialBean materialBean = (PriceListDataBean.MaterialBean) bundle.getSerializable(AppData.RESULT_KEY);
                // The returned material is flagged as added, so buildChangeString reports it as
                // new rather than comparing it with an original quantity.
                materialBean.isAdd = true;
                materialBean.calRealNum();
                // A result that arrives while no genre position is pending is dropped.
                if(mPendingPosition > -1) {
                    Logger.logDebug("bean data:" + materialBean.toString());

                    boolean contains = false;
                    int existPos = 0;
                    if(CommonUtils.getListSize(mAdapter.getItems().get(mPendingPosition).materials) > 0) {
                        for(PriceListDataBean.MaterialBean existing: mAdapter.getItems().get(mPendingPosition).materials){
                            // In both modes a match is found by getMaterialBeanId; in any other
                            // mode no match is found, so the material is appended.
                            if(mMode == MODE_CREATE && existing.getMaterialBeanId() == materialBean.getMaterialBeanId()){
                                contains = true;
                                break;
                            }else if(mMode == 3 &&
                                     (existing.getMaterialBeanId() == materialBean.getMaterialBeanId())){
                                contains = true;
                                break;
                            }
                            existPos++;
                        }

                        // A material already present gets its area raised by 1 and the returned
                        // bean is dropped; for example, area 2 becomes 3.
                        if(contains) {
                            mAdapter.getItems().get(mPendingPosition).materials.get(existPos).area++;
                        }else {
                            mAdapter.getItems().get(mPendingPosition).materials.add(materialBean);
                        }

                    }else {
                        // A genre with no materials, or a null list, gets a new list holding only
                        // the returned material.
                        mAdapter.getItems().get(mPendingPosition).materials = new ArrayList<PriceListDataBean.MaterialBean>();
                        mAdapter.getItems().get(mPendingPosition).materials.add(materialBean);
                    }

                    // Reset after use so a later result without a fresh onSelect is ignored.
                    mPendingPosition = -1;
                    mAdapter.notifyDataSetChanged();

                    EventBus.getDefault().post(new Events.OrderServiceEvent());
                }
            }
        }else
            super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Returns the order service's name in create mode, or the edit data's service name otherwise,
     * and null when that source is absent.
     */
    public String getServiceName(){
        String serviceName = null;
        if(mMode == MODE_CREATE) {
            if(mOrderService != null)
                serviceName = mOrderService.name;
        }else {
            if(mEditData != null)
                serviceName = mEditData.serviceDetail.serviceName;
        }
        return serviceName;
    }

    /**
     * Adds up getAllMaterialPay for every genre in the adapter and returns 0.0 when there are
     * none; both branches read the same items.
     */
    public double getTotalMaterialPay() {
        double total = 0.0;
        if(mMode == MODE_CREATE) {
            if(!CommonUtils.isListEmpty(mAdapter.getItems()))
                for(PriceListDataBean.GenreBean genreBean : mAdapter.getItems()) {
                    total += genreBean.getAllMaterialPay();
                }
        }else {
            if(!CommonUtils.isListEmpty(mAdapter.getItems()))
                for(PriceListDataBean.GenreBean genreBean : mAdapter.getItems()) {
                    total += genreBean.getAllMaterialPay();
                }
        }
        return total;
    }

    /**
     * 生成 "材料id,数量" 的字符串，多项之间用@分隔
     *
     * @return
     */
    public String getMaterialAreaString() {

        StringBuilder builder = new StringBuilder();
        List<PriceListDataBean.GenreBean> genres = mAdapter.getItems();
        if (!CommonUtils.isListEmpty(genres)) {
            for (PriceListDataBean.GenreBean genre : genres) {
                if (!CommonUtils.isListEmpty(genre.materials)) {
                    for (PriceListDataBean.MaterialBean material : genre.materials) {
                        // Materials with area 0 or less are left out, and the separator goes only
                        // between entries, so there is no leading or trailing @.
                        if (material.area > 0) {
                            if (builder.length() > 0)
                                builder.append("@");
                            builder.append(material.getMaterialBeanId()).append(",").append(material.area);
                        }
                    }
                }
            }
        }

        return builder.toString();
    }

    /**
     * 用于生成材料变更的修改型
     *
     * @return
     */
    public String buildChangeString() {
        // Emits one "code,id,area" entry per changed material, joined by @, where code 1 means
        // delete, 2 means add and 0 means modify. Each entry also adds a ChangeBean of before
        // text, action and after text to mChanges. Materials from the original list are compared
        // by oringnalNum against area, picker-added ones count as additions, and materials removed
        // in mode 3 are appended as deletions with area 0.
        StringBuilder builder = new StringBuilder();
        StringBuilder builder1 = new StringBuilder();
        int count = CommonUtils.getListSize(mAdapter.getItems());
        int index = 1;

        if (mChanges == null)
            mChanges = new ArrayList<>();
        else
            mChanges.clear();

        for (int i = 0; i < count; ++i) {
            PriceListDataBean.GenreBean genreBean = mAdapter.getItems().get(i);
            int materialCount = CommonUtils.getListSize(genreBean.materials);
            for (int j = 0; j < materialCount; ++j) {

                // An @ is added before each material whenever the text does not already end with
                // one, so skipped materials never leave a double @. For example, after "2,5,1" an
                // unchanged material leaves "2,5,1@", and the trailing @ is removed at the end.
                if (builder.length() > 0) {
                    if (!builder.toString().endsWith("@")) {
                        builder.append("@");
                    }
                }

                if (builder1.length() > 0) {
                    if (!builder1.toString().endsWith("@")) {
                        builder1.append("@");
                    }
                }

                PriceListDataBean.MaterialBean material = genreBean.materials.get(j);
                // For an original material with oringnalNum 3: area 0 gives a delete, area 5 gives
                // a modify, and area 3 gives no entry. A material that started at 0 and now has a
                // positive area gives an add.
                if (!material.isAdd) {
                    //修改和删除
                    if (material.oringnalNum != material.area && material.area == 0) {
                        //删除
                        builder.append("1").append(",").append(material.id).append(",").append(material.area);
                        mChanges.add(new ChangeBean(material.materialName + "(" + material.oringnalNum + material.unit + ")", "删除", ""));
                        index++;
                    } else if (material.oringnalNum == 0 && material.area > 0) {
                        //添加
                        builder.append("2").append(",").append(material.id).append(",").append(material.area);
                        mChanges.add(new ChangeBean("", "新增", material.materialName + "(" + material.area + material.unit + ")"));
                        index++;
                    } else if (material.oringnalNum != material.area && material.oringnalNum > 0 && material.area > 0) {
                        //修改
                        builder.append("0").append(",").append(material.id).append(",").append(material.area);
                        mChanges.add(new ChangeBean(material.materialName + "(" + material.oringnalNum + material.unit + ")", "修改", material.materialName + "(" + material.area + material.unit + ")"));
                        index++;
                    }
                } else {
                    //添加
                    if (material.area > 0) {
                        builder.append("2").append(",").append(material.id).append(",").append(material.area);
                        mChanges.add(new ChangeBean("", "新增", material.materialName + "(" + material.area + material.unit + ")"));
                        index++;
                    }
                }
            }
        }

        // Materials removed when a service was unchecked in mode 3 are no longer in the list, so
        // they are added here as deletions with quantity 0.
        if(!CommonUtils.isListEmpty(mDeletedMaterials)){
            for(PriceListDataBean.MaterialBean deletedMaterial : mDeletedMaterials){
                if (builder.length() > 0) {
                    if (!builder.toString().endsWith("@")) {
                        builder.append("@");
                    }
                }

                if (builder1.length() > 0) {
                    if (!builder1.toString().endsWith("@")) {
                        builder1.append("@");
                    }
                }

                // Uses the material's id, like the entries above, not getMaterialBeanId.
                builder.append("1").append(",").append(deletedMaterial.id).append(",").append("0");
                mChanges.add(new ChangeBean(deletedMaterial.materialName + "(" + deletedMaterial.oringnalNum + deletedMaterial.unit + ")", "删除", ""));
                index++;
            }
        }

        String value = builder.toString();
        // Strips the @ left when the last materials produced no entry.
        if (value.endsWith("@"))
            value = value.substring(0, value.length() - 1);
        return value;
    }

    /**
     * Returns the ChangeBean list from the most recent buildChangeString call, or null if it has
     * never run.
     */
    public List<ChangeBean> getChanges() {
        return mChanges;
    }

    /**
     * Returns the RecyclerView bound from the layout.
     */
    @Override
    public View getListView() {
        return mListView;
    }

    /**
     * Returns false only when it has just closed an open quantity dialog, and true when there was
     * nothing to close.
     */
    public boolean dismissDialogIfShowing() {
        boolean result = true;
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            result = false;
        }

        return result;
    }

    /**
     * Collects every material with a positive area across all genres into a new list that holds
     * the same material objects the adapter shows.
     */
    public List<PriceListDataBean.MaterialBean> getSelectedMaterials() {
        List<PriceListDataBean.MaterialBean> beans = new ArrayList<>();
        if(CommonUtils.getListSize(mAdapter.getItems()) > 0){
            for(PriceListDataBean.GenreBean genreBean : mAdapter.getItems()) {
                if(CommonUtils.getListSize(genreBean.materials) > 0) {
                    for(PriceListDataBean.MaterialBean materialBean : genreBean.materials) {
                        if(materialBean.area > 0)
                            beans.add(materialBean);
                    }
                }
            }
        }
        return beans;
    }
}
