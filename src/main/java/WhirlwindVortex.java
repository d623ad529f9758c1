/*
 * Draws a rotating multi-arm spiral into an off-screen image, one frame per paint call. init fixes
 * the sizes in setValues, builds one spiral arm of offsets, rotates copies of it around the screen
 * centre, and joins neighbouring arms into four-corner polygons stored in polyXs and polyYs. It
 * also builds two 256-entry color tables. paint fills one band of polygons per arm position with
 * colors cycled from a table, then passes bufferGraphics to paintCommands; getImage hands out the
 * same buffer, so init must run before either.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.sourceforge.galrodex.PolygonGraphics;

public class WhirlwindVortex extends Visual
{
	private Random random;
	private int maxRadius;
	private int pointsPerArm;
	private int[][] pointY;
	private int[][] pointX;
	private int segments, renderMode, angleAccum, angleStep, radius, spiralTightness, colorStep;
	
	private int[] spiralX;
	private int[] spiralY;
	private int[] spiralRadius;
	private int[][] polyXs;
	private int[][] polyYs;

	private ColorCreaterSmooth colorCreatorA;
	private ColorCreaterSmooth colorCreatorB;
	private int frames;
	private Image buffer;
	private Graphics bufferGraphics;
	private int[] farbe;
	private boolean alternatePalette;
	private int[][] gradientPalette;
	private int colorIndex = 0;
	private int max = 256;
	private int colorStep2 = 5;
	// colorIndex wraps around once it reaches this value
	private int colorWrap = max - colorStep2;
	private int [][] rgbCodes;

	private int startRed, startGreen, startBlue, colorSet;

	public WhirlwindVortex()
	{
		
	}
	
	@Override
	public void init(String initString)
	{
		if (s_screenWidth < 140)
			AstralEffects.setloopDelay(60);
		else
			AstralEffects.setloopDelay(50);

		buffer = Image.createImage(s_screenWidth, s_screenHeight);
		bufferGraphics = buffer.getGraphics();
		farbe = new int[3];

		// Time-based seed gives different colors on each run.
		random = new Random(System.currentTimeMillis());
		centerX = s_screenWidth / 2;
		centerY = s_screenHeight / 2;
		
		int startRed1 = (100 + RandomLibrary.Intervall(random, 0, 155));
		int startGreen1 = (100 + RandomLibrary.Intervall(random, 0, 155));
		int startBlue1 = (100 + RandomLibrary.Intervall(random, 0, 155));

		// Must run before the polyXs allocation and calculateSpiralOffsets, because both size their
		// arrays from segments and pointsPerArm.
		setValues();

		// Each row holds the four corners of one polygon; calculateRotatedWhirlwindVortexPoints
		// fills (segments-1)*(pointsPerArm-1) of them.
		polyXs = new int[pointsPerArm * segments][4];
		polyYs = new int[pointsPerArm * segments][4];

		
		colorCreatorA = new ColorCreaterSmooth(this, startRed1 / 2, startGreen1 / 2, startBlue1 / 2, startRed1, startGreen1, startBlue1, colorStep, 1);
		int startRed2 = (100 + RandomLibrary.Intervall(random, 0, 155));
		int startGreen2 = (100 + RandomLibrary.Intervall(random, 0, 155));
		int startBlue2 = (100 + RandomLibrary.Intervall(random, 0, 155));

		colorCreatorB = new ColorCreaterSmooth(this, startRed2 / 2, startGreen2 / 2, startBlue2 / 2, startRed2, startGreen2, startBlue2, colorStep, 1);

		// Offsets must exist first, because the rotation step reads spiralX and spiralY.
		calculateSpiralOffsets();
		calculateRotatedWhirlwindVortexPoints();
		
		// With this true, chooseStartColors skips its random pick, so colorSet keeps its default 0
		// and fillPalette starts from the case 0 colors.
		alternatePalette = true;
		buildGradientPalette();
		rgbCodes = new int[max][3];
		fillPalette();

	}

	protected void chooseStartColors()
	{
		if (!alternatePalette)
		{
			// Dividing by 10 maps the drawn value to a case; a 7 falls to default and leaves the
			// previous start colors.
			colorSet = ((RandomLibrary.Intervall(random, 0, 70)) / 10);
		}
		switch (colorSet)
		{
			case 0: // lila
				startRed = 218;
				startGreen = 140;
				startBlue = 245;
				break;
			case 1:
				startRed = 250;
				startGreen = 101;
				startBlue = 126;
				break;
			case 2: // gruen
				startRed = 147;
				startGreen = 246;
				startBlue = 137;
				break;
			case 3: // schwarz
				startRed = 32;
				startGreen = 31;
				startBlue = 50;
				break;
			case 4: // blau
				startRed = 12;
				startGreen = 27;
				startBlue = 116;
				break;
			case 5: // zitronengelb
				startRed = 231;
				startGreen = 232;
				startBlue = 37;
				break;
			case 6: // green
				startRed = 52;
				startGreen = 204;
				startBlue = 82;
				break;
			default:
				break;
		}
	}

	private void fillPalette()
	{
		chooseStartColors();
		int red = startRed;
		int green = startGreen;
		int blue = startBlue;

		int clampedRed;
		int clampedGreen;
		int clampedBlue;

		
		int i = 0;
		while ( i < 256)
		{
			// reflect values that leave 0..255 back into range
			clampedRed = red;
			// Values are reflected at the bounds rather than cut off: red 218 at index 19 becomes
			// 256, reflected to 254; -20 becomes 20.
			while (clampedRed > 255 || clampedRed < 0)
			{
				if (clampedRed > 255)
					clampedRed = 255 - (clampedRed - 255);
				if (clampedRed < 0)
					clampedRed = -clampedRed;
			}
			
			clampedGreen = green;
			while (clampedGreen > 255 || clampedGreen < 0)
			{
				if (clampedGreen > 255)
					clampedGreen = 255 - (clampedGreen - 255);
				if (clampedGreen < 0)
					clampedGreen = -clampedGreen;
			}

			clampedBlue = blue;
			while (clampedBlue > 255 || clampedBlue < 0)
			{
				if (clampedBlue > 255)
					clampedBlue = 255 - (clampedBlue - 255);
				if (clampedBlue < 0)
					clampedBlue = -clampedBlue;
			}

			rgbCodes[i][0] = clampedRed;
			rgbCodes[i][1] = clampedGreen;
			rgbCodes[i][2] = clampedBlue;

			red += 2;
			green += 2;
			blue += 2;

			i++;
		}

	}

	/**
	 * Builds five ramps that each move one channel in steps of 5: red to yellow, yellow to green,
	 * green to blue, blue to magenta, then magenta back to red. At index 255 blue reaches 255 -
	 * 5*51 = 0.
	 */
	private void buildGradientPalette()
	{
		gradientPalette = new int[max][3];

		
		// col1
		int red = 255;
		int green = 0;
		int blue = 0;
		
		
		// 0 - 50 col1 - col2
		int i = 0;
		while (i <= 50)
		{
			gradientPalette[i][0] = red;
			gradientPalette[i][1] = green;
			gradientPalette[i][2] = blue;
			green += 5;
			i++;
		}

		// 51 - 101 col2 - col3

		
		
		red = 255;
		green = 255;
		blue = 0;

		while (i <= 101)
		{
			gradientPalette[i][0] = red;
			gradientPalette[i][1] = green;
			gradientPalette[i][2] = blue;
			red -= 5;
			i++;
		}

		// 102 - 152 col3 - col4

		
		
		red = 0;
		green = 255;
		blue = 0;

		while (i <= 152)
		{
			gradientPalette[i][0] = red;
			gradientPalette[i][1] = green;
			gradientPalette[i][2] = blue;
			green -= 5;
			blue += 5;
			i++;
		}

		// 153 - 203 col4 - col5
		
		
		
		red = 0;
		green = 0;
		blue = 255;

		while (i <= 203)
		{
			gradientPalette[i][0] = red;
			gradientPalette[i][1] = green;
			gradientPalette[i][2] = blue;
			red += 5;
			i++;
		}

		// 204 - 255 col5 - col1

		red = 255;
		green = 0;
		blue = 255;

		while (i <= 255)
		{
			gradientPalette[i][0] = red;
			gradientPalette[i][1] = green;
			gradientPalette[i][2] = blue;
			blue -= 5;
			i++;
		}
		colorStep2 = 1;
		colorWrap = max - colorStep2;
	}

	protected void setValues()
	{

		segments = 8;
		renderMode = 1;
		// Scaled by width; at width 98 this is 6200, and calculateSpiralOffsets divides it by
		// 1000000 per step.
		maxRadius = 6200 * s_screenWidth / 98;
		pointsPerArm = 240;
		spiralTightness = 18;
		colorStep = 16;

	}

	public void calculateRotatedWhirlwindVortexPoints()
	{
		
		pointX = new int[segments][pointsPerArm];
		pointY = new int[segments][pointsPerArm];

		long temp1, temp2, temp3, temp4;
		for (int i = 0; i < segments; i++)
		{
			// Integer division gives 460/8 = 57, so the eight arms sit at angles 0, 57, ... 399 in
			// the lookup table's units.
			int armAngle = (i * (460 / segments));

			for (int j2 = 0; j2 < pointsPerArm; j2++)
			{
				temp1 = (long) TrigLookupTable.getCosinus(armAngle) * spiralX[j2];
				temp2 = (long) spiralY[j2] * TrigLookupTable.getSinus(armAngle);
				temp3 = (long) TrigLookupTable.getSinus(armAngle) * spiralX[j2];
				temp4 = (long) TrigLookupTable.getCosinus(armAngle) * spiralY[j2];
				// Standard 2D rotation, x*cos - y*sin and x*sin + y*cos; long products avoid int
				// overflow before dividing by 100000, the scale these lookup values are used with
				// throughout.
				pointX[i][j2] = centerX + (int) ((temp1 - temp2) / 100000);
				pointY[i][j2] = centerY + (int) ((temp3 + temp4) / 100000);
			}
		}

		// Polygon i joins arm j and arm j+1 between points j2 and j2+1, with corners in order
		// around the edge, so i = j*(pointsPerArm-1) + j2. paint relies on this layout. The last
		// arm is not joined back to the first.
		int i = 0;
		for (int j = 0; j < segments - 1; j++)
		{
			for (int j2 = 0; j2 < pointsPerArm - 1; j2++)
			{

				polyXs[i][0] = pointX[j][j2];
				polyXs[i][1] = pointX[j + 1][j2];
				polyXs[i][2] = pointX[j + 1][j2 + 1];
				polyXs[i][3] = pointX[j][j2 + 1];
				i++;
			}
		}

		// Same loop order as polyXs, so row i of both arrays describes the same polygon.
		i = 0;
		for (int i2 = 0; i2 < segments - 1; i2++)
		{
			for (int j3 = 0; j3 < pointsPerArm - 1; j3++)
			{
				polyYs[i][0] = pointY[i2][j3];
				polyYs[i][1] = pointY[i2 + 1][j3];
				polyYs[i][2] = pointY[i2 + 1][j3 + 1];
				polyYs[i][3] = pointY[i2][j3 + 1];
				i++;
			}
		}
	}

	/**
	 * Called only from the renderMode 0 tiling loop in paint.
	 */
	public void randomize()
	{
		colorCreatorA.reset(105 + RandomLibrary.Intervall(random, 0, 150), 105 + RandomLibrary.Intervall(random, 0, 150), 105 + RandomLibrary.Intervall(random, 0, 150));
		colorCreatorB.reset(105 + RandomLibrary.Intervall(random, 0, 150), 105 + RandomLibrary.Intervall(random, 0, 150), 105 + RandomLibrary.Intervall(random, 0, 150));
	}

	public void calculateSpiralOffsets()
	{
		angleAccum = 0;

		int j = 0;
		radius = 0;
		spiralX = new int[pointsPerArm];
		spiralY = new int[pointsPerArm];
		this.spiralRadius = new int[pointsPerArm];

		for (int i = 0; i < pointsPerArm; i++)
		{
			// j grows by 57 per point; at the last point j = 239*57 = 13623, so on a 98-wide
			// screen the radius reaches 6200*13623/1000000 = 84.
			radius = (int) ((long) maxRadius * j / 1000000);
			spiralX[i] = (radius * TrigLookupTable.getCosinus(angleAccum) / 100000);
			// Scaling by height/width stretches the spiral to the screen's aspect ratio.
			spiralY[i] = (radius * TrigLookupTable.getSinus(angleAccum) / 100000) * s_screenHeight / s_screenWidth;

			spiralRadius[i] = radius;
			// The angle step shrinks as the radius grows: 18 at the centre and 9 at half the
			// width, so the arm winds more tightly near the middle.
			angleStep = spiralTightness - ((spiralTightness * radius) / s_screenWidth);

			angleAccum += angleStep;
			j += 57;

		}
	}

	/**
	 * Drops references so they can be reclaimed; init rebuilds all of them.
	 */
	public void garbageCollect()
	{
		buffer = null;
		random = null;
		colorCreatorA.garbageCollect();
		colorCreatorA = null;
		colorCreatorB.garbageCollect();
		colorCreatorB = null;
		pointX = null;
		pointY = null;
		spiralX = null;
		spiralY = null;
		spiralRadius = null;
	}

	public void manageKeyPress(int gameAction)
	{
	}

	public void paintVisual()
	{
		paint();
	}

	public void paint()
	{
		frames++;

		// Consumes one random value every 8 frames, shifting the sequence later draws see.
		if (frames % segments == 0)
		{
			// advances the random sequence; the value itself is not used
			RandomLibrary.Intervall(random, 0, 100);
		}

		if (renderMode == 0)
		{
			// setValues sets renderMode to 1, so this tiling path runs only if that value is
			// changed.
			for (int f = 0; f < s_screenWidth * 24 / 10; f += AstralEffects.tileWidth)
			{
				for (int g = 0; g < s_screenHeight * 24 / 10; g += AstralEffects.tileHeight)
				{
					bufferGraphics.drawImage(AstralEffects.spiralImage, f + AstralEffects.tileWidth / 2, g + AstralEffects.tileHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
					if (RandomLibrary.Intervall(random, 0, 8000) < 2500)
						randomize();
				}
			}
		}

		// One polygon per step along the arm, 239 per frame.
		for (int i = 0; i < 1 * (pointsPerArm - 1); i++)
		{
			int b;

			if (renderMode == 0)
			{
				b = (frames % (segments - 1));
				farbe = colorCreatorA.createColor();
				colorCreatorB.createColor();

				if (alternatePalette)
				{
					bufferGraphics.setColor(gradientPalette[colorIndex][0], gradientPalette[colorIndex][1], gradientPalette[colorIndex][2]);
					colorIndex += colorStep2;
					if (colorIndex >= colorWrap)
						colorIndex -= colorWrap;
				}
				else
					bufferGraphics.setColor(farbe[0], farbe[1], farbe[2]);

			}
			
			else
			{
				// Shifts the band by one each frame and by one per step along the arm. Example:
				// i=0, frames=3 gives 99997 % 7 = 2. Adding 100000 keeps the value non-negative
				// while frames stays smaller than that.
				b = (i + 100000 - frames);
				if (b < 0)
					b = 100000;
				b = (b % (segments - 1));

				if (alternatePalette)
				{
					bufferGraphics.setColor(gradientPalette[colorIndex][0], gradientPalette[colorIndex][1], gradientPalette[colorIndex][2]);
					colorIndex += colorStep2;
					if (colorIndex >= colorWrap)
						colorIndex -= colorWrap;
				}
				else
				{
					bufferGraphics.setColor(rgbCodes[colorIndex][0], rgbCodes[colorIndex][1], rgbCodes[colorIndex][2]);
					colorIndex += colorStep2;
					if (colorIndex >= colorWrap)
						colorIndex -= colorWrap;
				}

			}	
			
		
			// Row i + b*239 is polygon i on band b; with b in 0..6 the largest row is 238 + 6*239
			// = 1672, the last one filled.
			PolygonGraphics.fillPolygon(bufferGraphics, polyXs[i + (b * (pointsPerArm - 1))], polyYs[i + (b * (pointsPerArm - 1))]);
		}
		
		paintCommands(bufferGraphics);
		

	}

	@Override
	public Image getImage()
	{
		// The same Image is returned each time; paint draws over it without clearing it first.
		return buffer;
	}

}
