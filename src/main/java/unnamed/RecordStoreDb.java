package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Manages persistent storage of application data using RMS.
 * Also provides byte conversion, date helpers and a GZIP decoder.
 */
public final class RecordStoreDb {
    
    // ==================== CONSTANTS ====================
    
    // Unused argument passed to the flag accessors
    private static final byte FLAG_RECORD_INDEX = 0x00;
    
    // Data type sizes (in bytes)
    private static final int SIZE_BOOLEAN = 1;
    private static final int SIZE_SHORT = 2;
    private static final int SIZE_LONG = 8;
    
    // Configuration values
    private static final int CONFIG_MAX_STORE_SIZE = 65536;
    
    // ==================== FIELDS ====================
    
    // Current record store state
    private static RecordStore recordStore = null;
    /**
     * -1 means no store is open; otherwise recordStore is the handle for that index. Only
     * openStore and closeStore change the two, and always together.
     */
    private static byte currentStoreIndex = -1;
    
    // Cached packed records array
    private static final PackedRecord[] packedRecords = 
        new PackedRecord[512];
    /**
     * Entries [0, packedRecordCount) are live, ordered from least to most recently written. Slots
     * from packedRecordCount up to 511 are kept null, and getSortedIds relies on that because it
     * scans all 512 slots.
     */
    private static short packedRecordCount = 0;
    
    // Time constants
    public static final int TIMEZONE_OFFSET = TimeZone.getDefault().getRawOffset();
    /**
     * Shared and changed by every toCalendar call; a returned Calendar stays valid only until the
     * next call.
     */
    public static final Calendar CALENDAR = Calendar.getInstance();
    private static final Date DATE = new Date();
    
    // ==================== RECORD STORE MANAGEMENT ====================
    
    /**
     * Closes the currently open record store.
     */
    private static void closeStore() throws RecordStoreException {
        // Acts only when a store is open. The state is reset even if the platform reports the
        // store already closed; other RecordStoreExceptions propagate and leave the state
        // unchanged.
        if (currentStoreIndex != -1) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreNotOpenException e) {
                // Ignore - store already closed
            }
            recordStore = null;
            currentStoreIndex = -1;
        }
    }
    
    /**
     * Opens the specified record store by index.
     * @param storeIndex Index of the store to open
     */
    private static void openStore(final byte storeIndex) throws RecordStoreException {
        // Reopening the current index does nothing. Switching closes the old store first, because
        // only one handle is kept.
        if (storeIndex != currentStoreIndex) {
            closeStore();
            // Names are zero-padded to three digits: index 7 opens "info_007" and 42 opens
            // "info_042". The store is created if it does not exist.
            recordStore = RecordStore.openRecordStore(
                    "info_" + (storeIndex >= 0 && storeIndex <= 9 ? "00" : 
                              (storeIndex >= 10 && storeIndex <= 99 ? "0" : "")) + storeIndex, true);
            RecordStoreDb.currentStoreIndex = storeIndex;
        }
    }
    
    /**
     * Returns the free space available in the current store.
     * @return Free space in bytes
     */
    private static int getFreeSpace() throws RecordStoreException {
        // Free space is capped by both the platform and the per-store budget in cacheSizes. With a
        // budget of 20000, a size of 15000 and 100000 available from the platform, the result is
        // 5000. It goes negative once a store exceeds its budget. A store must be open, since
        // currentStoreIndex indexes cacheSizes.
        final int size = recordStore.getSize();
        return Math.min(recordStore.getSizeAvailable(), 
                       application.AppData.cacheSizes[currentStoreIndex] - size);
    }
    
    /**
     * Adds a new record to the current store.
     * @param data Record data
     * @param offset Start offset in data
     * @param length Number of bytes to write
     * @return Record ID
     */
    private static short addRecord(final byte[] data, final int offset, final int length)
            throws RecordStoreException {
        // PackedRecord keeps record ids as shorts, so ids above 32767 are refused.
        final int recordId = recordStore.addRecord(data, offset, length);
        if (recordId > Short.MAX_VALUE) {
            throw new RecordStoreException("no more available ids");
        }
        return (short) recordId;
    }
    
    // ==================== FLAG MANAGEMENT ====================
    
    /**
     * Checks whether the current store is reserved for volatile objects of one type.
     * @return true if the store is reserved
     */
    private static boolean isReserved() {
        // A store whose volatileTypes entry is not -1 belongs to one volatile type. findStoreWithSpace
        // skips such stores for ordinary objects, and makeRoom evicts only from them.
        return !(application.AppData.volatileTypes[currentStoreIndex] == -1);
    }
    
    /**
     * Reads the data integrity flag from the store.
     * @param ignored Unused
     * @return true if flag is enabled
     */
    private static boolean readFlag(final byte ignored) throws ParseException {
        try {
            openStore((byte)0);
            final byte[] data = recordStore.getRecord(1);
            return readBoolean(data, 0);
        } catch (final Exception e) {
            throw new ParseException("Error reading flag (" + e.toString() + ")");
        }
    }
    
    /**
     * Writes the data integrity flag to the store.
     * @param ignored Unused
     * @param flagValue Flag value to write
     */
    private static void writeFlag(final byte ignored, final boolean flagValue) throws ParseException {
        try {
            openStore((byte)0);
            final byte[] data = recordStore.getRecord(1);
            data[0] = (byte) (flagValue ? 1 : 0);
            recordStore.setRecord(1, data, 0, data.length);
        } catch (final Exception e) {
            throw new ParseException("Error writing flag (" + e.toString() + ")");
        }
    }
    
    // ==================== TIME STAMP MANAGEMENT ====================
    
    /**
     * Reads the stored time stamp.
     * @return Stored time stamp, or 0 if it cannot be read
     */
    public static long readTimeStamp() {
        try {
            openStore((byte)0);
            final byte[] data = recordStore.getRecord(2);
            // Big-endian, mirroring writeTimeStamp: seven zero bytes followed by 01 00 give 256.
            return (((long) toUnsigned(data[0])) << 56)
                    + (((long) toUnsigned(data[1])) << 48)
                    + (((long) toUnsigned(data[2])) << 40)
                    + (((long) toUnsigned(data[3])) << 32)
                    + (((long) toUnsigned(data[4])) << 24)
                    + (((long) toUnsigned(data[5])) << 16)
                    + (((long) toUnsigned(data[6])) << 8)
                    + toUnsigned(data[7]);
        } catch (final Exception e) {
            // Any failure, such as a missing record or short data, reads as 0, so an unreadable
            // stamp looks the same as a stored 0.
            return 0;
        }
    }
    
    /**
     * Writes the time stamp to the store.
     * @param timeStamp Time stamp to store
     */
    public static void writeTimeStamp(final long timeStamp) throws ParseException {
        try {
            final byte[] data = new byte[SIZE_LONG];
            
            // Write 64-bit value in big-endian format
            data[0] = (byte) (timeStamp >>> 56);
            data[1] = (byte) (timeStamp >>> 48);
            data[2] = (byte) (timeStamp >>> 40);
            data[3] = (byte) (timeStamp >>> 32);
            data[4] = (byte) (timeStamp >>> 24);
            data[5] = (byte) (timeStamp >>> 16);
            data[6] = (byte) (timeStamp >>> 8);
            data[7] = (byte) (timeStamp);
            
            openStore((byte)0);
            recordStore.setRecord(2, data, 0, data.length);
        } catch (final Exception e) {
            throw new ParseException("Error writing time stamp (" + e.toString() + ")");
        }
    }
    
    /**
     * Returns true if a timestamp exists.
     * @return true if timestamp has been set
     */
    public static boolean hasTimeStamp() {
        // A new database holds eight zero bytes here, so this stays false until a non-zero stamp
        // is written.
        return readTimeStamp() != 0;
    }
    
    // ==================== SETTINGS MANAGEMENT ====================
    
    /**
     * Reads all settings from the store.
     */
    private static void readSettings() throws ParseException {
        try {
            openStore((byte)0);
            final byte[] data = recordStore.getRecord(3);
            // Every setting reads its own part of the same buffer; one that fails to parse falls
            // back to its default without affecting the rest.
            if (data != null) {
                for (byte i = 0; i < application.AppData.settings.length; i++) {
                    try {
                        application.AppData.settings[i].readFrom(data);
                    } catch (final Exception e) {
                        application.AppData.settings[i].reset();
                    }
                }
            }
        } catch (final Exception e) {
            throw new ParseException("Error reading settings (" + e.toString() + ")");
        }
    }
    
    /**
     * Writes all settings to the store.
     */
    public static void writeSettings() throws ParseException {
        try {
            // Fixed 50-byte record; each setting writes its own part of this buffer, then the
            // whole record is replaced.
            final byte[] data = new byte[50];
            for (byte i = 0; i < application.AppData.settings.length; i++) {
                application.AppData.settings[i].writeTo(data);
            }
            openStore((byte)0);
            recordStore.setRecord(3, data, 0, data.length);
        } catch (final Exception e) {
            throw new ParseException("Error writing settings (" + e.toString() + ")");
        }
    }
    
    /**
     * Gets a setting value.
     * @param settingIndex Setting index
     * @return Setting value as string
     */
    public static String getSettingValue(final byte settingIndex) {
        return application.AppData.settings[settingIndex].getValue();
    }
    
    /**
     * Sets a setting value.
     * @param settingIndex Setting index
     * @param value Value to set
     */
    public static void setSettingValue(final byte settingIndex, final String value) {
        application.AppData.settings[settingIndex].setValue(value);
    }
    
    /**
     * Validates and fixes non-editable settings.
     * Resets settings that should not be user-editable.
     */
    private static void validateSettings() {
        // Non-editable settings are always reset, so only editable ones carry over a wipe.
        for (byte i = 0; i < application.AppData.settings.length; i++) {
            if (!ConfigEntry.isEditable(application.AppData.settings[i])) {
                application.AppData.settings[i].reset();
            }
        }
    }
    
    // ==================== PACKED RECORDS MANAGEMENT ====================
    
    /**
     * Reads the packed records index from the store.
     */
    private static void readObjectRecord() throws ParseException {
        try {
            openStore((byte)0);
            final byte[] data = recordStore.getRecord(4);
            // The count is read as a signed short, so a stored value of 0x8000 or more comes out
            // negative and is rejected below.
            packedRecordCount = readShort(data, 0);
            if (packedRecordCount < 0
                    || packedRecordCount > 512) {
                throw new IllegalStateException("object count: " + packedRecordCount);
            }
            for (int i = 0; i < packedRecordCount; i++) {
                // Entry i starts at byte 2 + 7*i, so entry 3 starts at byte 23.
                packedRecords[i] = new PackedRecord(data, SIZE_SHORT
                        + i * 7);
            }
            // Clear remaining slots
            for (int i = packedRecordCount; i < 512; i++) {
                // Clearing stale slots keeps the null tail after reloading a shorter index.
                packedRecords[i] = null;
            }
        } catch (final Exception e) {
            throw new ParseException("Error reading object record ("
                    + e.toString() + ")");
        }
    }
    
    /**
     * Writes the packed records index to the store.
     */
    public static void writeObjectRecord() throws ParseException {
        try {
            // Always writes all 512 slots, 2 + 512*7 = 3586 bytes, the size it was created with;
            // unused slots stay zero.
            final byte[] data = new byte[SIZE_SHORT
                    + 512 * 7];
            writeShort(packedRecordCount, data, 0);
            for (int i = 0; i < packedRecordCount; i++) {
                PackedRecord.writeTo(packedRecords[i], data,
                        SIZE_SHORT + i * 7);
            }
            // Closing first makes store 0 open anew even when it is already current.
            closeStore();
            openStore((byte)0);
            recordStore.setRecord(4, data, 0, data.length);
        } catch (final Exception e) {
            throw new ParseException("Error writing object record ("
                    + e.toString() + ")");
        }
    }
    
    /**
     * Finds the index of an object in the cache.
     * @param type Object type
     * @param code Object code
     * @return Index in cache, or -1 if not found
     */
    public static int findObjectIndex(final byte type, final short code) {
        int firstMatch = 0;
        for (; firstMatch < packedRecordCount; firstMatch++) {
            if (packedRecords[firstMatch].matches(type, code)) {
                break;
            }
        }
        return (firstMatch < packedRecordCount ? firstMatch : -1);
    }
    
    /**
     * Checks if an object is present in the cache.
     * @param type Object type
     * @param code Object code
     * @return true if object exists
     */
    public static boolean containsObject(final byte type, final short code) {
        return (findObjectIndex(type, code) != -1);
    }
    
    /**
     * Adds an entry to the packed records cache.
     * @param type Object type
     * @param code Object code
     * @param storeIndex Store index
     * @param recordId Record ID
     * @param isCompressed GZIP data flag
     */
    private static void addEntry(final byte type, final short code,
            final byte storeIndex, final short recordId, final boolean isCompressed) {
        // No capacity check here; callers must keep packedRecordCount below 512, which
        // insertObject ensures through makeRoom. New entries go to the end, and that order is what
        // makeRoom and evictObjects use to find the oldest.
        packedRecords[packedRecordCount++] = new PackedRecord(type, code,
                storeIndex, recordId, isCompressed);
    }

    /**
     * Removes an entry from the packed records cache.
     * @param index Index to remove
     */
    private static void removeEntry(final int index) {
        // Later entries move down one place, so an index held across this call may now point to a
        // different entry.
        final int offset = index + 1;
        System.arraycopy(packedRecords, offset, packedRecords, index,
                packedRecordCount - offset);
        packedRecords[--packedRecordCount] = null;
    }
    
    // ==================== OBJECT MANAGEMENT ====================
    
    /**
     * Inserts a new object into the database.
     * @param type Object type
     * @param id Object ID
     * @param isVolatile Volatile data flag
     * @param isCompressed GZIP data flag
     * @param data Object data
     * @param offset Start offset in data
     * @param length Number of bytes
     * @throws ParseException if insertion fails
     */

public static void insertObject(final byte type, final short id, 
                                final boolean isVolatile, final boolean isCompressed, 
                                final byte[] data, final int offset, final int length) 
                                throws ParseException {
        try {
            // Argument errors are thrown unchecked; only RecordStoreException is converted to
            // ParseException below.
            if (!isValidType(type)) {
                throw new IllegalArgumentException(
                        "Invalid object type: " + type + ".");
            } else if (!isValidId(id)) {
                throw new IllegalArgumentException("Invalid object id: "
                        + id + ".");
            } else {
                // validate input
                validateBounds(data, offset, length);

                // find best store
                final int neededSpace = length + 50;
                // The 50 bytes are a margin over the payload, so a 1000-byte object needs 1050
                // free. Volatile types go to their reserved store, other objects to an unreserved
                // store with room. findStoreWithSpace leaves that store open and throws
                // IllegalStateException when none fits.
                final byte storeIndex = (isVolatile ? getVolatileTypeIndex(type) : findStoreWithSpace(neededSpace));

                // remove older object to make room
                if (packedRecordCount >= 512) {
                    // Runs before openStore because its delete may open a different store.
                    makeRoom();
                }

                // evict older objects to add place
                openStore(storeIndex);
                // Only reserved stores evict; a non-volatile insert relies on the store search
                // above.
                if (isVolatile && getFreeSpace() < neededSpace) {
                    evictObjects(storeIndex, (byte) -1, (short) -1, neededSpace);
                }

                // add entry to store and record it
                addEntry(type, id, storeIndex, addRecord(data, offset, length), isCompressed);
            }
        } catch (final RecordStoreFullException e) {
            throw new ParseException(application.Messages.get(75));
        } catch (final RecordStoreException e) {
            throw new ParseException("Insert error.");
        }
    }
    
    /**
     * Deletes an object from the database.
     * @param index Cache index of object to delete
     */
    public static void deleteObject(final int index) throws ParseException {
        try {
            // The record is deleted before the cache entry; if deleteRecord throws, the entry
            // stays.
            openStore(PackedRecord.storeIndexOf(packedRecords[index]));
            recordStore.deleteRecord(PackedRecord.recordIdOf(packedRecords[index]));
            closeStore();
            // Reads packedRecords[index] before removeEntry shifts the array; with the two lines
            // swapped, the store of the following entry would be reopened instead.
            openStore(PackedRecord.storeIndexOf(packedRecords[index]));
            removeEntry(index);
        } catch (final RecordStoreException e) {
            throw new ParseException("Delete error.");
        }
    }
    
    /**
     * Updates an existing object.
     * @param index Cache index
     * @param isVolatile Volatile data flag
     * @param isCompressed GZIP data flag
     * @param data New data
     * @param offset Start offset in data
     * @param length Number of bytes
     */
    public static void updateObject(int index, final boolean isVolatile,
            final boolean isCompressed, final byte[] data, final int offset,
            final int length) throws ParseException {
        try {
            // recover entry
            final PackedRecord entry = packedRecords[index];

            // validate input
            validateBounds(data, offset, length);

            // open store
            openStore(entry.getStoreIndex());
            final int currentSize = recordStore.getRecordSize(entry.getRecordId());
            // Growth plus the 50-byte margin: going from 800 to 1000 bytes gives 250.
            final int neededSpace = length - currentSize
                    + 50;

            // Delete and reinsert when isVolatile differs from the requested volatility, or when
            // a non-volatile object outgrows the space left in its store. The object may then land
            // in another store with a new record id. entry still holds the type and code after it
            // has been removed from the cache.
            if (entry.isVolatile() != isVolatile
                    || (!isVolatile && length > currentSize
                            && getFreeSpace() < neededSpace)) {
                deleteObject(index);
                insertObject(entry.getType(), entry.getCode(), isVolatile, isCompressed,
                        data, offset, length);
            } else {

                // evict older objects to add place
                if (isVolatile && length > currentSize
                        && getFreeSpace() < neededSpace) {
                    // Passing this object's type and code keeps it out of the eviction. Deletions
                    // shift the cache, so its index is looked up again afterwards.
                    evictObjects(entry.getStoreIndex(), entry.getType(), entry.getCode(),
                            neededSpace);
                    index = findObjectIndex(entry.getType(), entry.getCode());
                }

                // set record and refresh the cache entry
                recordStore.setRecord(entry.getRecordId(), data, offset, length);
                final byte storeIndex = entry.getStoreIndex();
                final short recordId = entry.getRecordId();

                final byte type = PackedRecord.typeOf(packedRecords[index]);
                final short code = PackedRecord.codeOf(packedRecords[index]);
                // Removing and re-adding moves the entry to the end, marking it most recently
                // written. It keeps the same store and record id and takes the new compressed flag.
                removeEntry(index);
                addEntry(type, code, storeIndex, recordId, isCompressed);

            }
        } catch (final RecordStoreFullException e) {
            throw new ParseException(application.Messages.get(75));
        } catch (final RecordStoreException e) {
            throw new ParseException("Set error. " + e.toString());
        }
    }
    
    /**
     * Deletes the object of the given type and code, if it is stored.
     * @param type Object type
     * @param code Object code
     */
    public static void deleteObjectByKey(final byte type, final short code) throws ParseException {
        final int index = findObjectIndex(type, code);
        if (index != -1) {
            deleteObject(index);
        }
    }
    
    // ==================== HELPER METHODS ====================
    
    private static byte getVolatileTypeIndex(final byte volatileType) {
        byte i = 0;
        for (; i < 13; i++) {
            if (application.AppData.volatileTypes[i] == volatileType) {
                break;
            }
        }
        if (i >= 13) {
            throw new IllegalArgumentException(
                    "Cannot handle volatile objects of type " + volatileType
                            + ".");
        }
        return i;
    }
    
    private static byte findStoreWithSpace(final int neededSpace) throws RecordStoreException {

        // The search starts at the store already open (or 0), so consecutive inserts fill one
        // store before moving on.
        final byte start = (currentStoreIndex != -1 ? currentStoreIndex
                : 0);
        byte storeIndex = start;

        openStore(storeIndex);
        if (isReserved() || getFreeSpace() < neededSpace) {        
            do {
                // Wraps from 12 to 0: starting at 11, the order is 11, 12, 0, 1, and so on up to
                // 10.
                storeIndex = (byte) 
                (storeIndex < 12 ? 
                 storeIndex + 1 : 0);
                
                openStore(storeIndex);

            } while (storeIndex != start
                    && (isReserved() || getFreeSpace() < neededSpace));

            // Reaching start again means every store failed; start itself was checked before the
            // loop.
            if (storeIndex == start) {
                throw new IllegalStateException(application.Messages.get(75));
            }
        }

        return storeIndex;
    }
    
    private static void evictObjects(final byte storeIndex, final byte type,
            final short code, final int neededSpace) throws RecordStoreException, ParseException {
        // Deletes the oldest eligible entries in this store until enough space is free. After
        // deleteObject, the next entry has moved into index, so the search resumes at the same
        // index. If candidates run out first, this returns without error and the following write
        // may still fail.
        int index = findNextMatching(storeIndex, type, code, 0);
        for (; index < packedRecordCount && getFreeSpace() < neededSpace; index = findNextMatching(
                storeIndex, type, code, index)) {
            deleteObject(index);
        }
    }
    
    private static int findNextMatching(final byte storeIndex,
            final byte type, final short code, final int offset) {
        int index = offset;
        // Returns the next index at or after offset that lies in storeIndex and does not match
        // type and code, or packedRecordCount when there is none.
        for (; index < packedRecordCount
                && (PackedRecord.storeIndexOf(packedRecords[index]) != storeIndex || packedRecords[index]
                        .matches(type, code)); index++) {
        }
        return index;
    }
    
    private static boolean isValidType(final byte type) {
        int i = 0;
        for (; i < application.AppData.objectTypes.length
                && type != application.AppData.objectTypes[i]; i++) {
        }
        return (i < application.AppData.objectTypes.length ? i : -1) != -1;
    }
    
    private static boolean isValidId(final short id) {
        // -1 is refused because evictObjects receives -1 as type and code when no object is to be
        // spared.
        return (id != -1);
    }
    
    private static void validateBounds(final byte[] data, final int offset,
            final int length) {
        checkArrayBounds(data, offset, length);
        checkSizeLimit(length);
    }
    
    private static void checkArrayBounds(final byte[] data, final int offset,
            final int length) {
        if (data == null) {
            throw new NullPointerException("Object data is null.");
        } else if (offset < 0 || length < 0
                || (offset + length) > data.length) {
            throw new ArrayIndexOutOfBoundsException(
                    "Invalid object bounds (offset: " + offset + ", length: "
                            + length + ")");
        }
    }
    
    private static void checkSizeLimit(final int length) {
        // Payloads of up to 65536 bytes pass; the 50-byte store margin comes on top of that.
        if (length > CONFIG_MAX_STORE_SIZE) {
            throw new IllegalArgumentException("Invalid object size: " + length
                    + ".");
        }
    }
    
    private static void makeRoom() throws ParseException {
        int index = 0;
        // Picks the first entry in a reserved store, which is the least recently written volatile
        // object; ordinary objects are never removed here.
        for (; index < packedRecordCount
                && application.AppData.volatileTypes[PackedRecord
                        .storeIndexOf(packedRecords[index])] == -1; index++) {
        }
        if (index >= packedRecordCount) {
            throw new ParseException("Cannot add more objects.");
        }
        deleteObject(index);
    }
    
    // ==================== OBJECT RETRIEVAL ====================
    
    /**
     * Retrieves the data of an object.
     * @param type Object type
     * @param code Object code
     * @return Object data as byte array
     * @throws GameException if object not found
     */
    public static byte[] getObjectData(final byte type, final short code)
            throws GameException, ParseException {
        final int idx = findObjectIndex(type, code);
        if (idx == -1) {
            throw new GameException("No such element" + " (type: " + type
                    + ", id: " + code + ")");
        }

        // get data
        byte[] data = null;
        try {
            openStore(PackedRecord.storeIndexOf(packedRecords[idx]));
            data = recordStore.getRecord(PackedRecord
                    .recordIdOf(packedRecords[idx]));
        } catch (final Exception e) {
            throw new ParseException("Error reading object ("
                    + e.toString() + ")");
        }

        // decompress if necessary
        if (PackedRecord.isCompressed(packedRecords[idx])) {
            // An enabled entry marks its record as GZIP data.
            try {
                data = gunzip(data);
            } catch (final IOException e) {
                throw new ParseException("Error reading object ("
                        + e.toString() + ")");
            }
        }

        return data;
    }
    
    /**
     * Returns IDs of objects of the specified type in the first store,
     * sorted in descending order (bubble sort).
     * @param type Object type
     * @return Sorted array of IDs
     */
    public static short[] getSortedIds(final byte type) {
        final short[] ids = new short[512];
        int entryCount = 0;
        // Scans every slot, not just packedRecordCount, relying on the null tail; only store 0 is
        // examined.
        for(int i = 0; i < packedRecords.length; i++) {
            if(packedRecords[i] != null && packedRecords[i].getStoreIndex() == 0) {
                if (packedRecords[i].getType() == type) {
                    ids[entryCount++] = packedRecords[i].getCode();
                }
            }
        }
        
        // bubble sort
        final int n = ids.length;
        // Sorts the whole 512-slot array, so unused zeros sort in with the ids: codes 5, 9 and -3
        // give 9, 5, 0, ..., 0, -3. Stops early once a pass swaps nothing.
        for(int i = 0; i < n; ++i) {
            boolean changed = false;
            for(int j = 0; j < n - i - 1; ++j) {
                if(ids[j] < ids[j + 1]) {
                    final short larger = ids[j + 1];
                    ids[j + 1] = ids[j];
                    ids[j] = larger;
                    changed = true;
                }
            }
            if(!changed) {
                break;
            }
        }
        
        return ids;
    }
    
    // ==================== FLAG CONVENIENCE METHODS ====================
    
    /**
     * Clears the data integrity flag.
     */
    public static void clearFlag() throws ParseException {
        writeFlag(FLAG_RECORD_INDEX, false);
    }
    
    /**
     * Sets the data integrity flag.
     */
    public static void setFlag() throws ParseException {
        writeFlag(FLAG_RECORD_INDEX, true);
    }
    
    // ==================== OBJECT QUERIES ====================
    
    /**
     * Returns all objects of the specified type from cache.
     * @param type Object type to retrieve
     * @return Array of matching packed records
     */
    public static PackedRecord[] getObjectsOfType(final byte type) {
        final Vector matching = new Vector();
        for (int i = 0; i < packedRecordCount; i++) {
            if (PackedRecord.typeOf(packedRecords[i]) == type) {
                matching.addElement(packedRecords[i]);
            }
        }
        final PackedRecord[] result = new PackedRecord[matching.size()];
        matching.copyInto(result);
        return result;
    }
    
    // ==================== DATABASE MANAGEMENT ====================
    
    /**
     * Loads the database from persistent storage.
     * Creates new database if none exists.
     * @throws ParseException if loading fails
     */
    public static void loadDatabase() throws ParseException {
        try {
            // null means this suite has no record stores at all, which is taken as a first run.
            if (RecordStore.listRecordStores() == null) {
                // first run - initialize
                createDatabase();
                // Setting 13 holds the data format version; a stored value other than 1 makes the
                // load wipe the data.
                setSettingValue((byte) 13, 
                       String.valueOf(1));
                writeSettings();
            } else if (isCorrupt()) {
                // data is corrupted - reset
                wipeDatabase();
            } else {
                // read settings first to check version
                try {
                    // Read here only for the version check; a ParseException is printed and
                    // loading continues.
                    readSettings();
                    final int dataVersion = 
                Integer.parseInt(getSettingValue((byte) 13));
            if(dataVersion != 1) {
                        // old data - reset
                        restoreDatabase();
                        setSettingValue((byte) 13, 
                               String.valueOf(1));
                        writeSettings();
                    }
                } catch (final ParseException e) {
                    e.printStackTrace();
                    // ignore, try to load as far as possible
                }

                // load data
                readSettings();
                readObjectRecord();
                if (!application.AppData.isDataComplete()) {
                    wipeDatabase();
                }
            }
        } catch (final Throwable e) {
            // Every failure, including runtime errors, ends up as a single ParseException.
            throw new ParseException("Error loading data base (" + e + ")");
        }
    }
    
    private static void createDatabase() throws RecordStoreException, ParseException {
        // Must run on an empty store 0. RMS numbers the first record 1, so these four adds get ids
        // 1 to 4, which every accessor above uses directly.
        openStore((byte)0);
        addRecord(new byte[SIZE_BOOLEAN], 0, SIZE_BOOLEAN);                                    // Flag
        addRecord(new byte[SIZE_LONG], 0, SIZE_LONG);                                          // Time stamp
        addRecord(new byte[50], 0, 
                 50);  // Settings record
        addRecord(new byte[SIZE_SHORT + 512 * 7], 0, 
                 SIZE_SHORT + 512 * 7); // Indexes
        readObjectRecord();
        validateSettings();
        writeSettings();
        // The flag is set last, so a creation interrupted before this point leaves it 0, and the
        // next load treats the database as corrupt and wipes it.
        writeFlag(FLAG_RECORD_INDEX, true);
    }
    
    private static boolean isCorrupt() {
        // check data integrity flag
        try {
            // A cleared flag or any read error counts as corrupt.
            if (!readFlag(FLAG_RECORD_INDEX)) {
                return true;
            }
        } catch (final Throwable e) {
            return true;
        }
        return false;
    }
    
    private static void wipeDatabase() throws RecordStoreException, ParseException {
        try {
            // Settings are reloaded before the wipe so editable ones survive; createDatabase
            // writes them back.
            readSettings();
        } catch (final Throwable e) {
            e.printStackTrace();
            // ignore
        }
        validateSettings();
        final String[] recordStores = RecordStore.listRecordStores();
        if (recordStores != null) {
            // An open store cannot be deleted, hence the close first. Every record store of the
            // suite is deleted, not only the info_ ones.
            closeStore();
            for (int i = 0; i < recordStores.length; i++) {
                RecordStore.deleteRecordStore(recordStores[i]);
            }
        }
        createDatabase();
    }
    
    /**
     * Restores the database to factory defaults.
     * @throws ParseException if restoration fails
     */
    public static void restoreDatabase() throws ParseException {
        try {
            wipeDatabase();
        } catch (final Throwable e) {
            throw new ParseException("Error restoring data base (" + e + ")");
        }
    }
    
    /**
     * Restores the database to factory defaults, ignoring any error.
     */
    public static void restoreQuietly() {
        try {
            wipeDatabase();
        } catch (final Throwable e) {
            // ignore
        }
    }
    
    // ==================== DATA TYPE I/O HELPERS ====================
    
    /**
     * Converts a signed byte to unsigned integer.
     * @param b Signed byte value
     * @return Unsigned integer representation
     */
    public static int toUnsigned(byte b) {
        // Example: -1 gives 255 and -128 gives 128.
        return b >= 0 ? b : b + 256;
    }
    
    /**
     * Reads a boolean from a byte array at the specified index.
     * @param source Source byte array
     * @param index Position to read from
     * @return true if byte is non-zero
     */
    public static boolean readBoolean(final byte[] source, final int index) {
        return source[index] != 0;
    }
    
    /**
     * Reads a signed byte from a byte array (identity operation).
     * @param source Source byte array
     * @param index Position to read from
     * @return Byte value
     */
    public static byte readByte(final byte[] source, final int index) {
        return source[index];
    }
    
    /**
     * Writes a signed byte to a byte array at the specified index.
     * @param value Byte value to write
     * @param target Target byte array
     * @param index Position to write to
     */
    public static void writeByte(final byte value, final byte[] target, final int index) {
        target[index] = value;
    }
    
    /**
     * Reads a short from a byte array (most significant byte first).
     * @param source Source byte array
     * @param index Position to read from
     * @return Short value
     */
    public static short readShort(final byte[] source, final int index) {
        // Returns a signed short: bytes FF FE give -2. Mask with 0xFFFF to get 0 to 65535.
        return (short) ((toUnsigned(source[index]) << 8) 
                | toUnsigned(source[index + 1]));
    }
    
    /**
     * Writes a short to a byte array (most significant byte first).
     * @param value Short value to write
     * @param target Target byte array
     * @param index Position to write to
     */
    public static void writeShort(final short value, final byte[] target, final int index) {
        target[index] = (byte) (value >>> 8);
        target[index + 1] = (byte) value;
    }
    
    /**
     * Reads an integer from a byte array (most significant byte first).
     * @param source Source byte array
     * @param index Position to read from
     * @return Integer value
     */
    public static int readInt(final byte[] source, final int index) {
        return (toUnsigned(source[index]) << 24)
                | (toUnsigned(source[index + 1]) << 16)
                | (toUnsigned(source[index + 2]) << 8)
                | toUnsigned(source[index + 3]);
    }
    
    /**
     * Writes an integer to a byte array (most significant byte first).
     * @param value Integer value to write
     * @param target Target byte array
     * @param index Position to write to
     */
    public static void writeInt(final int value, final byte[] target, final int index) {
        // >> and >>> differ only in bits the byte cast drops, so the result is the same.
        target[index] = (byte) (value >> 24);
        target[index + 1] = (byte) (value >>> 16);
        target[index + 2] = (byte) (value >>> 8);
        target[index + 3] = (byte) value;
    }
    
    /**
     * Reads a fixed-width string from a byte array.
     * @param source Source byte array
     * @param index Position to read from
     * @param length Fixed length to read
     * @return Trimmed string value
     */
    public static String readString(final byte[] source, final int index, final int length) {
        // Decodes with the default charset; trim removes the padding that writeString adds.
        return new String(source, index, length).trim();
    }
    
    /**
     * Writes a string to a byte array with space padding.
     * @param value String value to write
     * @param target Target byte array
     * @param index Position to write to
     * @param maxLength Maximum string length
     */
    public static void writeString(final String value, final byte[] target, final int index,
            final int maxLength) {
        // Uses the default charset. The string must fit in maxLength because nothing is cut: "ab"
        // with maxLength 5 at index 0 writes a, b and three spaces, while a longer string is
        // written past maxLength.
        final byte[] bytes = value.getBytes();
        System.arraycopy(bytes, 0, target, index, bytes.length);
        final int padStart = index + bytes.length;
        final int padEnd = index + maxLength - 1;
        for (int i = padStart; i <= padEnd; i++) {
            target[i] = ' ';
        }
    }
    
    /**
     * Reads a caret-delimited string (^ = caret symbol).
     * @param source Source byte array
     * @param index Starting position
     * @param ignored Unused
     * @return String value up to next caret
     */
    public static String readDelimited(final byte[] source, final int index, final char ignored) {
        int end = index;
        // Stops at the first '^', which is excluded. Without a '^' the scan runs off the array and
        // throws.
        for (; source[end] != '^'; end++) {
        }
        return new String(source, index, end - index);
    }
    
    // ==================== TIME CONVERSION ====================
    
    public static final Calendar toCalendar(final long minutes) {
        // Input is in minutes since the epoch, so 1 becomes 60000 ms. The shared CALENDAR is
        // returned, and the next call changes it.
        DATE.setTime(minutes * 60L * 1000L);
        CALENDAR.setTime(DATE);
        return CALENDAR;
    }
    
    public static String getWeekdayName(final int weekdayIndex) {
        // Calendar.SUNDAY through SATURDAY are 1 to 7; any other value yields an empty string.
        switch (weekdayIndex) {
        case Calendar.SUNDAY:
            return application.Messages.get(35);
        case Calendar.MONDAY:
            return application.Messages.get(36);
        case Calendar.TUESDAY:
            return application.Messages.get(37);
        case Calendar.WEDNESDAY:
            return application.Messages.get(38);
        case Calendar.THURSDAY:
            return application.Messages.get(39);
        case Calendar.FRIDAY:
            return application.Messages.get(40);
        case Calendar.SATURDAY:
            return application.Messages.get(41);
        default:
            return "";
        }
    }
    
    // ==================== DATE/TIME UTILITIES ====================
    
    private static boolean isLeapYear(final int year) {
        // Gregorian rule: 1900 is not a leap year, 2000 is.
        return ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0);
    }
    
    public static int daysInYear(final int year) {
        return (isLeapYear(year) ? 366 : 365);
    }
    
    public static int dayOfYear(final int day, final int month, final int year) {
        // Day of year counts from 1: 1 March 2024 gives 31 + 29 + 1 = 61. Month and day are not
        // range-checked.
        int dayOfYear = 0;
        for (int i = 1; i < month; i++) {
            dayOfYear += (i == 4 || i == 6 || i == 9 || i == 11 ? // 30 days have September, April, June
                    30  : // all the rest have 31
                        (i != 2 ? 31 // except february (Feb), which has
                            : (isLeapYear(year) ? 29 : 28))); // 28 days in a common year and 29 in a leap year
        }
        return dayOfYear + day;
    }
    

    /**
     * readBits reads least significant byte first, so the header bytes 1F 8B arrive as 0x8B1F.
     */
    private static final int GZIP_MAGIC = 0x8B1F;
    private static final int FHCRC = 2;     // Header CRC flag
    private static final int FEXTRA = 4;    // Extra field flag
    private static final int FNAME = 8;     // Name flag
    private static final int FCOMMENT = 16; // Comment flag
    
    // Length and distance code tables
    private static final int[] LEN_EXTRA_BITS_MAPPING = { 
        0, 0, 0, 0, 0, 0, 0,  0, 1, 1, 1, 1, 2, 2, 2, 2, 
        3, 3, 3, 3, 4, 4, 4,  4, 5, 5, 5, 5, 0, 99, 99
    };
    /**
     * Indexed by length symbol minus 257: symbol 265 has base 11 and one extra bit, giving lengths
     * 11 to 12. The last two entries belong to symbols 286 and 287, which a valid stream does not
     * use.
     */
    private static final int[] LEN_BASE_MAPPING = { 
        3,  4,   5,   6,   7,   8,   9,  10,  11,  13, 
        15, 17,  19,  23,  27,  31,  35,  43,  51,  59, 
        67, 83,  99, 115, 131, 163, 195, 227, 258,   0, 0 
    };
    private static final int[] DIST_EXTRA_BITS_MAPPING = { 
        0, 0, 0, 0, 1, 1, 2,  2,  3,  3,  4,  4,  5,  5, 
        6, 6, 7, 7, 8, 8, 9,  9, 10, 10, 11, 11, 12, 12, 13, 13 
    };
    /**
     * Indexed by distance symbol: symbol 4 has base 5 and one extra bit, giving distances 5 to 6.
     */
    private static final int[] DIST_BASE_MAPPING = { 
        1,    2,    3,    4,    5,    7,    9,    13,   17,   25, 
        33,   49,   65,   97,   129,  193,  257,  385,  513,  769, 
        1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 
    };
    /**
     * Order in which a dynamic block stores its code-length code lengths.
     */
    private static final int[] CODE_LENGTH_MAPPING = {
        16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 
    };
    
    // Decompression buffers
    private static int inPos = 0;
    /**
     * Decoder state is static, so gunzip is not reentrant and must not run on two threads at once;
     * the finally block resets all of it.
     */
    private static int outPos = 0;
    /**
     * bitBuf holds the current input byte and bitPos counts its bits already used; bitPos 0 means
     * the next read fetches a new byte.
     */
    private static int bitBuf = 0;    // bit stream reader
    private static int bitPos = 0;
    private static byte[] inData = null;
    private static byte[] outData = null;
    
    private static byte[] gunzip(final byte[] input) throws IOException {
        try {
            inData = input;
        
            // Read GZIP header
            if(readBits(16) != GZIP_MAGIC) {
                throw new IOException("Invalid GZIP format");
            }
            // Compression method 8 is deflate, the only one accepted.
            if(readBits(8) != 0x08) {
                throw new IOException("Invalid GZIP format");
            }
            final int flags = readBits(8);
            
            // Read 6-byte GZIP attributes
            readBits(8);
            readBits(8);
            readBits(8);
            readBits(8);
            readBits(8);
            readBits(8);
            
            // Read additional data
            if((flags & FEXTRA) != 0) {
                // The extra field length is two bytes little-endian, followed by that many bytes.
                final int extraLength = readBits(16);
                for(int i = 0; i < extraLength; i++) {
                    // ignore
                    readBits(8);
                }
            }
            if((flags & FNAME) != 0) {
                // Name and comment are zero-terminated.
                while(readBits(8) != 0x00) {
                    // ignore
                }
            }
            if((flags & FCOMMENT) != 0) {
                while(readBits(8) != 0x00) {
                    // ignore
                }
            }
            if((flags & FHCRC) != 0) {
                // ignore
                readBits(16);
            }
            
            // Find uncompressed size
            final int savedPos = inPos;
            // The last four bytes hold the uncompressed size, little-endian; 00 10 00 00 gives
            // 4096, which sizes outData. A stream that produces more bytes than this overruns
            // outData and throws. The CRC32 before the size is not checked.
            inPos = inData.length - 4;
            final int outputSize = readBits(16) | (readBits(16) << 16);
            inPos = savedPos;
            outData = new byte[outputSize];
            
            // Compression parameter tables
            lenExtraBits = new byte[LEN_EXTRA_BITS_MAPPING.length];
            for(int i = 0; i < lenExtraBits.length; i++) {
                lenExtraBits[i] = (byte)LEN_EXTRA_BITS_MAPPING[i];
            }
            lenBase = new short[LEN_BASE_MAPPING.length];
            for(int i = 0; i < lenBase.length; i++) {
                lenBase[i] = (short)LEN_BASE_MAPPING[i];
            }
            distExtraBits = new byte[DIST_EXTRA_BITS_MAPPING.length];
            for(int i = 0; i < distExtraBits.length; i++) {
                distExtraBits[i] = (byte)DIST_EXTRA_BITS_MAPPING[i];
            }
            distBase = new short[DIST_BASE_MAPPING.length];
            for(int i = 0; i < distBase.length; i++) {
                distBase[i] = (short)DIST_BASE_MAPPING[i];
            }
            codeLengthOrder = new byte[CODE_LENGTH_MAPPING.length];
            for(int i = 0; i < codeLengthOrder.length; i++) {
                codeLengthOrder[i] = (byte)CODE_LENGTH_MAPPING[i];
            }
            
            // Decompress data blocks
            boolean lastBlock = false;
            do {
                // Read block header
                lastBlock = (readBits(1) != 0);
                // Block type in two bits: 0 stored, 1 fixed, 2 dynamic; 3 is rejected.
                final int blockType = readBits(2);
                
                // Decompress the block
                if(blockType == 0) {
                    // Uncompressed data
                    bitPos = 0;
                    
                    // Read uncompressed data size and skip its complement
                    final int len = readBits(16);
                    // Setting bitPos to 0 drops the rest of the current byte to realign. inPos
                    // already points past that byte, so LEN and NLEN come from the next four
                    // bytes. NLEN is skipped without comparing it to LEN.
                    readBits(16);
                    
                    // Decompress and store
                    System.arraycopy(inData, inPos, 
                            outData, outPos, len);
                    inPos += len;
                    outPos += len;
                } else if(blockType == 1) {
                    // Huffman code (static block)
                    inflateFixedBlock();
                } else if(blockType == 2) {
                    // Huffman code (dynamic block)
                    inflateDynamicBlock();
                } else {
                    throw new IOException("Invalid GZIP block");
                }
            } while (!lastBlock);
            
            return outData;
        } finally {
            // Cleared even on error, so the next call starts fresh and the buffers can be
            // collected.
            outData = null;
            inData = null;
            
            inPos = 0;
            outPos = 0;
            lenExtraBits = null;
            lenBase = null;
            distExtraBits = null;
            distBase = null;
            codeLengthOrder = null;
            bitBuf = 0;
            bitPos = 0;
        }
    }
    
    // Decompress a static Huffman code block
    private static void inflateFixedBlock() {
        // Initialize default Huffman tree
        final byte[] bitLens = new byte[288];
        // Fixed code lengths: symbols 0-143 get 8 bits, 144-255 get 9, 256-279 get 7 and 280-287
        // get 8.
        for(int i = 0; i < 144; i++) {
            bitLens[i] = 8;
        }
        for(int i = 144; i < 256; i++) {
            bitLens[i] = 9;
        }
        for(int i = 256; i < 280; i++) {
            bitLens[i] = 7;
        }
        for(int i = 280; i < 288; i++) {
            bitLens[i] = 8;
        }
        
        // Build Huffman code tree
        final int[] lenTbl = buildHuffmanTree(bitLens, 287);
        
        // Initialize default distance table
        final byte[] distLens = new byte[32];
        for(int i = 0; i < distLens.length; i++) {
            distLens[i] = 5;
        }
        
        // Build distance table
        final int[] distTbl = buildHuffmanTree(distLens, 31);
        
        // Decompress data
        inflateCodes(lenTbl, distTbl);
    }
    
    // Decompress a dynamic Huffman block
    private static void inflateDynamicBlock() {
        // Read table sizes
        final int hlit = readBits(5) + 257;
        // HLIT ranges from 257 to 288, HDIST from 1 to 32 and HCLEN from 4 to 19.
        final int hdist = readBits(5) + 1;
        final int hclen = readBits(4) + 4;
        
        // Read bootstrap code lengths
        final byte[] bootBits = new byte[19];
        for(int i = 0; i < hclen; i++) {
            // Lengths arrive in codeLengthOrder's sequence; any not sent stay 0.
            bootBits[codeLengthOrder[i]] = (byte)readBits(3);
        }
        
        // Build code length tree
        final int[] bootTree = buildHuffmanTree(bootBits, 18);
        
        // Read code lengths
        final byte[] bitLens = readCodeLengths(bootTree, hlit);
        // lastTerm is the highest symbol index, hence hlit - 1.
        final int[] lenTbl = buildHuffmanTree(bitLens, hlit - 1);
        
        // Read distance code lengths
        final byte[] distBits = readCodeLengths(bootTree, hdist);
        final int[] distTbl = buildHuffmanTree(distBits, hdist - 1);
        
        // Decompress data
        inflateCodes(lenTbl, distTbl);
    }
    
    // Decompress a Huffman block
    private static void inflateCodes(final int[] lenTbl, final int[] distTbl) {
        for(;;) {
            // Read next Huffman code symbol
            final int sym = decodeSymbol(lenTbl);
            
            // Process symbol
            if(sym > 256) {
                // Match with backwards pointer - read length
                int len = lenBase[sym - 257];
                // Length symbols start at 257, which maps to table index 0.
                final int lenBits = lenExtraBits[sym - 257];
                if (lenBits > 0) {
                    len += readBits(lenBits);
                }
                
                // Read distance
                final int distSym = decodeSymbol(distTbl);
                int dist = distBase[distSym];
                final int distBits = distExtraBits[distSym];
                if (distBits > 0) {
                    dist += readBits(distBits);
                }
                
                // Copy block
                final int srcPos = outPos - dist;
                // Copies byte by byte so overlapping references repeat data: distance 1 with
                // length 5 writes the previous byte five times. A distance reaching before the
                // start of the output gives a negative index and throws.
                for(int i = 0; i < len; i++) {
                    outData[outPos++] = outData[srcPos + i];
                }
            } else if(sym == 256) {
                // End of block
                return;
            } else {
                // Simple copy
                outData[outPos++] = (byte)sym;
            }
        }
    }
    
    // Read multiple bits from the data stream
    private static int readBits(final int num) {
        // Read data
        int value = bitPos == 0 ? 
                (bitBuf = inData[inPos++] & 0xFF) : bitBuf >> bitPos;
        // Deflate packs bits least significant first. Example: with bitPos 5 and num 6, three bits
        // come from bitBuf and three from a newly fetched byte, leaving bitPos 3. num must stay
        // below 32, because 1 << 32 is 1 in Java and the mask would become 0.
        for(int i = 8 - bitPos; i < num; i += 8) {
            value |= (bitBuf = inData[inPos++] & 0xFF) << i;
        }
        
        // Advance bit position
        bitPos = (bitPos + num) & 0x07;
        
        // Return read bits
        return value & ((1 << num) - 1);
    }
    
    // Read a Huffman coded value
    private static int decodeSymbol(final int[] tree) {
        // Decode a code value one bit at a time
        int node = tree[0];
        // Node layout: left child index in the high 16 bits, right child index in the low 16.
        // Leaves have the sign bit set and the symbol in the low bits, and tree[0] is the root.
        // Bits are taken one at a time, which follows each code from its most significant bit, the
        // way buildHuffmanTree inserted it.
        while(node >= 0) {
            // Read data bit if necessary
            if(bitPos == 0) {
                bitBuf = inData[inPos++] & 0xFF;
            }
            
            // Choose branch
            if((bitBuf & (1 << bitPos)) == 0) {
                node = tree[node >> 16];
            } else {
                node = tree[node & 0x0000FFFF];
            }
            
            // Advance bit position
            bitPos = (bitPos + 1) & 0x07;
        }
        
        // Return decoded value
        return node & 0x0000FFFF;
    }
    
    // Build Huffman code tree
    private static int[] buildHuffmanTree(final byte[] bitLens, final int lastTerm) {
        // Build Huffman bit length count tables
        final int[] lengthCounts = new int[17];
        for(int i = 0; i < bitLens.length; i++) {
            // For each code bit length
            lengthCounts[bitLens[i]]++;
        }
        
        // Find minimum code values
        int code = 0;
        // Symbols with length 0 are unused and must not shift the codes of the others.
        lengthCounts[0] = 0;
        final int[] nextCode = new int[17];
        for(int bits = 1; bits <= 16; bits++) {
            // Canonical codes: lengths 2, 1, 3, 3 for symbols A, B, C, D give B=0, A=10, C=110,
            // D=111.
            nextCode[bits] = code = (code + lengthCounts[bits-1]) << 1;
        }
        
        // Build tree
        final int[] table = new int[lastTerm * 2 + 16];
        // Node 0 is the root and is never a child, so a child link of 0 means no child yet. A full
        // tree over lastTerm+1 symbols has 2n-1 nodes, which fits in lastTerm*2+16. All indices
        // fit in 16 bits.
        int nextFree = 1;
        for(int i = 0; i <= lastTerm; i++) {
            // Assign codes to symbols with a non-zero length
            final int len = bitLens[i];
            if(len != 0) {
                final int codeValue = nextCode[len]++;
                
                int node = 0;
                for(int j = len - 1; j >= 0; j--) {
                    // Walk the code from its most significant bit
                    if((codeValue & (1 << j)) == 0) {
                        // 0 bit - left branch
                        final int left = table[node] >> 16;
                        if(left == 0) {
                            table[node] |= (nextFree << 16);
                            node = nextFree++;
                        } else {
                            node = left;
                        }
                    } else {
                        // 1 bit - right branch
                        final int right = table[node] & 0x0000FFFF;
                        if(right == 0) {
                            table[node] |= nextFree;
                            node = nextFree++;
                        } else {
                            node = right;
                        }
                    }
                }
                
                // Store the symbol in the leaf, marked by the sign bit
                table[node] = (i | 0x80000000);
            }
        }
        return table;
    }
    
    // Read Huffman encoded code lengths
    private static byte[] readCodeLengths(final int[] bootTree, final int num) {
        final byte[] bitLens = new byte[num];
        int idx = 0;
        int previous = 0;
        while(idx < num) {
            // Read next compressed code
            final int symbol = decodeSymbol(bootTree);
            
            // Process the code
            if(symbol < 16) {
                // Values 0 to 15 are literal lengths and become the value that code 16 repeats.
                previous = symbol;
                bitLens[idx++] = (byte)symbol;
            } else {
                int len = 0;
                int repeatValue = 0;
                
                // Extract meta value
                switch(symbol) {
                    case 16:
                        // Copy previous value 3-6 times
                        len = 3 + readBits(2);
                        repeatValue = previous;
                        break;
                    case 17:
                        // Value 0 3-10 times
                        len = 3 + readBits(3);
                        break;
                    default:
                        // Value 0 11-138 times
                        len = 11 + readBits(7);
                        break;
                }
                
                // Write block values
                for(int i = 0; i < len; i++) {
                    bitLens[idx++] = (byte)repeatValue;
                }
                // After a run of zeros, the repeat source is 0. A run past num throws, and a 16 at
                // the start repeats 0.
                previous = repeatValue;
            }
        }
        
        return bitLens;
    }
    
    // Decoding tables, filled while inflating
    private static byte[] lenExtraBits = null;
    /**
     * Filled from the mapping constants at each gunzip call and null at all other times.
     */
    private static short[] lenBase = null;
    private static byte[] distExtraBits = null;
    private static short[] distBase = null;
    private static byte[] codeLengthOrder = null;
    
}
