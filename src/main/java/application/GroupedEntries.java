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
	 * An entry joins the first group whose code equals its competition id. Otherwise a new group is
	 * created, taking its live and in-date-range state from this first entry.
	 */
	final void add(CalendarEntry entry) {
		EntryGroup group;
		int i = 0;
		boolean found = false;
		while (i < this.entries.size() && !found) {
			group = (EntryGroup) this.entries.elementAt(i);
			if (entry.getCompetitionId() == group.competitionId) {
				found = true;
			} else {
				++i;
			}
		}
		if (found) {
			((EntryGroup) this.entries.elementAt(i)).addEntry(entry);
		} else {
			group = new EntryGroup(this.menu, entry
					.getCompetitionId(), entry.isLive(), entry.isInDateRange());
			group.addEntry(entry);
			this.entries.addElement(group);
		}
	}

}
