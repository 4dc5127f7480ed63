/*
 * Screen for writing a new forum post, editing one, or replying, set up entirely by the intent
 * extras read in onCreate. initPage fills the header with the saved user's name and, when the
 * current user has an avatar, a circular copy of it. It then picks one of three modes from the
 * type extra; each mode sets the title and button text and installs a click handler. Each handler
 * first checks the text with isEmptyString: blank text hides the keyboard and shows the in-layout
 * warning, otherwise a discussion request is executed and finish is called right after.
 */
package com.zenradex.digitalmarketing.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.requests.DiscussionAddRequest;
import com.zenradex.digitalmarketing.requests.DiscussionEditRequest;
import com.zenradex.digitalmarketing.utils.ImageUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;

public class WritePostActivity extends BaseActivity {

    protected ImageView writePageAvatar;
    protected TextView userNameView;
    protected TextView writeToView;
    protected EditText postText;
    protected CustomButtonRectangle postBtn;

    protected CustomButtonFlat dialogPositive;
    protected CustomButtonFlat dialogNegative;
    protected TextView dialogText;
    protected RelativeLayout writePostDialog;

    /**
     * The ids and the mode come from the extras; each stays 0 when its extra or the whole bundle
     * is absent, so a launch without extras runs in mode 0 with parent 0.
     */
    private int forumId;
    private int post;
    private int type;
    private int parent;
    private String userName;
    private Bitmap avatarBitmap;

    protected InputMethodManager imm;

    /**
     * Either may be null: a null writeToUserName hides the recipient label in mode 2, and a null
     * editablePostText leaves the field empty in mode 1.
     */
    protected String writeToUserName;
    protected String editablePostText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_post_activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            forumId = extras.getInt("forum");
            post = extras.getInt("postID");
            type = extras.getInt("type");
            parent = extras.getInt("parent");
            writeToUserName = extras.getString("writeToName");
            editablePostText = extras.getString("postText");
            // The user name is read only inside this branch, so without extras the name view is
            // given null.
            userName = SaveUtils.getSavedUser().getName();
        }

        AppManager.initMenu(this);
        AppManager.setInfoBarMenuListener(this);
        initPage();
    }


    private void initPage() {
        writePageAvatar = (ImageView) findViewById(R.id.write_page_avatar);
        userNameView = (TextView) findViewById(R.id.write_page_user_name);
        writeToView = (TextView) findViewById(R.id.write_to_text);
        postText = (EditText) findViewById(R.id.write_page_post_et);
        postBtn = (CustomButtonRectangle) findViewById(R.id.write_page_post_btn);

        userNameView.setText(userName);
        if (AppManager.getInstance().getCurrentUser().hasAvatar()) {
            avatarBitmap = ImageUtils.getAvatarFromInternalStorage();
            avatarBitmap = ImageUtils.getCircleBitmap(avatarBitmap);
            writePageAvatar.setPadding(0, 0, 0, 0);
            writePageAvatar.setImageBitmap(avatarBitmap);
            // The bitmap was just handed to the ImageView; it is destroyed in onDestroy once the
            // view no longer draws it.
        }

        // A type other than 0, 1 or 2 matches no case, so the post button gets no click listener.
        switch (type) {
            case 0: {
                writeToView.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.textViewName)).setText(getResources().getString(R.string.write_post));
                postBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank or whitespace-only input is never sent; the keyboard is hidden
                        // before the warning overlay is shown.
                        if (isEmptyString(postText.getText().toString()) == true) {
                            hideSoftKeyboard(WritePostActivity.this);
                            postDefaultClick();
                        } else {
                            // Adds a new post under parent in the forum given by forumId;
                            // ForumActivity.incrementTo runs before the screen closes.
                            DiscussionAddRequest add = new DiscussionAddRequest(forumId);
                            add.execute(parent, postText.getText().toString());
                            ForumActivity.incrementTo();
                            finish();
                        }
                    }
                });
                break;
            }
            // Mode 1 edits the existing post identified by post, so forumId and parent are not
            // used; the field is prefilled when the current text was passed in.
            case 1: {
                writeToView.setVisibility(View.GONE);
                postBtn.setText(getResources().getString(R.string.edit_page_save));
                ((TextView) findViewById(R.id.textViewName)).setText(getResources().getString(R.string.edit_post));
                if (editablePostText != null) {
                    EditText edit = (EditText) findViewById(R.id.write_page_post_et);
                    edit.setText(editablePostText);
                }
                postBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isEmptyString(postText.getText().toString()) == true) {
                            hideSoftKeyboard(WritePostActivity.this);
                            postDefaultClick();
                        } else {
                            DiscussionEditRequest add = new DiscussionEditRequest();
                            add.execute(post, postText.getText().toString());
                            finish();
                        }
                    }
                });
                break;
            }
            case 2: {
                // Mode 2 sends the same add request as mode 0 and differs only in its labels; the
                // recipient line is shown only when a name was passed.
                if (writeToUserName == null) {
                    writeToView.setVisibility(View.GONE);
                } else {
                    String writeTo = getResources().getString(R.string.write_page_write_to);
                    // The resource string serves as a format pattern, with the recipient name
                    // passed as its argument.
                    writeTo = String.format(writeTo, writeToUserName);
                    writeToView.setText(writeTo);
                }

                postBtn.setText(getResources().getString(R.string.reply_for_button));
                ((TextView) findViewById(R.id.textViewName)).setText(getResources().getString(R.string.reply_post));
                postBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isEmptyString(postText.getText().toString()) == true) {
                            hideSoftKeyboard(WritePostActivity.this);
                            postDefaultClick();
                        } else {
                            DiscussionAddRequest add = new DiscussionAddRequest(forumId);
                            add.execute(parent, postText.getText().toString());
                            ForumActivity.incrementTo();
                            finish();
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Shows the warning overlay that is part of this activity's own layout rather than a separate
     * window. It is stored in writePostDialog so onBackPressed can close it, and it is looked up
     * again on every blank submit.
     */
    private void postDefaultClick() {
        writePostDialog = (RelativeLayout) findViewById(R.id.dialog_layout);
        TextView msg2 = (TextView) findViewById(R.id.dialog_title);
        msg2.setText(getResources().getString(R.string.write_post_dialog));
        dialogPositive = (CustomButtonFlat) findViewById(R.id.positive_button);
        dialogNegative = (CustomButtonFlat) findViewById(R.id.negative_button);
        writePostDialog.setVisibility(View.VISIBLE);
        dialogPositive.setVisibility(View.VISIBLE);
        // Setting even a null listener makes the overlay clickable, so taps on it are consumed
        // instead of reaching the form behind it.
        writePostDialog.setOnClickListener(null);
        // The positive button only hides the overlay; the typed text stays in the field.
        dialogPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writePostDialog.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs only when initPage loaded an avatar. The view drops its reference before the bitmap
        // is released, and the field is nulled so a repeated call does nothing.
        if (avatarBitmap != null) {
            writePageAvatar.setImageBitmap(null);
            AppManager.getInstance().destroyBitmap(avatarBitmap);
            avatarBitmap = null;
        }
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

    /**
     * Back first closes the warning overlay when it is showing. writePostDialog stays null until
     * the first blank submit, so before then back leaves the screen directly.
     */
    @Override
    public void onBackPressed() {
        if (writePostDialog != null) {
            if (writePostDialog.getVisibility() == View.VISIBLE) {
                writePostDialog.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        } else
            super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Returns true when text has no non-whitespace characters: splitting on whitespace runs and
     * joining the pieces strips all whitespace. For example " a b " yields ["", "a", "b"], joined
     * to "ab" (length 2, false), while "  \n" joins to "" (true). text must not be null.
     */
    public boolean isEmptyString(String text) {
        String[] words = text.split("\\s+");
        String textEmpty = "";
        boolean isEmpty;
        for (String s : words) {
            textEmpty = textEmpty + s;
        }

        if (textEmpty.length() == 0)
            isEmpty = true;
        else isEmpty = false;

        return isEmpty;
    }

    /**
     * Hides the keyboard using the given view's window token; a null view makes this a no-op.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Uses the currently focused view's window token, so nothing happens when no view in the
     * activity has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

}
