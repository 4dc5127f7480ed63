/*
 * Shows the course glossary as one flat list in which each section header is followed by its
 * terms. onCreate builds the list once, calling setup steps in a fixed order: set the title,
 * create the empty item list and find the view, fill the list from the course, then attach
 * GlossaryListAdapter. The lifecycle and key overrides only pass through to the superclass.
 */
package com.zenradex.digitalmarketing.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.adapters.GlossaryListAdapter;
import com.zenradex.digitalmarketing.models.Glossary;
import com.zenradex.digitalmarketing.models.GlossaryItem;
import com.zenradex.digitalmarketing.models.GlossaryTerm;

import java.util.ArrayList;
import java.util.List;

public class GlossaryPageActivity extends BaseActivity {

    private ListView glossaryListView;
    private ArrayList<GlossaryItem> glossaryItemsList;

    protected List<Glossary> glossaryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glossary_activity);
        AppManager.setInfoBarMenuListener(this);
        // The screen orientation is set through AppManager rather than in this class.
        AppManager.setRequestedOrientation(this);

        // The order matters: initPage creates glossaryItemsList before getGlossaryList appends to
        // it, and the adapter is attached only after the list is filled.
        initInfoBarTitle();
        initPage();
        getGlossaryList();
        setAdapterToList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent keyEvent) {
        return super.onKeyDown(keycode, keyEvent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initInfoBarTitle(){
        TextView appBarTitle = (TextView) findViewById(R.id.textViewName);
        String title = getResources().getString(R.string.glossary);
        appBarTitle.setText(title);
    }

    private void initPage(){
        glossaryItemsList = new ArrayList<GlossaryItem>();
        glossaryListView = (ListView) findViewById(R.id.glossary_list);
    }

    /**
     * this function gets the glossary terms and sections,
     * after receiving them creates a new Item model for each
     * term and section and puts them in a single list
     */
    private void getGlossaryList() {
        // Sections A (two terms) and B (one term) give five items: A, term, term, B, term. Section
        // items carry only a name, while term items carry term, text and pattern with isSection
        // false.
        glossaryList = AppManager.getInstance().getCourse().getGlossary();

        for (int i=0; i<glossaryList.size(); i++){

            //creating and initializing section item
            Glossary currentItem = glossaryList.get(i);
            GlossaryItem sectionItem = new GlossaryItem();
            sectionItem.setName(currentItem.getName());
            sectionItem.setIsSection(true);
            glossaryItemsList.add(sectionItem);

            List<GlossaryTerm> currentGlossaryTerms = glossaryList.get(i).getTerms();

            for (int j=0; j<currentGlossaryTerms.size(); j++) {
                GlossaryTerm currentTerm = currentGlossaryTerms.get(j);

                //creating and initializing  items
                GlossaryItem glossaryItem = new GlossaryItem();
                glossaryItem.setTerm(currentTerm.getTerm());
                glossaryItem.setText(currentTerm.getText());
                glossaryItem.setPattern(currentTerm.getPattern());
                glossaryItem.setIsSection(false);
                glossaryItemsList.add(glossaryItem);

            }
        }
    }

    private void setAdapterToList(){
        // The adapter is built once from the finished list, and nothing in this class changes or
        // refreshes the list afterwards.
        GlossaryListAdapter adapter = new GlossaryListAdapter(this,glossaryItemsList);
        glossaryListView.setAdapter(adapter);
    }

}
