package nl.quarara.matching.db;

import java.io.Serializable;

/**
 * Primary key of an ExternalJob: its match source id and type; the parameters string is not part
 * of it.
 */
public class ExternalJobPK implements Serializable
{
  private int matchSourceId;
  private int type;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int _type)
  {
    type = _type;
  }
}
