package com.pelvera.quickplay.liveplayengine;

import com.pelvera.controller.CKController;
import com.pelvera.controller.DMXFrame;

import java.awt.Color;

/**
 * the CrossFade class. a LivePlayEffect in which all lights
 * fade between two colors
 */
public class CrossFade extends LivePlayEffect {
	/** beginning color of fade */
	private Color m_colorStart;
	/** ending color of fade */
	private Color m_colorEnd;	
	/** how long it takes to fade between the two colors,
	    in milliseconds */
	private int m_milFadeTime;

	/** animation frames per fade */
	private int m_nFramesPerFade;
	/** animation frames per cycle (in then out) */
	private int m_nFramesPerCycle;
	/** step size of the red portion of the color change */
	private double m_redStep;
	/** step size of the green portion of the color change */
	private double m_grnStep;
	/** step size of the blue portion of the color change */
	private double m_bluStep;
	/** current red part of the fade */
	private double m_redCurrent;
	/** current green part of the fade */
	private double m_grnCurrent;
	/** current blue part of the the fade */
	private double m_bluCurrent;
	/** the step we're on in the cross fade */
	private int m_nSteps;	
	
	/**
	 * public constructor, sets all CrossFade-specific
	 * parameters explicitly
	 * @param nLights number of individual lights
	 * @param outputDevice output device to generate
	 * DMX frames for
	 * @param colorStart starting color
	 * @param colorEnd ending color
	 * @param milFadeTime time in milliseconds it takes to fade between colors
	 */
	public CrossFade(
		int nLights,
		CKController outputDevice,
		Color colorStart,
		Color colorEnd,
		int milFadeTime
	) {
		// constructor of base class
		super(nLights, outputDevice);

		// set specific parameters
		m_colorStart = colorStart;
		m_colorEnd   = colorEnd;
		m_milFadeTime = milFadeTime;

		// Forces the first genNextFrame to compute frames per fade and step sizes before anything
		// is written.
		m_bParamsChanged = true;
	}
	
	/**
	 * public constructor, uses reasonable default values
	 * for CrossFade-specific parameters and sets the
	 * general parameters explicitly
	 * @param nLights number of individual lights
	 * @param outputDevice output device to generate
     * DMX frames for
	 */
	public CrossFade(int nLights, CKController outputDevice) {

		// Defaults fade black to black over 1000 ms, so the lights stay off until colors are set.
		this (nLights, outputDevice, Color.black, Color.black, 1000);

	}

	/**
	 * set method for start color. changes are queued
	 * until used by the active state.
	 * @param inColor starting color for cross fade
	 */
	public synchronized void setStartColor(Color inColor) {
		m_colorStart = inColor;
		// A new color re-derives the steps and rebuilds the current color from m_nSteps, so the
		// fade continues from the same position with the new endpoints.
		m_bParamsChanged = true;
	}

	/**
	 * set method for end color. changes are queued
	 * until used by the active state.
	 * @param inColor ending color for fade
	 */
	public synchronized void setEndColor(Color inColor) {
		m_colorEnd = inColor;
		m_bParamsChanged = true;
	}

	/**
	 * set method for milliseconds it takes to fade between colors. changes are queued
	 * until used by the active state.
	 * @param milFadeTime milliseconds it takes to fade between colors
	 */
	public synchronized void setFadeTime(int milFadeTime) {
		m_milFadeTime = milFadeTime;
		// A new fade time rescales m_nSteps in proportion to the new cycle length, keeping the
		// same fraction of the way through the cycle.
		m_bParamsChanged = true;
	}

	/**
	 * get method for cross fade start color.
	 * @return starting color 
	 */
	public Color getStartColor() {
		return m_colorStart;
	}
	
	/**
	 * get method for cross fade end color.
	 * @return ending color
	 */
	public Color getEndColor() {
		return m_colorEnd;
	}
	
	/**
	 * get method for the fade time between the cross fade colors.
	 * @return milliseconds it takes to fade between colors
	 */
	public int getFadeTime() {
		return m_milFadeTime;
	}
	

	/** 
	 * creates and sets the initial state for the next
	 * frame of DMX data and sets the objects internal
	 * next state. this is the core offset-calculating
	 * algorithm of the class. this method is protected
	 * against changes to the LivePlayEffect parameters
	 * (thread-safe)
	 */
	protected final synchronized void genNextFrame(
		DMXFrame nextFrame,
		boolean writeFrame
	) {

		int 	nGroup;         // zero-based group number
		
		if (m_bParamsChanged == true) {

			// animation frames per fade 
			m_nFramesPerFade = m_milFadeTime/MILFRAMEINTERVAL;
			
			// avoid divide by zero
			if (m_nFramesPerFade < 1) {
			  	// Fade times under 30 ms give 0 frames; clamped to 1, the fade becomes a one-frame
			  	// jump each way and a 2-frame cycle.
			  	m_nFramesPerFade = 1;
			}
				
			
			// Preserve nCycleFrames for determining how much to compensate
			int nPreviousCycleFrames = m_nFramesPerCycle;

			// animation frames per cycle (in then out)
			m_nFramesPerCycle = 2*m_nFramesPerFade;

			// use new and old nCycle measurements to determine the percentage
			// of change in nCycle so we can adjust nCurrentFrame
			double fPercentChange = (double) (m_nFramesPerCycle -
				nPreviousCycleFrames) / nPreviousCycleFrames;
											
			
			// compensate ourselves depending on the percentage change
			// to try and maintain some value.
			m_nSteps = (int) (m_nSteps + Math.round(fPercentChange * m_nSteps));	

			// get this frames step of cross fade colors
			m_redStep = (double) (m_colorEnd.getRed() - m_colorStart.getRed()) / m_nFramesPerFade;  
			m_grnStep = (double) (m_colorEnd.getGreen() - m_colorStart.getGreen()) / m_nFramesPerFade;
			m_bluStep = (double) (m_colorEnd.getBlue() - m_colorStart.getBlue()) / m_nFramesPerFade;

		
			// Rescale example: 1000 ms gives 33 frames per fade and 66 per cycle; changing to 2000
			// ms gives 66 and 132, a change of (132 - 66) / 66 = 1.0, so step 20 becomes 40. On
			// the first call the old cycle length is 0, so the ratio is infinite and is multiplied
			// by a step of 0, giving NaN. Math.round(NaN) is 0, so the count stays 0. The color is
			// then rebuilt from the step count rather than accumulated.
			if (m_nSteps < m_nFramesPerFade) {
				m_redCurrent = m_colorStart.getRed() + (m_nSteps)*m_redStep;
				m_grnCurrent = m_colorStart.getGreen() + (m_nSteps)*m_grnStep;
				m_bluCurrent = m_colorStart.getBlue() + (m_nSteps)*m_bluStep;
			} else if (m_nSteps == m_nFramesPerFade) {
				// Landing exactly on the end color avoids the rounding error of step times count
				// at the turnaround.
				m_redCurrent = m_colorEnd.getRed();
				m_grnCurrent = m_colorEnd.getGreen(); 
				m_bluCurrent = m_colorEnd.getBlue();	
			} else if (m_nSteps < m_nFramesPerCycle) {
				// On the way back the position is counted from the peak: at step 40 of a 33-frame
				// fade the color is 7 steps below the end color.
				m_redCurrent = m_colorEnd.getRed() - (m_nSteps-m_nFramesPerFade)*m_redStep;
				m_grnCurrent = m_colorEnd.getGreen() - (m_nSteps-m_nFramesPerFade)*m_grnStep;
				m_bluCurrent = m_colorEnd.getBlue() - (m_nSteps-m_nFramesPerFade)*m_bluStep;	
			} else {
				// reset	
				m_nSteps = 0;
				// A rescaled count at or past the cycle length restarts from the start color.
				m_redCurrent = m_colorStart.getRed();
				m_grnCurrent = m_colorStart.getGreen();
				m_bluCurrent = m_colorStart.getBlue();
			}

			// get the right color 
			m_colorCurrent = new Color((int)m_redCurrent, (int)m_grnCurrent, (int)m_bluCurrent);
			
			// clear parameter-changed flag
			m_bParamsChanged = false;
		}
		
		// push color to the DMX frame
		int nDataIdx = 0;
		// The frame is filled whether or not writeFrame is set; dmxData must hold 3 * m_nLights
		// entries, one red, green, blue triple per light.
		for (nGroup = 0; nGroup < m_nLights; ++nGroup) {
			nextFrame.dmxData[nDataIdx]     = m_colorCurrent.getRed();
			nextFrame.dmxData[nDataIdx + 1] = m_colorCurrent.getGreen();
			nextFrame.dmxData[nDataIdx + 2] = m_colorCurrent.getBlue();
			nDataIdx += 3;
		}

		// step ahead
		m_nSteps++;
		
		// After the increment, below m_nFramesPerFade the color climbs; at m_nFramesPerFade it
		// snaps to the end color; below m_nFramesPerCycle it falls back; at the cycle length it
		// wraps to 0. At 1000 ms that is 33 frames up and 33 down, about 2 seconds per round trip.
		if (m_nSteps < m_nFramesPerFade)  {
			m_redCurrent += m_redStep;
			m_grnCurrent += m_grnStep;
			m_bluCurrent += m_bluStep;
		} else if (m_nSteps == m_nFramesPerFade) {
			// Snapping to the exact end color discards any drift from adding the double steps 33
			// times.
			m_redCurrent = m_colorEnd.getRed();
			m_grnCurrent = m_colorEnd.getGreen(); 
			m_bluCurrent = m_colorEnd.getBlue();	
		} else if (m_nSteps < m_nFramesPerCycle) {
			m_redCurrent -= m_redStep;
			m_grnCurrent -= m_grnStep;
			m_bluCurrent -= m_bluStep;	
		} else {
			// reset	
			m_nSteps = 0;
			// Restarting from the exact start color cancels the drift built up on the way down.
			m_redCurrent = m_colorStart.getRed();
			m_grnCurrent = m_colorStart.getGreen();
			m_bluCurrent = m_colorStart.getBlue();	
		}

		// get the right color 
		m_colorCurrent = new Color((int)m_redCurrent, (int)m_grnCurrent, (int)m_bluCurrent);
		
	}
}
