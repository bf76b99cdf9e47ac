package com.pelvera.quickplay;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutScreen extends JDialog
{
   private Image splashImage;
   private int splashWidth;
   private int splashHeight;
   private String appVersion;
   private String controllerLibVersion;

   public static final String COPYRIGHT = "Copyright \u00a9 2001 Example Lighting Co.";
   final static public String APPNAME = "QuickPlay";

   static class MyCanvas extends Canvas
   {
     private final AboutScreen owner;

     public MyCanvas(AboutScreen owner) {
     	this.owner = owner;
     	// The canvas takes the owner's splash size, so the owner must have measured the image
     	// before creating it.
     	resize(owner.splashWidth, owner.splashHeight);
	setFont(new Font("SansSerif", Font.BOLD, 10));
     }

     public void paint(Graphics g) {
     	g.drawImage(owner.splashImage, 0, 0, this);
	g.drawString("Version: "+owner.appVersion, 5, owner.splashHeight/2+70);
	// The runtime version is read from the system property at paint time, not stored in the
	// dialog.
	g.drawString("JRE Version: "+System.getProperty("java.version"), 5, owner.splashHeight/2+85);
	g.drawString("Controller Library: "+owner.controllerLibVersion, 5, owner.splashHeight/2+100);
	g.drawString("support@vendor.example", 5, owner.splashHeight/2+115);
	g.drawString("http://www.vendor.example", 5, owner.splashHeight/2+130);
	g.drawString(COPYRIGHT, 5, owner.splashHeight/2+145);
     }
   }

   JButton RegisterButton = new JButton();
   JPanel ButtonPanel = new JPanel();

   public AboutScreen(Frame owner, String appVersion, String controllerLibVersion)
   {
      // The dialog is modal, so the owner frame is blocked until it is disposed.
      super(owner, "About " + APPNAME, true);
      // set default dimension for buttons
      Dimension ButtonDim = new Dimension(90, 27);

      this.appVersion = appVersion;
      this.controllerLibVersion = controllerLibVersion;
      setResizable(false);
      // Toolkit.getImage loads asynchronously and the image's width and height report -1 until it
      // is loaded, so the tracker blocks here until loading ends.
      MediaTracker mt = new MediaTracker(this);
      splashImage = Toolkit.getDefaultToolkit().getImage("icons/Splash Screen.gif");
      mt.addImage(splashImage, 1);
      try {
      		mt.waitForID(1);
      } catch (InterruptedException e1) {
		// If the wait is interrupted, the constructor returns before any size, canvas or button
		// panel is set up.
		return;
      }
      splashHeight = splashImage.getHeight(this);
      splashWidth = splashImage.getWidth(this);

      MyCanvas mc = new MyCanvas(this);
      // Any mouse press on the splash image closes the About box.
      mc.addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent event) {
            dispose();
         }
      });

      // simple Register button for online product registration
      RegisterButton.setMaximumSize(ButtonDim);
      RegisterButton.setMinimumSize(ButtonDim);
      RegisterButton.setPreferredSize(ButtonDim);
      RegisterButton.setHorizontalTextPosition(SwingConstants.CENTER);
      RegisterButton.setText("Register");
      RegisterButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          RegisterButton_actionPerformed(e);
        }
      });

      ButtonPanel.add(RegisterButton);

      /*
      * Don't enable Register button if not on Windows
      */
      String OS = System.getProperty("os.name");
      // Online registration launches the browser through a Windows-only command, so the button is
      // disabled on every other OS.
      if (!OS.startsWith("Windows")) RegisterButton.setEnabled(false);

      Dimension d =  getToolkit().getScreenSize();
      // Centers the image on the screen; for a 1024x768 screen and a 400x300 image the box starts
      // at (312, 234). The 60 extra pixels of height leave room for the button row.
      setBounds((d.width-splashWidth)/2, (d.height-splashHeight)/2, splashWidth+5, splashHeight+60+RegisterButton.getHeight());
      getContentPane().setLayout(new BorderLayout());
      // These are the string constraint forms of BorderLayout.CENTER and BorderLayout.SOUTH.
      getContentPane().add("Center", mc);
      getContentPane().add("South", ButtonPanel);
   }

   void RegisterButton_actionPerformed(ActionEvent e)
   {
        Object[] options = {"REGISTER ONLINE",
                        "REGISTER BY MAIL"};
    int result = JOptionPane.showOptionDialog(this, 
            "Please register your copy of QuickPlay."
            + "\n\nRegistration gives you access to product support, notification of feature enhancements or"
            + "\nnew releases, and special discounts on software upgrades."
            + "\n\nIf you are connected to the internet and would like to register online, click REGISTER ONLINE below.\nIf you would like to fill out the product registration card and mail it in, click REGISTER BY MAIL below.\n\n",
            "Register QuickPlay",
           JOptionPane.YES_NO_OPTION,
           JOptionPane.INFORMATION_MESSAGE,
           null,
           options,
           options[0]);

    // Result 0 is the first option, REGISTER ONLINE. Choosing mail, or closing the prompt (result
    // -1), skips straight to dispose.
    if (result == 0) {
      /*
      * Format the Windows command to launch the browser to the appropriate page
      */
      try {
        // If the command cannot be started, the IOException is turned into a warning that points
        // the user to mail registration.
        Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler http://www.vendor.example/registration/quickplay.htm?version=1-1");
      } catch (IOException e1) {
        JOptionPane.showMessageDialog(this,
            "Failed to invoke web browser.\n" + "Please register by mail.\n",
            "Failed online registration", JOptionPane.WARNING_MESSAGE);
      }
    }
    // Runs in every case, so the About box closes along with the prompt.
    dispose();
  }
}
