/*
 * Drives the menu and the options menu on a 150 by 150 phone: the first screen, moving and
 * scrolling the highlight, taps on rows, and the Instructions, About and Back options. The tests
 * share one phone, so each starts by pressing up until the highlight is on row 0, and pixel checks
 * rely on the menu's layout of one large-font header row followed by small-font effect rows.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The menu and the options menu, on a screen too short for the whole effect list. */
public class MenuTest {

	/**
	 * The emulator's key codes for the left soft key, Select, and the right soft key, Options.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static int width, height, large, small;

	@BeforeClass
	public static void launch() throws Exception {
		Phone.start("--resizableDevice", "150", "150");
		width = AstralCanvas.getCanvasWidth();
		height = AstralCanvas.getCanvasHeight();
		large = AstralEffects.largeFont.getHeight();
		small = AstralEffects.smallFont.getHeight();
	}

	@Before
	public void backToTheTopOfTheMenu() throws Exception {
		// Thirteen presses reach row 0 from any of the 13 rows, and up at row 0 stays there.
		for (int i = 0; i < 13; i++) {
			Phone.press(Canvas.KEY_NUM2);
		}
	}

	@Test
	public void startSpendsOneLaunchAndShowsTheMenu() throws Exception {
		RecordStore store = RecordStore.openRecordStore("rrrzh50jz ", false);
		// After this one launch the first byte of record 1 must read 3.
		assertEquals(3, store.getRecord(1)[0]);
		store.closeRecordStore();

		assertTrue(AstralEffects.display.getCurrent() == AstralCanvas.getInstance());
		int[] screen = Phone.screen();
		assertEquals("header", 0x9B9B9B, Phone.pixel(screen, 2, 2));
		// large + 1 is the first pixel line under the header, inside row 0.
		assertEquals("highlighted first row", 0x777777, Phone.pixel(screen, width - 2, large + 1));
		// The second row is not highlighted, so its right edge shows the background tile.
		assertEquals("tiled background", 0xC8C8E6, Phone.pixel(screen, width - 2, large + small + 1));
		assertEquals("Select", 0xFFFFFF, Phone.pixel(screen, 1, height - 2));
		assertEquals("Options", 0xFFFFFF, Phone.pixel(screen, width - 2, height - 2));
	}

	@Test
	public void upAndDownMoveTheHighlightAndTheListScrolls() throws Exception {
		int[] top = Phone.screen();
		Phone.press(Canvas.KEY_NUM8);
		Phone.press(Phone.key(Canvas.DOWN));
		assertEquals(2, AstralEffects.selectedEffect);
		Phone.press(Phone.key(Canvas.UP));
		assertEquals(1, AstralEffects.selectedEffect);
		Phone.press(Canvas.KEY_NUM2);
		Phone.press(Canvas.KEY_NUM2);
		assertEquals(0, AstralEffects.selectedEffect);

		// Fifteen presses are more than the 12 needed, so this also shows the highlight stops at
		// row 12.
		for (int i = 0; i < 15; i++) {
			Phone.press(Canvas.KEY_NUM8);
		}
		assertEquals(12, AstralEffects.selectedEffect);
		// the rows visible at first no longer fit: the list has moved up by the rows that follow,
		// and it shows only the rows that fit below the header
		int hidden = 13 - (height - large) / small;
		assertTrue(hidden > 0);
		assertArrayEquals(row(top, hidden), row(Phone.screen(), 0));
	}

	@Test
	public void aScrolledListShowsSelectAboveTheHighlightAndATapPlaysTheRowShown() throws Exception {
		for (int i = 0; i < 12; i++) {
			Phone.press(Canvas.KEY_NUM8);
		}
		// Index of the top visible row once the list is scrolled to its end.
		int first = 13 - (height - large) / small;
		for (int i = 0; i < 3; i++) {
			Phone.press(Canvas.KEY_NUM2);
		}
		// row 9 is drawn as screen row 9 - first, well above the Select box
		assertEquals("Select", 0xFFFFFF, Phone.pixel(Phone.screen(), 1, height - 2));

		// The middle of the first row below the header, which now shows row first rather than row
		// 0.
		Phone.tap(10, large + small / 2);
		assertEquals(first, AstralEffects.selectedEffect);
		// FIRST_NINE covers rows 0 to 8, so this holds while first is below 9.
		assertEquals(EffectsTest.FIRST_NINE[first], AstralEffects.currentVisual.getClass().getName());
		// Select stops the effect so later tests start from the menu.
		Phone.press(Phone.key(Canvas.FIRE));
	}

	/** the left half of menu row k as drawn */
	static int[] row(int[] screen, int k) {
		// Half a row of pixels per line, small lines, copied from the row's top line in the screen
		// array.
		int[] row = new int[small * width / 2];
		for (int y = 0; y < small; y++) {
			System.arraycopy(screen, (large + k * small + y) * width, row, y * width / 2, width / 2);
		}
		return row;
	}

	@Test
	public void optionsOpenInstructionsThatScrollAboutAndBack() throws Exception {
		Phone.press(RIGHT_SOFT);
		assertTrue(AstralEffects.showOptions);
		assertEquals("Instructions on top", 4, AstralEffects.selectedOption);
		Phone.press(Canvas.KEY_NUM2);
		assertEquals("nothing above it", 4, AstralEffects.selectedOption);
		// Top line of the option panel: six large-font rows ending at 97 percent of the height,
		// one pixel lower.
		int topRow = 97 * height / 100 - 6 * large + 1;
		assertEquals(0x429DD7, Phone.pixel(Phone.screen(), width / 2, topRow));

		// The left soft key opens the highlighted option, Instructions here.
		Phone.press(LEFT_SOFT);
		assertTrue(AstralEffects.drawInstr);
		int[] text = Phone.screen();
		Phone.press(Canvas.KEY_NUM8);
		assertFalse("scrolled down", Arrays.equals(text, Phone.screen()));
		Phone.press(Canvas.KEY_NUM2);
		Phone.press(Canvas.KEY_NUM2);
		assertArrayEquals("back at the top, and no further", text, Phone.screen());

		// Reopens the options and moves one row down, to About.
		Phone.press(RIGHT_SOFT);
		Phone.press(Canvas.KEY_NUM8);
		Phone.press(LEFT_SOFT);
		assertTrue(AstralEffects.drawAbout);
		assertFalse(AstralEffects.drawInstr);

		Phone.press(RIGHT_SOFT);
		Phone.press(Canvas.KEY_NUM8);
		Phone.press(Canvas.KEY_NUM8);
		// Options are numbered downwards, Instructions 4, About 3, Back 2.
		assertEquals("Back", 2, AstralEffects.selectedOption);
		int loaded = AstralEffects.loadedEffects;
		Phone.press(LEFT_SOFT);
		assertFalse(AstralEffects.drawAbout);
		assertFalse(AstralEffects.showOptions);
		assertNull(AstralEffects.currentVisual);
		// Leaving through Back does not change loadedEffects.
		assertEquals("Back costs no trial start", loaded, AstralEffects.loadedEffects);
		assertEquals("menu", 0x777777, Phone.pixel(Phone.screen(), width - 2, large + 1));
	}

	@Test
	public void tapsChooseOptionRowsFromTheTop() throws Exception {
		Phone.press(RIGHT_SOFT);
		// Middle of the first of six option rows: panel bottom 97h/100, minus five rows and a
		// half.
		int instructions = 97 * height / 100 - 5 * large - large / 2;
		Phone.tap(width / 2, instructions);
		assertTrue(AstralEffects.drawInstr);
		assertFalse(AstralEffects.showOptions);

		Phone.press(RIGHT_SOFT);
		// Middle of the third option row, Back.
		int back = 97 * height / 100 - 3 * large - large / 2;
		Phone.tap(width / 2, back);
		assertFalse(AstralEffects.drawInstr);
		assertFalse(AstralEffects.showOptions);
		assertNull(AstralEffects.currentVisual);
	}
}
