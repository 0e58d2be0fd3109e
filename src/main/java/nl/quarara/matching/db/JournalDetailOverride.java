/*
 * Describes a stored record identified by match source, journal id and an int detail type,
 * carrying an account id and five dimension strings. It offers per-field accessors and bulk
 * exchange through JournalDetailOverrideDataBean. Unlike JournalDetail, it has no amount, account
 * type, event type or state.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;

public interface JournalDetailOverride extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public long getJournalId() throws Exception;

  public int getJournalDetailType() throws Exception;

  public String getAccountId() throws Exception;

  public String getDim1() throws Exception;

  public String getDim2() throws Exception;

  public String getDim3() throws Exception;

  public String getDim4() throws Exception;

  public String getDim5() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setJournalId(long _journalId) throws Exception;

  public void setJournalDetailType(int _journalDetailType) throws Exception;

  public void setAccountId(String _accountId) throws Exception;

  public void setDim1(String _dim1) throws Exception;

  public void setDim2(String _dim2) throws Exception;

  public void setDim3(String _dim3) throws Exception;

  public void setDim4(String _dim4) throws Exception;

  public void setDim5(String _dim5) throws Exception;

  public JournalDetailOverrideDataBean getJournalDetailOverrideDataBean() throws Exception;

  public void update(JournalDetailOverrideDataBean bean) throws Exception;

  /**
   * Names DBData by its full package instead of an import; this is the only member without throws
   * Exception.
   */
  public nl.quarara.jsql.DBData getDBData();
}
