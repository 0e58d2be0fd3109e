/*
 * Keeps one database row of a user button definition in step with a Java object keyed by a long
 * objId. Besides the key, the row holds an int source id, a label, a script id, an int usage and a
 * tooltip kept as a Java-serialized String in a byte array. Setters mark the object dirty and
 * through autoUpdate either save at once or wait for a transaction. save inserts a new row, or
 * runs an optimistic update matched against currentDBImage. Under an AtomicDBTransaction the
 * object registers as listener, and commit and rollback move or restore its transactionImage.
 */
package nl.quarara.matching.db.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
import nl.quarara.matching.db.UserButtonDefinition;
import nl.quarara.matching.db.UserButtonDefinitionDataBean;

import org.w3c.dom.DOMImplementation;

public class UserButtonDefinition_Impl
implements UserButtonDefinition, BusinessObject_Impl, DBTransactionListener
{
  //---- JSQL Framework Constants ----//
  private static final String APPLICATION = "mm";
  /**
   * Maps each attribute name such as "objId" or "Tooltip" to the table and column names of the
   * current provider.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataUserButtonDefinition.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation
      = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * Read once from DBConfig; when false, relation objects are returned but never kept.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * When true, an AtomicDBTransaction provider takes over saving through deferUpdate.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //----  JSQL Runtime Interface Implementation Variables ----//
  protected boolean updateDefered;
  /**
   * Raised by set so that its six setters end in one save instead of six.
   */
  protected boolean holdUpdate;
  /**
   * Cleared only after a successful insert or update; a stored object that is not dirty is skipped
   * by save.
   */
  protected boolean dirty;
  /**
   * Decides between insert and update, and whether assureStorage, called from getObjId, writes a
   * new row.
   */
  protected boolean stored;
  /**
   * Once set, any setter that reaches autoUpdate and every save throw InvalidStateException.
   */
  protected boolean deleted;
  /**
   * While raised, preSet and autoUpdate return at once, so constructor values are not written.
   */
  protected boolean underConstruction;
  /**
   * Set when the object joins a transaction's listener list, so it joins only once; commit and
   * rollback clear it.
   */
  protected boolean participatingInTransaction;
  /**
   * Cached by hashCode and kept, even if objId changes later.
   */
  protected int hashCode;
  /**
   * Transient, so serialization leaves it out; refreshData discards it and rollback clears it.
   */
  protected transient HashMap relationalCache;
  /**
   * State at the start of the transaction, or at the last commit, that rollback returns to.
   */
  private TransactionImage transactionImage;
  /**
   * Last values known to be in the database; the update's WHERE clause binds these, not the
   * current fields.
   */
  private DBImage currentDBImage;
  /**
   * Source of the provider, the manager and the DB id used in equals and hashCode.
   */
  protected DBData dbd;

  //---- Table Metadata Variables ----//
  protected long objId;
  protected int matchSourceId;
  protected String label;
  protected String scriptId;
  protected int usage;
  /**
   * Bytes written by ObjectOutputStream for a String; null means no tooltip, and getTooltip
   * decodes the bytes on each call.
   */
  protected byte[] tooltip;

  /**
   * Uses the default DBData of the "mm" application.
   */
  protected UserButtonDefinition_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected UserButtonDefinition_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * setObjId calls getObjId and so assureStorage, but underConstruction makes autoUpdate return
   * early, so nothing is written.
   */
  protected UserButtonDefinition_Impl(DBData _dbd, long _objId) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setObjId(_objId);
    }
    finally {
      underConstruction = false;
    }
  }

  /**
   * Only the exact bean class is accepted; a subclass triggers IllegalArgumentException. The
   * setters run under underConstruction, so null label and script id become "", the tooltip is
   * serialized, and no SQL runs.
   */
  protected UserButtonDefinition_Impl(DBData _dbd, UserButtonDefinitionDataBean bean) throws Exception {
    dbd = _dbd;
    if ( ! bean.getClass().getName().equals("nl.quarara.matching.db.UserButtonDefinitionDataBean") )
      throw new IllegalArgumentException("JSQL: Tried to instantiate UserButtonDefinition with "+bean.getClass().getName() + "!! Use nl.quarara.matching.db.UserButtonDefinitionDataBean instead !");
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setObjId(bean.getObjId());
      setMatchSourceId(bean.getMatchSourceId());
      setLabel(bean.getLabel());
      setScriptId(bean.getScriptId());
      setUsage(bean.getUsage());
      setTooltip(bean.getTooltip());
    }
    finally {
      underConstruction = false;
    }
  }

  /**
   * Builds an object for an existing row; stored is set after loadData, so the first preSet takes
   * its image from the loaded values.
   */
  public UserButtonDefinition_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }

  /**
   * Fields are reset first and then read by mapped column name. Under standard JDBC, getInt and
   * getLong give 0 for SQL NULL and getBytes gives null. Clearing currentDBImage lets the next
   * preSet capture these values as the old row.
   */
  public void loadData(ResultSet rs) throws Exception {
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    objId = rs.getLong(pmd.getFieldName("objId", provider));
    matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
    label = rs.getString(pmd.getFieldName("Label", provider));
    scriptId = rs.getString(pmd.getFieldName("ScriptId", provider));
    usage = rs.getInt(pmd.getFieldName("Usage", provider));
    tooltip = rs.getBytes(pmd.getFieldName("Tooltip", provider));
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * Boxes the key through getObjId, which inserts an unsaved object first unless the write is
   * deferred.
   */
  public Object getPrimaryKey() throws Exception {
    return new Long(getObjId());
  }

  /**
   * assureStorage runs first, so reading the key of a new object inserts its row.
   */
  public long getObjId() throws Exception {
    assureStorage();
    return objId;
  }

  public int getMatchSourceId() throws Exception {
    return matchSourceId;
  }

  public String getLabel() throws Exception {
    return label;
  }

  public String getScriptId() throws Exception {
    return scriptId;
  }

  public int getUsage() throws Exception {
    return usage;
  }

  /**
   * A null or empty byte array reads as null; otherwise the stored String is deserialized again on
   * each call, giving a new String object each time.
   */
  public String getTooltip() throws Exception {
    String prop = null;
    if (tooltip != null && tooltip.length > 0)
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(tooltip);
      ObjectInputStream decoder = new ObjectInputStream(bais);
      prop = (String) decoder.readObject();
      decoder.close();
    }
    return prop;
  }

  /**
   * Changing the key of a stored object is allowed: the next update sets the new objId and matches
   * the old one from the image.
   */
  public void setObjId(long _objId) throws Exception {
    if (_objId == getObjId()) return;
    preSet();
    objId = _objId;
    autoUpdate();
  }

  /**
   * Primitive values are compared with ==, so there is no null handling; an equal value returns
   * before preSet and nothing is marked dirty.
   */
  public void setMatchSourceId(int _matchSourceId) throws Exception {
    if (_matchSourceId == getMatchSourceId()) return;
    preSet();
    matchSourceId = _matchSourceId;
    autoUpdate();
  }

  /**
   * Null is stored as "", so setLabel(null) on a fresh object with label "" returns early.
   */
  public void setLabel(String _label) throws Exception {
    if (_label == null) _label = "";
    if (_label.equals(getLabel())) return;
    preSet();
    label = _label;
    autoUpdate();
  }

  public void setScriptId(String _scriptId) throws Exception {
    if (_scriptId == null) _scriptId = "";
    if (_scriptId.equals(getScriptId())) return;
    preSet();
    scriptId = _scriptId;
    autoUpdate();
  }

  public void setUsage(int _usage) throws Exception {
    if (_usage == getUsage()) return;
    preSet();
    usage = _usage;
    autoUpdate();
  }

  /**
   * Equality is judged on the decoded String, not the bytes. Null clears the tooltip; any other
   * value is serialized and replaces the array, and autoUpdate then saves.
   */
  public void setTooltip(String _tooltip) throws Exception {
    if (_tooltip == null ? getTooltip() == null : _tooltip.equals(getTooltip())) return;
    preSet();
    if (_tooltip == null) {
      tooltip = null;
    }
    else {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream encoder = new ObjectOutputStream(baos);
      encoder.writeObject(_tooltip);
      encoder.flush();
      encoder.close();
      tooltip = baos.toByteArray();
    }
    autoUpdate();
  }

  /**
   * Strings start as "" and the tooltip as null, matching what the setters store for null.
   */
  private void initializeTheImplementationClass() throws Exception {
    objId = 0L;
    matchSourceId = 0;
    label = "";
    scriptId = "";
    usage = 0;
    tooltip = null;
  }

  /**
   * The tooltip array reference is copied as is, and then updateTransactionImage may take the
   * first snapshot.
   */
  protected void updateDBImage() throws Exception {
    if (currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.objId = objId;
    currentDBImage.matchSourceId = matchSourceId;
    currentDBImage.label = label;
    currentDBImage.scriptId = scriptId;
    currentDBImage.usage = usage;
    currentDBImage.tooltip = tooltip;
    updateTransactionImage();
  }

  /**
   * Throws for a deleted object before anything changes. Deferral is checked before holdUpdate, so
   * a held object still registers with the transaction when deferral is on.
   */
  private void autoUpdate() throws Exception {
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("UserButtonDefinition is deleted!");
    dirty = true;
    if (! deferUpdate() && ! holdUpdate)
      save();
  }

  /**
   * Saves a new object now unless a deferred save is pending; holdUpdate is cleared for the call
   * and then put back.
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
   * A second call does nothing. A stored object joins the transaction and has its row removed by
   * key through the manager; an unsaved one is only flagged. A pending deferred save is dropped.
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
      ((UserButtonDefinitionManager_Impl) UserButtonDefinitionManager_Impl.getInstance(dbd)).removeByPrimaryKey(getObjId());
    }
    deleted = true;
  }

  /**
   * Saves pending changes before reloading, so local edits are written rather than lost. A missing
   * row turns into DeletedException, and an error while closing the ResultSet is only logged.
   */
  public void refreshData() throws Exception {
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((UserButtonDefinitionManager_Impl) UserButtonDefinitionManager_Impl.getInstance(dbd)).getResultSet(getPrimaryKey());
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
   * Mixes a fixed class prefix, the DB id and objId. Because the result is kept, a hash taken
   * while objId was still 0 stays after create assigns an ID; a computed value of 0 is recomputed
   * on each call.
   */
  public int hashCode() {
    if (hashCode == 0) {
      try {
        hashCode = new StringBuilder().append("190572142_").append(dbd.getDBId()).append(objId).toString().hashCode();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  public UserButtonDefinitionDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public UserButtonDefinitionDataBean getUserButtonDefinitionDataBean() throws Exception {
    return getDataBean(null);
  }

  /**
   * The bean receives the decoded tooltip String; reading the key first inserts an unsaved object.
   */
  private UserButtonDefinitionDataBean getDataBean(UserButtonDefinitionDataBean bean) throws Exception {
    if (bean == null) bean = new UserButtonDefinitionDataBean();
    bean.setObjId(getObjId());
    bean.setMatchSourceId(getMatchSourceId());
    bean.setLabel(getLabel());
    bean.setScriptId(getScriptId());
    bean.setUsage(getUsage());
    bean.setTooltip(getTooltip());
    return bean;
  }

  /**
   * Compares objId through getObjId, which may insert an unsaved object, then requires the same
   * class and DB id; checked exceptions become RuntimeException.
   */
  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      if (! (object instanceof UserButtonDefinition_Impl)) return false;
      UserButtonDefinition_Impl bo = (UserButtonDefinition_Impl) object;
      if (bo.getObjId() != getObjId()) return false;
      if (bo.getClass() != getClass()) return false;
      return bo.getDBId() == getDBId();
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public void update(UserButtonDefinitionDataBean bean) throws Exception {
    set(bean);
  }

  /**
   * One preSet covers the whole bean, and holdUpdate keeps the six setters from saving on their
   * own. The final autoUpdate writes the change once; for example, new label and usage on a
   * stored, non-deferred object give one UPDATE. holdUpdate is restored in finally.
   */
  public void set(UserButtonDefinitionDataBean bean) throws Exception {
    preSet();
    boolean pre = holdUpdate;
    try
    {
      holdUpdate = true;
      setObjId(bean.getObjId());
      setMatchSourceId(bean.getMatchSourceId());
      setLabel(bean.getLabel());
      setScriptId(bean.getScriptId());
      setUsage(bean.getUsage());
      setTooltip(bean.getTooltip());
    }
    finally
    {
      holdUpdate = pre;
    }
    autoUpdate();
  }

  /**
   * An unsaved object is always inserted; a stored one is updated only when dirty; updateDefered
   * is cleared after either.
   */
  public void save() throws Exception {
    if (deleted) throw new InvalidStateException(-1, "UserButtonDefinition is deleted!");
    if (! stored)
      insert();
    else if (dirty)
      update();
    updateDefered = false;
  }

  /**
   * SET writes all six current fields and WHERE matches all six image values, so zero affected
   * rows means another writer changed or removed the row; the object then rolls back, fields
   * included, and throws UpdateException.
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
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.UserButtonDefinition.save");
    // SQL "= ?" never matches NULL, so a null old tooltip uses IS NULL and binds no parameter. The
    // statement text therefore comes in two shapes, cached under keys ending in "1" or "0", with
    // 12 or 11 parameters.
    key.append(image.tooltip == null ? "0" : "1");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
          .append(pmd.getFieldName("objId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Label", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("ScriptId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Usage", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Tooltip", provider)).append(" = ? ");
        sb.append(" WHERE ").append(pmd.getFieldName("objId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Label", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("ScriptId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Usage", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Tooltip", provider)).append(image.tooltip == null ? " IS NULL " : " = ? ");
        prep = dbc.getPreparedStatement(key.toString(), sb.toString());
      }
      // Parameters 1 to 6 are the new values in SET order, and 7 onward are the image values in
      // WHERE order.
      int parmIndex = 1;
      prep.setObject(parmIndex++, new Long(objId), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, label, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, scriptId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(usage), mapping.getJDBCTypeFor("int"));
      // A null tooltip is bound with setNull and the byte[] JDBC type, so the column becomes NULL.
      if (tooltip == null)
        prep.setNull(parmIndex++, mapping.getJDBCTypeFor("byte[]"));
      else
        prep.setObject(parmIndex++, tooltip, mapping.getJDBCTypeFor("byte[]"));
      prep.setObject(parmIndex++, new Long(image.objId), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.label, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.scriptId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(image.usage), mapping.getJDBCTypeFor("int"));
      // The twelfth parameter exists only in the "= ?" shape chosen when the old tooltip is not
      // null.
      if (image.tooltip != null)
        prep.setObject(parmIndex++, image.tooltip, mapping.getJDBCTypeFor("byte[]"));
      int n = prep.executeUpdate();
      if (n == 0) {
        rollback(true);
        throw new UpdateException("UserButtonDefinition modified by other user!", this);
      }
      // The image now holds the values just written, so the next update matches against them.
      updateDBImage();
      dirty = false;
      stored = true;
      // Registers once for commit and rollback callbacks.
      if (provider instanceof AtomicDBTransaction && ! participatingInTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (Exception e) {
      // A JSQLException is rethrown unlogged, other errors are logged; the connection is returned
      // on every path.
      if (! (e instanceof JSQLException))
        Log.error(e.getMessage());
      throw e;
    }
    finally {
      provider.returnConnection(dbc);
    }
  }

  /**
   * stored is raised before the INSERT and reset on any failure, so a failed insert leaves the
   * object new. A successful insert takes the first DB image, clears dirty and caches the object
   * in the persistence manager.
   */
  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    try {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.UserButtonDefinition.insert");
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
          .append(pmd.getFieldName("objId", provider)).append(", ")
          .append(pmd.getFieldName("MatchSourceId", provider)).append(", ")
          .append(pmd.getFieldName("Label", provider)).append(", ")
          .append(pmd.getFieldName("ScriptId", provider)).append(", ")
          .append(pmd.getFieldName("Usage", provider)).append(", ")
          .append(pmd.getFieldName("Tooltip", provider)).append(") VALUES (?,?,?,?,?,?)");
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.UserButtonDefinition.insert", sb.toString());
      }
      // Positions 1 to 6 follow the column order of the INSERT text.
      prep.setObject(1, new Long(objId), mapping.getJDBCTypeFor("long"));
      prep.setObject(2, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(3, label, mapping.getJDBCTypeFor("String"));
      prep.setObject(4, scriptId, mapping.getJDBCTypeFor("String"));
      prep.setObject(5, new Integer(usage), mapping.getJDBCTypeFor("int"));
      if (tooltip == null)
        prep.setNull(6, mapping.getJDBCTypeFor("byte[]"));
      else
        prep.setObject(6, tooltip, mapping.getJDBCTypeFor("byte[]"));
      prep.executeUpdate();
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
   * Skipped during construction. It rejects changes while the transaction provider is inactive,
   * and for a stored object without an image it records the loaded values as the old row before
   * any field is touched.
   */
  public void preSet() throws Exception {
    if (underConstruction) return;
    validateProvider();
    if (currentDBImage == null && stored)
      updateDBImage();
    dirty = true;
  }

  /**
   * Only an AtomicDBTransaction provider can be rejected; other providers always pass.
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
   * Without the force flag the snapshot is built once, on the first image inside the transaction;
   * commit forces a refresh. Outside an AtomicDBTransaction no snapshot is kept.
   */
  protected void updateTransactionImage(boolean forse) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
    {
      if (transactionImage == null)
        transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null)
        transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.objId = currentDBImage.objId;
      transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
      transactionImage.dbImage.label = currentDBImage.label;
      transactionImage.dbImage.scriptId = currentDBImage.scriptId;
      transactionImage.dbImage.usage = currentDBImage.usage;
      transactionImage.dbImage.tooltip = currentDBImage.tooltip;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  /**
   * Cached relations and the deferral flag are cleared even without a snapshot. With one, the
   * image and, if includeBOFields is set, all six fields return to the snapshot. An object that
   * was unsaved at snapshot time is dropped from the persistence manager cache.
   */
  public void rollback(boolean includeBOFields) throws Exception {
    if (relationalCache != null)
      relationalCache.clear();
    updateDefered = false;
    if (transactionImage == null)
      return;
    currentDBImage.objId = transactionImage.dbImage.objId;
    currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
    currentDBImage.label = transactionImage.dbImage.label;
    currentDBImage.scriptId = transactionImage.dbImage.scriptId;
    currentDBImage.usage = transactionImage.dbImage.usage;
    currentDBImage.tooltip = transactionImage.dbImage.tooltip;
    if (includeBOFields) {
      objId = transactionImage.dbImage.objId;
      matchSourceId = transactionImage.dbImage.matchSourceId;
      label = transactionImage.dbImage.label;
      scriptId = transactionImage.dbImage.scriptId;
      usage = transactionImage.dbImage.usage;
      tooltip = transactionImage.dbImage.tooltip;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    if (! stored)
      DBPersistenceManager.removeFromCache(this);
  }

  /**
   * A deleted object leaves the cache; otherwise the snapshot moves forward to the committed
   * image.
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
   * Deferral needs both the DBConfig setting and an AtomicDBTransaction provider. The object
   * registers once, and later calls keep returning true until save, delete, commit or rollback
   * clears updateDefered.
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
   * A list is fixated before it is kept; the argument is returned whether or not caching is on.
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
   * A deleted cached object reads as null, and a cached list is returned as a copy with deleted
   * members removed. Decrementing x after a removal makes the loop check the element that shifted
   * into that index.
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
     * Database-side copy of all six columns, used as the WHERE values of the next update.
     */
    private long objId;
    private int matchSourceId;
    private String label;
    private String scriptId;
    private int usage;
    private byte[] tooltip;
  }
  /**
   * Image and flags saved at the start of the transaction or at the last commit, copied back by
   * rollback.
   */
  private final static class TransactionImage implements Serializable {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }
}
