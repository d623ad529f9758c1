import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.sourceforge.galrodex.PolygonGraphics;

/**
 * Draws a closed curve that pulses outward and back. Each frame fills the band between the current
 * and the previous curve into an offscreen image.
 */
public class MountainPulsator extends Visual{

	
	private Image offscreenImage;
	private Graphics offscreenGraphics;
	private ColorCreaterSmooth colorCreator;
	private Random random;
	private int colorRed, colorGreen, colorBlue;
	private int greenStep, blueStep, redStep;
	private int redMultiplier, greenMultiplier, blueMultiplier;
	private int baseOffset; // Offset for amplitude calculation
	private int cosValue, sinValue; // Cosine and sine values for calculations
	private int angle; // Current angle for trigonometric functions
	private int waveAmplitude; // Amplitude of the wave
	private int cosFreqA; // Cosine of frequency A
	private int sinFreqB; // Sine of frequency B
	private int freqX = 0; // Frequency in the X direction
	private int freqY = 0; // Frequency in the Y direction
	private int cosFreqC; // Cosine of frequency C
	private int sinFreqD; // Sine of frequency D
	private int harmonicX = 0; // Harmonic frequency in X direction
	private int harmonicY = 0; // Harmonic frequency in Y direction
	private int frameCount; // Frame counter for animation
	private int amplitude;
	private int pulseScale;
	private int scale; // Scale factor for the wave patterns
	private int pointStep;
	private int freqOffset;
	private int colorIncr;
	private int freqRange;
	private int amplitudeStep;
	private int frequencyScale;
	private int sizeFactor;
	private int offsetY;
	private int offsetX;
	private int phaseOffset;
	private int[] currentColors; // RGB colors for current frame
	private int pointX = 0; 
	private int pointY = 0; 
	private int pointCount; // Number of points in the pattern
	private int[] pointXs; // X coordinates of pattern points
	private int[] pointYs; // Y coordinates of pattern points
	private int[] prevPointXs; // X coordinates from previous frame
	private int[] prevPointYs; // Y coordinates from previous frame
	private int[] polyXs; // X coordinates for polygon drawing
	private int[] polyYs; // Y coordinates for polygon drawing
	private boolean firstFrame = true; // Flag for first frame
	private boolean polygonValid = true; // Flag for valid polygon
	private boolean growing = true; // Flag for growing amplitude
	private int amplitudeLimit;
	private int limitDivisor;
	private int perspectiveDivisor;
	
	
	public MountainPulsator()
	{
		
		
	}
	
	public void init(String s)
	{
		
			
		// Smaller screens get a longer loop delay: 15 below 180 pixels wide, 9 below 220, none
		// above.
		if(s_screenWidth < 180)
		{
		AstralEffects.setloopDelay(15);
		}
		else if(s_screenWidth <220 && s_screenWidth >=180)
		{
			AstralEffects.setloopDelay(9);	
		}
		else
		{
			AstralEffects.setloopDelay(0);
		}		
	
		offscreenImage = Image.createImage(s_screenWidth,s_screenHeight);
		offscreenGraphics = offscreenImage.getGraphics();
		random = new Random(System.currentTimeMillis());
		
		// This must run before the colour creator is built and before randomizeFrequencies, since
		// those read colorIncr, freqRange and freqOffset.
		setValues();
				
				
		
		int red = RandomLibrary.Intervall(random, 0, 255);
		int gr = RandomLibrary.Intervall(random, 0, 255);
	    int blue = RandomLibrary.Intervall(random, 0, 255);
		
		// The colour creator starts at half of a random colour. It must exist before atMax below,
		// because atMax calls randomize, which calls reset on it.
		colorCreator = new ColorCreaterSmooth(this, red/2, gr/2, 
				blue/2,
				red, gr, 
				blue,
				colorIncr,
				5
		    );
		
		amplitudeStep  = 2;
		baseOffset = 130;
		centerX = s_screenWidth/2;
		centerY = s_screenHeight/2;
		pointStep = 1;
		pointCount = 100/pointStep;
    	pointXs = new int[pointCount];
		pointYs = new int[pointCount];
		
		prevPointXs = new int[pointCount];
		prevPointYs = new int[pointCount];
		
		// The two extra slots hold the joining pair: 50 current points + 2 + 50 previous points =
		// 102.
		polyXs = new int[pointCount+2];
		polyYs = new int[pointCount+2];
		if(s_screenWidth <170)
		limitDivisor = 300;
		else if(s_screenWidth >= 170 && s_screenWidth < 200)
			limitDivisor = 200;
		else
			limitDivisor = 140;
		
		offsetY = s_screenHeight*5/10; // Adjusted to half screen height
		offsetX = s_screenWidth*5/10;
		frequencyScale = 18;
		sizeFactor = 10;
		// At width 176 this is 42*176/270 = 27, but atMax below replaces scale, pulseScale and
		// perspectiveDivisor straight away.
		scale = pulseScale = 42 * s_screenWidth/ (15 * frequencyScale);
		perspectiveDivisor = 1000 * scale * sizeFactor;
		atMax();
		randomizeFrequencies();
		randomize();
	       		
		
	}
	
	public void garbageCollect()
	{
		// Releases the buffers and the colour creator, so init must run again before the next
		// paint.
		offscreenImage = null;
		random = null;
		colorCreator.garbageCollect();
		colorCreator = null;
		// Null out arrays
		pointXs = null;
		pointYs = null;
		prevPointXs = null;
		prevPointYs = null;
		polyXs = null;
		polyYs = null;
	}

	
	
	
	
	public void manageKeyPress(int keyCode) {
	
		
		
	}
	
	// to be override for specific effect
	protected void setValues()
	{
		freqRange = 9;
		freqOffset = 1;		
		colorIncr = 10;
		
		
	}

	public void paintVisual() 
	{	
		// Only the first two frames clear to black. Later frames draw over the old bands.
		if(frameCount < 2)
		{
			offscreenGraphics.setColor(0, 0, 0); // Clear the image with black color
			offscreenGraphics.fillRect(0, 0, s_screenWidth, s_screenHeight); // Fill the image		
		}
		frameCount++;
		if(growing)
		{
		// Growth adds 80 per frame up to the limit, e.g. 130*67/200 = 43 at width 176, so a single
		// step from zero can pass it.
		if(amplitude < amplitudeLimit * pulseScale/limitDivisor)
		{
			amplitude+=(amplitudeStep * 40);
			phaseOffset+= 40 ;
					
		}
		else
		{
			growing = false;
		}
		}
		else
		if(!growing)
		
		{
			// Shrinking takes 2 per frame until amplitude drops below -2, then atMax picks a new
			// shape. phaseOffset falls 1 per frame, and paint fills only while it is positive.
			if(amplitude > -3)
			{
				amplitude-= (amplitudeStep);
				phaseOffset-=1 ;
			}
			else
			{
				growing = true;
				atMax();
			}
			
			
		}
		
		
		
		paint(); // Call method to paint the effect
	}

	/**
	 * Picks new colours, frequencies and scale. For example, with frequencyScale 17 and r2 0,
	 * 3801600/255 = 14908, times 8 is 119264, and 119264/1760 gives scale 67 at width 176. Screens
	 * wider than 200 divide by 2000 instead.
	 */
	protected void atMax()
	{
		amplitudeLimit = 130;
		randomize();
		randomizeFrequencies();
		int r = RandomLibrary.Intervall(random, 0, 7);
		int r2 = RandomLibrary.Intervall(random, 0, 5);
		
		frequencyScale = 17 + r;
		int top = 3801600 / (15 * frequencyScale);
		top = top * (8 + r2);
		int bottom = 10 * s_screenWidth;
		if(s_screenWidth > 200)
			bottom = 2000;
		scale = top / bottom;
		// scale feeds perspectiveDivisor, which paint divides by, so it must not be zero.
		if(scale == 0)
		{
			scale = 3;	
		}
		
		offsetY = s_screenHeight*5/10; // Adjusted to half screen height
		offsetX = s_screenWidth*5/10;
		pulseScale = scale;
		perspectiveDivisor = 1000 * scale * sizeFactor;
		

	}
	
	
	public void randomize()
	{
		// Each channel is 105 plus a draw from 0 to 150. The step is the multiplier in tenths of
		// the channel, e.g. 5*200/10 = 100.
		colorRed = 105 + RandomLibrary.Intervall(random, 0, 150);
		colorGreen = 105 + RandomLibrary.Intervall(random, 0, 150);
		colorBlue = 105 + RandomLibrary.Intervall(random, 0, 150);
		
		redMultiplier = RandomLibrary.Intervall(random, 0, 10);
		greenMultiplier = RandomLibrary.Intervall(random, 0, 100)/ 10;
		blueMultiplier = RandomLibrary.Intervall(random, 0, 100)/10;
				
		redStep = redMultiplier * colorRed/10;
		greenStep = greenMultiplier * colorGreen/10;
		blueStep = blueMultiplier * colorBlue/10;
		
		// An exception from reset is printed and ignored, so painting goes on.
		try
		{
		colorCreator.reset(colorRed, colorGreen, colorBlue, redStep, greenStep, blueStep);
		}
		catch(Exception e)
		{
		e.printStackTrace();
		}
    }

	private void randomizeFrequencies()
	{
		RandomLibrary.Intervall(random, 0, freqRange);
		freqX = RandomLibrary.Intervall(random, 0, freqRange) + freqOffset;
		freqY = RandomLibrary.Intervall(random,0, freqRange) + freqOffset;
		// Each harmonic is its base frequency times a multiplier of at least 2.
		int multY = RandomLibrary.Intervall(random, 0, 15) + 2;
		int multX = RandomLibrary.Intervall(random, 0, 15) + 2;
		harmonicX = freqX * multX;
		harmonicY = freqY * multY;
		
		
		
	}
	

	protected void paint() 
	{		
		int i 	= 0; // Index for point calculation
		// Angle step per point in thousandths of a degree
		int timeSteps = 36000000/(pointCount*50);
		
		if(RandomLibrary.Intervall(random, 0, 1000) < 350)
			randomize();
	
		currentColors = colorCreator.createColor();
		polygonValid = true; // Assume valid until a point jumps
		

		// Keeps last frame's curve, because the band is built between it and the new one.
		for(int l = 0; l < pointCount ; l++)
		{
			prevPointXs[l] = pointXs[l];
			prevPointYs[l] = pointYs[l];
		}
		
		for(int j = 0; j < pointCount; j+=pointStep)
		{
		angle = j * timeSteps/1000%360;
		
		
	    cosFreqA = TrigLookupTable.getCosinus(angle * freqX);
		sinFreqB = TrigLookupTable.getSinus(angle * freqY);
		cosFreqC = TrigLookupTable.getCosinus(angle * harmonicX);
		sinFreqD = TrigLookupTable.getSinus(angle * harmonicY);

		// Calculate cosine and sine values based on the current angle
		cosValue = (TrigLookupTable.getCosinus(angle)); // Cosine value for the angle
		sinValue = (TrigLookupTable.getSinus(angle)); // Sine value for the angle
		
		
	     waveAmplitude = ((8*cosFreqA + 8*sinFreqB + 2*cosFreqC + 2*sinFreqD))/8;
	     waveAmplitude = (waveAmplitude)/10000;
		 int ampCalc = amplitude*3*frequencyScale * waveAmplitude + baseOffset * amplitude*frequencyScale;
		 
		 ampCalc = ampCalc/100;
		this.pointX = (ampCalc * cosValue/perspectiveDivisor);
		this.pointX = offsetX - pointX;
		this.pointY = (ampCalc * sinValue/perspectiveDivisor);
		this.pointY = offsetY - pointY; 
		
				
		// Store the computed point in the arrays
		pointXs[i] = pointX;
		pointYs[i] = pointY ;
			
		// Check for large changes in position (to detect discontinuities)
		if(pointXs[i] - prevPointXs[i] > s_screenWidth/4 || (pointXs[i] - prevPointXs[i]) < -(s_screenWidth/4))
		{
			polygonValid = false;
		}
		if(pointYs[i] - prevPointYs[i] > (s_screenWidth/4) || (pointYs[i] - prevPointYs[i]) < -(s_screenWidth/4))
		{
			polygonValid = false;
		}
		i++;	
	    }
			
		// Prepare the polygon drawing points
		i = 0;
		// Fill in the polygon points from the calculated points
		for(int f = 0; f < pointCount/(pointStep*2); f++)
		{
			polyXs[i] = pointXs[f];
			
			i++;
			
		}
		polyXs[i] = pointXs[0];
		i++;
		polyXs[i] = prevPointXs[0];
		i++;
		
		for(int d = 0; d < pointCount/(pointStep*2); d++)
		{
			polyXs[i] = prevPointXs[pointCount-1-d];
			
			i++;
		}
		
		i =0;
		for(int f = 0; f < pointCount/(pointStep*2); f++)
		{
			polyYs[i] = pointYs[f];
			
			i++;
		// Add points to the polygon arrays
		
		}
		polyYs[i] = pointYs[0];
		i++;
		polyYs[i] = prevPointYs[0];
		i++;
		
		for(int d = 0; d < pointCount/(pointStep*2); d++)
		{
			polyYs[i] = prevPointYs[pointCount-1-d];
			
			i++;
		}			
		
		// Red drops 30 per unit of amplitude and is 0 from amplitude 9 up. It is clamped because
		// amplitude can go negative.
		int fillColor = 255 - amplitude*30;
		if(fillColor < 0)
			fillColor = 0;
		if(fillColor > 255)
			fillColor = 255;
		
		// Set the color for filling the polygon
		offscreenGraphics.setColor(fillColor, currentColors[0], currentColors[1]);
		
		if(this.phaseOffset > 0)
		{
		// Fill the polygon if it's valid
		if(polygonValid)
		PolygonGraphics.fillPolygon(offscreenGraphics, polyXs, polyYs);
		// This colour stays set for paintCommands.
		offscreenGraphics.setColor(currentColors[1], currentColors[0], currentColors[1]);
		}
		firstFrame = false;	// Mark the first frame as completed
		paintCommands(offscreenGraphics);// Call the paintCommands method to finalize drawing
		
	}

	public Image getImage() 
	{
		return offscreenImage;
	}
	
	

}
