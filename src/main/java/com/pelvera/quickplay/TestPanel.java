/*
 * Provides a live-play panel for testing one light at a time: a number field bounded by the light
 * count, up and down arrow buttons, and read-only instruction text above them.
 * updateCurrentLightNumber sets the field's upper bound, resets the field and builds a LightTest
 * effect for the chosen light. Each arrow click or action event from the field then passes the
 * field's current value to that effect through setActiveLight. The effect field and the stop and
 * init lifecycle come from GenericLivePlayPanel.
 */
package com.pelvera.quickplay;

import com.pelvera.controller.CKController;
import com.pelvera.quickplay.liveplayengine.LightTest;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class TestPanel extends GenericLivePlayPanel {
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();
	LightsInput TestLightNumber;
	IconButton DownButton = new IconButton("icons/DownU.gif", "icons/DownD.gif");
	IconButton UpButton = new IconButton("icons/UpU.gif", "icons/UpD.gif");
	JPanel LightsCtrl = new JPanel();
	Component component1;
	Component component2;
	JTextArea instructions = new JTextArea();
	Border border1;
	Component component3;
	Border border2;
	/**
	 * This holds the last light count passed to updateCurrentLightNumber and starts at 0.
	 */
	int lights = 0;

	public TestPanel()
    {
    	try {
      		jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    }

	private void jbInit() throws Exception {
		// The horizontal struts give 10-pixel gaps between the label, the field and the arrow
		// column. The vertical strut adds 40 pixels below the controls.
		component1 = Box.createHorizontalStrut(10);
		component2 = Box.createHorizontalStrut(10);
		border1 = BorderFactory.createEmptyBorder(20,50,0,0);
		component3 = Box.createVerticalStrut(40);
		border2 = BorderFactory.createEmptyBorder(30,0,30,0);
		
		jLabel1.setText("Light:");
		TestLightNumber = new LightsInput(1,1,170);
		TestLightNumber.setMaximumSize(new Dimension(30, 21));
		TestLightNumber.setMinimumSize(new Dimension(30, 21));
		TestLightNumber.setPreferredSize(new Dimension(30, 21));
		TestLightNumber.setHorizontalAlignment(SwingConstants.RIGHT);
		TestLightNumber.addActionListener(new java.awt.event.ActionListener() {
      		public void actionPerformed(ActionEvent e) {
      			TestLightNumber_actionPerformed(e);
      		}
        });
		UpButton.setBorder(null);
		UpButton.setFocusPainted(false);
		UpButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				UpButton_actionPerformed(e);
			}
		});
		DownButton.setBorder(null);
		DownButton.setFocusPainted(false);
        DownButton.setMaximumSize(new Dimension(27, 25));
        DownButton.setMinimumSize(new Dimension(27, 25));
        DownButton.setPreferredSize(new Dimension(27, 25));
		DownButton.addActionListener(new java.awt.event.ActionListener()
        {
        	public void actionPerformed(ActionEvent e)
        	{
                DownButton_actionPerformed(e);
            }
        });
        instructions.setPreferredSize(new Dimension(300, 150));
        instructions.setBorder(border1);
        instructions.setMaximumSize(new Dimension(300, 400));
        instructions.setText("Use the up and down arrows to choose the number of the light you want to test. The selected light stays on until you choose another.");
        // An alpha of 0 makes the text area background fully transparent, so the panel shows
        // through behind the instructions.
        instructions.setBackground(new Color(255, 255, 255, 0));
        instructions.setLineWrap(true);
        instructions.setWrapStyleWord(true);
        instructions.setFont(null);
        instructions.setEditable(false);
		LightsCtrl.setMaximumSize(new Dimension(300, 130));
		LightsCtrl.setPreferredSize(new Dimension(300, 150));
		LightsCtrl.setLayout(gridBagLayout1);
        // The grid puts the label at column 1 and the field at column 3 on row 2. The Up arrow
        // sits at column 5 row 1, above Down at column 5 row 4, and the struts fill columns 2 and
        // 4 across rows 0 to 2.
        LightsCtrl.add(jLabel1, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        LightsCtrl.add(TestLightNumber, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        LightsCtrl.add(DownButton, new GridBagConstraints(5, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        LightsCtrl.add(UpButton, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        LightsCtrl.add(component1, new GridBagConstraints(2, 0, 1, 3, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        LightsCtrl.add(component2, new GridBagConstraints(4, 0, 1, 3, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The panel stacks vertically: instructions, then the controls, then the 40-pixel strut.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBorder(border2);
        this.add(instructions,null);
        this.add(LightsCtrl,null);
        this.add(component3,null);
	}

	public void updateCurrentLightNumber(int Lights, CKController ctrl)
	{
		lights=Lights;
		// The new bound is set before init is called. A fresh LightTest then replaces any earlier
		// effect each time the light count changes, starting on whatever value the field holds
		// after init.
		TestLightNumber.setMaxValue(Lights);
		TestLightNumber.init();
		effect = new LightTest(lights, ctrl, TestLightNumber.getValue());
	}
	
	/**
	 * The arrow and field handlers cast effect to LightTest, so they rely on
	 * updateCurrentLightNumber having run first.
	 */
	void DownButton_actionPerformed(ActionEvent e)
    {
		// The field is changed first and its resulting value is then sent, so the effect lights
		// the number the field shows.
		TestLightNumber.decrementVal();
		((LightTest)effect).setActiveLight(TestLightNumber.getValue());
    }

	void UpButton_actionPerformed(ActionEvent e)
    {
		TestLightNumber.incrementVal();
		((LightTest)effect).setActiveLight(TestLightNumber.getValue());
    }
    public void TestLightNumber_actionPerformed(ActionEvent e)
    {
    	((LightTest)effect).setActiveLight(TestLightNumber.getValue());
    }
}
