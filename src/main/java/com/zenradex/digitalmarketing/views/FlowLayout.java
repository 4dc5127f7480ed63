/*
 * Places visible children in rows, left to right, and starts a new row when the next child would
 * pass the content width. onMeasure and onLayout run the same wrapping walk: the first sizes the
 * layout and the second positions the children from their measured sizes, so both must break lines
 * at the same points. Both spacings come from XML attributes and default to 0.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenradex.digitalmarketing.R;

/**
 * Lays its children out left to right and wraps to a new line when the next one does not fit, as
 * words in a paragraph: the words and blanks of the drag-words quiz.
 */
public class FlowLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
        verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so every child is measured into one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            // measureChild takes this layout's padding off the parent specs before measuring the
            // child.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // The x > 0 check keeps a child wider than the row on a line of its own. Example: with
            // maxWidth 300, spacing 10 and widths 120, 120, 120, x goes 0, then 130, then 260;
            // since 260 + 120 > 300, the third child wraps.
            if (bounded && x > 0 && x + childWidth > maxWidth) {
                height += lineHeight + verticalSpacing;
                x = 0;
                lineHeight = 0;
            }
            x += childWidth + horizontalSpacing;
            // x already includes a trailing spacing, which is taken off to get the row's real
            // width.
            width = Math.max(width, x - horizontalSpacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last row is added here, since no wrap added it.
        height += lineHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row width comes from the bounds actually given, minus padding.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            int childWidth = child.getMeasuredWidth();
            if (x > 0 && x + childWidth > maxWidth) {
                y += lineHeight + verticalSpacing;
                x = 0;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            // Each child is placed at its measured size. Children in a row share its top edge, and
            // the row's height is its tallest child.
            child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
            x += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
