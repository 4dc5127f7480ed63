/*
 * Binds forum conversation items to list rows showing the author, message text, elapsed time, an
 * avatar loaded asynchronously and a left indent that grows with reply depth. Rows whose author
 * matches the logged-in user show a menu that opens a drop-down popup with edit and remove
 * actions. Edit opens WritePostActivity with the post's data. Remove opens a full-screen
 * confirmation popup and then sends a DiscussionRemoveRequest whose response asks ForumActivity to
 * refresh its list. The two popup fields are shared by the menu flow, the confirmation flow and
 * popupWindowIsVisible, which dismisses whichever popup is open.
 */
package com.zenradex.digitalmarketing.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.activities.DialogActivity;
import com.zenradex.digitalmarketing.activities.ForumActivity;
import com.zenradex.digitalmarketing.activities.WritePostActivity;
import com.zenradex.digitalmarketing.models.ConversationItem;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.requests.DiscussionRemoveRequest;
import com.zenradex.digitalmarketing.requests.ImageRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;
import com.zenradex.digitalmarketing.utils.ImageUtils;
import com.zenradex.digitalmarketing.utils.LoadingUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ForumListAdapter extends BaseAdapter {
	
	protected LayoutInflater layoutInflater;
	/**
	 * menuPopupWindow holds the menu most recently opened and dialogPopupWindow the removal
	 * confirmation. Each is replaced on every opening and stays null until the first one.
	 */
	protected PopupWindow menuPopupWindow, dialogPopupWindow;

	public static enum RowType {
		LIST_ITEM, LIST_ITEM_CURRENT;
	}

	private Activity mActivity;
	private ArrayList<ConversationItem> mList;
	/**
	 * loggedInUserID is -1 when nobody is logged in at construction. forumID is passed as the
	 * "forum" extra to every WritePostActivity intent.
	 */
	private int loggedInUserID, forumID;
	/**
	 * Appended as the query string of each avatar URL, so user 42 with time 1000 requests
	 * avatar_url + "42.jpg?1000". A new value yields a new URL for the same user.
	 */
	private long time;
	private int noAvatarPadding;

	public ForumListAdapter(Activity mActivity,
			ArrayList<ConversationItem> mList, int forumID, long time) {
		super();
		this.mActivity = mActivity;
		this.mList = mList;
		this.forumID = forumID;
		// Read once here, so a later login or logout does not change which rows show the menu. The
		// reply button checks the login state again at click time.
		this.loggedInUserID = AppManager.getInstance().getIsLoggedIn() ? AppManager
				.getInstance().getCurrentUser().getUserID() : -1;
		this.time = time;
		layoutInflater = LayoutInflater.from(mActivity);
		noAvatarPadding = AppManager.dpToPx(10);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getItemViewType(int conversationUserId) {
		int itemType;
		if (loggedInUserID == -1)
			itemType = RowType.LIST_ITEM.ordinal();
		else if (conversationUserId == loggedInUserID)
			itemType = RowType.LIST_ITEM_CURRENT.ordinal();
		else
			itemType = RowType.LIST_ITEM.ordinal();
		return itemType;
	}

	@Override
	public int getViewTypeCount() {
		// Counts the RowType constants, which gives 2.
		int viewTypeCount = 0;
		for (RowType rowType : RowType.values()) {
			viewTypeCount++;
		}
		return viewTypeCount;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A recycled convertView only has its text and menu rebound. A new view is inflated and gets
	 * its reply listener once. Both paths then reset the avatar, the divider, the indent and the
	 * reply button's tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ConversationItem conversationItem = mList.get(position);
		int viewType = getItemViewType(conversationItem.getItemUserID());
		if (convertView != null) {
			TextView mText = (TextView) convertView
					.findViewById(R.id.forum_item_message_text);
			mText.setText(conversationItem.getItemText());
			TextView name = (TextView) convertView
					.findViewById(R.id.forum_item_user_name);
			name.setText(conversationItem.getItemUserName());
			TextView time = (TextView) convertView
					.findViewById(R.id.the_elapsed_time_of_message);
			time.setText(conversationItem.getItemDateFromJson());
			RelativeLayout menu = (RelativeLayout) convertView
					.findViewById(R.id.forum_item_menu);
			// The menu visibility is set again because the recycled row may have shown another
			// author's post. The listener is replaced so that it acts on this row's item.
			if (viewType == RowType.LIST_ITEM_CURRENT.ordinal())
				menu.setVisibility(View.VISIBLE);
			else
				menu.setVisibility(View.INVISIBLE);
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showWindowPopup(v, conversationItem);
				}
			});
		} else {
			LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
			if (viewType == RowType.LIST_ITEM.ordinal())
				convertView = layoutInflater.inflate(R.layout.forum_list_item,
						parent, false);
			else {
				// Both branches inflate the same layout and differ only in the menu setup. This
				// listener reads the item from the menu's tag rather than capturing it.
				convertView = layoutInflater.inflate(R.layout.forum_list_item,
						parent, false);
				RelativeLayout menu = (RelativeLayout) convertView
						.findViewById(R.id.forum_item_menu);
				menu.setTag(conversationItem);
				menu.setVisibility(View.VISIBLE);
				menu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showWindowPopup(v, (ConversationItem) v.getTag());
					}
				});
			}
			// Attached only when the view is inflated. It reads its item from the button's tag,
			// which is set on every bind at the end of getView, so a recycled row replies to the
			// item it currently shows.
			convertView.findViewById(R.id.forum_item_reply).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ConversationItem cItem = (ConversationItem) v
									.getTag();
							if (AppManager.getInstance().getIsLoggedIn()) {
								Intent intent = new Intent(mActivity,
										WritePostActivity.class);
								intent.putExtra("forum", forumID);
								intent.putExtra("writeToName",
										cItem.getItemUserName());
								// The intent carries type 2 with the replied-to item's ID as
								// "parent". editDiscussion sends type 1.
								intent.putExtra("type", 2);
								intent.putExtra("parent", cItem.getItemID());
								mActivity.startActivity(intent);
							} else {
								Intent intent = new Intent(mActivity,
										DialogActivity.class);
								intent.putExtra("fromForumPage", true);
								mActivity.startActivity(intent);
							}
						}
					});

			TextView mText = (TextView) convertView
					.findViewById(R.id.forum_item_message_text);
			mText.setText(conversationItem.getItemText());
			TextView name = (TextView) convertView
					.findViewById(R.id.forum_item_user_name);
			name.setText(conversationItem.getItemUserName());
			TextView time = (TextView) convertView
					.findViewById(R.id.the_elapsed_time_of_message);
			time.setText(conversationItem.getItemDateFromJson());
		}
		final String url = mActivity.getResources().getString(R.string.avatar_url)
				+ conversationItem.getItemUserID() + ".jpg?" + time;
		final View finalConvertView = convertView;
		// The tag records which avatar the row now expects. The placeholder icon is padded by
		// 10dp and shows until an avatar loads; a loaded avatar clears the padding to fill the
		// view.
		finalConvertView.findViewById(R.id.forum_item_avatar).setTag(
				conversationItem.isItemHasAvatar() ? url : null);
		finalConvertView.findViewById(R.id.forum_item_avatar).setPadding(
				noAvatarPadding, noAvatarPadding, noAvatarPadding,
				noAvatarPadding);
		((ImageView) finalConvertView
				.findViewById(R.id.forum_item_avatar))
				.setImageDrawable(mActivity.getResources()
						.getDrawable(R.drawable.user));
		// Only items with an avatar start a request. Other rows carry a null tag, so a request
		// still in flight for this recycled view fails the URL check when it completes.
		if (conversationItem.isItemHasAvatar()) {
			ImageRequest imageRequest = new ImageRequest(url,
					new RequestContext.RequestListener<Bitmap>() {

						@Override
						public void onCompleted(Bitmap result) {
							// The request completes asynchronously. If the row has been recycled
							// by then, the tag no longer matches and the bitmap is ignored.
							if (result != null && url.equals(finalConvertView
									.findViewById(R.id.forum_item_avatar).getTag())) {
								finalConvertView
										.findViewById(R.id.forum_item_avatar)
										.setPadding(0, 0, 0, 0);
								Bitmap circleBitmap = ImageUtils
										.getCircleBitmap(result);
								((ImageView) finalConvertView
										.findViewById(R.id.forum_item_avatar))
										.setImageBitmap(circleBitmap);
							}
						}
					});
			imageRequest.execute();
		}

		// The divider is hidden on the last row only and shown again on every other row, because a
		// recycled view may come from the last position.
		if (position == mList.size() - 1)
			convertView.findViewById(R.id.forum_item_divider_view)
					.setVisibility(View.INVISIBLE);
		else
			convertView.findViewById(R.id.forum_item_divider_view)
					.setVisibility(View.VISIBLE);

		// Indent replies by 6dp per nesting level
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				conversationItem.getItemDepth()
						* AppManager.dpToPx(6), convertView
						.findViewById(R.id.item_depth).getHeight());
		// The width is depth times 6dp in pixels, so depth 3 gives 18dp and depth 0 gives no
		// indent. The height reuses the spacer view's current height.
		convertView.findViewById(R.id.item_depth).setLayoutParams(params);
		// This must run on both paths, because the reply listener reads the item from this tag.
		convertView.findViewById(R.id.forum_item_reply).setTag(conversationItem);

		return convertView;
	}
	
	/**
	 * Inflates the edit/remove menu and shows it as a drop-down under the tapped menu view. The
	 * initial size comes from integer resources given in dp.
	 */
	private void showWindowPopup(final View v, final ConversationItem conversationItem) {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
		final Display display = mActivity.getWindowManager()
				.getDefaultDisplay();

		// One-element arrays let the anonymous layout listener write the measured size back from
		// inside its callback.
		final int width[] = new int[1], height[] = new int[1];
		width[0] = AppManager.dpToPx(mActivity.getResources().getInteger(
				R.integer.forum_item_menu_width));
		height[0] = AppManager.dpToPx(mActivity.getResources().getInteger(
				R.integer.forum_item_menu_height));
		final View pop = inflater.inflate(R.layout.list_item_popup_menu, null, false);

		final ViewTreeObserver viewTreeObserver = pop.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {

							// The listener removes itself on its first call, so it runs once.
							// Before Jelly Bean the removal method has a different name.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								pop.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							} else {
								pop.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							}
							width[0] = pop.getWidth();
							height[0] = pop.getHeight();
						}
					});
		}
		
		pop.findViewById(R.id.popup_menu_edit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editDiscussion(conversationItem);
				
			}
		});
		pop.findViewById(R.id.popup_menu_remove).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The menu dismissal is posted to the current thread's queue, so it runs after
				// this click handler returns.
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						menuPopupWindow.dismiss();
						
					}
				});
				View areYouSure = inflater.inflate(R.layout.remove_discussion_dialog, null, false);
				// The confirmation window covers the whole display, takes focus and accepts
				// outside touches. Its interceptor closes it on ACTION_OUTSIDE.
				dialogPopupWindow = new PopupWindow(areYouSure, display.getWidth(), display.getHeight(), true);
				dialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				dialogPopupWindow.setFocusable(true);
				dialogPopupWindow.setOutsideTouchable(true);
				dialogPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							dialogPopupWindow.dismiss();
							return true;
						}
						return false;
					}
				});
				 ((TextView)areYouSure.findViewById(R.id.remove_dialog_title)).setText(R.string.forum_are_you_sure);
				areYouSure.findViewById(R.id.remove_negative_button).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new Handler().post(new Runnable() {
							
							@Override
							public void run() {
								dialogPopupWindow.dismiss();
								
							}
						});
						
					}
				});
				areYouSure.findViewById(R.id.remove_positive_button).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Shows the loading overlay, then starts the removal request. The
						// request's response later refreshes the forum list.
						LoadingUtils.startTransInnerLoading(mActivity);
						removeDiscussion(conversationItem);
						new Handler().post(new Runnable() {
							
							@Override
							public void run() {
								dialogPopupWindow.dismiss();
								
							}
						});
						
					}
				});
				// Shown through a post, centered over the activity's forum_page_parent view, after
				// the menu dismissal queued earlier.
				new Handler().post(new Runnable() {

					@Override
					public void run() {

						dialogPopupWindow.showAtLocation((View) mActivity.findViewById(
								R.id.forum_page_parent),
								Gravity.CENTER, 0, 0);

					}
				});				
			}
		});
		// The window is created with the sizes already in the arrays at this point.
		menuPopupWindow = new PopupWindow(pop, width[0], height[0], true);
		menuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		menuPopupWindow.setFocusable(true);
		menuPopupWindow.setOutsideTouchable(true);
		menuPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					menuPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		menuPopupWindow.showAsDropDown(v);
		// A touch anywhere on the menu content dismisses the window if it is showing. Returning
		// false leaves the touch unconsumed.
		pop.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(menuPopupWindow.isShowing())
					menuPopupWindow.dismiss();
				return false;
			}
		});
	}
	
	/**
	 * Opens the editor with type 1. Both "postID" and "parent" are set to the item's ID, and
	 * "postText" is set to the current text.
	 */
	private void editDiscussion(ConversationItem conversationItem) {
		Intent intent = new Intent(mActivity, WritePostActivity.class);
		intent.putExtra("forum", forumID);
		intent.putExtra("type", 1);
		intent.putExtra("postID", conversationItem.getItemID());
		intent.putExtra("parent", conversationItem.getItemID());
		intent.putExtra("postText", conversationItem.getItemText());
		mActivity.startActivity(intent);
		
	}
	
	/**
	 * The listener is registered before the request runs, and the request itself is posted to the
	 * handler. The response casts mActivity to ForumActivity, so this adapter must be built with a
	 * ForumActivity for removal to work.
	 */
	public void removeDiscussion(final ConversationItem conversationItem) {
		final DiscussionRemoveRequest remove = new DiscussionRemoveRequest();
		remove.getManager().setOnRequestListener(
				new RequestManager.OnRequestListener() {

					@Override
					public void onResponse(JSONObject jsonResult) {
						((ForumActivity) mActivity).refreshList();

					}
				});
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				remove.execute(conversationItem.getItemID());
			}
		});
	}
	
	/**
	 * Dismisses at most one popup per call, checking the menu before the confirmation dialog.
	 * Returns true only when a popup was open and has been closed.
	 */
	public boolean popupWindowIsVisible(){
		boolean popupWindowVisibleState = false;
		if(menuPopupWindow != null && menuPopupWindow.isShowing()){
			menuPopupWindow.dismiss();
			popupWindowVisibleState = true;
		}else if(dialogPopupWindow != null && dialogPopupWindow.isShowing()){
			dialogPopupWindow.dismiss();
			popupWindowVisibleState = true;
		}
		return popupWindowVisibleState;
	}

}
