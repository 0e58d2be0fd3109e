/*
 * Holds a Serializable three-part key of matchSourceId, legacyKey and seqNr, the same fields that
 * MMIn exposes. Both ints default to 0 and legacyKey defaults to null, whereas MMInDataBean starts
 * legacyKey at "".
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class MMInPK implements Serializable
{
  private int matchSourceId;
  private String legacyKey;
  private int seqNr;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getLegacyKey()
  {
    return legacyKey;
  }

  public void setLegacyKey(String _legacyKey)
  {
    legacyKey = _legacyKey;
  }

  public int getSeqNr()
  {
    return seqNr;
  }

  public void setSeqNr(int _seqNr)
  {
    seqNr = _seqNr;
  }
}
