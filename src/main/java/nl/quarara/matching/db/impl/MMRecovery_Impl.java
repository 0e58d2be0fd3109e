/*
 * Keeps one row of the recovery table in memory and writes it back through JDBC as it changes.
 * Each setter first calls preSet, which checks the transaction and snapshots the last known row
 * values into a DBImage. It then calls autoUpdate, which saves at once unless updates are held,
 * deferred to the transaction, or the object is still being built. save inserts a new row or runs
 * an UPDATE whose WHERE clause matches every column of that snapshot, so a row changed elsewhere
 * yields zero rows and an UpdateException. Inside an AtomicDBTransaction the object registers as a
 * listener and keeps a TransactionImage that commit refreshes and rollback restores.
 */
package nl.quarara.matching.db.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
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
import nl.quarara.matching.db.MMRecovery;
import nl.quarara.matching.db.MMRecoveryDataBean;
import nl.quarara.matching.db.MMRecoveryPK;

import org.w3c.dom.DOMImplementation;

public class MMRecovery_Impl
implements MMRecovery, BusinessObject_Impl, DBTransactionListener
{
  //---- JSQL Framework Constants ----//
  private static final String APPLICATION = "mm";
  /**
   * Maps logical attribute names such as "MatchSourceId" to table and column names for a given
   * ConnectionProvider; every SQL string and result-set read goes through it.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataMMRecovery.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation
      = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * cacheRelations and deferUpdates are read from DBConfig once, when the class loads, and then
   * apply to every instance.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //----  JSQL Runtime Interface Implementation Variables ----//
  protected boolean updateDefered;
  /**
   * While true, autoUpdate marks the object dirty but does not save; set uses this to write all
   * ten columns in one save.
   */
  protected boolean holdUpdate;
  /**
   * True when fields have changed since the last write; for a stored object, save runs update only
   * when this is set.
   */
  protected boolean dirty;
  /**
   * True once a row exists or an insert is under way; save inserts while it is false and updates
   * afterwards.
   */
  protected boolean stored;
  /**
   * Once true, setters and save throw InvalidStateException; only rollback, by restoring the
   * snapshot, can clear it again.
   */
  protected boolean deleted;
  /**
   * Set while constructors run, so that setters only assign fields, with no transaction check and
   * no save.
   */
  protected boolean underConstruction;
  /**
   * True once registered as a listener on the current AtomicDBTransaction; commit and rollback
   * clear it, so the next transaction registers again.
   */
  protected boolean participatingInTransaction;
  /**
   * Cached hash value; 0 means not yet computed.
   */
  protected int hashCode;
  protected transient HashMap relationalCache;
  /**
   * Snapshot of the row image and of the stored and deleted flags, taken at the first write inside
   * a transaction; rollback restores from it.
   */
  private TransactionImage transactionImage;
  /**
   * Column values believed to be in the database row. It is null until the first write, or until
   * the first change to a loaded object. update takes its WHERE values from here.
   */
  private DBImage currentDBImage;
  /**
   * Picks the connection provider and the manager instance, and its DB id takes part in equals and
   * hashCode.
   */
  protected DBData dbd;

  //---- Table Metadata Variables ----//
  protected int matchSourceId;
  protected String applicationId;
  protected String sourceId;
  protected int type;
  protected Timestamp creationDate;
  protected Timestamp recoverDate;
  protected String description;
  protected String version;
  protected long nrOfRecords;
  /**
   * Holds a Java-serialized String; see getData and setData.
   */
  protected byte[] data;

  protected MMRecovery_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  /**
   * Fields take their defaults; nothing is written until a setter or assureStorage runs.
   */
  protected MMRecovery_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * Sets only the key columns. underConstruction makes each setter skip preSet and autoUpdate, so
   * no row is written here. The finally block clears the flag even if a setter throws.
   */
  protected MMRecovery_Impl(DBData _dbd, int _matchSourceId, String _applicationId, String _sourceId, int _type, Timestamp _creationDate) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setMatchSourceId(_matchSourceId);
      setApplicationId(_applicationId);
      setSourceId(_sourceId);
      setType(_type);
      setCreationDate(_creationDate);
    }
    finally {
      underConstruction = false;
    }
  }

  protected MMRecovery_Impl(DBData _dbd, MMRecoveryDataBean bean) throws Exception {
    dbd = _dbd;
    // Exact class-name match, so a subclass of MMRecoveryDataBean is rejected as well.
    if ( ! bean.getClass().getName().equals("nl.quarara.matching.db.MMRecoveryDataBean") )
      throw new IllegalArgumentException("JSQL: Tried to instantiate MMRecovery with "+bean.getClass().getName() + "!! Use nl.quarara.matching.db.MMRecoveryDataBean instead !");
    initializeTheImplementationClass();
    // All ten columns are copied without saving; the manager's create calls assureStorage
    // afterwards to insert the row.
    try {
      underConstruction = true;
      setMatchSourceId(bean.getMatchSourceId());
      setApplicationId(bean.getApplicationId());
      setSourceId(bean.getSourceId());
      setType(bean.getType());
      setCreationDate(bean.getCreationDate());
      setRecoverDate(bean.getRecoverDate());
      setDescription(bean.getDescription());
      setVersion(bean.getVersion());
      setNrOfRecords(bean.getNrOfRecords());
      setData(bean.getData());
    }
    finally {
      underConstruction = false;
    }
  }

  /**
   * Builds an object for an existing row; stored is set after loading, so later changes update the
   * row instead of inserting one.
   */
  public MMRecovery_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }

  /**
   * Resets every field to its default, then reads each column under the name the metadata gives
   * for this provider. Clearing currentDBImage makes the next preSet snapshot these freshly loaded
   * values as the WHERE values.
   */
  public void loadData(ResultSet rs) throws Exception {
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
    applicationId = rs.getString(pmd.getFieldName("ApplicationId", provider));
    sourceId = rs.getString(pmd.getFieldName("SourceId", provider));
    type = rs.getInt(pmd.getFieldName("Type", provider));
    creationDate = rs.getTimestamp(pmd.getFieldName("CreationDate", provider));
    recoverDate = rs.getTimestamp(pmd.getFieldName("RecoverDate", provider));
    description = rs.getString(pmd.getFieldName("Description", provider));
    version = rs.getString(pmd.getFieldName("Version", provider));
    nrOfRecords = rs.getLong(pmd.getFieldName("NrOfRecords", provider));
    data = rs.getBytes(pmd.getFieldName("Data", provider));
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * Built through the key getters, so on an unsaved object whose write is not deferred, this first
   * inserts the row via assureStorage.
   */
  public Object getPrimaryKey() throws Exception {
    MMRecoveryPK key = new MMRecoveryPK();
    key.setMatchSourceId(getMatchSourceId());
    key.setApplicationId(getApplicationId());
    key.setSourceId(getSourceId());
    key.setType(getType());
    key.setCreationDate(getCreationDate());
    return key;
  }

  /**
   * The five key getters call assureStorage first; the other getters return their field as it is.
   */
  public int getMatchSourceId() throws Exception {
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

  public int getType() throws Exception {
    assureStorage();
    return type;
  }

  public Timestamp getCreationDate() throws Exception {
    assureStorage();
    return creationDate;
  }

  public Timestamp getRecoverDate() throws Exception {
    return recoverDate;
  }

  public String getDescription() throws Exception {
    return description;
  }

  public String getVersion() throws Exception {
    return version;
  }

  public long getNrOfRecords() throws Exception {
    return nrOfRecords;
  }

  /**
   * Reverses setData: the bytes are read back with ObjectInputStream and cast to String. A null or
   * zero-length array both give null.
   */
  public String getData() throws Exception {
    String prop = null;
    if (data != null && data.length > 0)
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      ObjectInputStream decoder = new ObjectInputStream(bais);
      prop = (String) decoder.readObject();
      decoder.close();
    }
    return prop;
  }

  /**
   * Each setter returns early when the value is unchanged, so no dirty flag and no save follow.
   * Outside construction, the comparison reads the key getter, which may first insert an unsaved
   * object with its old values; the new value then goes out as an UPDATE.
   */
  public void setMatchSourceId(int _matchSourceId) throws Exception {
    if (_matchSourceId == getMatchSourceId()) return;
    preSet();
    matchSourceId = _matchSourceId;
    autoUpdate();
  }

  public void setApplicationId(String _applicationId) throws Exception {
    // Null is stored as an empty string, so null and "" count as the same value and this setter
    // never passes null on.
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

  public void setType(int _type) throws Exception {
    if (_type == getType()) return;
    preSet();
    type = _type;
    autoUpdate();
  }

  public void setCreationDate(Timestamp _creationDate) throws Exception {
    // A null timestamp becomes the same fixed default that initializeTheImplementationClass uses.
    if (_creationDate == null) _creationDate = Timestamp.valueOf("2001-01-01 00:00:00");
    if (_creationDate.equals(getCreationDate())) return;
    preSet();
    creationDate = _creationDate;
    autoUpdate();
  }

  public void setRecoverDate(Timestamp _recoverDate) throws Exception {
    if (_recoverDate == null) _recoverDate = Timestamp.valueOf("2001-01-01 00:00:00");
    if (_recoverDate.equals(getRecoverDate())) return;
    preSet();
    recoverDate = _recoverDate;
    autoUpdate();
  }

  public void setDescription(String _description) throws Exception {
    if (_description == null) _description = "";
    if (_description.equals(getDescription())) return;
    preSet();
    description = _description;
    autoUpdate();
  }

  public void setVersion(String _version) throws Exception {
    if (_version == null) _version = "";
    if (_version.equals(getVersion())) return;
    preSet();
    version = _version;
    autoUpdate();
  }

  public void setNrOfRecords(long _nrOfRecords) throws Exception {
    if (_nrOfRecords == getNrOfRecords()) return;
    preSet();
    nrOfRecords = _nrOfRecords;
    autoUpdate();
  }

  public void setData(String _data) throws Exception {
    // Compares decoded strings rather than bytes, so setting the same text twice does not mark the
    // object dirty; null on both sides also returns early.
    if (_data == null ? getData() == null : _data.equals(getData())) return;
    preSet();
    if (_data == null) {
      data = null;
    }
    else {
      // The String is serialized and the stream closed before toByteArray, so data holds the
      // complete stream that getData reads back.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream encoder = new ObjectOutputStream(baos);
      encoder.writeObject(_data);
      encoder.flush();
      encoder.close();
      data = baos.toByteArray();
    }
    autoUpdate();
  }

  /**
   * Defaults match the setters' null handling: empty strings, the fixed timestamp, zero numbers
   * and null data.
   */
  private void initializeTheImplementationClass() throws Exception {
    matchSourceId = 0;
    applicationId = "";
    sourceId = "";
    type = 0;
    creationDate = Timestamp.valueOf("2001-01-01 00:00:00");
    recoverDate = Timestamp.valueOf("2001-01-01 00:00:00");
    description = "";
    version = "";
    nrOfRecords = 0L;
    data = null;
  }

  /**
   * Records the current fields as the row's database values after a write, then gives
   * updateTransactionImage the chance to take its first snapshot.
   */
  protected void updateDBImage() throws Exception {
    if (currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.matchSourceId = matchSourceId;
    currentDBImage.applicationId = applicationId;
    currentDBImage.sourceId = sourceId;
    currentDBImage.type = type;
    currentDBImage.creationDate = creationDate;
    currentDBImage.recoverDate = recoverDate;
    currentDBImage.description = description;
    currentDBImage.version = version;
    currentDBImage.nrOfRecords = nrOfRecords;
    currentDBImage.data = data;
    updateTransactionImage();
  }

  /**
   * Central save trigger for setters. It returns silently during construction and throws on a
   * deleted object. Otherwise it marks the object dirty and calls save, unless the transaction
   * defers the write or holdUpdate is set.
   */
  private void autoUpdate() throws Exception {
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("MMRecovery is deleted!");
    dirty = true;
    if (! deferUpdate() && ! holdUpdate)
      save();
  }

  /**
   * Forces the first insert of a new object. holdUpdate is cleared just for this call and then
   * restored, so the row gets written even inside set. Does nothing once stored or while the write
   * is deferred.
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
   * Deleting an unsaved object only sets the flag. A stored object first joins the transaction, so
   * its snapshot can bring the deleted flag back on rollback, and then removes its row by primary
   * key through the manager.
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
      ((MMRecoveryManager_Impl) MMRecoveryManager_Impl.getInstance(dbd)).removeByPrimaryKey((MMRecoveryPK) getPrimaryKey());
    }
    deleted = true;
  }

  /**
   * Writes pending changes before reloading, so local edits are not lost. A FinderException on the
   * lookup means the row is gone and is rethrown as DeletedException.
   */
  public void refreshData() throws Exception {
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((MMRecoveryManager_Impl) MMRecoveryManager_Impl.getInstance(dbd)).getResultSet(getPrimaryKey());
      loadData(rs);
    }
    catch (FinderException e) {
      throw new DeletedException("Deleted by other user");
    }
    finally {
      // Errors on close are only logged, so they do not replace the outcome of the reload.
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
   * Computed once from the DB id and the five key columns behind a fixed prefix, then cached, so
   * later key changes leave it unchanged. A string that hashes to 0 is recomputed on every call.
   */
  public int hashCode() {
    if (hashCode == 0) {
      try {
        hashCode = new StringBuilder().append("1991210697_").append(dbd.getDBId()).append(matchSourceId).append(applicationId).append(sourceId).append(type).append(creationDate).toString().hashCode();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  public MMRecoveryDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public MMRecoveryDataBean getMMRecoveryDataBean() throws Exception {
    return getDataBean(null);
  }

  /**
   * Copies all ten columns into a new bean, with data handed over decoded as a String; the key
   * getters may insert an unsaved object first.
   */
  private MMRecoveryDataBean getDataBean(MMRecoveryDataBean bean) throws Exception {
    if (bean == null) bean = new MMRecoveryDataBean();
    bean.setMatchSourceId(getMatchSourceId());
    bean.setApplicationId(getApplicationId());
    bean.setSourceId(getSourceId());
    bean.setType(getType());
    bean.setCreationDate(getCreationDate());
    bean.setRecoverDate(getRecoverDate());
    bean.setDescription(getDescription());
    bean.setVersion(getVersion());
    bean.setNrOfRecords(getNrOfRecords());
    bean.setData(getData());
    return bean;
  }

  /**
   * Two objects are equal when the five key columns, the runtime class and the DB id all match.
   * Checked exceptions from the getters are rethrown as RuntimeException.
   */
  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      if (! (object instanceof MMRecovery_Impl)) return false;
      MMRecovery_Impl bo = (MMRecovery_Impl) object;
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
      if (bo.getType() != getType()) return false;
      if (bo.getCreationDate() == null)
      {
        if (getCreationDate() != null) return false;
      }
      else if (! bo.getCreationDate().equals(getCreationDate())) return false;
      if (bo.getClass() != getClass()) return false;
      return bo.getDBId() == getDBId();
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public void update(MMRecoveryDataBean bean) throws Exception {
    set(bean);
  }

  /**
   * preSet runs once up front to check the transaction. With holdUpdate set, each setter marks the
   * object dirty without saving. The old holdUpdate is restored in finally, and a single
   * autoUpdate then saves all the changes together, or defers them.
   */
  public void set(MMRecoveryDataBean bean) throws Exception {
    preSet();
    boolean pre = holdUpdate;
    try
    {
      holdUpdate = true;
      setMatchSourceId(bean.getMatchSourceId());
      setApplicationId(bean.getApplicationId());
      setSourceId(bean.getSourceId());
      setType(bean.getType());
      setCreationDate(bean.getCreationDate());
      setRecoverDate(bean.getRecoverDate());
      setDescription(bean.getDescription());
      setVersion(bean.getVersion());
      setNrOfRecords(bean.getNrOfRecords());
      setData(bean.getData());
    }
    finally
    {
      holdUpdate = pre;
    }
    autoUpdate();
  }

  /**
   * Inserts when no row exists yet, and updates when stored and dirty. A clean stored object is
   * left alone. In every case the deferred-write flag is cleared.
   */
  public void save() throws Exception {
    if (deleted) throw new InvalidStateException(-1, "MMRecovery is deleted!");
    if (! stored)
      insert();
    else if (dirty)
      update();
    updateDefered = false;
  }

  /**
   * Optimistic write: SET takes the current fields, and WHERE matches every column of
   * currentDBImage, the values last read or written.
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
    // The statement cache key ends in 0 or 1 because the SQL differs: a null data image needs IS
    // NULL, which takes no parameter. For example, with image.data null the key ends in 0 and the
    // statement has 19 placeholders instead of 20.
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.MMRecovery.save");
    key.append(image.data == null ? "0" : "1");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
          .append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("SourceId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Type", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("CreationDate", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("RecoverDate", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Description", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Version", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("NrOfRecords", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Data", provider)).append(" = ? ");
        sb.append(" WHERE ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("SourceId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Type", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("CreationDate", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("RecoverDate", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Description", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Version", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("NrOfRecords", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Data", provider)).append(image.data == null ? " IS NULL " : " = ? ");
        prep = dbc.getPreparedStatement(key.toString(), sb.toString());
      }
      // Parameters 1 to 10 fill SET from the fields, and 11 onward fill WHERE from the image in
      // the same column order; the last one is skipped when the image's data is null.
      int parmIndex = 1;
      prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(type), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, creationDate, mapping.getJDBCTypeFor("Timestamp"));
      prep.setObject(parmIndex++, recoverDate, mapping.getJDBCTypeFor("Timestamp"));
      prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, version, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Long(nrOfRecords), mapping.getJDBCTypeFor("long"));
      if (data == null)
        prep.setNull(parmIndex++, mapping.getJDBCTypeFor("byte[]"));
      else
        prep.setObject(parmIndex++, data, mapping.getJDBCTypeFor("byte[]"));
      prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(image.type), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.creationDate, mapping.getJDBCTypeFor("Timestamp"));
      prep.setObject(parmIndex++, image.recoverDate, mapping.getJDBCTypeFor("Timestamp"));
      prep.setObject(parmIndex++, image.description, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.version, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Long(image.nrOfRecords), mapping.getJDBCTypeFor("long"));
      if (image.data != null)
        prep.setObject(parmIndex++, image.data, mapping.getJDBCTypeFor("byte[]"));
      int n = prep.executeUpdate();
      // Zero rows means no row still holds the image values. rollback(true) restores fields from
      // the transaction snapshot when there is one, and the UpdateException reports the conflict.
      if (n == 0) {
        rollback(true);
        throw new UpdateException("MMRecovery modified by other user!", this);
      }
      // The image now matches what was written, ready to serve as the next WHERE.
      updateDBImage();
      dirty = false;
      stored = true;
      // Registers as a listener on the transaction at most once per transaction.
      if (provider instanceof AtomicDBTransaction && ! participatingInTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (Exception e) {
      // JSQL exceptions are rethrown without logging, others are logged and then rethrown; the
      // connection goes back to the provider in every case.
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
    // stored is set before the statement runs; both catch blocks clear it again, so a failed
    // insert leaves the object unsaved.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    try {
      // The INSERT text is built only when the connection has no statement under this key yet.
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.MMRecovery.insert");
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
          .append(pmd.getFieldName("MatchSourceId", provider)).append(", ")
          .append(pmd.getFieldName("ApplicationId", provider)).append(", ")
          .append(pmd.getFieldName("SourceId", provider)).append(", ")
          .append(pmd.getFieldName("Type", provider)).append(", ")
          .append(pmd.getFieldName("CreationDate", provider)).append(", ")
          .append(pmd.getFieldName("RecoverDate", provider)).append(", ")
          .append(pmd.getFieldName("Description", provider)).append(", ")
          .append(pmd.getFieldName("Version", provider)).append(", ")
          .append(pmd.getFieldName("NrOfRecords", provider)).append(", ")
          .append(pmd.getFieldName("Data", provider)).append(") VALUES (?,?,?,?,?,?,?,?,?,?)");
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.MMRecovery.insert", sb.toString());
      }
      prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(2, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(3, sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(4, new Integer(type), mapping.getJDBCTypeFor("int"));
      prep.setObject(5, creationDate, mapping.getJDBCTypeFor("Timestamp"));
      prep.setObject(6, recoverDate, mapping.getJDBCTypeFor("Timestamp"));
      prep.setObject(7, description, mapping.getJDBCTypeFor("String"));
      prep.setObject(8, version, mapping.getJDBCTypeFor("String"));
      prep.setObject(9, new Long(nrOfRecords), mapping.getJDBCTypeFor("long"));
      if (data == null)
        prep.setNull(10, mapping.getJDBCTypeFor("byte[]"));
      else
        prep.setObject(10, data, mapping.getJDBCTypeFor("byte[]"));
      prep.executeUpdate();
      updateDBImage();
      dirty = false;
      // A successful insert adds the object to the persistence cache; rollback takes it out again
      // if the snapshot says it was not stored.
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
   * Runs before any field changes. It is skipped during construction. Otherwise it fails when the
   * transaction is inactive, and for a loaded object with no image yet it snapshots the unchanged
   * fields, so update can still find the original row.
   */
  public void preSet() throws Exception {
    if (underConstruction) return;
    validateProvider();
    if (currentDBImage == null && stored)
      updateDBImage();
    dirty = true;
  }

  /**
   * Only transactional providers are checked; a plain provider always passes.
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
   * With a transactional provider, the snapshot is taken on the first call, or whenever commit
   * forces it. Until the next commit, later writes leave it untouched, so rollback returns to the
   * state at the first write.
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
      transactionImage.dbImage.applicationId = currentDBImage.applicationId;
      transactionImage.dbImage.sourceId = currentDBImage.sourceId;
      transactionImage.dbImage.type = currentDBImage.type;
      transactionImage.dbImage.creationDate = currentDBImage.creationDate;
      transactionImage.dbImage.recoverDate = currentDBImage.recoverDate;
      transactionImage.dbImage.description = currentDBImage.description;
      transactionImage.dbImage.version = currentDBImage.version;
      transactionImage.dbImage.nrOfRecords = currentDBImage.nrOfRecords;
      transactionImage.dbImage.data = currentDBImage.data;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  /**
   * Restores the database image from the transaction snapshot, along with stored and deleted; with
   * includeBOFields the fields are restored too. Without a snapshot, only the relational cache and
   * the deferred flag are reset. An object that was not stored at snapshot time is dropped from
   * the persistence cache.
   */
  public void rollback(boolean includeBOFields) throws Exception {
    if (relationalCache != null)
      relationalCache.clear();
    updateDefered = false;
    if (transactionImage == null)
      return;
    currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
    currentDBImage.applicationId = transactionImage.dbImage.applicationId;
    currentDBImage.sourceId = transactionImage.dbImage.sourceId;
    currentDBImage.type = transactionImage.dbImage.type;
    currentDBImage.creationDate = transactionImage.dbImage.creationDate;
    currentDBImage.recoverDate = transactionImage.dbImage.recoverDate;
    currentDBImage.description = transactionImage.dbImage.description;
    currentDBImage.version = transactionImage.dbImage.version;
    currentDBImage.nrOfRecords = transactionImage.dbImage.nrOfRecords;
    currentDBImage.data = transactionImage.dbImage.data;
    if (includeBOFields) {
      matchSourceId = transactionImage.dbImage.matchSourceId;
      applicationId = transactionImage.dbImage.applicationId;
      sourceId = transactionImage.dbImage.sourceId;
      type = transactionImage.dbImage.type;
      creationDate = transactionImage.dbImage.creationDate;
      recoverDate = transactionImage.dbImage.recoverDate;
      description = transactionImage.dbImage.description;
      version = transactionImage.dbImage.version;
      nrOfRecords = transactionImage.dbImage.nrOfRecords;
      data = transactionImage.dbImage.data;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    if (! stored)
      DBPersistenceManager.removeFromCache(this);
  }

  /**
   * A deleted object leaves the cache; any other object refreshes its snapshot to the committed
   * image, so a later rollback returns to this point.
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
   * Without the deferUpdates setting, writes are immediate. Otherwise, under a transactional
   * provider, the object is registered for a deferred update once and autoUpdate stops saving
   * until save clears the flag. With a plain provider it still returns false.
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
   * When relation caching is off, nothing is stored but the object is still returned, so callers
   * can use the result either way; lists are fixated before being kept.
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
   * Deleted objects are hidden: a single deleted object yields null, and a list is returned as a
   * copy without its deleted entries. Example: for [a, b deleted, c], b is removed at x = 1. x--
   * brings x back to 0, and the loop then checks index 1 again, which now holds c.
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
     * Column values as last known in the database row, mirrored field by field from the object.
     */
    private int matchSourceId;
    private String applicationId;
    private String sourceId;
    private int type;
    private Timestamp creationDate;
    private Timestamp recoverDate;
    private String description;
    private String version;
    private long nrOfRecords;
    private byte[] data;
  }
  /**
   * The row image plus the stored and deleted flags as they stood at the start of the transaction.
   */
  private final static class TransactionImage implements Serializable {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }
}
