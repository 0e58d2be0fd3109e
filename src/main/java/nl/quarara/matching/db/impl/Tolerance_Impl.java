/*
 * Keeps one row of the tolerance table in memory and writes each change through to the database.
 * Setters write at once, wait while a bulk set(bean) finishes, or defer to an atomic transaction
 * that has been told about the object. Reading a key field first makes sure an unstored object
 * gets inserted. Each real change runs preSet, assigns the field and calls autoUpdate, which
 * reaches save; save picks an INSERT or an UPDATE whose WHERE clause must still match the last
 * known row values. Two snapshots support this: currentDBImage holds the row as the database last
 * had it, and transactionImage holds the state that rollback restores and commit refreshes. A
 * per-object map caches related objects and hides deleted ones on read, and
 * getFormattedDescription renders the four comparator and limit sets as localized text lines for a
 * match source.
 */
package nl.quarara.matching.db.impl;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Tolerance;
import nl.quarara.matching.db.ToleranceDataBean;
import nl.quarara.matching.ui.transformer.DecimalToAmountTransformer;

/**
 * Registers itself with an AtomicDBTransaction through addListener the first time it inserts,
 * updates or deletes while such a transaction supplies the connection. From then on the
 * transaction's commit and rollback reach it. With any other provider, each write goes straight
 * out on a connection taken from the provider.
 */
public class Tolerance_Impl implements Tolerance, nl.quarara.jsql.BusinessObject_Impl, nl.quarara.jsql.DBTransactionListener {

    /**
     * Application key that only the no-argument constructor passes to DBData.getDefaultDBData; the
     * other constructors take their DBData from the caller.
     */
    private static final String APPLICATION = "mm";
    /**
     * Shared metadata that turns logical attribute names such as "SourceField_A" into the real
     * table and column names for a given connection provider. Every SQL string and every ResultSet
     * read in the class looks its names up through it.
     */
    private static final PersistenceMetaData pmd = PersistenceMetaDataTolerance.getInstance();
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();
    protected static final boolean verbose = Log.debug();
    protected static final org.w3c.dom.DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    protected static final boolean autoUpdate = true;
    /**
     * Read once when the class loads; when false, addCachedRelationObject hands its argument back
     * without putting it into relationalCache.
     */
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    /**
     * Read once when the class loads; when false, deferUpdate returns false at once, so every
     * autoUpdate that is not held calls save immediately.
     */
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
    /**
     * True once an AtomicDBTransaction has been asked to save this object later. While set,
     * assureStorage returns early and autoUpdate skips save. save, rollback and commit clear it,
     * and so does delete when it joins a transaction.
     */
    protected boolean updateDefered;
    /**
     * When true, autoUpdate marks the object dirty but does not save. set(bean) raises it so a
     * whole bean costs one write, and assureStorage lowers it briefly so an unstored object still
     * gets inserted.
     */
    protected boolean holdUpdate;
    /**
     * Set by preSet and autoUpdate and cleared after a successful insert or update. For a stored
     * object, save issues an UPDATE only while this is true.
     */
    protected boolean dirty;
    /**
     * True once the row exists in the database, because it was read from a ResultSet or inserted.
     * insert raises it before running the statement and lowers it again if the insert fails.
     */
    protected boolean stored;
    /**
     * Raised by delete and lowered only when rollback restores it from the transaction image.
     * While it is true, save and autoUpdate throw InvalidStateException.
     */
    protected boolean deleted;
    /**
     * While true, preSet and autoUpdate return at once. Constructors can therefore reuse the
     * normal setters without validating the transaction, marking the object dirty or writing to
     * the database.
     */
    protected boolean underConstruction;
    /**
     * Makes sure the object is added as a listener to the current AtomicDBTransaction only once.
     * rollback and commit reset it, so the next transaction registers the object again.
     */
    protected boolean participatingInTransaction;
    /**
     * Cached result of hashCode, where 0 means not yet computed; a real hash value of 0 is
     * therefore recomputed on every call.
     */
    protected int hashCode;
    /**
     * Maps a relation name to a cached related object or list. The field is transient, so Java
     * serialization skips it. refreshData discards the map and rollback empties it.
     */
    protected transient HashMap relationalCache;
    /**
     * Rollback point: a copy of the DB image plus the stored and deleted flags. It is created by
     * the first updateTransactionImage call made while an AtomicDBTransaction is the provider.
     * After that, only commit overwrites it, by forcing a refresh.
     */
    private TransactionImage transactionImage;
    /**
     * Column values the row had in the database, taken after this object's last write or just
     * before the first change after a load. update binds them as its WHERE values. loadData sets
     * it to null, and preSet takes a new snapshot before the next change.
     */
    private DBImage currentDBImage;
    /**
     * Selects the database. getConnectionProvider resolves the provider from it on each call, and
     * its DB id takes part in hashCode and equals.
     */
    protected DBData dbd;
    /**
     * matchSourceId, sourceFieldA, value and currency form the primary key. getPrimaryKey and
     * delete copy them into a TolerancePK, and hashCode and equals compare only these four plus
     * the DB id.
     */
    protected int matchSourceId;
    protected String sourceFieldA;
    protected String value;
    protected String currency;
    /**
     * Comparator for each tolerance set: format reads "=" as no tolerance, "$" as absolute limits
     * and "%" as percentage limits. As getFormattedDescription pairs them, set 1 is the amount
     * (the detail amount in detail matching), 2 the price, 3 the quantity and 4 the total amount.
     */
    protected String comparator1;
    protected String comparator2;
    protected String comparator3;
    protected String comparator4;
    /**
     * Absolute limits per set, where format shows Pos as the upper limit and Neg as the lower
     * limit. The defaults have scale 5, and insert and update bind these values with scale 5.
     */
    protected BigDecimal toleranceAmountPos1;
    protected BigDecimal toleranceAmountPos2;
    protected BigDecimal toleranceAmountPos3;
    protected BigDecimal toleranceAmountPos4;
    protected BigDecimal toleranceAmountNeg1;
    protected BigDecimal toleranceAmountNeg2;
    protected BigDecimal toleranceAmountNeg3;
    protected BigDecimal toleranceAmountNeg4;
    /**
     * Whole-number percentage limits per set, upper (Pos) and lower (Neg). format prints each one
     * followed by the matching absolute amount as its maximum.
     */
    protected int tolerancePercPos1;
    protected int tolerancePercPos2;
    protected int tolerancePercPos3;
    protected int tolerancePercPos4;
    protected int tolerancePercNeg1;
    protected int tolerancePercNeg2;
    protected int tolerancePercNeg3;
    protected int tolerancePercNeg4;

    /**
     * Starts from the default DBData for the application key. The object stays unstored until a
     * key getter, or any setter, reaches assureStorage or autoUpdate.
     */
    protected Tolerance_Impl() throws Exception{
        this(nl.quarara.jsql.DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * Assigns dbd and resets every attribute to its default. No SQL runs, the object is neither
     * stored nor dirty, and no DB image exists yet.
     */
    protected Tolerance_Impl(nl.quarara.jsql.DBData _dbd) throws Exception{
        super();
        dbd = _dbd;
        initializeTheImplementationClass();
    }

    /**
     * Runs the key setters inside the construction flag, so their preSet and autoUpdate calls, and
     * the assureStorage calls inside the key getters, all return early. The finally block lowers
     * the flag even when a setter throws. Null strings become "" through the setters.
     */
    protected Tolerance_Impl(nl.quarara.jsql.DBData _dbd, int _matchSourceId, String _sourceFieldA, String _value, String _currency) throws Exception{
        super();
        dbd = _dbd;
        initializeTheImplementationClass();
        try {
            underConstruction = true;
            setMatchSourceId(_matchSourceId);
            setSourceFieldA(_sourceFieldA);
            setValue(_value);
            setCurrency(_currency);
        }
        finally {
            underConstruction = false;
        }
    }

    /**
     * Construct this Tolerance with a Tolerance Databean.
     * @param bean TableBean
     */
    protected Tolerance_Impl(nl.quarara.jsql.DBData _dbd, ToleranceDataBean bean) throws Exception {
        super();
        dbd = _dbd;
        // Compares the exact runtime class name, so a subclass of ToleranceDataBean is rejected
        // too. The check runs after dbd is assigned but before any attribute is initialised.
        if (!bean.getClass().getName().equals("nl.quarara.matching.db.ToleranceDataBean")) {
            throw new IllegalArgumentException("JSQL: Tried to instantiate Tolerance with " +
            bean.getClass().getName() + "!! Use nl.quarara.matching.db.ToleranceDataBean instead !");
        }
        initializeTheImplementationClass();
        // Copies every bean value through the setters while the construction flag is raised. Null
        // strings become "" or "=", null amounts become zero with scale 5, and no SQL runs.
        // Afterwards the object is unstored and not dirty.
        try {
            underConstruction = true;
            setMatchSourceId(bean.getMatchSourceId());
            setSourceFieldA(bean.getSourceFieldA());
            setValue(bean.getValue());
            setCurrency(bean.getCurrency());
            setComparator1(bean.getComparator1());
            setComparator2(bean.getComparator2());
            setComparator3(bean.getComparator3());
            setComparator4(bean.getComparator4());
            setToleranceAmountPos1(bean.getToleranceAmountPos1());
            setToleranceAmountPos2(bean.getToleranceAmountPos2());
            setToleranceAmountPos3(bean.getToleranceAmountPos3());
            setToleranceAmountPos4(bean.getToleranceAmountPos4());
            setToleranceAmountNeg1(bean.getToleranceAmountNeg1());
            setToleranceAmountNeg2(bean.getToleranceAmountNeg2());
            setToleranceAmountNeg3(bean.getToleranceAmountNeg3());
            setToleranceAmountNeg4(bean.getToleranceAmountNeg4());
            setTolerancePercPos1(bean.getTolerancePercPos1());
            setTolerancePercPos2(bean.getTolerancePercPos2());
            setTolerancePercPos3(bean.getTolerancePercPos3());
            setTolerancePercPos4(bean.getTolerancePercPos4());
            setTolerancePercNeg1(bean.getTolerancePercNeg1());
            setTolerancePercNeg2(bean.getTolerancePercNeg2());
            setTolerancePercNeg3(bean.getTolerancePercNeg3());
            setTolerancePercNeg4(bean.getTolerancePercNeg4());
        }
        finally {
            underConstruction = false;
        }
    }

    /**
     * Builds an object from a row that the caller has already positioned. It counts as stored and
     * not dirty, and it has no DB image until the first preSet takes one.
     */
    public Tolerance_Impl(nl.quarara.jsql.DBData _dbd, ResultSet rs) throws Exception{
        super();
        dbd = _dbd;
        loadData(rs);
        stored = true;
    }

    /**
     * Load data from the database
     */
    public void loadData(ResultSet rs)
        throws Exception {
        // Reads only the current row of rs and never calls next, so the caller must position the
        // cursor. Every attribute is reset to its default first and then overwritten from a
        // column.
        initializeTheImplementationClass();
        nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
        // Under JDBC, getInt returns 0 for SQL NULL, while getString and getBigDecimal return
        // null. Loaded strings and amounts can therefore be null even though the setters never
        // store null.
        matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
        sourceFieldA = rs.getString(pmd.getFieldName("SourceField_A", provider));
        value = rs.getString(pmd.getFieldName("Value", provider));
        currency = rs.getString(pmd.getFieldName("Currency", provider));
        comparator1 = rs.getString(pmd.getFieldName("Comparator1", provider));
        comparator2 = rs.getString(pmd.getFieldName("Comparator2", provider));
        comparator3 = rs.getString(pmd.getFieldName("Comparator3", provider));
        comparator4 = rs.getString(pmd.getFieldName("Comparator4", provider));
        toleranceAmountPos1 = rs.getBigDecimal(pmd.getFieldName("ToleranceAmountPos1", provider));
        toleranceAmountPos2 = rs.getBigDecimal(pmd.getFieldName("ToleranceAmountPos2", provider));
        toleranceAmountPos3 = rs.getBigDecimal(pmd.getFieldName("ToleranceAmountPos3", provider));
        toleranceAmountPos4 = rs.getBigDecimal(pmd.getFieldName("ToleranceAmountPos4", provider));
        toleranceAmountNeg1 = rs.getBigDecimal(pmd.getFieldName("ToleranceAmountNeg1", provider));
        toleranceAmountNeg2 = rs.getBigDecimal(pmd.getFieldName("ToleranceAmountNeg2", provider));
        toleranceAmountNeg3 = rs.getBigDecimal(pmd.getFieldName("ToleranceAmountNeg3", provider));
        toleranceAmountNeg4 = rs.getBigDecimal(pmd.getFieldName("ToleranceAmountNeg4", provider));
        tolerancePercPos1 = rs.getInt(pmd.getFieldName("TolerancePercPos1", provider));
        tolerancePercPos2 = rs.getInt(pmd.getFieldName("TolerancePercPos2", provider));
        tolerancePercPos3 = rs.getInt(pmd.getFieldName("TolerancePercPos3", provider));
        tolerancePercPos4 = rs.getInt(pmd.getFieldName("TolerancePercPos4", provider));
        tolerancePercNeg1 = rs.getInt(pmd.getFieldName("TolerancePercNeg1", provider));
        tolerancePercNeg2 = rs.getInt(pmd.getFieldName("TolerancePercNeg2", provider));
        tolerancePercNeg3 = rs.getInt(pmd.getFieldName("TolerancePercNeg3", provider));
        tolerancePercNeg4 = rs.getInt(pmd.getFieldName("TolerancePercNeg4", provider));

        // Drops the old DB image. The next preSet rebuilds it from these freshly loaded values, so
        // update's WHERE clause matches the row as it was just read.
        currentDBImage = null;
    }

    /**
     * Get an Object implementing the interface 'ConnectionProvider'
     */
    protected nl.quarara.jsql.sql.ConnectionProvider getConnectionProvider()
        throws Exception {
        // Resolved from dbd on each call instead of being kept, so every operation uses whatever
        // provider DBPersistenceManager returns at that moment.
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    /**
     * Built through the key getters, so on an unstored object that is not deferred this first
     * inserts the row.
     */
    public Object getPrimaryKey() throws Exception {
        nl.quarara.matching.db.TolerancePK primaryKey = new nl.quarara.matching.db.TolerancePK();
        primaryKey.setMatchSourceId(getMatchSourceId());
        primaryKey.setSourceFieldA(getSourceFieldA());
        primaryKey.setValue(getValue());
        primaryKey.setCurrency(getCurrency());
        return primaryKey;
    }

    /**
     * The four key getters call assureStorage first. Reading matchSourceId, sourceFieldA, value or
     * currency of a new object inserts it, unless updates are deferred or construction is running.
     * A deleted object that was never stored throws InvalidStateException here.
     */
    @Override
    public int getMatchSourceId()
        throws Exception{

        assureStorage();
        return matchSourceId;
    }

    @Override
    public String getSourceFieldA()
        throws Exception{

        assureStorage();
        return sourceFieldA;
    }

    @Override
    public String getValue()
        throws Exception{

        assureStorage();
        return value;
    }

    @Override
    public String getCurrency()
        throws Exception{

        assureStorage();
        return currency;
    }

    /**
     * The comparator, amount and percentage getters return their field directly, without
     * assureStorage, so reading them never triggers an insert.
     */
    @Override
    public String getComparator1()
        throws Exception{

        return comparator1;
    }

    @Override
    public String getComparator2()
        throws Exception{

        return comparator2;
    }

    @Override
    public String getComparator3()
        throws Exception{

        return comparator3;
    }

    @Override
    public String getComparator4()
        throws Exception{

        return comparator4;
    }

    @Override
    public java.math.BigDecimal getToleranceAmountPos1()
        throws Exception{

        return toleranceAmountPos1;
    }

    @Override
    public java.math.BigDecimal getToleranceAmountPos2()
        throws Exception{

        return toleranceAmountPos2;
    }

    @Override
    public java.math.BigDecimal getToleranceAmountPos3()
        throws Exception{

        return toleranceAmountPos3;
    }

    @Override
    public java.math.BigDecimal getToleranceAmountPos4()
        throws Exception{

        return toleranceAmountPos4;
    }

    @Override
    public java.math.BigDecimal getToleranceAmountNeg1()
        throws Exception{

        return toleranceAmountNeg1;
    }

    @Override
    public java.math.BigDecimal getToleranceAmountNeg2()
        throws Exception{

        return toleranceAmountNeg2;
    }

    @Override
    public java.math.BigDecimal getToleranceAmountNeg3()
        throws Exception{

        return toleranceAmountNeg3;
    }

    @Override
    public java.math.BigDecimal getToleranceAmountNeg4()
        throws Exception{

        return toleranceAmountNeg4;
    }

    @Override
    public int getTolerancePercPos1()
        throws Exception{

        return tolerancePercPos1;
    }

    @Override
    public int getTolerancePercPos2()
        throws Exception{

        return tolerancePercPos2;
    }

    @Override
    public int getTolerancePercPos3()
        throws Exception{

        return tolerancePercPos3;
    }

    @Override
    public int getTolerancePercPos4()
        throws Exception{

        return tolerancePercPos4;
    }

    @Override
    public int getTolerancePercNeg1()
        throws Exception{

        return tolerancePercNeg1;
    }

    @Override
    public int getTolerancePercNeg2()
        throws Exception{

        return tolerancePercNeg2;
    }

    @Override
    public int getTolerancePercNeg3()
        throws Exception{

        return tolerancePercNeg3;
    }

    @Override
    public int getTolerancePercNeg4()
        throws Exception{

        return tolerancePercNeg4;
    }

    /**
     * Every setter follows one pattern: compare with the current value through the getter, return
     * if equal, otherwise preSet, assign and autoUpdate. The key getter may insert first: with
     * nothing deferred or held, setMatchSourceId(7) on a new object is inserted with id 0, then
     * updated to 7 with a WHERE built from the image holding 0.
     */
    public void setMatchSourceId(int _matchSourceId)
        throws Exception{

        if (_matchSourceId ==  getMatchSourceId()) {
            return;
        }
        preSet();
        matchSourceId = _matchSourceId;
        autoUpdate();
    }

    public void setSourceFieldA(String _sourceFieldA)
        throws Exception{

        // Null becomes the empty string, the same value initializeTheImplementationClass sets.
        // Passing null to a fresh object therefore changes nothing beyond the insert that the
        // getter may cause.
        if (_sourceFieldA == null) _sourceFieldA = "";
        if (_sourceFieldA.equals(getSourceFieldA())) {
            return;
        }
        preSet();
        sourceFieldA = _sourceFieldA;
        autoUpdate();
    }

    public void setValue(String _value)
        throws Exception{

        if (_value == null) _value = "";
        if (_value.equals(getValue())) {
            return;
        }
        preSet();
        value = _value;
        autoUpdate();
    }

    public void setCurrency(String _currency)
        throws Exception{

        if (_currency == null) _currency = "";
        if (_currency.equals(getCurrency())) {
            return;
        }
        preSet();
        currency = _currency;
        autoUpdate();
    }

    @Override
    public void setComparator1(String _comparator1)
        throws Exception{

        // Null is stored as "=", the default comparator, which format renders as no tolerance.
        if (_comparator1 == null) _comparator1 = "=";
        if (_comparator1.equals(getComparator1())) {
            return;
        }
        preSet();
        comparator1 = _comparator1;
        autoUpdate();
    }

    @Override
    public void setComparator2(String _comparator2)
        throws Exception{

        if (_comparator2 == null) _comparator2 = "=";
        if (_comparator2.equals(getComparator2())) {
            return;
        }
        preSet();
        comparator2 = _comparator2;
        autoUpdate();
    }

    @Override
    public void setComparator3(String _comparator3)
        throws Exception{

        if (_comparator3 == null) _comparator3 = "=";
        if (_comparator3.equals(getComparator3())) {
            return;
        }
        preSet();
        comparator3 = _comparator3;
        autoUpdate();
    }

    @Override
    public void setComparator4(String _comparator4)
        throws Exception{

        if (_comparator4 == null) _comparator4 = "=";
        if (_comparator4.equals(getComparator4())) {
            return;
        }
        preSet();
        comparator4 = _comparator4;
        autoUpdate();
    }

    @Override
    public void setToleranceAmountPos1(java.math.BigDecimal _toleranceAmountPos1)
        throws Exception{

        // Null becomes zero with scale 5, matching the default; raising the scale from 2 to 5
        // drops no digits, so the rounding argument never takes effect. BigDecimal.equals also
        // compares scale, so 1.5 against a stored 1.50 counts as a change and gets saved.
        if (_toleranceAmountPos1 == null) _toleranceAmountPos1 = new java.math.BigDecimal("0.00").setScale(5,6);
        if (_toleranceAmountPos1.equals(getToleranceAmountPos1())) {
            return;
        }
        preSet();
        toleranceAmountPos1 = _toleranceAmountPos1;
        autoUpdate();
    }

    @Override
    public void setToleranceAmountPos2(java.math.BigDecimal _toleranceAmountPos2)
        throws Exception{

        if (_toleranceAmountPos2 == null) _toleranceAmountPos2 = new java.math.BigDecimal("0.00").setScale(5,6);
        if (_toleranceAmountPos2.equals(getToleranceAmountPos2())) {
            return;
        }
        preSet();
        toleranceAmountPos2 = _toleranceAmountPos2;
        autoUpdate();
    }

    @Override
    public void setToleranceAmountPos3(java.math.BigDecimal _toleranceAmountPos3)
        throws Exception{

        if (_toleranceAmountPos3 == null) _toleranceAmountPos3 = new java.math.BigDecimal("0.00").setScale(5,6);
        if (_toleranceAmountPos3.equals(getToleranceAmountPos3())) {
            return;
        }
        preSet();
        toleranceAmountPos3 = _toleranceAmountPos3;
        autoUpdate();
    }

    @Override
    public void setToleranceAmountPos4(java.math.BigDecimal _toleranceAmountPos4)
        throws Exception{

        if (_toleranceAmountPos4 == null) _toleranceAmountPos4 = new java.math.BigDecimal("0.00").setScale(5,6);
        if (_toleranceAmountPos4.equals(getToleranceAmountPos4())) {
            return;
        }
        preSet();
        toleranceAmountPos4 = _toleranceAmountPos4;
        autoUpdate();
    }

    @Override
    public void setToleranceAmountNeg1(java.math.BigDecimal _toleranceAmountNeg1)
        throws Exception{

        if (_toleranceAmountNeg1 == null) _toleranceAmountNeg1 = new java.math.BigDecimal("0.00").setScale(5,6);
        if (_toleranceAmountNeg1.equals(getToleranceAmountNeg1())) {
            return;
        }
        preSet();
        toleranceAmountNeg1 = _toleranceAmountNeg1;
        autoUpdate();
    }

    @Override
    public void setToleranceAmountNeg2(java.math.BigDecimal _toleranceAmountNeg2)
        throws Exception{

        if (_toleranceAmountNeg2 == null) _toleranceAmountNeg2 = new java.math.BigDecimal("0.00").setScale(5,6);
        if (_toleranceAmountNeg2.equals(getToleranceAmountNeg2())) {
            return;
        }
        preSet();
        toleranceAmountNeg2 = _toleranceAmountNeg2;
        autoUpdate();
    }

    @Override
    public void setToleranceAmountNeg3(java.math.BigDecimal _toleranceAmountNeg3)
        throws Exception{

        if (_toleranceAmountNeg3 == null) _toleranceAmountNeg3 = new java.math.BigDecimal("0.00").setScale(5,6);
        if (_toleranceAmountNeg3.equals(getToleranceAmountNeg3())) {
            return;
        }
        preSet();
        toleranceAmountNeg3 = _toleranceAmountNeg3;
        autoUpdate();
    }

    @Override
    public void setToleranceAmountNeg4(java.math.BigDecimal _toleranceAmountNeg4)
        throws Exception{

        if (_toleranceAmountNeg4 == null) _toleranceAmountNeg4 = new java.math.BigDecimal("0.00").setScale(5,6);
        if (_toleranceAmountNeg4.equals(getToleranceAmountNeg4())) {
            return;
        }
        preSet();
        toleranceAmountNeg4 = _toleranceAmountNeg4;
        autoUpdate();
    }

    @Override
    public void setTolerancePercPos1(int _tolerancePercPos1)
        throws Exception{

        // Plain int comparison. An unchanged percentage returns before preSet, so it neither marks
        // the object dirty nor requires an active transaction.
        if (_tolerancePercPos1 ==  getTolerancePercPos1()) {
            return;
        }
        preSet();
        tolerancePercPos1 = _tolerancePercPos1;
        autoUpdate();
    }

    @Override
    public void setTolerancePercPos2(int _tolerancePercPos2)
        throws Exception{

        if (_tolerancePercPos2 ==  getTolerancePercPos2()) {
            return;
        }
        preSet();
        tolerancePercPos2 = _tolerancePercPos2;
        autoUpdate();
    }

    @Override
    public void setTolerancePercPos3(int _tolerancePercPos3)
        throws Exception{

        if (_tolerancePercPos3 ==  getTolerancePercPos3()) {
            return;
        }
        preSet();
        tolerancePercPos3 = _tolerancePercPos3;
        autoUpdate();
    }

    @Override
    public void setTolerancePercPos4(int _tolerancePercPos4)
        throws Exception{

        if (_tolerancePercPos4 ==  getTolerancePercPos4()) {
            return;
        }
        preSet();
        tolerancePercPos4 = _tolerancePercPos4;
        autoUpdate();
    }

    @Override
    public void setTolerancePercNeg1(int _tolerancePercNeg1)
        throws Exception{

        if (_tolerancePercNeg1 ==  getTolerancePercNeg1()) {
            return;
        }
        preSet();
        tolerancePercNeg1 = _tolerancePercNeg1;
        autoUpdate();
    }

    @Override
    public void setTolerancePercNeg2(int _tolerancePercNeg2)
        throws Exception{

        if (_tolerancePercNeg2 ==  getTolerancePercNeg2()) {
            return;
        }
        preSet();
        tolerancePercNeg2 = _tolerancePercNeg2;
        autoUpdate();
    }

    @Override
    public void setTolerancePercNeg3(int _tolerancePercNeg3)
        throws Exception{

        if (_tolerancePercNeg3 ==  getTolerancePercNeg3()) {
            return;
        }
        preSet();
        tolerancePercNeg3 = _tolerancePercNeg3;
        autoUpdate();
    }

    @Override
    public void setTolerancePercNeg4(int _tolerancePercNeg4)
        throws Exception{

        if (_tolerancePercNeg4 ==  getTolerancePercNeg4()) {
            return;
        }
        preSet();
        tolerancePercNeg4 = _tolerancePercNeg4;
        autoUpdate();
    }

    /**
     * Initialise the attributes in this class
     */
    private void initializeTheImplementationClass() throws Exception {
        // Defaults used by every constructor, directly or through loadData: empty key strings, "="
        // comparators, zero amounts with scale 5 and zero percentages.
        matchSourceId = 0;
        sourceFieldA = "";
        value = "";
        currency = "";
        comparator1 = "=";
        comparator2 = "=";
        comparator3 = "=";
        comparator4 = "=";
        toleranceAmountPos1 = new java.math.BigDecimal("0.00").setScale(5,6);
        toleranceAmountPos2 = new java.math.BigDecimal("0.00").setScale(5,6);
        toleranceAmountPos3 = new java.math.BigDecimal("0.00").setScale(5,6);
        toleranceAmountPos4 = new java.math.BigDecimal("0.00").setScale(5,6);
        toleranceAmountNeg1 = new java.math.BigDecimal("0.00").setScale(5,6);
        toleranceAmountNeg2 = new java.math.BigDecimal("0.00").setScale(5,6);
        toleranceAmountNeg3 = new java.math.BigDecimal("0.00").setScale(5,6);
        toleranceAmountNeg4 = new java.math.BigDecimal("0.00").setScale(5,6);
        tolerancePercPos1 = 0;
        tolerancePercPos2 = 0;
        tolerancePercPos3 = 0;
        tolerancePercPos4 = 0;
        tolerancePercNeg1 = 0;
        tolerancePercNeg2 = 0;
        tolerancePercNeg3 = 0;
        tolerancePercNeg4 = 0;
    }

    /**
     * Copies the current values into currentDBImage after each successful insert or update, and
     * from preSet before the first change of a loaded object. Strings and BigDecimals are
     * immutable, so sharing their references keeps the snapshot unchanged when the fields are
     * later reassigned.
     */
    protected void updateDBImage() throws Exception {
        if (currentDBImage == null) currentDBImage = new DBImage();
        currentDBImage.matchSourceId = matchSourceId;
        currentDBImage.sourceFieldA = sourceFieldA;
        currentDBImage.value = value;
        currentDBImage.currency = currency;
        currentDBImage.comparator1 = comparator1;
        currentDBImage.comparator2 = comparator2;
        currentDBImage.comparator3 = comparator3;
        currentDBImage.comparator4 = comparator4;
        currentDBImage.toleranceAmountPos1 = toleranceAmountPos1;
        currentDBImage.toleranceAmountPos2 = toleranceAmountPos2;
        currentDBImage.toleranceAmountPos3 = toleranceAmountPos3;
        currentDBImage.toleranceAmountPos4 = toleranceAmountPos4;
        currentDBImage.toleranceAmountNeg1 = toleranceAmountNeg1;
        currentDBImage.toleranceAmountNeg2 = toleranceAmountNeg2;
        currentDBImage.toleranceAmountNeg3 = toleranceAmountNeg3;
        currentDBImage.toleranceAmountNeg4 = toleranceAmountNeg4;
        currentDBImage.tolerancePercPos1 = tolerancePercPos1;
        currentDBImage.tolerancePercPos2 = tolerancePercPos2;
        currentDBImage.tolerancePercPos3 = tolerancePercPos3;
        currentDBImage.tolerancePercPos4 = tolerancePercPos4;
        currentDBImage.tolerancePercNeg1 = tolerancePercNeg1;
        currentDBImage.tolerancePercNeg2 = tolerancePercNeg2;
        currentDBImage.tolerancePercNeg3 = tolerancePercNeg3;
        currentDBImage.tolerancePercNeg4 = tolerancePercNeg4;
        // Takes a transaction snapshot only if none exists yet. The first image taken under an
        // AtomicDBTransaction stays the rollback point until commit refreshes it.
        updateTransactionImage();
    }

    /**
     * Persists the current state into the database unless the update is deferred or held.
     */
    private void autoUpdate() throws Exception {
        // Constructors set fields through the setters, and returning here keeps those calls from
        // marking the object dirty or saving it.
        if (underConstruction) return;
        // A deleted object rejects every change that reaches this point, including the forced
        // insert that assureStorage starts.
        if (deleted) throw new nl.quarara.jsql.exception.InvalidStateException("Tolerance is deleted!");
        dirty = true;
        // deferUpdate runs first and may register the object with the transaction as a side
        // effect. holdUpdate is consulted only when deferUpdate returns false.
        if (!deferUpdate() && !holdUpdate) save();
    }

    /**
     * If this bo is unstored and not deferred, then store it by calling autoUpdate.
     */
    public void assureStorage() throws Exception {
        // The row already exists, or a transaction will save the object later, so no forced write
        // is needed.
        if (stored || updateDefered) {
            return;
        }
        // Lowers the hold around autoUpdate so that an insert happens even in the middle of
        // set(bean), then puts back the caller's value.
        boolean pre = holdUpdate;
        holdUpdate = false;
        autoUpdate();
        holdUpdate = pre;
    }

    @Override
    public void delete() throws Exception {
        // Calling delete again does nothing.
        if (deleted) return;
        // Only a stored row is removed from the database; an unstored object is just flagged as
        // deleted.
        if (stored) {
            nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
            // Registers with the transaction the same way insert and update do, because delete
            // bypasses save, so commit and rollback still reach this object. It also clears
            // updateDefered.
            if (!participatingInTransaction && (provider instanceof nl.quarara.jsql.AtomicDBTransaction)) {
                ((nl.quarara.jsql.AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false;
            }
            nl.quarara.matching.db.TolerancePK primaryKey = new nl.quarara.matching.db.TolerancePK();
            primaryKey.setMatchSourceId(getMatchSourceId());
            primaryKey.setSourceFieldA(getSourceFieldA());
            primaryKey.setValue(getValue());
            primaryKey.setCurrency(getCurrency());
            ((ToleranceManager_Impl) ToleranceManager_Impl.getInstance(dbd)).removeByPrimaryKey(primaryKey);
        }
        // Raised even when no row existed, so every later save or autoUpdate throws
        // InvalidStateException.
        deleted = true;
    }

    @Override
    public void refreshData() throws Exception {
        // Writes pending changes first, because loadData below overwrites every field and would
        // discard them. For a deleted object this throws InvalidStateException.
        save();
        // Discards all cached relations together with the reloaded row values.
        relationalCache = null;
        java.sql.ResultSet rs = null;
        try {
            ToleranceManager_Impl man = (ToleranceManager_Impl) ToleranceManager_Impl.getInstance(dbd);
            // Looks the row up by the current key. loadData reads without calling next, so the
            // ResultSet returned here must already be positioned on that row.
            rs = man.getResultSet((nl.quarara.matching.db.TolerancePK) getPrimaryKey());
            loadData(rs);
        }
        catch (nl.quarara.jsql.exception.FinderException e1) {
            // A FinderException means no row has this key any more, and it is reported as a
            // DeletedException.
            throw new nl.quarara.jsql.exception.DeletedException("Deleted by other user");
        }
        finally {
            try {
                // The ResultSet is closed even after a failed load. A failure to close is only
                // logged, so it cannot replace the exception from the load.
                if (rs != null) rs.close();
            }
            catch(Exception e) {
                Log.error(e.getMessage());
            }
        }
    }

    @Override
    public int hashCode() {
        // Computed once, from the DB id and the key fields as they are at the first call, then
        // returned from the cache.
        if (hashCode == 0) {
            // The parts follow a fixed prefix and "_" with no separators between them. DB id 1
            // with matchSourceId 12 and DB id 11 with matchSourceId 2 both yield "112" followed by
            // the same strings, so their hashes match. That is allowed, because equals compares
            // the parts one by one.
            StringBuffer sb = new StringBuffer();
            sb.append(-1041735638);
            sb.append("_");
            try {
                sb.append(dbd.getDBId());
                sb.append(matchSourceId);
                sb.append(sourceFieldA);
                sb.append(value);
                sb.append(currency);
                hashCode = new String(sb.toString()).hashCode();
            }
            catch (Exception e) {
                // hashCode cannot declare checked exceptions, so any failure is rethrown as a
                // RuntimeException that carries only the message.
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashCode;
    }

    @Override
    public nl.quarara.matching.db.ToleranceDataBean getDataBean() throws Exception {
        // getDataBean() and getToleranceDataBean() both return a newly built bean; the private
        // overload fills either a given bean or a new one.
        return getDataBean(null);
    }

    @Override
    public nl.quarara.matching.db.ToleranceDataBean getToleranceDataBean() throws Exception {
        return getDataBean(null);
    }

    /**
     * Get a Databean for Tolerance
     *
     * @return ToleranceDataBean
     */
    private nl.quarara.matching.db.ToleranceDataBean getDataBean(nl.quarara.matching.db.ToleranceDataBean bean) throws Exception {
        // Reads through the getters, so the key reads can insert an unstored object before the
        // bean is filled.
        if (bean == null) bean = new nl.quarara.matching.db.ToleranceDataBean();
        bean.setMatchSourceId(getMatchSourceId());
        bean.setSourceFieldA(getSourceFieldA());
        bean.setValue(getValue());
        bean.setCurrency(getCurrency());
        bean.setComparator1(getComparator1());
        bean.setComparator2(getComparator2());
        bean.setComparator3(getComparator3());
        bean.setComparator4(getComparator4());
        bean.setToleranceAmountPos1(getToleranceAmountPos1());
        bean.setToleranceAmountPos2(getToleranceAmountPos2());
        bean.setToleranceAmountPos3(getToleranceAmountPos3());
        bean.setToleranceAmountPos4(getToleranceAmountPos4());
        bean.setToleranceAmountNeg1(getToleranceAmountNeg1());
        bean.setToleranceAmountNeg2(getToleranceAmountNeg2());
        bean.setToleranceAmountNeg3(getToleranceAmountNeg3());
        bean.setToleranceAmountNeg4(getToleranceAmountNeg4());
        bean.setTolerancePercPos1(getTolerancePercPos1());
        bean.setTolerancePercPos2(getTolerancePercPos2());
        bean.setTolerancePercPos3(getTolerancePercPos3());
        bean.setTolerancePercPos4(getTolerancePercPos4());
        bean.setTolerancePercNeg1(getTolerancePercNeg1());
        bean.setTolerancePercNeg2(getTolerancePercNeg2());
        bean.setTolerancePercNeg3(getTolerancePercNeg3());
        bean.setTolerancePercNeg4(getTolerancePercNeg4());
        return bean;
    }


    @Override
    public boolean equals(Object object) {
        try {
            // instanceof already rejects null. The exact class is checked further down, after the
            // key fields.
            if(object == null || !(object instanceof Tolerance_Impl)) {
                return false;
            }
            Tolerance_Impl bo = (Tolerance_Impl)object;
            // Reads through the getters of both objects, so comparing unstored objects can insert
            // them. A deleted object that was never stored makes this throw, and the exception
            // surfaces as a RuntimeException.
            if (bo.getMatchSourceId() != getMatchSourceId()) {
                return false;
            }

            // The comparisons allow null, because the setters never store null but loadData can
            // bring null in from SQL NULL columns.
            if (bo.getSourceFieldA() == null) {
                if (getSourceFieldA() != null) {
                    return false;
                }
            }
            else if (!bo.getSourceFieldA().equals(getSourceFieldA())) {
                return false;
            }

            if (bo.getValue() == null) {
                if (getValue() != null) {
                    return false;
                }
            }
            else if (!bo.getValue().equals(getValue())) {
                return false;
            }

            if (bo.getCurrency() == null) {
                if (getCurrency() != null) {
                    return false;
                }
            }
            else if (!bo.getCurrency().equals(getCurrency())) {
                return false;
            }

            // An instance of a subclass with the same key is not equal, and neither is an object
            // with the same key from another database.
            if (bo.getClass() != getClass()) {
                return false;
            }
            if (bo.getDBId() == getDBId()) {
                return true;
            }
            return false;
        }
        catch(Exception e) {
            // equals cannot throw checked exceptions, so failures from the getters or getDBId are
            // rethrown unchecked with only their message.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Interface entry point that does exactly what set(bean) does.
     */
    @Override
    public void update(nl.quarara.matching.db.ToleranceDataBean bean) throws Exception {
        set(bean);
    }

    /**
     * Sets this Tolerance with the parameters of the supplied bean
     *
     * @param bean ToleranceDataBean
     */
    public void set(nl.quarara.matching.db.ToleranceDataBean bean) throws Exception {
        // Runs before the hold is raised. It rejects an inactive transaction and snapshots the DB
        // image before any field changes, even if every value turns out to be equal.
        preSet();
        boolean pre = holdUpdate;
        try {
            // While the hold is raised each setter only marks the object dirty. An unstored object
            // is still inserted by the first key getter, because assureStorage lowers the hold for
            // that call.
            holdUpdate = true;
            setMatchSourceId(bean.getMatchSourceId());
            setSourceFieldA(bean.getSourceFieldA());
            setValue(bean.getValue());
            setCurrency(bean.getCurrency());
            setComparator1(bean.getComparator1());
            setComparator2(bean.getComparator2());
            setComparator3(bean.getComparator3());
            setComparator4(bean.getComparator4());
            setToleranceAmountPos1(bean.getToleranceAmountPos1());
            setToleranceAmountPos2(bean.getToleranceAmountPos2());
            setToleranceAmountPos3(bean.getToleranceAmountPos3());
            setToleranceAmountPos4(bean.getToleranceAmountPos4());
            setToleranceAmountNeg1(bean.getToleranceAmountNeg1());
            setToleranceAmountNeg2(bean.getToleranceAmountNeg2());
            setToleranceAmountNeg3(bean.getToleranceAmountNeg3());
            setToleranceAmountNeg4(bean.getToleranceAmountNeg4());
            setTolerancePercPos1(bean.getTolerancePercPos1());
            setTolerancePercPos2(bean.getTolerancePercPos2());
            setTolerancePercPos3(bean.getTolerancePercPos3());
            setTolerancePercPos4(bean.getTolerancePercPos4());
            setTolerancePercNeg1(bean.getTolerancePercNeg1());
            setTolerancePercNeg2(bean.getTolerancePercNeg2());
            setTolerancePercNeg3(bean.getTolerancePercNeg3());
            setTolerancePercNeg4(bean.getTolerancePercNeg4());
        }
        catch(Exception e) {
            throw e;
        }
        finally {
            // Puts back the caller's hold. If the caller had already raised it, the final
            // autoUpdate below skips save as well.
            holdUpdate = pre;
        }
        // One write for the whole bean. autoUpdate marks the object dirty and saves it, so a
        // stored object gets an UPDATE even when nothing changed, unless updates are deferred or
        // held. If a setter threw, this line is never reached.
        autoUpdate();
    }

    /**
     * Issues an INSERT for an unstored object and an UPDATE for a stored, dirty one; a stored
     * object that is not dirty writes nothing. Every successful path clears the deferred flag.
     */
    public void save() throws Exception {
        // A deleted object can never be written again; refreshData reaches this check through
        // save.
        if (deleted) throw new nl.quarara.jsql.exception.InvalidStateException(-1, "Tolerance is deleted!");
        if (!stored) insert();
        else {
            if (dirty) update();
        }
        updateDefered = false;
    }

    /**
     * Optimistic update: SET takes all 24 current values, and WHERE requires every column to still
     * equal currentDBImage. That makes 48 parameters, bound in exactly the order the SQL lists
     * them.
     */
    private void update() throws Exception {
        nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
        nl.quarara.jsql.sql.DBMapping mapping = provider.getDBMapping();
        java.sql.PreparedStatement prep;
        nl.quarara.jsql.sql.DBConnection dbc;
        // Inside an AtomicDBTransaction the connection comes from getConnectionForUpdate(this),
        // otherwise from the provider. In both cases it is handed back in the finally block.
        if (provider instanceof nl.quarara.jsql.AtomicDBTransaction) dbc = ((nl.quarara.jsql.AtomicDBTransaction) provider).getConnectionForUpdate(this);
        else dbc = provider.getConnection();
        // The WHERE values come from this snapshot, which preSet or the last write produced before
        // the current changes.
        nl.quarara.matching.db.impl.Tolerance_Impl.DBImage image = currentDBImage;
        StringBuffer key = new StringBuffer("nl.quarara.matching.db.Tolerance.save");
        try {
            // A null result means the connection has no statement under this key yet, so the SQL
            // is built once and registered under the key. Column order in the SQL must stay in
            // step with the binding order below.
            prep = dbc.getPreparedStatement(key.toString());
            if (prep == null) {
                // The table name gets provider.getPrefix() in front of it; every column name comes
                // from pmd for this provider.
                StringBuffer sql = new StringBuffer(" UPDATE "+ provider.getPrefix() + pmd.getTableName(provider) + " SET ");
                sql.append(pmd.getFieldName("MatchSourceId", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("SourceField_A", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("Value", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("Currency", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("Comparator1", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("Comparator2", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("Comparator3", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("Comparator4", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountPos1", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountPos2", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountPos3", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountPos4", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountNeg1", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountNeg2", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountNeg3", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountNeg4", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercPos1", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercPos2", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercPos3", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercPos4", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercNeg1", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercNeg2", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercNeg3", provider));
                sql.append(" = ? ");
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercNeg4", provider));
                sql.append(" = ? ");

                // WHERE lists all 24 columns, not just the key, so a change to any column since
                // the snapshot makes the update match zero rows.
                sql.append(" WHERE ");
                sql.append(pmd.getFieldName("MatchSourceId", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("SourceField_A", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("Value", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("Currency", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("Comparator1", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("Comparator2", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("Comparator3", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("Comparator4", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("ToleranceAmountPos1", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("ToleranceAmountPos2", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("ToleranceAmountPos3", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("ToleranceAmountPos4", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("ToleranceAmountNeg1", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("ToleranceAmountNeg2", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("ToleranceAmountNeg3", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("ToleranceAmountNeg4", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("TolerancePercPos1", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("TolerancePercPos2", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("TolerancePercPos3", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("TolerancePercPos4", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("TolerancePercNeg1", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("TolerancePercNeg2", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("TolerancePercNeg3", provider));
                sql.append(" = ? ");
                sql.append(" AND ");
                sql.append(" ");
                sql.append(pmd.getFieldName("TolerancePercNeg4", provider));
                sql.append(" = ? ");

                prep = dbc.getPreparedStatement(key.toString(), sql.toString());
            }

            // Binding order is the 24 current values for SET, then the same 24 attributes from the
            // image for WHERE. Amounts use scale 5 in both halves.
            int parmIndex = 1;
            prep.setObject(parmIndex++, new java.lang.Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, sourceFieldA, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, currency, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, comparator1, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, comparator2, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, comparator3, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, comparator4, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, toleranceAmountPos1, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, toleranceAmountPos2, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, toleranceAmountPos3, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, toleranceAmountPos4, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, toleranceAmountNeg1, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, toleranceAmountNeg2, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, toleranceAmountNeg3, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, toleranceAmountNeg4, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, new java.lang.Integer(tolerancePercPos1), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new java.lang.Integer(tolerancePercPos2), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new java.lang.Integer(tolerancePercPos3), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new java.lang.Integer(tolerancePercPos4), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new java.lang.Integer(tolerancePercNeg1), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new java.lang.Integer(tolerancePercNeg2), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new java.lang.Integer(tolerancePercNeg3), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new java.lang.Integer(tolerancePercNeg4), mapping.getJDBCTypeFor("int"));
            // From here on the parameters are the old values from the DB image, in the same order
            // as the WHERE columns.
            prep.setObject(parmIndex++, new java.lang.Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, image.sourceFieldA, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.currency, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.comparator1, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.comparator2, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.comparator3, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.comparator4, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.toleranceAmountPos1, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, image.toleranceAmountPos2, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, image.toleranceAmountPos3, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, image.toleranceAmountPos4, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, image.toleranceAmountNeg1, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, image.toleranceAmountNeg2, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, image.toleranceAmountNeg3, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, image.toleranceAmountNeg4, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, new java.lang.Integer(image.tolerancePercPos1), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new java.lang.Integer(image.tolerancePercPos2), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new java.lang.Integer(image.tolerancePercPos3), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new java.lang.Integer(image.tolerancePercPos4), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new java.lang.Integer(image.tolerancePercNeg1), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new java.lang.Integer(image.tolerancePercNeg2), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new java.lang.Integer(image.tolerancePercNeg3), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new java.lang.Integer(image.tolerancePercNeg4), mapping.getJDBCTypeFor("int"));

            // n counts the changed rows, and zero means no row still held every old value.
            int n = prep.executeUpdate();
            if (n == 0) {
                // Restores the object, including its live fields, from the transaction image
                // before reporting the conflict. Without a transaction image, only the relation
                // cache and the deferred flag are reset.
                rollback(true);
                throw new nl.quarara.jsql.exception.UpdateException("Tolerance modified by other user!", this);
            }
            // After a successful write the image becomes the baseline for the next update's WHERE
            // clause.
            updateDBImage();
            dirty = false;
            stored = true;
            // On the first write in this transaction the object registers as a listener, so commit
            // or rollback reach it.
            if (provider instanceof nl.quarara.jsql.AtomicDBTransaction && !participatingInTransaction) {
                ((nl.quarara.jsql.AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
        }
        catch(Exception e) {
            // Exceptions of the library's JSQLException type are rethrown without logging; any
            // other failure is logged and then rethrown.
            if (!(e instanceof nl.quarara.jsql.exception.JSQLException)) Log.error(e.getMessage());
            throw e;
        }
        finally {
            // The connection is returned even when the update fails.
            provider.returnConnection(dbc);
        }
    }

    /**
     * Writes all 24 columns in a single INSERT, using a statement cached under its own key.
     */
    private void insert() throws Exception {
        nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
        nl.quarara.jsql.sql.DBMapping mapping = provider.getDBMapping();
        // Raised before the statement runs and lowered in both catch blocks. A failed insert
        // therefore leaves the object unstored, and the next save tries the INSERT again.
        stored = true;
        java.sql.PreparedStatement prep;
        nl.quarara.jsql.sql.DBConnection dbc;
        if (provider instanceof nl.quarara.jsql.AtomicDBTransaction) dbc = ((nl.quarara.jsql.AtomicDBTransaction) provider).getConnectionForUpdate(this);
        else dbc = provider.getConnection();
        try {
            prep = dbc.getPreparedStatement("nl.quarara.matching.db.Tolerance.insert");
            if (prep == null) {
                StringBuffer sql = new StringBuffer("INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " + pmd.getFieldName("MatchSourceId", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("SourceField_A", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("Value", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("Currency", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("Comparator1", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("Comparator2", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("Comparator3", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("Comparator4", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountPos1", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountPos2", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountPos3", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountPos4", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountNeg1", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountNeg2", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountNeg3", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("ToleranceAmountNeg4", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercPos1", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercPos2", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercPos3", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercPos4", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercNeg1", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercNeg2", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercNeg3", provider));
                sql.append(", ");
                sql.append(pmd.getFieldName("TolerancePercNeg4", provider));
                sql.append(") VALUES (");
                // 24 placeholders, one for each column listed above, in the same order.
                sql.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?");
                sql.append(")");
                prep = dbc.getPreparedStatement("nl.quarara.matching.db.Tolerance.insert", sql.toString());
            }

            // Parameters 1 to 24 follow the column list, and amounts are bound with scale 5.
            prep.setObject(1, new java.lang.Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(2, sourceFieldA, mapping.getJDBCTypeFor("String"));
            prep.setObject(3, value, mapping.getJDBCTypeFor("String"));
            prep.setObject(4, currency, mapping.getJDBCTypeFor("String"));
            prep.setObject(5, comparator1, mapping.getJDBCTypeFor("String"));
            prep.setObject(6, comparator2, mapping.getJDBCTypeFor("String"));
            prep.setObject(7, comparator3, mapping.getJDBCTypeFor("String"));
            prep.setObject(8, comparator4, mapping.getJDBCTypeFor("String"));
            prep.setObject(9, toleranceAmountPos1, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(10, toleranceAmountPos2, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(11, toleranceAmountPos3, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(12, toleranceAmountPos4, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(13, toleranceAmountNeg1, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(14, toleranceAmountNeg2, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(15, toleranceAmountNeg3, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(16, toleranceAmountNeg4, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(17, new java.lang.Integer(tolerancePercPos1), mapping.getJDBCTypeFor("int"));
            prep.setObject(18, new java.lang.Integer(tolerancePercPos2), mapping.getJDBCTypeFor("int"));
            prep.setObject(19, new java.lang.Integer(tolerancePercPos3), mapping.getJDBCTypeFor("int"));
            prep.setObject(20, new java.lang.Integer(tolerancePercPos4), mapping.getJDBCTypeFor("int"));
            prep.setObject(21, new java.lang.Integer(tolerancePercNeg1), mapping.getJDBCTypeFor("int"));
            prep.setObject(22, new java.lang.Integer(tolerancePercNeg2), mapping.getJDBCTypeFor("int"));
            prep.setObject(23, new java.lang.Integer(tolerancePercNeg3), mapping.getJDBCTypeFor("int"));
            prep.setObject(24, new java.lang.Integer(tolerancePercNeg4), mapping.getJDBCTypeFor("int"));

            // Unlike update, the row count returned here is not checked.
            prep.executeUpdate();
            // Takes the first DB image, whose values later updates bind in their WHERE clause.
            updateDBImage();
            dirty = false;
            // Hands the object to DBPersistenceManager.cache. rollback calls removeFromCache when
            // the restored state is unstored, and commit does so for deleted objects.
            DBPersistenceManager.cache(this);
            if (provider instanceof nl.quarara.jsql.AtomicDBTransaction && !participatingInTransaction) {
                ((nl.quarara.jsql.AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
        }
        catch(nl.quarara.jsql.exception.CreateException e) {
            // A CreateException is rethrown without logging, and any other failure is logged
            // first. Both paths lower stored again.
            stored = false;
            throw e;
        }
        catch(Exception e) {
            stored = false;
            Log.error(e.getMessage());
            throw e;
        }
        finally {
            provider.returnConnection(dbc);
        }
    }


    /**
     * Do some checks and operations before a setter is actually invoked.
     */
    public void preSet() throws Exception {
        // Skipped during construction. Otherwise it runs before every real change of a single
        // setter, and once at the start of set(bean).
        if (underConstruction) return;
        // Refuses the change when the provider is an AtomicDBTransaction that is no longer active.
        validateProvider();
        // A stored object without an image, such as one fresh from a ResultSet or after
        // refreshData, snapshots its values here before the field is assigned. update's WHERE
        // clause then describes the row as the database holds it.
        if ((currentDBImage == null) && stored) updateDBImage();
        dirty = true;
    }

    /**
     * Makes sure the atomic transaction object is still active. If (!= null && !active) it is probably being closed or rolled back.
     */
    private void validateProvider() throws Exception {
        // Providers other than AtomicDBTransaction are never rejected.
        nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof nl.quarara.jsql.AtomicDBTransaction) {
            if (!((nl.quarara.jsql.AtomicDBTransaction) provider).isActive()) {
                throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
            }
        }
    }

    /**
     * The default form only creates a snapshot when none exists yet.
     */
    protected void updateTransactionImage() throws Exception {
        updateTransactionImage(false);
    }

    protected void updateTransactionImage(boolean forse) throws Exception {
        nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
        // forse, which commit passes as true, overwrites an existing snapshot; otherwise only the
        // first call creates one. Nothing happens unless the provider is an AtomicDBTransaction.
        if ((transactionImage == null || forse) && provider instanceof nl.quarara.jsql.AtomicDBTransaction) {
            if (transactionImage == null) transactionImage = new TransactionImage();
            if (transactionImage.dbImage == null) transactionImage.dbImage = new DBImage();
            transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
            transactionImage.dbImage.sourceFieldA = currentDBImage.sourceFieldA;
            transactionImage.dbImage.value = currentDBImage.value;
            transactionImage.dbImage.currency = currentDBImage.currency;
            transactionImage.dbImage.comparator1 = currentDBImage.comparator1;
            transactionImage.dbImage.comparator2 = currentDBImage.comparator2;
            transactionImage.dbImage.comparator3 = currentDBImage.comparator3;
            transactionImage.dbImage.comparator4 = currentDBImage.comparator4;
            transactionImage.dbImage.toleranceAmountPos1 = currentDBImage.toleranceAmountPos1;
            transactionImage.dbImage.toleranceAmountPos2 = currentDBImage.toleranceAmountPos2;
            transactionImage.dbImage.toleranceAmountPos3 = currentDBImage.toleranceAmountPos3;
            transactionImage.dbImage.toleranceAmountPos4 = currentDBImage.toleranceAmountPos4;
            transactionImage.dbImage.toleranceAmountNeg1 = currentDBImage.toleranceAmountNeg1;
            transactionImage.dbImage.toleranceAmountNeg2 = currentDBImage.toleranceAmountNeg2;
            transactionImage.dbImage.toleranceAmountNeg3 = currentDBImage.toleranceAmountNeg3;
            transactionImage.dbImage.toleranceAmountNeg4 = currentDBImage.toleranceAmountNeg4;
            transactionImage.dbImage.tolerancePercPos1 = currentDBImage.tolerancePercPos1;
            transactionImage.dbImage.tolerancePercPos2 = currentDBImage.tolerancePercPos2;
            transactionImage.dbImage.tolerancePercPos3 = currentDBImage.tolerancePercPos3;
            transactionImage.dbImage.tolerancePercPos4 = currentDBImage.tolerancePercPos4;
            transactionImage.dbImage.tolerancePercNeg1 = currentDBImage.tolerancePercNeg1;
            transactionImage.dbImage.tolerancePercNeg2 = currentDBImage.tolerancePercNeg2;
            transactionImage.dbImage.tolerancePercNeg3 = currentDBImage.tolerancePercNeg3;
            transactionImage.dbImage.tolerancePercNeg4 = currentDBImage.tolerancePercNeg4;
            // The flags are kept with the values, so rollback can also restore whether the object
            // counted as stored or deleted.
            transactionImage.stored = stored;
            transactionImage.deleted = deleted;
        }
    }

    /**
     * update calls this with true when its optimistic check fails. includeBOFields decides whether
     * the live fields go back to the snapshot too, or only currentDBImage does.
     */
    public void rollback(boolean includeBOFields) throws Exception {
        // Cached relations are cleared and the deferred flag reset even when there is no snapshot
        // to restore.
        if (relationalCache != null) relationalCache.clear();
        updateDefered = false;
        // Without a transaction image, the values and the stored and deleted flags stay as they
        // are.
        if (transactionImage == null) return;
        currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
        currentDBImage.sourceFieldA = transactionImage.dbImage.sourceFieldA;
        currentDBImage.value = transactionImage.dbImage.value;
        currentDBImage.currency = transactionImage.dbImage.currency;
        currentDBImage.comparator1 = transactionImage.dbImage.comparator1;
        currentDBImage.comparator2 = transactionImage.dbImage.comparator2;
        currentDBImage.comparator3 = transactionImage.dbImage.comparator3;
        currentDBImage.comparator4 = transactionImage.dbImage.comparator4;
        currentDBImage.toleranceAmountPos1 = transactionImage.dbImage.toleranceAmountPos1;
        currentDBImage.toleranceAmountPos2 = transactionImage.dbImage.toleranceAmountPos2;
        currentDBImage.toleranceAmountPos3 = transactionImage.dbImage.toleranceAmountPos3;
        currentDBImage.toleranceAmountPos4 = transactionImage.dbImage.toleranceAmountPos4;
        currentDBImage.toleranceAmountNeg1 = transactionImage.dbImage.toleranceAmountNeg1;
        currentDBImage.toleranceAmountNeg2 = transactionImage.dbImage.toleranceAmountNeg2;
        currentDBImage.toleranceAmountNeg3 = transactionImage.dbImage.toleranceAmountNeg3;
        currentDBImage.toleranceAmountNeg4 = transactionImage.dbImage.toleranceAmountNeg4;
        currentDBImage.tolerancePercPos1 = transactionImage.dbImage.tolerancePercPos1;
        currentDBImage.tolerancePercPos2 = transactionImage.dbImage.tolerancePercPos2;
        currentDBImage.tolerancePercPos3 = transactionImage.dbImage.tolerancePercPos3;
        currentDBImage.tolerancePercPos4 = transactionImage.dbImage.tolerancePercPos4;
        currentDBImage.tolerancePercNeg1 = transactionImage.dbImage.tolerancePercNeg1;
        currentDBImage.tolerancePercNeg2 = transactionImage.dbImage.tolerancePercNeg2;
        currentDBImage.tolerancePercNeg3 = transactionImage.dbImage.tolerancePercNeg3;
        currentDBImage.tolerancePercNeg4 = transactionImage.dbImage.tolerancePercNeg4;

        // The live fields are restored only on request; otherwise unsaved edits survive while the
        // WHERE baseline moves back.
        if (includeBOFields) {
            matchSourceId = transactionImage.dbImage.matchSourceId;
            sourceFieldA = transactionImage.dbImage.sourceFieldA;
            value = transactionImage.dbImage.value;
            currency = transactionImage.dbImage.currency;
            comparator1 = transactionImage.dbImage.comparator1;
            comparator2 = transactionImage.dbImage.comparator2;
            comparator3 = transactionImage.dbImage.comparator3;
            comparator4 = transactionImage.dbImage.comparator4;
            toleranceAmountPos1 = transactionImage.dbImage.toleranceAmountPos1;
            toleranceAmountPos2 = transactionImage.dbImage.toleranceAmountPos2;
            toleranceAmountPos3 = transactionImage.dbImage.toleranceAmountPos3;
            toleranceAmountPos4 = transactionImage.dbImage.toleranceAmountPos4;
            toleranceAmountNeg1 = transactionImage.dbImage.toleranceAmountNeg1;
            toleranceAmountNeg2 = transactionImage.dbImage.toleranceAmountNeg2;
            toleranceAmountNeg3 = transactionImage.dbImage.toleranceAmountNeg3;
            toleranceAmountNeg4 = transactionImage.dbImage.toleranceAmountNeg4;
            tolerancePercPos1 = transactionImage.dbImage.tolerancePercPos1;
            tolerancePercPos2 = transactionImage.dbImage.tolerancePercPos2;
            tolerancePercPos3 = transactionImage.dbImage.tolerancePercPos3;
            tolerancePercPos4 = transactionImage.dbImage.tolerancePercPos4;
            tolerancePercNeg1 = transactionImage.dbImage.tolerancePercNeg1;
            tolerancePercNeg2 = transactionImage.dbImage.tolerancePercNeg2;
            tolerancePercNeg3 = transactionImage.dbImage.tolerancePercNeg3;
            tolerancePercNeg4 = transactionImage.dbImage.tolerancePercNeg4;
        }

        // Restores stored and deleted and leaves the transaction, so the next transaction
        // registers the object again. If the object ends up unstored, it is dropped from the
        // persistence cache.
        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        participatingInTransaction = false;
        if (!stored) DBPersistenceManager.removeFromCache(this);
    }

    /**
     * Deleted objects leave the persistence cache, and any other object makes its current DB image
     * the new rollback point. In both cases the object leaves the transaction and forgets any
     * deferred save.
     */
    public void commit() throws Exception {
        if (deleted) DBPersistenceManager.removeFromCache(this);
        else updateTransactionImage(true);
        participatingInTransaction = false;
        updateDefered = false;
    }

    /**
     * Plain accessors without side effects; getDBId reads the id from dbd on every call.
     */
    public nl.quarara.jsql.sql.PersistenceMetaData getPersistenceMetaData() { return pmd; }
    @Override
    public boolean isDeleted() { return deleted; }
    public int getDBId() { return dbd.getDBId(); }
    @Override
    public nl.quarara.jsql.DBData getDBData() {return dbd; }

    /**
     * Returns true when saving should wait for the transaction. That happens only when the
     * deferUpdates setting is on and the provider is an AtomicDBTransaction, which is told once
     * through setDeferedForUpdate.
     */
    protected boolean deferUpdate() throws Exception {
        if (!deferUpdates) {
            return false;
        }
        // Registration happens once. Later calls only report the flag until save, commit, rollback
        // or delete clears it.
        if (!updateDefered) {
            nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
            if (provider instanceof nl.quarara.jsql.AtomicDBTransaction) {
                ((nl.quarara.jsql.AtomicDBTransaction) provider).setDeferedForUpdate(this);
                updateDefered = true;
            }
        }
        return updateDefered;
    }

    /**
     * Reports a relation as cached even if the cached object has since been deleted;
     * getCachedRelationObject would then return null or a filtered list.
     */
    protected boolean isCachedRelation(String relation) {
        return relationalCache == null ? false : relationalCache.containsKey(relation);
    }

    /**
     * Returns the object passed in whether or not it was cached, so a caller can load a relation
     * and cache it in one expression.
     */
    public Object addCachedRelationObject(String relation, Object object) {
        if (!cacheRelations) {
            return object;
        }
        if (relationalCache == null) {
            relationalCache = new HashMap();
        }
        // ArrayListImpl lists are fixated before caching. Readers later get a filtered copy from
        // getBaseCopy, not the cached list itself.
        if (object instanceof nl.quarara.jsql.impl.ArrayListImpl) {
            ((nl.quarara.jsql.impl.ArrayListImpl) object).fixate();
        }
        relationalCache.put(relation, object);
        return object;
    }

    /**
     * Returns null when nothing is cached, and also when a cached single object has been deleted;
     * callers cannot tell those two cases apart.
     */
    protected Object getCachedRelationObject(String relation) {
        if (relationalCache == null) {
            return null;
        }
        Object o = relationalCache.get(relation);
        if (o instanceof nl.quarara.jsql.BusinessObject_Impl) {
            return ((nl.quarara.jsql.BusinessObject_Impl) o).isDeleted() ? null : o;
        }
        if (o instanceof nl.quarara.jsql.impl.ArrayListImpl) {
            // Removes deleted entries from a copy; every element must be a BusinessObject_Impl, or
            // the cast fails. x-- rechecks the slot the next element moved into: for [a, deleted
            // b, c], b goes at x = 1, x drops to 0, and the loop checks c at 1.
            java.util.ArrayList list = ((nl.quarara.jsql.impl.ArrayListImpl) o).getBaseCopy();
            for (int x = 0; x < list.size(); x++) {
                if (((nl.quarara.jsql.BusinessObject_Impl) list.get(x)).isDeleted()) {
                    list.remove(x--);
                }
            }
            return list;
        }
        // Any other cached type is returned as is, without a deleted check.
        return o;
    }

    /**
     * Removes a single relation so the next lookup misses it; a missing map or key is ignored.
     */
    public void clearCachedRelation(String relation) {
        if (relationalCache == null) return;
        relationalCache.remove(relation);
    }

    /**
     * Snapshot of the 24 column values, one field per attribute; the outer class assigns these
     * fields directly.
     */
    private static final class DBImage implements java.io.Serializable {
        private int matchSourceId;
        private String sourceFieldA;
        private String value;
        private String currency;
        private String comparator1;
        private String comparator2;
        private String comparator3;
        private String comparator4;
        private java.math.BigDecimal toleranceAmountPos1;
        private java.math.BigDecimal toleranceAmountPos2;
        private java.math.BigDecimal toleranceAmountPos3;
        private java.math.BigDecimal toleranceAmountPos4;
        private java.math.BigDecimal toleranceAmountNeg1;
        private java.math.BigDecimal toleranceAmountNeg2;
        private java.math.BigDecimal toleranceAmountNeg3;
        private java.math.BigDecimal toleranceAmountNeg4;
        private int tolerancePercPos1;
        private int tolerancePercPos2;
        private int tolerancePercPos3;
        private int tolerancePercPos4;
        private int tolerancePercNeg1;
        private int tolerancePercNeg2;
        private int tolerancePercNeg3;
        private int tolerancePercNeg4;
    }

    /**
     * Rollback point made of the DB image plus the two flags that decide whether the object counts
     * as stored or deleted.
     */
    private static final class TransactionImage implements java.io.Serializable {
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }

    /**
     * @see nl.quarara.matching.db.Tolerance#getFormattedDescription(nl.quarara.matching.db.MatchSource)
     */
    @Override
    public String getFormattedDescription(MatchSource matchSource) throws Exception {
        // Amounts use the number of decimals the match source gives for this tolerance's currency,
        // while quantity and price have their own settings. getCurrency may insert an unstored
        // object.
        DecimalToAmountTransformer amtTransformer = new DecimalToAmountTransformer(matchSource.getDecimals(getCurrency()));
        DecimalToAmountTransformer qtyTransformer = new DecimalToAmountTransformer(matchSource.getDecimalsQuantity());
        DecimalToAmountTransformer prcTransformer = new DecimalToAmountTransformer(matchSource.getDecimalsPrice());
        StringBuffer sb = new StringBuffer();

        // In detail matching, set 1 (detail amount) and set 4 (total amount) both depend on the
        // amount flag, set 2 on the price flag and set 3 on the quantity flag, appended in that
        // order. Without detail matching only set 1 is shown, labelled as the amount, whatever
        // those flags say.
        if (matchSource.getUseDetailMatching()) {
            if (matchSource.getMatchOnAmount()) sb.append(format("Label.detAmount", comparator1, toleranceAmountPos1, tolerancePercPos1, toleranceAmountNeg1, tolerancePercNeg1, amtTransformer));
            if (matchSource.getMatchOnAmount()) sb.append(format("Label.totAmount", comparator4, toleranceAmountPos4, tolerancePercPos4, toleranceAmountNeg4, tolerancePercNeg4, amtTransformer));
            if (matchSource.getMatchOnPrice()) sb.append(format("Label.price", comparator2, toleranceAmountPos2, tolerancePercPos2, toleranceAmountNeg2, tolerancePercNeg2, prcTransformer));
            if (matchSource.getMatchOnQuantity()) sb.append(format("Label.quantity", comparator3, toleranceAmountPos3, tolerancePercPos3, toleranceAmountNeg3, tolerancePercNeg3, qtyTransformer));
        }
        else {
            sb.append(format("Label.amount", comparator1, toleranceAmountPos1, tolerancePercPos1, toleranceAmountNeg1, tolerancePercNeg1, amtTransformer));
        }

        return sb.toString();
    }

    /**
     * Builds one line: "***", the localized label, ": ", the text for the comparator, then
     * Constants.EOL. comparator must not be null, and the limit labels are lowercased with the
     * default locale.
     */
    private String format(String type, String comparator, java.math.BigDecimal amountPos, int percentagePos, java.math.BigDecimal amountNeg, int percentageNeg, DecimalToAmountTransformer amtTransformer) throws Exception{
        StringBuffer sb = new StringBuffer();
        sb.append("***");
        sb.append(LanguageHelper.getString(type));
        sb.append(": ");

        // "=" prints only the localized no-tolerance text. A comparator other than "=", "$" or "%"
        // prints nothing after the colon.
        if (comparator.equals("=")) {
            sb.append(LanguageHelper.getString("Label.tolerance-none").toLowerCase());
        }
        else if (comparator.equals("$")) {
            // "$" prints both absolute limits, formatted by the transformer, as upper=amountPos,
            // lower=amountNeg using the localized labels.
            sb.append(LanguageHelper.getString("Label.upperLimit").toLowerCase());
            sb.append("=");
            sb.append(amtTransformer.transform(amountPos));
            sb.append(", ");
            sb.append(LanguageHelper.getString("Label.lowerLimit").toLowerCase());
            sb.append("=");
            sb.append(amtTransformer.transform(amountNeg));
        }
        else if (comparator.equals("%")) {
            // "%" prints each percentage with its absolute amount as the cap. With percentagePos
            // 5, amountPos 10, percentageNeg 3 and amountNeg 2 the text reads upper=5% (max.10),
            // lower=3% (max.2), with the labels localized and the amounts formatted by the
            // transformer.
            sb.append(LanguageHelper.getString("Label.upperLimit").toLowerCase());
            sb.append("=");
            sb.append(percentagePos);
            sb.append("% (max.");
            sb.append(amtTransformer.transform(amountPos));
            sb.append("), ");
            sb.append(LanguageHelper.getString("Label.lowerLimit").toLowerCase());
            sb.append("=");
            sb.append(percentageNeg);
            sb.append("% (max.");
            sb.append(amtTransformer.transform(amountNeg));
            sb.append(")");
        }

        // Each call ends its text with Constants.EOL, so the parts that getFormattedDescription
        // appends come out as separate lines.
        sb.append(nl.quarara.matching.Constants.EOL);
        return sb.toString();

    }

}
