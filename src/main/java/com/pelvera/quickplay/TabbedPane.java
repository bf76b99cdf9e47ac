/*
 * Builds a two-tab Swing pane. The live-play tab holds a radio list of effects beside a card area
 * of per-effect panels, and the program tab holds a ProgramPanel. Choosing a radio button stops
 * the effect of currentPanel, swaps currentPanel, initializes it and shows the card whose name
 * equals the button's action command. Switching tabs drives the controller: moving to the program
 * tab stops live play, and returning stops playback when needed and restarts live play. The owning
 * mainFrame supplies the controller and receives help-context and light-info updates, and
 * updateCurrentLightNumber passes the light count to every effect panel.
 */
package com.pelvera.quickplay;

import com.pelvera.controller.CKController;
import com.pelvera.controller.DevException;
import com.pelvera.controller.DevState;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedPane extends JTabbedPane {
	ProgramPanel PlayBackPanel;
	JPanel LivePlayPanel = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel EffectsList = new JPanel();
	/**
	 * Both strings are twelve characters long. isLiveIndicatorActive compares the label text
	 * against EmptyString.
	 */
	final String LiveString = "Live...     ";
	final String EmptyString = "            ";
	JLabel LiveIndicator = new JLabel(LiveString);
	Border border1;
	
	JRadioButton FixedColorButton = new JRadioButton();
	JRadioButton CrossFadeButton = new JRadioButton();
	JRadioButton ColorWashButton = new JRadioButton();
	JRadioButton RandomColorButton = new JRadioButton();
	JRadioButton StrobeButton = new JRadioButton();
	JRadioButton PlayDMXButton = new JRadioButton();
	JRadioButton TestingButton = new JRadioButton();
	JPanel CardPanel = new JPanel();
	CardLayout cardLayout1 = new CardLayout();

	static final String FIXEDCOLOR = "Fixed Color";
	static final String CROSSFADE = "Cross Fade";
	static final String COLORWASH = "Color Wash";
	static final String RANDOMCOLOR = "Random Color";
	static final String STROBE = "Strobe";
	static final String DMXFILE = "DMX File";
	static final String TESTING = "Test DMX Address";
	static final String PLAYBACK = "Program";
	static final String LIVEPLAY = "Live Play";
        
        /**
         * These indexes match the order in which jbInit adds the tabs, live play first and program
         * second. Changing that order breaks the selection listener and updatePanels.
         */
        static final int LIVEPLAY_INDEX = 0;
        static final int PLAYBACK_INDEX = 1;
	
	ColorChooserPanel FixedColorParamPanel;
	CrossFadePanel CrossFadeParamPanel;
	ColorWashPanel CWPanel;
	RandomColorPanel RCPanel;
	StrobePanel StrobeParamPanel;
	DMXFilePanel DMXFileParamPanel;
	TestPanel TestingParamPanel;

	Border border4;
	Border border5;
	Border border6;
	GridLayout gridLayout1 = new GridLayout();
	Border border10;
	CKController ctrl;
	mainFrame Parent;
	
	/**
	 * This is the effect panel whose card is showing. RadioListener stops it before replacing it,
	 * and the tab listener and updatePanels re-initialize it.
	 */
	GenericLivePlayPanel currentPanel;
	// We leave a reference to the MainFrame here so we can
	// get to its public controller object
	public TabbedPane(mainFrame Parent)
	{
		this.Parent = Parent;
		// The controller is read from Parent once, here, so Parent must already hold it when this
		// pane is built.
		this.ctrl=Parent.ctrl;
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception
	{
		Dimension dim = new Dimension(300,400);
		Dimension livePlayDim = new Dimension(200,300);
		
		this.setMinimumSize(dim);
		this.setPreferredSize(dim);
		LivePlayPanel.setLayout(borderLayout2);
		ButtonGroup btg = new ButtonGroup();
		FixedColorButton.setSelected(true); //default state
		//Set text for each
		FixedColorButton.setText(FIXEDCOLOR);
		CrossFadeButton.setText(CROSSFADE);
		ColorWashButton.setText(COLORWASH);
		RandomColorButton.setText(RANDOMCOLOR);
		StrobeButton.setText(STROBE);
		PlayDMXButton.setText(DMXFILE);
		TestingButton.setText(TESTING);
		//Set actionCommand for each
		FixedColorButton.setActionCommand(FIXEDCOLOR);
		CrossFadeButton.setActionCommand(CROSSFADE);
		ColorWashButton.setActionCommand(COLORWASH);
		RandomColorButton.setActionCommand(RANDOMCOLOR);
		StrobeButton.setActionCommand(STROBE);
		PlayDMXButton.setActionCommand(DMXFILE);
		TestingButton.setActionCommand(TESTING);
		//Put them into buttongroup
		btg.add(FixedColorButton);
		btg.add(CrossFadeButton);
		btg.add(ColorWashButton);
		btg.add(RandomColorButton);
		btg.add(StrobeButton);
		btg.add(PlayDMXButton);
		btg.add(TestingButton);
		border1 = new TitledBorder(BorderFactory.createEmptyBorder(0,10,0,0),"");
		// The list has one column of seven rows, one row per radio button.
		gridLayout1.setRows(7);
		gridLayout1.setColumns(1);
		EffectsList.setBorder(border1);
		EffectsList.setLayout(gridLayout1);
		LivePlayPanel.setMinimumSize(livePlayDim);
		LivePlayPanel.setPreferredSize(livePlayDim);
		LivePlayPanel.add(CardPanel,BorderLayout.CENTER);
		FixedColorParamPanel = new ColorChooserPanel();
		CrossFadeParamPanel = new CrossFadePanel(this.Parent);
		CWPanel = new ColorWashPanel();
		RCPanel = new RandomColorPanel();
		StrobeParamPanel = new StrobePanel(this.Parent);
		DMXFileParamPanel = new DMXFilePanel(this.Parent);
		TestingParamPanel = new TestPanel();
		// This matches FixedColorButton being selected by default, so the first radio click stops
		// the fixed-color effect.
		currentPanel = FixedColorParamPanel;
		CardPanel.setLayout(cardLayout1);
		CardPanel.setPreferredSize(new Dimension(600, 329));
		// Each card is registered under the same string as its button's action command. That lets
		// RadioListener show a card by passing the command straight to CardLayout.show.
		CardPanel.add(FixedColorParamPanel, FIXEDCOLOR);
		CardPanel.add(CrossFadeParamPanel, CROSSFADE);
		CardPanel.add(CWPanel, COLORWASH);
		CardPanel.add(RCPanel, RANDOMCOLOR);
		CardPanel.add(StrobeParamPanel, STROBE);
		CardPanel.add(DMXFileParamPanel, DMXFILE);
		CardPanel.add(TestingParamPanel, TESTING);
		LiveIndicator.setHorizontalAlignment(SwingConstants.TRAILING);
		border5 = BorderFactory.createEmptyBorder(50,90,0,90);
		DMXFileParamPanel.setBorder(border5);
		LivePlayPanel.add(LiveIndicator,BorderLayout.SOUTH);
		LivePlayPanel.add(EffectsList,BorderLayout.WEST);
		EffectsList.add(FixedColorButton, null);
		EffectsList.add(CrossFadeButton, null);
		EffectsList.add(ColorWashButton, null);
		EffectsList.add(RandomColorButton, null);
		EffectsList.add(StrobeButton, null);
		EffectsList.add(PlayDMXButton, null);
		EffectsList.add(TestingButton, null);
		
		//Listener for Radiobutton events
		RadioListener RadioGroupListener = new RadioListener();
		FixedColorButton.addActionListener(RadioGroupListener);
		CrossFadeButton.addActionListener(RadioGroupListener);
		ColorWashButton.addActionListener(RadioGroupListener);
		RandomColorButton.addActionListener(RadioGroupListener);				
		StrobeButton.addActionListener(RadioGroupListener);
		PlayDMXButton.addActionListener(RadioGroupListener);
		TestingButton.addActionListener(RadioGroupListener);
		
		// The tabs are added live play first and program second, which gives LIVEPLAY_INDEX 0 and
		// PLAYBACK_INDEX 1. The change listener is attached only after both tabs are added.
		PlayBackPanel=new ProgramPanel(this.Parent);
		this.add(LivePlayPanel,LIVEPLAY);
		this.add(PlayBackPanel,PLAYBACK);
		this.addChangeListener(new TabbedPaneSelectionListener());
                this.setSelectedComponent(LivePlayPanel);
	}
	
	class RadioListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// The outgoing effect is stopped before switching. A command that matches no branch
			// leaves currentPanel unchanged, so that panel is stopped and then re-initialized
			// below.
			currentPanel.stopEffect();
			
			if (e.getActionCommand() == FIXEDCOLOR)
			{
				Parent.setHelpContext("fixed_htm");
				currentPanel = FixedColorParamPanel;
			}
			else if (e.getActionCommand() == CROSSFADE)
			{
				Parent.setHelpContext("crossfade_htm");
				currentPanel = CrossFadeParamPanel;
			}
			else if (e.getActionCommand() == COLORWASH)
			{
				Parent.setHelpContext("colorwash_htm");
				currentPanel = CWPanel;
			}
			else if (e.getActionCommand() == RANDOMCOLOR)
			{
				Parent.setHelpContext("randomcolor_htm");
				currentPanel = RCPanel;
			}
			else if (e.getActionCommand() == STROBE)
			{
				Parent.setHelpContext("strobe_htm");
				currentPanel = StrobeParamPanel;
			}
			else if (e.getActionCommand() == DMXFILE)
			{
				Parent.setHelpContext("dmxfile_htm");
				currentPanel = DMXFileParamPanel;
			}		
			else if (e.getActionCommand() == TESTING)
			{
				Parent.setHelpContext("test_htm");
				currentPanel = TestingParamPanel;
			}
			
			// The new panel is initialized before its card becomes visible.
			initCurrentPanel();
			CardLayout cl = (CardLayout)(CardPanel.getLayout());
			cl.show(CardPanel, e.getActionCommand());
		}
	}
	
	class TabbedPaneSelectionListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent e)
		{
			DevState currentState = new DevState();
			
			try
			{
				// The later cast to ProgramPanel relies on the program tab being the component at
				// PLAYBACK_INDEX.
				int selectedIndex = ((JTabbedPane)e.getSource()).getSelectedIndex();
				if (selectedIndex == PLAYBACK_INDEX)  //play back
				{
					// The light info is removed, the timer stopped and live play stopped before
					// the program list is refreshed.
					Parent.removeLightInfoInConfigLabel();
					Parent.stopTimer();
					ctrl.stopLivePlay();
					((ProgramPanel)((JTabbedPane)e.getSource()).getSelectedComponent()).refresh();
					Parent.setHelpContext("program_htm");
				}
				else //live play
				{
					// The device state is read first. When it reports 2, playback is stopped
					// before live play starts, and then the current effect panel is re-initialized
					// with Parent.
					ctrl.getDeviceState(currentState);
					if (currentState.state == 2)
					{
						ctrl.stopPlayback();
					}
					ctrl.startLivePlay();
					currentPanel.init(Parent);
					Parent.addLightInfoInConfigLabel();
					Parent.setHelpContext("live_htm");
				}
			} // end try
			catch(DevException exc)
			{
				// A controller failure in either branch lands here and is reported through
				// ControllerExceptionHandler, and the remaining steps of that branch are skipped.
				new ControllerExceptionHandler(Parent, exc.getExceptionValue(), "Error starting LivePlay!");
			}
		} // end stateChanged()
	} // end TabbedPaneSelectionListener
	
	public void initCurrentPanel()
	{
		currentPanel.init(Parent);
	}
	
	public void enableLiveIndicator(boolean state)
	{
		if (state)
		{
			LiveIndicator.setText(LiveString);	
		}
		else
		{
			LiveIndicator.setText(EmptyString);
		}
	}
	
	public boolean isLiveIndicatorActive()
	{
		// This returns false only when the label holds the EmptyString constant set by
		// enableLiveIndicator(false). Any other text, including the initial LiveString, counts as
		// active.
		if (LiveIndicator.getText() == EmptyString)
		{
			return false;
		}
		return true;
	}
	
	public void selectLivePlay()
	{
		this.setSelectedComponent(LivePlayPanel);
	}

	public boolean isLivePlayPanelSelected()
	{
		if (this.getSelectedIndex() == LIVEPLAY_INDEX) return true;
		return false;
	}

	public void enablePlayBack(boolean state)
	{
            // The tab is found by its title, so PLAYBACK must match the title passed to add in
            // jbInit.
            this.setEnabledAt(this.indexOfTab(PLAYBACK), state);
	}

	public void updatePanels()
	{
		DevState currentState = new DevState();

		if (this.getSelectedIndex() == PLAYBACK_INDEX) //play back
		{
			PlayBackPanel.refresh();
		}
		else
		{
		// If reading the state fails, the error is reported with no message. currentState is still
		// compared below, holding whatever it held when the exception was thrown.
		try{
			ctrl.getDeviceState(currentState);
			}
		catch(DevException ex)
			{
			new ControllerExceptionHandler(Parent,ex.getExceptionValue(),null);
			}
		// Any state other than 1 restarts live play. initCurrentPanel runs even if startLivePlay
		// failed and its error was reported.
		if (currentState.state != 1)
			{
			try{
				ctrl.startLivePlay();
			}
			catch (DevException ex)
			{
				new ControllerExceptionHandler(Parent,ex.getExceptionValue(),"Error starting LivePlay!");
			}
			initCurrentPanel();
			}
	  }
	}
	
	public void updateCurrentLightNumber(int Lights, CKController controller)
	{
		// The same light count and controller go to all seven effect panels, including those whose
		// cards are hidden.
		FixedColorParamPanel.updateCurrentLightNumber(Lights, controller);
		CrossFadeParamPanel.updateCurrentLightNumber(Lights, controller);
		CWPanel.updateCurrentLightNumber(Lights, controller);
		RCPanel.updateCurrentLightNumber(Lights, controller);
		StrobeParamPanel.updateCurrentLightNumber(Lights, controller);
		DMXFileParamPanel.updateCurrentLightNumber(Lights, controller);
		TestingParamPanel.updateCurrentLightNumber(Lights,controller);
	}
} // end TabbedPane
