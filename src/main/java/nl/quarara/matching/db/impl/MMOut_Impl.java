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
import nl.quarara.matching.db.MMOut;
import nl.quarara.matching.db.MMOutDataBean;
import nl.quarara.matching.db.MMOutPK;

import org.w3c.dom.DOMImplementation;

/**
 * Business object for one MMOut record, keyed by matchSourceId, legacyKey1 and legacyKey2. Setter
 * changes are written at once, held, or deferred to the end of the transaction. Updates use
 * optimistic locking against a snapshot of the last known row.
 */
public class MMOut_Impl implements MMOut,BusinessObject_Impl,DBTransactionListener {

	private static final String APPLICATION = "mm";

	/**
	 * Maps logical field names to the table and column names for each ConnectionProvider; all SQL
	 * here is built through it.
	 */
	private static final PersistenceMetaData pmd = PersistenceMetaDataMMOut.getInstance();

	//	A general AttributeAccessor
	private static final AttributeAccessor generalAccessor = new AttributeAccessor();

	//	Some frequently used fields that may be used in subclasses
	protected final static boolean verbose = Log.debug();
	protected final static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	//	Indicates automatic update of the record in the dbms as soon as the data is changed 
	protected final static boolean autoUpdate = true;
	protected final static boolean cacheRelations = DBConfig.getCacheObjectRelations();
	//	Indicates that the updates for this BO should be performed at the end of the database transaction
	protected final static boolean deferUpdates = DBConfig.getDeferUpdates();

	/**
	 * True while this object's save is registered with the transaction for its end. save, commit
	 * and rollback clear it.
	 */
	protected boolean updateDefered;
	//	Suppresses saving while several fields are being set at once
	protected boolean holdUpdate;
	/**
	 * stored means the record exists in the database, and dirty means the object is marked for
	 * update. deleted means delete has run, so further changes throw. underConstruction means a
	 * constructor is setting fields. participatingInTransaction means the object is registered as
	 * listener with the current AtomicDBTransaction.
	 */
	protected boolean dirty,stored,deleted,underConstruction,participatingInTransaction;
	/**
	 * Cached hash; 0 means not yet computed.
	 */
	protected int hashCode;
	/**
	 * Not part of the serialized state; null until the first relation is cached.
	 */
	protected transient HashMap relationalCache;

	/**
	 * State at transaction start, restored by rollback. It is only filled when the provider is an
	 * AtomicDBTransaction.
	 */
	private  TransactionImage transactionImage;
	/**
	 * Last known database values. Null until the first snapshot and reset by loadData. It supplies
	 * the WHERE values of update.
	 */
	private  DBImage currentDBImage;

	protected DBData dbd;

	//	Class fields: 
	protected int matchSourceId;
	protected String legacyKey1;
	protected String legacyKey2;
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
	protected BigDecimal amtMatched;
	protected BigDecimal amtMatchedF;
	protected BigDecimal qtyMatched;
	protected BigDecimal amtAccepted1;
	protected BigDecimal amtAccepted1F;
	protected BigDecimal amtAccepted2;
	protected BigDecimal amtAccepted2F;
	protected BigDecimal amtAcceptedPrice;
	protected BigDecimal amtAcceptedRate;
	protected BigDecimal amtWriteOff1;
	protected BigDecimal amtWriteOff1F;
	protected BigDecimal amtWriteOff2;
	protected BigDecimal amtWriteOff2F;

	//  Construction of a new MMOut_Impl with the default DBData
	protected MMOut_Impl() throws Exception  {
		// APPLICATION selects the default DBData for this business object.
		this(DBData.getDefaultDBData(APPLICATION));
	}

	//  Construction of a new MMOut_Impl
	protected MMOut_Impl(final DBData _dbd) throws Exception  {
		// No setters run in this constructor. The object starts with all defaults, neither stored
		// nor dirty.
		dbd = _dbd;
		//  initialize some stuff from the implementation class
		initializeTheImplementationClass();
	}

	//  Construction of a new MMOut_Impl
	//  with the minimal given values of the attributes
	protected MMOut_Impl(final DBData _dbd, final int _matchSourceId, final String _legacyKey1, final String _legacyKey2) throws Exception  {
		dbd = _dbd;
		//  initialize some stuff from the implementation class
		initializeTheImplementationClass();
		//  setters skip preSet and autoUpdate while under construction
		try {
			// Setters still call the key getters and so reach assureStorage. autoUpdate returns at
			// once while this flag is set, so nothing is written here. The first insert comes from
			// a later key read, a setter or a save.
			underConstruction = true;
			//  mandatory attributes
			setMatchSourceId(_matchSourceId);
			setLegacyKey1(_legacyKey1);
			setLegacyKey2(_legacyKey2);
		}
		finally {
			// The finally resets the flag even when a setter throws. A half-built object therefore
			// does not keep bypassing preSet and autoUpdate.
			underConstruction = false;
		}
	}

	//  Construction of a new MMOut_Impl
	//  with an MMOutDataBean
	protected MMOut_Impl(final DBData _dbd, final MMOutDataBean bean) throws Exception  {
		dbd = _dbd;

		// Only the exact MMOutDataBean class is accepted. A subclass passes the parameter type but
		// is rejected by this name comparison. A null bean fails here with a NullPointerException.
		if (!( bean.getClass()).getName().equals("nl.quarara.matching.db.MMOutDataBean")) {
			throw new java.lang.IllegalArgumentException("JSQL: Tried to instantiate MMOut with "
					+ (bean.getClass()).getName() + "!! Use " +
			"nl.quarara.matching.db.MMOutDataBean instead !");
		}

		//  initialize some stuff from the implementation class
		initializeTheImplementationClass();
		//  setters skip preSet and autoUpdate while under construction
		try {
			// Null values from the bean become "" or zero through the setters.
			underConstruction = true;
			//  instance fields
			setMatchSourceId(bean.getMatchSourceId());
			setLegacyKey1(bean.getLegacyKey1());
			setLegacyKey2(bean.getLegacyKey2());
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
			setAmtMatched(bean.getAmtMatched());
			setAmtMatchedF(bean.getAmtMatchedF());
			setQtyMatched(bean.getQtyMatched());
			setAmtAccepted1(bean.getAmtAccepted1());
			setAmtAccepted1F(bean.getAmtAccepted1F());
			setAmtAccepted2(bean.getAmtAccepted2());
			setAmtAccepted2F(bean.getAmtAccepted2F());
			setAmtAcceptedPrice(bean.getAmtAcceptedPrice());
			setAmtAcceptedRate(bean.getAmtAcceptedRate());
			setAmtWriteOff1(bean.getAmtWriteOff1());
			setAmtWriteOff1F(bean.getAmtWriteOff1F());
			setAmtWriteOff2(bean.getAmtWriteOff2());
			setAmtWriteOff2F(bean.getAmtWriteOff2F());
		}
		finally {
			underConstruction = false;
		}
	}

	//  Wrap an existing record from the given ResultSet
	public MMOut_Impl ( final DBData _dbd, final ResultSet rs ) throws Exception {
		dbd = _dbd;
		loadData(rs);
		// Rows read from a ResultSet are already in the database, so stored is set directly. No
		// snapshot is kept yet; the first preSet takes it from the loaded fields.
		stored = true;
	}

	//	Load the fields of this object from the given ResultSet
	public void loadData ( final ResultSet rs )throws Exception {
		// The fields are reset to defaults, then every field is overwritten from the row. A NULL
		// String or decimal column yields null. getInt yields 0 for a NULL MatchSourceId.
		initializeTheImplementationClass();
		ConnectionProvider provider = getConnectionProvider();
		// Columns are read by the name pmd maps for this provider, so their order in the query
		// does not matter.
		matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId",provider));
		legacyKey1 = rs.getString(pmd.getFieldName("LegacyKey1",provider));
		legacyKey2 = rs.getString(pmd.getFieldName("LegacyKey2",provider));
		value01 = rs.getString(pmd.getFieldName("Value01",provider));
		value02 = rs.getString(pmd.getFieldName("Value02",provider));
		value03 = rs.getString(pmd.getFieldName("Value03",provider));
		value04 = rs.getString(pmd.getFieldName("Value04",provider));
		value05 = rs.getString(pmd.getFieldName("Value05",provider));
		value06 = rs.getString(pmd.getFieldName("Value06",provider));
		value07 = rs.getString(pmd.getFieldName("Value07",provider));
		value08 = rs.getString(pmd.getFieldName("Value08",provider));
		value09 = rs.getString(pmd.getFieldName("Value09",provider));
		value10 = rs.getString(pmd.getFieldName("Value10",provider));
		value11 = rs.getString(pmd.getFieldName("Value11",provider));
		value12 = rs.getString(pmd.getFieldName("Value12",provider));
		value13 = rs.getString(pmd.getFieldName("Value13",provider));
		value14 = rs.getString(pmd.getFieldName("Value14",provider));
		value15 = rs.getString(pmd.getFieldName("Value15",provider));
		value16 = rs.getString(pmd.getFieldName("Value16",provider));
		value17 = rs.getString(pmd.getFieldName("Value17",provider));
		value18 = rs.getString(pmd.getFieldName("Value18",provider));
		value19 = rs.getString(pmd.getFieldName("Value19",provider));
		value20 = rs.getString(pmd.getFieldName("Value20",provider));
		value21 = rs.getString(pmd.getFieldName("Value21",provider));
		value22 = rs.getString(pmd.getFieldName("Value22",provider));
		value23 = rs.getString(pmd.getFieldName("Value23",provider));
		value24 = rs.getString(pmd.getFieldName("Value24",provider));
		value25 = rs.getString(pmd.getFieldName("Value25",provider));
		value26 = rs.getString(pmd.getFieldName("Value26",provider));
		value27 = rs.getString(pmd.getFieldName("Value27",provider));
		value28 = rs.getString(pmd.getFieldName("Value28",provider));
		value29 = rs.getString(pmd.getFieldName("Value29",provider));
		value30 = rs.getString(pmd.getFieldName("Value30",provider));
		amtMatched = rs.getBigDecimal(pmd.getFieldName("AmtMatched",provider));
		amtMatchedF = rs.getBigDecimal(pmd.getFieldName("AmtMatchedF",provider));
		qtyMatched = rs.getBigDecimal(pmd.getFieldName("QtyMatched",provider));
		amtAccepted1 = rs.getBigDecimal(pmd.getFieldName("AmtAccepted1",provider));
		amtAccepted1F = rs.getBigDecimal(pmd.getFieldName("AmtAccepted1F",provider));
		amtAccepted2 = rs.getBigDecimal(pmd.getFieldName("AmtAccepted2",provider));
		amtAccepted2F = rs.getBigDecimal(pmd.getFieldName("AmtAccepted2F",provider));
		amtAcceptedPrice = rs.getBigDecimal(pmd.getFieldName("AmtAcceptedPrice",provider));
		amtAcceptedRate = rs.getBigDecimal(pmd.getFieldName("AmtAcceptedRate",provider));
		amtWriteOff1 = rs.getBigDecimal(pmd.getFieldName("AmtWriteOff1",provider));
		amtWriteOff1F = rs.getBigDecimal(pmd.getFieldName("AmtWriteOff1F",provider));
		amtWriteOff2 = rs.getBigDecimal(pmd.getFieldName("AmtWriteOff2",provider));
		amtWriteOff2F = rs.getBigDecimal(pmd.getFieldName("AmtWriteOff2F",provider));
		//  reset the database image
		currentDBImage = null;
	}
	/**
	 * Retrieves the ConnectionProvider to be used in this BO.
	 */
	protected ConnectionProvider getConnectionProvider() throws Exception {
		// Looked up from dbd on every call. The methods above branch on whether it is an
		// AtomicDBTransaction.
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	//  Retrieve the identifying value of this MMOut
	public Object getPrimaryKey() throws Exception {
		// Built from the key getters, which can insert a not-yet-stored object first.
		MMOutPK _pk = new MMOutPK();
		_pk.setMatchSourceId(this.getMatchSourceId());
		_pk.setLegacyKey1(this.getLegacyKey1());
		_pk.setLegacyKey2(this.getLegacyKey2());
		return _pk;
	}

	//  getters
	public int getMatchSourceId() throws Exception {
		// Reading a key field can insert the record. When the object is not stored and no deferred
		// save is pending, assureStorage saves the current field values. getPrimaryKey, equals,
		// delete and getDataBean all read the keys this way, so they can cause the insert too.
		assureStorage();
		return  matchSourceId ;
	}

	public String getLegacyKey1() throws Exception {
		assureStorage();
		return  legacyKey1 ;
	}

	public String getLegacyKey2() throws Exception {
		assureStorage();
		return  legacyKey2 ;
	}

	/**
	 * The non-key getters return the field directly and never trigger an insert.
	 */
	public String getValue01() throws Exception {
		return  value01 ;
	}

	public String getValue02() throws Exception {
		return  value02 ;
	}

	public String getValue03() throws Exception {
		return  value03 ;
	}

	public String getValue04() throws Exception {
		return  value04 ;
	}

	public String getValue05() throws Exception {
		return  value05 ;
	}

	public String getValue06() throws Exception {
		return  value06 ;
	}

	public String getValue07() throws Exception {
		return  value07 ;
	}

	public String getValue08() throws Exception {
		return  value08 ;
	}

	public String getValue09() throws Exception {
		return  value09 ;
	}

	public String getValue10() throws Exception {
		return  value10 ;
	}

	public String getValue11() throws Exception {
		return  value11 ;
	}

	public String getValue12() throws Exception {
		return  value12 ;
	}

	public String getValue13() throws Exception {
		return  value13 ;
	}

	public String getValue14() throws Exception {
		return  value14 ;
	}

	public String getValue15() throws Exception {
		return  value15 ;
	}

	public String getValue16() throws Exception {
		return  value16 ;
	}

	public String getValue17() throws Exception {
		return  value17 ;
	}

	public String getValue18() throws Exception {
		return  value18 ;
	}

	public String getValue19() throws Exception {
		return  value19 ;
	}

	public String getValue20() throws Exception {
		return  value20 ;
	}

	public String getValue21() throws Exception {
		return  value21 ;
	}

	public String getValue22() throws Exception {
		return  value22 ;
	}

	public String getValue23() throws Exception {
		return  value23 ;
	}

	public String getValue24() throws Exception {
		return  value24 ;
	}

	public String getValue25() throws Exception {
		return  value25 ;
	}

	public String getValue26() throws Exception {
		return  value26 ;
	}

	public String getValue27() throws Exception {
		return  value27 ;
	}

	public String getValue28() throws Exception {
		return  value28 ;
	}

	public String getValue29() throws Exception {
		return  value29 ;
	}

	public String getValue30() throws Exception {
		return  value30 ;
	}

	public BigDecimal getAmtMatched() throws Exception {
		return  amtMatched ;
	}

	public BigDecimal getAmtMatchedF() throws Exception {
		return  amtMatchedF ;
	}

	public BigDecimal getQtyMatched() throws Exception {
		return  qtyMatched ;
	}

	public BigDecimal getAmtAccepted1() throws Exception {
		return  amtAccepted1 ;
	}

	public BigDecimal getAmtAccepted1F() throws Exception {
		return  amtAccepted1F ;
	}

	public BigDecimal getAmtAccepted2() throws Exception {
		return  amtAccepted2 ;
	}

	public BigDecimal getAmtAccepted2F() throws Exception {
		return  amtAccepted2F ;
	}

	public BigDecimal getAmtAcceptedPrice() throws Exception {
		return  amtAcceptedPrice ;
	}

	public BigDecimal getAmtAcceptedRate() throws Exception {
		return  amtAcceptedRate ;
	}

	public BigDecimal getAmtWriteOff1() throws Exception {
		return  amtWriteOff1 ;
	}

	public BigDecimal getAmtWriteOff1F() throws Exception {
		return  amtWriteOff1F ;
	}

	public BigDecimal getAmtWriteOff2() throws Exception {
		return  amtWriteOff2 ;
	}

	public BigDecimal getAmtWriteOff2F() throws Exception {
		return  amtWriteOff2F ;
	}

	//	Setters
	public void setMatchSourceId(final int _matchSourceId) throws Exception {
		//  No effect on the setter when the field has not changed
		if (_matchSourceId == getMatchSourceId()) return;

		//  Give preSet a chance to record the current database image
		preSet();
		// getMatchSourceId in the check above runs assureStorage. A new object may therefore be
		// inserted with its old key before the new key is assigned. The following autoUpdate then
		// writes the change as an update whose WHERE clause still holds the old key.
		this.matchSourceId = _matchSourceId;

		autoUpdate();
	}

	/**
	 * The key setters follow one pattern. A null becomes "". An unchanged value returns early
	 * without marking the object dirty. Otherwise preSet takes the snapshot before the field
	 * changes, and autoUpdate saves or defers. The comparison goes through the getter and thus
	 * through assureStorage.
	 */
	public void setLegacyKey1(String _legacyKey1) throws Exception {
		//  String fields may not be null!
		if (null == _legacyKey1) _legacyKey1 = "";
		//  No effect on the setter when the String field has not changed
		if ( _legacyKey1.equals( getLegacyKey1()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.legacyKey1 = _legacyKey1;

		autoUpdate();
	}

	public void setLegacyKey2(String _legacyKey2) throws Exception {
		//  String fields may not be null!
		if (null == _legacyKey2) _legacyKey2 = "";
		//  No effect on the setter when the String field has not changed
		if ( _legacyKey2.equals( getLegacyKey2()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.legacyKey2 = _legacyKey2;

		autoUpdate();
	}

	/**
	 * A null String is stored as "", so values set through the setters are never null. Values read
	 * by loadData come straight from the ResultSet and can be null.
	 */
	public void setValue01(String _value01)throws Exception {
		//  String fields may not be null!
		if (null == _value01) {
			_value01 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value01.equals( getValue01()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value01 = _value01;

		autoUpdate();
	}

	public void setValue02(String _value02)throws Exception {
		//  String fields may not be null!
		if (null == _value02) {
			_value02 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value02.equals( getValue02()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value02 = _value02;

		autoUpdate();
	}

	public void setValue03(String _value03)throws Exception {
		//  String fields may not be null!
		if (null == _value03) {
			_value03 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value03.equals( getValue03()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value03 = _value03;

		autoUpdate();
	}

	public void setValue04(String _value04)throws Exception {
		//  String fields may not be null!
		if (null == _value04) {
			_value04 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value04.equals( getValue04()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value04 = _value04;

		autoUpdate();
	}

	public void setValue05(String _value05)throws Exception {
		//  String fields may not be null!
		if (null == _value05) {
			_value05 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value05.equals( getValue05()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value05 = _value05;

		autoUpdate();
	}

	public void setValue06(String _value06)throws Exception {
		//  String fields may not be null!
		if (null == _value06) {
			_value06 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value06.equals( getValue06()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value06 = _value06;

		autoUpdate();
	}

	public void setValue07(String _value07)throws Exception {
		//  String fields may not be null!
		if (null == _value07) {
			_value07 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value07.equals( getValue07()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value07 = _value07;

		autoUpdate();
	}

	public void setValue08(String _value08)throws Exception {
		//  String fields may not be null!
		if (null == _value08) {
			_value08 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value08.equals( getValue08()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value08 = _value08;

		autoUpdate();
	}

	public void setValue09(String _value09)throws Exception {
		//  String fields may not be null!
		if (null == _value09) {
			_value09 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value09.equals( getValue09()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value09 = _value09;

		autoUpdate();
	}

	public void setValue10(String _value10)throws Exception {
		//  String fields may not be null!
		if (null == _value10) {
			_value10 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value10.equals( getValue10()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value10 = _value10;

		autoUpdate();
	}

	public void setValue11(String _value11)throws Exception {
		//  String fields may not be null!
		if (null == _value11) {
			_value11 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value11.equals( getValue11()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value11 = _value11;

		autoUpdate();
	}

	public void setValue12(String _value12)throws Exception {
		//  String fields may not be null!
		if (null == _value12) {
			_value12 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value12.equals( getValue12()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value12 = _value12;

		autoUpdate();
	}

	public void setValue13(String _value13)throws Exception {
		//  String fields may not be null!
		if (null == _value13) {
			_value13 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value13.equals( getValue13()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value13 = _value13;

		autoUpdate();
	}

	public void setValue14(String _value14)throws Exception {
		//  String fields may not be null!
		if (null == _value14) {
			_value14 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value14.equals( getValue14()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value14 = _value14;

		autoUpdate();
	}

	public void setValue15(String _value15)throws Exception {
		//  String fields may not be null!
		if (null == _value15) {
			_value15 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value15.equals( getValue15()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value15 = _value15;

		autoUpdate();
	}

	public void setValue16(String _value16)throws Exception {
		//  String fields may not be null!
		if (null == _value16) {
			_value16 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value16.equals( getValue16()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value16 = _value16;

		autoUpdate();
	}

	public void setValue17(String _value17)throws Exception {
		//  String fields may not be null!
		if (null == _value17) {
			_value17 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value17.equals( getValue17()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value17 = _value17;

		autoUpdate();
	}

	public void setValue18(String _value18)throws Exception {
		//  String fields may not be null!
		if (null == _value18) {
			_value18 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value18.equals( getValue18()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value18 = _value18;

		autoUpdate();
	}

	public void setValue19(String _value19)throws Exception {
		//  String fields may not be null!
		if (null == _value19) {
			_value19 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value19.equals( getValue19()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value19 = _value19;

		autoUpdate();
	}

	public void setValue20(String _value20)throws Exception {
		//  String fields may not be null!
		if (null == _value20) {
			_value20 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value20.equals( getValue20()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value20 = _value20;

		autoUpdate();
	}

	public void setValue21(String _value21)throws Exception {
		//  String fields may not be null!
		if (null == _value21) {
			_value21 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value21.equals( getValue21()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value21 = _value21;

		autoUpdate();
	}

	public void setValue22(String _value22)throws Exception {
		//  String fields may not be null!
		if (null == _value22) {
			_value22 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value22.equals( getValue22()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value22 = _value22;

		autoUpdate();
	}

	public void setValue23(String _value23)throws Exception {
		//  String fields may not be null!
		if (null == _value23) {
			_value23 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value23.equals( getValue23()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value23 = _value23;

		autoUpdate();
	}

	public void setValue24(String _value24)throws Exception {
		//  String fields may not be null!
		if (null == _value24) {
			_value24 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value24.equals( getValue24()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value24 = _value24;

		autoUpdate();
	}

	public void setValue25(String _value25)throws Exception {
		//  String fields may not be null!
		if (null == _value25) {
			_value25 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value25.equals( getValue25()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value25 = _value25;

		autoUpdate();
	}

	public void setValue26(String _value26)throws Exception {
		//  String fields may not be null!
		if (null == _value26) {
			_value26 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value26.equals( getValue26()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value26 = _value26;

		autoUpdate();
	}

	public void setValue27(String _value27)throws Exception {
		//  String fields may not be null!
		if (null == _value27) {
			_value27 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value27.equals( getValue27()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value27 = _value27;

		autoUpdate();
	}

	public void setValue28(String _value28)throws Exception {
		//  String fields may not be null!
		if (null == _value28) {
			_value28 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value28.equals( getValue28()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value28 = _value28;

		autoUpdate();
	}

	public void setValue29(String _value29)throws Exception {
		//  String fields may not be null!
		if (null == _value29) {
			_value29 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value29.equals( getValue29()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value29 = _value29;

		autoUpdate();
	}

	public void setValue30(String _value30)throws Exception {
		//  String fields may not be null!
		if (null == _value30) {
			_value30 = "";
		}
		//  No effect on the setter when the String field has not changed
		if ( _value30.equals( getValue30()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.value30 = _value30;

		autoUpdate();
	}

	/**
	 * A null BigDecimal becomes zero with scale 5 (0.00000). BigDecimal.equals also compares
	 * scale. Passing 1.5 when the field holds 1.50000 therefore counts as a change and triggers
	 * preSet and a save, even though the amount is the same.
	 */
	public void setAmtMatched(BigDecimal _amtMatched)throws Exception {
		//  BigDecimal fields may not be null!
		if (_amtMatched == null) {
			_amtMatched = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		}
		//  No effect on the setter when the BigDecimal field has not changed
		if ( _amtMatched.equals( getAmtMatched()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.amtMatched = _amtMatched;

		autoUpdate();
	}

	public void setAmtMatchedF(BigDecimal _amtMatchedF)throws Exception {
		//  BigDecimal fields may not be null!
		if (_amtMatchedF == null) {
			_amtMatchedF = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		}
		//  No effect on the setter when the BigDecimal field has not changed
		if ( _amtMatchedF.equals( getAmtMatchedF()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.amtMatchedF = _amtMatchedF;

		autoUpdate();
	}

	public void setQtyMatched(BigDecimal _qtyMatched)throws Exception {
		//  BigDecimal fields may not be null!
		if (_qtyMatched == null) {
			_qtyMatched = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		}
		//  No effect on the setter when the BigDecimal field has not changed
		if ( _qtyMatched.equals( getQtyMatched()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.qtyMatched = _qtyMatched;

		autoUpdate();
	}

	public void setAmtAccepted1(BigDecimal _amtAccepted1)throws Exception {
		//  BigDecimal fields may not be null!
		if (_amtAccepted1 == null) {
			_amtAccepted1 = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		}
		//  No effect on the setter when the BigDecimal field has not changed
		if ( _amtAccepted1.equals( getAmtAccepted1()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.amtAccepted1 = _amtAccepted1;

		autoUpdate();
	}

	public void setAmtAccepted1F(BigDecimal _amtAccepted1F)throws Exception {
		//  BigDecimal fields may not be null!
		if (_amtAccepted1F == null) {
			_amtAccepted1F = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		}
		//  No effect on the setter when the BigDecimal field has not changed
		if ( _amtAccepted1F.equals( getAmtAccepted1F()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.amtAccepted1F = _amtAccepted1F;

		autoUpdate();
	}

	public void setAmtAccepted2(BigDecimal _amtAccepted2)throws Exception {
		//  BigDecimal fields may not be null!
		if (_amtAccepted2 == null) {
			_amtAccepted2 = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		}
		//  No effect on the setter when the BigDecimal field has not changed
		if ( _amtAccepted2.equals( getAmtAccepted2()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.amtAccepted2 = _amtAccepted2;

		autoUpdate();
	}

	public void setAmtAccepted2F(BigDecimal _amtAccepted2F)throws Exception {
		//  BigDecimal fields may not be null!
		if (_amtAccepted2F == null) {
			_amtAccepted2F = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		}
		//  No effect on the setter when the BigDecimal field has not changed
		if ( _amtAccepted2F.equals( getAmtAccepted2F()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.amtAccepted2F = _amtAccepted2F;

		autoUpdate();
	}

	public void setAmtAcceptedPrice(BigDecimal _amtAcceptedPrice)throws Exception {
		//  BigDecimal fields may not be null!
		if (_amtAcceptedPrice == null) {
			_amtAcceptedPrice = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		}
		//  No effect on the setter when the BigDecimal field has not changed
		if ( _amtAcceptedPrice.equals( getAmtAcceptedPrice()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.amtAcceptedPrice = _amtAcceptedPrice;

		autoUpdate();
	}

	public void setAmtAcceptedRate(BigDecimal _amtAcceptedRate)throws Exception {
		//  BigDecimal fields may not be null!
		if (_amtAcceptedRate == null) {
			_amtAcceptedRate = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		}
		//  No effect on the setter when the BigDecimal field has not changed
		if ( _amtAcceptedRate.equals( getAmtAcceptedRate()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.amtAcceptedRate = _amtAcceptedRate;

		autoUpdate();
	}

	public void setAmtWriteOff1(BigDecimal _amtWriteOff1)throws Exception {
		//  BigDecimal fields may not be null!
		if (_amtWriteOff1 == null) {
			_amtWriteOff1 = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		}
		//  No effect on the setter when the BigDecimal field has not changed
		if ( _amtWriteOff1.equals( getAmtWriteOff1()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.amtWriteOff1 = _amtWriteOff1;

		autoUpdate();
	}

	public void setAmtWriteOff1F(BigDecimal _amtWriteOff1F)throws Exception {
		//  BigDecimal fields may not be null!
		if (_amtWriteOff1F == null) {
			_amtWriteOff1F = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		}
		//  No effect on the setter when the BigDecimal field has not changed
		if ( _amtWriteOff1F.equals( getAmtWriteOff1F()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.amtWriteOff1F = _amtWriteOff1F;

		autoUpdate();
	}

	public void setAmtWriteOff2(BigDecimal _amtWriteOff2)throws Exception {
		//  BigDecimal fields may not be null!
		if (_amtWriteOff2 == null) {
			_amtWriteOff2 = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		}
		//  No effect on the setter when the BigDecimal field has not changed
		if ( _amtWriteOff2.equals( getAmtWriteOff2()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.amtWriteOff2 = _amtWriteOff2;

		autoUpdate();
	}

	public void setAmtWriteOff2F(BigDecimal _amtWriteOff2F)throws Exception {
		//  BigDecimal fields may not be null!
		if (_amtWriteOff2F == null) {
			_amtWriteOff2F = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		}
		//  No effect on the setter when the BigDecimal field has not changed
		if ( _amtWriteOff2F.equals( getAmtWriteOff2F()) ) return;

		//  Give preSet a chance to record the current database image
		preSet();
		this.amtWriteOff2F = _amtWriteOff2F;

		autoUpdate();
	}

	//  Initialize the implementation class that corresponds
	//  with the database with defaults
	private void initializeTheImplementationClass() throws Exception {
		// The defaults match what the setters substitute for null: "" for Strings and 0.00
		// rescaled to 0.00000 for decimals. Every constructor and loadData starts from these
		// values.
		matchSourceId = 0;
		legacyKey1 = "";
		legacyKey2 = "";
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
		// setScale(5, ROUND_HALF_EVEN) on 0.00 only appends zeros; no rounding takes place.
		amtMatched = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		amtMatchedF = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		qtyMatched = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		amtAccepted1 = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		amtAccepted1F = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		amtAccepted2 = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		amtAccepted2F = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		amtAcceptedPrice = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		amtAcceptedRate = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		amtWriteOff1 = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		amtWriteOff1F = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		amtWriteOff2 = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
		amtWriteOff2F = new BigDecimal("0.00").setScale(5,java.math.BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * Only references are copied. String and BigDecimal are immutable, so later setter calls
	 * cannot change the snapshot. The snapshot is then offered to the transaction image, which
	 * takes it only the first time.
	 */
	protected void updateDBImage() throws Exception {
		if (currentDBImage == null){
			currentDBImage = new DBImage();  
		}
		currentDBImage.matchSourceId = matchSourceId;
		currentDBImage.legacyKey1 = legacyKey1;
		currentDBImage.legacyKey2 = legacyKey2;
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
		currentDBImage.amtMatched = amtMatched;
		currentDBImage.amtMatchedF = amtMatchedF;
		currentDBImage.qtyMatched = qtyMatched;
		currentDBImage.amtAccepted1 = amtAccepted1;
		currentDBImage.amtAccepted1F = amtAccepted1F;
		currentDBImage.amtAccepted2 = amtAccepted2;
		currentDBImage.amtAccepted2F = amtAccepted2F;
		currentDBImage.amtAcceptedPrice = amtAcceptedPrice;
		currentDBImage.amtAcceptedRate = amtAcceptedRate;
		currentDBImage.amtWriteOff1 = amtWriteOff1;
		currentDBImage.amtWriteOff1F = amtWriteOff1F;
		currentDBImage.amtWriteOff2 = amtWriteOff2;
		currentDBImage.amtWriteOff2F = amtWriteOff2F;

		updateTransactionImage();
	}

	//	Set the dirty flag and save at once unless the update is deferred or held
	private void autoUpdate() throws Exception {
		// The order matters. Under construction nothing happens. A deleted object refuses any
		// change. Otherwise the object is marked dirty and saved at once, unless the save is
		// deferred to the transaction or held by set(bean).
		if (underConstruction) return;
		if (deleted) throw new InvalidStateException("MMOut is deleted!");
		dirty = true;
		// deferUpdate is evaluated first. It registers the object with the transaction as a side
		// effect, even when holdUpdate then suppresses the save.
		if (!deferUpdate() && !holdUpdate) save();
	}

	/**
	 * Makes sure a new object has been written, unless its save is deferred to the end of the
	 * transaction. holdUpdate is cleared for the call so that set(bean) cannot suppress this
	 * insert, then set back.
	 */
	public void assureStorage() throws Exception {
		if (!stored && !updateDefered) {
			//	Fully synchronize the state between the business object and the database
			boolean pre = holdUpdate;
			holdUpdate = false;

			//	AutoUpdate() will insert the bean into the database if not stored
			//	and will set stored to true
			autoUpdate();
			holdUpdate = pre;
		}
	}

	//  Delete the MMOut
	public void delete() throws Exception {
		// Deleting twice does nothing. An object that was never stored is only flagged; no SQL
		// runs.
		if (deleted) return; //	silently return
		if (stored) {
			ConnectionProvider provider = getConnectionProvider();
			// Registering as listener lets the transaction call commit or rollback on this object.
			// A rolled-back delete can then restore deleted and stored from the transaction image.
			if (!participatingInTransaction&&(provider instanceof AtomicDBTransaction) ) {
				( (AtomicDBTransaction)provider ).addListener( this );
				participatingInTransaction = true;
				updateDefered = false; //deleting means updating is no longer required!
			}

			//	Construct the PrimaryKey to remove the object by PrimaryKey
			MMOutPK _pk = new MMOutPK();
			// stored is true here, so these getters do not insert.
			_pk.setMatchSourceId(this.getMatchSourceId());
			_pk.setLegacyKey1(this.getLegacyKey1());
			_pk.setLegacyKey2(this.getLegacyKey2());

			MMOutManager_Impl manager = (MMOutManager_Impl)MMOutManager_Impl.getInstance(dbd);
			manager.removeByPrimaryKey(_pk);
		}
		// From now on autoUpdate and save throw InvalidStateException, and getCachedRelationObject
		// hides this object.
		deleted = true;
	}

	// Reload the data for this MMOut from the database 
	public void refreshData() throws Exception {
		save(); //	Make sure everything is saved before reloading to prevent loss of information
		// Cached relations are dropped so they are read anew after the reload.
		relationalCache = null;
		ResultSet rs =  null;
		try {
			// A missing row surfaces as FinderException. loadData also clears the snapshot, so the
			// next preSet takes it from the reloaded values.
			rs = ( (MMOutManager_Impl) MMOutManager_Impl.getInstance(dbd) ).getResultSet( (MMOutPK) getPrimaryKey());
			loadData(rs);
		} catch (FinderException e) {
			//  At this point you KNOW the object is Deleted by another user!
			throw new DeletedException("Deleted by other user");
		} finally {
			if (null != rs) {
				try {
					// A failure closing the ResultSet is only logged, so it does not replace the
					// outcome of the reload.
					rs.close();
				} catch (Exception e) {
					Log.error(e.getMessage());
				}
			}
		}
	}

	/**
	 * The hash is computed once and cached in hashCode. The setters do not reset it, so it keeps
	 * the key as it was at the first call. It uses only the database id and the key, as equals
	 * does, so equal objects hash alike. Example: database id 3, matchSourceId 12 and keys "A" and
	 * "B" append "312AB" to the fixed prefix. A resulting hash of 0 is recomputed on every call.
	 */
	public int hashCode() {
		if (hashCode == 0) {
			try {
				StringBuilder sb = new StringBuilder("1258799179_");
				sb.append(dbd.getDBId());
				sb.append(matchSourceId);
				sb.append(legacyKey1);
				sb.append(legacyKey2);
				hashCode = new String(sb.toString()).hashCode();
			} catch (Exception e) {
				// hashCode cannot throw checked exceptions, so the failure is rethrown unchecked.
				// Only the message is carried over.
				throw new RuntimeException(e.getMessage());
			}
		}
		return hashCode;
	}

	//	Retrieve the data of the MMOut in a new MMOutDataBean
	public MMOutDataBean getDataBean()throws Exception {
		// Same as getMMOutDataBean. Both read the keys through getters, so they can insert an
		// unsaved object.
		return getDataBean(null);
	}

	//	Retrieve the data of the MMOut in a new MMOutDataBean
	public MMOutDataBean getMMOutDataBean()throws Exception{
		return getDataBean(null);
	}

	//	Fill the given MMOutDataBean with the data of the MMOut
	//	the given bean will be returned. When the given bean is null
	//	a new bean will be constructed
	private MMOutDataBean getDataBean(MMOutDataBean bean)throws Exception{
		// A null argument gets a new bean; a given bean is filled and returned.
		if (null ==  bean) {
			bean = new MMOutDataBean();
		}

		bean.setMatchSourceId( getMatchSourceId() );
		bean.setLegacyKey1( getLegacyKey1() );
		bean.setLegacyKey2( getLegacyKey2() );
		bean.setValue01( getValue01() );
		bean.setValue02( getValue02() );
		bean.setValue03( getValue03() );
		bean.setValue04( getValue04() );
		bean.setValue05( getValue05() );
		bean.setValue06( getValue06() );
		bean.setValue07( getValue07() );
		bean.setValue08( getValue08() );
		bean.setValue09( getValue09() );
		bean.setValue10( getValue10() );
		bean.setValue11( getValue11() );
		bean.setValue12( getValue12() );
		bean.setValue13( getValue13() );
		bean.setValue14( getValue14() );
		bean.setValue15( getValue15() );
		bean.setValue16( getValue16() );
		bean.setValue17( getValue17() );
		bean.setValue18( getValue18() );
		bean.setValue19( getValue19() );
		bean.setValue20( getValue20() );
		bean.setValue21( getValue21() );
		bean.setValue22( getValue22() );
		bean.setValue23( getValue23() );
		bean.setValue24( getValue24() );
		bean.setValue25( getValue25() );
		bean.setValue26( getValue26() );
		bean.setValue27( getValue27() );
		bean.setValue28( getValue28() );
		bean.setValue29( getValue29() );
		bean.setValue30( getValue30() );
		bean.setAmtMatched( getAmtMatched() );
		bean.setAmtMatchedF( getAmtMatchedF() );
		bean.setQtyMatched( getQtyMatched() );
		bean.setAmtAccepted1( getAmtAccepted1() );
		bean.setAmtAccepted1F( getAmtAccepted1F() );
		bean.setAmtAccepted2( getAmtAccepted2() );
		bean.setAmtAccepted2F( getAmtAccepted2F() );
		bean.setAmtAcceptedPrice( getAmtAcceptedPrice() );
		bean.setAmtAcceptedRate( getAmtAcceptedRate() );
		bean.setAmtWriteOff1( getAmtWriteOff1() );
		bean.setAmtWriteOff1F( getAmtWriteOff1F() );
		bean.setAmtWriteOff2( getAmtWriteOff2() );
		bean.setAmtWriteOff2F( getAmtWriteOff2F() );

		return bean;
	}

	//  Object equality per primary key, class and database
	public boolean equals(Object object) {
		// Equality uses the key, the exact class and the database id. The keys are read through
		// the getters, so comparing an unsaved object can insert it. Any exception is rethrown
		// unchecked.
		try {
			if ((object == null) || !(object instanceof MMOut_Impl)) {
				return false;
			}
			MMOut_Impl bo = (MMOut_Impl) object;
			if (bo.getMatchSourceId() != this.getMatchSourceId()) return false;
			// The null branches cover keys loaded as NULL from the database; the setters never
			// store null.
			if (bo.getLegacyKey1() == null) {
				if (this.getLegacyKey1() != null) return false;
			} else if (!bo.getLegacyKey1().equals(this.getLegacyKey1())) return false;
			if (bo.getLegacyKey2() == null) {
				if (this.getLegacyKey2() != null) return false;
			} else if (!bo.getLegacyKey2().equals(this.getLegacyKey2())) return false;
			// The class must match exactly, so a subclass instance with the same key is not equal.
			if (bo.getClass() != this.getClass()) return false;
			if (!(bo.getDBId() == this.getDBId())) return false;
			return true;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	//	Set the content from the given MMOutDataBean
	public void update(final MMOutDataBean bean) throws Exception {
		set(bean);
	}

	//	Set the content from the given MMOutDataBean
	public void set(final MMOutDataBean bean) throws Exception {
		// preSet runs once before any field changes, so the snapshot comes from the unchanged
		// state. holdUpdate makes the individual setters only mark the object dirty. The single
		// autoUpdate after the finally then writes all changes with one statement.
		preSet();
		boolean pre = holdUpdate;
		try {
			holdUpdate = true;
			// When the object is not yet stored, this first key setter goes through assureStorage.
			// assureStorage clears holdUpdate for the call and inserts the current values before
			// the bean's values are applied. The closing autoUpdate then writes the bean's values
			// as an update.
			setMatchSourceId( bean.getMatchSourceId() );
			setLegacyKey1( bean.getLegacyKey1() );
			setLegacyKey2( bean.getLegacyKey2() );
			setValue01( bean.getValue01() );
			setValue02( bean.getValue02() );
			setValue03( bean.getValue03() );
			setValue04( bean.getValue04() );
			setValue05( bean.getValue05() );
			setValue06( bean.getValue06() );
			setValue07( bean.getValue07() );
			setValue08( bean.getValue08() );
			setValue09( bean.getValue09() );
			setValue10( bean.getValue10() );
			setValue11( bean.getValue11() );
			setValue12( bean.getValue12() );
			setValue13( bean.getValue13() );
			setValue14( bean.getValue14() );
			setValue15( bean.getValue15() );
			setValue16( bean.getValue16() );
			setValue17( bean.getValue17() );
			setValue18( bean.getValue18() );
			setValue19( bean.getValue19() );
			setValue20( bean.getValue20() );
			setValue21( bean.getValue21() );
			setValue22( bean.getValue22() );
			setValue23( bean.getValue23() );
			setValue24( bean.getValue24() );
			setValue25( bean.getValue25() );
			setValue26( bean.getValue26() );
			setValue27( bean.getValue27() );
			setValue28( bean.getValue28() );
			setValue29( bean.getValue29() );
			setValue30( bean.getValue30() );
			setAmtMatched( bean.getAmtMatched() );
			setAmtMatchedF( bean.getAmtMatchedF() );
			setQtyMatched( bean.getQtyMatched() );
			setAmtAccepted1( bean.getAmtAccepted1() );
			setAmtAccepted1F( bean.getAmtAccepted1F() );
			setAmtAccepted2( bean.getAmtAccepted2() );
			setAmtAccepted2F( bean.getAmtAccepted2F() );
			setAmtAcceptedPrice( bean.getAmtAcceptedPrice() );
			setAmtAcceptedRate( bean.getAmtAcceptedRate() );
			setAmtWriteOff1( bean.getAmtWriteOff1() );
			setAmtWriteOff1F( bean.getAmtWriteOff1F() );
			setAmtWriteOff2( bean.getAmtWriteOff2() );
			setAmtWriteOff2F( bean.getAmtWriteOff2F() );
		} catch (Exception e) {
			throw e;
		} finally {
			// The caller's holdUpdate is restored here, so an outer hold stays in place when set
			// is used inside it.
			holdUpdate = pre;
		}
		// This runs even when no field changed. preSet has already set dirty, so a stored object
		// is updated again with its unchanged values.
		autoUpdate();
	}

	/**
	 * Inserts when not stored, updates when dirty, and otherwise does nothing. It ignores
	 * holdUpdate and the defer setting. It clears updateDefered, so a transaction-deferred save
	 * counts as done.
	 */
	public void save()throws Exception{
		if (deleted) throw new InvalidStateException(-1,"MMOut is deleted!");
		if ( !stored ) {
			insert();
		} else if ( dirty ) {
			update();
		}
		updateDefered = false;
	}

	//  Update the simple MMOut
	private void update() throws Exception {
		// Inside an AtomicDBTransaction the connection comes from the transaction for this object,
		// so the update joins that transaction. In both cases the connection is handed back in the
		// finally.
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction) {
			dbc = ( (AtomicDBTransaction) provider).getConnectionForUpdate(this);
		} else {
			dbc = provider.getConnection();
		}
		// The WHERE values come from this snapshot, not from the fields. For an object loaded from
		// a ResultSet, the snapshot is taken by the first preSet.
		DBImage image = currentDBImage;
		StringBuffer key = new StringBuffer("nl.quarara.matching.db.MMOut.save");
		try {
			// The SQL is built once and registered on the connection under this key. Later calls
			// reuse it and skip the text building. The key must stay distinct from the insert key.
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());
			if (prep == null) {
				StringBuilder sb = new StringBuilder(" UPDATE ");
				sb.append(provider.getPrefix());
				sb.append(pmd.getTableName(provider));
				sb.append(" SET ");
				sb.append(pmd.getFieldName("MatchSourceId",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("LegacyKey1",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("LegacyKey2",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value01",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value02",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value03",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value04",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value05",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value06",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value07",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value08",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value09",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value10",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value11",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value12",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value13",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value14",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value15",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value16",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value17",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value18",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value19",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value20",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value21",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value22",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value23",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value24",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value25",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value26",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value27",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value28",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value29",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("Value30",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtMatched",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtMatchedF",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("QtyMatched",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtAccepted1",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtAccepted1F",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtAccepted2",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtAccepted2F",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtAcceptedPrice",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtAcceptedRate",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtWriteOff1",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtWriteOff1F",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtWriteOff2",provider) + " = ? ");
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtWriteOff2F",provider) + " = ? ");
				// The WHERE clause works as an optimistic lock. It matches the row only if every
				// column still holds the value in currentDBImage, which is the state this object
				// last read or wrote. If another writer has changed any column since then, the
				// update hits no row.
				sb.append(" WHERE ");
				sb.append(pmd.getFieldName("MatchSourceId",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("LegacyKey1",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("LegacyKey2",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value01",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value02",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value03",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value04",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value05",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value06",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value07",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value08",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value09",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value10",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value11",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value12",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value13",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value14",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value15",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value16",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value17",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value18",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value19",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value20",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value21",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value22",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value23",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value24",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value25",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value26",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value27",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value28",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value29",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("Value30",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("AmtMatched",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("AmtMatchedF",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("QtyMatched",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("AmtAccepted1",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("AmtAccepted1F",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("AmtAccepted2",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("AmtAccepted2F",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("AmtAcceptedPrice",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("AmtAcceptedRate",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("AmtWriteOff1",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("AmtWriteOff1F",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("AmtWriteOff2",provider) + " = ? ");
				sb.append(" AND  ");
				sb.append(pmd.getFieldName("AmtWriteOff2F",provider) + " = ? ");
				
				prep = dbc.getPreparedStatement( key.toString(),sb.toString() );
			}
			// The statement takes 92 parameters. The first 46 fill the SET list from the current
			// fields. The next 46 fill the WHERE list from currentDBImage. Both follow the column
			// order of the SQL above, so adding or moving a column means changing the SQL text and
			// both binding lists together.
			int parmIndex = 1;
			prep.setObject(parmIndex++, new Integer(matchSourceId),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, legacyKey1,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, legacyKey2,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value01,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value02,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value03,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value04,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value05,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value06,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value07,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value08,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value09,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value10,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value11,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value12,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value13,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value14,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value15,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value16,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value17,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value18,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value19,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value20,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value21,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value22,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value23,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value24,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value25,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value26,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value27,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value28,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value29,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value30,mapping.getJDBCTypeFor("String"));
			// Decimals are bound with scale 5, the same scale the setters and defaults use.
			prep.setObject(parmIndex++, amtMatched,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, amtMatchedF,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, qtyMatched,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, amtAccepted1,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, amtAccepted1F,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, amtAccepted2,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, amtAccepted2F,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, amtAcceptedPrice,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, amtAcceptedRate,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, amtWriteOff1,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, amtWriteOff1F,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, amtWriteOff2,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, amtWriteOff2F,mapping.getJDBCTypeFor("BigDecimal"),5);
			//  Image in where clause
			prep.setObject(parmIndex++, new Integer(image.matchSourceId),mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.legacyKey1,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.legacyKey2,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value01,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value02,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value03,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value04,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value05,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value06,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value07,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value08,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value09,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value10,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value11,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value12,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value13,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value14,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value15,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value16,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value17,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value18,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value19,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value20,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value21,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value22,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value23,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value24,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value25,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value26,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value27,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value28,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value29,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value30,mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.amtMatched,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, image.amtMatchedF,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, image.qtyMatched,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, image.amtAccepted1,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, image.amtAccepted1F,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, image.amtAccepted2,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, image.amtAccepted2F,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, image.amtAcceptedPrice,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, image.amtAcceptedRate,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, image.amtWriteOff1,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, image.amtWriteOff1F,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, image.amtWriteOff2,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(parmIndex++, image.amtWriteOff2F,mapping.getJDBCTypeFor("BigDecimal"),5);
			int n = prep.executeUpdate();
			// Zero rows updated means the row no longer matches the snapshot or is gone. When a
			// transaction image exists, rollback(true) puts both the fields and the snapshot back
			// to the transaction-start state. The UpdateException then reports the conflict to the
			// caller.
			if (n == 0) {
				rollback(true);
				throw new UpdateException("MMOut modified by other user!", this);
			}
			// The snapshot is refreshed only after a successful update. The next update therefore
			// compares against what was just written, not against the older state.
			updateDBImage();
			dirty = false;
			stored = true;
			// Registering after a successful write lets the transaction deliver commit or rollback
			// to this object. The flag keeps it from registering twice.
			if (provider instanceof AtomicDBTransaction) {
				if (!this.participatingInTransaction) {
					( (AtomicDBTransaction)provider ).addListener(this);
					this.participatingInTransaction = true;
				}
			}
		} catch (Exception e) {
			// JSQL exceptions, such as the UpdateException above, are rethrown without logging.
			// Other exceptions are logged first.
			if (!(e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	//  Insert the MMOut as a new record in the database
	//  and cache it
	private void insert() throws Exception {
		// The connection is chosen as in update: the transaction's connection when the provider is
		// an AtomicDBTransaction.
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		// stored is set before the insert runs, so updateDBImage below records the object as
		// stored in the transaction image. Both catch blocks set it back to false when the insert
		// fails.
		stored = true;
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction) {
			dbc = ( (AtomicDBTransaction) provider).getConnectionForUpdate(this);
		} else {
			dbc = provider.getConnection();
		}
		try {
			PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.MMOut.insert");
			if (null == prep) {
				StringBuilder sb = new StringBuilder("INSERT INTO ");
				sb.append(provider.getPrefix());
				sb.append(pmd.getTableName(provider));
				sb.append(" ( ");
				sb.append(pmd.getFieldName("MatchSourceId", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("LegacyKey1", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("LegacyKey2", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value01", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value02", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value03", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value04", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value05", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value06", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value07", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value08", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value09", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value10", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value11", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value12", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value13", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value14", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value15", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value16", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value17", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value18", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value19", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value20", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value21", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value22", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value23", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value24", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value25", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value26", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value27", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value28", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value29", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("Value30", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtMatched", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtMatchedF", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("QtyMatched", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtAccepted1", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtAccepted1F", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtAccepted2", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtAccepted2F", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtAcceptedPrice", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtAcceptedRate", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtWriteOff1", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtWriteOff1F", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtWriteOff2", provider));
				sb.append(", ");
				sb.append(pmd.getFieldName("AmtWriteOff2F", provider));
				sb.append(") ");
				// There are 46 placeholders: four rows of ten plus six. That is one per listed
				// column: 3 key fields, 30 value fields and 13 decimal fields. The count must
				// track the column list.
				sb.append(
						"VALUES (" + 
						"?,?,?,?,?,?,?,?,?,?," +
						"?,?,?,?,?,?,?,?,?,?," +
						"?,?,?,?,?,?,?,?,?,?," +
						"?,?,?,?,?,?,?,?,?,?," +
						"?,?,?,?,?,?"+
						")");
				prep = dbc.getPreparedStatement( "nl.quarara.matching.db.MMOut.insert", sb.toString() );
			}
			prep.setObject(1, new Integer(matchSourceId),mapping.getJDBCTypeFor("int"));
			prep.setObject(2, legacyKey1,mapping.getJDBCTypeFor("String"));
			prep.setObject(3, legacyKey2,mapping.getJDBCTypeFor("String"));
			prep.setObject(4, value01,mapping.getJDBCTypeFor("String"));
			prep.setObject(5, value02,mapping.getJDBCTypeFor("String"));
			prep.setObject(6, value03,mapping.getJDBCTypeFor("String"));
			prep.setObject(7, value04,mapping.getJDBCTypeFor("String"));
			prep.setObject(8, value05,mapping.getJDBCTypeFor("String"));
			prep.setObject(9, value06,mapping.getJDBCTypeFor("String"));
			prep.setObject(10, value07,mapping.getJDBCTypeFor("String"));
			prep.setObject(11, value08,mapping.getJDBCTypeFor("String"));
			prep.setObject(12, value09,mapping.getJDBCTypeFor("String"));
			prep.setObject(13, value10,mapping.getJDBCTypeFor("String"));
			prep.setObject(14, value11,mapping.getJDBCTypeFor("String"));
			prep.setObject(15, value12,mapping.getJDBCTypeFor("String"));
			prep.setObject(16, value13,mapping.getJDBCTypeFor("String"));
			prep.setObject(17, value14,mapping.getJDBCTypeFor("String"));
			prep.setObject(18, value15,mapping.getJDBCTypeFor("String"));
			prep.setObject(19, value16,mapping.getJDBCTypeFor("String"));
			prep.setObject(20, value17,mapping.getJDBCTypeFor("String"));
			prep.setObject(21, value18,mapping.getJDBCTypeFor("String"));
			prep.setObject(22, value19,mapping.getJDBCTypeFor("String"));
			prep.setObject(23, value20,mapping.getJDBCTypeFor("String"));
			prep.setObject(24, value21,mapping.getJDBCTypeFor("String"));
			prep.setObject(25, value22,mapping.getJDBCTypeFor("String"));
			prep.setObject(26, value23,mapping.getJDBCTypeFor("String"));
			prep.setObject(27, value24,mapping.getJDBCTypeFor("String"));
			prep.setObject(28, value25,mapping.getJDBCTypeFor("String"));
			prep.setObject(29, value26,mapping.getJDBCTypeFor("String"));
			prep.setObject(30, value27,mapping.getJDBCTypeFor("String"));
			prep.setObject(31, value28,mapping.getJDBCTypeFor("String"));
			prep.setObject(32, value29,mapping.getJDBCTypeFor("String"));
			prep.setObject(33, value30,mapping.getJDBCTypeFor("String"));
			prep.setObject(34, amtMatched,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(35, amtMatchedF,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(36, qtyMatched,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(37, amtAccepted1,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(38, amtAccepted1F,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(39, amtAccepted2,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(40, amtAccepted2F,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(41, amtAcceptedPrice,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(42, amtAcceptedRate,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(43, amtWriteOff1,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(44, amtWriteOff1F,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(45, amtWriteOff2,mapping.getJDBCTypeFor("BigDecimal"),5);
			prep.setObject(46, amtWriteOff2F,mapping.getJDBCTypeFor("BigDecimal"),5);

			prep.executeUpdate();
			// After the insert the snapshot equals the fields, so the first update's WHERE clause
			// matches the row just written.
			updateDBImage();
			dirty = false;
			// The object enters the persistence cache only after the insert succeeded. rollback
			// removes it again when the restored state is not stored.
			DBPersistenceManager.cache(this);

			if (provider instanceof AtomicDBTransaction) {
				if (!this.participatingInTransaction) {
					( (AtomicDBTransaction)provider ).addListener(this);
					this.participatingInTransaction = true;
				}
			}
		} catch ( CreateException e ) {
			// A CreateException is rethrown without logging; any other failure is logged first.
			// Either way the object counts as not stored, so a later save tries the insert again.
			stored = false;
			throw e;
		} catch ( Exception e ) {
			stored = false;
			Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	//  Prepare the BO to be modified
	//  Record the current image of a stored BO if there is none yet
	public void preSet() throws Exception {
		// Under construction, no snapshot is taken and nothing is marked dirty. For a stored
		// object only the first call takes the snapshot. It keeps the database state from before
		// this series of changes until a save refreshes it. A new object gets no snapshot here,
		// because insert creates it.
		if (underConstruction) return;
		// The check runs before anything changes. Inside an AtomicDBTransaction that is not
		// active, the setter fails and the field stays unchanged.
		validateProvider();
		if ( null == currentDBImage && stored ) {
			updateDBImage();
		}
		dirty = true;
	}

	/**
	 * Only AtomicDBTransaction providers are checked; other providers allow changes at any time.
	 */
	private void validateProvider() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		if (provider instanceof AtomicDBTransaction) { //extra checks
			//  See if there is an active transaction before modifying the BO
			AtomicDBTransaction tx = (AtomicDBTransaction) provider;
			if (!tx.isActive()) throw new Exception("Current transaction set but not active! Start transaction before modifying" + " BusinessObjects!");
		}
	}

	protected void updateTransactionImage() throws Exception{
		updateTransactionImage(false);
	}

	/**
	 * Without forse, the transaction image is filled once, from the first snapshot taken in the
	 * transaction; later snapshots leave it alone. commit passes true to move it to the committed
	 * state. This requires currentDBImage to be set. It does nothing for providers that are not an
	 * AtomicDBTransaction.
	 */
	protected void updateTransactionImage(boolean forse) throws Exception{
		ConnectionProvider provider = getConnectionProvider();
		if ( ( (transactionImage == null) || forse) && provider instanceof AtomicDBTransaction ) {
			if ( null == transactionImage ) {
				transactionImage = new TransactionImage();
			}
			if ( null == transactionImage.dbImage ) {
				transactionImage.dbImage = new DBImage();
			}
			transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
			transactionImage.dbImage.legacyKey1 = currentDBImage.legacyKey1;
			transactionImage.dbImage.legacyKey2 = currentDBImage.legacyKey2;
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
			transactionImage.dbImage.amtMatched = currentDBImage.amtMatched;
			transactionImage.dbImage.amtMatchedF = currentDBImage.amtMatchedF;
			transactionImage.dbImage.qtyMatched = currentDBImage.qtyMatched;
			transactionImage.dbImage.amtAccepted1 = currentDBImage.amtAccepted1;
			transactionImage.dbImage.amtAccepted1F = currentDBImage.amtAccepted1F;
			transactionImage.dbImage.amtAccepted2 = currentDBImage.amtAccepted2;
			transactionImage.dbImage.amtAccepted2F = currentDBImage.amtAccepted2F;
			transactionImage.dbImage.amtAcceptedPrice = currentDBImage.amtAcceptedPrice;
			transactionImage.dbImage.amtAcceptedRate = currentDBImage.amtAcceptedRate;
			transactionImage.dbImage.amtWriteOff1 = currentDBImage.amtWriteOff1;
			transactionImage.dbImage.amtWriteOff1F = currentDBImage.amtWriteOff1F;
			transactionImage.dbImage.amtWriteOff2 = currentDBImage.amtWriteOff2;
			transactionImage.dbImage.amtWriteOff2F = currentDBImage.amtWriteOff2F;

			// stored and deleted are kept with the values, so rollback can also restore whether
			// the record exists.
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		}
	}

	/**
	 * Called by the transaction on rollback and by update on a conflict. Without a transaction
	 * image, it only clears the relation cache and the deferred flag. includeBOFields decides
	 * whether the fields go back too, or only the snapshot used for the next WHERE clause.
	 */
	public void rollback(boolean includeBOFields) throws Exception {
		if (relationalCache != null) { //flush the cache!
			relationalCache.clear();
		}
		updateDefered = false; //always reset the defered status
		if (transactionImage == null) return;
		currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
		currentDBImage.legacyKey1 = transactionImage.dbImage.legacyKey1;
		currentDBImage.legacyKey2 = transactionImage.dbImage.legacyKey2;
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
		currentDBImage.amtMatched = transactionImage.dbImage.amtMatched;
		currentDBImage.amtMatchedF = transactionImage.dbImage.amtMatchedF;
		currentDBImage.qtyMatched = transactionImage.dbImage.qtyMatched;
		currentDBImage.amtAccepted1 = transactionImage.dbImage.amtAccepted1;
		currentDBImage.amtAccepted1F = transactionImage.dbImage.amtAccepted1F;
		currentDBImage.amtAccepted2 = transactionImage.dbImage.amtAccepted2;
		currentDBImage.amtAccepted2F = transactionImage.dbImage.amtAccepted2F;
		currentDBImage.amtAcceptedPrice = transactionImage.dbImage.amtAcceptedPrice;
		currentDBImage.amtAcceptedRate = transactionImage.dbImage.amtAcceptedRate;
		currentDBImage.amtWriteOff1 = transactionImage.dbImage.amtWriteOff1;
		currentDBImage.amtWriteOff1F = transactionImage.dbImage.amtWriteOff1F;
		currentDBImage.amtWriteOff2 = transactionImage.dbImage.amtWriteOff2;
		currentDBImage.amtWriteOff2F = transactionImage.dbImage.amtWriteOff2F;

		if (includeBOFields) {
			matchSourceId = transactionImage.dbImage.matchSourceId;
			legacyKey1 = transactionImage.dbImage.legacyKey1;
			legacyKey2 = transactionImage.dbImage.legacyKey2;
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
			amtMatched = transactionImage.dbImage.amtMatched;
			amtMatchedF = transactionImage.dbImage.amtMatchedF;
			qtyMatched = transactionImage.dbImage.qtyMatched;
			amtAccepted1 = transactionImage.dbImage.amtAccepted1;
			amtAccepted1F = transactionImage.dbImage.amtAccepted1F;
			amtAccepted2 = transactionImage.dbImage.amtAccepted2;
			amtAccepted2F = transactionImage.dbImage.amtAccepted2F;
			amtAcceptedPrice = transactionImage.dbImage.amtAcceptedPrice;
			amtAcceptedRate = transactionImage.dbImage.amtAcceptedRate;
			amtWriteOff1 = transactionImage.dbImage.amtWriteOff1;
			amtWriteOff1F = transactionImage.dbImage.amtWriteOff1F;
			amtWriteOff2 = transactionImage.dbImage.amtWriteOff2;
			amtWriteOff2F = transactionImage.dbImage.amtWriteOff2F;

		}
		// participatingInTransaction is cleared so the next change registers with the transaction
		// again.
		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		participatingInTransaction = false;

		// An object that did not exist at transaction start leaves the persistence cache.
		if (!stored) {
			DBPersistenceManager.removeFromCache(this);
		}
	}

	/**
	 * A deleted object leaves the cache. Otherwise the transaction image is overwritten with the
	 * committed snapshot, so a later rollback returns to this state and not to the state before
	 * the commit.
	 */
	public void commit() throws Exception {
		//  Make sure the TransactionImage will reflect the changes as they are
		if (deleted) {
			DBPersistenceManager.removeFromCache(this);
		} else {
			updateTransactionImage(true);
		}

		// Both flags are cleared, so the next change registers anew and can be deferred again.
		participatingInTransaction = false;
		updateDefered = false;
	}
	
	public PersistenceMetaData getPersistenceMetaData(){
		return pmd;
	}

	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * equals uses this, so objects from different databases never compare equal.
	 */
	public int getDBId() {
		return dbd.getDBId();
	}

	public DBData getDBData() {
		return dbd;
	}

	/**
	 * Deferring needs both the DBConfig switch and an AtomicDBTransaction provider. With any other
	 * provider this returns false and the caller saves at once. The object registers with the
	 * transaction only once. save, commit and rollback clear updateDefered.
	 */
	protected boolean deferUpdate() throws Exception {
		if (!deferUpdates) {
			return false;
		}
		if (!updateDefered) {
			ConnectionProvider provider = getConnectionProvider();
			if (provider instanceof AtomicDBTransaction) {
				( (AtomicDBTransaction)provider ).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
		return updateDefered;
	}

	/**
	 * True whenever an entry exists for the relation, even if its cached value is null.
	 */
	protected boolean isCachedRelation(String relation) {
		return (relationalCache == null) ? false : relationalCache.containsKey(relation);
	}

	/**
	 * With relation caching off in DBConfig, nothing is stored and the object is returned as
	 * given. Lists are fixated before caching. A later put under the same relation replaces the
	 * earlier entry.
	 */
	public Object addCachedRelationObject(String relation, Object object) {
		if (!cacheRelations) {
			return object;
		}

		if (relationalCache == null) {
			relationalCache = new HashMap();
		}

		if (object instanceof ArrayListImpl) {
			( (ArrayListImpl) object).fixate();
		}
		relationalCache.put(relation, object);
		return object;
	}

	/**
	 * Deleted objects are filtered out on the way out. A deleted single object reads as null. A
	 * list comes back from getBaseCopy without its deleted entries.
	 */
	protected Object getCachedRelationObject(String relation) {
		if (relationalCache == null) {
			return null;
		}

		Object o = relationalCache.get(relation);
		if (o instanceof BusinessObject_Impl) {
			return( (BusinessObject_Impl) o).isDeleted() ? null : o;
		}

		if (o instanceof ArrayListImpl) {
			ArrayList list = ( (ArrayListImpl) o).getBaseCopy();
			for (int x = 0; x < list.size(); x++) {
				// Every list element is cast to BusinessObject_Impl; any other element type throws
				// ClassCastException here.
				if ( ( (BusinessObject_Impl) list.get(x)).isDeleted()) {
					// x-- makes up for the shift after remove. Example: for [a, deleted b, c], b
					// is removed at index 1. x drops to 0, and the loop increments it back to 1,
					// where c now sits.
					list.remove(x--);
				}
			}
			return list;
		}
		return o;
	}

	/**
	 * Removes one relation; isCachedRelation then returns false for it.
	 */
	public void clearCachedRelation(String relation) {
		if (relationalCache != null) {
			relationalCache.remove(relation);
		}
	}

	/**
	 * Snapshot used by rollback, holding the state at transaction start or at the last commit. It
	 * keeps the column values plus whether the record was stored and whether it was deleted.
	 */
	private static final class TransactionImage implements Serializable {
		private DBImage dbImage;
		boolean stored,deleted;
	}

	/**
	 * Holds the column values as last read from or written to the database. A new column needs a
	 * field here and in each copy routine.
	 */
	private static final class DBImage implements Serializable {
		private int matchSourceId;
		private String legacyKey1;
		private String legacyKey2;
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
		private BigDecimal amtMatched;
		private BigDecimal amtMatchedF;
		private BigDecimal qtyMatched;
		private BigDecimal amtAccepted1;
		private BigDecimal amtAccepted1F;
		private BigDecimal amtAccepted2;
		private BigDecimal amtAccepted2F;
		private BigDecimal amtAcceptedPrice;
		private BigDecimal amtAcceptedRate;
		private BigDecimal amtWriteOff1;
		private BigDecimal amtWriteOff1F;
		private BigDecimal amtWriteOff2;
		private BigDecimal amtWriteOff2F;
	}
}
