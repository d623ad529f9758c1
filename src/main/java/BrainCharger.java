/*
 * Draws a curve that grows outward from the screen centre into an off-screen image and returns
 * that image for display. init sizes the buffer, seeds the random source and the colour creator,
 * and picks a first pattern. Each paintVisual call then raises zoom by zoomStep and runs paintTL,
 * which samples the curve into patternXx/patternYy and fills it as a polygon through the device's
 * direct graphics. Zoom, the last point x,y and the pattern arrays persist across frames, and
 * setPattern replaces the arrays when the figure drifts past the top-left corner.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BrainCharger extends Visual {
	
	protected Image m_img;
	
    private Graphics graphics;
    
    private int scale,state,cosa,sina,zoom=0,x=0,y=0,amplitude,angle;
    private int maxR,maxG,maxB,factorR,factorG,factorB,
	minR,minG,minB,limit,vert=8;
    private Random random;
    private boolean clearBackground = true;
    
    private long scaleDivisor=0;
	private DirectGraphics dg;
	
	private int freqA, freqB, pointCount, pieces, pieceLength, rgbInt;
	private int patternNumber=-1;
	
	private int[] patternXx,patternYy,patternPieceXx,patternPieceYy,rgb;
	private int polyColorCounter=0;
	
	private int twistInt,zoomStep=2;
	
	private ColorCreaterSmooth colorCreater;
	
	public void init(String name) {
		// The loop delay depends only on screen width: 0 for widths of 160 and up, and 16 below
		// that.
		if (s_screenWidth>=200) {
		AstralEffects.setloopDelay(0);
		}
		else if (s_screenWidth<200 && s_screenWidth>=160) {
		AstralEffects.setloopDelay(0);
		}
		else {
		AstralEffects.setloopDelay(16);
		}
		setValues();
		scale=2*s_screenWidth/3;
		centerX=s_screenWidth/2;
		centerY=s_screenHeight/2;
		// This runs after setValues, so the step passed to the colour creator below is 60 whatever
		// setValues assigns.
		ColorIncr=60;
                m_img = Image.createImage(s_screenWidth,s_screenHeight);
                graphics = m_img.getGraphics();
		random=new Random(System.currentTimeMillis());
		int r0=RandomLibrary.Intervall(random, 0, 255);
		int g0=RandomLibrary.Intervall(random, 0, 255);
		int b0=RandomLibrary.Intervall(random, 0, 255);
		colorCreater=new ColorCreaterSmooth(this, 
				r0/2, g0/2, b0/2, r0, g0, b0,
				ColorIncr, 55);
		randomize();
		// The result is discarded; the call only advances the random sequence before the first
		// pattern is chosen.
		RandomLibrary.Intervall(random, 0, 80);
		setValuesTwistedLotus();
		initTL();
		// paintVisual draws only when state is 1, so nothing is painted before init finishes.
		state=1;
	}
	
	protected void setValuesTwistedLotus() {
		twistInt=22;
		zoomStep=2;
		vert=8;
	}
	
	public void initTL() {
		// The direct graphics wrapper is bound to the off-screen buffer's context, so polygon
		// fills land in m_img.
		dg = DirectUtils.getDirectGraphics(graphics);
		setPattern();		
	}	
	
	protected void paintTL() {
		int n=0;
		// The clear runs only on the first frame, since clearBackground is set false below; later
		// frames paint over earlier ones and leave trails.
		if (clearBackground) {graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, s_screenWidth, s_screenHeight);}
		// On a small share of frames the colour range is redrawn, and more rarely it is replaced
		// by a pale near-white range.
		if (RandomLibrary.Intervall(random, 0, 6000)<320) {randomize();}
		if (RandomLibrary.Intervall(random, 0, 6000)<80) {randomizeWhite();}
	        
			rgb=colorCreater.createColor();
                        graphics.setColor(rgb[0],rgb[1],rgb[2]);
			
			// The products below are taken in long, because zoom times amplitude times a table
			// value can exceed int range before this divisor scales them down.
			scaleDivisor=10000000L*scale;
			for	(angle=0;angle<limit;angle+=vert)
			{
				cosa=TrigLookupTable.getCosinus(angle);
            			
                                        sina=TrigLookupTable.getSinus(angle);
            			
                                        // The radius is modulated by the cosine of
                                        // angle*freqA/freqB, scaled by twistInt; with freqA 19 and
                                        // freqB 8, angle 80 reads the table at 190.
                                        amplitude=twistInt*TrigLookupTable.getCosinus((freqA*angle)/freqB); 
                                        amplitude=amplitude/100;
				
					// once the figure has left the screen at the top left, start over with a new pattern
					if(((x<0) && (y<0))) {zoom=0;
					// x and y still hold the previous point, which can come from the last frame;
					// setPattern swaps the arrays and limit while this loop is running.
					setPattern();}
				x=(s_screenWidth/2)+(int)((long)zoom*amplitude*cosa/scaleDivisor);
				y=(s_screenHeight/2)+(int)((long)zoom*amplitude*sina/scaleDivisor);
                                
				
				// This guards against writing past arrays that setPattern may have just resized
				// mid-loop.
				if ((n) <patternXx.length) {
		          	patternXx[n]=x;	
		            patternYy[n]=y;}
				n++;
			}
			for (int i=0;i<pieces;i++) {
				paintPieceOfPolygon(i,dg);
				
			}
			clearBackground=false;
			
			paintCommands(graphics);	
	}
	
	/**
	 * Copies slice n of the sampled points into the piece arrays and fills it as one polygon; with
	 * pieces at 1 the slice is the whole curve, for example 360 points for limit 2880.
	 */
	protected void paintPieceOfPolygon(int n, DirectGraphics dg) {
		 int m=0;
	        for (int i=0;i<pieceLength;i++) 
	        {patternPieceXx[m]=patternXx[(i+n*pieceLength)];         
	            m++;
	        }
	        
	        m=0;        
	        for (int i=0;i<pieceLength;i++) 
	        {patternPieceYy[m]=patternYy[(i+n*pieceLength)];         
	            m++;
	        }
	        
	        
	        // An opaque colour: for example, 255,128,0 gives 0xFFFF8000.
	        rgbInt=0xFF000000+(rgb[0]*65536)+(rgb[1]*256)+rgb[2];
	        // The first two fills after each setPattern are skipped, because polyColorCounter is
	        // reset there.
	        if(polyColorCounter>1) {
	        	dg.fillPolygon(patternPieceXx, 0, patternPieceYy, 0, patternPieceXx.length, rgbInt);
	        }
	        polyColorCounter++;	
	}
	
	public void randomizeWhite() {
		// Builds a pale tint: one channel swings between maxG and minG while the other two stay at
		// 255; for example, maxG 230 and factorG 80 give minG 184.
		maxG=200+RandomLibrary.Intervall(random, 0, 55);
    	factorG=60+RandomLibrary.Intervall(random,0,400)/10;
    	minG=factorG*maxG/100;
    	try {
        	// A channel value other than 0, 1 or 2 leaves the colour range as it was.
        	int channel=RandomLibrary.Intervall(random,0,30)/10;
        	if(channel==0){
        	colorCreater.reset(maxG, 255, 255, 
				minG, 255, 255);}
                if(channel==1){
        	colorCreater.reset(255, maxG, 255, 
				255, minG, 255);}
                if(channel==2){
        	colorCreater.reset(255, 255, maxG, 
				255, 255, minG);}          
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	private void setPattern() {
		// The pattern number ranges from 0 to 11, one for each case.
		patternNumber=RandomLibrary.Intervall(random,0,119)/10;
		
		// This is the limit for any patternNumber that matches no case; such a value also keeps
		// the previous freqA and freqB.
		limit=360*8;
		switch(patternNumber) {
		case 0: {limit=360*4;freqA=5;freqB=4;break;}
		case 1: {limit=360*8;freqA=19;freqB=8;break;}
		case 2: {limit=360*8;freqA=17;freqB=8;break;}
		case 3: {limit=360*8;freqA=3;freqB=8;break;} 
		case 4: {limit=3760;freqA=9;freqB=7;break;}
                case 5: {limit=360*8;freqA=15;freqB=8;break;}
                case 6: {limit=360*8;freqA=21;freqB=8;break;}
                case 7: {limit=360*8;freqA=5;freqB=8;break;}
                case 8: {limit=360*8;freqA=7;freqB=8;break;}
                case 9: {limit=360*8;freqA=9;freqB=8;break;}
                case 10: {limit=360*8;freqA=11;freqB=8;break;}
                case 11: {limit=360*8;freqA=13;freqB=8;break;}
                default: {break;}
		
		}
		vert=8;
		pieces=1;
		// Limit 2880 gives 360 points and limit 3760 gives 470; every call reallocates the arrays
		// to that size.
		pointCount=limit/vert;
		pieceLength=pointCount/pieces;
	    patternXx= new int[pointCount];	
    	patternYy= new int[pointCount];    	    	
    	patternPieceXx= new int[pieceLength];	
    	patternPieceYy= new int[pieceLength];
    	polyColorCounter=0;
	}
	
	public void randomize() {
	maxR   =  55+RandomLibrary.Intervall(random, 0, 200);
    maxG   =  55+RandomLibrary.Intervall(random, 0, 200);
    maxB   =  55+RandomLibrary.Intervall(random, 0, 200);
    // Each min is a whole tenth of its max; for example, maxR 155 with factorR 4 gives minR 62,
    // and factorG and factorB are divided by 10 to reach the same scale.
    factorR=RandomLibrary.Intervall(random, 0, 10);
    factorG=RandomLibrary.Intervall(random, 0, 100);
    factorG/=10;
    factorB=RandomLibrary.Intervall(random, 0, 100);
    factorB/=10;
    minR   =factorR*maxR/10;	
    minG   =factorG*maxG/10;
    minB   =factorB*maxB/10;
    try {
    colorCreater.reset(maxR, maxG, maxB, minR, minG, minB);
    }
    catch (Exception e) {
    	e.printStackTrace();
    }	
	}
	
	protected void setValues() {
		ColorIncr=20;
	}
	
	/**
	 * Drops references so the image and arrays can be reclaimed; the object must not be painted
	 * afterwards, as paintTL reads these fields.
	 */
	public void garbageCollect() {
		m_img=null;
		colorCreater.garbageCollect();
		colorCreater=null;
		random=null;
		patternXx=null;
		patternYy=null;
		patternPieceXx=null;
		patternPieceYy=null;
	}
	
	public void manageKeyPress(int pressedKeyCode) {
	
	}
	
	public void paintVisual() {	
		if(state==1) {
        zoom+=zoomStep;
        paintTL();
		}
	}
	
	/**
	 * Returns the off-screen buffer that paintTL draws into.
	 */
	public Image getImage() {
		return m_img;
	}

	
	
	
}
