package com.pelvera.quickplay.liveplayengine;

import com.pelvera.controller.CKController;
import com.pelvera.controller.DMXFrame;

import java.awt.Color;

/**
 * the FixedColor class. a LivePlayEffect in which a fixed
 * RGB value is assigned to all lights
 */
public class FixedColor extends LivePlayEffect {

	/**
	 * public constructor, sets all FixedColor-specific
	 * parameters explicitly
	 * @param nLights number of individual lights in the show, not
	 * counting 1-based starting address
	 * @param outputDevice output device to generate
	 * DMX frames for
	 * @param colorCurrent starting value for the current color
	 */
	public FixedColor(int nLights, CKController outputDevice, Color colorCurrent) {
		// constructor of base class initializes protected objects
		super(nLights, outputDevice);

		// Stored directly in the base-class field, so GetCurrentColor returns this same color.
		m_colorCurrent = colorCurrent;
		m_bParamsChanged = true;
	}
	
	/**
	 * public constructor, uses reasonable default values
	 * for FixedColor-specific parameters and sets the
	 * general parameters explicitly
	 * @param nLights number of individual lights in the show, not
	 * counting 1-based starting address
	 * @param outputDevice output device to generate
	 * DMX frames for
	 */
	public FixedColor(int nLights, CKController outputDevice) {
		// Default is black, which puts 0 on every channel.
		this (nLights, outputDevice, Color.black);
	}

	/**
	 * set method for color. changes are queued
	 * until used by the active state.
	 * @param colorCurrent new color for the lights
	 */
	public synchronized void setFixedColor(Color colorCurrent) {
		// Nothing is derived from the color, so genNextFrame only clears the flag; the new color
		// appears on the next frame.
		m_colorCurrent = colorCurrent;
		m_bParamsChanged = true;
	}

	/**
	 * get method for current color.
	 * @return current color of lights
	 */
	public Color getFixedColor() {
		return m_colorCurrent;
	}
	
	/** 
	 * creates and sets the initial state for the next
	 * frame of DMX data and sets the objects internal
	 * next state. this method is protected
	 * against changes to the LivePlayEffect parameters
	 * (thread-safe)
	 */
	protected final synchronized void genNextFrame(
		DMXFrame nextFrame,
		boolean writeFrame
	) {
		// have parameters change since last frame?
		if (m_bParamsChanged) {
			// yes, clear parameter-changed flag
			m_bParamsChanged = false;
		}
				
		// write fixed color into DMX data array
		int nDMXIdx = 0;
		// Every light gets the same triple, written even when writeFrame is false; dmxData must
		// hold at least 3 * m_nLights entries.
		for (int i = 0; i < m_nLights; ++i) {
			nextFrame.dmxData[nDMXIdx]     = m_colorCurrent.getRed();
			nextFrame.dmxData[nDMXIdx + 1] = m_colorCurrent.getGreen();
			nextFrame.dmxData[nDMXIdx + 2] = m_colorCurrent.getBlue();

			nDMXIdx += 3;
		}
	}
}
