/*
 * Business object interface for a currency: its ISO code, description, number of decimals and a
 * currencyF value. Fields are read and set one by one or all together through CurrencyDataBean.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface Currency extends BusinessObject
{
  public String getIsoCode() throws Exception;

  public String getDescription() throws Exception;

  public int getDecimals() throws Exception;

  public String getCurrencyF() throws Exception;

  public void setIsoCode(String _isoCode) throws Exception;

  public void setDescription(String _description) throws Exception;

  public void setDecimals(int _decimals) throws Exception;

  public void setCurrencyF(String _currencyF) throws Exception;

  public void update(CurrencyDataBean bean) throws Exception;

  public CurrencyDataBean getCurrencyDataBean() throws Exception;

  public DBData getDBData();
}
