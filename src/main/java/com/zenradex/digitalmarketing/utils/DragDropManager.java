/*
 * A singleton that drags a floating copy of a quiz item: a text label for type 6 or an image
 * snapshot for type 7. The copy sits in a PopupWindow that follows the finger. Drop-zone enter,
 * leave, drop and out-of-window events go to registered listeners. init must run first, then zones
 * are added. startDragging shows the popup and puts its own Window.Callback in place of the
 * activity's, so every later touch goes through checkDropZones and the movement logic until
 * ACTION_UP or ACTION_CANCEL restores the saved callback. Flags in AppManager decide whether a
 * gesture becomes a drag or stays a tap that jumps or enlarges the item.
 */
package com.zenradex.digitalmarketing.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.activities.QuizQuestionPageActivity;
import com.zenradex.digitalmarketing.views.PlaceParentRelativeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DragDropManager {

    /**
     * width and height are the display size from getMetrics and set the out-of-window edges;
     * realWidth and realHeight hold the full physical size and are only written in this class.
     */
    protected int width, realWidth;
    protected int realHeight;

    protected TextView textView;
    /**
     * The activity's own callback, saved by startDragging just before the swap and restored when
     * the drag ends; each startDragging call overwrites it.
     */
    private Window.Callback callbackDefault;

    /**
     * Installed in place of the activity's window callback only while a drag is in progress. Every
     * dispatch returns false, so no event is reported as consumed; the callback is swapped back on
     * ACTION_UP or ACTION_CANCEL.
     */
    private Window.Callback callback = new Window.Callback() {

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return false;
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return false;
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return false;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {

            // Zones are checked on every event, ACTION_UP included, before the popup moves or is
            // dismissed, so a drop is reported while item still refers to this drag.
            checkDropZones(event);

            if (event.getAction() == MotionEvent.ACTION_MOVE) {

                if (firstEvent == null)
                    firstEvent = MotionEvent.obtain(event);

                // Top-left corner that centres the popup on the finger, e.g. rawX 500 with a 200
                // px wide popup gives 400.
                float pos_x = event.getRawX() + (-popup.getWidth() / 2);
                float pos_y = event.getRawY() + (-popup.getHeight() / 2);

                // Until AppManager reports a move in progress, the popup stays where it is and
                // this branch decides whether the gesture has turned into a drag.
                if (!AppManager.isIsMoving()) {


                    switch (quizType) {

                        case 6:


                            // Text inside the answer layout must move more than 20 px from where
                            // the first move event landed before it counts as a drag, so a small
                            // wobble still ends as a tap that jumps the text; text anywhere else
                            // starts dragging on the first move.
                            if (AppManager.isAnswerParentRelativeLayout) {

                                // The anchor is taken once per gesture; touchFixed is cleared
                                // again on ACTION_UP and ACTION_CANCEL.
                                if (!touchFixed) {

                                    firstX = event.getRawX();
                                    firstY = event.getRawY();

                                    touchFixed = true;
                                }

                                int xDif = (int) event.getRawX();
                                int yDif = (int) event.getRawY();

                                if (Math.abs(xDif - firstX) > 20 || Math.abs(yDif - firstY) > 20) {

                                    QuizQuestionPageActivity.removeSelectedText();
                                    // Clearing canDoJump stops ACTION_UP from treating this
                                    // gesture as a tap.
                                    AppManager.canDoJump = false;
                                    AppManager.setIsMoving(true);
                                }
                            } else {

                                QuizQuestionPageActivity.removeSelectedText();
                                AppManager.canDoJump = false;
                                AppManager.setIsMoving(true);
                            }
                            break;

                        case 7:

                            // Images use a 2 px threshold. Crossing it drops the selection, closes
                            // any enlarged image and blocks enlargement on release.
                            if (!touchFixed) {

                                firstX = event.getRawX();
                                firstY = event.getRawY();

                                touchFixed = true;
                            }

                            int xDif = (int) event.getRawX();
                            int yDif = (int) event.getRawY();

                            if (Math.abs(xDif - firstX) > 2 || Math.abs(yDif - firstY) > 2) {

                                QuizQuestionPageActivity.removeSelectedImage();

                                if (AppManager.isIsBigImageExist())
                                    QuizQuestionPageActivity.removeBigImage();

                                AppManager.canMakeBigger = false;
                                AppManager.setIsMoving(true);
                            }

                            break;
                    }

                } else {

                    // -1 keeps the popup's current size
                    popup.update((int) pos_x, (int) pos_y, -1, -1);

                    // The image copy may have been hidden in startDragging when a big image
                    // existed; it is shown again once the popup actually moves.
                    if (view.getVisibility() == View.INVISIBLE)
                        view.setVisibility(View.VISIBLE);
                }

                // The edge margins depend on whether the device reports both back and home keys:
                // 50 px at the right and bottom if it does, 100 px if not, and 10 px at the top in
                // both cases. For example, with width 1080 and no such keys, pos_x 1000 exceeds
                // 980 and marks the drop as out of window.
                boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

                if (hasBackKey && hasHomeKey) {

                    if (pos_y < 10 ||
                            pos_x > (width - 50) ||
                            pos_y > (height - 50))
                        outOfWindow = true;

                } else {

                    // In this branch the flag is also cleared when the popup comes back inside, so
                    // only the latest move decides.
                    if (pos_y < 10 ||
                            pos_x > width - 100 ||
                            pos_y > (height - 100))
                        outOfWindow = true;
                    else

                        outOfWindow = false;
                }
            }

            // Release runs its steps in order: out-of-window handlers, then the tap action, then
            // dismissing the popup and restoring the callback.
            if (event.getAction() == MotionEvent.ACTION_UP) {

                touchFixed = false;
                AppManager.setIsMoving(false);

                if (outOfWindow) {
                    switch (quizType) {

                        case 6:

                            QuizQuestionPageActivity.textOutOFWindow();

                            break;

                        case 7:

                            QuizQuestionPageActivity.imageOutOFWindow();

                            break;
                    }

                    outOfWindow = false;
                }

                // A tap action runs only if the threshold was never crossed, which leaves
                // canDoJump or canMakeBigger still true. Images are enlarged only when the dragged
                // view is not inside a PlaceParentRelativeLayout.
                if (quizType == 6 &&
                        AppManager.canDoJump && AppManager.isAnswerParentRelativeLayout) {


                    QuizQuestionPageActivity.jumpSelectedText();

                } else if (quizType == 7 &&
                        AppManager.canMakeBigger &&
                        !(dragViewCopy.getParent() instanceof PlaceParentRelativeLayout))
                    QuizQuestionPageActivity.makeBiggerSelectedImage();

                boolean isCorrectWrongPopup = AppManager.getIsCorrectWrongPopup();

                popup.dismiss();
                // Without this restore, every later event would keep going through the drag
                // callback and never reach the activity.
                mActivity.getWindow().setCallback(callbackDefault);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                // A cancelled gesture ends the drag without a drop or tap action.
                touchFixed = false;
                AppManager.setIsMoving(false);
                outOfWindow = false;
                popup.dismiss();
                mActivity.getWindow().setCallback(callbackDefault);
            }

            return false;
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return false;
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {

        }

        @Override
        public void onActionModeStarted(ActionMode mode) {

        }

        @Override
        public void onAttachedToWindow() {

        }

        @Override
        public void onContentChanged() {

        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return false;
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return null;
        }

        @Override
        public void onDetachedFromWindow() {

        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return false;
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return false;
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {

        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return false;
        }

        @Override
        public boolean onSearchRequested() {
            return false;
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {

        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {

        }

        @Override
        public android.view.ActionMode onWindowStartingActionMode(
                android.view.ActionMode.Callback callback) {
            return null;
        }

        @Override
        public android.view.ActionMode onWindowStartingActionMode(
                android.view.ActionMode.Callback callback, int type) {
            return null;
        }

        @Override
        public boolean onSearchRequested(android.view.SearchEvent searchEvent) {
            return false;
        }
    };

    private MotionEvent firstEvent;
    /**
     * Raw screen position of the first move in the current gesture; movement thresholds are
     * measured from it.
     */
    float firstX, firstY;
    boolean touchFixed;

    // Private variables
    private static DragDropManager instance;
    private View dragViewCopy;
    private ImageView view;
    /**
     * Zones in registration order; the two maps are keyed by the same views. A state of 0 means
     * the item is not over the zone and 1 means it is.
     */
    private List<View> dropZones;
    private Rect rect;
    /**
     * The object passed to startDragging and handed to every listener callback.
     */
    private Object item;
    private Activity mActivity;
    private PopupWindow popup;
    private Map<View, DropZoneListener> dropZoneListeners;
    private Map<View, Integer> dropZoneStates;

    private boolean outOfWindow;
    /**
     * Set by init; it picks the thresholds, tap actions and out-of-window handler used while
     * dragging.
     */
    private int quizType;

    // Types of drop zone events
    public interface DropZoneListener {
        public void OnDropped(View v, Object item);

        public void OnOutWindow(View v, Object item);

        public void OnDragZoneEntered(View v, Object item);

        public void OnDragZoneLeft(View v, Object item);
    }

    // Singleton
    public static DragDropManager getInstance() {
        if (instance == null) instance = new DragDropManager();

        return instance;
    }

    /**
     * Must run before addDropZone or startDragging because it creates the collections and stores
     * the activity; calling it again drops all registered zones.
     */
    public void init(Activity activity, int quizType) {

        this.quizType = quizType;
        this.mActivity = activity;
        this.dropZones = new ArrayList<View>();
        this.dropZoneListeners = new HashMap<View, DropZoneListener>();
        this.dropZoneStates = new HashMap<View, Integer>();
        this.rect = new Rect();

        getDisplayMetrics(mActivity);
    }

    /**
     * Reads width and height from getMetrics, then the full size from getRealMetrics on API 17 and
     * up. Older devices use reflection on getRawHeight and getRawWidth, whose results are swapped
     * unless the orientation config flag is set. Reflection errors are printed and the previous
     * real values are kept.
     */
    public void getDisplayMetrics(Activity context) {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(displaymetrics);

        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        try {

            if (Build.VERSION.SDK_INT >= 17) {

                display.getRealMetrics(displaymetrics);
                realWidth = displaymetrics.widthPixels;
                realHeight = displaymetrics.heightPixels;

            } else {

                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");

                try {

                    if (!AppManager.getConfigForOrientation()) {

                        realWidth = (Integer) mGetRawH.invoke(display);
                        realHeight = (Integer) mGetRawW.invoke(display);

                    } else {

                        realWidth = (Integer) mGetRawW.invoke(display);
                        realHeight = (Integer) mGetRawH.invoke(display);
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        }
    }

    /**
     * New zones start in state 0. Adding the same view twice lists it twice while the maps keep
     * one listener and one state for it.
     */
    public void addDropZone(View v, DropZoneListener listener) {
        dropZones.add(v);
        dropZoneListeners.put(v, listener);
        dropZoneStates.put(v, 0);
    }

    public void clearZones() {

        dropZones.clear();
        dropZoneListeners.clear();
        dropZoneStates.clear();
    }

    /**
     * Removes the first list occurrence of the view along with its map entries.
     */
    public void clearZone(View v) {

        dropZones.remove(v);
        dropZoneListeners.remove(v);
        dropZoneStates.remove(v);
    }

    // Handles drag operations

    private void checkDropZones(MotionEvent event) {
        int[] location = new int[2];
        View zone;
        // Every distinct listener is told about events in every zone, with that zone as the
        // argument, not only the zone it was registered with; the set makes a listener shared by
        // several zones run once per zone event.
        HashSet<DropZoneListener> listeners = new HashSet<DropZoneListener>(dropZoneListeners.values());
        for (int i = 0; i < dropZones.size(); i++) {
            zone = dropZones.get(i);
            // The drawing rect is shifted by the zone's window position so it can be tested
            // against the touch's raw coordinates.
            zone.getLocationInWindow(location);
            zone.getDrawingRect(rect);
            rect.offset(location[0], location[1]);

            boolean isOver = rect.contains((int) event.getRawX(), (int) event.getRawY());

            // State machine: entering moves 0 to 1 with OnDragZoneEntered. In state 1, leaving
            // during a move gives OnDragZoneLeft, releasing outside gives OnOutWindow, and both
            // reset the state to 0.
            switch (dropZoneStates.get(zone)) {
                case 0: // Empty
                    if (isOver) {
                        // If in a drop zone we notify the listeners
                        for (DropZoneListener listener : listeners)
                            listener.OnDragZoneEntered(zone, item);
                        // Update the state to 1, not empty draggable is into the zone but not
                        // dropped
                        dropZoneStates.put(zone, 1);
                    }
                    break;

                case 1: // Draggable  in a DropZone

                    if (!isOver) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Out of Window
                            for (DropZoneListener listener : listeners)
                                listener.OnOutWindow(zone, item);
                            dropZoneStates.put(zone, 0);
                        } else {
                            for (DropZoneListener listener : listeners)
                                listener.OnDragZoneLeft(zone, item);
                            dropZoneStates.put(zone, 0);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        for (DropZoneListener listener : listeners)
                            listener.OnDropped(zone, item);
                        // After a drop the zone stays in state 1, so a later drag entering it
                        // fires no OnDragZoneEntered until the item has left it once.
                        dropZoneStates.put(zone, 1);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private int height;

    /**
     * Stores the item and view, re-reads the display size, builds the floating copy for the given
     * type, shows it over dragView and then swaps in the drag callback.
     */
    public void startDragging(View dragView, Object item, int type,
                              String title, float rawX, float rawY) {

        this.item = item;
        this.dragViewCopy = dragView;

        if (AppManager.isIsBigImageExist()) {
            view.setVisibility(View.INVISIBLE);
        }

        getDisplayMetrics(mActivity);

        textView = new TextView(mActivity);
        view = new ImageView(mActivity);

        switch (type) {

            case 6:

                // The text copy is sized to dragView, with a transparent background, 3 dp side
                // padding and the text size taken in pixels from a dimension.
                textView.measure(dragView.getWidth(), dragView.getHeight());

                textView.setLayoutParams(new TableLayout.LayoutParams(
                                dragView.getWidth(), dragView.getHeight())
                );

                textView.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));

                textView.setPadding(AppManager.dpToPx(3), 0, AppManager.dpToPx(3), 0);

                textView.setText(title);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.dynamic_texts_size_integer));

                textView.setTextColor(mActivity.getResources().getColor(R.color.draggable_texts_color));

                popup = new PopupWindow(textView, dragView.getWidth(), dragView.getHeight());


                break;


            case 7:

                view.measure(dragView.getWidth(), dragView.getHeight());

// Construct the bitmap

                Bitmap returnedBitmap = Bitmap.createBitmap(dragView.getWidth(), dragView.getHeight(), Bitmap.Config.ARGB_8888);

                // Drawing dragView onto a canvas backed by a bitmap of the same size gives a fixed
                // snapshot rather than the live view.
                Canvas canvas = new Canvas(returnedBitmap);
                dragView.draw(canvas);

                view.setImageBitmap(returnedBitmap);
                popup = new PopupWindow(view, dragView.getWidth(), dragView.getHeight());


                break;
        }

        popup.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setAnimationStyle(2);


        int[] location = new int[2];
        dragView.getLocationInWindow(location);

        // The popup first appears at dragView's window position, covering the original until the
        // first move repositions it.
        popup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY,
                location[0], location[1]);

        // The current callback is saved right before replacement, so whatever was installed at
        // that moment is what gets restored.
        callbackDefault = mActivity.getWindow().getCallback();

        mActivity.getWindow().setCallback(callback);

    }

}
