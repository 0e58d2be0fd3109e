/*
 * Serializable key object of match source, journal id and detail type, named and typed as in
 * JournalDetailOverrideDataBean; all three are primitives, so an unset key reads as zeros.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class JournalDetailOverridePK implements Serializable
{
  private int matchSourceId;
  private long journalId;
  private int journalDetailType;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public long getJournalId()
  {
    return journalId;
  }

  public void setJournalId(long _journalId)
  {
    journalId = _journalId;
  }

  public int getJournalDetailType()
  {
    return journalDetailType;
  }

  public void setJournalDetailType(int _journalDetailType)
  {
    journalDetailType = _journalDetailType;
  }
}
