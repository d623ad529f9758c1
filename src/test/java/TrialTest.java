import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Test;

/** The trial across launches of one install, each launch a phone of its own. */
public class TrialTest {

	@Test
	public void launchesPlayNineThreeOneThenNoEffect() throws Exception {
		File home = Files.createTempDirectory(new File("target").toPath(), "astral-home").toFile();
		assertEquals("started 9 trialOver true", launch(home));
		assertEquals("started 3 trialOver true", launch(home));
		assertEquals("started 1 trialOver true", launch(home));
		assertEquals("started 0 trialOver true", launch(home));
		assertEquals("started 0 trialOver true", launch(home));
	}

	static String launch(File home) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process phone = new ProcessBuilder(java, "-Duser.home=" + home, "-cp",
				System.getProperty("java.class.path"), "TrialLaunch").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(phone.getInputStream()));
		String result = null;
		for (String line = out.readLine(); line != null; line = out.readLine()) {
			if (line.startsWith("started ")) {
				result = line;
			}
		}
		phone.waitFor();
		return result;
	}
}
