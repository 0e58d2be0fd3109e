/*
 * Serializable carrier of all event fields, used by Event.update and EventManager.create. Every
 * field has a default except processNote, so a bean that is created and only partly filled still
 * holds a value in most fields.
 */
package nl.quarara.matching.db;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

public class EventDataBean implements Serializable
{
  private int matchSourceId = 0;
  private String legacyKeyA = "";
  private String legacyKeyB = "";
  /**
   * The default timestamp is a fixed moment parsed by Timestamp.valueOf from its yyyy-mm-dd
   * hh:mm:ss format. As the timestamp is part of EventPK, set the real time before create when
   * more events on the same keys are possible.
   */
  private Timestamp timestamp = Timestamp.valueOf("2010-01-01 00:00:00");
  private String userId = "";
  private int type = 0;
  /**
   * Both amounts start at zero with scale 5: setScale(5, ROUND_HALF_EVEN) on 0.00 only appends
   * digits, giving 0.00000, so no rounding happens. The setters store values at whatever scale
   * they arrive in.
   */
  private BigDecimal amount = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amountF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private int processCode = 0;
  /**
   * The only field without a default, so it stays null until set.
   */
  private String processNote;
  private int bookYear = 0;
  private int bookPeriod = 0;
  private long journal3 = 0L;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getLegacyKeyA()
  {
    return legacyKeyA;
  }

  public void setLegacyKeyA(String _legacyKeyA)
  {
    legacyKeyA = _legacyKeyA;
  }

  public String getLegacyKeyB()
  {
    return legacyKeyB;
  }

  public void setLegacyKeyB(String _legacyKeyB)
  {
    legacyKeyB = _legacyKeyB;
  }

  public Timestamp getTimestamp()
  {
    return timestamp;
  }

  public void setTimestamp(Timestamp _timestamp)
  {
    timestamp = _timestamp;
  }

  public String getUserId()
  {
    return userId;
  }

  public void setUserId(String _userId)
  {
    userId = _userId;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int _type)
  {
    type = _type;
  }

  public BigDecimal getAmount()
  {
    return amount;
  }

  public void setAmount(BigDecimal _amount)
  {
    amount = _amount;
  }

  public BigDecimal getAmountF()
  {
    return amountF;
  }

  public void setAmountF(BigDecimal _amountF)
  {
    amountF = _amountF;
  }

  public int getProcessCode()
  {
    return processCode;
  }

  public void setProcessCode(int _processCode)
  {
    processCode = _processCode;
  }

  public String getProcessNote()
  {
    return processNote;
  }

  public void setProcessNote(String _processNote)
  {
    processNote = _processNote;
  }

  public int getBookYear()
  {
    return bookYear;
  }

  public void setBookYear(int _bookYear)
  {
    bookYear = _bookYear;
  }

  public int getBookPeriod()
  {
    return bookPeriod;
  }

  public void setBookPeriod(int _bookPeriod)
  {
    bookPeriod = _bookPeriod;
  }

  public long getJournal3()
  {
    return journal3;
  }

  public void setJournal3(long _journal3)
  {
    journal3 = _journal3;
  }
}
