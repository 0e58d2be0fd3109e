/*
 * Declares a business object for a user button definition: an object id, the match source it
 * belongs to, a label, a script id, an int usage code and a tooltip. Each field can be set singly,
 * or all can be replaced together through update with a UserButtonDefinitionDataBean, which
 * getUserButtonDefinitionDataBean also returns.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface UserButtonDefinition extends BusinessObject
{
  public long getObjId() throws Exception;

  public int getMatchSourceId() throws Exception;

  public String getLabel() throws Exception;

  public String getScriptId() throws Exception;

  public int getUsage() throws Exception;

  public String getTooltip() throws Exception;

  public void setObjId(long _objId) throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setLabel(String _label) throws Exception;

  public void setScriptId(String _scriptId) throws Exception;

  public void setUsage(int _usage) throws Exception;

  public void setTooltip(String _tooltip) throws Exception;

  public void update(UserButtonDefinitionDataBean bean) throws Exception;

  public UserButtonDefinitionDataBean getUserButtonDefinitionDataBean() throws Exception;

  public DBData getDBData();
}
