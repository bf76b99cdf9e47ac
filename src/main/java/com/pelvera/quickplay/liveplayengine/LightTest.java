package com.pelvera.quickplay.liveplayengine;

import com.pelvera.controller.CKController;
import com.pelvera.controller.DMXFrame;

/**
 * test show: lights the active light in full white
 * and turns all other lights off
 */
public class LightTest extends LivePlayEffect {

	/** index of the active light */
	int m_nActiveLight;
	
	/**
	 * public constructor, sets all LightTest-specific
	 * parameters explicitly
	 * @param nLights number of individual lights
	 * @param outputDevice output device to generate
	 * DMX frames for
	 * @param nActiveLight index of the active light 
	 */
	public LightTest(int nLights, CKController outputDevice, int nActiveLight) {
		// constructor of base class initializes protected objects
		super(nLights, outputDevice);

		// local parameters
		m_nActiveLight = nActiveLight;

		// Forces the first genNextFrame to clear the flag; nothing else depends on it here.
		m_bParamsChanged = true;
	}
	
	/**
	 * public constructor, uses reasonable default values
	 * for LightTest-specific parameters and sets the
	 * general parameters explicitly
	 * @param nLights number of individual lights
	 * @param outputDevice output device to generate
	 * DMX frames for
	 */
	public LightTest(int nLights, CKController outputDevice) {

		// Default lights the first light.
		this (nLights, outputDevice, 0);

	}

	/**
	 * set method for index of the active light. changes are queued
	 * until used by the active state.
	 * @param nActiveLight index of the active light
	 */
	public synchronized void setActiveLight(int nActiveLight) {
		
		// The index must lie in 0 to m_nLights-1; genNextFrame writes channels 3 * index to 3 *
		// index + 2 without checking.
		m_nActiveLight = nActiveLight;
		m_bParamsChanged = true;
	}

	/**
	 * get method for the index of the active light 
	 * @return index of the active light
	 */
	public int getActiveLight() {
		return m_nActiveLight;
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
				
		// black out all lights
		int nDMXIdx = 0;
		// All 3 * m_nLights channels are cleared first, so the previously active light goes dark
		// when the index changes.
		for (int i = 0; i < 3*m_nLights; ++i, ++nDMXIdx)
			nextFrame.dmxData[nDMXIdx] = 0;

		// illuminate active light
		nDMXIdx = 3 * m_nActiveLight;
		// Light 2 maps to channels 6, 7 and 8; 255 is full scale on each.
		nextFrame.dmxData[nDMXIdx]     = 255;
		nextFrame.dmxData[nDMXIdx + 1] = 255;
		nextFrame.dmxData[nDMXIdx + 2] = 255;
	}
}
