package com.pelvera.quickplay;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SplashWindow extends Window 
{
	private Image m_image;
	
	public SplashWindow(Frame f, String imageFile)
	{
		super(f);
		setVisible(false);
		
		Toolkit tk = getToolkit();
		m_image = tk.getImage(imageFile);
			
		// Wait for the image to load.
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(m_image, 1);
		try {
		  // Blocks until the image loads; before that getWidth and getHeight return -1. An
		  // interrupt is ignored.
		  mt.waitForID(1);
	   } catch (InterruptedException e) {}
		// A missing or unreadable image is reported as the NullPointerException that Startup takes
		// for a missing splash image.
		if (mt.isErrorID(1))
			throw new NullPointerException(imageFile);

		int width = m_image.getWidth(this);
		int height = m_image.getHeight(this);
		Dimension d = tk.getScreenSize();
		// Centers the image on the screen.
		setBounds((d.width - width)/2, (d.height - height)/2, width, height);

		// Clicking the splash closes it early.
		addMouseListener(new MouseAdapter() {public void mousePressed(MouseEvent event) {dispose();}});
		setVisible(true);
	}
	
	public void paint(Graphics g) 
	{
		g.drawImage(m_image, 0, 0, this);
	}
}
