/*
 * Shows a list of service items in a RecyclerView through ServiceAdapter and lets the user change
 * an item's quantity in a dialog. Mode 1 loads an OrderServiceBean from the arguments or from an
 * EventBus event; any other mode loads the detail list of an EditPriceListBean. The host then
 * calls the public methods, which all read the same adapter items: to total the price, to check
 * quantities, to encode the chosen services, or to diff the edited items against the
 * displayedServices baseline. initData or an event must build the adapter before those methods
 * run. The fragment registers with EventBus in initData and unregisters in onDestroyView.
 */
package com.seldador.fix_master.ui.valuate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.bean.ChangeBean;
import com.seldador.fix_master.bean.EditPriceListBean;
import com.seldador.fix_master.bean.PriceListDataBean.OrderServiceBean;
import com.seldador.fix_master.bean.PriceListDataBean.ServiceItemBean;
import com.seldador.fix_master.ui.adapter.ServiceAdapter;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class ServicesFragment extends BaseFragment implements ServiceAdapter.OnQuantityClickListener, AdapterCallbacks.ChildAddListener {
    /**
     * Replaced by each loader. The public query methods dereference it, so a loader must have run
     * first.
     */
    private ServiceAdapter adapter;

    /**
     * 1 means an order service is shown. initData treats every other value the same way and takes
     * the edit path.
     */
    private int mode;
    private OrderServiceBean orderService;
    private EditPriceListBean editPriceList;
    /**
     * Baseline that buildChangeSummary compares with the adapter item at the same index, so its
     * order and length must match the adapter's.
     */
    private List<ServiceItemBean> displayedServices;
    /**
     * Last dialog created by onQuantityClick. dismissDialog checks it.
     */
    private android.support.v7.app.AlertDialog quantityDialog;
    private TouchInterceptListener touchListener;
    @Bind(R.id.listview)
    protected RecyclerView mListView;
    /**
     * Null until buildChangeSummary first runs. After that the same list is cleared and refilled
     * on each call.
     */
    private List<ChangeBean> changeList;

    /**
     * Arguments for mode 1: initData reads "data" only when "mode" is 1.
     */
    public static Bundle buildArgs(int mode, OrderServiceBean service) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putSerializable("data", service);
        return args;
    }

    /**
     * Arguments for any other mode: initData reads "edit_data" whenever "mode" is not 1.
     */
    public static Bundle buildEditArgs(int mode, EditPriceListBean editPriceList) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putSerializable("edit_data", editPriceList);
        return args;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_services;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView. Without it onPriceListEvent never receives
        // events.
        EventBus.getDefault().register(this);
        mListView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        touchListener = new TouchInterceptListener();
        // The same listener is also handed to every adapter as its state listener.
        mListView.setOnTouchListener(touchListener);
        // A missing key gives 0, which falls through to the edit branch.
        mode = getArguments().getInt("mode", 0);
        if (mode == 1) {
            orderService = (OrderServiceBean) getArguments().getSerializable("data");
            showOrderServices(orderService);
        } else if (mode == 3) {
            editPriceList = (EditPriceListBean) getArguments().getSerializable("edit_data");
            loadEditServiceDetails();
        } else {
            editPriceList = (EditPriceListBean) getArguments().getSerializable("edit_data");
            loadEditServiceDetails();
        }
    }

    private void showOrderServices(final OrderServiceBean orderService) {
        // Sorts the bean's own list in place, ascending by necessary. Collections.sort is stable,
        // so items with equal values keep their order, e.g. necessary 1,0,1 becomes 0,1,1.
        Collections.sort(orderService.baseServices, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ServiceItemBean s1 = (ServiceItemBean) o1;
                ServiceItemBean s2 = (ServiceItemBean) o2;
                if (s1.necessary == s2.necessary) {
                    return 0;
                } else if (s1.necessary > s2.necessary)
                    return 1;
                else
                    return -1;
            }
        });
        // Built with true. Only adapters built here and in loadOrderServiceDetails get the
        // quantity click listener.
        adapter = new ServiceAdapter(orderService.baseServices, true);
        adapter.setQuantityClickListener(this);
        adapter.setStateListener(touchListener);
        mListView.setAdapter(adapter);
    }

    //订单查看时加载原数量
    private void loadOrderServiceDetails() {
        if (!CommonUtils.isListEmpty(editPriceList.baseServiceDetails)) {
            for (ServiceItemBean detail : editPriceList.baseServiceDetails) {
                if (!CommonUtils.isListEmpty(editPriceList.orderService.baseServices)) {
                    for (ServiceItemBean item : editPriceList.orderService.baseServices) {
                        if (item.id == detail.baseServiceId) {
                            item.helperId = detail.id;
                            item.area = detail.acreage;
                            item.acreage = detail.acreage;
                            if (item.isOption() && item.area > 0) {
                                item.isChoose = true;
                            }
                        }
                    }
                }
            }
        }
        try {
            // The baseline comes from a clone taken after the merge and before any edit. If
            // cloning throws, displayedServices keeps whatever value it had before.
            displayedServices = ((OrderServiceBean) editPriceList.orderService.clone()).baseServices;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The adapter gets the uncloned list, so quantity edits land in
        // editPriceList.orderService.baseServices. calculateTotalPrice reads that list on its
        // fallback path.
        adapter = new ServiceAdapter(editPriceList.orderService.baseServices, true);
        adapter.setQuantityClickListener(this);
        adapter.setStateListener(touchListener);
        mListView.setAdapter(adapter);
    }

    //以价格单方式加载原数量
    private void loadEditServiceDetails() {
        Collections.sort(editPriceList.baseServiceDetails, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ServiceItemBean s1 = (ServiceItemBean) o1;
                ServiceItemBean s2 = (ServiceItemBean) o2;
                if (s1.necessary == s2.necessary) {
                    return 0;
                } else if (s1.necessary > s2.necessary)
                    return 1;
                else
                    return -1;
            }
        });
        if (!CommonUtils.isListEmpty(editPriceList.baseServiceDetails)) {
            for (ServiceItemBean item : editPriceList.baseServiceDetails) {
                item.area = item.acreage;
                if (item.isOption() && item.area > 0) {
                    item.isChoose = true;
                }
            }
        }
        // The baseline is the same list reference that is handed to the adapter below.
        displayedServices = editPriceList.baseServiceDetails;
        // Built with false and with no quantity click listener set.
        adapter = new ServiceAdapter(editPriceList.baseServiceDetails, false);
        adapter.setStateListener(touchListener);
        mListView.setAdapter(adapter);
    }

    /**
     * Needs editPriceList and its orderService to be non-null. It rebuilds the adapter and the
     * baseline from scratch.
     */
    public void refreshServices() {
        loadOrderServiceDetails();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super so that no event reaches the fragment while its views are torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    //计算价格
    public double calculateTotalPrice() {
        double totalPrice = 0D;
        if (orderService == null || CommonUtils.isListEmpty(adapter.getItems())) {
            // With no editPriceList, or an empty order service list, the total is 0. A non-null
            // editPriceList must have a non-null orderService.
            if (editPriceList == null || CommonUtils.isListEmpty(editPriceList.orderService.baseServices)) {
                return 0D;
            }
            for (ServiceItemBean item : editPriceList.orderService.baseServices) {
                if (item.isShow() && item.area > 0) {
                    totalPrice += item.getPayMoney();
                }
            }
            return totalPrice;
        }
        for (ServiceItemBean item : adapter.getItems()) {
            Logger.logDebug("ServiceItemBean:" + item.name + ",necessary:" + item.necessary + ",choose:" + item.isChoose + ",area:" + item.area);
            if (item.isShow() && item.area > 0) {
                totalPrice += item.getPayMoney();
            }
        }
        return totalPrice;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPriceListEvent(Events.OrderServiceEvent event) {
        if (event.service != null) {
            // A new service switches to mode 1. Each item with necessary equal to 1 has its area
            // reset to 0 before the list is rebuilt.
            mode = 1;
            orderService = event.service;
            if (!CommonUtils.isListEmpty(orderService.baseServices)) {
                for (ServiceItemBean item : orderService.baseServices) {
                    if (item.necessary == 1) {
                        item.area = 0;
                    }
                }
            }
            showOrderServices(orderService);
        } else if (event.checked) {
            Logger.logDebug("PriceListActivity " + " floor:" + PriceListActivity.floorArea + ", wall:" + PriceListActivity.wallArea);
            // Reads static state from PriceListActivity. Items are recalculated only when
            // packApplied is set and an order service has been loaded.
            if (PriceListActivity.packApplied && orderService != null) {
                if (!CommonUtils.isListEmpty(orderService.baseServices)) {
                    for (ServiceItemBean item : orderService.baseServices) {
                        item.calNum();
                    }
                }
                // Redraws the rows after calNum has changed the items in place.
                adapter.notifyDataSetChanged();
            }
        }
    }

    //判断显示的服务是否都填写了数量，如果没有则提醒
    public boolean validateQuantities() {
        List<ServiceItemBean> allItems = adapter.getItems();
        if (!CommonUtils.isListEmpty(allItems)) {
            for (ServiceItemBean item : allItems) {
                if (item.isShow() && item.area == 0) {
                    showToast(item.name + "服务未填写数量！");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Encodes each item with an area above 0 as "serviceId,necessary,area,type" and joins them
     * with "@". For example, (5,1,3,2) and (7,0,1,1) give "5,1,3,2@7,0,1,1". With nothing selected
     * the result is "".
     */
    public String buildServiceInfo() {
        StringBuilder sb = new StringBuilder();
        List<ServiceItemBean> allItems = adapter.getItems();
        if (!CommonUtils.isListEmpty(allItems)) {
            for (ServiceItemBean item : allItems) {
                if (item.area > 0) {
                    if (sb.length() > 0) {
                        sb.append("@");
                    }
                    sb.append(item.getServiceId()).append(",")
                            .append(item.necessary).append(",").append(item.area);
                    sb.append(",").append(item.type);
                }
            }
        }
        return sb.toString();
    }

    //修改价格时构造修改的服务字符串，以@分隔
    public String buildChangeSummary() {
        StringBuilder builder = new StringBuilder();
        int adapterCount = adapter.getItemCount();
        if (changeList == null) {
            changeList = new ArrayList<>();
        } else {
            changeList.clear();
        }
        for (int i = 0; i < adapterCount; i++) {
            // A separator is added only when the builder has content that does not already end in
            // "@", so unchanged positions do not double it. For changes at positions 0 and 2: i=1
            // adds "@", i=2 skips it, giving "A@B".
            if (builder.length() > 0 && !builder.toString().endsWith("@")) {
                builder.append("@");
            }
            ServiceItemBean oldItem = displayedServices.get(i); //原服务
            ServiceItemBean newItem = adapter.getItem(i); //新服务

            // Option items are judged by isChoose: an add needs the item newly chosen with a
            // changed positive area, a delete needs it unchosen, and a modify needs it chosen
            // before and a different area now.
            if (newItem.isOption()) {
                if (!oldItem.isChoose && newItem.isChoose) { //可选项新增
                    if (newItem.area != oldItem.area && newItem.area > 0) {
                        builder.append("2,").append(newItem.id).append(",")
                                .append(newItem.necessary).append(",").append(newItem.area);
                        builder.append(",").append(newItem.type);
                        ChangeBean bean = new ChangeBean("", "新增", newItem.name + "(" + newItem.area + ")");
                        changeList.add(bean);
                    }
                } else if (oldItem.isChoose && !newItem.isChoose) { // 可选项删除
                    builder.append(1).append(",")
                            .append(newItem.helperId).append(",")
                            .append(newItem.area);
                    ChangeBean bean = new ChangeBean(newItem.name + "(" + newItem.acreage + ")", "删除", "");
                    changeList.add(bean);
                } else if (oldItem.isChoose && newItem.area != oldItem.area) { //可选项修改数量
                    builder.append(0).append(",")
                            .append(newItem.helperId).append(",")
                            .append(newItem.area);
                    ChangeBean bean = new ChangeBean(newItem.name + "(" + newItem.acreage + ")", "修改", newItem.name + "(" + newItem.area + ")");
                    changeList.add(bean);
                }
            } else { //必选项的新增修改和删除
                if (oldItem.area == 0 && newItem.area > 0) { //必选项新增
                    builder.append("2,").append(newItem.id).append(",")
                            .append(newItem.necessary).append(",").append(newItem.area);
                    builder.append(",").append(newItem.type);
                    ChangeBean bean = new ChangeBean("", "新增", newItem.name + "(" + newItem.area + ")");
                    changeList.add(bean);
                } else if (oldItem.area > 0 && newItem.area == 0) { //必选项删除
                    builder.append(1).append(",")
                            .append(newItem.helperId).append(",")
                            .append(newItem.area);
                    ChangeBean bean = new ChangeBean(newItem.name + "(" + newItem.acreage + ")", "删除", "");
                    changeList.add(bean);
                } else if (oldItem.area > 0 && newItem.area > 0 && oldItem.area != newItem.area) { //必选项修改数量
                    builder.append(0).append(",")
                            .append(newItem.helperId).append(",")
                            .append(newItem.area);
                    ChangeBean bean = new ChangeBean(newItem.name + "(" + newItem.acreage + ")", "修改", newItem.name + "(" + newItem.area + ")");
                    changeList.add(bean);
                }
            }
        }
        String summary = builder.toString();
        // The last change can leave a trailing separator, e.g. "A@" when only position 0 changed,
        // so it is trimmed here.
        if (summary.endsWith("@")) { //去掉最后一个@
            summary = summary.substring(0, summary.length() - 1);
        }
        for (ChangeBean change : changeList) {
            Logger.logDebug("修改的服务ChangeBean ：" + change.toString());
        }
        return summary;
    }

    /**
     * Returns the list built by the most recent buildChangeSummary, or null if that method has not
     * run yet.
     */
    public List<ChangeBean> getChangeList() {
        return changeList;
    }

    @Override
    public View getListView() {
        return mListView;
    }

    /**
     * Returns true when there was no open dialog. It returns false after closing one, so the
     * caller can tell this call used up the action.
     */
    public boolean dismissDialog() {
        if (quantityDialog == null || !quantityDialog.isShowing()) {
            return true;
        }
        quantityDialog.dismiss();
        return false;
    }

    //获得选择的服务
    public List<ServiceItemBean> getSelectedServices() {
        List<ServiceItemBean> selectedServices = new ArrayList<>();
        if (!CommonUtils.isListEmpty(adapter.getItems())) {
            for (ServiceItemBean item : adapter.getItems()) {
                if (item.area > 0) {
                    selectedServices.add(item);
                }
            }
        }
        return selectedServices;
    }

    @Override
    public void onQuantityClick(final int position) {
        if (adapter.getEditable()) {
            Logger.logDebug("点击弹窗 notifySizeChange");
            final ServiceItemBean item = adapter.getItem(position);
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
            builder.setTitle("输入数量");
            View view = LayoutInflater.from(getContext()).inflate(R.layout.qv_dialog_changequantity, null, false);
            final TextView stander = view.findViewById(R.id.tv_stander);
            final EditText editText = view.findViewById(R.id.qv_et_change_qty);
            editText.requestFocus();
            editText.setHint(String.valueOf(item.area));
            stander.setText("");
            builder.setView(view);
            // Only a positive button is set. Cancelling, including a touch outside, leaves the
            // area unchanged.
            builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The entered text is parsed and written to the row's area through the
                    // adapter.
                    int quantity = StringParser.parseInt(editText.getText().toString());
                    adapter.updateArea(position, quantity);
                }
            });
            quantityDialog = builder.create();
            quantityDialog.setCanceledOnTouchOutside(true);
            quantityDialog.show();
            CommonUtils.showSoftKeyboard(editText, activity);
        }
    }
}
