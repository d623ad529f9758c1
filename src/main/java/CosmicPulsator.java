/*
 * Animates a pulsing circle with a harmonic wobble. Each frame clears an off-screen image and
 * traces 360 points of a curve whose radius breathes in and out, joined by line segments whose
 * colour shifts point by point. paintVisual moves offset between -maxOffset and maxOffset and
 * calls changeShape at each low turn, which picks a new harmonic multiplier. paint evaluates
 * cosine and sine from a table built in init, so init must run before any painting.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CosmicPulsator extends Visual {
	
	private Image image;
	private Graphics graphics;
	private ColorCreaterSmooth colorCreater;
	private Random random;  
	
	private boolean expanding=true;
    
	private int frameCount,sineIndex,tableIndex,
    strokeWidth,pointIndex,pointTotal,
	previousX,previousY,shape=-1,
	radiusY;
	 
	private int radius;
	
	private int harmonicRadius, angleIncrement, angle, harmonic,
	maxOffset,offset,offsetStep,previousShape,shapeChanges,
	speedSetting,colorStep,pointX,pointY;
	
	private int[] sineTable,rgb;	
	
	public void init(String name) {
		// Narrower screens get a longer loop delay: 70 below width 160, 60 from 160 to 219, and 42
		// from 220 up.
		if(s_screenWidth<160){
			AstralEffects.setloopDelay(70);}
		 else if(s_screenWidth<220&&
				 s_screenWidth>=160){
				AstralEffects.setloopDelay(60);}
		 else {AstralEffects.setloopDelay(42);}
		image=Image.createImage(s_screenWidth,s_screenHeight);
		graphics=image.getGraphics();
		random=new Random(System.currentTimeMillis());
		offsetStep=1;
		speedSetting=4;
		// angleIncrement, radius, harmonicRadius and strokeWidth are overwritten below once the
		// screen size is used.
		angleIncrement=100;
		radius=100;
		harmonicRadius=64;
		colorStep=1;
		strokeWidth=1;
		centerX=s_screenWidth/2;
		centerY=s_screenHeight/2;
		int r0=30+RandomLibrary.Intervall(random,0,225);
		int g0=30+RandomLibrary.Intervall(random,0,225);
		int b0=30+RandomLibrary.Intervall(random,0,225);
		colorCreater=new ColorCreaterSmooth(this, (r0/2), (g0/2), (b0/2), r0, g0, b0,
				colorStep,55);
    rgb=new int[3];
    // Entry i holds the table sine of i*180/512, so 1024 entries span a full turn with 256 per
    // quarter; lookups wrap at 1024, so the last entry is never read.
    sineTable=new int[1025];
    // setMax has an empty body and runs before maxOffset is set.
    setMax();
    // On a 240-pixel-wide screen, offset swings between -10 and 10, radius is 120 and the harmonic
    // radius is 80.
    maxOffset=s_screenWidth/24;
    for(tableIndex=0;tableIndex<sineTable.length;tableIndex++){
      sineTable[tableIndex]=TrigLookupTable.getSinus(tableIndex*180/512);}
    radius=s_screenWidth/2;
    radiusY=radius;
    harmonicRadius=s_screenWidth/3;
    angleIncrement=1;
    strokeWidth=0;
    changeShape();
}
	
	protected void setMax()
	{			
	}
	
	/**
	 * The three-argument reset also draws each minimum as a random tenth of its new maximum.
	 */
	public void randomize() {
		
		    colorCreater.reset(30+RandomLibrary.Intervall(random,0,225),
		    		30+RandomLibrary.Intervall(random,0,225),
		    		30+RandomLibrary.Intervall(random,0,225));
	}
	
	/**
	 * Drops references so the buffer and table can be reclaimed; painting must not happen after
	 * this.
	 */
	public void garbageCollect() {
		random=null;
		colorCreater.garbageCollect();
		colorCreater=null;
		rgb=null;
		sineTable=null;
		image=null;
	}
	
	public void manageKeyPress(int pressedKeyCode) {
	
	}
	
	public void paintVisual() {
		// With maxOffset 10 and step 1, a full swing takes 42 frames: 20 up, one turning frame, 20
		// down, and one turning frame that also picks a new shape.
		if(expanding){if(offset<maxOffset) {offset+=offsetStep;}
		else {expanding=false;}}
		else {	if(offset>-maxOffset) {offset-=offsetStep;}
		else {expanding=true;	changeShape();}		
		}
		paint();		
	}
	
	protected void changeShapeT()
    {			
        // This draws from a wider range than changeShape and reaches cases 34 to 38, which exist
        // only here.
        shape=RandomLibrary.Intervall(random,0,39);
        
        // A repeat or excluded value is redrawn by recursion; the switch and counter below then
        // run again in each returning frame, so shapeChanges grows by the number of draws, not by
        // one.
        if(shape==previousShape) {changeShapeT();}
        if((shape==6)||(shape==7)||(shape==11)
        		||(shape==1)||(shape==5)||(shape==18)
        		||(shape==22)
        		||(shape==28)
        		||(shape==39)) {changeShapeT();}
        switch(shape){        	
        case 0: 
             harmonic=94;
            break;
        case 1: {harmonic=93;}
            break;
        case 2: {harmonic=92;}
            break;
        case 3: {harmonic=91;}
            break;
        case 4: {harmonic=90;}
            break;
        		case 5: {harmonic=89;}
        		break;	        		
        		case 6: {harmonic=88;}
        		break;        		
                case 7: {harmonic=75;}
                break; 
                case 8: 
        		    harmonic=74;
        		break;
        	  case 9: 
        		   harmonic=73;
        		break;
        	  case 10: 
                    harmonic=72;
                    break;  
        	  case 11: 
        		   harmonic=62;
        		break;
        	  case 12: 
        		    harmonic=61;
        		break;
        	  case 13: {harmonic=172;}
                  break;
          	  case 14: 
          	       harmonic=171;
        		break;
        	  case 15: {harmonic=166;}
              break;
        	  case 16: {harmonic=157;}
              break;
        	  case 17: {harmonic=178;}
              break;   
        	  case 18: 
        	       harmonic=147;
                break; 
                case 19: 
                    harmonic=146;
                break;
        	  case 20: {harmonic=137;}
              break;
        	  case 21: {harmonic=179;}
              break;
        	  case 22: 
            	    harmonic=125;
        		break;
        	  case 23:
            	  harmonic=124;
        		break;
        	  case 24: 
                    harmonic=123;
                    break;
                    case 25: 
                    harmonic=122;
                    break;
                    case 26: 
                    harmonic=121;
                    break;
                    case 27: 
                    harmonic=120;
                    break;
        	  case 28: {harmonic=105;}
              break;          	
        	  case 29: 
           	    harmonic=186;
        		break;
        	  case 30: 
        		    harmonic=185;
        		break;
			  case 31: 
				  harmonic=183;
        		break;
			  case 32: 
				  harmonic=182;
      		break;
			  case 33: 
				  harmonic=180;
      		break;
			  case 34: 
				  harmonic=91;
      		break;
			  case 35: 
				  harmonic=90;
        		break;
					case 36: 
					  harmonic=179;
					break;
        	  case 37: {harmonic=144;}
                break;
        	  case 38: {harmonic=121;}
                break;
        		
        }		
		
		// For shapes 34 and above, the main circle adds nothing to y, so only the harmonic term
		// moves points vertically for those shapes.
		if(shape<34) {radiusY=radius;}
        else {radiusY=0;}
        previousShape=shape;
		shapeChanges++;		
		
    }
	
	protected void changeShape()
    {			
        // This uses the same selection as changeShapeT over a smaller range and exclusion list. It
        // never changes radiusY, so after init the y radius equals radius. A value with no case
        // keeps the previous harmonic.
        shape=RandomLibrary.Intervall(random,0,34);
        if(shape==previousShape) {changeShape();}
        if((shape==6)||(shape==7)||(shape==11)||(shape==28)) {changeShape();}              
        switch(shape){        	
        	case 0: 
        		harmonic=94;
        		break;
        	case 1: {harmonic=93;}
        		break;
        	case 2: {harmonic=92;}
        		break;
        	case 3: {harmonic=91;}
        		break;
        	case 4: {harmonic=90;}
        		break;
    		case 5: {harmonic=89;}
    		break;	        		
    		case 6: {harmonic=88;}
    		break;        		
            case 7: {harmonic=75;}
            break; 
            case 8: 
		    harmonic=74;
		break;
	  case 9: 
		   harmonic=73;
		break;
	  case 10: 
            harmonic=72;
            break;  
	  case 11: 
		   harmonic=62;
		break;
	  case 12: 
		    harmonic=61;
		break;
	  case 13: {harmonic=172;}
          break;
  	  case 14: 
  	       harmonic=171;
		break;
	  case 15: {harmonic=166;}
      break;
	  case 16: {harmonic=157;}
      break;
	  case 17: {harmonic=178;}
      break;   
	  case 18: 
	       harmonic=147;
        break; 
        case 19: 
            harmonic=146;
        break;
	  case 20: {harmonic=137;}
      break;
	  case 21: {harmonic=179;}
      break;
	  case 22: 
    	    harmonic=125;
		break;
	  case 23:
    	  harmonic=124;
		break;
	  case 24: 
            harmonic=123;
            break;
            case 25: 
            harmonic=122;
            break;
            case 26: 
            harmonic=121;
            break;
            case 27: 
            harmonic=120;
            break;
	  case 28: {harmonic=105;}
      break;          	
	  case 29: 
   	    harmonic=186;
		break;
	  case 30: 
		    harmonic=185;
		break;
  case 31: 
	  harmonic=183;
	break;
  case 32: 
	  harmonic=182;
break;
  case 33: 
	  harmonic=180;
break;
        }		
        previousShape=shape;
		shapeChanges++;		
	    }
		
	protected void paint()
	{
		frameCount++;
    		graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, s_screenWidth, s_screenHeight);
    		// Rarely replaces the colour creator with a fresh one, which restarts every channel at
    		// 0 with new bounds.
    		if((RandomLibrary.Intervall(random,0,4000))<80){
        			int r0=30+RandomLibrary.Intervall(random,0,225);
        			int g0=30+RandomLibrary.Intervall(random,0,225);
        			int b0=30+RandomLibrary.Intervall(random,0,225);
                	colorCreater=new ColorCreaterSmooth(this, (r0/2), (g0/2), (b0/2), r0, g0, b0,
        				colorStep,55);}
                pointIndex=0;pointTotal=0; 
          			// angleIncrement is 1 after init, so each frame evaluates 360 points.
          			for (angle=0;angle<360;angle+=angleIncrement)
        			{
    				    // Radii and table values are multiplied in long before the division by
    				    // 100000; angle*harmonic can reach 359*186, which sine and cosine fold
    				    // back into the table.
    				    pointX=centerX+
    				    		(int)(((long)(radius+offset)*cosine(angle)
    				    		+(long)harmonicRadius*cosine(angle*harmonic))/100000);
    				    // These shapes always use radius for y; that differs from radiusY only
    				    // after changeShapeT has set it to 0.
    				    if(shape==1||shape==8||shape==12||shape==14||shape==18||shape==19) {
    				    	pointY=centerY+
    				    		(int)(((long)(radius+offset)*sine(angle)
    				    		+(long)harmonicRadius*sine(angle*harmonic))/100000);
    				    }
    				    else {
    				    pointY=centerY+(int)
    				    		(((long)(radiusY+offset)*sine(angle)
    				    		+(long)harmonicRadius*sine(angle*harmonic))/100000);
    				    }    				    	
    	        			// The colour creator advances once per point with step 1, so the
    	        			// colour shifts gradually along the curve.
    	        			rgb=colorCreater.createColor();
    	            		graphics.setColor(rgb[0], rgb[1], rgb[2]);
        					// The first point has no predecessor, so it is joined to itself; each
        					// later point is joined to the one before.
        					if(pointIndex==0){previousX=pointX;previousY=pointY;}
        					draw(pointX,pointY,previousX,previousY,strokeWidth);
        					previousX=pointX;
        					previousY=pointY;        		
        					pointIndex++;
    				}
        			paintCommands(graphics);        			
	}
	
	public int cosine (int a) 
	{    
    // Negative angles are raised by whole turns until non-negative, so the modulo below stays
    // valid.
    while (a < 0) {
      a += 360;
    }
    // For example, cosine(0) reads index 256 and cosine(90) reads index 512; angles past 360 wrap
    // through the modulo.
    sineIndex=(int)(256L+(((long)a)<<9)/180L)%1024; // table index of the angle a+90
    return sineTable[sineIndex];
  }
	
	public int sine (int a) 
	{    
    while (a < 0) {
      a += 360;
    }
    // For example, sine(450) gives 1280, and modulo 1024 that is index 256, the same as sine(90).
    sineIndex=(int)((((long)a)<<9)/180L)%1024; // equivalent to: a*512/180
    return sineTable[sineIndex];
  }
	
	/**
	 * linewidth is not used; lines are drawn with the context's current stroke.
	 */
	public void draw(int x1,int y1,int x2,int y2,int linewidth){
		graphics.drawLine(x1,y1,x2,y2);
	}
	
	/**
	 * Returns the off-screen buffer that each paint call redraws.
	 */
	public Image getImage() {
		return image;
	}

	
	
	
}
