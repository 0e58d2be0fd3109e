/*
 * Keeps one financial batch row in memory and writes it back through JDBC, using
 * FinancialBatchManager_Impl to find, load and remove rows. Each setter skips unchanged values,
 * calls preSet to snapshot the stored values into currentDBImage, changes the field and calls
 * autoUpdate, which saves at once unless the write is held or deferred to an AtomicDBTransaction.
 * save inserts a new object or runs an UPDATE whose WHERE clause must match every column of
 * currentDBImage, so a row changed elsewhere matches nothing and raises UpdateException. As a
 * transaction listener it keeps a transactionImage that commit refreshes and rollback restores.
 */
package nl.quarara.matching.db.impl;

import java.io.Serializable;
import java.math.BigDecimal;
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
import nl.quarara.matching.boadapters.JournalBO;
import nl.quarara.matching.db.FinancialBatch;
import nl.quarara.matching.db.FinancialBatchDataBean;

import org.w3c.dom.DOMImplementation;

public class FinancialBatch_Impl
implements FinancialBatch, BusinessObject_Impl, DBTransactionListener
{
  //---- JSQL Framework Constants ----//
  private static final String APPLICATION = "mm";
  private static final PersistenceMetaData pmd = PersistenceMetaDataFinancialBatch.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation
      = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * Read from DBConfig once when the class loads. cacheRelations decides whether
   * addCachedRelationObject keeps anything, and deferUpdates whether deferUpdate may hand writes
   * to an AtomicDBTransaction.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //----  JSQL Runtime Interface Implementation Variables ----//
  protected boolean updateDefered;
  /**
   * When true, autoUpdate marks the object dirty but does not save; set uses this to write all
   * bean values with one statement.
   */
  protected boolean holdUpdate;
  /**
   * Set by preSet and autoUpdate and cleared after a successful insert or update; a stored object
   * only runs an UPDATE while this is true.
   */
  protected boolean dirty;
  /**
   * True once the row exists, and also while insert is running; new objects stay false until
   * assureStorage or save inserts them.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * While true, preSet and autoUpdate return immediately, so constructors can fill fields through
   * the setters without database access.
   */
  protected boolean underConstruction;
  /**
   * True while this object is registered as a listener of the current AtomicDBTransaction, so it
   * is added only once per transaction.
   */
  protected boolean participatingInTransaction;
  /**
   * Result of hashCode after its first call; zero means it is not computed yet.
   */
  protected int hashCode;
  /**
   * Maps a relation name to a cached related object or list. It is transient, so it is not
   * serialized with the object.
   */
  protected transient HashMap relationalCache;
  /**
   * Snapshot of the database image plus the stored and deleted flags, taken under an
   * AtomicDBTransaction; rollback restores from it.
   */
  private TransactionImage transactionImage;
  /**
   * The column values as last read from or written to the database; update binds them in its WHERE
   * clause. It is null after loadData until the next preSet or write fills it.
   */
  private DBImage currentDBImage;
  protected DBData dbd;

  //---- Table Metadata Variables ----//
  protected long id;
  protected String description;
  protected int state;
  protected int matchSourceId;
  protected int bookYear;
  protected int bookPeriod;
  protected long nrOfJournals;

  protected FinancialBatch_Impl() throws Exception {
    // Falls back to the default DBData for the fixed application name.
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected FinancialBatch_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  protected FinancialBatch_Impl(DBData _dbd, long _id) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      // setId calls getId, which calls assureStorage; with this flag set, autoUpdate returns
      // early, so nothing is inserted while the object is built.
      underConstruction = true;
      setId(_id);
    }
    finally {
      underConstruction = false;
    }
  }

  protected FinancialBatch_Impl(DBData _dbd, FinancialBatchDataBean bean) throws Exception {
    dbd = _dbd;
    // Compares the exact class name, so subclasses of FinancialBatchDataBean are rejected too.
    if ( ! bean.getClass().getName().equals("nl.quarara.matching.db.FinancialBatchDataBean") )
      throw new IllegalArgumentException("JSQL: Tried to instantiate FinancialBatch with "+bean.getClass().getName() + "!! Use nl.quarara.matching.db.FinancialBatchDataBean instead !");
    initializeTheImplementationClass();
    try {
      // The setters only assign fields here. FinancialBatchManager_Impl.create stores the object
      // afterwards through assureStorage.
      underConstruction = true;
      setId(bean.getId());
      setDescription(bean.getDescription());
      setState(bean.getState());
      setMatchSourceId(bean.getMatchSourceId());
      setBookYear(bean.getBookYear());
      setBookPeriod(bean.getBookPeriod());
      setNrOfJournals(bean.getNrOfJournals());
    }
    finally {
      underConstruction = false;
    }
  }

  public FinancialBatch_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    // Values come from an existing row, so the object counts as stored. No database image exists
    // until the first change or write.
    stored = true;
  }

  public void loadData(ResultSet rs) throws Exception {
    // Every field is reset to its default first, then each column is read by the name the metadata
    // maps for the current provider.
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    id = rs.getLong(pmd.getFieldName("Id", provider));
    description = rs.getString(pmd.getFieldName("Description", provider));
    state = rs.getInt(pmd.getFieldName("State", provider));
    matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
    bookYear = rs.getInt(pmd.getFieldName("BookYear", provider));
    bookPeriod = rs.getInt(pmd.getFieldName("BookPeriod", provider));
    nrOfJournals = rs.getLong(pmd.getFieldName("NrOfJournals", provider));
    // Clearing the image makes the next preSet snapshot these freshly loaded values, so a later
    // update matches against them.
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  public Object getPrimaryKey() throws Exception {
    // Goes through getId, so an unstored object may be inserted first.
    return new Long(getId());
  }

  public long getId() throws Exception {
    // Reading the id forces storage: an object that is neither stored nor deferred is inserted
    // before the value is returned.
    assureStorage();
    return id;
  }

  public String getDescription() throws Exception {
    return description;
  }

  public int getState() throws Exception {
    return state;
  }

  public int getMatchSourceId() throws Exception {
    return matchSourceId;
  }

  public int getBookYear() throws Exception {
    return bookYear;
  }

  public int getBookPeriod() throws Exception {
    return bookPeriod;
  }

  public long getNrOfJournals() throws Exception {
    return nrOfJournals;
  }

  public void setId(long _id) throws Exception {
    // An unchanged value returns before preSet, so repeating the current id neither marks the
    // object dirty nor writes anything.
    if (_id == getId()) return;
    preSet();
    id = _id;
    autoUpdate();
  }

  public void setDescription(String _description) throws Exception {
    // Null is turned into an empty string, the same default the fields start with, so this setter
    // never leaves description null.
    if (_description == null) _description = "";
    if (_description.equals(getDescription())) return;
    preSet();
    description = _description;
    autoUpdate();
  }

  public void setState(int _state) throws Exception {
    if (_state == getState()) return;
    preSet();
    state = _state;
    autoUpdate();
  }

  public void setMatchSourceId(int _matchSourceId) throws Exception {
    if (_matchSourceId == getMatchSourceId()) return;
    preSet();
    matchSourceId = _matchSourceId;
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

  public void setNrOfJournals(long _nrOfJournals) throws Exception {
    if (_nrOfJournals == getNrOfJournals()) return;
    preSet();
    nrOfJournals = _nrOfJournals;
    autoUpdate();
  }

  private void initializeTheImplementationClass() throws Exception {
    // Defaults for new objects; loadData also resets to these before reading a row.
    id = 0L;
    description = "";
    state = 0;
    matchSourceId = 0;
    bookYear = 0;
    bookPeriod = 0;
    nrOfJournals = 0L;
  }

  protected void updateDBImage() throws Exception {
    // Reuses one image object and copies every field into it. Under a transaction,
    // updateTransactionImage then takes its first snapshot from it.
    if (currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.id = id;
    currentDBImage.description = description;
    currentDBImage.state = state;
    currentDBImage.matchSourceId = matchSourceId;
    currentDBImage.bookYear = bookYear;
    currentDBImage.bookPeriod = bookPeriod;
    currentDBImage.nrOfJournals = nrOfJournals;
    updateTransactionImage();
  }

  /**
   * Called by every setter after the field changes. A deleted object throws. Otherwise the object
   * is marked dirty and saved unless the write is deferred or held. Example: with deferUpdates off
   * and holdUpdate false, setState(2) on a stored batch runs one UPDATE straight away.
   */
  private void autoUpdate() throws Exception {
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("FinancialBatch is deleted!");
    dirty = true;
    if (! deferUpdate() && ! holdUpdate)
      save();
  }

  public void assureStorage() throws Exception {
    // Only an object that is neither stored nor already deferred is written. holdUpdate is cleared
    // for the call and restored afterwards, so the insert happens even while set is holding
    // updates.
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
    // An unstored object is only flagged as deleted. A stored one first registers with the
    // transaction so commit or rollback reach it, drops its pending deferred write, then has the
    // manager delete the row by id.
    if (stored)
    {
      ConnectionProvider provider = getConnectionProvider();
      if (! participatingInTransaction && provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      ((FinancialBatchManager_Impl) FinancialBatchManager_Impl.getInstance(dbd)).removeByPrimaryKey(getId());
    }
    deleted = true;
  }

  public void refreshData() throws Exception {
    // Pending changes are written first, then the row is read again by primary key, replacing the
    // fields and dropping cached relations. A missing row becomes DeletedException, and a failure
    // to close the result set is only logged.
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((FinancialBatchManager_Impl) FinancialBatchManager_Impl.getInstance(dbd)).getResultSet(getPrimaryKey());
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

  public int hashCode() {
    if (hashCode == 0) {
      try {
        // Hashes a fixed prefix, the database id and the id together; the result is cached, so it
        // reflects the id at the first call.
        hashCode = new StringBuilder().append("1059143885_").append(dbd.getDBId()).append(id).toString().hashCode();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  public FinancialBatchDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public FinancialBatchDataBean getFinancialBatchDataBean() throws Exception {
    return getDataBean(null);
  }

  private FinancialBatchDataBean getDataBean(FinancialBatchDataBean bean) throws Exception {
    // Filled through the getters, so getId may insert an unstored object before its values are
    // copied.
    if (bean == null) bean = new FinancialBatchDataBean();
    bean.setId(getId());
    bean.setDescription(getDescription());
    bean.setState(getState());
    bean.setMatchSourceId(getMatchSourceId());
    bean.setBookYear(getBookYear());
    bean.setBookPeriod(getBookPeriod());
    bean.setNrOfJournals(getNrOfJournals());
    return bean;
  }

  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      if (! (object instanceof FinancialBatch_Impl)) return false;
      FinancialBatch_Impl bo = (FinancialBatch_Impl) object;
      // Equal only when id, concrete class and database id all match. Checked exceptions from
      // getId are rethrown unchecked because equals cannot declare them.
      if (bo.getId() != getId()) return false;
      if (bo.getClass() != getClass()) return false;
      return bo.getDBId() == getDBId();
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public void update(FinancialBatchDataBean bean) throws Exception {
    set(bean);
  }

  public void set(FinancialBatchDataBean bean) throws Exception {
    // preSet takes the snapshot once before any field changes, so update matches the row as it was
    // before the whole bean was applied.
    preSet();
    boolean pre = holdUpdate;
    try
    {
      // Holding updates keeps each setter from saving on its own; the single autoUpdate after the
      // loop writes all changes together. The finally block restores the previous value even when
      // a setter throws.
      holdUpdate = true;
      setId(bean.getId());
      setDescription(bean.getDescription());
      setState(bean.getState());
      setMatchSourceId(bean.getMatchSourceId());
      setBookYear(bean.getBookYear());
      setBookPeriod(bean.getBookPeriod());
      setNrOfJournals(bean.getNrOfJournals());
    }
    finally
    {
      holdUpdate = pre;
    }
    autoUpdate();
  }

  public void save() throws Exception {
    // Inserts an unstored object and updates a stored one only when dirty. Both paths clear
    // updateDefered, so the next change can be deferred again.
    if (deleted) throw new InvalidStateException(-1, "FinancialBatch is deleted!");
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
    // The values captured by preSet or the last write; they form the WHERE clause below.
    DBImage image = currentDBImage;
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.FinancialBatch.save");
    try {
      // A null result means this connection holds no statement under the key yet, so the SQL is
      // built once and registered with it.
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
          .append(pmd.getFieldName("Id", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Description", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("State", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("BookYear", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("BookPeriod", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("NrOfJournals", provider)).append(" = ? ");
        // Every column must still hold the value in the image; if another writer changed any
        // column, no row matches.
        sb.append(" WHERE ").append(pmd.getFieldName("Id", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Description", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("State", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("BookYear", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("BookPeriod", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("NrOfJournals", provider)).append(" = ? ");
        prep = dbc.getPreparedStatement(key.toString(), sb.toString());
      }
      // Fourteen parameters: 1 to 7 are the new values in SET order, 8 to 14 the image values in
      // WHERE order. Changing the SQL above requires changing this order too.
      int parmIndex = 1;
      prep.setObject(parmIndex++, new Long(id), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(state), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(bookYear), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(bookPeriod), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Long(nrOfJournals), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, new Long(image.id), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, image.description, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(image.state), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(image.bookYear), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(image.bookPeriod), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Long(image.nrOfJournals), mapping.getJDBCTypeFor("long"));
      int n = prep.executeUpdate();
      // Zero rows means the row changed or vanished since it was read. The fields are reset from
      // the transaction image before UpdateException is thrown.
      if (n == 0) {
        rollback(true);
        throw new UpdateException("FinancialBatch modified by other user!", this);
      }
      // The written values become the new image, so the next update matches against them.
      updateDBImage();
      dirty = false;
      stored = true;
      // Registers once with the transaction so that commit or rollback are called on this object.
      if (provider instanceof AtomicDBTransaction && ! participatingInTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (Exception e) {
      // JSQL exceptions such as the UpdateException above are rethrown without logging; any other
      // exception is logged first.
      if (! (e instanceof JSQLException))
        Log.error(e.getMessage());
      throw e;
    }
    finally {
      // The connection is returned on success and on failure.
      provider.returnConnection(dbc);
    }
  }

  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    // Set before the statement so that updateDBImage records the object as stored in the
    // transaction image. Both catch blocks reset it when the insert fails.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    try {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.FinancialBatch.insert");
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
          .append(pmd.getFieldName("Id", provider)).append(", ")
          .append(pmd.getFieldName("Description", provider)).append(", ")
          .append(pmd.getFieldName("State", provider)).append(", ")
          .append(pmd.getFieldName("MatchSourceId", provider)).append(", ")
          .append(pmd.getFieldName("BookYear", provider)).append(", ")
          .append(pmd.getFieldName("BookPeriod", provider)).append(", ")
          .append(pmd.getFieldName("NrOfJournals", provider)).append(") VALUES (?,?,?,?,?,?,?)");
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.FinancialBatch.insert", sb.toString());
      }
      // Positions follow the column list in the INSERT above.
      prep.setObject(1, new Long(id), mapping.getJDBCTypeFor("long"));
      prep.setObject(2, description, mapping.getJDBCTypeFor("String"));
      prep.setObject(3, new Integer(state), mapping.getJDBCTypeFor("int"));
      prep.setObject(4, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(5, new Integer(bookYear), mapping.getJDBCTypeFor("int"));
      prep.setObject(6, new Integer(bookPeriod), mapping.getJDBCTypeFor("int"));
      prep.setObject(7, new Long(nrOfJournals), mapping.getJDBCTypeFor("long"));
      prep.executeUpdate();
      updateDBImage();
      dirty = false;
      // The object enters the persistence cache only after its insert succeeded.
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
    // Runs before each field change outside construction. It refuses changes while a transaction
    // is set but inactive and, for a stored object without an image, snapshots the current values
    // so update can still find the original row.
    if (underConstruction) return;
    validateProvider();
    if (currentDBImage == null && stored)
      updateDBImage();
    dirty = true;
  }

  private void validateProvider() throws Exception {
    // A plain provider is always accepted; an AtomicDBTransaction must have been started before
    // any field changes.
    ConnectionProvider provider = getConnectionProvider();
    if ((provider instanceof AtomicDBTransaction) && ! ((AtomicDBTransaction) provider).isActive())
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }

  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }

  protected void updateTransactionImage(boolean forse) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    // Without forse only the first call under a transaction fills the snapshot; commit forces a
    // refresh. Providers that are not AtomicDBTransaction keep no snapshot, so rollback then has
    // nothing to restore.
    if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
    {
      if (transactionImage == null)
        transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null)
        transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.id = currentDBImage.id;
      transactionImage.dbImage.description = currentDBImage.description;
      transactionImage.dbImage.state = currentDBImage.state;
      transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
      transactionImage.dbImage.bookYear = currentDBImage.bookYear;
      transactionImage.dbImage.bookPeriod = currentDBImage.bookPeriod;
      transactionImage.dbImage.nrOfJournals = currentDBImage.nrOfJournals;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  public void rollback(boolean includeBOFields) throws Exception {
    // Cached relations and the deferred flag are cleared even when no snapshot exists.
    if (relationalCache != null)
      relationalCache.clear();
    updateDefered = false;
    if (transactionImage == null)
      return;
    currentDBImage.id = transactionImage.dbImage.id;
    currentDBImage.description = transactionImage.dbImage.description;
    currentDBImage.state = transactionImage.dbImage.state;
    currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
    currentDBImage.bookYear = transactionImage.dbImage.bookYear;
    currentDBImage.bookPeriod = transactionImage.dbImage.bookPeriod;
    currentDBImage.nrOfJournals = transactionImage.dbImage.nrOfJournals;
    // With includeBOFields the fields are reset too, not just the image; update passes true so the
    // object again shows the snapshot values.
    if (includeBOFields) {
      id = transactionImage.dbImage.id;
      description = transactionImage.dbImage.description;
      state = transactionImage.dbImage.state;
      matchSourceId = transactionImage.dbImage.matchSourceId;
      bookYear = transactionImage.dbImage.bookYear;
      bookPeriod = transactionImage.dbImage.bookPeriod;
      nrOfJournals = transactionImage.dbImage.nrOfJournals;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    // An object the snapshot marks as unstored is dropped from the persistence cache.
    if (! stored)
      DBPersistenceManager.removeFromCache(this);
  }

  public void commit() throws Exception {
    // A deleted object leaves the persistence cache; any other takes its current image as the new
    // snapshot, so a later rollback returns to the committed state.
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
    // Deferral needs both the deferUpdates setting and an AtomicDBTransaction provider. The object
    // registers itself once and keeps returning true until save, commit or rollback clears
    // updateDefered; otherwise autoUpdate saves directly.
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
    // Hands the object back uncached when relation caching is off, so callers can always use the
    // return value. Lists are fixated before they are stored.
    if (! cacheRelations) return object;
    if (relationalCache == null)
      relationalCache = new HashMap();
    if (object instanceof ArrayListImpl)
      ((ArrayListImpl) object).fixate();
    relationalCache.put(relation, object);
    return object;
  }

  protected Object getCachedRelationObject(String relation) {
    // Deleted objects are hidden: a cached single object that is deleted yields null, and a cached
    // list yields a copy without its deleted entries.
    if (relationalCache == null)
      return null;
    Object o = relationalCache.get(relation);
    if (o instanceof BusinessObject_Impl) {
      return ((BusinessObject_Impl) o).isDeleted() ? null : o;
    }
    else if (o instanceof ArrayListImpl) {
      ArrayList list = ((ArrayListImpl) o).getBaseCopy();
      // Stepping x back after a removal keeps the next element from being skipped. For [a, b, c]
      // with b deleted, b is removed at x = 1, x returns to 0, and c is checked at x = 1.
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
     * One value per column; instances serve both as currentDBImage and as the copy inside
     * TransactionImage.
     */
    private long id;
    private String description;
    private int state;
    private int matchSourceId;
    private int bookYear;
    private int bookPeriod;
    private long nrOfJournals;
  }
  /**
   * Pairs the saved column values with the stored and deleted flags so rollback can restore both.
   */
  private final static class TransactionImage implements Serializable {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }

//-----------------------------------------------------------------------------
//BEGIN ::::::::::::::::::::::::::::::::: CUSTOM :::::::::::::::::::::::::::::
//-----------------------------------------------------------------------------

  public BigDecimal getTotalDebit() throws Exception {
    // Delegates to JournalBO, passing true here and false in getTotalCredit.
    return JournalBO.getTotalAmountFor(this, true);
  }

  public BigDecimal getTotalCredit() throws Exception {
    return JournalBO.getTotalAmountFor(this, false);
  }

//-----------------------------------------------------------------------------
//END ::::::::::::::::::::::::::::::::: CUSTOM :::::::::::::::::::::::::::::::
//-----------------------------------------------------------------------------
}
