/*
 * Builds one module tile as a vertical LinearLayout: an oval background holding the module icon, a
 * two-line title and, unless it is turned off, a row with the score text and an optional
 * horizontal progress bar. Callers set colors, ids, title, score and progress counts through the
 * setters and then call getElement, which reads the fields at that moment, so the setters must run
 * first. The icon is read from internal storage by a URL built from the course id, module id and
 * color suffix. It is downloaded and cached instead when no copy is stored or when
 * MainActivity.isUpdateIcon is set.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.activities.MainActivity;
import com.zenradex.digitalmarketing.enums.BGColor;
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.enums.ImageColor;
import com.zenradex.digitalmarketing.enums.TextColor;
import com.zenradex.digitalmarketing.models.LessonProgress;
import com.zenradex.digitalmarketing.requests.ImageRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;
import com.zenradex.digitalmarketing.utils.DialogUtils;
import com.zenradex.digitalmarketing.utils.ImageUtils;

import java.util.List;

public class ModuleElement {

    private Context mContext;

    /**
     * Holds a drawable resource id for the oval behind the icon, not a color value; it starts as
     * the gray oval and setBgColor changes it.
     */
    private int bgColor;

    /**
     * This id and moduleId form the path of the icon URL; both stay 0 until they are set.
     */
    private int courseId;

    private int moduleId;
    private ColorStateList titleColor;
    private ColorStateList scoreColor;

    private OnModuleClickListener onModuleClickListener;

    private String score;

    /**
     * Suffix added to the icon file name: "_disabled" by default, or empty after
     * setImageColor(ENABLED).
     */
    private String imageColor;
    /**
     * When true, getElement adds a progress bar next to the score; setProgressBar sets it, and
     * deleteProgressBar or setGreen clears it.
     */
    private boolean progressBarFlag = false;
    /**
     * When true, getElement leaves out the whole score row, progress bar included; only
     * deleteProgressLayout sets it, and nothing here resets it.
     */
    private boolean progressBarLayout = false;
    /**
     * Completed and total counts from setProgressBar; getProgressBar turns them into a percentage.
     */
    private int statisticSize;
    private int moduleSize;
    /**
     * Icon padding in pixels, converted once from 8dp in the constructor.
     */
    private final int image_padding;

    private String title;

    /**
     * Starts in the gray, disabled look: gray oval, gray title, default score color and the
     * "_disabled" icon suffix.
     */
    public ModuleElement(Context context) {
        this.mContext = context;
        this.bgColor = R.drawable.oval_gray;
        this.titleColor = mContext.getResources().getColorStateList(R.color.module_text_gray);
        this.setScoreColor(TextColor.SCORE);
        this.imageColor = "_disabled";
        this.image_padding = getDp(8);
    }

    /**
     * Hides the score row in every later getElement call on this instance.
     */
    public void deleteProgressLayout(){
        this.progressBarLayout=true;
    }

    public void setOnModuleClickListener(OnModuleClickListener onModuleClickListener) {
        this.onModuleClickListener = onModuleClickListener;
    }

    /**
     * Builds a new view tree on each call from the current fields, so calling it twice gives two
     * separate layouts and may start two icon downloads.
     */
    public LinearLayout getElement() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearLayoutParams);

        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, the module counts as blocked and a dialog is shown
                // instead.
                if(onModuleClickListener != null) {
                    onModuleClickListener.onModuleClick(v);
                }
                else {
                    DialogUtils.showBlockedModuleClick();
                }
            }
        });

        // Children are added top to bottom: icon oval, then title, then the score row.
        linearLayout.addView(getOvalWithImage());

        linearLayout.addView(getTitle(title));

        LinearLayout progressBarHolder = new LinearLayout(mContext);
        progressBarHolder.setBackgroundResource(R.drawable.oval_blue_selector);
        // The score row is built only while deleteProgressLayout has not been called, and the
        // progress bar inside it also needs progressBarFlag.
        if(!progressBarLayout){
            LinearLayout scoreProgressLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams scoreLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            scoreLayoutParams.gravity = Gravity.CENTER;
            scoreLayoutParams.setMargins(0, getDp(8), 0, 0);
            scoreProgressLayout.setLayoutParams(scoreLayoutParams);
            scoreProgressLayout.setOrientation(LinearLayout.HORIZONTAL);
            scoreProgressLayout.setGravity(Gravity.CENTER);
            scoreProgressLayout.addView(getScore(score));
            if(progressBarFlag)
                scoreProgressLayout.addView(getProgressBar());
            linearLayout.addView(scoreProgressLayout);
        }


        return linearLayout;
    }

    private LinearLayout getOvalWithImage() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout ovalLayoutImage = getOvalLayout();
        ImageView imageView = getImage();
        ovalLayoutImage.addView(imageView);
        linearLayout.addView(ovalLayoutImage);

        return linearLayout;
    }

    private LinearLayout getOvalLayout(){
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        // bgColor is a drawable id, so it is applied as a background resource.
        linearLayout.setBackgroundResource(bgColor);
        return linearLayout;
    }

    private ImageView getImage() {
        final ImageView imageView = new ImageView(mContext);
        // The icon is a square whose side is module_size in pixels; the padding shrinks the bitmap
        // drawn inside the oval.
        int moduleSize = (int) mContext.getResources().getDimension(R.dimen.module_size);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(moduleSize, moduleSize);
        imageView.setLayoutParams(imageParams);
        imageView.setPadding(image_padding, image_padding, image_padding, image_padding);

        String modulesUrl = mContext.getResources().getString(R.string.module_icon_url);
        // For courseId 3, moduleId 7 and the disabled suffix, the URL is the configured prefix
        // followed by "3/7_disabled.png"; the same string is the storage key when saving and
        // loading.
        final String url = modulesUrl + courseId + "/" + moduleId + imageColor + ".png";
        Bitmap storedBitmap = ImageUtils.getModulesFromInternalStorage(url);
        // The stored bitmap is used only when one exists and no icon update is requested;
        // otherwise a network request is made even if a copy is stored.
        if(storedBitmap != null && !MainActivity.isUpdateIcon){
            imageView.setImageBitmap(storedBitmap);
        } else {
            // The callback runs later, so the ImageView is returned empty and filled in when the
            // download finishes; a null result leaves it empty and nothing is saved.
            ImageRequest imageRequest = new ImageRequest(url, new RequestContext.RequestListener<Bitmap>() {
                @Override
                public void onCompleted(Bitmap result) {
                    if (result != null) {
                        imageView.setImageBitmap(result);
                        ImageUtils.saveModulesToInternalStorage(url, result);
                    }
                }
            });
            imageRequest.execute();
        }

        // Only a stored bitmap that was not set on the ImageView is destroyed.
        if(MainActivity.isUpdateIcon) {
            AppManager.getInstance().destroyBitmap(storedBitmap);
        }
        return imageView;
    }

    private TextView getTitle(String text) {
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(titleParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(titleColor);
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        float titleSize = mContext.getResources().getDimension(R.dimen.module_title_size);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        textView.setTypeface(Font.ROBOTO_MEDIUM.getTypeFace());
        // Setting both the minimum and the maximum to 2 lines gives every title the same height,
        // whether its text takes one line or two.
        textView.setMaxLines(2);
        textView.setMinLines(2);
        textView.setText(text);
        return textView;
    }

    private TextView getScore(String text) {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(scoreColor);
        float contentSize = mContext.getResources().getDimension(R.dimen.module_score_size);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        textView.setTypeface(Font.DEFAULT.getTypeFace());
        textView.setText(text);
        return textView;
    }

    /**
     * The width is a pixel dimension used as is, so it is scaled by density only once.
     */
    public ProgressBar getProgressBar(){
        // The horizontal style attribute makes setProgress draw a bar out of the default maximum
        // of 100 rather than a spinner.
        ProgressBar progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                mContext.getResources().getDimensionPixelSize(R.dimen.module_progress_width),
                getDp(4));

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(getDp(8), 0, 0, 0);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.module_progress));

        // Counts completed entries over the whole statistics list from AppManager's progress; if
        // none are complete, the bar stays at 0 whatever the stored counts are.
        int completesCount = 0;
        List<LessonProgress> lessonProgresses = AppManager.getInstance().getProgress().getAllStatistics();
        for(LessonProgress st : lessonProgresses){
            completesCount += st.getIsCompleted() ? 1 : 0;
        }

        //check if there are some completes
        if(completesCount == 0){
            progressBar.setProgress(0);
            return progressBar;
        }

        // Example: statisticSize 3 and moduleSize 8 give 0.375, times 100 is 37.5, which rounds to
        // 38.
        int percentage = (int) Math.round(((double) statisticSize / (double) moduleSize) * 100d);
        progressBar.setProgress(percentage);

        return progressBar;
    }

    /**
     * Turns the bar on and stores the counts; they take effect only in a later getElement or
     * getProgressBar call.
     */
    public void setProgressBar(int completed, int totalSize){
        this.progressBarFlag=true;
        this.statisticSize = completed;
        this.moduleSize = totalSize;
    }

    public void deleteProgressBar(){
        this.progressBarFlag=false;
    }

    /**
     * Converts dp to pixels using the display density and truncates the result; for example, 8dp
     * at density 2.0 gives 16.
     */
    private int getDp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * GREEN and BLUE store selector drawables and GRAY stores a plain oval; only the id changes
     * until getElement runs.
     */
    public void setBgColor(BGColor color) {
        switch (color) {
            case GRAY:
                bgColor = R.drawable.oval_gray;
                break;
            case GREEN:
                bgColor = R.drawable.oval_green_selector;
                break;
            case BLUE:
                bgColor = R.drawable.oval_blue_selector;
                break;
        }
    }

    /**
     * Blue oval, blue title and the allowed score color; the icon suffix and progress settings
     * stay as they are.
     */
    public void setBlue() {
        this.setBgColor(BGColor.BLUE);
        this.setTitleColor(TextColor.BLUE);
        this.setScoreColor(TextColor.SCORE_ALLOWED);
    }

    /**
     * Green oval, black title and no progress bar; the score color is not changed.
     */
    public void setGreen() {
        this.setBgColor(BGColor.GREEN);
        this.setTitleColor(TextColor.BLACK);
        this.deleteProgressBar();
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Changes only the suffix used in the icon URL, so it must be called before getElement.
     */
    public void setImageColor(ImageColor color) {
        switch (color) {
            case DISABLED:
                imageColor = "_disabled";
                break;
            case ENABLED:
                imageColor = "";
                break;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(TextColor color) {
        switch (color) {
            case GRAY:
                titleColor = mContext.getResources().getColorStateList(R.color.module_text_gray);
                break;
            case BLACK:
                titleColor = mContext.getResources().getColorStateList(R.color.solo_black_selector);
                break;
            case BLUE:
                titleColor = mContext.getResources().getColorStateList(R.color.solo_blue_selector);
                break;
        }
    }

    /**
     * Private, so the score color comes only from the constructor default or from setBlue.
     */
    private void setScoreColor(TextColor color) {
        switch (color) {
            case SCORE:
                scoreColor = mContext.getResources().getColorStateList(R.color.module_score);
                break;
            case SCORE_ALLOWED:
                scoreColor = mContext.getResources().getColorStateList(R.color.module_score_selector);
                break;
        }
    }

    public String getScore() {
        return score;
    }

    /**
     * Formats the score as "score/max", so setScore(4, 10) gives "4/10"; getScore returns null
     * until this is called.
     */
    public void setScore(int score, int max) {
        this.score =(score+("/")+max);
    }

    /**
     * The view passed to onModuleClick is the tile's root layout, the one that received the click.
     */
    public interface OnModuleClickListener {
        void onModuleClick(View view);
    }

}
