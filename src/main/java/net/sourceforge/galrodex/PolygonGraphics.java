package net.sourceforge.galrodex;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the outline of polygons and fills normal/nonconvex polygons using lines and triangles.
 */
public class PolygonGraphics {

	
	/** draws the outline of a polygon  
	 */
	public static void drawPolygon(Graphics g, int[] x_array, int[] y_array){
		// An empty array throws ArrayIndexOutOfBoundsException. The final line closes the outline
		// from the last point back to the first.
		int last=x_array.length-1;
		for (int i=0;i<last;i++) {
			g.drawLine(x_array[i], y_array[i], x_array[i+1], y_array[i+1]);
		}
		g.drawLine(x_array[last], y_array[last], x_array[0], y_array[0]);
	}
	
	/** a method, which allows to fill a nonconvex polygon with color, but without antialiasing.<br>
	 * To draw a polygon, do 2 steps :
	 * <ol><li>set fillcolor  :
	 * <li>g.setColor(r, g, b);  :
	 * <li>draw fillPolygon :
	 * <li>fillPolygon(g, pointsX, poinysY); :
	 * </ol>
	 * the method works by splitting up the polygon into smaller sub-polygons, which are kept on a stack.
	 * This requires creating new instances from arrays.
	 */
	public static void fillPolygon(Graphics g, int[] x_array, int[] y_array){
		// The stack holds coordinate arrays in pairs. splitAndFill pushes y before x, so each
		// double pop yields x and then y.
		Stack polys=new Stack();
		splitAndFill(g, x_array, y_array, polys);
		
		while (!polys.isEmpty()) {
			splitAndFill(g, (int[])polys.pop(), (int[])polys.pop(), polys);
		}
	}
	
	/*this method checks, whether there are polygon corners inside a triangle, which are spanned by 3 adjacent polygon corners.
	 *if no, the triangle is rendered and its left most corner removed.
	 *if yes, the polygon is splitted up into 2 sub-polygons, which are added to the Stack and rendered separately.
	 */
	private static void splitAndFill(Graphics g, int[] x_array, int[] y_array, Stack polys) {
		// Each pass fills one triangle or splits the polygon. The loop stops once fewer than 3
		// vertices remain.
		while (x_array.length > 2) {
			//1. find left most vertex (LMV) :
			int smallest = x_array[0];
			int indexLMV = 0;
			for (int i = 1; i < x_array.length; i++) {
				// The comparison is strict, so on a tie the lowest index stays the leftmost
				// vertex.
				if (x_array[i] < smallest) {
					smallest = x_array[i];
					indexLMV=i;
				}
			}
			
			
			int indexAfterLMV =(indexLMV+1) % x_array.length;	//mapping.. when indexLMV is the last index, its neighbour is index=0 .
			int indexBeforeLMV= (indexLMV >0) ? indexLMV-1 : (x_array.length-1);
			
			//2. check, whether one corner is inside the triangle of the left most corner (LMC) and its 2 neighbours :
			int indexWorstInsideVertex=-1;
			boolean includesInternalVertices = false;
			if (x_array.length > 3) {
				for (int i = 0; i < x_array.length; i++) {
					if (i != indexLMV && i != indexAfterLMV && i != indexBeforeLMV) {
						if (GeomUtils.isInsideTriangle(x_array[i], y_array[i], 
								x_array[indexLMV], y_array[indexLMV], 
								x_array[indexAfterLMV], y_array[indexAfterLMV], 
								x_array[indexBeforeLMV], y_array[indexBeforeLMV]
								)) {
							//found corner inside the LMV-triangle . remember it to split the 2 polys up.
							if (!includesInternalVertices || x_array[i]<x_array[indexWorstInsideVertex]) {
								indexWorstInsideVertex=i;
								includesInternalVertices=true;
							}
						}
					}
				}
			}
			
			if (!includesInternalVertices) {
				//no internal vertices found. So render this triangle and remove the LMC-vertex. Then continue until polygon is handled.
				
				g.fillTriangle(x_array[indexLMV], y_array[indexLMV], 
								x_array[indexAfterLMV], y_array[indexAfterLMV], 
								x_array[indexBeforeLMV], y_array[indexBeforeLMV]
								);
				//remove LMV
				int[] newx = new int[x_array.length-1];
				int[] newy = new int[y_array.length-1];
				//allow only indices != indexLMV into the new corners :
				int newindex=0;
				for (int i = 0; i < x_array.length; i++) {
					if (i != indexLMV) {
						newx[newindex]=x_array[i];
						newy[newindex]=y_array[i];
						newindex++;
					}
				}
				//copy to back variables
				x_array=newx;
				y_array=newy;

					
			} else {
				//split the array into 2 ARRAYS : 1 = from indexLMV to the inner vertex, 2 = from the inner vertex back to indexLMV
				int len1 = (indexWorstInsideVertex<indexLMV) ? (x_array.length-indexLMV+indexWorstInsideVertex +1) : (indexWorstInsideVertex-indexLMV +1);
				int len2 = x_array.length - len1 + 2;
				int[][] xpointsSet1=new int[2][len1];
				int[][] xpointsSet2=new int[2][len2];
				
				for (int i = 0; i < len1; i++) {
					xpointsSet1[0][i] = x_array[(i+indexLMV) % x_array.length];
					xpointsSet1[1][i] = y_array[(i+indexLMV) % x_array.length];
				}
				
				for (int i = 0; i < len2; i++) {
					xpointsSet2[0][i] = x_array[(i+indexWorstInsideVertex) % x_array.length];
					xpointsSet2[1][i] = y_array[(i+indexWorstInsideVertex) % x_array.length];
				}
				
				//now push the two polys onto the stack, where each of them gets handles individually :
				polys.push(xpointsSet2[1]);	//y_array
				polys.push(xpointsSet2[0]);	//x_array
				polys.push(xpointsSet1[1]);	//y_array
				polys.push(xpointsSet1[0]);	//x_array

				// The rest of the work continues in fillPolygon, which pops these arrays.
				return; //now go on, handling the 2 arrays newly added to the stack.
			}				
		}
	}

}
