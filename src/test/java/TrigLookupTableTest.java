/*
 * Checks TrigLookupTable at whole degrees scaled by 100000 and its wrapping of angles outside one
 * turn.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrigLookupTableTest {

	@Test
	public void sineAndCosineOfWholeDegreesScaledBy100000() {
		assertEquals(0, TrigLookupTable.getSinus(0));
		assertEquals(100000, TrigLookupTable.getSinus(90));
		assertEquals(0, TrigLookupTable.getSinus(180));
		assertEquals(-100000, TrigLookupTable.getSinus(270));
		// sin 30 is 0.5, exactly 50000.
		assertEquals(50000, TrigLookupTable.getSinus(30));
		assertEquals(100000, TrigLookupTable.getCosinus(0));
		assertEquals(0, TrigLookupTable.getCosinus(90));
		assertEquals(-100000, TrigLookupTable.getCosinus(180));
		assertEquals(0, TrigLookupTable.getCosinus(270));
	}

	@Test
	public void anglesWrapIntoOneTurnBothWays() {
		assertEquals(-50000, TrigLookupTable.getSinus(-30));
		// -30 % 360 is -30, plus 90 gives 60; sin 60 times 100000 is 86602.54, rounded to 86603.
		assertEquals(86603, TrigLookupTable.getCosinus(-30));
		assertEquals(-100000, TrigLookupTable.getSinus(-90));
		assertEquals(50000, TrigLookupTable.getSinus(390));
		// 8680 - 24 * 360 = 40.
		assertEquals(TrigLookupTable.getCosinus(40), TrigLookupTable.getCosinus(8680));
		// -3590 % 360 is -350 in Java, plus 360 gives 10.
		assertEquals(TrigLookupTable.getSinus(-3590), TrigLookupTable.getSinus(10));
	}
}
