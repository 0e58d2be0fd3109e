/*
 * Serializable carrier for the six UserButtonDefinition fields. The numbers start at 0, and label
 * and scriptId start as empty strings. Tooltip has no initializer, so it stays null until set, and
 * code reading it from a fresh bean must handle null.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class UserButtonDefinitionDataBean implements Serializable
{
  private long objId = 0L;
  private int matchSourceId = 0;
  private String label = "";
  private String scriptId = "";
  private int usage = 0;
  private String tooltip;

  public long getObjId()
  {
    return objId;
  }

  public void setObjId(long _objId)
  {
    objId = _objId;
  }

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getLabel()
  {
    return label;
  }

  public void setLabel(String _label)
  {
    label = _label;
  }

  public String getScriptId()
  {
    return scriptId;
  }

  public void setScriptId(String _scriptId)
  {
    scriptId = _scriptId;
  }

  public int getUsage()
  {
    return usage;
  }

  public void setUsage(int _usage)
  {
    usage = _usage;
  }

  public String getTooltip()
  {
    return tooltip;
  }

  public void setTooltip(String _tooltip)
  {
    tooltip = _tooltip;
  }
}
