/*
 * Draws a spiral of filled quadrilaterals into an offscreen image that getImage hands out. init
 * picks the frame delay and allocates the buffer, then runs setValues, calculateSpiralOffsets and
 * calculateRotatedAstralSpiralPoints in that order. Each step needs what the one before it
 * produced. It also fills two colour tables. Each paint call tiles the background image, fills one
 * ring band of quads with colours taken from a shared, wrapping palette index, and then overlays
 * the commands. garbageCollect drops the buffers, so init must run again before the next paint.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.sourceforge.galrodex.PolygonGraphics;

/**
 * AstralSpiral - draws a rotating spiral of colored polygons into an offscreen image.
 */


public class AstralSpiral extends Visual {
	
	private Random random;
	private int  angleStep, step;
	private int centerX, centerY;
	private int frame;
	private int xOffsets[];
	private int yOffsets[];
	private int radii[];
	private int rings;
	private int pointsX[][], pointsY[][];
	private int pointsPerRing;
	private int angle;
	private int maxRadius;
	private int angleDelta;
	private int radius;
    private ColorCreaterSmooth colorCreaterA, colorCreaterB;
    private int colorStep;
    private Image buffer;
	private Graphics bufferGraphics;
	/**
	 * True makes paint use paletteB and makes chooseStartColors keep the previous colorSet.
	 */
	private boolean alternatePalette;
	private int paletteB[][];
	private int paletteA[][];
	private int polygonX[][], polygonY[][];
	/**
	 * paint advances paletteIndex by paletteStep and wraps by subtracting paletteWrap;
	 * fillPaletteB later sets these to 1 and 255.
	 */
	private int paletteSize = 256;
	private int paletteIndex = 0;
	private int paletteStep = 5;
	private int paletteWrap = paletteSize - paletteStep;
	private int startRed, startGreen, startBlue;
    private int colorSet;

	public AstralSpiral() {
	}
	
	
	/**
	 * set up all necessary values
	 */
	public void init(String initString) {	
	     // Screens narrower than 140 pixels get a delay of 60; all others get 50.
	     if (s_screenWidth < 140)
	    	 AstralEffects.setloopDelay(60);
	     else
	    	 AstralEffects.setloopDelay(50);
    	 
		buffer = Image.createImage(s_screenWidth, s_screenHeight);
		bufferGraphics = buffer.getGraphics();
		
		random = new Random(System.currentTimeMillis());
		centerX = s_screenWidth / 2;
		centerY = s_screenHeight/2;
		
		// These locals only seed the two colour creators; the fields of the same names are set by
		// chooseStartColors.
		int startRed = 100 + RandomLibrary.Intervall (random, 0, 155);
		int startGreen = 100 + RandomLibrary.Intervall (random, 0, 155);
		int startBlue = 100 + RandomLibrary.Intervall (random, 0, 155);

		// This must precede the allocations below because rings and pointsPerRing size them: 8 *
		// 240 = 1920 rows, of which 7 * 239 = 1673 are filled.
		setValues();
		
	    polygonX = new int[pointsPerRing*rings][4];
	    polygonY = new int[pointsPerRing*rings][4];

	  	
		colorCreaterA = new ColorCreaterSmooth(this, startRed/2, startGreen/2, startBlue/2, startRed, startGreen, startBlue, colorStep, 1);
		
		startRed = 100 + RandomLibrary.Intervall (random, 0, 155);
		startGreen = 100 + RandomLibrary.Intervall (random, 0, 155);
		startBlue = 100 +  RandomLibrary.Intervall (random, 0, 155);
	
		colorCreaterB = new ColorCreaterSmooth(this, startRed/2, startGreen/2, startBlue/2, startRed, startGreen, startBlue, colorStep, 1);

		calculateSpiralOffsets();
		
		calculateRotatedAstralSpiralPoints();
		
		fillPaletteB();
		
		paletteA = new int [paletteSize][3];
		fillPaletteA();
		
	}

	protected void chooseStartColors() {	
		if (!alternatePalette) {
	 		 // Dividing by 10 picks a case below; a value outside 0 to 6 leaves the start colours
	 		 // as they were.
	 		 colorSet = RandomLibrary.Intervall(random, 0, 70)/10;
		}
		switch (colorSet)  {
		case 0:  startRed=218; startGreen=140; startBlue=245;
		 break;
		case 1:  startRed=250; startGreen=101; startBlue=126;
		 break;
		case 2: startRed =   147; startGreen=246; startBlue =   137;
		 break;
		case 3: startRed =  32; startGreen =  31; startBlue =  50;
		 break;
		case 4: startRed =  12; startGreen =  27; startBlue =  116;
		 break;
		case 5: startRed =231; startGreen=232; startBlue=37; 
		 break;
		case 6: startRed =  52; startGreen =  204; startBlue =  82;
		}
		
	}
	 
	/**
	 * Builds 256 entries, each raising every channel by 2 from the start colours. Values above 255
	 * reflect back, so 260 becomes 250, and negatives are mirrored; the do-loops repeat until the
	 * value lies in 0..255.
	 */
	private void fillPaletteA() {
		chooseStartColors();
		int i, j;
		int plr= startRed;
		int plg = startGreen;
		int plb = startBlue;
		
		  for (i=0; i<256; i++) {
			j=plr;
			do {	
				if (j>255) {
					j=255-(j-255);
				}
				if (j<0) {
					j=-j;
				}
			} while (j>255 || j<0);
			int plrOut=j;
			j=plg;
			do {
				if (j>255) {
					j=255-(j-255);
				}
				if (j<0) {
					j=-j;
				}
			} while (j>255 || j<0);
			int plgOut=j;
			 j=plb;
			do {
				if (j>255) {
					j=255-(j-255);
				}
				if (j<0) {
					j=-j;
				}
			} while (j>255 || j<0);
			int plbOut=j;
			 paletteA[i][0]=plrOut;
			 paletteA[i][1]=plgOut;
			 paletteA[i][2]=plbOut;
			 plr=plr + 2;
			 plg=plg + 2;
			 plb=plb + 2;
			}
		
	}

	/**
	 * Lays five ramps of 51 or 52 entries with steps of 5: red to yellow, yellow to green, green
	 * to blue, blue to magenta, magenta back to red.
	 */
	private void fillPaletteB() {
		 int i;
		 paletteB = new int[paletteSize][3];
		 int rr=255;
		 int gg=0;
		 int bb=0;
		 for (i=0; i <= 50 ; i++) {
		   paletteB [i][0]=rr;
		   paletteB [i][1]=gg;
		   paletteB [i][2]=bb;
		   gg= gg+5; 
		 } 
		 
		 rr=255;
		 gg=255;
		 bb=0;
		  for (i=51; i <= 101 ; i++) {
		   paletteB [i][0]=rr;
		   paletteB [i][1]=gg;
		   paletteB [i][2]=bb;
		   rr= rr-5;
		 } 

		 rr=0;
		 gg=255;
		 bb=0;
		 for (i=102; i <= 152 ; i++) {
		   paletteB [i][0]=rr;
		   paletteB [i][1]=gg;
		   paletteB [i][2]=bb;
		   gg= gg-5;
		   bb= bb+5; 
		 } 

		 rr=0;
		 gg=0;
		 bb=255;
		 for (i=153; i <= 203 ; i++) {
		   paletteB [i][0]=rr;
		   paletteB [i][1]=gg;
		   paletteB [i][2]=bb;
		   rr= rr+5;
		 } 

		 rr=255;
		 gg=0;
		 bb=255;
		 for (i=204; i <= 255 ; i++) {
		   paletteB [i][0]=rr;
		   paletteB [i][1]=gg;
		   paletteB [i][2]=bb;
		   bb= bb-5;
		 } 
		 // The index is shared by both palettes, so with these values it cycles through entries
		 // 0..254 whichever palette is active.
		 paletteStep=1;
		 paletteWrap = paletteSize - paletteStep;
	}
			

	

	
	protected void setValues() {
		rings = 8;
		step = 0;
		 // A 240-pixel-wide screen gives 15183. With distance reaching 239 * 57 = 13623, the
		 // outermost radius is 15183 * 13623 / 1000000 = 206.
		 maxRadius = 6200*s_screenWidth/98;
		 pointsPerRing = 240;
		 angleStep = 18;
		 colorStep = 1;

	}
	
	    
	public void calculateRotatedAstralSpiralPoints() {
			pointsX = new int[rings][pointsPerRing];
			pointsY = new int[rings][pointsPerRing];
		// Ring k is the same spiral rotated by k * (460 / 8) = k * 57 table units, so the rings
		// sit at 0, 57, ..., 399.
		for (int k = 0; k < rings; k ++) {
			// rotate rings
			int ringAngle = k * (460/rings);
			
			//hard-coded rotation matrix
			for (int i = 0; i < pointsPerRing; i ++) {
				// The table values are scaled by 100000, so the product is divided back down. long
				// keeps the multiplication from overflowing.
				long xa = ((long)TrigLookupTable.getCosinus(ringAngle) * xOffsets[i]);
				xa -= (long)(yOffsets[i]) * TrigLookupTable.getSinus(ringAngle);
				long ya =((long)TrigLookupTable.getSinus(ringAngle) * xOffsets[i]) ;
			    ya +=(long) TrigLookupTable.getCosinus(ringAngle) *yOffsets[i] ;
			    		
			    	pointsX[k][i] =  centerX + (int)(xa /100000L);
			    	pointsY[k][i] = centerY + (int)ya/100000;
			}
		}
		
	    // build polygons from neighbouring points
		
	    int index=0;
	    // Each quad joins points k and k+1 of ring i with the same points of ring i+1. Index i*239
	    // + k places each ring's 239 quads in one contiguous band, and paint depends on that
	    // layout.
	    for (int i = 0; i < rings-1; i ++) {
		    for (int k = 0; k < pointsPerRing-1; k ++) {
		    	// define Corners of single polygon
				polygonX[index][0] = pointsX[i][k];
				polygonX[index][1] = pointsX[i+1][k];
				polygonX[index][2] = pointsX[i+1][k+1];
				polygonX[index][3] = pointsX[i][k+1];
				index++;
		    }
	    }	  
	    
        // Uses the same index order, so row n of polygonY pairs with row n of polygonX.
        index=0;
	    for (int i = 0; i < rings-1; i ++) {
		    for (int k = 0; k < pointsPerRing-1; k ++) {
		    	polygonY[index][0] = pointsY[i][k];
				polygonY[index][1] = pointsY[i+1][k];
				polygonY[index][2] = pointsY[i+1][k+1];
				polygonY[index][3] = pointsY[i][k+1];
				index++;
		    }
	    }	  
	}

	/**
	 * Restarts both colour creators at random channels in 105..255.
	 */
	public void randomize() {
		colorCreaterA.reset(105 + RandomLibrary.Intervall(random, 0, 150),
				105 + RandomLibrary.Intervall(random, 0, 150), 
				105 + RandomLibrary.Intervall(random, 0, 150));

		colorCreaterB.reset(105 + RandomLibrary.Intervall(random, 0, 150), 
				105 + RandomLibrary.Intervall(random, 0, 150), 
				105 + RandomLibrary.Intervall(random, 0, 150));
	}

	 public  void calculateSpiralOffsets() {	
		 angle=0;
		 int distance=0;
		 radius=0;
		 int i;
		 xOffsets = new int [pointsPerRing]; // polycoordinate arrays
		 yOffsets = new int [pointsPerRing]; 
		 radii = new int[pointsPerRing];
		 for (i=0; i<pointsPerRing; i++) {
			 radius =  (int)((long)maxRadius*distance/ 1000000L);
			 xOffsets [i] = radius*TrigLookupTable.getCosinus(angle)/100000;
			 yOffsets[i] = radius*TrigLookupTable.getSinus(angle)/100000; 
			 radii[i] = radius;
			 // The turn per point shrinks as the radius grows. With angleStep 18 and width 240, a
			 // radius of 120 gives 18 - 9 = 9, so the spiral opens outward.
			 angleDelta = angleStep - angleStep*radius/ s_screenWidth; 
			 angle = angle + angleDelta ;
			 distance += 57;
		 }
	 }
     
	  /**
	   * References are cleared so the memory can be reclaimed; paint and getImage need init again
	   * afterwards.
	   */
	  public void garbageCollect() {
		buffer = null;
		random = null;
		colorCreaterA.garbageCollect();
		colorCreaterA = null;
		colorCreaterB.garbageCollect();
		colorCreaterB =null;
		pointsX =null;
		pointsY =null;
		xOffsets =null;
		yOffsets =null;
		radii =null;
	  }
	  
	  public void manageKeyPress(int keyCode) {
	  }
	  
	  public void paintVisual() {
		  paint();
	  }
	public void paint() {
		// Every eighth frame, a draw below 20 on 0..100 switches to paletteB; otherwise paletteA
		// is rebuilt with fresh start colours.
		frame++;
		if (frame % rings == 0) {		
			// Draws and discards one value from the generator.
			RandomLibrary.Intervall (random, 0, 100);
			step = 0;
			
			int handle = RandomLibrary.Intervall (random, 0, 100);
			if (handle < 20) {
				alternatePalette = true;
			} else {
				alternatePalette = false;
				paletteA = new int [paletteSize][3];
				fillPaletteA();
			}
	    }
		// draw background tiles
		for (int i=0; i<s_screenWidth*24/10; i=i+AstralEffects.tileWidth) {
			for (int j=0; j<s_screenHeight* 24/10; j=j+AstralEffects.tileHeight) {
		
				bufferGraphics.drawImage(AstralEffects.spiralImage, i+(AstralEffects.tileWidth/2), j+(AstralEffects.tileHeight/2),  
				Graphics.HCENTER | Graphics.VCENTER);
					int handle = RandomLibrary.Intervall (random, 0, 8000);
					if (handle < 2500) {
						randomize();
					}
			}
		}
			
		for (int c= 0; c<1*(pointsPerRing - 1); c++) {
			// Only one ring band is drawn per frame, cycling through bands 0 to 6 and starting at
			// index p*(pointsPerRing-1), since each band was filled with 239 quads.
			int p = frame % (rings-1);
    		colorCreaterA.createColor();
    		colorCreaterB.createColor();
    			
			// paletteB is used while alternatePalette is set, paletteA otherwise. The index
			// carries over between frames, so colours flow along the bands.
			if (alternatePalette) {
				bufferGraphics.setColor(paletteB[paletteIndex][0], paletteB[paletteIndex][1], paletteB[paletteIndex][2]);
				paletteIndex += paletteStep;
				if (paletteIndex >= paletteWrap) {
					paletteIndex =  paletteIndex - paletteWrap;
				}
			}
			else {
				bufferGraphics.setColor(paletteA[paletteIndex][0], paletteA[paletteIndex][1], paletteA[paletteIndex][2]);
				paletteIndex += paletteStep;
				if (paletteIndex >= paletteWrap) {
					paletteIndex =  paletteIndex - paletteWrap;
				}
			}
			PolygonGraphics.fillPolygon(bufferGraphics, polygonX[c + (p*(pointsPerRing-1))], polygonY[c + (p*(pointsPerRing-1))]);
		}
		// The commands are drawn last, so they stay on top of the polygons.
		paintCommands(bufferGraphics);
	}
	
	/**
	 * Returns null after garbageCollect until init recreates the buffer.
	 */
	public Image getImage() {
		return buffer;
	}
}
