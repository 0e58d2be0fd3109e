/*
 * Serializable key object of match source, journal id and dissection, named and typed as in
 * JournalDetailDataBean; unset fields read 0 here, whereas that bean defaults journalId and
 * dissection to -1.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class JournalDetailPK implements Serializable
{
  private int matchSourceId;
  private long journalId;
  private int dissection;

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

  public int getDissection()
  {
    return dissection;
  }

  public void setDissection(int _dissection)
  {
    dissection = _dissection;
  }
}
