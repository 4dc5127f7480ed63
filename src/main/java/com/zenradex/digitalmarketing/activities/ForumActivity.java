/*
 * Builds a paged forum thread screen for one forum ID taken from the launching intent, and reloads
 * it each time the activity resumes. Every load cancels the pending ForumRequest, fetches items
 * from `from` to `to`, parses the JSON with ForumParser and rebuilds the ForumListAdapter. The
 * saved scroll position is then restored after each rebuild. Scrolling to the footer raises `to`
 * by `increment` and loads again until the parser's item count equals `to`. Pull-to-refresh and
 * onResume reload the current range, and the add-post button and empty-forum prompt open the post
 * writer or a login dialog.
 */
package com.zenradex.digitalmarketing.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.adapters.ForumListAdapter;
import com.zenradex.digitalmarketing.models.ConversationItem;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.parser.ForumParser;
import com.zenradex.digitalmarketing.refresh.ProgressRefreshLayout;
import com.zenradex.digitalmarketing.refresh.RefreshLayoutDirection;
import com.zenradex.digitalmarketing.requests.ForumRequest;
import com.zenradex.digitalmarketing.utils.LoadingUtils;
import com.zenradex.digitalmarketing.views.ListFooterLoadingProgress;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class ForumActivity extends BaseActivity implements AbsListView.OnScrollListener, ProgressRefreshLayout.OnRefreshListener {

    /**
     * Set to 0 in initialisePage and never changed here, so every request starts at the first item
     * and the adapter is rebuilt with the full result.
     */
    protected int from;
    /**
     * Upper bound of the requested range. Because it is static, every instance and incrementTo
     * share and change the same value.
     */
    protected static int to;
    protected int increment;

    private static String forumTitle;
    private int forumID = -1;
    protected ForumParser parser;
    /**
     * Copied from the list view's own scroll offsets on every scroll callback. scrollY stays -1
     * until the first callback.
     */
    public static int scrollX = 0;
    public static int scrollY = -1;

    /**
     * lastSelection and top together hold the first visible row and its pixel offset, so
     * initForumList can put the list back in place after swapping adapters.
     */
    protected int lastSelection = 0;
    /**
     * Blocks onScroll from starting another page load. It is cleared only when a non-null response
     * arrives.
     */
    protected boolean isLoading = false;

    protected RelativeLayout forumAddPost;
    protected ImageView forumLoadingLayoutImage;

    protected RelativeLayout listFooter;
    protected ListView forumList;
    public ForumListAdapter adapter;

    private static int quizIndex;

    protected String QUIZ_PAGE = "quiz";
    protected String VIDEO_PAGE = "video";

    private  ListFooterLoadingProgress loadingImage;

    protected String callerActivity;

    private int moduleIndex;

    protected RelativeLayout forumLoadingLayout;
    protected boolean isShortcut;

    private int lesIndex;

    private int lessonType;
    private int lessonProgressIndex;

    protected ForumRequest request;
    protected JSONObject forumJSON;
    protected ArrayList<ConversationItem> conversationItems;

    protected int itemsCount;

    /**
     * Set when the parsed count equals `to`. It then stops further page requests, and onResume
     * requests one item more.
     */
    private boolean entireForumIsLoaded;

    private ProgressRefreshLayout mProgressRefreshLayout;

    protected final String nowAsISO = null;
    private RelativeLayout tapToWriteFirstPost;
    private TextView tapToWriteToPost;
    private int top;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_activity);

        // Without extras, forumID stays -1 and the other fields keep their defaults. Both forumID
        // and lesIndex are read from "lessonId".
        Bundle extras = getIntent().getExtras();
        AppManager.initMenu(this);
        AppManager.setInfoBarMenuListener(ForumActivity.this);

        if (extras != null) {
            forumID = extras.getInt("lessonId");
            forumTitle = extras.getString("lessonName");
            callerActivity = extras.getString("activity");
            moduleIndex = extras.getInt("moduleId");
            isShortcut = extras.getBoolean("IS_SHORTCUT");
            quizIndex = extras.getInt("quizId");
            lesIndex = extras.getInt("lessonId");
            lessonType = extras.getInt("lessonType");
            lessonProgressIndex = extras.getInt("lessonProgressIndex");
        }

        // initialisePage must run first, because listeners attaches click handlers to views it
        // looks up. The first load happens in onResume, which follows onCreate.
        initialisePage();
        listeners();
    }

    @SuppressLint("InflateParams")
    private void initialisePage() {
        forumLoadingLayout = (RelativeLayout) findViewById(R.id.inner_loading_layout);
        forumLoadingLayoutImage = (ImageView) findViewById(R.id.loading_popup_image_view);
        tapToWriteFirstPost = (RelativeLayout) findViewById(R.id.tap_here_parent);
        tapToWriteToPost = (TextView) findViewById(R.id.write_post_text);
        mProgressRefreshLayout = (ProgressRefreshLayout) findViewById(R.id.forum_top_refresh);
        // A pull from the top calls onRefresh, which reloads the current from..to range.
        mProgressRefreshLayout.setDirection(RefreshLayoutDirection.TOP);
        mProgressRefreshLayout.setOnRefreshListener(this);
        forumAddPost = (RelativeLayout) findViewById(R.id.forum_add_post);
        forumList = (ListView) findViewById(R.id.forum_list);
        TextView appBarTitle = (TextView) findViewById(R.id.textViewName);

        appBarTitle.setText(forumTitle);

        // The footer holds the spinner shown while the next page loads. It is removed once the
        // whole forum is loaded.
        listFooter = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.forum_list_footer, null);

        loadingImage = (ListFooterLoadingProgress) listFooter.findViewById(R.id.list_footer_loading_progress);
        forumList.addFooterView(listFooter);
        forumList.setOnScrollListener(this);

        // The first page asks for items 0 to 20, and each scroll to the end asks for 20 more.
        from = 0;
        to = (int) 20;
        increment = (int) 20;
    }

    private void listeners(){
        forumAddPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPost();
            }
        });

        tapToWriteToPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPost();
            }
        });
    }

    private void loadForumListItems(int loadFrom, int loadTo){

        // Only one request is kept alive, so a slower earlier response cannot rebuild the list
        // after a newer one.
        if (request != null) {
            request.cancelRequest();
        }

        request = new ForumRequest(forumID);
        request.execute(loadFrom, loadTo);

        // The handler always hides the loading overlay, re-enables the add-post button and ends
        // the refresh spinner, even for a null result. Everything else runs only when JSON
        // arrives.
        request.getManager().setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {

                LoadingUtils.stopTransInnerLoading(ForumActivity.this);
                forumAddPost.setClickable(true);

                if(mProgressRefreshLayout.isRefreshing()){
                    mProgressRefreshLayout.setRefreshing(false);
                }

                if(jsonResult != null) {
                    forumJSON = jsonResult;

                    parser = new ForumParser(forumJSON);
                    conversationItems = parser.parse(forumJSON);
                    // The parser's count drives the end-of-forum check below, the clamp in
                    // onScroll and the parent choice in addPost.
                    itemsCount = parser.getForumItemsCount();
                    initForumList(conversationItems);

                    // With 35 items, the first scroll raises `to` from 20 to 40, which onScroll
                    // clamps to 35. The next response reports 35, which equals `to`, so paging
                    // ends and the footer goes.
                    if (itemsCount == to) {
                        entireForumIsLoaded = true;
                        forumList.removeFooterView(listFooter);
                    }

                    // The prompt to write the first post shows only for an empty forum. onResume
                    // hides it until this response decides.
                    if (itemsCount == 0) {
                        tapToWriteFirstPost.setVisibility(View.VISIBLE);
                    } else {
                        tapToWriteFirstPost.setVisibility(View.GONE);
                    }

                    isLoading = false;
                }
            }
        });
    }

    public void refreshList() {
        loadForumListItems(from, to);
    }

    private void addPost() {
        if (AppManager.getInstance().getIsLoggedIn()) {
            Intent writeForum = new Intent(this, WritePostActivity.class);
            writeForum.putExtra("forum", forumID);
            writeForum.putExtra("type", 0);

            // A post in an empty forum gets parent 0. Otherwise it takes the parent ID of the
            // first loaded conversation.
            if (itemsCount == 0) {
                writeForum.putExtra("parent", 0);
            } else {
                writeForum.putExtra("parent", conversationItems.get(0).getItemParentID());
            }

            startActivity(writeForum);
        } else {
            // Users who are not logged in get DialogActivity, flagged as opened from the forum
            // page, instead of the writer.
            Intent intent = new Intent(this, DialogActivity.class);
            intent.putExtra("fromForumPage", true);
            startActivity(intent);
        }
    }

    private void initForumList(ArrayList<ConversationItem> itemsArray) {
        // The old adapter gets this call before it is replaced, as in onPause.
        if (adapter != null) {
            adapter.popupWindowIsVisible();
        }

        // The current time in milliseconds is handed to each newly built adapter.
        long time = (new Date()).getTime();

        adapter = new ForumListAdapter(this, itemsArray, forumID,time);
        forumList.setAdapter(adapter);

        loadingImage.stopSpinning();
        // Uses the row and offset last recorded by onScroll, so a reload does not jump back to the
        // top.
        forumList.setSelectionFromTop(lastSelection,top);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // With first visible row 16 and 5 rows shown, this is 21. When it equals totalItemCount,
        // which includes the footer, the end of the list is on screen.
        int currentLastVisibleItem = firstVisibleItem + visibleItemCount;
        lastSelection = firstVisibleItem;

        scrollX = view.getScrollX();
        scrollY = view.getScrollY();

        View v = view.getChildAt(0);
        // Pixel offset of the first visible child below the padding, or 0 when no child is laid
        // out.
        top = (v == null) ? 0 : v.getTop() - view.getPaddingTop();

        // The zero check ignores callbacks for an empty list, and isLoading stops repeat loads
        // while one is pending.
        if (currentLastVisibleItem == totalItemCount && !isLoading && currentLastVisibleItem != 0 ) {
            isLoading = true;

            to +=  increment;

            // Keeps `to` within the known count. For example, 20 + 20 = 40 with 35 items becomes
            // 35, while with 50 items it stays 40.
            to = itemsCount > to ? to : itemsCount;

            // Once the whole forum is loaded, no request is made and isLoading is left set.
            if(!entireForumIsLoaded) {
                loadingImage.spin();
                loadForumListItems(from, to);
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayoutDirection direction) {
        loadForumListItems(from, to);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Cancelling the pending request keeps its response from touching views after the activity
        // is destroyed.
        if(request != null){
            request.cancelRequest();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(adapter != null){
            adapter.popupWindowIsVisible();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // The overlay and the disabled add-post button stay until the response handler in
        // loadForumListItems clears them.
        LoadingUtils.startTransInnerLoading(this);
        forumAddPost.setClickable(false);

        // After the whole forum is loaded, the range is widened by one before reloading, so it
        // reaches one past the last known item.
        if(entireForumIsLoaded){
            ++to;
        }

        loadForumListItems(from, to);
        tapToWriteFirstPost.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Raises the shared static bound for every instance, so the next load of any ForumActivity
     * requests one more item.
     */
    public static void incrementTo(){
        ++to;
    }
}
