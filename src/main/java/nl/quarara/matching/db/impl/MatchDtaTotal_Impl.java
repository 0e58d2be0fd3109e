/*
 * Keeps one database row of 39 columns, keyed by MatchSourceId, AB and GroupKey, in step with the
 * fields of a Java object. Every setter first calls preSet, which snapshots the last stored values
 * into currentDBImage. It then assigns and calls autoUpdate, which saves at once, holds while set
 * copies a whole bean, or defers to an AtomicDBTransaction. save inserts a new row or updates a
 * dirty one, matching the old values of every column, so a concurrent change hits zero rows and
 * throws UpdateException. Inside a transaction a second snapshot, transactionImage, lets rollback
 * restore state and commit accept it.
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
import nl.quarara.matching.db.MatchDtaTotal;
import nl.quarara.matching.db.MatchDtaTotalDataBean;
import nl.quarara.matching.db.MatchDtaTotalPK;

import org.w3c.dom.DOMImplementation;

/**
 * Serves both as a row-backed business object and as a transaction listener. The commit and
 * rollback methods near the end of the class are the listener callbacks. Insert, update and delete
 * register the object through addListener the first time they write inside an AtomicDBTransaction.
 * The boolean state flags below drive every write path, so any new mutator has to go through
 * preSet and autoUpdate the way the existing setters do.
 */
public class MatchDtaTotal_Impl implements MatchDtaTotal, BusinessObject_Impl, DBTransactionListener
{
    /**
     * Application name that the no-argument constructor hands to DBData.getDefaultDBData to pick
     * the database this object works against.
     */
    private static final String APPLICATION = "mm";

    /**
     * Shared metadata that turns each attribute name, such as "AmtToMatch", and the table into the
     * provider-specific SQL names that loadData, insert and update build their statements from;
     * every instance uses this one object.
     */
    private static final PersistenceMetaData pmd = PersistenceMetaDataMatchDtaTotal.getInstance();
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();

    // Debug logging enabled
    protected static final boolean verbose = Log.debug();

    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();

    protected static final boolean autoUpdate = true;

    // General configuration parameters
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    /**
     * Read once when the class loads. When false, deferUpdate always returns false, so each change
     * made outside a holdUpdate block is written to the database immediately.
     */
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

    // This is the global list of states the BO is in at some point in it's life
    protected boolean updateDefered;
    /**
     * While true, autoUpdate marks the object dirty but does not call save. set raises it for the
     * duration of a whole-bean copy, and assureStorage lowers it briefly to force a write through.
     */
    protected boolean holdUpdate;
    /**
     * True between a field change and the next successful insert or update. For a stored object,
     * save runs update only while this flag is set.
     */
    protected boolean dirty;
    /**
     * True once the row exists in the database. The ResultSet constructor, insert and update set
     * it, a failure inside insert's try block clears it, and rollback restores it from the
     * transaction image. save reads it to choose between insert and update.
     */
    protected boolean stored;
    /**
     * Once true, save and autoUpdate throw InvalidStateException and a further delete returns at
     * once; rollback can clear it again from the transaction image.
     */
    protected boolean deleted;
    /**
     * Raised by the key and bean constructors while they call setters. It makes preSet and
     * autoUpdate return at once, so construction neither validates the provider nor writes a row.
     */
    protected boolean underConstruction;
    /**
     * Keeps this object from being added twice to the same transaction's listener list. commit and
     * rollback clear it, so the next write registers again.
     */
    protected boolean participatingInTransaction;
    /**
     * Cached result of hashCode; zero means it has not been computed yet.
     */
    protected int hashCode;

    // Relation caching
    protected transient HashMap relationalCache;

    // Used for transaction rollback
    private TransactionImage transactionImage;

    // Used to store DB persistent state of the BO
    private DBImage currentDBImage;

    // Database identifier for this BO
    protected DBData dbd;

	/**
	 *
	 * Attribute: MatchSourceId
	 * Type: Integer
	 * Key: true
	 * Mapped: true
	 * Null: false
	 */
    protected int matchSourceId;

	/**
	 *
	 * Attribute: AB
	 * Type: String
	 * Key: true
	 * Mapped: true
	 * Null: false
	 */
    protected String aB;

	/**
	 *
	 * Attribute: GroupKey
	 * Type: String
	 * Key: true
	 * Mapped: true
	 * Null: false
	 */
    protected String groupKey;

	/**
	 * key value 01
	 * Attribute: Value01
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String value01;

	/**
	 * key value 02
	 * Attribute: Value02
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String value02;

	/**
	 * key value 03
	 * Attribute: Value03
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String value03;

	/**
	 * key value 04
	 * Attribute: Value04
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String value04;

	/**
	 * key value 05
	 * Attribute: Value05
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String value05;

	/**
	 * key value 06
	 * Attribute: Value06
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String value06;

	/**
	 * key value 07
	 * Attribute: Value07
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String value07;

	/**
	 * key value 08
	 * Attribute: Value08
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String value08;

	/**
	 * key value 09
	 * Attribute: Value09
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String value09;

	/**
	 * key value 10
	 * Attribute: Value10
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String value10;

	/**
	 * key value 11
	 * Attribute: Value11
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String value11;

	/**
	 * key value 12
	 * Attribute: Value12
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String value12;

	/**
	 * key value 13
	 * Attribute: Value13
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String value13;

	/**
	 * key value 14
	 * Attribute: Value14
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String value14;

	/**
	 * key value 15
	 * Attribute: Value15
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String value15;

	/**
	 * id given by data source
	 * Attribute: DocumentId
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String documentId;

	/**
	 * amount to match
	 * Attribute: AmtToMatch
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal amtToMatch;

	/**
	 * amount to match in foreign currency
	 * Attribute: AmtToMatchF
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal amtToMatchF;

	/**
	 * amount matched
	 * Attribute: AmtMatched
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal amtMatched;

	/**
	 *
	 * Attribute: AmtMatchedF
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal amtMatchedF;

	/**
	 *
	 * Attribute: AmtSettled
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal amtSettled;

	/**
	 *
	 * Attribute: AmtSettledF
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal amtSettledF;

	/**
	 * amount related to unmatched items
	 * Attribute: AmtMatchable
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal amtMatchable;

	/**
	 * amount related to unmatched items in foreign currency
	 * Attribute: AmtMatchableF
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal amtMatchableF;

	/**
	 *
	 * Attribute: AmtAccepted
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal amtAccepted;

	/**
	 *
	 * Attribute: AmtAcceptedF
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal amtAcceptedF;

	/**
	 *
	 * Attribute: AmtAcceptedPrice
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal amtAcceptedPrice;

	/**
	 *
	 * Attribute: AmtAcceptedRate
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal amtAcceptedRate;

	/**
	 *
	 * Attribute: AmtWrittenOff
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal amtWrittenOff;

	/**
	 *
	 * Attribute: AmtWrittenOffF
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal amtWrittenOffF;

	/**
	 * quantity in data source
	 * Attribute: QtyToMatch
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal qtyToMatch;

	/**
	 * matched quantity
	 * Attribute: QtyMatched
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal qtyMatched;

	/**
	 * not matched quantity
	 * Attribute: QtyMatchable
	 * Type: BigDecimal
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected BigDecimal qtyMatchable;

	/**
	 *
	 * Attribute: Currency
	 * Type: String
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected String currency;

	/**
	 * indicator that the key values have changed
	 * Attribute: Changed
	 * Type: boolean
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected boolean changed;

	/**
	 * state of the key
	 * Attribute: State
	 * Type: int
	 * Key: false
	 * Mapped: true
	 * Null: false
	 */
    protected int state;

    private static final long serialVersionUID = 507817947979774130L;

    // Creation methods
    
    /**
     * Constructor
     *
     * @throws Exception
     */
    protected MatchDtaTotal_Impl() throws Exception
    {
       // Delegates with the default DBData for APPLICATION. The object starts with blank defaults
       // and is not stored.
       this( DBData.getDefaultDBData( APPLICATION));
    }

    /**
     * Constructor
     *
     * @param _dbd
     * @throws Exception
     */
    protected MatchDtaTotal_Impl( DBData _dbd) throws Exception
    {
        dbd=_dbd;
        // Fills every attribute with its default: empty strings, zero numbers at scale 5, and
        // false. No field is null before the first setter runs.
        initializeTheImplementationClass();
    }

    /**
     * Constructor for MatchDtaTotal with specified key, not stored until update() is called!
     *
     * @param _dbd
     * @param _matchSourceId
     * @param _ab
     * @param _groupKey
     * @throws Exception
     */
    protected MatchDtaTotal_Impl( DBData _dbd, int _matchSourceId, String _ab, String _groupKey) throws Exception
    {
        dbd=_dbd;
        initializeTheImplementationClass();
        try
        {
            // Raised before the setters, so their preSet and autoUpdate calls are skipped and the
            // assureStorage call in the key getters inserts nothing. The finally block lowers the
            // flag even if a setter throws, so later changes are not silently ignored.
            underConstruction = true;
            setMatchSourceId( _matchSourceId);
            setAB( _ab);
            setGroupKey( _groupKey);
        }
        finally
        {
            underConstruction = false;
        }
    }

    /**
     * Constructor for MatchDtaTotal with DataBean, not stored until save() is called!
     *
     * @param _dbd
     * @param bean
     * @throws Exception
     */
    protected MatchDtaTotal_Impl( DBData _dbd, MatchDtaTotalDataBean bean) throws Exception
    {
        dbd=_dbd;
        // Compares the exact class name, so even a subclass of MatchDtaTotalDataBean is rejected
        // with IllegalArgumentException before any field is touched.
        if (!bean.getClass().getName().equals( "nl.quarara.matching.db.MatchDtaTotalDataBean"))
        {
            throw new IllegalArgumentException( "JSQL: Tried to instantiate MatchDtaTotal with " + bean.getClass().getName() + "!! Use nl.quarara.matching.db.MatchDtaTotalDataBean instead !");
        }
        initializeTheImplementationClass();
        try
        {
            // Uses the same construction guard as the key constructor. All 39 values pass through
            // the setters, so nulls become empty strings or zero at scale 5, yet nothing is
            // written until a later save or autoUpdate.
            underConstruction = true;
			setMatchSourceId( bean.getMatchSourceId());
			setAB( bean.getAB());
			setGroupKey( bean.getGroupKey());
			setValue01( bean.getValue01());
			setValue02( bean.getValue02());
			setValue03( bean.getValue03());
			setValue04( bean.getValue04());
			setValue05( bean.getValue05());
			setValue06( bean.getValue06());
			setValue07( bean.getValue07());
			setValue08( bean.getValue08());
			setValue09( bean.getValue09());
			setValue10( bean.getValue10());
			setValue11( bean.getValue11());
			setValue12( bean.getValue12());
			setValue13( bean.getValue13());
			setValue14( bean.getValue14());
			setValue15( bean.getValue15());
			setDocumentId( bean.getDocumentId());
			setAmtToMatch( bean.getAmtToMatch());
			setAmtToMatchF( bean.getAmtToMatchF());
			setAmtMatched( bean.getAmtMatched());
			setAmtMatchedF( bean.getAmtMatchedF());
			setAmtSettled( bean.getAmtSettled());
			setAmtSettledF( bean.getAmtSettledF());
			setAmtMatchable( bean.getAmtMatchable());
			setAmtMatchableF( bean.getAmtMatchableF());
			setAmtAccepted( bean.getAmtAccepted());
			setAmtAcceptedF( bean.getAmtAcceptedF());
			setAmtAcceptedPrice( bean.getAmtAcceptedPrice());
			setAmtAcceptedRate( bean.getAmtAcceptedRate());
			setAmtWrittenOff( bean.getAmtWrittenOff());
			setAmtWrittenOffF( bean.getAmtWrittenOffF());
			setQtyToMatch( bean.getQtyToMatch());
			setQtyMatched( bean.getQtyMatched());
			setQtyMatchable( bean.getQtyMatchable());
			setCurrency( bean.getCurrency());
			setChanged( bean.getChanged());
			setState( bean.getState());
		}
        finally
        {
            underConstruction = false;
        }
    }

    /**
     * Constructor for MatchDtaTotal read from DB
     *
     * @param _dbd
     * @param rs, a ResultSet
     * @throws Exception
     */
    public MatchDtaTotal_Impl( DBData _dbd, ResultSet rs) throws Exception
    {
        dbd=_dbd;
        // Reads the current row of rs, so the caller must already have positioned the cursor on a
        // row.
        loadData(rs);
        // Set after loading, so save will run update rather than insert for this object.
        stored = true;
    }

    /**
     * Loads data for instance from ResultSet
     *
     * @param rs
     * @throws Exception
     */
    public void loadData( ResultSet rs) throws Exception
    {
        // Resets all fields to their defaults before reading, so a reload through refreshData
        // starts from the same state as a fresh object.
        initializeTheImplementationClass();
        ConnectionProvider provider = getConnectionProvider();
		// Each column label comes from pmd for this provider, so the Java attribute names stay
		// fixed while the table's column names may differ per database. For SQL NULL, getInt
		// yields 0, while getString and getBigDecimal yield null.
		matchSourceId = rs.getInt( pmd.getFieldName("MatchSourceId", provider));
		aB = rs.getString( pmd.getFieldName("AB", provider));
		groupKey = rs.getString( pmd.getFieldName("GroupKey", provider));
		value01 = rs.getString( pmd.getFieldName("Value01", provider));
		value02 = rs.getString( pmd.getFieldName("Value02", provider));
		value03 = rs.getString( pmd.getFieldName("Value03", provider));
		value04 = rs.getString( pmd.getFieldName("Value04", provider));
		value05 = rs.getString( pmd.getFieldName("Value05", provider));
		value06 = rs.getString( pmd.getFieldName("Value06", provider));
		value07 = rs.getString( pmd.getFieldName("Value07", provider));
		value08 = rs.getString( pmd.getFieldName("Value08", provider));
		value09 = rs.getString( pmd.getFieldName("Value09", provider));
		value10 = rs.getString( pmd.getFieldName("Value10", provider));
		value11 = rs.getString( pmd.getFieldName("Value11", provider));
		value12 = rs.getString( pmd.getFieldName("Value12", provider));
		value13 = rs.getString( pmd.getFieldName("Value13", provider));
		value14 = rs.getString( pmd.getFieldName("Value14", provider));
		value15 = rs.getString( pmd.getFieldName("Value15", provider));
		documentId = rs.getString( pmd.getFieldName("DocumentId", provider));
		amtToMatch = rs.getBigDecimal( pmd.getFieldName("AmtToMatch", provider));
		amtToMatchF = rs.getBigDecimal( pmd.getFieldName("AmtToMatchF", provider));
		amtMatched = rs.getBigDecimal( pmd.getFieldName("AmtMatched", provider));
		amtMatchedF = rs.getBigDecimal( pmd.getFieldName("AmtMatchedF", provider));
		amtSettled = rs.getBigDecimal( pmd.getFieldName("AmtSettled", provider));
		amtSettledF = rs.getBigDecimal( pmd.getFieldName("AmtSettledF", provider));
		amtMatchable = rs.getBigDecimal( pmd.getFieldName("AmtMatchable", provider));
		amtMatchableF = rs.getBigDecimal( pmd.getFieldName("AmtMatchableF", provider));
		amtAccepted = rs.getBigDecimal( pmd.getFieldName("AmtAccepted", provider));
		amtAcceptedF = rs.getBigDecimal( pmd.getFieldName("AmtAcceptedF", provider));
		amtAcceptedPrice = rs.getBigDecimal( pmd.getFieldName("AmtAcceptedPrice", provider));
		amtAcceptedRate = rs.getBigDecimal( pmd.getFieldName("AmtAcceptedRate", provider));
		amtWrittenOff = rs.getBigDecimal( pmd.getFieldName("AmtWrittenOff", provider));
		amtWrittenOffF = rs.getBigDecimal( pmd.getFieldName("AmtWrittenOffF", provider));
		qtyToMatch = rs.getBigDecimal( pmd.getFieldName("QtyToMatch", provider));
		qtyMatched = rs.getBigDecimal( pmd.getFieldName("QtyMatched", provider));
		qtyMatchable = rs.getBigDecimal( pmd.getFieldName("QtyMatchable", provider));
		currency = rs.getString( pmd.getFieldName("Currency", provider));
		// getBoolean returns false for a SQL NULL column.
		changed = rs.getBoolean( pmd.getFieldName("Changed", provider));
		state = rs.getInt( pmd.getFieldName("State", provider));
        // Drops the old image. The next preSet on this stored object rebuilds it from the values
        // just loaded, and update then uses those values in its WHERE clause.
        currentDBImage = null;
    }

    /**
     * Gets connection provider
     *
     * @return ConnectionProvider
     * @throws Exception
     */
    protected ConnectionProvider getConnectionProvider() throws Exception
    {
        // Resolved from dbd on every call, so each database operation in this class uses the
        // provider currently registered for this DBData.
        return DBPersistenceManager.getConnectionProvider( dbd);
    }

    /**
     * Getter for primary key for the instance
     *
     */
    public Object getPrimaryKey() throws Exception
    {
		// Built through the key getters, which call assureStorage. On an unstored object that is
		// not deferred, this can insert the row as a side effect.
		MatchDtaTotalPK key = new MatchDtaTotalPK();
		key.setMatchSourceId( getMatchSourceId());
		key.setAB( getAB());
		key.setGroupKey( getGroupKey());
        return key;
    }

    // Getters
    
	/**
	 * Getter for Attribute: MatchSourceId
     *
     */
    @Override
    public int getMatchSourceId() throws Exception
    {
        // Before returning, each key getter makes sure the row exists. For a new, non-deferred
        // object this may insert it through autoUpdate, unless the object is still under
        // construction.
        assureStorage();
        return matchSourceId;
    }
 
	/**
	 * Getter for Attribute: AB
     *
     */
    @Override
    public String getAB() throws Exception
    {
        // Same storage check as the other key getters, so reading AB from an unsaved object can
        // cause an insert.
        assureStorage();
        return aB;
    }
 
	/**
	 * Getter for Attribute: GroupKey
     *
     */
    @Override
    public String getGroupKey() throws Exception
    {
        // Third key getter with the same assureStorage side effect.
        assureStorage();
        return groupKey;
    }
 
	/**
	 * key value 01
	 * Getter for Attribute: Value01
     *
     */
    @Override
    public String getValue01() throws Exception
    {
        // Non-key getters return the field without touching storage. The value defaults to an
        // empty string and can be null only if loadData read a SQL NULL.
        return value01;
    }
 
	/**
	 * key value 02
	 * Getter for Attribute: Value02
     *
     */
    @Override
    public String getValue02() throws Exception
    {
        return value02;
    }
 
	/**
	 * key value 03
	 * Getter for Attribute: Value03
     *
     */
    @Override
    public String getValue03() throws Exception
    {
        return value03;
    }
 
	/**
	 * key value 04
	 * Getter for Attribute: Value04
     *
     */
    @Override
    public String getValue04() throws Exception
    {
        return value04;
    }
 
	/**
	 * key value 05
	 * Getter for Attribute: Value05
     *
     */
    @Override
    public String getValue05() throws Exception
    {
        return value05;
    }
 
	/**
	 * key value 06
	 * Getter for Attribute: Value06
     *
     */
    @Override
    public String getValue06() throws Exception
    {
        return value06;
    }
 
	/**
	 * key value 07
	 * Getter for Attribute: Value07
     *
     */
    @Override
    public String getValue07() throws Exception
    {
        return value07;
    }
 
	/**
	 * key value 08
	 * Getter for Attribute: Value08
     *
     */
    @Override
    public String getValue08() throws Exception
    {
        return value08;
    }
 
	/**
	 * key value 09
	 * Getter for Attribute: Value09
     *
     */
    @Override
    public String getValue09() throws Exception
    {
        return value09;
    }
 
	/**
	 * key value 10
	 * Getter for Attribute: Value10
     *
     */
    @Override
    public String getValue10() throws Exception
    {
        return value10;
    }
 
	/**
	 * key value 11
	 * Getter for Attribute: Value11
     *
     */
    @Override
    public String getValue11() throws Exception
    {
        return value11;
    }
 
	/**
	 * key value 12
	 * Getter for Attribute: Value12
     *
     */
    @Override
    public String getValue12() throws Exception
    {
        return value12;
    }
 
	/**
	 * key value 13
	 * Getter for Attribute: Value13
     *
     */
    @Override
    public String getValue13() throws Exception
    {
        return value13;
    }
 
	/**
	 * key value 14
	 * Getter for Attribute: Value14
     *
     */
    @Override
    public String getValue14() throws Exception
    {
        return value14;
    }
 
	/**
	 * key value 15
	 * Getter for Attribute: Value15
     *
     */
    @Override
    public String getValue15() throws Exception
    {
        return value15;
    }
 
	/**
	 * id given by data source
	 * Getter for Attribute: DocumentId
     *
     */
    @Override
    public String getDocumentId() throws Exception
    {
        // Returned directly; the value is empty by default and null only after loading a SQL NULL
        // column.
        return documentId;
    }
 
	/**
	 * amount to match
	 * Getter for Attribute: AmtToMatch
     *
     */
    @Override
    public BigDecimal getAmtToMatch() throws Exception
    {
        // Returns the field itself; BigDecimal is immutable, so callers cannot alter the stored
        // amount through it. The default is zero at scale 5, that is 0.00000.
        return amtToMatch;
    }
 
	/**
	 * amount to match in foreign currency
	 * Getter for Attribute: AmtToMatchF
     *
     */
    @Override
    public BigDecimal getAmtToMatchF() throws Exception
    {
        return amtToMatchF;
    }
 
	/**
	 * amount matched
	 * Getter for Attribute: AmtMatched
     *
     */
    @Override
    public BigDecimal getAmtMatched() throws Exception
    {
        return amtMatched;
    }
 
	/**
	 * Getter for Attribute: AmtMatchedF
     *
     */
    @Override
    public BigDecimal getAmtMatchedF() throws Exception
    {
        return amtMatchedF;
    }
 
	/**
	 * Getter for Attribute: AmtSettled
     *
     */
    @Override
    public BigDecimal getAmtSettled() throws Exception
    {
        return amtSettled;
    }
 
	/**
	 * Getter for Attribute: AmtSettledF
     *
     */
    @Override
    public BigDecimal getAmtSettledF() throws Exception
    {
        return amtSettledF;
    }
 
	/**
	 * amount related to unmatched items
	 * Getter for Attribute: AmtMatchable
     *
     */
    @Override
    public BigDecimal getAmtMatchable() throws Exception
    {
        return amtMatchable;
    }
 
	/**
	 * amount related to unmatched items in foreign currency
	 * Getter for Attribute: AmtMatchableF
     *
     */
    @Override
    public BigDecimal getAmtMatchableF() throws Exception
    {
        return amtMatchableF;
    }
 
	/**
	 * Getter for Attribute: AmtAccepted
     *
     */
    @Override
    public BigDecimal getAmtAccepted() throws Exception
    {
        return amtAccepted;
    }
 
	/**
	 * Getter for Attribute: AmtAcceptedF
     *
     */
    @Override
    public BigDecimal getAmtAcceptedF() throws Exception
    {
        return amtAcceptedF;
    }
 
	/**
	 * Getter for Attribute: AmtAcceptedPrice
     *
     */
    @Override
    public BigDecimal getAmtAcceptedPrice() throws Exception
    {
        return amtAcceptedPrice;
    }
 
	/**
	 * Getter for Attribute: AmtAcceptedRate
     *
     */
    @Override
    public BigDecimal getAmtAcceptedRate() throws Exception
    {
        return amtAcceptedRate;
    }
 
	/**
	 * Getter for Attribute: AmtWrittenOff
     *
     */
    @Override
    public BigDecimal getAmtWrittenOff() throws Exception
    {
        return amtWrittenOff;
    }
 
	/**
	 * Getter for Attribute: AmtWrittenOffF
     *
     */
    @Override
    public BigDecimal getAmtWrittenOffF() throws Exception
    {
        return amtWrittenOffF;
    }
 
	/**
	 * quantity in data source
	 * Getter for Attribute: QtyToMatch
     *
     */
    @Override
    public BigDecimal getQtyToMatch() throws Exception
    {
        return qtyToMatch;
    }
 
	/**
	 * matched quantity
	 * Getter for Attribute: QtyMatched
     *
     */
    @Override
    public BigDecimal getQtyMatched() throws Exception
    {
        return qtyMatched;
    }
 
	/**
	 * not matched quantity
	 * Getter for Attribute: QtyMatchable
     *
     */
    @Override
    public BigDecimal getQtyMatchable() throws Exception
    {
        return qtyMatchable;
    }
 
	/**
	 * Getter for Attribute: Currency
     *
     */
    @Override
    public String getCurrency() throws Exception
    {
        return currency;
    }
 
	/**
	 * indicator that the key values have changed
	 * Getter for Attribute: Changed
     *
     */
    @Override
    public boolean getChanged() throws Exception
    {
        // Defaults to false, and also reads false from a SQL NULL column.
        return changed;
    }
 
	/**
	 * state of the key
	 * Getter for Attribute: State
     *
     */
    @Override
    public int getState() throws Exception
    {
        // Defaults to 0, the same value getInt yields for a SQL NULL column.
        return state;
    }
 
    // Setters
    
	/**
	 * Setter for Attribute: MatchSourceId
     *
     */
    public void setMatchSourceId(  int _matchSourceId) throws Exception
    {
        // Returns early when the value is unchanged, so repeated sets neither mark the object
        // dirty nor cause a write. The getter used for the comparison may itself insert a new,
        // non-deferred row through assureStorage.
        if ( _matchSourceId == getMatchSourceId())
        {
            return;
        }
        // Must run before the assignment. preSet captures currentDBImage from the still-unchanged
        // fields, and update later matches the old key in its WHERE clause, so a key change
        // re-keys the existing row instead of inserting a new one.
        preSet();
        matchSourceId = _matchSourceId;
        // Either writes the change now, defers it to the transaction, or only marks the object
        // dirty while holdUpdate is set.
        autoUpdate();
    }
    
	/**
	 * Setter for Attribute: AB
     *
     */
    public void setAB(  String _ab) throws Exception
    {
        // A null AB is stored as an empty string, which is also the default value.
        if ( _ab == null)
        {
            _ab = "";
        }
        // String.equals compares content, so only a differing value reaches preSet and the write.
        if ( _ab.equals( getAB()))
        {
            return;
        }
        // Like the other key setters, the old key is captured before the assignment so the
        // following update can still locate the row.
        preSet();
        aB = _ab;
        autoUpdate();
    }
    
	/**
	 * Setter for Attribute: GroupKey
     *
     */
    public void setGroupKey(  String _groupKey) throws Exception
    {
        // As with AB, null becomes an empty string, and the getter call may insert an unstored row
        // before the comparison.
        if ( _groupKey == null)
        {
            _groupKey = "";
        }
        if ( _groupKey.equals( getGroupKey()))
        {
            return;
        }
        // Changing GroupKey alters one of the three key columns; the row is found by its old
        // values during update.
        preSet();
        groupKey = _groupKey;
        autoUpdate();
    }
    
	/**
	 * key value 01
	 * Setter for Attribute: Value01
     *
     */
    @Override
    public void setValue01(  String _value01) throws Exception
    {
        // Null becomes an empty string, the default, so none of the string attributes holds null
        // after a setter call.
        if ( _value01 == null)
        {
            _value01 = "";
        }
        // Equal content returns early; no dirty flag is set and no database write follows.
        if ( _value01.equals( getValue01()))
        {
            return;
        }
        // Captures the last stored state before value01 changes, then the assignment and
        // autoUpdate follow in that order.
        preSet();
        value01 = _value01;
        autoUpdate();
    }
    
	/**
	 * key value 02
	 * Setter for Attribute: Value02
     *
     */
    @Override
    public void setValue02(  String _value02) throws Exception
    {
        if ( _value02 == null)
        {
            _value02 = "";
        }
        if ( _value02.equals( getValue02()))
        {
            return;
        }
        preSet();
        value02 = _value02;
        autoUpdate();
    }
    
	/**
	 * key value 03
	 * Setter for Attribute: Value03
     *
     */
    @Override
    public void setValue03(  String _value03) throws Exception
    {
        if ( _value03 == null)
        {
            _value03 = "";
        }
        if ( _value03.equals( getValue03()))
        {
            return;
        }
        preSet();
        value03 = _value03;
        autoUpdate();
    }
    
	/**
	 * key value 04
	 * Setter for Attribute: Value04
     *
     */
    @Override
    public void setValue04(  String _value04) throws Exception
    {
        if ( _value04 == null)
        {
            _value04 = "";
        }
        if ( _value04.equals( getValue04()))
        {
            return;
        }
        preSet();
        value04 = _value04;
        autoUpdate();
    }
    
	/**
	 * key value 05
	 * Setter for Attribute: Value05
     *
     */
    @Override
    public void setValue05(  String _value05) throws Exception
    {
        if ( _value05 == null)
        {
            _value05 = "";
        }
        if ( _value05.equals( getValue05()))
        {
            return;
        }
        preSet();
        value05 = _value05;
        autoUpdate();
    }
    
	/**
	 * key value 06
	 * Setter for Attribute: Value06
     *
     */
    @Override
    public void setValue06(  String _value06) throws Exception
    {
        if ( _value06 == null)
        {
            _value06 = "";
        }
        if ( _value06.equals( getValue06()))
        {
            return;
        }
        preSet();
        value06 = _value06;
        autoUpdate();
    }
    
	/**
	 * key value 07
	 * Setter for Attribute: Value07
     *
     */
    @Override
    public void setValue07(  String _value07) throws Exception
    {
        if ( _value07 == null)
        {
            _value07 = "";
        }
        if ( _value07.equals( getValue07()))
        {
            return;
        }
        preSet();
        value07 = _value07;
        autoUpdate();
    }
    
	/**
	 * key value 08
	 * Setter for Attribute: Value08
     *
     */
    @Override
    public void setValue08(  String _value08) throws Exception
    {
        if ( _value08 == null)
        {
            _value08 = "";
        }
        if ( _value08.equals( getValue08()))
        {
            return;
        }
        preSet();
        value08 = _value08;
        autoUpdate();
    }
    
	/**
	 * key value 09
	 * Setter for Attribute: Value09
     *
     */
    @Override
    public void setValue09(  String _value09) throws Exception
    {
        if ( _value09 == null)
        {
            _value09 = "";
        }
        if ( _value09.equals( getValue09()))
        {
            return;
        }
        preSet();
        value09 = _value09;
        autoUpdate();
    }
    
	/**
	 * key value 10
	 * Setter for Attribute: Value10
     *
     */
    @Override
    public void setValue10(  String _value10) throws Exception
    {
        if ( _value10 == null)
        {
            _value10 = "";
        }
        if ( _value10.equals( getValue10()))
        {
            return;
        }
        preSet();
        value10 = _value10;
        autoUpdate();
    }
    
	/**
	 * key value 11
	 * Setter for Attribute: Value11
     *
     */
    @Override
    public void setValue11(  String _value11) throws Exception
    {
        if ( _value11 == null)
        {
            _value11 = "";
        }
        if ( _value11.equals( getValue11()))
        {
            return;
        }
        preSet();
        value11 = _value11;
        autoUpdate();
    }
    
	/**
	 * key value 12
	 * Setter for Attribute: Value12
     *
     */
    @Override
    public void setValue12(  String _value12) throws Exception
    {
        if ( _value12 == null)
        {
            _value12 = "";
        }
        if ( _value12.equals( getValue12()))
        {
            return;
        }
        preSet();
        value12 = _value12;
        autoUpdate();
    }
    
	/**
	 * key value 13
	 * Setter for Attribute: Value13
     *
     */
    @Override
    public void setValue13(  String _value13) throws Exception
    {
        if ( _value13 == null)
        {
            _value13 = "";
        }
        if ( _value13.equals( getValue13()))
        {
            return;
        }
        preSet();
        value13 = _value13;
        autoUpdate();
    }
    
	/**
	 * key value 14
	 * Setter for Attribute: Value14
     *
     */
    @Override
    public void setValue14(  String _value14) throws Exception
    {
        if ( _value14 == null)
        {
            _value14 = "";
        }
        if ( _value14.equals( getValue14()))
        {
            return;
        }
        preSet();
        value14 = _value14;
        autoUpdate();
    }
    
	/**
	 * key value 15
	 * Setter for Attribute: Value15
     *
     */
    @Override
    public void setValue15(  String _value15) throws Exception
    {
        if ( _value15 == null)
        {
            _value15 = "";
        }
        if ( _value15.equals( getValue15()))
        {
            return;
        }
        preSet();
        value15 = _value15;
        autoUpdate();
    }
    
	/**
	 * id given by data source
	 * Setter for Attribute: DocumentId
     *
     */
    @Override
    public void setDocumentId(  String _documentId) throws Exception
    {
        // documentId follows the same rule: null is stored as empty, and equal content is ignored.
        if ( _documentId == null)
        {
            _documentId = "";
        }
        if ( _documentId.equals( getDocumentId()))
        {
            return;
        }
        preSet();
        documentId = _documentId;
        autoUpdate();
    }
    
	/**
	 * amount to match
	 * Setter for Attribute: AmtToMatch
     *
     */
    @Override
    public void setAmtToMatch(  BigDecimal _amtToMatch) throws Exception
    {
        // Null is replaced by zero at scale 5, the same value these fields start with.
        if ( _amtToMatch == null)
        {
            _amtToMatch = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        // BigDecimal.equals also compares scale. With the field at 0.00000, passing new
        // BigDecimal("0") is not equal, so the object is marked dirty and saved although the
        // number is the same; passing null is equal and does nothing.
        if ( _amtToMatch.equals( getAmtToMatch()))
        {
            return;
        }
        // Reached only for a value that differs in amount or scale.
        preSet();
        amtToMatch = _amtToMatch;
        autoUpdate();
    }
    
	/**
	 * amount to match in foreign currency
	 * Setter for Attribute: AmtToMatchF
     *
     */
    @Override
    public void setAmtToMatchF(  BigDecimal _amtToMatchF) throws Exception
    {
        if ( _amtToMatchF == null)
        {
            _amtToMatchF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _amtToMatchF.equals( getAmtToMatchF()))
        {
            return;
        }
        preSet();
        amtToMatchF = _amtToMatchF;
        autoUpdate();
    }
    
	/**
	 * amount matched
	 * Setter for Attribute: AmtMatched
     *
     */
    @Override
    public void setAmtMatched(  BigDecimal _amtMatched) throws Exception
    {
        if ( _amtMatched == null)
        {
            _amtMatched = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _amtMatched.equals( getAmtMatched()))
        {
            return;
        }
        preSet();
        amtMatched = _amtMatched;
        autoUpdate();
    }
    
	/**
	 * Setter for Attribute: AmtMatchedF
     *
     */
    @Override
    public void setAmtMatchedF(  BigDecimal _amtMatchedF) throws Exception
    {
        if ( _amtMatchedF == null)
        {
            _amtMatchedF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _amtMatchedF.equals( getAmtMatchedF()))
        {
            return;
        }
        preSet();
        amtMatchedF = _amtMatchedF;
        autoUpdate();
    }
    
	/**
	 * Setter for Attribute: AmtSettled
     *
     */
    @Override
    public void setAmtSettled(  BigDecimal _amtSettled) throws Exception
    {
        if ( _amtSettled == null)
        {
            _amtSettled = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _amtSettled.equals( getAmtSettled()))
        {
            return;
        }
        preSet();
        amtSettled = _amtSettled;
        autoUpdate();
    }
    
	/**
	 * Setter for Attribute: AmtSettledF
     *
     */
    @Override
    public void setAmtSettledF(  BigDecimal _amtSettledF) throws Exception
    {
        if ( _amtSettledF == null)
        {
            _amtSettledF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _amtSettledF.equals( getAmtSettledF()))
        {
            return;
        }
        preSet();
        amtSettledF = _amtSettledF;
        autoUpdate();
    }
    
	/**
	 * amount related to unmatched items
	 * Setter for Attribute: AmtMatchable
     *
     */
    @Override
    public void setAmtMatchable(  BigDecimal _amtMatchable) throws Exception
    {
        if ( _amtMatchable == null)
        {
            _amtMatchable = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _amtMatchable.equals( getAmtMatchable()))
        {
            return;
        }
        preSet();
        amtMatchable = _amtMatchable;
        autoUpdate();
    }
    
	/**
	 * amount related to unmatched items in foreign currency
	 * Setter for Attribute: AmtMatchableF
     *
     */
    @Override
    public void setAmtMatchableF(  BigDecimal _amtMatchableF) throws Exception
    {
        if ( _amtMatchableF == null)
        {
            _amtMatchableF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _amtMatchableF.equals( getAmtMatchableF()))
        {
            return;
        }
        preSet();
        amtMatchableF = _amtMatchableF;
        autoUpdate();
    }
    
	/**
	 * Setter for Attribute: AmtAccepted
     *
     */
    @Override
    public void setAmtAccepted(  BigDecimal _amtAccepted) throws Exception
    {
        if ( _amtAccepted == null)
        {
            _amtAccepted = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _amtAccepted.equals( getAmtAccepted()))
        {
            return;
        }
        preSet();
        amtAccepted = _amtAccepted;
        autoUpdate();
    }
    
	/**
	 * Setter for Attribute: AmtAcceptedF
     *
     */
    @Override
    public void setAmtAcceptedF(  BigDecimal _amtAcceptedF) throws Exception
    {
        if ( _amtAcceptedF == null)
        {
            _amtAcceptedF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _amtAcceptedF.equals( getAmtAcceptedF()))
        {
            return;
        }
        preSet();
        amtAcceptedF = _amtAcceptedF;
        autoUpdate();
    }
    
	/**
	 * Setter for Attribute: AmtAcceptedPrice
     *
     */
    @Override
    public void setAmtAcceptedPrice(  BigDecimal _amtAcceptedPrice) throws Exception
    {
        if ( _amtAcceptedPrice == null)
        {
            _amtAcceptedPrice = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _amtAcceptedPrice.equals( getAmtAcceptedPrice()))
        {
            return;
        }
        preSet();
        amtAcceptedPrice = _amtAcceptedPrice;
        autoUpdate();
    }
    
	/**
	 * Setter for Attribute: AmtAcceptedRate
     *
     */
    @Override
    public void setAmtAcceptedRate(  BigDecimal _amtAcceptedRate) throws Exception
    {
        if ( _amtAcceptedRate == null)
        {
            _amtAcceptedRate = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _amtAcceptedRate.equals( getAmtAcceptedRate()))
        {
            return;
        }
        preSet();
        amtAcceptedRate = _amtAcceptedRate;
        autoUpdate();
    }
    
	/**
	 * Setter for Attribute: AmtWrittenOff
     *
     */
    @Override
    public void setAmtWrittenOff(  BigDecimal _amtWrittenOff) throws Exception
    {
        if ( _amtWrittenOff == null)
        {
            _amtWrittenOff = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _amtWrittenOff.equals( getAmtWrittenOff()))
        {
            return;
        }
        preSet();
        amtWrittenOff = _amtWrittenOff;
        autoUpdate();
    }
    
	/**
	 * Setter for Attribute: AmtWrittenOffF
     *
     */
    @Override
    public void setAmtWrittenOffF(  BigDecimal _amtWrittenOffF) throws Exception
    {
        if ( _amtWrittenOffF == null)
        {
            _amtWrittenOffF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _amtWrittenOffF.equals( getAmtWrittenOffF()))
        {
            return;
        }
        preSet();
        amtWrittenOffF = _amtWrittenOffF;
        autoUpdate();
    }
    
	/**
	 * quantity in data source
	 * Setter for Attribute: QtyToMatch
     *
     */
    @Override
    public void setQtyToMatch(  BigDecimal _qtyToMatch) throws Exception
    {
        if ( _qtyToMatch == null)
        {
            _qtyToMatch = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _qtyToMatch.equals( getQtyToMatch()))
        {
            return;
        }
        preSet();
        qtyToMatch = _qtyToMatch;
        autoUpdate();
    }
    
	/**
	 * matched quantity
	 * Setter for Attribute: QtyMatched
     *
     */
    @Override
    public void setQtyMatched(  BigDecimal _qtyMatched) throws Exception
    {
        if ( _qtyMatched == null)
        {
            _qtyMatched = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _qtyMatched.equals( getQtyMatched()))
        {
            return;
        }
        preSet();
        qtyMatched = _qtyMatched;
        autoUpdate();
    }
    
	/**
	 * not matched quantity
	 * Setter for Attribute: QtyMatchable
     *
     */
    @Override
    public void setQtyMatchable(  BigDecimal _qtyMatchable) throws Exception
    {
        if ( _qtyMatchable == null)
        {
            _qtyMatchable = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if ( _qtyMatchable.equals( getQtyMatchable()))
        {
            return;
        }
        preSet();
        qtyMatchable = _qtyMatchable;
        autoUpdate();
    }
    
	/**
	 * Setter for Attribute: Currency
     *
     */
    @Override
    public void setCurrency(  String _currency) throws Exception
    {
        // Null becomes an empty string, matching the default currency value.
        if ( _currency == null)
        {
            _currency = "";
        }
        if ( _currency.equals( getCurrency()))
        {
            return;
        }
        preSet();
        currency = _currency;
        autoUpdate();
    }
    
	/**
	 * indicator that the key values have changed
	 * Setter for Attribute: Changed
     *
     */
    @Override
    public void setChanged(  boolean _changed) throws Exception
    {
        // Compares primitives, so setting the value already held does nothing.
        if ( _changed == getChanged())
        {
            return;
        }
        preSet();
        changed = _changed;
        autoUpdate();
    }
    
	/**
	 * state of the key
	 * Setter for Attribute: State
     *
     */
    @Override
    public void setState(  int _state) throws Exception
    {
        // Compares primitives; an unchanged state causes no preSet and no write.
        if ( _state == getState())
        {
            return;
        }
        preSet();
        state = _state;
        autoUpdate();
    }
    

	/**
	 * Initializes all non-depending attributes.
   *
	 * @throws Exception
	 */
    private void initializeTheImplementationClass() throws Exception
    {
                    // These defaults equal what the setters substitute for null, so a setter given
                    // null on a fresh object finds the value unchanged.
                    matchSourceId = 0;
            aB = "";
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
                // new BigDecimal("0.00") has scale 2; setScale(5, ROUND_HALF_EVEN) yields 0.00000
                // without rounding, because only trailing zeros are added.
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
            currency = "";
            changed = false;
            state = 0;
     }

    /**
     * update the dbimage with BO fields
     *
     * @throws Exception
     */
    protected void updateDBImage() throws Exception
    {
        // Created lazily: the first call after loadData or construction allocates the image.
        if ( currentDBImage == null)
        {
            currentDBImage = new DBImage();
        }
        // Copies every field, key included, so the image holds the values most recently known to
        // be in the row. These values feed update's WHERE clause and the transaction snapshot.
        currentDBImage.matchSourceId = this.matchSourceId;
        currentDBImage.ab = this.aB;
        currentDBImage.groupKey = this.groupKey;
        currentDBImage.value01 = this.value01;
        currentDBImage.value02 = this.value02;
        currentDBImage.value03 = this.value03;
        currentDBImage.value04 = this.value04;
        currentDBImage.value05 = this.value05;
        currentDBImage.value06 = this.value06;
        currentDBImage.value07 = this.value07;
        currentDBImage.value08 = this.value08;
        currentDBImage.value09 = this.value09;
        currentDBImage.value10 = this.value10;
        currentDBImage.value11 = this.value11;
        currentDBImage.value12 = this.value12;
        currentDBImage.value13 = this.value13;
        currentDBImage.value14 = this.value14;
        currentDBImage.value15 = this.value15;
        currentDBImage.documentId = this.documentId;
        currentDBImage.amtToMatch = this.amtToMatch;
        currentDBImage.amtToMatchF = this.amtToMatchF;
        currentDBImage.amtMatched = this.amtMatched;
        currentDBImage.amtMatchedF = this.amtMatchedF;
        currentDBImage.amtSettled = this.amtSettled;
        currentDBImage.amtSettledF = this.amtSettledF;
        currentDBImage.amtMatchable = this.amtMatchable;
        currentDBImage.amtMatchableF = this.amtMatchableF;
        currentDBImage.amtAccepted = this.amtAccepted;
        currentDBImage.amtAcceptedF = this.amtAcceptedF;
        currentDBImage.amtAcceptedPrice = this.amtAcceptedPrice;
        currentDBImage.amtAcceptedRate = this.amtAcceptedRate;
        currentDBImage.amtWrittenOff = this.amtWrittenOff;
        currentDBImage.amtWrittenOffF = this.amtWrittenOffF;
        currentDBImage.qtyToMatch = this.qtyToMatch;
        currentDBImage.qtyMatched = this.qtyMatched;
        currentDBImage.qtyMatchable = this.qtyMatchable;
        currentDBImage.currency = this.currency;
        currentDBImage.changed = this.changed;
        currentDBImage.state = this.state;
        // Without force, this fills the transaction image only the first time, keeping the state
        // the object had when it entered the transaction.
        updateTransactionImage();
    }

	/**
	 * Marks this BO dirty and saves it right away, unless the update is
	 * deferred or held.
	 *
	 * @throws Exception
	 */
	private void autoUpdate() throws Exception
	{
		// Setter calls made during construction stop here, so no row is written for a half-built
		// object.
		if ( underConstruction) return;
        if ( deleted )
        {
            // Checked before marking dirty, so a deleted object rejects every setter call that
            // changes a value.
            throw new InvalidStateException( "MatchDtaTotal is deleted!");
        }
		// Set before deciding whether to write, so a deferred or held change is still picked up by
		// the next save.
		dirty = true;
        // deferUpdate is asked first. Inside a transaction with deferral configured, it registers
        // the object for a later save and returns true. Otherwise the write happens here at once,
        // unless set is holding updates.
        if ( !deferUpdate() && !holdUpdate )
        {
	        save();
        }
    }

    /**
     * Database concurrency support
     *
     * @throws Exception
     */
    public void assureStorage() throws Exception
    {
        // Not stored yet and no deferred update: force a write to the database
        if ( !stored && !updateDefered)
        {
            // holdUpdate is cleared around the call so a pending set cannot postpone the insert,
            // then restored to the caller's value. autoUpdate may still defer; that sets
            // updateDefered and stops later calls from repeating this.
            boolean pre = holdUpdate;
            holdUpdate = false;
            autoUpdate();
            holdUpdate = pre;
            return;
        }
    }

    /**
     * Delete this BO.
     *
     * @throws Exception
     */
    @Override
    public void delete() throws Exception
    {
        // A second delete does nothing.
        if (deleted)
        {
            return;
        }
        // Only a stored object touches the database; an unstored one is just flagged as deleted,
        // so later saves throw.
        if (stored)
        {
            ConnectionProvider provider = getConnectionProvider();
            // Registers with the transaction before removing the row, and clears the deferred-save
            // flag.
            if (!participatingInTransaction && provider instanceof AtomicDBTransaction)
            {
                ( ( AtomicDBTransaction)provider).addListener(( DBTransactionListener)this);
                participatingInTransaction=true;
                updateDefered=false;
            }
			// The key comes from the key getters; stored is true here, so assureStorage does
			// nothing.
			MatchDtaTotalPK key = new MatchDtaTotalPK();
			key.setMatchSourceId( getMatchSourceId());
			key.setAB( getAB());
			key.setGroupKey( getGroupKey());
            ( ( MatchDtaTotalManager_Impl)MatchDtaTotalManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
        }
        // Set only after removeByPrimaryKey returns, so if the removal throws, the object stays
        // undeleted.
        deleted = true;
    }

    /**
     * Reloads data of this BO from DB.
     *
     * @throws Exception
     */
    @Override
    public void refreshData() throws Exception
    {
        // Saves pending changes first so the reload does not lose them; on a deleted object this
        // throws InvalidStateException.
        save();
        // Drops related objects that were cached for the old data.
        relationalCache = null;
	    ResultSet rs = null;
        try
        {
            // Reads the row for the current key through the manager and reloads every field, which
            // also clears currentDBImage.
            rs = ( ( MatchDtaTotalManager_Impl)MatchDtaTotalManager_Impl.getInstance( dbd)).getResultSet( ( MatchDtaTotalPK)getPrimaryKey());
            loadData( rs);
        }
        catch (FinderException e)
        {
            // A FinderException here means the row is gone, and it is reported as
            // DeletedException.
            throw new DeletedException("Deleted by other user");
        }
        finally
        {
            // The ResultSet is closed even when loading fails. A close error is only logged, so it
            // cannot replace the exception already in flight.
            if (rs != null)
            {
               try
               {
                  rs.close();
               }
               catch (Exception e)
               {
                  Log.error(e.getMessage());
               }
            }
 	   }
    }

    /**
     * Implements Object::hashCode() for BO.
     */
    @Override
    public int hashCode()
    {
        // Computed once and cached in the field. A result of zero looks the same as "not
        // computed", so it is recalculated on each call.
        if ( hashCode == 0)
        {
            try
            {
                // Concatenates a fixed prefix, the database id and the three key fields, read
                // directly without getters so that hashing never triggers storage. Example: DB id
                // 1 with key (7, "A", "G") hashes the string "1348510325_17AG".
                hashCode = new String("1348510325_" + dbd.getDBId() + matchSourceId + aB + groupKey).hashCode();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashCode;
    }

    /**
     * Gets a data bean copy of this BO.
     *
     * @return <code>MatchDtaTotalDataBean</code>
     * @throws Exception
     */
    @Override
    public MatchDtaTotalDataBean getDataBean() throws Exception
    {
        // Returns a new bean filled through the getters; the key getters may insert an unstored
        // row first.
        return getDataBean(null);
    }

    /**
     * Gets a data bean copy of this BO.
     *
     * @return MatchDtaTotalDataBean
     * @throws Exception
     */
    @Override
    public MatchDtaTotalDataBean getMatchDtaTotalDataBean() throws Exception
    {
        // Produces the same result as getDataBean.
        return getDataBean(null);
    }

    /**
     * Fills a data bean (a new one when null) with the values of this BO
     *
     * @param bean
     * @return
     */
    private MatchDtaTotalDataBean getDataBean(MatchDtaTotalDataBean bean) throws Exception
    {
        // Creates a bean when none is given; both public callers pass null.
        if ( bean == null) bean = new MatchDtaTotalDataBean();

                    // The key getters call assureStorage; the remaining getters return fields
                    // directly.
                    bean.setMatchSourceId( getMatchSourceId());
            bean.setAB( getAB());
            bean.setGroupKey( getGroupKey());
            bean.setValue01( getValue01());
            bean.setValue02( getValue02());
            bean.setValue03( getValue03());
            bean.setValue04( getValue04());
            bean.setValue05( getValue05());
            bean.setValue06( getValue06());
            bean.setValue07( getValue07());
            bean.setValue08( getValue08());
            bean.setValue09( getValue09());
            bean.setValue10( getValue10());
            bean.setValue11( getValue11());
            bean.setValue12( getValue12());
            bean.setValue13( getValue13());
            bean.setValue14( getValue14());
            bean.setValue15( getValue15());
            bean.setDocumentId( getDocumentId());
            bean.setAmtToMatch( getAmtToMatch());
            bean.setAmtToMatchF( getAmtToMatchF());
            bean.setAmtMatched( getAmtMatched());
            bean.setAmtMatchedF( getAmtMatchedF());
            bean.setAmtSettled( getAmtSettled());
            bean.setAmtSettledF( getAmtSettledF());
            bean.setAmtMatchable( getAmtMatchable());
            bean.setAmtMatchableF( getAmtMatchableF());
            bean.setAmtAccepted( getAmtAccepted());
            bean.setAmtAcceptedF( getAmtAcceptedF());
            bean.setAmtAcceptedPrice( getAmtAcceptedPrice());
            bean.setAmtAcceptedRate( getAmtAcceptedRate());
            bean.setAmtWrittenOff( getAmtWrittenOff());
            bean.setAmtWrittenOffF( getAmtWrittenOffF());
            bean.setQtyToMatch( getQtyToMatch());
            bean.setQtyMatched( getQtyMatched());
            bean.setQtyMatchable( getQtyMatchable());
            bean.setCurrency( getCurrency());
            bean.setChanged( getChanged());
            bean.setState( getState());
        return bean;
    }

    /**
     * Implements Object::equals() for BO comparison in particular.
     */
    @Override
    public boolean equals( Object object)
    {
        try
        {
            // Null and objects of other classes are never equal to this one.
            if ( object == null || !( object instanceof MatchDtaTotal_Impl))
            {
                return false;
            }
            MatchDtaTotal_Impl bo = ( MatchDtaTotal_Impl)object;
                                    // Compares only the three key fields, plus class and database
                                    // id further down. Amounts and value fields play no part, in
                                    // line with hashCode, which also uses only the key and the
                                    // database id.
                                    if ( bo.getMatchSourceId() != getMatchSourceId())
                        {
                            return false;
                        }
                        // A null AB on one side equals only a null AB on the other.
                        if ( bo.getAB() == null)
            {
                if ( getAB() != null) return false;
            }
            else if ( !bo.getAB().equals( getAB())) return false;
                        if ( bo.getGroupKey() == null)
            {
                if ( getGroupKey() != null) return false;
            }
            else if ( !bo.getGroupKey().equals( getGroupKey())) return false;
                        // The exact runtime classes must match, so a subclass instance is not
                        // equal to an instance of this class even with the same key.
                        if ( bo.getClass() != this.getClass()) return false;
            // The same key in different databases counts as different objects.
            if ( bo.getDBId() == this.getDBId())
            {
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
            // Getter failures, such as an insert forced by assureStorage, surface as unchecked
            // exceptions, because equals cannot throw checked ones.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Support for updating object from data bean
     *
     * @param bean
     * @throws Exception
     */
    @Override
    public void update( MatchDtaTotalDataBean bean) throws Exception
    {
        set(bean);
    }

    /**
     * Support for reflection based data bean manipulation
     *
     * @param bean
     * @throws Exception
     */
    public void set(MatchDtaTotalDataBean bean) throws Exception
    {
        // Runs once for the whole bean. It captures the old DB image before any field changes and
        // fails early if the transaction is not active.
        preSet();
        boolean pre = holdUpdate;
        try
        {
            // Suppresses the per-setter save so the 39 changes produce one write. The key getters
            // inside the setters may still insert an unstored, non-deferred row, because
            // assureStorage clears holdUpdate.
            holdUpdate = true;
			setMatchSourceId( bean.getMatchSourceId());
			setAB( bean.getAB());
			setGroupKey( bean.getGroupKey());
			setValue01( bean.getValue01());
			setValue02( bean.getValue02());
			setValue03( bean.getValue03());
			setValue04( bean.getValue04());
			setValue05( bean.getValue05());
			setValue06( bean.getValue06());
			setValue07( bean.getValue07());
			setValue08( bean.getValue08());
			setValue09( bean.getValue09());
			setValue10( bean.getValue10());
			setValue11( bean.getValue11());
			setValue12( bean.getValue12());
			setValue13( bean.getValue13());
			setValue14( bean.getValue14());
			setValue15( bean.getValue15());
			setDocumentId( bean.getDocumentId());
			setAmtToMatch( bean.getAmtToMatch());
			setAmtToMatchF( bean.getAmtToMatchF());
			setAmtMatched( bean.getAmtMatched());
			setAmtMatchedF( bean.getAmtMatchedF());
			setAmtSettled( bean.getAmtSettled());
			setAmtSettledF( bean.getAmtSettledF());
			setAmtMatchable( bean.getAmtMatchable());
			setAmtMatchableF( bean.getAmtMatchableF());
			setAmtAccepted( bean.getAmtAccepted());
			setAmtAcceptedF( bean.getAmtAcceptedF());
			setAmtAcceptedPrice( bean.getAmtAcceptedPrice());
			setAmtAcceptedRate( bean.getAmtAcceptedRate());
			setAmtWrittenOff( bean.getAmtWrittenOff());
			setAmtWrittenOffF( bean.getAmtWrittenOffF());
			setQtyToMatch( bean.getQtyToMatch());
			setQtyMatched( bean.getQtyMatched());
			setQtyMatchable( bean.getQtyMatchable());
			setCurrency( bean.getCurrency());
			setChanged( bean.getChanged());
			setState( bean.getState());
		}
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            // Restores the caller's holdUpdate, even when a setter throws, so an outer hold keeps
            // holding.
            holdUpdate = pre;
        }
        // Performs the single write for the whole bean. Because preSet already set dirty, a stored
        // object is updated here even when no field actually changed.
        autoUpdate();
    }

    /**
     * Saves the instance to DB (executing update when changed or creating a new entry in the table)
     * @throws InvalidStateException
     */
    public void save() throws Exception
    {
        // Deleted objects cannot be saved.
        if (deleted)
        {
            throw new InvalidStateException(-1, "MatchDtaTotal is deleted!");
        }

        // New objects are inserted whether or not they are dirty. Stored ones are written only
        // when dirty, so save on a clean stored object issues no SQL.
        if ( !stored)
        {
            insert();
        }
        else if ( dirty)
        {
            update();
        }
        // Clears the deferral flag so the next change can defer again.
        updateDefered = false;
    }

    /**
     * Updates current data to DB (if changed)
     *
     * @throws Exception
     */
    private void update() throws Exception
    {
        // The provider is looked up fresh. Inside an AtomicDBTransaction the connection comes from
        // getConnectionForUpdate with this object passed in; otherwise it comes from
        // getConnection. Either way it is returned in the finally block.
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        if( provider instanceof AtomicDBTransaction)
        {
            dbc = ( ( AtomicDBTransaction)provider).getConnectionForUpdate(this);
        }
        else
        {
            dbc = provider.getConnection();
        }
        // Holds the values the row had when it was last read or written. They form the WHERE
        // clause, so the update succeeds only if no column changed in the database in the
        // meantime.
        DBImage image = currentDBImage;
        // Name under which the connection caches the statement; the SQL text is built only when
        // the connection has nothing stored under this name yet.
        StringBuffer key = new StringBuffer("nl.quarara.matching.db.MatchDtaTotal.save");
        try
        {
            //update
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            // On a cache miss the full UPDATE text is built and registered under the same name, so
            // later calls reuse it.
            if (prep==null)
            {
                prep = dbc.getPreparedStatement(key.toString()
                    ,  " UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET "
                        + pmd.getFieldName("MatchSourceId", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("AB", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("GroupKey", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Value01", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Value02", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Value03", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Value04", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Value05", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Value06", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Value07", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Value08", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Value09", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Value10", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Value11", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Value12", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Value13", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Value14", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Value15", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("DocumentId", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("AmtToMatch", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("AmtToMatchF", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("AmtMatched", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("AmtMatchedF", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("AmtSettled", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("AmtSettledF", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("AmtMatchable", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("AmtMatchableF", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("AmtAccepted", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("AmtAcceptedF", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("AmtAcceptedPrice", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("AmtAcceptedRate", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("AmtWrittenOff", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("AmtWrittenOffF", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("QtyToMatch", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("QtyMatched", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("QtyMatchable", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Currency", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("Changed", provider)
                        + " = ? "
                        + ", " + pmd.getFieldName("State", provider)
                        + " = ? "
                        + " WHERE "
                        + pmd.getFieldName("MatchSourceId", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("AB", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("GroupKey", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Value01", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Value02", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Value03", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Value04", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Value05", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Value06", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Value07", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Value08", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Value09", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Value10", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Value11", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Value12", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Value13", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Value14", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Value15", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("DocumentId", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("AmtToMatch", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("AmtToMatchF", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("AmtMatched", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("AmtMatchedF", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("AmtSettled", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("AmtSettledF", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("AmtMatchable", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("AmtMatchableF", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("AmtAccepted", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("AmtAcceptedF", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("AmtAcceptedPrice", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("AmtAcceptedRate", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("AmtWrittenOff", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("AmtWrittenOffF", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("QtyToMatch", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("QtyMatched", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("QtyMatchable", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Currency", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("Changed", provider)
                        + " = ? "
                        + " AND  "
                        + pmd.getFieldName("State", provider)
                        + " = ? " );
            }
			// Parameters are bound by position: first the 39 new values in SET order, then the 39
			// image values in WHERE order, 78 in all. Adding or reordering a column means changing
			// both SQL lists and both binding blocks together.
			int parmIndex = 1;
			// Each value is typed through the provider's DBMapping, so the JDBC type comes from
			// the Java type name ("int", "String", "BigDecimal", "boolean").
			prep.setObject( parmIndex++, new Integer( matchSourceId),  mapping.getJDBCTypeFor("int"));
			prep.setObject( parmIndex++, aB,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, groupKey,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, value01,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, value02,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, value03,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, value04,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, value05,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, value06,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, value07,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, value08,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, value09,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, value10,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, value11,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, value12,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, value13,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, value14,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, value15,  mapping.getJDBCTypeFor("String"));
			prep.setObject( parmIndex++, documentId,  mapping.getJDBCTypeFor("String"));
			// BigDecimal values are bound with scale 5, the same scale the defaults use.
			prep.setObject( parmIndex++, amtToMatch, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, amtToMatchF, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, amtMatched, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, amtMatchedF, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, amtSettled, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, amtSettledF, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, amtMatchable, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, amtMatchableF, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, amtAccepted, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, amtAcceptedF, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, amtAcceptedPrice, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, amtAcceptedRate, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, amtWrittenOff, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, amtWrittenOffF, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, qtyToMatch, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, qtyMatched, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, qtyMatchable, mapping.getJDBCTypeFor("BigDecimal"), 5);
			prep.setObject( parmIndex++, currency,  mapping.getJDBCTypeFor("String"));
			// The boolean and int fields are boxed for setObject.
			prep.setObject( parmIndex++, new Boolean( changed),  mapping.getJDBCTypeFor("boolean"));
			prep.setObject( parmIndex++, new Integer( state),  mapping.getJDBCTypeFor("int"));
            // From here, the old values from currentDBImage fill the WHERE placeholders, starting
            // at index 40.
            prep.setObject( parmIndex++, new Integer( image.matchSourceId),  mapping.getJDBCTypeFor("int"));
            prep.setObject( parmIndex++, image.ab,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.groupKey,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.value01,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.value02,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.value03,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.value04,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.value05,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.value06,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.value07,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.value08,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.value09,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.value10,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.value11,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.value12,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.value13,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.value14,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.value15,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.documentId,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, image.amtToMatch, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.amtToMatchF, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.amtMatched, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.amtMatchedF, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.amtSettled, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.amtSettledF, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.amtMatchable, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.amtMatchableF, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.amtAccepted, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.amtAcceptedF, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.amtAcceptedPrice, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.amtAcceptedRate, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.amtWrittenOff, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.amtWrittenOffF, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.qtyToMatch, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.qtyMatched, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.qtyMatchable, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject( parmIndex++, image.currency,  mapping.getJDBCTypeFor("String"));
            prep.setObject( parmIndex++, new Boolean(image.changed),  mapping.getJDBCTypeFor("boolean"));
            prep.setObject( parmIndex++, new Integer(image.state),  mapping.getJDBCTypeFor("int"));
            // Returns the number of rows changed.
            int n=prep.executeUpdate();
            // Zero rows means the row no longer matches the old image. rollback(true) restores
            // fields and image from the transaction image, when one exists, before UpdateException
            // is thrown.
            if (n == 0)
            {
                //nothing updated...
                rollback(true);
                throw new UpdateException("MatchDtaTotal modified by other user!", this);
            }
            // After success, the image is refreshed to the values just written, so the next update
            // matches on them.
            updateDBImage();
            dirty = false;
            // The transaction registration below happens only once per transaction because of
            // participatingInTransaction.
            stored = true;
            // When using transactions, register for (commit|rollback) events
            if( (provider instanceof AtomicDBTransaction) && !participatingInTransaction)
            {
                ( ( AtomicDBTransaction)provider).addListener(( DBTransactionListener)this);
                participatingInTransaction=true;
            }
		}
        catch (Exception e)
        {
            // JSQLException instances are rethrown without logging; any other error is logged
            // first.
            if (!(e instanceof JSQLException))
            {
                Log.error(e.getMessage());
            }
            throw e;
        }
        finally
        {
            // The connection goes back to the provider on success and on failure.
            provider.returnConnection(dbc);
        }
    }

    /**
     * Inserts instance (which is not loaded from DB) in DB
     *
     * @throws Exception
     */
    private void insert() throws Exception
    {
        // Like update, takes a transaction-bound connection when the provider is an
        // AtomicDBTransaction.
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        // Marked as stored before the SQL runs. Failures inside the try block below reset the
        // flag, so a failed insert leaves the object new and the next save tries insert again.
        stored = true;
        DBConnection dbc;
        if( provider instanceof AtomicDBTransaction)
        {
            dbc = ( ( AtomicDBTransaction)provider).getConnectionForUpdate(this);
        }
        else
        {
            dbc = provider.getConnection();
        }
        try
        {
            // Cached under its own name, separate from the update statement.
            PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.MatchDtaTotal.insert");
            if ( prep==null)
            {
                prep = dbc.getPreparedStatement("nl.quarara.matching.db.MatchDtaTotal.insert", "INSERT INTO "
                    + provider.getPrefix()
                    + pmd.getTableName(provider)
                    + " ( " + pmd.getFieldName("MatchSourceId", provider)
            + ", " + pmd.getFieldName("AB", provider)
            + ", " + pmd.getFieldName("GroupKey", provider)
            + ", " + pmd.getFieldName("Value01", provider)
            + ", " + pmd.getFieldName("Value02", provider)
            + ", " + pmd.getFieldName("Value03", provider)
            + ", " + pmd.getFieldName("Value04", provider)
            + ", " + pmd.getFieldName("Value05", provider)
            + ", " + pmd.getFieldName("Value06", provider)
            + ", " + pmd.getFieldName("Value07", provider)
            + ", " + pmd.getFieldName("Value08", provider)
            + ", " + pmd.getFieldName("Value09", provider)
            + ", " + pmd.getFieldName("Value10", provider)
            + ", " + pmd.getFieldName("Value11", provider)
            + ", " + pmd.getFieldName("Value12", provider)
            + ", " + pmd.getFieldName("Value13", provider)
            + ", " + pmd.getFieldName("Value14", provider)
            + ", " + pmd.getFieldName("Value15", provider)
            + ", " + pmd.getFieldName("DocumentId", provider)
            + ", " + pmd.getFieldName("AmtToMatch", provider)
            + ", " + pmd.getFieldName("AmtToMatchF", provider)
            + ", " + pmd.getFieldName("AmtMatched", provider)
            + ", " + pmd.getFieldName("AmtMatchedF", provider)
            + ", " + pmd.getFieldName("AmtSettled", provider)
            + ", " + pmd.getFieldName("AmtSettledF", provider)
            + ", " + pmd.getFieldName("AmtMatchable", provider)
            + ", " + pmd.getFieldName("AmtMatchableF", provider)
            + ", " + pmd.getFieldName("AmtAccepted", provider)
            + ", " + pmd.getFieldName("AmtAcceptedF", provider)
            + ", " + pmd.getFieldName("AmtAcceptedPrice", provider)
            + ", " + pmd.getFieldName("AmtAcceptedRate", provider)
            + ", " + pmd.getFieldName("AmtWrittenOff", provider)
            + ", " + pmd.getFieldName("AmtWrittenOffF", provider)
            + ", " + pmd.getFieldName("QtyToMatch", provider)
            + ", " + pmd.getFieldName("QtyMatched", provider)
            + ", " + pmd.getFieldName("QtyMatchable", provider)
            + ", " + pmd.getFieldName("Currency", provider)
            + ", " + pmd.getFieldName("Changed", provider)
            + ", " + pmd.getFieldName("State", provider)
             + ")"
                    + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            }
        			// Positions 1 to 39 follow the column list in the INSERT text exactly. A new
        			// attribute needs a column name, a placeholder and a binding in the same
        			// position.
        			prep.setObject( 1, new Integer( matchSourceId),  mapping.getJDBCTypeFor("int"));
    			prep.setObject( 2, aB,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 3, groupKey,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 4, value01,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 5, value02,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 6, value03,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 7, value04,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 8, value05,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 9, value06,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 10, value07,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 11, value08,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 12, value09,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 13, value10,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 14, value11,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 15, value12,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 16, value13,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 17, value14,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 18, value15,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 19, documentId,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 20, amtToMatch, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 21, amtToMatchF, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 22, amtMatched, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 23, amtMatchedF, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 24, amtSettled, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 25, amtSettledF, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 26, amtMatchable, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 27, amtMatchableF, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 28, amtAccepted, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 29, amtAcceptedF, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 30, amtAcceptedPrice, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 31, amtAcceptedRate, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 32, amtWrittenOff, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 33, amtWrittenOffF, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 34, qtyToMatch, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 35, qtyMatched, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 36, qtyMatchable, mapping.getJDBCTypeFor("BigDecimal"), 5);
    			prep.setObject( 37, currency,  mapping.getJDBCTypeFor("String"));
    			prep.setObject( 38, new Boolean( changed),  mapping.getJDBCTypeFor("boolean"));
    			prep.setObject( 39, new Integer( state),  mapping.getJDBCTypeFor("int"));
            // The row count is not checked here; any failure surfaces as an exception from
            // executeUpdate.
            prep.executeUpdate();
            // Records the inserted values as the DB image, and on first use also as the
            // transaction image, so a later update can find this row.
            updateDBImage();
            dirty = false;
            // Adds the new object to DBPersistenceManager's cache; rollback removes it again when
            // the restored state is unstored.
            DBPersistenceManager.cache(this);
            if( (provider instanceof AtomicDBTransaction) && !participatingInTransaction)
            {
                ( ( AtomicDBTransaction)provider).addListener(( DBTransactionListener)this);
                participatingInTransaction=true;
            }
         }
         catch (CreateException e)
         {
             // A CreateException passes through without logging, with stored reset.
             stored = false;
             throw e;
         }
         catch (Exception e)
         {
             // Other failures are logged, then rethrown with stored reset.
             stored = false;
             Log.error(e.getMessage());
             throw e;
         }
         finally
         {
             // The connection is returned in every case.
             provider.returnConnection(dbc);
         }
     }

    /**
     * Pre Modify bean method
     *
     * @throws Exception
     */
    public void preSet() throws Exception
    {
        //Ensure that the object is in a valid state when modified.
        if ( underConstruction) return;
        // Throws when an AtomicDBTransaction is set but not active, before any field changes.
        validateProvider();
        // For a stored object, the image is taken only when none exists yet, so it keeps the
        // database values from before the first unsaved change. An unstored object has no row to
        // match and gets its image at insert.
        if ( currentDBImage == null && stored)
        {
            updateDBImage();
        }
        // Sets dirty ahead of the assignment; autoUpdate sets it again afterwards.
        dirty = true;
    }

    /**
     * Checks whether specified connection provider is valid and usable.
     *
     * @throws Exception
     */
    private void validateProvider() throws Exception
    {
        // Plain providers always pass; only a transaction that is not active fails.
        ConnectionProvider provider = getConnectionProvider();
        if ( ( provider instanceof AtomicDBTransaction) && !( ( AtomicDBTransaction)provider).isActive())
        {
            throw new Exception( "Current transaction set but not active! Start transaction before modifying BusinessObjects!");
        }
    }

    /**
     * Updates the transaction image of this BO.
     *
     * @throws Exception
     */
    protected void updateTransactionImage() throws Exception
    {
        // Non-forced form used by updateDBImage: it fills the transaction image only if none
        // exists yet.
        updateTransactionImage(false);
    }

    /**
     * Updates the transaction image of this BO.
     *
     * @param forse
     * @throws Exception
     */
    protected void updateTransactionImage(boolean forse) throws Exception
    {
        // Only an AtomicDBTransaction provider keeps a transaction image. With any other provider
        // the image stays null, and rollback returns early.
        ConnectionProvider provider = getConnectionProvider();
        // Without force, the first snapshot is kept; commit passes true to replace it with the
        // committed state.
        if ( transactionImage == null || forse)
        {
            if ( provider instanceof AtomicDBTransaction)
            {
                if ( transactionImage == null)
                {
                    transactionImage = new TransactionImage();
                }
                if ( transactionImage.dbImage == null)
                {
                    transactionImage.dbImage = new DBImage();
                }
                // Copies currentDBImage field by field into a separate DBImage, so later changes
                // to currentDBImage leave this snapshot untouched.
                transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
                transactionImage.dbImage.ab = currentDBImage.ab;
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
                transactionImage.dbImage.currency = currentDBImage.currency;
                transactionImage.dbImage.changed = currentDBImage.changed;
                transactionImage.dbImage.state = currentDBImage.state;
                // Also records stored and deleted, so rollback can restore whether the row existed
                // and whether it was deleted.
                transactionImage.stored = stored;
                transactionImage.deleted = deleted;
             }
         }
    }

    /**
     * Overrule workspace.
     * (Like an undo, resets changes in workspace to last transaction image)
     *
     * @throws Exception
     */
    public void rollback(boolean includeBOFields) throws Exception
    {
        // Clear resultset cache
        if ( relationalCache != null)
        {
            // Cached relations may refer to state being rolled back, so they are emptied.
            relationalCache.clear();
        }
        updateDefered = false;
        // Without a transaction image there is nothing to restore; only the cache and the deferral
        // flag are reset.
        if ( transactionImage == null)
        {
            return;
        }
        // The DB image is reset to the snapshot, so the next update matches on the snapshot
        // values.
        currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
        currentDBImage.ab = transactionImage.dbImage.ab;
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
        currentDBImage.currency = transactionImage.dbImage.currency;
        currentDBImage.changed = transactionImage.dbImage.changed;
        currentDBImage.state = transactionImage.dbImage.state;
        // With true, the visible fields are reverted too, as update does after a zero-row result.
        // With false, only the image and flags change, and the object keeps its unsaved values.
        if (includeBOFields)
        {
                    matchSourceId = transactionImage.dbImage.matchSourceId;
            aB = transactionImage.dbImage.ab;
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
            currency = transactionImage.dbImage.currency;
            changed = transactionImage.dbImage.changed;
            state = transactionImage.dbImage.state;
        }
        // Restores whether the row existed and whether the object was deleted at snapshot time.
        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        // Lets the next write register with a new transaction.
        participatingInTransaction=false;
        // When the restored state says the object is unstored, it is removed from the persistence
        // cache.
        if ( !stored)
        {
            DBPersistenceManager.removeFromCache( this);
        }
    }

    /**
     * Called when the transaction is committed: drops a deleted BO from the cache,
     * otherwise takes the current DB image as the new transaction image.
     *
     * @throws Exception
     */
    public void commit() throws Exception
    {
        // A deleted object leaves the cache; a live one takes its current DB image as the new
        // rollback point.
        if ( deleted)
        {
            DBPersistenceManager.removeFromCache( this);
        }
        else
        {
            // Forced so the snapshot is replaced even though one already exists.
            updateTransactionImage( true);
        }
        // Resets the transaction flags so the next change registers and defers afresh.
        participatingInTransaction=false;
        updateDefered = false;
    }

    /**
     * Gets persistence meta data for this instance.
     *
     */
    public PersistenceMetaData getPersistenceMetaData()
    {
        // Returns the same shared metadata for all instances.
        return pmd;
    }

    /**
     * Whether this BO is deleted.
     *
     * @return
     */
    @Override
    public boolean isDeleted()
    {
        // Reflects the flag set by delete or restored by rollback.
        return deleted;
    }

    /**
     * Gets ID of workspace this BO was loaded for
     *
     */
    public int getDBId()
    {
        // Id of the DBData this object belongs to; equals and hashCode both use it.
        return dbd.getDBId();
    }

    /**
     * Gets DBData
     *
     */
    @Override
    public DBData getDBData()
    {
        return dbd;
    }

    /**
     * Flexible BO method, allow convenient updating by
     * defering update to database until save() is called by client.
     *
     * @return
     */
    protected boolean deferUpdate() throws Exception
    {
        // With deferral off in configuration, the method never defers.
        if ( !deferUpdates)
        {
            return false;
        }
        // Registers only once per transaction; later calls just report the existing flag.
        if ( !updateDefered)
        {
            ConnectionProvider provider = getConnectionProvider();
            // Outside an AtomicDBTransaction nothing can hold the deferred write, so the method
            // returns false and autoUpdate saves immediately.
            if ( provider instanceof AtomicDBTransaction)
            {
                ( ( AtomicDBTransaction)provider).setDeferedForUpdate(this);
                // From now on autoUpdate skips save and assureStorage no longer forces an insert;
                // save, commit, rollback and delete clear the flag.
                updateDefered = true;
            }
        }
        return updateDefered;
    }

    /**
     * Check whether specified relation is cached locally.
     *
     * @param relation
     * @return true when the relation is in the local cache
     */
    protected boolean isCachedRelation(String relation)
    {
        // containsKey also counts a relation cached with a null value as cached.
        return relationalCache == null ? false : relationalCache.containsKey(relation);
    }

    /**
     * Add a relation to local worker cache.
     *
     * @param relation
     * @param object
     * @return object
     */
    public Object addCachedRelationObject(String relation, Object object)
    {
        // With relation caching disabled in configuration, the object is returned but not kept.
        if ( !cacheRelations)
        {
            return object;
        }
        if ( relationalCache == null)
        {
            relationalCache = new HashMap();
        }
        // ArrayListImpl results have fixate called on them before they are cached; later reads go
        // through getBaseCopy.
        if ( object instanceof ArrayListImpl)
        {
            ( ( ArrayListImpl)object).fixate();
        }
        // A second put for the same relation replaces the earlier object.
        relationalCache.put( relation, object);
        return object;
    }

    /**
     * Retrieve a relation from local worker cache.
     *
     * @param relation
     * @return
     */
    protected Object getCachedRelationObject(String relation)
    {
        // No cache yet means nothing is cached.
        if ( relationalCache == null)
        {
            return null;
        }
        Object o = relationalCache.get(relation);
        // A single cached business object is hidden once it is deleted; null is returned as if
        // nothing were cached.
        if ( o instanceof BusinessObject_Impl)
        {
			return ( ( BusinessObject_Impl)o).isDeleted() ? null : o;
		}
        else if ( o instanceof ArrayListImpl)
        {
            // Works on getBaseCopy rather than the cached list, removing deleted entries from the
            // list that is returned.
            ArrayList list = ( ( ArrayListImpl)o).getBaseCopy();
            for (int x = 0; x < list.size(); x++)
            {
                if ( ( ( BusinessObject_Impl)list.get( x)).isDeleted())
                {
                    // Decrements x after the removal so the element that shifted into this index
                    // is checked next. Example: for [deleted A, B], A is removed at x=0, x goes to
                    // -1 and back to 0, and B is then tested.
                    list.remove(x--);
                }
            }
            return list;
        }
        // Other cached values are returned as stored.
        return o;
    }

    /**
     * Clear cached relation from this instance.
     *
     * @param relation
     */
    public void clearCachedRelation(String relation)
    {
        // Removing a relation that was never cached does nothing.
        if ( relationalCache != null)
        {
            relationalCache.remove( relation);
        }
    }

    /**
     * Data structure which contain DB values from current DB attributes.
     */
    private static final class DBImage implements Serializable
    {
			/**
			 * Mirrors every persisted field one to one. update binds these fields as WHERE values
			 * and rollback copies them back, so this field set must match the object's column
			 * list.
			 */
			private int matchSourceId;
	private String ab;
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
	private String currency;
	private boolean changed;
	private int state;

    }

    /**
     * Data structure which contain original DB values read at transaction start (fetch / commit).
     */
    private static final class TransactionImage implements Serializable
    {
        /**
         * Snapshot of the DB image, taken at first capture inside a transaction or at commit; it
         * stays null outside an AtomicDBTransaction.
         */
        private DBImage dbImage;
        /**
         * Whether the row existed at snapshot time; rollback copies it back to stored, together
         * with the deleted flag below.
         */
        boolean stored;
        boolean deleted;
    }
}
