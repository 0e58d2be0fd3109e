/*
 * Declares one recorded match run, keyed like StatisticsPK by match source id and begin time. It
 * holds two application and source pairs, begin and end timestamps and a process string. For new
 * records on each side and for each of five match levels, it pairs a long count with a BigDecimal
 * amount. Fields are read and written one at a time or in bulk through StatisticsDataBean, and
 * every accessor except getDBData throws Exception.
 */
package nl.quarara.matching.db;

import java.math.BigDecimal;
import java.sql.Timestamp;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface Statistics extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public String getApplicationA() throws Exception;

  public String getSourceA() throws Exception;

  public String getApplicationB() throws Exception;

  public String getSourceB() throws Exception;

  public Timestamp getBeginMatch() throws Exception;

  public Timestamp getEndMatch() throws Exception;

  public String getProcess() throws Exception;

  /**
   * From here on, each count getter has an Amount partner, and the two are stored independently.
   * Nothing here keeps an amount in step with its count.
   */
  public long getNewRecA() throws Exception;

  public BigDecimal getNewRecAAmount() throws Exception;

  public long getNewRecB() throws Exception;

  public BigDecimal getNewRecBAmount() throws Exception;

  /**
   * The five match levels are numbered 1 to 5 as separate methods, with no list or index. Adding a
   * level means a new count and amount getter and setter here, plus matching fields in
   * StatisticsDataBean.
   */
  public long getMatchLevel1() throws Exception;

  public BigDecimal getMatchLevel1Amount() throws Exception;

  public long getMatchLevel2() throws Exception;

  public BigDecimal getMatchLevel2Amount() throws Exception;

  public long getMatchLevel3() throws Exception;

  public BigDecimal getMatchLevel3Amount() throws Exception;

  public long getMatchLevel4() throws Exception;

  public BigDecimal getMatchLevel4Amount() throws Exception;

  public long getMatchLevel5() throws Exception;

  public BigDecimal getMatchLevel5Amount() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setApplicationA(String _applicationA) throws Exception;

  public void setSourceA(String _sourceA) throws Exception;

  public void setApplicationB(String _applicationB) throws Exception;

  public void setSourceB(String _sourceB) throws Exception;

  public void setBeginMatch(Timestamp _beginMatch) throws Exception;

  public void setEndMatch(Timestamp _endMatch) throws Exception;

  public void setProcess(String _process) throws Exception;

  public void setNewRecA(long _newRecA) throws Exception;

  public void setNewRecAAmount(BigDecimal _newRecAAmount) throws Exception;

  public void setNewRecB(long _newRecB) throws Exception;

  public void setNewRecBAmount(BigDecimal _newRecBAmount) throws Exception;

  public void setMatchLevel1(long _matchLevel1) throws Exception;

  public void setMatchLevel1Amount(BigDecimal _matchLevel1Amount) throws Exception;

  public void setMatchLevel2(long _matchLevel2) throws Exception;

  public void setMatchLevel2Amount(BigDecimal _matchLevel2Amount) throws Exception;

  public void setMatchLevel3(long _matchLevel3) throws Exception;

  public void setMatchLevel3Amount(BigDecimal _matchLevel3Amount) throws Exception;

  public void setMatchLevel4(long _matchLevel4) throws Exception;

  public void setMatchLevel4Amount(BigDecimal _matchLevel4Amount) throws Exception;

  public void setMatchLevel5(long _matchLevel5) throws Exception;

  public void setMatchLevel5Amount(BigDecimal _matchLevel5Amount) throws Exception;

  public StatisticsDataBean getStatisticsDataBean() throws Exception;

  public void update(StatisticsDataBean bean) throws Exception;

  public DBData getDBData();
}
