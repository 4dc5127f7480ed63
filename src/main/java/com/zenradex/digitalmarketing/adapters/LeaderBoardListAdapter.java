/*
 * Shows leaderboard rows built from a copy of the caller's list. When the current user ranks below
 * the top five, a section row is inserted after them. The user's own row uses a highlighted layout
 * with white text. Avatars load asynchronously, are cropped to circles, and replace the padded
 * placeholder when they arrive.
 */
package com.zenradex.digitalmarketing.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.models.Leaderboard;
import com.zenradex.digitalmarketing.requests.ImageRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;
import com.zenradex.digitalmarketing.utils.ImageUtils;

import java.util.ArrayList;

public class LeaderBoardListAdapter extends BaseAdapter {

	public static enum RowType {
		LIST_ITEM, LIST_ITEM_CURRENT;
	}

	private Activity mActivity;
	private ArrayList<Leaderboard> mList;
	private long time;
	/**
	 * Number of top rows kept above the inserted section row.
	 */
	private static final int TOP_LEARNERS_SIZE = 5;
	
	/**
	 * Index of the current user's row in mList after any insertion. It stays -1 when no user is
	 * set or none matches.
	 */
	private int current = -1;

	public LeaderBoardListAdapter(Activity mActivity,
			ArrayList<Leaderboard> mList, long time) {
		super();
		this.mActivity = mActivity;
		// The clone is a shallow copy, so inserting the section row does not change the caller's
		// list, though the Leaderboard objects are shared.
		this.mList = checkForSection((ArrayList<Leaderboard>)mList.clone());
		this.time = time;
	}
	
	/**
	 * Example: the user at index 7 (7 > 5) causes a section row to be inserted at index 5, which
	 * moves the user to index 8, so current is 8. At index 5 there is no insertion and current is
	 * 5. A match at index 5 or lower does not stop the loop.
	 */
	private ArrayList<Leaderboard> checkForSection(ArrayList<Leaderboard> leaderboardList){
		if(AppManager.getInstance().getCurrentUser() != null){
			for(int i = 0; i < leaderboardList.size(); i++){
				Leaderboard leaderboard = leaderboardList.get(i);
				if(leaderboard.getId() == AppManager.getInstance().getCurrentUser().getUserID()){
					current = i;
					if(i > TOP_LEARNERS_SIZE){
						Leaderboard leaderboardSection = new Leaderboard();
						leaderboardSection.setSection(true);
						leaderboardList.add(TOP_LEARNERS_SIZE,  leaderboardSection);
						current++;
						return leaderboardList;
					}
				}
			}
		}
		return leaderboardList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Compares the position with the index found by checkForSection.
		if(position == current){
			return RowType.LIST_ITEM_CURRENT.ordinal();
		} else{
			return RowType.LIST_ITEM.ordinal();
		}

	}

	@Override
	public int getViewTypeCount() {
		int viewTypeCount = 0;
		for (RowType rowType : RowType.values()) {
			viewTypeCount++;
		}
		return viewTypeCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
		// Every branch that assigns view inflates a new layout. Only a null entry returns the
		// convertView as passed.
		View view = convertView;

		Leaderboard leaderboard = mList.get(position);
		if (leaderboard != null) {
			if (leaderboard.isSection()) {
				view = layoutInflater.inflate(R.layout.item_leaderboard_next, parent, false);
			} else {
				int viewType = getItemViewType(position);
				if (viewType == RowType.LIST_ITEM.ordinal())
					view = layoutInflater.inflate(R.layout.item_leaderboard,
							parent, false);
				else
					view = layoutInflater.inflate(
							R.layout.item_leaderboard_user, parent, false);
				// The request callback writes to this captured ImageView directly once the bitmap
				// arrives.
				final ImageView leaderBoardItemAvatar = (ImageView) view.findViewById(R.id.leader_board_item_image);
				if(leaderboard.hasAvatar()){
					String url = mActivity.getResources().getString(R.string.avatar_url) + 
							leaderboard.getId() + ".jpg?" + time;
					ImageRequest imageRequest = new ImageRequest(url, new RequestContext.RequestListener<Bitmap>() {
						
						@Override
						public void onCompleted(Bitmap result) {
							if(result != null){
								leaderBoardItemAvatar.setPadding(0, 0, 0, 0);
								Bitmap circleBitmap = ImageUtils.getCircleBitmap(result);
								leaderBoardItemAvatar.setImageBitmap(circleBitmap);
							}
						}
					});
					imageRequest.execute();
				}
				TextView name = (TextView) view
						.findViewById(R.id.leader_board_item_name);
				TextView score = (TextView) view
						.findViewById(R.id.leader_board_item_points);
				TextView count = (TextView) view
						.findViewById(R.id.leader_board_count);
				name.setText(leaderboard.getName());
				String scoreText = mActivity.getResources().getString(R.string.leader_board_points);
				// Formats the leader_board_points string resource with the score.
				scoreText = String.format(scoreText, leaderboard.getScore());
				score.setText(scoreText);
				count.setText(Integer.toString(leaderboard.getRank()));
				count.setTypeface(Font.ROBOTO_MEDIUM.getTypeFace());
				// Only the current user's row turns its name, score and rank white.
				if(viewType == RowType.LIST_ITEM_CURRENT.ordinal()){
					name.setTextColor(Color.WHITE);
					score.setTextColor(Color.WHITE);
					count.setTextColor(Color.WHITE);
				}
			}
		}

		return view;
	}
}
