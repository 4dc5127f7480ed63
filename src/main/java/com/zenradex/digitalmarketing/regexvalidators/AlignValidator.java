/*
 * Last stage of the image-attribute chain. It reads an align=N attribute from each split text
 * piece, stores N on that piece, and returns the same list with its elements updated in place.
 */
package com.zenradex.digitalmarketing.regexvalidators;

import com.zenradex.digitalmarketing.utils.CustomString;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlignValidator
{
	protected ArrayList<CustomString> listWithAlign;
	private static final String ALIGN_PATTERN = "((align=)\\d+)";
	private Pattern pattern;
	protected Matcher matcher;

	public AlignValidator(ArrayList<CustomString> list)
	{
		listWithAlign = list;
		pattern = Pattern.compile(ALIGN_PATTERN);
	}

	public ArrayList<CustomString> validate()
	{
		for (CustomString elem : listWithAlign)
		{
			String textWidth = elem.getText();
			matcher = pattern.matcher(textWidth);
			// find() locates the first align=N anywhere in the piece, so a later align in the same
			// piece is ignored.
			if (matcher.find())
			{
				String stringAlign = matcher.group();
				String regex = "\\d+";
				Pattern widthPattern = Pattern.compile(regex);
				Matcher widthMatcher = widthPattern.matcher(stringAlign);
				if (widthMatcher.find())
				{
					// The matched text starts with the letters of align=, so the first digit run
					// is the value: align=12 yields 12. A run too large for an int makes parseInt
					// throw NumberFormatException.
					int align = Integer.parseInt(widthMatcher.group());
					elem.setAlign(align);
				}
			}
			else
			{
				elem.isImage();
			}
		}
		return listWithAlign;
	}
}
