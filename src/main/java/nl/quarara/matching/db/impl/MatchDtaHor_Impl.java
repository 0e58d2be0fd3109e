/*
 * Keeps one row of the MatchDtaHor table in memory and writes it back through the jsql persistence
 * layer, keyed by matchSourceId, applicationId, sourceId and legacyKey. Each setter normalizes its
 * argument and skips unchanged values. It then calls preSet, which snapshots the last stored
 * values into currentDBImage, and autoUpdate, which saves at once unless construction, a held bulk
 * set or a deferred transaction update postpones it. save chooses insert for a new row, or an
 * optimistic update whose WHERE clause matches every column of that snapshot. Under an
 * AtomicDBTransaction a second snapshot, transactionImage, lets commit and rollback settle the
 * in-memory state.
 */
package nl.quarara.matching.db.impl;

import java.io.Serializable;
import java.math.BigDecimal;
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
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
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
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.db.MatchDtaExt;
import nl.quarara.matching.db.MatchDtaExtManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchDtaHorPK;
import nl.quarara.matching.db.MatchDtaTotal;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.oap.OapHelper;

import org.w3c.dom.DOMImplementation;

/**
 * <p>Implementation of the object MatchDtaHor.</p>
 */
public class MatchDtaHor_Impl implements MatchDtaHor, BusinessObject_Impl, DBTransactionListener {
  /**
   * Application name handed to DBData.getDefaultDBData by the no-argument constructor.
   */
  private static final String APPLICATION = "mm";

  /**
   * Shared metadata that turns each logical column name, such as "AmtToMatch", and the table name
   * into the names used by a given ConnectionProvider; every SQL string and every ResultSet lookup
   * in this class goes through it, so columns are addressed by name and never by position.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataMatchDtaHor.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();

  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * Read once at class load. When false, addCachedRelationObject returns its argument without
   * storing it, so relationalCache is never created there and getCachedRelationObject finds
   * nothing.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * Read once at class load. When false, deferUpdate returns false at once, so every change that
   * is neither held nor under construction is saved immediately.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  /**
   * True once this instance has registered itself with the active AtomicDBTransaction through
   * setDeferedForUpdate. It is cleared by save, commit and rollback, and by delete when delete
   * joins a transaction. While it is true, assureStorage does not force an insert.
   */
  protected boolean updateDefered;
  /**
   * Set by set(bean) while it calls all setters, so autoUpdate marks the object dirty without
   * saving until the single autoUpdate at the end of that method.
   */
  protected boolean holdUpdate;
  /**
   * Marks in-memory values that may differ from the last write. save runs update only when a
   * stored row is dirty, and both insert and update clear the flag after success.
   */
  protected boolean dirty;
  /**
   * True when the row is taken to exist in the database. The ResultSet constructor and update set
   * it, insert sets it before its SQL and resets it on failure, and rollback restores it from the
   * transaction image.
   */
  protected boolean stored;
  /**
   * Once true, autoUpdate and save throw InvalidStateException and a further delete does nothing;
   * commit then removes the instance from the persistence cache.
   */
  protected boolean deleted;
  /**
   * True only inside the two constructors that copy values in. While it is set, preSet and
   * autoUpdate return immediately, so construction neither checks the transaction nor writes
   * anything.
   */
  protected boolean underConstruction;
  /**
   * Records that this instance is already a listener of the current AtomicDBTransaction, so
   * insert, update and delete register it at most once; commit and rollback clear it so the next
   * transaction registers it again.
   */
  protected boolean participatingInTransaction;
  /**
   * Lazily filled cache for hashCode(); the value 0 means not yet computed.
   */
  protected int hashCode;

  /**
   * Maps a relation name to a cached related object or ArrayListImpl. It is transient, so it is
   * not carried across serialization, and refreshData, rollback and clearCachedRelation empty it
   * or parts of it.
   */
  protected transient HashMap relationalCache;
  /**
   * Database values plus the stored and deleted flags, created by the first updateDBImage under an
   * AtomicDBTransaction and afterwards overwritten only by commit; rollback copies it back.
   */
  private TransactionImage transactionImage;
  /**
   * Values last written to or read from the database for this row, bound in the WHERE clause of
   * update. loadData sets it to null, and preSet rebuilds it from the fields before the next
   * change.
   */
  private DBImage currentDBImage;
  /**
   * Database selection used to get the ConnectionProvider and the manager instances, and whose DB
   * id takes part in equals and hashCode.
   */
  protected DBData dbd;

  /**
   * These four columns form MatchDtaHorPK, the hashCode text and the equals test, and their
   * getters are the only ones that call assureStorage.
   */
  protected int matchSourceId;
  protected String applicationId;
  protected String sourceId;
  protected String ab;
  protected String legacyKey;
  protected String groupKey;
  protected String value01;
  protected String value02;
  protected String value03;
  protected String value04;
  protected String value05;
  protected String value06;
  protected String value07;
  protected String value08;
  protected String value09;
  protected String value10;
  protected String value11;
  protected String value12;
  protected String value13;
  protected String value14;
  protected String value15;
  protected String documentId;
  /**
   * Amount and quantity fields default to zero at scale 5 and rate to zero at scale 9. Their
   * setters replace null by those zeros, so after construction they are null only when a ResultSet
   * delivered SQL NULL.
   */
  protected BigDecimal amtToMatch;
  protected BigDecimal amtToMatchF;
  protected BigDecimal amtMatched;
  protected BigDecimal amtMatchedF;
  protected BigDecimal amtSettled;
  protected BigDecimal amtSettledF;
  protected BigDecimal amtMatchable;
  protected BigDecimal amtMatchableF;
  protected BigDecimal amtAccepted;
  protected BigDecimal amtAcceptedF;
  protected BigDecimal amtAcceptedPrice;
  protected BigDecimal amtAcceptedRate;
  protected BigDecimal amtWrittenOff;
  protected BigDecimal amtWrittenOffF;
  protected BigDecimal qtyToMatch;
  protected BigDecimal qtyMatched;
  protected BigDecimal qtyMatchable;
  protected BigDecimal qtySettled;
  protected BigDecimal price;
  protected BigDecimal rate;
  protected String currency;
  protected long journal1;
  protected int journal1State;
  protected long journal2;
  protected int journal2State;
  protected boolean extendedValues;
  /**
   * The two Timestamp fields are the only values that initializeTheImplementationClass and their
   * setters leave null. insert and update bind SQL NULL for them, and update switches its WHERE
   * test for them to IS NULL.
   */
  protected Timestamp creationTime;
  protected Timestamp processTime;
  protected boolean changed;
  protected boolean note;
  protected int state;
  protected boolean currencyChanged;
  protected int journal3State;
  protected long journal3;
  protected BigDecimal amountReValue;

  /**
   * Result of the first getMatchDtaTotal call; later calls refresh this object instead of looking
   * it up again.
   */
  private MatchDtaTotal matchDtaTotal;

  protected MatchDtaHor_Impl() throws Exception {
    // The new instance is unstored and holds the defaults set by initializeTheImplementationClass.
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected MatchDtaHor_Impl(final DBData _dbd) throws Exception {
    dbd = _dbd;
    // Leaves every flag false, so the object is not stored, not dirty and not deleted; the first
    // save will insert it.
    initializeTheImplementationClass();
  }

  protected MatchDtaHor_Impl(final DBData _dbd, final int _matchSourceId, final String _applicationId, final String _sourceId, final String _legacyKey)
      throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      // Setting underConstruction makes preSet and autoUpdate return early, so the key is filled
      // without an active transaction and without an insert. The finally block resets the flag
      // even when a setter throws.
      underConstruction = true;
      // Each setter still compares against its getter, and the key getters call assureStorage, but
      // autoUpdate returns at once here. Example: setMatchSourceId(7) on a fresh instance sees 0,
      // assigns 7 and returns without any SQL.
      setMatchSourceId(_matchSourceId);
      setApplicationId(_applicationId);
      setSourceId(_sourceId);
      setLegacyKey(_legacyKey);
    } finally {
      underConstruction = false;
    }
  }

  protected MatchDtaHor_Impl(final DBData _dbd, final MatchDtaHorDataBean bean) throws Exception {
    dbd = _dbd;
    // Requires exactly the MatchDtaHorDataBean class, compared by name, so even a subclass of the
    // bean is rejected with IllegalArgumentException before any field is set.
    if (!bean.getClass().getName().equals("nl.quarara.matching.db.MatchDtaHorDataBean")) {
      throw new IllegalArgumentException("JSQL: Tried to instantiate MatchDtaHor with " + bean.getClass().getName()
          + "!! Use nl.quarara.matching.db.MatchDtaHorDataBean instead !");
    }

    initializeTheImplementationClass();
    try {
      // All 57 column values, key included, are copied with underConstruction set. The setters
      // still turn null strings into "" and null decimals into zero, but they neither validate the
      // transaction nor save; the object stays unstored afterwards.
      underConstruction = true;

      setMatchSourceId(bean.getMatchSourceId());
      setApplicationId(bean.getApplicationId());
      setSourceId(bean.getSourceId());
      setAB(bean.getAB());
      setLegacyKey(bean.getLegacyKey());
      setGroupKey(bean.getGroupKey());
      setValue01(bean.getValue01());
      setValue02(bean.getValue02());
      setValue03(bean.getValue03());
      setValue04(bean.getValue04());
      setValue05(bean.getValue05());
      setValue06(bean.getValue06());
      setValue07(bean.getValue07());
      setValue08(bean.getValue08());
      setValue09(bean.getValue09());
      setValue10(bean.getValue10());
      setValue11(bean.getValue11());
      setValue12(bean.getValue12());
      setValue13(bean.getValue13());
      setValue14(bean.getValue14());
      setValue15(bean.getValue15());
      setDocumentId(bean.getDocumentId());
      setAmtToMatch(bean.getAmtToMatch());
      setAmtToMatchF(bean.getAmtToMatchF());
      setAmtMatched(bean.getAmtMatched());
      setAmtMatchedF(bean.getAmtMatchedF());
      setAmtSettled(bean.getAmtSettled());
      setAmtSettledF(bean.getAmtSettledF());
      setAmtMatchable(bean.getAmtMatchable());
      setAmtMatchableF(bean.getAmtMatchableF());
      setAmtAccepted(bean.getAmtAccepted());
      setAmtAcceptedF(bean.getAmtAcceptedF());
      setAmtAcceptedPrice(bean.getAmtAcceptedPrice());
      setAmtAcceptedRate(bean.getAmtAcceptedRate());
      setAmtWrittenOff(bean.getAmtWrittenOff());
      setAmtWrittenOffF(bean.getAmtWrittenOffF());
      setQtyToMatch(bean.getQtyToMatch());
      setQtyMatched(bean.getQtyMatched());
      setQtyMatchable(bean.getQtyMatchable());
      setQtySettled(bean.getQtySettled());
      setPrice(bean.getPrice());
      setRate(bean.getRate());
      setCurrency(bean.getCurrency());
      setJournal1(bean.getJournal1());
      setJournal1State(bean.getJournal1State());
      setJournal2(bean.getJournal2());
      setJournal2State(bean.getJournal2State());
      setExtendedValues(bean.getExtendedValues());
      // A null creationTime or processTime in the bean stays null, because these setters do not
      // replace null.
      setCreationTime(bean.getCreationTime());
      setProcessTime(bean.getProcessTime());
      setChanged(bean.getChanged());
      setNote(bean.getNote());
      setState(bean.getState());
      setCurrencyChanged(bean.getCurrencyChanged());
      setJournal3State(bean.getJournal3State());
      setJournal3(bean.getJournal3());
      setAmountReValue(bean.getAmountReValue());
    } finally {
      underConstruction = false;
    }
  }

  public MatchDtaHor_Impl(final DBData _dbd, final ResultSet rs) throws Exception {
    dbd = _dbd;
    // Reads the row the ResultSet currently points at; stored is set only after loadData returns,
    // so a read error ends the constructor with an exception.
    loadData(rs);
    stored = true;
  }

  public void loadData(final ResultSet rs) throws Exception {
    // Resets all fields to their defaults first, then overwrites each one from the row by the
    // provider-specific column name taken from pmd.
    initializeTheImplementationClass();
    final ConnectionProvider provider = getConnectionProvider();
    // Under JDBC, getInt, getLong and getBoolean give 0 or false for SQL NULL, while getString,
    // getBigDecimal and getTimestamp give null, so string and decimal fields can become null here
    // even though the setters never store null.
    matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
    applicationId = rs.getString(pmd.getFieldName("ApplicationId", provider));
    sourceId = rs.getString(pmd.getFieldName("SourceId", provider));
    ab = rs.getString(pmd.getFieldName("AB", provider));
    legacyKey = rs.getString(pmd.getFieldName("LegacyKey", provider));
    groupKey = rs.getString(pmd.getFieldName("GroupKey", provider));
    value01 = rs.getString(pmd.getFieldName("Value01", provider));
    value02 = rs.getString(pmd.getFieldName("Value02", provider));
    value03 = rs.getString(pmd.getFieldName("Value03", provider));
    value04 = rs.getString(pmd.getFieldName("Value04", provider));
    value05 = rs.getString(pmd.getFieldName("Value05", provider));
    value06 = rs.getString(pmd.getFieldName("Value06", provider));
    value07 = rs.getString(pmd.getFieldName("Value07", provider));
    value08 = rs.getString(pmd.getFieldName("Value08", provider));
    value09 = rs.getString(pmd.getFieldName("Value09", provider));
    value10 = rs.getString(pmd.getFieldName("Value10", provider));
    value11 = rs.getString(pmd.getFieldName("Value11", provider));
    value12 = rs.getString(pmd.getFieldName("Value12", provider));
    value13 = rs.getString(pmd.getFieldName("Value13", provider));
    value14 = rs.getString(pmd.getFieldName("Value14", provider));
    value15 = rs.getString(pmd.getFieldName("Value15", provider));
    documentId = rs.getString(pmd.getFieldName("DocumentId", provider));
    amtToMatch = rs.getBigDecimal(pmd.getFieldName("AmtToMatch", provider));
    amtToMatchF = rs.getBigDecimal(pmd.getFieldName("AmtToMatchF", provider));
    amtMatched = rs.getBigDecimal(pmd.getFieldName("AmtMatched", provider));
    amtMatchedF = rs.getBigDecimal(pmd.getFieldName("AmtMatchedF", provider));
    amtSettled = rs.getBigDecimal(pmd.getFieldName("AmtSettled", provider));
    amtSettledF = rs.getBigDecimal(pmd.getFieldName("AmtSettledF", provider));
    amtMatchable = rs.getBigDecimal(pmd.getFieldName("AmtMatchable", provider));
    amtMatchableF = rs.getBigDecimal(pmd.getFieldName("AmtMatchableF", provider));
    amtAccepted = rs.getBigDecimal(pmd.getFieldName("AmtAccepted", provider));
    amtAcceptedF = rs.getBigDecimal(pmd.getFieldName("AmtAcceptedF", provider));
    amtAcceptedPrice = rs.getBigDecimal(pmd.getFieldName("AmtAcceptedPrice", provider));
    amtAcceptedRate = rs.getBigDecimal(pmd.getFieldName("AmtAcceptedRate", provider));
    amtWrittenOff = rs.getBigDecimal(pmd.getFieldName("AmtWrittenOff", provider));
    amtWrittenOffF = rs.getBigDecimal(pmd.getFieldName("AmtWrittenOffF", provider));
    qtyToMatch = rs.getBigDecimal(pmd.getFieldName("QtyToMatch", provider));
    qtyMatched = rs.getBigDecimal(pmd.getFieldName("QtyMatched", provider));
    qtyMatchable = rs.getBigDecimal(pmd.getFieldName("QtyMatchable", provider));
    qtySettled = rs.getBigDecimal(pmd.getFieldName("QtySettled", provider));
    price = rs.getBigDecimal(pmd.getFieldName("Price", provider));
    rate = rs.getBigDecimal(pmd.getFieldName("Rate", provider));
    currency = rs.getString(pmd.getFieldName("Currency", provider));
    journal1 = rs.getLong(pmd.getFieldName("Journal1", provider));
    journal1State = rs.getInt(pmd.getFieldName("Journal1State", provider));
    journal2 = rs.getLong(pmd.getFieldName("Journal2", provider));
    journal2State = rs.getInt(pmd.getFieldName("Journal2State", provider));
    extendedValues = rs.getBoolean(pmd.getFieldName("ExtendedValues", provider));
    creationTime = rs.getTimestamp(pmd.getFieldName("CreationTime", provider));
    processTime = rs.getTimestamp(pmd.getFieldName("ProcessTime", provider));
    changed = rs.getBoolean(pmd.getFieldName("Changed", provider));
    note = rs.getBoolean(pmd.getFieldName("Note", provider));
    state = rs.getInt(pmd.getFieldName("State", provider));
    currencyChanged = rs.getBoolean(pmd.getFieldName("CurrencyChanged", provider));
    journal3State = rs.getInt(pmd.getFieldName("Journal3State", provider));
    journal3 = rs.getLong(pmd.getFieldName("Journal3", provider));
    amountReValue = rs.getBigDecimal(pmd.getFieldName("AmountReValue", provider));

    // Dropping the image makes preSet take a fresh snapshot from these just-loaded fields before
    // the next change, so the WHERE clause of update matches the row as it was read.
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    // Not kept in a field: each caller asks DBPersistenceManager again for the provider belonging
    // to dbd.
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * Builds a new key object on each call; delete and refreshData address the row through the same
   * four values.
   */
  public Object getPrimaryKey() throws Exception {
    final MatchDtaHorPK key = new MatchDtaHorPK();
    key.setMatchSourceId(getMatchSourceId());
    key.setApplicationId(getApplicationId());
    key.setSourceId(getSourceId());
    key.setLegacyKey(getLegacyKey());
    return key;
  }

  @Override
  public int getMatchSourceId() throws Exception {
    // On an unstored instance, reading a key field first tries to persist it: assureStorage
    // inserts the row unless construction is in progress or the update is deferred to the
    // transaction.
    assureStorage();
    return matchSourceId;
  }

  @Override
  public String getApplicationId() throws Exception {
    assureStorage();
    return applicationId;
  }

  @Override
  public String getSourceId() throws Exception {
    assureStorage();
    return sourceId;
  }

  @Override
  public String getAB() throws Exception {
    // Unlike the four key getters, this and all remaining getters return the field directly
    // without any storage check.
    return ab;
  }

  @Override
  public String getLegacyKey() throws Exception {
    assureStorage();
    return legacyKey;
  }

  @Override
  public String getGroupKey() throws Exception {
    return groupKey;
  }

  @Override
  public String getValue01() throws Exception {
    return value01;
  }

  @Override
  public String getValue02() throws Exception {
    return value02;
  }

  @Override
  public String getValue03() throws Exception {
    return value03;
  }

  @Override
  public String getValue04() throws Exception {
    return value04;
  }

  @Override
  public String getValue05() throws Exception {
    return value05;
  }

  @Override
  public String getValue06() throws Exception {
    return value06;
  }

  @Override
  public String getValue07() throws Exception {
    return value07;
  }

  @Override
  public String getValue08() throws Exception {
    return value08;
  }

  @Override
  public String getValue09() throws Exception {
    return value09;
  }

  @Override
  public String getValue10() throws Exception {
    return value10;
  }

  @Override
  public String getValue11() throws Exception {
    return value11;
  }

  @Override
  public String getValue12() throws Exception {
    return value12;
  }

  @Override
  public String getValue13() throws Exception {
    return value13;
  }

  @Override
  public String getValue14() throws Exception {
    return value14;
  }

  @Override
  public String getValue15() throws Exception {
    return value15;
  }

  @Override
  public String getDocumentId() throws Exception {
    return documentId;
  }

  @Override
  public BigDecimal getAmtToMatch() throws Exception {
    return amtToMatch;
  }

  @Override
  public BigDecimal getAmtToMatchF() throws Exception {
    return amtToMatchF;
  }

  @Override
  public BigDecimal getAmtMatched() throws Exception {
    return amtMatched;
  }

  @Override
  public BigDecimal getAmtMatchedF() throws Exception {
    return amtMatchedF;
  }

  @Override
  public BigDecimal getAmtSettled() throws Exception {
    return amtSettled;
  }

  @Override
  public BigDecimal getAmtSettledF() throws Exception {
    return amtSettledF;
  }

  @Override
  public BigDecimal getAmtMatchable() throws Exception {
    return amtMatchable;
  }

  @Override
  public BigDecimal getAmtMatchableF() throws Exception {
    return amtMatchableF;
  }

  @Override
  public BigDecimal getAmtAccepted() throws Exception {
    return amtAccepted;
  }

  @Override
  public BigDecimal getAmtAcceptedF() throws Exception {
    return amtAcceptedF;
  }

  @Override
  public BigDecimal getAmtAcceptedPrice() throws Exception {
    return amtAcceptedPrice;
  }

  @Override
  public BigDecimal getAmtAcceptedRate() throws Exception {
    return amtAcceptedRate;
  }

  @Override
  public BigDecimal getAmtWrittenOff() throws Exception {
    return amtWrittenOff;
  }

  @Override
  public BigDecimal getAmtWrittenOffF() throws Exception {
    return amtWrittenOffF;
  }

  @Override
  public BigDecimal getQtyToMatch() throws Exception {
    return qtyToMatch;
  }

  @Override
  public BigDecimal getQtyMatched() throws Exception {
    return qtyMatched;
  }

  @Override
  public BigDecimal getQtyMatchable() throws Exception {
    return qtyMatchable;
  }

  @Override
  public BigDecimal getQtySettled() throws Exception {
    return qtySettled;
  }

  @Override
  public BigDecimal getPrice() throws Exception {
    return price;
  }

  @Override
  public BigDecimal getRate() throws Exception {
    return rate;
  }

  @Override
  public String getCurrency() throws Exception {
    return currency;
  }

  @Override
  public long getJournal1() throws Exception {
    return journal1;
  }

  @Override
  public int getJournal1State() throws Exception {
    return journal1State;
  }

  @Override
  public long getJournal2() throws Exception {
    return journal2;
  }

  @Override
  public int getJournal2State() throws Exception {
    return journal2State;
  }

  @Override
  public boolean getExtendedValues() throws Exception {
    return extendedValues;
  }

  @Override
  public Timestamp getCreationTime() throws Exception {
    return creationTime;
  }

  @Override
  public Timestamp getProcessTime() throws Exception {
    return processTime;
  }

  @Override
  public boolean getChanged() throws Exception {
    return changed;
  }

  @Override
  public boolean getNote() throws Exception {
    return note;
  }

  @Override
  public int getState() throws Exception {
    return state;
  }

  @Override
  public boolean getCurrencyChanged() throws Exception {
    return currencyChanged;
  }

  @Override
  public int getJournal3State() throws Exception {
    return journal3State;
  }

  @Override
  public long getJournal3() throws Exception {
    return journal3;
  }

  @Override
  public BigDecimal getAmountReValue() throws Exception {
    return amountReValue;
  }

  public void setMatchSourceId(final int _matchSourceId) throws Exception {
    // Primitive values are compared with ==, so only a real change reaches preSet and autoUpdate.
    // Example: setting 5 when the field already holds 5 returns without touching the transaction.
    if (_matchSourceId == getMatchSourceId())
      return;
    // preSet must run before the assignment: it may snapshot the stored values into
    // currentDBImage, and a snapshot taken after the assignment would put the new value into the
    // WHERE clause of update, which then would match no row.
    preSet();
    matchSourceId = _matchSourceId;

    // Saves at once unless held, deferred or under construction. A change of a key field is
    // written through update, whose WHERE clause still carries the old key from currentDBImage, so
    // the row keeps its identity in the database.
    autoUpdate();
  }

  public void setApplicationId(String _applicationId) throws Exception {
    // Null becomes "", so this key field and its SQL parameter are not null after the setter, and
    // the equals test that follows can run without a null check.
    if (_applicationId == null)
      _applicationId = "";
    if (_applicationId.equals(getApplicationId()))
      return;
    preSet();
    applicationId = _applicationId;

    autoUpdate();
  }

  public void setSourceId(String _sourceId) throws Exception {
    if (_sourceId == null)
      _sourceId = "";
    if (_sourceId.equals(getSourceId()))
      return;
    preSet();
    sourceId = _sourceId;

    autoUpdate();
  }

  @Override
  public void setAB(String _ab) throws Exception {
    // Null is stored as ""; isPrimary later compares this field with "A".
    if (_ab == null)
      _ab = "";
    if (_ab.equals(getAB()))
      return;
    preSet();
    ab = _ab;

    autoUpdate();
  }

  public void setLegacyKey(String _legacyKey) throws Exception {
    if (_legacyKey == null)
      _legacyKey = "";
    if (_legacyKey.equals(getLegacyKey()))
      return;
    preSet();
    legacyKey = _legacyKey;

    autoUpdate();
  }

  @Override
  public void setGroupKey(String _groupKey) throws Exception {
    if (_groupKey == null)
      _groupKey = "";
    if (_groupKey.equals(getGroupKey()))
      return;
    preSet();
    groupKey = _groupKey;

    autoUpdate();
  }

  @Override
  public void setValue01(String _value01) throws Exception {
    if (_value01 == null)
      _value01 = "";
    // String.equals is case-sensitive, so changing "abc" to "ABC" counts as a change and is
    // written to the database.
    if (_value01.equals(getValue01()))
      return;
    preSet();
    value01 = _value01;

    autoUpdate();
  }

  @Override
  public void setValue02(String _value02) throws Exception {
    if (_value02 == null)
      _value02 = "";
    if (_value02.equals(getValue02()))
      return;
    preSet();
    value02 = _value02;

    autoUpdate();
  }

  @Override
  public void setValue03(String _value03) throws Exception {
    if (_value03 == null)
      _value03 = "";
    if (_value03.equals(getValue03()))
      return;
    preSet();
    value03 = _value03;

    autoUpdate();
  }

  @Override
  public void setValue04(String _value04) throws Exception {
    if (_value04 == null)
      _value04 = "";
    if (_value04.equals(getValue04()))
      return;
    preSet();
    value04 = _value04;

    autoUpdate();
  }

  @Override
  public void setValue05(String _value05) throws Exception {
    if (_value05 == null)
      _value05 = "";
    if (_value05.equals(getValue05()))
      return;
    preSet();
    value05 = _value05;

    autoUpdate();
  }

  @Override
  public void setValue06(String _value06) throws Exception {
    if (_value06 == null)
      _value06 = "";
    if (_value06.equals(getValue06()))
      return;
    preSet();
    value06 = _value06;

    autoUpdate();
  }

  @Override
  public void setValue07(String _value07) throws Exception {
    if (_value07 == null)
      _value07 = "";
    if (_value07.equals(getValue07()))
      return;
    preSet();
    value07 = _value07;

    autoUpdate();
  }

  @Override
  public void setValue08(String _value08) throws Exception {
    if (_value08 == null)
      _value08 = "";
    if (_value08.equals(getValue08()))
      return;
    preSet();
    value08 = _value08;

    autoUpdate();
  }

  @Override
  public void setValue09(String _value09) throws Exception {
    if (_value09 == null)
      _value09 = "";
    if (_value09.equals(getValue09()))
      return;
    preSet();
    value09 = _value09;

    autoUpdate();
  }

  @Override
  public void setValue10(String _value10) throws Exception {
    if (_value10 == null)
      _value10 = "";
    if (_value10.equals(getValue10()))
      return;
    preSet();
    value10 = _value10;

    autoUpdate();
  }

  @Override
  public void setValue11(String _value11) throws Exception {
    if (_value11 == null)
      _value11 = "";
    if (_value11.equals(getValue11()))
      return;
    preSet();
    value11 = _value11;

    autoUpdate();
  }

  @Override
  public void setValue12(String _value12) throws Exception {
    if (_value12 == null)
      _value12 = "";
    if (_value12.equals(getValue12()))
      return;
    preSet();
    value12 = _value12;

    autoUpdate();
  }

  @Override
  public void setValue13(String _value13) throws Exception {
    if (_value13 == null)
      _value13 = "";
    if (_value13.equals(getValue13()))
      return;
    preSet();
    value13 = _value13;

    autoUpdate();
  }

  @Override
  public void setValue14(String _value14) throws Exception {
    if (_value14 == null)
      _value14 = "";
    if (_value14.equals(getValue14()))
      return;
    preSet();
    value14 = _value14;

    autoUpdate();
  }

  @Override
  public void setValue15(String _value15) throws Exception {
    if (_value15 == null)
      _value15 = "";
    if (_value15.equals(getValue15()))
      return;
    preSet();
    value15 = _value15;

    autoUpdate();
  }

  @Override
  public void setDocumentId(String _documentId) throws Exception {
    if (_documentId == null)
      _documentId = "";
    if (_documentId.equals(getDocumentId()))
      return;
    preSet();
    documentId = _documentId;

    autoUpdate();
  }

  @Override
  public void setAmtToMatch(BigDecimal _amtToMatch) throws Exception {
    // Null becomes 0.00000. The literal "0.00" has scale 2, and setScale(5) only appends zeros, so
    // ROUND_HALF_EVEN never has to round here.
    if (_amtToMatch == null)
      _amtToMatch = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    // BigDecimal.equals also compares scale, so 1.5 and 1.50000 are different values here and the
    // second call still writes; only a value with the same digits and the same scale returns
    // early.
    if (_amtToMatch.equals(getAmtToMatch()))
      return;
    preSet();
    amtToMatch = _amtToMatch;

    autoUpdate();
  }

  @Override
  public void setAmtToMatchF(BigDecimal _amtToMatchF) throws Exception {
    if (_amtToMatchF == null)
      _amtToMatchF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtToMatchF.equals(getAmtToMatchF()))
      return;
    preSet();
    amtToMatchF = _amtToMatchF;

    autoUpdate();
  }

  @Override
  public void setAmtMatched(BigDecimal _amtMatched) throws Exception {
    if (_amtMatched == null)
      _amtMatched = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtMatched.equals(getAmtMatched()))
      return;
    preSet();
    amtMatched = _amtMatched;

    autoUpdate();
  }

  @Override
  public void setAmtMatchedF(BigDecimal _amtMatchedF) throws Exception {
    if (_amtMatchedF == null)
      _amtMatchedF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtMatchedF.equals(getAmtMatchedF()))
      return;
    preSet();
    amtMatchedF = _amtMatchedF;

    autoUpdate();
  }

  @Override
  public void setAmtSettled(BigDecimal _amtSettled) throws Exception {
    if (_amtSettled == null)
      _amtSettled = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtSettled.equals(getAmtSettled()))
      return;
    preSet();
    amtSettled = _amtSettled;

    autoUpdate();
  }

  @Override
  public void setAmtSettledF(BigDecimal _amtSettledF) throws Exception {
    if (_amtSettledF == null)
      _amtSettledF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtSettledF.equals(getAmtSettledF()))
      return;
    preSet();
    amtSettledF = _amtSettledF;

    autoUpdate();
  }

  @Override
  public void setAmtMatchable(BigDecimal _amtMatchable) throws Exception {
    if (_amtMatchable == null)
      _amtMatchable = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtMatchable.equals(getAmtMatchable()))
      return;
    preSet();
    amtMatchable = _amtMatchable;

    autoUpdate();
  }

  @Override
  public void setAmtMatchableF(BigDecimal _amtMatchableF) throws Exception {
    if (_amtMatchableF == null)
      _amtMatchableF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtMatchableF.equals(getAmtMatchableF()))
      return;
    preSet();
    amtMatchableF = _amtMatchableF;

    autoUpdate();
  }

  @Override
  public void setAmtAccepted(BigDecimal _amtAccepted) throws Exception {
    if (_amtAccepted == null)
      _amtAccepted = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtAccepted.equals(getAmtAccepted()))
      return;
    preSet();
    amtAccepted = _amtAccepted;

    autoUpdate();
  }

  @Override
  public void setAmtAcceptedF(BigDecimal _amtAcceptedF) throws Exception {
    if (_amtAcceptedF == null)
      _amtAcceptedF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtAcceptedF.equals(getAmtAcceptedF()))
      return;
    preSet();
    amtAcceptedF = _amtAcceptedF;

    autoUpdate();
  }

  @Override
  public void setAmtAcceptedPrice(BigDecimal _amtAcceptedPrice) throws Exception {
    if (_amtAcceptedPrice == null)
      _amtAcceptedPrice = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtAcceptedPrice.equals(getAmtAcceptedPrice()))
      return;
    preSet();
    amtAcceptedPrice = _amtAcceptedPrice;

    autoUpdate();
  }

  @Override
  public void setAmtAcceptedRate(BigDecimal _amtAcceptedRate) throws Exception {
    if (_amtAcceptedRate == null)
      _amtAcceptedRate = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtAcceptedRate.equals(getAmtAcceptedRate()))
      return;
    preSet();
    amtAcceptedRate = _amtAcceptedRate;

    autoUpdate();
  }

  @Override
  public void setAmtWrittenOff(BigDecimal _amtWrittenOff) throws Exception {
    if (_amtWrittenOff == null)
      _amtWrittenOff = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtWrittenOff.equals(getAmtWrittenOff()))
      return;
    preSet();
    amtWrittenOff = _amtWrittenOff;

    autoUpdate();
  }

  @Override
  public void setAmtWrittenOffF(BigDecimal _amtWrittenOffF) throws Exception {
    if (_amtWrittenOffF == null)
      _amtWrittenOffF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amtWrittenOffF.equals(getAmtWrittenOffF()))
      return;
    preSet();
    amtWrittenOffF = _amtWrittenOffF;

    autoUpdate();
  }

  @Override
  public void setQtyToMatch(BigDecimal _qtyToMatch) throws Exception {
    if (_qtyToMatch == null)
      _qtyToMatch = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_qtyToMatch.equals(getQtyToMatch()))
      return;
    preSet();
    qtyToMatch = _qtyToMatch;

    autoUpdate();
  }

  @Override
  public void setQtyMatched(BigDecimal _qtyMatched) throws Exception {
    if (_qtyMatched == null)
      _qtyMatched = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_qtyMatched.equals(getQtyMatched()))
      return;
    preSet();
    qtyMatched = _qtyMatched;

    autoUpdate();
  }

  @Override
  public void setQtyMatchable(BigDecimal _qtyMatchable) throws Exception {
    if (_qtyMatchable == null)
      _qtyMatchable = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_qtyMatchable.equals(getQtyMatchable()))
      return;
    preSet();
    qtyMatchable = _qtyMatchable;

    autoUpdate();
  }

  @Override
  public void setQtySettled(BigDecimal _qtySettled) throws Exception {
    if (_qtySettled == null)
      _qtySettled = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_qtySettled.equals(getQtySettled()))
      return;
    preSet();
    qtySettled = _qtySettled;

    autoUpdate();
  }

  @Override
  public void setPrice(BigDecimal _price) throws Exception {
    if (_price == null)
      _price = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_price.equals(getPrice()))
      return;
    preSet();
    price = _price;

    autoUpdate();
  }

  @Override
  public void setRate(BigDecimal _rate) throws Exception {
    // Rate is the only decimal defaulting to scale 9, matching the scale 9 passed when rate is
    // bound in insert and update; every other decimal uses scale 5.
    if (_rate == null)
      _rate = new BigDecimal("0.00").setScale(9, BigDecimal.ROUND_HALF_EVEN);
    if (_rate.equals(getRate()))
      return;
    preSet();
    rate = _rate;

    autoUpdate();
  }

  @Override
  public void setCurrency(String _currency) throws Exception {
    if (_currency == null)
      _currency = "";
    if (_currency.equals(getCurrency()))
      return;
    preSet();
    currency = _currency;

    autoUpdate();
  }

  @Override
  public void setJournal1(long _journal1) throws Exception {
    if (_journal1 == getJournal1())
      return;
    preSet();
    journal1 = _journal1;

    autoUpdate();
  }

  @Override
  public void setJournal1State(int _journal1State) throws Exception {
    if (_journal1State == getJournal1State())
      return;
    preSet();
    journal1State = _journal1State;

    autoUpdate();
  }

  @Override
  public void setJournal2(long _journal2) throws Exception {
    if (_journal2 == getJournal2())
      return;
    preSet();
    journal2 = _journal2;

    autoUpdate();
  }

  @Override
  public void setJournal2State(int _journal2State) throws Exception {
    if (_journal2State == getJournal2State())
      return;
    preSet();
    journal2State = _journal2State;

    autoUpdate();
  }

  @Override
  public void setExtendedValues(boolean _extendedValues) throws Exception {
    // The flag only mirrors its column; getExtendedValuesAsString reads the separate MatchDtaExt
    // record and does not consult this field.
    if (_extendedValues == getExtendedValues())
      return;
    preSet();
    extendedValues = _extendedValues;

    autoUpdate();
  }

  @Override
  public void setCreationTime(Timestamp _creationTime) throws Exception {
    // Timestamps are not normalized, so null is a legal value. The test treats two nulls as equal
    // and calls equals only on a non-null argument. Example: null over null returns early, while
    // null over a set time goes on and clears it.
    if (_creationTime == null ? getCreationTime() == null : _creationTime.equals(getCreationTime()))
      return;
    preSet();
    creationTime = _creationTime;

    autoUpdate();
  }

  @Override
  public void setProcessTime(Timestamp _processTime) throws Exception {
    // Uses the same null-aware test as setCreationTime; once such a null value is stored and
    // snapshotted, update tests this column with IS NULL.
    if (_processTime == null ? getProcessTime() == null : _processTime.equals(getProcessTime()))
      return;
    preSet();
    processTime = _processTime;

    autoUpdate();
  }

  @Override
  public void setChanged(boolean _changed) throws Exception {
    if (_changed == getChanged())
      return;
    preSet();
    changed = _changed;

    autoUpdate();
  }

  @Override
  public void setNote(boolean _note) throws Exception {
    if (_note == getNote())
      return;
    preSet();
    note = _note;

    autoUpdate();
  }

  @Override
  public void setState(int _state) throws Exception {
    // isApproveable treats state 99 separately, so changing the state here can change that
    // method's answer.
    if (_state == getState())
      return;
    preSet();
    state = _state;

    autoUpdate();
  }

  @Override
  public void setCurrencyChanged(boolean _currencyChanged) throws Exception {
    if (_currencyChanged == getCurrencyChanged())
      return;
    preSet();
    currencyChanged = _currencyChanged;

    autoUpdate();
  }

  @Override
  public void setJournal3State(int _journal3State) throws Exception {
    if (_journal3State == getJournal3State())
      return;
    preSet();
    journal3State = _journal3State;

    autoUpdate();
  }

  @Override
  public void setJournal3(long _journal3) throws Exception {
    if (_journal3 == getJournal3())
      return;
    preSet();
    journal3 = _journal3;

    autoUpdate();
  }

  @Override
  public void setAmountReValue(BigDecimal _amountReValue) throws Exception {
    if (_amountReValue == null)
      _amountReValue = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    if (_amountReValue.equals(getAmountReValue()))
      return;
    preSet();
    amountReValue = _amountReValue;

    autoUpdate();
  }

  private void initializeTheImplementationClass() throws Exception {

    // Assigns defaults directly instead of through the setters, so no dirty flag, transaction
    // check or save is triggered. creationTime and processTime are not touched here and keep
    // whatever value they had.
    matchSourceId = 0;
    applicationId = "";
    sourceId = "";
    ab = "";
    legacyKey = "";
    groupKey = "";
    value01 = "";
    value02 = "";
    value03 = "";
    value04 = "";
    value05 = "";
    value06 = "";
    value07 = "";
    value08 = "";
    value09 = "";
    value10 = "";
    value11 = "";
    value12 = "";
    value13 = "";
    value14 = "";
    value15 = "";
    documentId = "";
    // Each default decimal is 0.00000 at scale 5 and rate is at scale 9; because the setters
    // compare with scale-sensitive equals, passing BigDecimal.ZERO (scale 0) later still counts as
    // a change.
    amtToMatch = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtToMatchF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtMatched = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtMatchedF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtSettled = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtSettledF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtMatchable = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtMatchableF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtAccepted = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtAcceptedF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtAcceptedPrice = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtAcceptedRate = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtWrittenOff = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    amtWrittenOffF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    qtyToMatch = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    qtyMatched = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    qtyMatchable = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    qtySettled = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    price = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
    rate = new BigDecimal("0.00").setScale(9, BigDecimal.ROUND_HALF_EVEN);
    currency = "";
    journal1 = 0;
    journal1State = 0;
    journal2 = 0;
    journal2State = 0;
    extendedValues = false;
    changed = false;
    note = false;
    state = 0;
    currencyChanged = false;
    journal3State = 0;
    journal3 = 0;
    amountReValue = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  }

  /**
   * Update the current DBImage
   */
  protected void updateDBImage() throws Exception {
    // One DBImage object is reused: it is created on first use and afterwards overwritten field by
    // field.
    if (currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.matchSourceId = matchSourceId;
    currentDBImage.applicationId = applicationId;
    currentDBImage.sourceId = sourceId;
    currentDBImage.ab = ab;
    currentDBImage.legacyKey = legacyKey;
    currentDBImage.groupKey = groupKey;
    currentDBImage.value01 = value01;
    currentDBImage.value02 = value02;
    currentDBImage.value03 = value03;
    currentDBImage.value04 = value04;
    currentDBImage.value05 = value05;
    currentDBImage.value06 = value06;
    currentDBImage.value07 = value07;
    currentDBImage.value08 = value08;
    currentDBImage.value09 = value09;
    currentDBImage.value10 = value10;
    currentDBImage.value11 = value11;
    currentDBImage.value12 = value12;
    currentDBImage.value13 = value13;
    currentDBImage.value14 = value14;
    currentDBImage.value15 = value15;
    currentDBImage.documentId = documentId;
    currentDBImage.amtToMatch = amtToMatch;
    currentDBImage.amtToMatchF = amtToMatchF;
    currentDBImage.amtMatched = amtMatched;
    currentDBImage.amtMatchedF = amtMatchedF;
    currentDBImage.amtSettled = amtSettled;
    currentDBImage.amtSettledF = amtSettledF;
    currentDBImage.amtMatchable = amtMatchable;
    currentDBImage.amtMatchableF = amtMatchableF;
    currentDBImage.amtAccepted = amtAccepted;
    currentDBImage.amtAcceptedF = amtAcceptedF;
    currentDBImage.amtAcceptedPrice = amtAcceptedPrice;
    currentDBImage.amtAcceptedRate = amtAcceptedRate;
    currentDBImage.amtWrittenOff = amtWrittenOff;
    currentDBImage.amtWrittenOffF = amtWrittenOffF;
    currentDBImage.qtyToMatch = qtyToMatch;
    currentDBImage.qtyMatched = qtyMatched;
    currentDBImage.qtyMatchable = qtyMatchable;
    currentDBImage.qtySettled = qtySettled;
    currentDBImage.price = price;
    currentDBImage.rate = rate;
    currentDBImage.currency = currency;
    currentDBImage.journal1 = journal1;
    currentDBImage.journal1State = journal1State;
    currentDBImage.journal2 = journal2;
    currentDBImage.journal2State = journal2State;
    currentDBImage.extendedValues = extendedValues;
    currentDBImage.creationTime = creationTime;
    currentDBImage.processTime = processTime;
    currentDBImage.changed = changed;
    currentDBImage.note = note;
    currentDBImage.state = state;
    currentDBImage.currencyChanged = currencyChanged;
    currentDBImage.journal3State = journal3State;
    currentDBImage.journal3 = journal3;
    currentDBImage.amountReValue = amountReValue;

    // Without force, updateTransactionImage changes transactionImage only when it does not exist
    // yet, so later writes leave it at the values of its creation or of the last commit.
    updateTransactionImage();
  }

  private void autoUpdate() throws Exception {

    // Construction copies values without writing, so the rest of the method is skipped entirely,
    // including the deleted check.
    if (underConstruction)
      return;
    // By the time this throws, the calling setter has already assigned the new field value and
    // preSet has marked the object dirty.
    if (deleted)
      throw new InvalidStateException("MatchDtaHor is deleted!");
    /* Set current instance to dirty */
    dirty = true;
    /* If the update is not deferred and not held, save this instance */
    if (!deferUpdate() && !holdUpdate) {
      // deferUpdate is evaluated first and can register this instance with the transaction as a
      // side effect; holdUpdate is only consulted when deferUpdate returns false.
      save();
    }
  }

  /**
   * Assures that the object is stored in database
   * @throws Exception
   */
  public void assureStorage() throws Exception {
    // Forces a write of an unstored row when a key field is read, unless the update is already
    // deferred. holdUpdate is lowered around this single autoUpdate and then restored, so a
    // surrounding set(bean) keeps its hold for the setters that follow.
    if (!stored && !updateDefered) {
      final boolean pre = holdUpdate;
      holdUpdate = false;
      autoUpdate();
      holdUpdate = pre;
    }
  }

  @Override
  public void delete() throws Exception {
    // A second call returns at once, so the manager is asked to remove the row at most once per
    // instance.
    if (deleted)
      return;
    // An unstored instance is only flagged as deleted, since no row exists to remove.
    if (stored) {
      final ConnectionProvider provider = getConnectionProvider();
      // Registers this instance once as a listener of the AtomicDBTransaction and clears
      // updateDefered, since save would throw for a deleted object anyway.
      if (!participatingInTransaction && provider instanceof AtomicDBTransaction) {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      // For a stored row the key getters cause no write, because assureStorage only acts while
      // stored is false.
      final MatchDtaHorPK key = new MatchDtaHorPK();
      key.setMatchSourceId(getMatchSourceId());
      key.setApplicationId(getApplicationId());
      key.setSourceId(getSourceId());
      key.setLegacyKey(getLegacyKey());
      ((MatchDtaHorManager_Impl) MatchDtaHorManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
    }
    // Set even when the removal was skipped for an unstored instance, so any later setter or save
    // throws.
    deleted = true;
  }

  @Override
  public void refreshData() throws Exception {
    /* Save unsaved data first */
    save();
    /* Clear relation cache */
    relationalCache = null;
    // save throws InvalidStateException for a deleted object, so a deleted instance cannot be
    // refreshed, and unsaved changes are written before the reload replaces them.
    ResultSet rs = null;
    try {
      // The manager looks the row up by the current key; a FinderException means no row matches
      // that key any more.
      rs = ((MatchDtaHorManager_Impl) MatchDtaHorManager_Impl.getInstance(dbd)).getResultSet((MatchDtaHorPK) getPrimaryKey());
      // loadData leaves stored, dirty and deleted untouched; after the save above, dirty is
      // already false.
      loadData(rs);
    } catch (final FinderException e) {
      /* Object was deleted */
      throw new DeletedException("Deleted by other user");
    } finally {
      // Errors while closing are only logged, so they do not replace the outcome of the lookup.
      if (rs != null)
        try {
          rs.close();
        } catch (final Exception e) {
          Log.error(e.getMessage());
        }
    }
  }

  @Override
  public int hashCode() {
    // Zero doubles as not yet computed, so a text whose hash is 0 is rehashed on every call. Once
    // computed, the value is kept even if a key field changes later.
    if (hashCode == 0)
      try {
        // Hashes a constant prefix, "_", the DB id and the four key fields joined without
        // separators, reading the fields directly so no assureStorage runs. Example: DB id 3,
        // matchSourceId 12, applicationId "X", sourceId "S", legacyKey "L" gives
        // "189100988_312XSL"; DB id 31 with matchSourceId 2 yields the same text, which equals
        // still tells apart.
        hashCode = new String(
            new StringBuilder("189100988").append('_').append(dbd.getDBId()).append(matchSourceId).append(applicationId).append(sourceId).append(legacyKey)
                .toString()).hashCode();
      } catch (final Exception e) {
        // hashCode cannot declare checked exceptions, so a failure inside the try is rethrown
        // unchecked with only its message.
        throw new RuntimeException(e.getMessage());
      }
    return hashCode;
  }

  @Override
  public MatchDtaHorDataBean getDataBean() throws Exception {
    // Both bean accessors return a new, fully filled MatchDtaHorDataBean; changing it does not
    // affect this object until it is passed to update or set.
    return getDataBean(null);
  }

  @Override
  public MatchDtaHorDataBean getMatchDtaHorDataBean() throws Exception {
    return getDataBean(null);
  }

  private MatchDtaHorDataBean getDataBean(MatchDtaHorDataBean bean) throws Exception {
    if (bean == null)
      bean = new MatchDtaHorDataBean();
    // Goes through the getters, so on an unstored instance the key getters may insert the row
    // before the bean is filled.
    bean.setMatchSourceId(getMatchSourceId());
    bean.setApplicationId(getApplicationId());
    bean.setSourceId(getSourceId());
    bean.setAB(getAB());
    bean.setLegacyKey(getLegacyKey());
    bean.setGroupKey(getGroupKey());
    bean.setValue01(getValue01());
    bean.setValue02(getValue02());
    bean.setValue03(getValue03());
    bean.setValue04(getValue04());
    bean.setValue05(getValue05());
    bean.setValue06(getValue06());
    bean.setValue07(getValue07());
    bean.setValue08(getValue08());
    bean.setValue09(getValue09());
    bean.setValue10(getValue10());
    bean.setValue11(getValue11());
    bean.setValue12(getValue12());
    bean.setValue13(getValue13());
    bean.setValue14(getValue14());
    bean.setValue15(getValue15());
    bean.setDocumentId(getDocumentId());
    bean.setAmtToMatch(getAmtToMatch());
    bean.setAmtToMatchF(getAmtToMatchF());
    bean.setAmtMatched(getAmtMatched());
    bean.setAmtMatchedF(getAmtMatchedF());
    bean.setAmtSettled(getAmtSettled());
    bean.setAmtSettledF(getAmtSettledF());
    bean.setAmtMatchable(getAmtMatchable());
    bean.setAmtMatchableF(getAmtMatchableF());
    bean.setAmtAccepted(getAmtAccepted());
    bean.setAmtAcceptedF(getAmtAcceptedF());
    bean.setAmtAcceptedPrice(getAmtAcceptedPrice());
    bean.setAmtAcceptedRate(getAmtAcceptedRate());
    bean.setAmtWrittenOff(getAmtWrittenOff());
    bean.setAmtWrittenOffF(getAmtWrittenOffF());
    bean.setQtyToMatch(getQtyToMatch());
    bean.setQtyMatched(getQtyMatched());
    bean.setQtyMatchable(getQtyMatchable());
    bean.setQtySettled(getQtySettled());
    bean.setPrice(getPrice());
    bean.setRate(getRate());
    bean.setCurrency(getCurrency());
    bean.setJournal1(getJournal1());
    bean.setJournal1State(getJournal1State());
    bean.setJournal2(getJournal2());
    bean.setJournal2State(getJournal2State());
    bean.setExtendedValues(getExtendedValues());
    bean.setCreationTime(getCreationTime());
    bean.setProcessTime(getProcessTime());
    bean.setChanged(getChanged());
    bean.setNote(getNote());
    bean.setState(getState());
    bean.setCurrencyChanged(getCurrencyChanged());
    bean.setJournal3State(getJournal3State());
    bean.setJournal3(getJournal3());
    bean.setAmountReValue(getAmountReValue());

    return bean;
  }

  @Override
  public boolean equals(final Object object) {
    try {
      // Accepts only another MatchDtaHor_Impl; the getClass test further down also rejects
      // subclasses in either direction.
      if (object == null || !(object instanceof MatchDtaHor_Impl)) {
        return false;
      }
      final MatchDtaHor_Impl bo = (MatchDtaHor_Impl) object;
      // The key getters run assureStorage on both objects. The null branches allow for fields that
      // loadData filled with SQL NULL, since values set through the setters are never null.
      if (!(bo.getMatchSourceId() == getMatchSourceId())) {
        return false;
      }
      if (bo.getApplicationId() == null) {
        if (getApplicationId() != null) {
          return false;
        }
      } else if (!bo.getApplicationId().equals(getApplicationId()))
        return false;
      if (bo.getSourceId() == null) {
        if (getSourceId() != null) {
          return false;
        }
      } else if (!bo.getSourceId().equals(getSourceId()))
        return false;
      if (bo.getLegacyKey() == null) {
        if (getLegacyKey() != null) {
          return false;
        }
      } else if (!bo.getLegacyKey().equals(getLegacyKey()))
        return false;
      if (bo.getClass() != this.getClass()) {
        return false;
      }
      /* Management specific fields */
      return bo.getDBId() == getDBId();
    } catch (final Exception e) {
      // Like hashCode, equals cannot throw checked exceptions, so failures become RuntimeException
      // carrying only the message.
      throw new RuntimeException(e.getMessage());
    }
  }

  @Override
  public void update(final MatchDtaHorDataBean bean) throws Exception {
    set(bean);
  }

  public void set(final MatchDtaHorDataBean bean) throws Exception {
    // preSet runs once up front, so the transaction is checked and the stored values are
    // snapshotted before any field changes, even when every bean value equals the current one.
    preSet();

    final boolean pre = holdUpdate;
    try {
      // With holdUpdate set, each setter that sees a change marks the object dirty but does not
      // save, so up to 57 column changes become a single write.
      holdUpdate = true;

      // The key setters read the key getters, and assureStorage inside them lifts the hold for a
      // moment. On a new instance whose update is not deferred, the row is therefore inserted with
      // its old values before the bean's values are applied and then written by update.
      setMatchSourceId(bean.getMatchSourceId());
      setApplicationId(bean.getApplicationId());
      setSourceId(bean.getSourceId());
      setAB(bean.getAB());
      setLegacyKey(bean.getLegacyKey());
      setGroupKey(bean.getGroupKey());
      setValue01(bean.getValue01());
      setValue02(bean.getValue02());
      setValue03(bean.getValue03());
      setValue04(bean.getValue04());
      setValue05(bean.getValue05());
      setValue06(bean.getValue06());
      setValue07(bean.getValue07());
      setValue08(bean.getValue08());
      setValue09(bean.getValue09());
      setValue10(bean.getValue10());
      setValue11(bean.getValue11());
      setValue12(bean.getValue12());
      setValue13(bean.getValue13());
      setValue14(bean.getValue14());
      setValue15(bean.getValue15());
      setDocumentId(bean.getDocumentId());
      setAmtToMatch(bean.getAmtToMatch());
      setAmtToMatchF(bean.getAmtToMatchF());
      setAmtMatched(bean.getAmtMatched());
      setAmtMatchedF(bean.getAmtMatchedF());
      setAmtSettled(bean.getAmtSettled());
      setAmtSettledF(bean.getAmtSettledF());
      setAmtMatchable(bean.getAmtMatchable());
      setAmtMatchableF(bean.getAmtMatchableF());
      setAmtAccepted(bean.getAmtAccepted());
      setAmtAcceptedF(bean.getAmtAcceptedF());
      setAmtAcceptedPrice(bean.getAmtAcceptedPrice());
      setAmtAcceptedRate(bean.getAmtAcceptedRate());
      setAmtWrittenOff(bean.getAmtWrittenOff());
      setAmtWrittenOffF(bean.getAmtWrittenOffF());
      setQtyToMatch(bean.getQtyToMatch());
      setQtyMatched(bean.getQtyMatched());
      setQtyMatchable(bean.getQtyMatchable());
      setQtySettled(bean.getQtySettled());
      setPrice(bean.getPrice());
      setRate(bean.getRate());
      setCurrency(bean.getCurrency());
      setJournal1(bean.getJournal1());
      setJournal1State(bean.getJournal1State());
      setJournal2(bean.getJournal2());
      setJournal2State(bean.getJournal2State());
      setExtendedValues(bean.getExtendedValues());
      setCreationTime(bean.getCreationTime());
      setProcessTime(bean.getProcessTime());
      setChanged(bean.getChanged());
      setNote(bean.getNote());
      setState(bean.getState());
      setCurrencyChanged(bean.getCurrencyChanged());
      setJournal3State(bean.getJournal3State());
      setJournal3(bean.getJournal3());
      setAmountReValue(bean.getAmountReValue());
    } catch (final Exception e) {
      throw e;
    } finally {
      // The previous hold is restored even when a setter throws, so a caller that was already
      // holding keeps its hold.
      holdUpdate = pre;
    }

    // One autoUpdate covers the whole bean. Since preSet already set dirty, a stored row gets one
    // UPDATE even when no value changed.
    autoUpdate();
  }

  public void save() throws Exception {
    if (deleted) {
      throw new InvalidStateException(-1, "MatchDtaHor is deleted!");
    }
    // A new row is inserted whether or not it is dirty, a stored row is updated only when dirty,
    // and a clean stored row causes no SQL.
    if (!stored) {
      insert();
    } else if (dirty) {
      update();
    }
    // Clearing updateDefered lets the next change register with the transaction again through
    // deferUpdate.
    updateDefered = false;
  }

  /**
   * Updates the MatchDtaHor in database
   */
  private void update() throws Exception {
    final ConnectionProvider provider = getConnectionProvider();
    final DBMapping mapping = provider.getDBMapping();
    DBConnection dbc = null;
    // Inside an AtomicDBTransaction the connection is requested for this object through
    // getConnectionForUpdate; otherwise the provider's ordinary connection is used. Either way it
    // is handed back in the finally block.
    if (provider instanceof AtomicDBTransaction) {
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    } else {
      dbc = provider.getConnection();
    }
    // The WHERE values come from currentDBImage, the values this object last read or wrote, so the
    // statement changes the row only when no column has changed in the database since then.
    final DBImage image = currentDBImage;
    // The statement cache key records which image timestamps are null, because that changes the
    // SQL text. Example: creationTime null and processTime set gives the suffix "01", whose WHERE
    // uses IS NULL for the first and = ? for the second.
    final StringBuffer key = new StringBuffer(115).append("nl.quarara.matching.db.MatchDtaHor.save");
    key.append(image.creationTime == null ? "0" : "1");
    key.append(image.processTime == null ? "0" : "1");
    try {
      // Statements are cached on the connection under that key, so the long SQL text is built only
      // when this connection has no statement for it yet.
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        // SET lists all 57 columns, key columns included, and WHERE compares every column of the
        // image, giving 57 plus 57 placeholders minus one for each null timestamp in the image.
        prep = dbc.getPreparedStatement(
            key.toString(),
            new StringBuilder(7075).append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
                .append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("ApplicationId", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("SourceId", provider)).append(" = ? ").append(", ")
                .append(pmd.getFieldName("AB", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("LegacyKey", provider)).append(" = ? ")
                .append(", ").append(pmd.getFieldName("GroupKey", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Value01", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("Value02", provider)).append(" = ? ").append(", ")
                .append(pmd.getFieldName("Value03", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Value04", provider)).append(" = ? ")
                .append(", ").append(pmd.getFieldName("Value05", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Value06", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("Value07", provider)).append(" = ? ").append(", ")
                .append(pmd.getFieldName("Value08", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Value09", provider)).append(" = ? ")
                .append(", ").append(pmd.getFieldName("Value10", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Value11", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("Value12", provider)).append(" = ? ").append(", ")
                .append(pmd.getFieldName("Value13", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Value14", provider)).append(" = ? ")
                .append(", ").append(pmd.getFieldName("Value15", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("DocumentId", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("AmtToMatch", provider)).append(" = ? ").append(", ")
                .append(pmd.getFieldName("AmtToMatchF", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("AmtMatched", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("AmtMatchedF", provider)).append(" = ? ").append(", ")
                .append(pmd.getFieldName("AmtSettled", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("AmtSettledF", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("AmtMatchable", provider)).append(" = ? ").append(", ")
                .append(pmd.getFieldName("AmtMatchableF", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("AmtAccepted", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("AmtAcceptedF", provider)).append(" = ? ").append(", ")
                .append(pmd.getFieldName("AmtAcceptedPrice", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("AmtAcceptedRate", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("AmtWrittenOff", provider)).append(" = ? ").append(", ")
                .append(pmd.getFieldName("AmtWrittenOffF", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("QtyToMatch", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("QtyMatched", provider)).append(" = ? ").append(", ")
                .append(pmd.getFieldName("QtyMatchable", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("QtySettled", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("Price", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Rate", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("Currency", provider)).append(" = ? ").append(", ")
                .append(pmd.getFieldName("Journal1", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Journal1State", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("Journal2", provider)).append(" = ? ").append(", ")
                .append(pmd.getFieldName("Journal2State", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("ExtendedValues", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("CreationTime", provider)).append(" = ? ").append(", ")
                .append(pmd.getFieldName("ProcessTime", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Changed", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("Note", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("State", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("CurrencyChanged", provider)).append(" = ? ").append(", ")
                .append(pmd.getFieldName("Journal3State", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("Journal3", provider))
                .append(" = ? ").append(", ").append(pmd.getFieldName("AmountReValue", provider)).append(" = ? ").append(" WHERE ")
                .append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("ApplicationId", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("SourceId", provider)).append(" = ? ").append(" AND  ")
                .append(pmd.getFieldName("AB", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("LegacyKey", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("GroupKey", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("Value01", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("Value02", provider)).append(" = ? ").append(" AND  ")
                .append(pmd.getFieldName("Value03", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("Value04", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("Value05", provider)).append(" = ? ").append(" AND  ")
                .append(pmd.getFieldName("Value06", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("Value07", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("Value08", provider)).append(" = ? ").append(" AND  ")
                .append(pmd.getFieldName("Value09", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("Value10", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("Value11", provider)).append(" = ? ").append(" AND  ")
                .append(pmd.getFieldName("Value12", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("Value13", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("Value14", provider)).append(" = ? ").append(" AND  ")
                .append(pmd.getFieldName("Value15", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("DocumentId", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("AmtToMatch", provider)).append(" = ? ").append(" AND  ")
                .append(pmd.getFieldName("AmtToMatchF", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("AmtMatched", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("AmtMatchedF", provider)).append(" = ? ").append(" AND  ")
                .append(pmd.getFieldName("AmtSettled", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("AmtSettledF", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("AmtMatchable", provider)).append(" = ? ").append(" AND  ")
                .append(pmd.getFieldName("AmtMatchableF", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("AmtAccepted", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("AmtAcceptedF", provider)).append(" = ? ").append(" AND  ")
                .append(pmd.getFieldName("AmtAcceptedPrice", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("AmtAcceptedRate", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("AmtWrittenOff", provider)).append(" = ? ").append(" AND  ")
                .append(pmd.getFieldName("AmtWrittenOffF", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("QtyToMatch", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("QtyMatched", provider)).append(" = ? ").append(" AND  ")
                .append(pmd.getFieldName("QtyMatchable", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("QtySettled", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("Price", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("Rate", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("Currency", provider)).append(" = ? ").append(" AND  ")
                .append(pmd.getFieldName("Journal1", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("Journal1State", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("Journal2", provider)).append(" = ? ").append(" AND  ")
                .append(pmd.getFieldName("Journal2State", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("ExtendedValues", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("CreationTime", provider)).append(image.creationTime == null ? " IS NULL" : " = ?")
                .append(" AND  ").append(pmd.getFieldName("ProcessTime", provider)).append(image.processTime == null ? " IS NULL" : " = ?").append(" AND  ")
                .append(pmd.getFieldName("Changed", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("Note", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("State", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("CurrencyChanged", provider))
                .append(" = ? ").append(" AND  ").append(pmd.getFieldName("Journal3State", provider)).append(" = ? ").append(" AND  ")
                .append(pmd.getFieldName("Journal3", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("AmountReValue", provider))
                .append(" = ? ").toString());
      }

      // A running index is used because the number of WHERE placeholders varies; the first 57
      // parameters carry the current field values for SET.
      int parmIndex = 1;
      prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, ab, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, legacyKey, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, groupKey, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value01, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value02, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value03, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value04, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value05, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value06, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value07, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value08, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value09, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value10, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value11, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value12, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value13, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value14, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value15, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, documentId, mapping.getJDBCTypeFor("String"));
      // Decimals pass 5 as scale to setObject and rate passes 9, matching the scales of the
      // defaults set by the setters.
      prep.setObject(parmIndex++, amtToMatch, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, amtToMatchF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, amtMatched, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, amtMatchedF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, amtSettled, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, amtSettledF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, amtMatchable, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, amtMatchableF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, amtAccepted, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, amtAcceptedF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, amtAcceptedPrice, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, amtAcceptedRate, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, amtWrittenOff, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, amtWrittenOffF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, qtyToMatch, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, qtyMatched, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, qtyMatchable, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, qtySettled, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, price, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, rate, mapping.getJDBCTypeFor("BigDecimal"), new Integer(9));
      prep.setObject(parmIndex++, currency, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Long(journal1), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, new Integer(journal1State), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Long(journal2), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, new Integer(journal2State), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Boolean(extendedValues), mapping.getJDBCTypeFor("boolean"));
      // In the SET part a null timestamp is bound as SQL NULL of the mapped Timestamp type, so
      // each of the 57 SET placeholders is filled.
      if (creationTime == null) {
        prep.setNull(parmIndex++, mapping.getJDBCTypeFor("Timestamp"));
      } else {
        prep.setObject(parmIndex++, creationTime, mapping.getJDBCTypeFor("Timestamp"));
      }

      if (processTime == null) {
        prep.setNull(parmIndex++, mapping.getJDBCTypeFor("Timestamp"));
      } else {
        prep.setObject(parmIndex++, processTime, mapping.getJDBCTypeFor("Timestamp"));
      }

      prep.setObject(parmIndex++, new Boolean(changed), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, new Boolean(note), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, new Integer(state), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Boolean(currencyChanged), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, new Integer(journal3State), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Long(journal3), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, amountReValue, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      // From here on the values come from the image and fill the WHERE clause; the index continues
      // at 58.
      prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.ab, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.legacyKey, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.groupKey, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value01, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value02, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value03, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value04, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value05, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value06, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value07, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value08, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value09, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value10, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value11, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value12, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value13, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value14, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value15, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.documentId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.amtToMatch, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.amtToMatchF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.amtMatched, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.amtMatchedF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.amtSettled, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.amtSettledF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.amtMatchable, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.amtMatchableF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.amtAccepted, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.amtAcceptedF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.amtAcceptedPrice, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.amtAcceptedRate, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.amtWrittenOff, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.amtWrittenOffF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.qtyToMatch, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.qtyMatched, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.qtyMatchable, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.qtySettled, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.price, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(parmIndex++, image.rate, mapping.getJDBCTypeFor("BigDecimal"), new Integer(9));
      prep.setObject(parmIndex++, image.currency, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Long(image.journal1), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, new Integer(image.journal1State), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Long(image.journal2), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, new Integer(image.journal2State), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Boolean(image.extendedValues), mapping.getJDBCTypeFor("boolean"));
      // A null image timestamp appears as IS NULL in the SQL and has no placeholder, so nothing is
      // bound and the index does not advance; binding here would shift every later parameter by
      // one.
      if (image.creationTime != null) {
        prep.setObject(parmIndex++, image.creationTime, mapping.getJDBCTypeFor("Timestamp"));
      }

      if (image.processTime != null) {
        prep.setObject(parmIndex++, image.processTime, mapping.getJDBCTypeFor("Timestamp"));
      }

      prep.setObject(parmIndex++, new Boolean(image.changed), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, new Boolean(image.note), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, new Integer(image.state), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Boolean(image.currencyChanged), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, new Integer(image.journal3State), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Long(image.journal3), mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++, image.amountReValue, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      // executeUpdate returns the number of changed rows; zero means no row still holds all the
      // values of the image.
      final int updated = prep.executeUpdate();

      if (updated == 0) {
        // rollback(true) resets image, fields and flags from the transaction image before the
        // exception is thrown; without a transaction image it only clears the relation cache and
        // updateDefered.
        rollback(true);
        throw new UpdateException("MatchDtaHor modified by other user!", this);
      }
      // The written values become the image for the next optimistic check.
      updateDBImage();
      dirty = false;
      stored = true;
      // Registration as listener happens only after a successful write and only once per
      // transaction.
      if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    } catch (final Exception e) {
      // Exceptions of the JSQLException family pass through without logging; any other failure is
      // logged with its message and then rethrown.
      if (!(e instanceof JSQLException))
        Log.error(e.getMessage());
      throw e;
    } finally {
      // The connection is handed back to the provider on every path, success or failure.
      provider.returnConnection(dbc);
    }
  }

  /**
   * Inserts the MatchDtaHor in database
   */
  private void insert() throws Exception {
    final ConnectionProvider provider = getConnectionProvider();
    final DBMapping mapping = provider.getDBMapping();
    // stored is set before the SQL runs, so the transaction image created by updateDBImage below
    // records stored as true; both catch blocks reset it when the insert fails.
    stored = true;
    DBConnection dbc = null;
    if (provider instanceof AtomicDBTransaction) {
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    } else {
      dbc = provider.getConnection();
    }
    try {
      // The insert SQL depends on no value, so one fixed cache key serves every call on a
      // connection.
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.MatchDtaHor.insert");
      if (prep == null) {
        // The column order here fixes the indexes 1 to 57 used below; adding a column needs an
        // entry in this list, one more ? in VALUES and a matching setObject call.
        prep = dbc.getPreparedStatement(
            "nl.quarara.matching.db.MatchDtaHor.insert",
            new StringBuilder(4708).append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
                .append(pmd.getFieldName("MatchSourceId", provider)).append(", ").append(pmd.getFieldName("ApplicationId", provider)).append(", ")
                .append(pmd.getFieldName("SourceId", provider)).append(", ").append(pmd.getFieldName("AB", provider)).append(", ")
                .append(pmd.getFieldName("LegacyKey", provider)).append(", ").append(pmd.getFieldName("GroupKey", provider)).append(", ")
                .append(pmd.getFieldName("Value01", provider)).append(", ").append(pmd.getFieldName("Value02", provider)).append(", ")
                .append(pmd.getFieldName("Value03", provider)).append(", ").append(pmd.getFieldName("Value04", provider)).append(", ")
                .append(pmd.getFieldName("Value05", provider)).append(", ").append(pmd.getFieldName("Value06", provider)).append(", ")
                .append(pmd.getFieldName("Value07", provider)).append(", ").append(pmd.getFieldName("Value08", provider)).append(", ")
                .append(pmd.getFieldName("Value09", provider)).append(", ").append(pmd.getFieldName("Value10", provider)).append(", ")
                .append(pmd.getFieldName("Value11", provider)).append(", ").append(pmd.getFieldName("Value12", provider)).append(", ")
                .append(pmd.getFieldName("Value13", provider)).append(", ").append(pmd.getFieldName("Value14", provider)).append(", ")
                .append(pmd.getFieldName("Value15", provider)).append(", ").append(pmd.getFieldName("DocumentId", provider)).append(", ")
                .append(pmd.getFieldName("AmtToMatch", provider)).append(", ").append(pmd.getFieldName("AmtToMatchF", provider)).append(", ")
                .append(pmd.getFieldName("AmtMatched", provider)).append(", ").append(pmd.getFieldName("AmtMatchedF", provider)).append(", ")
                .append(pmd.getFieldName("AmtSettled", provider)).append(", ").append(pmd.getFieldName("AmtSettledF", provider)).append(", ")
                .append(pmd.getFieldName("AmtMatchable", provider)).append(", ").append(pmd.getFieldName("AmtMatchableF", provider)).append(", ")
                .append(pmd.getFieldName("AmtAccepted", provider)).append(", ").append(pmd.getFieldName("AmtAcceptedF", provider)).append(", ")
                .append(pmd.getFieldName("AmtAcceptedPrice", provider)).append(", ").append(pmd.getFieldName("AmtAcceptedRate", provider)).append(", ")
                .append(pmd.getFieldName("AmtWrittenOff", provider)).append(", ").append(pmd.getFieldName("AmtWrittenOffF", provider)).append(", ")
                .append(pmd.getFieldName("QtyToMatch", provider)).append(", ").append(pmd.getFieldName("QtyMatched", provider)).append(", ")
                .append(pmd.getFieldName("QtyMatchable", provider)).append(", ").append(pmd.getFieldName("QtySettled", provider)).append(", ")
                .append(pmd.getFieldName("Price", provider)).append(", ").append(pmd.getFieldName("Rate", provider)).append(", ")
                .append(pmd.getFieldName("Currency", provider)).append(", ").append(pmd.getFieldName("Journal1", provider)).append(", ")
                .append(pmd.getFieldName("Journal1State", provider)).append(", ").append(pmd.getFieldName("Journal2", provider)).append(", ")
                .append(pmd.getFieldName("Journal2State", provider)).append(", ").append(pmd.getFieldName("ExtendedValues", provider)).append(", ")
                .append(pmd.getFieldName("CreationTime", provider)).append(", ").append(pmd.getFieldName("ProcessTime", provider)).append(", ")
                .append(pmd.getFieldName("Changed", provider)).append(", ").append(pmd.getFieldName("Note", provider)).append(", ")
                .append(pmd.getFieldName("State", provider)).append(", ").append(pmd.getFieldName("CurrencyChanged", provider)).append(", ")
                .append(pmd.getFieldName("Journal3State", provider)).append(", ").append(pmd.getFieldName("Journal3", provider)).append(", ")
                .append(pmd.getFieldName("AmountReValue", provider))
                .append(") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                .toString());
      }

      // Fixed indexes follow the column list; the timestamps at 49 and 50 are bound as SQL NULL
      // when null, so all 57 placeholders are set.
      prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(2, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(3, sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(4, ab, mapping.getJDBCTypeFor("String"));
      prep.setObject(5, legacyKey, mapping.getJDBCTypeFor("String"));
      prep.setObject(6, groupKey, mapping.getJDBCTypeFor("String"));
      prep.setObject(7, value01, mapping.getJDBCTypeFor("String"));
      prep.setObject(8, value02, mapping.getJDBCTypeFor("String"));
      prep.setObject(9, value03, mapping.getJDBCTypeFor("String"));
      prep.setObject(10, value04, mapping.getJDBCTypeFor("String"));
      prep.setObject(11, value05, mapping.getJDBCTypeFor("String"));
      prep.setObject(12, value06, mapping.getJDBCTypeFor("String"));
      prep.setObject(13, value07, mapping.getJDBCTypeFor("String"));
      prep.setObject(14, value08, mapping.getJDBCTypeFor("String"));
      prep.setObject(15, value09, mapping.getJDBCTypeFor("String"));
      prep.setObject(16, value10, mapping.getJDBCTypeFor("String"));
      prep.setObject(17, value11, mapping.getJDBCTypeFor("String"));
      prep.setObject(18, value12, mapping.getJDBCTypeFor("String"));
      prep.setObject(19, value13, mapping.getJDBCTypeFor("String"));
      prep.setObject(20, value14, mapping.getJDBCTypeFor("String"));
      prep.setObject(21, value15, mapping.getJDBCTypeFor("String"));
      prep.setObject(22, documentId, mapping.getJDBCTypeFor("String"));
      prep.setObject(23, amtToMatch, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(24, amtToMatchF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(25, amtMatched, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(26, amtMatchedF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(27, amtSettled, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(28, amtSettledF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(29, amtMatchable, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(30, amtMatchableF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(31, amtAccepted, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(32, amtAcceptedF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(33, amtAcceptedPrice, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(34, amtAcceptedRate, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(35, amtWrittenOff, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(36, amtWrittenOffF, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(37, qtyToMatch, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(38, qtyMatched, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(39, qtyMatchable, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(40, qtySettled, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(41, price, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      prep.setObject(42, rate, mapping.getJDBCTypeFor("BigDecimal"), new Integer(9));
      prep.setObject(43, currency, mapping.getJDBCTypeFor("String"));
      prep.setObject(44, new Long(journal1), mapping.getJDBCTypeFor("long"));
      prep.setObject(45, new Integer(journal1State), mapping.getJDBCTypeFor("int"));
      prep.setObject(46, new Long(journal2), mapping.getJDBCTypeFor("long"));
      prep.setObject(47, new Integer(journal2State), mapping.getJDBCTypeFor("int"));
      prep.setObject(48, new Boolean(extendedValues), mapping.getJDBCTypeFor("boolean"));
      if (creationTime == null) {
        prep.setNull(49, mapping.getJDBCTypeFor("Timestamp"));
      } else {
        prep.setObject(49, creationTime, mapping.getJDBCTypeFor("Timestamp"));
      }

      if (processTime == null) {
        prep.setNull(50, mapping.getJDBCTypeFor("Timestamp"));
      } else {
        prep.setObject(50, processTime, mapping.getJDBCTypeFor("Timestamp"));
      }

      prep.setObject(51, new Boolean(changed), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(52, new Boolean(note), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(53, new Integer(state), mapping.getJDBCTypeFor("int"));
      prep.setObject(54, new Boolean(currencyChanged), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(55, new Integer(journal3State), mapping.getJDBCTypeFor("int"));
      prep.setObject(56, new Long(journal3), mapping.getJDBCTypeFor("long"));
      prep.setObject(57, amountReValue, mapping.getJDBCTypeFor("BigDecimal"), new Integer(5));
      // The affected row count is not examined here; only an exception marks the insert as failed.
      prep.executeUpdate();
      // The inserted values become the image that the first update compares against.
      updateDBImage();
      dirty = false;
      // Only a successful insert puts the object into the persistence cache; rollback removes it
      // again when its restored stored flag is false.
      DBPersistenceManager.cache(this);
      if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    } catch (final CreateException e) {
      // CreateException is rethrown without logging while other exceptions are logged; in both
      // cases stored returns to false, so a later save tries the insert again.
      stored = false;

      throw e;
    } catch (final Exception e) {
      stored = false;
      Log.error(e.getMessage());
      throw e;
    } finally {
      provider.returnConnection(dbc);
    }
  }

  public void preSet() throws Exception {
    // During construction fields are filled without transaction checks or snapshots.
    if (this.underConstruction) {
      return;
    }
    // Throws before anything changes when a transaction is set but not active.
    validateProvider();
    /* If data has been saved but is not represented in currentDBImage, do it now */
    if (currentDBImage == null && stored) {
      // Only a stored row with no image gets one here, for example right after the ResultSet
      // constructor or refreshData; a new row gets its image from insert.
      updateDBImage();
    }
    dirty = true;
  }

  private void validateProvider() throws Exception {
    final ConnectionProvider provider = getConnectionProvider();
    // Non-transactional providers pass unchecked; a transactional provider must be active,
    // otherwise the change is refused with a plain Exception.
    if (provider instanceof AtomicDBTransaction) {
      if (!((AtomicDBTransaction) provider).isActive()) {
        throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
      }
    }
  }

  protected void updateTransactionImage() throws Exception {
    // Default used by updateDBImage: it only creates the transaction image when none exists.
    updateTransactionImage(false);
  }

  /**
   * Only commit passes true, to replace the transaction image with the committed values.
   */
  protected void updateTransactionImage(final boolean forse) throws Exception {
    final ConnectionProvider provider = getConnectionProvider();
    // With a non-transactional provider nothing is recorded, and without force an existing
    // transaction image is left as it is.
    if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction) {
      // When forced, the existing TransactionImage and DBImage objects are reused and overwritten
      // in place.
      if (transactionImage == null)
        transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null)
        transactionImage.dbImage = new DBImage();
      // Reads currentDBImage, so it must already exist; updateDBImage builds it just before
      // calling here, and commit relies on an earlier write having built it.
      transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
      transactionImage.dbImage.applicationId = currentDBImage.applicationId;
      transactionImage.dbImage.sourceId = currentDBImage.sourceId;
      transactionImage.dbImage.ab = currentDBImage.ab;
      transactionImage.dbImage.legacyKey = currentDBImage.legacyKey;
      transactionImage.dbImage.groupKey = currentDBImage.groupKey;
      transactionImage.dbImage.value01 = currentDBImage.value01;
      transactionImage.dbImage.value02 = currentDBImage.value02;
      transactionImage.dbImage.value03 = currentDBImage.value03;
      transactionImage.dbImage.value04 = currentDBImage.value04;
      transactionImage.dbImage.value05 = currentDBImage.value05;
      transactionImage.dbImage.value06 = currentDBImage.value06;
      transactionImage.dbImage.value07 = currentDBImage.value07;
      transactionImage.dbImage.value08 = currentDBImage.value08;
      transactionImage.dbImage.value09 = currentDBImage.value09;
      transactionImage.dbImage.value10 = currentDBImage.value10;
      transactionImage.dbImage.value11 = currentDBImage.value11;
      transactionImage.dbImage.value12 = currentDBImage.value12;
      transactionImage.dbImage.value13 = currentDBImage.value13;
      transactionImage.dbImage.value14 = currentDBImage.value14;
      transactionImage.dbImage.value15 = currentDBImage.value15;
      transactionImage.dbImage.documentId = currentDBImage.documentId;
      transactionImage.dbImage.amtToMatch = currentDBImage.amtToMatch;
      transactionImage.dbImage.amtToMatchF = currentDBImage.amtToMatchF;
      transactionImage.dbImage.amtMatched = currentDBImage.amtMatched;
      transactionImage.dbImage.amtMatchedF = currentDBImage.amtMatchedF;
      transactionImage.dbImage.amtSettled = currentDBImage.amtSettled;
      transactionImage.dbImage.amtSettledF = currentDBImage.amtSettledF;
      transactionImage.dbImage.amtMatchable = currentDBImage.amtMatchable;
      transactionImage.dbImage.amtMatchableF = currentDBImage.amtMatchableF;
      transactionImage.dbImage.amtAccepted = currentDBImage.amtAccepted;
      transactionImage.dbImage.amtAcceptedF = currentDBImage.amtAcceptedF;
      transactionImage.dbImage.amtAcceptedPrice = currentDBImage.amtAcceptedPrice;
      transactionImage.dbImage.amtAcceptedRate = currentDBImage.amtAcceptedRate;
      transactionImage.dbImage.amtWrittenOff = currentDBImage.amtWrittenOff;
      transactionImage.dbImage.amtWrittenOffF = currentDBImage.amtWrittenOffF;
      transactionImage.dbImage.qtyToMatch = currentDBImage.qtyToMatch;
      transactionImage.dbImage.qtyMatched = currentDBImage.qtyMatched;
      transactionImage.dbImage.qtyMatchable = currentDBImage.qtyMatchable;
      transactionImage.dbImage.qtySettled = currentDBImage.qtySettled;
      transactionImage.dbImage.price = currentDBImage.price;
      transactionImage.dbImage.rate = currentDBImage.rate;
      transactionImage.dbImage.currency = currentDBImage.currency;
      transactionImage.dbImage.journal1 = currentDBImage.journal1;
      transactionImage.dbImage.journal1State = currentDBImage.journal1State;
      transactionImage.dbImage.journal2 = currentDBImage.journal2;
      transactionImage.dbImage.journal2State = currentDBImage.journal2State;
      transactionImage.dbImage.extendedValues = currentDBImage.extendedValues;
      transactionImage.dbImage.creationTime = currentDBImage.creationTime;
      transactionImage.dbImage.processTime = currentDBImage.processTime;
      transactionImage.dbImage.changed = currentDBImage.changed;
      transactionImage.dbImage.note = currentDBImage.note;
      transactionImage.dbImage.state = currentDBImage.state;
      transactionImage.dbImage.currencyChanged = currentDBImage.currencyChanged;
      transactionImage.dbImage.journal3State = currentDBImage.journal3State;
      transactionImage.dbImage.journal3 = currentDBImage.journal3;
      transactionImage.dbImage.amountReValue = currentDBImage.amountReValue;

      // The flags are kept with the values so rollback can restore whether the row existed and
      // whether it was deleted.
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  public void rollback(final boolean includeBOFields) throws Exception {
    // Cached relations may refer to objects changed in the undone transaction, so they are dropped
    // first.
    if (relationalCache != null)
      relationalCache.clear();
    updateDefered = false;
    // With no transaction image there is nothing to restore, and the fields keep their current
    // values.
    if (transactionImage == null)
      return;
    // currentDBImage gets the transaction image values back, so the next update compares against
    // the values captured there.
    currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
    currentDBImage.applicationId = transactionImage.dbImage.applicationId;
    currentDBImage.sourceId = transactionImage.dbImage.sourceId;
    currentDBImage.ab = transactionImage.dbImage.ab;
    currentDBImage.legacyKey = transactionImage.dbImage.legacyKey;
    currentDBImage.groupKey = transactionImage.dbImage.groupKey;
    currentDBImage.value01 = transactionImage.dbImage.value01;
    currentDBImage.value02 = transactionImage.dbImage.value02;
    currentDBImage.value03 = transactionImage.dbImage.value03;
    currentDBImage.value04 = transactionImage.dbImage.value04;
    currentDBImage.value05 = transactionImage.dbImage.value05;
    currentDBImage.value06 = transactionImage.dbImage.value06;
    currentDBImage.value07 = transactionImage.dbImage.value07;
    currentDBImage.value08 = transactionImage.dbImage.value08;
    currentDBImage.value09 = transactionImage.dbImage.value09;
    currentDBImage.value10 = transactionImage.dbImage.value10;
    currentDBImage.value11 = transactionImage.dbImage.value11;
    currentDBImage.value12 = transactionImage.dbImage.value12;
    currentDBImage.value13 = transactionImage.dbImage.value13;
    currentDBImage.value14 = transactionImage.dbImage.value14;
    currentDBImage.value15 = transactionImage.dbImage.value15;
    currentDBImage.documentId = transactionImage.dbImage.documentId;
    currentDBImage.amtToMatch = transactionImage.dbImage.amtToMatch;
    currentDBImage.amtToMatchF = transactionImage.dbImage.amtToMatchF;
    currentDBImage.amtMatched = transactionImage.dbImage.amtMatched;
    currentDBImage.amtMatchedF = transactionImage.dbImage.amtMatchedF;
    currentDBImage.amtSettled = transactionImage.dbImage.amtSettled;
    currentDBImage.amtSettledF = transactionImage.dbImage.amtSettledF;
    currentDBImage.amtMatchable = transactionImage.dbImage.amtMatchable;
    currentDBImage.amtMatchableF = transactionImage.dbImage.amtMatchableF;
    currentDBImage.amtAccepted = transactionImage.dbImage.amtAccepted;
    currentDBImage.amtAcceptedF = transactionImage.dbImage.amtAcceptedF;
    currentDBImage.amtAcceptedPrice = transactionImage.dbImage.amtAcceptedPrice;
    currentDBImage.amtAcceptedRate = transactionImage.dbImage.amtAcceptedRate;
    currentDBImage.amtWrittenOff = transactionImage.dbImage.amtWrittenOff;
    currentDBImage.amtWrittenOffF = transactionImage.dbImage.amtWrittenOffF;
    currentDBImage.qtyToMatch = transactionImage.dbImage.qtyToMatch;
    currentDBImage.qtyMatched = transactionImage.dbImage.qtyMatched;
    currentDBImage.qtyMatchable = transactionImage.dbImage.qtyMatchable;
    currentDBImage.qtySettled = transactionImage.dbImage.qtySettled;
    currentDBImage.price = transactionImage.dbImage.price;
    currentDBImage.rate = transactionImage.dbImage.rate;
    currentDBImage.currency = transactionImage.dbImage.currency;
    currentDBImage.journal1 = transactionImage.dbImage.journal1;
    currentDBImage.journal1State = transactionImage.dbImage.journal1State;
    currentDBImage.journal2 = transactionImage.dbImage.journal2;
    currentDBImage.journal2State = transactionImage.dbImage.journal2State;
    currentDBImage.extendedValues = transactionImage.dbImage.extendedValues;
    currentDBImage.creationTime = transactionImage.dbImage.creationTime;
    currentDBImage.processTime = transactionImage.dbImage.processTime;
    currentDBImage.changed = transactionImage.dbImage.changed;
    currentDBImage.note = transactionImage.dbImage.note;
    currentDBImage.state = transactionImage.dbImage.state;
    currentDBImage.currencyChanged = transactionImage.dbImage.currencyChanged;
    currentDBImage.journal3State = transactionImage.dbImage.journal3State;
    currentDBImage.journal3 = transactionImage.dbImage.journal3;
    currentDBImage.amountReValue = transactionImage.dbImage.amountReValue;
    // With true, the visible field values are reset as well; update passes true after finding no
    // matching row, so the object shows the values of the transaction image.
    if (includeBOFields) {
      matchSourceId = transactionImage.dbImage.matchSourceId;
      applicationId = transactionImage.dbImage.applicationId;
      sourceId = transactionImage.dbImage.sourceId;
      ab = transactionImage.dbImage.ab;
      legacyKey = transactionImage.dbImage.legacyKey;
      groupKey = transactionImage.dbImage.groupKey;
      value01 = transactionImage.dbImage.value01;
      value02 = transactionImage.dbImage.value02;
      value03 = transactionImage.dbImage.value03;
      value04 = transactionImage.dbImage.value04;
      value05 = transactionImage.dbImage.value05;
      value06 = transactionImage.dbImage.value06;
      value07 = transactionImage.dbImage.value07;
      value08 = transactionImage.dbImage.value08;
      value09 = transactionImage.dbImage.value09;
      value10 = transactionImage.dbImage.value10;
      value11 = transactionImage.dbImage.value11;
      value12 = transactionImage.dbImage.value12;
      value13 = transactionImage.dbImage.value13;
      value14 = transactionImage.dbImage.value14;
      value15 = transactionImage.dbImage.value15;
      documentId = transactionImage.dbImage.documentId;
      amtToMatch = transactionImage.dbImage.amtToMatch;
      amtToMatchF = transactionImage.dbImage.amtToMatchF;
      amtMatched = transactionImage.dbImage.amtMatched;
      amtMatchedF = transactionImage.dbImage.amtMatchedF;
      amtSettled = transactionImage.dbImage.amtSettled;
      amtSettledF = transactionImage.dbImage.amtSettledF;
      amtMatchable = transactionImage.dbImage.amtMatchable;
      amtMatchableF = transactionImage.dbImage.amtMatchableF;
      amtAccepted = transactionImage.dbImage.amtAccepted;
      amtAcceptedF = transactionImage.dbImage.amtAcceptedF;
      amtAcceptedPrice = transactionImage.dbImage.amtAcceptedPrice;
      amtAcceptedRate = transactionImage.dbImage.amtAcceptedRate;
      amtWrittenOff = transactionImage.dbImage.amtWrittenOff;
      amtWrittenOffF = transactionImage.dbImage.amtWrittenOffF;
      qtyToMatch = transactionImage.dbImage.qtyToMatch;
      qtyMatched = transactionImage.dbImage.qtyMatched;
      qtyMatchable = transactionImage.dbImage.qtyMatchable;
      qtySettled = transactionImage.dbImage.qtySettled;
      price = transactionImage.dbImage.price;
      rate = transactionImage.dbImage.rate;
      currency = transactionImage.dbImage.currency;
      journal1 = transactionImage.dbImage.journal1;
      journal1State = transactionImage.dbImage.journal1State;
      journal2 = transactionImage.dbImage.journal2;
      journal2State = transactionImage.dbImage.journal2State;
      extendedValues = transactionImage.dbImage.extendedValues;
      creationTime = transactionImage.dbImage.creationTime;
      processTime = transactionImage.dbImage.processTime;
      changed = transactionImage.dbImage.changed;
      note = transactionImage.dbImage.note;
      state = transactionImage.dbImage.state;
      currencyChanged = transactionImage.dbImage.currencyChanged;
      journal3State = transactionImage.dbImage.journal3State;
      journal3 = transactionImage.dbImage.journal3;
      amountReValue = transactionImage.dbImage.amountReValue;

    }
    // stored and deleted come from the image, and participatingInTransaction is cleared so a later
    // transaction registers the listener again.
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    // An object whose restored stored flag is false leaves the persistence cache.
    if (!stored) {
      DBPersistenceManager.removeFromCache(this);
    }
  }

  public void commit() throws Exception {
    // A deleted object leaves the persistence cache; any other object turns its current image into
    // the new transaction image, so a later rollback returns to the committed values.
    if (deleted) {
      DBPersistenceManager.removeFromCache(this);
    } else {
      updateTransactionImage(true);
    }
    // Both flags are cleared so the next transaction registers listener and deferral afresh.
    participatingInTransaction = false;
    updateDefered = false;
  }

  public PersistenceMetaData getPersistenceMetaData() {
    return pmd;
  }

  @Override
  public boolean isDeleted() {
    return deleted;
  }

  /**
   * Compared in equals, so two objects with the same key in different databases are not equal.
   */
  public int getDBId() {
    return dbd.getDBId();
  }

  @Override
  public DBData getDBData() {
    return dbd;
  }

  protected boolean deferUpdate() throws Exception {
    if (!deferUpdates)
      return false;
    // Registration with the transaction happens once; later calls only report the flag.
    if (!updateDefered) {
      final ConnectionProvider provider = getConnectionProvider();
      // Only a transactional provider can take a deferred update. Example: with deferUpdates true
      // and a plain provider, updateDefered stays false and autoUpdate still calls save.
      if (provider instanceof AtomicDBTransaction) {
        ((AtomicDBTransaction) provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    return updateDefered;
  }

  /**
   * Reports a key even when the cached object has been deleted since; getCachedRelationObject is
   * the one that filters deleted objects.
   */
  protected boolean isCachedRelation(final String relation) {
    return relationalCache == null ? false : relationalCache.containsKey(relation);
  }

  /**
   * ArrayListImpl values are fixated before they are stored, and the same object is returned
   * whether or not caching is on, so callers can return the result directly.
   */
  public Object addCachedRelationObject(final String relation, final Object object) {
    if (!cacheRelations)
      return object;
    if (relationalCache == null)
      relationalCache = new HashMap();
    if (object instanceof ArrayListImpl)
      ((ArrayListImpl) object).fixate();
    relationalCache.put(relation, object);
    return object;
  }

  protected Object getCachedRelationObject(final String relation) {
    if (relationalCache == null)
      return null;
    final Object cached = relationalCache.get(relation);
    /* A single cached object is only returned while it is not deleted */
    if (cached instanceof BusinessObject_Impl) {
      return ((BusinessObject_Impl) cached).isDeleted() ? null : cached;
    }
    // Deleted entries are removed from the list returned by getBaseCopy, and that list is what the
    // caller receives.
    if (cached instanceof ArrayListImpl) {
      final ArrayList list = ((ArrayListImpl) cached).getBaseCopy();
      // x-- after a removal makes the loop look at the element that moved into the freed index.
      // Example: for [deleted a, b], a is removed at 0, x goes back to -1 and then to 0, so b is
      // checked.
      for (int x = 0; x < list.size(); x++) {
        if (((BusinessObject_Impl) list.get(x)).isDeleted())
          list.remove(x--);
      }
      return list;
    }
    // Any other value, including null stored under the key, is returned as it is.
    return cached;
  }

  public void clearCachedRelation(final String relation) {
    if (relationalCache != null)
      relationalCache.remove(relation);
  }

  /**
   * <p>An image of the last known database values.</p>
   */
  private final static class DBImage implements Serializable {

    /**
     * Holds the same 57 columns as the outer class; updateDBImage, updateTransactionImage and
     * rollback copy them one by one, so a new column needs an entry in all three.
     */
    private int matchSourceId;
    private String applicationId;
    private String sourceId;
    private String ab;
    private String legacyKey;
    private String groupKey;
    private String value01;
    private String value02;
    private String value03;
    private String value04;
    private String value05;
    private String value06;
    private String value07;
    private String value08;
    private String value09;
    private String value10;
    private String value11;
    private String value12;
    private String value13;
    private String value14;
    private String value15;
    private String documentId;
    private BigDecimal amtToMatch;
    private BigDecimal amtToMatchF;
    private BigDecimal amtMatched;
    private BigDecimal amtMatchedF;
    private BigDecimal amtSettled;
    private BigDecimal amtSettledF;
    private BigDecimal amtMatchable;
    private BigDecimal amtMatchableF;
    private BigDecimal amtAccepted;
    private BigDecimal amtAcceptedF;
    private BigDecimal amtAcceptedPrice;
    private BigDecimal amtAcceptedRate;
    private BigDecimal amtWrittenOff;
    private BigDecimal amtWrittenOffF;
    private BigDecimal qtyToMatch;
    private BigDecimal qtyMatched;
    private BigDecimal qtyMatchable;
    private BigDecimal qtySettled;
    private BigDecimal price;
    private BigDecimal rate;
    private String currency;
    private long journal1;
    private int journal1State;
    private long journal2;
    private int journal2State;
    private boolean extendedValues;
    private Timestamp creationTime;
    private Timestamp processTime;
    private boolean changed;
    private boolean note;
    private int state;
    private boolean currencyChanged;
    private int journal3State;
    private long journal3;
    private BigDecimal amountReValue;
  }

  private static final class TransactionImage implements Serializable {
    /**
     * Pairs the database values with the stored and deleted flags of the same moment; it exists
     * only for transactional providers.
     */
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }

  @Override
  public MatchDtaTotal getMatchDtaTotal(final MatchSource matchSource) throws Exception {
    // After the first call the matchSource argument is ignored and the cached total is only
    // refreshed. Example: calling with source X and then with source Y returns the total found for
    // X, refreshed.
    if (matchDtaTotal != null) {
      matchDtaTotal.refreshData();
    } else {
      // Passes whether this row has AB equal to "A".
      matchDtaTotal = MatchDtaTotalBO.findOrCreateFor(matchSource, this, isPrimary());
    }
    return matchDtaTotal;
  }

  @Override
  public String getExtendedValuesAsString() throws Exception {
    final StringBuffer sb = new StringBuffer();
    // Builds a literal SQL query over MatchDtaExt with this row's key; table and column names are
    // written as they are, not through pmd.
    sb.append("SELECT * FROM MatchDtaExt WHERE ");
    // matchSourceId is an int, so it goes into the query unquoted.
    sb.append("matchSourceId=" + getMatchSourceId() + " AND ");
    /* Quotes are doubled so the values cannot break out of the SQL literals */
    sb.append("applicationId='" + String.valueOf(getApplicationId()).replace("'", "''") + "' AND ");
    // Example: a sourceId of a'b becomes 'a''b' in the query text.
    sb.append("sourceId='" + String.valueOf(getSourceId()).replace("'", "''") + "' AND ");
    sb.append("legacyKey='" + String.valueOf(getLegacyKey()).replace("'", "''") + "'");
    // The query runs through the MatchDtaExt manager for the same DBData as this object.
    final FreeQuery query = QueryFactory.createFreeQuery((MatchDtaExtManager_Impl) MatchDtaExtManagerFactory.getInstance(dbd), sb.toString());
    final MatchDtaExt rec = (MatchDtaExt) query.getFirstObject();
    // No matching record gives an empty string rather than null.
    return rec == null ? "" : rec.getExtendedValues();
  }

  /**
   * Returns whether this MatchDtaHor is of condition A or B
   * 
   * @return <code>true</code> when this MatchDtaHor is of condition A (primary)
   * @throws Exception
   */
  @Override
  public boolean isPrimary() throws Exception {
    // Exact, case-sensitive comparison, so "a" or "B" both give false.
    return getAB().equals("A");
  }

  /**
   * Answers if this row can be approved
   * 
   * @throws Exception 
   */
  @Override
  public boolean isApproveable() throws Exception {
    // The OAP state is compared as text; "1" or "2" rules approval out before the amounts are
    // examined.
    final String status = OapHelper.getOapState(this);
    if (status.equals("1")
        || status.equals("2")) {
      return false;
    } else if (getAmtMatchableF().doubleValue() == 0 && getState() != 99) {
      return true;
    }
    return false;
  }
  
  /**
   * Returns if the amount to match is positive or zero (i.e. debit)
   * 
   * @throws Exception
   */
  @Override
  public boolean isDebit() throws Exception {
    // signum() is 0 for any zero, so a zero amount counts as debit; isCredit is the exact
    // opposite. Example: 0.00000 gives debit and -0.01 gives credit.
    if (getAmtToMatchF().signum() >= 0) {
      return true;
    }
    return false;
  }

  /**
   * Returns if the amount to match is negative (i.e. credit)
   * 
   * @throws Exception
   */
  @Override
  public boolean isCredit() throws Exception {
    // Only a strictly negative amount counts as credit.
    if (getAmtToMatchF().signum() < 0) {
      return true;
    }
    return false;
  }
  
  @Override
  public String toString() {
    try {
      // getMatchSourceId may run assureStorage; any exception from the getters, such as a failed
      // insert, falls back to Object.toString, and the legacy key is shown trimmed.
      return "MsId=" + this.getMatchSourceId()
          + ", Key=" + this.getLegacyKey().trim();
    } catch (final Exception e) {
      return super.toString();
    }
  }

}
