/*
 * Builds, on demand, a clickable vertical LinearLayout for the course certificate: an image above
 * a two-line title, where a tap opens CertificatePageActivity. Whether the last module of the
 * course in AppManager is completed decides two things: the title color, fixed in the constructor,
 * and the locked or unlocked image, chosen each time getElement runs. The setters store title,
 * background drawable, score text and progress sizes in fields. getElement reads only the title,
 * so setTitle must come before it to take effect. getProgressBar builds a separate horizontal bar
 * whose percentage comes from the sizes passed to setProgressBar.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.activities.CertificatePageActivity;
import com.zenradex.digitalmarketing.enums.BGColor;
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.enums.TextColor;
import com.zenradex.digitalmarketing.models.LessonProgress;

import java.util.List;

public class ModuleCertificateElement {
    private Context mContext;
    private int bgColor;
    private ColorStateList titleColor;
    private ColorStateList scoreColor;
    private String score;
    private String title = "Certificate";
    private String imageColor;
    private OnModuleClickListener onModuleClickListener;
    private boolean progressBarFlag = false;
    private boolean progressBarLayout = false;
    /**
     * Final, so it is assigned exactly once, in the constructor.
     */
    private final int image_padding;

    private int statisticSize;
    private int moduleSize;
    private int percent;

    public void setOnModuleClickListener(OnModuleClickListener onModuleClickListener) {
        this.onModuleClickListener = onModuleClickListener;
    }


    public ModuleCertificateElement(Context context) {
        this.mContext = context;
        bgColor = R.drawable.oval_gray;
        getProgressBar();
        // The module at index getModuleCount() - 1 is the last one; its completion picks black or
        // gray title text.
        if (AppManager.getInstance().getCourse().getModule(AppManager.getModuleCount() - 1).isCompleted()) {
            titleColor = mContext.getResources().getColorStateList(R.color.module_text_black);
        } else {
            titleColor = mContext.getResources().getColorStateList(R.color.module_text_gray);
        }
        setScoreColor(TextColor.SCORE);
        imageColor = "_disabled";
        // 10dp in pixels, e.g. 15 at density 1.5.
        image_padding = getDp(10);
    }

    public LinearLayout getElement() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(params);

        // Each call builds a new layout tree whose click listener starts CertificatePageActivity
        // from mContext.
        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent i = new Intent(mContext, CertificatePageActivity.class);
                mContext.startActivity(i);
            }
        });

        // The image goes first and the title second, so the title's negative top margin pulls it
        // up toward the image.
        linearLayout.addView(getOvalWithImage());
        linearLayout.addView(getTitle(title));

        LinearLayout progressBarContainer = new LinearLayout(mContext);
        progressBarContainer.setBackgroundResource(R.drawable.oval_blue_selector);

        if (!progressBarLayout) {
            LinearLayout scoreContainer = new LinearLayout(mContext);
            LinearLayout.LayoutParams paramsScoreContainer =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        return linearLayout;
    }

    private LinearLayout getOvalWithImage() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView imageView = getImage();
        linearLayout.addView(imageView);
        return linearLayout;
    }

    private ImageView getImage() {
        ImageView imageView = new ImageView(mContext);
        // getDimension already returns pixels; the cast drops any fraction.
        int size = (int) mContext.getResources().getDimension(R.dimen.module_certificate_size);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        imageView.setLayoutParams(layoutParams);
        // Re-checks completion on every call, so a later getElement shows the unlocked image once
        // the last module is done.
        if (AppManager.getInstance().getCourse().getModule(AppManager.getModuleCount() - 1).isCompleted()) {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cerificate_unlocked));
        } else {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.certificate_locked));
        }

        return imageView;
    }

    private TextView getTitle(String title) {
        TextView titleTextView = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // A negative 16dp top margin overlaps the title with the bottom of the image area.
        params.topMargin = -AppManager.dpToPx(16.0);
        titleTextView.setLayoutParams(params);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextColor(titleColor);
        float fontSize = mContext.getResources().getDimension(R.dimen.module_title_size);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        titleTextView.setTypeface(Font.ROBOTO_MEDIUM.getTypeFace());
        // Equal min and max lines reserve two lines of height even for a one-line title, which
        // keeps elements the same height.
        titleTextView.setMaxLines(2);
        titleTextView.setMinLines(2);
        titleTextView.setText(title);

        return titleTextView;
    }

    public ProgressBar getProgressBar() {
        ProgressBar progressBar =
                new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        // The width is already in pixels, so it is used as is.
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.module_progress_width);
        // 4dp tall and offset 8dp from the left.
        int dpHeight = getDp(4);
        LinearLayout.LayoutParams progrssBarLayoutParams = new LinearLayout.LayoutParams(width, dpHeight);
        progrssBarLayoutParams.gravity = Gravity.CENTER;
        progrssBarLayoutParams.setMargins(getDp(8), 0, 0, 0);

        progressBar.setLayoutParams(progrssBarLayoutParams);

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.module_progress);
        progressBar.setProgressDrawable(drawable);

        // Counts completed lessons across all statistics; this count only decides whether any
        // progress is shown.
        int completesCount = 0;
        List<LessonProgress> statisticsList =
                AppManager.getInstance().getProgress().getAllStatistics();
        for (LessonProgress st : statisticsList) {
            if (st.getIsCompleted()) completesCount++;
        }

        // With no completed lessons the bar stays at 0, whatever setProgressBar stored.
        if (completesCount == 0) {
            progressBar.setProgress(0);
        } else {
            // Otherwise the percentage comes from the stored sizes. For example, 3 of 8 gives
            // 37.5, which rounds to 38. With moduleSize 0 the double division yields Infinity or
            // NaN rather than throwing.
            double p = (double) statisticSize / moduleSize * 100d;
            int percent = (int) Math.round(p);
            progressBar.setProgress(percent);
        }

        return progressBar;
    }

    /**
     * Stores the values that a later getProgressBar uses for the percentage.
     */
    public void setProgressBar(int size, int currentModuleSize) {
        progressBarFlag = true;
        statisticSize = size;
        moduleSize = currentModuleSize;
    }

    public void deleteProgressBar() {
        progressBarFlag = false;
    }

    private int getDp(int resizeSize) {
        Resources r = mContext.getResources();
        // Converts dp to pixels for the current display and truncates, e.g. 4dp at density 2.625
        // is 10.5 and becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resizeSize, r.getDisplayMetrics());
    }

    /**
     * Stores a drawable resource id, not a color value; enum values not listed leave it unchanged.
     */
    public void setBgColor(BGColor bgColor) {
        switch (bgColor) {
            case GRAY:
                this.bgColor = R.drawable.oval_gray;
                break;
            case GREEN:
                this.bgColor = R.drawable.oval_green_selector;
                break;
            case BLUE:
                this.bgColor = R.drawable.oval_blue_selector;
                break;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Resolves the enum to a color state list resource; values not listed leave scoreColor
     * unchanged.
     */
    private void setScoreColor(TextColor scoreColor) {
        switch (scoreColor) {
            case SCORE:
                this.scoreColor = mContext.getResources().getColorStateList(R.color.module_score);
                break;
            case SCORE_ALLOWED:
                this.scoreColor = mContext.getResources().getColorStateList(R.color.module_score_selector);
                break;
        }
    }

    public String getScore() {
        return score;
    }

    /**
     * Formats as "score/count", so (3, 5) becomes "3/5".
     */
    public void setScore(int score, int count) {
        this.score = score + "/" + count;
    }

    /**
     * A callback taking the clicked view; the instance is stored through setOnModuleClickListener.
     */
    public interface OnModuleClickListener {
        void onModuleClick(View view);
    }
}
