/*
 * Supplies banner pages that each load an image from a URL string, or, in single-image mode, one
 * fixed placeholder picture.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BasePageAdapter;
import com.seldador.fix_master.utils.ImageLoader;

import java.util.List;

public class ImgPageAdapter extends BasePageAdapter<String> {

    private boolean singleImage = false;

    public ImgPageAdapter(List<String> imgs) {
        super(imgs);
    }

    public ImgPageAdapter(List<String> imgs, boolean singleImage) {
        super(imgs);
        this.singleImage = singleImage;
    }

    @Override
    public int getCount() {
        // In single-image mode the pager reports exactly one page whatever the list holds, even
        // when it is empty.
        return singleImage ? 1 : super.getCount();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_banner;
    }

    @Override
    public void bindPage(View view, String item, int position) {
        ImageView img = view.findViewById(R.id.img);
        if (singleImage) {
            // The item's URL is ignored here, so the fixed drawable shows.
            img.setImageResource(R.drawable.ic_no_pack_pic);
        } else {
            ImageLoader.loadPlaceholder(img, item, 0);
        }
    }
}
