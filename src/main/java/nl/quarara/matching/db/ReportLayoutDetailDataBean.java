/*
 * Carries the eleven values of a report layout detail between callers and
 * ReportLayoutDetail.update or its getter. Every field starts with a default, so a fresh bean
 * needs no null checks until a setter stores null.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class ReportLayoutDetailDataBean implements Serializable
{
  /**
   * Numbers start at 0 and strings start empty, apart from the two fields below with their own
   * defaults.
   */
  private int matchSourceId = 0;
  private int type = 0;
  private String layout = "";
  private String aB = "";
  private String sourceFieldId = "";
  private int seqNr = 0;
  /**
   * Starts as "A" rather than empty, so a bean built without setting it still carries a value
   * here.
   */
  private String sortingOrder = "A";
  private int width = 0;
  private boolean levelBreak = false;
  private boolean appendDescription = false;
  /**
   * Starts at 20, while width starts at 0, so a fresh bean has a description width but no column
   * width.
   */
  private int widthDescription = 20;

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

  public int getSeqNr()
  {
    return seqNr;
  }

  public void setSeqNr(int _seqNr)
  {
    seqNr = _seqNr;
  }

  public String getSortingOrder()
  {
    return sortingOrder;
  }

  public void setSortingOrder(String _sortingOrder)
  {
    sortingOrder = _sortingOrder;
  }

  public int getWidth()
  {
    return width;
  }

  public void setWidth(int _width)
  {
    width = _width;
  }

  public boolean getLevelBreak()
  {
    return levelBreak;
  }

  public void setLevelBreak(boolean _levelBreak)
  {
    levelBreak = _levelBreak;
  }

  public boolean getAppendDescription()
  {
    return appendDescription;
  }

  public void setAppendDescription(boolean _appendDescription)
  {
    appendDescription = _appendDescription;
  }

  public int getWidthDescription()
  {
    return widthDescription;
  }

  public void setWidthDescription(int _widthDescription)
  {
    widthDescription = _widthDescription;
  }
}
