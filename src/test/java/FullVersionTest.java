/*
 * Option row 1 must request the store page, then end the MIDlet.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FullVersionTest {

	@Test
	public void fullVersionOpensTheStorePageThenEnds() throws Exception {
		ExitTest.launchAndChoose(1);
		assertTrue(ExitTest.storePageRequested());
	}
}
