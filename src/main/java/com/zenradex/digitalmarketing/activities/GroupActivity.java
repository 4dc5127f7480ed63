/*
 * Builds the course home screen: a progress bar of completed lessons, the total points, and one
 * tile per course group. Each tile is filled by matching modules to the group by group ID.
 * Clicking a tile stores that group's modules on the shared course with setModules and opens
 * ModulePageActivity. When the intent carries a moduleId, onCreate builds the screen, finds the
 * group holding that module and opens ModulePageActivity at once. getGroupModules and
 * getLastModuleList repeat the same group matching for that lookup.
 */
package com.zenradex.digitalmarketing.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.models.Course;
import com.zenradex.digitalmarketing.models.Group;
import com.zenradex.digitalmarketing.models.LessonProgress;
import com.zenradex.digitalmarketing.models.Module;
import com.zenradex.digitalmarketing.views.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupActivity extends BaseActivity {

    private int moduleId;
    private LinearLayout groupContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 means no module was requested, and then no automatic jump happens.
        moduleId = getIntent().getIntExtra("moduleId",-1);
        setContentView(R.layout.group);
        init();
        initAppBarTitle();
        initProgressBar();
        initPoint();
        initGroups();

        // The tiles are built first, then the course's module list is replaced with the requested
        // module's group. If no group contains the module, setModules receives null.
        if(moduleId != -1){
            ArrayList<Module> lastModuleList = getLastModuleList();
            Intent intent = new Intent(this, ModulePageActivity.class);
            AppManager.getInstance().getCourse().setModules(lastModuleList);
            startActivity(intent);
        }
    }

    public void initGroups() {

        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Course course = AppManager.getInstance().getCourse();
        List<Group> groups = course.getGroups();
        List<Module> allModules = course.getAllModules();
        ArrayList<Module> groupsModule;
        LinearLayout horizontalLayout = null;
        boolean left = true;

        for(int i = 0; i < groups.size(); i++) {

            Group group = groups.get(i);

            // Each group scans all modules, so a module whose group ID matches no group appears on
            // no tile.
            groupsModule = new ArrayList<>();
            for(int j = 0; j < allModules.size(); j++){
                if(group.getGroupID()==allModules.get(j).getGroupID()){
                    groupsModule.add(allModules.get(j));
                }
            }

            final View groupItem = layoutInflater.inflate(R.layout.group_item, null);
            final SquareRelativeLayout lessonLayout = (SquareRelativeLayout) groupItem.findViewById(R.id.group);
            // Final copy of this group's list, so each click listener keeps its own group rather
            // than the loop variable.
            final ArrayList<Module> finalGroupsModule = groupsModule;
            lessonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupActivity.this, ModulePageActivity.class);
                    // The group's modules travel through the shared course object, not through the
                    // intent.
                    AppManager.getInstance().getCourse().setModules(finalGroupsModule);
                    startActivity(intent);
                }
            });

            TextView title = (TextView) groupItem.findViewById(R.id.group_title);
            title.setText(group.getName());

            lessonLayout.setBackgroundColor(Color.parseColor(group.getColor()));
            TextView lessonCount = (TextView) groupItem.findViewById(R.id.group_lesson_count);
            int lessonSize = groupsModule.size();
            String groupLessonCount = getResources().getString(R.string.group_lesson_count);
            // "s" is appended before formatting, so a count of 0 or 1 keeps the string as is and
            // larger counts get the plural ending.
            if (lessonSize > 1) {
                groupLessonCount += "s";
            }
            groupLessonCount = String.format(groupLessonCount,lessonSize);
            lessonCount.setText(groupLessonCount);

            // Groups of size 0 are paired side by side at half width, while others are full width
            // and half height. Sizes 0,0,0,1 give a row of two, a row holding one item, then one
            // full-width tile.
            if (groups.get(i).getSize() == 0) {
                LinearLayout.LayoutParams testParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,0.5f );
                groupItem.setLayoutParams(testParams);

                if (left) {
                    left = false;
                    horizontalLayout = new LinearLayout(this);
                    LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    horizontalLayout.setLayoutParams(horizontalParams);
                    horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                    horizontalLayout.setWeightSum(1f);

                    // Add item to holder layout
                    horizontalLayout.addView(groupItem);

                    // Add holder layout to main layout, so a row left with one item still shows
                    groupContent.addView(horizontalLayout);
                } else {
                    left = true;
                    // Add item to holder layout
                    horizontalLayout.addView(groupItem);
                }
            } else {
                // Resetting `left` makes the next size-0 group start a new row instead of joining
                // one above this tile.
                left = true;
                lessonLayout.setHalfHeight();
                groupContent.addView(groupItem);
            }
        }
    }

    /**
     * Keys are group positions in the groups list, not group IDs.
     */
    private HashMap<Integer,ArrayList<Module>> getGroupModules(){
        Course course = AppManager.getInstance().getCourse();
        List<Group> groups = course.getGroups();
        List<Module> allModules = course.getAllModules();

        HashMap<Integer,ArrayList<Module>> groupsModules = new HashMap<>();

        for(int i = 0; i < groups.size(); i++) {
            // modules of this group, stored in groupsModules under its index
            ArrayList<Module> groupsModule = new ArrayList<>();
            for(int j = 0; j < allModules.size(); j++){
                if(groups.get(i).getGroupID() == allModules.get(j).getGroupID()){
                    groupsModule.add(allModules.get(j));
                }
            }
            groupsModules.put(i,groupsModule);
        }

        return groupsModules;
    }

    /**
     * Returns the first module list found in the map that contains moduleId, or null if none
     * contains it.
     */
    private ArrayList<Module> getLastModuleList(){
        HashMap<Integer,ArrayList<Module>> groupModules = getGroupModules();

        for(Map.Entry<Integer,ArrayList<Module>> entry : groupModules.entrySet()){
            for(Module m: entry.getValue()){
                if(moduleId == m.getId()){
                    return entry.getValue();
                }
            }
        }

        return null;
    }

    private void init() {
        groupContent = (LinearLayout) findViewById(R.id.group_content);
    }

    private void initAppBarTitle() {
        Course course = AppManager.getInstance().getCourse();
        TextView courseTitle = (TextView) findViewById(R.id.textViewName);

        if (course != null) {
            courseTitle.setText(course.getName());
        }
    }

    private void initProgressBar() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.app_bar_progress);
        int completesCount = 0;

        List<LessonProgress> lessonProgresses = AppManager.getInstance().getProgress().getAllStatistics();

        for (LessonProgress st :lessonProgresses ){
            if (st.getIsCompleted()) {
                completesCount++;
            }
        }

        int allLessons = 0;
        // Totals the lessons of every module, fetched by index through getModule.
        for (int i = 0; i < AppManager.getInstance().getCourse().getAllModules().size(); i++) {
            allLessons += AppManager.getInstance().getCourse().getModule(i).getAllLessons().size();
        }

        // A zero count skips the ratio. Otherwise, 3 completed of 8 lessons gives 37.5, which
        // rounds to 38 percent.
        if (completesCount == 0) {
            progressBar.setProgress(0);
        } else {
            int percent =  (int)Math.round((double)completesCount / allLessons * 100 );
            progressBar.setProgress(percent);
        }
    }

    public void initPoint() {
        int progress = AppManager.getInstance().getProgress().getPoints();
        TextView textViewPoint = (TextView) findViewById(R.id.textViewPoints);
        String totalPoints = getResources().getString(R.string.total_points);
        // The point total fills the placeholder of the total_points resource string.
        totalPoints = String.format(totalPoints,progress);
        textViewPoint.setText(totalPoints);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
