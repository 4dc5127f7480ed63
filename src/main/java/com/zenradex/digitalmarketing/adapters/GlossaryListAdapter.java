/*
 * Renders glossary entries either as section header rows showing a name or as term rows showing a
 * term and its text. A fresh view is inflated on every call instead of reusing convertView. A null
 * entry yields a null view.
 */
package com.zenradex.digitalmarketing.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.models.GlossaryItem;

import java.util.ArrayList;

public class GlossaryListAdapter extends BaseAdapter {

	/**
	 * In this adapter the enum is used only to count view types.
	 */
	public static enum RowType {
		LIST_ITEM, LIST_ITEM_CURRENT;
	}

	private Activity mActivity;
	private ArrayList<GlossaryItem> mList;

	public GlossaryListAdapter(Activity mActivity, ArrayList<GlossaryItem> mList) {
		super();
		this.mActivity = mActivity;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public int getViewTypeCount() {
		// Counts the RowType constants, which gives 2.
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
		View view = null;
		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);

		GlossaryItem glossaryItem = mList.get(position);

		// If the entry at this position is null, view stays null and null is returned.
		if (glossaryItem != null) {
			if (glossaryItem.isSection()) {
				view = layoutInflater.inflate(R.layout.glossary_section_item,
						parent, false);
				TextView sectionName = (TextView) view
						.findViewById(R.id.glossary_section_name);
				sectionName.setText(glossaryItem.getName());
			} else {
				view = layoutInflater.inflate(R.layout.glossary_item, parent,
						false);

				TextView sectionTerm = (TextView) view
						.findViewById(R.id.glossary_item_term);
				TextView sectionText = (TextView) view
						.findViewById(R.id.glossary_item_text);

				sectionTerm.setText(glossaryItem.getTerm());
				sectionText.setText(glossaryItem.getText());
			}
		}
		return view;
	}
}
