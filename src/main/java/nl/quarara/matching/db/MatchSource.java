/*
 * Contract for one match source record, holding an application and a source for side A and for
 * side B. It exposes state, matching flags, last run timestamps, per-side scripts and schedule
 * flags, currency and decimal settings, fifteen string fields per side and several further
 * settings. Each has a getter and setter that may throw Exception. Bulk transfer goes through
 * getMatchSourceDataBean and update. Further methods return related objects and values such as
 * sources, tolerances, currencies, grouping fields, journal templates and an EventBO.
 */
package nl.quarara.matching.db;

import java.util.Collection;
import java.util.Date;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.FetchMethodBean;
import nl.quarara.matching.boadapters.EventBO;

public interface MatchSource extends BusinessObject
{
  /**
   * matchSourceId is the same int that the MatchDtaVer, MatchField and MatchKey beans also carry.
   */
  public int getMatchSourceId() throws Exception;

  public String getApplicationA() throws Exception;

  public String getSourceA() throws Exception;

  public String getApplicationB() throws Exception;

  public String getSourceB() throws Exception;

  public String getDescription() throws Exception;

  /**
   * state is a bare int, with stateInfo as its accompanying text; no allowed values are declared
   * here.
   */
  public int getState() throws Exception;

  public String getStateInfo() throws Exception;

  /**
   * Boolean switches run from here down to getUseQtyPrice. MatchSourceDataBean turns on only
   * matchOnAmount by default.
   */
  public boolean getMatchOnAmount() throws Exception;

  public boolean getMatchOnPrice() throws Exception;

  public boolean getMatchOnQuantity() throws Exception;

  public boolean getUseDetailMatching() throws Exception;

  public boolean getUseQtyPrice() throws Exception;

  /**
   * autoApprove and confirmApprove are independent booleans, and nothing here stops both being
   * true.
   */
  public boolean getAutoApprove() throws Exception;

  public boolean getConfirmApprove() throws Exception;

  /**
   * MatchSourceDataBean leaves these three last run timestamps null until they are set, so callers
   * must allow for null.
   */
  public java.sql.Timestamp getLastRunMatch() throws Exception;

  public java.sql.Timestamp getLastRunPre() throws Exception;

  public java.sql.Timestamp getLastRunPost() throws Exception;

  /**
   * Side A has two inbound scripts, one outbound script, and a schedule flag for each direction.
   * getScriptB1In through getSchedBOut repeat the same shape for side B.
   */
  public String getScriptA1In() throws Exception;

  public String getScriptA2In() throws Exception;

  public boolean getSchedAIn() throws Exception;

  public String getScriptAOut() throws Exception;

  public boolean getSchedAOut() throws Exception;

  public String getScriptB1In() throws Exception;

  public String getScriptB2In() throws Exception;

  public boolean getSchedBIn() throws Exception;

  public String getScriptBOut() throws Exception;

  public boolean getSchedBOut() throws Exception;

  /**
   * stdCurrency is a string code, "EUR" in a new MatchSourceDataBean, and currencyChange is a
   * separate flag.
   */
  public String getStdCurrency() throws Exception;

  public boolean getCurrencyChange() throws Exception;

  /**
   * Decimal counts exist for rate, quantity and price only. Decimals per currency are asked for
   * through getDecimals(isoCode) and getStdDecimals.
   */
  public int getDecimalsRate() throws Exception;

  public int getDecimalsQuantity() throws Exception;

  public int getDecimalsPrice() throws Exception;

  /**
   * fetchMethod is stored as a string, while getFetchMethodBean separately returns a
   * FetchMethodBean.
   */
  public String getFetchMethod() throws Exception;

  /**
   * Fifteen string fields per side follow, getField01A to getField15A and then getField01B to
   * getField15B, each with a matching setter below.
   */
  public String getField01A() throws Exception;

  public String getField02A() throws Exception;

  public String getField03A() throws Exception;

  public String getField04A() throws Exception;

  public String getField05A() throws Exception;

  public String getField06A() throws Exception;

  public String getField07A() throws Exception;

  public String getField08A() throws Exception;

  public String getField09A() throws Exception;

  public String getField10A() throws Exception;

  public String getField11A() throws Exception;

  public String getField12A() throws Exception;

  public String getField13A() throws Exception;

  public String getField14A() throws Exception;

  public String getField15A() throws Exception;

  public String getField01B() throws Exception;

  public String getField02B() throws Exception;

  public String getField03B() throws Exception;

  public String getField04B() throws Exception;

  public String getField05B() throws Exception;

  public String getField06B() throws Exception;

  public String getField07B() throws Exception;

  public String getField08B() throws Exception;

  public String getField09B() throws Exception;

  public String getField10B() throws Exception;

  public String getField11B() throws Exception;

  public String getField12B() throws Exception;

  public String getField13B() throws Exception;

  public String getField14B() throws Exception;

  public String getField15B() throws Exception;

  /**
   * These getters keep their names as written. getJournal returns an int while getJournal1 returns
   * a string.
   */
  public int getCCDATE() throws Exception;

  public String getFORMAT() throws Exception;

  public int getJournal() throws Exception;

  public String getJournal1() throws Exception;

  public int getTable() throws Exception;

  public String getFunctionaris() throws Exception;

  /**
   * The setters follow in the same order as the getters above, and each may throw Exception.
   */
  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setApplicationA(String _applicationA) throws Exception;

  public void setSourceA(String _sourceA) throws Exception;

  public void setApplicationB(String _applicationB) throws Exception;

  public void setSourceB(String _sourceB) throws Exception;

  public void setDescription(String _description) throws Exception;

  public void setState(int _state) throws Exception;

  public void setStateInfo(String _stateInfo) throws Exception;

  public void setMatchOnAmount(boolean _matchOnAmount) throws Exception;

  public void setMatchOnPrice(boolean _matchOnPrice) throws Exception;

  public void setMatchOnQuantity(boolean _matchOnQuantity) throws Exception;

  public void setUseDetailMatching(boolean _useDetailMatching) throws Exception;

  public void setUseQtyPrice(boolean _useQtyPrice) throws Exception;

  public void setAutoApprove(boolean _autoApprove) throws Exception;

  public void setConfirmApprove(boolean _confirmApprove) throws Exception;

  public void setLastRunMatch(java.sql.Timestamp _lastRunMatch) throws Exception;

  public void setLastRunPre(java.sql.Timestamp _lastRunPre) throws Exception;

  public void setLastRunPost(java.sql.Timestamp _lastRunPost) throws Exception;

  public void setScriptA1In(String _scriptA1In) throws Exception;

  public void setScriptA2In(String _scriptA2In) throws Exception;

  public void setSchedAIn(boolean _schedAIn) throws Exception;

  public void setScriptAOut(String _scriptAOut) throws Exception;

  public void setSchedAOut(boolean _schedAOut) throws Exception;

  public void setScriptB1In(String _scriptB1In) throws Exception;

  public void setScriptB2In(String _scriptB2In) throws Exception;

  public void setSchedBIn(boolean _schedBIn) throws Exception;

  public void setScriptBOut(String _scriptBOut) throws Exception;

  public void setSchedBOut(boolean _schedBOut) throws Exception;

  public void setStdCurrency(String _stdCurrency) throws Exception;

  public void setCurrencyChange(boolean _currencyChange) throws Exception;

  public void setDecimalsRate(int _decimalsRate) throws Exception;

  public void setDecimalsQuantity(int _decimalsQuantity) throws Exception;

  public void setDecimalsPrice(int _decimalsPrice) throws Exception;

  public void setFetchMethod(String _fetchMethod) throws Exception;

  public void setField01A(String _field01A) throws Exception;

  public void setField02A(String _field02A) throws Exception;

  public void setField03A(String _field03A) throws Exception;

  public void setField04A(String _field04A) throws Exception;

  public void setField05A(String _field05A) throws Exception;

  public void setField06A(String _field06A) throws Exception;

  public void setField07A(String _field07A) throws Exception;

  public void setField08A(String _field08A) throws Exception;

  public void setField09A(String _field09A) throws Exception;

  public void setField10A(String _field10A) throws Exception;

  public void setField11A(String _field11A) throws Exception;

  public void setField12A(String _field12A) throws Exception;

  public void setField13A(String _field13A) throws Exception;

  public void setField14A(String _field14A) throws Exception;

  public void setField15A(String _field15A) throws Exception;

  public void setField01B(String _field01B) throws Exception;

  public void setField02B(String _field02B) throws Exception;

  public void setField03B(String _field03B) throws Exception;

  public void setField04B(String _field04B) throws Exception;

  public void setField05B(String _field05B) throws Exception;

  public void setField06B(String _field06B) throws Exception;

  public void setField07B(String _field07B) throws Exception;

  public void setField08B(String _field08B) throws Exception;

  public void setField09B(String _field09B) throws Exception;

  public void setField10B(String _field10B) throws Exception;

  public void setField11B(String _field11B) throws Exception;

  public void setField12B(String _field12B) throws Exception;

  public void setField13B(String _field13B) throws Exception;

  public void setField14B(String _field14B) throws Exception;

  public void setField15B(String _field15B) throws Exception;

  public void setCCDATE(int _cCDATE) throws Exception;

  public void setFORMAT(String _fORMAT) throws Exception;

  public void setJournal(int _journal) throws Exception;

  public void setJournal1(String _journal1) throws Exception;

  public void setTable(int _table) throws Exception;

  public void setFunctionaris(String _functionaris) throws Exception;

  /**
   * getMatchSourceDataBean and update move the stored values all at once through a
   * MatchSourceDataBean. That bean has a field for each getter and setter pair above.
   */
  public MatchSourceDataBean getMatchSourceDataBean() throws Exception;

  public void update(MatchSourceDataBean bean) throws Exception;

  public DBData getDBData();

  /**
   * Per-side descriptions, separate from the single description written by setDescription.
   */
  public String getDescriptionA() throws Exception;

  public String getDescriptionB() throws Exception;

  public Source getSourceAObject() throws Exception;

  public Source getSourceBObject() throws Exception;

  /**
   * getDefaultTolerance takes a currency string, and getCurrency and getDecimals take an isoCode.
   * getStdDecimals takes nothing, so it needs no currency from the caller.
   */
  public Tolerance getDefaultTolerance(String currency) throws Exception;

  public Currency getCurrency(String isoCode) throws Exception;

  public int getDecimals(String isoCode) throws Exception;

  public int getStdDecimals() throws Exception;

  /**
   * getNextRun returns java.util.Date, unlike the java.sql.Timestamp used for the last run values.
   */
  public Date getNextRun() throws Exception;

  /**
   * reportFolder has no field in MatchSourceDataBean, so it does not travel through
   * getMatchSourceDataBean or update.
   */
  public void setReportFolder(String reportFolder) throws Exception;

  public String getReportFolder() throws Exception;

  public FetchMethodBean getFetchMethodBean() throws Exception;

  /**
   * Grouping fields are selected by a primary flag and a groupingFieldType string.
   * getGroupingFieldIds takes the same two arguments and returns a String array.
   */
  public Collection<?> getGroupingFields(boolean primary, String groupingFieldType) throws Exception;

  public String[] getGroupingFieldIds(boolean primary, String groupingFieldType) throws Exception;

  /**
   * useDetailMatching takes a primary flag, unlike getUseDetailMatching, which takes none.
   */
  public boolean useDetailMatching(boolean primary) throws Exception;

  /**
   * doCalculateAcceptedPrice and doCalculateAcceptedRate take no arguments, so their answers can
   * rest only on this object.
   */
  public boolean doCalculateAcceptedPrice() throws Exception;

  public boolean doCalculateAcceptedRate() throws Exception;

  /**
   * getJrnTemplateFor picks a JrnTemplate by an int event type.
   */
  public JrnTemplate getJrnTemplateFor(int eventType) throws Exception;

  public EventBO getEventBO() throws Exception;

  public void clearTransientData() throws Exception;
}
