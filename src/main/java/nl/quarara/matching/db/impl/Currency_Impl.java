/*
 * Holds one currency row (isoCode, description, decimals, currencyF) in memory and writes each
 * change back to the table as it is made. Every setter normalises its input and lets preSet
 * snapshot the last known database values. It then calls autoUpdate, which saves at once unless
 * set() is holding updates or the write is deferred to an AtomicDBTransaction. save inserts new
 * objects and updates changed ones with a WHERE clause on all old column values, so a concurrent
 * change makes the update fail. Under a transaction provider the object registers as a listener,
 * and a TransactionImage keeps the state that rollback restores and commit moves forward.
 */
package nl.quarara.matching.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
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
import nl.quarara.matching.db.Currency;
import nl.quarara.matching.db.CurrencyDataBean;

import org.w3c.dom.DOMImplementation;

public class Currency_Impl
implements Currency, BusinessObject_Impl, DBTransactionListener
{
  //---- JSQL Framework Constants ----//
  private static final String APPLICATION = "mm";
  /**
   * Supplies the table and column names, resolved per connection provider, so the SQL and
   * result-set reads below ask it for every name.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataCurrency.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation
      = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * Read once from configuration; when false, addCachedRelationObject returns its argument without
   * caching it.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * Read once from configuration; when true, deferUpdate can hand writes to the active transaction
   * instead of saving at once.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //----  JSQL Runtime Interface Implementation Variables ----//
  protected boolean updateDefered;
  /**
   * Raised by set() while it applies a whole bean, so autoUpdate skips the per-field save and one
   * save follows at the end.
   */
  protected boolean holdUpdate;
  /**
   * Marks changes not yet written; save issues an UPDATE for a stored object only while this is
   * set.
   */
  protected boolean dirty;
  /**
   * True once the row exists in the table, either loaded from a ResultSet or inserted; false makes
   * save insert.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * Raised by the constructors while they copy initial values, so preSet and autoUpdate return
   * early and nothing is validated or saved.
   */
  protected boolean underConstruction;
  /**
   * Keeps the object from registering twice as a listener on the same transaction; commit and
   * rollback clear it.
   */
  protected boolean participatingInTransaction;
  /**
   * Memoised result of hashCode; zero means not yet computed.
   */
  protected int hashCode;
  protected transient HashMap relationalCache;
  /**
   * Rollback target: the database image plus the stored and deleted flags, taken at the first
   * write under a transaction provider and refreshed on commit.
   */
  private TransactionImage transactionImage;
  /**
   * Column values as the database last held them; update compares against these in its WHERE
   * clause. loadData resets it to null, and preSet fills it on the first change of a stored
   * object.
   */
  private DBImage currentDBImage;
  protected DBData dbd;

  //---- Table Metadata Variables ----//
  protected String isoCode;
  protected String description;
  protected int decimals;
  protected String currencyF;

  protected Currency_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected Currency_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * The key is assigned in construction mode, so there is no transaction check and no save; the
   * finally clears the flag even if the setter throws.
   */
  protected Currency_Impl(DBData _dbd, String _isoCode) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setIsoCode(_isoCode);
    }
    finally {
      underConstruction = false;
    }
  }

  protected Currency_Impl(DBData _dbd, CurrencyDataBean bean) throws Exception {
    dbd = _dbd;
    // Only the exact bean class is accepted, so a subclass of CurrencyDataBean is rejected before
    // any field is set.
    if ( ! bean.getClass().getName().equals("nl.quarara.matching.db.CurrencyDataBean") )
      throw new IllegalArgumentException("JSQL: Tried to instantiate Currency with "+bean.getClass().getName() + "!! Use nl.quarara.matching.db.CurrencyDataBean instead !");
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setIsoCode(bean.getIsoCode());
      setDescription(bean.getDescription());
      setDecimals(bean.getDecimals());
      setCurrencyF(bean.getCurrencyF());
    }
    finally {
      underConstruction = false;
    }
  }

  /**
   * Wraps an existing row; stored is set after loading so the first change leads to an UPDATE
   * rather than an INSERT.
   */
  public Currency_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }

  /**
   * Reads the four columns by their mapped names from the current row; under JDBC getInt a NULL
   * decimals column reads as 0. Dropping currentDBImage makes the next preSet snapshot these
   * values.
   */
  public void loadData(ResultSet rs) throws Exception {
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    isoCode = rs.getString(pmd.getFieldName("IsoCode", provider));
    description = rs.getString(pmd.getFieldName("Description", provider));
    decimals = rs.getInt(pmd.getFieldName("Decimals", provider));
    currencyF = rs.getString(pmd.getFieldName("CurrencyF", provider));
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  public Object getPrimaryKey() throws Exception {
    return getIsoCode();
  }

  public String getIsoCode() throws Exception {
    // Reading the key of an unsaved object writes it first, unless it is under construction or a
    // deferred write is already pending.
    assureStorage();
    return isoCode;
  }

  public String getDescription() throws Exception {
    return description;
  }

  public int getDecimals() throws Exception {
    return decimals;
  }

  public String getCurrencyF() throws Exception {
    return currencyF;
  }

  /**
   * Null is stored as the empty string, and an equal value returns early with no snapshot, dirty
   * flag or save. The comparison goes through getIsoCode, which may insert an unsaved object.
   */
  public void setIsoCode(String _isoCode) throws Exception {
    if (_isoCode == null) _isoCode = "";
    if (_isoCode.equals(getIsoCode())) return;
    // preSet runs while the old value is still in place, so the snapshot used in the UPDATE's
    // WHERE clause holds it.
    preSet();
    isoCode = _isoCode;
    autoUpdate();
  }

  public void setDescription(String _description) throws Exception {
    if (_description == null) _description = "";
    if (_description.equals(getDescription())) return;
    preSet();
    description = _description;
    autoUpdate();
  }

  public void setDecimals(int _decimals) throws Exception {
    if (_decimals == getDecimals()) return;
    preSet();
    decimals = _decimals;
    autoUpdate();
  }

  public void setCurrencyF(String _currencyF) throws Exception {
    if (_currencyF == null) _currencyF = "";
    if (_currencyF.equals(getCurrencyF())) return;
    preSet();
    currencyF = _currencyF;
    autoUpdate();
  }

  private void initializeTheImplementationClass() throws Exception {
    isoCode = "";
    description = "";
    // New currencies default to 2 decimals; the text fields start as empty strings rather than
    // null.
    decimals = 2;
    currencyF = "";
  }

  /**
   * Copies the fields into the database image, creating it on first use, then lets
   * updateTransactionImage take the first rollback snapshot.
   */
  protected void updateDBImage() throws Exception {
    if (currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.isoCode = isoCode;
    currentDBImage.description = description;
    currentDBImage.decimals = decimals;
    currentDBImage.currencyF = currencyF;
    updateTransactionImage();
  }

  /**
   * Refuses changes to a deleted object, marks it dirty, then saves unless a deferred write was
   * registered or updates are held. deferUpdate is evaluated first, so with deferral on the object
   * registers with the transaction even during a held set().
   */
  private void autoUpdate() throws Exception {
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("Currency is deleted!");
    dirty = true;
    if (! deferUpdate() && ! holdUpdate)
      save();
  }

  /**
   * For an object not stored and with no deferred write pending, holdUpdate is lifted for one
   * autoUpdate and then restored. That call inserts the row, or registers a deferred write, even
   * inside set().
   */
  public void assureStorage() throws Exception {
    if (! stored && ! updateDefered)
    {
      boolean pre = holdUpdate;
      holdUpdate = false;
      autoUpdate();
      holdUpdate = pre;
    }
  }

  /**
   * A second call does nothing. A stored row is deleted through the manager by key after the
   * object enlists in the transaction so commit and rollback reach it; an unstored object is only
   * flagged.
   */
  public void delete() throws Exception {
    if (deleted) return;
    if (stored)
    {
      ConnectionProvider provider = getConnectionProvider();
      if (! participatingInTransaction && provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      ((CurrencyManager_Impl) CurrencyManager_Impl.getInstance(dbd)).removeByPrimaryKey(getIsoCode());
    }
    deleted = true;
  }

  /**
   * Saves pending changes before loadData overwrites the fields, then rereads the row by key and
   * drops cached relations. A FinderException becomes DeletedException; the result set is closed
   * in every case, and a failed close is only logged.
   */
  public void refreshData() throws Exception {
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((CurrencyManager_Impl) CurrencyManager_Impl.getInstance(dbd)).getResultSet(getPrimaryKey());
      loadData(rs);
    }
    catch (FinderException e) {
      throw new DeletedException("Deleted by other user");
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (Exception e) {
          Log.error(e.getMessage());
        }
      }
    }
  }

  /**
   * Computed on first call from a fixed prefix, the database id and the isoCode field, then kept;
   * for id 3 and key EUR it hashes the string 1332535149_3EUR. The field is read directly, so
   * assureStorage is not triggered. A later key change does not alter the stored value, and a
   * result of exactly 0 is recomputed on each call.
   */
  public int hashCode() {
    if (hashCode == 0) {
      try {
        hashCode = new StringBuilder().append("1332535149_").append(dbd.getDBId()).append(isoCode).toString().hashCode();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  public CurrencyDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public CurrencyDataBean getCurrencyDataBean() throws Exception {
    return getDataBean(null);
  }

  /**
   * A null argument gives a fresh bean; the key is read through getIsoCode, so exporting an
   * unsaved object stores it first.
   */
  private CurrencyDataBean getDataBean(CurrencyDataBean bean) throws Exception {
    if (bean == null) bean = new CurrencyDataBean();
    bean.setIsoCode(getIsoCode());
    bean.setDescription(getDescription());
    bean.setDecimals(getDecimals());
    bean.setCurrencyF(getCurrencyF());
    return bean;
  }

  /**
   * Equal only with the same key, exactly the same class and the same database id, checked in that
   * order. Both keys are read through getIsoCode, which can save an unstored object, and any
   * exception is rethrown unchecked with its message.
   */
  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      if (! (object instanceof Currency_Impl)) return false;
      Currency_Impl bo = (Currency_Impl) object;
      if (bo.getIsoCode() == null)
      {
        if (getIsoCode() != null) return false;
      }
      else if (! bo.getIsoCode().equals(getIsoCode())) return false;
      if (bo.getClass() != getClass()) return false;
      return bo.getDBId() == getDBId();
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public void update(CurrencyDataBean bean) throws Exception {
    set(bean);
  }

  /**
   * Applies a bean as one change: holdUpdate suppresses the per-setter saves and the final
   * autoUpdate saves once. A bean changing description and decimals of a stored object thus gives
   * one UPDATE, not two. The previous hold value is restored in finally even if a setter throws.
   */
  public void set(CurrencyDataBean bean) throws Exception {
    preSet();
    boolean pre = holdUpdate;
    try
    {
      holdUpdate = true;
      setIsoCode(bean.getIsoCode());
      setDescription(bean.getDescription());
      setDecimals(bean.getDecimals());
      setCurrencyF(bean.getCurrencyF());
    }
    finally
    {
      holdUpdate = pre;
    }
    autoUpdate();
  }

  public void save() throws Exception {
    // Inserts an object not yet in the table, and updates a stored one only when it is dirty; a
    // stored clean object causes no SQL. In all three cases the deferred-write flag is then
    // cleared.
    if (deleted) throw new InvalidStateException(-1, "Currency is deleted!");
    if (! stored)
      insert();
    else if (dirty)
      update();
    updateDefered = false;
  }

  /**
   * Optimistic update: the new values are set, and the WHERE clause requires each column to still
   * equal the database image. If the image says Euro but another session changed the description
   * to EUR, no row matches and n is 0. The object is then rolled back with its fields and
   * UpdateException is thrown.
   */
  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    // Under a transaction the connection is obtained from the transaction for this object,
    // otherwise from the provider; either way finally returns it.
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    DBImage image = currentDBImage;
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.Currency.save");
    try {
      // The statement is cached on the connection under a fixed key and assembled only when the
      // connection has none yet.
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
          .append(pmd.getFieldName("IsoCode", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Description", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Decimals", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("CurrencyF", provider)).append(" = ? ");
        sb.append(" WHERE ").append(pmd.getFieldName("IsoCode", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Description", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Decimals", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("CurrencyF", provider)).append(" = ? ");
        prep = dbc.getPreparedStatement(key.toString(), sb.toString());
      }
      // Parameters 1 to 4 are the SET values and 5 to 8 the WHERE values from the image, in the
      // same column order as the SQL.
      int parmIndex = 1;
      prep.setObject(parmIndex++, isoCode, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(decimals), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, currencyF, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.isoCode, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.description, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(image.decimals), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.currencyF, mapping.getJDBCTypeFor("String"));
      int n = prep.executeUpdate();
      if (n == 0) {
        rollback(true);
        throw new UpdateException("Currency modified by other user!", this);
      }
      // After success the image follows the written values, and the object joins the transaction
      // once.
      updateDBImage();
      dirty = false;
      stored = true;
      if (provider instanceof AtomicDBTransaction && ! participatingInTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (Exception e) {
      if (! (e instanceof JSQLException))
        Log.error(e.getMessage());
      throw e;
    }
    finally {
      provider.returnConnection(dbc);
    }
  }

  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    // stored is set before the write so that getIsoCode or assureStorage reached during the insert
    // does not start a second insert; both catch blocks clear it on failure.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    try {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.Currency.insert");
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
          .append(pmd.getFieldName("IsoCode", provider)).append(", ")
          .append(pmd.getFieldName("Description", provider)).append(", ")
          .append(pmd.getFieldName("Decimals", provider)).append(", ")
          .append(pmd.getFieldName("CurrencyF", provider)).append(") VALUES (?,?,?,?)");
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.Currency.insert", sb.toString());
      }
      prep.setObject(1, isoCode, mapping.getJDBCTypeFor("String"));
      prep.setObject(2, description, mapping.getJDBCTypeFor("String"));
      prep.setObject(3, new Integer(decimals), mapping.getJDBCTypeFor("int"));
      prep.setObject(4, currencyF, mapping.getJDBCTypeFor("String"));
      prep.executeUpdate();
      updateDBImage();
      dirty = false;
      // Only a successful insert registers the object in the persistence cache; rollback evicts it
      // if the snapshot shows it unstored.
      DBPersistenceManager.cache(this);
      if (provider instanceof AtomicDBTransaction && ! participatingInTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (CreateException e) {
      stored = false;
      throw e;
    }
    catch (Exception e) {
      stored = false;
      Log.error(e.getMessage());
      throw e;
    }
    finally {
      provider.returnConnection(dbc);
    }
  }

  /**
   * Called before each field change outside construction. It rejects the change when a transaction
   * provider is inactive, snapshots the image the first time a stored object changes, and marks
   * the object dirty.
   */
  public void preSet() throws Exception {
    if (underConstruction) return;
    validateProvider();
    if (currentDBImage == null && stored)
      updateDBImage();
    dirty = true;
  }

  private void validateProvider() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if ((provider instanceof AtomicDBTransaction) && ! ((AtomicDBTransaction) provider).isActive())
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }

  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }

  /**
   * Acts only under a transaction provider. It copies the image and the stored and deleted flags
   * into the snapshot when none exists yet, or when forced by commit.
   */
  protected void updateTransactionImage(boolean forse) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
    {
      if (transactionImage == null)
        transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null)
        transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.isoCode = currentDBImage.isoCode;
      transactionImage.dbImage.description = currentDBImage.description;
      transactionImage.dbImage.decimals = currentDBImage.decimals;
      transactionImage.dbImage.currencyF = currentDBImage.currencyF;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  /**
   * Cached relations and any deferred write are dropped even when there is no snapshot. Otherwise
   * the image, the flags and, with includeBOFields, the fields return to the snapshot, and an
   * object unstored there leaves the persistence cache.
   */
  public void rollback(boolean includeBOFields) throws Exception {
    if (relationalCache != null)
      relationalCache.clear();
    updateDefered = false;
    if (transactionImage == null)
      return;
    currentDBImage.isoCode = transactionImage.dbImage.isoCode;
    currentDBImage.description = transactionImage.dbImage.description;
    currentDBImage.decimals = transactionImage.dbImage.decimals;
    currentDBImage.currencyF = transactionImage.dbImage.currencyF;
    if (includeBOFields) {
      isoCode = transactionImage.dbImage.isoCode;
      description = transactionImage.dbImage.description;
      decimals = transactionImage.dbImage.decimals;
      currencyF = transactionImage.dbImage.currencyF;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    if (! stored)
      DBPersistenceManager.removeFromCache(this);
  }

  /**
   * A deleted object leaves the persistence cache; otherwise the snapshot is forced to the current
   * state so a later rollback returns here.
   */
  public void commit() throws Exception {
    if (deleted)
      DBPersistenceManager.removeFromCache(this);
    else
      updateTransactionImage(true);
    participatingInTransaction = false;
    updateDefered = false;
  }

  public PersistenceMetaData getPersistenceMetaData() {
    return pmd;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public int getDBId() {
    return dbd.getDBId();
  }

  public DBData getDBData() {
    return dbd;
  }

  /**
   * With deferral configured and a transaction provider, the object registers once and true is
   * returned until save, commit or rollback clears the flag. Without these, false is returned and
   * autoUpdate saves at once.
   */
  protected boolean deferUpdate() throws Exception {
    if (! deferUpdates)
      return false;
    if (! updateDefered)
    {
      ConnectionProvider provider = getConnectionProvider();
      if (provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction) provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    return updateDefered;
  }

  protected boolean isCachedRelation(String relation) {
    return relationalCache == null ? false : relationalCache.containsKey(relation);
  }

  /**
   * With relation caching off the object is returned uncached; lists are fixated before being
   * stored.
   */
  public Object addCachedRelationObject(String relation, Object object) {
    if (! cacheRelations) return object;
    if (relationalCache == null)
      relationalCache = new HashMap();
    if (object instanceof ArrayListImpl)
      ((ArrayListImpl) object).fixate();
    relationalCache.put(relation, object);
    return object;
  }

  /**
   * Deleted objects are hidden: a deleted single object reads as null, and a list comes back as a
   * copy with deleted entries removed. For [a, b, c] with b deleted, index 1 is removed and x--
   * makes c, now at 1, the next one checked. An absent relation gives null.
   */
  protected Object getCachedRelationObject(String relation) {
    if (relationalCache == null)
      return null;
    Object o = relationalCache.get(relation);
    if (o instanceof BusinessObject_Impl) {
      return ((BusinessObject_Impl) o).isDeleted() ? null : o;
    }
    else if (o instanceof ArrayListImpl) {
      ArrayList list = ((ArrayListImpl) o).getBaseCopy();
      for (int x = 0; x < list.size(); x++)
        if (((BusinessObject_Impl) list.get(x)).isDeleted())
          list.remove(x--);
      return list;
    }
    return o;
  }

  public void clearCachedRelation(String relation) {
    if (relationalCache != null)
      relationalCache.remove(relation);
  }

  /////////////////////////////////////////////////////////////////////////////////////
  // Private Classes
  ///////////////////////////////////////////////////////////////////////////////////
  private final static class DBImage implements Serializable {
    /**
     * Row values last known to be in the database.
     */
    private String isoCode;
    private String description;
    private int decimals;
    private String currencyF;
  }
  /**
   * Snapshot of the image and flags at transaction start or last commit.
   */
  private final static class TransactionImage implements Serializable {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }
}
