package com.pelvera.quickplay;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.MemoryImageSource;

import javax.swing.JPanel;

/**
 * Hue and saturation picker built from a grid of 100 by 100 cells. Hue runs left to right, and
 * saturation runs from 100 at the top down to 1 at the bottom.
 */
public class HueSatMap extends JPanel
{
//--------------------------------------- Class Variables------------------------------------
  private Color ColorCarrier;
  private int HVal = 0;
  private int SVal = 0;
  private float fHVal = 0;
  private float fSVal = 0;
  private Point Center;
  int ColorWidth;
  int ColorHeight;
  final int pointerDim = 8;
  MemoryImageSource imageBuffer;
  Image img;
  int height;
  int width;
  int[] pix;

//---------------------------------------Constructor---------------------------------------
  public HueSatMap(int width, int height)
  {
    super();
    pix = new int[width*height];
    this.height = height;
    this.width = width;
    setMinimumSize(new Dimension(width,height));
    setPreferredSize(new Dimension(width, height));
    setMaximumSize(new Dimension(width, height));
    ColorCarrier = new Color(255,0,0);
    // The integer division happens before rounding, so the cell size is truncated: a width of 250
    // gives 2 pixels per cell.
    ColorWidth = Math.round(width/100);
    ColorHeight = Math.round(height/100);

    int x = 0;

    for(int i = 0; i<100; i++)
    {
      for(int n = x; n<x+ColorWidth; n++)
      {
        int y = 0;

        for(int k = 100; k>0; k--)
        {
          for(int m = y; m<y+ColorHeight; m++)
          {
            pix[m*width+n] = Color.getHSBColor(i/100f, k/100f, 1.0f).getRGB();
          }
          y += ColorHeight;
        }
      }
      x += ColorWidth;
    }
    imageBuffer = new MemoryImageSource(width, height, pix, 0, width);
    img = createImage(imageBuffer);
  }

//---------------------------------------Paint Component-----------------------------------
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    g.drawImage(img, 0, 0, this);
    g.setColor(Color.black);

    // Centres the 8-pixel marker on the cell corner. For example, HVal 50 with ColorWidth 2 gives
    // x 96.
    int recX = HVal*ColorWidth-pointerDim/2;
    int recY = (100-SVal)*ColorHeight-pointerDim/2;
  
    g.fillOval(recX, recY, pointerDim, pointerDim);
  }

//--------------------------------------Access Methods-------------------------------------
  public float getHValue()
  {
    return fHVal;
  }

  public float getSValue()
  {
    return fSVal;
  }

//---------------------------------------Move Selection Rectangle---------------------------
  public void setValue(float H, float S)
  {
    // This compares whole percents, so 0.503 and 0.507 both map to 50 and cause no repaint.
    if(HVal!=(int)(H*100) || SVal != (int)(S*100))
    {
      fHVal = H;
      fSVal = S;
      HVal = (int)(H*100);
      SVal = (int)(S*100);
      this.repaint();
    }
  }

//----------------------------------------Update Selected Color----------------------------------
 public void UpdateImage(Point p)
  {
    int x = (int)p.getX();
    int y = (int)p.getY();

    // Clamps the point to the grid of cells before it is converted to cell values.
    if (x<0)
    {
      x = 0;
    }
    if (y<0)
    {
      y = 0;
    }
    if (x>100*ColorWidth)
    {
      x = 100*ColorWidth;
    }
    if (y>100*ColorHeight)
    {
      y = 100*ColorHeight;
    }

    HVal = x/ColorWidth;
    // y 0 gives saturation 100, matching the image, where the top rows hold k = 100.
    SVal = 100-(y/ColorHeight);

    fHVal = (float)(HVal)/100;
    fSVal = (float)(SVal)/100;
    this.repaint();
  }

  /**
   * Rebuilds the whole image at the given brightness. The selected hue and saturation are left
   * unchanged.
   */
  public void updateBrightness (float Brightness)
  {
    int x = 0;

    for(int i = 0; i<100; i++)
    {
      for(int n = x; n<x+ColorWidth; n++)
      {
        int y = 0;

        for(int k = 100; k>0; k--)
        {
          for(int m = y; m<y+ColorHeight; m++)
          {
            pix[m*width+n] = Color.getHSBColor(i/100f, k/100f, Brightness).getRGB();
          }
          y += ColorHeight;
        }
      }
      x += ColorWidth;
    }
    imageBuffer = new MemoryImageSource(width, height, pix, 0, width);
    img = createImage(imageBuffer);
    this.repaint();
  }
}
