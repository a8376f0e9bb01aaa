/*
 * Shows a grid of up to nine thumbnails in one of two modes. In video mode (2), slot 0 holds the
 * video thumbnail or "", and slot 1 holds "" as the upload-picture placeholder until the grid is
 * full. In picture mode (1), the grid is read-only, with an optional video thumbnail first. Add,
 * remove and replace calls edit items in place, then redraw inside a
 * setIntercept(true)/setIntercept(false) pair on the TouchInterceptListener. The getters turn the
 * slots back into picture URLs, local paths starting with "/", and a comma-joined list of remote
 * entries.
 */
package com.seldador.fix_master.ui.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.seldador.fix_master.R;
import com.seldador.fix_master.listener.ItemClickListener;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.TouchInterceptListener;

import java.util.ArrayList;
import java.util.List;

public class PicListAdapter extends RecyclerView.Adapter {

    protected List<String> items;
    protected LayoutInflater inflater;
    private ItemClickListener listener;
    private String videoPath;
    /**
     * 1 is picture mode and 2 is video mode. Many methods read slots 0 and 1 on that basis.
     */
    private int mode = 1;
    /**
     * Set in createHolder as 10dp in pixels; it is the left margin of every thumbnail except the
     * first.
     */
    private int itemMargin;
    private TouchInterceptListener callback;

    /**
     * With active set, the list starts as two empty slots. Exactly 8 incoming pictures replace the
     * slot-1 placeholder, giving 9 entries. Fewer than 8 are appended after it. More than 8 are
     * not added at all. The thumbnail is used only when both the video path and the thumbnail are
     * non-empty.
     */
    public PicListAdapter(String videoPath, String videoThumb, List<String> items, boolean active) {
        this.items = new ArrayList<>();
        if (active) {
            mode = 2;
            this.items.add("");
            this.items.add("");
            if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoThumb)) {
                this.videoPath = videoPath;
                this.items.set(0, videoThumb);
            }
            if (CommonUtils.getListSize(items) == 8) {
                this.items.remove(1);
                this.items.addAll(items);
            } else if (CommonUtils.getListSize(items) < 8) {
                this.items.addAll(items);
            }
        } else {
            mode = 1;
            if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoThumb)) {
                this.videoPath = videoPath;
                this.items.add(0, videoThumb);
            }
            this.items.addAll(items);
            Logger.logDebug("显示图片");
        }
    }

    /**
     * Keeps the given list itself rather than a copy, in picture mode with no video.
     */
    public PicListAdapter(List<String> items) {
        this.items = items;
        mode = 1;
    }

    private void notifyCallback(boolean intercept) {
        if (callback != null) {
            callback.setIntercept(intercept);
        }
    }

    public void setCallback(TouchInterceptListener callback) {
        this.callback = callback;
    }

    public void setOnPicClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public List<String> getItems() {
        return items;
    }

    public boolean isVideoMode() {
        return mode == 2;
    }

    public int getRemainingSlots() {
        // Example: ["", "", p1, p2] gives 9 - 4 = 5, plus 1 for the empty slot 1, so 6 pictures
        // can still be added. Fewer than two items throws here.
        int remaining = 9 - getItemCount();
        if (TextUtils.isEmpty(items.get(1))) {
            remaining += 1;
        }
        return remaining;
    }

    /**
     * Returns true only when the list is non-empty and every entry is empty. An empty list returns
     * false, and the first non-empty entry stops the loop with false.
     */
    public boolean isAllEmpty() {
        boolean allEmpty = false;
        for (String url : items) {
            if (TextUtils.isEmpty(url)) {
                allEmpty = true;
                continue;
            } else {
                allEmpty = false;
                break;
            }
        }
        return allEmpty;
    }

    /**
     * 展示视频
     *
     * @param videoPath  视频路径
     * @param videoThumb 视频缩略图
     */
    public void setVideo(String videoPath, String videoThumb) {
        // Both values must be non-empty, otherwise nothing changes. The thumbnail goes into slot 0
        // without touching the pictures.
        if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoThumb)) {
            notifyCallback(true);
            this.videoPath = videoPath;
            items.set(0, videoThumb);
            notifyDataSetChanged();
            notifyCallback(false);
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoThumb() {
        // Slot 0 counts as a thumbnail only while a video path is set.
        return TextUtils.isEmpty(videoPath) ? null : items.get(0);
    }

    public ArrayList<String> getPicUrls() {
        ArrayList<String> urls = new ArrayList<>();
        if (!CommonUtils.isListEmpty(getItems())) {
            int size = getItemCount();
            if (mode == 2) {
                // Starts at slot 1 to skip the video slot, stops at the 9-entry display cap, and
                // skips the empty placeholder.
                for (int i = 1; i < size; i++) {
                    String url = getItem(i);
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            } else {
                // Picture mode returns every entry, dropping the first one when a video path is
                // set because that entry is the thumbnail.
                urls.addAll(items);
                if (!TextUtils.isEmpty(videoPath)) {
                    urls.remove(0);
                }
            }
        }
        return urls;
    }

    public int getMissingCount() {
        int missing = 0;
        // In video mode, a missing video and an empty slot 1 each add 1, so a grid with no video
        // and only the placeholder gives 2. In picture mode, the count is 1 only when a video path
        // is set.
        if (isVideoMode()) {
            if (TextUtils.isEmpty(getVideoPath())) {
                missing++;
            }
            if (TextUtils.isEmpty(getItem(1))) {
                missing++;
            }
        } else {
            if (!TextUtils.isEmpty(getVideoPath())) {
                missing++;
            }
        }
        return missing;
    }

    public List<String> getLocalPaths() {
        List<String> localPaths = new ArrayList<>();
        int size = items.size();
        // Starts at 1, so slot 0 is never returned whatever the mode; entries starting with "/"
        // count as local paths.
        for (int i = 1; i < size; i++) {
            if (!TextUtils.isEmpty(items.get(i)) && items.get(i).startsWith("/")) {
                localPaths.add(items.get(i));
            }
        }
        return localPaths;
    }

    public String getRemoteUrls() {
        StringBuilder builder = new StringBuilder();
        // Slot 0 is included here. Example: ["a.jpg", "", "/x.jpg", "b.jpg"] gives "a.jpg,b.jpg".
        for (String url : items) {
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("/")) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(url);
                }
            }
        }
        return builder.toString().trim();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Entries beyond the ninth are kept in items but never shown.
        return Math.min(items.size(), 9);
    }

    public String getItem(int position) {
        return items == null ? null : items.get(position);
    }

    /**
     * 切换为视频模式
     */
    public void switchToVideoMode() {
        // Only the mode changes; items are not rearranged into the slot 0/slot 1 layout that video
        // mode reads.
        mode = 2;
        notifyCallback(true);
        notifyDataSetChanged();
        notifyCallback(false);
    }

    /**
     * 切换到图片模式
     */
    public void switchToPicMode() {
        mode = 1;
        notifyCallback(true);
        notifyDataSetChanged();
        notifyCallback(false);
    }

    /**
     * 替换视频
     */
    public void replaceVideo(String localPath, String videoThumbUrl) {
        notifyCallback(true);
        // Unlike setVideo, this does not check for empty values, so an empty localPath is stored
        // as is.
        videoPath = localPath;
        items.set(0, videoThumbUrl);
        notifyDataSetChanged();
        notifyCallback(false);
    }

    /**
     * 添加图片
     */
    private void addItem(String path) {
        int size = items.size();
        if (!TextUtils.isEmpty(path)) {
            // Once the list holds 9 entries, each new path is written into slot 1. It fills the
            // placeholder first and after that overwrites the previous slot-1 picture.
            if (size == 9) {
                items.set(1, path);
            } else {
                items.add(path);
            }
        }
    }

    public void addItems(List<String> items) {
        if (!CommonUtils.isListEmpty(items)) {
            notifyCallback(true);
            for (String url : items) {
                addItem(url);
            }
            notifyDataSetChanged();
            notifyCallback(false);
        }
    }

    /**
     * 图片删除
     */
    private void removeItem(int pos) {
        notifyCallback(true);
        if (pos == 0) {
            // Removing slot 0 clears the video but keeps the slot, so picture positions do not
            // shift.
            videoPath = "";
            items.set(pos, "");
        } else {
            // When the grid is full and slot 1 holds a picture, the placeholder is reinserted at 1
            // after the removal. Example: [v, p8, p1, p2, …, p7] with pos 3 removed becomes [v,
            // "", p8, p1, p3, …, p7].
            if (items.size() == 9 && !TextUtils.isEmpty(items.get(1))) {
                items.remove(pos);
                items.add(1, "");
            } else {
                items.remove(pos);
            }
        }
        notifyDataSetChanged();
        notifyCallback(false);
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        Logger.logDebug("onCreateViewHolder");
        // The inflater and itemMargin are set together on the first holder because both need the
        // parent's context.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
            itemMargin = CommonUtils.dpToPixels(parent.getContext(), 10);
        }
        return new Holder(inflater.inflate(R.layout.item_pic_list, parent, false));
    }

    public void bindHolder(Holder holder, final int position) {
        Logger.logDebug("onBindViewHolder");
        holder.bindImage(position, getItem(position));
        // The listener reports the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public class Holder extends RecyclerView.ViewHolder {
        @Bind(R.id.delete)
        View delete;
        @Bind(R.id.pic)
        ImageView pic;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * 图片绑定
         */
        public void bindImage(final int pos, @NonNull final String url) {
            Logger.logDebug("img pos:" + pos + ", url:" + url);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pic.getLayoutParams();
            // Without a margin before the first thumbnail, the row starts flush at the left edge.
            if (lp != null) {
                if (pos == 0) {
                    lp.leftMargin = 0;
                } else {
                    lp.leftMargin = itemMargin;
                }
                pic.setLayoutParams(lp);
            }

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // removeItem receives the position from this bind, so the holder must be
                    // rebound after any change; each removal redraws the whole list.
                    removeItem(pos);
                }
            });
            if (mode == 2) {
                if (pos == 0) {
                    // With no video, the slot shows the upload-video icon on a transparent
                    // background and cannot be deleted.
                    if (TextUtils.isEmpty(videoPath)) {
                        pic.setImageResource(R.drawable.ic_upload_video);
                        pic.setBackgroundColor(Color.TRANSPARENT);
                        delete.setVisibility(View.GONE);
                    } else {
                        delete.setVisibility(View.VISIBLE);
                        ImageLoader.loadFileWithError(pic, url, 0, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                // Once loaded, the thumbnail is moved to the background so the
                                // play icon can be drawn over it.
                                pic.setBackgroundDrawable(pic.getDrawable());
                                pic.setImageResource(R.drawable.ic_video_play);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                } else {
                    // Only an empty slot 1 is treated as the upload-picture placeholder.
                    if (TextUtils.isEmpty(url) && pos == 1) {
                        pic.setImageResource(R.drawable.ic_upload_pic);
                        delete.setVisibility(View.GONE);
                    } else {
                        delete.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithError(pic, url, 0);
                    }
                }
            } else {
                // Picture mode never offers deletion.
                delete.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(videoPath) && pos == 0) {
                    // A thumbnail starting with "/" is loaded as a local file; otherwise it is
                    // loaded through loadWithErrorListener with -1 as the error argument.
                    if (url.startsWith("/")) {
                        ImageLoader.loadFileWithError(pic, url, 0, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                pic.setBackgroundDrawable(pic.getDrawable());
                                pic.setImageResource(R.drawable.ic_video_play);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    } else {
                        ImageLoader.loadWithErrorListener(pic, url, -1, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                pic.setBackgroundDrawable(pic.getDrawable());
                                pic.setImageResource(R.drawable.ic_video_play);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                } else {
                    // The same "/" test picks the ImageLoader method for pictures.
                    if (url.startsWith("/")) {
                        ImageLoader.loadWithError(pic, url, 0);
                    } else {
                        ImageLoader.loadPlaceholder(pic, url, 0);
                    }
                }
            }
        }
    }
}
