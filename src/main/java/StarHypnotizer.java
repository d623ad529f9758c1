/*
 * Draws a rotating star figure over a filled polygon into an offscreen image, using Nokia
 * DirectGraphics for the ARGB fill. init picks the loop delay, a start color and the first shape.
 * It also decides whether line and fill colors come from a fixed 256-entry hue palette or from the
 * smooth color creator. Each paintVisual call may blank the buffer, toggles dots and lines at
 * random, and fills the polygon from the previous frame's vertices. It then draws edges and dots
 * at the current radius, steps radius and rotation, and passes the buffer to paintCommands. New
 * shapes start at the inner turning point of the radius sweep.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StarHypnotizer extends Visual {

	private Image image;
	private Graphics g;

	private int[] colorarray;

	private boolean artificialColor = true;

	private Random rnd;
	private DirectGraphics dg;

	private int dx, dy;

	private int maxG, minG, rotationbound;

	private int angle;

	// Palette
	private int[][] palette;
	private int paletteSize = 256;

	private int colorindex = 0;
	private int colorPhase = 0;

	private int numerator;
	private int denominator;
	private boolean still = false;

	private boolean poligone = false;
	private boolean clear = true;
	private boolean points = true;
	private boolean lines = true;
	private int anzahlPunkte;
	private int radAnzahlPunkte;
	private long time;
	private int[] xPoints;
	private int[] yPoints;
	private int pointX = 0;
	private int pointY = 0;
	private int prevX = 0;
	private int prevY = 0;

	private int factorR, factorG, factorB, deltaR,
			deltaG, deltaB;

	private int rotationangle;

	private int rotationstep;

	private int radiusStep;

	private int lineColorStep;
	private int savedCenterY;

	private ColorCreaterSmooth coloureffect1;
	private int radius;
	private int maxRadius;
	private int colorSpeed; // wie schnell wird die Farbe verändert

	public void init(String initString) {
		
		// Loop delay by width: below 180 gives 10, 180..219 gives 4, 220 and wider gives 0.
		if(s_screenWidth < 180){
			AstralEffects.setloopDelay(10);
			}
			else if(s_screenWidth < 220 && s_screenWidth >= 180){
				AstralEffects.setloopDelay(4);
			}
			else{	
				AstralEffects.setloopDelay(0);
			}
		image = Image.createImage(s_screenWidth, s_screenHeight);
		g = image.getGraphics();

		rotationbound = 0;

		// Create pseudo-random number generator seeded from system time
		rnd = new Random(System.currentTimeMillis());

		int tmpR2, tmpG2, tmpB2;

		// Zufällige StartFarbe
		tmpR2 = RandomLibrary.Intervall(rnd, 0, 255);
		tmpG2 = RandomLibrary.Intervall(rnd, 0, 255);
		tmpB2 = RandomLibrary.Intervall(rnd, 0, 255);
		
		// Geschwindigkeit der Farbänderung
		colorSpeed = (RandomLibrary.Intervall(rnd, 0, 10)) + 1;
		
		coloureffect1 = new ColorCreaterSmooth(this, tmpR2 / 2, tmpG2 / 2,
				tmpB2 / 2, // start
				tmpR2, tmpG2, tmpB2, colorSpeed, 55);

		centerX = s_screenWidth / 2;
		centerY = s_screenHeight / 2;
		savedCenterY = centerY;
		// A 320-pixel-high screen gives centerY 160 and maxRadius 210; the sweep starts at minus
		// maxRadius.
		maxRadius = (centerY - 20) * 3 / 2;
		radius = -maxRadius;

		buildPalette();

		// dg wraps g, so polygons filled through dg land in the same offscreen image.
		dg = DirectUtils.getDirectGraphics(g);

		colorSpeed = 20;
		colorarray = new int[3];
		maxG = 7125;
		minG = 1425;

		rotationangle = 0;
		rotationstep = 0;

		// StarEffect-spezifische Initialisierung
		xPoints = new int[20];
		yPoints = new int[20];

		angle = 0;

		int colorwahrscheinlichkeit;
		// Values 0..6 of 0..10 choose the palette; 7..10 choose the color creator.
		if ((colorwahrscheinlichkeit = RandomLibrary.Intervall(rnd, 0, 10)) < 7) {
			artificialColor = true;
		} else {
			artificialColor = false;
		}

		randomize();

		selectNewStarValues();

	}

	public void paintVisual() {

		// While clear holds, the buffer is blanked every frame. Drawing 4 from 0..100 stops
		// blanking and records the time, and after 1500 ms blanking resumes, so trails build up in
		// between.
		if (clear) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, s_screenWidth, s_screenHeight);
			// gelegentlich das Löschen für eine Weile aussetzen
			if (RandomLibrary.Intervall(rnd, 0, 100) == 4) {
				clear = false;
				time = System.currentTimeMillis();
			}
		} else if (System.currentTimeMillis() - time > 1500L) {
			clear = true;
		}

		poligone = true;

		// Punkte und Linien zufällig ein- und ausschalten
		if (RandomLibrary.Intervall(rnd, 0, 75) == 1) {
			points = true;
		}
		if (RandomLibrary.Intervall(rnd, 0, 75) == 2) {
			points = false;
		}
		if (RandomLibrary.Intervall(rnd, 0, 75) == 1) {
			lines = true;
		}
		if (RandomLibrary.Intervall(rnd, 0, 90) == 2) {
			lines = false;
		}

		colorindex = colorPhase;
	
		// Values 0..99 of 0..10000 pick a new color target.
		if (RandomLibrary.Intervall(rnd, 0, 10000) < 100) {
			randomize();

		}

		// The fill comes first so lines and dots land on top, and it uses the vertices stored by
		// the previous frame. It also refreshes colorarray, which the non-palette branch below
		// reads for the line color.
		drawPolygons(g);

		if (artificialColor) {
			g.setColor(palette[colorindex][0], palette[colorindex][1],
					palette[colorindex][2]);

		}

		else
		// Farbverlauf laut color
		{
			g.setColor(colorarray[0], colorarray[1], colorarray[2]);

		}

		// Zeichne Linien und ggf. Punkte
		drawLinesAndPoints(g);

		changeRadius();

		incrementRotation();

		// Zyklisches Inkrement der Farbphase
		colorPhase++;
		if (colorPhase >= 256)
			colorPhase -= 256;

		// Zeichne alle Kommandos ins Graphic Context
		paintCommands(g);
	
	}

	protected void offsetByCenter() {
		pointX += centerX;
		pointY += centerY;
	}

	public void randomize() {

		// Wähle Zielfarben
		int tmpR, tmpG, tmpB;

		int range = 200;
		int offset = 55;

		// 0-200 + 55 -> 55 bis 255

		tmpR = offset + RandomLibrary.Intervall(rnd, 0, range);
		tmpG = offset + RandomLibrary.Intervall(rnd, 0, range);
		tmpB = offset + RandomLibrary.Intervall(rnd, 0, range);

		// Geschwindigkeit der Farbänderung
		// 0-70 + 30 -> 30 bis 100

		int rangeFaktor = 70;
		int offsetFaktor = 30;

		// Each delta is factor percent of its target, e.g. 200 at 50 gives 100.
		factorR = offsetFaktor
				+ RandomLibrary.Intervall(rnd, 0, rangeFaktor);
		factorG = offsetFaktor
				+ RandomLibrary.Intervall(rnd, 0, rangeFaktor);
		factorB = offsetFaktor
				+ RandomLibrary.Intervall(rnd, 0, rangeFaktor);

		// deltas berechnen
		deltaR = tmpR * factorR / 100;
		deltaG = tmpG * factorG / 100;
		deltaB = tmpB * factorB / 100;

		try {
			coloureffect1.reset(tmpR, // target
					tmpG, tmpB, deltaR, deltaG, deltaB);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void drawPoints(Graphics g, int zoomFaktor, int radAnzahl) {

		dx = pointX - centerX;
		dy = pointY - centerY;

		// Squared distance over tempr+1 stays 0 until a point passes the half-diagonal. On
		// 240x320, tempr is 40000, and at radius 210 the quotient is 1, giving size 22. That
		// exceeds 240/20=12 and is cut to 240/35=6, a dot of radius 3; nearer points get size 2.
		anzahlPunkte = (zoomFaktor * ((dx * dx + dy * dy) / (radAnzahl + 1))) + 2;

		if (anzahlPunkte > s_screenWidth / 20) {
			anzahlPunkte = s_screenWidth / 35;
		}

		radAnzahlPunkte = anzahlPunkte / 2;

		g.fillArc(pointX - radAnzahlPunkte, pointY - radAnzahlPunkte, 2
				* radAnzahlPunkte, 2 * radAnzahlPunkte, 0, 360);

	}

	protected void drawLines(Graphics g) {

		// Zyklische Farbänderung für Linien
		colorindex += lineColorStep;

		if (colorindex >= 256)
			colorindex -= 256;
		else if (colorindex < 0)
			colorindex += 256;

		g.drawLine(prevX, prevY, pointX, pointY);

	}

	/*
	 * Zeichnet Gerade und Punkt
	 */
	protected void drawLinesAndPoints(Graphics g) {
		// Squared half-diagonal of the screen, the reference distance for dot size.
		int tempr = centerX * centerX + centerY * centerY;
		// Zeichne Linien und Punkte
		for (int i = 0; i <= denominator; i++) {
			angle = i * 360 * numerator / denominator;
			angle += rotationangle;

			pointX = (int) (((long) TrigLookupTable.getCosinus(angle) * (long) radius) / 100000L);
			pointY = (int) (((long) TrigLookupTable.getSinus(angle) * (long) radius) / 100000L);

			offsetByCenter();

			if (points)
				drawPoints(g, 20, tempr);

			// An edge is drawn when lines is on or when dots are off, so switching both off still
			// leaves the edges.
			if (i > 0 && (points == false || lines)) {
				drawLines(g);

			}

			xPoints[i] = pointX;
			yPoints[i] = pointY;

			prevX = pointX;
			prevY = pointY;
		}

	}

	protected void changeRadius() {

		/*
		 * Ändern des Radius für Linien und Rotationen
		 * --> zum Polygon hinfliegen/vom Polygon wegfliegen
		 */

		if (still) {
			// Shrinking below minus maxRadius picks a new shape and starts growing again; reaching
			// maxRadius only reverses direction, and radiusStep is used both ways.
			if (radius >= -maxRadius) {
				radius -= radiusStep;
			}

			else { // neues star Objekt
				still = false;
				selectNewStarValues();
			}
		} else {
			if (radius < maxRadius) {
				radius += radiusStep;
			} else {
				still = true;
			}
		}

	}

	protected void drawPolygons(Graphics g) {

		// Denominators 6, 2 and 4 skip the fill.
		if (poligone && (denominator != 6 && denominator != 2 && denominator != 4)) {

			// Zyklische Farbänderung für Polygone

			colorindex++;
			if (colorindex >= 256)
				colorindex -= 256;
			else if (colorindex < 0)
				colorindex += 256;

			// Eckpunkte in umgekehrter Reihenfolge
			int[] reversedX = new int[denominator];
			for (int i = 0; i < denominator; i++) {
				reversedX[i] = xPoints[denominator - 1 - i];
			}
			int[] reversedY = new int[denominator];
			for (int i = 0; i < denominator; i++) {
				reversedY[i] = yPoints[denominator - 1 - i];
			}

			colorarray = coloureffect1.createColor();

			int argb;
			if (artificialColor) {
				// colorindex stays in 0..255, so 255-colorindex is a valid index as well; palette
				// mode fills with that opaque color.
				argb = 0xFF000000 + (palette[255 - colorindex][0] << 16)
						+ (palette[255 - colorindex][1] << 8)
						+ palette[255 - colorindex][2];
			} else {
				argb = 0xFF0000FF - colorarray[0]
						+ (palette[255 - colorindex][0] << 8)
						+ (palette[255 - colorindex][1] << 8)
						+ (palette[255 - colorindex][2] << 8);
			}

			dg.fillPolygon(reversedX, 0, reversedY, 0, reversedX.length, argb);
		}

	}

	protected void incrementRotation() {
		// For a non-negative angle this adds rotationstep/1000 whole degrees, 7 a frame with the
		// 7125 that selectNewStarValues always sets.
		rotationangle = (1000 * rotationangle + rotationstep) / 1000;

		if (rotationangle >= 360)
			rotationangle -= 360;
		if (rotationangle < 0)
			rotationangle += 360;
	}

	protected void selectNewStarValues() {

		// numerator falls in 1..37 and denominator in 1..13. A pair where numerator is a multiple
		// of denominator draws again, which covers every denominator of 1.
		numerator = RandomLibrary.Intervall(rnd, 0, 35) + 1;

		denominator = RandomLibrary.Intervall(rnd, 0, 12) + 1;

		// The radius steps 2..12 pixels a frame in both directions.
		radiusStep = RandomLibrary.Intervall(rnd, 0, 10) + 2;

		// Check: if numerator is a multiple of denominator, choose again
		if (numerator % denominator == 0) {

			selectNewStarValues();
		}

		colorSpeed = RandomLibrary.Intervall(rnd, 0, 10) + 1;

		// unterschiedliche Farbveränderungsschritte
		lineColorStep = RandomLibrary.Intervall(rnd, 0, 90) + 1;

		do {
			// rotationbound ends in 1000..7124 and rotationstep in 1..1001, below minG, so
			// rotationstep becomes maxG, 7125.
			rotationbound = 1000 + RandomLibrary.Intervall(rnd, 0, 56000);
		} while (rotationbound >= maxG);

		do {
			rotationstep = 1 + RandomLibrary.Intervall(rnd, 0, 1000); // min 1

		} while (rotationstep > rotationbound);

		if (rotationstep < minG) {
			rotationstep = maxG;
		}

	}

	public void garbageCollect() {
		image = null;
		rnd = null;

		xPoints = null;
		yPoints = null;
		palette = null;
		coloureffect1.garbageCollect();
		coloureffect1 = null;
	}

	public void manageKeyPress(int keyCode) {

	}

	/**
	 * Five ramps in steps of 5 fill every index 0..255: red to yellow at 0..50, yellow to green at
	 * 51..101, and green to blue at 102..152. Blue to magenta at 153..203 keeps blue at 255, and
	 * magenta to red at 204..255 lowers blue to 0.
	 */
	private void buildPalette() {

		palette = new int[paletteSize][3];

		// red - yellow
		int acc = 0;
		for (int i = 0; i <= 50; i++) {
			palette[i][0] = 255;
			palette[i][1] = acc;
			palette[i][2] = 0;
			acc += 5;
		}

		// yellow - green
		int acc2 = 255;
		for (int i = 51; i <= 101; i++) {
			palette[i][0] = acc2;
			palette[i][1] = 255;
			palette[i][2] = 0;
			acc2 -= 5;
		}

		/* -------------------------------------------------------------- */

		// green - blue
		int acc3 = 255;
		int acc4 = 0;
		for (int i = 102; i <= 152; i++) {
			palette[i][0] = 0;
			palette[i][1] = acc3;
			palette[i][2] = acc4;
			acc3 -= 5;
			acc4 += 5;
		}

		/* -------------------------------------------------------------- */

		// blue - magenta
		int acc5 = 0;
		int acc6 = 255;
		for (int i = 153; i <= 203; i++) {
			palette[i][0] = acc5;
			palette[i][1] = 0;
			palette[i][2] = acc6;
			acc5 += 5;
		}

		// magenta - red
		int acc7 = 255;
		for (int i = 204; i <= 255; i++) {
			palette[i][0] = 255;
			palette[i][1] = 0;
			palette[i][2] = acc7;
			acc7 -= 5;
		}

	}

	public Image getImage() {
		return image;
	}
}
