package app.util;

/**
 * Sorts an array of keys and moves the values at the same indices with them.
 */
public class PairSorter {

	/** Sorts keys[from..to-1] ascending; vals follow their keys. */
	public static void sort(String[] keys, String[] vals, int from, int to) {
		for (int i = from + 1; i < to; i++) {
			String key = keys[i];
			String val = vals[i];
			int j = i - 1;
			while (j >= from && keys[j].compareTo(key) > 0) {
				keys[j + 1] = keys[j];
				vals[j + 1] = vals[j];
				j--;
			}
			keys[j + 1] = key;
			vals[j + 1] = val;
		}
	}
}
