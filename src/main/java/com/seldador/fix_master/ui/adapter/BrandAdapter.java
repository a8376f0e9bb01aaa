/*
 * Shows brands in a RecyclerView, each row holding the brand's logo image and its name.
 * onCreateViewHolder inflates item_brand with the shared inflater, created from the first parent's
 * context, and Holder.bind loads the logo and sets the title.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.BrandListBean;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.TextHelper;

import java.util.List;

public class BrandAdapter extends RecyclerListAdapter<BrandListBean.BrandBean> {

    public BrandAdapter(List<BrandListBean.BrandBean> list) {
        super(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created only once; later rows reuse the same inflater.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        View view = inflater.inflate(R.layout.item_brand, parent, false);
        return new Holder(view);
    }

    public class Holder extends BaseViewHolder<BrandListBean.BrandBean> {
        @Bind(R.id.title) TextView title;
        @Bind(R.id.img) ImageView img;

        public Holder(View view) {
            super(view);
        }

        @Override
        public void bind(int position, @NonNull BrandListBean.BrandBean data) {
            // Only the part of brandLogo returned by TextHelper.getFirstPart is used as the image
            // source, not the whole field.
            ImageLoader.loadPlaceholder(img, TextHelper.getFirstPart(data.brandLogo), 0);
            title.setText(data.brandName);
        }
    }
}
