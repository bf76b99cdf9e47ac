package com.pelvera.quickplay;

import java.util.Vector;

/**
 * A named device with its ports and entries. The name is fixed at construction.
 */
class DeviceDescriptor
{
//----------------------------------------Class Variables------------------------------------
  private String Name;
  public Vector Ports         = new Vector();
  public Vector DeviceEntry   = new Vector();

//----------------------------------------Constructor----------------------------------------
  DeviceDescriptor (String Name)
  {
    this.Name = Name;
  }

//----------------------------------------Access Methods-------------------------------------
  String getName()
  {
    return Name;
  }
}
