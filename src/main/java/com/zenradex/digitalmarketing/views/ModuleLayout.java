/*
 * Creates the LinearLayout containers that place module tiles: a vertical center column, and
 * horizontal rows that put one view in the left or right half with an empty filler in the other
 * half. Each row has a weight sum of 1.3, while its two cells take 0.5 each. The 20dp padding is
 * converted to pixels once in the constructor and used by both the column and the rows.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class ModuleLayout {

    /**
     * Two cells of 0.5 fill only 1.0 of this sum, so 0.3/1.3, about 23% of each row's width, is
     * not assigned to any cell.
     */
    private static final float weightSum = 1.3f;
    private Context mContext;
    private final int layout_padding;

    public ModuleLayout(Context context) {
        this.mContext = context;
        this.layout_padding = getDp(20);
    }

    public LinearLayout getCenterLayout() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(contentParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0, layout_padding,0, layout_padding);
        return linearLayout;
    }

    /**
     * Puts the view in the left half and an empty filler in the right half; getRightLayout does
     * the mirror image.
     */
    public LinearLayout getLeftLayout(View view) {
        LinearLayout linearLayout = getDoubleContent();

        LinearLayout leftLayout = getDoubleElement();
        leftLayout.addView(view);
        linearLayout.addView(leftLayout);

        LinearLayout rightLayout = getDoubleElement();
        rightLayout.addView(getEmptyElement());
        linearLayout.addView(rightLayout);
        return linearLayout;
    }

    public LinearLayout getRightLayout(View view) {
        LinearLayout linearLayout = getDoubleContent();

        LinearLayout leftLayout = getDoubleElement();
        leftLayout.addView(getEmptyElement());
        linearLayout.addView(leftLayout);

        LinearLayout rightLayout = getDoubleElement();
        rightLayout.addView(view);
        linearLayout.addView(rightLayout);

        return linearLayout;
    }

    public LinearLayout getDoubleContent(){
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(0, layout_padding, 0, layout_padding);
        linearLayout.setWeightSum(weightSum);
        // Baseline alignment is off, so the cells are not moved up or down to line up their
        // children's text baselines.
        linearLayout.setBaselineAligned(false);
        return linearLayout;
    }

    public LinearLayout getDoubleElement(){
        LinearLayout linearLayout = new LinearLayout(mContext);
        // A width of 0 with a weight of 0.5 makes the row split its width by weight instead of by
        // the size of the content.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.5f);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;
    }

    /**
     * Empty filler that keeps the other half of a row occupied.
     */
    public LinearLayout getEmptyElement(){
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.5f);
        linearLayout.setLayoutParams(linearLayoutParams);
        return linearLayout;
    }

    /**
     * Adds 0.5 before truncating, so it rounds to the nearest pixel, unlike ModuleElement.getDp;
     * for example, 20dp at density 1.5 gives 30.
     */
    private int getDp(int dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) ((dp * scale) + 0.5f);
    }

}
