/*
 * Fills a grid of achievement cells: each cell's background shape is tinted with the achievement's
 * own colour when unlocked or a shared default otherwise, and its icon is fetched through an
 * ImageRequest. A touch listener on each cell opens AchievementsActivity with the tapped position,
 * coordinating through the static isButtonPressed and isItemPressed flags of ProfilePageActivity
 * so that a single pressed cell is tracked at a time.
 */
package com.zenradex.digitalmarketing.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.activities.AchievementsActivity;
import com.zenradex.digitalmarketing.activities.ProfilePageActivity;
import com.zenradex.digitalmarketing.models.Achievements;
import com.zenradex.digitalmarketing.requests.ImageRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;

import java.util.List;

/**
 * The class is for profile achievements grid view adapter
 */
public class ProfileAchievementsAdapter extends BaseAdapter {
    protected List<Achievements> mAchievements;
    protected Context mContext;
    protected LayoutInflater layoutInflater;
    protected Achievements achievement;
    /**
     * Intent extra key under which the tapped cell's position is passed to AchievementsActivity.
     */
    public static String ACHIEVEMENT_POSITION = "achievement_position";

    public ProfileAchievementsAdapter(Context context, List<Achievements> achievements) {
        mContext = context;
        mAchievements = achievements;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mAchievements.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values; cells are reached only by position through
        // getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Overwritten on every bind, so it holds only the achievement of the most recent getView
        // call.
        achievement = mAchievements.get(position);
        View mView;
        if (convertView == null) {
            mView = layoutInflater.inflate(R.layout.profile_achievements, parent, false);
            assert mView != null;
        } else {
            mView = convertView;
        }
        final View finalMView = mView;
        final ImageView mImageView = (ImageView) mView.findViewById(R.id.achievements_img);

        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the profile page reports a button press, every event falls through and
                // returns false, so this cell does not consume it.
                if (!ProfilePageActivity.isButtonPressed) {
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // The press padding (4dp converted to pixels) and the position tag are
                            // applied only when no other cell is marked pressed; that tag is what
                            // later lets ACTION_UP open the activity.
                            if (!ProfilePageActivity.isItemPressed) {
                                v.setPadding(padding, padding, padding, padding);
                                finalMView.setTag(position);
                                ProfilePageActivity.isItemPressed = true;
                            }
                            return true;
                        }
                        case MotionEvent.ACTION_UP: {
                            // A null tag means this cell did not take the down, so the up is
                            // consumed without navigating; clearing the tag after starting makes a
                            // repeated up do nothing.
                            if (finalMView.getTag() != null) {
                                v.setPadding(0, 0, 0, 0);
                                Intent intent = new Intent(mContext, AchievementsActivity.class);
                                intent.putExtra(ACHIEVEMENT_POSITION, position);
                                mContext.startActivity(intent);
                                finalMView.setTag(null);
                            }
                            return true;
                        }
                        // Cancel clears the shared pressed flag and the padding but leaves the tag
                        // as it was.
                        case MotionEvent.ACTION_CANCEL: {
                            ProfilePageActivity.isItemPressed = false;
                            v.setPadding(0, 0, 0, 0);
                            return true;
                        }
                        default:
                            break;
                    }
                }
                return false;
            }
        });


        // mutate gives this cell its own drawable state, so setting its colour does not recolour
        // other cells that share the same background resource.
        GradientDrawable achievementsShape = (GradientDrawable) mImageView.getBackground().mutate();
        if (achievement.isUnlocked()) {
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse, and a null string also fails here.
            achievementsShape.setColor(Color.parseColor(achievement.getColor()));
        } else {
            achievementsShape.setColor(mContext.getResources().getColor(R.color.achievements_shape_bg));
        }
        final String url = mAchievements.get(position).getIcon();

        // Each bind starts a new request; the tag is checked so a recycled cell only takes the
        // icon loaded for the achievement it now shows.
        mImageView.setTag(url);
        new ImageRequest(url, new RequestContext.RequestListener<Bitmap>() {
            @Override
            public void onCompleted(Bitmap bitmap) {
                if (TextUtils.equals(url, (String) mImageView.getTag()))
                    mImageView.setImageBitmap(bitmap);
            }
        }).execute();

        return mView;
    }
}
