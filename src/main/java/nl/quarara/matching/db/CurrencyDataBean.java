/*
 * Serializable holder of a currency's fields for Currency.update and CurrencyManager.create.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class CurrencyDataBean implements Serializable
{
  private String isoCode = "";
  private String description = "";
  /**
   * A new bean has 2 decimals unless set; the strings start empty, not null, though the setters
   * accept null.
   */
  private int decimals = 2;
  private String currencyF = "";

  public String getIsoCode()
  {
    return isoCode;
  }

  public void setIsoCode(String _isoCode)
  {
    isoCode = _isoCode;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String _description)
  {
    description = _description;
  }

  public int getDecimals()
  {
    return decimals;
  }

  public void setDecimals(int _decimals)
  {
    decimals = _decimals;
  }

  public String getCurrencyF()
  {
    return currencyF;
  }

  public void setCurrencyF(String _currencyF)
  {
    currencyF = _currencyF;
  }
}
