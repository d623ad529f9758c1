import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of every effect: paints its frames into an off-screen Image that AstralEffects draws on
 * the canvas.
 */
public abstract class Visual {

	// the canvas size when the visual is created; sizeChanged replaces it
	protected int s_screenWidth = AstralCanvas.getCanvasWidth();

	/**
	 * Both sizes are read once, when the visual is made.
	 */
	protected int s_screenHeight = AstralCanvas.getCanvasHeight();

	protected int centerX, centerY;

	protected int ColorIncr;

	protected ColorCreaterSmooth colorCreator;

	public abstract void init(String initString);

	public abstract void paintVisual();

	public abstract void garbageCollect();

	public abstract Image getImage();

	/**
	 * Only the two sizes change here; centerX and centerY keep their old values.
	 */
	public void sizeChanged(int w, int h) {
		s_screenWidth = w;
		s_screenHeight = h;
	}

	/**
	 * Draws the Menu command box last in each frame, unless the # key has hidden it.
	 */
	protected void paintCommands(Graphics g) {
		if (AstralEffects.showMenuCommand) {
			AstralEffects.paintMenuCommand(g, s_screenWidth, s_screenHeight);
		}
	}

	/**
	 * Lowers the delay loopDelay by 5 above 10 and by 1 between 1 and 10, so it never goes below
	 * 0.
	 */
	public void increaseSpeed() {
		// Every speed change resets frameCountdown to 40, even when the delay is already at its
		// limit and stays put.
		AstralEffects.frameCountdown = 40;
		// A delay of 0 or below is left as it is. Worked: 50 becomes 45, 8 becomes 7.
		if (AstralEffects.loopDelay > 10)
			AstralEffects.loopDelay = AstralEffects.loopDelay - 5;
		else if (AstralEffects.loopDelay > 0 && AstralEffects.loopDelay <= 10)
			AstralEffects.loopDelay = AstralEffects.loopDelay - 1;
	}

	/**
	 * Raises the delay loopDelay by 5 below 95 and by 1 from 95 up to 100, where it stops.
	 */
	public void decreaseSpeed() {
		AstralEffects.frameCountdown = 40;
		// A delay of 100 or above is left as it is. Worked: 50 becomes 55, 97 becomes 98.
		if (AstralEffects.loopDelay < 95)
			AstralEffects.loopDelay = AstralEffects.loopDelay + 5;
		else if (AstralEffects.loopDelay >= 95 && AstralEffects.loopDelay < 100)
			AstralEffects.loopDelay = AstralEffects.loopDelay + 1;
	}
}
