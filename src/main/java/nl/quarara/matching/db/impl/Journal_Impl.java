/*
 * Maps one persisted Journal row, keyed by match source id and id, to an object that writes itself
 * back. Setters snapshot the previous row into a DBImage and save at once, unless updates are held
 * by set(bean), deferred to a transaction, or the object is still being built. An unstored object
 * is inserted the first time a key getter or assureStorage runs. Later saves issue an UPDATE whose
 * WHERE clause matches every column of the last-known row, so a concurrent change yields zero rows
 * and an UpdateException. Under an AtomicDBTransaction the object joins as a listener and keeps a
 * TransactionImage that rollback restores and commit refreshes.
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
import nl.quarara.matching.db.Journal;
import nl.quarara.matching.db.JournalDataBean;
import nl.quarara.matching.db.JournalPK;

import org.w3c.dom.DOMImplementation;

public class Journal_Impl
implements Journal, BusinessObject_Impl, DBTransactionListener
{
  //---- JSQL Framework Constants ----//
  private static final String APPLICATION = "mm";
  /**
   * Table and column names come from this metadata and are resolved per ConnectionProvider, so
   * both the SQL and the ResultSet reads follow the provider's naming.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataJournal.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation
      = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * When enabled in the configuration, changes made under an AtomicDBTransaction are handed to the
   * transaction instead of being saved at once; see deferUpdate.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //----  JSQL Runtime Interface Implementation Variables ----//
  protected boolean updateDefered;
  /**
   * Set by set(bean) so its individual setters do not each save; assureStorage lifts it
   * temporarily.
   */
  protected boolean holdUpdate;
  /**
   * Marks a pending change; save only runs an UPDATE on a stored object while this is set.
   */
  protected boolean dirty;
  /**
   * True once the row exists in the database; cleared again if insert fails or a rollback restores
   * an unstored state.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * While true, setters neither snapshot nor save, so constructors can fill fields without
   * triggering an insert.
   */
  protected boolean underConstruction;
  protected boolean participatingInTransaction;
  /**
   * Cached by hashCode(); zero means it has not been computed yet.
   */
  protected int hashCode;
  protected transient HashMap relationalCache;
  /**
   * State captured for the current AtomicDBTransaction, restored by rollback.
   */
  private TransactionImage transactionImage;
  /**
   * Column values of the row as last read or written; the UPDATE's WHERE clause uses them to
   * detect concurrent changes. Null until the first change or save.
   */
  private DBImage currentDBImage;
  protected DBData dbd;

  //---- Table Metadata Variables ----//
  protected int matchSourceId;
  protected long id;
  protected long batchId;
  protected int bookYear;
  protected int bookPeriod;
  protected String note;
  protected int state;
  /**
   * Held in memory only; it is not part of insert, update, the data bean or either image.
   */
  protected transient String transientData;

  protected Journal_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected Journal_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * Under construction, the setters only assign: the assureStorage call inside the key getters
   * returns at once because autoUpdate bails out. Passing the defaults (0 and -1) leaves the
   * fields as they are.
   */
  protected Journal_Impl(DBData _dbd, int _matchSourceId, long _id) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setMatchSourceId(_matchSourceId);
      setId(_id);
    }
    finally {
      underConstruction = false;
    }
  }

  protected Journal_Impl(DBData _dbd, JournalDataBean bean) throws Exception {
    dbd = _dbd;
    // Exact class-name match, so even a subclass of JournalDataBean is rejected.
    if ( ! bean.getClass().getName().equals("nl.quarara.matching.db.JournalDataBean") )
      throw new IllegalArgumentException("JSQL: Tried to instantiate Journal with "+bean.getClass().getName() + "!! Use nl.quarara.matching.db.JournalDataBean instead !");
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setMatchSourceId(bean.getMatchSourceId());
      setId(bean.getId());
      setBatchId(bean.getBatchId());
      setBookYear(bean.getBookYear());
      setBookPeriod(bean.getBookPeriod());
      setNote(bean.getNote());
      setState(bean.getState());
    }
    finally {
      underConstruction = false;
    }
  }

  public Journal_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    // loadData resets and fills every field; marking the object stored afterwards sends later
    // changes through UPDATE rather than INSERT.
    stored = true;
  }

  public void loadData(ResultSet rs) throws Exception {
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
    id = rs.getLong(pmd.getFieldName("Id", provider));
    batchId = rs.getLong(pmd.getFieldName("BatchId", provider));
    bookYear = rs.getInt(pmd.getFieldName("BookYear", provider));
    bookPeriod = rs.getInt(pmd.getFieldName("BookPeriod", provider));
    note = rs.getString(pmd.getFieldName("Note", provider));
    state = rs.getInt(pmd.getFieldName("State", provider));
    // Dropping the image makes the next preSet snapshot these freshly loaded values as the row to
    // match.
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  public Object getPrimaryKey() throws Exception {
    JournalPK key = new JournalPK();
    key.setMatchSourceId(getMatchSourceId());
    key.setId(getId());
    return key;
  }

  public int getMatchSourceId() throws Exception {
    // Reading a key field on an unstored object first tries to save it (unless deferred or under
    // construction), so handing out the key normally writes the row.
    assureStorage();
    return matchSourceId;
  }

  public long getId() throws Exception {
    assureStorage();
    return id;
  }

  public long getBatchId() throws Exception {
    return batchId;
  }

  public int getBookYear() throws Exception {
    return bookYear;
  }

  public int getBookPeriod() throws Exception {
    return bookPeriod;
  }

  public String getNote() throws Exception {
    return note;
  }

  public int getState() throws Exception {
    return state;
  }

  public void setMatchSourceId(int _matchSourceId) throws Exception {
    // Unchanged values return early with no snapshot, dirty flag or save; the comparison itself
    // goes through getMatchSourceId and so may call assureStorage.
    if (_matchSourceId == getMatchSourceId()) return;
    preSet();
    matchSourceId = _matchSourceId;
    autoUpdate();
  }

  public void setId(long _id) throws Exception {
    if (_id == getId()) return;
    preSet();
    id = _id;
    autoUpdate();
  }

  public void setBatchId(long _batchId) throws Exception {
    if (_batchId == getBatchId()) return;
    preSet();
    batchId = _batchId;
    autoUpdate();
  }

  public void setBookYear(int _bookYear) throws Exception {
    if (_bookYear == getBookYear()) return;
    preSet();
    bookYear = _bookYear;
    autoUpdate();
  }

  public void setBookPeriod(int _bookPeriod) throws Exception {
    if (_bookPeriod == getBookPeriod()) return;
    preSet();
    bookPeriod = _bookPeriod;
    autoUpdate();
  }

  public void setNote(String _note) throws Exception {
    // Null is turned into an empty string, so a set never stores null; setting null on an empty
    // note does nothing.
    if (_note == null) _note = "";
    if (_note.equals(getNote())) return;
    preSet();
    note = _note;
    autoUpdate();
  }

  public void setState(int _state) throws Exception {
    if (_state == getState()) return;
    preSet();
    state = _state;
    autoUpdate();
  }

  private void initializeTheImplementationClass() throws Exception {
    matchSourceId = 0;
    id = -1L;
    batchId = 0L;
    bookYear = 0;
    bookPeriod = 0;
    note = "";
    state = 0;
  }

  protected void updateDBImage() throws Exception {
    // Copies the current fields as the last-known row, then seeds the transaction image if none
    // exists yet.
    if (currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.matchSourceId = matchSourceId;
    currentDBImage.id = id;
    currentDBImage.batchId = batchId;
    currentDBImage.bookYear = bookYear;
    currentDBImage.bookPeriod = bookPeriod;
    currentDBImage.note = note;
    currentDBImage.state = state;
    updateTransactionImage();
  }

  private void autoUpdate() throws Exception {
    // During construction nothing is flagged or saved, and a deleted object refuses any change.
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("Journal is deleted!");
    dirty = true;
    // Saves immediately only when the change is neither deferred to the transaction nor held by
    // set(bean).
    if (! deferUpdate() && ! holdUpdate)
      save();
  }

  public void assureStorage() throws Exception {
    // Applies only to objects not yet stored and not already queued with a transaction. holdUpdate
    // is lifted so that even an object inside set(bean) is written, and it is restored afterwards.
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
    // A never-stored object is only flagged deleted, and no SQL runs.
    if (stored)
    {
      ConnectionProvider provider = getConnectionProvider();
      // Joins the transaction as a listener once, as insert and update do, before the row is
      // removed.
      if (! participatingInTransaction && provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      ((JournalManager_Impl) JournalManager_Impl.getInstance(dbd)).removeByPrimaryKey((JournalPK) getPrimaryKey());
    }
    deleted = true;
  }

  public void refreshData() throws Exception {
    // Pending changes are saved first, so a deleted object throws here before anything is
    // reloaded.
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((JournalManager_Impl) JournalManager_Impl.getInstance(dbd)).getResultSet(getPrimaryKey());
      loadData(rs);
    }
    catch (FinderException e) {
      throw new DeletedException("Deleted by other user");
    }
    finally {
      // Close failures are only logged so they do not hide the result of the load.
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

  public int hashCode() {
    // Computed once from the DB id and the two key fields, read directly so no save is triggered.
    // For example, DBId 1, matchSourceId 12 and id 345 give the string 320104053_112345.
    if (hashCode == 0) {
      try {
        hashCode = new StringBuilder().append("320104053_").append(dbd.getDBId()).append(matchSourceId).append(id).toString().hashCode();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  public JournalDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public JournalDataBean getJournalDataBean() throws Exception {
    return getDataBean(null);
  }

  /**
   * The key getters may store an unstored object before the bean is filled.
   */
  private JournalDataBean getDataBean(JournalDataBean bean) throws Exception {
    if (bean == null) bean = new JournalDataBean();
    bean.setMatchSourceId(getMatchSourceId());
    bean.setId(getId());
    bean.setBatchId(getBatchId());
    bean.setBookYear(getBookYear());
    bean.setBookPeriod(getBookPeriod());
    bean.setNote(getNote());
    bean.setState(getState());
    return bean;
  }

  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      // Equality means the same DB id, class and key. The key getters on both objects can trigger
      // a save, and any failure becomes a RuntimeException.
      if (! (object instanceof Journal_Impl)) return false;
      Journal_Impl bo = (Journal_Impl) object;
      if (bo.getMatchSourceId() != getMatchSourceId()) return false;
      if (bo.getId() != getId()) return false;
      if (bo.getClass() != getClass()) return false;
      return bo.getDBId() == getDBId();
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public void update(JournalDataBean bean) throws Exception {
    set(bean);
  }

  public void set(JournalDataBean bean) throws Exception {
    // Snapshot and dirty flag are set up front, so a save follows even when no field differs from
    // the bean.
    preSet();
    boolean pre = holdUpdate;
    try
    {
      // With the hold set, the seven setters only assign, and the single autoUpdate after the
      // finally block saves once. The previous hold state comes back even if a setter throws.
      holdUpdate = true;
      setMatchSourceId(bean.getMatchSourceId());
      setId(bean.getId());
      setBatchId(bean.getBatchId());
      setBookYear(bean.getBookYear());
      setBookPeriod(bean.getBookPeriod());
      setNote(bean.getNote());
      setState(bean.getState());
    }
    finally
    {
      holdUpdate = pre;
    }
    autoUpdate();
  }

  public void save() throws Exception {
    if (deleted) throw new InvalidStateException(-1, "Journal is deleted!");
    // INSERT for new objects, UPDATE only when dirty; either way the deferred flag is cleared
    // because the state has now been written.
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
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    // Example: a row read with state 0 and changed to 2 is updated with SET state = 2 WHERE state
    // = 0; if another session already set it to 1, zero rows match.
    DBImage image = currentDBImage;
    // The prepared statement is cached on the connection under this key, so the SQL text is only
    // built the first time.
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.Journal.save");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
          .append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Id", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("BatchId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("BookYear", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("BookPeriod", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Note", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("State", provider)).append(" = ? ");
        sb.append(" WHERE ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Id", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("BatchId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("BookYear", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("BookPeriod", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Note", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("State", provider)).append(" = ? ");
        prep = dbc.getPreparedStatement(key.toString(), sb.toString());
      }
      // Parameters 1 to 7 carry the new values for SET and 8 to 14 the last-known row for WHERE,
      // in the same column order as the SQL.
      int parmIndex = 1;
      prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Long(id), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, new Long(batchId), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, new Integer(bookYear), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(bookPeriod), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, note, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(state), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Long(image.id), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, new Long(image.batchId), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, new Integer(image.bookYear), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(image.bookPeriod), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.note, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(image.state), mapping.getJDBCTypeFor("int"));
      int n = prep.executeUpdate();
      // No matching row: the object, fields included, is rolled back to its transaction-start
      // values before the error is raised.
      if (n == 0) {
        rollback(true);
        throw new UpdateException("Journal modified by other user!", this);
      }
      // On success, the written values become the new image to match next time.
      updateDBImage();
      dirty = false;
      stored = true;
      // Joins the transaction once so that commit and rollback reach this object.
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
      // The connection is handed back on every path.
      provider.returnConnection(dbc);
    }
  }

  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    // Marked stored before executing and reset to false on any failure, so a failed insert leaves
    // the object unstored and a later save retries the INSERT.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    try {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.Journal.insert");
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
          .append(pmd.getFieldName("MatchSourceId", provider)).append(", ")
          .append(pmd.getFieldName("Id", provider)).append(", ")
          .append(pmd.getFieldName("BatchId", provider)).append(", ")
          .append(pmd.getFieldName("BookYear", provider)).append(", ")
          .append(pmd.getFieldName("BookPeriod", provider)).append(", ")
          .append(pmd.getFieldName("Note", provider)).append(", ")
          .append(pmd.getFieldName("State", provider)).append(") VALUES (?,?,?,?,?,?,?)");
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.Journal.insert", sb.toString());
      }
      prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(2, new Long(id), mapping.getJDBCTypeFor("long"));
      prep.setObject(3, new Long(batchId), mapping.getJDBCTypeFor("long"));
      prep.setObject(4, new Integer(bookYear), mapping.getJDBCTypeFor("int"));
      prep.setObject(5, new Integer(bookPeriod), mapping.getJDBCTypeFor("int"));
      prep.setObject(6, note, mapping.getJDBCTypeFor("String"));
      prep.setObject(7, new Integer(state), mapping.getJDBCTypeFor("int"));
      prep.executeUpdate();
      // The inserted values become the image for the next UPDATE, and the object is then
      // registered in the shared cache.
      updateDBImage();
      dirty = false;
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
    // During construction nothing is checked or recorded.
    if (underConstruction) return;
    // Refuses changes when the provider is a transaction that has not been started.
    validateProvider();
    // Takes the snapshot before the first change to a stored object, so the image still holds the
    // database values when the field is overwritten.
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
   * Requires currentDBImage to be set. Without force, only the first call captures state, so the
   * image reflects the transaction start; commit forces a refresh.
   */
  protected void updateTransactionImage(boolean forse) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
    {
      if (transactionImage == null)
        transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null)
        transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
      transactionImage.dbImage.id = currentDBImage.id;
      transactionImage.dbImage.batchId = currentDBImage.batchId;
      transactionImage.dbImage.bookYear = currentDBImage.bookYear;
      transactionImage.dbImage.bookPeriod = currentDBImage.bookPeriod;
      transactionImage.dbImage.note = currentDBImage.note;
      transactionImage.dbImage.state = currentDBImage.state;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  public void rollback(boolean includeBOFields) throws Exception {
    if (relationalCache != null)
      relationalCache.clear();
    updateDefered = false;
    // Without a transaction image there is nothing to restore beyond clearing the cache and the
    // deferral.
    if (transactionImage == null)
      return;
    currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
    currentDBImage.id = transactionImage.dbImage.id;
    currentDBImage.batchId = transactionImage.dbImage.batchId;
    currentDBImage.bookYear = transactionImage.dbImage.bookYear;
    currentDBImage.bookPeriod = transactionImage.dbImage.bookPeriod;
    currentDBImage.note = transactionImage.dbImage.note;
    currentDBImage.state = transactionImage.dbImage.state;
    // Fields are only reverted when asked; otherwise only the image used for the concurrency check
    // is restored.
    if (includeBOFields) {
      matchSourceId = transactionImage.dbImage.matchSourceId;
      id = transactionImage.dbImage.id;
      batchId = transactionImage.dbImage.batchId;
      bookYear = transactionImage.dbImage.bookYear;
      bookPeriod = transactionImage.dbImage.bookPeriod;
      note = transactionImage.dbImage.note;
      state = transactionImage.dbImage.state;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    // An object that was unstored at transaction start leaves the shared cache.
    if (! stored)
      DBPersistenceManager.removeFromCache(this);
  }

  public void commit() throws Exception {
    // Deleted objects leave the cache; others capture the committed state as the new baseline for
    // a later rollback.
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
    // Deferral needs both the configuration flag and an AtomicDBTransaction provider; the object
    // registers with the transaction once per pending change.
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

  public Object addCachedRelationObject(String relation, Object object) {
    // With relation caching off, the object is returned without being cached.
    if (! cacheRelations) return object;
    if (relationalCache == null)
      relationalCache = new HashMap();
    // Lists are fixated before they are cached.
    if (object instanceof ArrayListImpl)
      ((ArrayListImpl) object).fixate();
    relationalCache.put(relation, object);
    return object;
  }

  protected Object getCachedRelationObject(String relation) {
    if (relationalCache == null)
      return null;
    Object o = relationalCache.get(relation);
    // Deleted objects are hidden: a single object comes back as null, and a list comes back as a
    // copy without its deleted members.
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
    private int matchSourceId;
    private long id;
    private long batchId;
    private int bookYear;
    private int bookPeriod;
    private String note;
    private int state;
  }
  /**
   * Snapshot of the row, plus the stored and deleted flags, taken at transaction start and used by
   * rollback.
   */
  private final static class TransactionImage implements Serializable {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }

//-----------------------------------------------------------------------------
//BEGIN ::::::::::::::::::::::::::::::::: CUSTOM :::::::::::::::::::::::::::::
//-----------------------------------------------------------------------------

  public String getTransientData() throws Exception {
    return transientData;
  }

  public void setTransientData(String _transientData) throws Exception {
    transientData = _transientData;
  }

//-----------------------------------------------------------------------------
//END ::::::::::::::::::::::::::::::::: CUSTOM :::::::::::::::::::::::::::::::
//-----------------------------------------------------------------------------
}
