/*
 * Lists advice records; each row shows a heading made of the record's soure and createTime and a
 * body holding the user's message followed, when present, by the reply. onCreateViewHolder
 * inflates item_advise_record with the shared inflater, and Holder.bind builds both texts.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.AdviseListBean;

import java.util.List;

public class AdviseRecordListAdapter extends RecyclerListAdapter<AdviseListBean.AdviseBean> {

    public AdviseRecordListAdapter(List<AdviseListBean.AdviseBean> list) {
        super(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        View view = inflater.inflate(R.layout.item_advise_record, parent, false);
        return new Holder(view);
    }

    class Holder extends BaseViewHolder<AdviseListBean.AdviseBean> {
        @Bind(R.id.title) TextView title;
        @Bind(R.id.content) TextView content;

        public Holder(View view) {
            super(view);
        }

        @Override
        public void bind(int position, @NonNull AdviseListBean.AdviseBean data) {
            // The heading is soure and createTime joined by one space; soure "web" and createTime
            // "10:00" give "web 10:00".
            title.setText(data.soure + " " + data.createTime);

            StringBuilder sb = new StringBuilder();
            sb.append("我：").append(data.content);
            String contentStr;
            // A null or empty reply leaves only the 我： line; otherwise a newline and the 答： line
            // follow, so content "hi" with reply "ok" shows two lines, 我：hi and 答：ok.
            if (TextUtils.isEmpty(data.reply)) {
                contentStr = sb.toString();
            } else {
                sb.append("\n").append("答：").append(data.reply);
                contentStr = sb.toString();
            }
            content.setText(contentStr);
        }
    }
}
