package com.tortalia.shafamovie.activity.main.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls from the right edge until it has left on the left. The scrolling is
 * driven by posted steps, not by drawing, so a pass ends on time even while nothing is drawn.
 */
public class TvMarqueeText extends TextView {

    /**
     * Called when the text has scrolled fully out of view.
     */
    public interface OnTextScrollOverListener {
        public void onTextScrollEnd();
    }

    /**
     * Pixels moved per step and the delay between steps: 2 px every 20 ms is 100 px a second.
     */
    private static final int STEP_PX = 2;
    private static final int STEP_DELAY = 20;

    private OnTextScrollOverListener mOnTextScrollOverListener;
    private boolean mIsScrolling = false;
    /**
     * Left edge of the text relative to the left padding while scrolling.
     */
    private float mOffset = 0;

    private Runnable mStepRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsScrolling) {
                return;
            }
            mOffset -= STEP_PX;
            invalidate();
            if (mOffset + getPaint().measureText(getText().toString()) <= 0) {
                // One pass is over. With a listener the owner decides what comes next (it
                // usually sets a new text and starts again); without one the text scrolls again.
                stopMarquee();
                if (mOnTextScrollOverListener != null) {
                    mOnTextScrollOverListener.onTextScrollEnd();
                } else {
                    startMarquee();
                }
            } else {
                postDelayed(this, STEP_DELAY);
            }
        }
    };

    public TvMarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmOnTextScrollOverListener(OnTextScrollOverListener listener) {
        mOnTextScrollOverListener = listener;
    }

    /**
     * Starts a new pass of the current text from the right edge, dropping any pass under way.
     */
    public void startMarquee() {
        removeCallbacks(mStepRunnable);
        mOffset = getWidth() - getPaddingLeft() - getPaddingRight();
        mIsScrolling = true;
        invalidate();
        postDelayed(mStepRunnable, STEP_DELAY);
    }

    /**
     * Stops scrolling; the text is drawn as a plain TextView again.
     */
    public void stopMarquee() {
        removeCallbacks(mStepRunnable);
        mIsScrolling = false;
        mOffset = 0;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsScrolling) {
            removeCallbacks(mStepRunnable);
            postDelayed(mStepRunnable, STEP_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mStepRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsScrolling) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the line vertically in the space inside the padding.
        float baseline = top + (bottom - top - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawText(getText().toString(), left + mOffset, baseline, paint);
        canvas.restore();
    }
}
