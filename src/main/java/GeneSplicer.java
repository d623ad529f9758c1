/*
 * Animates a star polygon that shrinks toward the screen centre, then restarts with a new shape,
 * drawing into an off-screen image. init sets up the image, the random generator and the colour
 * creator, and calls selectNewStarValues for the first star. Each paint call may toggle filled
 * mode and may renew the colours. It then computes the corner points, steps the radius, draws the
 * star only while filled mode is on, and turns it by the rotation speed. When the radius reaches
 * zero, selectNewStarValues chooses the next point count, step, colour increment and rotation
 * speed.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.sourceforge.galrodex.PolygonGraphics;

public class GeneSplicer extends Visual {
	private Image image;
	private Graphics gfx;
	private Random random;
	private ColorCreaterSmooth colorCreator;
	/**
	 * speedLimit caps rotationSpeed. A rotationSpeed below minSpeed is replaced by maxSpeed.
	 */
	private int speedLimit, maxSpeed, minSpeed;
	private int[] color;
	private int pointCount = 0;
	private int step = 0;
	private int frame = 0;
	/**
	 * Negative while a star is shown, running from -maxRadius up to 0. The negative sign mirrors
	 * every corner through the centre.
	 */
	private int radius;
	private int maxRadius;
	private int radiusStep;
	/**
	 * rotation stays within 0..359, and each frame adds rotationSpeed/1000 to it.
	 */
	private int rotation;
	private int rotationSpeed;
	private int angle;
	private int halfHeight;
	private int changeRate;
	private int starType = -1;
	private boolean fillStar = false;
	private boolean clearScreen = true;
	private boolean redraw = false;
	/**
	 * These hold pointCount + 1 entries. The last entry, taken at 360 * step plus rotation, closes
	 * the outline.
	 */
	private int[] xPoints;
	private int[] yPoints;
	
	/** current and previous point */
	private int curX = 0;
	private int curY = 0;
	private int prevX = 0;
	private int prevY = 0;
	
	private int colorIncr;
	
	/** 
	 * Input Color 
	 */
	private int inRed;
	private int inGreen;
	private int inBlue;
	
	/** 
	 * Output Color
	 */
	private int percentRed, percentGreen, percentBlue, outRed, outGreen, outBlue;
	
	public void init(String params) {
        if( s_screenWidth >=220 ) {
        	AstralEffects.setloopDelay(9);
        }
        else if(s_screenWidth < 220 && s_screenWidth >= 160 ){
        	AstralEffects.setloopDelay(16);
        }
        else{
        	AstralEffects.setloopDelay(35);
        }
        
		image = Image.createImage(s_screenWidth, s_screenHeight);
		gfx = image.getGraphics();
		int red= 0, green=0, blue=0;
		speedLimit=0;
		random = new Random(System.currentTimeMillis());	
		centerX = s_screenWidth / 2;
		centerY = s_screenHeight / 2;
		halfHeight = centerY;

		// maxRadius is 1.5 times half the height. On a 320-high screen that is 240, so at
		// radiusStep 5 a star takes 48 frames to reach the centre.
		maxRadius = centerY * 30 / 20;
		radius = -maxRadius;
		color = new int[3];
		maxSpeed = 7125;
		minSpeed = 1425;
		rotation = 0;
		rotationSpeed = 0;
		xPoints = new int[20];
		yPoints = new int[20];
		angle = 0;
	
		//initial colors for Dif Colors
		red=100+RandomLibrary.Intervall(random, 0, 155);
		green=100+RandomLibrary.Intervall(random, 0, 155);
		blue=100+RandomLibrary.Intervall(random, 0, 155);
		// colorIncr is still 0 at this point. selectNewStarValues, called next, sets it and passes
		// it on through setIncr.
		colorCreator = new ColorCreaterSmooth(this , red/2, green/2, blue/2, red, green, blue, colorIncr, 55);
		selectNewStarValues();
	}
	
	protected void paint(){
        // With changeRate at 5, the recolour check below compares against 360 out of a 0..5000
        // draw, which is about one frame in fourteen.
        int rate = this.changeRate < 9 ? this.changeRate : 9;

    	if(clearScreen){
    		gfx.setColor(0,0,0);
    		gfx.fillRect(0,0,s_screenWidth,s_screenHeight);
    		redraw = false;
    		clearScreen=false;
    	}
    	
    	// a star now and then turns filled, and a filled one unfilled
    	if (!fillStar)
    	{
    		if (RandomLibrary.Intervall(random, 0, 13)==5) {
    			fillStar= true;
    		}
    	}
    	else
    	{
    		if (RandomLibrary.Intervall(random, 0, 25)==8) {
    			fillStar = false;
    		}
    	}
    	
    	// these draws only advance the generator
    	RandomLibrary.Intervall(random, 0, 75);
    	RandomLibrary.Intervall(random, 0, 75);
    	
    	if (RandomLibrary.Intervall(random, 0, 5000) < rate*72) {
    		randomize();				
    	}
    	
        color = colorCreator.createColor();
        gfx.setColor(color[0], color[1], color[2]);
        
        // Only fills xPoints and yPoints and draws nothing, so a star that is not filled leaves no
        // mark.
        drawLinesAndPoints(gfx);

        changeRadius();
        drawPolygons(gfx);
        incrementRotation();
        
        frame++;
        if (frame >= 256) frame -= 256;

        paintCommands(gfx);
    }
    
    /**
     * Moves the current point relative to the screen centre.
     */
    protected void offsetByCenter() {
    	curX = curX+centerX;
    	curY = curY+centerY;
	}
    
    
    /**
     * The dot size is scaleNum times the squared distance from the centre divided by scaleDenom +
     * 1, plus 2. A size above width/20 drops to width/35, so on a 240-wide screen anything over 12
     * becomes 6.
     */
    protected void drawPoints(Graphics g, int scaleNum, int scaleDenom) {
    	
    	int dx1 = (curX - centerX);
		int dy1 = (curY - centerY);
		int d = (dx1 * dx1 + dy1 * dy1) / (scaleDenom + 1);
		int s = scaleNum*d + 2;	
		
		if(s>s_screenWidth/20)
			s=s_screenWidth/35;
		
		g.fillArc(curX-(s/2),curY-(s/2), s <<1, s <<1,0,360);
	}
	
	
	protected void drawLines(Graphics g) {
		g.drawLine(prevX, prevY, curX, curY);
	}
	
	protected void drawLinesAndPoints(Graphics g) {
        for (int p=0; p <= pointCount; p++)
        {
        	// Corner p sits at p * 360 * step / pointCount plus rotation. Multiplying before
        	// dividing keeps the fraction. For example, with 7 corners and step 9, corner 1 is at
        	// 3240 / 7 = 462.
        	angle = p * 360 * step / pointCount;
        	angle += rotation;
           
            // The product is taken as a long and divided by 100000. Because radius is negative,
            // each corner lands opposite its angle.
            curX = (int) ((long)(TrigLookupTable.getCosinus(angle)) * radius/100000L);
            curY = (int) ((long)(TrigLookupTable.getSinus(angle)) * radius/100000L);
            
            offsetByCenter();
            xPoints[p] = curX;
            yPoints[p] = curY;
            
            prevX = curX;
            prevY = curY;
        }
	}

	
	
	protected void changeRadius() {
		if (radius < 0) {
        	radius += radiusStep;
        }
        else
        {
        	radius = -maxRadius;
        	selectNewStarValues();
        }
	}
	
	protected void drawPolygons(Graphics g){
		if(fillStar){
			for(int p=0; p<=pointCount-1; p++){
				g.drawLine(xPoints[p], yPoints[p], xPoints[p+1], yPoints[p+1]);
			}
	
			g.setColor(color[0], color[1], color[2]);
			PolygonGraphics.fillPolygon(g, xPoints, yPoints);
		}
	}
	
	protected void incrementRotation() {
		final int scale = 1000;
        // For these non-negative values this adds rotationSpeed / 1000 rounded down. A speed of
        // 7125 adds 7 per frame, and any speed below 1000 leaves rotation unchanged.
        rotation = ((rotation * scale) + rotationSpeed)/scale;

        if (rotation >= 360) rotation -= 360;
        if (rotation < 0) rotation += 360;
	}

	protected void selectNewStarValues() {
        colorIncr = 1+RandomLibrary.Intervall(random, 0, 1000)/100;
        colorCreator.setIncr(colorIncr);
        // starType runs from 0 to 15, one for each case.
        starType=RandomLibrary.Intervall(random, 0, 159)/10;
        switch(starType){
        case (0): 
        	pointCount=7;
        	step=9;
            break;
        	
        case (1): 
        	pointCount=7;
        	step=16;
        	break;
        	
        case (2): 
        	pointCount=7;
        	step=19;
        	break;
        	
        case (3):
        	pointCount=7;
        	step=23;
        	break;
        	
        case (4):
        	pointCount=7;
        	step=26;
        	break;
        	
        case (5): 
        	pointCount=7;
        	step=30;
        	break; 
        	
        case (6):
        	pointCount=13;
        	step=2;
        	break;
        	
        case (7): 
        	pointCount=13;
        	step=15;
        	break;
        	
        case (8): 
        	pointCount=11;
        	step=2;
        	break;
        	
        case (9): 
        	pointCount=11;
        	step=9;
        	break; 
        	
        case (10): 
        	pointCount=11;
        	step=13;
        	break; 
        	
        case (11): 
        	pointCount=11;
        	step=24;
        	break;
        	
        case (12): 
        	pointCount=9;
        	step=7;
        	break;
        	
        case (13): 
        	pointCount=9;
        	step=16;
        	break;
        	
        case (14):
        	pointCount=9;
        	step=25;
        	break;
        	
        case (15): 
        	pointCount=9;
        	step=34;
        	break;
        }
        xPoints=new int[pointCount+1];
        yPoints=new int[pointCount+1];

        // a step that divides the point count gives no star, pick again
        if (step % pointCount==0) {
        	selectNewStarValues();
        }

    	radiusStep = 5;
        changeRate = 5;

        // Redrawn until the limit falls below maxSpeed, so the slowest star rotation stays under
        // 7125.
        do {
	    	speedLimit=1000+RandomLibrary.Intervall(random, 0, 56000);
        }
        while (speedLimit>=maxSpeed);
        // Redrawn until it fits under speedLimit. A result under minSpeed is then raised to
        // maxSpeed, so the slowest picks become the fastest.
        do {
        	rotationSpeed=1+RandomLibrary.Intervall(random, 0, 1000);
        }
        while (rotationSpeed>speedLimit);
        if (rotationSpeed<minSpeed) rotationSpeed=maxSpeed;
	}

	/**
	 * Nulls colorCreator among the other references, so paint must not run afterwards.
	 */
	public void garbageCollect() {
		image = null;
		random = null;
		color = null;
		xPoints = null;
		yPoints = null;
		colorCreator.garbageCollect();
		colorCreator=null;
	}
	
	public void manageKeyPress(int key) {
		
	}
	
	public void paintVisual() {
		paint();
	}
	
	public void randomize() {
		inRed = 55+RandomLibrary.Intervall(random, 0, 200);
		inGreen = 105+RandomLibrary.Intervall(random, 0, 150);
		inBlue = 105+RandomLibrary.Intervall(random, 0, 150);
		// Percentages here are tenths: outGreen is percentGreen tenths of inGreen, so 4 tenths of
		// 200 gives 80. Green and blue start at 105 or more and red at 55 or more.
		percentRed = RandomLibrary.Intervall(random, 0, 100)/10;
		percentGreen = RandomLibrary.Intervall(random, 0, 100)/10;
		percentBlue = RandomLibrary.Intervall(random, 0, 100)/10;
		outRed = percentRed*inRed/10;
		outGreen = percentGreen*inGreen/10;
		outBlue = percentBlue*inBlue/10;
		try {
			colorCreator.reset(inRed, inGreen, inBlue, outRed, outGreen, outBlue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @return the image
	 */
	public Image getImage() {
		return image;
	}// eof getImage()
	
}// eof class
