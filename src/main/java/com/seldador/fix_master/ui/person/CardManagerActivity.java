/*
 * Lists the user's withdrawal bank cards, lets them add or delete cards, and in pick mode hands a
 * tapped card back to the caller. loadCards fetches the accounts, records the default card in
 * AppData.card, and either builds the adapter once or replaces its rows. Pull-to-refresh, the
 * retry button, a completed delete and a successful add all end in loadCards. When no card exists,
 * leaving through back or through the identity dialog sends RESULT_CANCELED with EXTRA_CLOSE, so
 * the caller can close as well.
 */
package com.seldador.fix_master.ui.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.CardListBean;
import com.seldador.fix_master.listener.PositionListener;
import com.seldador.fix_master.ui.adapter.CardListAdapter;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.view.LoadingView;

public class CardManagerActivity extends BaseActivity
        implements XRecyclerView.LoadingListener, PositionListener, CardListAdapter.OnGroupClickListener {


    /**
     * Result extra set to true when the caller should finish too; CashActivity checks it on
     * RESULT_CANCELED.
     */
    public static final String EXTRA_CLOSE = "close";

    private final int defaultMode = 1;

    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;

    @Bind(R.id.listview)
    protected XRecyclerView mListView;

    private CardListAdapter cardAdapter;
    private int mode;

    private TouchInterceptListener touchHandler;

    /**
     * Arguments that request pick mode. onCreate reads the same "mode" key with a default of 0,
     * and only mode 1 registers the card-tap listener.
     */
    public static Bundle buildModeArgs() {
        Bundle args = new Bundle();
        args.putInt("mode", 1);
        return args;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comon);

        setTitleText(getString(R.string.bank_card));
        initBackButton();


        setRightHead(getResources().getDrawable(R.drawable.ic_add_card), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCard();
            }
        });


        mode = getIntent().getIntExtra("mode", 0);

        mListView.setLayoutManager(new WrapContentLinearLayoutManager(currentActivity));
        mListView.setLoadingListener(this);
        mListView.setPullRefreshEnabled(true);
        mListView.setLoadingMoreEnabled(false);

        // A single TouchInterceptListener instance serves as the list's touch listener and later
        // as the adapter's state listener, so both share its state.
        touchHandler = new TouchInterceptListener();
        mListView.setOnTouchListener(touchHandler);


        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadCards(true);
            }
        });

        loadCards(true);
    }

    @Override
    public void onBackPressed() {
        // A missing adapter or zero rows means no card exists. For example, after the last card is
        // deleted, back closes this screen with EXTRA_CLOSE and CashActivity finishes too. With
        // cards present, a plain back gives RESULT_CANCELED with no data, so the caller stays
        // open.
        if (cardAdapter == null || cardAdapter.getItemCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_CLOSE, true);
            setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        loadCards(false);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * When loading is true, the loading view switches to its spinner state. Pull-to-refresh passes
     * false, which leaves the list's refresh header as the only indicator. Both callbacks call
     * refreshComplete, so that header stops either way.
     */
    private void loadCards(boolean loading) {
        if (loading)
            mLoadingView.setViewState(LoadingView.STATE_LOADING);

        ForemanApi.getInstance().getWithdrawAccounts(currentActivity, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                mListView.refreshComplete();
                CardListBean bean = (CardListBean) result;

                // For a non-empty list, the first card whose defaultCard() is true becomes
                // AppData.card; for example, [A, B(default), C] gives B. If no card is marked,
                // AppData.card keeps its earlier value.
                if (!CommonUtils.isListEmpty(bean.withdrawAccounts)) {
                    //默认银行卡
                    for (CardListBean.CardBean card : bean.withdrawAccounts) {
                        if (card.defaultCard()) {
                            AppData.card = card;
                            break;
                        }
                    }

                    // The adapter is created on the first non-empty load and reused afterwards, so
                    // its listeners are wired only once.
                    if (cardAdapter == null) {
                        cardAdapter = new CardListAdapter(bean.withdrawAccounts);

                        //touch listener
                        cardAdapter.setStateListener(touchHandler);
                        cardAdapter.setMenuListener(CardManagerActivity.this);

                        // Only pick mode registers this listener, so onGroupClick runs only when a
                        // card is being chosen.
                        if (mode == 1) {
                            cardAdapter.setGroupListener(CardManagerActivity.this);
                        }
                        mListView.setAdapter(cardAdapter);

                    } else {
                        cardAdapter.replaceAll(bean.withdrawAccounts);
                    }

                    mLoadingView.setViewState(LoadingView.STATE_CONTENT);

                } else {
                    // For an empty list, rows left from an earlier load are cleared, the shared
                    // default card is dropped, and the empty view offers an add-card action.
                    mLoadingView.setViewState(LoadingView.STATE_EMPTY);
                    if (cardAdapter != null) cardAdapter.replaceAll(bean.withdrawAccounts);
                    AppData.card = null;
                    mLoadingView.setEmptyAction("您还没有添加任何银行卡~", "+  添加银行卡", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addCard();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String msg) {
                mListView.refreshComplete();
                mLoadingView.setViewState(LoadingView.STATE_EMPTY);
                showToast(msg);
            }
        });
    }

    /**
     * Adding a card needs a verified identity. A missing or unverified user gets a dialog: one
     * button only dismisses it, and the other closes this screen with EXTRA_CLOSE. Otherwise
     * EditCardActivity opens with request code 1.
     */
    private void addCard() {
        if (AppData.user == null || !AppData.user.isAuthed()) {
            showTwoButtonDialog("请等待身份认证审核通过后再绑定银行卡", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideAlertDialog();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_CLOSE, true);
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }
                    });
            return;
        }

        CommonUtils.startActivityForResultWithLogin(currentActivity, EditCardActivity.class, null, 1);
    }

    /**
     * Reached through the menu listener set on the adapter. After the user confirms, it deletes
     * the card at that position by id and reloads with the full loading state, which also re-picks
     * the default card.
     */
    @Override
    public void onPosition(final int position) {
        final CardListBean.CardBean card = cardAdapter.getItem(position);

        showConfirmDialog("是否删除该银行卡？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                ForemanApi.getInstance().deleteWithdrawAccount(currentActivity, card.id, new BaseApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object bean) {
                        hideLoading();
                        loadCards(true);
                        showToast("银行卡删除成功");
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideLoading();
                        showToast(msg);
                    }

                });
            }
        });
    }

    /**
     * The tapped card goes back to the caller; CashActivity reads it on RESULT_OK as a
     * Serializable under AppData.RESULT_KEY.
     */
    @Override
    public void onGroupClick(int position) {
        finishWithResult(cardAdapter.getItem(position));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the add-card screen. Only RESULT_OK triggers a reload; a cancel leaves
        // the list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadCards(true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
