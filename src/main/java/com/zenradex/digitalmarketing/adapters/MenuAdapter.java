/*
 * Builds the rows of a navigation menu from a list of MenuItem. An item whose image is -1 becomes
 * either a divider or, when not a divider, a header showing the signed-in user's avatar, name and
 * email with profile and sign-out actions, or a sign-in button when no one is logged in. Every
 * other item becomes an icon-and-name row, highlighted when its position matches the type of the
 * hosting activity. The shared profileListener decides how to reach the profile screen from
 * whichever activity hosts the menu.
 */
package com.zenradex.digitalmarketing.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.activities.AchievementsActivity;
import com.zenradex.digitalmarketing.activities.EditPageActivity;
import com.zenradex.digitalmarketing.activities.GlossaryPageActivity;
import com.zenradex.digitalmarketing.activities.LeaderboardPageActivity;
import com.zenradex.digitalmarketing.activities.LoginPageActivity;
import com.zenradex.digitalmarketing.activities.ModulePageActivity;
import com.zenradex.digitalmarketing.activities.ProfilePageActivity;
import com.zenradex.digitalmarketing.activities.SettingsActivity;
import com.zenradex.digitalmarketing.activities.SimilarCoursesPageActivity;
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.models.MenuItem;
import com.zenradex.digitalmarketing.models.User;
import com.zenradex.digitalmarketing.utils.ImageUtils;

import java.util.List;

/**
 * The class is for Menu List adapter
 */
public class MenuAdapter extends BaseAdapter {
    List<MenuItem> arrInfo;
    LayoutInflater inflater;
    Activity mActivity;
    /**
     * Reaches the profile in one of four ways. If AchievementsActivity reports it was opened from
     * a popup, the flag is cleared, a new profile screen is started and the host finished without
     * a transition. If the host is the achievements or edit page, finishing it without animation
     * is the whole action. If the host already is the profile page, the left drawer is closed when
     * open. Otherwise the profile is started with CLEAR_TOP, so an existing profile instance in
     * the task comes forward and activities above it are closed.
     */
    View.OnClickListener profileListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AchievementsActivity.isFromPopup()) {
                // The popup flag is reset before navigating so that a later tap takes one of the
                // other paths.
                AchievementsActivity.setFromPopup(false);
                mActivity.startActivity(new Intent(mActivity, ProfilePageActivity.class));
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            } else if (mActivity instanceof AchievementsActivity || mActivity instanceof EditPageActivity) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            } else {
                if (mActivity instanceof ProfilePageActivity) {
                    DrawerLayout mDrawerLayout = AppManager.getmDrawerLayout();
                    // getmDrawerLayout may return null; on the profile page the tap then does
                    // nothing.
                    if (mDrawerLayout != null) {
                        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                            mDrawerLayout.closeDrawer(Gravity.LEFT);
                    }
                } else {
                    Intent newActivity = new Intent(mActivity, ProfilePageActivity.class);
                    newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    newActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mActivity.startActivity(newActivity);
                }
            }
        }
    };

    public MenuAdapter(Activity activity, List<MenuItem> arr) {
        inflater = activity.getLayoutInflater();
        arrInfo = arr;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return arrInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the MenuItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh view is inflated for every row and the recycled view is ignored, so the
        // visibility and colours set conditionally below always start from the layout defaults.
        View mView = null;
        MenuItem item = arrInfo.get(position);
        // An image of -1 marks a row without an icon; isDivider then chooses between the divider
        // and the account header.
        if (item.image == -1) {
            if (!item.isDivider) {
                mView = inflater.inflate(R.layout.menu_first_item, null);
                RelativeLayout userPhotoNameLayout = (RelativeLayout) mView.findViewById(R.id.user_photo_name_layout);
                RelativeLayout signInSignOutLayout = (RelativeLayout) mView.findViewById(R.id.profile_sign_out_layout);
                Button signInButton = (Button) mView.findViewById(R.id.sign_in);
                Button signOutButton = (Button) mView.findViewById(R.id.sign_out);
                Button profileButton = (Button) mView.findViewById(R.id.profile);
                TextView userEmail = (TextView) mView.findViewById(R.id.user_email);
                TextView userName = (TextView) mView.findViewById(R.id.user_name);

                // The header is filled from AppManager's singleton; when logged in, the
                // photo-and-name area and the profile button share profileListener.
                if (AppManager.getInstance().getIsLoggedIn()) {
                    userPhotoNameLayout.setOnClickListener(profileListener);
                    profileButton.setOnClickListener(profileListener);

                    signOutButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Logout and then clearInstance run on a new background thread, so the
                            // tap returns at once and the instance is cleared only after Logout
                            // returns.
                            new Thread() {
                                @Override
                                public void run() {
                                    AppManager.Logout(mActivity);
                                    AppManager.clearInstance();
                                }
                            }.start();
                        }
                    });
                    final User user = AppManager.getInstance().getCurrentUser();

                    ImageUtils.setAvatarFromStorage((RelativeLayout) mView.findViewById(R.id.avatar_layout));
                    userName.setText(user.getName());
                    String email = user.getEmail();
                    // Emails ending in "temp" are hidden instead of displayed; any other email is
                    // shown as it is.
                    if (!email.endsWith("temp")) {
                        userEmail.setText(email);
                    } else
                        userEmail.setVisibility(View.GONE);
                    // The user area and the sign-out area are made visible only in this logged-in
                    // branch; otherwise only the sign-in button is shown.
                    userPhotoNameLayout.setVisibility(View.VISIBLE);
                    signInSignOutLayout.setVisibility(View.VISIBLE);
                } else {
                    signInButton.setVisibility(View.VISIBLE);
                    signInButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mActivity, LoginPageActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            mActivity.startActivity(intent);
                            // getClass is compared exactly, so only a ModulePageActivity itself
                            // stays beneath the login screen; any other host, including a
                            // subclass, is finished without animation.
                            if (mActivity.getClass() != ModulePageActivity.class) {
                                mActivity.finish();
                                mActivity.overridePendingTransition(0, 0);
                            }
                        }
                    });
                }
            } else mView = inflater.inflate(R.layout.item_menu_divider, null);
        } else {
            mView = inflater.inflate(R.layout.item_menu, null);
            ImageView imageView = (ImageView) mView.findViewById(R.id.menu_list_item_image);
            TextView txtItem = (TextView) mView.findViewById(R.id.txtName);
            txtItem.setTypeface(Font.DEFAULT.getTypeFace());
            txtItem.setText(item.name);
            // The normal icon is set first and replaced below by selectedImage only when this row
            // matches the host.
            imageView.setBackgroundDrawable(mActivity.getResources().getDrawable(item.image));
            // Highlighting is tied to fixed indexes: 1 for the module page, 2 leaderboard, 3
            // similar courses, 4 glossary and 6 settings, so position 5 and positions above 6 are
            // never highlighted and reordering the menu list changes which row lights up. Example:
            // hosted in LeaderboardPageActivity, the row at index 2 gets the selected background,
            // selectedImage and blue text.
            switch (position) {
                case 1:
                    if (mActivity instanceof ModulePageActivity) {
                        mView.setBackgroundColor(mActivity.getResources().getColor(R.color.bla_selected));
                        imageView.setBackgroundDrawable(mActivity.getResources().getDrawable(item.selectedImage));
                        txtItem.setTextColor(mActivity.getResources().getColor(R.color.solo_blue));
                    }
                    break;
                case 2:
                    if (mActivity instanceof LeaderboardPageActivity) {
                        mView.setBackgroundColor(mActivity.getResources().getColor(R.color.bla_selected));
                        imageView.setBackgroundDrawable(mActivity.getResources().getDrawable(item.selectedImage));
                        txtItem.setTextColor(mActivity.getResources().getColor(R.color.solo_blue));
                    }
                    break;
                case 3:
                    if (mActivity instanceof SimilarCoursesPageActivity) {
                        mView.setBackgroundColor(mActivity.getResources().getColor(R.color.bla_selected));
                        imageView.setBackgroundDrawable(mActivity.getResources().getDrawable(item.selectedImage));
                        txtItem.setTextColor(mActivity.getResources().getColor(R.color.solo_blue));
                    }
                    break;
                case 4:
                    if (mActivity instanceof GlossaryPageActivity) {
                        mView.setBackgroundColor(mActivity.getResources().getColor(R.color.bla_selected));
                        imageView.setBackgroundDrawable(mActivity.getResources().getDrawable(item.selectedImage));
                        txtItem.setTextColor(mActivity.getResources().getColor(R.color.solo_blue));
                    }
                    break;
                case 6:
                    if (mActivity instanceof SettingsActivity) {
                        mView.setBackgroundColor(mActivity.getResources().getColor(R.color.bla_selected));
                        imageView.setBackgroundDrawable(mActivity.getResources().getDrawable(item.selectedImage));
                        txtItem.setTextColor(mActivity.getResources().getColor(R.color.solo_blue));
                    }
                    break;
            }
        }
        return mView;
    }

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable; otherwise renders it into a
     * new ARGB_8888 bitmap sized to its intrinsic width and height.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // createBitmap rejects a width or height below 1, so a drawable reporting no intrinsic
            // size (-1) cannot be converted here.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds are set to the whole canvas before drawing; otherwise the drawable would draw
            // into its previous bounds, which are empty by default.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }
}
