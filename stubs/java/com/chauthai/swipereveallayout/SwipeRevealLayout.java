// Replacement of SwipeRevealLayout (com.chauthai.swipereveallayout), written from the app's calls: a
// FrameLayout with two children, the row's actions first (kept at the right edge, behind) and the
// row's main view last; dragging the main view left reveals the actions, and releasing settles it open
// or closed. open()/close() do the same from code.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Unlike the library's layout, which reads attributes such as its drag edge, mode and fling
 * velocity from the XML, this stub passes attrs only to FrameLayout: the actions are always
 * revealed from the right edge, and a release settles open on a leftward fling faster than a fixed
 * 300 dp per second, or past the halfway point.
 */
public class SwipeRevealLayout extends FrameLayout {

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        /** slideOffset: 0 closed .. 1 fully open. */
        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    /** Told when the layout comes to rest open or closed (used by ViewBinderHelper). */
    interface StateListener {
        void onStateChanged(SwipeRevealLayout layout, boolean open);
    }

    private final ViewDragHelper dragHelper;
    private final float minFlingVelocity;
    private boolean open;
    /** The rest state last reported to the listeners, null while between the two. */
    private Boolean reportedOpen = Boolean.FALSE;
    private SwipeListener swipeListener;
    StateListener stateListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        minFlingVelocity = 300 * context.getResources().getDisplayMetrics().density;
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public void open(boolean animation) {
        moveTo(true, animation);
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    private View mainView() {
        return getChildAt(getChildCount() - 1);
    }

    private int secondaryWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    private int closedLeft() {
        return getPaddingLeft();
    }

    private int openLeft() {
        return getPaddingLeft() - secondaryWidth();
    }

    private void moveTo(boolean toOpen, boolean animation) {
        open = toOpen;
        if (getChildCount() < 2 || !ViewCompat.isLaidOut(this)) {
            requestLayout();
            return;
        }
        View main = mainView();
        int left = toOpen ? openLeft() : closedLeft();
        if (animation) {
            if (dragHelper.smoothSlideViewTo(main, left, main.getTop())) {
                ViewCompat.postOnAnimation(this, settle);
            }
        } else {
            dragHelper.abort();
            main.offsetLeftAndRight(left - main.getLeft());
            dispatchPosition();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) return;
        View secondary = getChildAt(0);
        int end = right - left - getPaddingRight();
        secondary.layout(end - secondary.getMeasuredWidth(), secondary.getTop(), end, secondary.getBottom());
        View main = mainView();
        int shift = (open ? openLeft() : closedLeft()) - main.getLeft();
        if (shift != 0 && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            main.offsetLeftAndRight(shift);
            dispatchPosition();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    /** Moves the main view one animation frame on, until it comes to rest. */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeRevealLayout.this, this);
            }
        }
    };

    private void dispatchPosition() {
        int range = secondaryWidth();
        if (range == 0) return;
        float offset = (float) (closedLeft() - mainView().getLeft()) / range;
        if (swipeListener != null) swipeListener.onSlide(this, offset);
        Boolean atRest = offset <= 0f ? Boolean.FALSE : offset >= 1f ? Boolean.TRUE : null;
        if (atRest == null || atRest.equals(reportedOpen)) {
            reportedOpen = atRest;
            return;
        }
        reportedOpen = atRest;
        open = atRest;
        if (swipeListener != null) {
            if (atRest) swipeListener.onOpened(this);
            else swipeListener.onClosed(this);
        }
        if (stateListener != null) stateListener.onStateChanged(this, atRest);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return getChildCount() >= 2 && child == mainView() && secondaryWidth() > 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(openLeft(), Math.min(closedLeft(), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return secondaryWidth();
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            boolean toOpen = xvel < -minFlingVelocity
                    || (xvel <= minFlingVelocity && child.getLeft() < (openLeft() + closedLeft()) / 2);
            open = toOpen;
            if (dragHelper.settleCapturedViewAt(toOpen ? openLeft() : closedLeft(), child.getTop())) {
                ViewCompat.postOnAnimation(SwipeRevealLayout.this, settle);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dispatchPosition();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // While the row is dragged sideways, the list must not take the gesture for a scroll.
            if (state == ViewDragHelper.STATE_DRAGGING && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
