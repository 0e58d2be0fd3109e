/*
 * Keeps one JrnTemplate record in memory, keyed by a match source id and an event type, and writes
 * it to its table either at once or deferred inside an AtomicDBTransaction. Setters turn null into
 * empty strings and skip unchanged values. Each real change passes through preSet and autoUpdate,
 * which decide whether to save now, defer to the transaction, or hold for a later save. save
 * inserts a new row, or runs an optimistic update whose WHERE clause compares every column with
 * currentDBImage, the values last read or written. transactionImage keeps the state at transaction
 * start so rollback can restore fields and flags, and commit makes the current image the new
 * baseline.
 */
package nl.quarara.matching.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransactionListener;
import nl.quarara.jsql.exception.CreateException;
import nl.quarara.jsql.exception.DeletedException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.InvalidStateException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.matching.db.JrnTemplate;
import nl.quarara.matching.db.JrnTemplateDataBean;
import nl.quarara.matching.db.JrnTemplatePK;

import org.w3c.dom.DOMImplementation;

/**
  * Persistent implementation of JrnTemplate.
  * Exposes get/set-methods for the fields, stores changes in the database
  * (optionally deferred within an AtomicDBTransaction) and supports rollback and commit.
  */
public class JrnTemplate_Impl
  implements
  	JrnTemplate,
  	BusinessObject_Impl,
  	DBTransactionListener
{
  /**
  * Identifier of this application
  */
  private final static String APPLICATION            = "mm";
  /**
   * Shared metadata that maps logical field names such as "AccountDebit" to the table and column
   * names of a given connection provider. Every SQL string built here and every column lookup in
   * loadData goes through it, so the Java field order and the mapped names must stay in step.
   */
  private final static PersistenceMetaData pmd = PersistenceMetaDataJrnTemplate.getInstance();
  
  private final static AttributeAccessor generalAccessor = new AttributeAccessor();
  protected final static boolean verbose = Log.debug();
    
  /**
   * DOMImplementation is part of the XML parsing API of JAVA
   */
  protected final static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  
  protected final static boolean autoUpdate = true;
  
  /**
   * cacheRelations indicates if relation calls to linked objects should be cached by default
   */
  protected final static boolean cacheRelations = DBConfig.getCacheObjectRelations();
    
  /**
   * deferUpdates indicates if updates are deferred by default
   */
  protected final static boolean deferUpdates = DBConfig.getDeferUpdates();
  
  /**
   * updateDefered is true if the update is scheduled for processing later at the DBMS
   */
  protected boolean updateDefered;
  
  /**
   * holdUpdate is true if updating the persistent storage should not be performed yet
   */
  protected boolean holdUpdate;
  
  /**
   * dirty is true when the persistent storage should be updated
   */
  protected boolean dirty;
  
  /**
   * stored is true when the object exists in the database
   */
  protected boolean stored;
  
  /**
   * deleted is true when this object is marked as deleted by delete(). True does not mean that the persistent storage is updated
   */
  protected boolean deleted;
  
  /**
   * True only while a constructor copies initial values in. preSet and autoUpdate return at once
   * in that state, so construction neither checks the provider, marks the object dirty nor writes
   * anything.
   */
  protected boolean underConstruction;
  /**
   * Set once the object has registered itself with an AtomicDBTransaction through addListener, so
   * insert, update and delete register it only once per transaction. rollback and commit clear it,
   * so the next transaction registers it again.
   */
  protected boolean participatingInTransaction;

  /**
   * Cached hash code, computed on first use
   */
  protected int hashCode;
  
  /**
   * relationalCache holds objects of cached relations, keyed by relation name
   */
  protected transient HashMap relationalCache;

  /**
   * transactionImage is the representation of the BusinessObject at the start of a transaction.
   * It is used for handling rollback during AtomicDBTransactions
   */
  private TransactionImage transactionImage;

  /**
   * currentDBImage contains the field values as last written to or read for the database.
   */
  private DBImage currentDBImage;
  
  /**
   * Database descriptor given to every constructor. getConnectionProvider, getDBId, equals,
   * hashCode and the manager lookups in delete and refreshData all derive from it, so it is
   * assigned before any other work in each constructor.
   */
  protected DBData dbd;

  /**
   * matchSourceId and eventType together form the primary key built by getPrimaryKey and compared
   * by equals and hashCode. Both default to 0.
   */
  protected int matchSourceId;
  protected int eventType;
  /**
   * The thirty account strings come in five groups: an account followed by Dim1 to Dim5. The
   * setters never store null, but loadData stores whatever ResultSet.getString returns, which is
   * null for an SQL NULL.
   */
  protected String accountDebit;
  protected String accountDebitDim1;
  protected String accountDebitDim2;
  protected String accountDebitDim3;
  protected String accountDebitDim4;
  protected String accountDebitDim5;
  protected String accountCredit;
  protected String accountCreditDim1;
  protected String accountCreditDim2;
  protected String accountCreditDim3;
  protected String accountCreditDim4;
  protected String accountCreditDim5;
  protected String accountAccept;
  protected String accountAcceptDim1;
  protected String accountAcceptDim2;
  protected String accountAcceptDim3;
  protected String accountAcceptDim4;
  protected String accountAcceptDim5;
  protected String accountAcceptPrice;
  protected String accountAcceptPriceDim1;
  protected String accountAcceptPriceDim2;
  protected String accountAcceptPriceDim3;
  protected String accountAcceptPriceDim4;
  protected String accountAcceptPriceDim5;
  protected String accountAcceptRate;
  protected String accountAcceptRateDim1;
  protected String accountAcceptRateDim2;
  protected String accountAcceptRateDim3;
  protected String accountAcceptRateDim4;
  protected String accountAcceptRateDim5;

  /**
    * Copy of the field values as they are in the database
    */
  private static final class DBImage
    implements
      Serializable
  {
    /**
     * Holds the same 32 values as the object's own fields. update binds these as its WHERE values,
     * so the image must contain exactly what the row held at the last read or write, or the update
     * matches no row.
     */
    private int matchSourceId;
    private int eventType;
    private String accountDebit;
    private String accountDebitDim1;
    private String accountDebitDim2;
    private String accountDebitDim3;
    private String accountDebitDim4;
    private String accountDebitDim5;
    private String accountCredit;
    private String accountCreditDim1;
    private String accountCreditDim2;
    private String accountCreditDim3;
    private String accountCreditDim4;
    private String accountCreditDim5;
    private String accountAccept;
    private String accountAcceptDim1;
    private String accountAcceptDim2;
    private String accountAcceptDim3;
    private String accountAcceptDim4;
    private String accountAcceptDim5;
    private String accountAcceptPrice;
    private String accountAcceptPriceDim1;
    private String accountAcceptPriceDim2;
    private String accountAcceptPriceDim3;
    private String accountAcceptPriceDim4;
    private String accountAcceptPriceDim5;
    private String accountAcceptRate;
    private String accountAcceptRateDim1;
    private String accountAcceptRateDim2;
    private String accountAcceptRateDim3;
    private String accountAcceptRateDim4;
    private String accountAcceptRateDim5;

  }
  
 /**
   * State of the object at transaction start, used for rollback
   */
  private static final class TransactionImage
    implements
      Serializable
  {
    /**
     * Copy of currentDBImage taken at the first image update inside an atomic transaction, or
     * replaced by commit. rollback copies it back into currentDBImage and, when asked, into the
     * fields.
     */
    private DBImage dbImage;
    /**
     * The stored and deleted flags as they were when the snapshot was taken. rollback restores
     * them, so an insert or delete undone by the transaction is also undone in memory.
     */
    boolean stored, deleted;
  }

  /**
   * Takes the database descriptor from DBData.getDefaultDBData for the application id "mm". The
   * object starts unstored with every field at its default.
   */
  protected JrnTemplate_Impl() throws Exception
  {
    this(DBData.getDefaultDBData(APPLICATION));
  }
  
  /**
   * Creates an unstored object with both key fields 0 and every string empty. Nothing is written
   * until a setter or a key getter reaches autoUpdate outside construction.
   */
  protected JrnTemplate_Impl(DBData _dbd) throws Exception
  {
    dbd=_dbd;
    initializeTheImplementationClass();
  }
  
  /**
   * Sets the key while underConstruction is true, so the setters only assign. Trace for key (7,
   * 3): setMatchSourceId compares 7 with getMatchSourceId, whose assureStorage calls autoUpdate,
   * which returns at once. preSet also returns, the field becomes 7, and the final autoUpdate
   * returns too. The object ends unstored and not dirty.
   */
  protected JrnTemplate_Impl(DBData _dbd, int _matchSourceId, int _eventType) throws Exception
  {
    dbd = _dbd;
    initializeTheImplementationClass();
    try
    {
      // Must be raised before the setters run. Otherwise the key getter that each key setter calls
      // would reach autoUpdate on this unstored object and could insert a row with the default key
      // 0, 0.
      underConstruction = true;
      
      setMatchSourceId(_matchSourceId);
      setEventType(_eventType);
      
    }
    finally
    {
      // Lowered in finally so a failing setter cannot leave the object in construction mode, where
      // later changes would never be marked dirty or saved.
      underConstruction = false;
    }
  }
  
  protected JrnTemplate_Impl(DBData _dbd, JrnTemplateDataBean bean) throws Exception
  {
    dbd = _dbd;
    
    // Compares the exact class name, so a subclass of JrnTemplateDataBean is rejected with
    // IllegalArgumentException even though the parameter type accepts it. The check runs before
    // any field is initialised.
    if(!bean.getClass().getName().equals("nl.quarara.matching.db.JrnTemplateDataBean")) throw new IllegalArgumentException("JSQL: Tried to instantiate JrnTemplate with "+bean.getClass().getName()+"!! Use nl.quarara.matching.db.JrnTemplateDataBean instead !");
    
    initializeTheImplementationClass();
    try
    {
      // The bean's values pass through the setters, so null strings from the bean are stored as
      // empty strings. Nothing is checked against the database and nothing is saved; the object
      // stays unstored.
      underConstruction = true;
      
      setMatchSourceId(bean.getMatchSourceId());
      setEventType(bean.getEventType());
      setAccountDebit(bean.getAccountDebit());
      setAccountDebitDim1(bean.getAccountDebitDim1());
      setAccountDebitDim2(bean.getAccountDebitDim2());
      setAccountDebitDim3(bean.getAccountDebitDim3());
      setAccountDebitDim4(bean.getAccountDebitDim4());
      setAccountDebitDim5(bean.getAccountDebitDim5());
      setAccountCredit(bean.getAccountCredit());
      setAccountCreditDim1(bean.getAccountCreditDim1());
      setAccountCreditDim2(bean.getAccountCreditDim2());
      setAccountCreditDim3(bean.getAccountCreditDim3());
      setAccountCreditDim4(bean.getAccountCreditDim4());
      setAccountCreditDim5(bean.getAccountCreditDim5());
      setAccountAccept(bean.getAccountAccept());
      setAccountAcceptDim1(bean.getAccountAcceptDim1());
      setAccountAcceptDim2(bean.getAccountAcceptDim2());
      setAccountAcceptDim3(bean.getAccountAcceptDim3());
      setAccountAcceptDim4(bean.getAccountAcceptDim4());
      setAccountAcceptDim5(bean.getAccountAcceptDim5());
      setAccountAcceptPrice(bean.getAccountAcceptPrice());
      setAccountAcceptPriceDim1(bean.getAccountAcceptPriceDim1());
      setAccountAcceptPriceDim2(bean.getAccountAcceptPriceDim2());
      setAccountAcceptPriceDim3(bean.getAccountAcceptPriceDim3());
      setAccountAcceptPriceDim4(bean.getAccountAcceptPriceDim4());
      setAccountAcceptPriceDim5(bean.getAccountAcceptPriceDim5());
      setAccountAcceptRate(bean.getAccountAcceptRate());
      setAccountAcceptRateDim1(bean.getAccountAcceptRateDim1());
      setAccountAcceptRateDim2(bean.getAccountAcceptRateDim2());
      setAccountAcceptRateDim3(bean.getAccountAcceptRateDim3());
      setAccountAcceptRateDim4(bean.getAccountAcceptRateDim4());
      setAccountAcceptRateDim5(bean.getAccountAcceptRateDim5());

    }
    finally
    {
      underConstruction = false;
    }
  }
  /**
   * Creates an object from the current row of the result set
   */
  public JrnTemplate_Impl(DBData _dbd, ResultSet rs) throws Exception
  {
    dbd=_dbd;
    // loadData first resets every field to its default and then reads the current row of rs.
    // stored is set only after all columns were read, which makes the next change an UPDATE rather
    // than an INSERT.
    loadData(rs);
    stored = true;
  }
    
  /**
   * Reads each column under the name pmd maps for the current provider, so the caller's query must
   * select the columns under those names and rs must already be positioned on a row. The key
   * fields use getInt, which yields 0 for SQL NULL.
   */
  public void loadData(ResultSet rs) throws Exception
  {
    // Resetting first means a read that fails partway leaves the remaining fields at their
    // defaults instead of at their previous values.
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId",provider));
    eventType = rs.getInt(pmd.getFieldName("EventType",provider));
    accountDebit = rs.getString(pmd.getFieldName("AccountDebit",provider));
    accountDebitDim1 = rs.getString(pmd.getFieldName("AccountDebitDim1",provider));
    accountDebitDim2 = rs.getString(pmd.getFieldName("AccountDebitDim2",provider));
    accountDebitDim3 = rs.getString(pmd.getFieldName("AccountDebitDim3",provider));
    accountDebitDim4 = rs.getString(pmd.getFieldName("AccountDebitDim4",provider));
    accountDebitDim5 = rs.getString(pmd.getFieldName("AccountDebitDim5",provider));
    accountCredit = rs.getString(pmd.getFieldName("AccountCredit",provider));
    accountCreditDim1 = rs.getString(pmd.getFieldName("AccountCreditDim1",provider));
    accountCreditDim2 = rs.getString(pmd.getFieldName("AccountCreditDim2",provider));
    accountCreditDim3 = rs.getString(pmd.getFieldName("AccountCreditDim3",provider));
    accountCreditDim4 = rs.getString(pmd.getFieldName("AccountCreditDim4",provider));
    accountCreditDim5 = rs.getString(pmd.getFieldName("AccountCreditDim5",provider));
    accountAccept = rs.getString(pmd.getFieldName("AccountAccept",provider));
    accountAcceptDim1 = rs.getString(pmd.getFieldName("AccountAcceptDim1",provider));
    accountAcceptDim2 = rs.getString(pmd.getFieldName("AccountAcceptDim2",provider));
    accountAcceptDim3 = rs.getString(pmd.getFieldName("AccountAcceptDim3",provider));
    accountAcceptDim4 = rs.getString(pmd.getFieldName("AccountAcceptDim4",provider));
    accountAcceptDim5 = rs.getString(pmd.getFieldName("AccountAcceptDim5",provider));
    accountAcceptPrice = rs.getString(pmd.getFieldName("AccountAcceptPrice",provider));
    accountAcceptPriceDim1 = rs.getString(pmd.getFieldName("AccountAcceptPriceDim1",provider));
    accountAcceptPriceDim2 = rs.getString(pmd.getFieldName("AccountAcceptPriceDim2",provider));
    accountAcceptPriceDim3 = rs.getString(pmd.getFieldName("AccountAcceptPriceDim3",provider));
    accountAcceptPriceDim4 = rs.getString(pmd.getFieldName("AccountAcceptPriceDim4",provider));
    accountAcceptPriceDim5 = rs.getString(pmd.getFieldName("AccountAcceptPriceDim5",provider));
    accountAcceptRate = rs.getString(pmd.getFieldName("AccountAcceptRate",provider));
    accountAcceptRateDim1 = rs.getString(pmd.getFieldName("AccountAcceptRateDim1",provider));
    accountAcceptRateDim2 = rs.getString(pmd.getFieldName("AccountAcceptRateDim2",provider));
    accountAcceptRateDim3 = rs.getString(pmd.getFieldName("AccountAcceptRateDim3",provider));
    accountAcceptRateDim4 = rs.getString(pmd.getFieldName("AccountAcceptRateDim4",provider));
    accountAcceptRateDim5 = rs.getString(pmd.getFieldName("AccountAcceptRateDim5",provider));

    // Dropping the image makes the next preSet take a fresh one from the values just read. The
    // next UPDATE's WHERE clause then compares with this row and not with an older state.
    currentDBImage = null;
  }
  
  
  /**
   * Asked from DBPersistenceManager on every call rather than kept in a field. Each caller then
   * tests whether the result is an AtomicDBTransaction to choose connections, deferral and
   * listener registration.
   */
  protected ConnectionProvider getConnectionProvider() throws Exception
  {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }
  /**
   * Builds the primary key of this object
   * @return JrnTemplatePK object of this object
   */    
  public Object getPrimaryKey() throws Exception
  {
    // Reads the key through the getters. Asking a new, unsaved object for its key can therefore
    // save it first via assureStorage.
    JrnTemplatePK pk = new JrnTemplatePK();
    pk.setMatchSourceId(getMatchSourceId());
    pk.setEventType(getEventType());
    return pk;
  }
  
  /**
   * Unlike the string getters, both key getters call assureStorage first. Trace: an object built
   * with key (7, 3) is unstored, so this call clears holdUpdate, runs autoUpdate, marks the object
   * dirty and, unless the update is deferred, inserts the row before 7 is returned.
   */
  public int getMatchSourceId() throws Exception
  {
    assureStorage();
    return matchSourceId;
  }

  public int getEventType() throws Exception
  {
    assureStorage();
    return eventType;
  }

  /**
   * Plain field read with no storage side effect. After loadData the value may be null; after any
   * setter it is never null.
   */
  public String getAccountDebit() throws Exception
  {
    return accountDebit;
  }

  public String getAccountDebitDim1() throws Exception
  {
    return accountDebitDim1;
  }

  public String getAccountDebitDim2() throws Exception
  {
    return accountDebitDim2;
  }

  public String getAccountDebitDim3() throws Exception
  {
    return accountDebitDim3;
  }

  public String getAccountDebitDim4() throws Exception
  {
    return accountDebitDim4;
  }

  public String getAccountDebitDim5() throws Exception
  {
    return accountDebitDim5;
  }

  public String getAccountCredit() throws Exception
  {
    return accountCredit;
  }

  public String getAccountCreditDim1() throws Exception
  {
    return accountCreditDim1;
  }

  public String getAccountCreditDim2() throws Exception
  {
    return accountCreditDim2;
  }

  public String getAccountCreditDim3() throws Exception
  {
    return accountCreditDim3;
  }

  public String getAccountCreditDim4() throws Exception
  {
    return accountCreditDim4;
  }

  public String getAccountCreditDim5() throws Exception
  {
    return accountCreditDim5;
  }

  public String getAccountAccept() throws Exception
  {
    return accountAccept;
  }

  public String getAccountAcceptDim1() throws Exception
  {
    return accountAcceptDim1;
  }

  public String getAccountAcceptDim2() throws Exception
  {
    return accountAcceptDim2;
  }

  public String getAccountAcceptDim3() throws Exception
  {
    return accountAcceptDim3;
  }

  public String getAccountAcceptDim4() throws Exception
  {
    return accountAcceptDim4;
  }

  public String getAccountAcceptDim5() throws Exception
  {
    return accountAcceptDim5;
  }

  public String getAccountAcceptPrice() throws Exception
  {
    return accountAcceptPrice;
  }

  public String getAccountAcceptPriceDim1() throws Exception
  {
    return accountAcceptPriceDim1;
  }

  public String getAccountAcceptPriceDim2() throws Exception
  {
    return accountAcceptPriceDim2;
  }

  public String getAccountAcceptPriceDim3() throws Exception
  {
    return accountAcceptPriceDim3;
  }

  public String getAccountAcceptPriceDim4() throws Exception
  {
    return accountAcceptPriceDim4;
  }

  public String getAccountAcceptPriceDim5() throws Exception
  {
    return accountAcceptPriceDim5;
  }

  public String getAccountAcceptRate() throws Exception
  {
    return accountAcceptRate;
  }

  public String getAccountAcceptRateDim1() throws Exception
  {
    return accountAcceptRateDim1;
  }

  public String getAccountAcceptRateDim2() throws Exception
  {
    return accountAcceptRateDim2;
  }

  public String getAccountAcceptRateDim3() throws Exception
  {
    return accountAcceptRateDim3;
  }

  public String getAccountAcceptRateDim4() throws Exception
  {
    return accountAcceptRateDim4;
  }

  public String getAccountAcceptRateDim5() throws Exception
  {
    return accountAcceptRateDim5;
  }


  /**
   * Returns early when the value is unchanged, so no dirty flag and no save follow. preSet runs
   * before the assignment, so the image it may take still holds the old key and the UPDATE locates
   * the row by its previous key. The comparison itself calls getMatchSourceId and may therefore
   * insert an unsaved object first.
   */
  public void setMatchSourceId(int _matchSourceId) throws Exception
  {
    if(_matchSourceId == getMatchSourceId()) return;
    preSet();
    matchSourceId = _matchSourceId;
    autoUpdate();
  }
  
  /**
   * Same flow as setMatchSourceId. The old event type stays in the database image, so the UPDATE
   * can rewrite the key column in place.
   */
  public void setEventType(int _eventType) throws Exception
  {
    if(_eventType == getEventType()) return;
    preSet();
    eventType = _eventType;
    autoUpdate();
  }
  
  /**
   * Pattern shared by all string setters: null becomes "", equal values return early, preSet
   * records the old state, the field is assigned, then autoUpdate saves, defers or holds. Trace:
   * "A" loaded from the database, call with "B": preSet puts "A" into currentDBImage.accountDebit,
   * the field becomes "B", and an immediate save sets the column to "B" where it still equals "A".
   */
  public void setAccountDebit(String _accountDebit) throws Exception
  {
    // Turning null into "" keeps values written by setters non-null, so the equals test on the
    // next line needs no null check.
    if(_accountDebit == null) _accountDebit="";
    if(_accountDebit.equals(getAccountDebit())) return;
    preSet();
    accountDebit = _accountDebit;
    autoUpdate();
  }
  
  /**
   * The five dimension setters of each group follow the account setter's pattern. Called one by
   * one, each change can trigger its own save; set(bean) avoids this by holding updates.
   */
  public void setAccountDebitDim1(String _accountDebitDim1) throws Exception
  {
    if(_accountDebitDim1 == null) _accountDebitDim1="";
    if(_accountDebitDim1.equals(getAccountDebitDim1())) return;
    preSet();
    accountDebitDim1 = _accountDebitDim1;
    autoUpdate();
  }
  
  public void setAccountDebitDim2(String _accountDebitDim2) throws Exception
  {
    if(_accountDebitDim2 == null) _accountDebitDim2="";
    if(_accountDebitDim2.equals(getAccountDebitDim2())) return;
    preSet();
    accountDebitDim2 = _accountDebitDim2;
    autoUpdate();
  }
  
  public void setAccountDebitDim3(String _accountDebitDim3) throws Exception
  {
    if(_accountDebitDim3 == null) _accountDebitDim3="";
    if(_accountDebitDim3.equals(getAccountDebitDim3())) return;
    preSet();
    accountDebitDim3 = _accountDebitDim3;
    autoUpdate();
  }
  
  public void setAccountDebitDim4(String _accountDebitDim4) throws Exception
  {
    if(_accountDebitDim4 == null) _accountDebitDim4="";
    if(_accountDebitDim4.equals(getAccountDebitDim4())) return;
    preSet();
    accountDebitDim4 = _accountDebitDim4;
    autoUpdate();
  }
  
  public void setAccountDebitDim5(String _accountDebitDim5) throws Exception
  {
    if(_accountDebitDim5 == null) _accountDebitDim5="";
    if(_accountDebitDim5.equals(getAccountDebitDim5())) return;
    preSet();
    accountDebitDim5 = _accountDebitDim5;
    autoUpdate();
  }
  
  /**
   * Credit group: getValues and setValues read and fill these six fields for account type 2.
   */
  public void setAccountCredit(String _accountCredit) throws Exception
  {
    if(_accountCredit == null) _accountCredit="";
    if(_accountCredit.equals(getAccountCredit())) return;
    preSet();
    accountCredit = _accountCredit;
    autoUpdate();
  }
  
  public void setAccountCreditDim1(String _accountCreditDim1) throws Exception
  {
    if(_accountCreditDim1 == null) _accountCreditDim1="";
    if(_accountCreditDim1.equals(getAccountCreditDim1())) return;
    preSet();
    accountCreditDim1 = _accountCreditDim1;
    autoUpdate();
  }
  
  public void setAccountCreditDim2(String _accountCreditDim2) throws Exception
  {
    if(_accountCreditDim2 == null) _accountCreditDim2="";
    if(_accountCreditDim2.equals(getAccountCreditDim2())) return;
    preSet();
    accountCreditDim2 = _accountCreditDim2;
    autoUpdate();
  }
  
  public void setAccountCreditDim3(String _accountCreditDim3) throws Exception
  {
    if(_accountCreditDim3 == null) _accountCreditDim3="";
    if(_accountCreditDim3.equals(getAccountCreditDim3())) return;
    preSet();
    accountCreditDim3 = _accountCreditDim3;
    autoUpdate();
  }
  
  public void setAccountCreditDim4(String _accountCreditDim4) throws Exception
  {
    if(_accountCreditDim4 == null) _accountCreditDim4="";
    if(_accountCreditDim4.equals(getAccountCreditDim4())) return;
    preSet();
    accountCreditDim4 = _accountCreditDim4;
    autoUpdate();
  }
  
  public void setAccountCreditDim5(String _accountCreditDim5) throws Exception
  {
    if(_accountCreditDim5 == null) _accountCreditDim5="";
    if(_accountCreditDim5.equals(getAccountCreditDim5())) return;
    preSet();
    accountCreditDim5 = _accountCreditDim5;
    autoUpdate();
  }
  
  /**
   * Accept group: getValues and setValues read and fill these six fields for account type 3.
   */
  public void setAccountAccept(String _accountAccept) throws Exception
  {
    if(_accountAccept == null) _accountAccept="";
    if(_accountAccept.equals(getAccountAccept())) return;
    preSet();
    accountAccept = _accountAccept;
    autoUpdate();
  }
  
  public void setAccountAcceptDim1(String _accountAcceptDim1) throws Exception
  {
    if(_accountAcceptDim1 == null) _accountAcceptDim1="";
    if(_accountAcceptDim1.equals(getAccountAcceptDim1())) return;
    preSet();
    accountAcceptDim1 = _accountAcceptDim1;
    autoUpdate();
  }
  
  public void setAccountAcceptDim2(String _accountAcceptDim2) throws Exception
  {
    if(_accountAcceptDim2 == null) _accountAcceptDim2="";
    if(_accountAcceptDim2.equals(getAccountAcceptDim2())) return;
    preSet();
    accountAcceptDim2 = _accountAcceptDim2;
    autoUpdate();
  }
  
  public void setAccountAcceptDim3(String _accountAcceptDim3) throws Exception
  {
    if(_accountAcceptDim3 == null) _accountAcceptDim3="";
    if(_accountAcceptDim3.equals(getAccountAcceptDim3())) return;
    preSet();
    accountAcceptDim3 = _accountAcceptDim3;
    autoUpdate();
  }
  
  public void setAccountAcceptDim4(String _accountAcceptDim4) throws Exception
  {
    if(_accountAcceptDim4 == null) _accountAcceptDim4="";
    if(_accountAcceptDim4.equals(getAccountAcceptDim4())) return;
    preSet();
    accountAcceptDim4 = _accountAcceptDim4;
    autoUpdate();
  }
  
  public void setAccountAcceptDim5(String _accountAcceptDim5) throws Exception
  {
    if(_accountAcceptDim5 == null) _accountAcceptDim5="";
    if(_accountAcceptDim5.equals(getAccountAcceptDim5())) return;
    preSet();
    accountAcceptDim5 = _accountAcceptDim5;
    autoUpdate();
  }
  
  /**
   * Accept price group: getValues and setValues read and fill these six fields for account type 4.
   */
  public void setAccountAcceptPrice(String _accountAcceptPrice) throws Exception
  {
    if(_accountAcceptPrice == null) _accountAcceptPrice="";
    if(_accountAcceptPrice.equals(getAccountAcceptPrice())) return;
    preSet();
    accountAcceptPrice = _accountAcceptPrice;
    autoUpdate();
  }
  
  public void setAccountAcceptPriceDim1(String _accountAcceptPriceDim1) throws Exception
  {
    if(_accountAcceptPriceDim1 == null) _accountAcceptPriceDim1="";
    if(_accountAcceptPriceDim1.equals(getAccountAcceptPriceDim1())) return;
    preSet();
    accountAcceptPriceDim1 = _accountAcceptPriceDim1;
    autoUpdate();
  }
  
  public void setAccountAcceptPriceDim2(String _accountAcceptPriceDim2) throws Exception
  {
    if(_accountAcceptPriceDim2 == null) _accountAcceptPriceDim2="";
    if(_accountAcceptPriceDim2.equals(getAccountAcceptPriceDim2())) return;
    preSet();
    accountAcceptPriceDim2 = _accountAcceptPriceDim2;
    autoUpdate();
  }
  
  public void setAccountAcceptPriceDim3(String _accountAcceptPriceDim3) throws Exception
  {
    if(_accountAcceptPriceDim3 == null) _accountAcceptPriceDim3="";
    if(_accountAcceptPriceDim3.equals(getAccountAcceptPriceDim3())) return;
    preSet();
    accountAcceptPriceDim3 = _accountAcceptPriceDim3;
    autoUpdate();
  }
  
  public void setAccountAcceptPriceDim4(String _accountAcceptPriceDim4) throws Exception
  {
    if(_accountAcceptPriceDim4 == null) _accountAcceptPriceDim4="";
    if(_accountAcceptPriceDim4.equals(getAccountAcceptPriceDim4())) return;
    preSet();
    accountAcceptPriceDim4 = _accountAcceptPriceDim4;
    autoUpdate();
  }
  
  public void setAccountAcceptPriceDim5(String _accountAcceptPriceDim5) throws Exception
  {
    if(_accountAcceptPriceDim5 == null) _accountAcceptPriceDim5="";
    if(_accountAcceptPriceDim5.equals(getAccountAcceptPriceDim5())) return;
    preSet();
    accountAcceptPriceDim5 = _accountAcceptPriceDim5;
    autoUpdate();
  }
  
  /**
   * Accept rate group: getValues and setValues read and fill these six fields for account type 6.
   */
  public void setAccountAcceptRate(String _accountAcceptRate) throws Exception
  {
    if(_accountAcceptRate == null) _accountAcceptRate="";
    if(_accountAcceptRate.equals(getAccountAcceptRate())) return;
    preSet();
    accountAcceptRate = _accountAcceptRate;
    autoUpdate();
  }
  
  public void setAccountAcceptRateDim1(String _accountAcceptRateDim1) throws Exception
  {
    if(_accountAcceptRateDim1 == null) _accountAcceptRateDim1="";
    if(_accountAcceptRateDim1.equals(getAccountAcceptRateDim1())) return;
    preSet();
    accountAcceptRateDim1 = _accountAcceptRateDim1;
    autoUpdate();
  }
  
  public void setAccountAcceptRateDim2(String _accountAcceptRateDim2) throws Exception
  {
    if(_accountAcceptRateDim2 == null) _accountAcceptRateDim2="";
    if(_accountAcceptRateDim2.equals(getAccountAcceptRateDim2())) return;
    preSet();
    accountAcceptRateDim2 = _accountAcceptRateDim2;
    autoUpdate();
  }
  
  public void setAccountAcceptRateDim3(String _accountAcceptRateDim3) throws Exception
  {
    if(_accountAcceptRateDim3 == null) _accountAcceptRateDim3="";
    if(_accountAcceptRateDim3.equals(getAccountAcceptRateDim3())) return;
    preSet();
    accountAcceptRateDim3 = _accountAcceptRateDim3;
    autoUpdate();
  }
  
  public void setAccountAcceptRateDim4(String _accountAcceptRateDim4) throws Exception
  {
    if(_accountAcceptRateDim4 == null) _accountAcceptRateDim4="";
    if(_accountAcceptRateDim4.equals(getAccountAcceptRateDim4())) return;
    preSet();
    accountAcceptRateDim4 = _accountAcceptRateDim4;
    autoUpdate();
  }
  
  public void setAccountAcceptRateDim5(String _accountAcceptRateDim5) throws Exception
  {
    if(_accountAcceptRateDim5 == null) _accountAcceptRateDim5="";
    if(_accountAcceptRateDim5.equals(getAccountAcceptRateDim5())) return;
    preSet();
    accountAcceptRateDim5 = _accountAcceptRateDim5;
    autoUpdate();
  }


  /** Initialize fields to their default values
  */
  private void initializeTheImplementationClass() throws Exception
  {
    // Defaults are 0 for both key fields and "" for every string. Every constructor and loadData
    // start from this state.
    matchSourceId = 0;
    eventType = 0;
    accountDebit = "";
    accountDebitDim1 = "";
    accountDebitDim2 = "";
    accountDebitDim3 = "";
    accountDebitDim4 = "";
    accountDebitDim5 = "";
    accountCredit = "";
    accountCreditDim1 = "";
    accountCreditDim2 = "";
    accountCreditDim3 = "";
    accountCreditDim4 = "";
    accountCreditDim5 = "";
    accountAccept = "";
    accountAcceptDim1 = "";
    accountAcceptDim2 = "";
    accountAcceptDim3 = "";
    accountAcceptDim4 = "";
    accountAcceptDim5 = "";
    accountAcceptPrice = "";
    accountAcceptPriceDim1 = "";
    accountAcceptPriceDim2 = "";
    accountAcceptPriceDim3 = "";
    accountAcceptPriceDim4 = "";
    accountAcceptPriceDim5 = "";
    accountAcceptRate = "";
    accountAcceptRateDim1 = "";
    accountAcceptRateDim2 = "";
    accountAcceptRateDim3 = "";
    accountAcceptRateDim4 = "";
    accountAcceptRateDim5 = "";

  }

  /** Copy the current field values into the internal database image
  */
  protected void updateDBImage() throws Exception
  {
    // Created lazily. The image stays null until the first preSet on a stored object or the first
    // successful insert or update. Every field, the key included, is copied, because update uses
    // the whole image as its WHERE clause.
    if(currentDBImage == null) currentDBImage = new DBImage();
    currentDBImage.matchSourceId = matchSourceId;
    currentDBImage.eventType = eventType;
    currentDBImage.accountDebit = accountDebit;
    currentDBImage.accountDebitDim1 = accountDebitDim1;
    currentDBImage.accountDebitDim2 = accountDebitDim2;
    currentDBImage.accountDebitDim3 = accountDebitDim3;
    currentDBImage.accountDebitDim4 = accountDebitDim4;
    currentDBImage.accountDebitDim5 = accountDebitDim5;
    currentDBImage.accountCredit = accountCredit;
    currentDBImage.accountCreditDim1 = accountCreditDim1;
    currentDBImage.accountCreditDim2 = accountCreditDim2;
    currentDBImage.accountCreditDim3 = accountCreditDim3;
    currentDBImage.accountCreditDim4 = accountCreditDim4;
    currentDBImage.accountCreditDim5 = accountCreditDim5;
    currentDBImage.accountAccept = accountAccept;
    currentDBImage.accountAcceptDim1 = accountAcceptDim1;
    currentDBImage.accountAcceptDim2 = accountAcceptDim2;
    currentDBImage.accountAcceptDim3 = accountAcceptDim3;
    currentDBImage.accountAcceptDim4 = accountAcceptDim4;
    currentDBImage.accountAcceptDim5 = accountAcceptDim5;
    currentDBImage.accountAcceptPrice = accountAcceptPrice;
    currentDBImage.accountAcceptPriceDim1 = accountAcceptPriceDim1;
    currentDBImage.accountAcceptPriceDim2 = accountAcceptPriceDim2;
    currentDBImage.accountAcceptPriceDim3 = accountAcceptPriceDim3;
    currentDBImage.accountAcceptPriceDim4 = accountAcceptPriceDim4;
    currentDBImage.accountAcceptPriceDim5 = accountAcceptPriceDim5;
    currentDBImage.accountAcceptRate = accountAcceptRate;
    currentDBImage.accountAcceptRateDim1 = accountAcceptRateDim1;
    currentDBImage.accountAcceptRateDim2 = accountAcceptRateDim2;
    currentDBImage.accountAcceptRateDim3 = accountAcceptRateDim3;
    currentDBImage.accountAcceptRateDim4 = accountAcceptRateDim4;
    currentDBImage.accountAcceptRateDim5 = accountAcceptRateDim5;

    // Chained here so the first image taken inside an atomic transaction also becomes the
    // transaction's rollback point. Later calls leave that snapshot alone unless commit forces a
    // new one.
    updateTransactionImage();
  }
  

  /**
   * Order matters. Construction mode returns before the deleted check, and deferUpdate is
   * evaluated before holdUpdate, so a held change is still registered as deferred with an
   * AtomicDBTransaction. Trace without a transaction: deferUpdate returns false, holdUpdate is
   * false, and save runs at once.
   */
  private void autoUpdate() throws Exception
  {
    if(underConstruction) return;
    // Any change to a deleted object fails with InvalidStateException. An unchanged value never
    // gets here because the setters return before calling preSet and autoUpdate.
    if (deleted) throw new InvalidStateException("JrnTemplate is deleted!");
    dirty = true;
    if(!deferUpdate() && !holdUpdate) save();
  }
  
  /**
   * Makes sure an unsaved object reaches the database before its key is read. Nothing happens when
   * the row is already stored or a deferred save is pending.
   */
  public void assureStorage() throws Exception
  {
    if(!stored && !updateDefered)
    {
      // holdUpdate is cleared just for this call, so even inside set(bean) an unsaved object is
      // inserted here unless the update is deferred. The caller's setting is put back afterwards.
      boolean pre = holdUpdate;
      holdUpdate = false;
      autoUpdate();
      holdUpdate = pre;
    }
  }
  /**
   * Deletes this object from the database
   */
  public void delete() throws Exception
  {
    // Repeated calls return at once. An unstored object is only flagged; no SQL is sent.
    if (deleted) return;
    if (stored)
    {
      ConnectionProvider provider = getConnectionProvider();
      // Joins the transaction through addListener before the row is removed, so the object takes
      // part in that transaction's commit or rollback, and clears the deferred-save flag.
      if (!participatingInTransaction && provider instanceof AtomicDBTransaction) 
      {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      // The key comes from the getters; assureStorage does nothing here because the object is
      // stored. Removal by primary key is delegated to JrnTemplateManager_Impl for the same
      // descriptor.
      JrnTemplatePK pk = new JrnTemplatePK();
      pk.setMatchSourceId(getMatchSourceId());
      pk.setEventType(getEventType());
      ((JrnTemplateManager_Impl)JrnTemplateManager_Impl.getInstance(dbd)).removeByPrimaryKey(pk);
    }
    // Set even when no row ever existed. From now on setters and save throw InvalidStateException,
    // and commit removes the object from the persistence cache.
    deleted = true;
  }
  /**
    * Refresh the state of the object with the copy in the database
    */
  public void refreshData() throws Exception
  {
    // Pending changes are saved first so they are not overwritten by the reload. For a deleted
    // object, save throws before any read. The relation cache is dropped because related objects
    // may differ after the reload.
    save();
    relationalCache = null;
    ResultSet rs = null;
    try
    {
      // Fetches the result set for this key and reloads every field through loadData, which also
      // clears currentDBImage so the next change takes a fresh image.
      rs = ((JrnTemplateManager_Impl)JrnTemplateManager_Impl.getInstance(dbd)).getResultSet((JrnTemplatePK)getPrimaryKey());
      loadData(rs);
    }
    catch (FinderException e)
    {
      // A FinderException from the lookup means no row matches the key any more, and it is
      // reported as DeletedException.
      throw new DeletedException("Deleted by other user");
    }
    finally
    {
      // The result set is closed on every path; a failure while closing is only logged so it does
      // not hide the outcome of the reload.
      if(rs != null)
      try
      {
        rs.close();
      }
      catch (Exception e2){Log.error(e2.getMessage());}
    }
  }
  

  /** Hash code based on the database id and the primary key
  */
  public int hashCode()
  {
    // 0 means not yet computed, so a key whose string hash happens to be 0 is recomputed on each
    // call. Once computed, the value is kept even if the key fields change later.
    if(hashCode == 0)
    try
    {
      int factor = -1665358947;
      // Built from a fixed constant, the database id and the two key fields concatenated directly,
      // reading fields rather than getters so no save is triggered. Trace: dbId 1 with key (23, 4)
      // gives the suffix "_1234", the same as dbId 12 with key (3, 4). Such objects only share a
      // hash bucket; equals still tells them apart.
      hashCode = new String(factor + "_" + dbd.getDBId() + matchSourceId + eventType).hashCode();
    }
    catch (Exception e)
    {
      // hashCode cannot declare checked exceptions, so a failure from getDBId is rethrown
      // unchecked, keeping only the message.
      throw new RuntimeException(e.getMessage());
    }
    return hashCode;
  }

  /**
  * Give a JrnTemplateDataBean with the current data of this object
  */
  public JrnTemplateDataBean getDataBean() throws Exception
  {
    // Returns a fresh bean. The private overload can also fill a bean passed in, but both public
    // variants pass null.
    return getDataBean(null);
  }
  
 /**
  * Give a JrnTemplateDataBean with the current data of this object
  */
  public JrnTemplateDataBean getJrnTemplateDataBean() throws Exception
  {
    // Same result as getDataBean; the two public names give identical copies.
    return getDataBean(null);
  }
  
  private JrnTemplateDataBean getDataBean(JrnTemplateDataBean bean) throws Exception
  {
    // Values are read through the getters, so the key getters save an unsaved object before the
    // copy is made.
    if(bean == null) bean = new JrnTemplateDataBean();
    bean.setMatchSourceId(getMatchSourceId());
    bean.setEventType(getEventType());
    bean.setAccountDebit(getAccountDebit());
    bean.setAccountDebitDim1(getAccountDebitDim1());
    bean.setAccountDebitDim2(getAccountDebitDim2());
    bean.setAccountDebitDim3(getAccountDebitDim3());
    bean.setAccountDebitDim4(getAccountDebitDim4());
    bean.setAccountDebitDim5(getAccountDebitDim5());
    bean.setAccountCredit(getAccountCredit());
    bean.setAccountCreditDim1(getAccountCreditDim1());
    bean.setAccountCreditDim2(getAccountCreditDim2());
    bean.setAccountCreditDim3(getAccountCreditDim3());
    bean.setAccountCreditDim4(getAccountCreditDim4());
    bean.setAccountCreditDim5(getAccountCreditDim5());
    bean.setAccountAccept(getAccountAccept());
    bean.setAccountAcceptDim1(getAccountAcceptDim1());
    bean.setAccountAcceptDim2(getAccountAcceptDim2());
    bean.setAccountAcceptDim3(getAccountAcceptDim3());
    bean.setAccountAcceptDim4(getAccountAcceptDim4());
    bean.setAccountAcceptDim5(getAccountAcceptDim5());
    bean.setAccountAcceptPrice(getAccountAcceptPrice());
    bean.setAccountAcceptPriceDim1(getAccountAcceptPriceDim1());
    bean.setAccountAcceptPriceDim2(getAccountAcceptPriceDim2());
    bean.setAccountAcceptPriceDim3(getAccountAcceptPriceDim3());
    bean.setAccountAcceptPriceDim4(getAccountAcceptPriceDim4());
    bean.setAccountAcceptPriceDim5(getAccountAcceptPriceDim5());
    bean.setAccountAcceptRate(getAccountAcceptRate());
    bean.setAccountAcceptRateDim1(getAccountAcceptRateDim1());
    bean.setAccountAcceptRateDim2(getAccountAcceptRateDim2());
    bean.setAccountAcceptRateDim3(getAccountAcceptRateDim3());
    bean.setAccountAcceptRateDim4(getAccountAcceptRateDim4());
    bean.setAccountAcceptRateDim5(getAccountAcceptRateDim5());

    return bean;
  }

  /**
   * Objects are equal when primary key, class and database id match
   */    
  public boolean equals(Object object)
  {
    try {
        // The key getters run on both objects, so comparing unsaved objects can insert them.
        // Besides the key, the exact runtime class and the database id must match, so the same key
        // in two databases counts as two objects.
        if (object == null || !(object instanceof JrnTemplate_Impl))
          return false;
        JrnTemplate_Impl bo = (JrnTemplate_Impl) object;
        if ( bo.getMatchSourceId() != getMatchSourceId())
          return false;
        if ( bo.getEventType() != getEventType())
          return false;
        if (bo.getClass() != this.getClass())
          return false;
        if (bo.getDBId() != getDBId())
          return false;
        return true;
      } catch (Exception e) {
        // equals cannot declare checked exceptions, so failures from the getters are wrapped with
        // only their message kept.
        throw new RuntimeException(e.getMessage());
      }
  }
  /**
  * Give a JrnTemplateDataBean to update the state of the object
  */
  public void update(JrnTemplateDataBean bean) throws Exception
  {
    set(bean);
  }
  /**
  * Set fields by copying a bean
  */
  public void set(JrnTemplateDataBean bean) throws Exception
  {
    // preSet runs once up front, so the provider is checked and the object marked dirty even when
    // the bean matches every field. The final autoUpdate then saves or defers once for the whole
    // bean.
    preSet();
    boolean pre = holdUpdate;
    
    try
    {
      // With holdUpdate raised, each setter's autoUpdate marks dirty but does not save, turning up
      // to 32 writes into one. For an unsaved object, though, setMatchSourceId's key getter
      // inserts the row through assureStorage before the bean's values are applied.
      holdUpdate = true;
      setMatchSourceId(bean.getMatchSourceId());
      setEventType(bean.getEventType());
      setAccountDebit(bean.getAccountDebit());
      setAccountDebitDim1(bean.getAccountDebitDim1());
      setAccountDebitDim2(bean.getAccountDebitDim2());
      setAccountDebitDim3(bean.getAccountDebitDim3());
      setAccountDebitDim4(bean.getAccountDebitDim4());
      setAccountDebitDim5(bean.getAccountDebitDim5());
      setAccountCredit(bean.getAccountCredit());
      setAccountCreditDim1(bean.getAccountCreditDim1());
      setAccountCreditDim2(bean.getAccountCreditDim2());
      setAccountCreditDim3(bean.getAccountCreditDim3());
      setAccountCreditDim4(bean.getAccountCreditDim4());
      setAccountCreditDim5(bean.getAccountCreditDim5());
      setAccountAccept(bean.getAccountAccept());
      setAccountAcceptDim1(bean.getAccountAcceptDim1());
      setAccountAcceptDim2(bean.getAccountAcceptDim2());
      setAccountAcceptDim3(bean.getAccountAcceptDim3());
      setAccountAcceptDim4(bean.getAccountAcceptDim4());
      setAccountAcceptDim5(bean.getAccountAcceptDim5());
      setAccountAcceptPrice(bean.getAccountAcceptPrice());
      setAccountAcceptPriceDim1(bean.getAccountAcceptPriceDim1());
      setAccountAcceptPriceDim2(bean.getAccountAcceptPriceDim2());
      setAccountAcceptPriceDim3(bean.getAccountAcceptPriceDim3());
      setAccountAcceptPriceDim4(bean.getAccountAcceptPriceDim4());
      setAccountAcceptPriceDim5(bean.getAccountAcceptPriceDim5());
      setAccountAcceptRate(bean.getAccountAcceptRate());
      setAccountAcceptRateDim1(bean.getAccountAcceptRateDim1());
      setAccountAcceptRateDim2(bean.getAccountAcceptRateDim2());
      setAccountAcceptRateDim3(bean.getAccountAcceptRateDim3());
      setAccountAcceptRateDim4(bean.getAccountAcceptRateDim4());
      setAccountAcceptRateDim5(bean.getAccountAcceptRateDim5());

    }
    catch(Exception e)
    {
     throw e;
    }
    finally
    {
      // Restored in finally, so an exception from any setter leaves the caller's hold setting
      // intact; the final autoUpdate is then skipped.
      holdUpdate = pre;
    }
    // Runs only after every field was assigned, so a single save or deferral covers the whole bean
    // unless the caller itself holds updates.
    autoUpdate();
  }
    
  /**
   * Stores the current object in the database
   */
  public void save() throws Exception
  {
    // A deleted object cannot be saved. A new object is inserted whether or not it is dirty; a
    // stored one is written only when dirty, so save with no changes sends no SQL.
    if (deleted) throw new InvalidStateException(-1,"JrnTemplate is deleted!");
    
    if (!stored)
      insert();
    else if (dirty)
      update();
    // Cleared after each successful save so the next change can register as deferred with the
    // transaction again.
    updateDefered = false;
  }

  /**
   * Optimistic write: the WHERE clause requires every column to still equal currentDBImage, so a
   * change made by anyone else since the last read or write matches no row.
   */
  private void update() throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    // Inside an AtomicDBTransaction the connection comes from getConnectionForUpdate(this);
    // otherwise straight from the provider. Either way it is handed back in finally.
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();

    // Must not be null here: preSet takes this image for a stored object before its first change,
    // and insert or a previous update leave one behind.
    DBImage image = currentDBImage;

    // The statement is stored on the connection under this key and built only when the connection
    // has none under it, so the long SQL text is not rebuilt on each save.
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.JrnTemplate.save");
    PreparedStatement prep;

    try
    {
      prep = dbc.getPreparedStatement(key.toString());
      if (prep == null)
      {
        // the WHERE clause matches all columns against the last known database image
        prep = dbc.getPreparedStatement(key.toString(),
					 " UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + pmd.getFieldName("MatchSourceId",provider) + " = ? " + ", " + pmd.getFieldName("EventType",provider) + " = ? " + ", " + pmd.getFieldName("AccountDebit",provider) + " = ? " + ", " + pmd.getFieldName("AccountDebitDim1",provider) + " = ? " + ", " + pmd.getFieldName("AccountDebitDim2",provider) + " = ? " + ", " + pmd.getFieldName("AccountDebitDim3",provider) + " = ? " + ", " + pmd.getFieldName("AccountDebitDim4",provider) + " = ? " + ", " + pmd.getFieldName("AccountDebitDim5",provider) + " = ? " + ", " + pmd.getFieldName("AccountCredit",provider) + " = ? " + ", " + pmd.getFieldName("AccountCreditDim1",provider) + " = ? " + ", " + pmd.getFieldName("AccountCreditDim2",provider) + " = ? " + ", " + pmd.getFieldName("AccountCreditDim3",provider) + " = ? " + ", " + pmd.getFieldName("AccountCreditDim4",provider) + " = ? " + ", " + pmd.getFieldName("AccountCreditDim5",provider) + " = ? " + ", " + pmd.getFieldName("AccountAccept",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptDim1",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptDim2",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptDim3",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptDim4",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptDim5",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptPrice",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptPriceDim1",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptPriceDim2",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptPriceDim3",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptPriceDim4",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptPriceDim5",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptRate",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptRateDim1",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptRateDim2",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptRateDim3",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptRateDim4",provider) + " = ? " + ", " + pmd.getFieldName("AccountAcceptRateDim5",provider) + " = ? " + " WHERE " + pmd.getFieldName("MatchSourceId",provider) + " = ? " + " AND  " + pmd.getFieldName("EventType",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountDebit",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountDebitDim1",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountDebitDim2",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountDebitDim3",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountDebitDim4",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountDebitDim5",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountCredit",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountCreditDim1",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountCreditDim2",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountCreditDim3",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountCreditDim4",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountCreditDim5",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAccept",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptDim1",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptDim2",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptDim3",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptDim4",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptDim5",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptPrice",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptPriceDim1",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptPriceDim2",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptPriceDim3",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptPriceDim4",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptPriceDim5",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptRate",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptRateDim1",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptRateDim2",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptRateDim3",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptRateDim4",provider) + " = ? " + " AND  " + pmd.getFieldName("AccountAcceptRateDim5",provider) + " = ? "
        );
      }
      // Parameters 1 to 32 carry the new values in column order and 33 to 64 the image values in
      // the same order. Changing the SQL means changing both lists and the insert statement
      // together.
      int parmIndex = 1;
      // int values are boxed as Integer and every value is passed with the JDBC type the
      // provider's DBMapping gives for "int" or "String".
      prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(eventType), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, accountDebit, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountDebitDim1, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountDebitDim2, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountDebitDim3, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountDebitDim4, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountDebitDim5, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountCredit, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountCreditDim1, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountCreditDim2, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountCreditDim3, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountCreditDim4, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountCreditDim5, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAccept, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptDim1, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptDim2, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptDim3, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptDim4, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptDim5, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptPrice, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptPriceDim1, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptPriceDim2, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptPriceDim3, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptPriceDim4, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptPriceDim5, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptRate, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptRateDim1, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptRateDim2, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptRateDim3, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptRateDim4, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, accountAcceptRateDim5, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(image.eventType), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.accountDebit, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountDebitDim1, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountDebitDim2, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountDebitDim3, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountDebitDim4, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountDebitDim5, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountCredit, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountCreditDim1, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountCreditDim2, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountCreditDim3, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountCreditDim4, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountCreditDim5, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAccept, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptDim1, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptDim2, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptDim3, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptDim4, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptDim5, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptPrice, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptPriceDim1, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptPriceDim2, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptPriceDim3, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptPriceDim4, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptPriceDim5, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptRate, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptRateDim1, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptRateDim2, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptRateDim3, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptRateDim4, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.accountAcceptRateDim5, mapping.getJDBCTypeFor("String"));

      // Zero rows means the row changed or vanished since the image was taken. In-memory state is
      // then rolled back to the transaction snapshot, fields included, and UpdateException is
      // thrown.
      int n = prep.executeUpdate();
      if (n == 0)
      {
        rollback(true);
        throw new UpdateException("JrnTemplate modified by other user!", this);
      }
      // After a successful write the written values become the image, the base for the next
      // update's WHERE clause.
      updateDBImage();
      dirty = false;
      stored = true;
      // The first write inside an atomic transaction registers the object as listener; later
      // writes in the same transaction skip this because participatingInTransaction is set.
      if (provider instanceof AtomicDBTransaction)
        if(!participatingInTransaction)
        {
          ((AtomicDBTransaction)provider).addListener(this);
          participatingInTransaction = true;
        }
    }
    catch (Exception e)
    {
      // JSQLException subtypes, such as the UpdateException above, are rethrown without logging;
      // other failures are logged first.
      if(!(e instanceof JSQLException)) Log.error(e.getMessage());
      throw e;
    }
    finally
    {
      // Runs on success and failure alike, so the connection is always returned to the provider
      // that supplied it.
      provider.returnConnection(dbc);
    }
  }

  /**
   * Writes all 32 fields as a new row. On success the object becomes stored, gets a fresh image,
   * enters the persistence manager's cache and joins any atomic transaction.
   */
  private void insert() throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    // Raised before the statement runs. Both catch blocks reset it, so a failed insert leaves the
    // object new and a later save tries INSERT again.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();

    PreparedStatement prep;
    try
    {
      // Stored on the connection like the update statement. The 32 placeholders follow the column
      // order of the 32 setObject calls below.
      prep = dbc.getPreparedStatement("nl.quarara.matching.db.JrnTemplate.insert");
      if (prep == null)
      {
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.JrnTemplate.insert",
        "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider)+" ( " + pmd.getFieldName("MatchSourceId",provider) + ", " + pmd.getFieldName("EventType",provider) + ", " + pmd.getFieldName("AccountDebit",provider) + ", " + pmd.getFieldName("AccountDebitDim1",provider) + ", " + pmd.getFieldName("AccountDebitDim2",provider) + ", " + pmd.getFieldName("AccountDebitDim3",provider) + ", " + pmd.getFieldName("AccountDebitDim4",provider) + ", " + pmd.getFieldName("AccountDebitDim5",provider) + ", " + pmd.getFieldName("AccountCredit",provider) + ", " + pmd.getFieldName("AccountCreditDim1",provider) + ", " + pmd.getFieldName("AccountCreditDim2",provider) + ", " + pmd.getFieldName("AccountCreditDim3",provider) + ", " + pmd.getFieldName("AccountCreditDim4",provider) + ", " + pmd.getFieldName("AccountCreditDim5",provider) + ", " + pmd.getFieldName("AccountAccept",provider) + ", " + pmd.getFieldName("AccountAcceptDim1",provider) + ", " + pmd.getFieldName("AccountAcceptDim2",provider) + ", " + pmd.getFieldName("AccountAcceptDim3",provider) + ", " + pmd.getFieldName("AccountAcceptDim4",provider) + ", " + pmd.getFieldName("AccountAcceptDim5",provider) + ", " + pmd.getFieldName("AccountAcceptPrice",provider) + ", " + pmd.getFieldName("AccountAcceptPriceDim1",provider) + ", " + pmd.getFieldName("AccountAcceptPriceDim2",provider) + ", " + pmd.getFieldName("AccountAcceptPriceDim3",provider) + ", " + pmd.getFieldName("AccountAcceptPriceDim4",provider) + ", " + pmd.getFieldName("AccountAcceptPriceDim5",provider) + ", " + pmd.getFieldName("AccountAcceptRate",provider) + ", " + pmd.getFieldName("AccountAcceptRateDim1",provider) + ", " + pmd.getFieldName("AccountAcceptRateDim2",provider) + ", " + pmd.getFieldName("AccountAcceptRateDim3",provider) + ", " + pmd.getFieldName("AccountAcceptRateDim4",provider) + ", " + pmd.getFieldName("AccountAcceptRateDim5",provider) + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        );
      }
      // Positions are fixed numbers here rather than a running counter as in update, so adding a
      // column means renumbering every later call.
      prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(2, new Integer(eventType), mapping.getJDBCTypeFor("int"));
      prep.setObject(3, accountDebit, mapping.getJDBCTypeFor("String"));
      prep.setObject(4, accountDebitDim1, mapping.getJDBCTypeFor("String"));
      prep.setObject(5, accountDebitDim2, mapping.getJDBCTypeFor("String"));
      prep.setObject(6, accountDebitDim3, mapping.getJDBCTypeFor("String"));
      prep.setObject(7, accountDebitDim4, mapping.getJDBCTypeFor("String"));
      prep.setObject(8, accountDebitDim5, mapping.getJDBCTypeFor("String"));
      prep.setObject(9, accountCredit, mapping.getJDBCTypeFor("String"));
      prep.setObject(10, accountCreditDim1, mapping.getJDBCTypeFor("String"));
      prep.setObject(11, accountCreditDim2, mapping.getJDBCTypeFor("String"));
      prep.setObject(12, accountCreditDim3, mapping.getJDBCTypeFor("String"));
      prep.setObject(13, accountCreditDim4, mapping.getJDBCTypeFor("String"));
      prep.setObject(14, accountCreditDim5, mapping.getJDBCTypeFor("String"));
      prep.setObject(15, accountAccept, mapping.getJDBCTypeFor("String"));
      prep.setObject(16, accountAcceptDim1, mapping.getJDBCTypeFor("String"));
      prep.setObject(17, accountAcceptDim2, mapping.getJDBCTypeFor("String"));
      prep.setObject(18, accountAcceptDim3, mapping.getJDBCTypeFor("String"));
      prep.setObject(19, accountAcceptDim4, mapping.getJDBCTypeFor("String"));
      prep.setObject(20, accountAcceptDim5, mapping.getJDBCTypeFor("String"));
      prep.setObject(21, accountAcceptPrice, mapping.getJDBCTypeFor("String"));
      prep.setObject(22, accountAcceptPriceDim1, mapping.getJDBCTypeFor("String"));
      prep.setObject(23, accountAcceptPriceDim2, mapping.getJDBCTypeFor("String"));
      prep.setObject(24, accountAcceptPriceDim3, mapping.getJDBCTypeFor("String"));
      prep.setObject(25, accountAcceptPriceDim4, mapping.getJDBCTypeFor("String"));
      prep.setObject(26, accountAcceptPriceDim5, mapping.getJDBCTypeFor("String"));
      prep.setObject(27, accountAcceptRate, mapping.getJDBCTypeFor("String"));
      prep.setObject(28, accountAcceptRateDim1, mapping.getJDBCTypeFor("String"));
      prep.setObject(29, accountAcceptRateDim2, mapping.getJDBCTypeFor("String"));
      prep.setObject(30, accountAcceptRateDim3, mapping.getJDBCTypeFor("String"));
      prep.setObject(31, accountAcceptRateDim4, mapping.getJDBCTypeFor("String"));
      prep.setObject(32, accountAcceptRateDim5, mapping.getJDBCTypeFor("String"));

      prep.executeUpdate();
      // The inserted values become the image, so the first update of this row compares with them;
      // the object is then handed to DBPersistenceManager.cache.
      updateDBImage();
      dirty = false;
      DBPersistenceManager.cache(this);
      if (provider instanceof AtomicDBTransaction)
        if(!participatingInTransaction)
        {
          ((AtomicDBTransaction)provider).addListener(this);
          participatingInTransaction = true;
        }
    }
    catch (CreateException e)
    {
      // CreateException is rethrown without logging, other failures are logged first; both reset
      // stored so the object stays new.
      stored = false;
      throw e;
    }
    catch (Exception e)
    {
      stored = false;
      Log.error(e.getMessage());
      throw e;
    }
    finally
    {
      provider.returnConnection(dbc);
    }
  }
  /**
   * Administration before each setter: validates the provider, takes a database image when needed and marks the object dirty
   */
  public void preSet() throws Exception
  {
    // Skipped during construction. The image is taken only when missing and the row is stored, so
    // it records the database state before the first change since the last read or write; a new
    // object has no image until its insert.
    if(underConstruction) return;
    validateProvider();
    if(currentDBImage == null && stored)
    {
      updateDBImage();
    }
    dirty = true;
  }
  /**
   * Ensures that a set transaction is active before modifying the object
   */
  private void validateProvider() throws Exception
  {
    // Refuses changes while an AtomicDBTransaction is the provider but not active, with a plain
    // Exception. Without such a transaction any provider is accepted.
    ConnectionProvider provider = getConnectionProvider();
    if (provider instanceof AtomicDBTransaction)
      if(!((AtomicDBTransaction)provider).isActive())
        throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }
  protected void updateTransactionImage() throws Exception
  {
    updateTransactionImage(false);
  }
  
  /**
   * forse true replaces an existing snapshot; false only creates one when none exists. Without an
   * AtomicDBTransaction nothing is kept, and rollback then returns early.
   */
  protected void updateTransactionImage(boolean forse) throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
    {
      if(transactionImage == null) transactionImage = new TransactionImage();
      if(transactionImage.dbImage == null) transactionImage.dbImage = new DBImage();

      // Copies from currentDBImage, not from the fields, so the snapshot holds the database state
      // rather than unsaved edits.
      transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
      transactionImage.dbImage.eventType = currentDBImage.eventType;
      transactionImage.dbImage.accountDebit = currentDBImage.accountDebit;
      transactionImage.dbImage.accountDebitDim1 = currentDBImage.accountDebitDim1;
      transactionImage.dbImage.accountDebitDim2 = currentDBImage.accountDebitDim2;
      transactionImage.dbImage.accountDebitDim3 = currentDBImage.accountDebitDim3;
      transactionImage.dbImage.accountDebitDim4 = currentDBImage.accountDebitDim4;
      transactionImage.dbImage.accountDebitDim5 = currentDBImage.accountDebitDim5;
      transactionImage.dbImage.accountCredit = currentDBImage.accountCredit;
      transactionImage.dbImage.accountCreditDim1 = currentDBImage.accountCreditDim1;
      transactionImage.dbImage.accountCreditDim2 = currentDBImage.accountCreditDim2;
      transactionImage.dbImage.accountCreditDim3 = currentDBImage.accountCreditDim3;
      transactionImage.dbImage.accountCreditDim4 = currentDBImage.accountCreditDim4;
      transactionImage.dbImage.accountCreditDim5 = currentDBImage.accountCreditDim5;
      transactionImage.dbImage.accountAccept = currentDBImage.accountAccept;
      transactionImage.dbImage.accountAcceptDim1 = currentDBImage.accountAcceptDim1;
      transactionImage.dbImage.accountAcceptDim2 = currentDBImage.accountAcceptDim2;
      transactionImage.dbImage.accountAcceptDim3 = currentDBImage.accountAcceptDim3;
      transactionImage.dbImage.accountAcceptDim4 = currentDBImage.accountAcceptDim4;
      transactionImage.dbImage.accountAcceptDim5 = currentDBImage.accountAcceptDim5;
      transactionImage.dbImage.accountAcceptPrice = currentDBImage.accountAcceptPrice;
      transactionImage.dbImage.accountAcceptPriceDim1 = currentDBImage.accountAcceptPriceDim1;
      transactionImage.dbImage.accountAcceptPriceDim2 = currentDBImage.accountAcceptPriceDim2;
      transactionImage.dbImage.accountAcceptPriceDim3 = currentDBImage.accountAcceptPriceDim3;
      transactionImage.dbImage.accountAcceptPriceDim4 = currentDBImage.accountAcceptPriceDim4;
      transactionImage.dbImage.accountAcceptPriceDim5 = currentDBImage.accountAcceptPriceDim5;
      transactionImage.dbImage.accountAcceptRate = currentDBImage.accountAcceptRate;
      transactionImage.dbImage.accountAcceptRateDim1 = currentDBImage.accountAcceptRateDim1;
      transactionImage.dbImage.accountAcceptRateDim2 = currentDBImage.accountAcceptRateDim2;
      transactionImage.dbImage.accountAcceptRateDim3 = currentDBImage.accountAcceptRateDim3;
      transactionImage.dbImage.accountAcceptRateDim4 = currentDBImage.accountAcceptRateDim4;
      transactionImage.dbImage.accountAcceptRateDim5 = currentDBImage.accountAcceptRateDim5;

      // The flags are captured together with the values, so rollback can tell whether the object
      // was new or deleted when the transaction began.
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  /**
   * Restores the database image to the transaction snapshot; with includeBOFields the visible
   * fields are reset too, discarding unsaved edits. update calls it with true after its optimistic
   * check finds no row.
   */
  public void rollback(boolean includeBOFields) throws Exception
    {
      // The relation cache and the deferred flag are cleared even when there is no snapshot to
      // restore.
      if(relationalCache != null) relationalCache.clear();
      updateDefered = false;
      if (transactionImage == null)
        return;
      currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
      currentDBImage.eventType = transactionImage.dbImage.eventType;
      currentDBImage.accountDebit = transactionImage.dbImage.accountDebit;
      currentDBImage.accountDebitDim1 = transactionImage.dbImage.accountDebitDim1;
      currentDBImage.accountDebitDim2 = transactionImage.dbImage.accountDebitDim2;
      currentDBImage.accountDebitDim3 = transactionImage.dbImage.accountDebitDim3;
      currentDBImage.accountDebitDim4 = transactionImage.dbImage.accountDebitDim4;
      currentDBImage.accountDebitDim5 = transactionImage.dbImage.accountDebitDim5;
      currentDBImage.accountCredit = transactionImage.dbImage.accountCredit;
      currentDBImage.accountCreditDim1 = transactionImage.dbImage.accountCreditDim1;
      currentDBImage.accountCreditDim2 = transactionImage.dbImage.accountCreditDim2;
      currentDBImage.accountCreditDim3 = transactionImage.dbImage.accountCreditDim3;
      currentDBImage.accountCreditDim4 = transactionImage.dbImage.accountCreditDim4;
      currentDBImage.accountCreditDim5 = transactionImage.dbImage.accountCreditDim5;
      currentDBImage.accountAccept = transactionImage.dbImage.accountAccept;
      currentDBImage.accountAcceptDim1 = transactionImage.dbImage.accountAcceptDim1;
      currentDBImage.accountAcceptDim2 = transactionImage.dbImage.accountAcceptDim2;
      currentDBImage.accountAcceptDim3 = transactionImage.dbImage.accountAcceptDim3;
      currentDBImage.accountAcceptDim4 = transactionImage.dbImage.accountAcceptDim4;
      currentDBImage.accountAcceptDim5 = transactionImage.dbImage.accountAcceptDim5;
      currentDBImage.accountAcceptPrice = transactionImage.dbImage.accountAcceptPrice;
      currentDBImage.accountAcceptPriceDim1 = transactionImage.dbImage.accountAcceptPriceDim1;
      currentDBImage.accountAcceptPriceDim2 = transactionImage.dbImage.accountAcceptPriceDim2;
      currentDBImage.accountAcceptPriceDim3 = transactionImage.dbImage.accountAcceptPriceDim3;
      currentDBImage.accountAcceptPriceDim4 = transactionImage.dbImage.accountAcceptPriceDim4;
      currentDBImage.accountAcceptPriceDim5 = transactionImage.dbImage.accountAcceptPriceDim5;
      currentDBImage.accountAcceptRate = transactionImage.dbImage.accountAcceptRate;
      currentDBImage.accountAcceptRateDim1 = transactionImage.dbImage.accountAcceptRateDim1;
      currentDBImage.accountAcceptRateDim2 = transactionImage.dbImage.accountAcceptRateDim2;
      currentDBImage.accountAcceptRateDim3 = transactionImage.dbImage.accountAcceptRateDim3;
      currentDBImage.accountAcceptRateDim4 = transactionImage.dbImage.accountAcceptRateDim4;
      currentDBImage.accountAcceptRateDim5 = transactionImage.dbImage.accountAcceptRateDim5;
      if(includeBOFields)
      {
        matchSourceId = transactionImage.dbImage.matchSourceId;
        eventType = transactionImage.dbImage.eventType;
        accountDebit = transactionImage.dbImage.accountDebit;
        accountDebitDim1 = transactionImage.dbImage.accountDebitDim1;
        accountDebitDim2 = transactionImage.dbImage.accountDebitDim2;
        accountDebitDim3 = transactionImage.dbImage.accountDebitDim3;
        accountDebitDim4 = transactionImage.dbImage.accountDebitDim4;
        accountDebitDim5 = transactionImage.dbImage.accountDebitDim5;
        accountCredit = transactionImage.dbImage.accountCredit;
        accountCreditDim1 = transactionImage.dbImage.accountCreditDim1;
        accountCreditDim2 = transactionImage.dbImage.accountCreditDim2;
        accountCreditDim3 = transactionImage.dbImage.accountCreditDim3;
        accountCreditDim4 = transactionImage.dbImage.accountCreditDim4;
        accountCreditDim5 = transactionImage.dbImage.accountCreditDim5;
        accountAccept = transactionImage.dbImage.accountAccept;
        accountAcceptDim1 = transactionImage.dbImage.accountAcceptDim1;
        accountAcceptDim2 = transactionImage.dbImage.accountAcceptDim2;
        accountAcceptDim3 = transactionImage.dbImage.accountAcceptDim3;
        accountAcceptDim4 = transactionImage.dbImage.accountAcceptDim4;
        accountAcceptDim5 = transactionImage.dbImage.accountAcceptDim5;
        accountAcceptPrice = transactionImage.dbImage.accountAcceptPrice;
        accountAcceptPriceDim1 = transactionImage.dbImage.accountAcceptPriceDim1;
        accountAcceptPriceDim2 = transactionImage.dbImage.accountAcceptPriceDim2;
        accountAcceptPriceDim3 = transactionImage.dbImage.accountAcceptPriceDim3;
        accountAcceptPriceDim4 = transactionImage.dbImage.accountAcceptPriceDim4;
        accountAcceptPriceDim5 = transactionImage.dbImage.accountAcceptPriceDim5;
        accountAcceptRate = transactionImage.dbImage.accountAcceptRate;
        accountAcceptRateDim1 = transactionImage.dbImage.accountAcceptRateDim1;
        accountAcceptRateDim2 = transactionImage.dbImage.accountAcceptRateDim2;
        accountAcceptRateDim3 = transactionImage.dbImage.accountAcceptRateDim3;
        accountAcceptRateDim4 = transactionImage.dbImage.accountAcceptRateDim4;
        accountAcceptRateDim5 = transactionImage.dbImage.accountAcceptRateDim5;
      }
      // Restoring stored undoes an insert made in this transaction: the object counts as new again
      // and leaves the cache, so a later save inserts it again.
      stored = transactionImage.stored;
      deleted = transactionImage.deleted;
      // Cleared so the next write in a new transaction registers the object with addListener
      // again.
      participatingInTransaction = false;
      if(!stored) DBPersistenceManager.removeFromCache(this);
    }


  public void commit() throws Exception
  {
    // A deleted object leaves the cache. Otherwise the current database image becomes the forced
    // new snapshot, so a later rollback returns to this committed state instead of the older one.
    if(deleted)
      DBPersistenceManager.removeFromCache(this); 
    else
      updateTransactionImage(true);
    participatingInTransaction = false;
    updateDefered = false;
  }
  

  public PersistenceMetaData getPersistenceMetaData()
  {
    return pmd;
  }
/**
   * Gets the deleted flag
   * @return boolean
   */
  public boolean isDeleted()
  {
    return deleted;
  }

  public int getDBId()
  {
    // Identifies the database for equals and hashCode; objects with the same key from different
    // descriptors stay distinct.
    return dbd.getDBId();
  }
  public DBData getDBData()
  {
    return dbd;
  }
/**
  * Indicates that updates should be deferred if needed and allowed
  */
  protected boolean deferUpdate() throws Exception
  {
    // Returns false whenever deferring is off in DBConfig or no AtomicDBTransaction is the
    // provider, which makes autoUpdate save at once. Registration with setDeferedForUpdate happens
    // once until save, rollback or commit clear updateDefered.
    if(!deferUpdates) return false;
    if(!updateDefered)
    {
      ConnectionProvider provider = getConnectionProvider();
      if (provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    return updateDefered;
  }

  protected boolean isCachedRelation(String relation)
  {
    // Tests for the key, so a relation cached with a null value still counts as cached.
    return relationalCache == null ? false : relationalCache.containsKey(relation);
  }

  public Object addCachedRelationObject(String relation, Object object)
  {
    // With relation caching disabled in DBConfig the object is returned without being stored.
    // Lists are fixated before they are cached, and the same object is returned in every case.
    if(!cacheRelations) return object;
    if(relationalCache == null) relationalCache = new HashMap();
    if(object instanceof ArrayListImpl) ((ArrayListImpl)object).fixate();
    relationalCache.put(relation, object);
    return object;
  }

  protected Object getCachedRelationObject(String relation)
  {
    // Deleted single objects read as null. Lists come back as a copy from getBaseCopy with deleted
    // entries removed, so the cached list itself is never changed here.
    if(relationalCache == null) return null;
    Object o = relationalCache.get(relation);
    if(o instanceof BusinessObject_Impl)
      return ((BusinessObject_Impl)o).isDeleted() ? null : o;
    else if(o instanceof ArrayListImpl)
    {
      // x-- keeps the index on the element that slid into the removed slot. Trace: [a, b*, c*]
      // with * deleted: x=1 removes b, x returns to 0 then 1, removes c, leaving [a]. Every list
      // entry is assumed to be a BusinessObject_Impl.
      ArrayList list = ((ArrayListImpl)o).getBaseCopy();
      // drop deleted objects from the copy
      for(int x=0; x<list.size(); x++)
        if(((BusinessObject_Impl)list.get(x)).isDeleted()) list.remove(x--);
      return list;
    }
    return o;
  }
  
  public void clearCachedRelation(String relation)
  {
    // Removing only this relation forces the next lookup of it to reload; other cached relations
    // stay.
    if(relationalCache != null)  relationalCache.remove(relation);
  }

  /**
   * Account and dimensions for the account type: 1 debit, 2 credit, 3 accept, 4 accept price, 6 accept rate
   */
  public String[] getValues(int accountType) throws Exception
  {
    // Index 0 is the group's account and indexes 1 to 5 its dimensions. Codes 1, 2, 3, 4 and 6
    // select debit, credit, accept, accept price and accept rate; any other code, 5 included,
    // yields six empty strings.
    String[] value = new String[6];
    if (accountType == 1)
    {
      value[0] = this.getAccountDebit();
      value[1] = this.getAccountDebitDim1();
      value[2] = this.getAccountDebitDim2();
      value[3] = this.getAccountDebitDim3();
      value[4] = this.getAccountDebitDim4();
      value[5] = this.getAccountDebitDim5();
    } 
    else if (accountType == 2)
    {
      value[0] = this.getAccountCredit();
      value[1] = this.getAccountCreditDim1();
      value[2] = this.getAccountCreditDim2();
      value[3] = this.getAccountCreditDim3();
      value[4] = this.getAccountCreditDim4();
      value[5] = this.getAccountCreditDim5();
    } 
    else if (accountType == 3)
    {
      value[0] = this.getAccountAccept();
      value[1] = this.getAccountAcceptDim1();
      value[2] = this.getAccountAcceptDim2();
      value[3] = this.getAccountAcceptDim3();
      value[4] = this.getAccountAcceptDim4();
      value[5] = this.getAccountAcceptDim5();
    } 
    else if (accountType == 4)
    {
      value[0] = this.getAccountAcceptPrice();
      value[1] = this.getAccountAcceptPriceDim1();
      value[2] = this.getAccountAcceptPriceDim2();
      value[3] = this.getAccountAcceptPriceDim3();
      value[4] = this.getAccountAcceptPriceDim4();
      value[5] = this.getAccountAcceptPriceDim5();
    } 
    else if (accountType == 6)
    {
      value[0] = this.getAccountAcceptRate();
      value[1] = this.getAccountAcceptRateDim1();
      value[2] = this.getAccountAcceptRateDim2();
      value[3] = this.getAccountAcceptRateDim3();
      value[4] = this.getAccountAcceptRateDim4();
      value[5] = this.getAccountAcceptRateDim5();
    } 
    else
    {
      Arrays.fill(value,"");
    }
    return value;
  }
  
  /**
   * Needs at least six entries for a known code; null entries become "" through the setters. Each
   * setter runs its own autoUpdate, so without deferral or a hold this can issue up to six saves.
   * Unknown codes change nothing.
   */
  public void setValues(int accountType, String[] value) throws Exception
  {
    if (accountType == 1)
    {
      this.setAccountDebit(value[0]);
      this.setAccountDebitDim1(value[1]);
      this.setAccountDebitDim2(value[2]);
      this.setAccountDebitDim3(value[3]);
      this.setAccountDebitDim4(value[4]);
      this.setAccountDebitDim5(value[5]);
      
    } 
    else if (accountType == 2)
    {
      this.setAccountCredit(value[0]);
      this.setAccountCreditDim1(value[1]);
      this.setAccountCreditDim2(value[2]);
      this.setAccountCreditDim3(value[3]);
      this.setAccountCreditDim4(value[4]);
      this.setAccountCreditDim5(value[5]);
      
    } 
    else if (accountType == 3)
    {
      this.setAccountAccept(value[0]);
      this.setAccountAcceptDim1(value[1]);
      this.setAccountAcceptDim2(value[2]);
      this.setAccountAcceptDim3(value[3]);
      this.setAccountAcceptDim4(value[4]);
      this.setAccountAcceptDim5(value[5]);
      
    } 
    else if (accountType == 4)
    {
      this.setAccountAcceptPrice(value[0]);
      this.setAccountAcceptPriceDim1(value[1]);
      this.setAccountAcceptPriceDim2(value[2]);
      this.setAccountAcceptPriceDim3(value[3]);
      this.setAccountAcceptPriceDim4(value[4]);
      this.setAccountAcceptPriceDim5(value[5]);
      
    } 
    else if (accountType == 6)
    {
      this.setAccountAcceptRate(value[0]);
      this.setAccountAcceptRateDim1(value[1]);
      this.setAccountAcceptRateDim2(value[2]);
      this.setAccountAcceptRateDim3(value[3]);
      this.setAccountAcceptRateDim4(value[4]);
      this.setAccountAcceptRateDim5(value[5]);
      
    }
    
  }
  
  /**
   * True when at least one of the five main accounts has non-blank text after trim; dimension
   * fields are ignored. Trace: debit "  " with the rest empty gives false, while credit "4000"
   * gives true.
   */
  public boolean hasAccounts() throws Exception
  {
    if (
        (this.getAccountDebit().trim().length()<=0)
         &&(this.getAccountCredit().trim().length()<=0)
         &&(this.getAccountAccept().trim().length()<=0)
         &&(this.getAccountAcceptPrice().trim().length()<=0)
         &&(this.getAccountAcceptRate().trim().length()<=0)
         )
    {
      return false;
    }
    return true;
  }
  

  
}
