/*
 * Holds one Source row (four string columns keyed by applicationId and id) and keeps it in step
 * with the database. Setters turn null into "", snapshot the last known database values through
 * preSet, mark the object dirty and, through autoUpdate, save at once unless the write is held by
 * set() or deferred to a transaction. save either inserts the row or runs an optimistic UPDATE
 * whose WHERE clause matches all four columns against that snapshot. With an AtomicDBTransaction
 * provider the object registers as a listener and keeps a TransactionImage, which rollback
 * restores and commit refreshes. A per-object relation cache stores related objects and drops
 * deleted ones when read.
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
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceDataBean;
import nl.quarara.matching.db.SourcePK;

import org.w3c.dom.DOMImplementation;

public class Source_Impl
implements Source, BusinessObject_Impl, DBTransactionListener
{
  //---- JSQL Framework Constants ----//
  private static final String APPLICATION = "mm";
  /**
   * Maps logical names such as "ApplicationId" to the table and column names of a given provider.
   * It is used for every SQL string built here.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataSource.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation
      = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * Read once at class load. When true and the provider is an AtomicDBTransaction, autoUpdate
   * hands the object to the transaction instead of saving.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //----  JSQL Runtime Interface Implementation Variables ----//
  protected boolean updateDefered;
  /**
   * Set by set() so the four setters only mark the object dirty and one save follows.
   * assureStorage clears it for the length of its own call.
   */
  protected boolean holdUpdate;
  protected boolean dirty;
  /**
   * True once the row exists, either loaded from a ResultSet or inserted. Getters of the key
   * fields insert the row while this is false.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * While true, preSet and autoUpdate return at once, so constructors can fill fields without
   * touching the database.
   */
  protected boolean underConstruction;
  protected boolean participatingInTransaction;
  /**
   * Computed lazily, with 0 meaning not yet computed.
   */
  protected int hashCode;
  protected transient HashMap relationalCache;
  /**
   * Snapshot of database values and flags taken when the object first joins a transaction.
   * rollback returns to it.
   */
  private TransactionImage transactionImage;
  /**
   * Values last known to be in the database, used as the WHERE values of update(). It is null
   * after loadData until the next preSet or write fills it.
   */
  private DBImage currentDBImage;
  protected DBData dbd;

  //---- Table Metadata Variables ----//
  protected String applicationId;
  protected String id;
  protected String descriptionSingle;
  protected String descriptionMultiple;

  protected Source_Impl() throws Exception {
    // Uses the default DBData of the "mm" application.
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected Source_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * setApplicationId calls getApplicationId, which calls assureStorage. Because underConstruction
   * is true, that call returns without inserting.
   */
  protected Source_Impl(DBData _dbd, String _applicationId, String _id) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setApplicationId(_applicationId);
      setId(_id);
    }
    finally {
      underConstruction = false;
    }
  }

  protected Source_Impl(DBData _dbd, SourceDataBean bean) throws Exception {
    dbd = _dbd;
    // Compares the exact class name, so a subclass of SourceDataBean is rejected as well.
    if ( ! bean.getClass().getName().equals("nl.quarara.matching.db.SourceDataBean") )
      throw new IllegalArgumentException("JSQL: Tried to instantiate Source with "+bean.getClass().getName() + "!! Use nl.quarara.matching.db.SourceDataBean instead !");
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setApplicationId(bean.getApplicationId());
      setId(bean.getId());
      setDescriptionSingle(bean.getDescriptionSingle());
      setDescriptionMultiple(bean.getDescriptionMultiple());
    }
    finally {
      underConstruction = false;
    }
  }

  /**
   * Reads the row the ResultSet is already positioned on and marks it stored, so later getter
   * calls do not insert it again.
   */
  public Source_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }

  public void loadData(ResultSet rs) throws Exception {
    // Resets all fields to "" first. rs.getString can still return null for a NULL column, and
    // that null replaces the "".
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    applicationId = rs.getString(pmd.getFieldName("ApplicationId", provider));
    id = rs.getString(pmd.getFieldName("Id", provider));
    descriptionSingle = rs.getString(pmd.getFieldName("DescriptionSingle", provider));
    descriptionMultiple = rs.getString(pmd.getFieldName("DescriptionMultiple", provider));
    // Dropping the image makes the next preSet snapshot these freshly loaded values.
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * Built through the getters, so asking for the key of an unsaved object can insert it first.
   */
  public Object getPrimaryKey() throws Exception {
    SourcePK key = new SourcePK();
    key.setApplicationId(getApplicationId());
    key.setId(getId());
    return key;
  }

  public String getApplicationId() throws Exception {
    // An unsaved object is written before its key is returned, unless the write is deferred.
    assureStorage();
    return applicationId;
  }

  public String getId() throws Exception {
    assureStorage();
    return id;
  }

  /**
   * Unlike the key getters, this returns the field without calling assureStorage.
   */
  public String getDescriptionSingle() throws Exception {
    return descriptionSingle;
  }

  public String getDescriptionMultiple() throws Exception {
    return descriptionMultiple;
  }

  public void setApplicationId(String _applicationId) throws Exception {
    // Null is stored as "", so setting null on an empty field is a no-op. For a stored object a
    // key change is written by update(), whose WHERE clause still uses the old key from the DB
    // image.
    if (_applicationId == null) _applicationId = "";
    if (_applicationId.equals(getApplicationId())) return;
    preSet();
    applicationId = _applicationId;
    autoUpdate();
  }

  public void setId(String _id) throws Exception {
    if (_id == null) _id = "";
    if (_id.equals(getId())) return;
    preSet();
    id = _id;
    autoUpdate();
  }

  public void setDescriptionSingle(String _descriptionSingle) throws Exception {
    if (_descriptionSingle == null) _descriptionSingle = "";
    if (_descriptionSingle.equals(getDescriptionSingle())) return;
    preSet();
    descriptionSingle = _descriptionSingle;
    autoUpdate();
  }

  public void setDescriptionMultiple(String _descriptionMultiple) throws Exception {
    if (_descriptionMultiple == null) _descriptionMultiple = "";
    if (_descriptionMultiple.equals(getDescriptionMultiple())) return;
    preSet();
    descriptionMultiple = _descriptionMultiple;
    autoUpdate();
  }

  private void initializeTheImplementationClass() throws Exception {
    applicationId = "";
    id = "";
    descriptionSingle = "";
    descriptionMultiple = "";
  }

  /**
   * Copies the current fields as the new database image. updateTransactionImage without force only
   * fills the transaction image the first time.
   */
  protected void updateDBImage() throws Exception {
    if (currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.applicationId = applicationId;
    currentDBImage.id = id;
    currentDBImage.descriptionSingle = descriptionSingle;
    currentDBImage.descriptionMultiple = descriptionMultiple;
    updateTransactionImage();
  }

  private void autoUpdate() throws Exception {
    // deferUpdate() is evaluated before holdUpdate is checked, so the object can be registered for
    // a deferred update even while set() holds the write.
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("Source is deleted!");
    dirty = true;
    if (! deferUpdate() && ! holdUpdate)
      save();
  }

  public void assureStorage() throws Exception {
    // Only acts for an unsaved object that is not yet queued in a transaction.
    if (! stored && ! updateDefered)
    {
      // A write held by an enclosing set() must not stop the insert here, so holdUpdate is cleared
      // for this call and then restored.
      boolean pre = holdUpdate;
      holdUpdate = false;
      autoUpdate();
      holdUpdate = pre;
    }
  }

  /**
   * An unsaved object is only flagged as deleted. A stored one first joins the transaction, so
   * rollback can bring back deleted=false, and then its row is removed through the manager.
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
      ((SourceManager_Impl) SourceManager_Impl.getInstance(dbd)).removeByPrimaryKey((SourcePK) getPrimaryKey());
    }
    deleted = true;
  }

  public void refreshData() throws Exception {
    // Writes pending changes before re-reading. If the object is deleted, save throws
    // InvalidStateException.
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((SourceManager_Impl) SourceManager_Impl.getInstance(dbd)).getResultSet(getPrimaryKey());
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
          // A failure while closing is only logged, so it cannot hide the outcome of the load.
          Log.error(e.getMessage());
        }
      }
    }
  }

  /**
   * Hashes the database id, applicationId and id. For example, with dbId 3, applicationId "A" and
   * id "7" it hashes "1653461277_3A7". The value is fixed on first call, so a later key change
   * does not alter it.
   */
  public int hashCode() {
    if (hashCode == 0) {
      try {
        // Reads the fields directly rather than through the getters, so hashing never triggers an
        // insert.
        hashCode = new StringBuilder().append("1653461277_").append(dbd.getDBId()).append(applicationId).append(id).toString().hashCode();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  public SourceDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public SourceDataBean getSourceDataBean() throws Exception {
    return getDataBean(null);
  }

  /**
   * Goes through the getters, so the key getters may insert an unsaved object.
   */
  private SourceDataBean getDataBean(SourceDataBean bean) throws Exception {
    if (bean == null) bean = new SourceDataBean();
    bean.setApplicationId(getApplicationId());
    bean.setId(getId());
    bean.setDescriptionSingle(getDescriptionSingle());
    bean.setDescriptionMultiple(getDescriptionMultiple());
    return bean;
  }

  /**
   * Compares applicationId and id through the getters, which can insert unsaved objects, then
   * requires the exact same class and the same database id.
   */
  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      if (! (object instanceof Source_Impl)) return false;
      Source_Impl bo = (Source_Impl) object;
      if (bo.getApplicationId() == null)
      {
        if (getApplicationId() != null) return false;
      }
      else if (! bo.getApplicationId().equals(getApplicationId())) return false;
      if (bo.getId() == null)
      {
        if (getId() != null) return false;
      }
      else if (! bo.getId().equals(getId())) return false;
      if (bo.getClass() != getClass()) return false;
      return bo.getDBId() == getDBId();
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public void update(SourceDataBean bean) throws Exception {
    set(bean);
  }

  /**
   * preSet runs once for the whole bean. With holdUpdate set, each setter only marks the object
   * dirty, and the single autoUpdate after the finally block saves all four values together.
   */
  public void set(SourceDataBean bean) throws Exception {
    preSet();
    boolean pre = holdUpdate;
    try
    {
      holdUpdate = true;
      setApplicationId(bean.getApplicationId());
      setId(bean.getId());
      setDescriptionSingle(bean.getDescriptionSingle());
      setDescriptionMultiple(bean.getDescriptionMultiple());
    }
    finally
    {
      // Restored in finally so an exception from a setter cannot leave later writes held.
      holdUpdate = pre;
    }
    autoUpdate();
  }

  public void save() throws Exception {
    // Inserts when there is no row yet. Otherwise it updates only if something changed since the
    // last write.
    if (deleted) throw new InvalidStateException(-1, "Source is deleted!");
    if (! stored)
      insert();
    else if (dirty)
      update();
    updateDefered = false;
  }

  /**
   * Optimistic update: parameters 1 to 4 carry the new values and 5 to 8 the old values from
   * currentDBImage. If another user changed descriptionSingle from "X" to "Y", the clause
   * "descriptionSingle = 'X'" matches no row.
   */
  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    DBImage image = currentDBImage;
    // The prepared statement is cached on the connection under this key, so the SQL is built only
    // on first use.
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.Source.save");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
          .append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Id", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("DescriptionSingle", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("DescriptionMultiple", provider)).append(" = ? ");
        sb.append(" WHERE ").append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Id", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("DescriptionSingle", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("DescriptionMultiple", provider)).append(" = ? ");
        prep = dbc.getPreparedStatement(key.toString(), sb.toString());
      }
      int parmIndex = 1;
      prep.setObject(parmIndex++, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, id, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, descriptionSingle, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, descriptionMultiple, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.id, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.descriptionSingle, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.descriptionMultiple, mapping.getJDBCTypeFor("String"));
      int n = prep.executeUpdate();
      // No matching row means the row was changed or removed meanwhile. rollback(true) restores
      // the fields from the transaction image before the exception is thrown.
      if (n == 0) {
        rollback(true);
        throw new UpdateException("Source modified by other user!", this);
      }
      // The written values become the new image and so the WHERE values of the next update.
      updateDBImage();
      dirty = false;
      stored = true;
      // Registers the object once with the transaction, so commit and rollback reach it.
      if (provider instanceof AtomicDBTransaction && ! participatingInTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (Exception e) {
      // JSQLExceptions such as the UpdateException above are rethrown without logging. Other
      // exceptions are logged and then rethrown.
      if (! (e instanceof JSQLException))
        Log.error(e.getMessage());
      throw e;
    }
    finally {
      // The connection is returned on both success and failure.
      provider.returnConnection(dbc);
    }
  }

  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    // Marked stored before the statement runs, and set back to false in both catch blocks if the
    // insert fails.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    try {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.Source.insert");
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
          .append(pmd.getFieldName("ApplicationId", provider)).append(", ")
          .append(pmd.getFieldName("Id", provider)).append(", ")
          .append(pmd.getFieldName("DescriptionSingle", provider)).append(", ")
          .append(pmd.getFieldName("DescriptionMultiple", provider)).append(") VALUES (?,?,?,?)");
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.Source.insert", sb.toString());
      }
      prep.setObject(1, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(2, id, mapping.getJDBCTypeFor("String"));
      prep.setObject(3, descriptionSingle, mapping.getJDBCTypeFor("String"));
      prep.setObject(4, descriptionMultiple, mapping.getJDBCTypeFor("String"));
      prep.executeUpdate();
      // Records the inserted values as the database image, then places the object in the
      // persistence cache so lookups by key can find it.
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

  /**
   * Takes the image before the first change of a stored object, so update() matches the values
   * that are still in the database.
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
    // Changing an object while a transaction provider is set but not started is refused.
    if ((provider instanceof AtomicDBTransaction) && ! ((AtomicDBTransaction) provider).isActive())
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }

  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }

  /**
   * Acts only for AtomicDBTransaction providers. Without force it fills the image once, keeping
   * the state from when the object joined. commit forces a refresh. It reads currentDBImage, so
   * that image must already exist.
   */
  protected void updateTransactionImage(boolean forse) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
    {
      if (transactionImage == null)
        transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null)
        transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.applicationId = currentDBImage.applicationId;
      transactionImage.dbImage.id = currentDBImage.id;
      transactionImage.dbImage.descriptionSingle = currentDBImage.descriptionSingle;
      transactionImage.dbImage.descriptionMultiple = currentDBImage.descriptionMultiple;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  /**
   * Always clears the relation cache and the deferred flag. With a transaction image it restores
   * the database image, the stored and deleted flags and, if includeBOFields is set, the fields
   * too. An object that ends up unsaved is removed from the persistence cache.
   */
  public void rollback(boolean includeBOFields) throws Exception {
    if (relationalCache != null)
      relationalCache.clear();
    updateDefered = false;
    if (transactionImage == null)
      return;
    currentDBImage.applicationId = transactionImage.dbImage.applicationId;
    currentDBImage.id = transactionImage.dbImage.id;
    currentDBImage.descriptionSingle = transactionImage.dbImage.descriptionSingle;
    currentDBImage.descriptionMultiple = transactionImage.dbImage.descriptionMultiple;
    if (includeBOFields) {
      applicationId = transactionImage.dbImage.applicationId;
      id = transactionImage.dbImage.id;
      descriptionSingle = transactionImage.dbImage.descriptionSingle;
      descriptionMultiple = transactionImage.dbImage.descriptionMultiple;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    if (! stored)
      DBPersistenceManager.removeFromCache(this);
  }

  /**
   * Deleted objects leave the persistence cache. Others take the committed state as the new point
   * for a later rollback.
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
   * Returns true only when deferUpdates is configured and the provider is an AtomicDBTransaction.
   * The object is handed to the transaction once, and later calls return true until save, commit
   * or rollback clears the flag.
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
   * With relation caching turned off, the object is returned but not stored. Lists are fixated
   * before they go into the cache.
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
   * A deleted single object comes back as null. A list comes back as a copy without its deleted
   * elements. For [a, b(deleted), c], removing b at x=1 and then decrementing x makes the loop
   * check c at index 1.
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
    private String applicationId;
    private String id;
    private String descriptionSingle;
    private String descriptionMultiple;
  }
  /**
   * Snapshot of the database image and the stored and deleted flags, which rollback restores.
   */
  private final static class TransactionImage implements Serializable {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }

//-----------------------------------------------------------------------------
//BEGIN ::::::::::::::::::::::::::::::::: CUSTOM :::::::::::::::::::::::::::::
//-----------------------------------------------------------------------------

  public String getDescriptionLong() throws Exception {
    // Trims both parts and joins them with one space, so " APP " and "Sources " give "APP
    // Sources". getApplicationId may first insert an unsaved object.
    return new StringBuilder(getApplicationId().trim()).append(" ").append(getDescriptionMultiple().trim()).toString();
  }

//-----------------------------------------------------------------------------
//END ::::::::::::::::::::::::::::::::: CUSTOM :::::::::::::::::::::::::::::::
//-----------------------------------------------------------------------------
}
