/*
 * Describes a stored grouping-field record of five values, matching GroupingFieldDataBean field
 * for field, with single-value accessors and bulk exchange with that bean through
 * getGroupingFieldDataBean and update. Every member throws Exception except getDBData.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface GroupingField extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public String getApplicationId() throws Exception;

  public String getSourceId() throws Exception;

  public String getSourceFieldId() throws Exception;

  public String getType() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setApplicationId(String _applicationId) throws Exception;

  public void setSourceId(String _sourceId) throws Exception;

  public void setSourceFieldId(String _sourceFieldId) throws Exception;

  public void setType(String _type) throws Exception;

  public void update(GroupingFieldDataBean bean) throws Exception;

  public GroupingFieldDataBean getGroupingFieldDataBean() throws Exception;

  public DBData getDBData();
}
