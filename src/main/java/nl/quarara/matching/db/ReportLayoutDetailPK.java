/*
 * Holds the five-part key of a report layout detail: match source id, type, layout, aB and source
 * field id. Unset ints stay 0 and unset strings stay null, because no initializers are given.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class ReportLayoutDetailPK implements Serializable
{
  private int matchSourceId;
  private int type;
  private String layout;
  private String aB;
  private String sourceFieldId;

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

  public String getAB()
  {
    return aB;
  }

  public void setAB(String _aB)
  {
    aB = _aB;
  }

  public String getSourceFieldId()
  {
    return sourceFieldId;
  }

  public void setSourceFieldId(String _sourceFieldId)
  {
    sourceFieldId = _sourceFieldId;
  }
}
