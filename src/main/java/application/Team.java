/*
 * Loads teams from type-4 objects, with one object per group id holding consecutive 24-byte
 * records. The constructor checks the fields while decoding, so a record with a non-positive id or
 * a null name throws. Equality, hashing and ordering all use only teamId.
 */
package application;

import java.util.Vector;

import unnamed.Record;
import unnamed.RecordStoreDb;

public final class Team
  implements Record
{
  private short teamId;
  private String shortName;
  private String name;
  private short squadId;
  private short pageId;

  /**
   * Records are 24 bytes: id at 0, a 3-char short name at 2, a 15-char name at 5, squadId at 20
   * and pageId at 22. An id of 0 or less throws IllegalArgumentException.
   */
  private Team(byte[] data, int offset)
  {
    // The id is checked first, so a bad record fails before any other field is set.
    setTeamId(RecordStoreDb.readShort(data, offset));
    setShortName(RecordStoreDb.readString(data, offset + 2, 3));
    setName(RecordStoreDb.readString(data, offset + 5, 15));
    this.pageId = RecordStoreDb.readShort(data, offset + 22);
    this.squadId = RecordStoreDb.readShort(data, offset + 20); } 
  public final short getTeamId() { return this.teamId; }

  public final String getShortName()
  {
    return this.shortName;
  }

  public final String getName() {
    return this.name;
  }

  public final short getSquadId() {
    return this.squadId;
  }

  public final short getPageId() {
    return this.pageId;
  }

  private void setTeamId(short teamId)
  {
    if (teamId <= 0)
      throw new IllegalArgumentException();
    this.teamId = teamId;
  }

  private void setShortName(String shortName) {
    if (shortName == null)
      throw new NullPointerException();
    this.shortName = shortName;
  }

  private void setName(String name) {
    if (name == null)
      throw new NullPointerException();
    this.name = name;
  }

  public final boolean equals(Object obj)
  {
    // Equal teamIds mean equal teams, consistent with hashCode.
    return ((obj instanceof Team)) && (((Team)obj).teamId == this.teamId);
  }

  public final int hashCode()
  {
    return this.teamId;
  }

  public final String toString()
  {
    return this.name;
  }

  public final int compareTo(Object other)
  {
    // Both ids are positive shorts, so the difference cannot overflow; 5 against 12 gives -7.
    return this.teamId - ((Team)other).teamId;
  }

  public static Team[] loadTeams(short groupId)
  {
    byte[] raw = RecordStoreDb.getObjectData((byte)4, groupId);
    // A missing object gives no teams. Trailing bytes short of 24 are ignored, so 50 bytes give 2
    // teams.
    Team[] res = new Team[raw == null ? 0 : raw.length / 24];
    for (int i = 0; i < res.length; i++)
      res[i] = new Team(raw, i * 24);
    return res;
  }

  public static Team[] loadAllTeams()
  {
    Vector buffer = new Vector();
    // Groups are visited in the order of the sorted ids, and id 0 is skipped. A team stored in two
    // groups appears twice.
    short[] ids = RecordStoreDb.getSortedIds((byte)4);
    for (int g = 0; g < ids.length; g++) {
      if (ids[g] != 0) {
        byte[] raw = RecordStoreDb.getObjectData((byte)4, ids[g]);
        for (int i = 0; i < raw.length / 24; i++)
          buffer.addElement(new Team(raw, i * 24));
      }
    }
    Team[] result = new Team[buffer.size()];
    buffer.copyInto(result);
    return result;
  }

  /**
   * A team has details when either pageId or squadId is positive.
   */
  public final boolean hasDetails()
  {
    return (this.pageId > 0) || (this.squadId > 0);
  }
}
