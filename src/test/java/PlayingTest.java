/*
 * Checks a playing effect on a 176 by 220 phone: the last four effects start and paint, the up and
 * down keys and taps in the top or bottom fifth change loopDelay, a middle tap stops the effect,
 * the # key hides the Menu box, and a new screen size resizes the effect's frame image. Before
 * each test any playing effect is stopped and the highlight is moved to row 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/** A playing effect: the last four effects, speed, the # key, taps and a new screen size. */
public class PlayingTest {

	static int fire, width, height, large, small;

	@BeforeClass
	public static void launch() throws Exception {
		Phone.start("--resizableDevice", "176", "220");
		fire = Phone.key(Canvas.FIRE);
		width = AstralCanvas.getCanvasWidth();
		height = AstralCanvas.getCanvasHeight();
		large = AstralEffects.largeFont.getHeight();
		small = AstralEffects.smallFont.getHeight();
	}

	@Before
	public void menuAtTheTop() throws Exception {
		// A test can end with an effect still playing; Select stops it.
		if (AstralEffects.currentVisual != null) {
			Phone.press(fire);
		}
		for (int i = 0; i < 13; i++) {
			Phone.press(Canvas.KEY_NUM2);
		}
	}

	@Test
	public void theLastFourEffectsPlay() throws Exception {
		String[] names = { "BrainCharger", "GeneSplicer", "AstralSpiral", "DigitalLotus" };
		// Nine downs land on row 9, BrainCharger.
		for (int i = 0; i < 9; i++) {
			Phone.press(Canvas.KEY_NUM8);
		}
		for (int k = 0; k < names.length; k++) {
			Phone.press(fire);
			assertEquals(names[k], AstralEffects.currentVisual.getClass().getName());
			// Gives the effect time to paint some frames before the screen is read.
			Thread.sleep(300);
			assertEquals(names[k] + " paints its frames", 0xFFFFFF, Phone.pixel(Phone.screen(), width - 2, height - 2));
			Phone.press(fire);
			assertNull(AstralEffects.currentVisual);
			Phone.press(Canvas.KEY_NUM8);
		}
	}

	@Test
	public void upAndDownKeysAndTapsChangeTheSpeedAndAMiddleTapStops() throws Exception {
		Phone.press(fire);
		// UP speeds up: 50 becomes 45; DOWN slows down: 50 becomes 55.
		assertEquals(45, delayAfter(50, Canvas.UP));
		assertEquals(55, delayAfter(50, Canvas.DOWN));
		// At 10 and below the step is 1, and 0 stays 0; from 95 the step up is 1 and 100 stays
		// 100.
		assertEquals("by one at 10 and below", 7, delayAfter(8, Canvas.UP));
		assertEquals("never below 0", 0, delayAfter(0, Canvas.UP));
		assertEquals("by one from 95", 98, delayAfter(97, Canvas.DOWN));
		assertEquals("never above 100", 100, delayAfter(100, Canvas.DOWN));

		AstralEffects.loopDelay = 55;
		// height / 10 lies in the top fifth of the screen.
		Phone.tap(10, height / 10);
		assertEquals("top fifth speeds up", 50, AstralEffects.loopDelay);
		// height - 2 lies in the bottom fifth.
		Phone.tap(10, height - 2);
		assertEquals("bottom fifth slows down", 55, AstralEffects.loopDelay);
		assertTrue(AstralEffects.currentVisual != null);
		// height / 2 lies in the middle, which stops the effect instead of changing speed.
		Phone.tap(10, height / 2);
		assertNull("the middle stops it", AstralEffects.currentVisual);
	}

	static int delayAfter(int delay, int gameAction) throws Exception {
		AstralEffects.loopDelay = delay;
		Phone.press(Phone.key(gameAction));
		return AstralEffects.loopDelay;
	}

	@Test
	public void poundHidesTheMenuButton() throws Exception {
		// Row 1 is SpaceWarper.
		Phone.press(Canvas.KEY_NUM8);
		Phone.press(fire);
		assertEquals("SpaceWarper", AstralEffects.currentVisual.getClass().getName());
		assertEquals(0xFFFFFF, Phone.pixel(Phone.screen(), width - 2, height - 2));
		Phone.press(Canvas.KEY_POUND);
		// a star can cross that corner in a frame, so frames are looked at until one shows it bare
		int corner = 0xFFFFFF;
		// Up to 160 polls of 50 ms, about 8 s.
		for (int i = 0; i < 160 && corner != 0; i++) {
			Thread.sleep(50);
			corner = Phone.pixel(Phone.screen(), width - 2, height - 2);
		}
		assertEquals("black space where the box was", 0, corner);
	}

	@Test
	public void tappedRowsPlayAndAMissedTapKeepsTheSelection() throws Exception {
		// Middle of row 4, HypnoSpiral, below the large-font header.
		Phone.tap(10, large + 4 * small + small / 2);
		assertEquals("HypnoSpiral", AstralEffects.currentVisual.getClass().getName());
		Phone.press(fire);

		// Two pixels under the 13th row, where no row is drawn, so nothing starts and row 4 stays
		// selected.
		Phone.tap(10, large + 13 * small + 2);
		assertEquals(4, AstralEffects.selectedEffect);
		assertNull(AstralEffects.currentVisual);
		// Select then plays the row the missed tap left selected.
		Phone.press(fire);
		assertEquals("HypnoSpiral", AstralEffects.currentVisual.getClass().getName());
	}

	@Test
	public void digitalLotusAndBrainChargerGrowFromTheCentreOnAWideScreen() throws Exception {
		// at width 640 ten million times two thirds of the width passes the int range
		for (String name : new String[] { "DigitalLotus", "BrainCharger" }) {
			// The effects are made and sized directly, without the canvas, and sizeChanged must
			// come before init.
			Visual effect = (Visual) Class.forName(name).newInstance();
			effect.sizeChanged(640, 400);
			effect.init(null);
			for (int frame = 0; frame < 5; frame++) {
				effect.paintVisual();
			}
			// Only the top 300 of the 400 pixel lines are read.
			int[] rgb = new int[640 * 300];
			effect.getImage().getRGB(rgb, 0, 640, 0, 0, 640, 300);
			for (int i = 0; i < rgb.length; i++) {
				// Offsets from the centre of 640 by 400, which is at (320, 200).
				int dx = i % 640 - 320, dy = i / 640 - 200;
				// Each lit pixel must lie within 20 pixels of the centre, as 400 is 20 squared.
				assertTrue(name + " draws far from the centre", (rgb[i] & 0xFFFFFF) == 0 || dx * dx + dy * dy < 400);
			}
		}
	}

	@Test
	public void aPlayingEffectIsSetUpAgainAtANewScreenSize() throws Exception {
		// Starts the effect on row 0, then the display rectangle is changed and the canvas told of
		// it.
		Phone.press(fire);
		J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		display.setDisplayRectangle(new Rectangle(0, 0, 200, 160));
		Phone.access().sizeChanged();
		Phone.settle();
		Image frame = AstralEffects.currentVisual.getImage();
		assertEquals(200, frame.getWidth());
		assertEquals(160, frame.getHeight());

		// Restores the 176 by 220 size for the other tests on this phone.
		display.setDisplayRectangle(new Rectangle(0, 0, 176, 220));
		Phone.access().sizeChanged();
	}
}
