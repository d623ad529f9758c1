/*
 * Draws a rose-like curve that grows frame by frame into an off-screen image, using one of eleven
 * parameter sets. init builds the image, the random generator and the colour creator, then calls
 * initDL to pick a figure. Each paintVisual call raises growth, and paintDL then redraws the whole
 * curve at the larger scale. The screen is cleared only before the first pass, so later passes
 * pile up into a trail. randomize renews the colour creator's colours on each new figure and at
 * random while painting.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DigitalLotus extends Visual {
	 protected Image m_img;
	 private Graphics gfx;
	 private boolean drawSegment=true;
	 private Random random;
	 /**
	  * True only until the first paintDL finishes, so the black fill runs once and later passes
	  * draw over earlier ones.
	  */
	 private boolean clearScreen=true;
	
	/** index of the chosen figure */
	private int variant=0;

	private int radius;
	private int[] color;
	
	private int amplitude;
	private int maxAngle;
	private int numerator;
	private int denominator;
	private int cos;
	private int sin;
	private int growthStep;
	private int curX=0;
	private int curY=0;
	/**
	 * These hold the last point drawn and are kept across frames, so the first point of a pass is
	 * compared with the last point of the previous pass.
	 */
	private int prevX;
	private int prevY;
	/**
	 * Raised by growthStep each frame. Only the restart in paintDL sets it back to 0.
	 */
	private int growth;
	private int maxGrowth;
	private int angleStep;
	private int petalAngle;
	private int maxJump;
	private int scaledRadius;
	private int smallStep;
	private int bigStep;
	
	public void init(String s) {
		ColorIncr = 10;
		amplitude = 22;
		growthStep = 1;    // growth added each frame
		smallStep = 8;
		bigStep = 10;
		// On screens narrower than 160 pixels both angle steps are smaller, so more segments are
		// drawn per figure, and each frame waits 10.
		AstralEffects.setloopDelay(0);
		if(s_screenWidth<160){
			smallStep = 6;
			bigStep = 8;
			AstralEffects.setloopDelay(10);
		}
		// A segment that moves more than a quarter of the screen width in x or y is not drawn. On
		// a 240-wide screen that limit is 60 pixels.
		maxJump = s_screenWidth/4;
		m_img=Image.createImage(s_screenWidth, s_screenHeight);
		gfx = m_img.getGraphics();
		
		maxGrowth = (2* s_screenWidth)/3;
		random = new Random(System.currentTimeMillis());
		
		int red=0, green=0, blue=0;
		red=RandomLibrary.Intervall(random, 0, 255);
		green=RandomLibrary.Intervall(random, 0, 255);
		blue=RandomLibrary.Intervall(random, 0, 255);
	
		
		colorCreator = new ColorCreaterSmooth(this, red/2, green/2, blue/2, red, green, blue, ColorIncr, 55);
		randomize();
		initDL();
	}
	
	
	public void initDL() {
		ColorIncr = 10;
		amplitude = 22;
		maxGrowth = (2* s_screenWidth)/3;
		// Restores the full increment, undoing the halving that paintDL applies to a grown figure.
		colorCreator.setIncr(ColorIncr);
		
		
		
		// Intervall(0, 109)/10 yields 0 to 10, one for each case.
		variant=RandomLibrary.Intervall(random, 0, 109)/10;
			// Each case sets how far k runs, the numerator/denominator ratio that turns k into the
			// petal angle, and the step of k. For example, case 1 on a 240-wide screen walks k
			// from 0 to 7750 in steps of 10, which is 776 points.
			switch (variant) {
				case (0): maxAngle=5680; numerator=9; denominator=29; angleStep=smallStep; break;
				case (1): maxAngle=7760; numerator=9; denominator=20; angleStep=bigStep; break;
				case (2): maxAngle=4880; numerator=4; denominator=13; angleStep=smallStep; break;
				case (3): maxAngle=4280; numerator=7; denominator=12; angleStep=smallStep; break;
				case (4): maxAngle=5840; numerator=5; denominator=16; angleStep=smallStep; break;
				case (5): maxAngle=5840; numerator=8; denominator=15; angleStep=smallStep; break;
				case (6): maxAngle=7480; numerator=6; denominator=17; angleStep=smallStep; break;
				case (7): maxAngle=8680; numerator=7; denominator=22; angleStep=bigStep; break;
				case (8): maxAngle=5280; numerator=7; denominator=27; angleStep=smallStep; break;
				case (9): maxAngle=8680; numerator=5; denominator=24; angleStep=bigStep; break;
				case (10): maxAngle=7680; numerator=8; denominator=21; angleStep=bigStep; break;
				
			}
		
		randomize();
	}
	
	public void garbageCollect(){
		m_img=null;
		random=null;
		colorCreator.garbageCollect();
		colorCreator=null;
	}
	
	public void manageKeyPress(int key){
	
	}
	
	public void paintVisual(){
			growth=growth+growthStep;
			paintDL();
	}
	protected void paintDL(){
		
		if(clearScreen==true){
			gfx.setColor(0, 0, 0);
			gfx.fillRect(0,0,s_screenWidth,s_screenHeight);
		}
		
		// full colour step while the figure is small, half step later
		if (growth<((2*maxGrowth)/3)){
			colorCreator.setIncr(ColorIncr);
		}
		else{
			colorCreator.setIncr(ColorIncr/2);
		}
		
		// occasionally pick new colours
		if(RandomLibrary.Intervall(random, 0, 6000)<800) {
			randomize();			
		}
		
		color=colorCreator.createColor();
		gfx.setColor(color[0],color[1],color[2]);
		
		// Divisor for screen coordinates, a long because maxGrowth times ten million passes the
		// int range on screens 323 pixels wide or more.
		long divisor=10000000L*maxGrowth;
	
		
		// Every pass redraws the whole curve from k = 0. For example, with the ratio 9/29, k = 290
		// gives a petal angle of 90.
		for(int k=0; k< maxAngle; k+=angleStep) {
			petalAngle= numerator*k/denominator;
			
			cos = TrigLookupTable.getCosinus(k);
			sin = TrigLookupTable.getSinus(k);
			
			// The distance from the centre is amplitude times the cosine of the petal angle,
			// divided by 100 and then multiplied by growth. The long casts below keep scaledRadius
			// times the table value from overflowing before the divide.
			radius=amplitude*TrigLookupTable.getCosinus(petalAngle);
			radius=radius/100;
			scaledRadius=growth*radius;
			curX = s_screenWidth/2+ (int) ( (long)scaledRadius * cos / divisor);	
			curY = s_screenHeight/2+ (int)( (long)scaledRadius * sin / divisor);
			
			drawSegment=true;
			
			// A point above and to the left of the screen ends the figure. growth returns to 0 and
			// initDL picks new parameters, which the rest of this loop already uses.
			if(curX<0 && curY<0){
				growth=0;
				initDL();
			}
			// skip segments that jump too far from the previous point
			if((curX-prevX>maxJump)||((curX-prevX)<-maxJump)|| ((curY-prevY)>maxJump)||((curY-prevY)<-maxJump))
			{
				drawSegment=false;
			}
			
			// When k is 0 no line is drawn, unless the screen is one pixel wide, because prevX and
			// prevY still hold the last point of the previous pass.
			if(((k!=0)||(k==s_screenWidth-1))&&(drawSegment==true)){
				gfx.drawLine(curX,curY,prevX,prevY);
			}
			
			prevX=curX;
			prevY=curY;
			
		}

		paintCommands(gfx);
		clearScreen = false;
	}
	
	/**
	 * @return the m_img
	 */
	public Image getImage() {
		return m_img;
	}
	

	/**
	 * Start colours are 55 plus a draw of up to 200, and end colours keep 30 plus up to 70 percent
	 * of them. For example, inRed 200 at 50 percent gives outRed 100. If reset fails, the
	 * exception is only printed.
	 */
	public void randomize() {
		inRed=55+RandomLibrary.Intervall(random, 0, 200);
		inGreen=55+RandomLibrary.Intervall(random, 0, 200);
		inBlue=55+RandomLibrary.Intervall(random, 0, 200);
		percentRed=30+RandomLibrary.Intervall(random, 0, 70);
		percentGreen=30+RandomLibrary.Intervall(random, 0, 70);
		percentBlue=30+RandomLibrary.Intervall(random, 0, 70);
		outRed=inRed*percentRed/100;
		outGreen=inGreen*percentGreen/100;
		outBlue=inBlue*percentBlue/100;
		try {
			colorCreator.reset(inRed, inGreen, inBlue, outRed, outGreen, outBlue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Input R G B */
	private int inRed;
	private int inGreen;
	private int inBlue;
	
	/** Output Percentage RGB*/
	private int percentRed;
	private int percentGreen;
	private int percentBlue;
	/** Output R G B */
	private int outRed;
	private int outGreen;
	private int outBlue;
}
