/*
 * Panel that fills its whole area with one stored color, white unless given other RGB values.
 * PaintSwatch replaces the color and calls repaint.
 */
package com.pelvera.quickplay;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class Swatch extends JPanel {

	private Color CurrentColor;

	public Swatch(int R, int G, int B) {
		CurrentColor = new Color(R, G, B);
	}

	public Swatch() {
		CurrentColor = new Color(255, 255, 255); //if color is not set, default
		// to white
	}

	/**
	 * Fills the full current width and height, so the swatch's size comes only from its layout.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		g.setColor(CurrentColor);

		g.fillRect(0, 0, this.getWidth(), this.getHeight());

	}

	public void PaintSwatch(int R, int G, int B) {
		CurrentColor = new Color(R, G, B);
		repaint();

	}

	public void PaintSwatch(Color C) {
		CurrentColor = C;
		repaint();

	}

	public Color getCurrentColor() {
		return CurrentColor;

	}

}
