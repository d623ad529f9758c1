import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The trial across launches of one install, each launch a phone of its own. */
public class TrialTest {

	@Test
	public void launchesPlayNineThreeOneThenNoEffect() throws Exception {
		// A new home for each run makes the first launch a fresh install.
		File home = Files.createTempDirectory(new File("target").toPath(), "astral-home").toFile();
		// Nine starts, then three, then one, then none in every later launch.
		assertEquals("started 9 trialOver true", launch(home));
		assertEquals("started 3 trialOver true", launch(home));
		assertEquals("started 1 trialOver true", launch(home));
		assertEquals("started 0 trialOver true", launch(home));
		assertEquals("started 0 trialOver true", launch(home));
	}

	@Test
	public void visitsToInstructionsAboutAndBackByKeyAndTapCostNoStart() throws Exception {
		Phone.start();
		int w = AstralCanvas.getCanvasWidth();
		int h = AstralCanvas.getCanvasHeight();
		int large = AstralEffects.largeFont.getHeight();
		for (int visit = 0; visit < 4; visit++) {
			// by key: the options open on Instructions, About is one row down and Back two
			for (int row = 4; row >= 2; row--) {
				Phone.press(-7);
				for (int down = row; down < 4; down++) {
					Phone.press(Canvas.KEY_NUM8);
				}
				Phone.press(-6);
			}
			// by tap: Instructions, About and Back are the top three of the six option rows
			for (int row = 1; row <= 3; row++) {
				Phone.press(-7);
				// The middle of option row k from the top, (6 - k) + 0.5 rows above the 97% line.
				// Row 1 is Instructions.
				Phone.tap(w / 2, 97 * h / 100 - (6 - row) * large - large / 2);
			}
		}
		// Four visits, each of six trips, still leave all nine starts.
		assertEquals(9, TrialLaunch.startUntilRefused());
	}

	static String launch(File home) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process phone = new ProcessBuilder(java, "-Duser.home=" + home, "-cp",
				System.getProperty("java.class.path"), "TrialLaunch").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(phone.getInputStream()));
		String result = null;
		// Output is read to its end so the child is not blocked on a full pipe. The last "started
		// " line wins, and null means none was printed.
		for (String line = out.readLine(); line != null; line = out.readLine()) {
			if (line.startsWith("started ")) {
				result = line;
			}
		}
		phone.waitFor();
		return result;
	}
}
