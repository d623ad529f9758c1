/*
 * Checks PolygonGraphics on a phone Image: fillPolygon fills a non-convex arrow head but leaves
 * its notch empty, drawPolygon draws only the outline including the closing edge, and
 * GeomUtils.isInsideTriangle counts edge points as inside regardless of vertex order.
 */
package net.sourceforge.galrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class PolygonGraphicsTest {

	// an arrow head pointing left: the notch at (15,20) lies inside the triangle of the leftmost
	// corner and its neighbours, so the fill has to split the polygon
	static final int[] X = { 0, 30, 15, 30 };
	static final int[] Y = { 20, 0, 20, 40 };

	@BeforeClass
	public static void phone() {
		// the phone supplies the Image and Graphics implementation
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "AstralEffects" });
	}

	static int[] paint(boolean fill) {
		// 41 lines tall so the lowest corner, at y 40, lies on the image.
		Image image = Image.createImage(40, 41);
		Graphics g = image.getGraphics();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 40, 41);
		g.setColor(0x000000);
		if (fill) {
			PolygonGraphics.fillPolygon(g, X, Y);
		} else {
			PolygonGraphics.drawPolygon(g, X, Y);
		}
		int[] rgb = new int[40 * 41];
		image.getRGB(rgb, 0, 40, 0, 0, 40, 41);
		return rgb;
	}

	static boolean black(int[] rgb, int x, int y) {
		return (rgb[y * 40 + x] & 0xFFFFFF) == 0;
	}

	@Test
	public void fillPolygonFillsANonConvexPolygonButNotItsNotch() {
		int[] rgb = paint(true);
		// Near the leftmost corner, inside the arrow.
		assertTrue(black(rgb, 5, 20));
		assertTrue("upper arm", black(rgb, 20, 10));
		assertTrue("lower arm", black(rgb, 20, 30));
		// Right of the notch corner at (15,20), between the two arms, so outside the polygon.
		assertFalse("notch", black(rgb, 25, 20));
		assertFalse("outside", black(rgb, 5, 5));
	}

	@Test
	public void drawPolygonOutlinesAndClosesThePolygon() {
		int[] rgb = paint(false);
		assertTrue(black(rgb, 0, 20));
		assertTrue(black(rgb, 15, 20));
		// The edge from (30,40) back to (0,20) passes x 15 at y 30.
		assertTrue("closing edge from the last corner back to the first", black(rgb, 15, 30));
		// (8,20) is inside the polygon, which the outline must leave white.
		assertFalse("inside stays empty", black(rgb, 8, 20));
	}

	@Test
	public void isInsideTriangleCountsEdgesInAndTheRestOut() {
		assertTrue(GeomUtils.isInsideTriangle(5, 5, 0, 0, 20, 0, 0, 20));
		// (10,10) lies on the slanted edge x + y = 20.
		assertTrue("on an edge", GeomUtils.isInsideTriangle(10, 10, 0, 0, 20, 0, 0, 20));
		// x + y = 30 there, beyond the slanted edge.
		assertFalse("in the bounding box, beyond the slanted edge", GeomUtils.isInsideTriangle(15, 15, 0, 0, 20, 0, 0, 20));
		assertFalse("outside the bounding box", GeomUtils.isInsideTriangle(25, 5, 0, 0, 20, 0, 0, 20));
		// The same triangle with its vertices in reverse order gives the same answer.
		assertEquals(GeomUtils.isInsideTriangle(5, 5, 0, 0, 20, 0, 0, 20), GeomUtils.isInsideTriangle(5, 5, 0, 20, 20, 0, 0, 0));
	}
}
