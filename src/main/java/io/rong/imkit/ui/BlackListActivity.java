/*
 * Shows the users on the IM blacklist and lets each be removed by swiping. onCreate wires the back
 * and retry buttons, installs a swipe menu with one remove item and then loads the data. getData
 * asks BlackListManager for the blocked ids, resolves each one through ContactInfoManager and
 * binds the users found to a BlackListAdapter. Ids with no stored contact are left out of the
 * list. The callbacks switch between the loading, error and empty views. A swipe-menu click
 * removes the user from the blacklist and, once that succeeds, from the adapter.
 */
package io.rong.imkit.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;

import io.rong.imkit.BlackListManager;
import io.rong.imkit.ContactInfoManager;
import io.rong.imkit.R;
import io.rong.imkit.RongUtil;
import io.rong.imkit.adapter.BlackListAdapter;
import io.rong.imkit.view.SwipeMenu;
import io.rong.imkit.view.SwipeMenuCreator;
import io.rong.imkit.view.SwipeMenuItem;
import io.rong.imkit.view.SwipeMenuListView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends FragmentActivity implements SwipeMenuListView.OnMenuItemClickListener {

    private SwipeMenuListView mListView;
    /**
     * Created on the first returned id and handed to the adapter as its data.
     */
    private List<UserInfo> mUserInfos;
    private BlackListAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_act_black_list);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Retry reruns the whole load; showLoading hides the error view again first.
        findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        mListView = findViewById(R.id.listview);
        mListView.setOnMenuItemClickListener(this);
        // The menu creator is installed before getData, so it is in place by the time an adapter
        // is set.
        initMenu();
        getData();
    }

    private void initMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E13743")));
                // 80 dp is converted to pixels for the current screen density through dp2px.
                deleteItem.setWidth(dp2px(80));
                deleteItem.setTitle("移除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
    }

    private void getData() {
        showLoading();
        BlackListManager.get().getBlackList(new RongIMClient.GetBlacklistCallback() {
            @Override
            public void onSuccess(String[] userIds) {
                hideLoading();
                hideErrorView();
                // A null or empty id array shows the empty view without creating the list.
                if (null != userIds && userIds.length > 0) {
                    for (String  userId : userIds) {
                        if (null == mUserInfos) {
                            mUserInfos = new ArrayList<UserInfo>();
                        }
                        // Ids missing from ContactInfoManager are skipped. If none resolve, the
                        // empty view is shown even though the blacklist itself is not empty.
                        UserInfo userInfo = ContactInfoManager.get().getContactById(userId);
                        if (null != userInfo) {
                            mUserInfos.add(userInfo);
                        }
                    }
                    if (mUserInfos.size() == 0) {
                        showEmptyView();
                    } else {
                        // Each successful load creates a fresh adapter over mUserInfos.
                        mAdapter = new BlackListAdapter(mUserInfos);
                        mListView.setAdapter(mAdapter);
                    }
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Failure hides the spinner and shows the error view, from which btn_retry calls
                // getData again.
                hideLoading();
                showErrorView();
                RongUtil.log("BlackListActivity, getData, errorCode:" + errorCode.getMessage());
            }
        });
    }

    /**
     * The float result is truncated by the cast. At a density of 2.0, 80 dp gives 160 px; at 1.5
     * it gives 120 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        // The user is captured here, so the callback acts on that same entry even if the rows
        // shift before it returns.
        final UserInfo item = mAdapter.getItem(position);
        BlackListManager.get().removeFromBlacklist(item.getUserId(), new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                RongUtil.log("BlackListActivity,removeBlackList,userId:" + item.getUserId() + ", 成功");
                // Removed by entry, not by position: an earlier removal may have moved it.
                mAdapter.removeItem(item);
                // When the last row is removed, the empty view is attached.
                if (mAdapter.getCount() == 0) {
                    showEmptyView();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On failure the row stays in the list and the error is only logged.
                RongUtil.log("BlackListActivity,removeBlackList,userId:" + item.getUserId() + ", 失败，errorCode：" + errorCode.getMessage());
            }
        });
        return false;
    }

    private void showLoading() {
        hideErrorView();
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        findViewById(R.id.loading_view).setVisibility(View.GONE);
    }

    private void showEmptyView() {
        // The ListView shows this view only while its adapter is missing or empty.
        mListView.setEmptyView(findViewById(R.id.empty_view));
    }

    private void showErrorView() {
        findViewById(R.id.error_view).setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        findViewById(R.id.error_view).setVisibility(View.GONE);
    }
}
