/*
 * Extends ListView so that a row can slide left to show a menu. setAdapter wraps the caller's
 * adapter in MenuAdapter, which puts each row's view inside a MenuRow that also holds menu
 * TextViews built by the SwipeMenuCreator. onTouchEvent decides for each gesture whether the
 * finger drags a row sideways. If it does, it scrolls that MenuRow and keeps the list out of the
 * gesture. At most one row is open, tracked in mOpenRow. Set the creator before the adapter,
 * because menus are built only when a MenuRow is created.
 */
package io.rong.imkit.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 侧滑菜单列表: 左滑一行露出 SwipeMenuCreator 创建的菜单, 点击菜单项回调 OnMenuItemClickListener。
 * 每行的菜单排在内容右侧, 滑动即横向滚动该行; 松手时滑过菜单一半则展开, 否则收起。
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Minimum horizontal travel in pixels before a move counts as a swipe rather than a tap or a
     * vertical scroll.
     */
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The row's offset when the swipe began, so an open row is dragged from where it stands.
     */
    private int mStartScrollX;
    private boolean mSwiping;
    /**
     * The MenuRow under the finger at ACTION_DOWN, or null when the touch is not on a row.
     */
    private MenuRow mTouchRow;
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // pointToPosition gives -1 off the rows, and getChildAt returns null for an index
                // out of range, so mTouchRow becomes null.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
                // Touching the open row itself leaves it open, so it can be dragged shut or its
                // menu clicked.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.scrollTo(0, 0);
                    mOpenRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = mDownX - ev.getX();
                // A swipe starts only on a row that has a menu, after the slop, and when
                // horizontal travel exceeds vertical. Once started, it lasts until the gesture
                // ends.
                if (!mSwiping && mTouchRow != null && mTouchRow.getMenuWidth() > 0
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    mStartScrollX = mTouchRow.getScrollX();
                    // The list stops its own press, click and scroll handling for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // Positive dx means the finger moved left. The offset is clamped to 0..menu
                    // width: with a 200 px menu, a start of 0 and dx 250 gives 200, while an open
                    // row at 200 dragged right by 80 gives 120.
                    int scrollX = (int) Math.max(0, Math.min(mTouchRow.getMenuWidth(), mStartScrollX + dx));
                    mTouchRow.scrollTo(scrollX, 0);
                    // Returning true keeps the list from scrolling vertically under a sideways
                    // drag.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Snaps at half the menu width: with 200 px, a release at 120 opens fully to
                    // 200, and a release at 100 closes to 0.
                    boolean open = mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2;
                    mTouchRow.scrollTo(open ? mTouchRow.getMenuWidth() : 0, 0);
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        /**
         * @return true 保持菜单展开, false 收起
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * 一行: 内容占满行宽, 菜单紧接在内容右侧(平时在行外)
     */
    private class MenuRow extends ViewGroup {
        private View mContent;
        private final LinearLayout mMenuView;
        private final SwipeMenu mMenu;
        /**
         * Adapter position last bound by setContent, read at click time so a recycled row reports
         * its current item.
         */
        private int mPosition;

        MenuRow(Context context) {
            super(context);
            mMenu = new SwipeMenu();
            // The creator runs once per MenuRow, so rows built before setMenuCreator keep an empty
            // menu and cannot swipe.
            if (mMenuCreator != null) {
                mMenuCreator.create(mMenu);
            }
            mMenuView = new LinearLayout(context);
            for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = mMenu.getMenuItems().get(i);
                TextView itemView = new TextView(context);
                itemView.setBackground(item.getBackground());
                itemView.setText(item.getTitle());
                itemView.setTextSize(item.getTitleSize());
                itemView.setTextColor(item.getTitleColor());
                itemView.setGravity(Gravity.CENTER);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener, or when it returns false, this row scrolls back to 0
                        // and mOpenRow is cleared; true leaves both as they are.
                        if (mOnMenuItemClickListener == null
                                || !mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index)) {
                            scrollTo(0, 0);
                            mOpenRow = null;
                        }
                    }
                });
                // Each item is as wide as its width setting and as tall as the row, since
                // onMeasure gives the menu exactly the content height.
                mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView);
        }

        void setContent(View content, int position) {
            mPosition = position;
            // A convert view handed back unchanged stays attached; a new one replaces the old one.
            // Index 0 keeps the content before the menu in child order.
            if (mContent != content) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                addView(content, 0);
            }
            // Rebinding always scrolls back, so a recycled row never shows a menu left open for
            // another item.
            scrollTo(0, 0);
        }

        View getContent() {
            return mContent;
        }

        int getMenuWidth() {
            // This is the measured width, so it is 0 before the first measure pass and for a menu
            // with no items.
            return mMenuView.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            // Content gets exactly the row width; its height follows its own layout params, or
            // wrap_content if it has none.
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int height = mContent.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            mContent.layout(0, 0, width, mContent.getMeasuredHeight());
            // The menu sits just past the right edge, e.g. 720..920 for a 720 px row with a 200 px
            // menu; scrolling the row by 200 brings it into view.
            mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), mMenuView.getMeasuredHeight());
        }
    }

    /**
     * 把原 adapter 的每一行放进带菜单的 MenuRow, 其余都交给原 adapter
     */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // View types are forwarded, so the ListView recycles a MenuRow only among rows of the
            // same wrapped type.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its notifyDataSetChanged refreshes
            // this list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(parent.getContext());
            // The old content is offered to the wrapped adapter as its convert view, so that
            // adapter can reuse it.
            row.setContent(mAdapter.getView(position, row.getContent(), row), position);
            return row;
        }
    }
}
