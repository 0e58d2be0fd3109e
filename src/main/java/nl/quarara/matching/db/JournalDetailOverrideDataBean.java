/*
 * Serializable holder for the values JournalDetailOverride exchanges through
 * getJournalDetailOverrideDataBean and update; accessors store and return fields unchanged.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class JournalDetailOverrideDataBean implements Serializable
{
  private int matchSourceId = 0;
  /**
   * Defaults to 0, whereas JournalDetailDataBean starts journalId at -1, so fresh beans of the two
   * kinds hold different journal ids.
   */
  private long journalId = 0L;
  /**
   * Starts at 0; JournalDetailOverridePK has it in the key slot where JournalDetailPK has
   * dissection.
   */
  private int journalDetailType = 0;
  /**
   * accountId and dim1 to dim5 all start as "" rather than null.
   */
  private String accountId = "";
  private String dim1 = "";
  private String dim2 = "";
  private String dim3 = "";
  private String dim4 = "";
  private String dim5 = "";

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public long getJournalId()
  {
    return journalId;
  }

  public void setJournalId(long _journalId)
  {
    journalId = _journalId;
  }

  public int getJournalDetailType()
  {
    return journalDetailType;
  }

  public void setJournalDetailType(int _journalDetailType)
  {
    journalDetailType = _journalDetailType;
  }

  public String getAccountId()
  {
    return accountId;
  }

  public void setAccountId(String _accountId)
  {
    accountId = _accountId;
  }

  public String getDim1()
  {
    return dim1;
  }

  public void setDim1(String _dim1)
  {
    dim1 = _dim1;
  }

  public String getDim2()
  {
    return dim2;
  }

  public void setDim2(String _dim2)
  {
    dim2 = _dim2;
  }

  public String getDim3()
  {
    return dim3;
  }

  public void setDim3(String _dim3)
  {
    dim3 = _dim3;
  }

  public String getDim4()
  {
    return dim4;
  }

  public void setDim4(String _dim4)
  {
    dim4 = _dim4;
  }

  public String getDim5()
  {
    return dim5;
  }

  public void setDim5(String _dim5)
  {
    dim5 = _dim5;
  }
}
