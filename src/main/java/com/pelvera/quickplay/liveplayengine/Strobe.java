package com.pelvera.quickplay.liveplayengine;

import com.pelvera.controller.CKController;
import com.pelvera.controller.DMXFrame;

import java.awt.Color;

/**
 *  This class generates a stream of DMX frames that contain strobe patterns.
 *  Each light shows the on color for part of every cycle and is dark for the rest.
 */
public class Strobe extends LivePlayEffect
{
    private Color m_colorOn;        //The color of the foreground brush.
    private int m_milCycleTime;     //The length of one on/off cycle (milliseconds).
    private int m_milOnTime;        //The length of time each light is on per cycle (milliseconds).
    private boolean m_bChase;       //If false, all lights strobe together.  If true
                                    //each light is offset by milGroupOffset milliseconds.
    private int  m_milGroupOffset;  //If m_bChase is true, each pixel is delayed this number of milliseconds.

    //These values are calculated internally.
    private int m_nFramesPerCycle;  //Number of DMX frames per cycle calculated from milCycleTime.
    private int m_nFramesPerOn;
    private int m_nGroupSteps;      //Generated from m_milGroupOffset for use internally.
    private int m_nSteps;           //The present frame offset within the pattern.
    /**
     * The on color's channel values, read once when parameters are applied.
     */
    private int m_valRed;
    private int m_valGrn;
    private int m_valBlu;

    /**
     *  This constructor will define a Strobe object that
     *  will flash each pixel white for 50 milliseconds of each
     *  1 second cycle.  The cycle time is defined as the amount
     *  of time for each pixel to perform one each color-on-color-off sequence of the specified interval.
     *  @param nLights The number of Lights in the string for this effect.
     *  @param outputDevice The CKController to which the effect is bound.
     */
    public Strobe(int nLights, CKController outputDevice)
    {
        this(nLights, outputDevice, Color.white, 1000, 50, false, 0);
    }

    /**
     *  This constructor will define a Strobe
     *  object bound to the CKController [outputDevice].
     *  This constructor results in a full Strobe object specified entirely
     *  by the user.
     *  @param nLights The number of Lights in the string for this effect.
     *  @param outputDevice The CKController to which the effect is bound.
     *  @param colorOn The color that will be flashed in the Strobe.
     *  @param milCycleTime The amount of milliseconds that it takes for one pixel to perform one each color-on-color-off sequence.
     *  @param milOnTime The amount of time, in milliseconds, that each pixle is on (displaying the [colorOn]) in a cycle.
     *  @param chase If false, all pixels are set to the same strobe simultaneously.  If true, each pixel is delayed by the specified group offset.
     *  @param milGroupOffset If chase is true, the output of each pixle is temporally off-set in milliseconds for the given amount of time.
     */
    public Strobe(int nLights, CKController outputDevice, Color colorOn, int milCycleTime, int milOnTime, boolean chase, int milGroupOffset)
    {
        super(nLights, outputDevice);
        m_colorOn = colorOn;
        m_milCycleTime = milCycleTime;
        m_milOnTime = milOnTime;
        m_bChase = chase;
        m_milGroupOffset = milGroupOffset;
        m_bParamsChanged = true;
    }

    /**
     *  Sets the on color of the strobe.
     */
    public synchronized void setOnColor(Color colorOn)
    {
        m_colorOn = colorOn;
        m_bParamsChanged = true;
    }

    /**
     *  Sets the strobe cycle time--the amount of time it takes to
     *  perform one each color-on-color-off sequence, in milliseconds.
     *  Range is from 0 to any positive Int.
     */
    public synchronized void setCycleTime(int milCycleTime)
    {
        m_milCycleTime = milCycleTime;
        m_bParamsChanged = true;
    }

    /**
     *  Defines how long each pixel is on per cycle, in milliseconds.
     *  Range is from 0 to CycleTime where the on time is equal to the
     *  cycle time.
     */
    public synchronized void setOnTime(int millisTimeOn)
    {
        m_milOnTime = millisTimeOn;
        m_bParamsChanged = true;
    }

    /**
     *  Sets whether the pixels chase.  In a chase, each pixle, one by one at an
     *  interval equal to the groupoffset, is turned on and off in order
     *  from index number 0 to nLights.
     */
    public synchronized void setChase(boolean chase)
    {
        m_bChase = chase;
        m_bParamsChanged = true;
    }

    /**
     *  Sets the time offset, in milliseconds, between successive pixels when
     *  light chase is on.
     *  Range is from 0 to any positive Int.
     */
    public synchronized void setGroupOffset(int milGroupOffset)
    {
        m_milGroupOffset = milGroupOffset;
        m_bParamsChanged = true;
    }

    /**
     *  @see #setOnColor
     */
    public Color getOnColor()
    {
        return m_colorOn;
    }

    /**
     *  @see #setCycleTime
     */
    public int getCycleTime()
    {
        return m_milCycleTime;
    }

    /**
     *  @see #setOnTime
     */
    public int getOnTime()
    {
        return m_milOnTime;
    }

    /**
     *  @see #setChase
     */
    public boolean getChase()
    {
        return m_bChase;
    }

    /**
     *  @see #setGroupOffset
     */
    public int getGroupOffset()
    {
        return m_milGroupOffset;
    }

    /**
     * Fills frame with on or off values per light when updateFrame is true, then advances one 30
     * ms step either way. Pending parameter changes are applied first.
     */
    protected final synchronized void genNextFrame(DMXFrame frame, boolean updateFrame)
    {
        if (m_bParamsChanged)
        {
            // The on time is capped at the cycle time, so a light is never on for longer than one
            // cycle.
            if (m_milOnTime > m_milCycleTime)
                m_milOnTime = m_milCycleTime;
            // One frame is 30 ms and the remainder is dropped. The default 1000 ms cycle gives 33
            // frames, and the 50 ms on time gives 1 frame.
            m_nFramesPerCycle = m_milCycleTime / MILFRAMEINTERVAL;
            m_nFramesPerOn = m_milOnTime / MILFRAMEINTERVAL;
            if (m_nFramesPerCycle < 1)
                m_nFramesPerCycle = 1;
            // At least one frame each. An on time of 0 still lights each light for one frame per
            // cycle, and the modulo below never divides by zero.
            if (m_nFramesPerOn < 1)
                m_nFramesPerOn = 1;

            if (m_bChase)
            {
                // Rounded to whole frames, so 100 ms gives 3. Here 0 just means no offset, since
                // the value is only used as a multiplier.
                m_nGroupSteps = (int)Math.round((double)m_milGroupOffset / MILFRAMEINTERVAL);
            }
            else
                m_nGroupSteps = 0;
            m_valRed = m_colorOn.getRed();
            m_valGrn = m_colorOn.getGreen();
            m_valBlu = m_colorOn.getBlue();

            // Any parameter change restarts the pattern at step 0, with all lights back in phase.
            m_nSteps = 0;

            m_bParamsChanged = false;
        }

        if (updateFrame)
        {
            int j = 0, tempStep;
            //The following loop is the core of the entire Strobe-engine.
            //It runs over each Light that is to be written to hardware and adjusts
            //based on the m_bChase value set true or false by the user.
            for (int n = 0; n < m_nLights; n++)
            {
                // Light n lags n * m_nGroupSteps frames behind light 0. For example, at step 4
                // with 3 frames per group, light 2 is at -2, which wraps to 31 in a 33-frame
                // cycle.
                tempStep = m_nSteps - (n * m_nGroupSteps);
                // Java's % keeps the sign of the dividend, so the value is raised to 0 or more
                // before the test.
                while (tempStep < 0)
                    tempStep += m_nFramesPerCycle;
                // A light is on for the first m_nFramesPerOn frames of each cycle and dark for the
                // rest.
                if (tempStep % m_nFramesPerCycle < m_nFramesPerOn)
                    //If this is within the on section of the chase
                {
                    // load up the on color
                    frame.dmxData[j] = m_valRed;
                    frame.dmxData[j+1] = m_valGrn;
                    frame.dmxData[j+2] = m_valBlu;
                }
                else // load the off color
                {
                    frame.dmxData[j] = 0;
                    frame.dmxData[j+1] = 0;
                    frame.dmxData[j+2] = 0;
                }
                j+=3;
            }
        }




        // Advanced even when no frame is filled, so the pattern keeps time. The modulo above
        // reduces the ever-growing count to a place within one cycle.
        m_nSteps++;
    }
}
