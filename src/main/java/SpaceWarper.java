import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A warp through space: stars stream out from the screen centre, speed up towards the edges and
 * start again near the centre once they leave the screen.
 */
public class SpaceWarper extends Visual {
	private Image m_img;
	private Graphics gfx;
	private Random random;
	private int starCount = 60;
	/** direction of each star in degrees */
	private int[] angle;
	/** distance of each star from the centre in pixels */
	private int[] distance;
	private int[] color;

	public void paintVisual() {
		// The buffer is cleared every frame, so only the current streaks are visible.
		gfx.setColor(0, 0, 0);
		gfx.fillRect(0, 0, s_screenWidth, s_screenHeight);
		color = colorCreator.createColor();
		gfx.setColor(color[0], color[1], color[2]);

		for (int i = 0; i < starCount; i++) {
			int cos = TrigLookupTable.getCosinus(angle[i]);
			int sin = TrigLookupTable.getSinus(angle[i]);
			// Table values are scaled by 100000. The start point is taken before the star moves,
			// so each frame draws the stretch it travels.
			int prevX = centerX + distance[i] * cos / 100000;
			int prevY = centerY + distance[i] * sin / 100000;
			// the further out a star is, the faster it moves
			distance[i] += 1 + distance[i] / 8;
			int x = centerX + distance[i] * cos / 100000;
			int y = centerY + distance[i] * sin / 100000;

			// Off-screen stars are not drawn this frame and restart 0..10 px from the centre.
			if (x < 0 || y < 0 || x >= s_screenWidth || y >= s_screenHeight) {
				// gone off the screen: start again near the centre
				angle[i] = RandomLibrary.Intervall(random, 0, 359);
				distance[i] = RandomLibrary.Intervall(random, 0, 10);
			} else {
				gfx.drawLine(prevX, prevY, x, y);
			}
		}

		paintCommands(gfx);
	}

	public void init(String initString) {
		AstralEffects.setloopDelay(20);
		m_img = Image.createImage(s_screenWidth, s_screenHeight);
		gfx = m_img.getGraphics();
		random = new Random(System.currentTimeMillis());
		centerX = s_screenWidth / 2;
		centerY = s_screenHeight / 2;

		ColorIncr = 5;
		colorCreator = new ColorCreaterSmooth(this, 100, 100, 100, 255, 255, 255, ColorIncr, 1);
		colorCreator.reset(155 + RandomLibrary.Intervall(random, 0, 100),
				155 + RandomLibrary.Intervall(random, 0, 100),
				155 + RandomLibrary.Intervall(random, 0, 100));

		// the first stars are spread over the screen
		angle = new int[starCount];
		distance = new int[starCount];
		for (int i = 0; i < starCount; i++) {
			angle[i] = RandomLibrary.Intervall(random, 0, 359);
			distance[i] = RandomLibrary.Intervall(random, 0, centerX);
		}
	}

	public void garbageCollect() {
		m_img = null;
		gfx = null;
		random = null;
		angle = null;
		distance = null;
		colorCreator.garbageCollect();
		colorCreator = null;
	}

	public Image getImage() {
		return m_img;
	}
}
