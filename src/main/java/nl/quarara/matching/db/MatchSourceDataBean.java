/*
 * Serializable value holder for every stored MatchSource setting, with one private field and a
 * plain getter and setter per value, none of which checks or throws. New beans start from
 * defaults: empty strings, zero ints and false flags. The exceptions are matchOnAmount true,
 * stdCurrency "EUR", cCDATE 99, and the three last run timestamps, which stay null.
 */
package nl.quarara.matching.db;

import java.io.Serializable;
import java.sql.Timestamp;

public class MatchSourceDataBean implements Serializable
{
  /**
   * MatchKeyDataBean, MatchFieldDataBean and MatchDtaVerDataBean carry a matchSourceId of the same
   * int type.
   */
  private int matchSourceId = 0;
  /**
   * Application and source names for side A and side B, all empty on a new bean.
   */
  private String applicationA = "";
  private String sourceA = "";
  private String applicationB = "";
  private String sourceB = "";
  private String description = "";
  /**
   * state starts at 0 and stateInfo empty, and nothing here limits which ints are stored.
   */
  private int state = 0;
  private String stateInfo = "";
  /**
   * matchOnAmount is the one matching flag that defaults to true. matchOnPrice, matchOnQuantity,
   * useDetailMatching and useQtyPrice all start false.
   */
  private boolean matchOnAmount = true;
  private boolean matchOnPrice = false;
  private boolean matchOnQuantity = false;
  private boolean useDetailMatching = false;
  private boolean useQtyPrice = false;
  /**
   * Both approval flags start false and are set independently of each other.
   */
  private boolean autoApprove = false;
  private boolean confirmApprove = false;
  /**
   * These three timestamps have no initialiser, so they are null on a new bean. They are the only
   * reference fields in the bean that start null.
   */
  private Timestamp lastRunMatch;
  private Timestamp lastRunPre;
  private Timestamp lastRunPost;
  /**
   * Per-side script strings start empty. Side B repeats side A's layout of two inbound scripts, a
   * schedule flag, one outbound script and a second flag.
   */
  private String scriptA1In = "";
  private String scriptA2In = "";
  /**
   * The schedule flag for each direction comes right after that direction's scripts in the field
   * order.
   */
  private boolean schedAIn = false;
  private String scriptAOut = "";
  private boolean schedAOut = false;
  private String scriptB1In = "";
  private String scriptB2In = "";
  private boolean schedBIn = false;
  private String scriptBOut = "";
  private boolean schedBOut = false;
  /**
   * stdCurrency starts as "EUR", so a bean built without calling setStdCurrency reports that code.
   */
  private String stdCurrency = "EUR";
  private boolean currencyChange = false;
  /**
   * The three decimal counts start at 0, and any int is accepted, including negative values.
   */
  private int decimalsRate = 0;
  private int decimalsQuantity = 0;
  private int decimalsPrice = 0;
  /**
   * fetchMethod starts empty. MatchSource exposes a FetchMethodBean separately through
   * getFetchMethodBean.
   */
  private String fetchMethod = "";
  /**
   * Fifteen string fields for side A and fifteen for side B follow, all starting empty.
   */
  private String field01A = "";
  private String field02A = "";
  private String field03A = "";
  private String field04A = "";
  private String field05A = "";
  private String field06A = "";
  private String field07A = "";
  private String field08A = "";
  private String field09A = "";
  private String field10A = "";
  private String field11A = "";
  private String field12A = "";
  private String field13A = "";
  private String field14A = "";
  private String field15A = "";
  private String field01B = "";
  private String field02B = "";
  private String field03B = "";
  private String field04B = "";
  private String field05B = "";
  private String field06B = "";
  private String field07B = "";
  private String field08B = "";
  private String field09B = "";
  private String field10B = "";
  private String field11B = "";
  private String field12B = "";
  private String field13B = "";
  private String field14B = "";
  private String field15B = "";
  /**
   * cCDATE starts at 99, the only int field in the bean with a non-zero default.
   */
  private int cCDATE = 99;
  private String fORMAT = "";
  /**
   * journal is an int and journal1 a string. They are stored separately, and nothing keeps them in
   * step.
   */
  private int journal = 0;
  private String journal1 = "";
  private int table = 0;
  private String functionaris = "";

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  /**
   * Setters store the value exactly as given. Passing null to a String setter replaces the
   * empty-string default, and the getter then returns null.
   */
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

  /**
   * Returns only this stored text. MatchSource's getDescriptionA and getDescriptionB have no field
   * in this bean.
   */
  public String getDescription()
  {
    return description;
  }

  public void setDescription(String _description)
  {
    description = _description;
  }

  public int getState()
  {
    return state;
  }

  public void setState(int _state)
  {
    state = _state;
  }

  public String getStateInfo()
  {
    return stateInfo;
  }

  public void setStateInfo(String _stateInfo)
  {
    stateInfo = _stateInfo;
  }

  /**
   * Returns true on a new bean even before any setter has been called.
   */
  public boolean getMatchOnAmount()
  {
    return matchOnAmount;
  }

  public void setMatchOnAmount(boolean _matchOnAmount)
  {
    matchOnAmount = _matchOnAmount;
  }

  public boolean getMatchOnPrice()
  {
    return matchOnPrice;
  }

  public void setMatchOnPrice(boolean _matchOnPrice)
  {
    matchOnPrice = _matchOnPrice;
  }

  public boolean getMatchOnQuantity()
  {
    return matchOnQuantity;
  }

  public void setMatchOnQuantity(boolean _matchOnQuantity)
  {
    matchOnQuantity = _matchOnQuantity;
  }

  /**
   * Only this unparameterised flag is stored. MatchSource's useDetailMatching(boolean primary) has
   * no field of its own here.
   */
  public boolean getUseDetailMatching()
  {
    return useDetailMatching;
  }

  public void setUseDetailMatching(boolean _useDetailMatching)
  {
    useDetailMatching = _useDetailMatching;
  }

  public boolean getUseQtyPrice()
  {
    return useQtyPrice;
  }

  public void setUseQtyPrice(boolean _useQtyPrice)
  {
    useQtyPrice = _useQtyPrice;
  }

  public boolean getAutoApprove()
  {
    return autoApprove;
  }

  public void setAutoApprove(boolean _autoApprove)
  {
    autoApprove = _autoApprove;
  }

  public boolean getConfirmApprove()
  {
    return confirmApprove;
  }

  public void setConfirmApprove(boolean _confirmApprove)
  {
    confirmApprove = _confirmApprove;
  }

  /**
   * Returns null until setLastRunMatch is called, since the field has no default. getLastRunPre
   * and getLastRunPost behave the same way.
   */
  public Timestamp getLastRunMatch()
  {
    return lastRunMatch;
  }

  /**
   * Stores the Timestamp reference as given, and passing null puts the field back to its starting
   * state.
   */
  public void setLastRunMatch(Timestamp _lastRunMatch)
  {
    lastRunMatch = _lastRunMatch;
  }

  public Timestamp getLastRunPre()
  {
    return lastRunPre;
  }

  public void setLastRunPre(Timestamp _lastRunPre)
  {
    lastRunPre = _lastRunPre;
  }

  public Timestamp getLastRunPost()
  {
    return lastRunPost;
  }

  public void setLastRunPost(Timestamp _lastRunPost)
  {
    lastRunPost = _lastRunPost;
  }

  public String getScriptA1In()
  {
    return scriptA1In;
  }

  public void setScriptA1In(String _scriptA1In)
  {
    scriptA1In = _scriptA1In;
  }

  public String getScriptA2In()
  {
    return scriptA2In;
  }

  public void setScriptA2In(String _scriptA2In)
  {
    scriptA2In = _scriptA2In;
  }

  /**
   * This getter and the other three sched getters return false on a new bean.
   */
  public boolean getSchedAIn()
  {
    return schedAIn;
  }

  public void setSchedAIn(boolean _schedAIn)
  {
    schedAIn = _schedAIn;
  }

  public String getScriptAOut()
  {
    return scriptAOut;
  }

  public void setScriptAOut(String _scriptAOut)
  {
    scriptAOut = _scriptAOut;
  }

  public boolean getSchedAOut()
  {
    return schedAOut;
  }

  public void setSchedAOut(boolean _schedAOut)
  {
    schedAOut = _schedAOut;
  }

  public String getScriptB1In()
  {
    return scriptB1In;
  }

  public void setScriptB1In(String _scriptB1In)
  {
    scriptB1In = _scriptB1In;
  }

  public String getScriptB2In()
  {
    return scriptB2In;
  }

  public void setScriptB2In(String _scriptB2In)
  {
    scriptB2In = _scriptB2In;
  }

  public boolean getSchedBIn()
  {
    return schedBIn;
  }

  public void setSchedBIn(boolean _schedBIn)
  {
    schedBIn = _schedBIn;
  }

  public String getScriptBOut()
  {
    return scriptBOut;
  }

  public void setScriptBOut(String _scriptBOut)
  {
    scriptBOut = _scriptBOut;
  }

  public boolean getSchedBOut()
  {
    return schedBOut;
  }

  public void setSchedBOut(boolean _schedBOut)
  {
    schedBOut = _schedBOut;
  }

  /**
   * Returns "EUR" on a new bean. setStdCurrency accepts any string, with no check that it is a
   * known code.
   */
  public String getStdCurrency()
  {
    return stdCurrency;
  }

  public void setStdCurrency(String _stdCurrency)
  {
    stdCurrency = _stdCurrency;
  }

  public boolean getCurrencyChange()
  {
    return currencyChange;
  }

  public void setCurrencyChange(boolean _currencyChange)
  {
    currencyChange = _currencyChange;
  }

  public int getDecimalsRate()
  {
    return decimalsRate;
  }

  /**
   * Any int is stored, so a negative or very large decimal count passes through unchanged.
   */
  public void setDecimalsRate(int _decimalsRate)
  {
    decimalsRate = _decimalsRate;
  }

  public int getDecimalsQuantity()
  {
    return decimalsQuantity;
  }

  public void setDecimalsQuantity(int _decimalsQuantity)
  {
    decimalsQuantity = _decimalsQuantity;
  }

  public int getDecimalsPrice()
  {
    return decimalsPrice;
  }

  public void setDecimalsPrice(int _decimalsPrice)
  {
    decimalsPrice = _decimalsPrice;
  }

  /**
   * Returns the stored string unchanged, which is empty on a new bean.
   */
  public String getFetchMethod()
  {
    return fetchMethod;
  }

  public void setFetchMethod(String _fetchMethod)
  {
    fetchMethod = _fetchMethod;
  }

  /**
   * Each getFieldNNA and getFieldNNB getter returns "" until its own setter is called.
   */
  public String getField01A()
  {
    return field01A;
  }

  public void setField01A(String _field01A)
  {
    field01A = _field01A;
  }

  public String getField02A()
  {
    return field02A;
  }

  public void setField02A(String _field02A)
  {
    field02A = _field02A;
  }

  public String getField03A()
  {
    return field03A;
  }

  public void setField03A(String _field03A)
  {
    field03A = _field03A;
  }

  public String getField04A()
  {
    return field04A;
  }

  public void setField04A(String _field04A)
  {
    field04A = _field04A;
  }

  public String getField05A()
  {
    return field05A;
  }

  public void setField05A(String _field05A)
  {
    field05A = _field05A;
  }

  public String getField06A()
  {
    return field06A;
  }

  public void setField06A(String _field06A)
  {
    field06A = _field06A;
  }

  public String getField07A()
  {
    return field07A;
  }

  public void setField07A(String _field07A)
  {
    field07A = _field07A;
  }

  public String getField08A()
  {
    return field08A;
  }

  public void setField08A(String _field08A)
  {
    field08A = _field08A;
  }

  public String getField09A()
  {
    return field09A;
  }

  public void setField09A(String _field09A)
  {
    field09A = _field09A;
  }

  public String getField10A()
  {
    return field10A;
  }

  public void setField10A(String _field10A)
  {
    field10A = _field10A;
  }

  public String getField11A()
  {
    return field11A;
  }

  public void setField11A(String _field11A)
  {
    field11A = _field11A;
  }

  public String getField12A()
  {
    return field12A;
  }

  public void setField12A(String _field12A)
  {
    field12A = _field12A;
  }

  public String getField13A()
  {
    return field13A;
  }

  public void setField13A(String _field13A)
  {
    field13A = _field13A;
  }

  public String getField14A()
  {
    return field14A;
  }

  public void setField14A(String _field14A)
  {
    field14A = _field14A;
  }

  public String getField15A()
  {
    return field15A;
  }

  public void setField15A(String _field15A)
  {
    field15A = _field15A;
  }

  public String getField01B()
  {
    return field01B;
  }

  public void setField01B(String _field01B)
  {
    field01B = _field01B;
  }

  public String getField02B()
  {
    return field02B;
  }

  public void setField02B(String _field02B)
  {
    field02B = _field02B;
  }

  public String getField03B()
  {
    return field03B;
  }

  public void setField03B(String _field03B)
  {
    field03B = _field03B;
  }

  public String getField04B()
  {
    return field04B;
  }

  public void setField04B(String _field04B)
  {
    field04B = _field04B;
  }

  public String getField05B()
  {
    return field05B;
  }

  public void setField05B(String _field05B)
  {
    field05B = _field05B;
  }

  public String getField06B()
  {
    return field06B;
  }

  public void setField06B(String _field06B)
  {
    field06B = _field06B;
  }

  public String getField07B()
  {
    return field07B;
  }

  public void setField07B(String _field07B)
  {
    field07B = _field07B;
  }

  public String getField08B()
  {
    return field08B;
  }

  public void setField08B(String _field08B)
  {
    field08B = _field08B;
  }

  public String getField09B()
  {
    return field09B;
  }

  public void setField09B(String _field09B)
  {
    field09B = _field09B;
  }

  public String getField10B()
  {
    return field10B;
  }

  public void setField10B(String _field10B)
  {
    field10B = _field10B;
  }

  public String getField11B()
  {
    return field11B;
  }

  public void setField11B(String _field11B)
  {
    field11B = _field11B;
  }

  public String getField12B()
  {
    return field12B;
  }

  public void setField12B(String _field12B)
  {
    field12B = _field12B;
  }

  public String getField13B()
  {
    return field13B;
  }

  public void setField13B(String _field13B)
  {
    field13B = _field13B;
  }

  public String getField14B()
  {
    return field14B;
  }

  public void setField14B(String _field14B)
  {
    field14B = _field14B;
  }

  public String getField15B()
  {
    return field15B;
  }

  public void setField15B(String _field15B)
  {
    field15B = _field15B;
  }

  /**
   * Returns 99 on a new bean rather than 0.
   */
  public int getCCDATE()
  {
    return cCDATE;
  }

  public void setCCDATE(int _cCDATE)
  {
    cCDATE = _cCDATE;
  }

  /**
   * Returns "" on a new bean, and the accessor names keep the field's capitals as written.
   */
  public String getFORMAT()
  {
    return fORMAT;
  }

  public void setFORMAT(String _fORMAT)
  {
    fORMAT = _fORMAT;
  }

  public int getJournal()
  {
    return journal;
  }

  /**
   * setJournal changes only journal, and journal1 keeps its own value.
   */
  public void setJournal(int _journal)
  {
    journal = _journal;
  }

  /**
   * journal1 is the string counterpart of journal. A new bean returns "" here and 0 from
   * getJournal.
   */
  public String getJournal1()
  {
    return journal1;
  }

  public void setJournal1(String _journal1)
  {
    journal1 = _journal1;
  }

  public int getTable()
  {
    return table;
  }

  /**
   * table is stored as an int with no range check.
   */
  public void setTable(int _table)
  {
    table = _table;
  }

  public String getFunctionaris()
  {
    return functionaris;
  }

  /**
   * Like the other string setters, setFunctionaris stores its argument unchanged, null included.
   */
  public void setFunctionaris(String _functionaris)
  {
    functionaris = _functionaris;
  }
}
