/*
 * Describes a stored template for one match source and event type. It names accounts for five
 * groups (debit, credit, accept, accept price and accept rate), each an account string plus Dim1
 * to Dim5, thirty strings in all. Callers reach them one field at a time through the named
 * accessors, all at once through JrnTemplateDataBean via getJrnTemplateDataBean and update, or by
 * an int accountType through getValues and setValues. Every member except getDBData throws
 * Exception.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface JrnTemplate extends BusinessObject
{
  /**
   * With getEventType, one of the only two int values; every account and dimension value is a
   * String.
   */
  public int getMatchSourceId() throws Exception;

  public int getEventType() throws Exception;

  /**
   * The debit group: this getter plus Dim1 to Dim5 below follow the same
   * account-plus-five-dimensions shape as JournalDetail's accountId and dim1 to dim5.
   */
  public String getAccountDebit() throws Exception;

  public String getAccountDebitDim1() throws Exception;

  public String getAccountDebitDim2() throws Exception;

  public String getAccountDebitDim3() throws Exception;

  public String getAccountDebitDim4() throws Exception;

  public String getAccountDebitDim5() throws Exception;

  /**
   * The credit group, laid out like the debit group above.
   */
  public String getAccountCredit() throws Exception;

  public String getAccountCreditDim1() throws Exception;

  public String getAccountCreditDim2() throws Exception;

  public String getAccountCreditDim3() throws Exception;

  public String getAccountCreditDim4() throws Exception;

  public String getAccountCreditDim5() throws Exception;

  /**
   * The accept group; the two groups after it extend this prefix with Price and Rate.
   */
  public String getAccountAccept() throws Exception;

  public String getAccountAcceptDim1() throws Exception;

  public String getAccountAcceptDim2() throws Exception;

  public String getAccountAcceptDim3() throws Exception;

  public String getAccountAcceptDim4() throws Exception;

  public String getAccountAcceptDim5() throws Exception;

  /**
   * The accept price group, an account and five dimensions like the others.
   */
  public String getAccountAcceptPrice() throws Exception;

  public String getAccountAcceptPriceDim1() throws Exception;

  public String getAccountAcceptPriceDim2() throws Exception;

  public String getAccountAcceptPriceDim3() throws Exception;

  public String getAccountAcceptPriceDim4() throws Exception;

  public String getAccountAcceptPriceDim5() throws Exception;

  /**
   * The accept rate group, the last of the five.
   */
  public String getAccountAcceptRate() throws Exception;

  public String getAccountAcceptRateDim1() throws Exception;

  public String getAccountAcceptRateDim2() throws Exception;

  public String getAccountAcceptRateDim3() throws Exception;

  public String getAccountAcceptRateDim4() throws Exception;

  public String getAccountAcceptRateDim5() throws Exception;

  /**
   * The setters mirror the getters one for one, in the same order, each also declared to throw
   * Exception.
   */
  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setEventType(int _eventType) throws Exception;

  public void setAccountDebit(String _accountDebit) throws Exception;

  public void setAccountDebitDim1(String _accountDebitDim1) throws Exception;

  public void setAccountDebitDim2(String _accountDebitDim2) throws Exception;

  public void setAccountDebitDim3(String _accountDebitDim3) throws Exception;

  public void setAccountDebitDim4(String _accountDebitDim4) throws Exception;

  public void setAccountDebitDim5(String _accountDebitDim5) throws Exception;

  public void setAccountCredit(String _accountCredit) throws Exception;

  public void setAccountCreditDim1(String _accountCreditDim1) throws Exception;

  public void setAccountCreditDim2(String _accountCreditDim2) throws Exception;

  public void setAccountCreditDim3(String _accountCreditDim3) throws Exception;

  public void setAccountCreditDim4(String _accountCreditDim4) throws Exception;

  public void setAccountCreditDim5(String _accountCreditDim5) throws Exception;

  public void setAccountAccept(String _accountAccept) throws Exception;

  public void setAccountAcceptDim1(String _accountAcceptDim1) throws Exception;

  public void setAccountAcceptDim2(String _accountAcceptDim2) throws Exception;

  public void setAccountAcceptDim3(String _accountAcceptDim3) throws Exception;

  public void setAccountAcceptDim4(String _accountAcceptDim4) throws Exception;

  public void setAccountAcceptDim5(String _accountAcceptDim5) throws Exception;

  public void setAccountAcceptPrice(String _accountAcceptPrice) throws Exception;

  public void setAccountAcceptPriceDim1(String _accountAcceptPriceDim1) throws Exception;

  public void setAccountAcceptPriceDim2(String _accountAcceptPriceDim2) throws Exception;

  public void setAccountAcceptPriceDim3(String _accountAcceptPriceDim3) throws Exception;

  public void setAccountAcceptPriceDim4(String _accountAcceptPriceDim4) throws Exception;

  public void setAccountAcceptPriceDim5(String _accountAcceptPriceDim5) throws Exception;

  public void setAccountAcceptRate(String _accountAcceptRate) throws Exception;

  public void setAccountAcceptRateDim1(String _accountAcceptRateDim1) throws Exception;

  public void setAccountAcceptRateDim2(String _accountAcceptRateDim2) throws Exception;

  public void setAccountAcceptRateDim3(String _accountAcceptRateDim3) throws Exception;

  public void setAccountAcceptRateDim4(String _accountAcceptRateDim4) throws Exception;

  public void setAccountAcceptRateDim5(String _accountAcceptRateDim5) throws Exception;

  /**
   * Bulk route: the bean has one field for each of the thirty-two values above.
   */
  public JrnTemplateDataBean getJrnTemplateDataBean() throws Exception;

  public void update(JrnTemplateDataBean bean) throws Exception;

  public DBData getDBData();

  /**
   * Takes an int accountType, the same type as JournalDetail's getAccountType, and returns a
   * String array; the signature fixes neither the array length nor which group a given accountType
   * picks.
   */
  public String[] getValues(int accountType) throws Exception;

  /**
   * Counterpart of getValues, taking the same accountType and a String array; the signature sets
   * no length for the array.
   */
  public void setValues(int accountType, String[] value) throws Exception;
}
