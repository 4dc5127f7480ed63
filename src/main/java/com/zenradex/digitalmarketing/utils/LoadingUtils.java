/*
 * Starts and stops the frame-by-frame loading animation shown inside an activity's own layout, in
 * two variants that use different layout and image ids. Starting shows the layout and then runs
 * the animation drawable on its image; stopping clears the layout's view animation and hides it.
 * The activity must contain the matching layout, because only startLoading checks for null.
 */
package com.zenradex.digitalmarketing.utils;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenradex.digitalmarketing.R;

public class LoadingUtils {


    private LoadingUtils() {
    }

    /**
     * Sets the animation as the view's background and starts it; the cast assumes
     * R.drawable.loading_animation is an animation list. A null view is ignored.
     */
    public static void startLoading(ImageView imageView) {
        if (imageView != null) {
            imageView.setBackgroundResource(R.drawable.loading_animation);
            AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
            frameAnimation.start();
        }
    }

    public static void startInnerLoading(Activity activity){
        RelativeLayout loadingLayout = getInnerLoadingLayout(activity);
        ImageView imageAnim = getInnerImageView(loadingLayout);
        loadingLayout.setVisibility(View.VISIBLE);
        startLoading(imageAnim);
    }

    public static void startTransInnerLoading(Activity activity){
        RelativeLayout loadingLayout = getTransInnerLoadingLayout(activity);
        ImageView imageAnim = getTransInnerImageView(loadingLayout);
        loadingLayout.setVisibility(View.VISIBLE);
        startLoading(imageAnim);
    }

    private static RelativeLayout getInnerLoadingLayout(Activity activity){
        return (RelativeLayout) activity.findViewById(R.id.inner_loading_layout);
    }

    private static RelativeLayout getTransInnerLoadingLayout(Activity activity){
        // Each lookup of the transparent layout removes its click listener, so starting or
        // stopping it also drops any listener set on it elsewhere.
        activity.findViewById(R.id.inner_trans_loading_layout).setOnClickListener(null);
        return (RelativeLayout) activity.findViewById(R.id.inner_trans_loading_layout);
    }

    private static ImageView getInnerImageView(RelativeLayout loadingLayout){
        return (ImageView) loadingLayout.findViewById(R.id.loading_popup_image_view);
    }

    private static ImageView getTransInnerImageView(RelativeLayout loadingLayout){
        return (ImageView) loadingLayout.findViewById(R.id.loading_trans_popup_image_view);
    }

    public static void stopInnerLoading(Activity activity){
        RelativeLayout loadingLayout = getInnerLoadingLayout(activity);
        loadingLayout.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
    }

    public static void stopTransInnerLoading(Activity activity){
        RelativeLayout loadingLayout = getTransInnerLoadingLayout(activity);
        loadingLayout.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike stopInnerLoading, any view animation on the layout is left in place; the layout is
     * only hidden.
     */
    public static void hideInnerLoading(Activity activity){
        RelativeLayout loadingLayout = getInnerLoadingLayout(activity);
        loadingLayout.setVisibility(View.GONE);
    }

    public static void stopLoading(Activity activity) {
        // The lookup happens on the calling thread, but the hiding is posted to the UI thread, so
        // this may be called from a background thread.
        final RelativeLayout loadingLayout = (RelativeLayout) activity.findViewById(R.id.inner_loading_layout);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                loadingLayout.clearAnimation();
            }
        });
    }


}
