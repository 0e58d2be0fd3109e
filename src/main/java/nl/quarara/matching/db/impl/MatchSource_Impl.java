/*
 * Holds one match-source configuration row in memory and writes it to the database through JDBC
 * prepared statements: seventy columns covering sides A and B, matching flags, scripts, decimals
 * and free fields. Setters normalise their input, call preSet to snapshot the last-written values
 * into a DB image, assign the field, then call autoUpdate, which saves at once, waits for
 * set(bean) to finish, or leaves the write to a deferring AtomicDBTransaction. save inserts a new
 * row or runs an optimistic update whose WHERE clause matches every column of the DB image, so a
 * concurrent change makes zero rows match. A transaction image taken at the first write lets
 * rollback and commit restore or confirm that state; the object registers itself as a
 * DBTransactionListener for this. The later methods look up related tolerances, currencies,
 * journal templates and grouping fields and keep them in transient maps until clearTransientData.
 */
package nl.quarara.matching.db.impl;

import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransactionListener;
import nl.quarara.jsql.ExecutableQuery;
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
import nl.quarara.matching.Constants;
import nl.quarara.matching.FetchMethodBean;
import nl.quarara.matching.FetchMethodFISBean;
import nl.quarara.matching.FetchMethodFMSBean;
import nl.quarara.matching.FetchMethodScriptBean;
import nl.quarara.matching.FetchMethodStandardBean;
import nl.quarara.matching.boadapters.ApplicationSettingBO;
import nl.quarara.matching.boadapters.EventBO;
import nl.quarara.matching.boadapters.SourceBO;
import nl.quarara.matching.boadapters.ToleranceBO;
import nl.quarara.matching.db.Currency;
import nl.quarara.matching.db.CurrencyDataBean;
import nl.quarara.matching.db.CurrencyManagerFactory;
import nl.quarara.matching.db.GroupingField;
import nl.quarara.matching.db.GroupingFieldManagerFactory;
import nl.quarara.matching.db.JrnTemplate;
import nl.quarara.matching.db.JrnTemplateManager;
import nl.quarara.matching.db.JrnTemplateManagerFactory;
import nl.quarara.matching.db.JrnTemplatePK;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SubmittedJob;
import nl.quarara.matching.db.Tolerance;
import nl.quarara.matching.enums.EventTypeEnum;
import nl.quarara.matching.script.fis.FISHelper;
import nl.quarara.quartz.SubmittedJobHelper;

import org.w3c.dom.DOMImplementation;

/**
 * Instances are persisted business objects for one match source; equals and hashCode rest on the
 * DB id from the DBData plus matchSourceId. The flags below drive the write cycle: stored says a
 * row exists, dirty says fields differ from it, deleted blocks further writes, and
 * underConstruction lets constructors fill fields through the setters without any database work.
 */
public class MatchSource_Impl implements MatchSource, BusinessObject_Impl,
		DBTransactionListener {

	/**
	 * Application key passed to DBData.getDefaultDBData by the no-argument constructor to pick the
	 * default database settings.
	 */
	private static final String APPLICATION = "mm";
	/**
	 * Shared metadata that maps logical column names such as "Source_A" to the physical names for
	 * a given ConnectionProvider; every SQL string and ResultSet read in this class asks it for
	 * names, so the column spelling can differ per database.
	 */
	private static final PersistenceMetaData pmd = PersistenceMetaDataMatchSource
			.getInstance();
	private static final AttributeAccessor generalAccessor = new AttributeAccessor();
	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig
			.getDOMImplementation();
	/**
	 * Constant true, so autoUpdate ends in save whenever the write is neither deferred to a
	 * transaction nor held by set(bean).
	 */
	protected static final boolean autoUpdate = true;
	/**
	 * Read once from DBConfig; when false, addCachedRelationObject hands objects back without
	 * storing them, so relation lookups never find a cached entry.
	 */
	protected static final boolean cacheRelations = DBConfig
			.getCacheObjectRelations();
	/**
	 * Also read once; when true and the provider is an AtomicDBTransaction, deferUpdate registers
	 * this object with the transaction instead of writing on each change.
	 */
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
	/**
	 * True once deferUpdate has handed the object to the transaction; cleared by save, rollback,
	 * commit and delete. While set, assureStorage does not force an insert and deferUpdate does
	 * not register the object again.
	 */
	protected boolean updateDefered;
	/**
	 * Raised during set(bean) so the single setters mark the object dirty without saving one by
	 * one; assureStorage lowers it briefly to force a pending insert.
	 */
	protected boolean holdUpdate;
	/**
	 * Set by preSet and autoUpdate, cleared after a successful insert or update; save uses it to
	 * skip the UPDATE when a stored row has no changes.
	 */
	protected boolean dirty;
	/**
	 * True once a row exists: set by the ResultSet constructor and by insert before its statement
	 * runs, reset by insert on failure, and restored by rollback from the transaction image.
	 */
	protected boolean stored;
	protected boolean deleted;
	/**
	 * While true, preSet and autoUpdate return at once, so constructors can run the normalising
	 * setters without snapshots, transaction checks or saves; the constructors reset it in a
	 * finally block so a failing setter does not leave it raised.
	 */
	protected boolean underConstruction;
	/**
	 * Keeps this object from being added as a transaction listener more than once; set by insert,
	 * update and delete, cleared by commit and rollback.
	 */
	protected boolean participatingInTransaction;
	/**
	 * Lazily computed hash; zero means not yet computed, see hashCode.
	 */
	protected int hashCode;
	/**
	 * Transient map from relation name to a cached related object or list, filled by
	 * addCachedRelationObject and emptied by refreshData and rollback.
	 */
	protected transient HashMap relationalCache;
	/**
	 * Snapshot of the DB image plus the stored and deleted flags as they were when the current
	 * transaction first touched this object; rollback copies it back and commit renews it.
	 */
	private TransactionImage transactionImage;
	/**
	 * Column values as last read or written, used as the WHERE values of the optimistic update.
	 * Null until preSet on a stored object or the first insert or update creates it; loadData
	 * resets it to null so the next change snapshots the freshly loaded values.
	 */
	private DBImage currentDBImage;

	/**
	 * Database descriptor that selects the ConnectionProvider, supplies the DB id for equality and
	 * is passed to the managers used by the lookup methods.
	 */
	protected DBData dbd;

	protected int matchSourceId;
	protected String applicationA;
	protected String sourceA;
	protected String applicationB;
	protected String sourceB;
	protected String description;
	protected int state;
	protected String stateInfo;
	protected boolean matchOnAmount;
	protected boolean matchOnPrice;
	protected boolean matchOnQuantity;
	protected boolean useDetailMatching;
	protected boolean useQtyPrice;
	protected boolean autoApprove;
	protected boolean confirmApprove;
	protected java.sql.Timestamp lastRunMatch;
	protected java.sql.Timestamp lastRunPre;
	protected java.sql.Timestamp lastRunPost;
	protected String scriptA1In;
	protected String scriptA2In;
	protected boolean schedAIn;
	protected String scriptAOut;
	protected boolean schedAOut;
	protected String scriptB1In;
	protected String scriptB2In;
	protected boolean schedBIn;
	protected String scriptBOut;
	protected boolean schedBOut;
	protected String stdCurrency;
	protected boolean currencyChange;
	protected int decimalsRate;
	protected int decimalsQuantity;
	protected int decimalsPrice;
	protected String fetchMethod;
	protected String field01A;
	protected String field02A;
	protected String field03A;
	protected String field04A;
	protected String field05A;
	protected String field06A;
	protected String field07A;
	protected String field08A;
	protected String field09A;
	protected String field10A;
	protected String field11A;
	protected String field12A;
	protected String field13A;
	protected String field14A;
	protected String field15A;
	protected String field01B;
	protected String field02B;
	protected String field03B;
	protected String field04B;
	protected String field05B;
	protected String field06B;
	protected String field07B;
	protected String field08B;
	protected String field09B;
	protected String field10B;
	protected String field11B;
	protected String field12B;
	protected String field13B;
	protected String field14B;
	protected String field15B;
	protected int cCDATE;
	protected String fORMAT;
	protected int journal;
	protected String journal1;
	protected int table;
	protected String functionaris;
	
	/**
	 * Per-currency cache of default tolerances; null results are cached too, because the lookup
	 * tests containsKey rather than the value.
	 */
	private transient HashMap<String ,Tolerance> tolerances;
	/**
	 * Per-ISO-code cache filled by getCurrency, including currencies it had to create.
	 */
	private transient HashMap<String ,Currency> currencies;
	/**
	 * Journal templates keyed by event type, filled by getJrnTemplateFor.
	 */
	private transient HashMap<Integer ,JrnTemplate> jrnTemplates;
	/**
	 * Lazy flags computed together by setCalculateAcceptedPriceAndRate; null means not yet
	 * computed. They and the maps above are dropped by clearTransientData and are not serialized.
	 */
	private transient Boolean calculateAcceptedPrice;
	private transient Boolean calculateAcceptedRate;
	/**
	 * Per-side cache of useDetailMatching(boolean); changing useDetailMatching through its setter
	 * does not reset them, only clearTransientData does.
	 */
	private transient Boolean useDetailMatchingPrimary;
	private transient Boolean useDetailMatchingSecundary;
	private transient EventBO eventBO;
	  
	/**
	 * Uses the default database settings for APPLICATION; the object starts with default field
	 * values and no row.
	 */
	protected MatchSource_Impl() throws Exception {
		this(DBData.getDefaultDBData(APPLICATION));
	}

	/**
	 * Creates an unstored object with the defaults from initializeTheImplementationClass; nothing
	 * touches the database here.
	 */
	protected MatchSource_Impl(DBData _dbd) throws Exception {
		dbd = _dbd;
		initializeTheImplementationClass();

	}

	/**
	 * Sets only the key. setMatchSourceId calls getMatchSourceId, whose assureStorage would insert
	 * a new row; underConstruction makes autoUpdate return first, so the object stays unstored
	 * until later use.
	 */
	protected MatchSource_Impl(DBData _dbd, final int _matchSourceId)
			throws Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
		try {
			underConstruction = true;
			setMatchSourceId(_matchSourceId);
		} finally {
			underConstruction = false;
		}

	}

	/**
	 * The class name check accepts only MatchSourceDataBean itself, so a subclass bean is rejected
	 * with IllegalArgumentException before any field is set. Copying through the setters applies
	 * their normalisation, e.g. a null description becomes "" and currency "usd" becomes "USD",
	 * while underConstruction keeps every setter from saving.
	 */
	protected MatchSource_Impl(DBData _dbd, MatchSourceDataBean bean)
			throws Exception {
		dbd = _dbd;
		if (!bean.getClass().getName()
				.equals("nl.quarara.matching.db.MatchSourceDataBean"))
			throw new IllegalArgumentException(
					"JSQL: Tried to instantiate MatchSource with "
							+ bean.getClass().getName()
							+ "!! Use nl.quarara.matching.db.MatchSourceDataBean instead !");
		initializeTheImplementationClass();
		try {
			underConstruction = true;
			setMatchSourceId(bean.getMatchSourceId());
			setApplicationA(bean.getApplicationA());
			setSourceA(bean.getSourceA());
			setApplicationB(bean.getApplicationB());
			setSourceB(bean.getSourceB());
			setDescription(bean.getDescription());
			setState(bean.getState());
			setStateInfo(bean.getStateInfo());
			setMatchOnAmount(bean.getMatchOnAmount());
			setMatchOnPrice(bean.getMatchOnPrice());
			setMatchOnQuantity(bean.getMatchOnQuantity());
			setUseDetailMatching(bean.getUseDetailMatching());
			setUseQtyPrice(bean.getUseQtyPrice());
			setAutoApprove(bean.getAutoApprove());
			setConfirmApprove(bean.getConfirmApprove());
			setLastRunMatch(bean.getLastRunMatch());
			setLastRunPre(bean.getLastRunPre());
			setLastRunPost(bean.getLastRunPost());
			setScriptA1In(bean.getScriptA1In());
			setScriptA2In(bean.getScriptA2In());
			setSchedAIn(bean.getSchedAIn());
			setScriptAOut(bean.getScriptAOut());
			setSchedAOut(bean.getSchedAOut());
			setScriptB1In(bean.getScriptB1In());
			setScriptB2In(bean.getScriptB2In());
			setSchedBIn(bean.getSchedBIn());
			setScriptBOut(bean.getScriptBOut());
			setSchedBOut(bean.getSchedBOut());
			setStdCurrency(bean.getStdCurrency());
			setCurrencyChange(bean.getCurrencyChange());
			setDecimalsRate(bean.getDecimalsRate());
			setDecimalsQuantity(bean.getDecimalsQuantity());
			setDecimalsPrice(bean.getDecimalsPrice());
			setFetchMethod(bean.getFetchMethod());
			setField01A(bean.getField01A());
			setField02A(bean.getField02A());
			setField03A(bean.getField03A());
			setField04A(bean.getField04A());
			setField05A(bean.getField05A());
			setField06A(bean.getField06A());
			setField07A(bean.getField07A());
			setField08A(bean.getField08A());
			setField09A(bean.getField09A());
			setField10A(bean.getField10A());
			setField11A(bean.getField11A());
			setField12A(bean.getField12A());
			setField13A(bean.getField13A());
			setField14A(bean.getField14A());
			setField15A(bean.getField15A());
			setField01B(bean.getField01B());
			setField02B(bean.getField02B());
			setField03B(bean.getField03B());
			setField04B(bean.getField04B());
			setField05B(bean.getField05B());
			setField06B(bean.getField06B());
			setField07B(bean.getField07B());
			setField08B(bean.getField08B());
			setField09B(bean.getField09B());
			setField10B(bean.getField10B());
			setField11B(bean.getField11B());
			setField12B(bean.getField12B());
			setField13B(bean.getField13B());
			setField14B(bean.getField14B());
			setField15B(bean.getField15B());
			setCCDATE(bean.getCCDATE());
			setFORMAT(bean.getFORMAT());
			setJournal(bean.getJournal());
			setJournal1(bean.getJournal1());
			setTable(bean.getTable());
			setFunctionaris(bean.getFunctionaris());
		} finally {
			underConstruction = false;
		}

	}

	/**
	 * Builds an object for a row already in the database, so stored is set after loading; no DB
	 * image exists yet, and preSet takes one from the loaded fields before the first change.
	 */
	public MatchSource_Impl(DBData _dbd, final ResultSet rs) throws Exception {
		dbd = _dbd;
		loadData(rs);
		stored = true;
	}

	/**
	 * Expects the ResultSet to be positioned on the row. It first resets all fields to defaults,
	 * then reads each column by the name pmd gives for the current provider. Values are taken as
	 * JDBC returns them, so a SQL NULL string stays null here rather than "", and a NULL number or
	 * flag reads as 0 or false.
	 */
	public void loadData(final ResultSet rs) throws Exception {
		initializeTheImplementationClass();
		ConnectionProvider provider = getConnectionProvider();
		this.matchSourceId = rs.getInt(pmd
				.getFieldName("MatchSourceId", provider));
		this.applicationA = rs.getString(pmd.getFieldName("Application_A",
				provider));
		this.sourceA = rs.getString(pmd.getFieldName("Source_A", provider));
		this.applicationB = rs.getString(pmd.getFieldName("Application_B",
				provider));
		this.sourceB = rs.getString(pmd.getFieldName("Source_B", provider));
		this.description = rs.getString(pmd.getFieldName("Description", provider));
		this.state = rs.getInt(pmd.getFieldName("State", provider));
		this.stateInfo = rs.getString(pmd.getFieldName("StateInfo", provider));
		this.matchOnAmount = rs.getBoolean(pmd.getFieldName("MatchOnAmount",
				provider));
		this.matchOnPrice = rs.getBoolean(pmd.getFieldName("MatchOnPrice",
				provider));
		this.matchOnQuantity = rs.getBoolean(pmd.getFieldName(
				"MatchOnQuantity", provider));
		this.useDetailMatching = rs.getBoolean(pmd.getFieldName(
				"UseDetailMatching", provider));
		this.useQtyPrice = rs.getBoolean(pmd
				.getFieldName("UseQtyPrice", provider));
		this.autoApprove = rs.getBoolean(pmd
				.getFieldName("AutoApprove", provider));
		this.confirmApprove = rs.getBoolean(pmd.getFieldName("ConfirmApprove",
				provider));
		this.lastRunMatch = rs.getTimestamp(pmd.getFieldName("LastRunMatch",
				provider));
		this.lastRunPre = rs.getTimestamp(pmd
				.getFieldName("LastRunPre", provider));
		this.lastRunPost = rs.getTimestamp(pmd.getFieldName("LastRunPost",
				provider));
		this.scriptA1In = rs
				.getString(pmd.getFieldName("Script_A1_in", provider));
		this.scriptA2In = rs
				.getString(pmd.getFieldName("Script_A2_in", provider));
		this.schedAIn = rs.getBoolean(pmd
				.getFieldName("Sched_A_in", provider));
		this.scriptAOut = rs.getString(pmd.getFieldName("Script_A_out",
				provider));
		this.schedAOut = rs.getBoolean(pmd.getFieldName("Sched_A_out",
				provider));
		this.scriptB1In = rs
				.getString(pmd.getFieldName("Script_B1_in", provider));
		this.scriptB2In = rs
				.getString(pmd.getFieldName("Script_B2_in", provider));
		this.schedBIn = rs.getBoolean(pmd
				.getFieldName("Sched_B_in", provider));
		this.scriptBOut = rs.getString(pmd.getFieldName("Script_B_out",
				provider));
		this.schedBOut = rs.getBoolean(pmd.getFieldName("Sched_B_out",
				provider));
		this.stdCurrency = rs.getString(pmd.getFieldName("StdCurrency",
				provider));
		this.currencyChange = rs.getBoolean(pmd.getFieldName("CurrencyChange",
				provider));
		this.decimalsRate = rs.getInt(pmd.getFieldName("DecimalsRate",
				provider));
		this.decimalsQuantity = rs.getInt(pmd.getFieldName("DecimalsQuantity",
				provider));
		this.decimalsPrice = rs.getInt(pmd
				.getFieldName("DecimalsPrice", provider));
		this.fetchMethod = rs.getString(pmd
				.getFieldName("FetchMethod", provider));
		this.field01A = rs.getString(pmd.getFieldName("Field01_A", provider));
		this.field02A = rs.getString(pmd.getFieldName("Field02_A", provider));
		this.field03A = rs.getString(pmd.getFieldName("Field03_A", provider));
		this.field04A = rs.getString(pmd.getFieldName("Field04_A", provider));
		this.field05A = rs.getString(pmd.getFieldName("Field05_A", provider));
		this.field06A = rs.getString(pmd.getFieldName("Field06_A", provider));
		this.field07A = rs.getString(pmd.getFieldName("Field07_A", provider));
		this.field08A = rs.getString(pmd.getFieldName("Field08_A", provider));
		this.field09A = rs.getString(pmd.getFieldName("Field09_A", provider));
		this.field10A = rs.getString(pmd.getFieldName("Field10_A", provider));
		this.field11A = rs.getString(pmd.getFieldName("Field11_A", provider));
		this.field12A = rs.getString(pmd.getFieldName("Field12_A", provider));
		this.field13A = rs.getString(pmd.getFieldName("Field13_A", provider));
		this.field14A = rs.getString(pmd.getFieldName("Field14_A", provider));
		this.field15A = rs.getString(pmd.getFieldName("Field15_A", provider));
		this.field01B = rs.getString(pmd.getFieldName("Field01_B", provider));
		this.field02B = rs.getString(pmd.getFieldName("Field02_B", provider));
		this.field03B = rs.getString(pmd.getFieldName("Field03_B", provider));
		this.field04B = rs.getString(pmd.getFieldName("Field04_B", provider));
		this.field05B = rs.getString(pmd.getFieldName("Field05_B", provider));
		this.field06B = rs.getString(pmd.getFieldName("Field06_B", provider));
		this.field07B = rs.getString(pmd.getFieldName("Field07_B", provider));
		this.field08B = rs.getString(pmd.getFieldName("Field08_B", provider));
		this.field09B = rs.getString(pmd.getFieldName("Field09_B", provider));
		this.field10B = rs.getString(pmd.getFieldName("Field10_B", provider));
		this.field11B = rs.getString(pmd.getFieldName("Field11_B", provider));
		this.field12B = rs.getString(pmd.getFieldName("Field12_B", provider));
		this.field13B = rs.getString(pmd.getFieldName("Field13_B", provider));
		this.field14B = rs.getString(pmd.getFieldName("Field14_B", provider));
		this.field15B = rs.getString(pmd.getFieldName("Field15_B", provider));
		this.cCDATE = rs.getInt(pmd.getFieldName("CCDATE", provider));
		this.fORMAT = rs.getString(pmd.getFieldName("FORMAT", provider));
		this.journal = rs.getInt(pmd.getFieldName("Journal", provider));
		this.journal1 = rs.getString(pmd.getFieldName("Journal1", provider));
		this.table = rs.getInt(pmd.getFieldName("table", provider));
		this.functionaris = rs
				.getString(pmd.getFieldName("Functionaris", provider));
		// Dropping the image makes the next preSet snapshot these freshly loaded values, so the
		// optimistic update compares against what was read.
		currentDBImage = null;
	}

	/**
	 * Each call asks DBPersistenceManager anew; the provider may be an AtomicDBTransaction, which
	 * changes how connections are taken and whether writes are deferred.
	 */
	protected ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	/**
	 * Goes through getMatchSourceId, so asking a new object for its key may insert its row first.
	 */
	public Object getPrimaryKey() throws Exception {
		return new Integer(getMatchSourceId());
	}

	/**
	 * assureStorage inserts the row of a new object before the id is returned, unless the object
	 * is under construction, stored, or queued in a deferring transaction; e.g. a fresh object
	 * from the DBData-only constructor is inserted here with its defaults, including id 0.
	 */
	public int getMatchSourceId() throws Exception {
		assureStorage();
		return matchSourceId;
	}

	/**
	 * String getters return the field as it stands: "" for defaults or for null passed to a
	 * setter, but possibly null after loadData if the column held NULL.
	 */
	public String getApplicationA() throws Exception {
		return applicationA;
	}

	public String getSourceA() throws Exception {
		return sourceA;
	}

	public String getApplicationB() throws Exception {
		return applicationB;
	}

	public String getSourceB() throws Exception {
		return sourceB;
	}

	public String getDescription() throws Exception {
		return description;
	}

	public int getState() throws Exception {
		return state;
	}

	public String getStateInfo() throws Exception {
		return stateInfo;
	}

	public boolean getMatchOnAmount() throws Exception {
		return matchOnAmount;
	}

	public boolean getMatchOnPrice() throws Exception {
		return matchOnPrice;
	}

	public boolean getMatchOnQuantity() throws Exception {
		return matchOnQuantity;
	}

	public boolean getUseDetailMatching() throws Exception {
		return useDetailMatching;
	}

	public boolean getUseQtyPrice() throws Exception {
		return useQtyPrice;
	}

	public boolean getAutoApprove() throws Exception {
		return autoApprove;
	}

	public boolean getConfirmApprove() throws Exception {
		return confirmApprove;
	}

	/**
	 * Timestamps are the only fields the setters leave null; null is written as SQL NULL and
	 * matched with IS NULL in the optimistic update.
	 */
	public java.sql.Timestamp getLastRunMatch() throws Exception {
		return lastRunMatch;
	}

	public java.sql.Timestamp getLastRunPre() throws Exception {
		return lastRunPre;
	}

	public java.sql.Timestamp getLastRunPost() throws Exception {
		return lastRunPost;
	}

	public String getScriptA1In() throws Exception {
		return scriptA1In;
	}

	public String getScriptA2In() throws Exception {
		return scriptA2In;
	}

	public boolean getSchedAIn() throws Exception {
		return schedAIn;
	}

	public String getScriptAOut() throws Exception {
		return scriptAOut;
	}

	public boolean getSchedAOut() throws Exception {
		return schedAOut;
	}

	public String getScriptB1In() throws Exception {
		return scriptB1In;
	}

	public String getScriptB2In() throws Exception {
		return scriptB2In;
	}

	public boolean getSchedBIn() throws Exception {
		return schedBIn;
	}

	public String getScriptBOut() throws Exception {
		return scriptBOut;
	}

	public boolean getSchedBOut() throws Exception {
		return schedBOut;
	}

	public String getStdCurrency() throws Exception {
		return stdCurrency;
	}

	public boolean getCurrencyChange() throws Exception {
		return currencyChange;
	}

	public int getDecimalsRate() throws Exception {
		return decimalsRate;
	}

	public int getDecimalsQuantity() throws Exception {
		return decimalsQuantity;
	}

	public int getDecimalsPrice() throws Exception {
		return decimalsPrice;
	}

	/**
	 * Holds slash-separated parts; getFetchMethodBean and getCurrency read the first part as a
	 * method code, and getCurrency reads later parts for code "1".
	 */
	public String getFetchMethod() throws Exception {
		return fetchMethod;
	}

	public String getField01A() throws Exception {
		return field01A;
	}

	public String getField02A() throws Exception {
		return field02A;
	}

	public String getField03A() throws Exception {
		return field03A;
	}

	public String getField04A() throws Exception {
		return field04A;
	}

	public String getField05A() throws Exception {
		return field05A;
	}

	public String getField06A() throws Exception {
		return field06A;
	}

	public String getField07A() throws Exception {
		return field07A;
	}

	public String getField08A() throws Exception {
		return field08A;
	}

	public String getField09A() throws Exception {
		return field09A;
	}

	public String getField10A() throws Exception {
		return field10A;
	}

	public String getField11A() throws Exception {
		return field11A;
	}

	public String getField12A() throws Exception {
		return field12A;
	}

	public String getField13A() throws Exception {
		return field13A;
	}

	public String getField14A() throws Exception {
		return field14A;
	}

	public String getField15A() throws Exception {
		return field15A;
	}

	public String getField01B() throws Exception {
		return field01B;
	}

	public String getField02B() throws Exception {
		return field02B;
	}

	public String getField03B() throws Exception {
		return field03B;
	}

	public String getField04B() throws Exception {
		return field04B;
	}

	public String getField05B() throws Exception {
		return field05B;
	}

	public String getField06B() throws Exception {
		return field06B;
	}

	public String getField07B() throws Exception {
		return field07B;
	}

	public String getField08B() throws Exception {
		return field08B;
	}

	public String getField09B() throws Exception {
		return field09B;
	}

	public String getField10B() throws Exception {
		return field10B;
	}

	public String getField11B() throws Exception {
		return field11B;
	}

	public String getField12B() throws Exception {
		return field12B;
	}

	public String getField13B() throws Exception {
		return field13B;
	}

	public String getField14B() throws Exception {
		return field14B;
	}

	public String getField15B() throws Exception {
		return field15B;
	}

	public int getCCDATE() throws Exception {
		return cCDATE;
	}

	public String getFORMAT() throws Exception {
		return fORMAT;
	}

	public int getJournal() throws Exception {
		return journal;
	}

	public String getJournal1() throws Exception {
		return journal1;
	}

	public int getTable() throws Exception {
		return table;
	}

	public String getFunctionaris() throws Exception {
		return functionaris;
	}

	/**
	 * The equality check goes through getMatchSourceId, so outside construction a new object is
	 * inserted with its old id before the new id is compared and set. For a stored row, the next
	 * UPDATE writes the new id while its WHERE clause still uses the old id held in the DB image.
	 */
	public void setMatchSourceId(final int _matchSourceId) throws Exception {
		if (_matchSourceId == getMatchSourceId())
			return;
		preSet();
		this.matchSourceId = _matchSourceId;
		autoUpdate();
	}

	/**
	 * Pattern shared by the string setters: null becomes "", an equal value returns without
	 * database work, otherwise preSet snapshots the stored values, the field changes and
	 * autoUpdate writes or schedules the change. The order matters: assigning before preSet would
	 * put the new value into the DB image and the WHERE clause would no longer match the row.
	 */
	public void setApplicationA(String _applicationA) throws Exception {
		if (_applicationA == null)
			_applicationA = "";
		if (_applicationA.equals(getApplicationA()))
			return;
		preSet();
		this.applicationA = _applicationA;
		autoUpdate();
	}

	/**
	 * Side A of the pair together with applicationA; getSourceAObject, getDescriptionA and
	 * getGroupingFields(true, ...) look data up by these two values.
	 */
	public void setSourceA(String _sourceA) throws Exception {
		if (_sourceA == null)
			_sourceA = "";
		if (_sourceA.equals(getSourceA()))
			return;
		preSet();
		this.sourceA = _sourceA;
		autoUpdate();
	}

	/**
	 * Side B counterpart of applicationA; used whenever a lookup is made for the secondary side.
	 */
	public void setApplicationB(String _applicationB) throws Exception {
		if (_applicationB == null)
			_applicationB = "";
		if (_applicationB.equals(getApplicationB()))
			return;
		preSet();
		this.applicationB = _applicationB;
		autoUpdate();
	}

	public void setSourceB(String _sourceB) throws Exception {
		if (_sourceB == null)
			_sourceB = "";
		if (_sourceB.equals(getSourceB()))
			return;
		preSet();
		this.sourceB = _sourceB;
		autoUpdate();
	}

	public void setDescription(String _description) throws Exception {
		if (_description == null)
			_description = "";
		if (_description.equals(getDescription()))
			return;
		preSet();
		this.description = _description;
		autoUpdate();
	}

	/**
	 * Pattern for the int and boolean setters: compare with the current value, return on equality,
	 * otherwise preSet, assign and autoUpdate.
	 */
	public void setState(final int _state) throws Exception {
		if (_state == getState())
			return;
		preSet();
		this.state = _state;
		autoUpdate();
	}

	public void setStateInfo(String _stateInfo) throws Exception {
		if (_stateInfo == null)
			_stateInfo = "";
		if (_stateInfo.equals(getStateInfo()))
			return;
		preSet();
		this.stateInfo = _stateInfo;
		autoUpdate();
	}

	/**
	 * The only match flag that defaults to true, so a bean carrying false goes through the
	 * assigning branch during construction from a bean.
	 */
	public void setMatchOnAmount(final boolean _matchOnAmount) throws Exception {
		if (_matchOnAmount == getMatchOnAmount())
			return;
		preSet();
		this.matchOnAmount = _matchOnAmount;
		autoUpdate();
	}

	public void setMatchOnPrice(final boolean _matchOnPrice) throws Exception {
		if (_matchOnPrice == getMatchOnPrice())
			return;
		preSet();
		this.matchOnPrice = _matchOnPrice;
		autoUpdate();
	}

	public void setMatchOnQuantity(final boolean _matchOnQuantity)
			throws Exception {
		if (_matchOnQuantity == getMatchOnQuantity())
			return;
		preSet();
		this.matchOnQuantity = _matchOnQuantity;
		autoUpdate();
	}

	/**
	 * Only the stored flag; useDetailMatching(boolean) caches a derived answer that this setter
	 * does not reset, so callers needing the new value there must call clearTransientData.
	 */
	public void setUseDetailMatching(final boolean _useDetailMatching)
			throws Exception {
		if (_useDetailMatching == getUseDetailMatching())
			return;
		preSet();
		this.useDetailMatching = _useDetailMatching;
		autoUpdate();
	}

	public void setUseQtyPrice(final boolean _useQtyPrice) throws Exception {
		if (_useQtyPrice == getUseQtyPrice())
			return;
		preSet();
		this.useQtyPrice = _useQtyPrice;
		autoUpdate();
	}

	public void setAutoApprove(final boolean _autoApprove) throws Exception {
		if (_autoApprove == getAutoApprove())
			return;
		preSet();
		this.autoApprove = _autoApprove;
		autoUpdate();
	}

	public void setConfirmApprove(final boolean _confirmApprove)
			throws Exception {
		if (_confirmApprove == getConfirmApprove())
			return;
		preSet();
		this.confirmApprove = _confirmApprove;
		autoUpdate();
	}

	/**
	 * Null-aware comparison: two nulls count as equal and return early, a null against a value
	 * counts as a change. The field may stay null, which update and insert bind as SQL NULL.
	 */
	public void setLastRunMatch(java.sql.Timestamp _lastRunMatch)
			throws Exception {
		if (_lastRunMatch == null ? getLastRunMatch() == null
				: _lastRunMatch.equals(getLastRunMatch()))
			return;
		preSet();
		this.lastRunMatch = _lastRunMatch;
		autoUpdate();
	}

	public void setLastRunPre(java.sql.Timestamp _lastRunPre) throws Exception {
		if (_lastRunPre == null ? getLastRunPre() == null : _lastRunPre
				.equals(getLastRunPre()))
			return;
		preSet();
		this.lastRunPre = _lastRunPre;
		autoUpdate();
	}

	public void setLastRunPost(java.sql.Timestamp _lastRunPost)
			throws Exception {
		if (_lastRunPost == null ? getLastRunPost() == null : _lastRunPost
				.equals(getLastRunPost()))
			return;
		preSet();
		this.lastRunPost = _lastRunPost;
		autoUpdate();
	}

	public void setScriptA1In(String _scriptA1In) throws Exception {
		if (_scriptA1In == null)
			_scriptA1In = "";
		if (_scriptA1In.equals(getScriptA1In()))
			return;
		preSet();
		this.scriptA1In = _scriptA1In;
		autoUpdate();
	}

	public void setScriptA2In(String _scriptA2In) throws Exception {
		if (_scriptA2In == null)
			_scriptA2In = "";
		if (_scriptA2In.equals(getScriptA2In()))
			return;
		preSet();
		this.scriptA2In = _scriptA2In;
		autoUpdate();
	}

	public void setSchedAIn(final boolean _schedAIn) throws Exception {
		if (_schedAIn == getSchedAIn())
			return;
		preSet();
		this.schedAIn = _schedAIn;
		autoUpdate();
	}

	public void setScriptAOut(String _scriptAOut) throws Exception {
		if (_scriptAOut == null)
			_scriptAOut = "";
		if (_scriptAOut.equals(getScriptAOut()))
			return;
		preSet();
		this.scriptAOut = _scriptAOut;
		autoUpdate();
	}

	public void setSchedAOut(final boolean _schedAOut) throws Exception {
		if (_schedAOut == getSchedAOut())
			return;
		preSet();
		this.schedAOut = _schedAOut;
		autoUpdate();
	}

	public void setScriptB1In(String _scriptB1In) throws Exception {
		if (_scriptB1In == null)
			_scriptB1In = "";
		if (_scriptB1In.equals(getScriptB1In()))
			return;
		preSet();
		this.scriptB1In = _scriptB1In;
		autoUpdate();
	}

	public void setScriptB2In(String _scriptB2In) throws Exception {
		if (_scriptB2In == null)
			_scriptB2In = "";
		if (_scriptB2In.equals(getScriptB2In()))
			return;
		preSet();
		this.scriptB2In = _scriptB2In;
		autoUpdate();
	}

	public void setSchedBIn(final boolean _schedBIn) throws Exception {
		if (_schedBIn == getSchedBIn())
			return;
		preSet();
		this.schedBIn = _schedBIn;
		autoUpdate();
	}

	public void setScriptBOut(String _scriptBOut) throws Exception {
		if (_scriptBOut == null)
			_scriptBOut = "";
		if (_scriptBOut.equals(getScriptBOut()))
			return;
		preSet();
		this.scriptBOut = _scriptBOut;
		autoUpdate();
	}

	public void setSchedBOut(final boolean _schedBOut) throws Exception {
		if (_schedBOut == getSchedBOut())
			return;
		preSet();
		this.schedBOut = _schedBOut;
		autoUpdate();
	}

	/**
	 * Uppercases before comparing, so "usd" and "USD" are the same value; null becomes "EUR",
	 * matching the default.
	 */
	public void setStdCurrency(String _stdCurrency) throws Exception {
		if (_stdCurrency != null)
			_stdCurrency = _stdCurrency.toUpperCase();
		if (_stdCurrency == null)
			_stdCurrency = "EUR";
		if (_stdCurrency.equals(getStdCurrency()))
			return;
		preSet();
		this.stdCurrency = _stdCurrency;
		autoUpdate();
	}

	public void setCurrencyChange(final boolean _currencyChange)
			throws Exception {
		if (_currencyChange == getCurrencyChange())
			return;
		preSet();
		this.currencyChange = _currencyChange;
		autoUpdate();
	}

	public void setDecimalsRate(final int _decimalsRate) throws Exception {
		if (_decimalsRate == getDecimalsRate())
			return;
		preSet();
		this.decimalsRate = _decimalsRate;
		autoUpdate();
	}

	public void setDecimalsQuantity(final int _decimalsQuantity)
			throws Exception {
		if (_decimalsQuantity == getDecimalsQuantity())
			return;
		preSet();
		this.decimalsQuantity = _decimalsQuantity;
		autoUpdate();
	}

	public void setDecimalsPrice(final int _decimalsPrice) throws Exception {
		if (_decimalsPrice == getDecimalsPrice())
			return;
		preSet();
		this.decimalsPrice = _decimalsPrice;
		autoUpdate();
	}

	/**
	 * Stores the value unparsed; getFetchMethodBean and getCurrency split it on "/" when read.
	 */
	public void setFetchMethod(String _fetchMethod) throws Exception {
		if (_fetchMethod == null)
			_fetchMethod = "";
		if (_fetchMethod.equals(getFetchMethod()))
			return;
		preSet();
		this.fetchMethod = _fetchMethod;
		autoUpdate();
	}

	/**
	 * First of the fifteen A-side free fields; all thirty fieldNN setters follow the string
	 * pattern, with null becoming "".
	 */
	public void setField01A(String _field01A) throws Exception {
		if (_field01A == null)
			_field01A = "";
		if (_field01A.equals(getField01A()))
			return;
		preSet();
		this.field01A = _field01A;
		autoUpdate();
	}

	public void setField02A(String _field02A) throws Exception {
		if (_field02A == null)
			_field02A = "";
		if (_field02A.equals(getField02A()))
			return;
		preSet();
		this.field02A = _field02A;
		autoUpdate();
	}

	public void setField03A(String _field03A) throws Exception {
		if (_field03A == null)
			_field03A = "";
		if (_field03A.equals(getField03A()))
			return;
		preSet();
		this.field03A = _field03A;
		autoUpdate();
	}

	public void setField04A(String _field04A) throws Exception {
		if (_field04A == null)
			_field04A = "";
		if (_field04A.equals(getField04A()))
			return;
		preSet();
		this.field04A = _field04A;
		autoUpdate();
	}

	public void setField05A(String _field05A) throws Exception {
		if (_field05A == null)
			_field05A = "";
		if (_field05A.equals(getField05A()))
			return;
		preSet();
		this.field05A = _field05A;
		autoUpdate();
	}

	public void setField06A(String _field06A) throws Exception {
		if (_field06A == null)
			_field06A = "";
		if (_field06A.equals(getField06A()))
			return;
		preSet();
		this.field06A = _field06A;
		autoUpdate();
	}

	public void setField07A(String _field07A) throws Exception {
		if (_field07A == null)
			_field07A = "";
		if (_field07A.equals(getField07A()))
			return;
		preSet();
		this.field07A = _field07A;
		autoUpdate();
	}

	public void setField08A(String _field08A) throws Exception {
		if (_field08A == null)
			_field08A = "";
		if (_field08A.equals(getField08A()))
			return;
		preSet();
		this.field08A = _field08A;
		autoUpdate();
	}

	public void setField09A(String _field09A) throws Exception {
		if (_field09A == null)
			_field09A = "";
		if (_field09A.equals(getField09A()))
			return;
		preSet();
		this.field09A = _field09A;
		autoUpdate();
	}

	public void setField10A(String _field10A) throws Exception {
		if (_field10A == null)
			_field10A = "";
		if (_field10A.equals(getField10A()))
			return;
		preSet();
		this.field10A = _field10A;
		autoUpdate();
	}

	public void setField11A(String _field11A) throws Exception {
		if (_field11A == null)
			_field11A = "";
		if (_field11A.equals(getField11A()))
			return;
		preSet();
		this.field11A = _field11A;
		autoUpdate();
	}

	public void setField12A(String _field12A) throws Exception {
		if (_field12A == null)
			_field12A = "";
		if (_field12A.equals(getField12A()))
			return;
		preSet();
		this.field12A = _field12A;
		autoUpdate();
	}

	public void setField13A(String _field13A) throws Exception {
		if (_field13A == null)
			_field13A = "";
		if (_field13A.equals(getField13A()))
			return;
		preSet();
		this.field13A = _field13A;
		autoUpdate();
	}

	public void setField14A(String _field14A) throws Exception {
		if (_field14A == null)
			_field14A = "";
		if (_field14A.equals(getField14A()))
			return;
		preSet();
		this.field14A = _field14A;
		autoUpdate();
	}

	public void setField15A(String _field15A) throws Exception {
		if (_field15A == null)
			_field15A = "";
		if (_field15A.equals(getField15A()))
			return;
		preSet();
		this.field15A = _field15A;
		autoUpdate();
	}

	/**
	 * B-side counterpart of setField01A; A and B fields are stored in separate columns and never
	 * influence each other here.
	 */
	public void setField01B(String _field01B) throws Exception {
		if (_field01B == null)
			_field01B = "";
		if (_field01B.equals(getField01B()))
			return;
		preSet();
		this.field01B = _field01B;
		autoUpdate();
	}

	public void setField02B(String _field02B) throws Exception {
		if (_field02B == null)
			_field02B = "";
		if (_field02B.equals(getField02B()))
			return;
		preSet();
		this.field02B = _field02B;
		autoUpdate();
	}

	public void setField03B(String _field03B) throws Exception {
		if (_field03B == null)
			_field03B = "";
		if (_field03B.equals(getField03B()))
			return;
		preSet();
		this.field03B = _field03B;
		autoUpdate();
	}

	public void setField04B(String _field04B) throws Exception {
		if (_field04B == null)
			_field04B = "";
		if (_field04B.equals(getField04B()))
			return;
		preSet();
		this.field04B = _field04B;
		autoUpdate();
	}

	public void setField05B(String _field05B) throws Exception {
		if (_field05B == null)
			_field05B = "";
		if (_field05B.equals(getField05B()))
			return;
		preSet();
		this.field05B = _field05B;
		autoUpdate();
	}

	public void setField06B(String _field06B) throws Exception {
		if (_field06B == null)
			_field06B = "";
		if (_field06B.equals(getField06B()))
			return;
		preSet();
		this.field06B = _field06B;
		autoUpdate();
	}

	public void setField07B(String _field07B) throws Exception {
		if (_field07B == null)
			_field07B = "";
		if (_field07B.equals(getField07B()))
			return;
		preSet();
		this.field07B = _field07B;
		autoUpdate();
	}

	public void setField08B(String _field08B) throws Exception {
		if (_field08B == null)
			_field08B = "";
		if (_field08B.equals(getField08B()))
			return;
		preSet();
		this.field08B = _field08B;
		autoUpdate();
	}

	public void setField09B(String _field09B) throws Exception {
		if (_field09B == null)
			_field09B = "";
		if (_field09B.equals(getField09B()))
			return;
		preSet();
		this.field09B = _field09B;
		autoUpdate();
	}

	public void setField10B(String _field10B) throws Exception {
		if (_field10B == null)
			_field10B = "";
		if (_field10B.equals(getField10B()))
			return;
		preSet();
		this.field10B = _field10B;
		autoUpdate();
	}

	public void setField11B(String _field11B) throws Exception {
		if (_field11B == null)
			_field11B = "";
		if (_field11B.equals(getField11B()))
			return;
		preSet();
		this.field11B = _field11B;
		autoUpdate();
	}

	public void setField12B(String _field12B) throws Exception {
		if (_field12B == null)
			_field12B = "";
		if (_field12B.equals(getField12B()))
			return;
		preSet();
		this.field12B = _field12B;
		autoUpdate();
	}

	public void setField13B(String _field13B) throws Exception {
		if (_field13B == null)
			_field13B = "";
		if (_field13B.equals(getField13B()))
			return;
		preSet();
		this.field13B = _field13B;
		autoUpdate();
	}

	public void setField14B(String _field14B) throws Exception {
		if (_field14B == null)
			_field14B = "";
		if (_field14B.equals(getField14B()))
			return;
		preSet();
		this.field14B = _field14B;
		autoUpdate();
	}

	public void setField15B(String _field15B) throws Exception {
		if (_field15B == null)
			_field15B = "";
		if (_field15B.equals(getField15B()))
			return;
		preSet();
		this.field15B = _field15B;
		autoUpdate();
	}

	/**
	 * Int pattern; the default set in initializeTheImplementationClass is 99, not 0, so a bean
	 * value of 0 counts as a change.
	 */
	public void setCCDATE(final int _cCDATE) throws Exception {
		if (_cCDATE == getCCDATE())
			return;
		preSet();
		this.cCDATE = _cCDATE;
		autoUpdate();
	}

	public void setFORMAT(String _fORMAT) throws Exception {
		if (_fORMAT == null)
			_fORMAT = "";
		if (_fORMAT.equals(getFORMAT()))
			return;
		preSet();
		this.fORMAT = _fORMAT;
		autoUpdate();
	}

	public void setJournal(final int _journal) throws Exception {
		if (_journal == getJournal())
			return;
		preSet();
		this.journal = _journal;
		autoUpdate();
	}

	public void setJournal1(String _journal1) throws Exception {
		if (_journal1 == null)
			_journal1 = "";
		if (_journal1.equals(getJournal1()))
			return;
		preSet();
		this.journal1 = _journal1;
		autoUpdate();
	}

	/**
	 * Int pattern; the column behind this field is looked up under the lowercase name "table".
	 */
	public void setTable(final int _table) throws Exception {
		if (_table == getTable())
			return;
		preSet();
		this.table = _table;
		autoUpdate();
	}

	public void setFunctionaris(String _functionaris) throws Exception {
		if (_functionaris == null)
			_functionaris = "";
		if (_functionaris.equals(getFunctionaris()))
			return;
		preSet();
		this.functionaris = _functionaris;
		autoUpdate();
	}

	/**
	 * Resets every persistent field except the three lastRun timestamps, which keep their value
	 * and stay null on a fresh object. Called by the constructors and by loadData before the
	 * columns are read, so a fresh object has no null strings. It does not touch stored, dirty or
	 * the images.
	 */
	private void initializeTheImplementationClass() throws Exception {

		matchSourceId = 0;
		applicationA = "";
		sourceA = "";
		applicationB = "";
		sourceB = "";
		description = "";
		state = 0;
		stateInfo = "";
		// The only match flag defaulting to true.
		matchOnAmount = true;
		matchOnPrice = false;
		matchOnQuantity = false;
		useDetailMatching = false;
		useQtyPrice = false;
		autoApprove = false;
		confirmApprove = false;

		scriptA1In = "";
		scriptA2In = "";
		schedAIn = false;
		scriptAOut = "";
		schedAOut = false;
		scriptB1In = "";
		scriptB2In = "";
		schedBIn = false;
		scriptBOut = "";
		schedBOut = false;
		// Same value the setter substitutes for null.
		stdCurrency = "EUR";
		currencyChange = false;
		decimalsRate = 0;
		decimalsQuantity = 0;
		decimalsPrice = 0;
		fetchMethod = "";
		field01A = "";
		field02A = "";
		field03A = "";
		field04A = "";
		field05A = "";
		field06A = "";
		field07A = "";
		field08A = "";
		field09A = "";
		field10A = "";
		field11A = "";
		field12A = "";
		field13A = "";
		field14A = "";
		field15A = "";
		field01B = "";
		field02B = "";
		field03B = "";
		field04B = "";
		field05B = "";
		field06B = "";
		field07B = "";
		field08B = "";
		field09B = "";
		field10B = "";
		field11B = "";
		field12B = "";
		field13B = "";
		field14B = "";
		field15B = "";
		// Default 99 rather than 0 for this column.
		cCDATE = 99;
		fORMAT = "";
		journal = 0;
		journal1 = "";
		table = 0;
		functionaris = "";

	}

	/**
	 * Copies every persistent field into the DB image, creating it when needed, so later changes
	 * can be compared against the values now in the database. Called by preSet before the first
	 * change of a stored object and by insert and update after a successful write. It ends by
	 * offering the image to updateTransactionImage, which keeps only the first snapshot of a
	 * transaction.
	 */
	protected void updateDBImage() throws Exception {
		if (currentDBImage == null)
			currentDBImage = new DBImage();
		currentDBImage.matchSourceId = matchSourceId;
		currentDBImage.applicationA = applicationA;
		currentDBImage.sourceA = sourceA;
		currentDBImage.applicationB = applicationB;
		currentDBImage.sourceB = sourceB;
		currentDBImage.description = description;
		currentDBImage.state = state;
		currentDBImage.stateInfo = stateInfo;
		currentDBImage.matchOnAmount = matchOnAmount;
		currentDBImage.matchOnPrice = matchOnPrice;
		currentDBImage.matchOnQuantity = matchOnQuantity;
		currentDBImage.useDetailMatching = useDetailMatching;
		currentDBImage.useQtyPrice = useQtyPrice;
		currentDBImage.autoApprove = autoApprove;
		currentDBImage.confirmApprove = confirmApprove;
		currentDBImage.lastRunMatch = lastRunMatch;
		currentDBImage.lastRunPre = lastRunPre;
		currentDBImage.lastRunPost = lastRunPost;
		currentDBImage.scriptA1In = scriptA1In;
		currentDBImage.scriptA2In = scriptA2In;
		currentDBImage.schedAIn = schedAIn;
		currentDBImage.scriptAOut = scriptAOut;
		currentDBImage.schedAOut = schedAOut;
		currentDBImage.scriptB1In = scriptB1In;
		currentDBImage.scriptB2In = scriptB2In;
		currentDBImage.schedBIn = schedBIn;
		currentDBImage.scriptBOut = scriptBOut;
		currentDBImage.schedBOut = schedBOut;
		currentDBImage.stdCurrency = stdCurrency;
		currentDBImage.currencyChange = currencyChange;
		currentDBImage.decimalsRate = decimalsRate;
		currentDBImage.decimalsQuantity = decimalsQuantity;
		currentDBImage.decimalsPrice = decimalsPrice;
		currentDBImage.fetchMethod = fetchMethod;
		currentDBImage.field01A = field01A;
		currentDBImage.field02A = field02A;
		currentDBImage.field03A = field03A;
		currentDBImage.field04A = field04A;
		currentDBImage.field05A = field05A;
		currentDBImage.field06A = field06A;
		currentDBImage.field07A = field07A;
		currentDBImage.field08A = field08A;
		currentDBImage.field09A = field09A;
		currentDBImage.field10A = field10A;
		currentDBImage.field11A = field11A;
		currentDBImage.field12A = field12A;
		currentDBImage.field13A = field13A;
		currentDBImage.field14A = field14A;
		currentDBImage.field15A = field15A;
		currentDBImage.field01B = field01B;
		currentDBImage.field02B = field02B;
		currentDBImage.field03B = field03B;
		currentDBImage.field04B = field04B;
		currentDBImage.field05B = field05B;
		currentDBImage.field06B = field06B;
		currentDBImage.field07B = field07B;
		currentDBImage.field08B = field08B;
		currentDBImage.field09B = field09B;
		currentDBImage.field10B = field10B;
		currentDBImage.field11B = field11B;
		currentDBImage.field12B = field12B;
		currentDBImage.field13B = field13B;
		currentDBImage.field14B = field14B;
		currentDBImage.field15B = field15B;
		currentDBImage.cCDATE = cCDATE;
		currentDBImage.fORMAT = fORMAT;
		currentDBImage.journal = journal;
		currentDBImage.journal1 = journal1;
		currentDBImage.table = table;
		currentDBImage.functionaris = functionaris;
		updateTransactionImage();
	}

	/**
	 * Decides what happens after a field change, in this order: nothing during construction;
	 * InvalidStateException once deleted; mark dirty; return if a deferring transaction will write
	 * it later; return while set(bean) holds updates; otherwise save at once. Marking dirty before
	 * the early returns is what lets the later save issue the UPDATE.
	 */
	private void autoUpdate() throws Exception {
		if (underConstruction)
			return;
		if (deleted)
			throw new InvalidStateException(
					"MatchSource is deleted!");
		dirty = true;
		// deferUpdate registers the object on its first change; later changes find updateDefered
		// set and return here as well.
		if (deferUpdate())
			return;
		if (holdUpdate)
			return;
		if (autoUpdate)
			save();

	}

	/**
	 * Makes sure a row exists before its id is used. Stored objects and objects already queued in
	 * a deferring transaction return at once; otherwise holdUpdate is lowered so autoUpdate can
	 * save even inside set(bean), then put back.
	 */
	public void assureStorage() throws Exception {
		if (stored || updateDefered)
			return;
		boolean pre = holdUpdate;
		holdUpdate = false;
		autoUpdate();
		holdUpdate = pre;
	}

	/**
	 * A second call returns at once. For a stored row it joins the current AtomicDBTransaction as
	 * listener, if not already joined, before removing the row through MatchSourceManager_Impl, so
	 * the object takes part in commit and rollback. An unstored object only gets the deleted flag;
	 * setters and save then throw InvalidStateException.
	 */
	public void delete() throws Exception {
		if (deleted)
			return;
		if (stored) {
			ConnectionProvider provider = getConnectionProvider();
			if (!participatingInTransaction
					&& (provider instanceof AtomicDBTransaction)) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
			}
			((MatchSourceManager_Impl) MatchSourceManager_Impl.getInstance(dbd))
					.removeByPrimaryKey(getMatchSourceId());
		}
		deleted = true;
	}

	/**
	 * Writes pending changes first, then drops cached relations and reloads every field from the
	 * current row. A missing row surfaces as DeletedException. The result set is closed in the
	 * finally block, and a failing close is only logged.
	 */
	public void refreshData() throws Exception {
		save();
		relationalCache = null;
		ResultSet rs = null;
		try {
			rs = ((MatchSourceManager_Impl) MatchSourceManager_Impl
					.getInstance(dbd))
					.getResultSet((Integer) getPrimaryKey());
			// loadData resets the DB image, so the next change snapshots these reloaded values.
			loadData(rs);
		} catch (FinderException e) {
			throw new DeletedException(
					"Deleted by other user");
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {Log.error(e.getMessage());}
		}
	}

	/**
	 * Computed once from the DB id and the raw matchSourceId field appended after a fixed prefix,
	 * then cached; e.g. DB id 3 and id 12 give the prefix followed by "312", and that string's
	 * hash. Reading the field directly avoids the insert getMatchSourceId can trigger. Exceptions
	 * are rethrown unchecked because hashCode cannot declare them.
	 */
	public int hashCode() {
		if (hashCode == 0)
			try {
				hashCode = new String(new StringBuilder("614556445_")
						.append(dbd.getDBId()).append(matchSourceId)
						.toString()).hashCode();
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		return hashCode;
	}

	/**
	 * Both public variants fill a new bean; they call getMatchSourceId, so a new object is
	 * inserted before its data bean is built.
	 */
	public MatchSourceDataBean getDataBean() throws Exception {
		return getDataBean(null);
	}

	public MatchSourceDataBean getMatchSourceDataBean() throws Exception {
		return getDataBean(null);
	}

	/**
	 * Copies every field through the getters; a non-null bean argument would be filled in place,
	 * but both callers pass null.
	 */
	private MatchSourceDataBean getDataBean(MatchSourceDataBean bean)
			throws Exception {
		if (bean == null)
			bean = new MatchSourceDataBean();
		bean.setMatchSourceId(getMatchSourceId());
		bean.setApplicationA(getApplicationA());
		bean.setSourceA(getSourceA());
		bean.setApplicationB(getApplicationB());
		bean.setSourceB(getSourceB());
		bean.setDescription(getDescription());
		bean.setState(getState());
		bean.setStateInfo(getStateInfo());
		bean.setMatchOnAmount(getMatchOnAmount());
		bean.setMatchOnPrice(getMatchOnPrice());
		bean.setMatchOnQuantity(getMatchOnQuantity());
		bean.setUseDetailMatching(getUseDetailMatching());
		bean.setUseQtyPrice(getUseQtyPrice());
		bean.setAutoApprove(getAutoApprove());
		bean.setConfirmApprove(getConfirmApprove());
		bean.setLastRunMatch(getLastRunMatch());
		bean.setLastRunPre(getLastRunPre());
		bean.setLastRunPost(getLastRunPost());
		bean.setScriptA1In(getScriptA1In());
		bean.setScriptA2In(getScriptA2In());
		bean.setSchedAIn(getSchedAIn());
		bean.setScriptAOut(getScriptAOut());
		bean.setSchedAOut(getSchedAOut());
		bean.setScriptB1In(getScriptB1In());
		bean.setScriptB2In(getScriptB2In());
		bean.setSchedBIn(getSchedBIn());
		bean.setScriptBOut(getScriptBOut());
		bean.setSchedBOut(getSchedBOut());
		bean.setStdCurrency(getStdCurrency());
		bean.setCurrencyChange(getCurrencyChange());
		bean.setDecimalsRate(getDecimalsRate());
		bean.setDecimalsQuantity(getDecimalsQuantity());
		bean.setDecimalsPrice(getDecimalsPrice());
		bean.setFetchMethod(getFetchMethod());
		bean.setField01A(getField01A());
		bean.setField02A(getField02A());
		bean.setField03A(getField03A());
		bean.setField04A(getField04A());
		bean.setField05A(getField05A());
		bean.setField06A(getField06A());
		bean.setField07A(getField07A());
		bean.setField08A(getField08A());
		bean.setField09A(getField09A());
		bean.setField10A(getField10A());
		bean.setField11A(getField11A());
		bean.setField12A(getField12A());
		bean.setField13A(getField13A());
		bean.setField14A(getField14A());
		bean.setField15A(getField15A());
		bean.setField01B(getField01B());
		bean.setField02B(getField02B());
		bean.setField03B(getField03B());
		bean.setField04B(getField04B());
		bean.setField05B(getField05B());
		bean.setField06B(getField06B());
		bean.setField07B(getField07B());
		bean.setField08B(getField08B());
		bean.setField09B(getField09B());
		bean.setField10B(getField10B());
		bean.setField11B(getField11B());
		bean.setField12B(getField12B());
		bean.setField13B(getField13B());
		bean.setField14B(getField14B());
		bean.setField15B(getField15B());
		bean.setCCDATE(getCCDATE());
		bean.setFORMAT(getFORMAT());
		bean.setJournal(getJournal());
		bean.setJournal1(getJournal1());
		bean.setTable(getTable());
		bean.setFunctionaris(getFunctionaris());
		return bean;
	}

	/**
	 * Equal only to another MatchSource_Impl of exactly the same class with the same id and DB id;
	 * e.g. two objects for id 5 loaded from different databases differ. Reading the ids may insert
	 * unstored objects, and any exception becomes a RuntimeException.
	 */
	public boolean equals(Object object) {
		try {
			if (object == null)
				return false;
			if (!(object instanceof MatchSource_Impl))
				return false;
			MatchSource_Impl bo = (MatchSource_Impl) object;
			if (bo.getMatchSourceId() != getMatchSourceId())
				return false;
			if (bo.getClass() != this.getClass())
				return false;
			if (bo.getDBId() == getDBId())
				return true;

		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		return false;
	}

	public void update(MatchSourceDataBean bean) throws Exception {
		set(bean);
	}

	/**
	 * Applies a whole bean as one change: preSet first, then every setter with holdUpdate raised,
	 * so they mark fields dirty without saving one by one. holdUpdate is put back in the finally
	 * block even when a setter fails, and one autoUpdate at the end saves or schedules all changes
	 * together.
	 */
	public void set(MatchSourceDataBean bean) throws Exception {
		preSet();
		boolean pre = holdUpdate;
		try {
			holdUpdate = true;
			// setMatchSourceId's getMatchSourceId goes through assureStorage, which lowers
			// holdUpdate for an unstored object and inserts it before the bean values arrive.
			setMatchSourceId(bean.getMatchSourceId());
			setApplicationA(bean.getApplicationA());
			setSourceA(bean.getSourceA());
			setApplicationB(bean.getApplicationB());
			setSourceB(bean.getSourceB());
			setDescription(bean.getDescription());
			setState(bean.getState());
			setStateInfo(bean.getStateInfo());
			setMatchOnAmount(bean.getMatchOnAmount());
			setMatchOnPrice(bean.getMatchOnPrice());
			setMatchOnQuantity(bean.getMatchOnQuantity());
			setUseDetailMatching(bean.getUseDetailMatching());
			setUseQtyPrice(bean.getUseQtyPrice());
			setAutoApprove(bean.getAutoApprove());
			setConfirmApprove(bean.getConfirmApprove());
			setLastRunMatch(bean.getLastRunMatch());
			setLastRunPre(bean.getLastRunPre());
			setLastRunPost(bean.getLastRunPost());
			setScriptA1In(bean.getScriptA1In());
			setScriptA2In(bean.getScriptA2In());
			setSchedAIn(bean.getSchedAIn());
			setScriptAOut(bean.getScriptAOut());
			setSchedAOut(bean.getSchedAOut());
			setScriptB1In(bean.getScriptB1In());
			setScriptB2In(bean.getScriptB2In());
			setSchedBIn(bean.getSchedBIn());
			setScriptBOut(bean.getScriptBOut());
			setSchedBOut(bean.getSchedBOut());
			setStdCurrency(bean.getStdCurrency());
			setCurrencyChange(bean.getCurrencyChange());
			setDecimalsRate(bean.getDecimalsRate());
			setDecimalsQuantity(bean.getDecimalsQuantity());
			setDecimalsPrice(bean.getDecimalsPrice());
			setFetchMethod(bean.getFetchMethod());
			setField01A(bean.getField01A());
			setField02A(bean.getField02A());
			setField03A(bean.getField03A());
			setField04A(bean.getField04A());
			setField05A(bean.getField05A());
			setField06A(bean.getField06A());
			setField07A(bean.getField07A());
			setField08A(bean.getField08A());
			setField09A(bean.getField09A());
			setField10A(bean.getField10A());
			setField11A(bean.getField11A());
			setField12A(bean.getField12A());
			setField13A(bean.getField13A());
			setField14A(bean.getField14A());
			setField15A(bean.getField15A());
			setField01B(bean.getField01B());
			setField02B(bean.getField02B());
			setField03B(bean.getField03B());
			setField04B(bean.getField04B());
			setField05B(bean.getField05B());
			setField06B(bean.getField06B());
			setField07B(bean.getField07B());
			setField08B(bean.getField08B());
			setField09B(bean.getField09B());
			setField10B(bean.getField10B());
			setField11B(bean.getField11B());
			setField12B(bean.getField12B());
			setField13B(bean.getField13B());
			setField14B(bean.getField14B());
			setField15B(bean.getField15B());
			setCCDATE(bean.getCCDATE());
			setFORMAT(bean.getFORMAT());
			setJournal(bean.getJournal());
			setJournal1(bean.getJournal1());
			setTable(bean.getTable());
			setFunctionaris(bean.getFunctionaris());
		} catch (Exception e) {
			throw e;
		} finally {
			holdUpdate = pre;
		}
		// Reached only when every setter succeeded; for a stored row this yields one UPDATE
		// covering all changed columns.
		autoUpdate();

	}

	/**
	 * Throws once deleted. A new object is inserted; a stored one is updated only when dirty, so
	 * saving an unchanged object runs no SQL. Clearing updateDefered afterwards lets the next
	 * change register with a deferring transaction again.
	 */
	public void save() throws Exception {
		if (deleted)
			throw new InvalidStateException(-1,
					"MatchSource is deleted!");
		if (!stored)
			insert();
		else if (dirty)
			update();
		updateDefered = false;
	}

	/**
	 * Optimistic update: SET writes all current fields and WHERE requires every column to still
	 * hold the value from the DB image. If another writer changed the row, no row matches, the
	 * object is rolled back to its transaction image and UpdateException is raised.
	 */
	private void update() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		// Inside a transaction the connection comes from getConnectionForUpdate(this) so the
		// statement runs in that transaction; otherwise a plain provider connection is used.
		// Either way it is handed back in the finally block.
		if (provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		} else
			dbc = provider.getConnection();
		// Relies on a DB image existing; preSet creates it before the first change of a stored
		// object.
		DBImage image = currentDBImage;
		// The cached statement depends on which image timestamps are null, because those columns
		// need IS NULL instead of "= ?". Three 0/1 digits are appended to the key; e.g.
		// lastRunMatch set, lastRunPre null and lastRunPost set give suffix "101", a separate
		// statement from "111".
		StringBuffer key = new StringBuffer(
				"nl.quarara.matching.db.MatchSource.save");
		key.append(image.lastRunMatch == null ? "0" : "1");
		key.append(image.lastRunPre == null ? "0" : "1");
		key.append(image.lastRunPost == null ? "0" : "1");
		try {
			// Statements are cached on the connection under that key; the SQL below is built only
			// on a miss.
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());
			if (prep == null) {
				prep = dbc
						.getPreparedStatement(
								key.toString(),
								new StringBuilder(
										" UPDATE ")
										.append(provider.getPrefix())
										.append(pmd.getTableName(provider))
										.append(" SET ")
										.append(pmd.getFieldName(
												"MatchSourceId", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Application_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd
												.getFieldName("Source_A",
														provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Application_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd
												.getFieldName("Source_B",
														provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("Description",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("State",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("StateInfo",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("MatchOnAmount",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("MatchOnPrice",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd
												.getFieldName("MatchOnQuantity",
														provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd
												.getFieldName(
														"UseDetailMatching",
														provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("UseQtyPrice",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("AutoApprove",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"ConfirmApprove", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"LastRunMatch", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("LastRunPre",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("LastRunPost",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Script_A1_in", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Script_A2_in", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("Sched_A_in",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Script_A_out", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("Sched_A_out",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Script_B1_in", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Script_B2_in", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("Sched_B_in",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Script_B_out", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("Sched_B_out",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("StdCurrency",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"CurrencyChange", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("DecimalsRate",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"DecimalsQuantity", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"DecimalsPrice", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"FetchMethod", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field01_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field02_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field03_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field04_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field05_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field06_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field07_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field08_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field09_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field10_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field11_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field12_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field13_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field14_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field15_A", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field01_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field02_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field03_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field04_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field05_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field06_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field07_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field08_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field09_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field10_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field11_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field12_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field13_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field14_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName(
												"Field15_B", provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("CCDATE",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("FORMAT",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("Journal",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("Journal1",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("table",
												provider))
										.append(" = ? ")
										.append(", ")
										.append(pmd.getFieldName("Functionaris",
												provider))
										.append(" = ? ")
										.append(" WHERE ")
										.append(pmd.getFieldName("MatchSourceId",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"Application_A", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Source_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"Application_B", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Source_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Description",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("State",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("StateInfo",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"MatchOnAmount", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"MatchOnPrice", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"MatchOnQuantity", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd
												.getFieldName(
														"UseDetailMatching",
														provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("UseQtyPrice",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("AutoApprove",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"ConfirmApprove", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"LastRunMatch", provider))
										.append(
												image.lastRunMatch == null ? " IS NULL"
														: " = ?")
										.append(" AND  ")
										.append(pmd.getFieldName("LastRunPre",
												provider))
										.append(
												image.lastRunPre == null ? " IS NULL"
														: " = ?")
										.append(" AND  ")
										.append(pmd.getFieldName("LastRunPost",
												provider))
										.append(
												image.lastRunPost == null ? " IS NULL"
														: " = ?")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"Script_A1_in", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"Script_A2_in", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Sched_A_in",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"Script_A_out", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"Sched_A_out", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"Script_B1_in", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"Script_B2_in", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Sched_B_in",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"Script_B_out", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"Sched_B_out", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("StdCurrency",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"CurrencyChange", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"DecimalsRate", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"DecimalsQuantity", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"DecimalsPrice", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"FetchMethod", provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field01_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field02_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field03_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field04_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field05_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field06_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field07_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field08_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field09_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field10_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field11_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field12_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field13_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field14_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field15_A",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field01_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field02_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field03_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field04_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field05_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field06_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field07_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field08_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field09_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field10_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field11_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field12_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field13_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field14_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Field15_B",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("CCDATE",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("FORMAT",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Journal",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("Journal1",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName("table",
												provider))
										.append(" = ? ")
										.append(" AND  ")
										.append(pmd.getFieldName(
												"Functionaris", provider))
										.append(" = ? ").toString());
			}
			// Parameters are bound strictly in the order of the SQL: seventy SET values from the
			// current fields, then the WHERE values from the image. Adding or moving a column
			// needs the same change in the SQL, here, in the image bindings, in insert and in
			// loadData.
			int parmIndex = 1;
			prep.setObject(parmIndex++, new Integer(matchSourceId), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, applicationA, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, sourceA, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, applicationB, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, sourceB, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, description, mapping
					.getJDBCTypeFor("String"));
			prep
					.setObject(parmIndex++, new Integer(state), mapping
							.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, stateInfo, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(matchOnAmount), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(matchOnPrice), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(matchOnQuantity), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(useDetailMatching), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(useQtyPrice), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(autoApprove), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(confirmApprove), mapping
					.getJDBCTypeFor("boolean"));
			// SET values may be null, so null timestamps are bound with setNull; these three
			// placeholders exist in every variant of the statement.
			if (lastRunMatch == null)
				prep.setNull(parmIndex++, mapping
						.getJDBCTypeFor("Timestamp"));
			else
				prep.setObject(parmIndex++, lastRunMatch, mapping
						.getJDBCTypeFor("Timestamp"));
			if (lastRunPre == null)
				prep.setNull(parmIndex++, mapping
						.getJDBCTypeFor("Timestamp"));
			else
				prep.setObject(parmIndex++, lastRunPre, mapping
						.getJDBCTypeFor("Timestamp"));
			if (lastRunPost == null)
				prep.setNull(parmIndex++, mapping
						.getJDBCTypeFor("Timestamp"));
			else
				prep.setObject(parmIndex++, lastRunPost, mapping
						.getJDBCTypeFor("Timestamp"));
			prep.setObject(parmIndex++, scriptA1In, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, scriptA2In, mapping
					.getJDBCTypeFor("String"));
			prep
					.setObject(parmIndex++, new Boolean(schedAIn), mapping
							.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, scriptAOut, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(schedAOut), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, scriptB1In, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, scriptB2In, mapping
					.getJDBCTypeFor("String"));
			prep
					.setObject(parmIndex++, new Boolean(schedBIn), mapping
							.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, scriptBOut, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(schedBOut), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, stdCurrency, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(currencyChange), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Integer(decimalsRate), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(decimalsQuantity), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(decimalsPrice), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, fetchMethod, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field01A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field02A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field03A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field04A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field05A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field06A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field07A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field08A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field09A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field10A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field11A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field12A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field13A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field14A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field15A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field01B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field02B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field03B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field04B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field05B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field06B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field07B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field08B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field09B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field10B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field11B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field12B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field13B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field14B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, field15B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(cCDATE), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, fORMAT, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(journal), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, journal1, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(table), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, functionaris, mapping
					.getJDBCTypeFor("String"));
			// From here the WHERE values come from the image, the row as last read or written, not
			// from the changed fields.
			prep.setObject(parmIndex++, new Integer(image.matchSourceId),
					mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.applicationA, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.sourceA, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.applicationB, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.sourceB, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.description, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(image.state), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.stateInfo, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(image.matchOnAmount),
					mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(image.matchOnPrice),
					mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(image.matchOnQuantity),
					mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(image.useDetailMatching),
					mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(image.useQtyPrice), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(image.autoApprove), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(image.confirmApprove),
					mapping.getJDBCTypeFor("boolean"));
			// Null image timestamps were written as IS NULL with no placeholder, so nothing is
			// bound and parmIndex does not advance; e.g. with suffix "101" the WHERE part binds 69
			// values and the statement 139 in all.
			if (image.lastRunMatch != null)
				prep.setObject(parmIndex++, image.lastRunMatch, mapping
						.getJDBCTypeFor("Timestamp"));
			if (image.lastRunPre != null)
				prep.setObject(parmIndex++, image.lastRunPre, mapping
						.getJDBCTypeFor("Timestamp"));
			if (image.lastRunPost != null)
				prep.setObject(parmIndex++, image.lastRunPost, mapping
						.getJDBCTypeFor("Timestamp"));
			prep.setObject(parmIndex++, image.scriptA1In, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.scriptA2In, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(image.schedAIn), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, image.scriptAOut, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(image.schedAOut), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, image.scriptB1In, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.scriptB2In, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(image.schedBIn), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, image.scriptBOut, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(image.schedBOut), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, image.stdCurrency, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(image.currencyChange),
					mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Integer(image.decimalsRate), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(image.decimalsQuantity),
					mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(image.decimalsPrice),
					mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.fetchMethod, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field01A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field02A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field03A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field04A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field05A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field06A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field07A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field08A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field09A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field10A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field11A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field12A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field13A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field14A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field15A, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field01B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field02B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field03B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field04B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field05B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field06B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field07B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field08B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field09B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field10B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field11B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field12B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field13B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field14B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.field15B, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(image.cCDATE), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.fORMAT, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(image.journal), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.journal1, mapping
					.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(image.table), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.functionaris, mapping
					.getJDBCTypeFor("String"));
			// Number of rows the UPDATE changed; with every column in the WHERE clause it is 0
			// when the row was changed or removed by someone else since the image was taken.
			int n = prep.executeUpdate();
			if (n == 0) {
				// Restores image and fields from the transaction image before throwing, so the
				// object again matches its state at the start of the transaction.
				rollback(true);
				throw new UpdateException(
						"MatchSource modified by other user!", this);
			}
			// The written values become the new image, so the next update compares against them;
			// dirty and stored then reflect that the row is current.
			updateDBImage();
			dirty = false;
			stored = true;
			// Registers with the transaction once, so commit and rollback reach this object.
			if (provider instanceof AtomicDBTransaction
					&& !participatingInTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
			}
		} catch (Exception e) {
			// JSQL exceptions pass on unlogged; others are logged before being rethrown.
			if (!(e instanceof JSQLException))
				Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Writes all seventy columns as a new row. stored is set before the statement runs and reset
	 * in both catch blocks, so a failed insert leaves the object new and a later save tries the
	 * insert again.
	 */
	private void insert() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		// Set early so that any getMatchSourceId call made while the insert runs finds the object
		// stored and does not start a second insert through assureStorage.
		stored = true;
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction)
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		else
			dbc = provider.getConnection();
		try {
			// The INSERT text does not depend on field values, so one cached statement per
			// connection serves every insert.
			PreparedStatement prep = dbc
					.getPreparedStatement("nl.quarara.matching.db.MatchSource.insert");
			if (prep == null)
				prep = dbc
						.getPreparedStatement(
								"nl.quarara.matching.db.MatchSource.insert",
								new StringBuilder("INSERT INTO ")
										.append(provider.getPrefix())
										.append(pmd.getTableName(provider))
										.append(" ( ")
										.append(
												pmd.getFieldName(
														"MatchSourceId",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"Application_A",
														provider)).append(", ")
										.append(
												pmd
														.getFieldName("Source_A",
																provider))
										.append(", ")
										.append(
												pmd.getFieldName(
														"Application_B",
														provider)).append(", ")
										.append(
												pmd
														.getFieldName("Source_B",
																provider))
										.append(", ")
										.append(
												pmd.getFieldName("Description",
														provider)).append(", ")
										.append(
												pmd.getFieldName("State",
														provider)).append(", ")
										.append(
												pmd.getFieldName("StateInfo",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"MatchOnAmount",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"MatchOnPrice",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"MatchOnQuantity",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"UseDetailMatching",
														provider)).append(", ")
										.append(
												pmd.getFieldName("UseQtyPrice",
														provider)).append(", ")
										.append(
												pmd.getFieldName("AutoApprove",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"ConfirmApprove",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"LastRunMatch",
														provider)).append(", ")
										.append(
												pmd.getFieldName("LastRunPre",
														provider)).append(", ")
										.append(
												pmd.getFieldName("LastRunPost",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"Script_A1_in",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"Script_A2_in",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Sched_A_in",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"Script_A_out",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Sched_A_out",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"Script_B1_in",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"Script_B2_in",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Sched_B_in",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"Script_B_out",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Sched_B_out",
														provider)).append(", ")
										.append(
												pmd.getFieldName("StdCurrency",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"CurrencyChange",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"DecimalsRate",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"DecimalsQuantity",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"DecimalsPrice",
														provider)).append(", ")
										.append(
												pmd.getFieldName(
														"FetchMethod",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field01_A",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field02_A",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field03_A",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field04_A",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field05_A",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field06_A",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field07_A",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field08_A",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field09_A",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field10_A",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field11_A",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field12_A",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field13_A",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field14_A",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field15_A",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field01_B",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field02_B",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field03_B",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field04_B",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field05_B",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field06_B",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field07_B",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field08_B",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field09_B",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field10_B",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field11_B",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field12_B",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field13_B",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field14_B",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Field15_B",
														provider)).append(", ")
										.append(
												pmd.getFieldName("CCDATE",
														provider)).append(", ")
										.append(
												pmd.getFieldName("FORMAT",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Journal",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Journal1",
														provider)).append(", ")
										.append(
												pmd.getFieldName("table",
														provider)).append(", ")
										.append(
												pmd.getFieldName("Functionaris",
														provider)).append(
												") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
										.toString());
			// Positions 1 to 70 follow the column list in the SQL above; a new column needs a new
			// position here and one more placeholder there.
			prep.setObject(1, new Integer(matchSourceId), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(2, applicationA, mapping.getJDBCTypeFor("String"));
			prep.setObject(3, sourceA, mapping.getJDBCTypeFor("String"));
			prep.setObject(4, applicationB, mapping.getJDBCTypeFor("String"));
			prep.setObject(5, sourceB, mapping.getJDBCTypeFor("String"));
			prep.setObject(6, description, mapping.getJDBCTypeFor("String"));
			prep
					.setObject(7, new Integer(state), mapping
							.getJDBCTypeFor("int"));
			prep.setObject(8, stateInfo, mapping.getJDBCTypeFor("String"));
			prep.setObject(9, new Boolean(matchOnAmount), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(10, new Boolean(matchOnPrice), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(11, new Boolean(matchOnQuantity), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(12, new Boolean(useDetailMatching), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(13, new Boolean(useQtyPrice), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(14, new Boolean(autoApprove), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(15, new Boolean(confirmApprove), mapping
					.getJDBCTypeFor("boolean"));
			// Null timestamps are stored as SQL NULL, which update later matches with IS NULL.
			if (lastRunMatch == null)
				prep.setNull(16, mapping.getJDBCTypeFor("Timestamp"));
			else
				prep.setObject(16, lastRunMatch, mapping
						.getJDBCTypeFor("Timestamp"));
			if (lastRunPre == null)
				prep.setNull(17, mapping.getJDBCTypeFor("Timestamp"));
			else
				prep.setObject(17, lastRunPre, mapping
						.getJDBCTypeFor("Timestamp"));
			if (lastRunPost == null)
				prep.setNull(18, mapping.getJDBCTypeFor("Timestamp"));
			else
				prep.setObject(18, lastRunPost, mapping
						.getJDBCTypeFor("Timestamp"));
			prep.setObject(19, scriptA1In, mapping.getJDBCTypeFor("String"));
			prep.setObject(20, scriptA2In, mapping.getJDBCTypeFor("String"));
			prep.setObject(21, new Boolean(schedAIn), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(22, scriptAOut, mapping.getJDBCTypeFor("String"));
			prep.setObject(23, new Boolean(schedAOut), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(24, scriptB1In, mapping.getJDBCTypeFor("String"));
			prep.setObject(25, scriptB2In, mapping.getJDBCTypeFor("String"));
			prep.setObject(26, new Boolean(schedBIn), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(27, scriptBOut, mapping.getJDBCTypeFor("String"));
			prep.setObject(28, new Boolean(schedBOut), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(29, stdCurrency, mapping.getJDBCTypeFor("String"));
			prep.setObject(30, new Boolean(currencyChange), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(31, new Integer(decimalsRate), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(32, new Integer(decimalsQuantity), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(33, new Integer(decimalsPrice), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(34, fetchMethod, mapping.getJDBCTypeFor("String"));
			prep.setObject(35, field01A, mapping.getJDBCTypeFor("String"));
			prep.setObject(36, field02A, mapping.getJDBCTypeFor("String"));
			prep.setObject(37, field03A, mapping.getJDBCTypeFor("String"));
			prep.setObject(38, field04A, mapping.getJDBCTypeFor("String"));
			prep.setObject(39, field05A, mapping.getJDBCTypeFor("String"));
			prep.setObject(40, field06A, mapping.getJDBCTypeFor("String"));
			prep.setObject(41, field07A, mapping.getJDBCTypeFor("String"));
			prep.setObject(42, field08A, mapping.getJDBCTypeFor("String"));
			prep.setObject(43, field09A, mapping.getJDBCTypeFor("String"));
			prep.setObject(44, field10A, mapping.getJDBCTypeFor("String"));
			prep.setObject(45, field11A, mapping.getJDBCTypeFor("String"));
			prep.setObject(46, field12A, mapping.getJDBCTypeFor("String"));
			prep.setObject(47, field13A, mapping.getJDBCTypeFor("String"));
			prep.setObject(48, field14A, mapping.getJDBCTypeFor("String"));
			prep.setObject(49, field15A, mapping.getJDBCTypeFor("String"));
			prep.setObject(50, field01B, mapping.getJDBCTypeFor("String"));
			prep.setObject(51, field02B, mapping.getJDBCTypeFor("String"));
			prep.setObject(52, field03B, mapping.getJDBCTypeFor("String"));
			prep.setObject(53, field04B, mapping.getJDBCTypeFor("String"));
			prep.setObject(54, field05B, mapping.getJDBCTypeFor("String"));
			prep.setObject(55, field06B, mapping.getJDBCTypeFor("String"));
			prep.setObject(56, field07B, mapping.getJDBCTypeFor("String"));
			prep.setObject(57, field08B, mapping.getJDBCTypeFor("String"));
			prep.setObject(58, field09B, mapping.getJDBCTypeFor("String"));
			prep.setObject(59, field10B, mapping.getJDBCTypeFor("String"));
			prep.setObject(60, field11B, mapping.getJDBCTypeFor("String"));
			prep.setObject(61, field12B, mapping.getJDBCTypeFor("String"));
			prep.setObject(62, field13B, mapping.getJDBCTypeFor("String"));
			prep.setObject(63, field14B, mapping.getJDBCTypeFor("String"));
			prep.setObject(64, field15B, mapping.getJDBCTypeFor("String"));
			prep.setObject(65, new Integer(cCDATE), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(66, fORMAT, mapping.getJDBCTypeFor("String"));
			prep.setObject(67, new Integer(journal), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(68, journal1, mapping.getJDBCTypeFor("String"));
			prep.setObject(69, new Integer(table), mapping
					.getJDBCTypeFor("int"));
			prep.setObject(70, functionaris, mapping.getJDBCTypeFor("String"));
			// Errors from the driver arrive as exceptions and take the catch blocks below.
			prep.executeUpdate();
			// The inserted values become the DB image, so the first update of this row matches
			// against them.
			updateDBImage();
			dirty = false;
			// Entered into the persistence cache only after a successful insert; rollback removes
			// it again when the transaction image says the row was not stored.
			DBPersistenceManager.cache(this);
			if (provider instanceof AtomicDBTransaction
					&& !participatingInTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
			}
		} catch (CreateException e) {
			stored = false;
			throw e;
		} catch (Exception e) {
			stored = false;
			Log.error(e.getMessage());
			throw e;
		} finally {
			// The connection is returned whether the insert succeeded or not.
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Runs before each field change outside construction. It rejects changes while the current
	 * transaction is inactive, takes the DB image of a stored object on its first change so the
	 * optimistic update knows the old values, and marks the object dirty. A new object needs no
	 * image because insert writes all fields.
	 */
	public void preSet() throws Exception {
		if (underConstruction)
			return;
		validateProvider();
		if (currentDBImage == null && stored)
			updateDBImage();
		dirty = true;
	}

	/**
	 * Only an AtomicDBTransaction is checked; a plain provider accepts changes at any time.
	 */
	private void validateProvider() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		if (provider instanceof AtomicDBTransaction) {
			if (!((AtomicDBTransaction) provider).isActive())
				throw new Exception(
						"Current transaction set but not active! Start transaction before modifying BusinessObjects!");
		}
	}

	/**
	 * Non-forcing form used by updateDBImage: only the first snapshot in a transaction is kept.
	 */
	protected void updateTransactionImage() throws Exception {
		updateTransactionImage(false);
	}

	/**
	 * Copies the DB image and the stored and deleted flags into the transaction image, but only
	 * when the provider is an AtomicDBTransaction and either no image exists yet or forse is true.
	 * Without forse, later updateDBImage calls leave the snapshot alone, so it keeps the state
	 * from before the first change in the transaction; commit passes true to move that baseline
	 * forward.
	 */
	protected void updateTransactionImage(boolean forse) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		if ((transactionImage == null || forse)
				&& (provider instanceof AtomicDBTransaction)) {
			if (transactionImage == null)
				transactionImage = new TransactionImage();
			if (transactionImage.dbImage == null)
				transactionImage.dbImage = new DBImage();
			transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
			transactionImage.dbImage.applicationA = currentDBImage.applicationA;
			transactionImage.dbImage.sourceA = currentDBImage.sourceA;
			transactionImage.dbImage.applicationB = currentDBImage.applicationB;
			transactionImage.dbImage.sourceB = currentDBImage.sourceB;
			transactionImage.dbImage.description = currentDBImage.description;
			transactionImage.dbImage.state = currentDBImage.state;
			transactionImage.dbImage.stateInfo = currentDBImage.stateInfo;
			transactionImage.dbImage.matchOnAmount = currentDBImage.matchOnAmount;
			transactionImage.dbImage.matchOnPrice = currentDBImage.matchOnPrice;
			transactionImage.dbImage.matchOnQuantity = currentDBImage.matchOnQuantity;
			transactionImage.dbImage.useDetailMatching = currentDBImage.useDetailMatching;
			transactionImage.dbImage.useQtyPrice = currentDBImage.useQtyPrice;
			transactionImage.dbImage.autoApprove = currentDBImage.autoApprove;
			transactionImage.dbImage.confirmApprove = currentDBImage.confirmApprove;
			transactionImage.dbImage.lastRunMatch = currentDBImage.lastRunMatch;
			transactionImage.dbImage.lastRunPre = currentDBImage.lastRunPre;
			transactionImage.dbImage.lastRunPost = currentDBImage.lastRunPost;
			transactionImage.dbImage.scriptA1In = currentDBImage.scriptA1In;
			transactionImage.dbImage.scriptA2In = currentDBImage.scriptA2In;
			transactionImage.dbImage.schedAIn = currentDBImage.schedAIn;
			transactionImage.dbImage.scriptAOut = currentDBImage.scriptAOut;
			transactionImage.dbImage.schedAOut = currentDBImage.schedAOut;
			transactionImage.dbImage.scriptB1In = currentDBImage.scriptB1In;
			transactionImage.dbImage.scriptB2In = currentDBImage.scriptB2In;
			transactionImage.dbImage.schedBIn = currentDBImage.schedBIn;
			transactionImage.dbImage.scriptBOut = currentDBImage.scriptBOut;
			transactionImage.dbImage.schedBOut = currentDBImage.schedBOut;
			transactionImage.dbImage.stdCurrency = currentDBImage.stdCurrency;
			transactionImage.dbImage.currencyChange = currentDBImage.currencyChange;
			transactionImage.dbImage.decimalsRate = currentDBImage.decimalsRate;
			transactionImage.dbImage.decimalsQuantity = currentDBImage.decimalsQuantity;
			transactionImage.dbImage.decimalsPrice = currentDBImage.decimalsPrice;
			transactionImage.dbImage.fetchMethod = currentDBImage.fetchMethod;
			transactionImage.dbImage.field01A = currentDBImage.field01A;
			transactionImage.dbImage.field02A = currentDBImage.field02A;
			transactionImage.dbImage.field03A = currentDBImage.field03A;
			transactionImage.dbImage.field04A = currentDBImage.field04A;
			transactionImage.dbImage.field05A = currentDBImage.field05A;
			transactionImage.dbImage.field06A = currentDBImage.field06A;
			transactionImage.dbImage.field07A = currentDBImage.field07A;
			transactionImage.dbImage.field08A = currentDBImage.field08A;
			transactionImage.dbImage.field09A = currentDBImage.field09A;
			transactionImage.dbImage.field10A = currentDBImage.field10A;
			transactionImage.dbImage.field11A = currentDBImage.field11A;
			transactionImage.dbImage.field12A = currentDBImage.field12A;
			transactionImage.dbImage.field13A = currentDBImage.field13A;
			transactionImage.dbImage.field14A = currentDBImage.field14A;
			transactionImage.dbImage.field15A = currentDBImage.field15A;
			transactionImage.dbImage.field01B = currentDBImage.field01B;
			transactionImage.dbImage.field02B = currentDBImage.field02B;
			transactionImage.dbImage.field03B = currentDBImage.field03B;
			transactionImage.dbImage.field04B = currentDBImage.field04B;
			transactionImage.dbImage.field05B = currentDBImage.field05B;
			transactionImage.dbImage.field06B = currentDBImage.field06B;
			transactionImage.dbImage.field07B = currentDBImage.field07B;
			transactionImage.dbImage.field08B = currentDBImage.field08B;
			transactionImage.dbImage.field09B = currentDBImage.field09B;
			transactionImage.dbImage.field10B = currentDBImage.field10B;
			transactionImage.dbImage.field11B = currentDBImage.field11B;
			transactionImage.dbImage.field12B = currentDBImage.field12B;
			transactionImage.dbImage.field13B = currentDBImage.field13B;
			transactionImage.dbImage.field14B = currentDBImage.field14B;
			transactionImage.dbImage.field15B = currentDBImage.field15B;
			transactionImage.dbImage.cCDATE = currentDBImage.cCDATE;
			transactionImage.dbImage.fORMAT = currentDBImage.fORMAT;
			transactionImage.dbImage.journal = currentDBImage.journal;
			transactionImage.dbImage.journal1 = currentDBImage.journal1;
			transactionImage.dbImage.table = currentDBImage.table;
			transactionImage.dbImage.functionaris = currentDBImage.functionaris;
			// Kept with the image so rollback can tell whether the row existed at the start and
			// drop a newly inserted object from the cache.
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		}
	}

	/**
	 * Also serves as the DBTransactionListener rollback method, and update calls it with true
	 * after a failed optimistic update. It clears cached relations and the deferred flag, then
	 * copies the transaction image back into the DB image; with includeBOFields the visible fields
	 * are reset too. Without a transaction image nothing else changes.
	 */
	public void rollback(boolean includeBOFields) throws Exception {
		if (relationalCache != null)
			relationalCache.clear();
		updateDefered = false;
		if (transactionImage == null)
			return;
		currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
		currentDBImage.applicationA = transactionImage.dbImage.applicationA;
		currentDBImage.sourceA = transactionImage.dbImage.sourceA;
		currentDBImage.applicationB = transactionImage.dbImage.applicationB;
		currentDBImage.sourceB = transactionImage.dbImage.sourceB;
		currentDBImage.description = transactionImage.dbImage.description;
		currentDBImage.state = transactionImage.dbImage.state;
		currentDBImage.stateInfo = transactionImage.dbImage.stateInfo;
		currentDBImage.matchOnAmount = transactionImage.dbImage.matchOnAmount;
		currentDBImage.matchOnPrice = transactionImage.dbImage.matchOnPrice;
		currentDBImage.matchOnQuantity = transactionImage.dbImage.matchOnQuantity;
		currentDBImage.useDetailMatching = transactionImage.dbImage.useDetailMatching;
		currentDBImage.useQtyPrice = transactionImage.dbImage.useQtyPrice;
		currentDBImage.autoApprove = transactionImage.dbImage.autoApprove;
		currentDBImage.confirmApprove = transactionImage.dbImage.confirmApprove;
		currentDBImage.lastRunMatch = transactionImage.dbImage.lastRunMatch;
		currentDBImage.lastRunPre = transactionImage.dbImage.lastRunPre;
		currentDBImage.lastRunPost = transactionImage.dbImage.lastRunPost;
		currentDBImage.scriptA1In = transactionImage.dbImage.scriptA1In;
		currentDBImage.scriptA2In = transactionImage.dbImage.scriptA2In;
		currentDBImage.schedAIn = transactionImage.dbImage.schedAIn;
		currentDBImage.scriptAOut = transactionImage.dbImage.scriptAOut;
		currentDBImage.schedAOut = transactionImage.dbImage.schedAOut;
		currentDBImage.scriptB1In = transactionImage.dbImage.scriptB1In;
		currentDBImage.scriptB2In = transactionImage.dbImage.scriptB2In;
		currentDBImage.schedBIn = transactionImage.dbImage.schedBIn;
		currentDBImage.scriptBOut = transactionImage.dbImage.scriptBOut;
		currentDBImage.schedBOut = transactionImage.dbImage.schedBOut;
		currentDBImage.stdCurrency = transactionImage.dbImage.stdCurrency;
		currentDBImage.currencyChange = transactionImage.dbImage.currencyChange;
		currentDBImage.decimalsRate = transactionImage.dbImage.decimalsRate;
		currentDBImage.decimalsQuantity = transactionImage.dbImage.decimalsQuantity;
		currentDBImage.decimalsPrice = transactionImage.dbImage.decimalsPrice;
		currentDBImage.fetchMethod = transactionImage.dbImage.fetchMethod;
		currentDBImage.field01A = transactionImage.dbImage.field01A;
		currentDBImage.field02A = transactionImage.dbImage.field02A;
		currentDBImage.field03A = transactionImage.dbImage.field03A;
		currentDBImage.field04A = transactionImage.dbImage.field04A;
		currentDBImage.field05A = transactionImage.dbImage.field05A;
		currentDBImage.field06A = transactionImage.dbImage.field06A;
		currentDBImage.field07A = transactionImage.dbImage.field07A;
		currentDBImage.field08A = transactionImage.dbImage.field08A;
		currentDBImage.field09A = transactionImage.dbImage.field09A;
		currentDBImage.field10A = transactionImage.dbImage.field10A;
		currentDBImage.field11A = transactionImage.dbImage.field11A;
		currentDBImage.field12A = transactionImage.dbImage.field12A;
		currentDBImage.field13A = transactionImage.dbImage.field13A;
		currentDBImage.field14A = transactionImage.dbImage.field14A;
		currentDBImage.field15A = transactionImage.dbImage.field15A;
		currentDBImage.field01B = transactionImage.dbImage.field01B;
		currentDBImage.field02B = transactionImage.dbImage.field02B;
		currentDBImage.field03B = transactionImage.dbImage.field03B;
		currentDBImage.field04B = transactionImage.dbImage.field04B;
		currentDBImage.field05B = transactionImage.dbImage.field05B;
		currentDBImage.field06B = transactionImage.dbImage.field06B;
		currentDBImage.field07B = transactionImage.dbImage.field07B;
		currentDBImage.field08B = transactionImage.dbImage.field08B;
		currentDBImage.field09B = transactionImage.dbImage.field09B;
		currentDBImage.field10B = transactionImage.dbImage.field10B;
		currentDBImage.field11B = transactionImage.dbImage.field11B;
		currentDBImage.field12B = transactionImage.dbImage.field12B;
		currentDBImage.field13B = transactionImage.dbImage.field13B;
		currentDBImage.field14B = transactionImage.dbImage.field14B;
		currentDBImage.field15B = transactionImage.dbImage.field15B;
		currentDBImage.cCDATE = transactionImage.dbImage.cCDATE;
		currentDBImage.fORMAT = transactionImage.dbImage.fORMAT;
		currentDBImage.journal = transactionImage.dbImage.journal;
		currentDBImage.journal1 = transactionImage.dbImage.journal1;
		currentDBImage.table = transactionImage.dbImage.table;
		currentDBImage.functionaris = transactionImage.dbImage.functionaris;
		// With false, the fields keep local edits while the image returns to the old row values,
		// so a following save compares against the restored state.
		if (includeBOFields) {
			matchSourceId = transactionImage.dbImage.matchSourceId;
			applicationA = transactionImage.dbImage.applicationA;
			sourceA = transactionImage.dbImage.sourceA;
			applicationB = transactionImage.dbImage.applicationB;
			sourceB = transactionImage.dbImage.sourceB;
			description = transactionImage.dbImage.description;
			state = transactionImage.dbImage.state;
			stateInfo = transactionImage.dbImage.stateInfo;
			matchOnAmount = transactionImage.dbImage.matchOnAmount;
			matchOnPrice = transactionImage.dbImage.matchOnPrice;
			matchOnQuantity = transactionImage.dbImage.matchOnQuantity;
			useDetailMatching = transactionImage.dbImage.useDetailMatching;
			useQtyPrice = transactionImage.dbImage.useQtyPrice;
			autoApprove = transactionImage.dbImage.autoApprove;
			confirmApprove = transactionImage.dbImage.confirmApprove;
			lastRunMatch = transactionImage.dbImage.lastRunMatch;
			lastRunPre = transactionImage.dbImage.lastRunPre;
			lastRunPost = transactionImage.dbImage.lastRunPost;
			scriptA1In = transactionImage.dbImage.scriptA1In;
			scriptA2In = transactionImage.dbImage.scriptA2In;
			schedAIn = transactionImage.dbImage.schedAIn;
			scriptAOut = transactionImage.dbImage.scriptAOut;
			schedAOut = transactionImage.dbImage.schedAOut;
			scriptB1In = transactionImage.dbImage.scriptB1In;
			scriptB2In = transactionImage.dbImage.scriptB2In;
			schedBIn = transactionImage.dbImage.schedBIn;
			scriptBOut = transactionImage.dbImage.scriptBOut;
			schedBOut = transactionImage.dbImage.schedBOut;
			stdCurrency = transactionImage.dbImage.stdCurrency;
			currencyChange = transactionImage.dbImage.currencyChange;
			decimalsRate = transactionImage.dbImage.decimalsRate;
			decimalsQuantity = transactionImage.dbImage.decimalsQuantity;
			decimalsPrice = transactionImage.dbImage.decimalsPrice;
			fetchMethod = transactionImage.dbImage.fetchMethod;
			field01A = transactionImage.dbImage.field01A;
			field02A = transactionImage.dbImage.field02A;
			field03A = transactionImage.dbImage.field03A;
			field04A = transactionImage.dbImage.field04A;
			field05A = transactionImage.dbImage.field05A;
			field06A = transactionImage.dbImage.field06A;
			field07A = transactionImage.dbImage.field07A;
			field08A = transactionImage.dbImage.field08A;
			field09A = transactionImage.dbImage.field09A;
			field10A = transactionImage.dbImage.field10A;
			field11A = transactionImage.dbImage.field11A;
			field12A = transactionImage.dbImage.field12A;
			field13A = transactionImage.dbImage.field13A;
			field14A = transactionImage.dbImage.field14A;
			field15A = transactionImage.dbImage.field15A;
			field01B = transactionImage.dbImage.field01B;
			field02B = transactionImage.dbImage.field02B;
			field03B = transactionImage.dbImage.field03B;
			field04B = transactionImage.dbImage.field04B;
			field05B = transactionImage.dbImage.field05B;
			field06B = transactionImage.dbImage.field06B;
			field07B = transactionImage.dbImage.field07B;
			field08B = transactionImage.dbImage.field08B;
			field09B = transactionImage.dbImage.field09B;
			field10B = transactionImage.dbImage.field10B;
			field11B = transactionImage.dbImage.field11B;
			field12B = transactionImage.dbImage.field12B;
			field13B = transactionImage.dbImage.field13B;
			field14B = transactionImage.dbImage.field14B;
			field15B = transactionImage.dbImage.field15B;
			cCDATE = transactionImage.dbImage.cCDATE;
			fORMAT = transactionImage.dbImage.fORMAT;
			journal = transactionImage.dbImage.journal;
			journal1 = transactionImage.dbImage.journal1;
			table = transactionImage.dbImage.table;
			functionaris = transactionImage.dbImage.functionaris;
		}
		// Restoring these flags undoes an insert or delete made in the transaction; e.g. an object
		// inserted in it gets stored false back and is removed from the persistence cache below.
		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		// Cleared so the next transaction registers this object again.
		participatingInTransaction = false;
		if (!stored) {
			DBPersistenceManager.removeFromCache(this);
		}
	}

	/**
	 * A deleted object leaves the persistence cache; otherwise the transaction image is
	 * overwritten with the current DB image, making the committed row the baseline for a later
	 * rollback. Both flags are cleared so the next transaction starts fresh.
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

	/**
	 * The DB id takes part in equals and hashCode.
	 */
	public int getDBId() {
		return dbd.getDBId();
	}

	public DBData getDBData() {
		return dbd;
	}

	/**
	 * Returns whether this change is left to a transaction. Off when DBConfig disables deferring;
	 * otherwise the object is registered once with setDeferedForUpdate on an AtomicDBTransaction
	 * and true is returned until save, commit, rollback or delete clears the flag. With a plain
	 * provider it returns false and autoUpdate saves at once.
	 */
	protected boolean deferUpdate() throws Exception {
		if (!deferUpdates)
			return false;
		if (!updateDefered) {
			ConnectionProvider provider = getConnectionProvider();
			if (provider instanceof AtomicDBTransaction) {
				((AtomicDBTransaction) provider).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
		return updateDefered;
	}

	/**
	 * False when nothing has been cached yet; a key mapped to null still counts as cached.
	 */
	protected boolean isCachedRelation(String relation) {
		return relationalCache == null ? false : relationalCache
				.containsKey(relation);
	}

	/**
	 * Returns its argument so callers can cache and return in one expression. Lists are fixated
	 * before they are stored; with relation caching off, nothing is stored.
	 */
	public Object addCachedRelationObject(String relation, Object object) {
		if (!cacheRelations)
			return object;
		if (relationalCache == null) {
			relationalCache = new HashMap();
		}
		if (object instanceof ArrayListImpl)
			((ArrayListImpl) object).fixate();
		relationalCache.put(relation, object);
		return object;
	}

	/**
	 * Filters out deleted objects on the way out: a deleted single object reads as null, and a
	 * cached list comes back as a base copy without its deleted members. The x-- after remove
	 * keeps the index on the element that moved into the freed slot; e.g. for [a, deleted b, c],
	 * removing b at x = 1 steps x back so c, now at index 1, is still checked.
	 */
	protected Object getCachedRelationObject(String relation) {
		if (relationalCache == null)
			return null;
		Object o = relationalCache.get(relation);
		if (o instanceof BusinessObject_Impl) {
			return ((BusinessObject_Impl) o).isDeleted() ? null : o;
		} else if (o instanceof ArrayListImpl) {
			ArrayList list = ((ArrayListImpl) o).getBaseCopy();
			for (int x = 0; x < list.size(); x++) {
				if (((BusinessObject_Impl) list.get(x)).isDeleted())
					list.remove(x--);
			}
			return list;
		}
		return o;
	}

	/**
	 * Forces the next lookup of this relation to go back to the source.
	 */
	public void clearCachedRelation(String relation) {
		if (relationalCache != null)
			relationalCache.remove(relation);
	}

	/**
	 * Plain value holder with one field per column, used both for the last written values and,
	 * inside TransactionImage, for the state at the start of a transaction. Its fields must match
	 * the copy blocks in updateDBImage, updateTransactionImage and rollback.
	 */
	private static final class DBImage implements Serializable {

		private int matchSourceId;
		private String applicationA;
		private String sourceA;
		private String applicationB;
		private String sourceB;
		private String description;
		private int state;
		private String stateInfo;
		private boolean matchOnAmount;
		private boolean matchOnPrice;
		private boolean matchOnQuantity;
		private boolean useDetailMatching;
		private boolean useQtyPrice;
		private boolean autoApprove;
		private boolean confirmApprove;
		private java.sql.Timestamp lastRunMatch;
		private java.sql.Timestamp lastRunPre;
		private java.sql.Timestamp lastRunPost;
		private String scriptA1In;
		private String scriptA2In;
		private boolean schedAIn;
		private String scriptAOut;
		private boolean schedAOut;
		private String scriptB1In;
		private String scriptB2In;
		private boolean schedBIn;
		private String scriptBOut;
		private boolean schedBOut;
		private String stdCurrency;
		private boolean currencyChange;
		private int decimalsRate;
		private int decimalsQuantity;
		private int decimalsPrice;
		private String fetchMethod;
		private String field01A;
		private String field02A;
		private String field03A;
		private String field04A;
		private String field05A;
		private String field06A;
		private String field07A;
		private String field08A;
		private String field09A;
		private String field10A;
		private String field11A;
		private String field12A;
		private String field13A;
		private String field14A;
		private String field15A;
		private String field01B;
		private String field02B;
		private String field03B;
		private String field04B;
		private String field05B;
		private String field06B;
		private String field07B;
		private String field08B;
		private String field09B;
		private String field10B;
		private String field11B;
		private String field12B;
		private String field13B;
		private String field14B;
		private String field15B;
		private int cCDATE;
		private String fORMAT;
		private int journal;
		private String journal1;
		private int table;
		private String functionaris;

	}

	/**
	 * Snapshot taken when a transaction first touches the object: the row values plus whether it
	 * was stored or deleted at that point.
	 */
	private static final class TransactionImage implements Serializable {
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}
	
	/**
	 * Looks up the side A source by application and source id and returns its long description, or
	 * "" when the first element of the lookup result is null.
	 */
	@Override
	public String getDescriptionA() throws Exception {
		Source source = (Source) SourceBO.get(getApplicationA(), getSourceA(),dbd)[0];
		if(source!=null){
			return source.getDescriptionLong();
		}
		return "";
	}

	/**
	 * Side B counterpart of getDescriptionA, using applicationB and sourceB.
	 */
	@Override
	public String getDescriptionB() throws Exception {
		Source source = (Source) SourceBO.get(getApplicationB(), getSourceB(),dbd)[0];
		if(source!=null){
			return source.getDescriptionLong();
		}
		return "";
	}

	/**
	 * Returns the first element of the SourceBO lookup for side A, which may be null.
	 */
	@Override
	public Source getSourceAObject() throws Exception {
		return (Source) SourceBO.get(getApplicationA(), getSourceA(),dbd)[0];
	}

	@Override
	public Source getSourceBObject() throws Exception {
		return (Source) SourceBO.get(getApplicationB(), getSourceB(),dbd)[0];
	}

	/**
	 * Returns whatever ToleranceBO.get yielded for this currency, cached until clearTransientData.
	 */
	@Override
	public Tolerance getDefaultTolerance(String currency) throws Exception {
		return getDefaultToleranceFromHashMap(currency);
	}
	
	/**
	 * Fetches the tolerance for this match source with "*DEFAULT" and "0" as selector arguments
	 * and true as the last flag, once per currency; later calls with the same currency, including
	 * one that produced null, reuse the map entry. The id comes from getMatchSourceId, so a new
	 * object may be inserted first.
	 */
	private Tolerance getDefaultToleranceFromHashMap(String currency) throws Exception {
    	if(tolerances==null){
			tolerances = new HashMap<String, Tolerance>();
		}
    	Tolerance tolerance = null ;
    	if(tolerances.containsKey(currency)){
    		tolerance = (Tolerance)tolerances.get(currency);
    	}else{
    		tolerance = ToleranceBO.get(getMatchSourceId(), "*DEFAULT", "0", currency, true, dbd);
    		tolerances.put(currency, tolerance);
    	}
    	return tolerance ;
	}

	/**
	 * Returns the currency for an ISO code and caches it. When the lookup by key throws, a
	 * currency is created instead: for fetch method code "1" its data comes from FISHelper using
	 * parts 2 to 4 of the fetch method, otherwise from a bean with 2 decimals and an empty
	 * description. E.g. fetch method "1/x/LIB/5/7" passes library "LIB", 5 and 7; part 1 is not
	 * read here.
	 */
	@Override
	public Currency getCurrency(String isoCode) throws Exception {
		if(currencies==null){
			currencies = new HashMap<String ,Currency>();
		}
		Currency currency = null ;
		if(currencies.containsKey(isoCode)){
			currency = (Currency)currencies.get(isoCode);
		}else{
			try {
				currency = CurrencyManagerFactory.getInstance(getDBData()).findByPrimaryKey(isoCode);
			} catch (Exception e1) {
				CurrencyDataBean bean = null ;
				// A failure while parsing the parts or creating the currency propagates, and
				// nothing is cached for the code.
				String[] parm = getFetchMethod().split("/");
				// Only code "1" reads further parts; other codes, including an empty fetch method
				// whose single part is "", use the default bean.
				if(parm[0].equals("1")){
					//FIS 
					String fisDtaLib=parm[2];
					int pmbedr = Integer.parseInt(parm[3]);
					int pmvest = Integer.parseInt(parm[4]);
					bean = FISHelper.getCurrencyDataBean(getDBData(),fisDtaLib,pmbedr,pmvest,isoCode) ;
				}else{
					bean = new CurrencyDataBean();
					bean.setIsoCode(isoCode);
					bean.setDecimals(2);
					bean.setDescription("");
				}
				// The created currency is persisted through the manager and then cached like one
				// that was found.
				currency = CurrencyManagerFactory.getInstance(getDBData()).create(bean);
			}
			currencies.put(isoCode, currency);
		}
		return currency ;
	}

	/**
	 * Falls back to 2 decimals on any failure of getCurrency or getDecimals, including a code that
	 * could not be found or created.
	 */
	@Override
	public int getDecimals(String isoCode) throws Exception {
		int dec = 2; // Set default
		try{
			dec = getCurrency(isoCode).getDecimals(); 
		}catch(Exception e){
			//Just take default
		}
		return dec ;
	}

	/**
	 * Decimals of the standard currency, by default the one for "EUR".
	 */
	@Override
	public int getStdDecimals() throws Exception {
		return getDecimals(getStdCurrency());
	}

	/**
	 * Finds the submitted job for this match source, with the fixed argument 10, and asks the
	 * helper for its next run time.
	 */
	@Override
	public Date getNextRun() throws Exception {
		SubmittedJob submittedJob = SubmittedJobHelper.getJob(dbd,getMatchSourceId(),10);
		return SubmittedJobHelper.getNextRun(submittedJob);
	}

	/**
	 * Stores the path as the "RPT_FLR" setting for this match source, then creates the directory
	 * and any missing parents; mkdirs's boolean result is ignored, so an existing folder is
	 * accepted.
	 */
	@Override
	public void setReportFolder(String reportFolder) throws Exception {
		ApplicationSettingBO.setValue(getMatchSourceId(), "", "", "RPT_FLR", reportFolder, getDBData());
		new File(reportFolder).mkdirs();
	}

	/**
	 * Reads the same setting; without one, Constants.FILESEPARATOR is returned.
	 */
	@Override
	public String getReportFolder() throws Exception {
		String reportFolder = ApplicationSettingBO.getValue(getMatchSourceId(), "", "", "RPT_FLR", getDBData());
		return reportFolder==null?Constants.FILESEPARATOR:reportFolder;
	}

	/**
	 * Chooses the bean by the part before the first "/": "1", "2", "3" and "0" each map to one
	 * bean built on this object, anything else returns null; e.g. "2/..." yields
	 * FetchMethodFMSBean and an empty fetch method yields null.
	 */
	@Override
	public FetchMethodBean getFetchMethodBean() throws Exception {
		String fetchMethod = getFetchMethod().split("/")[0];
		if(fetchMethod.equals("1")){
			return new FetchMethodFISBean(this);
		}
		if(fetchMethod.equals("2")){
			return new FetchMethodFMSBean(this);
		}
		if(fetchMethod.equals("3")){
			return new FetchMethodScriptBean(this);
		}
		if(fetchMethod.equals("0")){
			return new FetchMethodStandardBean(this);
		}
		return null ;
	}

	/**
	 * Queries grouping fields of this match source for one side: primary selects application and
	 * source A, otherwise B, filtered by type. String values are embedded as quoted literals with
	 * quotes doubled, e.g. source O'Hare becomes 'O''Hare'. The collection comes from the
	 * GroupingField manager.
	 */
	@Override
	public Collection<?> getGroupingFields(boolean primary, String groupingFieldType) throws Exception {
		StringBuffer filter = new StringBuffer();
		filter.append("matchSourceId").append("=").append(getMatchSourceId()).append(" AND ");
		filter.append("applicationId").append("='").append(quoteLiteral(primary?getApplicationA():getApplicationB())).append("' AND ");
		filter.append("sourceId").append("='").append(quoteLiteral(primary?getSourceA():getSourceB())).append("' AND ");
		filter.append("type").append("='").append(quoteLiteral(groupingFieldType)).append("'");
		ExecutableQuery query = QueryFactory.create(GroupingField.class,filter.toString());
		return GroupingFieldManagerFactory.getInstance(dbd).getCollection(query);
	}

	/**
	 * Doubles each single quote, as SQL string literals require; null stays null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Collects the trimmed source field ids in the collection's iteration order; an empty
	 * collection gives an empty array.
	 */
	@Override
	public String[] getGroupingFieldIds(boolean primary, String groupingFieldType) throws Exception {
		Collection<?> groupingFields = getGroupingFields(primary, groupingFieldType);
		String[] result = new String[groupingFields.size()];
		Iterator<?> iter = groupingFields.iterator();
		int i=0;
		while(iter.hasNext()){
			result[i++] = ((GroupingField)iter.next()).getSourceFieldId().trim();
		}
		return result ;
	}

	/**
	 * True only when detail matching is switched on and at least one grouping field of type "M"
	 * exists for the chosen side. The answer is computed once per side and kept until
	 * clearTransientData, so later changes to the flag or the fields are not seen here.
	 */
	@Override
	public boolean useDetailMatching(boolean primary) throws Exception {
		boolean useDetailMatching ;
		if(primary){
			if(this.useDetailMatchingPrimary==null){
				useDetailMatching = getUseDetailMatching() && getGroupingFields(primary, "M").size()>0;
				useDetailMatchingPrimary = new Boolean(useDetailMatching);
			}else{
				useDetailMatching = this.useDetailMatchingPrimary ;
			}
		}else{
			if(this.useDetailMatchingSecundary==null){
				useDetailMatching = getUseDetailMatching() && getGroupingFields(primary, "M").size()>0;
				useDetailMatchingSecundary = new Boolean(useDetailMatching);
			}else{
				useDetailMatching = this.useDetailMatchingSecundary ;
			}
		}
		return useDetailMatching;
	}

	/**
	 * Lazy: the first call of either doCalculate method computes both flags.
	 */
	@Override
	public boolean doCalculateAcceptedPrice() throws Exception {
		if(calculateAcceptedPrice==null){
			setCalculateAcceptedPriceAndRate();
		}
		return calculateAcceptedPrice;
	}

	@Override
	public boolean doCalculateAcceptedRate() throws Exception {
		if(calculateAcceptedRate==null){
			setCalculateAcceptedPriceAndRate();
		}
		return calculateAcceptedRate;
	}
	
	/**
	 * Reads the journal templates for event types 2 and 3 and checks whether either has a
	 * non-blank accepted-price or accepted-rate account. Accepted price is calculated only when
	 * such a price account exists and detail matching is on; accepted rate needs only a rate
	 * account. E.g. template 3 with a rate account and no price accounts gives price false, rate
	 * true.
	 */
	private void setCalculateAcceptedPriceAndRate() throws Exception {
		JrnTemplate jrnTemplate1 = getJrnTemplateFor(2);
		JrnTemplate jrnTemplate2 = getJrnTemplateFor(3);
		boolean account1P = jrnTemplate1!=null && jrnTemplate1.getAccountAcceptPrice().trim().length()>0 ;
		boolean account2P = jrnTemplate2!=null && jrnTemplate2.getAccountAcceptPrice().trim().length()>0 ;
		boolean account1R = jrnTemplate1!=null && jrnTemplate1.getAccountAcceptRate().trim().length()>0 ;
		boolean account2R = jrnTemplate2!=null && jrnTemplate2.getAccountAcceptRate().trim().length()>0 ;
		calculateAcceptedPrice = new Boolean((account1P || account2P) && getUseDetailMatching()) ;
		boolean anyAccountRate = account1R || account2R ;
		calculateAcceptedRate = new Boolean(anyAccountRate);
	}

	/**
	 * Finds or creates the journal template for this match source and event type once and caches
	 * it by type; the map capacity is the number of event types in EventTypeEnum. The raw
	 * matchSourceId field is used, so this lookup does not insert a new object first.
	 */
	@Override
	public JrnTemplate getJrnTemplateFor(int eventType) throws Exception {
		if(jrnTemplates==null){
			jrnTemplates = new HashMap<Integer ,JrnTemplate>(EventTypeEnum.getCollection().size());
		}
		// The int key is autoboxed; a null from the map means no cached template yet.
		JrnTemplate jrnTemplate = jrnTemplates.get(eventType);
		if(jrnTemplate==null){
			JrnTemplateManager mgr = JrnTemplateManagerFactory.getInstance(dbd);
			JrnTemplatePK key = new JrnTemplatePK();
			key.setMatchSourceId(matchSourceId);
			key.setEventType(eventType);
			jrnTemplate = mgr.findOrCreate(key);
			jrnTemplates.put(eventType, jrnTemplate);
		}
		return jrnTemplate ;
	}
	
	/**
	 * Created on first use around this object and kept until clearTransientData.
	 */
	@Override
	public EventBO getEventBO() throws Exception {
		if(eventBO==null){
			eventBO = new EventBO(this);
		}
		return eventBO;
	}
	
	/**
	 * Drops every lazy cache, so the next calls recompute from the current fields and database.
	 */
	@Override
	public void clearTransientData() throws Exception {
		calculateAcceptedPrice=null;
		calculateAcceptedRate=null;
		useDetailMatchingPrimary=null;
		useDetailMatchingSecundary=null;
		jrnTemplates=null;
		currencies=null;
		tolerances=null ;
		eventBO=null;
	}

	/**
	 * Formats as id/applicationA/sourceA/applicationB/sourceB, e.g. "7/AP1/S1/AP2/S2"; reading the
	 * id can insert a new object, and any exception yields "".
	 */
	@Override
	public String toString() {
		try {
			return new StringBuilder(String.valueOf(getMatchSourceId()))
					.append("/").append(getApplicationA()).append("/")
					.append(getSourceA()).append("/")
					.append(getApplicationB()).append("/")
					.append(getSourceB()).toString();
		} catch (Exception e) {
			return "";
		}
	}
	
	
	
}
