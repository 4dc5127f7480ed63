/*
 * First stage of the image-attribute chain. It flags each piece that contains id=N as an image and
 * stores N as its ID. It then passes the same list through WidthValidator, which in turn runs
 * AlignValidator, and returns that result.
 */
package com.zenradex.digitalmarketing.regexvalidators;

import com.zenradex.digitalmarketing.utils.CustomString;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdValidator
{
	protected ArrayList<CustomString> listWithID;
	private static final String ID_PATTERN = "(id=)\\d+";
	private Pattern pattern;
	protected Matcher matcher;
	protected WidthValidator widthValidator;

	public IdValidator(ArrayList<CustomString> list)
	{
		listWithID = list;
		pattern = Pattern.compile(ID_PATTERN);
	}

	public ArrayList<CustomString> validate()
	{
		for (CustomString elem : listWithID)
		{
			String textID = elem.getText();
			matcher = pattern.matcher(textID);
			// Pieces without an id=N are not flagged as images in this step.
			if (matcher.find())
			{
				String stringID = matcher.group();
				String regex = "\\d+";
				Pattern idPattern = Pattern.compile(regex);
				Matcher idMatcher = idPattern.matcher(stringID);
				if (idMatcher.find())
				{
					// For the piece " id=7 width=300 ", the first digit run in the match is 7.
					int ID = Integer.parseInt(idMatcher.group());
					elem.setIsImage(true);
					elem.setID(ID);
				}
			}
		}
		widthValidator = new WidthValidator(listWithID);
		return widthValidator.validate();
	}
}
