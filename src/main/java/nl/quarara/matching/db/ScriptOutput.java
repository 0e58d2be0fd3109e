/*
 * Declares a persisted script output entry of six strings, exchanged through ScriptOutputDataBean.
 * The first five columns match ScriptOutputPK, which extends the ScriptPK fields with key, leaving
 * value as the only column outside the key.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface ScriptOutput extends BusinessObject
{
  public String getApplicationId() throws Exception;

  public String getSourceId() throws Exception;

  public String getType() throws Exception;

  public String getId() throws Exception;

  public String getKey() throws Exception;

  public String getValue() throws Exception;

  public void setApplicationId(String _applicationId) throws Exception;

  public void setSourceId(String _sourceId) throws Exception;

  public void setType(String _type) throws Exception;

  public void setId(String _id) throws Exception;

  public void setKey(String _key) throws Exception;

  public void setValue(String _value) throws Exception;

  /**
   * Replaces all six values from the bean at once.
   */
  public void update(ScriptOutputDataBean bean) throws Exception;

  public ScriptOutputDataBean getScriptOutputDataBean() throws Exception;

  public DBData getDBData();
}
