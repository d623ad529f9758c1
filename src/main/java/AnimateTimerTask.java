/*
 * Each time the timer fires, sets device light 0 to brightness 30 through Nokia's DeviceControl.
 */
import com.nokia.mid.ui.DeviceControl;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

public class AnimateTimerTask extends TimerTask {
	private  int lightLevel =30;
	public AnimateTimerTask(Display disp) {

	}
	public final void run() {
	
		DeviceControl.setLights(0,lightLevel);
		
	}
}
