/*
 * List adapter that draws one achievement per row: title, description, formatted points, an icon
 * loaded asynchronously from its URL, and a badge background coloured by unlock state. Exactly one
 * row is highlighted, chosen by popupId once that has been set to an achievement id, or otherwise
 * by the row position held in mScrollPosition. getView relies on the achievement field, list,
 * context and inflater inherited from ProfileAchievementsAdapter.
 */
package com.zenradex.digitalmarketing.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.models.Achievements;
import com.zenradex.digitalmarketing.requests.ImageRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;

import java.util.List;

public class AllAchievementsAdapter extends ProfileAchievementsAdapter {

    /**
     * -1 means no achievement is selected by id; any other value switches highlighting from
     * position to id.
     */
    private int popupId = -1;

    /**
     * Row position to highlight; with the two-argument constructor it stays 0, so the first row is
     * highlighted.
     */
    private int mScrollPosition;

    public AllAchievementsAdapter(Context c, List<Achievements> achievements) {
        super(c, achievements);
    }

    public AllAchievementsAdapter(Context c, List<Achievements> achievements, int scrollPosition) {
        super(c, achievements);
        this.mScrollPosition = scrollPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inherited achievement field is overwritten for every row, so it refers only to the
        // row being bound during this call.
        this.achievement = mAchievements.get(position);
        View mView = convertView;
        if (mView == null) {
            mView = this.layoutInflater.inflate(R.layout.achievements_item, parent, false);
            assert mView != null;
        }

        LinearLayout content = (LinearLayout) mView.findViewById(R.id.achievements_item_content);
        final ImageView mImageView = (ImageView) mView.findViewById(R.id.achievements_item_image);

        TextView achievementsTitle = (TextView) mView.findViewById(R.id.achievements_item_title);
        achievementsTitle.setText(this.achievement.getTitle());
        TextView achievementsDesc = (TextView) mView.findViewById(R.id.achievements_item_desc);
        achievementsDesc.setText(this.achievement.getDescription());
        TextView achievementsPoints = (TextView) mView.findViewById(R.id.achievements_item_points);
        String points = mContext.getResources().getString(R.string.achievements_points);
        points = String.format(points, this.achievement.getPoints());
        achievementsPoints.setText(points);

        final int background = R.drawable.solo_list_item_background;
        final int selectedBackground = R.drawable.solo_list_item_background_selected;

        // Example: with popupId 7, the row whose achievement id is 7 gets the selected background
        // and is marked unlocked on the model itself, so its badge below takes the achievement's
        // own colour; every other row gets the plain background.
        if (popupId != -1) {
            if (popupId == this.achievement.getId()) {
                content.setBackgroundResource(selectedBackground);
                this.achievement.setUnlocked(true);
            } else
                content.setBackgroundResource(background);

        } else {
            if (mScrollPosition == position)
                content.setBackgroundResource(selectedBackground);
            else
                content.setBackgroundResource(background);
        }


        final String url = mAchievements.get(position).getIcon();
        // Rows are recycled, so the async load may finish after this view has been rebound to
        // another row; the tag is checked so the icon is only set for the row it was loaded for.
        mImageView.setTag(url);
        new ImageRequest(url, new RequestContext.RequestListener<Bitmap>() {
            @Override
            public void onCompleted(Bitmap result) {
                if (TextUtils.equals(url, (String) mImageView.getTag()))
                    mImageView.setImageBitmap(result);
            }
        }).execute();

        if (mImageView != null) {
            // mutate gives this row its own drawable state, so recolouring one badge does not
            // change the drawable shared by other rows loaded from the same resource.
            GradientDrawable achievementsShape = (GradientDrawable) mImageView.getBackground().mutate();
            // Unlocked achievements use their own colour string, parsed by Color.parseColor;
            // locked ones use the achievements_shape_bg resource colour.
            if (this.achievement.isUnlocked())
                achievementsShape.setColor(Color.parseColor(this.achievement.getColor()));
            else
                achievementsShape.setColor(mContext.getResources().getColor(R.color.achievements_shape_bg));
        }
        return mView;
    }

    public int getPopupId() {
        return popupId;
    }

    /**
     * Only affects rows drawn by later getView calls; the adapter does not refresh itself here.
     */
    public void setPopupId(int popupId) {
        this.popupId = popupId;
    }
}
