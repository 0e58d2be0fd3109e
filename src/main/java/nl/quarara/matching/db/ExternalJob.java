/*
 * Business object interface for an external job, stored under a match source id and a type, with a
 * parameters string. The whole record moves through ExternalJobDataBean via update and
 * getExternalJobDataBean.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface ExternalJob extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public int getType() throws Exception;

  public String getParameters() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setType(int _type) throws Exception;

  public void setParameters(String _parameters) throws Exception;

  public void update(ExternalJobDataBean bean) throws Exception;

  public ExternalJobDataBean getExternalJobDataBean() throws Exception;

  public DBData getDBData();
}
