package unnamed;

/**
 * Orders and searches arrays of Record by their compareTo.
 */
public final class RecordSort {
	/**
	 * Sorts in place, ascending; equal rows keep their order.
	 */
	public static void sort(final Record[] a) {
		for (int i = 1; i < a.length; ++i) {
			Record r = a[i];
			int j = i - 1;
			while (j >= 0 && a[j].compareTo(r) > 0) {
				a[j + 1] = a[j];
				--j;
			}
			a[j + 1] = r;
		}
	}

	/**
	 * Searches the sorted range lo..hi (hi inclusive) and returns the index of a row equal to key,
	 * or -1.
	 */
	public static int binarySearch(final Record[] a, int lo, int hi, final Record key) {
		while (lo <= hi) {
			int mid = (lo + hi) >>> 1;
			int c = a[mid].compareTo(key);
			if (c == 0) {
				return mid;
			}
			if (c < 0) {
				lo = mid + 1;
			} else {
				hi = mid - 1;
			}
		}
		return -1;
	}
}
