/*
 * RecyclerView that tells a listener about taps landing beside or above its first attached child,
 * and pins the list to its top. onTouchEvent tracks one touch at a time through a shared flag and
 * asks isOutsideChildViewBounds about each event. The list scrolls back to position 0 after every
 * measure pass and whenever the adapter reports a full data change.
 */
package net.bralalio.wordbomb.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AnchoredRecyclerView extends RecyclerView {

    /**
     * Remembers that the current touch began outside the first child; only onTouchEvent reads or
     * writes it.
     */
    private boolean mTouchDownOutsideChildView;
    private OnClickOutsideListener mOnClickOutsideListener;

    public AnchoredRecyclerView(Context context) {
        this(context, null);
    }

    public AnchoredRecyclerView(Context context, AttributeSet attrs) {
        // The default style attribute passed on is the scroll view style, not a RecyclerView one.
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public AnchoredRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchDownOutsideChildView = false;

        // Content may scroll into the padding, so padding above the first child shows as empty
        // space a tap can hit.
        setClipToPadding(false);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);

        // The observer is registered on each adapter passed in, so the adapter must not be null
        // here. Only onChanged is handled, so item-range notifications such as insertions do not
        // move the list.
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItemCount() > 0) {
                    scrollToPosition(0);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // An outside click needs both ACTION_DOWN and ACTION_UP to fall outside the first child.
        // The flag is cleared on every UP, so it holds for one touch only.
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

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Every measure pass returns the list to its top, so any relayout discards the user's
        // scroll position.
        scrollToPosition(0);
    }

    private boolean isOutsideChildViewBounds(MotionEvent event) {
        int firstChildTop;
        // With no items or no attached child every touch counts as outside; an adapter must be set
        // before touches arrive, since getAdapter() is dereferenced.
        boolean outside = getAdapter().getItemCount() == 0 || getChildAt(0) == null;
        if (!outside) {
            firstChildTop = getChildAt(0).getTop();
            // Only the first attached child is tested, and its upper edge only while its top is
            // above zero. For example, with the child's top at 120 from padding, a tap at y 80 is
            // outside; once scrolled so the top is 0 or less, only left and right count. Taps
            // below the child never count.
            outside = event.getX() < getChildAt(0).getLeft() ||
                    event.getX() > getChildAt(0).getRight() ||
                    ((firstChildTop > 0) && (event.getY() < firstChildTop));
        }

        return outside;
    }

    public void setOnClickOutsideListener(OnClickOutsideListener onClickOutsideListener) {
        // A null listener turns outside clicks off.
        mOnClickOutsideListener = onClickOutsideListener;
    }

    public interface OnClickOutsideListener {
        public void onClickOutside();
    }

}
