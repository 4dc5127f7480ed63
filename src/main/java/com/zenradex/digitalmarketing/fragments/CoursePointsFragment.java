/*
 * Shows a leaderboard built from parcelable Leaderboard items. newInstance packs the list into the
 * arguments bundle, and onCreate reads it back. onCreateView inflates the layout, adds a header
 * row styled with Roboto Medium, and binds an adapter built from the list and the current time.
 */
package com.zenradex.digitalmarketing.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.adapters.LeaderBoardListAdapter;
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.models.Leaderboard;

import java.util.ArrayList;
import java.util.Date;

public class CoursePointsFragment extends ListFragment {

    private static final String KEY_COURSE_LIST = "course_list";
    public ArrayList<Leaderboard> courseList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was created without newInstance. In that case
        // courseList stays null and onCreateView returns the bare layout.
        if (getArguments() != null) {
            this.courseList = getArguments().getParcelableArrayList(KEY_COURSE_LIST);
        }
    }

    public static CoursePointsFragment newInstance(ArrayList<Leaderboard> courseList) {
        CoursePointsFragment fragment = new CoursePointsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_COURSE_LIST, courseList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.leader_board_fragment, container, false);
        if (courseList != null) {
            // ListFragment requires the list view to use the android.R.id.list id.
            ListView mListView = (ListView) view.findViewById(android.R.id.list);
            final View headerView = inflater.inflate(R.layout.item_leader_board_header, null);
            TextView textView = (TextView) headerView.findViewById(R.id.headerText);
            textView.setTypeface(Font.ROBOTO_MEDIUM.getTypeFace());
            // The header is added before setAdapter, which older ListView versions require.
            mListView.addHeaderView(headerView);

            // The current time, in milliseconds since the epoch, is handed to the adapter.
            long time = new Date().getTime();
            LeaderBoardListAdapter adapter = new LeaderBoardListAdapter(getActivity(), courseList, time);
            mListView.setAdapter(adapter);
            mListView.invalidate();
        }
        return view;
    }
}
