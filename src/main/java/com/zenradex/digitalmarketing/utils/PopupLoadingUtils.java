/*
 * Shows and hides a full loading popup, the layout R.id.loading_popup_layout in the given
 * activity, starting its frame animation when shown. Callers can also query whether it is visible
 * and change its message text.
 */
package com.zenradex.digitalmarketing.utils;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.R;

public class PopupLoadingUtils {
    /**
     * A missing image is tolerated, but the layout itself must not be null.
     */
    private static void startLoading(ViewGroup layout) {
        ImageView image = (ImageView) layout.findViewById(R.id.loading_popup_image);
        if (image != null) {
            image.setBackgroundResource(R.drawable.loading_animation);
            AnimationDrawable frameAnimation = (AnimationDrawable) image.getBackground();
            frameAnimation.start();
        }
    }

    public static void showLoading(Activity mActivity) {
        // The activity must contain the popup layout; without it, startLoading fails on the null
        // layout.
        RelativeLayout loadingLayout = (RelativeLayout) mActivity.findViewById(R.id.loading_popup_layout);
        startLoading(loadingLayout);

        loadingLayout.setVisibility(View.VISIBLE);
    }

    public static void hideLoading(Activity mActivity) {
        RelativeLayout loadingLayout = (RelativeLayout) mActivity.findViewById(R.id.loading_popup_layout);
        // Does nothing when the activity has no popup layout.
        if (loadingLayout != null) {
            loadingLayout.clearAnimation();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike hideLoading, this and setText assume the layout exists.
     */
    public static boolean isVisible(Activity mActivity) {
        RelativeLayout loadingLayout = (RelativeLayout) mActivity.findViewById(R.id.loading_popup_layout);
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    public static void setText(Activity mActivity, String text) {
        RelativeLayout loadingLayout = (RelativeLayout) mActivity.findViewById(R.id.loading_popup_layout);
        TextView loadingText = (TextView) loadingLayout.findViewById(R.id.loading_popup_text);
        loadingText.setText(text);
    }
}
