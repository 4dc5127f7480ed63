/*
 * Requests the course list when created and cancels that request when destroyed. On completion it
 * fills a grid whose column count follows the screen orientation and is reapplied on each
 * configuration change. Each cell is an ImageView whose icon is downloaded by URL and kept in a
 * map owned by the adapter, so scrolling back shows it without a new request. A tap builds a store
 * URI from the market_url prefix and the course's store id.
 */
package com.zenradex.digitalmarketing.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.models.SimilarCourses;
import com.zenradex.digitalmarketing.requests.ImageRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;
import com.zenradex.digitalmarketing.requests.SimilarCourseRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The maker's other courses (GetSimilarCourses), each shown by its icon; a tap opens the course in
 * the store by its package name.
 */
public class SimilarCoursesPageActivity extends BaseActivity {

    private GridView similarGrid;
    private SimilarCourseRequest similarCourseRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.similar_activity);

        ((TextView) findViewById(R.id.textViewName)).setText(getResources().getString(R.string.similar_courses));
        similarGrid = (GridView) findViewById(R.id.similarPageLayout);
        // Set before the request starts, so the grid already has the column count for the current
        // orientation; onConfigurationChanged reapplies it.
        setColumns(getResources().getConfiguration());

        similarCourseRequest = new SimilarCourseRequest(new RequestContext.RequestListener<List<SimilarCourses>>() {
            @Override
            public void onCompleted(List<SimilarCourses> courses) {
                showCourses(courses);
            }
        });
        similarCourseRequest.execute();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setColumns(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending list request so its listener does not fill the grid of a destroyed
        // activity.
        similarCourseRequest.cancelRequest();
        super.onDestroy();
    }

    private void setColumns(Configuration configuration) {
        similarGrid.setNumColumns(getResources().getInteger(
                configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? R.integer.similar_landscape_column : R.integer.similar_portrait_column));
    }

    private void showCourses(final List<SimilarCourses> courses) {
        // A null list leaves the grid with no adapter and no click listener.
        if (courses == null)
            return;
        similarGrid.setAdapter(new ArrayAdapter<SimilarCourses>(this, R.layout.item_similar, courses) {
            // The cache lives as long as this adapter, so a new course list starts with an empty
            // map; null results are not stored, so a failed icon is requested again the next time
            // its cell is drawn.
            private final Map<String, Bitmap> icons = new HashMap<String, Bitmap>();

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast requires the root of item_similar to be an ImageView, because recycled
                // views are reused as they are.
                final ImageView icon = (ImageView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_similar, parent, false));
                final String url = getItem(position).getIconUrl();
                // The tag records which URL this view currently shows; a recycled view gets its
                // new tag before its old download finishes.
                icon.setTag(url);
                Bitmap cached = icons.get(url);
                if (cached != null) {
                    icon.setImageBitmap(cached);
                    return icon;
                }
                // Clears the recycled view's previous icon while the new one loads.
                icon.setImageBitmap(null);
                new ImageRequest(url, new RequestContext.RequestListener<Bitmap>() {
                    @Override
                    public void onCompleted(Bitmap result) {
                        if (result != null)
                            icons.put(url, result);
                        // Sets the image only if the view still shows this URL; e.g. a view moved
                        // from position 3 to position 10 ignores position 3's late download,
                        // though that bitmap is still cached.
                        if (TextUtils.equals(url, (String) icon.getTag()))
                            icon.setImageBitmap(result);
                    }
                }).execute();
                return icon;
            }
        });
        similarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The URI is the market_url string followed directly by getStoreID(); position
                // indexes the same list that backs the adapter.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.market_url) + courses.get(position).getStoreID())));
            }
        });
    }
}
