/*
 * Tracks which inline formats are currently open while a text parser walks its format markers:
 * three header levels, code, note, bold, italic and underline. It also holds the header size
 * factor and the character ranges already emitted as headers. updateParserState is called at each
 * START or END marker to set or clear the matching flag and to record which marker came last. The
 * parser then reads the flags to style the next run of text. reset clears the flags and the stored
 * ranges between passes.
 */
package com.zenradex.digitalmarketing.parser.textversion;

import android.graphics.Point;
import android.graphics.PointF;

import com.zenradex.digitalmarketing.enums.vtenums.PointFormatType;
import com.zenradex.digitalmarketing.enums.vtenums.PointType;
import com.zenradex.digitalmarketing.enums.vtenums.PointTypeWithFormat;

import java.util.ArrayList;

public class VTParserState {
	private boolean isH1 = false;
	private boolean isH2 = false;
	private boolean isH3 = false;
	private boolean isCode = false;
	private boolean isNote = false;
	private boolean isBold = false;
	private boolean isItalic = false;
	private boolean isUnderline = false;
	private PointType statePointType = PointType.DEFAULT;
	/**
	 * Holds the last non-NORMAL marker seen, as START or END combined with its format; it stays
	 * null until such a marker arrives, and reset does not clear it.
	 */
	private PointTypeWithFormat typeWithFormat;
	private boolean isHeader;
	private float headerSize = 1f;
	/**
	 * Base value added to a per-level offset when a header opens: HEADER1 gives 0.5 + 1.25 = 1.75,
	 * HEADER2 gives 1.5 and HEADER3 gives 1.0.
	 */
	private float defaultHSize =0.5f;
	protected PointF pointF = new PointF();
	/**
	 * Each Point stores a header's start offset in x and its end offset in y, not a screen
	 * coordinate.
	 */
	private ArrayList<Point> coordinatesOfHeaders = new ArrayList<Point>();

	public VTParserState() {

	}

	/**
	 * START sets the flag for pointFormatType and END clears it, and either one then records its
	 * direction in statePointType, even for NORMAL. Any other pointType leaves all state
	 * unchanged.
	 */
	public void updateParserState(PointType pointType,
								  PointFormatType pointFormatType) {

		switch (pointType) {
		case START:
			switch (pointFormatType) {
			case NORMAL:
				break;
			case HEADER1:
				isH1 = true;
				isHeader = true;
				headerSize =defaultHSize+1.25f;
				setTypeWithFormat(PointTypeWithFormat.IS_HEADER1_START);
				break;
			case HEADER2:
				isH2 = true;
				isHeader = true;
				headerSize = defaultHSize+1.0f;
				setTypeWithFormat(PointTypeWithFormat.IS_HEADER2_START);
				break;
			case HEADER3:
				isH3 = true;
				isHeader = true;
				headerSize =defaultHSize+0.5f;
				setTypeWithFormat(PointTypeWithFormat.IS_HEADER3_START);
				break;
			case CODE:
				isCode = true;
				setTypeWithFormat(PointTypeWithFormat.IS_CODE_START);
				break;
			case NOTE:
				isNote = true;
				setTypeWithFormat(PointTypeWithFormat.IS_NOTE_START);
				break;
			case BOLD:
				isBold = true;
				setTypeWithFormat(PointTypeWithFormat.IS_BOLD_START);
				break;
			case ITALIC:
				isItalic = true;
				setTypeWithFormat(PointTypeWithFormat.IS_ITALIC_START);
				break;
			case UNDER_LINE:
				isUnderline = true;
				setTypeWithFormat(PointTypeWithFormat.IS_UNDER_LINE_START);
				break;
			default:
				break;
			}
			setStatePointType(PointType.START);
			break;
		case END:
			switch (pointFormatType) {
			case NORMAL:
				break;
			case HEADER1:
				isH1 = false;
				isHeader = false;
				// Closing any header level sets the size back to 1 and clears isHeader, even if
				// another header level flag is still set.
				headerSize = 1f;
				setTypeWithFormat(PointTypeWithFormat.IS_HEADER1_END);
				break;
			case HEADER2:
				isH2 = false;
				isHeader = false;
				headerSize = 1f;
				setTypeWithFormat(PointTypeWithFormat.IS_HEADER2_END);
				break;
			case HEADER3:
				isH3 = false;
				isHeader = false;
				headerSize = 1f;
				setTypeWithFormat(PointTypeWithFormat.IS_HEADER3_END);
				break;
			case CODE:
				isCode = false;
				setTypeWithFormat(PointTypeWithFormat.IS_CODE_END);
				break;
			case NOTE:
				isNote = false;
				setTypeWithFormat(PointTypeWithFormat.IS_NOTE_END);
				break;
			case BOLD:
				isBold = false;
				setTypeWithFormat(PointTypeWithFormat.IS_BOLD_END);
				break;
			case ITALIC:
				isItalic = false;
				setTypeWithFormat(PointTypeWithFormat.IS_ITALIC_END);
				break;
			case UNDER_LINE:
				isUnderline = false;
				setTypeWithFormat(PointTypeWithFormat.IS_UNDER_LINE_END);
				break;
			default:
				break;
			}
			setStatePointType(PointType.END);
			break;
		default:
			break;
		}

	}

	/**
	 * Returns the flags and the stored header ranges to their initial values; headerSize and
	 * typeWithFormat keep their last values.
	 */
	public void reset() {

		isH1 = false;
		isH2 = false;
		isH3 = false;
		isCode = false;
		isNote = false;
		isBold = false;
		isItalic = false;
		isHeader = false;
		isUnderline = false;
		statePointType = PointType.DEFAULT;
		coordinatesOfHeaders.clear();
	}

	public boolean isBold() {
		return isBold;
	}

	public void setBold(boolean isBold) {
		this.isBold = isBold;
	}

	public boolean isItalic() {
		return isItalic;
	}

	public void setItalic(boolean isItalic) {
		this.isItalic = isItalic;
	}

	public boolean isUnderline() {
		return isUnderline;
	}

	public void setUnderline(boolean isUnderline) {
		this.isUnderline = isUnderline;
	}

	public boolean isCode() {
		return isCode;
	}

	public void setCode(boolean isCode) {
		this.isCode = isCode;
	}

	public boolean isNote() {
		return isNote;
	}

	public void setNote(boolean isNote) {
		this.isNote = isNote;
	}

	public boolean isH1() {
		return isH1;
	}

	public void setH1(boolean isH1) {
		this.isH1 = isH1;
	}

	public boolean isH2() {
		return isH2;
	}

	public void setH2(boolean isH2) {
		this.isH2 = isH2;
	}

	public boolean isH3() {
		return isH3;
	}

	public void setH3(boolean isH3) {
		this.isH3 = isH3;
	}

	public PointType getStatePointType() {
		return statePointType;
	}

	public void setStatePointType(PointType statePointType) {
		this.statePointType = statePointType;
	}

	public PointTypeWithFormat getTypeWithFormat() {
		return typeWithFormat;
	}

	public void setTypeWithFormat(PointTypeWithFormat typeWithFormat) {
		this.typeWithFormat = typeWithFormat;
	}
	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}
	public boolean isHeader() {
		return isHeader;
	}
	public float getHeaderSize() {
		return headerSize;
	}

	public ArrayList<Point> getCoordinatesOfHeaders() {
		return coordinatesOfHeaders;
	}
	
	/**
	 * Stores the inclusive pair (start, end), so later lookups can tell whether text touches an
	 * emitted header.
	 */
	public void addHeaderRange(int start,int end){
		 Point point = new Point(start, end);
		 coordinatesOfHeaders.add(point);
	}
	
	/**
	 * Returns true when start or end falls inside any stored range, with both bounds inclusive.
	 * For a stored (10, 25), the query (25, 30) matches, but (5, 30) does not, because neither
	 * endpoint lies inside.
	 */
	public boolean isInHeaderRange(int start, int end){
		boolean inRange=false;
		for (int i = 0; i < coordinatesOfHeaders.size(); i++) {
                 Point currentPoint=coordinatesOfHeaders.get(i);
                 if(start>=currentPoint.x&&start<=currentPoint.y||
					 end>=currentPoint.x&&end<=currentPoint.y){
                	 inRange=true;
                	 break;
                 }
		}
		return inRange;
	}

}
