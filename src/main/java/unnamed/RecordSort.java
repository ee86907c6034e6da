package unnamed;

/**
 * Orders and searches arrays of Record by their compareTo.
 */
public final class RecordSort {
	/**
	 * Sorts in place, ascending; equal rows keep their order.
	 */
	public static void sort(final Record[] rows) {
		for (int i = 1; i < rows.length; ++i) {
			Record row = rows[i];
			int j = i - 1;
			while (j >= 0 && rows[j].compareTo(row) > 0) {
				rows[j + 1] = rows[j];
				--j;
			}
			rows[j + 1] = row;
		}
	}

	/**
	 * Searches the sorted range lo..hi (hi inclusive) and returns the index of a row equal to key,
	 * or -1.
	 */
	public static int binarySearch(final Record[] rows, int lo, int hi, final Record key) {
		while (lo <= hi) {
			int mid = (lo + hi) >>> 1;
			int comparison = rows[mid].compareTo(key);
			if (comparison == 0) {
				return mid;
			}
			if (comparison < 0) {
				lo = mid + 1;
			} else {
				hi = mid - 1;
			}
		}
		return -1;
	}
}
