/*
 * A ListView that restores its selection each time it gains focus. It selects either a one-time
 * position stored by resetSection or the item that was selected before the focus change. The item
 * is placed mOffsetY pixels from the top, and that offset stays 0.
 */
package com.tortalia.shafamovie.activity.search;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 搜索列表
 */


public class MyListView extends ListView {
    private int mDefaultSelectedPosition;
    private int mOffsetY;

    public MyListView(Context context) {
        super(context);
        initDimens();
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();

    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimens();

    }

    private void initDimens() {
        mOffsetY = 0;
    }

    /*
     * On gaining focus, restores the pending default selection or the previously selected item.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The selection is read before super runs, because the base focus handling may change it.
        int lastSelectItem = getSelectedItemPosition();
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Only positions above 0 count as pending, so resetSection(0) falls back to the
            // earlier selection. The pending value is cleared after use so it applies only once.
            if (mDefaultSelectedPosition > 0) {
                setSelectionFromTop(mDefaultSelectedPosition, mOffsetY);
                mDefaultSelectedPosition = 0;
            } else {
                setSelectionFromTop(lastSelectItem, mOffsetY);
            }
        }
    }

    public void setDefaultSelection() {
        setSelection(0);
    }

    public void resetSection(int selectedPosition) {
        mDefaultSelectedPosition = selectedPosition;
    }


}
