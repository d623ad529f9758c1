package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API of Nokia phones (not served by any registry): the backlight is a
 * device, so setting its level only lets the caller run.
 */
public class DeviceControl {

	public static void setLights(int num, int level) {
	}
}
