/*
 * Reads and writes typed binary objects through RecordStoreDb, and decodes their fixed-width
 * layouts into records, images, teams and profiles. One settings blob (type 16, id 1) is loaded
 * into a static cache by loadCache. Every typed getter reads at a fixed offset of that cache and
 * returns a fallback when the cache is absent or too short, so loadCache has to run before them.
 * buildRequestPayload walks nine object types and emits the ids of their volatile records as one
 * length-prefixed binary payload.
 */
package application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.RecordSort;
import unnamed.ConfigEntry;
import unnamed.GameException;
import unnamed.GameUtils;
import unnamed.PackedRecord;
import unnamed.RecordStoreDb;
import unnamed.ParseException;

public final class AppData
{
  public static final byte[] objectTypes = { 14, 15, 1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 13, 10, 16, 17, 18, 19, 20, 21, 22, 50 };
  public static final byte[] volatileTypes = { -1, 7, 15, 3, 4, 5, 20, 6, 8, 9, 13, 21, 22 };

  /**
   * Has as many entries as volatileTypes (13 each).
   */
  public static final int[] cacheSizes = { 131072, 32768, 131072, 32768, 32768, 32768, 32768, 65536, 65536, 32768, 32768, 32768, 32768 };

  /**
   * In each entry after the first, the second argument equals the previous entry's second plus
   * third, so the entries cover 0 to 49 with no gaps.
   */
  public static final ConfigEntry[] settings = { new ConfigEntry((byte)1, 0, 1, "0", true), new ConfigEntry((byte)2, 1, 20, "", true), new ConfigEntry((byte)1, 21, 1, "0", false), new ConfigEntry((byte)1, 22, 2, "5", false), new ConfigEntry((byte)1, 24, 1, "1", false), new ConfigEntry((byte)1, 25, 1, "99", true), new ConfigEntry((byte)1, 26, 1, "-1", true), new ConfigEntry((byte)2, 27, 12, "", true), new ConfigEntry((byte)1, 39, 1, "1", true), new ConfigEntry((byte)1, 40, 1, "0", true), new ConfigEntry((byte)1, 41, 1, "0", true), new ConfigEntry((byte)1, 42, 1, "0", true), new ConfigEntry((byte)2, 43, 6, "000110", false), new ConfigEntry((byte)1, 49, 1, "0", true) };

  /**
   * Reset at the start of each buildRequestPayload and incremented once per volatile id written by
   * buildSection.
   */
  private static int recordCount = 0;
  /**
   * Shared search key for searchBinary, created with id 127 in the static block; each search
   * overwrites its id.
   */
  private static final SlotEntry sentinel;

  /**
   * Null until loadCache succeeds; all cache readers below fall back while it is null.
   */
  private static byte[] cache = null;

  public static int getVersionNumber()
  {
    // A non-numeric setting value throws NumberFormatException to the caller.
    return Integer.parseInt(RecordStoreDb.getSettingValue((byte)5));
  }

  public static int saveRecord(byte code, short id, boolean hasKeyHeader, boolean compressed, byte[] data, int offset, int length)
    throws ParseException
  {
    // An index of -1 means no object with this type code and id exists yet, so it is inserted;
    // otherwise the existing one is rewritten.
    int idx = RecordStoreDb.findObjectIndex(code, id);
    if (idx == -1)
      RecordStoreDb.insertObject(code, id, hasKeyHeader, compressed, data, offset, length);
    else RecordStoreDb.updateObject(idx, hasKeyHeader, compressed, data, offset, length);

    // Always 0; failures surface only as ParseException.
    return 0;
  }

  public static Image loadImage(byte code, short id)
  {
    // A missing object, null data or undecodable bytes all end in the catch and yield null.
    try
    {
      byte[] data = RecordStoreDb.getObjectData(code, id);
      return Image.createImage(data, 0, data.length);
    } catch (Throwable throwable) {
    }
    return null;
  }

  public static Image loadImageWithFallback(byte code, short id, String defaultPath)
  {
    try
    {
      byte[] data = RecordStoreDb.getObjectData(code, id);
      return Image.createImage(data, 0, data.length);
    }
    catch (GameException ex)
    {
      // Only GameException falls back to the bundled image; any other failure returns null.
      return GameUtils.loadImage(defaultPath);
    }
    catch (Throwable throwable) {
    }
    return null;
  }

  public static byte[] buildRequestPayload()
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    try {
      // The count starts again for every payload.
      recordCount = 0;
      // The sections are built in this order and written in the same order below.
      byte[] matchDetailSection = buildSection((byte)8);
      byte[] newsSection = buildSection((byte)3);
      byte[] teamsSection = buildSection((byte)4);
      byte[] matchDaysSection = buildSection((byte)5);
      byte[] groupsSection = buildSection((byte)20);
      byte[] matchesSection = buildSection((byte)6);
      byte[] statisticsSection = buildSection((byte)9);
      byte[] detailSection = buildSection((byte)7);
      byte[] teamInfoSection = buildSection((byte)21);

      stream.write("&cc=".getBytes());
      // Big-endian 16-bit total of all section lengths; the cast keeps only the low 16 bits. Any
      // exception ends writing, and the bytes written so far are returned.
      stream.write(shortToBytes((short)(matchDetailSection.length + newsSection.length + teamsSection.length + matchDaysSection.length + groupsSection.length + matchesSection.length + statisticsSection.length + detailSection.length + teamInfoSection.length)));

      stream.write(matchDetailSection);
      stream.write(newsSection);
      stream.write(teamsSection);
      stream.write(matchDaysSection);
      stream.write(groupsSection);
      stream.write(matchesSection);
      stream.write(statisticsSection);
      stream.write(detailSection);
      stream.write(teamInfoSection);
    } catch (Exception e) {
    }
    return stream.toByteArray();
  }

  /**
   * Section layout is the type code byte, a 2-byte byte length of the id list, then the 2-byte
   * ids. Three volatile records give header length 6 and a 9-byte section. With no volatile
   * records it returns an empty array, which adds nothing to the payload.
   */
  private static byte[] buildSection(byte code)
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    ByteArrayOutputStream idList = new ByteArrayOutputStream();
    try {
      PackedRecord[] records = RecordStoreDb.getObjectsOfType(code);
      if (records != null) {
        for (int i = 0; i < records.length; i++) {
          // Only volatile records are reported; the others are skipped.
          if (records[i].isVolatile()) {
            idList.write(shortToBytes(records[i].getCode()));
            recordCount += 1;
          }
        }
        if (idList.size() > 0)
        {
          stream.write(code);
          // This is the list size in bytes, twice the number of ids.
          stream.write(shortToBytes((short)idList.size()));
          stream.write(idList.toByteArray());
        }
      }
    }
    catch (IOException e) {
      // An IOException makes the method return null instead of a section.
      stream = null;
    }
    return stream != null ? stream.toByteArray() : null;
  }

  /**
   * Big-endian: 258 becomes {1, 2}.
   */
  private static byte[] shortToBytes(short value)
  {
    byte[] bytes = new byte[2];
    bytes[0] = ((byte)(value >>> 8));
    bytes[1] = ((byte)value);
    return bytes;
  }

  public static byte[] buildEmptyPayload()
  {
    return null;
  }

  /**
   * Each item is 32 bytes: id at 0, a 20-char label at 2, parentId at 22, action at 24, requestId
   * at 25, highlighted at 27 and date at 28. Trailing bytes short of a full item are ignored, so
   * 70 bytes give 2 items.
   */
  public static MatchRecord[] parseItems(byte[] data)
  {
    Vector items = new Vector(10);
    int count = data.length / 32;
    int offset = 0;
    for (int index = 0; index < count; index++) {
      MatchRecord item = new MatchRecord();
      item.id = RecordStoreDb.readShort(data, offset);
      item.label = RecordStoreDb.readString(data, offset + 2, 20);
      item.parentId = RecordStoreDb.readShort(data, offset + 22);
      item.action = RecordStoreDb.readByte(data, offset + 24);
      item.requestId = RecordStoreDb.readShort(data, offset + 25);
      item.highlighted = RecordStoreDb.readBoolean(data, offset + 27);
      item.date = RecordStoreDb.readInt(data, offset + 28);
      items.addElement(item);
      offset += 32;
    }
    MatchRecord[] result = new MatchRecord[items.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ((MatchRecord)items.elementAt(i));
    }
    return result;
  }

  /**
   * Returns null rather than an empty array when group is 0 or no item matches.
   */
  public static MatchRecord[] filterByGroup(MatchRecord[] items, short group)
  {
    MatchRecord[] result = null;
    Vector filtered = new Vector(10);
    short idx = 0;
    if (group != 0)
      for (idx = 0; idx < items.length; idx++)
        if (items[idx].parentId == group)
          filtered.addElement(items[idx]);

    if (filtered.size() > 0) {
      result = new MatchRecord[filtered.size()];
      filtered.copyInto(result);
    }
    return result;
  }

  public static MatchRecord findById(MatchRecord[] items, short id)
  {
    MatchRecord found = null;
    short idx = 0;
    // Id 0 never matches and gives null; otherwise the first item with that id is returned.
    if (id != 0) {
      while ((idx < items.length) && (items[idx].id != id)) idx++;
      if (idx < items.length)
        found = items[idx];
    }
    return found;
  }

  public static Team findTeamById(Team[] teams, short id)
  {
    for (int i = 0; i < teams.length; i++) {
      if (teams[i].getTeamId() == id) {
        return teams[i];
      }
    }
    return null;
  }

  /**
   * entries must be ordered by id for the binary search. The shared sentinel makes concurrent
   * calls interfere with each other.
   */
  public static SlotEntry searchBinary(SlotEntry[] entries, byte id)
  {
    sentinel.setId(id);
    // Searches the whole array, from index 0 to length - 1; -1 means not found.
    int idx = RecordSort.binarySearch(entries, 0, entries.length - 1, sentinel);
    return idx != -1 ? entries[idx] : null;
  }

  public static SlotEntry findByCode(SlotEntry[] entries, byte code)
  {
    for (int i = 0; i < entries.length; i++) {
      if (entries[i].getId() == code) {
        return entries[i];
      }
    }
    return null;
  }

  /**
   * Call before the getters below. Any failure clears the cache, so the getters return their
   * fallbacks.
   */
  public static void loadCache()
  {
    try {
      cache = RecordStoreDb.getObjectData((byte)16, (short)1);
    }
    catch (Throwable e) {
      cache = null;
    }
  }

  // Readers for the cached settings blob; they return a fallback value when the blob is missing or too short.
  private static short readShort(int offset)
  {
    try {
      return RecordStoreDb.readShort(cache, offset);
    } catch (Throwable e) {
    }
    return -1;
  }

  private static byte readByte(int offset)
  {
    try
    {
      return cache[offset];
    } catch (Throwable e) {
    }
    // Also -1 when offset lies past the end of the cache.
    return -1;
  }

  private static boolean readFlag(int offset)
  {
    try {
      return RecordStoreDb.readBoolean(cache, offset);
    } catch (Throwable e) {
    }
    return false;
  }

  public static short getStatusCode()
  {
    return readShort(2);
  }

  /**
   * Indexes 1 to 3 map to offsets 4, 6 and 8; any other index gives -1.
   */
  public static short getPromoFlag(int index)
  {
    switch (index)
    {
    case 1:
      return readShort(4);
    case 2:
      return readShort(6);
    case 3:
      return readShort(8);
    }

    return -1;
  }

  /**
   * Indexes 1 to 3 map to offsets 10, 12 and 14; any other index gives -1.
   */
  public static short getPromoImageId(int index)
  {
    switch (index)
    {
    case 1:
      return readShort(10);
    case 2:
      return readShort(12);
    case 3:
      return readShort(14);
    }

    return -1;
  }

  public static short getBackgroundImageId()
  {
    return readShort(16);
  }

  /**
   * Type-14 image id of the number keypad.
   */
  public static short getKeypadImageId()
  {
    return readShort(18);
  }

  public static short getDefaultTab()
  {
    return readShort(20);
  }

  public static short getTimeout()
  {
    return readShort(22);
  }

  public static short getTitleScrollStep()
  {
    return readShort(24);
  }

  public static short getRefreshInterval()
  {
    return readShort(26);
  }

  public static short getTitleScrollDelay()
  {
    return readShort(28);
  }

  public static short getUpdateIconId()
  {
    return readShort(30);
  }

  public static short getDragStep()
  {
    return readShort(32);
  }

  public static short getMainMenuIconId()
  {
    return readShort(34);
  }

  public static short getOptionsIconId()
  {
    return readShort(36);
  }

  public static short getBackIconId()
  {
    return readShort(38);
  }

  public static short getExitIconId()
  {
    return readShort(40);
  }

  public static short getKeypadFrameImageId()
  {
    return readShort(42);
  }

  public static byte getDateFormat()
  {
    return readByte(44);
  }

  public static byte getTimeFormat()
  {
    return readByte(45);
  }

  public static boolean isSplashFadeEnabled()
  {
    return readFlag(47);
  }

  public static boolean isPremium()
  {
    return readFlag(48);
  }

  /**
   * Type-14 image ids of the message box titles: information at 50, attention at 52.
   */
  public static short getInfoTitleImageId()
  {
    return readShort(50);
  }

  public static short getAttentionTitleImageId()
  {
    return readShort(52);
  }

  public static int getStatusScrollStep() {
    // Math.max turns negative stored values and the -1 fallback into 0; the next three getters do
    // the same.
    return Math.max(readShort(54), 0);
  }

  public static int getStatusScrollDelay() {
    return Math.max(readShort(56), 0);
  }

  public static int isDataComplete2() {
    return Math.max(readShort(58), 0);
  }

  public static int getMinDelay2() {
    return Math.max(readShort(60), 0);
  }

  public static boolean isTrialActive() {
    return readFlag(66);
  }

  public static int getSortModeValue() {
    byte value = readByte(69);
    // Only 0 to 10 is accepted; a missing cache reads -1 and so yields the default.
    return (value < 0) || (value > 10) ? AppConstants.defaultIndex : value;
  }

  public static short getAdFrameImageId()
  {
    // Reads bytes 67 and 68, just after the flag at 66.
    return readShort(67);
  }

  public static String getCompetitionName(short groupId)
  {
    // Group 0 gets a fixed message instead of a table lookup.
    if (groupId == 0) {
      return Messages.get(11);
    }
    try {
      byte[] data = RecordStoreDb.getObjectData((byte)10, (short)1);
      // The table holds 26-byte records: an unsigned id byte, then a 25-char name. For a 78-byte
      // table, count is 3.
      int count = data == null ? 0 : data.length / 26; int i = 0;
      while ((i < count) && (RecordStoreDb.toUnsigned(data[(i * 26)]) != groupId)) i++;
      if (i < count) {
        return RecordStoreDb.readString(data, i * 26 + 1, 25);
      }
      return "";
    }
    catch (Throwable e) {
    }
    return "";
  }

  private static Image[] loadTileImages()
  {
    try
    {
      Image sprite = loadImage((byte)14, (short)0);
      // The sprite is a horizontal strip of 15x9 tiles; a width of 47 gives 3 tiles and the
      // remaining 2 columns are dropped. A missing sprite gives no tiles.
      int tileCount = sprite == null ? 0 : sprite.getWidth() / 15;
      Image[] tiles = new Image[tileCount];
      for (int i = 0; i < tileCount; i++)
        tiles[i] = GameUtils.cropImage(sprite, i * 15, 0, 15, 9);
      return tiles;
    }
    catch (Throwable e) {
    }
    return new Image[0];
  }

  public static TeamEntry[] loadRowsWithImages()
  {
    Image[] tiles = loadTileImages();
    return buildRows(tiles);
  }

  /**
   * Rows are 23 bytes each, built with the shared tile images and sorted by RecordSort. Any
   * failure gives an empty array.
   */
  private static TeamEntry[] buildRows(Image[] tiles)
  {
    try
    {
      byte[] content = RecordStoreDb.getObjectData((byte)17, (short)1);
      TeamEntry[] rows = new TeamEntry[content == null ? 0 : content.length / 23];
      for (int i = 0; i < rows.length; i++)
        rows[i] = new TeamEntry(content, i * 23, tiles);
      RecordSort.sort(rows);
      return rows;
    } catch (Throwable e) {
    }
    return new TeamEntry[0];
  }

  /**
   * Byte 0 is a header read by storeDefaultProfileId, and the 21-byte items start at offset 1. 43 bytes
   * give 2 items, and an empty record gives none.
   */
  public static Profile[] loadProfiles()
  {
    try
    {
      byte[] content = RecordStoreDb.getObjectData((byte)18, (short)1);
      int size = content != null ? (content.length > 0 ? (content.length - 1) / 21 : 0) : 0;
      Profile[] items = new Profile[size];
      for (int i = 0; i < items.length; i++) {
        items[i] = new Profile(content, 1 + i * 21);
      }
      RecordSort.sort(items);
      return items;
    } catch (Throwable e) {
    }
    return new Profile[0];
  }

  public static void storeDefaultProfileId()
  {
    try {
      byte[] data = RecordStoreDb.getObjectData((byte)18, (short)1);
      // Stores the header byte of the type-18 object as setting 6, then persists the settings.
      // Failures are ignored.
      RecordStoreDb.setSettingValue((byte)6, String.valueOf(RecordStoreDb.readByte(data, 0)));
      RecordStoreDb.writeSettings();
    } catch (Throwable e) {
    }
  }

  public static String loadStoredText()
  {
    try {
      byte[] content = RecordStoreDb.getObjectData((byte)7, (short)0);
      // Decoded with the platform default charset. On failure the trace is printed and "" is
      // returned.
      return new String(content);
    } catch (Throwable error) {
      error.printStackTrace();
    }return "";
  }

  /**
   * Without a time stamp nothing is checked and the result is true.
   */
  public static boolean isDataComplete()
  {
    boolean complete = true;
    try
    {
      if (RecordStoreDb.hasTimeStamp()) {
        byte[] rootMenu = RecordStoreDb.getObjectData((byte)1, (short)1);
        byte[] menuEntries = RecordStoreDb.getObjectData((byte)2, (short)1);
        // Types 1, 2 and 10 (id 1 each) must all be present and non-empty.
        complete = (rootMenu != null) && (rootMenu.length > 0) && (menuEntries != null) && (menuEntries.length > 0);

        byte[] competitionNames = RecordStoreDb.getObjectData((byte)10, (short)1);
        complete = complete && (competitionNames != null) && (competitionNames.length > 0);
      }
    }
    catch (Exception e)
    {
      complete = false;
    }

    return complete;
  }

  public static String buildShareHtml()
  {
    // Reloads the cache first, so the version mode is current; this also refreshes the cache for
    // every other getter.
    loadCache();
    // Mode 0 shows the version as is and mode 1 appends "(0)". Mode 2 puts a dot before the last
    // character, so "1.23" becomes "1.2.3". Any other value, including the -1 fallback, leaves
    // versionText null and drops the version line.
    byte mode = readByte(46);
    String fullVersion = Screens.getAppVersion();
    String versionText = null;
    switch (mode) {
    default:
      break;
    case 0:
      versionText = fullVersion;
      break;
    case 1:
      versionText = fullVersion + "(0)";
      break;
    case 2:
      versionText = fullVersion.substring(0, fullVersion.length() - 1) + '.' + fullVersion.charAt(fullVersion.length() - 1);
    }

    // The token <USER_ID> is kept literally in the returned markup.
    return 
      "<center>" + 
      "<br><img>" + 
      "<type>hard</type>" + 
      "<id>" + "icono_app_nokia_gol" + "</id>" + 
      "</img>" + 
      "<br>" + 
      Screens.getAppName() + 
      "<br>" + 
      "<br>" + 
      (versionText != null && versionText.length() > 0 ? new StringBuffer().append(Messages.get(34)).append(": ").append(versionText).toString() : "") + 
      "<br>" + 
      Messages.get(103) + 
      ": <USER_ID>" + 
      "<br>" + 
      "<br>" + 
      "<img>" + 
      "<type>hard</type>" + 
      "<id>" + "logo_infonor" + "</id>" + 
      "</img>" + 
      "<br>" + 
      "www.appvendor.example" + 
      "</center>";
  }

  static
  {
    sentinel = new SlotEntry((byte)127);
  }
}
