/*
 * A numeric text field for a count of lights, bounded by a minimum and maximum that can be changed
 * later. Its document checks every insertion by parsing the whole resulting text, and it refuses
 * with a beep anything that is not a number within the bounds. The step and read methods parse the
 * current text and treat an empty field as the minimum.
 */
package com.pelvera.quickplay;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

//////////////////////////////////////////////////////// Lighting Input Field Object //////////////////////////////////////////////////////// 
public class LightsInput extends JTextField {
	private Integer minVal;
	private Integer maxVal;

	/**
	 * The check lives in the document, so typed, pasted and setText input all pass it. Deletions
	 * are not checked, which is how the field can become empty.
	 */
	static class LightsDocument extends PlainDocument {
		private final LightsInput owner;

		public void insertString(int offset, String s, AttributeSet attrs) throws BadLocationException {
			StringBuffer lightsString = new StringBuffer(getText(0, getLength()));
			lightsString.insert(offset, s);
			try {
				Integer val = Integer.valueOf(lightsString.toString());
				// With bounds 1 to 8 and text "1", typing "2" after it makes "12", which exceeds 8
				// and is refused. A non-digit makes parsing throw and is refused the same way.
				if ((val.intValue() < owner.getMinValue()) || (val.intValue() > owner.getMaxValue())) {
					throw new Exception("Number of lights out of bounds");
				}

			} catch (Exception e) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}

			super.insertString(offset, s, attrs);
		}

		LightsDocument(LightsInput owner) {
			super();
			this.owner = owner;
		}
	}

	public LightsInput(int initval, int min, int max) {
		super(0);

		minVal = new Integer(min);
		maxVal = new Integer(max);
		// The document is installed before setText below, so the starting text is already
		// bounds-checked. It is clamped first: 12 with bounds 1 to 8 shows "8".
		setDocument(new LightsDocument(this));

		if (initval < minVal.intValue())
			setText(minVal.toString());
		else if (initval > maxVal.intValue())
			setText(maxVal.toString());
		else {
			setText(Integer.toString(initval));
		}
	}

	public int getMinValue() {
		return minVal;
	}

	public int getMaxValue() {
		return maxVal;
	}

	public void setMinValue(int min) {
		minVal = new Integer(min);
	}

	public void setMaxValue(int max) {
		maxVal = new Integer(max);
	}

	public void init() {
		setText(minVal.toString());
	}

	public void incrementVal() {
		// An emptied field counts as the minimum, as no number was typed.
		int i = getText().equals("") ? minVal.intValue() : Integer.valueOf(getText());

		if (i < maxVal.intValue())
			i++;
		else {
			Toolkit.getDefaultToolkit().beep(); 
		}
		setText(Integer.toString(i));

	}

	public void decrementVal() {
		int i = getText().equals("") ? minVal.intValue() : Integer.valueOf(getText());

		if (i > minVal.intValue())
			i--;
		else {
			Toolkit.getDefaultToolkit().beep(); 
		}
		setText(Integer.toString(i));
	}

	public int getValue() {
		Integer I = getText().equals("") ? minVal : Integer.valueOf(getText());
		// One less than the displayed number, so "1" gives 0, as does an empty field.
		return I.intValue() - 1;
	}

} // OFFICIAL LightsInput class //////////////////////////
