package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

/**
 * Declares a persisted script record with six string columns, exchanged in bulk through
 * ScriptDataBean. The first four columns match ScriptPK, and every accessor except getDBData
 * declares Exception.
 */
public interface Script extends BusinessObject
{
  public String getApplicationId() throws Exception;

  public String getSourceId() throws Exception;

  public String getType() throws Exception;

  public String getId() throws Exception;

  public String getDescription() throws Exception;

  public String getCommand() throws Exception;

  public void setApplicationId(String _applicationId) throws Exception;

  public void setSourceId(String _sourceId) throws Exception;

  public void setType(String _type) throws Exception;

  public void setId(String _id) throws Exception;

  public void setDescription(String _description) throws Exception;

  public void setCommand(String _command) throws Exception;

  /**
   * Overwrites all six values from the bean in one call.
   */
  public void update(ScriptDataBean bean) throws Exception;

  public ScriptDataBean getScriptDataBean() throws Exception;

  public DBData getDBData();
}
