/*
 * Serializable carrier for the values a Statistics record exposes. Each field has a non-null start
 * value: zero for the id and counts, empty strings for the text fields, one fixed timestamp for
 * both match times and 0.00 for every amount. The getters and setters pass values through
 * unchanged, so scale, nulls and the order of beginMatch and endMatch are whatever the caller
 * supplies.
 */
package nl.quarara.matching.db;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

public class StatisticsDataBean implements Serializable
{
  /**
   * matchSourceId together with beginMatch makes up the two fields of StatisticsPK.
   */
  private int matchSourceId = 0;
  private String applicationA = "";
  private String sourceA = "";
  private String applicationB = "";
  private String sourceB = "";
  /**
   * Both timestamps start equal, so endMatch minus beginMatch is zero until one of them is set.
   */
  private Timestamp beginMatch = Timestamp.valueOf("2010-01-01 00:00:00");
  private Timestamp endMatch = Timestamp.valueOf("2010-01-01 00:00:00");
  private String process = "";
  /**
   * Counts are long rather than int, so they can pass 2147483647 without overflow, up to
   * Long.MAX_VALUE.
   */
  private long newRecA = 0L;
  /**
   * Amounts here use scale 2, so the default is 0.00 and setScale changes nothing;
   * SettlementKeyDataBean and ToleranceDataBean default to scale 5 instead. BigDecimal.equals
   * treats 0.00 and 0.00000 as different while compareTo treats them as equal, so code comparing
   * amounts across these beans should use compareTo.
   */
  private BigDecimal newRecAAmount = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
  private long newRecB = 0L;
  private BigDecimal newRecBAmount = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
  /**
   * matchLevel1 to matchLevel5 each pair a long count with a scale-2 amount. The setters take them
   * separately and never cross-check.
   */
  private long matchLevel1 = 0L;
  private BigDecimal matchLevel1Amount = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
  private long matchLevel2 = 0L;
  private BigDecimal matchLevel2Amount = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
  private long matchLevel3 = 0L;
  private BigDecimal matchLevel3Amount = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
  private long matchLevel4 = 0L;
  private BigDecimal matchLevel4Amount = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);
  private long matchLevel5 = 0L;
  private BigDecimal matchLevel5Amount = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_HALF_EVEN);

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getApplicationA()
  {
    return applicationA;
  }

  public void setApplicationA(String _applicationA)
  {
    applicationA = _applicationA;
  }

  public String getSourceA()
  {
    return sourceA;
  }

  public void setSourceA(String _sourceA)
  {
    sourceA = _sourceA;
  }

  public String getApplicationB()
  {
    return applicationB;
  }

  public void setApplicationB(String _applicationB)
  {
    applicationB = _applicationB;
  }

  public String getSourceB()
  {
    return sourceB;
  }

  public void setSourceB(String _sourceB)
  {
    sourceB = _sourceB;
  }

  public Timestamp getBeginMatch()
  {
    return beginMatch;
  }

  public void setBeginMatch(Timestamp _beginMatch)
  {
    beginMatch = _beginMatch;
  }

  public Timestamp getEndMatch()
  {
    return endMatch;
  }

  public void setEndMatch(Timestamp _endMatch)
  {
    endMatch = _endMatch;
  }

  public String getProcess()
  {
    return process;
  }

  public void setProcess(String _process)
  {
    process = _process;
  }

  public long getNewRecA()
  {
    return newRecA;
  }

  public void setNewRecA(long _newRecA)
  {
    newRecA = _newRecA;
  }

  public BigDecimal getNewRecAAmount()
  {
    return newRecAAmount;
  }

  /**
   * Stores the reference as given, so a value such as new BigDecimal("12.5") keeps scale 1 instead
   * of the default's 2.
   */
  public void setNewRecAAmount(BigDecimal _newRecAAmount)
  {
    newRecAAmount = _newRecAAmount;
  }

  public long getNewRecB()
  {
    return newRecB;
  }

  public void setNewRecB(long _newRecB)
  {
    newRecB = _newRecB;
  }

  public BigDecimal getNewRecBAmount()
  {
    return newRecBAmount;
  }

  public void setNewRecBAmount(BigDecimal _newRecBAmount)
  {
    newRecBAmount = _newRecBAmount;
  }

  public long getMatchLevel1()
  {
    return matchLevel1;
  }

  public void setMatchLevel1(long _matchLevel1)
  {
    matchLevel1 = _matchLevel1;
  }

  public BigDecimal getMatchLevel1Amount()
  {
    return matchLevel1Amount;
  }

  public void setMatchLevel1Amount(BigDecimal _matchLevel1Amount)
  {
    matchLevel1Amount = _matchLevel1Amount;
  }

  public long getMatchLevel2()
  {
    return matchLevel2;
  }

  public void setMatchLevel2(long _matchLevel2)
  {
    matchLevel2 = _matchLevel2;
  }

  public BigDecimal getMatchLevel2Amount()
  {
    return matchLevel2Amount;
  }

  public void setMatchLevel2Amount(BigDecimal _matchLevel2Amount)
  {
    matchLevel2Amount = _matchLevel2Amount;
  }

  public long getMatchLevel3()
  {
    return matchLevel3;
  }

  public void setMatchLevel3(long _matchLevel3)
  {
    matchLevel3 = _matchLevel3;
  }

  public BigDecimal getMatchLevel3Amount()
  {
    return matchLevel3Amount;
  }

  public void setMatchLevel3Amount(BigDecimal _matchLevel3Amount)
  {
    matchLevel3Amount = _matchLevel3Amount;
  }

  public long getMatchLevel4()
  {
    return matchLevel4;
  }

  public void setMatchLevel4(long _matchLevel4)
  {
    matchLevel4 = _matchLevel4;
  }

  public BigDecimal getMatchLevel4Amount()
  {
    return matchLevel4Amount;
  }

  public void setMatchLevel4Amount(BigDecimal _matchLevel4Amount)
  {
    matchLevel4Amount = _matchLevel4Amount;
  }

  public long getMatchLevel5()
  {
    return matchLevel5;
  }

  public void setMatchLevel5(long _matchLevel5)
  {
    matchLevel5 = _matchLevel5;
  }

  public BigDecimal getMatchLevel5Amount()
  {
    return matchLevel5Amount;
  }

  public void setMatchLevel5Amount(BigDecimal _matchLevel5Amount)
  {
    matchLevel5Amount = _matchLevel5Amount;
  }
}
