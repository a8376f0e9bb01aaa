/*
 * Shows a swipeable guide with one drawable per page and leaves it through a button on the last
 * page. onCreate builds the list of drawable ids and hands it to GuideAdapter, which inflates
 * page_guide for each page and binds the image and button by position. Tapping the button records
 * through CacheUtil that the first run is done. It then opens the login screen when logged out, or
 * the main screen otherwise, and finishes the guide.
 */
package com.seldador.fix_master.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.base.BasePageAdapter;
import com.seldador.fix_master.ui.user.LoginActivity;
import com.seldador.fix_master.utils.CacheUtil;
import com.seldador.fix_master.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    @Bind(R.id.viewpager)
    protected ViewPager mViewPager;

    private GuideAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // The list order is the page order, so a drawable added at the end becomes the last page
        // and takes the button.
        List<Integer> list = new ArrayList<Integer>();
        list.add(R.drawable.bg_guide1);
        list.add(R.drawable.bg_guide2);
        list.add(R.drawable.bg_guide3);
        adapter = new GuideAdapter(list);
        mViewPager.setAdapter(adapter);
    }

    public class GuideAdapter extends BasePageAdapter<Integer> {

        public GuideAdapter(List<Integer> data) {
            super(data);
        }

        @Override
        public int getLayoutId() {
            return R.layout.page_guide;
        }

        @Override
        public void bindPage(View item, Integer data, int position) {

            ImageView img = item.findViewById(R.id.img);
            img.setImageResource(data);

            // Only the last guide page shows the enter button
            View goButton = item.findViewById(R.id.btn_go);
            // The state is set on every page, not only the last. INVISIBLE, unlike GONE, keeps the
            // button's layout space, so the image sits the same way on each page.
            if (position == this.getCount() - 1) {
                goButton.setVisibility(View.VISIBLE);
            } else {
                goButton.setVisibility(View.INVISIBLE);
            }
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is attached on every page, so this check makes only the visible
                    // button act.
                    if (v.getVisibility() == View.VISIBLE) {
                        CacheUtil.markFirstRunDone(currentActivity);
                        if (CommonUtils.isLoggedOut()) {
                            CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
                        } else {
                            CommonUtils.startActivityWithLogin(currentActivity, MainActivity.class, null);
                        }
                        // Finishing removes the guide, so pressing back on the next screen does
                        // not return to it.
                        finish();
                    }
                }
            });
        }

    }
}
