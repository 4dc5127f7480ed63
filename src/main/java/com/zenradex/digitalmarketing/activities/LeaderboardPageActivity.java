/*
 * Fetches course and total leaderboard lists through two LeaderboardRequest calls and shows each
 * list in a fragment reached both by tab and by swiping. onCreate binds the views, sets up the
 * FragmentTabHost, starts the loading animation and adds the tabs, then starts both requests. Each
 * completion stores its list and increments a shared counter; the second completion hides the
 * loading layout and attaches the pager adapter, which passes the stored lists to newInstance. Tab
 * and pager listeners copy the selected index to each other. Each resume checks connectivity and
 * swaps in an error layout whose retry button restarts the activity.
 */
package com.zenradex.digitalmarketing.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.fragments.CoursePointsFragment;
import com.zenradex.digitalmarketing.fragments.TotalPointsFragment;
import com.zenradex.digitalmarketing.models.Leaderboard;
import com.zenradex.digitalmarketing.requests.LeaderboardRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;
import com.zenradex.digitalmarketing.utils.LoadingUtils;
import com.zenradex.digitalmarketing.utils.PopupAchievementsUtils;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;

import java.util.ArrayList;

/**
 * Two-tab leaderboard, course points and total points. Each tab mirrors a page of a ViewPager, and
 * the pager is only filled once both lists arrive.
 */
public class LeaderboardPageActivity extends  FragmentActivity {

    private ArrayList<Leaderboard> coursePoints;
    private ArrayList<Leaderboard> totalPoints;
    /**
     * Completed-request count, starting at 0 for each activity instance; only the call that brings
     * it to exactly 2 builds the pager.
     */
    private int loadedRequests;
    /**
     * The tab index equals the pager page index: 0 is course points and 1 is total points.
     */
    private FragmentTabHost mTabHost;
    private ViewPager mPager;
    private CustomButtonFlat retryButton;
    private RelativeLayout errorLayout;
    private RelativeLayout loadingLayout;
    private ImageView imageAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaderboard_activity);
        AppManager.setInfoBarMenuListener(this);
        AppManager.setRequestedOrientation(this);

        initInfoBarTitle();
        // Must run before initTabHost, which needs mTabHost found and setup called before any tab
        // is added.
        initPage();
        LoadingUtils.startLoading(imageAnim);
        initTabHost();
        // The two requests run independently. Whichever finishes last builds the pager, so both
        // lists are stored before the fragments are created.
        new LeaderboardRequest(LeaderboardRequest.Type.COURSE_POINTS, new RequestContext.RequestListener<ArrayList<Leaderboard>>() {
            @Override
            public void onCompleted(ArrayList<Leaderboard> result) {
                coursePoints = result;
                onLeaderboardLoaded();
            }
        }).execute();
        new LeaderboardRequest(LeaderboardRequest.Type.TOTAL_POINTS, new RequestContext.RequestListener<ArrayList<Leaderboard>>() {
            @Override
            public void onCompleted(ArrayList<Leaderboard> result) {
                totalPoints = result;
                onLeaderboardLoaded();
            }
        }).execute();
    }

    // Loading is hidden and the pager is built only after both requests have completed.
    private void onLeaderboardLoaded() {
        loadedRequests++;
        if (loadedRequests == 2) {
            loadingLayout.setVisibility(View.GONE);
            initPager();
        }
    }



    private void initInfoBarTitle() {
        TextView appBarTitle = (TextView) findViewById(R.id.textViewName);
        String title = getResources().getString(R.string.leaderboard);
        appBarTitle.setText(title);
    }


    private void initTabHost() {
        String firstTab = getResources().getString(R.string.leader_Board_first_tab);
        String secondTab = getResources().getString(R.string.leader_Board_second_tab);

        // The tab tag is the localized title, and setIndicator shows that tag as the tab's label.
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(firstTab);
        tabSpec = setIndicator(tabSpec);
        // The tab host creates its fragments with null arguments; the lists reach only the
        // fragments the pager adapter creates.
        mTabHost.addTab(tabSpec, CoursePointsFragment.class, null);

        tabSpec = mTabHost.newTabSpec(secondTab);
        tabSpec = setIndicator(tabSpec);
        mTabHost.addTab(tabSpec, TotalPointsFragment.class, null);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabID) {
                // A tab selection is forwarded to the pager by position.
                int pos = mTabHost.getCurrentTab();
                mPager.setCurrentItem(pos);
            }
        });
    }


    /**
     * Serves the two pages from the lists held when each page is created, which is why it is
     * attached only after both requests complete.
     */
    public class LeaderBoardPagerAdapter extends FragmentStatePagerAdapter {
        private static final int PAGE_COUNT = 2;

        public LeaderBoardPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields the total points page; getCount limits positions to
            // 0 and 1.
            return position == 0 ? CoursePointsFragment.newInstance(coursePoints) : TotalPointsFragment.newInstance(totalPoints);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }


    private void initPager() {
        LeaderBoardPagerAdapter pagerAdapter = new LeaderBoardPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping updates the tab, so both controls show the same position.
                mTabHost.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Shows the error layout in place of the tabs and the loading layout. Retry finishes the
     * activity and starts it again with the same intent and no transition animation, so both
     * requests run again on a fresh instance.
     */
    private void lostInternet() {
        mTabHost.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
            }
        });
    }

    private void initPage(){
        errorLayout   = (RelativeLayout) findViewById(R.id.errorDialogLayout);
        loadingLayout = (RelativeLayout) findViewById(R.id.inner_loading_layout);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup ties the tabs to android.R.id.tabcontent through the support fragment manager, and
        // addTab expects this to be done first.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mPager = (ViewPager) findViewById(R.id.pager);
        retryButton = (CustomButtonFlat) findViewById(R.id.retry_button);
        imageAnim = (ImageView)findViewById(R.id.loading_popup_image_view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean state;
        switch (keyCode) {
            // The menu key opens or closes the side drawer and consumes the event.
            case KeyEvent.KEYCODE_MENU:
                AppManager.openCloseDrawer(this);
                state = true;
                break;
            default:
                state = super.onKeyDown(keyCode, event);
                break;
        }
        return state;
    }

    public TabHost.TabSpec setIndicator(TabHost.TabSpec spec) {
        View tabIndicator;
        // Inflated without a parent because the tab host attaches the indicator itself.
        tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab, null);
        TextView title = (TextView) tabIndicator.findViewById(R.id.tab_text);
        title.setText(spec.getTag());
        title.setTypeface(Font.ROBOTO_MEDIUM.getTypeFace());

        return spec.setIndicator(tabIndicator);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the menu, the achievements popup and the connection check are
        // refreshed whenever the user returns to this screen.
        BaseActivity.setCurrentActivity(this);

        AppManager.initMenu(this);
        PopupAchievementsUtils.checkForAchievementsPopup(this);

        // The check happens only on resume; losing the connection later while this screen is
        // showing does not bring up the error layout.
        if (!AppManager.getInstance().isConnectedToInternet()){
            lostInternet();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout mDrawerLayout = AppManager.getmDrawerLayout();
        boolean is_menu_opened;
        // An open left drawer takes the back press and is closed; only when the drawer is shut
        // does back leave the screen, without an exit animation.
        is_menu_opened = (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT));

        if(is_menu_opened){
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }else {
            finish();
            overridePendingTransition(0, 0);
            super.onBackPressed();
        }
    }
}
