/*
 * Holds the three-part header key of match source id, type and layout; the same three values lead
 * every ReportLayoutDetailPK.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class ReportLayoutHeaderPK implements Serializable
{
  private int matchSourceId;
  private int type;
  private String layout;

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

  public String getLayout()
  {
    return layout;
  }

  public void setLayout(String _layout)
  {
    layout = _layout;
  }
}
