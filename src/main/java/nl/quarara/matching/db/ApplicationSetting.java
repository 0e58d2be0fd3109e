/*
 * Business object interface for one application setting: a value stored under a match source id,
 * an application id, a source id and a key field. Those four fields form ApplicationSettingPK; the
 * value is the one field outside the key. Bulk reads and writes go through
 * ApplicationSettingDataBean.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface ApplicationSetting extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public String getApplicationId() throws Exception;

  public String getSourceId() throws Exception;

  public String getKeyField() throws Exception;

  public String getValue() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setApplicationId(String _applicationId) throws Exception;

  public void setSourceId(String _sourceId) throws Exception;

  public void setKeyField(String _keyField) throws Exception;

  public void setValue(String _value) throws Exception;

  public ApplicationSettingDataBean getApplicationSettingDataBean() throws Exception;

  public void update(ApplicationSettingDataBean bean) throws Exception;

  public DBData getDBData();
}
