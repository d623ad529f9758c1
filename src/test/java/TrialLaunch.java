import javax.microedition.lcdui.Canvas;

/**
 * One launch of the phone on the record store kept in files under user.home: presses Select until
 * no effect starts, stopping each one, and prints how many started.
 */
public class TrialLaunch {

	public static void main(String[] args) throws Exception {
		try {
			// A file store under user.home lets separate JVMs share one install's trial.
			Phone.start("--rms", "file");
			System.out.println("started " + startUntilRefused() + " trialOver " + AstralEffects.trialOver);
		} finally {
			// the phone's threads would keep this JVM alive
			System.exit(0);
		}
	}

	/** presses Select until no effect starts, stopping each one; returns how many started */
	static int startUntilRefused() throws Exception {
		int fire = Phone.key(Canvas.FIRE);
		int started = 0;
		// 30 is well above any start count the trial allows, so the loop always ends.
		for (int i = 0; i < 30; i++) {
			Phone.press(fire);
			// After Select, no visual means the trial refused to start one.
			if (AstralEffects.currentVisual == null) {
				break;
			}
			started++;
			Phone.press(fire);
		}
		return started;
	}
}
