/*
 * Business-object view of one user exclusion row, keyed by match source, sequence number and user
 * id. It carries bean transfer and one derived description.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface MMUserExclusion extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public int getSeqNr() throws Exception;

  public String getUserId() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setSeqNr(int _seqNr) throws Exception;

  public void setUserId(String _userId) throws Exception;

  public void update(MMUserExclusionDataBean bean) throws Exception;

  public MMUserExclusionDataBean getMMUserExclusionDataBean() throws Exception;

  public DBData getDBData();

  /**
   * getUserDescription has no setter and no field in MMUserExclusionDataBean, which holds only the
   * user id.
   */
  public String getUserDescription() throws Exception;
}
