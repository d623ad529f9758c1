/*
 * Plays each of the first nine menu effects by Select on a fresh install, checking that each
 * animates and draws the Menu box, then stops it with Select and moves down one row; the tenth
 * Select must start nothing and set trialOver.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** A fresh install plays nine effects in its first launch, then shows the trial screen. */
public class EffectsTest {

	static final String[] FIRST_NINE = { "PolarLotus", "SpaceWarper", "HypnoticMandala", "PulseDriver",
			"HypnoSpiral", "StarHypnotizer", "CosmicPulsator", "MountainPulsator", "WhirlwindVortex" };

	@BeforeClass
	public static void launch() throws Exception {
		Phone.start();
	}

	@Test
	public void selectPlaysEachEffectUntilSelectAgainThenTheTenthShowsTheTrialScreen() throws Exception {
		int fire = Phone.key(Canvas.FIRE);
		int w = AstralCanvas.getCanvasWidth();
		int h = AstralCanvas.getCanvasHeight();
		for (int row = 0; row < FIRST_NINE.length; row++) {
			// Each pass ends with KEY_NUM8, so the highlight is on the row this pass plays.
			assertEquals(row, AstralEffects.selectedEffect);
			Phone.press(fire);
			assertEquals(FIRST_NINE[row], AstralEffects.currentVisual.getClass().getName());
			// a random frame can repeat the last one for a while, so the screen is looked at
			// again until it changes
			int[] frame = Phone.screen();
			int[] later = frame;
			// Polls for up to 160 times 50 ms, about 8 s, before calling the effect still.
			for (int i = 0; i < 160 && Arrays.equals(frame, later); i++) {
				Thread.sleep(50);
				later = Phone.screen();
			}
			assertFalse(FIRST_NINE[row] + " does not animate", Arrays.equals(frame, later));
			// The bottom-right corner belongs to the Menu box, which is drawn last in every frame.
			assertEquals("Menu box", 0xFFFFFF, Phone.pixel(later, w - 2, h - 2));
			if (AstralEffects.currentVisual instanceof CosmicPulsator) {
				CosmicPulsator pulsator = (CosmicPulsator) AstralEffects.currentVisual;
				// Values at this scale match TrigLookupTable: cosine 0 gives 100000, cosine 180
				// gives -100000.
				assertEquals(100000, pulsator.cosine(0));
				assertEquals(-100000, pulsator.cosine(180));
				assertEquals(pulsator.sine(90), pulsator.cosine(0));
			}

			// The second Select stops the effect, leaving no current visual and the menu header on
			// screen.
			Phone.press(fire);
			assertNull(AstralEffects.currentVisual);
			assertEquals("menu header", 0x9B9B9B, Phone.pixel(Phone.screen(), 2, 2));
			Phone.press(Canvas.KEY_NUM8);
		}

		// Row 9 is selected now, but the trial allows no tenth start in this launch.
		Phone.press(fire);
		assertNull(AstralEffects.currentVisual);
		assertTrue(AstralEffects.trialOver);
		assertEquals("trial screen", 0xAAAAAA, Phone.pixel(Phone.screen(), w - 2, h / 2));
	}
}
