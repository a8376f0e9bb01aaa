/*
 * Shows a list of message strings in a RecyclerView with one holder type, adding extra space under
 * the last row only.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.utils.CommonUtils;

import java.util.List;

/**
 * One row per message in the list passed in, and every row uses the type-one layout.
 */
public class MessageListAdapter extends RecyclerListAdapter<String> {


    public static final int VIEW_TYPE_1 = 1;

    /**
     * Pixel value of 10 dp, measured once when the first holder is created and used as the last
     * row's bottom margin.
     */
    private int bottomSpacing;

    public MessageListAdapter(List<String> data) {
        super(data);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // bottomSpacing is filled in together with the inflater on the first call, so it is set
        // before any holder binds.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
            bottomSpacing = CommonUtils.dpToPixels(parent.getContext(), 10.0F);
        }
        return new HolderType1(inflater.inflate(R.layout.item_msg_type1, parent, false));
    }

    public class HolderType1 extends BaseViewHolder<String> {
        @Bind(R.id.content)
        TextView content;

        public HolderType1(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final int position, @NonNull String item) {
            content.setText("abc");
            // The cast requires the content view to sit inside a LinearLayout; any other parent
            // throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
            // Only the final position gets the margin: with 5 items, position 4 gets bottomSpacing
            // and the rest get 0, which also resets reused holders.
            if (position == getItemCount() - 1) {
                params.bottomMargin = bottomSpacing;
            } else {
                params.bottomMargin = 0;
            }
            // Setting the params back makes the view apply the changed margin.
            content.setLayoutParams(params);
        }
    }
}
