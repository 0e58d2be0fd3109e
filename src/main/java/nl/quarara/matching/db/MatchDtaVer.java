/*
 * Declares the contract for a MatchDtaVer business object: getters and setters for match source
 * id, application id, source id, aB, legacy key, source field id and a single value string, plus
 * exchange with MatchDtaVerDataBean through getMatchDtaVerDataBean and update. It carries the four
 * MatchDtaHorPK fields plus aB and one field id and value pair rather than fifteen value slots.
 * Every member except getDBData declares throws Exception.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface MatchDtaVer extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public String getApplicationId() throws Exception;

  public String getSourceId() throws Exception;

  public String getAB() throws Exception;

  public String getLegacyKey() throws Exception;

  public String getSourceFieldId() throws Exception;

  public String getValue() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setApplicationId(String _applicationId) throws Exception;

  public void setSourceId(String _sourceId) throws Exception;

  public void setAB(String _ab) throws Exception;

  public void setLegacyKey(String _legacyKey) throws Exception;

  public void setSourceFieldId(String _sourceFieldId) throws Exception;

  public void setValue(String _value) throws Exception;

  public MatchDtaVerDataBean getMatchDtaVerDataBean() throws Exception;

  public void update(MatchDtaVerDataBean bean) throws Exception;

  public DBData getDBData();
}
