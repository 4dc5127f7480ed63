/*
 * Wraps a scrollable first child and watches vertical drags over it. onInterceptTouchEvent takes
 * over a gesture once it has moved past the touch slop in a direction that pulled() allows.
 * onTouchEvent then starts a refresh on release if the drag was longer than a quarter of this
 * layout's height. The refreshing flag shows the spinner and blocks new pulls until
 * setRefreshing(false).
 */
package com.zenradex.digitalmarketing.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zenradex.digitalmarketing.R;

/**
 * Pull to refresh around a list: pulling the list down past its top (or up past its bottom, as the
 * direction allows) by a quarter of this layout's height shows a spinner and calls the listener,
 * until setRefreshing(false).
 */
public class ProgressRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(RefreshLayoutDirection direction);
    }

    /**
     * Sets which ends may be pulled: TOP allows only downward pulls, BOTTOM only upward ones, and
     * any other value allows both.
     */
    private RefreshLayoutDirection direction;
    private OnRefreshListener listener;
    private final ProgressBar progress;
    private boolean refreshing = false;
    /**
     * The Y of the last ACTION_DOWN seen while intercepting; every drag distance is measured from
     * it.
     */
    private float downY;

    public ProgressRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressRefreshLayout);
        // Read once from XML here; setDirection can change it later.
        direction = RefreshLayoutDirection.getFromInt(a.getInt(R.styleable.ProgressRefreshLayout_direction, 0));
        a.recycle();
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation so the list stays child 0, which pulled() reads. The spinner
        // becomes the last child and is drawn over the list at the top centre.
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP));
    }

    public void setDirection(RefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The down is only recorded, never intercepted, so taps and short scrolls still reach the
        // list.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            downY = event.getY();
        else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing
                && Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && pulled(event.getY() - downY) != null)
            return true;
        // The list keeps any move within the slop, any pull in a direction the list can still
        // scroll, and any drag while refreshing.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release decides; moves are consumed without moving anything.
        if (event.getAction() == MotionEvent.ACTION_UP && !refreshing) {
            RefreshLayoutDirection pulled = pulled(event.getY() - downY);
            // Example: in an 800 px tall layout the threshold is 800 / 4 = 200 (integer division),
            // so a release 250 px below the down starts a refresh and one 150 px below does not.
            if (pulled != null && Math.abs(event.getY() - downY) > getHeight() / 4) {
                setRefreshing(true);
                if (listener != null)
                    listener.onRefresh(pulled);
            }
        }
        // Returns true for every event so the rest of the gesture, including ACTION_UP, keeps
        // coming here.
        return true;
    }

    /** The direction a pull of dy goes, when the list is at that end and the direction allows it. */
    private RefreshLayoutDirection pulled(float dy) {
        // Child 0 is taken as the list: canScrollVertically(-1) false means it is at its top, and
        // canScrollVertically(1) false means it is at its bottom.
        View list = getChildAt(0);
        if (dy > 0 && direction != RefreshLayoutDirection.BOTTOM && !list.canScrollVertically(-1))
            return RefreshLayoutDirection.TOP;
        if (dy < 0 && direction != RefreshLayoutDirection.TOP && !list.canScrollVertically(1))
            return RefreshLayoutDirection.BOTTOM;
        return null;
    }
}
