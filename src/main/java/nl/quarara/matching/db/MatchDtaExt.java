/*
 * Business-object view of one row of extended values. It carries match source, application,
 * source, AB and legacy key columns plus one extended values string, with whole-row transfer
 * through MatchDtaExtDataBean.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface MatchDtaExt extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public String getApplicationId() throws Exception;

  public String getSourceId() throws Exception;

  public String getAB() throws Exception;

  public String getLegacyKey() throws Exception;

  /**
   * The extended values here are a String, while MatchDtaHor exposes a boolean getExtendedValues
   * and a separate String-typed getExtendedValuesAsString.
   */
  public String getExtendedValues() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setApplicationId(String _applicationId) throws Exception;

  public void setSourceId(String _sourceId) throws Exception;

  public void setAB(String _aB) throws Exception;

  public void setLegacyKey(String _legacyKey) throws Exception;

  public void setExtendedValues(String _extendedValues) throws Exception;

  public MatchDtaExtDataBean getMatchDtaExtDataBean() throws Exception;

  public void update(MatchDtaExtDataBean bean) throws Exception;

  /**
   * getDBData is the only member that declares no exception.
   */
  public DBData getDBData();
}
