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
    private SlotEntry contact;
    private SlotEntry secondaryContact;
    private short id;
    private int startTime;
    private Team origin;
    private Team destination;
    private byte sequenceA;
    private byte sequenceB;
    private byte sequenceC;
    private byte sequenceD;
    private byte kind;
    private short duration;
    private byte flagsHigh;
    private byte contactIndex;
    private byte secondaryIndex;
    private byte status;
    private boolean flagged = false;
    private boolean pending = false;
    private static int OFFSET_DESTINATION = 10;
    private static int OFFSET_SEQUENCE_A = 12;
    private static int OFFSET_SEQUENCE_B = 13;
    private static int OFFSET_SEQUENCE_C = 14;
    private static int OFFSET_SEQUENCE_D = 15;
    private static int OFFSET_KIND = 16;
    private static int OFFSET_SECONDARY = 17;
    public static int RECORD_SIZE = 18;

    /**
     * Reads the record that starts at offset i. Layout: byte 0 duration, 1 contact index, 2-3 id,
     * 4-7 start time in minutes, 8-9 origin team id, 10-11 destination team id, 12-15 sequences,
     * 16 kind and flags, 17 secondary index. Throws IllegalArgumentException if id <= 0, a
     * sequence is outside 0..99, or kind is above 6.
     */
    private CalendarEntry(byte[] entryData, int i, Team[] teams, boolean flagged) {
        // Duration is one byte read unsigned, so it ranges 0..255.
        this.duration = (short) RecordStoreDb.toUnsigned(entryData[i + 0]);
        this.contactIndex = RecordStoreDb.readByte(entryData, i + 1);
        this.id = RecordStoreDb.readShort(entryData, i + 2);
        if (this.id <= 0) {
            throw new IllegalArgumentException();
        }
        this.startTime = RecordStoreDb.readInt(entryData, i + 4);
        this.origin = AppData.findTeamById(teams, RecordStoreDb.readShort(entryData, i + 8));
        this.destination = AppData.findTeamById(teams, RecordStoreDb.readShort(entryData, i + OFFSET_DESTINATION));
        byte seqA = RecordStoreDb.readByte(entryData, i + OFFSET_SEQUENCE_A);
        if (seqA < 0 || seqA > 99) {
            throw new IllegalArgumentException();
        }
        this.sequenceA = seqA;
        byte seqB = RecordStoreDb.readByte(entryData, i + OFFSET_SEQUENCE_B);
        if (seqB < 0 || seqB > 99) {
            throw new IllegalArgumentException();
        }
        this.sequenceB = seqB;
        byte seqC = RecordStoreDb.readByte(entryData, i + OFFSET_SEQUENCE_C);
        if (seqC < 0 || seqC > 99) {
            throw new IllegalArgumentException();
        }
        this.sequenceC = seqC;
        byte seqD = RecordStoreDb.readByte(entryData, i + OFFSET_SEQUENCE_D);
        if (seqD < 0 || seqD > 99) {
            throw new IllegalArgumentException();
        }
        this.sequenceD = seqD;
        byte kindByte = RecordStoreDb.readByte(entryData, i + OFFSET_KIND);
        this.secondaryIndex = RecordStoreDb.readByte(entryData, i + OFFSET_SECONDARY);
        // high nibble holds extra flags, low nibble the entry kind
        this.flagsHigh = (byte)(kindByte >> 4 & 0xF);
        this.kind = (byte)(kindByte & 0xF);
        if (this.kind != 0 && this.kind != 1 && this.kind != 2 && this.kind != 3 && this.kind != 4 && this.kind != 5 && this.kind != 6)
        {
            throw new IllegalArgumentException();
        }
        // The highlight always starts at 0 when decoded; setHighlight changes only this object.
        this.status = 0;
    }

    public final SlotEntry getContact() {
        return this.contact;
    }

    public final SlotEntry getSecondaryContact() {
        return this.secondaryContact;
    }

    public final short getId() {
        return this.id;
    }

    public final int getStartTime() {
        return this.startTime;
    }

    public final Team getOrigin() {
        return this.origin;
    }

    public final Team getDestination() {
        return this.destination;
    }

    public final byte getHomeGoals() {
        return this.sequenceA;
    }

    public final byte getHomeDetail() {
        return this.sequenceB;
    }

    public final byte getAwayGoals() {
        return this.sequenceC;
    }

    public final byte getAwayDetail() {
        return this.sequenceD;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final short getSeasonId() {
        return this.duration;
    }

    public final short getFlagsHigh() {
        return (short)this.flagsHigh;
    }

    public final byte getHighlight() {
        return this.status;
    }

    public final void setHighlight(byte statusVal) {
        this.status = statusVal;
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
     * so 40 bytes give 2 entries. Every entry gets flagged = markPast and pending stays false.
     */
    public static CalendarEntry[] loadEntries(short categoryId, Team[] teams, boolean markPast) {
        byte[] data = RecordStoreDb.getObjectData((byte)6, categoryId);
        CalendarEntry[] result = new CalendarEntry[(data == null) ? 0 : (data.length / RECORD_SIZE)];
        for (int i = 0; i < result.length; i++) {
            result[i] = new CalendarEntry(data, RECORD_SIZE * i, teams, markPast);
            result[i].flagged = markPast;
        }
        return result;
    }

    /**
     * Scans every non-zero category of store 6. Returns the entries whose start lies strictly
     * between startDate and the last minute of endDate's day. Entries found here are marked
     * pending and not flagged.
     */
    public static CalendarEntry[] findInRange(Team[] teams, long startDate, long endDate) {
        Vector<CalendarEntry> matches = new Vector();
        short[] categoryIds = RecordStoreDb.getSortedIds((byte)6);

        // Extends the end to one minute before the following day, so endDate's own day is
        // included. For an end at midnight this gives 23:59 of the same day.
        long endRange = endDate + 86400000L - 60000L;
        // entry times are compared in minutes
        startDate /= 60000L;
        endRange /= 60000L;

        for (int cat = 0; cat < categoryIds.length; cat++) {
            if (categoryIds[cat] != 0) {
                byte[] data = RecordStoreDb.getObjectData((byte)6, categoryIds[cat]);
                for (int i = 0; data != null && i < data.length / RECORD_SIZE; i++) {
                    // The start time is read straight from offset 4, so only records in range are
                    // decoded and validated.
                    long entryTime = RecordStoreDb.readInt(data, i * RECORD_SIZE + 4);
                    if (startDate < entryTime && endRange > entryTime) {
                        matches.addElement(new CalendarEntry(data, RECORD_SIZE * i, teams, false));
                        matches.lastElement().flagged = false;
                        matches.lastElement().pending = true;
                    }
                }
            }
        }
        CalendarEntry[] result = new CalendarEntry[matches.size()];
        matches.copyInto((Object[])result);
        return result;
    }

    /**
     * Every entry in src must already have a contact from linkContacts; a null contact throws
     * NullPointerException here.
     */
    public static CalendarEntry[] filterByContact(CalendarEntry[] src, SlotEntry contact) {
        Vector results = new Vector();
        for (int i = 0; i < src.length; i++) {
            if (src[i].contact.equals(contact)) {
                results.addElement(src[i]);
            }
        }
        CalendarEntry[] result = new CalendarEntry[results.size()];
        results.copyInto((Object[])result);
        return result;
    }

    /**
     * Entries without a linked secondary contact are skipped rather than failing.
     */
    public static CalendarEntry[] filterBySecondaryContact(CalendarEntry[] src, SlotEntry contact) {
        Vector results = new Vector();
        for (int i = 0; i < src.length; i++) {
            if (src[i].secondaryContact != null && src[i].secondaryContact.equals(contact)) {
                results.addElement(src[i]);
            }
        }
        CalendarEntry[] result = new CalendarEntry[results.size()];
        results.copyInto((Object[])result);
        return result;
    }

    /**
     * station must not be null. An entry matches if the station is either its origin or its
     * destination.
     */
    public static CalendarEntry[] filterByStation(CalendarEntry[] src, Team station) {
        Vector results = new Vector();
        for (int i = 0; i < src.length; i++) {
            if (station.equals((src[i]).origin) || station.equals((src[i]).destination)) {
                results.addElement(src[i]);
            }
        }
        CalendarEntry[] result = new CalendarEntry[results.size()];
        results.copyInto((Object[])result);
        return result;
    }

    /**
     * Matches on calendar day, month and year only, ignoring the time of day. The date is
     * converted to minutes because toCalendar is given minutes, like startTime.
     */
    public static CalendarEntry[] filterByDate(CalendarEntry[] src, Date date) {
        int matchDay, matchMonth;
        Calendar cal = RecordStoreDb.toCalendar(date.getTime() / 60000L);
        int day = cal.get(5);
        int month = cal.get(2);
        int year = cal.get(1);
        Vector results = new Vector();

        for (int i = 0; i < src.length; i++) {
            cal = RecordStoreDb.toCalendar((src[i]).startTime);
            matchDay = cal.get(5);
            matchMonth = cal.get(2);
            int matchYear = cal.get(1);
            if (matchDay == day && matchMonth == month && matchYear == year) {
                results.addElement(src[i]);
                // The log line needs both origin and destination to be non-null.
                GameUtils.log("ADD MATCH " + i + ", " + (src[i]).origin.getName() + " vs + " + (src[i]).destination.getName());
            }
        }
        CalendarEntry[] result = new CalendarEntry[results.size()];
        results.copyInto((Object[])result);
        return result;
    }

    /**
     * Resolves each contactIndex against contacts. This must run before filterByContact and
     * getContact.
     */
    public static void linkContacts(CalendarEntry[] entries, SlotEntry[] contacts) {
        for (int i = 0; i < entries.length; i++) {
            (entries[i]).contact = (AppData.searchBinary(contacts, (entries[i]).contactIndex));
        }
    }

    /**
     * Resolves each secondaryIndex by code. An unresolved result leaves secondaryContact as
     * returned, which filterBySecondaryContact tolerates when null.
     */
    public static void linkSecondaryContacts(CalendarEntry[] entries, SlotEntry[] contacts) {
        for (int i = 0; i < entries.length; i++) {
            (entries[i]).secondaryContact = (AppData.findByCode(contacts, (entries[i]).secondaryIndex));
        }
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    public final boolean isPending() {
        return this.pending;
    }
}
