package com.zenradex.digitalmarketing.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.zenradex.digitalmarketing.views.AnswerParentRelativeLayout;

import java.util.ArrayList;

/**
 * Serves ready-made answer views; the list holds the views themselves instead of data.
 */
public class GridDropCustomAdapter extends BaseAdapter {
	private ArrayList<AnswerParentRelativeLayout> mItems = null;

	public GridDropCustomAdapter(ArrayList<AnswerParentRelativeLayout> items) {
		this.mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public RelativeLayout getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mItems.get(position).getId();
	}

	@Override
	public AnswerParentRelativeLayout getView(int position, View convertView,
			ViewGroup parent) {

		// The view held at this position is returned rather than the recycled one, so it always
		// shows its own item.
		return mItems.get(position);
	}
}
