/*
 * Persistent ExternalJob business object keyed by match source id plus type, carrying a parameters
 * string. Setters mark the object dirty and go through autoUpdate, which inserts or updates the
 * row at once unless updates are held or deferred to an AtomicDBTransaction. A DBImage keeps the
 * last values written to or read from the row, and the UPDATE matches on it for optimistic
 * concurrency. A TransactionImage snapshots that state so that the transaction's rollback and
 * commit callbacks can restore or confirm it. Relations loaded elsewhere can be kept in a
 * per-object cache that filters out deleted objects when read.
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
import nl.quarara.matching.db.ExternalJob;
import nl.quarara.matching.db.ExternalJobDataBean;
import nl.quarara.matching.db.ExternalJobPK;

import org.w3c.dom.DOMImplementation;

public class ExternalJob_Impl
implements ExternalJob, BusinessObject_Impl, DBTransactionListener
{
  //---- JSQL Framework Constants ----//
  private static final String APPLICATION = "mm";
  private static final PersistenceMetaData pmd = PersistenceMetaDataExternalJob.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation
      = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //----  JSQL Runtime Interface Implementation Variables ----//
  protected boolean updateDefered;
  /**
   * When true, setters change fields and mark the object dirty without saving, so several changes
   * can be written with one statement.
   */
  protected boolean holdUpdate;
  /**
   * Set by preSet and autoUpdate, and cleared after a successful insert or update; save only
   * issues an UPDATE for a stored object while this is set.
   */
  protected boolean dirty;
  /**
   * True once the row exists (loaded from a result set or inserted); decides between insert and
   * update in save.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * While true, preSet and autoUpdate return at once, so the constructors can fill fields through
   * the setters without touching the database.
   */
  protected boolean underConstruction;
  /**
   * Guards against registering this object with the same transaction more than once; reset by
   * commit and rollback.
   */
  protected boolean participatingInTransaction;
  /**
   * Zero means not yet computed; see hashCode.
   */
  protected int hashCode;
  protected transient HashMap relationalCache;
  /**
   * Snapshot of DB image and flags taken at the first write in the current transaction, used by
   * rollback to restore state.
   */
  private TransactionImage transactionImage;
  /**
   * Last values known to be in the database row; null until the first write or first modification
   * of a loaded object.
   */
  private DBImage currentDBImage;
  protected DBData dbd;

  //---- Table Metadata Variables ----//
  protected int matchSourceId;
  protected int type;
  protected String parameters;

  protected ExternalJob_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected ExternalJob_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * Setting fields with underConstruction set keeps the setters from inserting a half-built
   * object.
   */
  protected ExternalJob_Impl(DBData _dbd, int _matchSourceId, int _type) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setMatchSourceId(_matchSourceId);
      setType(_type);
    }
    finally {
      underConstruction = false;
    }
  }

  protected ExternalJob_Impl(DBData _dbd, ExternalJobDataBean bean) throws Exception {
    dbd = _dbd;
    // The exact class name is compared, so a subclass of ExternalJobDataBean is rejected as well.
    if ( ! bean.getClass().getName().equals("nl.quarara.matching.db.ExternalJobDataBean") )
      throw new IllegalArgumentException("JSQL: Tried to instantiate ExternalJob with "+bean.getClass().getName() + "!! Use nl.quarara.matching.db.ExternalJobDataBean instead !");
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setMatchSourceId(bean.getMatchSourceId());
      setType(bean.getType());
      // A null parameters value from the bean is stored as the empty string by setParameters.
      setParameters(bean.getParameters());
    }
    finally {
      underConstruction = false;
    }
  }

  public ExternalJob_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    // Marked stored after loading, so later saves update this row instead of inserting a new one.
    stored = true;
  }

  public void loadData(ResultSet rs) throws Exception {
    // Fields are reset to defaults first, then read from the columns whose names the metadata maps
    // for the current provider.
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
    type = rs.getInt(pmd.getFieldName("Type", provider));
    parameters = rs.getString(pmd.getFieldName("Parameters", provider));
    // Clearing the image makes the next preSet snapshot these freshly loaded values.
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * Built through the getters, so asking an unstored object for its key can trigger its insert via
   * assureStorage.
   */
  public Object getPrimaryKey() throws Exception {
    ExternalJobPK key = new ExternalJobPK();
    key.setMatchSourceId(getMatchSourceId());
    key.setType(getType());
    return key;
  }

  public int getMatchSourceId() throws Exception {
    assureStorage();
    return matchSourceId;
  }

  public int getType() throws Exception {
    assureStorage();
    return type;
  }

  /**
   * Unlike the key getters, this does not call assureStorage.
   */
  public String getParameters() throws Exception {
    return parameters;
  }

  public void setMatchSourceId(int _matchSourceId) throws Exception {
    // Equal values return before preSet, so setting the current value neither marks the object
    // dirty nor saves it.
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

  public void setParameters(String _parameters) throws Exception {
    // Null is normalised to the empty string, so setParameters(null) on an object whose parameters
    // are already empty does nothing.
    if (_parameters == null) _parameters = "";
    if (_parameters.equals(getParameters())) return;
    preSet();
    parameters = _parameters;
    autoUpdate();
  }

  private void initializeTheImplementationClass() throws Exception {
    matchSourceId = 0;
    type = 0;
    parameters = "";
  }

  /**
   * Called after each successful write and before the first change to a loaded object, so the
   * image always matches the row as last seen.
   */
  protected void updateDBImage() throws Exception {
    if (currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.matchSourceId = matchSourceId;
    currentDBImage.type = type;
    currentDBImage.parameters = parameters;
    updateTransactionImage();
  }

  /**
   * Ignored during construction and refused on a deleted object; otherwise the object becomes
   * dirty and is saved unless deferUpdate registered it with the transaction or holdUpdate is set.
   */
  private void autoUpdate() throws Exception {
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("ExternalJob is deleted!");
    dirty = true;
    if (! deferUpdate() && ! holdUpdate)
      save();
  }

  /**
   * Ensures an unstored object reaches the database (or the deferred queue); holdUpdate is cleared
   * only around the autoUpdate call and then put back.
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
   * Only a stored object needs a database delete; an unstored one is just marked deleted so later
   * saves throw.
   */
  public void delete() throws Exception {
    if (deleted) return;
    if (stored)
    {
      ConnectionProvider provider = getConnectionProvider();
      // Registering as a listener here lets commit remove the object from the cache, or rollback
      // restore it, once the transaction ends.
      if (! participatingInTransaction && provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      ((ExternalJobManager_Impl) ExternalJobManager_Impl.getInstance(dbd)).removeByPrimaryKey((ExternalJobPK) getPrimaryKey());
    }
    deleted = true;
  }

  /**
   * Pending changes are saved first, then the relation cache is dropped and the row is re-read by
   * primary key; a missing row becomes a DeletedException.
   */
  public void refreshData() throws Exception {
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((ExternalJobManager_Impl) ExternalJobManager_Impl.getInstance(dbd)).getResultSet(getPrimaryKey());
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
   * Computed once from a constant prefix, the DB id, matchSourceId and type, then kept; later
   * changes to the key fields do not change it.
   */
  public int hashCode() {
    if (hashCode == 0) {
      try {
        hashCode = new StringBuilder().append("911536080_").append(dbd.getDBId()).append(matchSourceId).append(type).toString().hashCode();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  public ExternalJobDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public ExternalJobDataBean getExternalJobDataBean() throws Exception {
    return getDataBean(null);
  }

  private ExternalJobDataBean getDataBean(ExternalJobDataBean bean) throws Exception {
    if (bean == null) bean = new ExternalJobDataBean();
    bean.setMatchSourceId(getMatchSourceId());
    bean.setType(getType());
    bean.setParameters(getParameters());
    return bean;
  }

  /**
   * Objects are equal when key fields, concrete class and DB id match; the getters call
   * assureStorage, so comparing an unstored object can save it.
   */
  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      if (! (object instanceof ExternalJob_Impl)) return false;
      ExternalJob_Impl bo = (ExternalJob_Impl) object;
      if (bo.getMatchSourceId() != getMatchSourceId()) return false;
      if (bo.getType() != getType()) return false;
      if (bo.getClass() != getClass()) return false;
      return bo.getDBId() == getDBId();
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public void update(ExternalJobDataBean bean) throws Exception {
    set(bean);
  }

  /**
   * holdUpdate keeps the three setters from saving one by one; the previous hold state is restored
   * and a single autoUpdate then writes all changes, e.g. one UPDATE when both type and parameters
   * change.
   */
  public void set(ExternalJobDataBean bean) throws Exception {
    preSet();
    boolean pre = holdUpdate;
    try
    {
      holdUpdate = true;
      setMatchSourceId(bean.getMatchSourceId());
      setType(bean.getType());
      setParameters(bean.getParameters());
    }
    finally
    {
      holdUpdate = pre;
    }
    autoUpdate();
  }

  /**
   * A new object is inserted; a stored one is updated only when dirty, so saving a clean object
   * issues no SQL.
   */
  public void save() throws Exception {
    if (deleted) throw new InvalidStateException(-1, "ExternalJob is deleted!");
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
    // Inside a transaction the connection comes from the transaction so the statement joins it.
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    DBImage image = currentDBImage;
    // The statement is cached on the connection under this key and built only when the connection
    // does not yet have it.
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.ExternalJob.save");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
          .append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Type", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Parameters", provider)).append(" = ? ");
        // The WHERE clause matches the last known row values rather than the current fields, so a
        // row changed elsewhere updates zero rows.
        sb.append(" WHERE ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Type", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Parameters", provider)).append(" = ? ");
        prep = dbc.getPreparedStatement(key.toString(), sb.toString());
      }
      int parmIndex = 1;
      prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(type), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, parameters, mapping.getJDBCTypeFor("String"));
      // WHERE parameters 4 to 6 come from the DB image, which preSet filled before the first
      // change.
      prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(image.type), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.parameters, mapping.getJDBCTypeFor("String"));
      int n = prep.executeUpdate();
      // Zero rows updated means the row no longer matches the image, so the object state is rolled
      // back, fields included, before the UpdateException.
      if (n == 0) {
        rollback(true);
        throw new UpdateException("ExternalJob modified by other user!", this);
      }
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
      // JSQL exceptions pass through unlogged; others are logged, then rethrown.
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
    // stored is set before the statement runs and reset by both catch blocks, so a failed insert
    // leaves the object unstored.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    try {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.ExternalJob.insert");
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
          .append(pmd.getFieldName("MatchSourceId", provider)).append(", ")
          .append(pmd.getFieldName("Type", provider)).append(", ")
          .append(pmd.getFieldName("Parameters", provider)).append(") VALUES (?,?,?)");
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.ExternalJob.insert", sb.toString());
      }
      prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(2, new Integer(type), mapping.getJDBCTypeFor("int"));
      prep.setObject(3, parameters, mapping.getJDBCTypeFor("String"));
      prep.executeUpdate();
      updateDBImage();
      dirty = false;
      // The object is registered with the persistence manager's cache after the row is written.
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
   * Ignored during construction; a loaded object that has no DB image yet gets one now, before any
   * field changes, so the UPDATE can match the old row.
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
    // With an AtomicDBTransaction provider, changes are refused until that transaction is active.
    if ((provider instanceof AtomicDBTransaction) && ! ((AtomicDBTransaction) provider).isActive())
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }

  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }

  /**
   * Without force the snapshot is only taken when none exists, keeping the state from the first
   * write in the transaction; commit forces it to the committed state.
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
      transactionImage.dbImage.type = currentDBImage.type;
      transactionImage.dbImage.parameters = currentDBImage.parameters;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  /**
   * Called for an AtomicDBTransaction listener and on a failed update; without a transaction image
   * only the relation cache and deferred flag are cleared.
   */
  public void rollback(boolean includeBOFields) throws Exception {
    if (relationalCache != null)
      relationalCache.clear();
    updateDefered = false;
    if (transactionImage == null)
      return;
    currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
    currentDBImage.type = transactionImage.dbImage.type;
    currentDBImage.parameters = transactionImage.dbImage.parameters;
    // With includeBOFields the in-memory fields also return to the snapshot, discarding unsaved
    // changes; otherwise only the DB image is restored.
    if (includeBOFields) {
      matchSourceId = transactionImage.dbImage.matchSourceId;
      type = transactionImage.dbImage.type;
      parameters = transactionImage.dbImage.parameters;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    if (! stored)
      DBPersistenceManager.removeFromCache(this);
  }

  /**
   * A committed delete is removed from the cache; otherwise the snapshot is refreshed so a later
   * rollback returns to this committed state.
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
   * Deferral applies only when deferred updates are configured and the provider is an
   * AtomicDBTransaction; the object registers once and then stays deferred until save, commit or
   * rollback clear the flag.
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
   * With relation caching turned off the object is returned without being stored; lists are
   * fixated before they are cached.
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
   * Cached deleted objects come back as null, and lists are returned as a copy with deleted
   * entries removed.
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
     * Image fields hold the last values written to or read from the row and feed the UPDATE's
     * WHERE clause.
     */
    private int matchSourceId;
    private int type;
    private String parameters;
  }
  private final static class TransactionImage implements Serializable {
    /**
     * DB image, stored and deleted as they stood at the first write of the transaction, restored
     * by rollback.
     */
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }
}
