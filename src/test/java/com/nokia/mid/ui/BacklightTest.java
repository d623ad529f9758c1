package com.nokia.mid.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.app.Headless;

/** Once the MIDlet runs, its timer task holds the backlight on through DeviceControl. */
public class BacklightTest {

	@Test
	public void startHoldsTheBacklightOn() throws Exception {
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "AstralEffects" });
		// Waits at most 100 × 50 ms for the timer task's first call.
		for (int i = 0; i < 100 && DeviceControl.lightLevel == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(30, DeviceControl.lightLevel);
	}
}
