/*
 * Business object interface for an environment, holding an MMDtaLib value and a description, with
 * bulk access through EnvironmentDataBean.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface Environment extends BusinessObject
{
  public String getMMDtaLib() throws Exception;

  public String getDescription() throws Exception;

  public void setMMDtaLib(String _mMDtaLib) throws Exception;

  public void setDescription(String _description) throws Exception;

  public void update(EnvironmentDataBean bean) throws Exception;

  public EnvironmentDataBean getEnvironmentDataBean() throws Exception;

  public DBData getDBData();
}
