package com.pelvera.quickplay.liveplayengine;

import com.pelvera.controller.CKController;
import com.pelvera.controller.DMXFrame;
import com.pelvera.controller.DevException;
import com.pelvera.utils.HiResCounter;

import java.awt.Color;

/**
 * abstract class for the LivePlayEffect states. derived objects
 * must implement the core genNextFrame() method to fill the DMXframe
 * object with their specific DMX values
 */
public abstract class LivePlayEffect {
	/** output device to generate DMX frames for */
	private CKController m_outputDevice;
	/** current number of individual lights */
	protected int m_nLights;


	/** working Color object. derived classes can store their current
	 * color here for in case it is queried via the GetCurrentColor()
	 * method */
	protected Color m_colorCurrent;

	/** animation frame interval in milliseconds */
	protected static final int MILFRAMEINTERVAL = 30;

	/** flag indicating that one or more parameters have changed
	 * and they must be translated into state variables on the next
	 * call to genNextFrame() */
	protected boolean m_bParamsChanged = true;

	/** running boolean */
	private boolean m_bRunning;

	/** calculation thread */
	private Thread  m_thread;

	/** dropped frames counter */
	private int m_nDroppedFrames = 0;

	/** max number of milliseconds after which frames get dropped */
	private static final int MILTOEXPIRE = MILFRAMEINTERVAL*4;
	
	/**
	 * public constructor, sets fundamental parameters of the LivePlayEffect 
	 * @param nLights number of individual lights in the show, not
	 * counting 1-based starting address
	 * @param outputDevice output CKController object to receive
	 * generated DMXFrame objects
	 */
	public LivePlayEffect(int nLights, CKController outputDevice) {
		// The light count sizes the frame buffer at 3 * m_nLights channels in runEffect.
		m_nLights = nLights;
		m_outputDevice = outputDevice;
		m_bRunning = false;
	}

	/**
	 * start method. starts the animation thread, which
	 * continuously calculates new color data and asks the
	 * device to act on it
	 */
	public void startEffect() {
		// A second start while running does nothing; a new Thread is created on each start because
		// a Thread cannot be restarted.
		if (m_bRunning == false) {
			// thread object takes runnable object as an argument
			// this runnable is implemented as an anonymous class
			m_thread = new Thread(new Runnable() {
				public void run() { runEffect(); }
			});

			m_bRunning = true;
			// Makes the effect re-derive its state on the first frame of each run.
			m_bParamsChanged = true;
			m_thread.start();
		}
	}

	/**
	 * stop method. stops the animation thread and waits
	 * for it to end
	 */
	public void stopEffect() {
		if (m_bRunning == true) {
			// Cleared before the interrupt, so the loop condition fails once the interrupted sleep
			// returns.
			m_bRunning = false;
		
			// signal that thread should end
			m_thread.interrupt();
			// wait for the thread to finish
			try {
				// Unless the calling thread is itself interrupted, this waits until runEffect has
				// returned.
				m_thread.join();
			} catch (InterruptedException ex) {
			}
			m_thread = null;
		}
	}

	/**
	 * method to get the current color (thread-safe)
	 * @return current color
	 */
	public synchronized Color GetCurrentColor() {
		return m_colorCurrent;
	}
	
	/**
	 * accessor method for the number of dropped frames
	 * @return number of dropped frames reported to date by effect
	 */
	public int getDroppedFrames() {
		return m_nDroppedFrames;
	}

	/**
	 * private worker thread method for the animation thread.
	 * this is the actual method that is executed by the new
	 * thread. it is essentially an infinite loop, in which
	 * it takes frames of DMX data and send them to the controller
	 * once every MILFRAMEINTERVAL milliseconds. method exits
	 * when m_bRunning is cleared, or an error occurs in attempting
	 * to send a DMX frame to the device
	 */
	private void runEffect() {

		// need to keep track of time
		// when time expires, stop getting frames
		MillisCounter mc = new MillisCounter();
		// The first frame is due immediately.
		long millisCount = mc.getCountMillis();
		int milTogo;
		boolean bWriteDMXFrame;

		// creating a new frame object enables experiments via modifying
		// frame before sending to device
		DMXFrame nextFrame = new DMXFrame();
		nextFrame.startCode = 0;
		nextFrame.timeCode = -1;
		// One red, green, blue triple per light; the same buffer is reused for every frame.
		nextFrame.dmxData = new int[3 * m_nLights];

		while (m_bRunning) {

			// one try block surrounding the entire loop catches any
			// controller exceptions - if the controller is unplugged
			// from the computer, this will catch the exception it
			// thrown.
			try {

				// time now?
				milTogo = (int) (millisCount - mc.getCountMillis());
				// An early frame is generated now; a late one makes the loop below generate one
				// frame per missed 30 ms interval, so the animation keeps pace with the clock.
				if (milTogo > 0) {
					// not yet due: generate the frame right away anyway
					milTogo = 0;
				}
				
				// frames too far behind schedule are dropped
				bWriteDMXFrame = (-milTogo < MILTOEXPIRE);

				// animating only when it's time for a frame
				while (milTogo <= 0) {
					// write a new DMXFrame to the controller/device?
					if (bWriteDMXFrame == true) {
						// yes, write frame:

						// make and write the pattern to DMX data
						genNextFrame(nextFrame, true);
						// A DevException thrown here ends the thread through the catch below.
						m_outputDevice.sendFrame(nextFrame);
					} else {
						// behind schedule: keep count of dropped frames
						m_nDroppedFrames++;
						// make pattern, but don't write to DMX data
						genNextFrame(nextFrame, false);
					}

					// next event time
					millisCount += MILFRAMEINTERVAL;
					// update flag
					milTogo = (int) (millisCount - mc.getCountMillis());
					// cap amount to single interval
					if (milTogo > MILFRAMEINTERVAL) {
						// The sleep never exceeds one interval.
						milTogo = MILFRAMEINTERVAL;
					}
					// milTogo is negative when late: at 150 ms late, 150 >= 120, so the frame is
					// generated but not written or sent.
					bWriteDMXFrame = (-milTogo < MILTOEXPIRE);
				}

				// An interrupt from stopEffect ends this sleep early with InterruptedException.
				Thread.sleep(milTogo);
			} catch (InterruptedException ex) { 
			// empty because this is how the loop is often exited:
			// stopEffect() interrupts the pause between frames
			} catch (DevException dx) {
				// A device error ends the effect; clearing m_bRunning exits the loop and lets a
				// later startEffect create a new thread.
				m_bRunning = false;
				System.out.println(
					"LivePlayEffect::runEffect() got DevException: "
						+ dx.getExceptionValue());
			} 
		}
	}

	/**
	 * generates the next frame of DMX data; implemented by
	 * each effect
	 */
	protected abstract void genNextFrame(
		DMXFrame nextFrame,
		boolean writeFrame
	);

    /**
     * MillisCounter class. used to keep track of time for animation purposes.
     * uses the high resolution counter on systems that support one
     */
    private class MillisCounter {
        /** frequency of high res counter if present, else zero */
        private long freq = HiResCounter.getFrequency();
        
        /** constructor */
        public MillisCounter() {
        }

        /** gets time for use in scheduling animation events. high 
         * resolution counter is used if present on system
         * @return current time
         */
        public final long getCountMillis() {
            long millis;
            // Only differences between readings are used, so the origin of either clock does not
            // matter.
            if (freq != 0) {
                // high-res counter present on system:
                // scale according to frequency
                millis = Math.round((double) HiResCounter.getCount() / freq);
            } else {
                // no high-res: use System clock which may be updated more coarsely 
                millis = System.currentTimeMillis();
            }
            return millis;
        }
    }
}
