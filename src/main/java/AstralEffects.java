/*
 * Runs a MIDP visual-effects player whose menus, trial limit, input handling and frame loop are
 * all driven by static state shared with the canvas. The constructor loads images. startApp sets
 * up the display, orientation and fonts. It then calls trial(), which lowers a launch counter kept
 * in a RecordStore, reads the effect and option lists from comma-separated resource files, and
 * shows the canvas. The canvas calls update(), which picks one screen from the flags: about,
 * instructions, options, the current visual's image, or the menu or trial page. Key presses go
 * through manageKeyInteraction, which moves selections or builds a Visual by reflection from its
 * list name. While running is true, run() paints a frame and re-posts itself through callSerially.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

////////////////////////////////////////////////////
/**
 * Base class which initializes the program. Most of
 * the drawing and input handling is also handled in this class,
 * whilst delegating heavier responsibilities onto the Visual
 * classes and AstralCanvas.
 *
 *
 */
public class AstralEffects extends MIDlet implements Runnable {

	// navigation and key codes passed in by the canvas
	private static final int KEY_SCROLL_UP = 0;

	private static final int KEY_SCROLL_DOWN = 1;

	/**
	 * KEY_SELECT and KEY_BACK are matched against the keyCode argument of manageKeyInteraction,
	 * while the scroll values are matched against its navigation argument.
	 */
	private static final int KEY_SELECT = 333;

	private static final int KEY_BACK = 334;

	// separator between the entries of the list files
	private static final char stringDivider = ',';

	// storage for our images to be used over all visuals
	static Image spiralImage;
	
	/**
	 * Drawn at the top right as the options command when the layout is landscape or the canvas
	 * orientation differs from the startup one.
	 */
	private static Image optionsImage;

	private static Image selectImage;

	static Image menuImage;

	/**
	 * Drawn beneath the trial text only on canvases at least 218 pixels tall.
	 */
	private static Image trialImage;

	/**
	 * Set in the constructor so the static methods can call run() and notifyDestroyed() on the
	 * single MIDlet object.
	 */
	private static AstralEffects instance;

	/**
	 * Once true, update shows the trial page instead of the menu, and Select on the menu stops
	 * loading effects; this class only ever sets it to true.
	 */
	static boolean trialOver = false;

	/**
	 * Assigned in startApp; setDisplayable, trial and run all dereference it, so they need
	 * startApp to have run first.
	 */
	static Display display;

	/**
	 * Its height sets the row pitch of every text list and screen; several draw methods fetch it
	 * again with the same face, style and size.
	 */
	static Font smallFont;

	/**
	 * Its height is the header band height, which every screen adds as the top offset of its first
	 * text row.
	 */
	static Font largeFont;
	
	/**
	 * Filled from the visuals resource file; each entry is passed to Class.forName, so it must
	 * name a Visual class that has a no-argument constructor.
	 */
	private static Vector effectNames = new Vector();
	
	/**
	 * drawOptions reads indexes 0 to 4, so the options file must supply at least five entries or
	 * elementAt throws.
	 */
	private static Vector optionNames = new Vector();

	/**
	 * Index into effectNames; menuNavigation keeps it between 0 and the last index.
	 */
	static int selectedEffect = 0;
	
	/**
	 * Ranges from 0 to 4; options are drawn bottom-up, so 4 is the top row, which is why startApp
	 * starts there.
	 */
	static int selectedOption = 1;

	// List related to visuals
	static int firstVisible = 0;

	/**
	 * drawMenu draws the rows firstVisible through firstVisible + visibleCount - 1, and
	 * menuNavigation slides firstVisible so that selectedEffect stays inside that window.
	 */
	static int visibleCount = 0;

	private static int effectCount = 0;

	// the currently visible main visual
	static Visual currentVisual = null;

	/**
	 * While true, each pass of run() queues another pass with callSerially; drawMenu clears it on
	 * every menu paint, which ends the chain.
	 */
	static boolean running = false;

	// is options visible
	static boolean showOptions = false;

	// is about visible
	public static boolean drawAbout = false;

	/**
	 * When true, the scroll keys move textScroll instead of the effect selection.
	 */
	public static boolean drawInstr = false;

	// settings for current visuals
	static int loopDelay = 0;

	/**
	 * Taken from the spiral image in createImages and used as the step of the tiling loop in
	 * drawMenu.
	 */
	static int tileWidth;

	static int tileHeight;

	/**
	 * Set to false by the default branch of the navigation switches, which tells
	 * manageKeyInteraction to try the keyCode next.
	 */
	private static boolean keyHandled;

	/**
	 * run lowers it by one per frame and never takes it below zero.
	 */
	static int frameCountdown;

	/**
	 * Vertical offset of the instruction text, kept at or below zero; drawAbout and drawTrial
	 * reset it to 0.
	 */
	private static int textScroll;
	
	/**
	 * Holds the counter read back from the record store after this launch lowered it; Select
	 * handling and drawTrial both use it.
	 */
	private static int timesLeft = 0;
	
	/**
	 * Counts Select presses on the menu; compared against a limit that depends on timesLeft.
	 */
	static int loadedEffects = 0;
	
	/**
	 * Orientation captured at startup; the draw methods compare it with the canvas's own landscape
	 * flag to choose a command layout.
	 */
	static boolean landscape = false;
	
	static boolean startedLandscape = false;

	/**
	 * Opened and closed inside trial() only.
	 */
	private RecordStore recordStore;

	/**
	 * Milliseconds spent by the last run() pass, compared against loopDelay.
	 */
	private int frameTime;
	
	static boolean showMenuCommand = true;
	
	// Indicates if the select button is shown or not
	static boolean showSelect = true;

	public AstralEffects() {
		// Must be set before any static method uses instance to run the loop or end the MIDlet.
		instance = this;
		showOptions = false;
		drawAbout = false;
		drawInstr = false;

		// load images
		createImages();
	}

	/**
	 * Starts the main program loop
	 */
	public void startApp() {

		// trial() calls display.setCurrent and run() calls callSerially, so the display must be
		// fetched first.
		display = Display.getDisplay(this);

		// Lets the canvas settle its size before getCanvasWidth and getCanvasHeight are read for
		// the orientation check.
		AstralCanvas.getInstance().sizeChangedInit();

		// keep the backlight on while the MIDlet runs
		new Timer().schedule(new AnimateTimerTask(display), 0, 5000);

		// A canvas wider than it is tall counts as landscape; for example, 320 by 240 sets it to
		// true and 240 by 320 sets it to false.
		if (AstralCanvas.getCanvasWidth() > AstralCanvas.getCanvasHeight()) {
			landscape = true;
		} else {
			landscape = false;
		}

		// 4 is the top row of the bottom-up options list.
		selectedOption = 4;

		smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		largeFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_LARGE);
		smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_SMALL);

		// Must come after the fonts are set, because loadEffectList uses both font heights to size
		// the menu window.
		trial();

		// Hands this MIDlet to the canvas before the frame thread starts.
		AstralCanvas.getInstance().setAE(this);

		// load files
		System.out.println("load wrong options");
		loadOptionList();

		// keep posting repaints
		new Thread(this).start();
	}


	/**
	 * Leads to the selected webpage
	 */
	public void displayPage() {
		// platformRequest asks the device to open the address; any failure it raises is printed
		// and never rethrown.
		try {
			try {
				platformRequest("http://store.ovi.mobi/content/6165");
			} catch (Exception e) {
				System.out.println(e);
			}
		} catch (IllegalArgumentException ex) {
			System.out.println("IllegalArgument Exception :" + ex.toString());
		} catch (Exception ex) {
		}
	}

	/**
	 * Opens recordstore for keeping track of used effects and
	 * sets a trial limit for effects.
	 */
	protected void trial() {
		System.out.println("trials");
		// create new blank storage, if it doesn't
		// exist already...
		try {

			// Passing true creates the store on first launch; the count record then persists
			// across launches.
			recordStore = RecordStore.openRecordStore("rrrzh50jz ", true);

			byte[] dataTimesLeft = new byte[1];
			// The initial count written on first launch, so that launch reads 4 and stores 3.
			dataTimesLeft[0] = 4;

			int cnt = 0;

			// RMS record IDs start at 1, so in a store that already holds records the counter is
			// assumed to be record 1; a new store takes the ID that addRecord returns.
			int timesLeftIndex = 1;

			cnt = recordStore.getNumRecords();

			// Only an empty store gets the initial record, so later launches keep lowering the
			// stored value.
			if (cnt == 0) {

				timesLeftIndex = recordStore.addRecord(dataTimesLeft, 0,
						dataTimesLeft.length);

			}

			byte arr[] = recordStore.getRecord(timesLeftIndex);
			timesLeft = arr[0];
			// Every launch lowers the count by one: 4 becomes 3 on the first launch, then 2, 1, 0,
			// and it keeps falling below 0 after that.
			timesLeft--;

			dataTimesLeft[0] = (byte) timesLeft;
			System.out.println("timesLeft " + timesLeft);
			recordStore.setRecord(timesLeftIndex, dataTimesLeft, 0,
					dataTimesLeft.length);

			// Reads the value back so that timesLeft matches what was actually stored.
			arr = recordStore.getRecord(timesLeftIndex);
			timesLeft = arr[0];
			recordStore.closeRecordStore();

		} catch (RecordStoreException rse) {

			// On a store failure, timesLeft keeps whatever value it had reached, which is 0 if the
			// failure comes before the read.
			rse.printStackTrace();
		}

		// Both lists must be loaded before the canvas is shown, because the menu and options draws
		// index into them.
		loadEffectList();
		loadOptionList();
		// make the main canvas the displayable
		display.setCurrent(AstralCanvas.getInstance());
	}

	/**
	 * Returns whether the visual loop keeps running
	 * 
	 * @return boolean
	 */
	public static boolean getKeepRunning() {
		// Reports the flag that keeps run() re-posting itself.
		return running;
	}

	public void pauseApp() {
	}

	/** Sets the currently visible displayable */
	public static void setDisplayable(Displayable displayable) {
		// Needs display, so it only works after startApp.
		display.setCurrent(displayable);
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Draws the trial information screen.
	 * 
	 * @param graphics
	 *            Graphics - the graphics context given by the main update()
	 */
	public static void drawTrial(Graphics graphics) {
		smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		// The trial page never scrolls, so any instruction scroll offset is cleared.
		textScroll = 0;

		int width = AstralCanvas.getCanvasWidth();

		int height = AstralCanvas.getCanvasHeight();

		graphics.setColor(0xAAAAAA);
		graphics.fillRect(0, 0, width, height);
		graphics.setFont(smallFont);
		graphics.setColor(0, 0, 0);
		// Short canvases get the message split into more, narrower lines and no image; taller ones
		// get wider lines plus the trial image.
		if (AstralCanvas.getCanvasHeight() < 218) {
			// The number shown is one less than timesLeft and never below 0; for example,
			// timesLeft 2 gives "1 more time" and timesLeft 0 gives the trial-over text.
			int timesLeftFixed = timesLeft - 1;
			if (timesLeftFixed < 0) {
				timesLeftFixed = 0;
			}
	
			if (timesLeftFixed == 0) {
				graphics.drawString("The trial period is   ", 0,
						largeFont.getHeight() + 0 * smallFont.getHeight(),
						Graphics.LEFT | Graphics.TOP);

				graphics.drawString("over.   ", 0, largeFont.getHeight() + 1
						* smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
			} else if (timesLeftFixed == 1) {
				graphics.drawString("You can use this trial",
						0,
						largeFont.getHeight() + 0
								* smallFont.getHeight(), Graphics.LEFT
								| Graphics.TOP);

				graphics.drawString("version " + timesLeftFixed
						+ " more time.", 0, largeFont.getHeight() + 1
						* smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
			} else {
				graphics.drawString("You can use this trial",
						0,
						largeFont.getHeight() + 0
								* smallFont.getHeight(), Graphics.LEFT
								| Graphics.TOP);

				graphics.drawString("version " + timesLeftFixed
						+ " more times.", 0, largeFont.getHeight() + 1
						* smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
	
			graphics.drawString("You can view all the     ", 0,
					largeFont.getHeight() + 2 * smallFont.getHeight(),
					Graphics.LEFT | Graphics.TOP);

			graphics.drawString("visuals for as long as  ", 0,
					largeFont.getHeight() + 3 * smallFont.getHeight(),
					Graphics.LEFT | Graphics.TOP);

			graphics.drawString("as you want with the   ", 0,
					largeFont.getHeight() + 4 * smallFont.getHeight(),
					Graphics.LEFT | Graphics.TOP);

			graphics.drawString("full version. Press the ", 0,
					largeFont.getHeight() + 5 * smallFont.getHeight(),
					Graphics.LEFT | Graphics.TOP);

			graphics.drawString("\"Full version\" button ", 0,
					largeFont.getHeight() + 6 * smallFont.getHeight(),
					Graphics.LEFT | Graphics.TOP);

			graphics.drawString("to download it. You ", 0, largeFont.getHeight()
					+ 7 * smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);

			graphics.drawString("can also find it on OVI. ", 0,
					largeFont.getHeight() + 8 * smallFont.getHeight(),
					Graphics.LEFT | Graphics.TOP);
		} else {
			int timesLeftFixed = timesLeft - 1;
			if (timesLeftFixed < 0) {
				timesLeftFixed = 0;
			}
			if (timesLeftFixed == 0) {
				graphics.drawString("The trial period is over.  ", 0,
						largeFont.getHeight() + 0 * smallFont.getHeight(),
						Graphics.LEFT | Graphics.TOP);

				graphics.drawString("You can view all of the ", 0,
						largeFont.getHeight() + 1 * smallFont.getHeight(),
						Graphics.LEFT | Graphics.TOP);

			} else if (timesLeftFixed == 1) {
				graphics.drawString("You can use this trial version "
						+ timesLeftFixed, 0, largeFont.getHeight() + 0
						* smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);

				graphics.drawString("more time. You can view all the ", 0,
						largeFont.getHeight() + 1 * smallFont.getHeight(),
						Graphics.LEFT | Graphics.TOP);

			} else {
				graphics.drawString("You can use this trial version "
						+ timesLeftFixed, 0, largeFont.getHeight() + 0
						* smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);

				graphics.drawString("more times. You can view all  ", 0,
						largeFont.getHeight() + 1 * smallFont.getHeight(),
						Graphics.LEFT | Graphics.TOP);
			}

			graphics.drawString("the visuals for as long time as  ", 0,
					largeFont.getHeight() + 2 * smallFont.getHeight(),
					Graphics.LEFT | Graphics.TOP);

			graphics.drawString("you want with the full version.  ", 0,
					largeFont.getHeight() + 3 * smallFont.getHeight(),
					Graphics.LEFT | Graphics.TOP);

			graphics.drawString("Press the \"Full version\" button  ", 0,
					largeFont.getHeight() + 4 * smallFont.getHeight(),
					Graphics.LEFT | Graphics.TOP);

			graphics.drawString("to download it. You can also", 0,
					largeFont.getHeight() + 5 * smallFont.getHeight(),
					Graphics.LEFT | Graphics.TOP);

			graphics.drawString("find it on OVI. Search for", 0, largeFont.getHeight()
					+ 6 * smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);

			graphics.drawString("\"Astral effects full version\".", 0,
					largeFont.getHeight() + 7 * smallFont.getHeight(),
					Graphics.LEFT | Graphics.TOP);
			// Placed just below the eighth text row.
			graphics.drawImage(trialImage, 0, largeFont.getHeight() + 8
					* smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
		// The header is painted after the body so the title bar sits over the top band, and the
		// commands are painted last.
		paintHeader(graphics);
		paintCommands(graphics);

	}

	/**
	 * Main canvas update calls this view-specific update, which takes care of
	 * the actual drawing of the visuals visble.
	 * 
	 * @param graphics
	 *            Graphics - the graphics context given by the main update()
	 */
	public static void update(Graphics graphics) {

		// The visual or overlay branch runs only when the canvas's back flag is clear and there is
		// something to show; otherwise the menu or trial page is drawn.
		if (!AstralCanvas.getInstance().back
				&& (currentVisual != null || showOptions || drawAbout || drawInstr)) {

			// The checks go in priority order: about, then instructions, then options, then the
			// running visual.
			if (drawAbout) {
				drawAbout(graphics);

			} else if (drawInstr) {
				drawInstr(graphics);

			} else if (showOptions) {

				drawOptions(graphics);

			} else {
				
				try {
					
					Image img = null;

					// run() paints the visual while holding the same lock, so the image is taken
					// between frames and never halfway through one.
					synchronized (currentVisual) {

						img = currentVisual.getImage();
					}

					// Anchored bottom-left at the canvas height, so an image shorter than the
					// canvas sits against the bottom edge.
					graphics.drawImage(img, 0, AstralCanvas.getCanvasHeight(),
							(Graphics.LEFT | Graphics.BOTTOM));

				} catch (Exception e) {

					// Any failure is printed and this frame is left without the visual.
					e.printStackTrace();
				}

			}
		} else {
			
			if (AstralCanvas.getInstance().back) {

				// A back request drops the visual, so this and later updates fall through to the
				// menu.
				currentVisual = null;
			}

			if (trialOver) {

				// Reassigned on every trial paint, so option navigation made while the trial page
				// is showing is overwritten on the next paint.
				selectedOption = 2;

				drawTrial(graphics);

			} else {
			
			drawMenu(graphics);
			}
		}
	}

	/**
	 * 
	 * paintCommands, layout differs if orientation of screen is landscape or
	 * portrait
	 * 
	 * @param graphics
	 *            Graphics
	 */
	protected static void paintCommands(Graphics graphics) {

		int width = AstralCanvas.getCanvasWidth();

		int height = AstralCanvas.getCanvasHeight();

		if (landscape) {
			// The x position is 73% of the width plus four small rows; for example, width 320 and
			// font height 16 give 233 + 64 = 297, centred on that point.
			graphics.drawImage(optionsImage, width * 73 / 100 + 4
					* smallFont.getHeight(), 0, Graphics.HCENTER | Graphics.TOP);

			if (showSelect) {
				// The select image sits below eight small rows plus the header and 3 pixels; with
				// fonts of 16 and 20 that is y = 151.
				graphics.drawImage(selectImage, width * 73 / 100 + 4
						* smallFont.getHeight(), 8 * smallFont.getHeight()
						+ largeFont.getHeight() + 3,
						Graphics.HCENTER | Graphics.TOP);
			}
		} else {

			// Portrait layouts draw text boxes at the bottom corners instead of images.
			drawstandardoptions(graphics);
		}

	}

	/**
	 * 
	 * Writes select and options to standard locations
	 * 
	 * @param graphics
	 *            Graphics
	 */
	protected static void drawstandardoptions(Graphics graphics) {
		int width = AstralCanvas.getCanvasWidth();
		int height = AstralCanvas.getCanvasHeight();
		int char1Height = smallFont.getHeight();
		// selectHeight is 90% of the height minus one small row, and menuHeight is the top of the
		// highlighted menu row; Select is drawn only when that row lies above the line, so the box
		// never covers it.
		int selectHeight = (90 * height) / 100 - char1Height;
		int menuHeight = (selectedEffect - firstVisible) * smallFont.getHeight()
				+ largeFont.getHeight();

		int buttony = height * 99 / 100;
		// 2 * h / 2 is just one small-font height, so the label sits one row above buttony; for
		// example, height 320 and font 16 give buttony 316 and text at 300.
		int textHeighty = buttony - 2 * smallFont.getHeight() / 2;

		graphics.setColor(255, 255, 255);
		// The Options box starts at 62.5% of the width; its fill size runs past the canvas and is
		// clipped to the screen.
		int buttonx = width * 25 / 40;
		graphics.fillRect(buttonx, buttony - smallFont.getHeight(), width * 37
				/ 30, height * 4 / 3);

		int charSelectx = width * 29 / 100;

		// With height 320, small font 16 and large font 20, selectHeight is 272; selecting row 10
		// with firstVisible 0 gives menuHeight 180, so the Select box is drawn.
		if (selectHeight > menuHeight && (showOptions || showSelect)) {
			graphics.fillRect(0, buttony - smallFont.getHeight(), charSelectx,
					graphics.getClipHeight());
		}

		graphics.setFont(smallFont);

		graphics.setColor(0, 0, 0);

		if (selectHeight > menuHeight && (showOptions || showSelect)) {

			graphics.drawLine(charSelectx, buttony - smallFont.getHeight(), 0,
					buttony - smallFont.getHeight());

			graphics.drawLine(charSelectx, buttony - smallFont.getHeight(),
					charSelectx, height);
		}

		graphics.drawLine(buttonx, buttony - smallFont.getHeight(), buttonx,
				height);

		graphics.drawLine(buttonx, buttony - smallFont.getHeight(), width,
				buttony - smallFont.getHeight());

		graphics.drawString("Options", buttonx + 2, textHeighty,
				Graphics.LEFT | Graphics.TOP);

		if (selectHeight > menuHeight && (showOptions || showSelect)) {
			graphics.drawString("Select", 0, textHeighty, Graphics.LEFT
					| Graphics.TOP);
		}
	}

	/**
	 * Sets the looping delay
	 * 
	 * @param i
	 *            int
	 */
	public static void setloopDelay(int i) {
		// run() uses this as the minimum frame time in milliseconds.
		loopDelay = i;
	}

	/**
	 * Main canvas update calls this view-specific update, which takes care of
	 * the actual drawing of the menu items.
	 * 
	 * @param graphics
	 *            Graphics - the graphics context given by the main update()
	 */
	public static void drawMenu(Graphics graphics) {
		smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_SMALL);

		int fontHeight = largeFont.getHeight();

		int width = AstralCanvas.getCanvasWidth();

		int height = AstralCanvas.getCanvasHeight();

		// Tiles the spiral over 2.4 times the canvas in each direction, stepping by the image size
		// and offsetting by half a tile, because each tile is anchored at its centre.
		for (int x = 0; x < (width * 24) / 10; x += tileWidth) {
			for (int y = 0; y < (height * 24) / 10; y += tileHeight) {
				graphics.drawImage(spiralImage, x + tileWidth / 2, y
						+ tileHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		graphics.setFont(smallFont);
		int rowY = fontHeight;
		int effectIndex = firstVisible;
		// Reads effectNames from firstVisible for visibleCount rows, which relies on
		// menuNavigation keeping the window inside the list.
		for (int cnt = 0; cnt < visibleCount; cnt++) {
			String value = (String) effectNames.elementAt(effectIndex);
			// Only the selected row gets the grey band behind its text.
			if (effectIndex == selectedEffect) {
				graphics.setColor(0x777777);
				graphics.fillRect(0, rowY, graphics.getClipWidth(),
						smallFont.getHeight());
			}

			// Only the text after the last dot is shown. With no dot, the whole name is shown.
			int i = value.lastIndexOf('.');
			if (i == -1) {
				i = 0;
			} else {
				i += 1;
			}
			graphics.setColor(0x111155);
			// The length argument is the count of characters after the dot; for example, for
			// "a.b.Spiral", i is 4 and the length is 6, so "Spiral" is drawn.
			graphics.drawSubstring(value, i, value.length() - i, 2, rowY,
					Graphics.LEFT | Graphics.TOP);
			effectIndex++;
			rowY += smallFont.getHeight();
			graphics.setFont(smallFont);

		}

		paintHeader(graphics);

		// When the canvas orientation no longer matches the startup one, both command images go to
		// their fixed landscape spots; otherwise paintCommands picks the layout.
		if (AstralCanvas.getInstance().landscape != landscape) {

			graphics.drawImage(optionsImage, width * 73 / 100 + 4
					* smallFont.getHeight(), 0, Graphics.HCENTER | Graphics.TOP);

			graphics.drawImage(selectImage, width * 73 / 100 + 4
					* smallFont.getHeight(), 8 * smallFont.getHeight()
					+ largeFont.getHeight() + 3, Graphics.HCENTER | Graphics.TOP);

		} else {

			paintCommands(graphics);
		}
		graphics.setFont(smallFont);

		// Showing the menu stops the frame loop, because run() re-posts itself only while running
		// is true.
		running = false;
	}

	/**
	 * Main canvas update calls this view-specific update, which takes care of
	 * the actual drawing of the options.
	 * 
	 * @param graphics
	 *            Graphics - the graphics context given by the main update()
	 */
	public static void drawOptions(Graphics graphics) {

		int width = AstralCanvas.getCanvasWidth();

		int height = AstralCanvas.getCanvasHeight();

		int fontHeight = largeFont.getHeight();
	
		// Rows are laid out from the bottom up; with height 320 and a large font of 20, the first
		// row is at 310 - 40 = 270, and the others follow at 250, 230, 210 and 190.
		int rowY = (97 * height) / 100 - 2 * largeFont.getHeight();

		int optionIndex = 0;

		graphics.setFont(largeFont);
		graphics.setColor(0xFFFFFF);
		// Clears everything from the lowest row down to the bottom edge to white before the rows
		// are drawn.
		graphics.fillRect(0, rowY, width, height);

		// Exactly five entries are drawn, with index 0 at the bottom, which is why
		// optionNavigation raises the index on scroll up.
		for (int cnt = 0; cnt < 5; cnt++) {
			String value = (String) optionNames.elementAt(optionIndex);
			
			if (optionIndex == selectedOption) {

				graphics.setColor(0xFFFFFF);
				// The selected row gets a white band shifted 3 pixels up and then a blue bar inset
				// 3 pixels from each side.
				graphics.fillRect(0, rowY - 3, width, largeFont
						.getHeight());
				
				graphics.setColor(0x429DD7);
				graphics.fillRect(3, rowY, width - 6, largeFont
						.getHeight());
			} else {
				
				graphics.setColor(0xFFFFFF);
				graphics.fillRect(0, rowY - 3, width, largeFont
						.getHeight());
				
				graphics.setColor(0xFFFFFF);
				graphics.fillRect(0, rowY, width, largeFont.getHeight());
			}

			
			graphics.setColor(0x111155);

			graphics.drawSubstring(value, 0, value.length(), 5, rowY,
					Graphics.LEFT | Graphics.TOP);

			optionIndex++;
			rowY -= largeFont.getHeight();
			graphics.setFont(largeFont);

		}
		graphics.setColor(0x696969);

		// After the loop, rowY is one row above the top entry; adding one row back gives the top
		// entry's y, for example 170 + 20 = 190, where the frame's top edge is drawn.
		rowY = rowY + largeFont.getHeight();

		graphics.drawLine(3, rowY, width - 3, rowY);

		// The side lines run from the top entry down to the bottom of the canvas, framing the
		// list.
		graphics.drawLine(3, rowY, 3, height);
	
		graphics.drawLine(width - 3, rowY, width - 3, height);

		paintHeader(graphics);

		if (AstralCanvas.getInstance().landscape != landscape) {

			graphics.drawImage(optionsImage, width * 73 / 100 + 4
					* smallFont.getHeight(), 0, Graphics.HCENTER | Graphics.TOP);

			graphics.drawImage(selectImage, width * 73 / 100 + 4
					* smallFont.getHeight(), 8 * smallFont.getHeight()
					+ largeFont.getHeight() + 3, Graphics.HCENTER | Graphics.TOP);

		} else {

			paintCommands(graphics);
		}
		graphics.setFont(smallFont);
	}



	/**
	 * Load a new effect
	 * 
	 * @param index
	 *            int - index of current effect to load
	 */
	public static void loadEffectTouchScreen(int index) {

		try {

			// Indexes map to fixed class names, independent of the visuals file; an index outside
			// 0 to 10 leaves currentVisual unchanged.
			switch (index) {

			case 0:
				currentVisual = (Visual) Class.forName("PolarLotus")
						.newInstance();
				break;

			case 1:
				currentVisual = (Visual) Class.forName("SpaceWarper")
						.newInstance();
				break;

			case 2:
				currentVisual = (Visual) Class.forName("HypnoticMandala")
						.newInstance();
				break;

			case 3:
				currentVisual = (Visual) Class.forName("PulseDriver")
						.newInstance();
				break;

			case 4:
				currentVisual = (Visual) Class.forName("HypnoSpiral")
						.newInstance();
				break;

			case 5:
				currentVisual = (Visual) Class.forName("StarHypnotizer")
						.newInstance();
				break;

			case 6:
				currentVisual = (Visual) Class.forName("CosmicPulsator")
						.newInstance();
				break;

			case 7:
				currentVisual = (Visual) Class.forName("MountainPulsator")
						.newInstance();
				break;

			case 8:
				currentVisual = (Visual) Class.forName("WhirlwindVortex")
						.newInstance();
				break;

			case 9:
				currentVisual = (Visual) Class.forName("BrainCharger")
						.newInstance();
				break;
			case 10:
				currentVisual = (Visual) Class.forName("GeneSplicer")
						.newInstance();
				break;
			}

			// The check sees whatever currentVisual holds after the switch, including a visual
			// that was already set before this call.
			if (currentVisual != null) {

				running = true;

				// init runs before the first frame so that the visual is ready when run() paints
				// it.
				currentVisual.init("");

				running = true;

				// Calling run directly paints the first frame, and because running is true it
				// queues the next one.
				instance.run();

				}

		
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Paints the header for the options menu.
	 * 
	 * @param graphics
	 *            Graphics - current graphics reference
	 */
	protected static void paintHeaderOptions(Graphics graphics) {
		// Draws the title in black directly over whatever is already at the top left.
		graphics.setFont(largeFont);
		graphics.setColor(0x000000);
		graphics.drawString("Options", 0, 0, Graphics.LEFT | Graphics.TOP);

	}

	/**
	 * Main canvas update calls this view-specific update, which takes care of
	 * the actual drawing of the about screen.
	 * 
	 * @param graphics
	 *            Graphics - the graphics context given by the main update()
	 */
	public static void drawAbout(Graphics graphics) {

		// Forces this screen to start unscrolled, so the offset added below is always 0.
		textScroll = 0;
		smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		int width = AstralCanvas.getCanvasWidth();
		int height = AstralCanvas.getCanvasHeight();

		graphics.setColor(0xAAAAAA);
		graphics.fillRect(0, 0, width, height);
		graphics.setFont(smallFont);
		graphics.setColor(0, 0, 0);
		// Each text row starts below the header band and steps down one small-font height.
		graphics.drawString("AstralEffects 2.2 ", 0, textScroll
				+ largeFont.getHeight() + 0 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("Sample Studio 2011", 0, textScroll
				+ largeFont.getHeight() + 1 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("www.sample-studio.example", 0, textScroll
				+ largeFont.getHeight() + 2 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);		
		
		graphics.drawString("Download our new app", 0, textScroll
				+ 3 * smallFont.getHeight() + largeFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		
		graphics.drawString("\"Astral 3d worlds\"!", 0, textScroll
				+ 4 * smallFont.getHeight() + largeFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		
		graphics.drawString("It is a 3D version ", 0, textScroll
				+ largeFont.getHeight() + 5 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		
		graphics.drawString("of Astral effects and  ", 0, textScroll
				+ largeFont.getHeight() + 6 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		
		graphics.drawString("it's available on   ", 0, textScroll
				+ largeFont.getHeight() + 7 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		
		graphics.drawString("the appstores. ", 0, textScroll
				+ largeFont.getHeight() + 8 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		
		
		graphics.drawString("You can use this trial ", 0, textScroll
				+ largeFont.getHeight() + 9 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		
		graphics.drawString("version 3 times. ", 0, textScroll
				+ largeFont.getHeight() + 10 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		
		
		// if options are shown, list moves down
		if (showOptions) {

			// The options list is drawn over the about text when it is open.
			drawOptions(graphics);
		} 

		// paint the header
		paintHeader(graphics);

		// paint commands
		if (AstralCanvas.getInstance().landscape != landscape) {

			// With mismatched orientation, only the options image is drawn, with no select image,
			// since this screen has nothing to select.
			graphics.drawImage(optionsImage, width * 73 / 100 + 4
					* smallFont.getHeight(), 0, Graphics.HCENTER | Graphics.TOP);
		} else {
			paintCommands(graphics);
		}
	}

	/**
	 * Main canvas update calls this view-specific update, which takes care of
	 * the actual drawing of the about screen.
	 * 
	 * @param graphics
	 *            Graphics - the graphics context given by the main update()
	 */
	public static void drawAboutSimple(Graphics graphics) {

		textScroll = 0;

		int width = AstralCanvas.getCanvasWidth();
		int height = AstralCanvas.getCanvasHeight();

		graphics.setColor(0xAAAAAA);
		graphics.fillRect(0, 0, width, height);
		graphics.setFont(smallFont);
		graphics.setColor(0, 0, 0);
		graphics.drawString("Astral Effects 2.2 ", 0, 0 + largeFont.getHeight()
				+ 0 * smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
		graphics.drawString("© Sample Studio 2011", 0, 0 + largeFont.getHeight()
				+ 1 * smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
		// textScroll was set to 0 above, so this row lines up with the others.
		graphics.drawString("www.sample-studio.example", 0, textScroll
				+ largeFont.getHeight() + 2 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("contact@sample-studio.example", 0, 0 + largeFont.getHeight()
				+ 3 * smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);

		// if options are shown, list moves down
		if (showOptions) {

			drawOptions(graphics);
		} 

		// paint the header
		paintHeader(graphics);

		// paint commands
		paintCommands(graphics);
	}

	/**
	 * Main canvas update calls this view-specific update, which takes care of
	 * the actual drawing of the info screen
	 * 
	 * @param graphics
	 *            Graphics - the graphics context given by the main update()
	 */
	public static void drawInstr(Graphics graphics) {

		int width = AstralCanvas.getCanvasWidth();
		int height = AstralCanvas.getCanvasHeight();

		graphics.setColor(0xAAAAAA);
		graphics.fillRect(0, 0, width, height);
		graphics.setFont(smallFont);
		graphics.setColor(0, 0, 0);

		// Every row is shifted by textScroll, which menuNavigation changes while drawInstr is
		// true; text moved above the top is hidden by the header painted afterwards.
		graphics.drawString("Use the up and down ", 0, textScroll
				+ largeFont.getHeight() + 0 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("scroll keys to choose ", 0, textScroll
				+ largeFont.getHeight() + 1 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("between the effects. ", 0, textScroll
				+ largeFont.getHeight() + 2 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("Press select to ", 0, textScroll
				+ largeFont.getHeight() + 3 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("start the chosen ", 0, textScroll
				+ largeFont.getHeight() + 4 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("effect. When a  ", 0, textScroll
				+ largeFont.getHeight() + 5 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("visual is playing,   ", 0, textScroll
				+ largeFont.getHeight() + 6 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("you can change the   ", 0, textScroll
				+ largeFont.getHeight() + 7 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("speed with the up  ", 0, textScroll
				+ largeFont.getHeight() + 8 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("and down scroll keys.    ", 0, textScroll
				+ largeFont.getHeight() + 9 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("Press the # key", 0, textScroll
				+ largeFont.getHeight() + 10 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("to remove the ", 0, textScroll
				+ largeFont.getHeight() + 11 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("Menu-button when a ", 0, textScroll
				+ largeFont.getHeight() + 12 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		graphics.drawString("visual is playing.", 0, textScroll
				+ largeFont.getHeight() + 13 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		
		graphics.drawString("You can use this trial ", 0, textScroll
				+ largeFont.getHeight() + 14 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		
		graphics.drawString("version 3 times. ", 0, textScroll
				+ largeFont.getHeight() + 15 * smallFont.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		
		// if options are shown, list moves down
		if (showOptions) {

			// The options list draws over the instruction text when it is open.
			drawOptions(graphics);
		} 

		// paint the header
		paintHeader(graphics);

		// paint commands
		if (AstralCanvas.getInstance().landscape != landscape) {

	
			graphics.drawImage(optionsImage, width * 73 / 100 + 4
					* smallFont.getHeight(), 0, Graphics.HCENTER | Graphics.TOP);
		} else {

			paintCommands(graphics);
		}

	}

	/**
	 * Main canvas update calls this view-specific update, which takes care of
	 * the actual drawing of the info screen
	 * 
	 * @param graphics
	 *            Graphics - the graphics context given by the main update()
	 */
	public static void drawInstrTouch(Graphics graphics) {
		System.out.println("touch text");
		// Fetches the small font again before it is used for the text rows.
		smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_SMALL);

		int width = AstralCanvas.getCanvasWidth();
		
		int height = AstralCanvas.getCanvasHeight();

		graphics.setColor(0xAAAAAA);
		graphics.fillRect(0, 0, width, height);
		graphics.setFont(smallFont);
		graphics.setColor(0, 0, 0);
		graphics.drawString("Use the touch screen to", 0, 0 + largeFont.getHeight()
				+ 0 * smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
		graphics.drawString("choose between the effects.", 0, 0 + largeFont.getHeight()
				+ 1 * smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
		graphics.drawString("Back to the menu when a", 0, 0 + largeFont.getHeight()
				+ 2 * smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
		graphics.drawString("visual is playing: Press the  ", 0, 0 + largeFont.getHeight()
				+ 3 * smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
		graphics.drawString("middle part of the screen. ", 0, 0 + largeFont.getHeight()
				+ 4 * smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
		graphics.drawString("Increase the speed of a visual: ", 0, 0 + largeFont.getHeight()
				+ 5 * smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
		graphics.drawString("Press upper part of the screen. ", 0, 0 + largeFont.getHeight()
				+ 6 * smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
		graphics.drawString("Decrease the speed of a visual: ", 0, 0 + largeFont.getHeight()
				+ 7 * smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
		graphics.drawString("Press lower part of the screen.", 0, 0 + largeFont.getHeight()
				+ 8 * smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
		graphics.drawString("Press lower part of the screen.", 0, 0 + largeFont.getHeight()
				+ 9 * smallFont.getHeight(), Graphics.LEFT | Graphics.TOP);
			
		
		// if options are shown, list moves down
		if (showOptions) {

			drawOptions(graphics);
		} 

		
		// Here the commands are painted before the header, so the header is drawn on top if the
		// two overlap.
		paintCommands(graphics);

		// paint the header
		paintHeader(graphics);

	}

	/**
	 * Paints the Menu command box.
	 */
	protected static void paintMenuCommand(Graphics graphics, int width, int height) {

		graphics.setColor(255, 255, 255);
		// The box starts at 67.5% of the width and 90% of the height; its fill size runs past the
		// canvas and is clipped.
		graphics.fillRect(width * 27 / 40, height * 9 / 10, width, height);
		graphics.setFont(smallFont);
		graphics.setColor(0, 0, 0);
		graphics.drawLine(width * 27 / 40, height * 9 / 10, 27
				* graphics.getClipWidth() / 40, graphics.getClipHeight());
		graphics.drawLine(width * 27 / 40, height * 9 / 10, graphics
				.getClipWidth(), height * 9 / 10);
		// The label sits at 72% of the width, inside the box drawn above.
		graphics.drawString("Menu", width * 72 / 100, height * 90 / 100,
				Graphics.LEFT | Graphics.TOP);
	
	}

	/**
	 * Paints the header (application title).
	 * 
	 * @param graphics
	 *            Graphics - current graphics reference
	 */
	protected static void paintHeader(Graphics graphics) {
		int width = AstralCanvas.getCanvasWidth();
		int height = AstralCanvas.getCanvasHeight();

		graphics.setColor(155, 155, 155);
		// The grey bar is one large-font row high, the same offset that every screen adds before
		// its first text row.
		graphics.fillRect(0, 0, width, largeFont.getHeight());
		graphics.setFont(largeFont);
		graphics.setColor(0x000000);
		graphics.drawString("     ASTRAL EFFECTS", 0, 0, Graphics.LEFT
				| Graphics.TOP);

	}

	/**
	 * Performs all the menu navigation such as back to menu and scrolling
	 * functionality.
	 * 
	 * @param number
	 *            int - key navigation
	 */
	public static void menuNavigation(int number) {

		// With instructions hidden, the scroll keys move the effect selection; with instructions
		// showing, they scroll the text.
		if (!drawInstr) {
			switch (number) {
			case KEY_SCROLL_UP:
				if (selectedEffect > 0) {
					selectedEffect--;
					// Scrolling above the window pulls the window up so that it starts at the
					// selected row.
					if (selectedEffect < firstVisible) {
						firstVisible = selectedEffect;
					}
				}
				break;

			case KEY_SCROLL_DOWN:
				if (selectedEffect < effectNames.size() - 1) {
					selectedEffect++;
					// With firstVisible 0 and visibleCount 19, moving to index 19 gives 19 >= 19,
					// so the window slides down by one row.
					if (selectedEffect >= firstVisible + visibleCount) {
						firstVisible++;
					}
				}
				break;

			default:
				// Leaving keyHandled false signals that this was not a scroll key, so the caller
				// goes on to the keyCode.
				keyHandled = false;
			}
		} else if (drawInstr) {
			switch (number) {
			case KEY_SCROLL_UP:
				// The text can scroll back only until it reaches its starting position at 0;
				// scrolling down has no limit.
				if (textScroll < 0) {
					textScroll += smallFont.getHeight();
				}
				break;

			case KEY_SCROLL_DOWN:
				textScroll -= smallFont.getHeight();
				break;

			default:
				keyHandled = false;
			}
		}
	}

	/**
	 * Performs all the option navigation such as back to menu and scrolling
	 * functionality.
	 * 
	 * @param number
	 *            int - key navigation
	 */
	public static void optionNavigation(int number) {

		switch (number) {
		case KEY_SCROLL_UP:
			// Up raises the index because the list is drawn bottom-up; the index is capped at 4 on
			// the way up and at 0 on the way down.
			if (selectedOption < 4) {
				selectedOption = selectedOption + 1;
			} 
			break;

		case KEY_SCROLL_DOWN:
			if (selectedOption > 0) {
				selectedOption = selectedOption - 1;
			} 
			break;

		default:
			keyHandled = false;
		}

	}

	/**
	 * Main calls this key handler to take action. Depending on the key,
	 * currently running visual or menus, each key may do something different
	 * 
	 * @param keyCode
	 *            int - unique key code
	 * @param navigation
	 *            int - navigation direction
	 */
	public static void manageKeyInteraction(int keyCode, int navigation) {

		// Cleared first so that no earlier result carries over into this key.
		keyHandled = false;
		if (currentVisual == null) {

			// Set to true before navigation; the navigation methods clear it only for values that
			// are not scroll keys, so a scroll press ends here with a repaint.
			keyHandled = true;
			// menu commands
			if (!showOptions) {
				menuNavigation(navigation);
	
			} else {
				optionNavigation(navigation);
		
			}
			if (keyHandled) {
				AstralCanvas.requestRepaint();

				return;
			}

			// Reset to true for the keyCode switch, whose default branch clears it again.
			keyHandled = true;
			switch (keyCode) {

			case KEY_SELECT:

				// Effects start only from the plain menu, with no info screen showing and the
				// trial not yet over.
				if (currentVisual == null && !drawInstr && !drawAbout && !trialOver) {

					String effectName = (String) effectNames
							.elementAt(selectedEffect);
					System.out.println("effectName in le "+effectName);


					try {

						System.out.println("timesLeft "+timesLeft);
						System.out.println("loadedEffects "+loadedEffects);
						// 3: everything
						if (timesLeft == 3) {
							
							// With 3 launches left, Select loads an effect while loadedEffects is
							// 8 or less, which allows nine presses; the tenth ends the trial.
							if (loadedEffects > 8) {
								trialOver = true;
								running = false;
								currentVisual = null;

								AstralCanvas.requestRepaint();
								
							} else {
								// Builds the visual from the list entry by reflection; a bad name
								// throws, and the catch below prints the error.
								currentVisual = (Visual) Class.forName(
										effectName).newInstance();
								
							}
						} else if (timesLeft == 2) {
							
							// With 2 launches left, presses made while loadedEffects is 0, 1 or 2
							// load an effect; the fourth press sets trialOver.
							if (loadedEffects > 2) {
							
								trialOver = true;
								running = false;
								currentVisual = null;
								
								AstralCanvas.requestRepaint();
								
							} else {
								currentVisual = (Visual) Class.forName(
										effectName).newInstance();
							}
						}
							// 1: has 1 effect
							
							if (timesLeft == 1) {
								// With 1 launch left, only the first press loads an effect.
								if (loadedEffects > 0) {
									
									trialOver = true;
									running = false;
									currentVisual = null;
																
									AstralCanvas.requestRepaint();
									
								} else {
									currentVisual = (Visual) Class.forName(
											effectName).newInstance();
								}

					
							// 0 trial over
							} else if (timesLeft <= 0) {
						
								trialOver = true;
								running = false;
								currentVisual = null;
						
								// if trial has ended
								AstralCanvas.requestRepaint();
							}
						

						
						System.out.println("drawTrial "+trialOver);
						
						// Only a visual that was successfully created is initialised and started;
						// otherwise the repaint shows the trial page.
						if (currentVisual != null) {
						
						currentVisual.init("");
									
						running = true;
						instance.run();
									
						}
					} catch (Exception e) {

						e.printStackTrace();
					}

				}
				// Every Select here counts, so the lowering in AstralCanvas.handleOptions for
				// Instructions, About and Back is balanced.
				loadedEffects++;
				// The press is counted whether or not an effect was loaded.
				break;

			default:
				// Any other key leaves keyHandled false, so no repaint is requested.
				keyHandled = false;
			}

			if (keyHandled) {

				AstralCanvas.requestRepaint();

				return;

			}
			// visual commands
		} else {
	
		// While a visual is showing, only the back and select key codes are acted on.
		keyHandled = true;
		switch (keyCode) {

		case KEY_BACK:

				if (currentVisual == null) {
					
					instance.notifyDestroyed();
				} 
					break;

		case KEY_SELECT:

			if (currentVisual == null) {

				running = !running;
			
				if (running == true) {
					instance.run();
				}
			} else {
			
				// stop the visual and release its resources
				running = false;
		
				// Setting running to false first ends the callSerially chain; the visual then
				// frees its resources before it is dropped.
				currentVisual.garbageCollect();
			}
			// The reference is cleared under the same lock that run and update use, so neither
			// sees it disappear in the middle of a frame.
			synchronized (currentVisual) {

				currentVisual = null;
			}

			break;

		default:
			keyHandled = false;
		}
			// The repaint lets update draw the menu now that no visual is set.
			if (keyHandled) {

							AstralCanvas.requestRepaint();
							return;
			       	}
						keyHandled = true;
	}
		
	}


	public void run() {

		// The start time is taken so the pass length can be compared with loopDelay at the end.
		long startTime = System.currentTimeMillis();

		if (currentVisual != null) {

			if (frameCountdown > 0) {
	
				frameCountdown--;
			}

			// Painting under the visual's lock keeps update from reading the image while it is
			// being drawn.
			synchronized (currentVisual) {
				currentVisual.paintVisual();
			}

		}

		// The repaint is requested before the next pass is queued, so every frame is shown.
		AstralCanvas.repaintCanvas();

		if (running) {

			// callSerially queues this run() behind the pending repaint on the event thread, so
			// the loop repeats once per frame for as long as running stays true.
			display.callSerially(this);
		}

		// The measured time includes the paint and the repaint request, but not any sleep below.
		frameTime = (int) (System.currentTimeMillis() - startTime);
	
		// sleeping if faster than loopDelay
		if (frameTime < loopDelay) {
			try {

				// Keeps the backlight on for the length of the delay; for example, with loopDelay
				// 50 and a 20 ms frame, the thread then sleeps 30 ms.
				display.flashBacklight(loopDelay);
				
				Thread.sleep(loopDelay - frameTime);
			} catch (Exception e) {
			}
		} else {
	
			// flash backlight if slower than delay
			display.flashBacklight(frameTime);
		}
	}

	private void loadEffectList() {
		System.out.println("load text file");
		// load list of effects from the text file
		try {

			// Parses a comma-separated list; newlines, carriage returns and spaces are dropped, so
			// names cannot contain spaces, and two commas in a row add an empty entry.
			StringBuffer token = new StringBuffer();
			// The list is read from the application's own resources; any failure, including a
			// missing file, is printed by the catch.
			InputStream is = this.getClass().getResourceAsStream("/res/visuals.txt");
			int c = is.read();
			while (c != -1) {
				if (c == stringDivider) {
					effectNames.addElement(token.toString());
					token.setLength(0);
				} else if (c != '\n' && c != '\r' && c != ' ') {
					token.append((char) c);
				}
				c = is.read();
			}
			is.close();
			// A final name without a trailing comma is still added, while a trailing comma adds
			// nothing here.
			if (token.length() > 0) {
				effectNames.addElement(token.toString().trim());
			}

			effectCount = effectNames.size();
			// Every effect is visible by default. If the list and the header above it are taller
			// than the canvas, the window shrinks to the whole rows below the header; for example,
			// height 320, header 16 and font 16 give 19 rows.
			visibleCount = effectCount;
			// The window shrinks only when the full list plus the header is taller than the
			// canvas.
			if (effectCount * smallFont.getHeight() + largeFont.getHeight() > AstralCanvas
					.getCanvasHeight()) {
				visibleCount = (AstralCanvas.getCanvasHeight() - largeFont.getHeight())
						/ smallFont.getHeight();
			
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	private void loadOptionList() {
		System.out.println("load options");
		// load list of options from the text file
		try {

			// Uses the same parsing as loadEffectList; entries are appended after any already
			// present, and drawOptions reads only the first five.
			StringBuffer token = new StringBuffer();
			InputStream is = this.getClass().getResourceAsStream("/res/options2.txt");
			int c = is.read();
			while (c != -1) {
				if (c == stringDivider) {
					optionNames.addElement(token.toString());
					token.setLength(0);
				} else if (c != '\n' && c != '\r' && c != ' ') {
					token.append((char) c);
				}
				c = is.read();
			}
			is.close();
			if (token.length() > 0) {
				optionNames.addElement(token.toString().trim());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// --- MISC UTILITY FUNCTIONS
	/**
	 * Creates image objects and loads all required game resources.
	 */
	public static void createImages() {
		
		try {
			
			// Every image comes from the application's resources; an IOException is swallowed,
			// which leaves that field and any later ones unloaded.
			spiralImage = Image.createImage("/res/spiralm.png");

			optionsImage = Image.createImage("/res/options8.png");

			selectImage = Image.createImage("/res/select6.png");

			menuImage = Image.createImage("/res/menuI2.png");

			trialImage = Image.createImage("/res/180120.png");

		
		} catch (IOException e) {
		}
		
		// The tile size comes from the spiral image and sets the step of the background tiling in
		// drawMenu.
		tileWidth = spiralImage.getWidth();
		
		tileHeight = spiralImage.getHeight();

	}

	public static void destroy() {

		// notifyDestroyed tells the application manager that the MIDlet has ended; under MIDP it
		// does not call destroyApp.
		instance.notifyDestroyed();
	}

}
