package net.sourceforge.galrodex;

/** Helper class for the whole bunch of geometric utils needed for GalroDex. */
public abstract class GeomUtils
{
	/** finds out whether the given point is in the given triangle.
	 * @param x	the x coordinate of the point that is tested
	 * @param y	the y coordinate of the point that is tested
	 * @param tx1	the x coordinate of the first triangle vertex
	 * @param ty1	the y coordinate of the first triangle vertex
	 * @param tx2	the x coordinate of the second triangle vertex
	 * @param ty2	the y coordinate of the second triangle vertex
	 * @param tx3	the x coordinate of the third triangle vertex
	 * @param ty3	the y coordinate of the third triangle vertex
	 * @return true if the point is inside the triangle
	 */
	static boolean isInsideTriangle(int x, int y, int tx1,int ty1, int tx2, int ty2, int tx3, int ty3) {
		// The bounds are inclusive, so points on an edge of the box pass on to the side tests.
		if (x < min3(tx1,tx2,tx3) || x > max3(tx1,tx2,tx3) || y < min3(ty1,ty2,ty3) || y > max3(ty1,ty2,ty3)) {
			//quick rejection of points outside the triangle's bounding box
			return false;
		}
		boolean onA = isSameSide(x,y,tx1,ty1, tx2,ty2,tx3,ty3);
		boolean onB = isSameSide(x,y,tx2,ty2, tx1,ty1,tx3,ty3);
		boolean onC = isSameSide(x,y,tx3,ty3, tx1,ty1,tx2,ty2);
		if (onA && onB && onC)
			return true;
		else
			return false;
	}

	/** helper method for {@link #isInsideTriangle(int, int, int, int, int, int, int, int)}
	 * @return true if the point (x, y) lies on the same side of the edge (tx2, ty2)-(tx3, ty3) as the vertex (tx1, ty1).
	 */
	private static boolean isSameSide(int x, int y, int tx1,int ty1, int tx2, int ty2, int tx3, int ty3) {
		// Each factor is computed in int, and only their product is computed in long. A zero
		// result counts as the same side, so points on an edge are inside. For a collinear
		// triangle the second factor is 0, and every point passes.
		return (long) ((x-tx2)* (ty3-ty2) - (tx3-tx2)* (y-ty2))*   ((tx1-tx2)*(ty3-ty2)-(tx3-tx2)*(ty1-ty2)) >= 0;
	}

	/** utility method
	 * @return smallest value
	 */
	private static int min3(int a, int b, int c) {
		return Math.min(Math.min(a, b), c);
	}
	
	/**utility method
	 * @return biggest value
	 */
	private static int max3(int a, int b, int c) {
		return Math.max(Math.max(a, b), c);
	}
}
