/*
 * Turns one nextInt value into a number; for min 0 the result spans 0 to max when max is even, and
 * 0 to max+1 when max is odd.
 */
import java.util.Random;

public class RandomLibrary{
	public RandomLibrary() {
	}

	public static int Intervall(Random random, int min, int max) {
		max = max + 1;
		int middel = (min - max) / 2;
		int maxWert = Integer.MAX_VALUE;
		int stepWert = maxWert / middel;
		int Zwischenwert = random.nextInt();
		Zwischenwert = Zwischenwert / stepWert;
		Zwischenwert = Zwischenwert + middel;
		Zwischenwert = Zwischenwert * (-1);
		return Zwischenwert;
	}
}
