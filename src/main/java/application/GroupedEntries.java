package application;

import java.util.Vector;

final class GroupedEntries {

	Vector entries;
	private final BallMenu menu;

	GroupedEntries(BallMenu menu) {
		this.menu = menu;
		this.entries = new Vector(3);
	}

	/**
	 * An entry joins the first group whose code equals its duration. Otherwise a new group is
	 * created, taking its flagged and pending state from this first entry.
	 */
	final void add(CalendarEntry entry) {
		EntryGroup group;
		int i = 0;
		boolean flag1 = false;
		while (i < this.entries.size() && !flag1) {
			group = (EntryGroup) this.entries.elementAt(i);
			if (entry.getSeasonId() == group.code) {
				flag1 = true;
			} else {
				++i;
			}
		}
		if (flag1) {
			((EntryGroup) this.entries.elementAt(i)).addEntry(entry);
		} else {
			group = new EntryGroup(this.menu, entry
					.getSeasonId(), entry.isFlagged(), entry.isPending());
			group.addEntry(entry);
			this.entries.addElement(group);
		}
	}

}
