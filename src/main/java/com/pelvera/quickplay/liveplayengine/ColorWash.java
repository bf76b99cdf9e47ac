package com.pelvera.quickplay.liveplayengine;

import com.pelvera.controller.CKController;
import com.pelvera.controller.DMXFrame;

import java.awt.Color;

/**
 * the ColorWash class. a LivePlayEffect in which all lights
 * change color in the HSV color space. this class includes an optional
 * chase that spreads the hues over the length of the LED strings
 * connected to the device
 */
public class ColorWash extends LivePlayEffect {
	/** color saturation, 0.0 to 1.0 */
	private double m_fSaturation;
	/** brightness 0.0 to 1.0 */
	private double m_fBrightness;
	/** time in milliseconds for one complete color cycle */
	private int m_milCycleTime;
	/** flag indicating if a chase is present */
	private boolean m_bChase;
	/** time offset in milliseconds between groups */
	private int m_milGroupOffset;
	
	/** current number of frames in one color cycle */
	private int m_nFramesPerCycle;
	/** current hue step per frame */
	private double m_fHueStep;
	/** current hue step per group */
	private double m_fHueGroupStep;
	/** current hue of each timing group, hue range 0.0 to 1.0 */
	private double[] m_fHueCurrent;

	/**
	 * public constructor, sets all ColorWash-specific
	 * parameters explicitly
	 * @param nLights number of individual lights in the show, not
	 * counting 1-based starting address
	 * @param outputDevice output device to generate
	 * DMX frames for
	 * @param milCycleTime time in milliseconds for one complete color cycle
	 * @param fSaturation color saturation, 0.0 to 1.0
	 * @param fBrightness color brightness 0.0 to 1.0
	 * @param bChase flag indicating if a chase is present
	 * @param milGroupOffset time offset in milliseconds between groups
	 */
	public ColorWash(
		int nLights,
		CKController outputDevice,
		int milCycleTime,
		double fSaturation,
		double fBrightness,
		boolean bChase,
		int milGroupOffset
	) {
		// constructor of base class
		super(nLights, outputDevice);

		// record specific parameters	
		m_milCycleTime = milCycleTime;
		// Values are stored without range checks; they reach Color.getHSBColor as floats on every
		// frame.
		m_fSaturation = fSaturation;
		m_fBrightness = fBrightness;
		m_bChase = bChase;
		m_milGroupOffset = milGroupOffset;

		// trigger first round of parameter processing
		m_bParamsChanged = true;

		// initialize hue state to zero, (0.0 to 1.0)
		m_fHueCurrent = new double[nLights];
		// One hue per light, indexed 0 to m_nLights-1 in genNextFrame, so the array length has to
		// equal the light count.
		for (int i = 0; i < nLights; ++i) {
			this.m_fHueCurrent[i] = 0.0;
		}
	}
	
	/**
	 * public constructor, uses reasonable default values
	 * for ColorWash-specific parameters and sets the
	 * general parameters explicitly
	 * @param nLights number of individual lights in the show, not
	 * counting 1-based starting address
	 * @param outputDevice output device to generate
	 * DMX frames for
	 */
	public ColorWash(int nLights, CKController outputDevice) {
		// Defaults are a 2000 ms cycle at full saturation and brightness with no chase, so every
		// light shows the same hue.
		this(nLights, outputDevice, 2000, 1.00, 1.00, false, 0);
	}

	/**
	 * set method for color saturation. changes are queued
	 * until used by the active state.
	 * @param fSaturation color saturation, 0.0 to 1.0
	 */
	public synchronized void setSaturation(double fSaturation) {
		m_fSaturation = fSaturation;
		// genNextFrame recomputes the frame count and hue steps only when this flag is set, so
		// every setter that changes them has to raise it.
		m_bParamsChanged = true;
	}

	/**
	 * set method for color brightness. changes are queued
	 * until used by the active state.
	 * @param fBrightness color brightness 0.0 to 1.0
	 */
	public synchronized void setBrightness(double fBrightness) {
		m_fBrightness = fBrightness;
		m_bParamsChanged = true;
	}

	/**
	 * set method for cycle time. changes are queued
	 * until used by the active state.
	 * @param milCycleTime time in milliseconds for one complete color cycle
	 */
	public synchronized void setCycleTime(int milCycleTime) {
		m_milCycleTime = milCycleTime;
		m_bParamsChanged = true;
	}

	/**
	 * set method for chase flag. changes are queued
	 * until used by the active state.
	 * @param bChase flag indicating if a chase is present
	 */
	public synchronized void setChase(boolean bChase) {
		m_bChase = bChase;
		m_bParamsChanged = true;
	}

	/**
	 * set method for the group offset. changes to the
	 * chase are queued until used by the active state.
	 * @param milGroupOffset time offset for chase, in milliseconds
	 */
	public synchronized void setGroupOffset(int milGroupOffset) {
		m_milGroupOffset = milGroupOffset;
		m_bParamsChanged = true;
	}

	/**
	 * get method for color saturation.
	 * @return color saturation, 0.0 to 1.0
	 */
	public double getSaturation() {
		return m_fSaturation;
	}

	/**
	 * get method for color brightness.
	 * @return brightness 0.0 to 1.0
	 */
	public double getBrightness() {
		return m_fBrightness;
	}

	/**
	 * get method for cycle time.
	 * @return milliseconds for one complete cycle through the color cycle
	 */
	public int getCycleTime() {
		return m_milCycleTime;
	}

	/**
	 * get method for chase flag.
	 * @return flag indicating if a chase is present
	 */
	public boolean getChase() {
		return m_bChase;
	}

	/**
	 * get method for group offset.
	 * @return time offset for chase in milliseconds
	 */
	public int getGroupOffset() {
		return m_milGroupOffset;
	}

	/** 
	 * creates and sets the initial state for the next
	 * frame of DMX data and sets the objects internal
	 * next state. this is the core offset-calculating
	 * algorithm of the class. this method is protected
	 * against changes to the LivePlayEffect parameters
	 * (thread-safe)
	 * @param nextFrame current DMXFrame object to fill
	 * with new data
	 * @param writeFrame indicates whether or not to
	 * write new values to the DMXFrame data array
	 */
	protected final synchronized void genNextFrame(DMXFrame nextFrame, boolean writeFrame) {

		// have parameters change since last frame?
		if (m_bParamsChanged) {
			// yes, recalculate:
	
			// calculate animation frame interval
			m_nFramesPerCycle = m_milCycleTime / MILFRAMEINTERVAL;
			// value of hue color wheel between adjacent frames
			m_fHueStep =  1.0 / m_nFramesPerCycle;
			// how much to shift hue between adjacent chase groups
			if (m_bChase) {
				// Frames per cycle uses integer division: 2000 ms / 30 gives 66 frames and a hue
				// step of 1/66, so one cycle takes 1980 ms. The group step is the offset as a
				// fraction of the wheel: 100 ms of a 2000 ms cycle puts each light 0.05 behind the
				// one before it.
				m_fHueGroupStep = 
					(double) m_milGroupOffset / m_milCycleTime;
			} else {
				// Without a chase the loop below sets every light to light 0's hue.
				m_fHueGroupStep = 0.0;
			}

			// apply hue shift between adjacent chase groups
			double fHue = this.m_fHueCurrent[0];
			// Hues are rebuilt from light 0, so a parameter change keeps light 0 where it is on
			// the wheel and re-spaces the other lights from it.
			for (int i = 0; i < m_nLights; ++i) {
				// hue shift
				this.m_fHueCurrent[i] = fHue - i * m_fHueGroupStep;
				// bring hue back into 0.0 to 1.0 range
				while (m_fHueCurrent[i] < 0.0) {
					// The shift can exceed a whole wheel, so a loop is needed rather than one
					// correction: 0.1 - 30 * 0.05 = -1.4 becomes 0.6.
					m_fHueCurrent[i] += 1.0;
				}
			}

			// get current color for the first group from saturation and brightness
			m_colorCurrent = Color.getHSBColor(
				(float) m_fHueCurrent[0],
				(float) m_fSaturation,
				(float) m_fBrightness
			);

			// clear parameter-changed flag
			m_bParamsChanged = false;
		}
	
		// writing frame?
		if (writeFrame) {
			// yes, write DMX data
			int nBasicIdx = 0;
			Color colorGroup;
			// Three consecutive channels per light, in red, green, blue order; dmxData must hold
			// at least 3 * m_nLights entries. When the frame is being dropped this is skipped, but
			// the hues still advance below.
			for (int i = 0; i < m_nLights; ++i) {
				// get current color for group
				colorGroup = Color.getHSBColor(
					(float) m_fHueCurrent[i],
					(float) m_fSaturation,
					(float) m_fBrightness
				);
		
				// set frame RGB values
				nextFrame.dmxData[nBasicIdx] = colorGroup.getRed();
				nextFrame.dmxData[nBasicIdx + 1] = colorGroup.getGreen();
				nextFrame.dmxData[nBasicIdx + 2] = colorGroup.getBlue();
					
				// increase index for next group
				nBasicIdx += 3;
			}
		}

		// step hue for next animation frame
		for (int i = 0; i < m_nLights; ++i) {
			// get hue for group
			m_fHueCurrent[i] += m_fHueStep;
			// back to beginning of color wheel, if necessary
			if (m_fHueCurrent[i] > 1.0) {
				// While there is at least one frame per cycle the step is at most 1.0, so one
				// subtraction is enough. A hue of exactly 1.0 is kept; getHSBColor uses only the
				// fractional part, so it shows the same color as 0.0.
				m_fHueCurrent[i] -= 1.0;
			}
		}

		// get current color for the first group from saturation and brightness
		m_colorCurrent = Color.getHSBColor(
			(float) m_fHueCurrent[0],
			(float) m_fSaturation,
			(float) m_fBrightness
		);
	}
}
