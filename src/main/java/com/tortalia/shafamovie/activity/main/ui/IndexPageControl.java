package com.tortalia.shafamovie.activity.main.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page dots, one child ImageView per page: the current page shows the active drawable,
 * the others the inactive one. The drawables may be set before or after the page count.
 */
public class IndexPageControl extends LinearLayout {

    /**
     * Space on each side of a dot, in pixels.
     */
    private static final int DOT_MARGIN = 5;

    private Drawable mActiveDrawable;
    private Drawable mInactiveDrawable;
    private int mCurrentPage = 0;

    public IndexPageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds the dots; the current page is kept when it still exists, else it goes back to 0.
     */
    public void setPageCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(DOT_MARGIN, 0, DOT_MARGIN, 0);
            addView(dot, lp);
        }
        if (mCurrentPage >= count) {
            mCurrentPage = 0;
        }
        refreshDots();
    }

    public void setActiveDrawable(Drawable drawable) {
        mActiveDrawable = drawable;
        refreshDots();
    }

    public void setInactiveDrawable(Drawable drawable) {
        mInactiveDrawable = drawable;
        refreshDots();
    }

    /**
     * A page outside 0..count-1 leaves every dot inactive.
     */
    public void setCurrentPage(int page) {
        mCurrentPage = page;
        refreshDots();
    }

    private void refreshDots() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(
                    copyOf(i == mCurrentPage ? mActiveDrawable : mInactiveDrawable));
        }
    }

    /**
     * Each dot gets its own drawable, since one drawable can belong to only one view at a time.
     */
    private Drawable copyOf(Drawable drawable) {
        if (drawable == null || drawable.getConstantState() == null) {
            return drawable;
        }
        return drawable.getConstantState().newDrawable(getResources());
    }
}
