/*
 * Carries the six header values in a serializable bean. All fields start with defaults, and
 * printTotal is the only one that starts true.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class ReportLayoutHeaderDataBean implements Serializable
{
  private int matchSourceId = 0;
  private int type = 0;
  private String layout = "";
  private String description = "";
  private boolean landscape = false;
  /**
   * Defaults to true while landscape defaults to false, so a new header has printTotal on unless a
   * caller clears it.
   */
  private boolean printTotal = true;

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

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String _description)
  {
    description = _description;
  }

  public boolean getLandscape()
  {
    return landscape;
  }

  public void setLandscape(boolean _landscape)
  {
    landscape = _landscape;
  }

  public boolean getPrintTotal()
  {
    return printTotal;
  }

  public void setPrintTotal(boolean _printTotal)
  {
    printTotal = _printTotal;
  }
}
