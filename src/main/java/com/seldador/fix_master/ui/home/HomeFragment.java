/*
 * Hosts the order list and the order map as child fragments and toggles between them from the
 * title bar icon. The current mode survives recreation through the saved instance state.
 * showChildFragment creates each child the first time its mode is chosen, hides the other child,
 * and applies the change at once. refreshData runs on resume and whenever this fragment is shown
 * again, reloading only a visible, attached child. Between initData and onDestroy the fragment is
 * subscribed to EventBus and shows a dialog when a connect event arrives on the main thread.
 */
package com.seldador.fix_master.ui.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.utils.DialogUtil;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
	/**
	 * MODE_LIST and MODE_MAP are the values saved under "mode" in the instance state.
	 */
	private final static int MODE_LIST = 1, MODE_MAP = 2;

	@Bind(R.id.iv_back)
	protected ImageView mIvChange;
	private OrderListFragment listFragment;
	private OrderMapFragment mapFragment;

	private int mode;

	private boolean active = true;
	private AlertDialog submittedDialog;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		setTitleText(getString(R.string.home));
		mIvChange.setImageResource(R.drawable.ic_change);
		mIvChange.setVisibility(View.VISIBLE);
		// After recreation this restores the last shown child; a fresh start shows the list.
		if (savedInstanceState != null) {
			mode = savedInstanceState.getInt("mode", MODE_LIST);
		} else {
			mode = MODE_LIST;
		}
		// This registration is matched by the unregister call in onDestroy.
		EventBus.getDefault().register(this);
		showChildFragment();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("mode", mode);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isVisible()) {
			refreshData();
		}
		Logger.logDebug( "HomeFragment 刷新数据222");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshData();
		}
	}

	/**
	 * 刷新当前可见的子页面数据
	 */
	public void refreshData() {
		// Visibility and attachment are both checked, so a hidden child or one not yet added is
		// not refreshed.
		if (listFragment != null && listFragment.isVisible() && listFragment.isAdded()) {
			listFragment.refreshOrders();
		}
		if (mapFragment != null && mapFragment.isVisible() && mapFragment.isAdded()) {
			mapFragment.reload();
		}
	}

	@Override
	public void onDestroy() {
		DialogUtil.dismissDialog(submittedDialog);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@OnClick(R.id.iv_back)
	protected void changeMode() {
		// Each tap flips the mode: MODE_LIST (1) becomes MODE_MAP (2), and the next tap brings
		// back the list.
		if (mode == MODE_LIST) {
			mode = MODE_MAP;
		} else {
			mode = MODE_LIST;
		}
		showChildFragment();
	}

	private void showChildFragment() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Children are created once and afterwards only hidden or shown, so switching back keeps
		// their state instead of rebuilding them.
		if (mode == MODE_LIST) {
			if (mapFragment != null) {
				transaction.hide(mapFragment);
			}
			if (listFragment == null) {
				listFragment = new OrderListFragment();
				if (!listFragment.isAdded()) {
					transaction.add(R.id.child, listFragment);
				}
			}
			transaction.show(listFragment);
		} else {
			if (mapFragment == null) {
				mapFragment = new OrderMapFragment();
				if (!mapFragment.isAdded()) {
					transaction.add(R.id.child, mapFragment);
				}
			}
			if (listFragment != null) {
				transaction.hide(listFragment);
			}
			transaction.show(mapFragment);
		}
		// commitAllowingStateLoss lets the switch go through even after state has been saved, and
		// executePendingTransactions applies it immediately so later visibility checks see the new
		// child.
		transaction.commitAllowingStateLoss();
		fm.executePendingTransactions();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOrderSubmitted(Events.ConnectEvent event) {

		// The argument is always 2 here, so every connect event leads to the dialog being built.
		showSubmittedDialog(2);
	}

	private void showSubmittedDialog(int type) {
		// A type of 1 shows nothing; any other type builds and shows the dialog and replaces the
		// reference held in submittedDialog.
		if (type != 1) {
			submittedDialog = DialogUtil.createAlertDialog(activity, "已提交给客户", "受人之托忠人之事，请务必准时开工！", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			submittedDialog.show();

		}
	}
}
