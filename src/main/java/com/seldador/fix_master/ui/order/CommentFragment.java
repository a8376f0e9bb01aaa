/*
 * Shows an order's evaluation as a header above its comment list, and tracks who the next reply
 * goes to. newInstance packs the order, owner, comments and evaluation into arguments, and
 * initData reads them back to build the list, the header and the touch handling. The host
 * OrderDetailActivity is kept from onAttach and shows the reply hint. Tapping another user's
 * comment makes that user the reply target, and lifting a finger on the list resets the target to
 * the order owner. The host reads the result through getReplyComment and the owner getters.
 */
package com.seldador.fix_master.ui.order;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.listener.ItemClickListener;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.CommentBean;
import com.seldador.fix_master.bean.EvaluationBean;
import com.seldador.fix_master.ui.adapter.CommentListAdapter;
import com.seldador.fix_master.ui.adapter.PicListAdapter;
import com.seldador.fix_master.ui.common.ImageActivity;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.utils.TextHelper;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment implements XRecyclerView.LoadingListener, ItemClickListener {
    @Bind(R.id.listview)
    protected XRecyclerView mListView;

    private List<CommentBean> comments;
    private CommentListAdapter commentAdapter;
    private TextView timeView, contentView;
    private RatingBar scoreBar;
    private RecyclerView picList;
    private View headerView;
    /**
     * Shared with the adapter as its state listener. The list's own touch listener, set later in
     * initData, forwards every event to it.
     */
    private TouchInterceptListener touchListener;
    private EvaluationBean evaluation;
    private OrderDetailActivity detailActivity;

    private int orderId;
    private int replyUserId; //当前回复的对象

    private int ownerId;  //订单owner
    private String ownerName;
    /**
     * The comment being replied to. It is null when the reply goes to the order owner or when the
     * user tapped their own comment.
     */
    private CommentBean replyComment;

    /**
     * The keys written here, including the spellings ownnerId and ownnerName, must match the keys
     * initData reads. comments is cast to ArrayList, so a list of another type throws
     * ClassCastException; a null list passes.
     */
    public static CommentFragment newInstance(int orderId, int ownerId, String ownerName, List<CommentBean> comments,
                                              EvaluationBean evaluation) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderId);
        bundle.putInt("ownnerId", ownerId);
        bundle.putString("ownnerName", ownerName);
        bundle.putSerializable("eva", evaluation);
        bundle.putSerializable("comments", (ArrayList) comments);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be attached to an OrderDetailActivity, otherwise this cast throws;
        // that activity receives the reply hint changes.
        this.detailActivity = (OrderDetailActivity) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        orderId = bundle.getInt("orderId");
        ownerId = bundle.getInt("ownnerId");
        ownerName = bundle.getString("ownnerName");
        comments = (List<CommentBean>) bundle.getSerializable("comments");
        evaluation = (EvaluationBean) bundle.getSerializable("eva");

        mListView.setLayoutManager(new WrapContentLinearLayoutManager(this.activity));
        mListView.setPullRefreshEnabled(false);

        //触摸识别
        touchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(touchListener);

        commentAdapter = new CommentListAdapter(comments);
        commentAdapter.setStateListener(touchListener);
        commentAdapter.setItemClickListener(this);

        // initHeader must run before showEvaluation, because showEvaluation writes into the header
        // views that initHeader creates.
        initHeader();
        mListView.setAdapter(commentAdapter);

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On each finger lift, a reply target other than the owner is dropped and the hint
                // switches back to the owner's name. Example: with owner 3 and target 7, the
                // result is replyComment null, hint ownerName and replyUserId 3; when the target
                // is already 3, nothing changes.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (replyUserId != ownerId) {
                        replyComment = null;
                        detailActivity.setReplyHint(ownerName);
                        replyUserId = ownerId;
                    }
                }
                // The shared intercept listener, which this one replaces on the list, still decides
                // whether the list handles the event.
                return touchListener.onTouch(v, event);
            }
        });

        showEvaluation();

        // The owner is the starting reply target, so the first finger lift finds no change to make
        // and leaves the hint alone.
        replyUserId = ownerId;
    }

    /**
     * 列表头
     */
    private void initHeader() {
        // Inflated against the list without attaching it, then given full-width, content-height
        // RecyclerView params so it sits as a list row.
        headerView = LayoutInflater.from(this.activity).inflate(R.layout.header_comment_list, mListView, false);
        scoreBar = headerView.findViewById(R.id.rate_score);
        timeView = headerView.findViewById(R.id.time);
        contentView = headerView.findViewById(R.id.tv_content);
        picList = headerView.findViewById(R.id.listview);
        // Evaluation pictures run in one horizontal row inside the header.
        picList.setLayoutManager(new WrapContentLinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        mListView.addHeaderView(headerView);
    }

    /**
     * 显示评价
     */
    private void showEvaluation() {
        // With no evaluation, the header keeps the defaults from its layout.
        if (evaluation != null) {
            scoreBar.setRating(evaluation.score);
            timeView.setText(evaluation.createTime);
            contentView.setText(evaluation.content);

            // The pic string is split into a picture list. A tap opens ImageActivity on a fresh
            // split of the same string at the tapped position, going through
            // startActivityWithLogin.
            PicListAdapter adapter = new PicListAdapter(TextHelper.splitToList(evaluation.pic));
            adapter.setOnPicClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    CommonUtils.startActivityWithLogin(activity, ImageActivity.class,
                            ImageActivity.buildArguments(TextHelper.splitToList(evaluation.pic), position));
                }
            });
            picList.setAdapter(adapter);
            Logger.logDebug("img size:" + adapter.getItemCount());
            // An empty picture list hides the row entirely; any picture makes it visible again.
            if (adapter.getItemCount() == 0) {
                picList.setVisibility(View.GONE);
            } else {
                picList.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Left empty: pull refresh is turned off in initData, and no further page is fetched here.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 点击列表项，设置回复对象
     *
     * @param position 列表项位置
     */
    @Override
    public void onItemClick(int position) {
        // getItem may return null. Another user's comment becomes the reply target and puts its
        // author's name in the hint. A null item or the current user's own comment clears
        // replyComment but leaves replyUserId and the hint unchanged. AppData.user must be set
        // before any click.
        replyComment = commentAdapter.getItem(position);
        if (replyComment != null && replyComment.userId != AppData.user.id) {
            replyUserId = replyComment.userId;
            detailActivity.setReplyHint(replyComment.name);
        } else {
            replyComment = null;
        }
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Returns the comment adapter through its RecyclerListAdapter base type.
     */
    public RecyclerListAdapter getAdapter() {
        return commentAdapter;
    }

    /**
     * Null means the reply is not tied to a specific comment.
     */
    public CommentBean getReplyComment() {
        return replyComment;
    }
}
