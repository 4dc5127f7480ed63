package com.zenradex.digitalmarketing.activities;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.utils.DragDropManager;
import com.zenradex.digitalmarketing.views.AnswerParentRelativeLayout;
import com.zenradex.digitalmarketing.views.DraggableTextView;
import com.zenradex.digitalmarketing.views.FlowLayout;
import com.zenradex.digitalmarketing.views.PlaceParentRelativeLayout;

/**
 * Activity that hosts the drag-and-drop quiz. Answer texts start in AnswerParentRelativeLayout
 * slots inside dragAnswersTextsFlowLayout and are dropped into PlaceParentRelativeLayout zones.
 * Each zone holds at most one DraggableTextView plus plain TextView hint children.
 */
public class QuizQuestionPageActivity extends BaseActivity {
    /**
     * These fields are static, so every instance of this activity shares them. The drop handler
     * reads firstParent as the parent the dragged text came from, and selectedText as the dragged
     * view itself.
     */
    protected static FlowLayout dragAnswersTextsFlowLayout;
    private static RelativeLayout firstParent;
    private static DraggableTextView selectedText;
    /**
     * Unlike the locals of the same name in the enter and leave handlers, this field outlives a
     * single drop. OnDropped sets it when the target zone already held a text, and only the two
     * swap branches reset it to false.
     */
    private boolean isContain;
    /**
     * Listener that drives highlighting and placement. A dropped text always ends up in a place
     * zone or back in the answer slot whose custom tag matches its own.
     */
    DragDropManager.DropZoneListener dropZoneListener2 = new DragDropManager.DropZoneListener() {
        @Override
        public void OnDragZoneEntered(View zone, Object item) {
        if(zone instanceof PlaceParentRelativeLayout){
            // This local shadows the field, so entering a zone never changes the state OnDropped
            // relies on.
            boolean isContain = false;
            // check if target zone contain any DraggableTextView or not. (it contains one draggable textView or none of it )
            for(int i=0;i<((PlaceParentRelativeLayout) zone).getChildCount();i++){
                if(((PlaceParentRelativeLayout) zone).getChildAt(i)instanceof DraggableTextView){
                    isContain = true;
                }
            }
            // Only an empty zone is highlighted. The background is set inside a per-child loop, so
            // a zone with no children at all gets no highlight.
            if(!isContain) {
                // highlight the empty zone
                for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                    ((PlaceParentRelativeLayout)zone).setGravity(RelativeLayout.CENTER_HORIZONTAL);
                    // This runs once per child with the same result, so repeating it has no
                    // further effect.
                    zone.setBackgroundResource(R.drawable.drag_text_active_bg);
                }
            }
        }
        }
        @Override
        public void OnDragZoneLeft(View zone, Object item) {
            // Leaving a zone undoes the entered state. An occupied zone shows its text again, and
            // an empty zone falls back to the passive background.
            if(zone instanceof PlaceParentRelativeLayout){
                boolean isContain = false;
                // check if target zone contain any DraggableTextView or not. (it contains one draggable textView or none of it )
                for(int i=0;i<((PlaceParentRelativeLayout) zone).getChildCount();i++){
                    if(((PlaceParentRelativeLayout)zone).getChildAt(i)instanceof DraggableTextView){
                        DraggableTextView dragTextView1 = ((DraggableTextView)((PlaceParentRelativeLayout)zone).getChildAt(i));
                        // Shows the zone's own text again in case it was hidden while the drag
                        // passed over it.
                        dragTextView1.setVisibility(View.VISIBLE);
                        isContain = true;
                    }
                }
                if(!isContain) {
                    // set bg drawable for zone that not contain any child
                    for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                        // As on enter, this only runs when the zone has at least one child.
                        zone.setBackgroundResource(R.drawable.drag_text_passive_bg);
                        ((PlaceParentRelativeLayout)zone).setGravity(RelativeLayout.CENTER_HORIZONTAL);
                    }
                }
                // show textview in target zone
                for(int i=0;i<((PlaceParentRelativeLayout)zone).getChildCount();i++) {
                    // Plain TextView children act as hints. They get a single line at the
                    // draggable text size but a transparent colour, so they give the zone a
                    // one-line height without visible text.
                    if(!(((PlaceParentRelativeLayout)zone).getChildAt(i)instanceof DraggableTextView)) {
                        if ((((PlaceParentRelativeLayout)zone).getChildAt(i)) instanceof TextView) {
                            ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setText(getResources().getString(R.string.draggable_hint_text));
                            ((PlaceParentRelativeLayout)zone).getChildAt(i).setVisibility(View.VISIBLE);
                            ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextColor(Color.TRANSPARENT);
                            ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextSize(getResources().getDimension(R.dimen.draggable_texts_size));
                            ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setMaxLines(1);
                            ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setSingleLine(true);
                        }
                    }
                }
            }
        }
        @Override
        public void OnDropped(View zone, Object item)
        {
            // Holds the text that was already in the target zone, if any. It is moved elsewhere so
            // the zone keeps at most one DraggableTextView.
            DraggableTextView VV = null;
            // check if target zone is a placement zone or not
            if(zone instanceof PlaceParentRelativeLayout) {
                // dragged out of an answer zone
                if(firstParent instanceof AnswerParentRelativeLayout) {
                    // check if target zone contain any DraggableTextView or not. (it contains one draggable textView or none of it )
                    for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                        // The occupant is detached here, before the source is cleared, so the
                        // later loops and the addView below never see two texts in one zone.
                        if (((PlaceParentRelativeLayout) zone).getChildAt(i) instanceof DraggableTextView) {
                            VV = ((DraggableTextView)((PlaceParentRelativeLayout) zone).getChildAt(i));
                            ((PlaceParentRelativeLayout) zone).removeView(VV);
                            isContain = true;
                        }
                    }
                    // Swap from an answer slot into an occupied zone. The text that was displaced
                    // goes back to its own answer slot.
                    if (isContain) {
                        // remove DraggableTextView from source zone
                        for (int i = 0; i < firstParent.getChildCount(); i++) {
                            // Clears the answer slot the drag started from, so the dragged text is
                            // not left behind there.
                            if (firstParent.getChildAt(i) instanceof DraggableTextView) {
                                DraggableTextView dragTextView = (DraggableTextView) firstParent.getChildAt(i);
                                firstParent.removeView(dragTextView);
                            }
                        }
                        // return the replaced text to its answer slot
                        for (int x = 0; x < dragAnswersTextsFlowLayout.getChildCount(); x++) {
                            AnswerParentRelativeLayout checkAnswer = (AnswerParentRelativeLayout) dragAnswersTextsFlowLayout.getChildAt(x);
                            // Answer slots and texts are paired by custom tag. The displaced text
                            // is added to the slot whose tag equals its own.
                            if (checkAnswer.getCustomTag().equals(VV.getCustomTag())) {
                                VV.setTextColor(getResources().getColor(R.color.draggable_texts_color));
                                checkAnswer.addView(VV);
                                VV.setVisibility(View.VISIBLE);
                            }
                        }
                        // detach selected text from its current parent
                        if (selectedText.getParent() != null) {
                            ((PlaceParentRelativeLayout) selectedText.getParent()).removeView(selectedText);
                        }
                        // set bg drawable for target zone
                        zone.setBackgroundResource(R.drawable.drag_text_active_bg);
                        // show hint for target zone
                        for (int i = 0; i < ((PlaceParentRelativeLayout) zone).getChildCount(); i++) {
                            // The hint is re-applied before selectedText is added, so the new text
                            // sits on top of a one-line, invisible placeholder.
                            if (!(((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof DraggableTextView)) {
                                if ((((PlaceParentRelativeLayout)zone).getChildAt(i)) instanceof TextView) {
                                    ((TextView) ((PlaceParentRelativeLayout)zone).getChildAt(i)).setText(getResources().getString(R.string.draggable_empty_hint_text));
                                    ((PlaceParentRelativeLayout)zone).getChildAt(i).setVisibility(View.VISIBLE);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextColor(Color.TRANSPARENT);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextSize(getResources().getDimension(R.dimen.draggable_texts_size));
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setMaxLines(1);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setSingleLine(true);
                                    }
                            }
                        }
                        selectedText.setTextColor(getResources().getColor(R.color.draggable_texts_color));
                        ((PlaceParentRelativeLayout) zone).addView(selectedText);
                        // Resets the shared flag so the next drop starts from the empty-zone
                        // assumption.
                        isContain = false;
                    } else {
                        // target zone not contain any DraggabeleTextView
                        for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                            // DraggableTextView is a TextView too, but the target is empty in this
                            // branch, so only hint views are hidden here.
                            if (((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof TextView) {
                                ((PlaceParentRelativeLayout) zone).getChildAt(i).setVisibility(View.INVISIBLE);
                            }
                        }
                        // Clears the source answer slot before the text is placed in the zone.
                        for (int i = 0; i < firstParent.getChildCount(); i++) {
                            if (firstParent.getChildAt(i) instanceof DraggableTextView) {
                                DraggableTextView dragTextView = (DraggableTextView) firstParent.getChildAt(i);
                                firstParent.removeView(dragTextView);
                            }
                        }
                            // Moving a text into an empty zone marks it active. The hint loop
                            // below then makes the placeholder visible again.
                            zone.setBackgroundResource(R.drawable.drag_text_active_bg);
                            selectedText.setTextColor(getResources().getColor(R.color.draggable_texts_color));
                            for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                                if (!(((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof DraggableTextView)) {
                                    if ((((PlaceParentRelativeLayout)zone).getChildAt(i)) instanceof TextView) {
                                        ((TextView) ((PlaceParentRelativeLayout)zone).getChildAt(i)).setText(getResources().getString(R.string.draggable_empty_hint_text));
                                        ((PlaceParentRelativeLayout)zone).getChildAt(i).setVisibility(View.VISIBLE);
                                        ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextColor(Color.TRANSPARENT);
                                        ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextSize(getResources().getDimension(R.dimen.draggable_texts_size));
                                        ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setMaxLines(1);
                                        ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setSingleLine(true);
                                    }
                                }
                            }
                            ((PlaceParentRelativeLayout) zone).addView(selectedText);
                        }
                } else if(firstParent instanceof PlaceParentRelativeLayout) {
                    // check if target zone contain any DraggableTextView or not. (it contains one draggable textView or none of it )
                    for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                        // Same detach step as in the answer-slot case. It is needed so the
                        // displaced text can move to the source zone.
                        if (((PlaceParentRelativeLayout) zone).getChildAt(i) instanceof DraggableTextView) {
                            VV = (DraggableTextView)((PlaceParentRelativeLayout)zone).getChildAt(i);
                            ((PlaceParentRelativeLayout) zone).removeView(VV);
                            isContain = true;
                        }
                    }
                    // Swap between two place zones. The target's old text moves into the zone the
                    // drag started from.
                    if (isContain) {
                        // remove DraggableTextView from target zone
                        for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                            // The occupant was already removed above, so this loop normally finds
                            // nothing to remove.
                            if (((PlaceParentRelativeLayout) zone).getChildAt(i) instanceof DraggableTextView) {
                                DraggableTextView dragTextView = (DraggableTextView) ((PlaceParentRelativeLayout) zone).getChildAt(i);
                                ((PlaceParentRelativeLayout) zone).removeView(dragTextView);
                            }
                        }
                        // clear source zone and hide its hint text
                        for (int i = 0; i < firstParent.getChildCount(); i++) {
                            // Removes the dragged text from its source zone and hides that zone's
                            // hints, making room for VV.
                            if (firstParent.getChildAt(i) instanceof DraggableTextView) {
                                DraggableTextView dragTextView = (DraggableTextView) firstParent.getChildAt(i);
                                firstParent.removeView(dragTextView);
                            } else if (firstParent.getChildAt(i) instanceof TextView) {
                                firstParent.getChildAt(i).setVisibility(View.INVISIBLE);
                            }
                        }
                        // show DraggabeTextView in source zone
                        firstParent.addView(VV);
                        firstParent.setBackgroundResource(R.drawable.drag_text_active_bg);
                        VV.setVisibility(View.VISIBLE);
                        // detach selected text from its current parent
                        if (selectedText.getParent() != null) {
                            ((AnswerParentRelativeLayout) selectedText.getParent()).removeView(selectedText);
                        }
                        // set bg drawable for target zone
                        zone.setBackgroundResource(R.drawable.drag_text_active_bg);
                        // show hint for target zone
                        for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                            if (!(((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof DraggableTextView)) {
                                if ((((PlaceParentRelativeLayout)zone).getChildAt(i)) instanceof TextView) {
                                    ((TextView) ((PlaceParentRelativeLayout)zone).getChildAt(i)).setText(getResources().getString(R.string.draggable_empty_hint_text));
                                    ((PlaceParentRelativeLayout)zone).getChildAt(i).setVisibility(View.VISIBLE);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextColor(Color.TRANSPARENT);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextSize(getResources().getDimension(R.dimen.draggable_texts_size));
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setMaxLines(1);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setSingleLine(true);
                                    }
                            }
                        }
                        // selectedText is added last, after the target was emptied and its hint
                        // reset.
                        selectedText.setTextColor(getResources().getColor(R.color.draggable_texts_color));
                        ((PlaceParentRelativeLayout) zone).addView(selectedText);
                        selectedText.setVisibility(View.VISIBLE);
                        // Clears the shared flag once the swap is complete.
                        isContain = false;
                    } else {
                        // hide start text from target zone
                        for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                            // Hides the target's hint views before the dragged text arrives.
                            if (((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof TextView) {
                                ((PlaceParentRelativeLayout) zone).getChildAt(i).setVisibility(View.INVISIBLE);
                            }
                        }
                        // remove DraggableTextView from target zone
                        for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                            if (((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof DraggableTextView) {
                                DraggableTextView dragTextView = (DraggableTextView) ((PlaceParentRelativeLayout) zone).getChildAt(i);
                                ((PlaceParentRelativeLayout) zone).removeView(dragTextView);
                            }
                        }
                        // detach selected text from its current parent if it has one
                        if (selectedText.getParent() != null) {
                            ((AnswerParentRelativeLayout) selectedText.getParent()).removeView(selectedText);
                        }
                        // set bg drawable for target zone
                        zone.setBackgroundResource(R.drawable.drag_text_active_bg);
                        // show hint for target zone
                        for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                            if (!(((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof DraggableTextView)) {
                                if ((((PlaceParentRelativeLayout)zone).getChildAt(i)) instanceof TextView) {
                                    ((TextView) ((PlaceParentRelativeLayout)zone).getChildAt(i)).setText(getResources().getString(R.string.draggable_empty_hint_text));
                                    ((PlaceParentRelativeLayout)zone).getChildAt(i).setVisibility(View.VISIBLE);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextColor(Color.TRANSPARENT);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextSize(getResources().getDimension(R.dimen.draggable_texts_size));
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setMaxLines(1);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setSingleLine(true);
                                    }
                            }
                        }
                        // The dragged text is always placed in the target, whatever it held
                        // before.
                        selectedText.setTextColor(getResources().getColor(R.color.draggable_texts_color));
                        ((PlaceParentRelativeLayout) zone).addView(selectedText);
                        selectedText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // target zone is not a placement zone: return selected text to its answer slot
                for (int i = 0; i < dragAnswersTextsFlowLayout.getChildCount(); i++) {
                    AnswerParentRelativeLayout checkAnswer = (AnswerParentRelativeLayout) dragAnswersTextsFlowLayout.getChildAt(i);
                    // Slots with no tag are skipped, so a null tag never matches.
                    if (checkAnswer.getCustomTag()!=null && checkAnswer.getCustomTag().equals(selectedText.getCustomTag())) {
                        // Removes any text already in the home slot so that it holds only
                        // selectedText.
                        for (int j = 0; j < ((checkAnswer != null) ? checkAnswer.getChildCount() : 0); j++) {
                            if (checkAnswer.getChildAt(j) instanceof DraggableTextView) {
                                checkAnswer.removeView(checkAnswer.getChildAt(j));
                            }
                        }
                        if (selectedText.getParent() != null) {
                            if (selectedText.getParent() instanceof AnswerParentRelativeLayout ) {
                                ((AnswerParentRelativeLayout) selectedText.getParent()).removeView(selectedText);
                            }else if (selectedText.getParent() instanceof PlaceParentRelativeLayout) {
                                // The parent is kept in a local because getParent() returns null
                                // once the view is removed.
                                PlaceParentRelativeLayout par=(PlaceParentRelativeLayout)selectedText.getParent();
                                ((PlaceParentRelativeLayout) selectedText.getParent()).removeView(selectedText);
                                // The place zone the text left is now empty, so its hints are made
                                // visible again.
                                for(int k=0;k<par.getChildCount();k++ ){
                                if (par.getChildAt(k) instanceof TextView) {
                                    par.getChildAt(k).setVisibility(View.VISIBLE);
                                }}
                            }
                        }
                        selectedText.setTextColor(getResources().getColor(R.color.draggable_texts_color));
                        // The text is re-added with the standard colour and made visible.
                        checkAnswer.addView(selectedText);
                        selectedText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

        // Leaving the window needs no handling here. Placement is decided only in OnDropped.
        @Override
        public void OnOutWindow(View zone, Object item) {
        }
    };

}
