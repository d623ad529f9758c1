package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API of Nokia phones (not served by any registry): the backlight is a
 * device, so setting it only keeps the level it was last set to.
 */
public class DeviceControl {

	static int lightLevel;

	public static void setLights(int num, int level) {
		// Unlike Nokia's class, which throws on a level outside 0 to 100, this keeps any level.
		lightLevel = level;
	}
}
