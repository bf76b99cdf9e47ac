package com.pelvera.quickplay;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Three stacked labels showing the device, the port and the live play light numbers.
 */
public class DevLightInfo extends JPanel
{
  private String          DevInfo = new String();
  private String         PortInfo = new String();
  private JLabel      DevInfoLabel = new JLabel();
  private JLabel     PortInfoLabel = new JLabel();
  private JLabel    LightInfoLabel = new JLabel();

  DevLightInfo()
  {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    this.add(DevInfoLabel);
    this.add(Box.createVerticalStrut(8));
    this.add(PortInfoLabel);
    this.add(Box.createVerticalStrut(8));
    this.add(LightInfoLabel);
  }

  /**
   * A null device or port becomes an empty string, so the getters never return null. A null light
   * string leaves the light label as it was.
   */
  public void setDevLightInfo (String newDevInfo, String newPortInfo, String LightNumberInfo)
  {
    if (newDevInfo == null)
    {
      DevInfo = "";
    }
    else
    {
      DevInfo = newDevInfo;
    }
    if (newPortInfo == null)
    {
      PortInfo = "";
    }
    else
    {
      PortInfo = newPortInfo;
    }
    DevInfoLabel.setText("Device: "+DevInfo);
    PortInfoLabel.setText("Port: "+PortInfo);

    if (LightNumberInfo != null)
    {
      addLightInfo (LightNumberInfo);
    }
  }

  public void removeLightInfo ()
  {
    LightInfoLabel.setText("Live Play Lights: ");
  }

  public void addLightInfo (String LightNumberInfo)
  {
    // An empty string is ignored as well; removeLightInfo is the way to clear the number.
    if (!"".equals(LightNumberInfo))
    {
      LightInfoLabel.setText("Live Play Lights: "+LightNumberInfo);
    }
  }

  public String getDevInfo()
  {
    return DevInfo;
  }

  public String getPortInfo()
  {
    return PortInfo;
  }
}
