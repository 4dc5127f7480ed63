/*
 * Shows the overall leaderboard from parcelable Leaderboard items passed through the arguments
 * bundle. The flow matches the course leaderboard screen: newInstance stores the list, onCreate
 * restores it, and onCreateView inflates the shared layout, adds a header and binds an adapter
 * built with the current time.
 */
package com.zenradex.digitalmarketing.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.adapters.LeaderBoardListAdapter;
import com.zenradex.digitalmarketing.models.Leaderboard;

import java.util.ArrayList;
import java.util.Date;

public class TotalPointsFragment extends ListFragment {

    private static final String KEY_TOTAL_LIST = "total_list";
    public ArrayList<Leaderboard> totalList;

    /**
     * Despite the parameter name, the list is stored under the total-list key that onCreate reads.
     */
    public static TotalPointsFragment newInstance(ArrayList<Leaderboard> courseList) {
        TotalPointsFragment fragment = new TotalPointsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_TOTAL_LIST, courseList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.totalList = getArguments().getParcelableArrayList(KEY_TOTAL_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.leader_board_fragment, container, false);
        // A missing list, which happens when the fragment is built without newInstance, leaves the
        // layout with no header or adapter.
        if (totalList != null) {
            ListView mListView = (ListView) view.findViewById(android.R.id.list);
            final View headerView = inflater.inflate(R.layout.item_leader_board_header, null);
            // The header is added before setAdapter, which older ListView versions require.
            mListView.addHeaderView(headerView);

            long time = new Date().getTime();
            LeaderBoardListAdapter adapter = new LeaderBoardListAdapter(getActivity(), totalList, time);
            mListView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
