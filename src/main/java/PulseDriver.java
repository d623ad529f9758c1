/*
 * Draws a rotating star figure into an offscreen image one frame at a time. init sizes the buffer,
 * seeds the random source, builds the smooth color creator and picks the first star shape. Each
 * paint call draws the figure's edges at the current radius and moves the radius one step. It then
 * retraces the stored vertices as a polygon, turns the figure and hands the buffer to
 * paintCommands. The buffer is only blanked when needsRedraw or clear is set, so frames pile up as
 * trails. The radius sweeps from minus maxRadius to plus maxRadius and back, and each outer
 * turning point picks a new shape.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PulseDriver extends Visual {

	private int dx, dy;

	private int framecounter, starindex, maxG;
	
	private int minG, rotationbound;

	private int[] colorarray;
	

	private int targetR, targetG, targetB, deltaR, deltaG, deltaB,
			factorR, factorG, factorB;

	// Effect specific fields
	private int angle;  
	private int savedCenterY;

	private int colorindex = 0;
	private int colorPhase = 0;  // einfache Farbphase statt Palette
	private int radius;
	private int maxRadius;

	private int rotationangle = 0;
	private int rotationstep = 0;

	// Star-spezifische Parameter
	private int numerator;
	private int denominator;

	private int radiusAddWert = 2;
	private int radiusSubWert = 2;

	private int colorStep;

	/**
	 * True while the radius shrinks back toward minus maxRadius, false while it grows.
	 */
	private boolean still = false;
	private boolean clear = true;
	private boolean poligone = true;
	/**
	 * Set by changeRadius at the turning points and near zero; paint blanks the buffer once and
	 * resets it.
	 */
	private boolean needsRedraw = false;
	private boolean appPaused = false;

	private int anzahlPunkte;
	private int radAnzahlPunkte;

	/**
	 * Vertices of the last drawn figure, written by drawLinesAndPoints and read by drawPolygons in
	 * the same frame; denominator is at most 13, so indices 0..13 fit.
	 */
	private int[] xPoints;
	private int[] yPoints;

	private int pointX = 0;
	private int pointY = 0;
	private int prevX = 0;
	private int prevY = 0;

	private ColorCreaterSmooth coloureffect1;
	private Image image;
	private Graphics g;

	private Random rnd;

	private int colorspeed;//wie schnell wird die Farbe verändert

	public void init(String par) {
		// Wider screens get a shorter loop delay: 240 pixels gives 3, 176 gives 10, 128 gives 18.
		if(s_screenWidth >= 210){
			AstralEffects.setloopDelay(3);
		}
		else if(s_screenWidth < 210 && s_screenWidth >= 160){
			AstralEffects.setloopDelay(10);
		}
		else{	AstralEffects.setloopDelay(18);
		}
		// Create an offscreen graphics buffer to render
		// back buffered off-screen graphics
		image = Image.createImage(s_screenWidth, s_screenHeight);
		g = image.getGraphics();


		rotationbound = 0;

		rnd = new Random(System.currentTimeMillis());

		centerX = s_screenWidth / 2;
		centerY = s_screenHeight / 2;
		savedCenterY = centerY;

		// One and a half times centerY, so a 208-pixel-high screen gives 104 and 156; starting at
		// minus maxRadius begins the first outward sweep.
		maxRadius = centerY * 30 / 20;
		radius = -maxRadius;

		colorarray = new int[3];
		colorspeed = 5;
		maxG = 7125;
		minG = 1425;

		rotationangle = 0;
		rotationstep = 0;

		// StarEffect-spezifische Initialisierung
		xPoints = new int[20];
		yPoints = new int[20];

		angle = 0;
		
		int tempR1, tempG1, tempB1, tempR2, tempG2, tempB2;		
		// Base channels fall in 100..256, and the creator receives half of each first and the full
		// values second, e.g. 200 and 100.
		tempR1 = 100 + RandomLibrary.Intervall(rnd, 0, 155);
		tempG1 = 100 + RandomLibrary.Intervall(rnd, 0, 155);
		tempB1 = 100 + RandomLibrary.Intervall(rnd, 0, 155);
		
		tempR2 = tempR1 / 2;
		tempG2 = tempG1 / 2;
		tempB2 = tempB1 / 2;
		
		coloureffect1 = new ColorCreaterSmooth(this, tempR2, tempG2, tempB2,
				tempR1, tempG1, tempB1,colorspeed, 55);
		
		selectNewStarValues();

	}

	protected void paint() {

		if (needsRedraw || clear) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, s_screenWidth, s_screenHeight);
			needsRedraw = false;
			clear = false;
		}

			// Intervall returns 0..10000 here, so only values 0..9 pick a new color target.
			if (RandomLibrary.Intervall(rnd, 0, 10000) < 10) {
				
				randomize();

			}

			// Farbverlauf (einfach zyklisch)
			colorindex = colorPhase;
			// This one color is used for all lines and polygon edges drawn this frame.
			colorarray = coloureffect1.createColor();
			g.setColor(colorarray[0], colorarray[1], colorarray[2]);

			// Zeichne Linien und ggf. Polygon
			drawLinesAndPoints(g);
			// The radius moves after the lines are drawn, so the vertices drawPolygons reads still
			// belong to this frame's radius.
			changeRadius();

			if (poligone) 
				drawPolygons(g);
			
			// With a non-negative angle this adds rotationstep/1000 whole degrees; rotationstep is
			// always 7125, so the figure turns 7 degrees a frame.
			incrementRotation();
			
			// Zyklisches Inkrement der Farbphase
			colorPhase++;
			if (colorPhase >= 256) colorPhase -= 256;
			
			//zeichne graphic context
			paintCommands(g);        
	}

	protected void offsetByCenter() {
		pointX += centerX;
		pointY += centerY;

	}

	protected void drawPoints(Graphics g, int zoomFaktor, int radAnzahl) {

		dx = pointX - centerX;
		dy = pointY - centerY;

		anzahlPunkte = (zoomFaktor * ((dx * dx + dy * dy) / (radAnzahl + 1)))
				+ 2;

		if (anzahlPunkte > s_screenWidth / 20) {
			anzahlPunkte = s_screenWidth / 35;
		}

		radAnzahlPunkte = anzahlPunkte / 2;
		g.fillArc(pointX - radAnzahlPunkte, pointY - radAnzahlPunkte, 2
				* radAnzahlPunkte, 2 * radAnzahlPunkte, 0, 360);

	}

	protected void drawLines(Graphics g) {

		// Zyklische Farbänderung für Linien
		colorindex += colorStep;
		if (colorindex >= 256)
			colorindex -= 256;
		else if (colorindex < 0)
			colorindex += 256;

		g.drawLine(prevX, prevY, pointX, pointY);

	}

	protected void drawLinesAndPoints(Graphics g) {

		// Zeichne Linien
		for (int i = 0; i <= denominator; i++) {

			// i runs up to denominator inclusive, so the last point lands on the first point's
			// angle plus numerator full turns and closes the figure; numerator 2 over 13 gives 55
			// degrees at i=1 and 720 at i=13.
			angle = i * 360 * numerator / denominator;
			angle += rotationangle;

			// A negative radius puts each point on the opposite side of the centre, mirroring the
			// figure; the product is formed in long before the division by 100000.
			pointX = (int) ((long) TrigLookupTable.getCosinus(angle) * radius / 100000L);
			pointY = (int) ((long) TrigLookupTable.getSinus(angle) * radius / 100000L);

			offsetByCenter();

			// The first point has no predecessor, so edges start at i=1 from the prevX/prevY
			// stored at the end of the previous iteration.
			if (i > 0) {

				drawLines(g);

			}

			xPoints[i] = pointX;
			yPoints[i] = pointY;

			prevX = pointX;
			prevY = pointY;

		}

	}
	
	/*
	 * verändert den radius konstant und setzt needsRedraw an den
	 * Umkehrpunkten und wenn der radius nahe null ist
	 */
	protected void changeRadius() {

		/*
		 * Ändern des Radius für Linien und Rotationen
		 * --> zum Polygon hinfliegen/vom Polygon wegfliegen
		 */
		if (still) {
			// Steps down by radiusAddWert until the radius passes below minus maxRadius, then
			// grows again after one clear.
			if (radius >= -maxRadius) {
				radius -= radiusAddWert;
			}
			else {
				still = false;
				needsRedraw = true;
			}
		} else {
			if (radius < maxRadius) {
				radius += radiusSubWert;
			} else {
				// At the outer turning point the buffer is cleared and a new shape is chosen, so
				// the shrinking sweep already draws the new star.
				still = true;

				needsRedraw = true;
				selectNewStarValues(); // neues star Objekt
			}
		}

		framecounter++;

		// Within two pixels of zero the figure has collapsed to the centre, and clearing here
		// wipes the trail left by the approach.
		if (radius == 0 || radius == 1 || radius == -1 || radius == 2
				|| radius == -2)
			needsRedraw = true;

	}

	protected void drawPolygons(Graphics g) {

		if (poligone) {

			// Zyklische Farbänderung für Polygone
			colorindex++;
			if (colorindex >= 256)
				colorindex -= 256;
			else if (colorindex < 0)
				colorindex += 256;

			// Prüfe ob Polygon zu groß ist
			boolean polyReasonable = true;
			// Checks edges i to i+1 over the stored points 0..denominator. Once one edge spans
			// more than a quarter of the screen width in x or y, that edge and every later one are
			// skipped; earlier edges are already drawn.
			for (int i = 0; i <= denominator - 1; i++) {
				if (xPoints[i] - xPoints[i + 1] > s_screenWidth / 4
						|| xPoints[i] - xPoints[i + 1] < -s_screenWidth / 4
						|| yPoints[i] - yPoints[i + 1] > s_screenWidth / 4
						|| yPoints[i] - yPoints[i + 1] < -s_screenWidth / 4) {
					polyReasonable = false;
				}

				if (polyReasonable) g.drawLine(xPoints[i], yPoints[i],
						xPoints[i + 1], yPoints[i + 1]);
			}

		}

	}

	protected void incrementRotation() {
		rotationangle = (1000 * rotationangle + rotationstep) / 1000;

		if (rotationangle >= 360)
			rotationangle -= 360;
		if (rotationangle < 0)
			rotationangle += 360;
	}

	
	protected void selectNewStarValues() {

		// Here we select a random 'magic number' and this number is used to
		// generate a 'Star' shape, there are many numerator and denominator
		// combinations but we stick to just a handful which appeal to our
		// subjective criterea.
		starindex = RandomLibrary.Intervall(rnd, 0, 139) / 10;

		switch (starindex) {
		case 0:

			numerator = 1;
			denominator = 13;

			break;
		case 1:

			numerator = 2;
			denominator = 13;

			break;
		case 2:

			numerator = 1;
			denominator = 12;

			break;
		case 3:

			numerator = 2;
			denominator = 12;

			break;
		case 4:

			numerator = 1;
			denominator = 10;

			break;
		case 5:

			numerator = 2;
			denominator = 10;

			break;
		case 6:

			numerator = 1;
			denominator = 9;

			break;

		case 7:

			numerator = 2;
			denominator = 9;

			break;
		case 8:

			numerator = 1;
			denominator = 8;

			break;

		case 9:

			numerator = 2;
			denominator = 8;

			break;

		case 10:

			numerator = 1;
			denominator = 7;

			break;
		case 11:

			numerator = 1;
			denominator = 6;

			break;
		case 12:

			numerator = 5;
			denominator = 6;

			break;
		case 13:

			numerator = 4;
			denominator = 5;

			break;

		default:

			break;

		}

		/*
		 * Check: if numerator is a multiple of denominator, choose again
		 */
		if (numerator % denominator == 0) {

			selectNewStarValues();
		}

		// Growth and shrink steps are equal at 2..6 pixels a frame; colorStep is 1..21.
		radiusSubWert = RandomLibrary.Intervall(rnd, 0, 4) + 2;
		radiusAddWert = radiusSubWert;

		colorStep = RandomLibrary.Intervall(rnd, 0, 20) + 1;

		// rotationbound ends in 1000..7124 and rotationstep in 1..1001, always below minG 1425, so
		// the final check always sets rotationstep to maxG, 7125.
		do {
			rotationbound = 1000 + RandomLibrary.Intervall(rnd, 0, 56000);
		} while (rotationbound >= maxG);

		do {
			rotationstep = RandomLibrary.Intervall(rnd, 0, 1000) + 1;
		} while (rotationstep > rotationbound);

		if (rotationstep < minG)
			rotationstep = maxG;

	}

	/**
	 * Afterwards the color creator and point arrays are null, so init must run again before the
	 * next paint.
	 */
	public void garbageCollect() {
		image = null;
		rnd = null;

		colorarray = null;
		xPoints = null;
		yPoints = null;

		coloureffect1.garbageCollect();
		coloureffect1 = null;
	}

	public void manageKeyPress(int keyCode) {

	}

	public void paintVisual() {
		paint();
	}

	public void randomize() {

		// Wähle Zielfarben (zwischen 105 und 255)
		targetB = 105 + RandomLibrary.Intervall(rnd, 0, 150);
		targetG = 105 + RandomLibrary.Intervall(rnd, 0, 150);
		targetR = 105 + RandomLibrary.Intervall(rnd, 0, 150);

		// Richtung und Geschwindigkeit der Farbänderung
		factorR = (RandomLibrary.Intervall(rnd, 0, 10));

		factorG = (RandomLibrary.Intervall(rnd, 0, 100)) / 10;

		factorB = (RandomLibrary.Intervall(rnd, 0, 100)) / 10;

		// deltas berechnen
		deltaR = factorR * targetB / 10;
		deltaG = factorG * targetG / 10;
		deltaB = factorB * targetR / 10;

		// A failure inside reset is printed and the frame goes on.
		try {
			coloureffect1.reset(targetB, targetG, targetR, //target bsp. ROT endfarbe
					deltaR, deltaG, deltaB);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public Image getImage() {
		return image;
	}


}
