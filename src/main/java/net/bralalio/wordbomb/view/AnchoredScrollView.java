/*
 * ScrollView that tells a listener when a tap both starts and ends outside its content child,
 * either beside it or in the padding band above it. addView records the child, and onTouchEvent
 * checks each event against it, using a flag that lasts one touch.
 */
package net.bralalio.wordbomb.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class AnchoredScrollView extends ScrollView {

    private boolean mTouchDownOutsideChildView;
    private OnClickOutsideListener mOnClickOutsideListener;

    /**
     * Null until a child is added; the bounds check reads it without a null test, so a child must
     * exist before touches arrive.
     */
    private View mChildView;

    public AnchoredScrollView(Context context) {
        this(context, null);
    }

    public AnchoredScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public AnchoredScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchDownOutsideChildView = false;

        // The child is not stretched to the viewport height.
        setFillViewport(false);
        setClipToPadding(false);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // A DOWN outside arms the flag, and an UP outside fires the listener only if the flag is
        // armed; an UP anywhere disarms it.
        if (isOutsideChildViewBounds(event)) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mTouchDownOutsideChildView = true;
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (mTouchDownOutsideChildView && mOnClickOutsideListener != null) {
                    mOnClickOutsideListener.onClickOutside();
                }

            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mTouchDownOutsideChildView = false;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutsideChildViewBounds(MotionEvent event) {
        // Coordinates are local to this view. The third test makes the band above the child shrink
        // as content scrolls: with paddingTop 200, a tap at y 120 is outside when unscrolled
        // (threshold 200) but inside at scrollY 150 (threshold 50).
        return event.getX() < mChildView.getLeft() ||
                event.getX() > mChildView.getRight() ||
                event.getY() < getPaddingTop() - getScrollY() ||
                event.getY() < mChildView.getTop() - getPaddingTop();
    }

    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        // ScrollView holds a single child, so the reference kept here is that child.
        super.addView(child, index, params);
        mChildView = child;
    }

    public void setOnClickOutsideListener(OnClickOutsideListener onClickOutsideListener) {
        mOnClickOutsideListener = onClickOutsideListener;
    }

    public interface OnClickOutsideListener {
        public void onClickOutside();
    }

}
