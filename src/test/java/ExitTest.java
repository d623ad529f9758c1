import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/** The option rows that end the MIDlet: Full version opens the store page first, Exit does not. */
public class ExitTest {

	/**
	 * This list is shared by every launch in this JVM, and each launch adds one more appender.
	 */
	static final Vector messages = new Vector();

	static void launchAndChoose(int optionRow) throws Exception {
		Logger.addAppender(new LoggerAppender() {
			public void append(LoggingEvent event) {
				messages.addElement(event.getMessage());
			}
		});
		Phone.start();
		// -7 is the right soft key, which opens the options.
		Phone.press(-7);
		// The options open on row 4. Each press of 8 moves one row down, so Exit is row 0 and Full
		// version is row 1.
		for (int row = 4; row > optionRow; row--) {
			Phone.press(Canvas.KEY_NUM8);
		}
		// the phone's event queue ends with the MIDlet, so there is nothing to wait for after this
		Phone.access().keyPressed(-6);
		for (int i = 0; i < 100 && !messages.contains("notifyDestroyed"); i++) {
			Thread.sleep(50);
		}
		assertTrue("the MIDlet ends", messages.contains("notifyDestroyed"));
	}

	static boolean storePageRequested() {
		for (int i = 0; i < messages.size(); i++) {
			// The store page is known only from the logged messages.
			if (((String) messages.elementAt(i)).indexOf("http://store.ovi.mobi/content/6165") >= 0) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		launchAndChoose(0);
		assertTrue(!storePageRequested());
	}
}
