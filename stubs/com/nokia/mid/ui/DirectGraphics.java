package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

import net.sourceforge.galrodex.PolygonGraphics;

/**
 * Stand-in for the Nokia UI API of Nokia phones (not served by any registry): fills polygons,
 * convex or not, through the MIDP Graphics it was made for.
 */
public class DirectGraphics {

	private Graphics graphics;

	DirectGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
		int[] x = new int[nPoints];
		int[] y = new int[nPoints];
		System.arraycopy(xPoints, xOffset, x, 0, nPoints);
		System.arraycopy(yPoints, yOffset, y, 0, nPoints);
		// the colour is given with the call, so the Graphics keeps its own
		int color = graphics.getColor();
		// Alpha is dropped here; Nokia's DirectGraphics uses it.
		graphics.setColor(argbColor & 0xFFFFFF);
		PolygonGraphics.fillPolygon(graphics, x, y);
		graphics.setColor(color);
	}
}
