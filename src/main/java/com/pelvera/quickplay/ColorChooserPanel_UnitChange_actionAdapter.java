/*
 * Forwards each action event unchanged to UnitChange_actionPerformed on the ColorChooserPanel
 * given at construction.
 */
package com.pelvera.quickplay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorChooserPanel_UnitChange_actionAdapter
    implements ActionListener
{
    ColorChooserPanel adaptee;

    ColorChooserPanel_UnitChange_actionAdapter(ColorChooserPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.UnitChange_actionPerformed(e);
    }

}
