/*
 * Business object for one user-exclusion row, keyed by match source id, sequence number and user
 * id, that keeps its fields in step with the database. Setters mark it dirty and, unless updates
 * are held or deferred to a transaction, save at once. save inserts the first time and later
 * issues an UPDATE whose WHERE clause uses the last-known database values in currentDBImage. Under
 * an AtomicDBTransaction the object registers as a listener, and transactionImage holds the state
 * that rollback restores and commit refreshes. Related objects can be cached per relation name.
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
import nl.quarara.matching.db.MMUserExclusion;
import nl.quarara.matching.db.MMUserExclusionDataBean;
import nl.quarara.matching.db.MMUserExclusionPK;
import nl.quarara.matching.db.MMUserManagerFactory;

import org.w3c.dom.DOMImplementation;

public class MMUserExclusion_Impl
implements MMUserExclusion, BusinessObject_Impl, DBTransactionListener
{
  //---- JSQL Framework Constants ----//
  private static final String APPLICATION = "mm";
  /**
   * Maps the logical field names "MatchSourceId", "SeqNr" and "UserId" to table and column names
   * for a given connection provider; shared by all instances.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataMMUserExclusion.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation
      = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * Gates addCachedRelationObject; when false nothing is ever put in relationalCache.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * Gates deferUpdate; when false every change that is not held is saved immediately.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //----  JSQL Runtime Interface Implementation Variables ----//
  protected boolean updateDefered;
  /**
   * While true, autoUpdate marks the object dirty but does not save; set(bean) uses it so three
   * setter calls end in one save.
   */
  protected boolean holdUpdate;
  /**
   * Set by preSet and autoUpdate, cleared after a successful insert or update; save only issues an
   * UPDATE when it is set.
   */
  protected boolean dirty;
  /**
   * True once the row exists, either because it was loaded from a ResultSet or because insert ran;
   * insert resets it if the write fails.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * While true, preSet and autoUpdate return at once, so constructors can use the setters without
   * touching the database.
   */
  protected boolean underConstruction;
  /**
   * Keeps the object from registering with the same transaction twice; commit and rollback clear
   * it.
   */
  protected boolean participatingInTransaction;
  /**
   * Computed on the first hashCode call; 0 means not yet computed.
   */
  protected int hashCode;
  protected transient HashMap relationalCache;
  /**
   * Baseline restored on rollback: filled on the first updateDBImage under an AtomicDBTransaction
   * and refreshed on commit.
   */
  private TransactionImage transactionImage;
  /**
   * Values the row is believed to hold in the database, which the UPDATE matches on; null after
   * loadData until preSet copies the loaded fields in before the first change.
   */
  private DBImage currentDBImage;
  protected DBData dbd;

  //---- Table Metadata Variables ----//
  protected int matchSourceId;
  protected int seqNr;
  protected String userId;

  /**
   * Uses the default DBData of the "mm" application.
   */
  protected MMUserExclusion_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected MMUserExclusion_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * The setters run with underConstruction set, so no database work happens; finally clears it
   * even if a setter throws.
   */
  protected MMUserExclusion_Impl(DBData _dbd, int _matchSourceId, int _seqNr, String _userId) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setMatchSourceId(_matchSourceId);
      setSeqNr(_seqNr);
      setUserId(_userId);
    }
    finally {
      underConstruction = false;
    }
  }

  protected MMUserExclusion_Impl(DBData _dbd, MMUserExclusionDataBean bean) throws Exception {
    dbd = _dbd;
    // Compares the exact class name, so subclasses of the data bean are rejected as well.
    if ( ! bean.getClass().getName().equals("nl.quarara.matching.db.MMUserExclusionDataBean") )
      throw new IllegalArgumentException("JSQL: Tried to instantiate MMUserExclusion with "+bean.getClass().getName() + "!! Use nl.quarara.matching.db.MMUserExclusionDataBean instead !");
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setMatchSourceId(bean.getMatchSourceId());
      setSeqNr(bean.getSeqNr());
      setUserId(bean.getUserId());
    }
    finally {
      underConstruction = false;
    }
  }

  /**
   * Loaded objects are marked stored, so the getters' assureStorage does nothing and the first
   * change is written with an UPDATE rather than an INSERT.
   */
  public MMUserExclusion_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }

  public void loadData(ResultSet rs) throws Exception {
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    // Column names are looked up per provider, so the same object can be read from differently
    // named tables.
    matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
    seqNr = rs.getInt(pmd.getFieldName("SeqNr", provider));
    userId = rs.getString(pmd.getFieldName("UserId", provider));
    // Forces preSet to snapshot these freshly loaded values before the first change.
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * Builds a new key from the current field values; each getter may first trigger assureStorage.
   */
  public Object getPrimaryKey() throws Exception {
    MMUserExclusionPK key = new MMUserExclusionPK();
    key.setMatchSourceId(getMatchSourceId());
    key.setSeqNr(getSeqNr());
    key.setUserId(getUserId());
    return key;
  }

  public int getMatchSourceId() throws Exception {
    // Reading any field of an unstored object goes through assureStorage, which inserts it unless
    // saving is deferred.
    assureStorage();
    return matchSourceId;
  }

  public int getSeqNr() throws Exception {
    assureStorage();
    return seqNr;
  }

  public String getUserId() throws Exception {
    assureStorage();
    return userId;
  }

  public void setMatchSourceId(int _matchSourceId) throws Exception {
    // Returns early on an equal value so nothing is marked dirty; preSet runs before the
    // assignment so the database image still holds the old value.
    if (_matchSourceId == getMatchSourceId()) return;
    preSet();
    matchSourceId = _matchSourceId;
    autoUpdate();
  }

  public void setSeqNr(int _seqNr) throws Exception {
    if (_seqNr == getSeqNr()) return;
    preSet();
    seqNr = _seqNr;
    autoUpdate();
  }

  public void setUserId(String _userId) throws Exception {
    // Null is turned into the empty string before comparing, so setting null when the id is
    // already empty changes nothing.
    if (_userId == null) _userId = "";
    if (_userId.equals(getUserId())) return;
    preSet();
    userId = _userId;
    autoUpdate();
  }

  /**
   * Resets the fields to their defaults; constructors call it before assigning values.
   */
  private void initializeTheImplementationClass() throws Exception {
    matchSourceId = 0;
    seqNr = 0;
    userId = "";
  }

  /**
   * Called after each successful write so currentDBImage matches the row, then seeds
   * transactionImage if it is still empty.
   */
  protected void updateDBImage() throws Exception {
    if (currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.matchSourceId = matchSourceId;
    currentDBImage.seqNr = seqNr;
    currentDBImage.userId = userId;
    updateTransactionImage();
  }

  /**
   * deferUpdate() is evaluated before holdUpdate, so a held change can still register the object
   * for a deferred update; changing a deleted object throws.
   */
  private void autoUpdate() throws Exception {
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("MMUserExclusion is deleted!");
    dirty = true;
    if (! deferUpdate() && ! holdUpdate)
      save();
  }

  /**
   * Inserts an unstored, non-deferred object, clearing holdUpdate for the call so a pending hold
   * cannot block the first insert, then restores it.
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
   * A stored object first joins the transaction so the removal can be rolled back, then is removed
   * by primary key through the manager; an unstored one is only flagged. Afterwards setters and
   * save throw InvalidStateException.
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
      ((MMUserExclusionManager_Impl) MMUserExclusionManager_Impl.getInstance(dbd)).removeByPrimaryKey((MMUserExclusionPK) getPrimaryKey());
    }
    deleted = true;
  }

  /**
   * Saves pending changes first so they are not overwritten, drops the relation cache and reloads
   * all fields by primary key; a missing row becomes DeletedException.
   */
  public void refreshData() throws Exception {
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((MMUserExclusionManager_Impl) MMUserExclusionManager_Impl.getInstance(dbd)).getResultSet(getPrimaryKey());
      loadData(rs);
    }
    catch (FinderException e) {
      throw new DeletedException("Deleted by other user");
    }
    finally {
      // A close failure is only logged, so it cannot replace the result or exception of the
      // reload.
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
   * Hashes a fixed prefix followed by the DB id and the three key fields; for DB id 2, match
   * source 5, sequence 1 and user "ab" the hashed string ends in "251ab". Later field changes do
   * not alter the cached value.
   */
  public int hashCode() {
    if (hashCode == 0) {
      try {
        hashCode = new StringBuilder().append("1475654113_").append(dbd.getDBId()).append(matchSourceId).append(seqNr).append(userId).toString().hashCode();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  public MMUserExclusionDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public MMUserExclusionDataBean getMMUserExclusionDataBean() throws Exception {
    return getDataBean(null);
  }

  /**
   * Reads through the getters, so building a bean may insert an unstored object.
   */
  private MMUserExclusionDataBean getDataBean(MMUserExclusionDataBean bean) throws Exception {
    if (bean == null) bean = new MMUserExclusionDataBean();
    bean.setMatchSourceId(getMatchSourceId());
    bean.setSeqNr(getSeqNr());
    bean.setUserId(getUserId());
    return bean;
  }

  /**
   * Equal when the three key fields, the class and the DB id match; dirty, stored and deleted
   * flags are ignored. Checked exceptions from the getters are rethrown unchecked.
   */
  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      if (! (object instanceof MMUserExclusion_Impl)) return false;
      MMUserExclusion_Impl bo = (MMUserExclusion_Impl) object;
      if (bo.getMatchSourceId() != getMatchSourceId()) return false;
      if (bo.getSeqNr() != getSeqNr()) return false;
      if (bo.getUserId() == null)
      {
        if (getUserId() != null) return false;
      }
      else if (! bo.getUserId().equals(getUserId())) return false;
      if (bo.getClass() != getClass()) return false;
      return bo.getDBId() == getDBId();
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public void update(MMUserExclusionDataBean bean) throws Exception {
    set(bean);
  }

  /**
   * Runs preSet once, applies the three setters with holdUpdate on so none of them saves, restores
   * the previous hold in finally, then one autoUpdate saves or defers all changes together.
   */
  public void set(MMUserExclusionDataBean bean) throws Exception {
    preSet();
    boolean pre = holdUpdate;
    try
    {
      holdUpdate = true;
      setMatchSourceId(bean.getMatchSourceId());
      setSeqNr(bean.getSeqNr());
      setUserId(bean.getUserId());
    }
    finally
    {
      holdUpdate = pre;
    }
    autoUpdate();
  }

  /**
   * Inserts when not yet stored and updates only when dirty, otherwise writes nothing; a
   * successful call clears updateDefered.
   */
  public void save() throws Exception {
    if (deleted) throw new InvalidStateException(-1, "MMUserExclusion is deleted!");
    if (! stored)
      insert();
    else if (dirty)
      update();
    updateDefered = false;
  }

  /**
   * The statement is built once and cached on the connection under a fixed key.
   */
  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    // Old values for the WHERE clause; the SET part uses the current fields.
    DBImage image = currentDBImage;
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.MMUserExclusion.save");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
          .append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("SeqNr", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("UserId", provider)).append(" = ? ");
        sb.append(" WHERE ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("SeqNr", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("UserId", provider)).append(" = ? ");
        prep = dbc.getPreparedStatement(key.toString(), sb.toString());
      }
      // Binds the three new values, then the three old ones; changing seqNr from 1 to 2 on (5, 1,
      // "ab") binds 5, 2, "ab" then 5, 1, "ab".
      int parmIndex = 1;
      prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(seqNr), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, userId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(image.seqNr), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.userId, mapping.getJDBCTypeFor("String"));
      int n = prep.executeUpdate();
      // Zero rows means no row holds the old values any more; the fields are restored from
      // transactionImage before UpdateException is thrown.
      if (n == 0) {
        rollback(true);
        throw new UpdateException("MMUserExclusion modified by other user!", this);
      }
      // The image now holds the new values, so the next UPDATE matches the row just written.
      updateDBImage();
      dirty = false;
      stored = true;
      // Registers once so the transaction's commit and rollback reach this object.
      if (provider instanceof AtomicDBTransaction && ! participatingInTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (Exception e) {
      // JSQLExceptions are rethrown without logging, others are logged first; the connection is
      // returned either way.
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
    // Set before the write so the transactionImage taken in updateDBImage records the object as
    // stored; both catch blocks reset it on failure.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    try {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.MMUserExclusion.insert");
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
          .append(pmd.getFieldName("MatchSourceId", provider)).append(", ")
          .append(pmd.getFieldName("SeqNr", provider)).append(", ")
          .append(pmd.getFieldName("UserId", provider)).append(") VALUES (?,?,?)");
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.MMUserExclusion.insert", sb.toString());
      }
      prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(2, new Integer(seqNr), mapping.getJDBCTypeFor("int"));
      prep.setObject(3, userId, mapping.getJDBCTypeFor("String"));
      prep.executeUpdate();
      updateDBImage();
      dirty = false;
      // Caches the object only after the row is written; rollback of an unstored object and commit
      // of a deleted one remove it again.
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
   * Checks the transaction is active, then, for a stored object with no image yet, snapshots the
   * current fields so the later UPDATE can find the row by its old values.
   */
  public void preSet() throws Exception {
    if (underConstruction) return;
    validateProvider();
    if (currentDBImage == null && stored)
      updateDBImage();
    dirty = true;
  }

  /**
   * Only transaction providers are checked; a plain provider always passes.
   */
  private void validateProvider() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if ((provider instanceof AtomicDBTransaction) && ! ((AtomicDBTransaction) provider).isActive())
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }

  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }

  /**
   * Only acts under an AtomicDBTransaction; without forse only the first call snapshots, and
   * commit passes true to move the baseline to the committed state. Reads currentDBImage, so
   * updateDBImage must have run.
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
      transactionImage.dbImage.seqNr = currentDBImage.seqNr;
      transactionImage.dbImage.userId = currentDBImage.userId;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  /**
   * Clears the relation cache and, if a baseline exists, restores the database image, the stored
   * and deleted flags and, when includeBOFields is true, the field values; an object left unstored
   * is removed from the persistence cache.
   */
  public void rollback(boolean includeBOFields) throws Exception {
    if (relationalCache != null)
      relationalCache.clear();
    updateDefered = false;
    if (transactionImage == null)
      return;
    currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
    currentDBImage.seqNr = transactionImage.dbImage.seqNr;
    currentDBImage.userId = transactionImage.dbImage.userId;
    if (includeBOFields) {
      matchSourceId = transactionImage.dbImage.matchSourceId;
      seqNr = transactionImage.dbImage.seqNr;
      userId = transactionImage.dbImage.userId;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    if (! stored)
      DBPersistenceManager.removeFromCache(this);
  }

  /**
   * Deleted objects leave the persistence cache; others take their current image as the new
   * rollback baseline.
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
   * With deferral enabled and an AtomicDBTransaction, registers once via setDeferedForUpdate and
   * returns true from then on; otherwise returns false, so autoUpdate saves immediately.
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
   * Returns the object unchanged without caching when relation caching is off; lists are fixated
   * before being stored.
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
   * A deleted single object reads as null; lists come back as a copy without deleted elements. For
   * [a, deleted b, c], b is removed at x = 1 and x-- makes the loop check c, now at index 1.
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
     * Last-known column values of the row.
     */
    private int matchSourceId;
    private int seqNr;
    private String userId;
  }
  /**
   * Database image plus stored and deleted flags that rollback returns to.
   */
  private final static class TransactionImage implements Serializable {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }

//-----------------------------------------------------------------------------
//BEGIN ::::::::::::::::::::::::::::::::: CUSTOM :::::::::::::::::::::::::::::
//-----------------------------------------------------------------------------

  public String getUserDescription() throws Exception {
    // Looks up the user by this exclusion's user id and returns its description, or an empty
    // string when no such user exists.
    try {
      return MMUserManagerFactory.getInstance().findByPrimaryKey(getUserId()).getDescription();
    }
    catch (FinderException e) {
      return "";
    }
  }

//-----------------------------------------------------------------------------
//END ::::::::::::::::::::::::::::::::: CUSTOM :::::::::::::::::::::::::::::::
//-----------------------------------------------------------------------------
}
