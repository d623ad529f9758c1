/*
 * Checks the smooth colour generator through its red channel: the expected values step up and down
 * between limits, repeat each limit once before turning, and stay within 255.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorCreaterSmoothTest {

	static int nextRed(ColorCreaterSmooth colors) {
		return colors.createColor()[0];
	}

	@Test
	public void eachChannelStepsAndBouncesBetweenItsLimits() {
		// The expected reds climb by 10 to 20, give 20 twice, fall to 0, give 0 twice, then climb
		// again.
		ColorCreaterSmooth colors = new ColorCreaterSmooth(null, 0, 0, 0, 20, 20, 20, 10, 1);
		int[] reds = new int[7];
		for (int i = 0; i < reds.length; i++) {
			reds[i] = nextRed(colors);
		}
		assertEquals("[10, 20, 20, 10, 0, 0, 10]", java.util.Arrays.toString(reds));
	}

	@Test
	public void outputIsClampedAndAFrozenChannelKeepsItsValue() {
		ColorCreaterSmooth colors = new ColorCreaterSmooth(null, 0, 0, 0, 300, 300, 300, 100, 1);
		nextRed(colors);
		nextRed(colors);
		// With values of 300 allowed, the third red must be held at 255.
		assertEquals(255, nextRed(colors));
		colors.setChanges(false, true, true);
		colors.reset(300, 300, 300, 0, 0, 0);
		nextRed(colors);
		// After setChanges turns red off and reset is called, red still reads 255.
		assertEquals(255, nextRed(colors));
	}
}
