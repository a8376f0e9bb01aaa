/*
 * Lists comments as coloured rich text, one TextView per row. onCreateViewHolder sets up the
 * shared inflater and a 10dp padding value once, and Holder.bind pads the row and renders the
 * commenter, an optional reply target and the content as HTML through buildContent.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.CommentBean;
import com.seldador.fix_master.utils.CommonUtils;

import java.util.List;

public class CommentListAdapter extends RecyclerListAdapter<CommentBean> {
    /**
     * Row padding in pixels equal to 10dp, computed once with the first holder; zero before that.
     */
    private int padding;

    public CommentListAdapter(List<CommentBean> list) {
        super(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
            padding = CommonUtils.dpToPixels(parent.getContext(), 10.0F);
        }

        View view = inflater.inflate(R.layout.item_comment_list, parent, false);
        return new Holder(view);
    }

    public class Holder extends BaseViewHolder<CommentBean> {
        @Bind(R.id.text) TextView text;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, @NonNull CommentBean data) {
            // The last item also gets bottom padding
            if (position == getItemCount() - 1) {
                text.setPadding(padding, padding, padding, padding);
            } else {
                // Other rows get no bottom padding; both branches set all four sides, so a
                // recycled row that was last loses the extra space.
                text.setPadding(padding, padding, padding, 0);
            }
            text.setText(buildContent(data.name, data.byReplyUserName, data.content));
        }

        /**
         * Builds an HTML string and parses it with Html.fromHtml: the name in #1abd88, then, when
         * reply is non-empty, a gray " 回复 " and the reply name in #1abd88, then ": " and the
         * content. Name A, reply B and content hi show as "A 回复 B: hi"; with no reply they show
         * "A: hi".
         */
        private Spanned buildContent(String name, String reply, String content) {
            StringBuilder sb = new StringBuilder();
            sb.append("<font color='#1abd88'>").append(name);
            if (!TextUtils.isEmpty(reply)) {
                sb.append("</font><font color='#999999'> 回复 </font>");
                sb.append("<font color='#1abd88'>")
                        .append(reply)
                        .append("</font>: ")
                        .append(content);
            } else {
                sb.append("</font>: ").append(content);
            }
            return Html.fromHtml(sb.toString());
        }
    }
}
