/*
 * Builds a scrolling Android view of lesson text from a tagged string and makes glossary terms in
 * it tappable. parse() finds each [h1]/[b]/[u]/[i]-style tag, records it as a TextFormatFilter
 * with its position and the running displacement, adds an END sentinel, and strips the tags from
 * the text. For each block, builder and parserState are filled first and then insert is called
 * with a block type. insert applies glossary spans, wraps the text in a block view, appends it to
 * subContentView, and resets the per-block state. Image blocks load through a shared Volley queue,
 * and tapping a glossary span measures the span on screen and opens a popup anchored to it.
 */
package com.zenradex.digitalmarketing.parser.textversion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.util.LruCache;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.enums.vtenums.PointFormatType;
import com.zenradex.digitalmarketing.filters.TextFormatFilter;
import com.zenradex.digitalmarketing.fragments.TextVersionFragment;
import com.zenradex.digitalmarketing.models.Glossary;
import com.zenradex.digitalmarketing.models.GlossaryTerm;
import com.zenradex.digitalmarketing.points.VTPoint;
import com.zenradex.digitalmarketing.points.VTSpan;
import com.zenradex.digitalmarketing.views.AnswerParentRelativeLayout;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;
import com.zenradex.digitalmarketing.views.CustomNetworkImageView;
import com.zenradex.digitalmarketing.views.ListFooterLoadingProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VTParser
{
	/**
	 * Static, so every instance shares the context and activity; constructing a new parser
	 * replaces them for all existing instances.
	 */
	protected static Context               mContext;
	protected static Activity              mActivity;
	/**
	 * Static and returned by the static getContentView, so it always holds the view inflated by
	 * the most recently constructed parser.
	 */
	protected static ScrollView            contentView;
	protected static LinearLayout          subContentView;
	protected        RequestQueue          mRequestQueue;
	/**
	 * Written on each glossary tap by getCoordinateOfAClickableSpan and read later by the popup
	 * layout listener, so the popup uses the size of the span tapped last.
	 */
	protected static int                   SPAN_WIDTH      = 0;
	protected static int                   SPAN_HEIGHT     = 0;
	protected        ImageLoader           mImageLoader;
	protected        RelativeLayout        general;
	/**
	 * Created in parse() and reset after each inserted block; insert and setClickToGlossary need
	 * parse() to have run first.
	 */
	protected        VTParserState         parserState;
	protected        ArrayList<TextFormatFilter> filtersArray;
	protected        ArrayList<VTSpan>           spannableArrayForBlock;
	/**
	 * Styled text of the block being built; insert hands it to the block's TextView and then
	 * clears it for the next block.
	 */
	protected        SpannableStringBuilder      builder;
	/**
	 * Percentage of the available image width, taken from the second number of an image tag; it
	 * keeps the previous image's value when a tag has only one number.
	 */
	protected        int  imageScale    = 0;
	protected        RelativeLayout textVersionForum;
	protected        CustomButtonRectangle textVersionContinue;
	protected        LayoutInflater        inflater;
	protected        TextView              textView;
	protected        String   textContent                  = "";
	protected        String   textContentAfterFormatting   = "";
	/**
	 * Matches opening or closing tags such as "[h2]" or "[/b]"; any other bracketed text is left
	 * in the content.
	 */
	protected        String   FORMATS_REGEX                = "(\\[(/)?(h1|h2|h3|b|u|i)\\])";
	protected        String   DIGIT_REGEX                  = "(\\d+)";
	/**
	 * Lookarounds require a non-word character on each side of a term, so terms only match as
	 * whole words; a term at the very start or end of the block has no such neighbour and is not
	 * matched.
	 */
	protected        String   PRE_REGEX                    = "(?<=\\W)";
	protected        String   POST_REGEX                   = "(?=\\W)";
	protected        String   part                         = "";
	protected        String   imageID                      = "";
	/**
	 * Static, so only one popup is tracked across all instances; each showGlossaryPopup replaces
	 * the reference.
	 */
	private static   PopupWindow glossaryPopupWindow;
	/**
	 * Created once from the application context and reused by every instance.
	 */
	private static   RequestQueue sRequestQueue;
	private          String TAG;

	public VTParser(Activity activity, Context context,
					String content, LayoutInflater layoutInflater)
	{
		mContext = context;
		mActivity = activity;
		TAG = "glossary";
		textContent = content;
		textView = new TextView(mContext);
		spannableArrayForBlock = new ArrayList<VTSpan>();
		builder = new SpannableStringBuilder();
		inflater = layoutInflater;
		// Must run before initListeners, which attaches click listeners to views that
		// initContentView inflates.
		initContentView();
		initListeners();
	}

	/**
	 * Parse the [h1], [/h1] ..... formats and save them inside the filtersArray, then store the
	 * textContent without those formats in textContentAfterFormatting
	 */
	public void parse()
	{
		// Fresh state and filter list on each call, so parsing again does not mix in earlier
		// results.
		parserState = new VTParserState();
		filtersArray = new ArrayList<TextFormatFilter>();
		Pattern pattern = Pattern.compile(FORMATS_REGEX);
		Matcher matcher = pattern.matcher(textContent);
		// Running sum of each filter's getPointLength, stored in every point so a position in the
		// raw text can be related to the stripped text.
		int displacement = 0;
		// Check all occurrences
		while (matcher.find())
		{
			TextFormatFilter textFormat = new TextFormatFilter(matcher.group());
			VTPoint          vtPoint    = new VTPoint(matcher.start(), matcher.end(), displacement);
			textFormat.setFormatPoint(vtPoint);
			displacement += textFormat.getPointLength();
			filtersArray.add(textFormat);
		}
		// The END sentinel sits at the text length and carries the final displacement, so the
		// filter list is never empty, even for text with no tags.
		TextFormatFilter textFormat = new TextFormatFilter("END");
		VTPoint          vtPoint    = new VTPoint(textContent.length(), textContent.length(), displacement);
		textFormat.setFormatPoint(vtPoint);
		filtersArray.add(textFormat);
		// replaceAll resets the matcher and removes only the tags, keeping the text between them.
		textContentAfterFormatting = matcher.replaceAll("");
	}

	protected void insert(PointFormatType type)
	{
		RelativeLayout viewBlock;
		TextView blockText;
		switch (type)
		{

			case NORMAL:
			{
				// Spans must be set before setText: with BufferType.SPANNABLE the TextView stores
				// its own copy, which is also why clearing builder afterwards leaves the shown
				// text intact.
				setClickToGlossary(type);
				viewBlock = new RelativeLayout(mContext);
				blockText = new TextView(mContext);
				blockText.setTag(TAG);
				blockText.setTextColor(mContext.getResources().getColor(R.color.black));
				blockText.setText(builder, TextView.BufferType.SPANNABLE);
				// The dimension is already in pixels, so COMPLEX_UNIT_PX prevents a second
				// scaling.
				blockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_version_text_size));
				// Without LinkMovementMethod, taps never reach the ClickableSpans added by
				// setClickToGlossary.
				blockText.setMovementMethod(LinkMovementMethod.getInstance());
				viewBlock.addView(blockText);
				subContentView.addView(viewBlock);
			}
			break;
			case CODE:
			{
				setClickToGlossary(type);
				// Inflated without a parent, so subContentView.addView supplies default layout
				// params for the block.
				viewBlock = (RelativeLayout) inflater.inflate(R.layout.text_version_code_block, null);
				blockText = (TextView) viewBlock.findViewById(R.id.code_block_text);
				blockText.setTag(TAG);
				blockText.setText(builder, TextView.BufferType.SPANNABLE);
				blockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_version_code_text_size));
				blockText.setTextColor(mContext.getResources().getColor(R.color.note_block_text));
				blockText.setMovementMethod(LinkMovementMethod.getInstance());
				subContentView.addView(viewBlock);
			}
			break;
			case NOTE:
			{
				setClickToGlossary(type);
				viewBlock = (RelativeLayout) inflater.inflate(R.layout.text_version_note_block, null);
				blockText = (TextView) viewBlock.findViewById(R.id.note_block_text);
				blockText.setTag(TAG);
				blockText.setText(builder, TextView.BufferType.SPANNABLE);
				blockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_version_text_size));
				blockText.setTextColor(mContext.getResources().getColor(R.color.note_block_text));
				blockText.setMovementMethod(LinkMovementMethod.getInstance());
				subContentView.addView(viewBlock);
			}
			break;
			case IMAGE:
			{
				// Image blocks ignore builder and use imageID and imageScale set by
				// getImageProperties.
				DisplayMetrics metrics = AppManager.getDisplayMetrics(mContext);
				viewBlock = (RelativeLayout) inflater.inflate(R.layout.text_version_image_block, null);
				int imageWidth   = metrics.widthPixels - AppManager.dpToPx(24.0);
				// Integer division truncates: with imageWidth 1008 and scale 50, 1008/100=10,
				// 50*10=500, and the margins are (1008-500)/2=254 each side; scale 0 gives 504,
				// which squeezes the image to nothing.
				int imageMargins = (imageWidth - (this.imageScale * (imageWidth / 100))) / 2;
				final CustomNetworkImageView      imageView         = (CustomNetworkImageView) viewBlock.findViewById(R.id.text_version_image);
				final AnswerParentRelativeLayout  imageReloadParent = (AnswerParentRelativeLayout) viewBlock.findViewById(R.id.reload_parent);
				final ListFooterLoadingProgress   loadingProgress = (ListFooterLoadingProgress) viewBlock.findViewById(R.id.image_block_loading);
				RelativeLayout.LayoutParams               imageParams     = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
				imageParams.setMargins(imageMargins, 0, imageMargins, 0);
				imageView.setLayoutParams(imageParams);
				// The image id travels on the reload view, so loadImage can rebuild the URL on
				// both the first load and every retry tap.
				imageReloadParent.setCustomTag(this.imageID);
				imageReloadParent.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						loadImage(imageView, loadingProgress, imageReloadParent);
					}
				});
				loadImage(imageView, loadingProgress, imageReloadParent);
				subContentView.addView(viewBlock);
			}
			break;
		}
		// Runs after every block type, including IMAGE, so the next block always starts with empty
		// spans, state and text.
		this.spannableArrayForBlock.clear();
		this.parserState.reset();
		this.builder.clear();
		this.part = "";
	}

	public void initContentView()
	{
		// Lazily shared, and built from the application context so the queue does not keep the
		// activity alive.
		if (sRequestQueue == null)
		{
			sRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
		}
		mRequestQueue = sRequestQueue;
		// create new image cache.
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache()
		{
			private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(10);

			public void putBitmap(String url, Bitmap bitmap)
			{
				mCache.put(url, bitmap);
			}

			public Bitmap getBitmap(String url)
			{
				return mCache.get(url);
			}
		});

		contentView = (ScrollView) inflater.inflate(R.layout.text_version_content, null);
		subContentView = (LinearLayout) contentView.findViewById(R.id.sub_content);
		general = (RelativeLayout) contentView.findViewById(R.id.text_version_content_layout);
		textVersionForum = (RelativeLayout) contentView.findViewById(R.id.forum_button_sub_layout);
		textVersionContinue = (CustomButtonRectangle) contentView.findViewById(R.id.text_version_continue);
	}

	public void initListeners()
	{
		// Both buttons forward to static handlers on TextVersionFragment.
		textVersionContinue.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				onSkipClick();
			}
		});
		textVersionForum.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				onForumClick();
			}
		});
	}

	public void onSkipClick()
	{
		TextVersionFragment.onSkipClick();
	}

	public void onForumClick()
	{
		TextVersionFragment.onForumClick();
	}

	public static View getContentView()
	{
		return contentView;
	}

	/**
	 * Parse all integers between the [...] as the first is the id of the image and the second is the scale of it
	 * @param text
	 */
	public void getImageProperties(String text)
	{
		// The first number found becomes the id and each later number overwrites the scale, so
		// "[image 42 60]" gives id "42" and scale 60. With no numbers, both keep their previous
		// values, and a number beyond int range makes parseInt throw.
		Pattern digitPattern = Pattern.compile(DIGIT_REGEX);
		Matcher digitMatcher = digitPattern.matcher(text);
		int i = 0;
		while (digitMatcher.find())
		{
			if (i == 0)
			{// image's id
				this.imageID = digitMatcher.group();
			}
			else
			{// image's scale
				imageScale = Integer.parseInt(digitMatcher.group());
			}
			i++;
		}
		// The image block is inserted immediately, so the properties must be parsed at the point
		// where the image belongs in the content.
		insert(PointFormatType.IMAGE);
	}

	private void loadImage(final CustomNetworkImageView imageView,
						   final ListFooterLoadingProgress loadingProgress,
						   final AnswerParentRelativeLayout reloadView)
	{
		// The retry control is hidden and the spinner started before each request, so a retry
		// looks like a fresh load.
		reloadView.setVisibility(View.GONE);
		loadingProgress.spin();
		// URL is the quiz_answers_url string resource followed by the image id.
		mImageLoader.get(mContext.getResources().getString(R.string.quiz_answers_url) + reloadView.getCustomTag(),
				new ImageLoader.ImageListener()
				{
					@Override public void onErrorResponse(VolleyError error)
					{
						// On failure the spinner stops and the reload view reappears for another
						// attempt.
						loadingProgress.stopSpinning();
						reloadView.setVisibility(View.VISIBLE);
					}

					@Override public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate)
					{
						// Volley's ImageLoader may call onResponse first immediately with an empty
						// container and later with the bitmap; each call starts its own one-second
						// timer, so the later bitmap is set after the earlier empty one.
						new CountDownTimer(1000, 1000)
						{
							@Override
							public void onTick(long millisUntilFinished)
							{
							}
							@Override
							public void onFinish()
							{
								if (response == null)
								{
									reloadView.setVisibility(View.VISIBLE);
								}
								else
								{
									imageView.setImageBitmap(response.getBitmap());
								}
								loadingProgress.stopSpinning();
							}
						}.start();
					}
				});
	}

	/**
	 * This method is used to
	 * 1. make the {@link ClickableSpan} on the text from all found glossaryTerm patterns
	 * 2. make click listener to that clickable span to show the popup window when glossary found
	 *
	 * @param type which type of formattedTexts to be used for the clickable parts inside
	 */
	protected void setClickToGlossary(final PointFormatType type)
	{
		// Every term of every glossary group is searched for in the current block's text.
		List<Glossary> glossaryList = AppManager.getInstance().getCourse().getGlossary();
		// check for any glossary need to be added

		for (int i = 0; i < glossaryList.size(); i++)
		{// all glossary groups

			List<GlossaryTerm> currentGlossaryTermList = glossaryList.get(i).getTerms();
			for (int j = 0; j < currentGlossaryTermList.size(); j++)
			{// all glossary terms inside group

				final GlossaryTerm currentGlossaryTerm = currentGlossaryTermList.get(j);
				String   stringPattern = currentGlossaryTerm.getPattern();
				Pattern  pattern;
				// A term's own pattern is used unless it is empty or the literal string "null";
				// otherwise the term is quoted so its regex characters match literally.
				if (!(stringPattern.equals("null")) && !AppManager.isEmptyString(stringPattern))
				{
					pattern = Pattern.compile(stringPattern);
				}
				else
				{
					pattern = Pattern.compile(PRE_REGEX + Pattern.quote(currentGlossaryTerm.getTerm()) + POST_REGEX);
				}
				// Matching runs on builder, which holds only the current block's text.
				Matcher m = pattern.matcher(this.builder);
				while (m.find())
				{// add it
					// Matches inside a header range get no span, so headers stay plain.
					if (!(this.parserState.isInHeaderRange(m.start(), m.end())))
					{//not inside header
						this.builder.setSpan(new ClickableSpan()
						{
							// LinkMovementMethod passes the TextView being touched as v, which is
							// what the coordinate lookup needs.
							public void onClick(View v)
							{
								Point mPoint = getCoordinateOfAClickableSpan((TextView) v, this);
								showGlossaryPopup(general, mPoint, currentGlossaryTerm.getText());
							}
						}, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						// Code blocks colour terms with the code text colour; all other blocks use
						// solo_blue.
						if (type == PointFormatType.CODE)
						{
							this.builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.note_block_text)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						else
						{
							this.builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.solo_blue)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
		}
	}

	/**
	 * this method is used to show the glossary popup when user click on known glossary pattern from the
	 * {@link #setClickToGlossary} method
	 *
	 * @param parent the parent view
	 * @param point  coordinate of the clickable span
	 * @param text   to be shown
	 */
	private void showGlossaryPopup(final RelativeLayout parent, final Point point, String text)
	{
		// Single-element arrays let the anonymous layout listener write values that must be
		// effectively final when captured.
		final int[]    textParentWidth   = new int[1];
		final int[]    textParentHeight  = new int[1];
		final int[]    showingLocationX  = new int[1];
		final int[]    showingLocationY  = new int[1];
		final int[]    width             = new int[1];
		final int[]    height            = new int[1];
		final int      widthPixels       = AppManager.getDisplayMetrics(mContext).widthPixels;
		final int      displayHeight     = AppManager.getDisplayMetrics(mContext).heightPixels;
		// Resource-based size used only until the layout listener replaces it with the measured
		// popup size.
		width[0] = AppManager.dpToPx(mActivity.getResources().getInteger(R.integer.forum_item_menu_width));
		height[0] = AppManager.dpToPx(mActivity.getResources().getInteger(R.integer.forum_item_menu_height));
		final RelativeLayout pop = (RelativeLayout) inflater.inflate(R.layout.glossary_popup_view, null, false);
		final RelativeLayout topCursor     = (RelativeLayout) pop.findViewById(R.id.glossary_top_cursor);
		final RelativeLayout bottomCursor  = (RelativeLayout) pop.findViewById(R.id.glossary_bottom_cursor);
		final RelativeLayout textSubParent = (RelativeLayout) pop.findViewById(R.id.glossary_text_sub_parent);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		final RelativeLayout.LayoutParams textParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView glossaryText = (TextView) pop.findViewById(R.id.glossary_text);
		glossaryText.setText(text);
		final ViewTreeObserver viewTreeObserver = pop.getViewTreeObserver();
		// The listener fires after the popup is laid out; it removes itself first, so it runs only
		// once, and then places the popup from real measurements.
		if (viewTreeObserver.isAlive())
		{
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override public void onGlobalLayout()
				{
					// removeOnGlobalLayoutListener exists only from API 16, so older devices use
					// the deprecated name.
					if (Build.VERSION.SDK_INT < 16)
					{
						pop.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					else
					{
						pop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					width[0] = pop.getWidth();
					height[0] = pop.getHeight();
					textParentWidth[0] = textSubParent.getWidth();
					textParentHeight[0] = textSubParent.getHeight();
					// With displayHeight 1920 and popup height 400, a tap at y 1600 (at least
					// 1520) places the popup above the word at 1600-400-SPAN_HEIGHT and hides the
					// top cursor so the bottom one points at the word.
					if (point.y >= displayHeight - height[0])
					{//goes to the top
						topCursor.setVisibility(View.INVISIBLE);
						showingLocationX[0] = point.x - (textParentWidth[0] / 2);
						showingLocationY[0] = point.y - (height[0]) - SPAN_HEIGHT;
					}
					else
					{//goes to the bottom
						bottomCursor.setVisibility(View.INVISIBLE);
						showingLocationX[0] = point.x - (textParentWidth[0] / 2);
						showingLocationY[0] = point.y;
					}
					// Shifts the cursor arrow left so its centre lines up with the span's centre.
					params.setMargins(point.x - (SPAN_WIDTH / 2), 0, 0, 0);
					// A text box at least as wide as x plus the span width stays flush left;
					// otherwise its margin is set to x minus half its width.
					if(textParentWidth[0] >= point.x + SPAN_WIDTH)
					{
						textParentParams.setMargins(0, 0, 0, 0);
					}
					else
					{
						textParentParams.setMargins(point.x - (textParentWidth[0] / 2), 0, 0, 0);
					}
					topCursor.setLayoutParams(params);
					bottomCursor.setLayoutParams(params);
					textSubParent.setLayoutParams(textParentParams);
					// Moves and resizes the window that is already showing; glossaryPopupWindow is
					// assigned and shown before any layout pass can call this.
					glossaryPopupWindow.update(showingLocationX[0], showingLocationY[0], width[0], height[0]);
				}
			});
		}
		glossaryPopupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is needed for PopupWindow to receive outside touches on older
		// Android versions.
		glossaryPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		glossaryPopupWindow.setFocusable(true);
		glossaryPopupWindow.setOutsideTouchable(true);
		glossaryPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		// A touch outside the popup dismisses it and consumes the event.
		glossaryPopupWindow.setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean result = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					glossaryPopupWindow.dismiss();
					result = true;
				}
				return result;
			}
		});
		// The location arrays are still zero here, so the popup first appears at the top-left of
		// general and the layout listener then moves it.
		glossaryPopupWindow.showAtLocation(general, 0, showingLocationX[0], showingLocationY[0]);
		// Any touch on the popup itself also dismisses it; returning false lets the touch continue
		// normally.
		pop.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (glossaryPopupWindow.isShowing())
				{
					glossaryPopupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * This method get the coordinate for the clickable span to show the popup window above it
	 * @param parentTextView which has the clickable span inside it
	 * @param span the clickable span that inside the text of the parent text view
	 * @return Point object from which the popup will be shown
	 */
	private Point getCoordinateOfAClickableSpan(TextView parentTextView, ClickableSpan span)
	{
		Rect                parentTextViewRect;
		parentTextViewRect = new Rect();
		// The cast holds because insert set the text with BufferType.SPANNABLE.
		SpannableString completeText               = (SpannableString) parentTextView.getText();
		Layout          textViewLayout             = parentTextView.getLayout();
		double          startOffsetOfClickedText   = completeText.getSpanStart(span);
		double          endOffsetOfClickedText     = completeText.getSpanEnd(span);
		double          startXCoordinatesOfClickedText      = textViewLayout.getPrimaryHorizontal((int) startOffsetOfClickedText);
		double          endXCoordinatesOfClickedText        = textViewLayout.getPrimaryHorizontal((int) endOffsetOfClickedText);
		// Get the rectangle of the clicked text
		int currentLineStartOffset = textViewLayout.getLineForOffset((int) startOffsetOfClickedText);
		int currentLineEndOffset = textViewLayout.getLineForOffset((int) endOffsetOfClickedText);
		boolean keywordIsInMultiLine = currentLineStartOffset != currentLineEndOffset;
		// Bounds of the start line only, in the layout's own coordinates.
		textViewLayout.getLineBounds(currentLineStartOffset, parentTextViewRect);
		// Update the rectangle position to his real position on screen
		int[]  parentTextViewLocation           = new int[2];
		parentTextView.getLocationOnScreen(parentTextViewLocation);
		// Converts layout coordinates to screen coordinates by adding the view's screen position
		// and padding and subtracting its scroll.
		double parentTextViewTopAndBottomOffset = parentTextViewLocation[1] -
				parentTextView.getScrollY() +
				parentTextView.getCompoundPaddingTop();
		parentTextViewRect.top += parentTextViewTopAndBottomOffset;
		parentTextViewRect.bottom += parentTextViewTopAndBottomOffset;
		parentTextViewRect.left += (parentTextViewLocation[0] + startXCoordinatesOfClickedText +
				parentTextView.getCompoundPaddingLeft() -
				parentTextView.getScrollX());
		parentTextViewRect.right = (int) (parentTextViewRect.left + endXCoordinatesOfClickedText - startXCoordinatesOfClickedText);
		// With left 100 and right 300, x is 200, and y is the line's bottom, so the popup anchors
		// centred under the word.
		int x = (parentTextViewRect.left + parentTextViewRect.right) / 2;
		int y = parentTextViewRect.bottom;
		SPAN_WIDTH = parentTextViewRect.width();
		SPAN_HEIGHT = parentTextViewRect.bottom - parentTextViewRect.top;
		// A wrapped term has no single horizontal span on one line, so the anchor moves to its
		// left edge instead.
		if (keywordIsInMultiLine)
			x = parentTextViewRect.left;

		return new Point(x, y);
	}

	/**
	 * used to dismiss the glossary popup window if it is showing
	 */
	public void checkForDismissGlossaryPopup()
	{
		// Null until the first popup is shown.
		if(glossaryPopupWindow != null)
		{
			if (glossaryPopupWindow.isShowing())
			{
				glossaryPopupWindow.dismiss();
			}
		}
	}


	public String getTextContent()
	{
		return textContent;
	}

	/**
	 * Changes only the source text; parse() must run again for the filters and the stripped text
	 * to follow.
	 */
	public void setTextContent(String textContent)
	{
		this.textContent = textContent;
	}
}
