/*
 * Key of a statistics record, made of match source id and begin timestamp, the same pair as in
 * StatisticsDataBean. The fields start at zero and null, and equality is Object identity.
 */
package nl.quarara.matching.db;

import java.io.Serializable;
import java.sql.Timestamp;

public class StatisticsPK implements Serializable
{
  private int matchSourceId;
  private Timestamp beginMatch;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public Timestamp getBeginMatch()
  {
    return beginMatch;
  }

  public void setBeginMatch(Timestamp _beginMatch)
  {
    beginMatch = _beginMatch;
  }
}
