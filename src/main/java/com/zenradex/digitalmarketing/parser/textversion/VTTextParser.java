/*
 * Turns formatted content into styled spannable text. startParse runs parse() first, then scans
 * textContentAfterFormatting for code, note and image tags. Text between tags goes through
 * textStylization, which replays filtersArray markers into parserState and hands each uniformly
 * formatted run to updateBuilder. After that, insert() is called with the block's format type.
 * Image tags go to getImageProperties. part, builder, parserState and the content string are
 * shared with the superclass.
 */
package com.zenradex.digitalmarketing.parser.textversion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.enums.vtenums.FormatType;
import com.zenradex.digitalmarketing.enums.vtenums.PointFormatType;
import com.zenradex.digitalmarketing.enums.vtenums.PointType;
import com.zenradex.digitalmarketing.filters.TextFormatFilter;
import com.zenradex.digitalmarketing.points.VTSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VTTextParser extends VTParser {
	/**
	 * Matches an opening or closing code tag, optionally with a format="word" attribute, an
	 * opening or closing note tag, or an image tag with a numeric id and a one-to-three-digit
	 * percentage width.
	 */
	protected String _REGEX = "(\\[(/)?(code format=\"(\\w+)\"|code|note)\\]|\\[img id=\"\\d+\" width=\"\\d{1,3}%\"\\])";
	protected String _CODE_REGEX = "(\\[(/)?(code format=\"(\\w+)\"|code)\\])";
	protected String _NOTE_REGEX = "(\\[(/)?(note)\\])";
	protected String _IMAGE_REGEX = "(\\[img id=\"\\d+\" width=\"\\d{1,3}%\"\\])";
	protected SpannableString spannableString;

	public VTTextParser(Activity mActivity, Context mContext, String content,
			LayoutInflater mInflater) {
		super(mActivity, mContext, content, mInflater);
	}

	public void startParse() {

		parse();
		int nextStringStart = 0;
		int nextStringEnd;
		String nextString;
		Pattern pattern = Pattern.compile(_REGEX);
		Pattern patternCODE = Pattern.compile(_CODE_REGEX);
		Pattern patternNOTE = Pattern.compile(_NOTE_REGEX);
		Pattern patternIMG = Pattern.compile(_IMAGE_REGEX);
		Matcher matcher = pattern.matcher(textContentAfterFormatting);
		boolean codeStarted = false;
		boolean noteStarted = false;
		boolean isImage = false;
		boolean isFirstTime = false;
		while (matcher.find()) {
			isFirstTime = true;
			// While a code or note block is open, the very next tag of any kind closes it, and the
			// text in between becomes a single CODE or NOTE point.
			if (codeStarted) {
				nextStringEnd = matcher.start();
				textStylization(nextStringStart, nextStringEnd);
				insert(PointFormatType.CODE);
				nextStringStart = matcher.end();
				codeStarted = false;
				continue;
			}
			if (noteStarted) {
				nextStringEnd = matcher.start();
				textStylization(nextStringStart, nextStringEnd);
				insert(PointFormatType.NOTE);
				nextStringStart = matcher.end();
				noteStarted = false;
				continue;
			}
			// Each tag is classified with a full-string match, tried in the order code, note,
			// image.
			Matcher mMatcher = patternCODE.matcher(matcher.group());
			if (mMatcher.matches()) {
				codeStarted = true;
			} else {
				mMatcher = patternNOTE.matcher(matcher.group());
				if (mMatcher.matches()) {
					noteStarted = true;
				} else {
					mMatcher = patternIMG.matcher(matcher.group());
					if (mMatcher.matches()) {
						isImage = true;
					}

				}
			}

			// Text from the previous tag's end up to this tag is emitted as NORMAL only when it is
			// not empty.
			nextStringEnd = matcher.start();// следующий индекс скобки
			nextString = textContentAfterFormatting.substring(nextStringStart,
					nextStringEnd);
			if (!AppManager.isEmptyString(nextString)) {
				textStylization(nextStringStart, nextStringEnd);
				insert(PointFormatType.NORMAL);

			}

			if (isImage) {
				String imageText = matcher.group();
				getImageProperties(imageText);
				isImage = false;
			}
			nextStringStart = matcher.end();
		}
		// Trailing text after the last tag is emitted as NORMAL. For "a[note]b[/note]c": "a" is
		// NORMAL, "b" is NOTE, and "c" is emitted here.
		if (isFirstTime && !AppManager.isEmptyString(textContentAfterFormatting.substring(nextStringStart))) {
			textStylization(nextStringStart, textContentAfterFormatting.length());
			insert(PointFormatType.NORMAL);
		}
		if (!isFirstTime) {
			Matcher mMatcher = patternIMG.matcher(textContentAfterFormatting);
			boolean isImageExsist = false;
			while (mMatcher.find()) {
				isImageExsist = true;
				nextStringEnd = matcher.start();
				nextString = textContentAfterFormatting.substring(
						nextStringStart, nextStringEnd);
				if (!AppManager.isEmptyString(nextString)) {
					textStylization(nextStringStart, nextStringEnd);
					insert(PointFormatType.NORMAL);
				}
				String imageText = matcher.group();
				getImageProperties(imageText);
				nextStringStart = matcher.end();
			}
			// With no tags at all, nextStringStart is still 0, so the whole content becomes one
			// NORMAL point unless it is empty.
			if (!isImageExsist) {
				if (!AppManager.isEmptyString(textContentAfterFormatting)) {
					// The end index is exclusive in textStylization, so length() covers up to the
					// last character.
					textStylization(nextStringStart,
							textContentAfterFormatting.length());
					insert(PointFormatType.NORMAL);

				}
			}
		}
	}

	// Walks the format filters inside [start, end], flushing the collected
	// text to the builder and updating the parser state at each filter position.
	private void textStylization(int start, int end) {
		int previousPlaceInLine = start;
		for (int i = 0; i < filtersArray.size(); i++) {
			String text = "";
			TextFormatFilter currentFilter = filtersArray.get(i);
			PointType pointType = currentFilter.getPointType();
			int placeInLine = currentFilter.getPlaceInLine();
			PointFormatType pointFormatType = currentFilter.getType();
			// Filters before start are skipped, and a filter past end is clamped to end so that
			// collection stops at the block boundary.
			if (placeInLine >= start) {
				if (placeInLine > end) {
					placeInLine = end;
				}
				// Characters are collected up to the filter position and flushed with the state in
				// force before that filter, then the filter changes the state. Example with start
				// 0: BOLD START at 5 flushes chars 0–4 plain, and BOLD END at 9 flushes chars 5–8
				// bold.
				for (int j = previousPlaceInLine; j <= placeInLine; j++) {
					if (j == placeInLine) {
						// Two filters at the same position flush nothing between them; only the
						// state changes.
						if (previousPlaceInLine == placeInLine) {
							parserState.updateParserState(pointType,
									pointFormatType);
							break;
						}
						updateBuilder(text);
						parserState.updateParserState(pointType,
								pointFormatType);
						text = "";
						previousPlaceInLine = placeInLine;
					}
					if (j >= previousPlaceInLine
							&& j < textContentAfterFormatting.length()) {
						text += textContentAfterFormatting.charAt(j);

					}
				}

			}
		}

	}

	private void updateBuilder(String text) {

		part += text;
		VTSpan span=new VTSpan();
		// The location is taken after appending to part: with part "abc" and text "de" it becomes
		// (3, 5).
		span.setLocation(new Point(part.length() - text.length(), part
				.length()));
		spannableString=new SpannableString(text);
		if (parserState.isHeader()) {
			span.setSpanStyle(FormatType.HEADER);
			spannableString.setSpan(new RelativeSizeSpan(parserState
							.getHeaderSize()),0,text.length(),0);
			// The range uses builder offsets taken before the append: 4 characters added at
			// builder length 10 are stored as (10, 14).
			parserState.addHeaderRange(builder.length(),
					(builder.length() + text.length()));
		}

		if (parserState.isBold()) {
			spannableString.setSpan(new StyleSpan(Typeface.BOLD),0, text.length(),0);

		}
		if (parserState.isItalic()) {
			span.setSpanStyle(FormatType.ITALIC);
			spannableString.setSpan(new StyleSpan(Typeface.ITALIC),0, text.length(),0);
		
		}
		// The flags are checked independently, so one run can carry header size, bold, italic and
		// underline spans together.
		if (parserState.isUnderline()) {
			span.setSpanStyle(FormatType.UNDER_LINE);
			spannableString.setSpan(new UnderlineSpan(),0, text.length(),0);
		}

		builder.append(spannableString);
	}


}
