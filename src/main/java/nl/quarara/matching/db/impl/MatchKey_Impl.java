/*
 * Holds one matching-key row in memory as a persistent object and writes it back to its table with
 * JDBC prepared statements. Each setter replaces null with a default and skips unchanged values.
 * It then calls preSet, which snapshots the last database values, and autoUpdate, which saves at
 * once unless saving is deferred or held. save inserts an unstored row or updates a dirty stored
 * one. The update matches every column against the previous snapshot, so a row changed elsewhere
 * is detected. Inside an AtomicDBTransaction the object registers as a listener and keeps a
 * transaction snapshot that commit moves forward and rollback restores, while
 * getObjectA/getObjectB load the related rows on each side of the match.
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
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchKey;
import nl.quarara.matching.db.MatchKeyDataBean;
import nl.quarara.matching.db.MatchKeyPK;
import nl.quarara.matching.db.MatchSource;

import org.w3c.dom.DOMImplementation;

/**
 * Implements the framework's DBTransactionListener so that commit and rollback are called on this
 * object when it joins an AtomicDBTransaction.
 */
public class MatchKey_Impl implements MatchKey, BusinessObject_Impl, DBTransactionListener {
  /**
   * Application name the no-argument constructor passes to DBData.getDefaultDBData to pick the
   * default database data.
   */
  private static final String APPLICATION = "mm";
  /**
   * Supplies the table name and the provider-specific column name for each logical field, used by
   * loadData, insert and update.
   */
  private final static PersistenceMetaData pmd = PersistenceMetaDataMatchKey.getInstance();
  private final static AttributeAccessor generalAccessor = new AttributeAccessor();


  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * Read once at class load; when false, addCachedRelationObject stores nothing and the relation
   * cache stays empty.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * Read once at class load; when false, deferUpdate always returns false and every change outside
   * a hold is saved immediately.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
  /**
   * True once this object is registered with the transaction as deferred for update; assureStorage
   * treats it like stored, and save, commit, rollback and delete clear it.
   */
  protected boolean updateDefered;
  /**
   * While true, autoUpdate only marks the object dirty; set() uses it so a whole bean's values
   * produce a single save.
   */
  protected boolean holdUpdate; // set while updating more than one value at a time
  /**
   * Set by preSet and autoUpdate and cleared after a successful insert or update; save sends an
   * UPDATE for a stored row only when this is true.
   */
  protected boolean dirty;
  /**
   * True when the row is known to exist in the table; insert sets it before executing and resets
   * it to false on failure.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * Makes preSet and autoUpdate return at once, so constructors can assign values without
   * validating the provider or touching the database.
   */
  protected boolean underConstruction;
  /**
   * Guards against adding this object as a transaction listener more than once.
   */
  protected boolean participatingInTransaction;
  /**
   * Lazily computed hash; zero means not yet computed.
   */
  protected int hashCode;
  /**
   * Transient, so cached relations are not serialized; created on the first
   * addCachedRelationObject call.
   */
  protected transient HashMap relationalCache;
  /**
   * Snapshot of the database values plus the stored and deleted flags as they were when this
   * object joined the transaction; rollback restores from it.
   */
  private TransactionImage transactionImage;
  /**
   * Values last written to or read from the table; update puts them in its WHERE clause, and they
   * are null after loadData until the next preSet.
   */
  private DBImage currentDBImage;

  protected DBData dbd;

  /**
   * These fields mirror the table columns; matchSourceId, legacyKeyA and legacyKeyB together form
   * the primary key.
   */
  protected int matchSourceId;
  protected String legacyKeyA;
  protected String legacyKeyB;
  protected java.math.BigDecimal amtMatched;
  protected java.math.BigDecimal amtMatchedF;
  protected java.math.BigDecimal amtAcceptedPrice;
  protected java.math.BigDecimal amtAcceptedRate;
  protected java.math.BigDecimal quantity;
  protected java.math.BigDecimal price;
  protected java.sql.Timestamp timestamp;
  protected int state;

  protected MatchKey_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  /**
   * Only sets defaults; the object is not stored, so the first key getter call reaches
   * assureStorage and can trigger an insert.
   */
  protected MatchKey_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  protected MatchKey_Impl(DBData _dbd, int _matchSourceId, String _legacyKeyA, String _legacyKeyB)
      throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      // The setters call the key getters, which call assureStorage; this flag makes that path
      // return without saving while the key is filled in.
      underConstruction = true;
      setMatchSourceId(_matchSourceId);
      setLegacyKeyA(_legacyKeyA);
      setLegacyKeyB(_legacyKeyB);
    } finally {
      underConstruction = false;
    }
  }

  protected MatchKey_Impl(DBData _dbd, MatchKeyDataBean bean) throws Exception {
    dbd = _dbd;
    // Compares the exact class name, so a subclass of MatchKeyDataBean is rejected here even
    // though it would compile.
    if (!bean.getClass().getName().equals("nl.quarara.matching.db.MatchKeyDataBean")) {
      throw new IllegalArgumentException("JSQL: Tried to instantiate MatchKey with " +
              bean.getClass().getName() +
              "!! Use nl.quarara.matching.db.MatchKeyDataBean instead !");
    }
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setMatchSourceId(bean.getMatchSourceId());
      setLegacyKeyA(bean.getLegacyKeyA());
      setLegacyKeyB(bean.getLegacyKeyB());
      setAmtMatched(bean.getAmtMatched());
      setAmtMatchedF(bean.getAmtMatchedF());
      setAmtAcceptedPrice(bean.getAmtAcceptedPrice());
      setAmtAcceptedRate(bean.getAmtAcceptedRate());
      setQuantity(bean.getQuantity());
      setPrice(bean.getPrice());
      setTimestamp(bean.getTimestamp());
      setState(bean.getState());
    } finally {
      underConstruction = false;
    }
  }

  /**
   * Builds the object from the current row of an open ResultSet and marks it stored because it
   * came from the table.
   */
  public MatchKey_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }

  /**
   * Resets every field to its default first and then overwrites each one from the row, resolving
   * each column name through the metadata for this provider.
   */
  public void loadData(ResultSet rs) throws Exception {
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
    legacyKeyA = rs.getString(pmd.getFieldName("LegacyKey_A", provider));
    legacyKeyB = rs.getString(pmd.getFieldName("LegacyKey_B", provider));
    amtMatched = rs.getBigDecimal(pmd.getFieldName("AmtMatched", provider));
    amtMatchedF = rs.getBigDecimal(pmd.getFieldName("AmtMatchedF", provider));
    amtAcceptedPrice = rs.getBigDecimal(pmd.getFieldName("AmtAcceptedPrice", provider));
    amtAcceptedRate = rs.getBigDecimal(pmd.getFieldName("AmtAcceptedRate", provider));
    quantity = rs.getBigDecimal(pmd.getFieldName("Quantity", provider));
    price = rs.getBigDecimal(pmd.getFieldName("Price", provider));
    timestamp = rs.getTimestamp(pmd.getFieldName("Timestamp", provider));
    state = rs.getInt(pmd.getFieldName("State", provider));
    // Discarding the image makes the next preSet snapshot these freshly loaded values as the
    // database state.
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * Builds the key through the getters, so asking for the key of an unsaved object can insert it
   * first.
   */
  public Object getPrimaryKey() throws Exception {
    MatchKeyPK key = new MatchKeyPK();
    key.setMatchSourceId(getMatchSourceId());
    key.setLegacyKeyA(getLegacyKeyA());
    key.setLegacyKeyB(getLegacyKeyB());
    return key;
  }

  /**
   * Calls assureStorage, so reading a key field of an unsaved, non-deferred object forces an
   * insert before the value is returned.
   */
  public int getMatchSourceId() throws Exception {
    assureStorage();
    return matchSourceId;
  }

  public String getLegacyKeyA() throws Exception {
    assureStorage();
    return legacyKeyA;
  }

  public String getLegacyKeyB() throws Exception {
    assureStorage();
    return legacyKeyB;
  }

  /**
   * Non-key getters return the field directly with no storage check.
   */
  public java.math.BigDecimal getAmtMatched() throws Exception {
    return amtMatched;
  }

  public java.math.BigDecimal getAmtMatchedF() throws Exception {
    return amtMatchedF;
  }

  public java.math.BigDecimal getAmtAcceptedPrice() throws Exception {
    return amtAcceptedPrice;
  }

  public java.math.BigDecimal getAmtAcceptedRate() throws Exception {
    return amtAcceptedRate;
  }

  public java.math.BigDecimal getQuantity() throws Exception {
    return quantity;
  }

  public java.math.BigDecimal getPrice() throws Exception {
    return price;
  }

  public java.sql.Timestamp getTimestamp() throws Exception {
    return timestamp;
  }

  public int getState() throws Exception {
    return state;
  }

  /**
   * Compares through the getter, which may insert an unsaved object before the comparison.
   */
  public void setMatchSourceId(int _matchSourceId) throws Exception {
    if (_matchSourceId == getMatchSourceId()) return;
    preSet();
    matchSourceId = _matchSourceId;
    autoUpdate();
  }

  public void setLegacyKeyA(String _legacyKeyA) throws Exception {
    // Null becomes the empty string, so the column is never written as null and the equals check
    // below cannot throw.
    if (_legacyKeyA == null) _legacyKeyA = "";
    if (_legacyKeyA.equals(getLegacyKeyA())) return;
    preSet();
    legacyKeyA = _legacyKeyA;
    autoUpdate();
  }

  public void setLegacyKeyB(String _legacyKeyB) throws Exception {
    if (_legacyKeyB == null) _legacyKeyB = "";
    if (_legacyKeyB.equals(getLegacyKeyB())) return;
    preSet();
    legacyKeyB = _legacyKeyB;
    autoUpdate();
  }

  public void setAmtMatched(java.math.BigDecimal _amtMatched) throws Exception {
    // Null becomes zero at scale 5. BigDecimal.equals is scale sensitive, so setting 1.5 over a
    // loaded 1.50000 counts as a change and marks the object dirty.
    if (_amtMatched == null) _amtMatched = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtMatched.equals(getAmtMatched())) return;
    preSet();
    amtMatched = _amtMatched;
    autoUpdate();
  }

  public void setAmtMatchedF(java.math.BigDecimal _amtMatchedF) throws Exception {
    if (_amtMatchedF == null) _amtMatchedF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtMatchedF.equals(getAmtMatchedF())) return;
    preSet();
    amtMatchedF = _amtMatchedF;
    autoUpdate();
  }

  public void setAmtAcceptedPrice(java.math.BigDecimal _amtAcceptedPrice) throws Exception {
    if (_amtAcceptedPrice == null) _amtAcceptedPrice = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtAcceptedPrice.equals(getAmtAcceptedPrice())) return;
    preSet();
    amtAcceptedPrice = _amtAcceptedPrice;
    autoUpdate();
  }

  public void setAmtAcceptedRate(java.math.BigDecimal _amtAcceptedRate) throws Exception {
    if (_amtAcceptedRate == null) _amtAcceptedRate = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtAcceptedRate.equals(getAmtAcceptedRate())) return;
    preSet();
    amtAcceptedRate = _amtAcceptedRate;
    autoUpdate();
  }

  public void setQuantity(java.math.BigDecimal _quantity) throws Exception {
    if (_quantity == null) _quantity = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_quantity.equals(getQuantity())) return;
    preSet();
    quantity = _quantity;
    autoUpdate();
  }

  public void setPrice(java.math.BigDecimal _price) throws Exception {
    if (_price == null) _price = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_price.equals(getPrice())) return;
    preSet();
    price = _price;
    autoUpdate();
  }

  public void setTimestamp(java.sql.Timestamp _timestamp) throws Exception {
    // Null becomes the same fixed default timestamp that initializeTheImplementationClass assigns.
    if (_timestamp == null) _timestamp = java.sql.Timestamp.valueOf("2010-01-01 00:00:00");
    if (_timestamp.equals(getTimestamp())) return;
    preSet();
    timestamp = _timestamp;
    autoUpdate();
  }

  public void setState(int _state) throws Exception {
    if (_state == getState()) return;
    preSet();
    state = _state;
    autoUpdate();
  }

  /**
   * These defaults match the replacements the setters use for null, so a new object and one set
   * from an all-null bean hold the same values.
   */
  private void initializeTheImplementationClass() throws Exception {
    matchSourceId = 0;
    legacyKeyA = "";
    legacyKeyB = "";
    amtMatched = new java.math.BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtMatchedF = new java.math.BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtAcceptedPrice = new java.math.BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtAcceptedRate = new java.math.BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    quantity = new java.math.BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    price = new java.math.BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    timestamp = java.sql.Timestamp.valueOf("2010-01-01 00:00:00");
    state = 0;
  }

  /**
   * Copies field references into the database image and then creates the transaction image, which
   * happens only the first time unless forced.
   */
  protected void updateDBImage() throws Exception {
    if (currentDBImage == null) {
      currentDBImage = new DBImage();
    }
    currentDBImage.matchSourceId = matchSourceId;
    currentDBImage.legacyKeyA = legacyKeyA;
    currentDBImage.legacyKeyB = legacyKeyB;
    currentDBImage.amtMatched = amtMatched;
    currentDBImage.amtMatchedF = amtMatchedF;
    currentDBImage.amtAcceptedPrice = amtAcceptedPrice;
    currentDBImage.amtAcceptedRate = amtAcceptedRate;
    currentDBImage.quantity = quantity;
    currentDBImage.price = price;
    currentDBImage.timestamp = timestamp;
    currentDBImage.state = state;
    updateTransactionImage();
  }

  /**
   * Central save trigger: a deleted object rejects changes, and otherwise a save runs unless
   * updates are deferred to the transaction or held by set().
   */
  private void autoUpdate() throws Exception {
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("MatchKey is deleted!");
    dirty = true;
    if ( !deferUpdate() && !holdUpdate) save();
  }

  public void assureStorage() throws Exception {
    // A stored or deferred object needs nothing; otherwise the hold is lifted for one autoUpdate
    // call so the row is written, and the hold is restored afterwards.
    if (stored || updateDefered) return;
    boolean pre = holdUpdate;
    holdUpdate = false;
    autoUpdate();
    holdUpdate = pre;
  }

  /**
   * Deleting an unstored object only sets the flag; a stored one is removed through the manager by
   * primary key.
   */
  public void delete() throws Exception {
    if (deleted) return;
    if (stored) {
      ConnectionProvider provider = getConnectionProvider();
      // Registers as a listener before the removal so that the transaction's commit or rollback
      // reaches this object; a deleted object no longer waits for a deferred save.
      if (!participatingInTransaction && provider instanceof AtomicDBTransaction) {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      MatchKeyPK key = new MatchKeyPK();
      key.setMatchSourceId(getMatchSourceId());
      key.setLegacyKeyA(getLegacyKeyA());
      key.setLegacyKeyB(getLegacyKeyB());
      ((MatchKeyManager_Impl)MatchKeyManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
    }
    deleted = true;
  }

  /**
   * Saves pending changes first so they are not overwritten, then reloads the row by key and drops
   * cached relations.
   */
  public void refreshData() throws Exception {
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((MatchKeyManager_Impl) MatchKeyManager_Impl.getInstance(dbd)).getResultSet((MatchKeyPK) getPrimaryKey());
      loadData(rs);
    } catch (FinderException e) {
      // A missing row means another user removed it, reported as DeletedException.
      throw new DeletedException("Deleted by other user");
    } finally {
      // The result set is closed on every path, and a close failure is only logged so it does not
      // hide the original outcome.
      if (rs != null) { try { rs.close(); } catch (Exception e) { Log.error(e.getMessage()); } }
    }
  }

  /**
   * Hash of a constant prefix, the database id and the three key fields; it is computed once and
   * kept, so later key changes do not alter it.
   */
  public int hashCode() {
    if (hashCode == 0) {
      try {
        hashCode = new String(
                new StringBuilder("-1155509603_").append(dbd.getDBId())
                .append(matchSourceId).append(legacyKeyA).append(legacyKeyB)
                ).hashCode();
      }
      catch (Exception e) { throw new RuntimeException(e.getMessage()); }
    }
    return hashCode;
  }

  public MatchKeyDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public MatchKeyDataBean getMatchKeyDataBean() throws Exception {
    return getDataBean(null);
  }

  /**
   * Fills a new bean through the getters, so the key getters can insert an unsaved object while
   * the bean is built.
   */
  private MatchKeyDataBean getDataBean(MatchKeyDataBean bean) throws Exception {
    if (bean == null) bean = new MatchKeyDataBean();
    bean.setMatchSourceId(getMatchSourceId());
    bean.setLegacyKeyA(getLegacyKeyA());
    bean.setLegacyKeyB(getLegacyKeyB());
    bean.setAmtMatched(getAmtMatched());
    bean.setAmtMatchedF(getAmtMatchedF());
    bean.setAmtAcceptedPrice(getAmtAcceptedPrice());
    bean.setAmtAcceptedRate(getAmtAcceptedRate());
    bean.setQuantity(getQuantity());
    bean.setPrice(getPrice());
    bean.setTimestamp(getTimestamp());
    bean.setState(getState());
    return bean;
  }

  /**
   * Equal only for the same concrete class, the same database id and equal key fields; checked
   * exceptions from the getters are rethrown unchecked.
   */
  public boolean equals(Object object) {
    try {
      if (object == null || !(object instanceof MatchKey_Impl)) return false;
      MatchKey_Impl bo = (MatchKey_Impl) object;
      if (bo.getMatchSourceId() != getMatchSourceId()) return false;
      if (bo.getLegacyKeyA() == null) { if (getLegacyKeyA() != null) return false; }
      else if (!bo.getLegacyKeyA().equals(getLegacyKeyA())) return false;
      if (bo.getLegacyKeyB() == null) { if (getLegacyKeyB() != null) return false; }
      else if (!bo.getLegacyKeyB().equals(getLegacyKeyB())) return false;
      if (bo.getClass() != this.getClass()) return false;
      if (bo.getDBId() == this.getDBId()) return true; else return false;
    }
    catch (Exception e) { throw new RuntimeException(e.getMessage()); }
  }

  public void update(MatchKeyDataBean bean) throws Exception {
    set(bean);
  }

  /**
   * Validates the transaction first, then holds updates so the eleven setters only mark the object
   * dirty. The hold is restored in finally, and one autoUpdate performs a single save, so changing
   * price and quantity together issues one UPDATE.
   */
  public void set(MatchKeyDataBean bean) throws Exception {
    preSet();
    boolean pre = holdUpdate;
    try {
      holdUpdate = true;
      setMatchSourceId(bean.getMatchSourceId());
      setLegacyKeyA(bean.getLegacyKeyA());
      setLegacyKeyB(bean.getLegacyKeyB());
      setAmtMatched(bean.getAmtMatched());
      setAmtMatchedF(bean.getAmtMatchedF());
      setAmtAcceptedPrice(bean.getAmtAcceptedPrice());
      setAmtAcceptedRate(bean.getAmtAcceptedRate());
      setQuantity(bean.getQuantity());
      setPrice(bean.getPrice());
      setTimestamp(bean.getTimestamp());
      setState(bean.getState());
    }
    catch (Exception e) { throw e; }
    finally { holdUpdate = pre; }
    autoUpdate();
  }

  public void save() throws Exception {
    if (deleted) throw new InvalidStateException(-1, "MatchKey is deleted!");
    // An unstored row is inserted and a stored row is updated only when dirty; a clean stored row
    // costs no statement.
    if (!stored) insert();
    else if (dirty) update();
    updateDefered = false;
  }

  /**
   * Within an AtomicDBTransaction the connection comes from the transaction so the UPDATE belongs
   * to it; otherwise a pooled connection is used.
   */
  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction) {
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    }
    else { dbc = provider.getConnection(); }
    // Previous database values, filled by preSet, which the WHERE clause must match.
    DBImage image = currentDBImage;
    // Key under which the connection caches the prepared UPDATE; the SQL is built only when the
    // connection has no statement for this key.
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.MatchKey.").append("save");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        prep = dbc.getPreparedStatement(key.toString(),
                new StringBuilder(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider))
                .append(" SET ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
                .append(", ").append(pmd.getFieldName("LegacyKey_A", provider)).append(" = ? ")
                .append(", ").append(pmd.getFieldName("LegacyKey_B", provider)).append(" = ? ")
                .append(", ").append(pmd.getFieldName("AmtMatched", provider)).append(" = ? ")
                .append(", ").append(pmd.getFieldName("AmtMatchedF", provider)).append(" = ? ")
                .append(", ").append(pmd.getFieldName("AmtAcceptedPrice", provider)).append(" = ? ")
                .append(", ").append(pmd.getFieldName("AmtAcceptedRate", provider)).append(" = ? ")
                .append(", ").append(pmd.getFieldName("Quantity", provider)).append(" = ? ")
                .append(", ").append(pmd.getFieldName("Price", provider)).append(" = ? ")
                .append(", ").append(pmd.getFieldName("Timestamp", provider)).append(" = ? ")
                .append(", ").append(pmd.getFieldName("State", provider)).append(" = ? ")
                .append(" WHERE ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("LegacyKey_A", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("LegacyKey_B", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("AmtMatched", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("AmtMatchedF", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("AmtAcceptedPrice", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("AmtAcceptedRate", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("Quantity", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("Price", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("Timestamp", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("State", provider)).append(" = ? ").toString()
                );
      }
      // new values for SET, then the previous database image for WHERE
      {
        // Parameter order must follow the SQL: eleven new values for SET (1 to 11), then eleven
        // previous values for WHERE (12 to 22); decimals are bound with scale 5.
        int parmIndex = 1;
        prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
        prep.setObject(parmIndex++, legacyKeyA, mapping.getJDBCTypeFor("String"));
        prep.setObject(parmIndex++, legacyKeyB, mapping.getJDBCTypeFor("String"));
        prep.setObject(parmIndex++, amtMatched, mapping.getJDBCTypeFor("BigDecimal"), 5);
        prep.setObject(parmIndex++, amtMatchedF, mapping.getJDBCTypeFor("BigDecimal"), 5);
        prep.setObject(parmIndex++, amtAcceptedPrice, mapping.getJDBCTypeFor("BigDecimal"), 5);
        prep.setObject(parmIndex++, amtAcceptedRate, mapping.getJDBCTypeFor("BigDecimal"), 5);
        prep.setObject(parmIndex++, quantity, mapping.getJDBCTypeFor("BigDecimal"), 5);
        prep.setObject(parmIndex++, price, mapping.getJDBCTypeFor("BigDecimal"), 5);
        prep.setObject(parmIndex++, timestamp, mapping.getJDBCTypeFor("Timestamp"));
        prep.setObject(parmIndex++, new Integer(state), mapping.getJDBCTypeFor("int"));
        prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
        prep.setObject(parmIndex++, image.legacyKeyA, mapping.getJDBCTypeFor("String"));
        prep.setObject(parmIndex++, image.legacyKeyB, mapping.getJDBCTypeFor("String"));
        prep.setObject(parmIndex++, image.amtMatched, mapping.getJDBCTypeFor("BigDecimal"), 5);
        prep.setObject(parmIndex++, image.amtMatchedF, mapping.getJDBCTypeFor("BigDecimal"), 5);
        prep.setObject(parmIndex++, image.amtAcceptedPrice, mapping.getJDBCTypeFor("BigDecimal"), 5);
        prep.setObject(parmIndex++, image.amtAcceptedRate, mapping.getJDBCTypeFor("BigDecimal"), 5);
        prep.setObject(parmIndex++, image.quantity, mapping.getJDBCTypeFor("BigDecimal"), 5);
        prep.setObject(parmIndex++, image.price, mapping.getJDBCTypeFor("BigDecimal"), 5);
        prep.setObject(parmIndex++, image.timestamp, mapping.getJDBCTypeFor("Timestamp"));
        prep.setObject(parmIndex++, new Integer(image.state), mapping.getJDBCTypeFor("int"));
      }
      // update table
      int n = prep.executeUpdate();
      // Zero rows means no row still held the previous values, so the row was changed or removed
      // elsewhere; fields are restored from the transaction image before the exception is thrown.
      if (n == 0) {
        rollback(true); // true = also restore the fields of MatchKey_Impl
        throw new UpdateException("MatchKey modified by other user!", this);
      }
      // After success the written values become the new database image, so the next update matches
      // against them.
      updateDBImage();
      dirty = false;
      stored = true;
      // Joins the transaction once, so the transaction calls commit or rollback on this object
      // later.
      if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    } // end of try
    catch (Exception e) {
      // Framework exceptions are rethrown as they are, while other failures are logged first.
      if (!(e instanceof JSQLException)) Log.error(e.getMessage());
      throw e;
    }
    finally {
      // The connection goes back to the provider on success and on failure.
      provider.returnConnection(dbc);
    }
  }

  /**
   * Writes all eleven columns as a new row.
   */
  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    // Marked stored before executing; both catch blocks reset it, so a failed insert leaves the
    // object unstored and a later save tries again.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction) {
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    }
    else { dbc = provider.getConnection(); }
    try {
      // Cached per connection under a fixed key; the INSERT is prepared only the first time.
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.MatchKey.insert");
      if (prep == null) {
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.MatchKey.insert",
                new StringBuilder("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
                .append(pmd.getFieldName("MatchSourceId", provider)).append(", ")
                .append(pmd.getFieldName("LegacyKey_A", provider)).append(", ")
                .append(pmd.getFieldName("LegacyKey_B", provider)).append(", ")
                .append(pmd.getFieldName("AmtMatched", provider)).append(", ")
                .append(pmd.getFieldName("AmtMatchedF", provider)).append(", ")
                .append(pmd.getFieldName("AmtAcceptedPrice", provider)).append(", ")
                .append(pmd.getFieldName("AmtAcceptedRate", provider)).append(", ")
                .append(pmd.getFieldName("Quantity", provider)).append(", ")
                .append(pmd.getFieldName("Price", provider)).append(", ")
                .append(pmd.getFieldName("Timestamp", provider)).append(", ")
                .append(pmd.getFieldName("State", provider)).append(") VALUES (?,?,?,?,?,?,?,?,?,?,?)").toString()
                );
      }
      // Indexes follow the column order of the INSERT; decimals are bound with scale 5.
      prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(2, legacyKeyA, mapping.getJDBCTypeFor("String"));
      prep.setObject(3, legacyKeyB, mapping.getJDBCTypeFor("String"));
      prep.setObject(4, amtMatched, mapping.getJDBCTypeFor("BigDecimal"), 5);
      prep.setObject(5, amtMatchedF, mapping.getJDBCTypeFor("BigDecimal"), 5);
      prep.setObject(6, amtAcceptedPrice, mapping.getJDBCTypeFor("BigDecimal"), 5);
      prep.setObject(7, amtAcceptedRate, mapping.getJDBCTypeFor("BigDecimal"), 5);
      prep.setObject(8, quantity, mapping.getJDBCTypeFor("BigDecimal"), 5);
      prep.setObject(9, price, mapping.getJDBCTypeFor("BigDecimal"), 5);
      prep.setObject(10, timestamp, mapping.getJDBCTypeFor("Timestamp"));
      prep.setObject(11, new Integer(state), mapping.getJDBCTypeFor("int"));
      // insert
      prep.executeUpdate();
      // The inserted values become the database image, and the object enters the persistence
      // manager cache.
      updateDBImage();
      dirty = false;
      DBPersistenceManager.cache(this);
      if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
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
   * Runs before every change outside construction: the transaction must be active, and a stored
   * object snapshots its database values before the first change so update can match them.
   */
  public void preSet() throws Exception {
    if (underConstruction) return;
    validateProvider();
    if (currentDBImage == null && stored) {
      updateDBImage();
    }
    dirty = true;
  }

  /**
   * Rejects changes when an AtomicDBTransaction is set as the provider but has not been started.
   */
  private void validateProvider() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if (provider instanceof AtomicDBTransaction && !((AtomicDBTransaction) provider).isActive()) {
      throw new Exception ("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
    }
  }

  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }

  /**
   * Without force, the image is taken only the first time, keeping the values from when the
   * transaction began; commit forces it so the committed values become the new baseline.
   */
  protected void updateTransactionImage(boolean forse) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if ( (transactionImage == null || forse) && provider instanceof AtomicDBTransaction) {
      if (transactionImage == null) transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null) transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
      transactionImage.dbImage.legacyKeyA = currentDBImage.legacyKeyA;
      transactionImage.dbImage.legacyKeyB = currentDBImage.legacyKeyB;
      transactionImage.dbImage.amtMatched = currentDBImage.amtMatched;
      transactionImage.dbImage.amtMatchedF = currentDBImage.amtMatchedF;
      transactionImage.dbImage.amtAcceptedPrice = currentDBImage.amtAcceptedPrice;
      transactionImage.dbImage.amtAcceptedRate = currentDBImage.amtAcceptedRate;
      transactionImage.dbImage.quantity = currentDBImage.quantity;
      transactionImage.dbImage.price = currentDBImage.price;
      transactionImage.dbImage.timestamp = currentDBImage.timestamp;
      transactionImage.dbImage.state = currentDBImage.state;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  /**
   * Restores the database image, and with includeBOFields also the visible fields, to the values
   * the transaction started with; relation cache and deferral are cleared in every case.
   */
  public void rollback(boolean includeBOFields) throws Exception {
    if (relationalCache != null) relationalCache.clear();
    updateDefered = false;
    // An object with no transaction image has nothing to restore.
    if (transactionImage == null) { // was created outside transaction. 
      return;
    }
    currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
    currentDBImage.legacyKeyA = transactionImage.dbImage.legacyKeyA;
    currentDBImage.legacyKeyB = transactionImage.dbImage.legacyKeyB;
    currentDBImage.amtMatched = transactionImage.dbImage.amtMatched;
    currentDBImage.amtMatchedF = transactionImage.dbImage.amtMatchedF;
    currentDBImage.amtAcceptedPrice = transactionImage.dbImage.amtAcceptedPrice;
    currentDBImage.amtAcceptedRate = transactionImage.dbImage.amtAcceptedRate;
    currentDBImage.quantity = transactionImage.dbImage.quantity;
    currentDBImage.price = transactionImage.dbImage.price;
    currentDBImage.timestamp = transactionImage.dbImage.timestamp;
    currentDBImage.state = transactionImage.dbImage.state;
    if (includeBOFields) {
      matchSourceId = transactionImage.dbImage.matchSourceId;
      legacyKeyA = transactionImage.dbImage.legacyKeyA;
      legacyKeyB = transactionImage.dbImage.legacyKeyB;
      amtMatched = transactionImage.dbImage.amtMatched;
      amtMatchedF = transactionImage.dbImage.amtMatchedF;
      amtAcceptedPrice = transactionImage.dbImage.amtAcceptedPrice;
      amtAcceptedRate = transactionImage.dbImage.amtAcceptedRate;
      quantity = transactionImage.dbImage.quantity;
      price = transactionImage.dbImage.price;
      timestamp = transactionImage.dbImage.timestamp;
      state = transactionImage.dbImage.state;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    // An object that was not stored when the transaction began is dropped from the persistence
    // cache, since its insert was undone.
    if (!stored) DBPersistenceManager.removeFromCache(this);
  }

  /**
   * A deleted object leaves the persistence cache; otherwise the committed values become the
   * transaction baseline, and the object is ready to join a later transaction.
   */
  public void commit() throws Exception {
    if (deleted) {
      DBPersistenceManager.removeFromCache(this);
    }
    else updateTransactionImage(true);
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
   * Set 'updateDefered' and subscribe listener to the connection provider if an
   * ACID connection is used and user has set flag to have updates defered within
   * transactions.
   * @return boolean (true = defered for updates)
   * @throws Exception
   */
  protected boolean deferUpdate() throws Exception {
    if (!deferUpdates) { // user clearly indicated that (s)he did not wanted this behaviour.
      return false;
    }
    // Registers with the transaction only once; later calls return the stored flag.
    if (!updateDefered) {
      ConnectionProvider provider = getConnectionProvider();
      if (provider instanceof AtomicDBTransaction) {
        ((AtomicDBTransaction) provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    return updateDefered;
  }

  protected boolean isCachedRelation(String relation) {
    return relationalCache == null? false: relationalCache.containsKey(relation);
  }

  /**
   * Returns the object unchanged whether cached or not; lists are fixated before they are cached.
   */
  public Object addCachedRelationObject(String relation, Object object) {
    if (!cacheRelations) return object;
    if (relationalCache == null) relationalCache = new HashMap();
    if (object instanceof ArrayListImpl) ((ArrayListImpl) object).fixate();
    relationalCache.put(relation, object);
    return object;
  }

  /**
   * Hides deleted objects: a cached single object that is deleted reads as null, and a cached list
   * is returned as a copy without its deleted entries.
   */
  protected Object getCachedRelationObject(String relation) {
    if (relationalCache == null) return null;
    Object o = relationalCache.get(relation);
    if (o instanceof BusinessObject_Impl) {
      return ((BusinessObject_Impl)o).isDeleted()? null: o;
    }
    else if (o instanceof ArrayListImpl) {
      ArrayList list = ((ArrayListImpl) o).getBaseCopy();
      // remove obsolete references.
      for (int x=0; x<list.size(); x++) {
        // Decrementing x after a removal re-checks the same index, so for [a, b, c] with b
        // deleted, c moves to index 1 and is still checked.
        if (((BusinessObject_Impl)list.get(x)).isDeleted()) list.remove(x--);
      }
      return list;
    }
    return o;
  }

  public void clearCachedRelation(String relation) {
    if (relationalCache != null) relationalCache.remove(relation);
  }

  /**
   * Holds one value per column; it serves as both the current database image and the
   * transaction-start snapshot.
   */
  private final static class DBImage implements Serializable {
    private int matchSourceId;
    private String legacyKeyA;
    private String legacyKeyB;
    private java.math.BigDecimal amtMatched;
    private java.math.BigDecimal amtMatchedF;
    private java.math.BigDecimal amtAcceptedPrice;
    private java.math.BigDecimal amtAcceptedRate;
    private java.math.BigDecimal quantity;
    private java.math.BigDecimal price;
    private java.sql.Timestamp timestamp;
    private int state;
  }

  /**
   * Used to hold the transaction image.
   */
  private final static class TransactionImage implements Serializable {
    /**
     * Column values as they stood when the object joined the transaction.
     */
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }

  /**
   * Looks up the A-side row using the application and source configured on the A side of the match
   * source, plus legacyKeyA.
   */
  @Override
  public MatchDtaHor getObjectA(MatchSource matchSource) throws Exception {
    return MatchDtaHorBO.get(matchSource.getMatchSourceId(), matchSource.getApplicationA(),
            matchSource.getSourceA(), getLegacyKeyA(), dbd);
  }

  /**
   * Same lookup as getObjectA but with the B-side application, source and legacyKeyB.
   */
  @Override
  public MatchDtaHor getObjectB(MatchSource matchSource) throws Exception {
    return MatchDtaHorBO.get(matchSource.getMatchSourceId(), matchSource.getApplicationB(),
            matchSource.getSourceB(), getLegacyKeyB(), dbd);
  }
}
