/*
 * Recognises [img id=N width=N align=N /] tags and cuts a text line into plain-text pieces and
 * tag-content pieces. It then runs the ID, width and align validators over those pieces.
 */
package com.zenradex.digitalmarketing.regexvalidators;

import com.zenradex.digitalmarketing.utils.CustomString;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageValidator
{
	/**
	 * width and align are optional, but when present they must appear in that order after id.
	 */
	private static final String IMAGE_PATTERN = "(\\[(img)\\s*(id=)\\d+\\s*((width=)\\d+)?\\s*((align=)\\d+)?\\s*\\/\\])";
	private Pattern patternIMG;
	protected IdValidator idValidator;
	protected Matcher matcherIMG;
	public ArrayList<CustomString> arrayList;

	public ImageValidator()
	{
		patternIMG = Pattern.compile(IMAGE_PATTERN);
	}

	public boolean validate(String text)
	{
		matcherIMG = patternIMG.matcher(text);
		return matcherIMG.find();
	}

	public ArrayList<CustomString> slittingTheLine(String text)
	{
		arrayList = new ArrayList<>();
		String AddPattern0 = "\\/\\]\\s*\\[img";
		String AddPattern1 = "[img";
		String AddPattern2 = "\\[img";
		String AddPattern3 = "/]";
		String AddPattern4 = "\\/\\]";
		// Adjacent tags separated only by whitespace are merged first, so no whitespace-only piece
		// appears between them. Every [img opening then becomes the same /] delimiter that closes
		// tags.
		text = text.replaceAll(AddPattern0, AddPattern1);
		text = text.replaceAll(AddPattern2, AddPattern3);
		// Example: Hi [img id=5 /] [img id=6 /]end becomes Hi /] id=5 /] id=6 /]end, which splits
		// into Hi, id=5, id=6 and end.
		String[] pElem = text.split(AddPattern4);
		for (String aPElem : pElem)
		{
			// Drops empty pieces, such as the one left when a line starts with a tag.
			if(aPElem.length()>0){
				CustomString elem = new CustomString(aPElem);
				arrayList.add(elem);
			}

		}
		idValidator = new IdValidator(arrayList);
		return idValidator.validate();
	}
}
