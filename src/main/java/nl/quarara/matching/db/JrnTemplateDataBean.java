/*
 * Serializable holder for a journal template: match source, event type, and thirty account and
 * dimension strings in five groups of six (debit, credit, accept, accept price and accept rate),
 * each an account followed by Dim1 to Dim5. It is the bean JrnTemplate exchanges through
 * getJrnTemplateDataBean and update. Every accessor stores or returns its field unchanged, with no
 * trimming, length check or null check.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class JrnTemplateDataBean implements Serializable
{
  /**
   * Both ints start at 0; JournalDetailDataBean starts its eventType at -1 instead, so a fresh
   * template and a fresh detail line differ on eventType, 0 against -1.
   */
  private int matchSourceId = 0;
  private int eventType = 0;
  /**
   * Each of the thirty Strings starts as "", so a fresh bean never returns null; a field holds
   * null only after its setter is passed one.
   */
  private String accountDebit = "";
  /**
   * These dimensions use the same 1 to 5 numbering as the dim1 to dim5 fields of
   * JournalDetailDataBean and JournalDetailOverrideDataBean.
   */
  private String accountDebitDim1 = "";
  private String accountDebitDim2 = "";
  private String accountDebitDim3 = "";
  private String accountDebitDim4 = "";
  private String accountDebitDim5 = "";
  /**
   * The credit group repeats the debit layout, account first and then five dimensions.
   */
  private String accountCredit = "";
  private String accountCreditDim1 = "";
  private String accountCreditDim2 = "";
  private String accountCreditDim3 = "";
  private String accountCreditDim4 = "";
  private String accountCreditDim5 = "";
  /**
   * The accept group; the accept price and accept rate groups below reuse this name as a prefix.
   */
  private String accountAccept = "";
  private String accountAcceptDim1 = "";
  private String accountAcceptDim2 = "";
  private String accountAcceptDim3 = "";
  private String accountAcceptDim4 = "";
  private String accountAcceptDim5 = "";
  /**
   * Accept price group, six strings in the same order.
   */
  private String accountAcceptPrice = "";
  private String accountAcceptPriceDim1 = "";
  private String accountAcceptPriceDim2 = "";
  private String accountAcceptPriceDim3 = "";
  private String accountAcceptPriceDim4 = "";
  private String accountAcceptPriceDim5 = "";
  /**
   * Accept rate group, the last six strings.
   */
  private String accountAcceptRate = "";
  private String accountAcceptRateDim1 = "";
  private String accountAcceptRateDim2 = "";
  private String accountAcceptRateDim3 = "";
  private String accountAcceptRateDim4 = "";
  private String accountAcceptRateDim5 = "";

  /**
   * Returns the int directly; unlike the String fields it can never be null.
   */
  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public int getEventType()
  {
    return eventType;
  }

  /**
   * Any int is accepted, negative included, so the -1 used by JournalDetailDataBean can be stored
   * here too.
   */
  public void setEventType(int _eventType)
  {
    eventType = _eventType;
  }

  public String getAccountDebit()
  {
    return accountDebit;
  }

  /**
   * Keeps the reference as passed: " 4000" and "4000" stay distinct values, and null replaces the
   * "" default.
   */
  public void setAccountDebit(String _accountDebit)
  {
    accountDebit = _accountDebit;
  }

  public String getAccountDebitDim1()
  {
    return accountDebitDim1;
  }

  public void setAccountDebitDim1(String _accountDebitDim1)
  {
    accountDebitDim1 = _accountDebitDim1;
  }

  public String getAccountDebitDim2()
  {
    return accountDebitDim2;
  }

  public void setAccountDebitDim2(String _accountDebitDim2)
  {
    accountDebitDim2 = _accountDebitDim2;
  }

  public String getAccountDebitDim3()
  {
    return accountDebitDim3;
  }

  public void setAccountDebitDim3(String _accountDebitDim3)
  {
    accountDebitDim3 = _accountDebitDim3;
  }

  public String getAccountDebitDim4()
  {
    return accountDebitDim4;
  }

  public void setAccountDebitDim4(String _accountDebitDim4)
  {
    accountDebitDim4 = _accountDebitDim4;
  }

  public String getAccountDebitDim5()
  {
    return accountDebitDim5;
  }

  public void setAccountDebitDim5(String _accountDebitDim5)
  {
    accountDebitDim5 = _accountDebitDim5;
  }

  public String getAccountCredit()
  {
    return accountCredit;
  }

  /**
   * Stores independently of the debit fields; the bean lets the two hold the same account.
   */
  public void setAccountCredit(String _accountCredit)
  {
    accountCredit = _accountCredit;
  }

  public String getAccountCreditDim1()
  {
    return accountCreditDim1;
  }

  /**
   * Dimension setters take any String, empty included, and store it as given.
   */
  public void setAccountCreditDim1(String _accountCreditDim1)
  {
    accountCreditDim1 = _accountCreditDim1;
  }

  public String getAccountCreditDim2()
  {
    return accountCreditDim2;
  }

  public void setAccountCreditDim2(String _accountCreditDim2)
  {
    accountCreditDim2 = _accountCreditDim2;
  }

  public String getAccountCreditDim3()
  {
    return accountCreditDim3;
  }

  public void setAccountCreditDim3(String _accountCreditDim3)
  {
    accountCreditDim3 = _accountCreditDim3;
  }

  public String getAccountCreditDim4()
  {
    return accountCreditDim4;
  }

  public void setAccountCreditDim4(String _accountCreditDim4)
  {
    accountCreditDim4 = _accountCreditDim4;
  }

  public String getAccountCreditDim5()
  {
    return accountCreditDim5;
  }

  public void setAccountCreditDim5(String _accountCreditDim5)
  {
    accountCreditDim5 = _accountCreditDim5;
  }

  public String getAccountAccept()
  {
    return accountAccept;
  }

  public void setAccountAccept(String _accountAccept)
  {
    accountAccept = _accountAccept;
  }

  /**
   * Returns exactly what setAccountAcceptDim1 last stored, or "" if it was never called.
   */
  public String getAccountAcceptDim1()
  {
    return accountAcceptDim1;
  }

  public void setAccountAcceptDim1(String _accountAcceptDim1)
  {
    accountAcceptDim1 = _accountAcceptDim1;
  }

  public String getAccountAcceptDim2()
  {
    return accountAcceptDim2;
  }

  public void setAccountAcceptDim2(String _accountAcceptDim2)
  {
    accountAcceptDim2 = _accountAcceptDim2;
  }

  public String getAccountAcceptDim3()
  {
    return accountAcceptDim3;
  }

  public void setAccountAcceptDim3(String _accountAcceptDim3)
  {
    accountAcceptDim3 = _accountAcceptDim3;
  }

  public String getAccountAcceptDim4()
  {
    return accountAcceptDim4;
  }

  public void setAccountAcceptDim4(String _accountAcceptDim4)
  {
    accountAcceptDim4 = _accountAcceptDim4;
  }

  public String getAccountAcceptDim5()
  {
    return accountAcceptDim5;
  }

  public void setAccountAcceptDim5(String _accountAcceptDim5)
  {
    accountAcceptDim5 = _accountAcceptDim5;
  }

  public String getAccountAcceptPrice()
  {
    return accountAcceptPrice;
  }

  /**
   * Stores the value with no link to setAccountAccept; changing the accept account leaves this one
   * as it was.
   */
  public void setAccountAcceptPrice(String _accountAcceptPrice)
  {
    accountAcceptPrice = _accountAcceptPrice;
  }

  public String getAccountAcceptPriceDim1()
  {
    return accountAcceptPriceDim1;
  }

  public void setAccountAcceptPriceDim1(String _accountAcceptPriceDim1)
  {
    accountAcceptPriceDim1 = _accountAcceptPriceDim1;
  }

  public String getAccountAcceptPriceDim2()
  {
    return accountAcceptPriceDim2;
  }

  public void setAccountAcceptPriceDim2(String _accountAcceptPriceDim2)
  {
    accountAcceptPriceDim2 = _accountAcceptPriceDim2;
  }

  public String getAccountAcceptPriceDim3()
  {
    return accountAcceptPriceDim3;
  }

  public void setAccountAcceptPriceDim3(String _accountAcceptPriceDim3)
  {
    accountAcceptPriceDim3 = _accountAcceptPriceDim3;
  }

  public String getAccountAcceptPriceDim4()
  {
    return accountAcceptPriceDim4;
  }

  public void setAccountAcceptPriceDim4(String _accountAcceptPriceDim4)
  {
    accountAcceptPriceDim4 = _accountAcceptPriceDim4;
  }

  public String getAccountAcceptPriceDim5()
  {
    return accountAcceptPriceDim5;
  }

  public void setAccountAcceptPriceDim5(String _accountAcceptPriceDim5)
  {
    accountAcceptPriceDim5 = _accountAcceptPriceDim5;
  }

  public String getAccountAcceptRate()
  {
    return accountAcceptRate;
  }

  /**
   * Like the other setters, leaves every remaining field untouched, so a partly filled bean keeps
   * "" in the fields not set.
   */
  public void setAccountAcceptRate(String _accountAcceptRate)
  {
    accountAcceptRate = _accountAcceptRate;
  }

  public String getAccountAcceptRateDim1()
  {
    return accountAcceptRateDim1;
  }

  public void setAccountAcceptRateDim1(String _accountAcceptRateDim1)
  {
    accountAcceptRateDim1 = _accountAcceptRateDim1;
  }

  public String getAccountAcceptRateDim2()
  {
    return accountAcceptRateDim2;
  }

  public void setAccountAcceptRateDim2(String _accountAcceptRateDim2)
  {
    accountAcceptRateDim2 = _accountAcceptRateDim2;
  }

  public String getAccountAcceptRateDim3()
  {
    return accountAcceptRateDim3;
  }

  public void setAccountAcceptRateDim3(String _accountAcceptRateDim3)
  {
    accountAcceptRateDim3 = _accountAcceptRateDim3;
  }

  public String getAccountAcceptRateDim4()
  {
    return accountAcceptRateDim4;
  }

  public void setAccountAcceptRateDim4(String _accountAcceptRateDim4)
  {
    accountAcceptRateDim4 = _accountAcceptRateDim4;
  }

  public String getAccountAcceptRateDim5()
  {
    return accountAcceptRateDim5;
  }

  /**
   * Last of the thirty String setters; a bean built field by field needs all thirty, plus the two
   * int setters, to have every field moved off its default.
   */
  public void setAccountAcceptRateDim5(String _accountAcceptRateDim5)
  {
    accountAcceptRateDim5 = _accountAcceptRateDim5;
  }
}
