/*
 * Pages through a list of image sources passed in the launch extras, opens at a given index and
 * shows a "current/total" counter. buildArguments writes the list and start index. onCreate reads
 * them back, builds an ImageListAdapter and keeps the counter in step through a page-change
 * listener. Each page loads its image into a PhotoView, and tapping the photo closes the activity.
 */
package com.seldador.fix_master.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.base.BasePageAdapter;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.view.photo.HackyViewPager;
import com.seldador.fix_master.view.photo.PhotoTapListeners;
import com.seldador.fix_master.view.photo.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends BaseActivity {
    @Bind(R.id.view_pager)
    protected HackyViewPager mViewPager;
    @Bind(R.id.tv_position)
    protected TextView mTvPosition;

    /**
     * Total shown after the slash. It is set once from the list size and read again by the page
     * listener.
     */
    private int pageCount = 0;
    private ImageListAdapter adapter;

    /**
     * @param list 图片集合
     * @param pos 页下标
     * @return arguments
     */
    public static Bundle buildArguments(ArrayList<String> list, int pos) {
        Bundle args = new Bundle();
        args.putStringArrayList("imgs", list);
        args.putInt("pos", pos);
        return args;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            this.finish();
            return;
        }

        ArrayList<String> list = bundle.getStringArrayList("imgs");
        int pos = bundle.getInt("pos", 0);
        pageCount = CommonUtils.getListSize(list);
        adapter = new ImageListAdapter(list);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(pos);
        // The counter is 1-based: pos 0 with three images shows "1/3".
        mTvPosition.setText((pos + 1) + "/" + pageCount);

        // The listener is attached after setCurrentItem, which is why the starting counter is
        // written explicitly on the line above; later swipes update it here.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mTvPosition.setText((position + 1) + "/" + pageCount);
            }
        });
    }

    public class ImageListAdapter extends BasePageAdapter<String> {
        public ImageListAdapter(List<String> content) {
            super(content);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_image_vp;
        }

        @Override
        public void bindPage(View view, String item, int position) {
            // Each page layout, item_image_vp, must contain a view with the id photo.
            PhotoView photoView = view.findViewById(R.id.photo);

            // A tap anywhere on the photo closes the whole viewer, not just the current page.
            photoView.setOnPhotoTapListener(new PhotoTapListeners.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    ImageActivity.this.finish();
                }
            });

            ImageLoader.loadWithoutFade(photoView, item);
        }
    }
}
