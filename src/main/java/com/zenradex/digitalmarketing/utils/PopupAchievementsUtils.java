/*
 * Shows a one-off achievement popup with its title, description, colour and downloaded icon in the
 * current activity, animates it in, and hides it after a delay. All state is static: the popup
 * being shown, the frame, the loaded bitmap, the activity and two flags recording whether the show
 * animation has started and whether the hide has happened. create must run first to set the popup
 * data. checkForAchievementsPopup then uses the flags to carry a popup still on screen into
 * another activity's frame, or to hide a stale one. Tapping the popup opens AchievementsActivity
 * with the achievement id.
 */
package com.zenradex.digitalmarketing.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.activities.AchievementsActivity;
import com.zenradex.digitalmarketing.activities.BaseActivity;
import com.zenradex.digitalmarketing.models.PopupAchievement;
import com.zenradex.digitalmarketing.requests.ImageRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;

import java.io.IOException;

public class PopupAchievementsUtils {
    /**
     * Intent extra key under which the tapped achievement's id reaches AchievementsActivity.
     */
    public static final String POPUP_ID = "com.zenradex.app.PopupAchievementsUtils.popupId";

    static FrameLayout mFrameLayout;
    static Bitmap mBitmap;
    static SharedPreferences sPref;
    static LinearLayout popupAchievementLayout;
    private static PopupAchievement mPopupAchievement;
    /**
     * Set when the show animation begins; combined with isAnimationEnded being false, it means a
     * popup is currently displayed.
     */
    private static boolean isAnimationStarted;
    private static boolean isAnimationEnded;
    static Activity mActivity;

    private PopupAchievementsUtils() {
    }

    public static void create(final Activity activity, final PopupAchievement popupAchievement) {
        // Reset so the new popup counts as not yet shown until its animation starts.
        isAnimationStarted = false;
        isAnimationEnded = false;

        mPopupAchievement = popupAchievement;
        // The popup goes into the activity returned by BaseActivity.getCurrentActivity(), and all
        // view work is posted to that activity's UI thread.
        mActivity = BaseActivity.getCurrentActivity();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url;
                String color;
                ImageView imageView;
                mFrameLayout = (FrameLayout) mActivity.findViewById(R.id.popup_achievement_frame);
                // An activity without the popup frame gets nothing: no image request, sound or
                // animation.
                if (mFrameLayout != null) {
                    setPopupAchievementTexts(mFrameLayout);

                    String achievementsIconUrl = mActivity.getResources().getString(R.string.achievements_icon_url);
                    // The icon URL is the configured base plus the id and ".png"; for example, id
                    // 12 gives the base followed by "12.png".
                    url = new StringBuilder(achievementsIconUrl).append(popupAchievement.getId()).append(".png").toString();
                    color = popupAchievement.getColor();
                    imageView = (ImageView) mFrameLayout.findViewById(R.id.popup_achievements_image);
                    // Clears the previous popup's icon and shows the colour alone until the
                    // download finishes; Color.parseColor throws IllegalArgumentException for an
                    // unparseable colour string.
                    imageView.setImageBitmap(null);
                    imageView.setBackgroundColor(Color.parseColor(color));


                    new ImageRequest(url, new RequestContext.RequestListener<Bitmap>() {
                        @Override
                        public void onCompleted(Bitmap result) {
                            mBitmap = result;
                            if (mBitmap != null && mFrameLayout != null) {
                                setPopupAchievement(mFrameLayout);
                            }
                        }
                    }).execute();

                    popupAchievementLayout = (LinearLayout) mFrameLayout.findViewById(R.id.popup_achievement);
                    sPref = PrefUtils.prefs();
                    // Sound plays only when the SOUND_IS_ON preference is true; a missing key
                    // counts as off.
                    if (sPref.getBoolean("SOUND_IS_ON", false)) {
                        playSound();
                    }
                    startAnimation();
                    popupAchievementLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToAchievementsActivity();
                        }
                    });
                }
            }
        });
    }

    /**
     * Marking the animation as ended stops checkForAchievementsPopup from showing this popup again
     * in the next activity. If the tap happened inside AchievementsActivity, that instance is
     * finished so only the newly started one remains.
     */
    static void goToAchievementsActivity() {
        isAnimationEnded = true;
        Intent intent = new Intent(mActivity, AchievementsActivity.class);
        intent.putExtra(POPUP_ID, mPopupAchievement.getId());
        mActivity.startActivity(intent);
        if (mActivity.getClass() == AchievementsActivity.class) {
            mActivity.finish();
        }
    }

    /**
     * Reads mPopupAchievement, so create must have run first.
     */
    static void setPopupAchievementTexts(FrameLayout frameLayout) {
        TextView title = (TextView) frameLayout.findViewById(R.id.popup_achievements_title);
        TextView desc = (TextView) frameLayout.findViewById(R.id.popup_achievements_desc);
        title.setText(mPopupAchievement.getTitle());
        desc.setText(mPopupAchievement.getDescription());
    }

    /**
     * Also used to redraw the popup in another activity's frame; mBitmap is whatever the last
     * finished download produced.
     */
    public static void setPopupAchievement(FrameLayout frameLayout) {
        ImageView imageView;
        setPopupAchievementTexts(frameLayout);

        imageView = (ImageView) frameLayout.findViewById(R.id.popup_achievements_image);
        imageView.setImageBitmap(mBitmap);

        String color = mPopupAchievement.getColor();
        imageView.setBackgroundColor(Color.parseColor(color));
    }

    static void playSound() {
        SoundPool soundPool = null;
        final int achievementUnlocked;
        // A new SoundPool is made on each call, and play waits for the load-complete callback
        // because a sample cannot play before it is loaded. A missing asset only prints the
        // IOException.
        soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
        try {
            achievementUnlocked = soundPool.load(mActivity.getAssets().openFd("sounds/achievement_unlocked.wav"), 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(achievementUnlocked, 1f, 1f, 0, 0, 1f);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void startAnimation() {
        Animation alphaAnim = null;
        alphaAnim = AnimationUtils.loadAnimation(mActivity, R.anim.show_achievements);
        // The frame becomes visible as the fade-in starts; when the fade-in ends, the hide is
        // scheduled 1200 ms later.
        if (alphaAnim != null) {
            mFrameLayout.startAnimation(alphaAnim);
            mFrameLayout.setClickable(false);
            mFrameLayout.setVisibility(View.VISIBLE);

            alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationStarted = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideAnimation(mActivity, mFrameLayout, 1200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public static void checkForAchievementsPopup(final Activity activity) {
        // The popup is never carried into AchievementsActivity. In other activities, a popup that
        // has started but not yet been hidden is redrawn in this activity's frame, shown, given a
        // fresh tap handler and hidden after 2500 ms. Otherwise the frame is cleared and hidden.
        if (!(activity instanceof AchievementsActivity)) {
            final FrameLayout popupFrame = (FrameLayout) activity.findViewById(R.id.popup_achievement_frame);
            if (popupFrame != null) {
                if (isAnimationStarted && !isAnimationEnded) {
                    setPopupAchievement(popupFrame);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            popupFrame.setVisibility(View.VISIBLE);
                        }
                    });
                    hideAnimation(activity, popupFrame, 2500);
                    popupAchievementLayout = (LinearLayout) popupFrame.findViewById(R.id.popup_achievement);
                    popupAchievementLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToAchievementsActivity();
                        }
                    });
                } else {
                    popupFrame.clearAnimation();
                    popupFrame.setVisibility(View.GONE);
                }
            }
        }
    }

    private static void hideAnimation(final Activity activity, final FrameLayout popupFrame, int delay) {
        // The hide runs from the frame's message queue after delay milliseconds, plays the hide
        // animation and sets the frame gone.
        popupFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag and the frame's visibility make the hide run once per frame, even when
                // several delayed hides were posted.
                if (!isAnimationEnded || popupFrame.getVisibility() == View.VISIBLE) {
                    isAnimationEnded = true;
                    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.hide_achievements);
                    if (anim != null) {
                        popupFrame.startAnimation(anim);
                    }
                    popupFrame.setVisibility(View.GONE);
                }

            }
        }, delay);
    }
}
