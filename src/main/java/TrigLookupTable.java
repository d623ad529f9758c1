/**
 * Sine and cosine of whole degrees, scaled by 100000, from a table over one turn that is built
 * once.
 */
public class TrigLookupTable {

	private static final int[] sinus = new int[360];

	static {
		for (int angle = 0; angle < 360; angle++) {
			// Adding 0.5 before the floor rounds half up, so sin 30° is stored as 50000 and not
			// 49999.
			sinus[angle] = (int) Math.floor(Math.sin(Math.toRadians(angle)) * 100000 + 0.5);
		}
	}

	/** @param angle in degrees, any int; wrapped into the table both ways */
	public static int getSinus(int angle) {
		angle = angle % 360;
		if (angle < 0) {
			angle += 360;
		}
		return sinus[angle];
	}

	public static int getCosinus(int angle) {
		return getSinus(angle % 360 + 90);
	}
}
