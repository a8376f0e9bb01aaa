/*
 * Shows one repair order to the worker and drives the actions allowed at its current stage.
 * onCreate reads the order id and a starting mode from the intent. loadOrder then fetches the
 * order, replaces orderState with the worker state from the server, inflates either the
 * finished-order layout or the list layout into mLoadingView, and calls setupContent and then
 * setupActionButtons before showing the content. Those two methods branch on orderState to attach
 * section objects, which receive this activity, and a title-bar action; the public methods below
 * carry out accepting, quoting, uploading media and commenting. Results from the video recorder,
 * the image picker and permission prompts come back through onActivityResult and
 * onRequestPermissionsResult and are handed to uploadPanel or the phone manager.
 */
package com.seldador.fix_master.ui.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.CommentBean;
import com.seldador.fix_master.bean.OrderInfoBean;
import com.seldador.fix_master.lib.video.QupaiRecorder;
import com.seldador.fix_master.listener.ItemClickListener;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.adapter.OrderItemAdapter;
import com.seldador.fix_master.ui.adapter.OrderListAdapter;
import com.seldador.fix_master.ui.common.ImageActivity;
import com.seldador.fix_master.ui.common.VideoPlayerActivity;
import com.seldador.fix_master.ui.home.ComplainActivity;
import com.seldador.fix_master.ui.home.PriceFeedBackActivity;
import com.seldador.fix_master.ui.home.ServiceCompleteActivity;
import com.seldador.fix_master.ui.order.section.AcceptSection;
import com.seldador.fix_master.ui.order.section.ButtonGroupSection;
import com.seldador.fix_master.ui.order.section.GenerateQuoteSection;
import com.seldador.fix_master.ui.order.section.OrderInfoSection;
import com.seldador.fix_master.ui.order.section.OrderSection;
import com.seldador.fix_master.ui.order.section.QuoteButtonsSection;
import com.seldador.fix_master.ui.order.section.QuoteListSection;
import com.seldador.fix_master.ui.order.section.ReasonSection;
import com.seldador.fix_master.ui.order.section.RemarkSection;
import com.seldador.fix_master.ui.pick.MultiImageSelectorActivity;
import com.seldador.fix_master.ui.user.AuthUserActivity;
import com.seldador.fix_master.ui.user.ChooseSkillsActivity;
import com.seldador.fix_master.ui.user.LoginActivity;
import com.seldador.fix_master.ui.valuate.NewPriceListActivity;
import com.seldador.fix_master.ui.valuate.PriceListActivity;
import com.seldador.fix_master.utils.BitmapSaver;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.DialogUtil;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.OrderStateUtils;
import com.seldador.fix_master.utils.ShareHelper;
import com.seldador.fix_master.utils.VirtualPhoneManager;
import com.seldador.fix_master.view.LoadingView;
import com.seldador.fix_master.utils.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class OrderDetailActivity extends BaseActivity implements ItemClickListener {
    /**
     * Switches between the loading, error and content states; each loaded order view is added into
     * it as a child and removed again on reload.
     */
    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;
    /**
     * Read from the "orderId" extra, 0 when absent, and used for the detail request and for
     * comment posts.
     */
    private int orderId;
    /**
     * Starts as the "mode" extra but is overwritten with the server's foreman state on each
     * successful load; every layout, section and button choice below branches on it.
     */
    private int orderState;
    private LayoutInflater inflater;
    private OrderInfoBean.OrderBean order;
    private ListView listView;
    /**
     * The content view currently inside mLoadingView, kept so the next loadOrder can remove it
     * before adding a fresh one.
     */
    private View detailView;
    /**
     * Bottom bar of the list layout; addBottomView makes it visible when it puts a section into
     * it.
     */
    private LinearLayout actionGroup;
    /**
     * Header container of the finished-order layout; only the finished branch of loadOrder assigns
     * it.
     */
    private LinearLayout headerGroup;
    private OrderListAdapter orderListAdapter;

    /**
     * Section objects are created per state in setupContent; those the current state does not use
     * stay null, which releaseSection tolerates.
     */
    private OrderInfoSection headerPanel;

    private AcceptSection acceptPanel;

    private GenerateQuoteSection generateQuotePanel;

    private QuoteButtonsSection quoteButtonsPanel;

    private QuoteListSection quoteListPanel;

    private ReasonSection dropPanel;

    /**
     * Remark and media section, created only in the upload states, STATE_VIEW_ORDER and
     * STATE_VIEW_ORDER_ALT; uploadMedia, onItemClick and onActivityResult all work through it.
     */
    private RemarkSection uploadPanel;
    private ButtonGroupSection uploadActionsPanel;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private OrderItemAdapter tabAdapter;
    /**
     * Comment tab page, set only for STATE_VIEW_ORDER_ALT; sendComment does nothing while it is
     * null.
     */
    private CommentFragment commentFragment;

    protected EditText commentInput;
    private View sendButton;
    /**
     * User id sent as the reply target with a comment; sendComment sets it before each post, using
     * 0 for a top-level comment.
     */
    private int commentUserId;
    /**
     * Last dialog shown from this screen, kept so back presses and onDestroy can close it.
     */
    private AlertDialog dialog;

    /**
     * Packs the two extras under the same keys that onCreate reads back, "mode" and "orderId".
     */
    public static Bundle buildArguments(int orderState, int orderId) {
        Bundle args = new Bundle();
        args.putInt("mode", orderState);
        args.putInt("orderId", orderId);
        Logger.logDebug("mode:" + orderState + ", orderId:" + orderId);
        return args;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras default to 0; orderState is only a starting value until the server
        // answers.
        orderState = getIntent().getIntExtra("mode", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        setContentView(R.layout.activity_order_new_detail);
        setTitleText("服务详情");
        initBackButton();
        // The retry hook repeats the same full load used on first entry.
        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadOrder(true);
            }
        });
        // Created before the first load because the success callback inflates every view with it.
        inflater = LayoutInflater.from(currentActivity);
        loadOrder(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // An open dialog takes the back press; the activity only goes back when dismissIfShowing
        // returns false.
        if (!DialogUtil.dismissIfShowing(dialog)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Every section is released whether or not it was created; releaseSection skips the null
        // ones.
        DialogUtil.dismissDialog(dialog);
        releaseSection(quoteButtonsPanel);
        releaseSection(headerPanel);
        releaseSection(acceptPanel);
        releaseSection(generateQuotePanel);
        releaseSection(quoteListPanel);
        releaseSection(uploadPanel);
        releaseSection(dropPanel);
        ShareHelper.release(currentActivity);
        super.onDestroy();
    }

    /**
     * Fetches the order and rebuilds the whole screen from it. Any previous content view is
     * removed first so a retry or reload does not stack two copies inside mLoadingView.
     */
    private void loadOrder(boolean forceReload) {
        if (detailView != null) {
            mLoadingView.removeView(detailView);
        }
        mLoadingView.setViewState(LoadingView.STATE_LOADING);
        ForemanApi.getInstance().getOrderDetail(currentActivity, orderId, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                OrderInfoBean info = (OrderInfoBean) result;
                // The server state wins over the passed-in mode, so the layout follows the order
                // as the server reports it.
                orderState = info.order.getForemanState();
                order = info.order;
                order.setForemanState(orderState);
                // Finished orders use a fixed header with tabbed pages and a comment box; every
                // other state uses a ListView with header views and a bottom action bar.
                if (OrderStateUtils.isOrderDone(orderState)) {
                    Logger.logDebug("加载订单完成界面");
                    // Inflated with mLoadingView as parent only for its layout params; it is
                    // attached explicitly with addView below.
                    View contentView = inflater.inflate(R.layout.view_order_detail_finish, mLoadingView, false);
                    detailView = contentView;
                    // Only these views are looked up on this branch; listView and actionGroup are
                    // assigned only by the list-layout branch.
                    headerGroup = contentView.findViewById(R.id.group_header);
                    tabLayout = contentView.findViewById(R.id.tab_layout);
                    viewPager = contentView.findViewById(R.id.viewpager);
                    commentInput = contentView.findViewById(R.id.edit_comment);
                    sendButton = contentView.findViewById(R.id.btn_send);
                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendComment();
                        }
                    });
                    mLoadingView.addView(contentView);
                } else {
                    Logger.logDebug("加载订单非完成界面");
                    View contentView = inflater.inflate(R.layout.view_order_detail, mLoadingView, false);
                    detailView = contentView;
                    listView = contentView.findViewById(R.id.listview);
                    actionGroup = contentView.findViewById(R.id.group_action);
                    mLoadingView.addView(contentView);
                }
                // Sections are attached before the title-bar action is chosen and before the
                // content state is shown, since both steps read the orderState and order just set.
                setupContent();
                setupActionButtons();
                mLoadingView.setViewState(LoadingView.STATE_CONTENT);
            }

            @Override
            public void onFailure(String msg) {
                // Shows the error state, whose retry listener calls loadOrder again.
                mLoadingView.setViewState(LoadingView.STATE_ERROR);
                showToast(msg);
            }
        });
    }

    /**
     * Builds the common order header and then, by orderState, the sections for that stage.
     * Header-type sections go through addHeaderView and action sections through addBottomView, so
     * the parents used depend on which layout loadOrder inflated.
     */
    private void setupContent() {
        // Every state gets the order info header, bound to the freshly loaded order.
        View header = inflateView(R.layout.header_order_common);
        addHeaderView(header);
        headerPanel = new OrderInfoSection(this, header);
        headerPanel.bind(order);
        // Unassigned order: if another worker's id is already on it, the push entry is dropped and
        // an exit dialog shown; a foreman id of 0 or the user's own id shows the accept section.
        // Example: foremanId 12 with user id 12 shows the accept section, foremanId 12 with user
        // id 5 shows the exit dialog.
        if (orderState == OrderStateUtils.STATE_UNASSIGNED) {
            if (order.getForemanId() > 0 && AppData.user.id != order.getForemanId()) {
                AppData.removePushOrder(orderId);
                showExitDialog("该订单已经被其他师傅接单");
            } else {
                View contentView = inflateView(R.layout.view_accept_order);
                addBottomView(contentView);
                acceptPanel = new AcceptSection(this, contentView);
                acceptPanel.bind(order);
            }
        } else if (orderState == OrderStateUtils.STATE_PENDING_QUOTE) {
            View contentView = inflateView(R.layout.view_accept_order);
            addBottomView(contentView);
            generateQuotePanel = new GenerateQuoteSection(this, contentView);
            generateQuotePanel.bind(order);
        } else if (orderState == OrderStateUtils.STATE_CONTACT_CLIENT) {
            View contentView = inflateView(R.layout.view_accept_order);
            addBottomView(contentView);
            quoteListPanel = new QuoteListSection(this, contentView);
            quoteListPanel.bind(order);
        } else if (orderState == OrderStateUtils.STATE_CONTACT_CLIENT_LATE) {
            View contentView = inflateView(R.layout.view_accept_order);
            addBottomView(contentView);
            quoteListPanel = new QuoteListSection(this, contentView);
            quoteListPanel.bind(order);
        } else if (orderState == OrderStateUtils.STATE_QUOTE_CONFIRMED) {
            View contentView = inflateView(R.layout.view_double_btn);
            addBottomView(contentView);
            quoteButtonsPanel = new QuoteButtonsSection(this, contentView);
            quoteButtonsPanel.bind(order);
        } else if (orderState == OrderStateUtils.STATE_VIEW_ORDER_LATE) {
            View contentView = inflateView(R.layout.view_order_drop);
            addHeaderView(contentView);
            dropPanel = new ReasonSection(this, contentView);
            dropPanel.bind(order);
            if (order.getMoney() > 0) {
                View quoteView = inflateView(R.layout.view_accept_order);
                addBottomView(quoteView);
                quoteListPanel = new QuoteListSection(this, quoteView);
                quoteListPanel.bind(order);
            }
        } else if (orderState == OrderStateUtils.STATE_VIEW_ORDER_FINAL) {
            View contentView = inflateView(R.layout.view_order_drop);
            addHeaderView(contentView);
            dropPanel = new ReasonSection(this, contentView);
            dropPanel.bind(order);
            if (order.getMoney() > 0) {
                View quoteView = inflateView(R.layout.view_accept_order);
                addBottomView(quoteView);
                quoteListPanel = new QuoteListSection(this, quoteView);
                quoteListPanel.bind(order);
            }
        } else if (orderState == OrderStateUtils.STATE_PENDING_UPLOAD || orderState == OrderStateUtils.STATE_PENDING_UPLOAD_LATE) {
            View contentView = inflateView(R.layout.view_order_upload);
            addHeaderView(contentView);
            uploadPanel = new RemarkSection(this, contentView);
            uploadPanel.bind(order);
            View actions = inflateView(R.layout.view_upload_actions);
            addBottomView(actions);
            uploadActionsPanel = new ButtonGroupSection(this, actions);
            uploadActionsPanel.bind(order);
        } else if (orderState == OrderStateUtils.STATE_VIEW_ORDER) {
            View contentView = inflateView(R.layout.view_order_upload);
            addHeaderView(contentView);
            uploadPanel = new RemarkSection(this, contentView);
            uploadPanel.bind(order);
            View actions = inflateView(R.layout.view_upload_actions);
            addBottomView(actions);
            uploadActionsPanel = new ButtonGroupSection(this, actions);
            uploadActionsPanel.bind(order);
        } else if (orderState == OrderStateUtils.STATE_VIEW_ORDER_ALT) {
            View contentView = inflateView(R.layout.view_order_upload);
            addHeaderView(contentView);
            uploadPanel = new RemarkSection(this, contentView);
            uploadPanel.bind(order);
            View quoteView = inflateView(R.layout.view_accept_order);
            int padding = CommonUtils.dpToPixels(currentActivity, 10.0F);
            quoteView.findViewById(R.id.ll_action).setPadding(padding, padding, padding, padding);
            addHeaderView(quoteView);
            quoteListPanel = new QuoteListSection(this, quoteView);
            quoteListPanel.bind(order);
            // Three pages, for comments, tips and likes, each fed from the loaded order; the
            // titles list is filled in the same order as the fragments.
            ArrayList<Fragment> fragments = new ArrayList<>();
            commentUserId = order.getUserId();
            // Kept in a field because sendComment needs its adapter and its current reply target.
            commentFragment = CommentFragment.newInstance(orderId, order.getUserId(), order.getUserName(), order.getComments(), order.getEvaluation());
            fragments.add(commentFragment);
            fragments.add(MoneyFragment.newInstance(order.getFees()));
            fragments.add(PraiseFragment.newInstance(order.getThumbUps()));
            List<String> titles = new ArrayList<>();
            titles.add("评论");
            titles.add("打赏");
            titles.add("点赞");
            tabAdapter = new OrderItemAdapter(getSupportFragmentManager(), fragments, titles);
            viewPager.setAdapter(tabAdapter);
            viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setupWithViewPager(viewPager);
        } else {
            Logger.logDebug("没有处理");
        }
        // Only the list layout has a listView. The adapter is set after all header views are
        // added, which ListView requires on older Android versions, and headers only show once an
        // adapter is set.
        if (listView != null) {
            orderListAdapter = new OrderListAdapter();
            listView.setAdapter(orderListAdapter);
        }
    }

    /**
     * Chooses the title-bar action for the state. Eight active states get the same abandon-order
     * confirmation, whose positive button opens ComplainActivity in cancel mode and finishes this
     * screen. The two drop-view states and STATE_VIEW_ORDER_ALT get a complaint action;
     * STATE_UNASSIGNED, STATE_VIEW_ORDER and unlisted states get none.
     */
    private void setupActionButtons() {
        if (orderState == OrderStateUtils.STATE_UNASSIGNED) {
        } else if (orderState == OrderStateUtils.STATE_PENDING_QUOTE) {
            setRightText("放弃订单", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                    builder.setTitle("确定要放弃订单吗？");
                    builder.setMessage("请确定是否已经与客户协商清除\n若遭到客户投诉，该订单将以差评记录。");
                    builder.setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The id comes from the loaded order, not the intent; finish runs
                            // right after the launch, so this screen closes behind the complaint
                            // screen.
                            CommonUtils.startActivityWithLogin(currentActivity, ComplainActivity.class, ComplainActivity.buildArguments(ComplainActivity.MODE_CANCEL, order.getId()));
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消操作", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Here dialog is the callback parameter, which shadows the field, so
                            // the button closes the dialog that was clicked.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog = builder.create();
                    dialog.show();
                }
            });
        } else if (orderState == OrderStateUtils.STATE_CONTACT_CLIENT) {
            setRightText("放弃订单", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                    builder.setTitle("确定要放弃订单吗？");
                    builder.setMessage("请确定是否已经与客户协商清除\n若遭到客户投诉，该订单将以差评记录。");
                    builder.setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtils.startActivityWithLogin(currentActivity, ComplainActivity.class, ComplainActivity.buildArguments(ComplainActivity.MODE_CANCEL, order.getId()));
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消操作", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog = builder.create();
                    dialog.show();
                }
            });
        } else if (orderState == OrderStateUtils.STATE_PENDING_UPLOAD) {
            setRightText("放弃订单", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                    builder.setTitle("确定要放弃订单吗？");
                    builder.setMessage("请确定是否已经与客户协商清除\n若遭到客户投诉，该订单将以差评记录。");
                    builder.setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtils.startActivityWithLogin(currentActivity, ComplainActivity.class, ComplainActivity.buildArguments(ComplainActivity.MODE_CANCEL, order.getId()));
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消操作", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog = builder.create();
                    dialog.show();
                }
            });
        } else if (orderState == OrderStateUtils.STATE_CONTACT_CLIENT_LATE) {
            setRightText("放弃订单", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                    builder.setTitle("确定要放弃订单吗？");
                    builder.setMessage("请确定是否已经与客户协商清除\n若遭到客户投诉，该订单将以差评记录。");
                    builder.setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtils.startActivityWithLogin(currentActivity, ComplainActivity.class, ComplainActivity.buildArguments(ComplainActivity.MODE_CANCEL, order.getId()));
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消操作", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog = builder.create();
                    dialog.show();
                }
            });
        } else if (orderState == OrderStateUtils.STATE_ARRIVED || orderState == OrderStateUtils.STATE_QUOTE_CONFIRMED) {
            setRightText("放弃订单", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                    builder.setTitle("确定要放弃订单吗？");
                    builder.setMessage("请确定是否已经与客户协商清除\n若遭到客户投诉，该订单将以差评记录。");
                    builder.setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtils.startActivityWithLogin(currentActivity, ComplainActivity.class, ComplainActivity.buildArguments(ComplainActivity.MODE_CANCEL, order.getId()));
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消操作", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog = builder.create();
                    dialog.show();
                }
            });
        } else if (orderState == OrderStateUtils.STATE_ARRIVED_LATE) {
            setRightText("放弃订单", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                    builder.setTitle("确定要放弃订单吗？");
                    builder.setMessage("请确定是否已经与客户协商清除\n若遭到客户投诉，该订单将以差评记录。");
                    builder.setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtils.startActivityWithLogin(currentActivity, ComplainActivity.class, ComplainActivity.buildArguments(ComplainActivity.MODE_CANCEL, order.getId()));
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消操作", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog = builder.create();
                    dialog.show();
                }
            });
        } else if (orderState == OrderStateUtils.STATE_PENDING_UPLOAD_LATE) {
            setRightText("放弃订单", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                    builder.setTitle("确定要放弃订单吗？");
                    builder.setMessage("请确定是否已经与客户协商清除\n若遭到客户投诉，该订单将以差评记录。");
                    builder.setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtils.startActivityWithLogin(currentActivity, ComplainActivity.class, ComplainActivity.buildArguments(ComplainActivity.MODE_CANCEL, order.getId()));
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消操作", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog = builder.create();
                    dialog.show();
                }
            });
        } else if (orderState == OrderStateUtils.STATE_VIEW_ORDER_LATE || orderState == OrderStateUtils.STATE_VIEW_ORDER_FINAL) {
            // The complaint action opens ComplainActivity straight away, without a confirmation
            // dialog.
            setRightText("投诉", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.startActivityWithLogin(currentActivity, ComplainActivity.class, ComplainActivity.buildArguments(ComplainActivity.MODE_COMPLAIN, order.getId()));
                    finish();
                }
            });
        } else if (orderState == OrderStateUtils.STATE_VIEW_ORDER) {
        } else if (orderState == OrderStateUtils.STATE_VIEW_ORDER_ALT) {
            setRightText("投诉", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.startActivityWithLogin(currentActivity, ComplainActivity.class, ComplainActivity.buildArguments(ComplainActivity.MODE_COMPLAIN, order.getId()));
                    finish();
                }
            });
        }
    }

    /**
     * Inflates without attaching, using the container the view will end up in as parent so its
     * layout params fit: headerGroup for STATE_VIEW_ORDER_ALT, listView otherwise.
     */
    private View inflateView(int resource) {
        if (orderState == OrderStateUtils.STATE_VIEW_ORDER_ALT) {
            return inflater.inflate(resource, headerGroup, false);
        } else {
            return inflater.inflate(resource, listView, false);
        }
    }

    /**
     * Finished orders stack headers in headerGroup; otherwise the view becomes a non-selectable
     * ListView header, which needs AbsListView.LayoutParams instead of the params from inflation.
     */
    private void addHeaderView(View view) {
        if (OrderStateUtils.isOrderDone(orderState)) {
            headerGroup.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.addHeaderView(view, null, false);
        }
    }

    /**
     * Puts a section into the bottom action bar and lifts the list by 60dp so its last rows are
     * not covered. The cast assumes listView sits in a FrameLayout; the margin is assigned, not
     * added, so repeated calls keep it at 60dp.
     */
    private void addBottomView(View view) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.bottomMargin = CommonUtils.dpToPixels(currentActivity, 60.0F);
        listView.setLayoutParams(layoutParams);
        actionGroup.setVisibility(View.VISIBLE);
        actionGroup.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private String countText(List<?> list) {
        return CommonUtils.getListSize(list) > 0 ? String.valueOf(CommonUtils.getListSize(list)) : "0";
    }

    private void releaseSection(OrderSection section) {
        if (section != null) {
            section.release();
        }
    }

    /**
     * Asks before calling; on confirm it closes the alert and has VirtualPhoneManager bind a
     * virtual number for this order.
     */
    public void confirmCall(String virtualPhone) {
        showConfirmDialog("是否拨打电话，联系客户？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideAlertDialog();
                VirtualPhoneManager.getInstance().bindVirtualPhone(currentActivity, order.getId());
            }
        });
    }

    /**
     * Opens price feedback with the order's id, phone and name, then finishes this screen.
     */
    public void openPriceFeedback() {
        CommonUtils.startActivityWithLogin(currentActivity, PriceFeedBackActivity.class, PriceFeedBackActivity.createArguments(order.getId(), order.getPhone(), order.getName()));
        finish();
    }

    /**
     * Checks the gates in a fixed order: logged-out users go to login, unauthenticated users get
     * dialog mode 1, pending authentication gets mode 2, and a null skill list or one that does
     * not cover the repair type gets mode 3; only a matching skill sends the join request.
     */
    public void acceptOrder() {
        if (CommonUtils.isLoggedOut()) {
            CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
            finish();
        } else {
            if (AppData.user.isCanAuth()) {
                showAuthDialog(1);
            } else if (AppData.user.isAuthIng()) {
                showAuthDialog(2);
            } else if (AppData.skillList != null && AppData.skillList.canAcceptOrder(order.getRepairTypeId())) {
                showLoading();
                ForemanApi.getInstance().joinOrder(currentActivity, order.getId(), new BaseApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        hideLoading();
                        // Listeners are told to refresh before the quote or detail screen opens;
                        // RESULT_OK tells the caller the order was taken.
                        EventBus.getDefault().post(new Events.RefreshOrderEvent());
                        OrderStateUtils.openQuoteOrDetail(currentActivity, order.getMoney(), order.getId(), order.getRepairTypeId(), order.getName());
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideLoading();
                        showToast(msg);
                        // The refresh event is posted on failure as well, so listeners reload
                        // either way.
                        EventBus.getDefault().post(new Events.RefreshOrderEvent());
                    }
                });
            } else {
                showAuthDialog(3);
            }
        }
    }

    /**
     * The three price-list entries differ only in the first createArgs value: 1 to quote, 2 to
     * revise, 3 for the record. Each opens NewPriceListActivity and finishes this screen.
     */
    public void openQuotePrice() {
        CommonUtils.startActivityWithLogin(currentActivity, NewPriceListActivity.class,
                PriceListActivity.createArgs(1, order.getRepairTypeId(), order.getId(), order.getName()));
        finish();
    }

    public void openPriceRevise() {
        CommonUtils.startActivityWithLogin(currentActivity, NewPriceListActivity.class,
                PriceListActivity.createArgs(2, order.getRepairTypeId(), order.getId(), order.getName()));
        finish();
    }

    public void openPriceRecord() {
        CommonUtils.startActivityWithLogin(currentActivity, NewPriceListActivity.class,
                PriceListActivity.createArgs(3, order.getRepairTypeId(), order.getId(), order.getName()));
        finish();
    }

    /**
     * Sends agreement with the quote feedback; on success it returns to MainActivity and finishes,
     * on failure it stays here and shows a toast.
     */
    public void agreeQuote() {
        showLoading();
        ForemanApi.getInstance().agreeQuoteFeedback(currentActivity, order.getId(), new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                hideLoading();
                showToast("同意报价提交成功");
                CommonUtils.startLoginOrActivity(currentActivity, MainActivity.class);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    /**
     * Only states that built the remark section can submit; in every other state this does
     * nothing.
     */
    public void uploadMedia() {
        if (uploadPanel != null) {
            uploadPanel.submit();
        }
    }

    /**
     * Uploads the service media and remark, then opens the completion screen. A video counts only
     * with both a path and a thumbnail; pictures count with either a single image path or a
     * non-empty list. The branch below is chosen by mediaPath alone: with mediaPath "/v/a.mp4", an
     * empty thumbnail and one picture, hasVideo is false, hasPics is true, and the video branch
     * still runs.
     */
    public void submitService(final String mediaPath, final String mediaThumb, final String imagePath, final List<String> picList, final String remark) {
        if (CommonUtils.isLoggedOut()) {
            CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
            finish();
        } else {
            boolean hasVideo = !TextUtils.isEmpty(mediaPath) && !TextUtils.isEmpty(mediaThumb);
            boolean hasPics = !TextUtils.isEmpty(imagePath) || !CommonUtils.isListEmpty(picList);
            if (!hasVideo && !hasPics) {
                showToast("视频和图片至少选择上传一个");
            } else {
                // No video path: a single request with an empty video URL and thumbnail, reporting
                // its progress to the upload dialog.
                if (TextUtils.isEmpty(mediaPath)) {
                    showUploadLoading();
                    Subscription subscription = ForemanApi.getInstance().uploadOrderPics(currentActivity, order.getId(), remark,
                            "", "", imagePath, picList,
                            new BaseApiClient.ProgressListener() {
                                @Override
                                public void onProgress(int progress) {
                                    setUploadProgress(progress);
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    hideUploadLoading();
                                    // The completion screen gets the order's money, repair time,
                                    // name and address, and this screen finishes.
                                    CommonUtils.startActivityWithLogin(currentActivity, ServiceCompleteActivity.class, ServiceCompleteActivity.buildArguments(order.getMoney(), order.getRepairTimeStr(), order.getName(), order.getAddress()));
                                    finish();
                                }

                                @Override
                                public void onFailure(String msg) {
                                    hideUploadLoading();
                                    showToast(msg);
                                }
                            });
                    // Registered with the activity through addSubscription, as is the request in
                    // the video branch.
                    addSubscription(subscription);
                } else {
                    showLoading();
                    // uploadVideo hands back the local video, which is then sent together with
                    // the pictures.
                    QupaiRecorder.uploadVideo(currentActivity, mediaPath, new QupaiRecorder.UploadCallback() {
                        @Override
                        public void onUploaded(final String videoUrl) {
                            // The video step uses the plain loading dialog; once the video URL
                            // arrives, the pictures request carrying that URL is queued on handler
                            // instead of running inside the recorder callback.
                            hideLoading();
                            Logger.logDebug("videoUrl:" + videoUrl + ", thread:" + Thread.currentThread().getName());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showUploadLoading();
                                    Subscription subscription = ForemanApi.getInstance().uploadOrderPics(currentActivity, order.getId(), remark,
                                            videoUrl, mediaThumb, imagePath, picList,
                                            new BaseApiClient.ProgressListener() {
                                                @Override
                                                public void onProgress(int progress) {
                                                    setUploadProgress(progress);
                                                }

                                                @Override
                                                public void onSuccess(Object result) {
                                                    hideUploadLoading();
                                                    CommonUtils.startActivityWithLogin(currentActivity, ServiceCompleteActivity.class, ServiceCompleteActivity.buildArguments(order.getMoney(), order.getRepairTimeStr(), order.getName(), order.getAddress()));
                                                    finish();
                                                }

                                                @Override
                                                public void onFailure(String msg) {
                                                    hideUploadLoading();
                                                    showToast(msg);
                                                }
                                            });
                                    addSubscription(subscription);
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Handles taps on the media grid of uploadPanel, which the states with a remark section
     * create; when getPicAt returns null the tap does nothing.
     */
    @Override
    public void onItemClick(int position) {
        final String path = uploadPanel.getPicAt(position);
        Logger.logDebug(path);
        if (path != null) {
            // In the editable mode slot 0 is the video slot. An empty slot 0 starts recording; a
            // filled one plays the video. Other empty slots open the picker with the remaining
            // slots as its maximum.
            if (uploadPanel.isVideo()) {
                if (position == 0) {
                    if (TextUtils.isEmpty(path)) {
                        try {
                            QupaiRecorder.startRecording(currentActivity);
                        } catch (Exception e) {
                            // 短视频兼容问题
                            showToast("视频拍摄暂不支持您的设备");
                        }
                    } else {
                        VideoPlayerActivity.start(currentActivity, uploadPanel.getVideoPath());
                    }
                } else {
                    // A filled picture slot in edit mode does nothing on tap.
                    if (TextUtils.isEmpty(path)) {
                        MultiImageSelectorActivity.startWithCount(currentActivity, uploadPanel.getRemainingSlots(), REQUEST_PICK_MEDIA);
                    }
                }
            } else {
                Logger.logDebug("查看模式");
                // In view mode slot 0 plays the after-repair video when there is one. Other
                // positions open the image viewer with the position shifted by getPicOffset, so
                // the picture list index skips the video slot.
                if (position == 0 && !TextUtils.isEmpty(order.getRepairLaterVideo())) {
                    VideoPlayerActivity.start(currentActivity, order.getRepairLaterVideo());
                } else {
                    // Example: with getPicOffset at 1, tapping position 3 opens picture index 2.
                    CommonUtils.startActivityWithLogin(currentActivity, ImageActivity.class, ImageActivity.buildArguments(uploadPanel.getPicList(), position - uploadPanel.getPicOffset()));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 视频拍摄权限
        if (requestCode == QupaiRecorder.REQUEST_PERMISSIONS) {
            // Recording needs every requested permission: the loop stops at the first denial, and
            // an empty result array leaves hasPermission false.
            boolean hasPermission = false;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                } else {
                    hasPermission = false;
                    break;
                }
            }
            if (hasPermission) {
                // 有权限则开启拍摄
                try {
                    QupaiRecorder.startRecording(currentActivity);
                } catch (Exception e) {
                    // 短视频兼容问题
                    showToast("视频拍摄暂不支持您的设备");
                }
            } else {
                showToast("照相、录音和读取手机信息权限需要同时开启，才可以使用该功能");
            }
            // The recorder case returns without passing the result to the superclass.
            return;
        } else if (requestCode == PermissionUtils.REQUEST_CALL) {
            // 拨号权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                VirtualPhoneManager.getInstance().callVirtualPhone(currentActivity);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered to ShareHelper first, whatever the request code.
        ShareHelper.onActivityResult(currentActivity, requestCode, resultCode, data);
        // 视频拍摄返回
        if (requestCode == QupaiRecorder.REQUEST_RECORD) {
            // The recorder result is read from QupaiRecorder.lastVideoPath, not from the intent,
            // and only when that file exists. The thumbnail is written next to it as the video
            // path plus ".png", so "/v/a.mp4" gives "/v/a.mp4.png".
            if (!TextUtils.isEmpty(QupaiRecorder.lastVideoPath) && new File(QupaiRecorder.lastVideoPath).exists()) {
                File video = new File(QupaiRecorder.lastVideoPath);
                String thumbPath = BitmapSaver.saveBitmap(ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Images.Thumbnails.MINI_KIND), video.getParent(), video.getName() + ".png");
                // Uses uploadPanel from the upload states. The result code is not checked here;
                // the file on disk decides, and the result then also goes to the superclass.
                uploadPanel.setVideo(QupaiRecorder.lastVideoPath, thumbPath);
            }
        } else if (requestCode == REQUEST_PICK_MEDIA && resultCode == RESULT_OK && data != null) {
            // Picked paths go to the remark section and the result stops here; a cancelled pick or
            // missing data goes on to the superclass.
            ArrayList<String> paths = data.getExtras().getStringArrayList(MultiImageSelectorActivity.EXTRA_SELECT_RESULT);
            uploadPanel.setPicList(paths);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code for the image picker; because the recorder check runs first, it must differ
     * from QupaiRecorder.REQUEST_RECORD.
     */
    private static final int REQUEST_PICK_MEDIA = 1;

    /**
     * commentInput exists only in the finished-order layout. Example: name "X" gives the hint
     * "回复X".
     */
    public void setReplyHint(String name) {
        commentInput.setHint("回复" + name);
    }

    /**
     * 接单前的提示弹窗
     * @param mode 1 未认证，2 认证审核中，3 未设置该类型技能
     */
    private void showAuthDialog(int mode) {
        // Modes 1 and 3 store a new dialog in the field, whose button opens the authentication or
        // skill screen and finishes this one; mode 2 uses the base confirm dialog, and its button
        // closes alertDialog.
        if (mode == 1) {
            dialog = DialogUtil.createAlertDialogWithButton(currentActivity, "提示", "你未通过身份认证，是否立即认证", "前往认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CommonUtils.startActivityWithLogin(currentActivity, AuthUserActivity.class, AuthUserActivity.buildArguments(AppData.user.getAuthMode()));
                    finish();
                }
            });
        } else if (mode == 2) {
            showConfirmDialog("你的身份认证正在审核中，客服人员正在紧急为您审核中", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
        } else if (mode == 3) {
            dialog = DialogUtil.createAlertDialogWithButton(currentActivity, "提示", "你还没有设置该类型的技能，是否立即前往设置", "前往设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CommonUtils.startActivityWithLogin(currentActivity, ChooseSkillsActivity.class, ChooseSkillsActivity.createModeBundle(ChooseSkillsActivity.MODE_EDIT));
                    finish();
                }
            });
        }
        if(dialog != null) {
            dialog.show();
        }
    }

    /**
     * Posts a comment or reply on a finished order, and only runs when the comment tab was built.
     * The evaluation author's id is captured first so commentUserId can be set back to it after
     * the request, whether it succeeds or fails.
     */
    protected void sendComment() {
        if (commentFragment != null) {
            final int evaluationUserId = order.getEvaluation().userId;
            final RecyclerListAdapter adapter = commentFragment.getAdapter();
            // The text is trimmed first, so input of only whitespace counts as empty and is
            // rejected.
            final String content = commentInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToast("请输入回复的内容");
            } else {
                // Replying to a selected comment targets its author; with none selected the target
                // is 0.
                if (commentFragment.getReplyComment() != null) {
                    commentUserId = commentFragment.getReplyComment().userId;
                } else {
                    commentUserId = 0;
                }
                showLoading();
                ForemanApi.getInstance().sendComment(currentActivity, orderId, commentUserId, content, new BaseApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        hideLoading();
                        // On success the new comment is added to the list locally instead of
                        // reloading it, carrying the replied-to name or an empty one.
                        if (commentFragment.getReplyComment() != null) {
                            adapter.addItem(CommentBean.create(commentFragment.getReplyComment().name, AppData.user.id, AppData.user.name, content));
                        } else {
                            adapter.addItem(CommentBean.create("", AppData.user.id, AppData.user.name, content));
                        }
                        commentUserId = evaluationUserId;
                        commentInput.setText("");
                        showToast("回复成功");
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideLoading();
                        commentUserId = evaluationUserId;
                        showToast(msg);
                    }
                });
            }
        }
    }
}
