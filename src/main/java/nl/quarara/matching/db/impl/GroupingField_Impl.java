/*
 * Keeps one grouping field row in memory and writes it back through JDBC, with
 * GroupingFieldManager_Impl finding, loading and removing rows. All five columns form the primary
 * key, and every getter calls assureStorage, so reading any value inserts a new object first.
 * Setters skip unchanged values, snapshot the stored row through preSet and call autoUpdate, which
 * saves unless the write is held or deferred to an AtomicDBTransaction. The UPDATE matches the row
 * by every old value in currentDBImage, and a zero count raises UpdateException. As a transaction
 * listener it keeps a transactionImage that commit refreshes and rollback restores.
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
import nl.quarara.matching.db.GroupingField;
import nl.quarara.matching.db.GroupingFieldDataBean;
import nl.quarara.matching.db.GroupingFieldPK;

import org.w3c.dom.DOMImplementation;

public class GroupingField_Impl
implements GroupingField, BusinessObject_Impl, DBTransactionListener
{
  //---- JSQL Framework Constants ----//
  private static final String APPLICATION = "mm";
  private static final PersistenceMetaData pmd = PersistenceMetaDataGroupingField.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation
      = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * Read once from DBConfig at class load; they decide whether relations are cached and whether
   * writes may be deferred to a transaction.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //----  JSQL Runtime Interface Implementation Variables ----//
  protected boolean updateDefered;
  /**
   * When true, autoUpdate marks the object dirty without saving; set relies on it to write a whole
   * bean with one statement.
   */
  protected boolean holdUpdate;
  protected boolean dirty;
  /**
   * True once the row exists, and also during insert; new objects stay false until assureStorage
   * or save inserts them.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * While true, preSet and autoUpdate return at once, letting constructors fill fields through the
   * setters without database access.
   */
  protected boolean underConstruction;
  /**
   * True while registered as a listener of the current AtomicDBTransaction, so registration
   * happens once.
   */
  protected boolean participatingInTransaction;
  protected int hashCode;
  /**
   * Relation name to cached object or list; transient, so it is left out of serialization.
   */
  protected transient HashMap relationalCache;
  /**
   * Snapshot of the database image and the stored and deleted flags under an AtomicDBTransaction;
   * rollback restores from it.
   */
  private TransactionImage transactionImage;
  /**
   * Column values as last read or written; they become the WHERE values of update. Null after
   * loadData until preSet or a write fills it.
   */
  private DBImage currentDBImage;
  protected DBData dbd;

  //---- Table Metadata Variables ----//
  protected int matchSourceId;
  protected String applicationId;
  protected String sourceId;
  protected String sourceFieldId;
  protected String type;

  protected GroupingField_Impl() throws Exception {
    // Uses the default DBData for the fixed application name.
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected GroupingField_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  protected GroupingField_Impl(DBData _dbd, int _matchSourceId, String _applicationId, String _sourceId, String _sourceFieldId, String _type) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      // The setters call the getters, which call assureStorage; with this flag set autoUpdate
      // returns early, so building the object writes nothing.
      underConstruction = true;
      setMatchSourceId(_matchSourceId);
      setApplicationId(_applicationId);
      setSourceId(_sourceId);
      setSourceFieldId(_sourceFieldId);
      setType(_type);
    }
    finally {
      underConstruction = false;
    }
  }

  protected GroupingField_Impl(DBData _dbd, GroupingFieldDataBean bean) throws Exception {
    dbd = _dbd;
    // Compares the exact class name, so subclasses of GroupingFieldDataBean are rejected as well.
    if ( ! bean.getClass().getName().equals("nl.quarara.matching.db.GroupingFieldDataBean") )
      throw new IllegalArgumentException("JSQL: Tried to instantiate GroupingField with "+bean.getClass().getName() + "!! Use nl.quarara.matching.db.GroupingFieldDataBean instead !");
    initializeTheImplementationClass();
    try {
      // Fields are only assigned here; GroupingFieldManager_Impl.create stores the object
      // afterwards with assureStorage.
      underConstruction = true;
      setMatchSourceId(bean.getMatchSourceId());
      setApplicationId(bean.getApplicationId());
      setSourceId(bean.getSourceId());
      setSourceFieldId(bean.getSourceFieldId());
      setType(bean.getType());
    }
    finally {
      underConstruction = false;
    }
  }

  public GroupingField_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    // Loaded from an existing row, so the object counts as stored. No image exists until the first
    // change or write.
    stored = true;
  }

  public void loadData(ResultSet rs) throws Exception {
    // Defaults are restored first, then each column is read by the name the metadata maps for the
    // current provider. getString yields null for an SQL NULL.
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
    applicationId = rs.getString(pmd.getFieldName("ApplicationId", provider));
    sourceId = rs.getString(pmd.getFieldName("SourceId", provider));
    sourceFieldId = rs.getString(pmd.getFieldName("SourceFieldId", provider));
    type = rs.getString(pmd.getFieldName("Type", provider));
    // Clearing the image lets the next preSet snapshot these loaded values, so a later update
    // matches against them.
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  public Object getPrimaryKey() throws Exception {
    // Builds the composite key from all five getters; the first getter may insert an unstored
    // object.
    GroupingFieldPK key = new GroupingFieldPK();
    key.setMatchSourceId(getMatchSourceId());
    key.setApplicationId(getApplicationId());
    key.setSourceId(getSourceId());
    key.setSourceFieldId(getSourceFieldId());
    key.setType(getType());
    return key;
  }

  public int getMatchSourceId() throws Exception {
    // Every getter forces storage: an object that is neither stored nor deferred is inserted
    // before its value is returned.
    assureStorage();
    return matchSourceId;
  }

  public String getApplicationId() throws Exception {
    assureStorage();
    return applicationId;
  }

  public String getSourceId() throws Exception {
    assureStorage();
    return sourceId;
  }

  public String getSourceFieldId() throws Exception {
    assureStorage();
    return sourceFieldId;
  }

  public String getType() throws Exception {
    assureStorage();
    return type;
  }

  public void setMatchSourceId(int _matchSourceId) throws Exception {
    // An unchanged value returns before preSet, so the object is neither marked dirty nor written.
    if (_matchSourceId == getMatchSourceId()) return;
    preSet();
    matchSourceId = _matchSourceId;
    autoUpdate();
  }

  public void setApplicationId(String _applicationId) throws Exception {
    // Null becomes an empty string, matching the initial default, so these string setters never
    // store null.
    if (_applicationId == null) _applicationId = "";
    if (_applicationId.equals(getApplicationId())) return;
    preSet();
    applicationId = _applicationId;
    autoUpdate();
  }

  public void setSourceId(String _sourceId) throws Exception {
    if (_sourceId == null) _sourceId = "";
    if (_sourceId.equals(getSourceId())) return;
    preSet();
    sourceId = _sourceId;
    autoUpdate();
  }

  public void setSourceFieldId(String _sourceFieldId) throws Exception {
    if (_sourceFieldId == null) _sourceFieldId = "";
    if (_sourceFieldId.equals(getSourceFieldId())) return;
    preSet();
    sourceFieldId = _sourceFieldId;
    autoUpdate();
  }

  public void setType(String _type) throws Exception {
    // A null type becomes "M", the same default initializeTheImplementationClass uses.
    if (_type == null) _type = "M";
    if (_type.equals(getType())) return;
    preSet();
    type = _type;
    autoUpdate();
  }

  private void initializeTheImplementationClass() throws Exception {
    // Defaults for new objects; loadData also resets to them before reading a row.
    matchSourceId = 0;
    applicationId = "";
    sourceId = "";
    sourceFieldId = "";
    type = "M";
  }

  protected void updateDBImage() throws Exception {
    // Copies every field into the reused image; under a transaction, updateTransactionImage takes
    // its first snapshot from it.
    if (currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.matchSourceId = matchSourceId;
    currentDBImage.applicationId = applicationId;
    currentDBImage.sourceId = sourceId;
    currentDBImage.sourceFieldId = sourceFieldId;
    currentDBImage.type = type;
    updateTransactionImage();
  }

  /**
   * Called by every setter after the change. A deleted object throws; otherwise the object is
   * marked dirty and saved unless deferred or held. Example: with deferUpdates off and holdUpdate
   * false, setType("X") on a stored object issues one UPDATE immediately.
   */
  private void autoUpdate() throws Exception {
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("GroupingField is deleted!");
    dirty = true;
    if (! deferUpdate() && ! holdUpdate)
      save();
  }

  public void assureStorage() throws Exception {
    // Only an object that is neither stored nor deferred is written. holdUpdate is cleared for the
    // call and put back afterwards, so the insert happens even inside set.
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
    // An unstored object is only flagged. A stored one registers with the transaction so commit or
    // rollback reach it, drops any pending deferred write, then has the manager delete the row by
    // its composite key.
    if (stored)
    {
      ConnectionProvider provider = getConnectionProvider();
      if (! participatingInTransaction && provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      ((GroupingFieldManager_Impl) GroupingFieldManager_Impl.getInstance(dbd)).removeByPrimaryKey((GroupingFieldPK) getPrimaryKey());
    }
    deleted = true;
  }

  public void refreshData() throws Exception {
    // Pending changes are saved first, then the row is reread by primary key, replacing the fields
    // and dropping cached relations. A missing row becomes DeletedException; a failed close is
    // only logged.
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((GroupingFieldManager_Impl) GroupingFieldManager_Impl.getInstance(dbd)).getResultSet(getPrimaryKey());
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
        // Hashes a fixed prefix, the database id and all five key values joined without
        // separators. The result is cached, so it reflects the values at the first call.
        hashCode = new StringBuilder().append("1927115147_").append(dbd.getDBId()).append(matchSourceId).append(applicationId).append(sourceId).append(sourceFieldId).append(type).toString().hashCode();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  public GroupingFieldDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public GroupingFieldDataBean getGroupingFieldDataBean() throws Exception {
    return getDataBean(null);
  }

  private GroupingFieldDataBean getDataBean(GroupingFieldDataBean bean) throws Exception {
    // Filled through the getters, so the first getter may insert an unstored object.
    if (bean == null) bean = new GroupingFieldDataBean();
    bean.setMatchSourceId(getMatchSourceId());
    bean.setApplicationId(getApplicationId());
    bean.setSourceId(getSourceId());
    bean.setSourceFieldId(getSourceFieldId());
    bean.setType(getType());
    return bean;
  }

  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      if (! (object instanceof GroupingField_Impl)) return false;
      GroupingField_Impl bo = (GroupingField_Impl) object;
      // Each string is compared null-safely because loadData can read an SQL NULL into a field.
      // Class and database id must match as well; checked exceptions are rethrown unchecked since
      // equals cannot declare them.
      if (bo.getMatchSourceId() != getMatchSourceId()) return false;
      if (bo.getApplicationId() == null)
      {
        if (getApplicationId() != null) return false;
      }
      else if (! bo.getApplicationId().equals(getApplicationId())) return false;
      if (bo.getSourceId() == null)
      {
        if (getSourceId() != null) return false;
      }
      else if (! bo.getSourceId().equals(getSourceId())) return false;
      if (bo.getSourceFieldId() == null)
      {
        if (getSourceFieldId() != null) return false;
      }
      else if (! bo.getSourceFieldId().equals(getSourceFieldId())) return false;
      if (bo.getType() == null)
      {
        if (getType() != null) return false;
      }
      else if (! bo.getType().equals(getType())) return false;
      if (bo.getClass() != getClass()) return false;
      return bo.getDBId() == getDBId();
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public void update(GroupingFieldDataBean bean) throws Exception {
    set(bean);
  }

  public void set(GroupingFieldDataBean bean) throws Exception {
    // preSet takes the snapshot once before any field changes, so update still matches the row as
    // it was before the bean was applied.
    preSet();
    boolean pre = holdUpdate;
    try
    {
      // Holding updates stops each setter from saving on its own; the one autoUpdate after the
      // loop writes all changes. The finally block restores the previous value even when a setter
      // throws.
      holdUpdate = true;
      setMatchSourceId(bean.getMatchSourceId());
      setApplicationId(bean.getApplicationId());
      setSourceId(bean.getSourceId());
      setSourceFieldId(bean.getSourceFieldId());
      setType(bean.getType());
    }
    finally
    {
      holdUpdate = pre;
    }
    autoUpdate();
  }

  public void save() throws Exception {
    // Inserts an unstored object and updates a stored one only when dirty; both paths clear
    // updateDefered so the next change can be deferred again.
    if (deleted) throw new InvalidStateException(-1, "GroupingField is deleted!");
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
    // Holds the values captured by preSet or the last write; they become the WHERE clause below.
    DBImage image = currentDBImage;
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.GroupingField.save");
    try {
      // A null result means this connection has no statement under the key yet, so the SQL is
      // built once and registered with it.
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        // Every column is rewritten, key columns included, so the key of an existing row can
        // change through the setters.
        sb.append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
          .append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("SourceId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("SourceFieldId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Type", provider)).append(" = ? ");
        // The old value of every column must still be present; a row changed by another writer
        // matches nothing.
        sb.append(" WHERE ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("SourceId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("SourceFieldId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Type", provider)).append(" = ? ");
        prep = dbc.getPreparedStatement(key.toString(), sb.toString());
      }
      // Ten parameters: 1 to 5 are the new values in SET order, 6 to 10 the image values in WHERE
      // order; they must follow the SQL above.
      int parmIndex = 1;
      prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, sourceFieldId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, type, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.sourceFieldId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.type, mapping.getJDBCTypeFor("String"));
      int n = prep.executeUpdate();
      // Zero rows means the row changed or vanished since it was read; the fields are reset from
      // the transaction image before UpdateException is thrown.
      if (n == 0) {
        rollback(true);
        throw new UpdateException("GroupingField modified by other user!", this);
      }
      // The written values become the new image for the next update.
      updateDBImage();
      dirty = false;
      stored = true;
      // Registers once so commit or rollback are delivered to this object.
      if (provider instanceof AtomicDBTransaction && ! participatingInTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (Exception e) {
      // JSQL exceptions, such as the UpdateException above, propagate without logging; others are
      // logged first.
      if (! (e instanceof JSQLException))
        Log.error(e.getMessage());
      throw e;
    }
    finally {
      // The connection goes back to the provider on every path.
      provider.returnConnection(dbc);
    }
  }

  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    // Set before the statement so updateDBImage records the object as stored in the transaction
    // image; both catch blocks reset it if the insert fails.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    try {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.GroupingField.insert");
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
          .append(pmd.getFieldName("MatchSourceId", provider)).append(", ")
          .append(pmd.getFieldName("ApplicationId", provider)).append(", ")
          .append(pmd.getFieldName("SourceId", provider)).append(", ")
          .append(pmd.getFieldName("SourceFieldId", provider)).append(", ")
          .append(pmd.getFieldName("Type", provider)).append(") VALUES (?,?,?,?,?)");
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.GroupingField.insert", sb.toString());
      }
      // Positions follow the column list of the INSERT above.
      prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(2, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(3, sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(4, sourceFieldId, mapping.getJDBCTypeFor("String"));
      prep.setObject(5, type, mapping.getJDBCTypeFor("String"));
      prep.executeUpdate();
      updateDBImage();
      dirty = false;
      // The object is cached only after the insert succeeded.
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
    // Runs before each field change outside construction. It rejects changes while a transaction
    // is set but inactive and, for a stored object without an image, snapshots its values so
    // update can still find the original row.
    if (underConstruction) return;
    validateProvider();
    if (currentDBImage == null && stored)
      updateDBImage();
    dirty = true;
  }

  private void validateProvider() throws Exception {
    // A plain provider always passes; an AtomicDBTransaction must be active before fields change.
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
    // refresh. Providers that are not AtomicDBTransaction keep no snapshot, so rollback then
    // restores nothing.
    if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
    {
      if (transactionImage == null)
        transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null)
        transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
      transactionImage.dbImage.applicationId = currentDBImage.applicationId;
      transactionImage.dbImage.sourceId = currentDBImage.sourceId;
      transactionImage.dbImage.sourceFieldId = currentDBImage.sourceFieldId;
      transactionImage.dbImage.type = currentDBImage.type;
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
    currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
    currentDBImage.applicationId = transactionImage.dbImage.applicationId;
    currentDBImage.sourceId = transactionImage.dbImage.sourceId;
    currentDBImage.sourceFieldId = transactionImage.dbImage.sourceFieldId;
    currentDBImage.type = transactionImage.dbImage.type;
    // includeBOFields also resets the fields themselves; update passes true so the object again
    // shows the snapshot values.
    if (includeBOFields) {
      matchSourceId = transactionImage.dbImage.matchSourceId;
      applicationId = transactionImage.dbImage.applicationId;
      sourceId = transactionImage.dbImage.sourceId;
      sourceFieldId = transactionImage.dbImage.sourceFieldId;
      type = transactionImage.dbImage.type;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    // An object the snapshot marks as unstored leaves the persistence cache.
    if (! stored)
      DBPersistenceManager.removeFromCache(this);
  }

  public void commit() throws Exception {
    // A deleted object leaves the persistence cache; any other adopts its current image as the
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
    // Deferral needs both the deferUpdates setting and an AtomicDBTransaction provider; the object
    // registers once and keeps returning true until save, commit or rollback clears updateDefered.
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
    // Returns the object uncached when relation caching is off, so callers can always use the
    // result. Lists are fixated before being stored.
    if (! cacheRelations) return object;
    if (relationalCache == null)
      relationalCache = new HashMap();
    if (object instanceof ArrayListImpl)
      ((ArrayListImpl) object).fixate();
    relationalCache.put(relation, object);
    return object;
  }

  protected Object getCachedRelationObject(String relation) {
    // Deleted objects are hidden: a deleted single object yields null, and a list yields a copy
    // without its deleted entries.
    if (relationalCache == null)
      return null;
    Object o = relationalCache.get(relation);
    if (o instanceof BusinessObject_Impl) {
      return ((BusinessObject_Impl) o).isDeleted() ? null : o;
    }
    else if (o instanceof ArrayListImpl) {
      ArrayList list = ((ArrayListImpl) o).getBaseCopy();
      // Stepping x back after a removal prevents skipping; with [a, b, c] and b deleted, b is
      // removed at x = 1 and c is then checked at x = 1.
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
     * One value per column, used as currentDBImage and as the copy inside TransactionImage.
     */
    private int matchSourceId;
    private String applicationId;
    private String sourceId;
    private String sourceFieldId;
    private String type;
  }
  /**
   * Pairs the saved column values with the stored and deleted flags so rollback can restore both.
   */
  private final static class TransactionImage implements Serializable {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }
}
