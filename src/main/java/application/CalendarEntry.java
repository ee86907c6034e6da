package application;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import unnamed.GameUtils;
import unnamed.RecordStoreDb;

/**
 * One entry decoded from a fixed 18-byte record. Equality and hash use only the id, so two entries
 * with the same id count as the same even if other fields differ.
 */
public final class CalendarEntry
{
    private SlotEntry round;
    private SlotEntry group;
    private short id;
    private int startTime;
    private Team homeTeam;
    private Team awayTeam;
    private byte homeGoals;
    private byte homeDetail;
    private byte awayGoals;
    private byte awayDetail;
    private byte kind;
    private short competitionId;
    private byte flagsHigh;
    private byte roundId;
    private byte groupId;
    private byte highlight;
    private boolean live = false;
    private boolean inDateRange = false;
    private static int OFFSET_AWAY_TEAM = 10;
    private static int OFFSET_HOME_GOALS = 12;
    private static int OFFSET_HOME_DETAIL = 13;
    private static int OFFSET_AWAY_GOALS = 14;
    private static int OFFSET_AWAY_DETAIL = 15;
    private static int OFFSET_KIND = 16;
    private static int OFFSET_GROUP = 17;
    public static int RECORD_SIZE = 18;

    /**
     * Reads the record that starts at offset. Layout: byte 0 competition id, 1 round id, 2-3 id,
     * 4-7 start time in minutes, 8-9 home team id, 10-11 away team id, 12-15 scores,
     * 16 kind and flags, 17 group id. Throws IllegalArgumentException if id <= 0, a
     * score is outside 0..99, or kind is above 6.
     */
    private CalendarEntry(byte[] entryData, int offset, Team[] teams, boolean live) {
        // The competition id is one byte read unsigned, so it ranges 0..255.
        this.competitionId = (short) RecordStoreDb.toUnsigned(entryData[offset + 0]);
        this.roundId = RecordStoreDb.readByte(entryData, offset + 1);
        this.id = RecordStoreDb.readShort(entryData, offset + 2);
        if (this.id <= 0) {
            throw new IllegalArgumentException();
        }
        this.startTime = RecordStoreDb.readInt(entryData, offset + 4);
        this.homeTeam = AppData.findTeamById(teams, RecordStoreDb.readShort(entryData, offset + 8));
        this.awayTeam = AppData.findTeamById(teams, RecordStoreDb.readShort(entryData, offset + OFFSET_AWAY_TEAM));
        byte homeGoals = RecordStoreDb.readByte(entryData, offset + OFFSET_HOME_GOALS);
        if (homeGoals < 0 || homeGoals > 99) {
            throw new IllegalArgumentException();
        }
        this.homeGoals = homeGoals;
        byte homeDetail = RecordStoreDb.readByte(entryData, offset + OFFSET_HOME_DETAIL);
        if (homeDetail < 0 || homeDetail > 99) {
            throw new IllegalArgumentException();
        }
        this.homeDetail = homeDetail;
        byte awayGoals = RecordStoreDb.readByte(entryData, offset + OFFSET_AWAY_GOALS);
        if (awayGoals < 0 || awayGoals > 99) {
            throw new IllegalArgumentException();
        }
        this.awayGoals = awayGoals;
        byte awayDetail = RecordStoreDb.readByte(entryData, offset + OFFSET_AWAY_DETAIL);
        if (awayDetail < 0 || awayDetail > 99) {
            throw new IllegalArgumentException();
        }
        this.awayDetail = awayDetail;
        byte kindByte = RecordStoreDb.readByte(entryData, offset + OFFSET_KIND);
        this.groupId = RecordStoreDb.readByte(entryData, offset + OFFSET_GROUP);
        // high nibble holds extra flags, low nibble the entry kind
        this.flagsHigh = (byte)(kindByte >> 4 & 0xF);
        this.kind = (byte)(kindByte & 0xF);
        if (this.kind != 0 && this.kind != 1 && this.kind != 2 && this.kind != 3 && this.kind != 4 && this.kind != 5 && this.kind != 6)
        {
            throw new IllegalArgumentException();
        }
        // The highlight always starts at 0 when decoded; setHighlight changes only this object.
        this.highlight = 0;
    }

    public final SlotEntry getRound() {
        return this.round;
    }

    public final SlotEntry getGroup() {
        return this.group;
    }

    public final short getId() {
        return this.id;
    }

    public final int getStartTime() {
        return this.startTime;
    }

    public final Team getHomeTeam() {
        return this.homeTeam;
    }

    public final Team getAwayTeam() {
        return this.awayTeam;
    }

    public final byte getHomeGoals() {
        return this.homeGoals;
    }

    public final byte getHomeDetail() {
        return this.homeDetail;
    }

    public final byte getAwayGoals() {
        return this.awayGoals;
    }

    public final byte getAwayDetail() {
        return this.awayDetail;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final short getCompetitionId() {
        return this.competitionId;
    }

    public final short getFlagsHigh() {
        return (short)this.flagsHigh;
    }

    public final byte getHighlight() {
        return this.highlight;
    }

    public final void setHighlight(byte highlight) {
        this.highlight = highlight;
    }

    /**
     * checkTime is in milliseconds. Kinds 5 and 6 are never active. Otherwise the window runs from
     * 5 minutes before the start to 210 minutes after it (12600000 ms), and both ends are
     * inclusive.
     */
    public final boolean isActiveAt(long checkTime) {
        // start time is stored in minutes
        long startMs = this.startTime * 60000L;
        if (this.kind == 5 || this.kind == 6) {
            return false;
        }
        if (checkTime >= startMs - 300000L && checkTime <= startMs + 12600000L) {
            return true;
        }
        return false;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof CalendarEntry && ((CalendarEntry)obj).id == this.id) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return this.id;
    }

    /**
     * Null data gives an empty array. Trailing bytes that do not fill a whole record are dropped,
     * so 40 bytes give 2 entries. Every entry gets live from the argument and inDateRange stays false.
     */
    public static CalendarEntry[] loadEntries(short competitionId, Team[] teams, boolean live) {
        byte[] data = RecordStoreDb.getObjectData((byte)6, competitionId);
        CalendarEntry[] result = new CalendarEntry[(data == null) ? 0 : (data.length / RECORD_SIZE)];
        for (int i = 0; i < result.length; i++) {
            result[i] = new CalendarEntry(data, RECORD_SIZE * i, teams, live);
            result[i].live = live;
        }
        return result;
    }

    /**
     * Scans every non-zero category of store 6. Returns the entries whose start lies strictly
     * between startDate and the last minute of endDate's day. Entries found here are marked
     * inDateRange and not live.
     */
    public static CalendarEntry[] findInRange(Team[] teams, long startDate, long endDate) {
        Vector<CalendarEntry> matches = new Vector();
        short[] competitionIds = RecordStoreDb.getSortedIds((byte)6);

        // Extends the end to one minute before the following day, so endDate's own day is
        // included. For an end at midnight this gives 23:59 of the same day.
        long endRange = endDate + 86400000L - 60000L;
        // entry times are compared in minutes
        startDate /= 60000L;
        endRange /= 60000L;

        for (int s = 0; s < competitionIds.length; s++) {
            if (competitionIds[s] != 0) {
                byte[] data = RecordStoreDb.getObjectData((byte)6, competitionIds[s]);
                for (int i = 0; data != null && i < data.length / RECORD_SIZE; i++) {
                    // The start time is read straight from offset 4, so only records in range are
                    // decoded and validated.
                    long entryTime = RecordStoreDb.readInt(data, i * RECORD_SIZE + 4);
                    if (startDate < entryTime && endRange > entryTime) {
                        matches.addElement(new CalendarEntry(data, RECORD_SIZE * i, teams, false));
                        matches.lastElement().live = false;
                        matches.lastElement().inDateRange = true;
                    }
                }
            }
        }
        CalendarEntry[] result = new CalendarEntry[matches.size()];
        matches.copyInto(result);
        return result;
    }

    /**
     * Every entry in src must already have a round from linkRounds; a null round throws
     * NullPointerException here.
     */
    public static CalendarEntry[] filterByRound(CalendarEntry[] src, SlotEntry round) {
        Vector results = new Vector();
        for (int i = 0; i < src.length; i++) {
            if (src[i].round.equals(round)) {
                results.addElement(src[i]);
            }
        }
        CalendarEntry[] result = new CalendarEntry[results.size()];
        results.copyInto(result);
        return result;
    }

    /**
     * Entries without a linked group are skipped rather than failing.
     */
    public static CalendarEntry[] filterByGroup(CalendarEntry[] src, SlotEntry group) {
        Vector results = new Vector();
        for (int i = 0; i < src.length; i++) {
            if (src[i].group != null && src[i].group.equals(group)) {
                results.addElement(src[i]);
            }
        }
        CalendarEntry[] result = new CalendarEntry[results.size()];
        results.copyInto(result);
        return result;
    }

    /**
     * team must not be null. An entry matches if the team is either its home team or its
     * away team.
     */
    public static CalendarEntry[] filterByTeam(CalendarEntry[] src, Team team) {
        Vector results = new Vector();
        for (int i = 0; i < src.length; i++) {
            if (team.equals((src[i]).homeTeam) || team.equals((src[i]).awayTeam)) {
                results.addElement(src[i]);
            }
        }
        CalendarEntry[] result = new CalendarEntry[results.size()];
        results.copyInto(result);
        return result;
    }

    /**
     * Matches on calendar day, month and year only, ignoring the time of day. The date is
     * converted to minutes because toCalendar is given minutes, like startTime.
     */
    public static CalendarEntry[] filterByDate(CalendarEntry[] src, Date date) {
        int matchDay, matchMonth;
        Calendar cal = RecordStoreDb.toCalendar(date.getTime() / 60000L);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        Vector results = new Vector();

        for (int i = 0; i < src.length; i++) {
            cal = RecordStoreDb.toCalendar((src[i]).startTime);
            matchDay = cal.get(Calendar.DAY_OF_MONTH);
            matchMonth = cal.get(Calendar.MONTH);
            int matchYear = cal.get(Calendar.YEAR);
            if (matchDay == day && matchMonth == month && matchYear == year) {
                results.addElement(src[i]);
                // The log line needs both home and away teams to be non-null.
                GameUtils.log("ADD MATCH " + i + ", " + (src[i]).homeTeam.getName() + " vs + " + (src[i]).awayTeam.getName());
            }
        }
        CalendarEntry[] result = new CalendarEntry[results.size()];
        results.copyInto(result);
        return result;
    }

    /**
     * Resolves each roundId against rounds. This must run before filterByRound and
     * getRound.
     */
    public static void linkRounds(CalendarEntry[] entries, SlotEntry[] rounds) {
        for (int i = 0; i < entries.length; i++) {
            (entries[i]).round = (AppData.searchBinary(rounds, (entries[i]).roundId));
        }
    }

    /**
     * Resolves each groupId by code. An unresolved result leaves group as returned, which
     * filterByGroup tolerates when null.
     */
    public static void linkGroups(CalendarEntry[] entries, SlotEntry[] groups) {
        for (int i = 0; i < entries.length; i++) {
            (entries[i]).group = (AppData.findByCode(groups, (entries[i]).groupId));
        }
    }

    public final boolean isLive() {
        return this.live;
    }

    public final boolean isInDateRange() {
        return this.inDateRange;
    }
}
