/*
 * Returns a uniformly random int between min and max, both inclusive.
 */
package app.util;

import java.util.Random;

public class RandomUtils {
	
	public static int randomInt(int min, int max) {
		int range = (max - min) + 1;
		return new Random().nextInt(range) + min;
	}

}
