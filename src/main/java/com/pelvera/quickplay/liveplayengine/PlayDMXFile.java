package com.pelvera.quickplay.liveplayengine;

import com.pelvera.controller.CKController;
import com.pelvera.controller.DMXFile;
import com.pelvera.controller.DMXFileHeader;
import com.pelvera.controller.DMXFrame;
import com.pelvera.controller.DevException;

import java.io.File;

/**
 * class to play a DMX file as a LivePlayEffect
 */

public class PlayDMXFile extends LivePlayEffect {
	private File m_fileDMX;         // DMX file to play
	private boolean m_bLoop;        // boolean loop
	/**
	 * Channels the effect outputs, three per light.
	 */
	private int m_nChannels;
	/**
	 * Lesser of m_nChannels and the file's channel count; channels beyond it are written as 0.
	 */
	private int m_nActiveChannels;

	// flag signal for parameters having changed
	// to minimize opening and closing of the file
	private boolean m_bFileChanged;

	/** path of the currently opened file */
	private String m_dmxfilepath;
	/** dmxfile object for use in playing DMX files */
	private DMXFile m_dmxfile;
	/** is a file currently open? */
	private boolean m_bFileIsOpen;
	/** dmx file header */
	private DMXFileHeader m_fileheader;
	/** artificial milliseconds counter, totals up periods
	 * between frames
	 */
	private int m_milPlayTime;
	/** running total of file times according to file time
	 * codes
	 */
	private int m_milFileTime;
	/** current frame */
	private DMXFrame m_frameFile;
	/** default milliseconds between frames, equal to 1000/frame rate */
	private int m_milFileInterval;

	/**
	 * public constructor, sets all PlayDMXFile-specific
	 * parameters explicitly
	 * @param nLights number of individual lights
	 * @param outputDevice output device to generate
	 * DMX frames for
	 * @param file DMX file object to read
	 * @param bLoop flag indicating whether to loop through
	 * the file
	 */
	public PlayDMXFile(
		int nLights,
		CKController outputDevice,
		File file,
		boolean bLoop
	) throws DevException {
		// constructor of base class
		super(nLights, outputDevice);

		m_fileDMX = file;
		m_bLoop = bLoop;

		// new objects required by file
		m_dmxfile = new DMXFile();
		m_fileheader = new DMXFileHeader();
		m_frameFile = new DMXFrame();
		
		// Fixed at construction, the same length as the frame buffer that runEffect allocates.
		m_nChannels = 3 * m_nLights;
		
		m_bFileChanged = true;
		// trigger first round of parameter processing
		m_bParamsChanged = true;
	}
	
	/**
	 * public constructor, uses reasonable default values
	 * for PlayDMXFile-specific parameters and sets the
	 * general parameters explicitly
	 * @param nLights number of individual lights
	 * @param outputDevice output device to generate
	 * DMX frames for
	 */
	public PlayDMXFile(int nLights, CKController outputDevice)
		throws DevException {

		// With no file, genNextFrame writes 0 on all channels until setFile is called.
		this (nLights, outputDevice, null, false);

	}

	/**
	 * set method for DMX file to play. changes are queued
	 * until used by the active state.
	 * @param file new DMX file
	 */
	public synchronized void setFile(File file) {
		m_fileDMX = file;

		// Kept separate so that changing only the loop setting does not reopen the file and
		// restart playback.
		m_bFileChanged = true;
		m_bParamsChanged = true;
	}

	/**
	 * set method for looping. changes are queued
	 * until used by the active state.
	 * @param bLoop boolean looping flag
	 */
	public synchronized void setLoop(boolean bLoop) {
		m_bLoop = bLoop;
		
		// The loop setting is read at the next end of file; the open file is kept.
		m_bParamsChanged = true;
	}

	/**
	 * get method for playback DMX file
	 * @return current DMX file
	 */
	public File getFile() {
		return m_fileDMX;
	}
	
	/**
	 * get method for looping flag.
	 * @return looping
	 */
	public boolean getLoop() {
		return m_bLoop;
	}

	/**
	 * overridden start method: indicates that file may have to
	 * be opened on the next animation step
	 */
	public void startEffect() {
		// stopEffect closes the file, so each start reopens it and playback begins from the top.
		m_bFileChanged = true;
		super.startEffect();
	}

	/**
	 * overridden stop method: stops the effect and closes
	 * the file if it is open
	 */
	public void stopEffect() {
		// The thread is stopped before the file is closed, so genNextFrame cannot read while the
		// close runs.
		super.stopEffect();

		// open file?
		if (m_bFileIsOpen) {
			// currently open file:
			try {
				// attempt to close it
				m_dmxfile.closeDMXFile();
			} catch (DevException dx) {
				System.out.println(
					"PlayDMXFile::stopEffect() got DevException: "
						+ dx.getExceptionValue());
			}
			// whether the attempt to close it failed or not, mark it as closed
			m_bFileIsOpen = false;
		}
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
	protected final synchronized void genNextFrame(
		DMXFrame nextFrame,
		boolean writeFrame
	) {
		// have parameters changed since last frame?
		if (m_bParamsChanged) {

			// yes, recalculate:

			// attempt to open file
			// did file selection change?
			if (m_bFileChanged) {
				// yes:

				// currently open file?
				if (m_bFileIsOpen) {

					// yes:
					try {
						// close it
						m_dmxfile.closeDMXFile();
					} catch (DevException dx) {
						System.out.println(
							"PlayDMXFile::getNextFrame() got DevException: "
								+ dx.getExceptionValue());
					}
					// whether or not closing was successful, mark it closed
					m_bFileIsOpen = false;
				}
		
				// see if it is possible to open new file
				String file = null;
			
				// A null file leaves no file open, so all channels are written as 0.
				if (m_fileDMX != null) {
					file = m_fileDMX.getAbsolutePath();
				}
			
				// make sure file got set
				if (file != null) {
					try {
						// The header filled here supplies the channel count and frame rate used
						// below.
						m_dmxfile.openDMXFile(file, m_fileheader);
					
						// Marked open only after openDMXFile returns; a failed open leaves the
						// effect writing zeros.
						m_dmxfilepath = file;
						m_bFileIsOpen = true;
					
						// Both timers restart, so the first frame of the new file is read on this
						// same step.
						m_milPlayTime = 0;
						m_milFileTime = 0;
					
						// this gets machine to exit gracefully in the case
						// that the number of channels on the DMX file
						// exceeds the maximum number of channels of the effect
						// note that all values for the remaining channels
						// will be set to zero
						m_nActiveChannels =
							Math.min(m_nChannels, m_fileheader.numberChannels);
				
						// Sized by the file rather than the effect, so readDMXFrame has room for
						// every channel in the file.
						m_frameFile.dmxData =
							new int[m_fileheader.numberChannels];

						// calculate frame interval for constant frame rates
						if (m_fileheader.constantFrameRate) {
							// For example, 30 frames per second gives 1000 / 30 = 33 ms.
							// Variable-rate files take each interval from the frame's timeCode
							// instead.
							m_milFileInterval = 
								1000/m_fileheader.frameRate;
						}
					} catch (DevException dx) {
						// should be "file couldn't be opened"
						// could be a few other things
						System.out.println("Could not open " + file + ".");
					}
				}
				
				// have file but either couldn't load it
				// or didn't try to bc there wasn't one set
				m_bFileChanged = false;
			}

			// clear parameter-changed flag
			m_bParamsChanged = false;
		}

		// file could be open or it could have failed
		if (m_bFileIsOpen) {

			// milliseconds played on the timeline >= milliseconds into the file
			// => need a new frame from the file
			if (m_milFileTime <= m_milPlayTime) {
				// do from the top of the file
				readFrameFromFile();
								
				// this goes before iterating by frame interval
				// so that the behavior at the end of the file is right
				if (writeFrame) {
					// write DMX data
					for (int j = 0; j < m_nActiveChannels; ++j) {
						// write data from file
						nextFrame.dmxData[j] = m_frameFile.dmxData[j];
					}
					// write all other channels as 0
					for (int j = m_nActiveChannels; j < m_nChannels; ++j) {
						// Channels the file does not cover are zeroed.
						nextFrame.dmxData[j] = 0;
					}
				}	

				// add time to the file-timer
				// note: for  variable frame rate files, readDMXFrame() places the file interval
				// in the time code field
				if (m_fileheader.constantFrameRate) {
					m_milFileTime += m_milFileInterval;
				} else {
					m_milFileTime += m_frameFile.timeCode;
				}		
				
				// When the file's interval is shorter than 30 ms, several file frames fall within
				// one play step; they are merged by keeping the brighter value per channel. A 10
				// ms file interval gives three file frames per play step.
				while (m_milFileTime <= m_milPlayTime) {
					// there are multiple frames of bytes in the division
					// between play time points
					// get the next available frame and do a "brighter of" onto any values
                    // that are further filled in
					readFrameFromFile();
			
					// The merge touches only active channels; the zeroed tail stays zero.
					if (writeFrame) {
							
						// write DMX data
						for (int j = 0; j < m_nActiveChannels; ++j) {
							// write brighter value?
							if (m_frameFile.dmxData[j] > nextFrame.dmxData[j]) { 
									// write data from file
									nextFrame.dmxData[j] = m_frameFile.dmxData[j];
							}
						}
					}
							
					// add interval to the file-timer
					if (m_fileheader.constantFrameRate) {
						m_milFileTime += m_milFileInterval;
					} else {
						m_milFileTime += m_frameFile.timeCode;
					}
				}

			} else {
				// file time exceeds play time:
				// no new frame so use the current frame
				if (writeFrame) {
					// write DMX data
					for (int j = 0; j < m_nActiveChannels; ++j) {
						// write data from current file frame
						nextFrame.dmxData[j] = m_frameFile.dmxData[j];
					}
					// write all other channels as 0
					for (int j = m_nActiveChannels; j < m_nChannels; ++j) {
						nextFrame.dmxData[j] = 0;
					}
				}	
			}
		} else {
			// No file open: every channel is zeroed, so a failed open or a finished non-looping
			// file leaves the lights off.
			if (writeFrame) {

				// file isn't open:
				// write off the lights
				int nTrgt;
				for (nTrgt = 0; nTrgt < m_nChannels; ++nTrgt) {
					nextFrame.dmxData[nTrgt] = 0;
				}
			}
		}
		
		// step ahead artificial file time counter
		m_milPlayTime += MILFRAMEINTERVAL;
	}

	/**
	 * inner routine to read another frame from the file. separated
	 * out of processing logic for code clarity. if file is open
	 * and not at end, reads frame into m_frameFile. if at end and
	 * looping flag is set, returns to beginning of file. otherwise
	 * closes the file
	 */
	private void readFrameFromFile() {
		if (m_bFileIsOpen) {

			int nRet;

			try {
				// Return code 2 marks end of file; any other code is handled as a successful read.
				nRet = m_dmxfile.readDMXFrame(m_frameFile);
				// end of file (2)--loop file as appropriate
				if (nRet == 2) {
					// loop file?
					if (m_bLoop) {

						// yes: return to top of file
						m_dmxfile.rewindDMXFile();

						// Resetting both timers also ends the catch-up loop in genNextFrame,
						// because adding the interval moves file time ahead of a play time of 0.
						m_milPlayTime = 0;
						m_milFileTime = 0;
						
						// Reads the first frame again, so the call still yields a frame after a
						// rewind.
						nRet = m_dmxfile.readDMXFrame(m_frameFile);
					}
					// above could have worked or didn't attempt to
					if (nRet == 2) {
						// The flag is cleared before closing, so the file counts as closed even if
						// closeDMXFile throws; the catch below then tries to close it again.
						m_bFileIsOpen = false;
						m_dmxfile.closeDMXFile();
					}
				}
			} catch (DevException dx) {
				// Any read error ends playback; after it the effect outputs zeros.
				m_bFileIsOpen = false;

				// this happens if there's something wrong with the
				// file itself, maybe because it's corrupted
				try {
					m_dmxfile.closeDMXFile();
				} catch (DevException dxe) {
					System.out.println(
					"DevException: "
						+ dxe.getExceptionValue()
						+ " while reading frame from file.");
				}
			}
		}
	}
}
