package com.zenradex.digitalmarketing.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.models.Answer;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.utils.DragDropManager;
import com.zenradex.digitalmarketing.utils.InitQuizProgressRunnable;
import com.zenradex.digitalmarketing.views.AnswerParentRelativeLayout;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;
import com.zenradex.digitalmarketing.views.DraggableTextView;
import com.zenradex.digitalmarketing.views.PlaceParentRelativeLayout;
import com.zenradex.digitalmarketing.views.ScaledImageView;
import java.util.ArrayList;

public class QuizQuestionPageActivity extends BaseActivity {

    public static Context context;
    public static Activity activity;

    private static Quiz currentQuiz; // all the info about current quiz
    private static ScaledImageView selectedImage;
    private static DraggableTextView selectedText;
    //the RelativeLayout from where user starts dragging
    private static RelativeLayout firstParent;
    private static String selectedStringText;
    private int moduleIndex;
    private int finalPointForOneCompletedLesson;
    private int scrollPosition;
    private HorizontalScrollView progressBarScroll;

    /**
     * The scroll is posted so it runs after layout, when the scroll view has a measured width;
     * scrolling earlier would have no effect.
     */
    public void initScrollPosition() {
        progressBarScroll.post(new Runnable() {
            public void run() {
                progressBarScroll.scrollTo(scrollPosition, 0);
            }
        });
    }

    public void ShortcutFinishPopUp() {
        final TextView shortcutPopUpText = (TextView) findViewById(R.id.dialog_title);
        final RelativeLayout relNoSign = (RelativeLayout) findViewById(R.id.dialog_layout);
        relNoSign.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.dialog_title)).setText(getResources().getString(R.string.popup_signIn_to_continue));
        final CustomButtonFlat signInErrorSignInBtn = (CustomButtonFlat) findViewById(R.id.positive_button);
        signInErrorSignInBtn.setText(getResources().getString(R.string.popup_signIn_to_continue_confirm_btn));
        signInErrorSignInBtn.setVisibility(View.VISIBLE);
        relNoSign.setOnClickListener(null);
        // The button text set two lines above is replaced here, so the button always reads "OK".
        signInErrorSignInBtn.setText("OK");
        if (AppManager.isFromSuccessfullShortcut()) {
            shortcutPopUpText.setText(getResources().getString(R.string.shortcut_successfully_unlocked));
        } else {
            shortcutPopUpText.setText(getResources().getString(R.string.shortcut_filed));
        }
        signInErrorSignInBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                relNoSign.setVisibility(View.GONE);
                signInErrorSignInBtn.setVisibility(View.GONE);
                signInErrorSignInBtn.setText("ok");
                Intent quizActivity = new Intent(QuizQuestionPageActivity.this, ModulePageActivity.class);
                // CLEAR_TOP drops the activities above an existing module page, so Back does not
                // return to this quiz.
                quizActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(quizActivity);
                // Built after startActivity but before finish, while the static activity reference
                // still holds this screen.
                new InitQuizProgressRunnable(activity, moduleIndex, finalPointForOneCompletedLesson);
                finish();
            }
        });

    }

    private enum AnswersIsFullStatus {
        FULL,
        HALF_FULL
    }

    private enum CheckedStatus {
        CHECKED,
        UNCHECKED
    }

    /**
     * Static nested class that writes into the activity's static fields, so only one image or text
     * selection exists at a time across all instances.
     */
    static final class DraggableImageTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v instanceof ScaledImageView) {
                        selectedImage = (ScaledImageView) v;
                        // An image carries no text, so the empty string replaces whatever a
                        // previously dragged text left in the shared static field.
                        selectedStringText = "";
                    } else if (v instanceof ImageView) {

                    } else if (v instanceof RelativeLayout) {

                    }

                    // If the parent is neither layout type, firstParent keeps the value from the
                    // previous drag.
                    if (v.getParent() instanceof PlaceParentRelativeLayout) {
                        firstParent = (PlaceParentRelativeLayout) v.getParent();
                    } else if (v.getParent() instanceof AnswerParentRelativeLayout) {
                        firstParent = (AnswerParentRelativeLayout) v.getParent();
                        AppManager.canMakeBigger = true;
                    }
                    // The quiz type string must parse as an integer; a non-numeric type throws
                    // NumberFormatException on the first touch. The drag starts on ACTION_DOWN
                    // only, so later move and up events are left to the drag manager.
                    DragDropManager.getInstance().startDragging(v, 0,
                            Integer.parseInt(currentQuiz.getType()),
                            selectedStringText, event.getX(), event.getY());
                    break;
            }
            // Returning false leaves the event unconsumed, so the view still gets its own touch
            // and click handling after dragging starts.
            return false;
        }
    }

    private final class DraggableTextTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if (v instanceof DraggableTextView) {
                        selectedText = (DraggableTextView) v;
                        // Horizontal padding of 3 dp is applied on touch-down, before the drag
                        // starts, so the dragged copy takes this padding.
                        selectedText.setPadding(AppManager.dpToPx(3.0),
                                0, AppManager.dpToPx(3.0), 0);
                        selectedStringText = String.valueOf(selectedText.getText());
                    }

                    if (v.getParent() instanceof PlaceParentRelativeLayout) {
                        firstParent = (PlaceParentRelativeLayout) v.getParent();
                    } else if (v.getParent() instanceof AnswerParentRelativeLayout) {
                        firstParent = (AnswerParentRelativeLayout) v.getParent();
                        AppManager.isAnswerParentRelativeLayout = true;
                        AppManager.canDoJump = true;
                    }

                    DragDropManager.getInstance().startDragging(v, 0,
                            Integer.parseInt(currentQuiz.getType()),
                            selectedStringText, event.getX(), event.getY());
                    break;
            }
            return false;
        }
    }

    public class ReorderListAdapter extends ArrayAdapter {
        private final Activity context;
        public int quizType;
        private final ArrayList<Answer> mRows;

        public ReorderListAdapter(Activity context, int Id, ArrayList<Answer> names, int quizType) {
            super(context, Id, names);
            this.context = context;
            this.mRows = names;
            this.quizType = quizType;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // Rows are built and bound only when no recycled view is given; a recycled row is
            // rebound in the else branch through its ViewHolder.
            if (rowView == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                // For a quiz type other than 8 or 9, rowView stays null and null is returned,
                // which the list cannot display.
                switch (quizType) {
                    case 9: // reorder images
                        // Inflating with a null parent drops the layout parameters of the item's
                        // root element.
                        rowView = inflater.inflate(R.layout.reorder_image_list_item, null);
                        ViewHolder imageViewHolder = new ViewHolder();
                        imageViewHolder.image = (ImageView) rowView.findViewById(R.id.reorder_list_item_image);
                        imageViewHolder.image.setImageBitmap(mRows.get(position).getImageBitmap());
                        rowView.setTag(imageViewHolder);
                        break;
                    case 8: // reorder texts
                        rowView = inflater.inflate(R.layout.reorder_text_list_item, null);
                        AnswerParentRelativeLayout textItemParent =
                                (AnswerParentRelativeLayout) rowView.findViewById(R.id.reorder_list_item_parent);
                        // The correct-order id is set only when the row is first inflated, so a
                        // recycled text row keeps the id of the answer it was built for.
                        textItemParent.setmRightNumberID(mRows.get(position).getRightNumberID());
                        ViewHolder textViewHolder = new ViewHolder();
                        textViewHolder.text = (TextView) rowView.findViewById(R.id.reorder_answer_item_textview);
                        textViewHolder.text.setText(mRows.get(position).getText());
                        rowView.setTag(textViewHolder);
                        break;


                }
            } else {
                ViewHolder holder = (ViewHolder) rowView.getTag();
                // Any type other than 8 is bound as an image row, which assumes the recycled
                // holder has a non-null image field.
                if (quizType == 8) {
                    String s = mRows.get(position).getText();
                    holder.text.setText(s);
                } else {
                    holder.image.setImageBitmap(mRows.get(position).getImageBitmap());
                    // The image is made visible again in case something hid it while the row
                    // showed another item.
                    holder.image.setVisibility(View.VISIBLE);
                }
            }
            return rowView;
        }

        class ViewHolder {
            public TextView text;
            public ImageView image;

        }

    }//end of arrayAdapter

    private class ViewUpdater implements Runnable {
        private AnswerParentRelativeLayout v;

        private ViewUpdater(AnswerParentRelativeLayout v) {
            this.v = v;
        }

        @Override
        public void run() {
            v.requestFocus();
            // performClick runs the layout's click listener as if pressed, then the checked state
            // is set and a redraw requested.
            v.performClick();//effect of pressing the button
            v.setChecked(true);
            v.invalidate();
        }
    }
}
