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
import nl.quarara.matching.db.MMIn;
import nl.quarara.matching.db.MMInDataBean;
import nl.quarara.matching.db.MMInPK;

import org.w3c.dom.DOMImplementation;

/**
 * Persistent MMIn row with optimistic concurrency: every update matches the row on all columns
 * from the last known database image, and a mismatch raises UpdateException.
 */
@SuppressWarnings(value = {"unchecked", "deprecation", "all"})
public class MMIn_Impl implements MMIn, BusinessObject_Impl, DBTransactionListener {
    private static final String APPLICATION = "mm";
    private static final PersistenceMetaData pmd = PersistenceMetaDataMMIn.getInstance();

    private static final AttributeAccessor generalAccessor = new AttributeAccessor();

    protected static final boolean verbose = Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    protected static final boolean autoUpdate = true;
    // These settings are read once when the class loads; later changes in DBConfig do not affect
    // them.
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

    protected boolean updateDefered; // true when the update has been deferred to the transaction
    // When true, autoUpdate marks the object dirty but does not save; set(bean) uses this to batch
    // changes.
    protected boolean holdUpdate;
    protected boolean dirty;
    // True once the row exists in the database; save uses it to choose between insert and update.
    protected boolean stored;
    protected boolean deleted;
    protected boolean underConstruction;
    // True after registering as a listener with the current AtomicDBTransaction, which prevents a
    // second registration. commit and rollback reset it.
    protected boolean participatingInTransaction;
    // 0 means not yet computed; see hashCode.
    protected int hashCode;

    // Related objects by relation name. The map is created on first add and cleared by refreshData
    // and rollback.
    protected transient HashMap relationalCache;

    // Database state from before the first write in the current transaction; rollback restores
    // from it.
    private TransactionImage transactionImage;
    // Last known database state of the row, used as the WHERE values in update. It is null after a
    // load until the first change, and for a new object until insert.
    private DBImage currentDBImage;
    protected DBData dbd;

    // *** start of user data ***

    // *** start of field data ***
    protected int matchSourceId;
    protected String legacyKey;
    protected int seqNr;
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
    protected String value16;
    protected String value17;
    protected String value18;
    protected String value19;
    protected String value20;
    protected String value21;
    protected String value22;
    protected String value23;
    protected String value24;
    protected String value25;
    protected String value26;
    protected String value27;
    protected String value28;
    protected String value29;
    protected String value30;
    protected String extendedValues;
    protected String documentId;
    protected String currency;
    protected BigDecimal amtToMatch;
    protected BigDecimal amtToMatchF;
    protected BigDecimal price;
    protected BigDecimal quantity;
    protected BigDecimal rate;
    // *** end of field data *** 

    // *** end of user data *** 


    /**
     * Default constructor
     *
     * @throws Exception fatal exceptio associated with inability to obtain a database connection
     */
    protected MMIn_Impl()
            throws Exception {
        // Uses the default DBData for application "mm".
        this(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * Constructor for consistent instance creation
     *
     * @param _dbd implementation specific data
     * @throws Exception fatal exception associated with inability to obtain a database connection
     */
    protected MMIn_Impl(DBData _dbd)
            throws Exception {
        dbd = _dbd;
        initializeTheImplementationClass();
    }

    /**
     * Domain specific constructor.
     *
     * @param _dbd          implementation specific data
     * @param _matchSourceId
     * @param _legacyKey
     * @param _seqNr
     * @throws Exception
     */
    protected MMIn_Impl(DBData _dbd, int _matchSourceId, String _legacyKey, int _seqNr)
            throws Exception {
        dbd = _dbd;
        initializeTheImplementationClass();
        try {
            // underConstruction makes the setters skip the transaction check, the snapshot and any
            // save, so the new object stays unsaved until the first save or key read. finally
            // clears the flag even when a setter throws.
            underConstruction = true;
            setMatchSourceId(_matchSourceId);
            setLegacyKey(_legacyKey);
            setSeqNr(_seqNr);
        } finally {
            underConstruction = false;
        }
    }

    /**
     * Instance from data bean constructor
     *
     * @param _dbd implementation specific data
     * @throws Exception definitely not caught within any underlying calls and reflects a severe problem
     */
    protected MMIn_Impl(DBData _dbd, MMInDataBean bean)
            throws Exception {
        dbd = _dbd;
        // The class name must match exactly, so subclasses of MMInDataBean are rejected as well as
        // other types. A null bean fails here with a NullPointerException. The check runs before
        // any field is initialised.
        if (!(bean.getClass().getName().equals("nl.quarara.matching.db.MMInDataBean"))) {
            throw new IllegalArgumentException("JSQL: Tried to instantiate MMIn with " + bean.getClass().getName() + "!! Use nl.quarara.matching.db.MMInDataBean instead !");
        }

        initializeTheImplementationClass();
        try {
            // Same guard as the domain constructor: the bean's values are copied without any
            // database access.
            underConstruction = true;
            setMatchSourceId(bean.getMatchSourceId());
            setLegacyKey(bean.getLegacyKey());
            setSeqNr(bean.getSeqNr());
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
            setValue16(bean.getValue16());
            setValue17(bean.getValue17());
            setValue18(bean.getValue18());
            setValue19(bean.getValue19());
            setValue20(bean.getValue20());
            setValue21(bean.getValue21());
            setValue22(bean.getValue22());
            setValue23(bean.getValue23());
            setValue24(bean.getValue24());
            setValue25(bean.getValue25());
            setValue26(bean.getValue26());
            setValue27(bean.getValue27());
            setValue28(bean.getValue28());
            setValue29(bean.getValue29());
            setValue30(bean.getValue30());
            setExtendedValues(bean.getExtendedValues());
            setDocumentId(bean.getDocumentId());
            setCurrency(bean.getCurrency());
            setAmtToMatch(bean.getAmtToMatch());
            setAmtToMatchF(bean.getAmtToMatchF());
            setPrice(bean.getPrice());
            setQuantity(bean.getQuantity());
            setRate(bean.getRate());
        } finally {
            underConstruction = false;
        }
    }

    /**
     * Recordset based constructor. This constructor is used by the Manager or DelayedReference objects.
     * The data to instantiate this object is already read from the database so no store should occur.
     *
     * @param _dbd implementation specific data
     * @throws Exception
     */
    public MMIn_Impl(DBData _dbd, ResultSet rs)
            throws Exception {
        dbd = _dbd;
        loadData(rs);
        // The row already exists, so marking it stored prevents an insert. The image stays null
        // until the first change.
        stored = true;
    }

    /**
     * Loads the fields from the current row of the result set.
     */
    public void loadData(ResultSet rs)
            throws Exception {
        // Fields are reset to their defaults first, then every column is read under the name the
        // provider maps it to. SQL NULL yields null for strings and BigDecimals and 0 for ints,
        // unlike the setters, which never store null.
        initializeTheImplementationClass();
        ConnectionProvider provider = getConnectionProvider();
        matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
        legacyKey = rs.getString(pmd.getFieldName("LegacyKey", provider));
        seqNr = rs.getInt(pmd.getFieldName("SeqNr", provider));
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
        value16 = rs.getString(pmd.getFieldName("Value16", provider));
        value17 = rs.getString(pmd.getFieldName("Value17", provider));
        value18 = rs.getString(pmd.getFieldName("Value18", provider));
        value19 = rs.getString(pmd.getFieldName("Value19", provider));
        value20 = rs.getString(pmd.getFieldName("Value20", provider));
        value21 = rs.getString(pmd.getFieldName("Value21", provider));
        value22 = rs.getString(pmd.getFieldName("Value22", provider));
        value23 = rs.getString(pmd.getFieldName("Value23", provider));
        value24 = rs.getString(pmd.getFieldName("Value24", provider));
        value25 = rs.getString(pmd.getFieldName("Value25", provider));
        value26 = rs.getString(pmd.getFieldName("Value26", provider));
        value27 = rs.getString(pmd.getFieldName("Value27", provider));
        value28 = rs.getString(pmd.getFieldName("Value28", provider));
        value29 = rs.getString(pmd.getFieldName("Value29", provider));
        value30 = rs.getString(pmd.getFieldName("Value30", provider));
        extendedValues = rs.getString(pmd.getFieldName("ExtendedValues", provider));
        documentId = rs.getString(pmd.getFieldName("DocumentId", provider));
        currency = rs.getString(pmd.getFieldName("Currency", provider));
        amtToMatch = rs.getBigDecimal(pmd.getFieldName("AmtToMatch", provider));
        amtToMatchF = rs.getBigDecimal(pmd.getFieldName("AmtToMatchF", provider));
        price = rs.getBigDecimal(pmd.getFieldName("Price", provider));
        quantity = rs.getBigDecimal(pmd.getFieldName("Quantity", provider));
        rate = rs.getBigDecimal(pmd.getFieldName("Rate", provider));
        // Clearing the image makes the next preSet snapshot these freshly loaded values.
        currentDBImage = null;
    }

    /**
     * Request for the appropriate ConnectionProvider for this object. See the jSQL documentation for
     * details on the function of the ConnectionProvider
     *
     * @return the ConnectionProvider to be used to perform operations on this object.
     * @throws Exception
     */
    protected ConnectionProvider getConnectionProvider()
            throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    /**
     * Returns the primary key for this value object
     *
     * @return the primary key for this value object
     */
    public Object getPrimaryKey()
            throws Exception {
        // Built from the key getters, so on an unsaved object this can insert the row.
        MMInPK key = new MMInPK();
        key.setMatchSourceId(getMatchSourceId());
        key.setLegacyKey(getLegacyKey());
        key.setSeqNr(getSeqNr());
        return key;
    }

    /**
     * Retrieve the MatchSourceId property
     *
     * @return the value of the field, or '0' if not found in context
     */
    public int getMatchSourceId()
            throws Exception {
        // Reading a key field of an unsaved object saves it first, unless an update is already
        // deferred. As a result, getPrimaryKey, equals and getDataBean can insert a new object as
        // a side effect. During construction the call has no effect, because autoUpdate returns
        // immediately.
        assureStorage();
        return matchSourceId;
    }

    /**
     * Retrieve the LegacyKey property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getLegacyKey()
            throws Exception {
        assureStorage();
        return legacyKey;
    }

    /**
     * Retrieve the SeqNr property
     *
     * @return the value of the field, or '0' if not found in context
     */
    public int getSeqNr()
            throws Exception {
        assureStorage();
        return seqNr;
    }

    /**
     * Retrieve the Value01 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue01()
            throws Exception {
        // Non-key getters skip assureStorage, so reading them never triggers an insert.
        return value01; // read directly from memory
    }

    /**
     * Retrieve the Value02 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue02()
            throws Exception {
        return value02; // read directly from memory
    }

    /**
     * Retrieve the Value03 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue03()
            throws Exception {
        return value03; // read directly from memory
    }

    /**
     * Retrieve the Value04 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue04()
            throws Exception {
        return value04; // read directly from memory
    }

    /**
     * Retrieve the Value05 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue05()
            throws Exception {
        return value05; // read directly from memory
    }

    /**
     * Retrieve the Value06 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue06()
            throws Exception {
        return value06; // read directly from memory
    }

    /**
     * Retrieve the Value07 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue07()
            throws Exception {
        return value07; // read directly from memory
    }

    /**
     * Retrieve the Value08 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue08()
            throws Exception {
        return value08; // read directly from memory
    }

    /**
     * Retrieve the Value09 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue09()
            throws Exception {
        return value09; // read directly from memory
    }

    /**
     * Retrieve the Value10 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue10()
            throws Exception {
        return value10; // read directly from memory
    }

    /**
     * Retrieve the Value11 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue11()
            throws Exception {
        return value11; // read directly from memory
    }

    /**
     * Retrieve the Value12 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue12()
            throws Exception {
        return value12; // read directly from memory
    }

    /**
     * Retrieve the Value13 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue13()
            throws Exception {
        return value13; // read directly from memory
    }

    /**
     * Retrieve the Value14 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue14()
            throws Exception {
        return value14; // read directly from memory
    }

    /**
     * Retrieve the Value15 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue15()
            throws Exception {
        return value15; // read directly from memory
    }

    /**
     * Retrieve the Value16 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue16()
            throws Exception {
        return value16; // read directly from memory
    }

    /**
     * Retrieve the Value17 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue17()
            throws Exception {
        return value17; // read directly from memory
    }

    /**
     * Retrieve the Value18 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue18()
            throws Exception {
        return value18; // read directly from memory
    }

    /**
     * Retrieve the Value19 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue19()
            throws Exception {
        return value19; // read directly from memory
    }

    /**
     * Retrieve the Value20 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue20()
            throws Exception {
        return value20; // read directly from memory
    }

    /**
     * Retrieve the Value21 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue21()
            throws Exception {
        return value21; // read directly from memory
    }

    /**
     * Retrieve the Value22 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue22()
            throws Exception {
        return value22; // read directly from memory
    }

    /**
     * Retrieve the Value23 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue23()
            throws Exception {
        return value23; // read directly from memory
    }

    /**
     * Retrieve the Value24 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue24()
            throws Exception {
        return value24; // read directly from memory
    }

    /**
     * Retrieve the Value25 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue25()
            throws Exception {
        return value25; // read directly from memory
    }

    /**
     * Retrieve the Value26 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue26()
            throws Exception {
        return value26; // read directly from memory
    }

    /**
     * Retrieve the Value27 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue27()
            throws Exception {
        return value27; // read directly from memory
    }

    /**
     * Retrieve the Value28 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue28()
            throws Exception {
        return value28; // read directly from memory
    }

    /**
     * Retrieve the Value29 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue29()
            throws Exception {
        return value29; // read directly from memory
    }

    /**
     * Retrieve the Value30 property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getValue30()
            throws Exception {
        return value30; // read directly from memory
    }

    /**
     * Retrieve the ExtendedValues property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getExtendedValues()
            throws Exception {
        return extendedValues; // read directly from memory
    }

    /**
     * Retrieve the DocumentId property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getDocumentId()
            throws Exception {
        return documentId; // read directly from memory
    }

    /**
     * Retrieve the Currency property
     *
     * @return the value of the field, or '' if not found in context
     */
    public String getCurrency()
            throws Exception {
        return currency; // read directly from memory
    }

    /**
     * Retrieve the AmtToMatch property
     *
     * @return the value of the field, or '0.00000' if not found in context
     */
    public BigDecimal getAmtToMatch()
            throws Exception {
        return amtToMatch; // read directly from memory
    }

    /**
     * Retrieve the AmtToMatchF property
     *
     * @return the value of the field, or '0.00000' if not found in context
     */
    public BigDecimal getAmtToMatchF()
            throws Exception {
        return amtToMatchF; // read directly from memory
    }

    /**
     * Retrieve the Price property
     *
     * @return the value of the field, or '0.00000' if not found in context
     */
    public BigDecimal getPrice()
            throws Exception {
        return price; // read directly from memory
    }

    /**
     * Retrieve the Quantity property
     *
     * @return the value of the field, or '0.00000' if not found in context
     */
    public BigDecimal getQuantity()
            throws Exception {
        return quantity; // read directly from memory
    }

    /**
     * Retrieve the Rate property
     *
     * @return the value of the field, or '0.000000000' if not found in context
     */
    public BigDecimal getRate()
            throws Exception {
        return rate; // read directly from memory
    }

    /**
     * Modifies the MatchSourceId property.
     *
     * @param _matchSourceId the new MatchSourceId value
     */
    public void setMatchSourceId(int _matchSourceId)
            throws Exception {
        // The comparison reads the key through getMatchSourceId, which calls assureStorage. On an
        // unsaved object outside construction, this first inserts the row with the old key; the
        // new key is then assigned and written by update, which matches on the old key from the
        // image.
        if (_matchSourceId == getMatchSourceId()) {
            return; // no change
        }
        preSet();
        matchSourceId = _matchSourceId; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the LegacyKey property.
     *
     * @param _legacyKey the new LegacyKey value
     */
    public void setLegacyKey(String _legacyKey)
            throws Exception {
        // A null argument is stored as an empty string, so a setter never leaves this field null.
        // loadData can still leave it null when the column is SQL NULL.
        if (_legacyKey == null) {
            _legacyKey = ""; // prevent a NullPointerException
        }
        if (_legacyKey.equals(getLegacyKey())) {
            return; // no change
        }
        preSet();
        legacyKey = _legacyKey; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the SeqNr property.
     *
     * @param _seqNr the new SeqNr value
     */
    public void setSeqNr(int _seqNr)
            throws Exception {
        if (_seqNr == getSeqNr()) {
            return; // no change
        }
        preSet();
        seqNr = _seqNr; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value01 property.
     *
     * @param _value01 the new Value01 value
     */
    public void setValue01(String _value01)
            throws Exception {
        // All string setters follow this pattern. An equal value returns before preSet, so a no-op
        // set neither checks the transaction nor marks the object dirty.
        if (_value01 == null) {
            _value01 = ""; // prevent a NullPointerException
        }
        if (_value01.equals(getValue01())) {
            return; // no change
        }
        preSet();
        value01 = _value01; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value02 property.
     *
     * @param _value02 the new Value02 value
     */
    public void setValue02(String _value02)
            throws Exception {
        if (_value02 == null) {
            _value02 = ""; // prevent a NullPointerException
        }
        if (_value02.equals(getValue02())) {
            return; // no change
        }
        preSet();
        value02 = _value02; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value03 property.
     *
     * @param _value03 the new Value03 value
     */
    public void setValue03(String _value03)
            throws Exception {
        if (_value03 == null) {
            _value03 = ""; // prevent a NullPointerException
        }
        if (_value03.equals(getValue03())) {
            return; // no change
        }
        preSet();
        value03 = _value03; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value04 property.
     *
     * @param _value04 the new Value04 value
     */
    public void setValue04(String _value04)
            throws Exception {
        if (_value04 == null) {
            _value04 = ""; // prevent a NullPointerException
        }
        if (_value04.equals(getValue04())) {
            return; // no change
        }
        preSet();
        value04 = _value04; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value05 property.
     *
     * @param _value05 the new Value05 value
     */
    public void setValue05(String _value05)
            throws Exception {
        if (_value05 == null) {
            _value05 = ""; // prevent a NullPointerException
        }
        if (_value05.equals(getValue05())) {
            return; // no change
        }
        preSet();
        value05 = _value05; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value06 property.
     *
     * @param _value06 the new Value06 value
     */
    public void setValue06(String _value06)
            throws Exception {
        if (_value06 == null) {
            _value06 = ""; // prevent a NullPointerException
        }
        if (_value06.equals(getValue06())) {
            return; // no change
        }
        preSet();
        value06 = _value06; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value07 property.
     *
     * @param _value07 the new Value07 value
     */
    public void setValue07(String _value07)
            throws Exception {
        if (_value07 == null) {
            _value07 = ""; // prevent a NullPointerException
        }
        if (_value07.equals(getValue07())) {
            return; // no change
        }
        preSet();
        value07 = _value07; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value08 property.
     *
     * @param _value08 the new Value08 value
     */
    public void setValue08(String _value08)
            throws Exception {
        if (_value08 == null) {
            _value08 = ""; // prevent a NullPointerException
        }
        if (_value08.equals(getValue08())) {
            return; // no change
        }
        preSet();
        value08 = _value08; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value09 property.
     *
     * @param _value09 the new Value09 value
     */
    public void setValue09(String _value09)
            throws Exception {
        if (_value09 == null) {
            _value09 = ""; // prevent a NullPointerException
        }
        if (_value09.equals(getValue09())) {
            return; // no change
        }
        preSet();
        value09 = _value09; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value10 property.
     *
     * @param _value10 the new Value10 value
     */
    public void setValue10(String _value10)
            throws Exception {
        if (_value10 == null) {
            _value10 = ""; // prevent a NullPointerException
        }
        if (_value10.equals(getValue10())) {
            return; // no change
        }
        preSet();
        value10 = _value10; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value11 property.
     *
     * @param _value11 the new Value11 value
     */
    public void setValue11(String _value11)
            throws Exception {
        if (_value11 == null) {
            _value11 = ""; // prevent a NullPointerException
        }
        if (_value11.equals(getValue11())) {
            return; // no change
        }
        preSet();
        value11 = _value11; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value12 property.
     *
     * @param _value12 the new Value12 value
     */
    public void setValue12(String _value12)
            throws Exception {
        if (_value12 == null) {
            _value12 = ""; // prevent a NullPointerException
        }
        if (_value12.equals(getValue12())) {
            return; // no change
        }
        preSet();
        value12 = _value12; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value13 property.
     *
     * @param _value13 the new Value13 value
     */
    public void setValue13(String _value13)
            throws Exception {
        if (_value13 == null) {
            _value13 = ""; // prevent a NullPointerException
        }
        if (_value13.equals(getValue13())) {
            return; // no change
        }
        preSet();
        value13 = _value13; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value14 property.
     *
     * @param _value14 the new Value14 value
     */
    public void setValue14(String _value14)
            throws Exception {
        if (_value14 == null) {
            _value14 = ""; // prevent a NullPointerException
        }
        if (_value14.equals(getValue14())) {
            return; // no change
        }
        preSet();
        value14 = _value14; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value15 property.
     *
     * @param _value15 the new Value15 value
     */
    public void setValue15(String _value15)
            throws Exception {
        if (_value15 == null) {
            _value15 = ""; // prevent a NullPointerException
        }
        if (_value15.equals(getValue15())) {
            return; // no change
        }
        preSet();
        value15 = _value15; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value16 property.
     *
     * @param _value16 the new Value16 value
     */
    public void setValue16(String _value16)
            throws Exception {
        if (_value16 == null) {
            _value16 = ""; // prevent a NullPointerException
        }
        if (_value16.equals(getValue16())) {
            return; // no change
        }
        preSet();
        value16 = _value16; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value17 property.
     *
     * @param _value17 the new Value17 value
     */
    public void setValue17(String _value17)
            throws Exception {
        if (_value17 == null) {
            _value17 = ""; // prevent a NullPointerException
        }
        if (_value17.equals(getValue17())) {
            return; // no change
        }
        preSet();
        value17 = _value17; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value18 property.
     *
     * @param _value18 the new Value18 value
     */
    public void setValue18(String _value18)
            throws Exception {
        if (_value18 == null) {
            _value18 = ""; // prevent a NullPointerException
        }
        if (_value18.equals(getValue18())) {
            return; // no change
        }
        preSet();
        value18 = _value18; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value19 property.
     *
     * @param _value19 the new Value19 value
     */
    public void setValue19(String _value19)
            throws Exception {
        if (_value19 == null) {
            _value19 = ""; // prevent a NullPointerException
        }
        if (_value19.equals(getValue19())) {
            return; // no change
        }
        preSet();
        value19 = _value19; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value20 property.
     *
     * @param _value20 the new Value20 value
     */
    public void setValue20(String _value20)
            throws Exception {
        if (_value20 == null) {
            _value20 = ""; // prevent a NullPointerException
        }
        if (_value20.equals(getValue20())) {
            return; // no change
        }
        preSet();
        value20 = _value20; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value21 property.
     *
     * @param _value21 the new Value21 value
     */
    public void setValue21(String _value21)
            throws Exception {
        if (_value21 == null) {
            _value21 = ""; // prevent a NullPointerException
        }
        if (_value21.equals(getValue21())) {
            return; // no change
        }
        preSet();
        value21 = _value21; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value22 property.
     *
     * @param _value22 the new Value22 value
     */
    public void setValue22(String _value22)
            throws Exception {
        if (_value22 == null) {
            _value22 = ""; // prevent a NullPointerException
        }
        if (_value22.equals(getValue22())) {
            return; // no change
        }
        preSet();
        value22 = _value22; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value23 property.
     *
     * @param _value23 the new Value23 value
     */
    public void setValue23(String _value23)
            throws Exception {
        if (_value23 == null) {
            _value23 = ""; // prevent a NullPointerException
        }
        if (_value23.equals(getValue23())) {
            return; // no change
        }
        preSet();
        value23 = _value23; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value24 property.
     *
     * @param _value24 the new Value24 value
     */
    public void setValue24(String _value24)
            throws Exception {
        if (_value24 == null) {
            _value24 = ""; // prevent a NullPointerException
        }
        if (_value24.equals(getValue24())) {
            return; // no change
        }
        preSet();
        value24 = _value24; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value25 property.
     *
     * @param _value25 the new Value25 value
     */
    public void setValue25(String _value25)
            throws Exception {
        if (_value25 == null) {
            _value25 = ""; // prevent a NullPointerException
        }
        if (_value25.equals(getValue25())) {
            return; // no change
        }
        preSet();
        value25 = _value25; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value26 property.
     *
     * @param _value26 the new Value26 value
     */
    public void setValue26(String _value26)
            throws Exception {
        if (_value26 == null) {
            _value26 = ""; // prevent a NullPointerException
        }
        if (_value26.equals(getValue26())) {
            return; // no change
        }
        preSet();
        value26 = _value26; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value27 property.
     *
     * @param _value27 the new Value27 value
     */
    public void setValue27(String _value27)
            throws Exception {
        if (_value27 == null) {
            _value27 = ""; // prevent a NullPointerException
        }
        if (_value27.equals(getValue27())) {
            return; // no change
        }
        preSet();
        value27 = _value27; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value28 property.
     *
     * @param _value28 the new Value28 value
     */
    public void setValue28(String _value28)
            throws Exception {
        if (_value28 == null) {
            _value28 = ""; // prevent a NullPointerException
        }
        if (_value28.equals(getValue28())) {
            return; // no change
        }
        preSet();
        value28 = _value28; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value29 property.
     *
     * @param _value29 the new Value29 value
     */
    public void setValue29(String _value29)
            throws Exception {
        if (_value29 == null) {
            _value29 = ""; // prevent a NullPointerException
        }
        if (_value29.equals(getValue29())) {
            return; // no change
        }
        preSet();
        value29 = _value29; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Value30 property.
     *
     * @param _value30 the new Value30 value
     */
    public void setValue30(String _value30)
            throws Exception {
        if (_value30 == null) {
            _value30 = ""; // prevent a NullPointerException
        }
        if (_value30.equals(getValue30())) {
            return; // no change
        }
        preSet();
        value30 = _value30; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the ExtendedValues property.
     *
     * @param _extendedValues the new ExtendedValues value
     */
    public void setExtendedValues(String _extendedValues)
            throws Exception {
        if (_extendedValues == null) {
            _extendedValues = ""; // prevent a NullPointerException
        }
        if (_extendedValues.equals(getExtendedValues())) {
            return; // no change
        }
        preSet();
        extendedValues = _extendedValues; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the DocumentId property.
     *
     * @param _documentId the new DocumentId value
     */
    public void setDocumentId(String _documentId)
            throws Exception {
        if (_documentId == null) {
            _documentId = ""; // prevent a NullPointerException
        }
        if (_documentId.equals(getDocumentId())) {
            return; // no change
        }
        preSet();
        documentId = _documentId; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Currency property.
     *
     * @param _currency the new Currency value
     */
    public void setCurrency(String _currency)
            throws Exception {
        if (_currency == null) {
            _currency = ""; // prevent a NullPointerException
        }
        if (_currency.equals(getCurrency())) {
            return; // no change
        }
        preSet();
        currency = _currency; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the AmtToMatch property.
     *
     * @param _amtToMatch the new AmtToMatch value
     */
    public void setAmtToMatch(BigDecimal _amtToMatch)
            throws Exception {
        if (_amtToMatch == null) {
            // A null amount becomes 0.00 rescaled to 0.00000, which is scale 5. Raising the scale
            // needs no rounding, so the rounding mode has no effect. Scale 5 matches the scale
            // used when binding amounts in insert and update.
            _amtToMatch = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN); // prevent a NullPointerException
        }
        // BigDecimal.equals compares scale as well as value. Setting 1.5 when 1.50000 is held
        // counts as a change, so it runs preSet and triggers a save.
        if (_amtToMatch.equals(getAmtToMatch())) {
            return; // no change
        }
        preSet();
        amtToMatch = _amtToMatch; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the AmtToMatchF property.
     *
     * @param _amtToMatchF the new AmtToMatchF value
     */
    public void setAmtToMatchF(BigDecimal _amtToMatchF)
            throws Exception {
        if (_amtToMatchF == null) {
            _amtToMatchF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN); // prevent a NullPointerException
        }
        if (_amtToMatchF.equals(getAmtToMatchF())) {
            return; // no change
        }
        preSet();
        amtToMatchF = _amtToMatchF; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Price property.
     *
     * @param _price the new Price value
     */
    public void setPrice(BigDecimal _price)
            throws Exception {
        if (_price == null) {
            _price = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN); // prevent a NullPointerException
        }
        if (_price.equals(getPrice())) {
            return; // no change
        }
        preSet();
        price = _price; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Quantity property.
     *
     * @param _quantity the new Quantity value
     */
    public void setQuantity(BigDecimal _quantity)
            throws Exception {
        if (_quantity == null) {
            _quantity = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN); // prevent a NullPointerException
        }
        if (_quantity.equals(getQuantity())) {
            return; // no change
        }
        preSet();
        quantity = _quantity; // write directly to memory
        autoUpdate();
    }

    /**
     * Modifies the Rate property.
     *
     * @param _rate the new Rate value
     */
    public void setRate(BigDecimal _rate)
            throws Exception {
        if (_rate == null) {
            // Rate defaults to scale 9, that is 0.000000000, which matches the scale 9 used when
            // binding it in insert and update.
            _rate = new BigDecimal("0.00").setScale(9, BigDecimal.ROUND_HALF_EVEN); // prevent a NullPointerException
        }
        if (_rate.equals(getRate())) {
            return; // no change
        }
        preSet();
        rate = _rate; // write directly to memory
        autoUpdate();
    }

    /**
     * Class initializer. Sseting instance data.
     *
     * @throws Exception in case anything goes wrong....
     */
    private void initializeTheImplementationClass()
            throws Exception {
        matchSourceId = 0;
        legacyKey = "";
        seqNr = 0;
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
        value16 = "";
        value17 = "";
        value18 = "";
        value19 = "";
        value20 = "";
        value21 = "";
        value22 = "";
        value23 = "";
        value24 = "";
        value25 = "";
        value26 = "";
        value27 = "";
        value28 = "";
        value29 = "";
        value30 = "";
        extendedValues = "";
        documentId = "";
        currency = "";
        // Defaults are set at the same scales the setters use for null, so an untouched amount
        // equals the value a null set would produce.
        amtToMatch = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        amtToMatchF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        price = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        quantity = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        rate = new BigDecimal("0.00").setScale(9, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Saves the BusinessObject implementation to an image so that in case of a rollback
     * the user BusinessObject could be restored from this image.
     *
     * @throws Exception
     */
    protected void updateDBImage()
            throws Exception {
        // The image holds references to the same String and BigDecimal instances as the fields;
        // both types are immutable, so later setters cannot change the image.
        if (currentDBImage == null) currentDBImage = new DBImage();
        currentDBImage.matchSourceId = matchSourceId;
        currentDBImage.legacyKey = legacyKey;
        currentDBImage.seqNr = seqNr;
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
        currentDBImage.value16 = value16;
        currentDBImage.value17 = value17;
        currentDBImage.value18 = value18;
        currentDBImage.value19 = value19;
        currentDBImage.value20 = value20;
        currentDBImage.value21 = value21;
        currentDBImage.value22 = value22;
        currentDBImage.value23 = value23;
        currentDBImage.value24 = value24;
        currentDBImage.value25 = value25;
        currentDBImage.value26 = value26;
        currentDBImage.value27 = value27;
        currentDBImage.value28 = value28;
        currentDBImage.value29 = value29;
        currentDBImage.value30 = value30;
        currentDBImage.extendedValues = extendedValues;
        currentDBImage.documentId = documentId;
        currentDBImage.currency = currency;
        currentDBImage.amtToMatch = amtToMatch;
        currentDBImage.amtToMatchF = amtToMatchF;
        currentDBImage.price = price;
        currentDBImage.quantity = quantity;
        currentDBImage.rate = rate;
        // This creates the transaction image only on the first snapshot within a transaction;
        // later snapshots leave it as it is.
        updateTransactionImage();
    }

    /**
     * When the developer changes a property in this object then an automatic update is initiated. This
     * avoids the constant saving in the application for the case a property is changed. However, the developer
     * needs control for multiple changes, in which case the update can be held.
     *
     * @throws Exception
     */
    private void autoUpdate()
            throws Exception {
        // Setters called from the constructors reach this point with underConstruction true and
        // return without writing, so construction never touches the database.
        if (underConstruction) return;
        if (deleted) {
            throw new InvalidStateException("MMIn is deleted!");
        }
        dirty = true;
        // deferUpdate() runs before the holdUpdate test. With deferral enabled inside a
        // transaction, the object is therefore registered for a deferred update even while updates
        // are held.
        if (!deferUpdate() && holdUpdate == false) {
            save();
        }
    }

    /**
     * Stores the object when it has not been stored yet and no update is deferred.
     *
     * @throws Exception
     */
    public void assureStorage()
            throws Exception {
        // Nothing to do when the row already exists or a deferred update is already registered
        // with the transaction.
        if (stored || updateDefered) {
            return;
        }
        // holdUpdate is cleared for this one call so that the insert happens even inside
        // set(bean); the previous value is put back afterwards.
        boolean pre = holdUpdate;
        holdUpdate = false;
        autoUpdate();
        holdUpdate = pre;
    }

    // Deleting twice is a no-op.
    public void delete()
            throws Exception {
        if (deleted) {
            return;
        }
        // An object that was never stored is only flagged as deleted; no database access takes
        // place.
        if (stored) {

            ConnectionProvider provider = getConnectionProvider();
            // The object joins the transaction before the removal so that commit and rollback are
            // called for it. The deferred flag is cleared at the same time.
            if (!participatingInTransaction && provider instanceof AtomicDBTransaction) {
                // add this transaction participant to the transaction
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false;
            }
            MMInPK key = new MMInPK();
            key.setMatchSourceId(getMatchSourceId());
            key.setLegacyKey(getLegacyKey());
            key.setSeqNr(getSeqNr());

            ((MMInManager_Impl) MMInManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
        }
        // deleted is set only after removeByPrimaryKey returns, so a failing removal leaves the
        // object undeleted. Afterwards save(), and any setter that changes a value, throw
        // InvalidStateException.
        deleted = true;
    }

    /**
     * BusinessObjects are normally in synch with the database but the database may be altered by other users.
     * This method allows you to refresh the data from the database in case code must make reliance on
     * the latest data from the database.
     *
     * @throws Exception
     */
    public void refreshData()
            throws Exception {
        // Pending changes are written first. A deleted object therefore throws
        // InvalidStateException here, and a stale one throws UpdateException, before any reload.
        save();
        // Related objects cached from the old state are dropped.
        relationalCache = null;
        ResultSet rs = null;
        try {
            rs = ((MMInManager_Impl) MMInManager_Impl.getInstance(dbd)).getResultSet((MMInPK) getPrimaryKey());
            loadData(rs);
        } catch (FinderException e) {
            throw new DeletedException("Deleted by other user");
        } finally {
            // A failure to close the result set is logged, not thrown, so it never replaces the
            // outcome of the load.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.error(e.getMessage());
                }
            }
        }
    }

    // The hash is computed once from a fixed prefix, the database id and the three key fields,
    // then cached; 0 means not yet computed. The cached value does not follow later key changes.
    // Example: DB id 1, matchSourceId 23, legacyKey "A" and seqNr 4 hash the string
    // "-375035768_123A4". The parts are joined without separators, so DB id 12 with matchSourceId
    // 3 gives the same string, and equals still tells the two apart. Fields are read directly, so
    // hashing never triggers an insert.
    public int hashCode() {
        if (hashCode == 0) {
            try {
                hashCode = new String
                        (new StringBuilder("-375035768_").
                                append(dbd.getDBId()).
                                append(matchSourceId).
                                append(legacyKey).
                                append(seqNr).
                                toString
                                        ()).hashCode();
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashCode;
    }

    /**
     * Returns the current data as a DataBean
     *
     * @return a data bean representation of this object
     */
    public MMInDataBean getDataBean()
            throws Exception {
        return getDataBean(null);
    }

    /**
     * Method to compile a MMInDataBean form a MMIn_Impl
     *
     * @return MMInDataBean
     * @throws Exception
     */
    public MMInDataBean getMMInDataBean()
            throws Exception {
        return getDataBean(null);
    }


    // A fresh bean is used when none is given. The key getters may insert an unsaved object before
    // its values are copied.
    private MMInDataBean getDataBean(MMInDataBean bean)
            throws Exception {
        if (bean == null) bean = new MMInDataBean();
        bean.setMatchSourceId(getMatchSourceId());
        bean.setLegacyKey(getLegacyKey());
        bean.setSeqNr(getSeqNr());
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
        bean.setValue16(getValue16());
        bean.setValue17(getValue17());
        bean.setValue18(getValue18());
        bean.setValue19(getValue19());
        bean.setValue20(getValue20());
        bean.setValue21(getValue21());
        bean.setValue22(getValue22());
        bean.setValue23(getValue23());
        bean.setValue24(getValue24());
        bean.setValue25(getValue25());
        bean.setValue26(getValue26());
        bean.setValue27(getValue27());
        bean.setValue28(getValue28());
        bean.setValue29(getValue29());
        bean.setValue30(getValue30());
        bean.setExtendedValues(getExtendedValues());
        bean.setDocumentId(getDocumentId());
        bean.setCurrency(getCurrency());
        bean.setAmtToMatch(getAmtToMatch());
        bean.setAmtToMatchF(getAmtToMatchF());
        bean.setPrice(getPrice());
        bean.setQuantity(getQuantity());
        bean.setRate(getRate());
        return bean;
    }

    // The key is compared through the getters, which can insert an unsaved object on either side.
    // After the key, the exact class and the database id must match, the same parts hashCode uses.
    public boolean equals(Object object) {
        try {
            if (object == null) return false;
            if (!(object instanceof MMIn_Impl)) {
                return false;
            }
            MMIn_Impl bo = (MMIn_Impl) object;
            if (bo.getMatchSourceId() != getMatchSourceId()) return false;
            if (bo.getLegacyKey() == null) {
                if (getLegacyKey() != null) {
                    return false;
                }
            } else if (!bo.getLegacyKey().equals(getLegacyKey())) return false;
            if (bo.getSeqNr() != getSeqNr()) return false;
            if (bo.getClass() != getClass()) {
                return false;
            }
            if (bo.getDBId() == getDBId()) {
                return true;
            } else return false;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * The contents of this MMIn is updated from the data bean.
     * Use MMInDataBean for detecting concurrent modifications.
     *
     * @param bean
     * @throws Exception
     */
    public void update(MMInDataBean bean)
            throws Exception {
        set(bean);
    }

    /**
     * Updates this MMIn with the contents from the data bean.
     * Use this method for detecting concurrent modifications
     *
     * @param bean
     * @throws Exception
     */
    public void set(MMInDataBean bean)
            throws Exception {

        // preSet runs once before the batch, so the transaction check and the image snapshot
        // happen before any field changes.
        preSet();
        boolean pre = holdUpdate;
        try {
            // With updates held, each changing setter only marks the object dirty. The single
            // autoUpdate after the finally block then writes every change in one statement. The
            // previous holdUpdate is restored, so a hold set by the caller stays in force.
            holdUpdate = true;
            // On an unsaved object, the key getter inside this setter still forces an insert,
            // because assureStorage clears holdUpdate for its own call.
            setMatchSourceId(bean.getMatchSourceId());
            setLegacyKey(bean.getLegacyKey());
            setSeqNr(bean.getSeqNr());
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
            setValue16(bean.getValue16());
            setValue17(bean.getValue17());
            setValue18(bean.getValue18());
            setValue19(bean.getValue19());
            setValue20(bean.getValue20());
            setValue21(bean.getValue21());
            setValue22(bean.getValue22());
            setValue23(bean.getValue23());
            setValue24(bean.getValue24());
            setValue25(bean.getValue25());
            setValue26(bean.getValue26());
            setValue27(bean.getValue27());
            setValue28(bean.getValue28());
            setValue29(bean.getValue29());
            setValue30(bean.getValue30());
            setExtendedValues(bean.getExtendedValues());
            setDocumentId(bean.getDocumentId());
            setCurrency(bean.getCurrency());
            setAmtToMatch(bean.getAmtToMatch());
            setAmtToMatchF(bean.getAmtToMatchF());
            setPrice(bean.getPrice());
            setQuantity(bean.getQuantity());
            setRate(bean.getRate());

        } catch (Exception e) {
            throw e;
        } finally {
            holdUpdate = pre;
        }
        // preSet has already set dirty, so this writes the row even when the bean matched every
        // field, unless the caller holds updates or the update is deferred.
        autoUpdate();
    }

    /**
     * Saves the current state of the BusinessObject to the database. This method should avoided in typical use.
     * The state of the BusinessObject is accounted for using the previously saved field values and reflects a basic consistency handling mechanism
     * for this BusinessObject. Session established BusinessObject needs to be refreshed using method
     * refreshData to pick-up the current state of the data from the database for this BusinessObject.
     *
     * @throws Exception
     */
    public void save()
            throws Exception {
        // A deleted object can neither be inserted nor updated.
        if (deleted) {
            throw new InvalidStateException(-1, "MMIn is deleted!");
        }
        // An unsaved object is inserted whether or not it is dirty. A stored object that is not
        // dirty issues no statement.
        if (!stored) {
            insert();
        } else {
            if (dirty) {
                update();
            }
        }
        // Clearing the flag lets the next change register again with the transaction for a
        // deferred update.
        updateDefered = false;
    }

    /**
     * Writes the changed fields to the database. The row is matched on all previously
     * saved field values, so a concurrent modification results in an UpdateException.
     */
    private void update()
            throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();

        DBConnection dbc;
        // Inside a transaction the connection comes from getConnectionForUpdate, so the write
        // takes part in that transaction; otherwise a plain connection is used.
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        } else {
            dbc = provider.getConnection();
        }
        DBImage image = currentDBImage;

        // The statement is prepared once per connection and cached under this key, so the SQL text
        // is built only on the first update through that connection. The SET list, the WHERE list
        // and the bind order below must stay in the same column order.
        StringBuffer key = new StringBuffer("nl.quarara.matching.db.MMIn.save");
        try {
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            if (prep == null) {
                // prepared statement not available for this connection so create a new one and save
                prep = dbc.getPreparedStatement(
                        key.toString()
                        ,
                        new StringBuilder(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ").
                                append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("LegacyKey", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("SeqNr", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value01", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value02", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value03", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value04", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value05", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value06", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value07", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value08", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value09", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value10", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value11", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value12", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value13", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value14", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value15", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value16", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value17", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value18", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value19", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value20", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value21", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value22", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value23", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value24", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value25", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value26", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value27", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value28", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value29", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Value30", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("ExtendedValues", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("DocumentId", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Currency", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("AmtToMatch", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("AmtToMatchF", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Price", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Quantity", provider)).append(" = ? ").append(", ").
                                append(pmd.getFieldName("Rate", provider)).append(" = ? ").
                                append(" WHERE ").
                                append
                                        (pmd.getFieldName("MatchSourceId", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("LegacyKey", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("SeqNr", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value01", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value02", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value03", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value04", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value05", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value06", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value07", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value08", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value09", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value10", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value11", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value12", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value13", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value14", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value15", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value16", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value17", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value18", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value19", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value20", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value21", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value22", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value23", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value24", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value25", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value26", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value27", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value28", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value29", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Value30", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("ExtendedValues", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("DocumentId", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Currency", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("AmtToMatch", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("AmtToMatchF", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Price", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Quantity", provider)).append(" = ? ").append(" AND  ").
                                append
                                        (pmd.getFieldName("Rate", provider)).append(" = ? ").toString()
                );
            }

            // Parameters 1 to 41 bind the new in-memory values for the SET list, and parameters 42
            // to 82 bind the image values for the WHERE list. With 41 columns the statement
            // carries 82 parameters. The row is changed only if every column still holds what this
            // object last read or wrote, and that is how concurrent modification is detected.
            int parmIndex = 1;
            prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, legacyKey, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Integer(seqNr), mapping.getJDBCTypeFor("int"));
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
            prep.setObject(parmIndex++, value16, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value17, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value18, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value19, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value20, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value21, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value22, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value23, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value24, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value25, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value26, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value27, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value28, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value29, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, value30, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, extendedValues, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, documentId, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, currency, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, amtToMatch, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, amtToMatchF, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, price, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, quantity, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, rate, mapping.getJDBCTypeFor("BigDecimal"), 9);


            // From here on the bind values come from currentDBImage, not from the fields. The
            // image must still hold the values from before the change, which is why preSet takes
            // the snapshot before the first field is overwritten.
            prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, image.legacyKey, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Integer(image.seqNr), mapping.getJDBCTypeFor("int"));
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
            prep.setObject(parmIndex++, image.value16, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value17, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value18, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value19, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value20, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value21, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value22, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value23, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value24, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value25, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value26, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value27, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value28, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value29, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value30, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.extendedValues, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.documentId, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.currency, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.amtToMatch, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, image.amtToMatchF, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, image.price, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, image.quantity, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, image.rate, mapping.getJDBCTypeFor("BigDecimal"), 9);

            int n = prep.executeUpdate();

            // Zero affected rows means some column no longer matches the image, because the row
            // was changed or removed since the image was taken. rollback(true) resets the image
            // and the fields from the transaction image before the exception is raised. When no
            // transaction image exists, as outside an AtomicDBTransaction, the fields keep the
            // caller's values.
            if (n == 0) {
                // Stale object
                rollback(true);
                throw new UpdateException("MMIn modified by other user!", this);
            }

            // The image now equals what was just written, so the next update's WHERE clause
            // matches this row. dirty is cleared only after a successful write.
            updateDBImage();
            dirty = false;

            stored = true;

            // Outside an AtomicDBTransaction the write is final and no listener is needed. Inside
            // one, the object registers once so that it receives commit and rollback calls.
            if (!(provider instanceof AtomicDBTransaction) || participatingInTransaction)
                return;

            // add this transaction participant to the transaction
            ((AtomicDBTransaction) provider).addListener(this);
            participatingInTransaction = true;
        } catch (Exception e) {
            // JSQL exceptions, such as the UpdateException above, are rethrown without logging;
            // any other failure is logged with its message first.
            if (!(e instanceof JSQLException)) {
                Log.error(e.getMessage());
            }
            throw e;
        } finally {
            // The connection is returned on every path, including the stale-row exception.
            provider.returnConnection(dbc);
        }
    }

    /**
     * Inserts this object as a new row in the database.
     */
    private void insert()
            throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();

        // stored is raised before the statement runs and lowered again in both catch blocks. A
        // failed insert therefore leaves the object unstored, and the next save attempts the
        // insert again.
        stored = true;

        DBConnection dbc;
        // Connection choice is the same as in update: transactional when the provider is an
        // AtomicDBTransaction, plain otherwise.
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        } else {
            dbc = provider.getConnection();
        }
        try {
            PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.MMIn.insert");
            if (prep == null) {
                prep = dbc.getPreparedStatement(
                        "nl.quarara.matching.db.MMIn.insert"
                        ,
                        new StringBuilder("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ").
                                append(pmd.getFieldName("MatchSourceId", provider)).append(", ").
                                append(pmd.getFieldName("LegacyKey", provider)).append(", ").
                                append(pmd.getFieldName("SeqNr", provider)).append(", ").
                                append(pmd.getFieldName("Value01", provider)).append(", ").
                                append(pmd.getFieldName("Value02", provider)).append(", ").
                                append(pmd.getFieldName("Value03", provider)).append(", ").
                                append(pmd.getFieldName("Value04", provider)).append(", ").
                                append(pmd.getFieldName("Value05", provider)).append(", ").
                                append(pmd.getFieldName("Value06", provider)).append(", ").
                                append(pmd.getFieldName("Value07", provider)).append(", ").
                                append(pmd.getFieldName("Value08", provider)).append(", ").
                                append(pmd.getFieldName("Value09", provider)).append(", ").
                                append(pmd.getFieldName("Value10", provider)).append(", ").
                                append(pmd.getFieldName("Value11", provider)).append(", ").
                                append(pmd.getFieldName("Value12", provider)).append(", ").
                                append(pmd.getFieldName("Value13", provider)).append(", ").
                                append(pmd.getFieldName("Value14", provider)).append(", ").
                                append(pmd.getFieldName("Value15", provider)).append(", ").
                                append(pmd.getFieldName("Value16", provider)).append(", ").
                                append(pmd.getFieldName("Value17", provider)).append(", ").
                                append(pmd.getFieldName("Value18", provider)).append(", ").
                                append(pmd.getFieldName("Value19", provider)).append(", ").
                                append(pmd.getFieldName("Value20", provider)).append(", ").
                                append(pmd.getFieldName("Value21", provider)).append(", ").
                                append(pmd.getFieldName("Value22", provider)).append(", ").
                                append(pmd.getFieldName("Value23", provider)).append(", ").
                                append(pmd.getFieldName("Value24", provider)).append(", ").
                                append(pmd.getFieldName("Value25", provider)).append(", ").
                                append(pmd.getFieldName("Value26", provider)).append(", ").
                                append(pmd.getFieldName("Value27", provider)).append(", ").
                                append(pmd.getFieldName("Value28", provider)).append(", ").
                                append(pmd.getFieldName("Value29", provider)).append(", ").
                                append(pmd.getFieldName("Value30", provider)).append(", ").
                                append(pmd.getFieldName("ExtendedValues", provider)).append(", ").
                                append(pmd.getFieldName("DocumentId", provider)).append(", ").
                                append(pmd.getFieldName("Currency", provider)).append(", ").
                                append(pmd.getFieldName("AmtToMatch", provider)).append(", ").
                                append(pmd.getFieldName("AmtToMatchF", provider)).append(", ").
                                append(pmd.getFieldName("Price", provider)).append(", ").
                                append(pmd.getFieldName("Quantity", provider)).append(", ").
                                append(pmd.getFieldName("Rate", provider)).
                                append(") VALUES " + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").toString()
                );
            }
            // The 41 placeholders and binds 1 to 41 follow the column list above one to one.
            // Adding a column means changing the list, the placeholder count and the indices
            // together.
            prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(2, legacyKey, mapping.getJDBCTypeFor("String"));
            prep.setObject(3, new Integer(seqNr), mapping.getJDBCTypeFor("int"));
            prep.setObject(4, value01, mapping.getJDBCTypeFor("String"));
            prep.setObject(5, value02, mapping.getJDBCTypeFor("String"));
            prep.setObject(6, value03, mapping.getJDBCTypeFor("String"));
            prep.setObject(7, value04, mapping.getJDBCTypeFor("String"));
            prep.setObject(8, value05, mapping.getJDBCTypeFor("String"));
            prep.setObject(9, value06, mapping.getJDBCTypeFor("String"));
            prep.setObject(10, value07, mapping.getJDBCTypeFor("String"));
            prep.setObject(11, value08, mapping.getJDBCTypeFor("String"));
            prep.setObject(12, value09, mapping.getJDBCTypeFor("String"));
            prep.setObject(13, value10, mapping.getJDBCTypeFor("String"));
            prep.setObject(14, value11, mapping.getJDBCTypeFor("String"));
            prep.setObject(15, value12, mapping.getJDBCTypeFor("String"));
            prep.setObject(16, value13, mapping.getJDBCTypeFor("String"));
            prep.setObject(17, value14, mapping.getJDBCTypeFor("String"));
            prep.setObject(18, value15, mapping.getJDBCTypeFor("String"));
            prep.setObject(19, value16, mapping.getJDBCTypeFor("String"));
            prep.setObject(20, value17, mapping.getJDBCTypeFor("String"));
            prep.setObject(21, value18, mapping.getJDBCTypeFor("String"));
            prep.setObject(22, value19, mapping.getJDBCTypeFor("String"));
            prep.setObject(23, value20, mapping.getJDBCTypeFor("String"));
            prep.setObject(24, value21, mapping.getJDBCTypeFor("String"));
            prep.setObject(25, value22, mapping.getJDBCTypeFor("String"));
            prep.setObject(26, value23, mapping.getJDBCTypeFor("String"));
            prep.setObject(27, value24, mapping.getJDBCTypeFor("String"));
            prep.setObject(28, value25, mapping.getJDBCTypeFor("String"));
            prep.setObject(29, value26, mapping.getJDBCTypeFor("String"));
            prep.setObject(30, value27, mapping.getJDBCTypeFor("String"));
            prep.setObject(31, value28, mapping.getJDBCTypeFor("String"));
            prep.setObject(32, value29, mapping.getJDBCTypeFor("String"));
            prep.setObject(33, value30, mapping.getJDBCTypeFor("String"));
            prep.setObject(34, extendedValues, mapping.getJDBCTypeFor("String"));
            prep.setObject(35, documentId, mapping.getJDBCTypeFor("String"));
            prep.setObject(36, currency, mapping.getJDBCTypeFor("String"));
            prep.setObject(37, amtToMatch, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(38, amtToMatchF, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(39, price, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(40, quantity, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(41, rate, mapping.getJDBCTypeFor("BigDecimal"), 9);

            prep.executeUpdate();

            // The inserted values become the image, so a later update matches on them.
            updateDBImage();
            dirty = false;

            // Only a successful insert puts the object in the persistence cache. commit removes it
            // when deleted, and rollback removes it when it was unstored at the snapshot.
            DBPersistenceManager.cache(this);

            if (!(provider instanceof AtomicDBTransaction) || participatingInTransaction)
                return;

            // add this transaction participant to the transaction
            ((AtomicDBTransaction) provider).addListener(this);
            participatingInTransaction = true;
        } catch (CreateException e) {
            stored = false;
            throw e;
        } catch (Exception e) {
            stored = false;
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

    /**
     * Executed by every persistent set-behavior. This allows the implementation
     * class to perform setting the object implementation to a well defined state.
     *
     * @throws Exception
     */
    public void preSet()
            throws Exception {
        // During construction there is no transaction check, no snapshot and no dirty marking.
        if (underConstruction) return;
        validateProvider();
        // The image is taken lazily, on the first change after a load, from field values that
        // still equal the database row. Only stored objects get one here; a new object receives
        // its image from insert. This runs before the setter assigns the field, otherwise the
        // image would capture the new value and the WHERE clause in update would miss the row.
        if (currentDBImage == null) {
            if (stored) updateDBImage();
        }
        // dirty is set here as well as in autoUpdate, so a held or deferred change is still
        // written by the next save.
        dirty = true;
    }

    /**
     * When building a complex inter related object tree a potential problem could
     * occurs for transactional persistence. This version of  jSQL requires the
     * transaction to be active when persistent set-methods are called.
     *
     * @throws Exception
     */
    private void validateProvider()
            throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        // Only transactional providers are checked; a plain provider always passes. A change made
        // while a transaction is set but not active throws before any field is modified.
        if (provider instanceof AtomicDBTransaction && !((AtomicDBTransaction) provider).isActive()) {
            throw new Exception(
                    "Current transaction set but not active! Start transaction before modifying BusinessObjects!");
        }
    }

    /**
     * Saves the current state of the database for a certain transaction level so that the BusinessObject can
     * recall the state of data in case of a roll-back operation.
     *
     * @throws Exception
     */
    protected void updateTransactionImage()
            throws Exception {
        updateTransactionImage(false);
    }

    /**
     * Saves the current state of the database for a certain transaction level so that the BusinessObject can
     * recall the state of data in case of a roll-back operation.
     *
     * @param forse forces the transaction image to be refreshed from the current database image
     * @throws Exception
     */
    protected void updateTransactionImage(boolean forse)
            throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        // This reads as (image exists and not forced) or (not an AtomicDBTransaction). Outside a
        // transaction nothing is kept. Inside one, the first snapshot stands until commit forces a
        // refresh, so the transaction image holds the database state from before the transaction's
        // first write.
        if (transactionImage != null && !forse || !(provider instanceof AtomicDBTransaction)) return;
        if (transactionImage == null) transactionImage = new TransactionImage();
        if (transactionImage.dbImage == null) transactionImage.dbImage = new DBImage();
        transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
        transactionImage.dbImage.legacyKey = currentDBImage.legacyKey;
        transactionImage.dbImage.seqNr = currentDBImage.seqNr;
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
        transactionImage.dbImage.value16 = currentDBImage.value16;
        transactionImage.dbImage.value17 = currentDBImage.value17;
        transactionImage.dbImage.value18 = currentDBImage.value18;
        transactionImage.dbImage.value19 = currentDBImage.value19;
        transactionImage.dbImage.value20 = currentDBImage.value20;
        transactionImage.dbImage.value21 = currentDBImage.value21;
        transactionImage.dbImage.value22 = currentDBImage.value22;
        transactionImage.dbImage.value23 = currentDBImage.value23;
        transactionImage.dbImage.value24 = currentDBImage.value24;
        transactionImage.dbImage.value25 = currentDBImage.value25;
        transactionImage.dbImage.value26 = currentDBImage.value26;
        transactionImage.dbImage.value27 = currentDBImage.value27;
        transactionImage.dbImage.value28 = currentDBImage.value28;
        transactionImage.dbImage.value29 = currentDBImage.value29;
        transactionImage.dbImage.value30 = currentDBImage.value30;
        transactionImage.dbImage.extendedValues = currentDBImage.extendedValues;
        transactionImage.dbImage.documentId = currentDBImage.documentId;
        transactionImage.dbImage.currency = currentDBImage.currency;
        transactionImage.dbImage.amtToMatch = currentDBImage.amtToMatch;
        transactionImage.dbImage.amtToMatchF = currentDBImage.amtToMatchF;
        transactionImage.dbImage.price = currentDBImage.price;
        transactionImage.dbImage.quantity = currentDBImage.quantity;
        transactionImage.dbImage.rate = currentDBImage.rate;
        transactionImage.stored = stored;
        transactionImage.deleted = deleted;
    }

    /**
     * In case of a Transactional update the DB can be rolled back.
     * The BusinessObject must rollback its on-memory variables.
     *
     * @param includeBOFields determines if the jsql managable fields must be rolled back too
     * @throws Exception
     */
    public void rollback(boolean includeBOFields)
            throws Exception {
        // Cached relations are dropped on every rollback, even when there is no transaction image.
        if (relationalCache != null) relationalCache.clear();
        updateDefered = false;
        // Without a transaction image, meaning nothing was written in a transaction, the fields
        // and flags stay as they are; only the relation cache and the deferred flag are reset.
        if (transactionImage == null) return;
        // The image is reset to the transaction's starting state, so the next update matches on
        // the committed values.
        currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
        currentDBImage.legacyKey = transactionImage.dbImage.legacyKey;
        currentDBImage.seqNr = transactionImage.dbImage.seqNr;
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
        currentDBImage.value16 = transactionImage.dbImage.value16;
        currentDBImage.value17 = transactionImage.dbImage.value17;
        currentDBImage.value18 = transactionImage.dbImage.value18;
        currentDBImage.value19 = transactionImage.dbImage.value19;
        currentDBImage.value20 = transactionImage.dbImage.value20;
        currentDBImage.value21 = transactionImage.dbImage.value21;
        currentDBImage.value22 = transactionImage.dbImage.value22;
        currentDBImage.value23 = transactionImage.dbImage.value23;
        currentDBImage.value24 = transactionImage.dbImage.value24;
        currentDBImage.value25 = transactionImage.dbImage.value25;
        currentDBImage.value26 = transactionImage.dbImage.value26;
        currentDBImage.value27 = transactionImage.dbImage.value27;
        currentDBImage.value28 = transactionImage.dbImage.value28;
        currentDBImage.value29 = transactionImage.dbImage.value29;
        currentDBImage.value30 = transactionImage.dbImage.value30;
        currentDBImage.extendedValues = transactionImage.dbImage.extendedValues;
        currentDBImage.documentId = transactionImage.dbImage.documentId;
        currentDBImage.currency = transactionImage.dbImage.currency;
        currentDBImage.amtToMatch = transactionImage.dbImage.amtToMatch;
        currentDBImage.amtToMatchF = transactionImage.dbImage.amtToMatchF;
        currentDBImage.price = transactionImage.dbImage.price;
        currentDBImage.quantity = transactionImage.dbImage.quantity;
        currentDBImage.rate = transactionImage.dbImage.rate;
        // With true, as used after a stale update, in-memory changes are discarded as well. With
        // false, the field values remain and only the image is reset.
        if (includeBOFields) {
            matchSourceId = transactionImage.dbImage.matchSourceId;
            legacyKey = transactionImage.dbImage.legacyKey;
            seqNr = transactionImage.dbImage.seqNr;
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
            value16 = transactionImage.dbImage.value16;
            value17 = transactionImage.dbImage.value17;
            value18 = transactionImage.dbImage.value18;
            value19 = transactionImage.dbImage.value19;
            value20 = transactionImage.dbImage.value20;
            value21 = transactionImage.dbImage.value21;
            value22 = transactionImage.dbImage.value22;
            value23 = transactionImage.dbImage.value23;
            value24 = transactionImage.dbImage.value24;
            value25 = transactionImage.dbImage.value25;
            value26 = transactionImage.dbImage.value26;
            value27 = transactionImage.dbImage.value27;
            value28 = transactionImage.dbImage.value28;
            value29 = transactionImage.dbImage.value29;
            value30 = transactionImage.dbImage.value30;
            extendedValues = transactionImage.dbImage.extendedValues;
            documentId = transactionImage.dbImage.documentId;
            currency = transactionImage.dbImage.currency;
            amtToMatch = transactionImage.dbImage.amtToMatch;
            amtToMatchF = transactionImage.dbImage.amtToMatchF;
            price = transactionImage.dbImage.price;
            quantity = transactionImage.dbImage.quantity;
            rate = transactionImage.dbImage.rate;
        }
        // stored and deleted return to their values at snapshot time. A delete undone here makes
        // the object usable again.
        stored = transactionImage.stored;
        deleted = transactionImage.deleted;

        // Leaving the transaction means the next write registers again as a listener.
        participatingInTransaction = false;
        // An object that was not stored at snapshot time is taken out of the persistence cache.
        if (!stored) DBPersistenceManager.removeFromCache(this);
    }

    // A deleted object leaves the persistence cache. Otherwise the forced refresh makes the
    // committed state the new rollback point.
    public void commit()
            throws Exception {
        if (deleted) {
            DBPersistenceManager.removeFromCache(this);
        } else updateTransactionImage(true);
        // Both flags are reset so the next transaction registers and defers afresh.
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

    // When deferral is off in DBConfig, every change is written at once.
    protected boolean deferUpdate()
            throws Exception {
        if (!deferUpdates) return false;
        // Registration happens once until save, commit or rollback clears the flag. Outside an
        // AtomicDBTransaction this returns false, so changes are written immediately.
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
        // Without a cache, every relation counts as not cached.
        return (relationalCache == null ? false : relationalCache.containsKey(relation));
    }

    public Object addCachedRelationObject(String relation,
                                          Object object) {
        // With relation caching disabled nothing is stored, but the object is still returned, so
        // callers can use the result either way.
        if (!cacheRelations) return object;
        if (relationalCache == null) relationalCache = new HashMap();
        // A list is fixated before it is cached.
        if (object instanceof ArrayListImpl) ((ArrayListImpl) object).fixate();
        relationalCache.put(relation, object);
        return object;
    }

    protected Object getCachedRelationObject(String relation) {
        if (relationalCache == null) return null;
        Object o = relationalCache.get(relation);
        // A deleted single object is reported as absent, the same as a miss.
        if (o instanceof BusinessObject_Impl) return (((BusinessObject_Impl) o).isDeleted() ? null : o);
        if (o instanceof ArrayListImpl) {
            // Deleted elements are removed from the list returned by getBaseCopy. After a removal,
            // x steps back so the element that shifted into position x is checked too. Example:
            // for [a, d, b] with d deleted, d is removed at x=1, x returns to 0 and then to 1, and
            // b is checked.
            ArrayList list = ((ArrayListImpl) o).getBaseCopy();
            for (int x = 0; x < list.size(); x++) {
                if (((BusinessObject_Impl) list.get(x)).isDeleted()) list.remove(x--);
            }
            return list;
        } else return o;
    }

    public void clearCachedRelation(String relation) {
        if (relationalCache != null) relationalCache.remove(relation);
    }


    // A copy of every persistent column. insert, update, rollback and both image methods copy it
    // field by field, so a new column must be added here and in all of them.
    private static final class DBImage implements Serializable {
        // *** start of database image data ***
        private int matchSourceId;
        private String legacyKey;
        private int seqNr;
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
        private String value16;
        private String value17;
        private String value18;
        private String value19;
        private String value20;
        private String value21;
        private String value22;
        private String value23;
        private String value24;
        private String value25;
        private String value26;
        private String value27;
        private String value28;
        private String value29;
        private String value30;
        private String extendedValues;
        private String documentId;
        private String currency;
        private BigDecimal amtToMatch;
        private BigDecimal amtToMatchF;
        private BigDecimal price;
        private BigDecimal quantity;
        private BigDecimal rate;
        // *** end of database image data ***
    }

    // Pairs the starting image of a transaction with the stored and deleted flags from that
    // moment.
    private static final class TransactionImage implements Serializable {
        // *** start of transaction image data *** 
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
        // *** end of transaction image data *** 
    }

}
