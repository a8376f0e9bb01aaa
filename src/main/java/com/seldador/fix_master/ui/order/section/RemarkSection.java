/*
 * Shows the foreman's after-repair remark and a horizontal strip of after-repair video and
 * pictures, and lets the activity read, extend and submit them. bind, keyed on the foreman state,
 * makes the remark box read-only or editable and replaces the picture adapter. Until the first
 * bind, most accessors return null, 0 or false, but submit and getPicList need the adapter to
 * exist. submit hands the adapter's media lists and the trimmed remark back to the activity.
 */
package com.seldador.fix_master.ui.order.section;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldador.fix_master.R;
import com.seldador.fix_master.bean.OrderInfoBean;
import com.seldador.fix_master.ui.adapter.PicListAdapter;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.TextHelper;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RemarkSection implements OrderSection {

    private TextView remarkTipView;
    private RecyclerView recyclerView;
    private TouchInterceptListener touchListener;
    private PicListAdapter adapter;
    private EditText remarkEdit;
    private OrderDetailActivity activity;
    private View noPicView;
    /**
     * The edit box's original key listener, captured before any bind can set it to null. Restoring
     * it in states 6 and 14 makes the box accept typing again after a read-only state.
     */
    private KeyListener savedKeyListener;

    public RemarkSection(OrderDetailActivity activity, View view) {
        this.activity = activity;
        recyclerView = view.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        touchListener = new TouchInterceptListener();
        recyclerView.setOnTouchListener(touchListener);
        noPicView = view.findViewById(R.id.tv_no_pic);
        remarkTipView = view.findViewById(R.id.tv_remark_tip);
        remarkEdit = view.findViewById(R.id.edit_remark);
        savedKeyListener = remarkEdit.getKeyListener();
    }

    /**
     * Passes the video path, thumbnail, remote URLs, local paths and the trimmed remark to the
     * activity. Requires bind to have created the adapter and release not to have cleared the
     * activity.
     */
    public void submit() {
        activity.submitService(adapter.getVideoPath(), adapter.getVideoThumb(), adapter.getRemoteUrls(), adapter.getLocalPaths(), remarkEdit.getText().toString().trim());
    }

    /**
     * Returns null before the first bind.
     */
    public String getPicAt(int position) {
        return adapter == null ? null : adapter.getItem(position);
    }

    public void setVideo(String videoUrl, String videoPic) {
        if (adapter != null) {
            adapter.setVideo(videoUrl, videoPic);
        }
    }

    public ArrayList<String> getPicList() {
        return adapter.getPicUrls();
    }

    /**
     * Derived from the adapter's mode. In video mode the result is 2 when item 1 is empty and 1
     * otherwise. Outside video mode it is 1 when a video path is set and 0 otherwise. Example: not
     * in video mode with a video path gives 1. With no adapter the result is 0.
     */
    public int getPicOffset() {
        if (adapter != null) {
            if (adapter.isVideoMode()) {
                return TextUtils.isEmpty(adapter.getItem(1)) ? 2 : 1;
            } else {
                return TextUtils.isEmpty(adapter.getVideoPath()) ? 0 : 1;
            }
        } else {
            return 0;
        }
    }

    public String getVideoPath() {
        return adapter == null ? null : adapter.getVideoPath();
    }

    /**
     * Returns 0 before the first bind, so callers add nothing.
     */
    public int getRemainingSlots() {
        return adapter == null ? 0 : adapter.getRemainingSlots();
    }

    public boolean isVideo() {
        return adapter == null ? false : adapter.isVideoMode();
    }

    /**
     * Ignored until bind creates an adapter.
     */
    public void setPicList(List<String> urls) {
        if (adapter!= null) {
            adapter.addItems(urls);
        }
    }

    @Override
    public void bind(final OrderInfoBean.OrderBean order) {
        // States 7 and 8 make the remark read-only. The box is hidden when the foreman remark is
        // empty; otherwise it shows as borderless text with its key listener removed so it cannot
        // be typed into. States 6 and 14 show it and restore the saved key listener. Other states
        // leave the views as they were.
        if (order.getForemanState() == 7) {
            if (TextUtils.isEmpty(order.getForemanRemark())) {
                remarkTipView.setVisibility(View.GONE);
                remarkEdit.setVisibility(View.GONE);
            } else {
                remarkTipView.setVisibility(View.VISIBLE);
                remarkEdit.setVisibility(View.VISIBLE);

                remarkEdit.setBackgroundColor(Color.TRANSPARENT);
                remarkEdit.setMinHeight(0);
                remarkEdit.setText(order.getForemanRemark());
                remarkEdit.setKeyListener(null);
                remarkEdit.setHint("");
            }
        } else if (order.getForemanState() == 6 || order.getForemanState() ==14) {
            remarkTipView.setVisibility(View.VISIBLE);
            remarkEdit.setVisibility(View.VISIBLE);
            remarkEdit.setKeyListener(savedKeyListener);
        } else if (order.getForemanState() == 8) {
            if (TextUtils.isEmpty(order.getForemanRemark())) {
                remarkTipView.setVisibility(View.GONE);
                remarkEdit.setVisibility(View.GONE);
            } else {
                remarkTipView.setVisibility(View.VISIBLE);
                remarkEdit.setVisibility(View.VISIBLE);
                remarkEdit.setMinHeight(0);
                remarkEdit.setBackgroundColor(Color.TRANSPARENT);
                remarkEdit.setText(order.getForemanRemark());
                remarkEdit.setKeyListener(null);
                remarkEdit.setHint("");
            }

        }
        // Only states 6 and 14 build the adapter with the final argument true. Those states also
        // skip the empty-list check, so the list and the no-picture label keep their current
        // visibility.
        if (order.getForemanState() == 6 || order.getForemanState() ==14) {
            adapter = new PicListAdapter(order.getRepairLaterVideo(), order.getRepairLaterVideoPic(), TextHelper.splitToList(order.getRepairLaterPic()), true);
        } else {
            adapter = new PicListAdapter(order.getRepairLaterVideo(), order.getRepairLaterVideoPic(), TextHelper.splitToList(order.getRepairLaterPic()), false);
            if (adapter.getItemCount() == 0) {
                noPicView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noPicView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        adapter.setCallback(touchListener);
        // The activity itself receives picture clicks.
        adapter.setOnPicClickListener(activity);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Logs whether the remark box currently has a key listener, which is how bind switches it
     * between read-only and editable.
     */
    public void logRemarkEditable() {
        KeyListener listener = remarkEdit.getKeyListener();
        if (listener != null) {
            Logger.logDebug("mEditRemark 可以输入");
        } else {
            Logger.logDebug("mEditRemark 不可以输入");
        }
    }

    @Override
    public void release() {
        // Clears only the activity; the adapter and views stay, so the accessors keep returning
        // data.
        if (activity != null) {
            activity = null;
        }
    }

}
