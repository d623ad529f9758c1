import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts AstralEffects in MicroEmulator's headless phone, on a fresh record store unless told
 * otherwise, and hands keys and taps to it through the phone's own event queue.
 */
class Phone {

	/** @param options further emulator options, e.g. --resizableDevice 240 150 or --rms file */
	static void start(String... options) throws Exception {
		// Three fixed arguments, the caller's options, then the MIDlet class last.
		String[] args = new String[options.length + 4];
		// The MIDlet then runs on the classes this test loads, so the static fields of
		// AstralEffects read here are its own.
		args[0] = "--usesystemclassloader";
		args[1] = "--rms";
		// A store held in memory makes each start a fresh install.
		args[2] = "memory";
		System.arraycopy(options, 0, args, 3, options.length);
		args[args.length - 1] = "AstralEffects";
		Headless.main(args);
		// Waits at most 200 × 50 ms = 10 s for the canvas to show, without failing if it never
		// does.
		for (int i = 0; i < 200 && (AstralEffects.display == null
				|| AstralEffects.display.getCurrent() != AstralCanvas.getInstance()); i++) {
			Thread.sleep(50);
		}
		settle();
	}

	static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void press(int keyCode) throws Exception {
		// Press and release are both queued before the single settle.
		access().keyPressed(keyCode);
		access().keyReleased(keyCode);
		settle();
	}

	/** the key code the phone gives for a game action such as Canvas.UP */
	static int key(int gameAction) {
		return AstralCanvas.getInstance().getKeyCode(gameAction);
	}

	static void tap(int x, int y) throws Exception {
		access().pointerPressed(x, y);
		access().pointerReleased(x, y);
		settle();
	}

	/** waits until the phone has handled every event queued so far */
	static void settle() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		AstralEffects.display.callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		// Failing after ten seconds keeps a stuck queue from hanging the whole test run.
		if (!done.await(10, TimeUnit.SECONDS)) {
			throw new IllegalStateException("the phone's event queue is stuck");
		}
	}

	/** paints the canvas as the phone does and returns what it shows */
	static int[] screen() throws Exception {
		final int w = AstralCanvas.getCanvasWidth();
		final int h = AstralCanvas.getCanvasHeight();
		final int[] rgb = new int[w * h];
		final CountDownLatch done = new CountDownLatch(1);
		AstralEffects.display.callSerially(new Runnable() {
			public void run() {
				Image image = Image.createImage(w, h);
				Graphics g = image.getGraphics();
				// Painting on the phone's serial thread keeps it from running during key handling.
				g.setClip(0, 0, w, h);
				AstralCanvas.getInstance().paint(g);
				image.getRGB(rgb, 0, w, 0, 0, w, h);
				done.countDown();
			}
		});
		// The timeout is not checked. If it runs out, the array comes back all zero.
		done.await(10, TimeUnit.SECONDS);
		return rgb;
	}

	static int pixel(int[] screen, int x, int y) {
		// The mask drops alpha, so pixels compare as 0xRRGGBB.
		return screen[y * AstralCanvas.getCanvasWidth() + x] & 0xFFFFFF;
	}
}
