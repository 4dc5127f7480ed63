/*
 * Turns a press on one row and a release on another into a single drop(from, to) call, using
 * pointToPosition at the down and at the up. With drag enabled, the list intercepts any gesture
 * that starts on a row, so rows get no clicks, and it asks its parent not to take the gesture.
 * setExpanded makes onMeasure offer an unbounded height so that every row is measured.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The list of the reorder quizzes: an item pressed and released over another row is dropped
 * there (DropListener.drop(from, to)). Expanded, the list is as tall as all its rows so it can sit
 * inside a scroll view.
 */
public class DraggableListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private boolean expanded = false;
    private boolean dragEnabled = true;
    /**
     * The position of the row under the last down, or INVALID_POSITION when no drag is in
     * progress; it is reset on up and on cancel.
     */
    private int dragFrom = INVALID_POSITION;

    public DraggableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With drag off, the list behaves as a plain ListView, with scrolling and row clicks.
        if (!dragEnabled)
            return super.onInterceptTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            dragFrom = pointToPosition((int) event.getX(), (int) event.getY());
        // Once a row is held, the drag is this list's own, not its rows'.
        return dragFrom != INVALID_POSITION || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled)
            return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragFrom = pointToPosition((int) event.getX(), (int) event.getY());
                // Stops an enclosing scroll view from taking the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                int dropTo = pointToPosition((int) event.getX(), (int) event.getY());
                // A release outside any row drops at the first row if it is above the list
                // (negative y), and at the last row otherwise. For example, with 5 rows, a release
                // below them gives dropTo 4.
                if (dropTo == INVALID_POSITION)
                    dropTo = event.getY() < 0 ? 0 : getCount() - 1;
                // No call is made when the down missed every row or the item is released on its
                // own row.
                if (dragFrom != INVALID_POSITION && dropTo != dragFrom && dropListener != null)
                    dropListener.drop(dragFrom, dropTo);
                dragFrom = INVALID_POSITION;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragFrom = INVALID_POSITION;
                return true;
            default:
                // While a row is held, moves are consumed so the list does not scroll under the
                // finger.
                return dragFrom != INVALID_POSITION || super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
