/*
 * Middle stage of the image-attribute chain. It stores the N of a width=N attribute on each piece
 * that has one, then hands the same list to AlignValidator and returns its result.
 */
package com.zenradex.digitalmarketing.regexvalidators;

import com.zenradex.digitalmarketing.utils.CustomString;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WidthValidator
{
	protected ArrayList<CustomString> listWithWidth;
	private static final String WIDTH_PATTERN = "(width=)\\d+";
	private Pattern pattern;
	private Matcher matcher;
	protected AlignValidator alignValidator;

	public WidthValidator(ArrayList<CustomString> list)
	{
		listWithWidth = list;
		pattern = Pattern.compile(WIDTH_PATTERN);
	}

	public ArrayList<CustomString> validate()
	{
		for (CustomString elem : listWithWidth)
		{
			String textWidth = elem.getText();
			matcher = pattern.matcher(textWidth);
			if (matcher.find())
			{
				String stringWidth = matcher.group();
				String regex = "\\d+";
				Pattern widthPattern = Pattern.compile(regex);
				Matcher widthMatcher = widthPattern.matcher(stringWidth);
				if (widthMatcher.find())
				{
					int width = Integer.parseInt(widthMatcher.group());
					elem.setImageWidth(width);
				}
			}
			else
			{
				elem.isImage();
			}
		}
		// The list is the same object that was passed in, so align values are written onto the
		// pieces that already carry width and ID.
		alignValidator = new AlignValidator(listWithWidth);
		return alignValidator.validate();
	}
}
