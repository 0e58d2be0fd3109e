/*
 * Maps one row of the report layout header table, keyed by match source id, type and layout, to a
 * live object that writes itself back as its fields change. Setters mark the object dirty and,
 * unless writes are held by set() or deferred to a transaction, call save, which inserts a new row
 * or updates the old one with a WHERE on every previously stored value, so a concurrent change
 * makes the update hit no rows. currentDBImage holds the values as last read or written; with an
 * AtomicDBTransaction provider, transactionImage holds the committed state that rollback restores
 * and commit refreshes. Instances come from ReportLayoutHeaderManager_Impl through the ResultSet
 * or data bean constructors.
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
import nl.quarara.matching.db.ReportLayoutHeader;
import nl.quarara.matching.db.ReportLayoutHeaderDataBean;
import nl.quarara.matching.db.ReportLayoutHeaderPK;

import org.w3c.dom.DOMImplementation;

public class ReportLayoutHeader_Impl
implements ReportLayoutHeader, BusinessObject_Impl, DBTransactionListener
{
  //---- JSQL Framework Constants ----//
  private static final String APPLICATION = "mm";
  /**
   * Table and column names are looked up through this metadata with the current
   * ConnectionProvider, so the SQL below never names them directly.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataReportLayoutHeader.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation
      = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * When false, deferUpdate always returns false and each change outside set() or construction is
   * saved straight away.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //----  JSQL Runtime Interface Implementation Variables ----//
  protected boolean updateDefered;
  /**
   * Set by set() while it applies several fields, so their setters mark the object dirty without
   * saving; a single autoUpdate follows at the end.
   */
  protected boolean holdUpdate;
  protected boolean dirty;
  /**
   * True once a row exists for this object; save uses it to choose between insert and update.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * While true, preSet and autoUpdate return at once, so constructors can fill fields through the
   * setters without touching the database.
   */
  protected boolean underConstruction;
  /**
   * Set when the object registers as a listener of an AtomicDBTransaction, so it registers only
   * once per transaction; commit and rollback clear it.
   */
  protected boolean participatingInTransaction;
  /**
   * Cache for hashCode(); zero means not yet computed.
   */
  protected int hashCode;
  protected transient HashMap relationalCache;
  /**
   * Committed state captured when the object first writes in a transaction; rollback copies it
   * back.
   */
  private TransactionImage transactionImage;
  /**
   * Column values as last written or snapshotted before a change; update puts them in its WHERE
   * clause.
   */
  private DBImage currentDBImage;
  protected DBData dbd;

  //---- Table Metadata Variables ----//
  protected int matchSourceId;
  protected int type;
  protected String layout;
  protected String description;
  protected boolean landscape;
  protected boolean printTotal;

  protected ReportLayoutHeader_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected ReportLayoutHeader_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  protected ReportLayoutHeader_Impl(DBData _dbd, int _matchSourceId, int _type, String _layout) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      // underConstruction also makes the assureStorage calls inside the key getters do nothing, so
      // no row is written while the fields are filled.
      underConstruction = true;
      setMatchSourceId(_matchSourceId);
      setType(_type);
      setLayout(_layout);
    }
    finally {
      underConstruction = false;
    }
  }

  protected ReportLayoutHeader_Impl(DBData _dbd, ReportLayoutHeaderDataBean bean) throws Exception {
    dbd = _dbd;
    // Compares the exact class name, so a subclass of the data bean is rejected as well.
    if ( ! bean.getClass().getName().equals("nl.quarara.matching.db.ReportLayoutHeaderDataBean") )
      throw new IllegalArgumentException("JSQL: Tried to instantiate ReportLayoutHeader with "+bean.getClass().getName() + "!! Use nl.quarara.matching.db.ReportLayoutHeaderDataBean instead !");
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setMatchSourceId(bean.getMatchSourceId());
      setType(bean.getType());
      setLayout(bean.getLayout());
      setDescription(bean.getDescription());
      setLandscape(bean.getLandscape());
      setPrintTotal(bean.getPrintTotal());
    }
    finally {
      underConstruction = false;
    }
  }

  public ReportLayoutHeader_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    // Marked stored after loading, so later changes go through update with the loaded values as
    // the old row.
    stored = true;
  }

  public void loadData(ResultSet rs) throws Exception {
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
    type = rs.getInt(pmd.getFieldName("Type", provider));
    layout = rs.getString(pmd.getFieldName("Layout", provider));
    description = rs.getString(pmd.getFieldName("Description", provider));
    landscape = rs.getBoolean(pmd.getFieldName("Landscape", provider));
    printTotal = rs.getBoolean(pmd.getFieldName("PrintTotal", provider));
    // Dropping the image makes the next preSet snapshot these freshly loaded values as the old
    // row.
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * Builds the key through the getters, so on an unsaved object outside construction this triggers
   * assureStorage and may insert the row.
   */
  public Object getPrimaryKey() throws Exception {
    ReportLayoutHeaderPK key = new ReportLayoutHeaderPK();
    key.setMatchSourceId(getMatchSourceId());
    key.setType(getType());
    key.setLayout(getLayout());
    return key;
  }

  /**
   * Only the three key getters call assureStorage; reading a key of an object that is not yet
   * stored saves it first unless updates are deferred.
   */
  public int getMatchSourceId() throws Exception {
    assureStorage();
    return matchSourceId;
  }

  public int getType() throws Exception {
    assureStorage();
    return type;
  }

  public String getLayout() throws Exception {
    assureStorage();
    return layout;
  }

  /**
   * Non-key getters return the field without any storage step.
   */
  public String getDescription() throws Exception {
    return description;
  }

  public boolean getLandscape() throws Exception {
    return landscape;
  }

  public boolean getPrintTotal() throws Exception {
    return printTotal;
  }

  public void setMatchSourceId(int _matchSourceId) throws Exception {
    // An equal value returns before preSet, so setting the same value neither marks the object
    // dirty nor saves.
    if (_matchSourceId == getMatchSourceId()) return;
    preSet();
    matchSourceId = _matchSourceId;
    autoUpdate();
  }

  public void setType(int _type) throws Exception {
    if (_type == getType()) return;
    preSet();
    type = _type;
    autoUpdate();
  }

  public void setLayout(String _layout) throws Exception {
    // Null is stored as an empty string, so the setters never leave layout null; loadData keeps
    // whatever the ResultSet returns.
    if (_layout == null) _layout = "";
    if (_layout.equals(getLayout())) return;
    preSet();
    layout = _layout;
    autoUpdate();
  }

  public void setDescription(String _description) throws Exception {
    if (_description == null) _description = "";
    if (_description.equals(getDescription())) return;
    preSet();
    description = _description;
    autoUpdate();
  }

  public void setLandscape(boolean _landscape) throws Exception {
    if (_landscape == getLandscape()) return;
    preSet();
    landscape = _landscape;
    autoUpdate();
  }

  public void setPrintTotal(boolean _printTotal) throws Exception {
    if (_printTotal == getPrintTotal()) return;
    preSet();
    printTotal = _printTotal;
    autoUpdate();
  }

  private void initializeTheImplementationClass() throws Exception {
    matchSourceId = 0;
    type = 0;
    layout = "";
    description = "";
    landscape = false;
    // New objects default to printing totals; the other fields start at zero, false or the empty
    // string.
    printTotal = true;
  }

  protected void updateDBImage() throws Exception {
    if (currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.matchSourceId = matchSourceId;
    currentDBImage.type = type;
    currentDBImage.layout = layout;
    currentDBImage.description = description;
    currentDBImage.landscape = landscape;
    currentDBImage.printTotal = printTotal;
    // Without force, this records a transaction image only the first time, so the image keeps the
    // state from before the first write in the transaction.
    updateTransactionImage();
  }

  private void autoUpdate() throws Exception {
    if (underConstruction) return;
    // Changes to a deleted object are refused with InvalidStateException.
    if (deleted) throw new InvalidStateException("ReportLayoutHeader is deleted!");
    dirty = true;
    // Saves immediately unless the object has been handed to the transaction for a later save or
    // set() is batching fields.
    if (! deferUpdate() && ! holdUpdate)
      save();
  }

  public void assureStorage() throws Exception {
    // Does nothing for stored objects or ones already queued with a transaction; holdUpdate is
    // cleared for the call so a pending set() cannot block the first save, then restored.
    if (! stored && ! updateDefered)
    {
      boolean pre = holdUpdate;
      holdUpdate = false;
      autoUpdate();
      holdUpdate = pre;
    }
  }

  public void delete() throws Exception {
    if (deleted) return;
    // An unsaved object is only flagged as deleted; no SQL runs.
    if (stored)
    {
      ConnectionProvider provider = getConnectionProvider();
      // Joins the transaction before the row is removed, so commit or rollback is reported back to
      // this object.
      if (! participatingInTransaction && provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      ((ReportLayoutHeaderManager_Impl) ReportLayoutHeaderManager_Impl.getInstance(dbd)).removeByPrimaryKey((ReportLayoutHeaderPK) getPrimaryKey());
    }
    // Set even when no row was ever stored; afterwards autoUpdate and save throw
    // InvalidStateException.
    deleted = true;
  }

  public void refreshData() throws Exception {
    // Writes pending changes first, because loadData overwrites every field; throws
    // InvalidStateException if the object is deleted.
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((ReportLayoutHeaderManager_Impl) ReportLayoutHeaderManager_Impl.getInstance(dbd)).getResultSet(getPrimaryKey());
      loadData(rs);
    }
    catch (FinderException e) {
      // A row that is no longer found is reported as DeletedException.
      throw new DeletedException("Deleted by other user");
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (Exception e) {
          // A close failure is only logged, so it does not hide the outcome of the reload.
          Log.error(e.getMessage());
        }
      }
    }
  }

  public int hashCode() {
    if (hashCode == 0) {
      try {
        // Joins a fixed prefix, the DB id and the three key fields with no separator: DB id 1,
        // matchSourceId 7, type 2 and layout "L" give "803058605_172L". The result is computed
        // once and kept, and a hash of exactly zero is recomputed on each call.
        hashCode = new StringBuilder().append("803058605_").append(dbd.getDBId()).append(matchSourceId).append(type).append(layout).toString().hashCode();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  public ReportLayoutHeaderDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public ReportLayoutHeaderDataBean getReportLayoutHeaderDataBean() throws Exception {
    return getDataBean(null);
  }

  private ReportLayoutHeaderDataBean getDataBean(ReportLayoutHeaderDataBean bean) throws Exception {
    if (bean == null) bean = new ReportLayoutHeaderDataBean();
    bean.setMatchSourceId(getMatchSourceId());
    bean.setType(getType());
    bean.setLayout(getLayout());
    bean.setDescription(getDescription());
    bean.setLandscape(getLandscape());
    bean.setPrintTotal(getPrintTotal());
    return bean;
  }

  /**
   * Compares the three key fields through their getters, then the exact class and DB id; because
   * the getters call assureStorage, comparing unsaved objects can save them, and any exception
   * becomes a RuntimeException.
   */
  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      if (! (object instanceof ReportLayoutHeader_Impl)) return false;
      ReportLayoutHeader_Impl bo = (ReportLayoutHeader_Impl) object;
      if (bo.getMatchSourceId() != getMatchSourceId()) return false;
      if (bo.getType() != getType()) return false;
      if (bo.getLayout() == null)
      {
        if (getLayout() != null) return false;
      }
      else if (! bo.getLayout().equals(getLayout())) return false;
      if (bo.getClass() != getClass()) return false;
      return bo.getDBId() == getDBId();
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public void update(ReportLayoutHeaderDataBean bean) throws Exception {
    set(bean);
  }

  public void set(ReportLayoutHeaderDataBean bean) throws Exception {
    // Runs once up front to check the transaction and snapshot the old row before any field
    // changes.
    preSet();
    boolean pre = holdUpdate;
    try
    {
      // Holding updates makes each setter below only mark the object dirty instead of saving.
      holdUpdate = true;
      setMatchSourceId(bean.getMatchSourceId());
      setType(bean.getType());
      setLayout(bean.getLayout());
      setDescription(bean.getDescription());
      setLandscape(bean.getLandscape());
      setPrintTotal(bean.getPrintTotal());
    }
    finally
    {
      holdUpdate = pre;
    }
    // One autoUpdate after all fields, so a stored object gets at most one UPDATE for the whole
    // bean; holdUpdate is restored first, so an outer hold still applies.
    autoUpdate();
  }

  public void save() throws Exception {
    if (deleted) throw new InvalidStateException(-1, "ReportLayoutHeader is deleted!");
    // An unstored object is inserted even when nothing changed; a stored, clean one issues no SQL.
    if (! stored)
      insert();
    else if (dirty)
      update();
    updateDefered = false;
  }

  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    // Inside a transaction the connection comes from the transaction, so the UPDATE runs within
    // it.
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    DBImage image = currentDBImage;
    // Key under which the connection caches the prepared statement; the SQL is built only when
    // none is cached yet.
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.ReportLayoutHeader.save");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
          .append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Type", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Layout", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Description", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Landscape", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("PrintTotal", provider)).append(" = ? ");
        // The WHERE repeats every column with its old value, so a row changed by someone else
        // since it was read matches nothing.
        sb.append(" WHERE ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Type", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Layout", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Description", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Landscape", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("PrintTotal", provider)).append(" = ? ");
        prep = dbc.getPreparedStatement(key.toString(), sb.toString());
      }
      int parmIndex = 1;
      // Parameters 1 to 6 are the new values in SET order and 7 to 12 the old image in WHERE
      // order; both lists must stay in step with the SQL text.
      prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(type), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, layout, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Boolean(landscape), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, new Boolean(printTotal), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(image.type), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.layout, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.description, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Boolean(image.landscape), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, new Boolean(image.printTotal), mapping.getJDBCTypeFor("boolean"));
      int n = prep.executeUpdate();
      // Zero rows means the row was changed or removed by another user; the fields are rolled back
      // to the transaction image before UpdateException is thrown.
      if (n == 0) {
        rollback(true);
        throw new UpdateException("ReportLayoutHeader modified by other user!", this);
      }
      // After success the image becomes the values just written, ready to be the WHERE of the next
      // update.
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
      // Framework exceptions are rethrown without logging; any other exception is logged first.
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
    // stored is set before the INSERT runs and reset to false in both catch blocks, so a failed
    // insert leaves the object unsaved.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    try {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.ReportLayoutHeader.insert");
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
          .append(pmd.getFieldName("MatchSourceId", provider)).append(", ")
          .append(pmd.getFieldName("Type", provider)).append(", ")
          .append(pmd.getFieldName("Layout", provider)).append(", ")
          .append(pmd.getFieldName("Description", provider)).append(", ")
          .append(pmd.getFieldName("Landscape", provider)).append(", ")
          .append(pmd.getFieldName("PrintTotal", provider)).append(") VALUES (?,?,?,?,?,?)");
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.ReportLayoutHeader.insert", sb.toString());
      }
      prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(2, new Integer(type), mapping.getJDBCTypeFor("int"));
      prep.setObject(3, layout, mapping.getJDBCTypeFor("String"));
      prep.setObject(4, description, mapping.getJDBCTypeFor("String"));
      prep.setObject(5, new Boolean(landscape), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(6, new Boolean(printTotal), mapping.getJDBCTypeFor("boolean"));
      prep.executeUpdate();
      updateDBImage();
      dirty = false;
      // Registers the new object with the persistence cache; rollback removes it again when the
      // insert is undone.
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

  public void preSet() throws Exception {
    if (underConstruction) return;
    validateProvider();
    // For a stored object the fields still hold the row's values here, so this snapshot becomes
    // the old row for update's WHERE; it is skipped when an image already exists.
    if (currentDBImage == null && stored)
      updateDBImage();
    dirty = true;
  }

  private void validateProvider() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    // Refuses changes while a transaction provider is set but not started.
    if ((provider instanceof AtomicDBTransaction) && ! ((AtomicDBTransaction) provider).isActive())
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }

  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }

  protected void updateTransactionImage(boolean forse) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    // Only with a transaction provider; without force, the first image of a transaction is kept.
    if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
    {
      if (transactionImage == null)
        transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null)
        transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
      transactionImage.dbImage.type = currentDBImage.type;
      transactionImage.dbImage.layout = currentDBImage.layout;
      transactionImage.dbImage.description = currentDBImage.description;
      transactionImage.dbImage.landscape = currentDBImage.landscape;
      transactionImage.dbImage.printTotal = currentDBImage.printTotal;
      // The flags are kept too, so rollback can undo an insert or a delete.
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  public void rollback(boolean includeBOFields) throws Exception {
    if (relationalCache != null)
      relationalCache.clear();
    updateDefered = false;
    // Without a transaction image there is nothing to restore; only the relation cache and the
    // deferred flag are reset.
    if (transactionImage == null)
      return;
    currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
    currentDBImage.type = transactionImage.dbImage.type;
    currentDBImage.layout = transactionImage.dbImage.layout;
    currentDBImage.description = transactionImage.dbImage.description;
    currentDBImage.landscape = transactionImage.dbImage.landscape;
    currentDBImage.printTotal = transactionImage.dbImage.printTotal;
    // includeBOFields also resets the visible fields; update's failure path passes true, so the
    // object shows the committed values again.
    if (includeBOFields) {
      matchSourceId = transactionImage.dbImage.matchSourceId;
      type = transactionImage.dbImage.type;
      layout = transactionImage.dbImage.layout;
      description = transactionImage.dbImage.description;
      landscape = transactionImage.dbImage.landscape;
      printTotal = transactionImage.dbImage.printTotal;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    // An object whose insert is undone leaves the persistence cache.
    if (! stored)
      DBPersistenceManager.removeFromCache(this);
  }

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

  protected boolean deferUpdate() throws Exception {
    if (! deferUpdates)
      return false;
    // Registers with the transaction the first time, then keeps reporting true; with a
    // non-transactional provider nothing is deferred and changes save at once.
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

  public Object addCachedRelationObject(String relation, Object object) {
    // When relation caching is off, the object is passed through without being cached.
    if (! cacheRelations) return object;
    if (relationalCache == null)
      relationalCache = new HashMap();
    if (object instanceof ArrayListImpl)
      ((ArrayListImpl) object).fixate();
    relationalCache.put(relation, object);
    return object;
  }

  protected Object getCachedRelationObject(String relation) {
    if (relationalCache == null)
      return null;
    Object o = relationalCache.get(relation);
    if (o instanceof BusinessObject_Impl) {
      // A cached object that has since been deleted reads as absent.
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
     * Plain copy of the six column values, used as the old row and as the transaction snapshot.
     */
    private int matchSourceId;
    private int type;
    private String layout;
    private String description;
    private boolean landscape;
    private boolean printTotal;
  }
  private final static class TransactionImage implements Serializable {
    /**
     * Committed column values plus the stored and deleted flags that rollback restores.
     */
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }
}
