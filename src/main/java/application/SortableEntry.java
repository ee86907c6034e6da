package application;

final class SortableEntry {

	private String name;
	private String key;
	private boolean pinned;

	public SortableEntry(ReportScreen reports, String name, String key, String favList) {
		this.name = name;
		this.key = key;
		setPinned(favList);
	}

	/**
	 * Pinned entries sort before unpinned ones. Entries alike in that are compared by name
	 * ignoring case, through toUpperCase.
	 */
	public final int compareWith(SortableEntry entry) {
		int result;
		if (pinned && !entry.pinned) {
			result = -1;
		} else if (entry.pinned && !pinned) {
			result = 1;
		} else {
			String upperName = name.toUpperCase();
			String otherUpperName = entry.name.toUpperCase();
			result = upperName.compareTo(otherUpperName);
		}
		return result;
	}

	/**
	 * Marks this entry as pinned when its key appears in the
	 * semicolon-terminated key list.
	 */
	private void setPinned(String favList) {
		boolean wasFound = false;
		// 59 is the code of ';'. Each key must end with ';'. With "a;b;" and key "b" the entry is
		// pinned, but text after the last ';' is never matched.
		int index = favList.indexOf(59) + 1;

		while (index > 0 && !wasFound) {
			String nextKey = favList.substring(0, index - 1);
			if (nextKey.compareTo(key) == 0) {
				wasFound = true;
			}
			favList = favList.substring(index, favList.length());
			index = favList.indexOf(59) + 1;
		}

		pinned = wasFound;
	}

	static String getName(SortableEntry entry) {
		return entry.name;
	}

	static boolean isPinned(SortableEntry entry) {
		return entry.pinned;
	}

	static String getKey(SortableEntry entry) {
		return entry.key;
	}

	static boolean setPinned(SortableEntry entry, boolean pinned) {
		entry.pinned = pinned;
		return pinned;
	}

}
