package com.seldador.fix_master.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {
    public MyListView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    /**
     * MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits.
     * Integer.MAX_VALUE >> 2 is 536870911, which fits and still acts as an unbounded AT_MOST
     * limit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an effectively unbounded height so all items are laid out
        int expandSpec= MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >>2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
