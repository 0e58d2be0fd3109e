/*
 * Persists one report-layout-detail row, identified by five key attributes (match source id, type,
 * layout, aB and source field id), as a business object on the jsql persistence layer. Each setter
 * goes through preSet, which checks that the transaction is active and snapshots the last known
 * database values into currentDBImage, and then through autoUpdate, which marks the object dirty
 * and then saves at once, defers to the AtomicDBTransaction, or holds while set() changes many
 * fields. save() inserts an unstored object or issues an UPDATE whose WHERE clause matches every
 * column against currentDBImage, so a row changed by someone else updates nothing and raises
 * UpdateException. Under an AtomicDBTransaction the object registers as a listener; a
 * transactionImage taken at its first write is restored by rollback() and refreshed by commit(). A
 * per-object relational cache holds related objects and filters deleted ones out on read.
 */
package nl.quarara.matching.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.DBTransactionListener;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.ReportLayoutDetail;
import nl.quarara.matching.db.ReportLayoutDetailDataBean;
import nl.quarara.matching.db.ReportLayoutDetailPK;
import nl.quarara.matching.db.SourceField;

import org.w3c.dom.DOMImplementation;

/**
 * BO implementation for the ReportLayoutDetail Business Object.
 */

public class ReportLayoutDetail_Impl  implements  ReportLayoutDetail, nl.quarara.jsql.BusinessObject_Impl, DBTransactionListener {

	/**
	 * Application name passed to DBData.getDefaultDBData by the no-argument constructor to select
	 * the default database settings.
	 */
	private static final String APPLICATION= "mm";

	/**
	 * Shared metadata mapping logical attribute names such as "MatchSourceId" to the table and
	 * column names for a given ConnectionProvider; every SQL string and ResultSet column lookup in
	 * this class goes through it.
	 */
	private static final PersistenceMetaData pmd= PersistenceMetaDataReportLayoutDetail.getInstance();
	
	private static final AttributeAccessor generalAccessor= new AttributeAccessor();

	protected static final boolean verbose= nl.quarara.jeelog.Log.debug();
	protected static final DOMImplementation domImplementation= nl.quarara.jsql.DBConfig.getDOMImplementation();
	/**
	 * Constant true, so autoUpdate() saves whenever the update is neither deferred nor held.
	 */
	protected static final boolean autoUpdate= true;
	/**
	 * When false, addCachedRelationObject returns its argument without storing it, so the
	 * relational cache stays empty.
	 */
	protected static final boolean cacheRelations= nl.quarara.jsql.DBConfig.getCacheObjectRelations();
	/**
	 * Enables deferUpdate(), which hands the save to the AtomicDBTransaction instead of writing on
	 * each setter call.
	 */
	protected static final boolean deferUpdates= nl.quarara.jsql.DBConfig.getDeferUpdates();

	/**
	 * True once this object is registered with the transaction through setDeferedForUpdate; save,
	 * commit and rollback clear it, and while it is true assureStorage does not force a save.
	 */
	protected boolean 	updateDefered;
	/**
	 * Set by set() so the individual setters only mark the object dirty; the single autoUpdate at
	 * the end of set() then saves all changes together.
	 */
	protected boolean 	holdUpdate;
	/**
	 * Becomes true on any changed attribute; save() issues an UPDATE for a stored object only when
	 * this is set.
	 */
	protected boolean 	dirty;
	/**
	 * True once the row is known to exist in the database, either loaded from a ResultSet or
	 * inserted; save() uses it to choose between insert and update.
	 */
	protected boolean 	stored;
	/**
	 * After delete() sets this, autoUpdate and save throw InvalidStateException.
	 */
	protected boolean 	deleted;
	/**
	 * True while a constructor calls the setters, which makes preSet and autoUpdate return at once
	 * so no snapshot, dirty flag or database write happens.
	 */
	protected boolean 	underConstruction;
	/**
	 * Prevents adding this object as a listener to the same AtomicDBTransaction twice; commit and
	 * rollback clear it so the next transaction registers it again.
	 */
	protected boolean 	participatingInTransaction;
	/**
	 * Lazily computed hash; zero means it has not been computed yet.
	 */
	protected int 		hashCode;
	/**
	 * Maps a relation name to a cached related object or list; transient and created on the first
	 * addCachedRelationObject call.
	 */
	protected transient	java.util.HashMap		relationalCache;
	
	/**
	 * Snapshot of the database values plus the stored and deleted flags as they were at this
	 * object's first write in the current transaction; rollback restores from it.
	 */
	private 	TransactionImage			transactionImage;
	/**
	 * Values last known to be in the database; update() binds them in its WHERE clause, and
	 * loadData resets it to null so the next preSet snapshots the freshly loaded values.
	 */
	private 	DBImage 					currentDBImage;
	
	/**
	 * Identifies the database; used to obtain the connection provider and the manager instance,
	 * and its id takes part in hashCode and equals.
	 */
	protected			nl.quarara.jsql.DBData dbd;

	/**
	 * The eleven mapped columns; the first five form the primary key built by getPrimaryKey, and
	 * initializeTheImplementationClass sets their defaults.
	 */
	protected int          		matchSourceId;
	protected int          		type;
	protected String       		layout;
	protected String       		aB;
	protected String       		sourceFieldId;
	protected int          		seqNr;
	protected String       		sortingOrder;
	protected int     	  		width;
	protected boolean     		levelBreak;
	protected boolean     		appendDescription;
	protected int          		widthDescription;
	
	
	/**
	 * Uses the default DBData for the "mm" application.
	 */
	protected ReportLayoutDetail_Impl() throws Exception {
		this(nl.quarara.jsql.DBData.getDefaultDBData(APPLICATION));
	}

	/**
	 * Creates an unstored object holding default attribute values; nothing reaches the database
	 * until a setter or save() triggers a write.
	 */
	protected ReportLayoutDetail_Impl(nl.quarara.jsql.DBData _dbd)
		throws Exception {

		this.dbd= _dbd;
		initializeTheImplementationClass();
	}

	/**
	 * Sets only the five key attributes; because underConstruction is true the object stays
	 * unstored and not dirty, so the insert happens at the first later setter, key getter or
	 * save().
	 */
	protected ReportLayoutDetail_Impl(
					nl.quarara.jsql.DBData _dbd, 
					int _matchSourceId,int _type,String _layout,String _ab,String _sourceFieldId
		)
		throws Exception {

		this.dbd= _dbd;
		initializeTheImplementationClass();
		try {
			// Must be set before the setters run, because their comparisons read key getters that
			// call assureStorage, which would otherwise insert the half-built row.
			this.underConstruction= true;

			setMatchSourceId(_matchSourceId);
			setType(_type);
			setLayout(_layout);
			setAB(_ab);
			setSourceFieldId(_sourceFieldId);
			
		} finally {
			// Cleared in finally so a failing setter does not leave the object permanently exempt
			// from preSet and autoUpdate.
			underConstruction= false;
		}
	}
	
	/**
	 * Copies all eleven attributes from the bean under the same underConstruction rule, leaving
	 * the object unstored.
	 */
	protected ReportLayoutDetail_Impl(nl.quarara.jsql.DBData _dbd, ReportLayoutDetailDataBean bean) 
		throws Exception {

		this.dbd= _dbd;
		// Compares the exact class name, so a subclass of ReportLayoutDetailDataBean is rejected
		// as well as any other type.
		if(!bean.getClass().getName().equals("nl.quarara.matching.db.ReportLayoutDetailDataBean")) {
			throw new IllegalArgumentException("JSQL: Tried to instantiate ReportLayoutDetail with " + bean.getClass().getName() + "!! Use " + "nl.quarara.matching.db.ReportLayoutDetailDataBean" + " instead !");
		}

		initializeTheImplementationClass();
		try {
			this.underConstruction= true;

			setMatchSourceId(bean.getMatchSourceId()); 
			setType(bean.getType());
			setLayout(bean.getLayout());
			setAB(bean.getAB());
			setSourceFieldId(bean.getSourceFieldId());

			setSeqNr(bean.getSeqNr()); 
			setSortingOrder(bean.getSortingOrder());
			setWidth(bean.getWidth());
			setLevelBreak(bean.getLevelBreak());
			setAppendDescription(bean.getAppendDescription()); 
			setWidthDescription(bean.getWidthDescription());
		} catch(Exception e) {
			throw e;
		} finally {
			this.underConstruction= false;
		}
		
	}
	
	/**
	 * Builds an object from the current row of rs; stored is true because the row exists, so the
	 * first change issues an UPDATE rather than an INSERT.
	 */
	public ReportLayoutDetail_Impl(nl.quarara.jsql.DBData _dbd, ResultSet rs)
		throws Exception {

		this.dbd= _dbd;
		
		loadData(rs);
		stored= true;
	}

	
	/**
	 * Resets defaults and then reads every column by its provider-specific name; rs must already
	 * be positioned on a row, and JDBC yields 0 or false for SQL NULL numbers and booleans and
	 * null for NULL strings.
	 */
	public void loadData(ResultSet rs) throws Exception {
		initializeTheImplementationClass();

		ConnectionProvider provider= getConnectionProvider();
		matchSourceId= rs.getInt(pmd.getFieldName("MatchSourceId", provider)); 
		type= rs.getInt(pmd.getFieldName("Type", provider)); 
		layout= rs.getString(pmd.getFieldName("Layout", provider));
		aB= rs.getString(pmd.getFieldName("AB", provider));
		sourceFieldId= rs.getString(pmd.getFieldName("SourceFieldId", provider));
		seqNr= rs.getInt(pmd.getFieldName("SeqNr", provider)); 
		sortingOrder= rs.getString(pmd.getFieldName("SortingOrder", provider));
		width= rs.getInt(pmd.getFieldName("Width", provider)); 
		levelBreak= rs.getBoolean(pmd.getFieldName("LevelBreak", provider)); 
		appendDescription= rs.getBoolean(pmd.getFieldName("AppendDescription", provider)); 
		widthDescription= rs.getInt(pmd.getFieldName("WidthDescription", provider));
		// Dropping the old snapshot makes the next preSet take a new one from the values just
		// loaded.
		currentDBImage= null;
	}

	/**
	 * Resolved from dbd on each call; whether the result is an AtomicDBTransaction decides the
	 * transactional behaviour of validateProvider, deferUpdate, insert, update and the snapshot
	 * methods.
	 */
	protected ConnectionProvider getConnectionProvider() throws Exception{
		return nl.quarara.jsql.DBPersistenceManager.getConnectionProvider(dbd);
	}

	/**
	 * Returns the Primary Key composite class/object
	 * @return ReportLayoutDetailPK 
	 */
	public Object getPrimaryKey()throws Exception{
		// Builds a new key from the five key getters, which run assureStorage, so on an unstored
		// and undeferred object this can insert the row first.
		ReportLayoutDetailPK key= new ReportLayoutDetailPK();
		 
		key.setMatchSourceId(getMatchSourceId());
		 
		 key.setType(getType());
		 
		 key.setLayout(getLayout());
		 
		 key.setAB(getAB());
		 
		 key.setSourceFieldId(getSourceFieldId());
		 return key;
	}
	
	// Methods for Mapping Attributes

	public int getMatchSourceId() throws Exception {
		// For an object that is neither stored nor deferred, assureStorage saves it before the
		// value is returned, and it throws if the object was deleted while unstored.
		assureStorage();
		return matchSourceId;
	}

	public int getType() throws Exception {
		assureStorage();
		return type;
	}

	public String getLayout() throws Exception {
		assureStorage();
		return layout;
	}

	public String getAB() throws Exception {
		assureStorage();
		return aB;
	}

	public String getSourceFieldId() throws Exception {
		assureStorage();
		return sourceFieldId;
	}

	/**
	 * Non-key getters skip assureStorage and return the field directly.
	 */
	public int getSeqNr() throws Exception {
		return seqNr;
	}

	public String getSortingOrder() throws Exception {
		return sortingOrder;
	}

	public int getWidth() throws Exception {
		return width;
	}

	public boolean getLevelBreak() throws Exception {
		return levelBreak;
	}

	public boolean getAppendDescription() throws Exception {
		return appendDescription;
	}

	public int getWidthDescription() throws Exception {
		return widthDescription;
	}


	/**
	 * Every setter follows the same order: return early when the value is unchanged so no dirty
	 * flag or save happens, then preSet snapshots the database values, the field is assigned, and
	 * autoUpdate may save. The comparison reads through getMatchSourceId, so on an unstored,
	 * undeferred object the row is saved before the new value is assigned.
	 */
	public void setMatchSourceId(int _matchSourceId) throws Exception {
		if(_matchSourceId == getMatchSourceId()) {
			return;
		}
		preSet();
		matchSourceId= _matchSourceId;
		autoUpdate();
	}

	public void setType(int _type) throws Exception {
		if(_type == getType()) {
			return;
		}
		preSet();
		type= _type;
		autoUpdate();
	}

	public void setLayout(String _layout) throws Exception {
		// Null is stored as "", so this setter never leaves layout null.
		if(_layout == null) {
			_layout= "";
		}
		if(_layout.equals(getLayout())) {
			return;
		}
		preSet();
		layout= _layout;
		autoUpdate();
	}

	public void setAB(String _ab) throws Exception {
		// Uppercased before comparing, so "a" and "A" count as the same value; for example
		// setAB("b") stores "B", and null becomes "".
		if(_ab != null) { _ab= _ab.toUpperCase(); }
		if(_ab == null) {
			_ab= "";
		}
		if(_ab.equals(getAB())) {
			return;
		}
		preSet();
		aB= _ab;
		autoUpdate();
	}

	public void setSourceFieldId(String _sourceFieldId) throws Exception {
		if(_sourceFieldId == null) {
			_sourceFieldId= "";
		}
		if(_sourceFieldId.equals(getSourceFieldId())) {
			return;
		}
		preSet();
		sourceFieldId= _sourceFieldId;
		autoUpdate();
	}

	/**
	 * Because getSeqNr does not call assureStorage, this comparison never triggers a save on its
	 * own.
	 */
	public void setSeqNr(int _seqNr) throws Exception {
		if(_seqNr == getSeqNr()) {
			return;
		}
		preSet();
		seqNr= _seqNr;
		autoUpdate();
	}

	public void setSortingOrder(String _sortingOrder) throws Exception {
		// Uppercased like aB; null falls back to "A", the same value
		// initializeTheImplementationClass uses.
		if(_sortingOrder != null) { _sortingOrder= _sortingOrder.toUpperCase(); }
		if(_sortingOrder == null) {
			_sortingOrder= "A";
		}
		if(_sortingOrder.equals(getSortingOrder())) {
			return;
		}
		preSet();
		sortingOrder= _sortingOrder;
		autoUpdate();
	}

	public void setWidth(int _width) throws Exception {
		if(_width == getWidth()) {
			return;
		}
		preSet();
		width= _width;
		autoUpdate();
	}

	public void setLevelBreak(boolean _levelBreak) throws Exception {
		if(_levelBreak == getLevelBreak()) {
			return;
		}
		preSet();
		levelBreak= _levelBreak;
		autoUpdate();
	}

	public void setAppendDescription(boolean _appendDescription) throws Exception {
		if(_appendDescription == getAppendDescription()) {
			return;
		}
		preSet();
		appendDescription= _appendDescription;
		autoUpdate();
	}

	public void setWidthDescription(int _widthDescription) throws Exception {
		if(_widthDescription == getWidthDescription()) {
			return;
		}
		preSet();
		widthDescription= _widthDescription;
		autoUpdate();
	}

	// Private methods

	private void initializeTheImplementationClass() throws Exception {
		/* initialize attributes */
		matchSourceId= 0; 
		type= 0; 
		layout= "";
		aB= "";
		sourceFieldId= "";
		seqNr= 0; 
		sortingOrder= "A";
		width= 0; 
		levelBreak= false; 
		appendDescription= false; 
		// The only numeric attribute with a nonzero default.
		widthDescription= 20;
	}

	/**
	 * Records the current field values as the database state, creating the image on first use;
	 * called after a successful insert or update and by preSet before the first change to a stored
	 * object. updateTransactionImage then takes the transaction snapshot only if none exists yet.
	 */
	protected void updateDBImage() throws Exception {
		if( currentDBImage == null) {
			currentDBImage= new DBImage();
		}
		currentDBImage.matchSourceId= matchSourceId;
		currentDBImage.type= type;
		currentDBImage.layout= layout;
		currentDBImage.ab= aB;
		currentDBImage.sourceFieldId= sourceFieldId;
		currentDBImage.seqNr= seqNr;
		currentDBImage.sortingOrder= sortingOrder;
		currentDBImage.width= width;
		currentDBImage.levelBreak= levelBreak;
		currentDBImage.appendDescription= appendDescription;
		currentDBImage.widthDescription= widthDescription;
		updateTransactionImage();
	}



	/**
	 * Order matters: construction returns first, a deleted object throws before dirty is set, and
	 * deferUpdate() is evaluated before holdUpdate so the object registers with the transaction
	 * even while set() holds updates.
	 */
	private void autoUpdate() throws Exception {
		if(underConstruction) {
			return;
		}
		if(deleted) {
			throw new nl.quarara.jsql.exception.InvalidStateException("ReportLayoutDetail is deleted!");
		}
		dirty= true;
		if((!deferUpdate()) && (!holdUpdate)) {
	
			if( autoUpdate) {
				// Reached whenever the update is neither deferred nor held, since autoUpdate is
				// constant true.
				save();
			} 
		}
	}

	/**
	* This method assures that the current BO is stored in the database.
	* Some finders actually return inconsistent objects as these have all
	* attributes null. They only have set the primary key but have no relation
	* to the database. If you call such an object expecting persistent behavior
	* the object will return some values calculated from nulls which is
	* inconsistent.
	* With this method you can repair that.
	*/
	public void assureStorage() throws Exception {
		// Does nothing for a stored or deferred object; otherwise holdUpdate is cleared
		// temporarily so the save happens even inside set(), and then restored.
		if ( !stored && !updateDefered) {
			boolean pre= holdUpdate;
			holdUpdate= false;
			autoUpdate();
			holdUpdate= pre;
		}
	}

	// Public methods

	public void delete() throws Exception {
		// Repeated calls have no further effect.
		if(deleted) {
			return;
		}
		// Only a stored row is removed through the manager; an unstored object is merely flagged
		// as deleted.
		if(stored) {
			ConnectionProvider provider= getConnectionProvider();
			// Registering as listener lets the transaction call commit() or rollback() on this
			// object after the removal.
			if(!participatingInTransaction && provider instanceof AtomicDBTransaction) {
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction= true;
				updateDefered= false;
			}
	
			ReportLayoutDetailPK key= new ReportLayoutDetailPK();
			key.setMatchSourceId(getMatchSourceId());
			key.setType(getType());
			key.setLayout(getLayout());
			key.setAB(getAB());
			key.setSourceFieldId(getSourceFieldId());
	
			((ReportLayoutDetailManager_Impl)ReportLayoutDetailManager_Impl.getInstance(dbd) ).removeByPrimaryKey(key);
		}
		
		// Set in both cases, so later saves and changing setters throw.
		deleted= true;
	}
 	
	/**
	 * Saves pending changes first so reloading does not discard them; a deleted object throws
	 * here. The row is then reloaded by primary key, and a FinderException is reported as
	 * DeletedException.
	 */
	public void refreshData() throws Exception {
		// store any unsaved data first
		save();
		
		// Cached related objects may no longer match the reloaded row.
		relationalCache= null; // reset the relational caches
		
		java.sql.ResultSet rs= null;
		try {
			rs= ((ReportLayoutDetailManager_Impl)ReportLayoutDetailManager_Impl.getInstance(dbd)).getResultSet((ReportLayoutDetailPK) getPrimaryKey());
			loadData(rs);
		} catch(nl.quarara.jsql.exception.FinderException e) {
			throw new nl.quarara.jsql.exception.DeletedException("Deleted by other user");
		} finally {
			if(rs != null) {
				try {
					// A close failure is only logged, so it cannot replace the result or exception
					// of the load.
					rs.close();
				} catch(Exception e) {
					nl.quarara.jeelog.Log.error(e.getMessage());
				}
			}
		}
		
	}
 	
	/**
	 * Built from the database id and the five key attributes joined without separators, e.g. dbId
	 * 1, matchSourceId 7, type 2, layout "L", aB "A" and sourceFieldId "F" append "172LAF" to the
	 * fixed prefix. The value is computed once and reads fields directly, so later key changes do
	 * not alter it.
	 */
	public int hashCode() {
		if(hashCode == 0) {
			try {
				hashCode= (new String("-1435511822_" + dbd.getDBId() + matchSourceId + type + layout + aB + sourceFieldId)).hashCode();
			} catch(Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return hashCode;
	}

	/**
	 * Both public accessors return a newly created bean.
	 */
	public ReportLayoutDetailDataBean getDataBean() throws Exception {
		return getDataBean(null);
	}

	public ReportLayoutDetailDataBean getReportLayoutDetailDataBean() throws Exception {
		return getDataBean(null);
	}

	/**
	 * Fills every attribute from the getters; the key getters can trigger assureStorage on an
	 * unstored object.
	 */
	private ReportLayoutDetailDataBean getDataBean(ReportLayoutDetailDataBean bean) throws Exception {
		if(bean == null) {
			bean= new ReportLayoutDetailDataBean();
		}
		bean.setMatchSourceId(getMatchSourceId()); 
		bean.setType(getType());
		bean.setLayout(getLayout());
		bean.setAB(getAB());
		bean.setSourceFieldId(getSourceFieldId());
		bean.setSeqNr(getSeqNr()); 
		bean.setSortingOrder(getSortingOrder());
		bean.setWidth(getWidth());
		bean.setLevelBreak(getLevelBreak());
		bean.setAppendDescription(getAppendDescription()); 
		bean.setWidthDescription(getWidthDescription());
		return bean;
	}

	
	/**
	 * Compares only the five key attributes, then the exact class and the database id, matching
	 * the inputs of hashCode; non-key attributes are ignored. Checked exceptions from the getters
	 * are rethrown as RuntimeException because equals cannot declare them.
	 */
	public boolean equals(Object object) {
		try {
			if(object == null || !(object instanceof ReportLayoutDetail_Impl ) ) {
				return false;
			}
	
			ReportLayoutDetail_Impl bo= (ReportLayoutDetail_Impl) object;
	
			if(bo.getMatchSourceId() != this.getMatchSourceId()) {return false;}
			if(bo.getType() != this.getType()) {return false;}
			// The null branches cover string attributes that loadData can set to null.
			if(bo.getLayout() == null) {
				if(this.getLayout() != null) { return false;}
			} else {
				if(!bo.getLayout().equals(this.getLayout()) ) {return false;}
			}
			if(bo.getAB() == null) {
				if(this.getAB() != null) { return false;}
			} else {
				if(!bo.getAB().equals(this.getAB()) ) {return false;}
			}
			if(bo.getSourceFieldId() == null) {
				if(this.getSourceFieldId() != null) { return false;}
			} else {
				if(!bo.getSourceFieldId().equals(this.getSourceFieldId()) ) {return false;}
			}
	
			// All attributes are equal 
			if(bo.getClass() != getClass()) {
				return false;
			}
			if( bo.getDBId() != this.getDBId()) {
				return false;
			}

			// ok, all is still well. the objects are really equal
			return true;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	// Public methods

	public void update(ReportLayoutDetailDataBean bean) throws Exception {
		set(bean);
	}
	
	/**
	 * preSet runs once up front to validate the transaction and snapshot the database values; with
	 * holdUpdate set each setter only marks the object dirty, and the single autoUpdate at the end
	 * saves everything in one statement. For an unstored object the first key getter still
	 * inserts, because assureStorage clears holdUpdate.
	 */
	public void set(ReportLayoutDetailDataBean bean) throws Exception {
		preSet(); 			
		boolean pre= holdUpdate;
		try {
			holdUpdate= true;
			setMatchSourceId(bean.getMatchSourceId()); 
			setType(bean.getType());
			setLayout(bean.getLayout());
			setAB(bean.getAB());
			setSourceFieldId(bean.getSourceFieldId());
			setSeqNr(bean.getSeqNr()); 
			setSortingOrder(bean.getSortingOrder());
			setWidth(bean.getWidth());
			setLevelBreak(bean.getLevelBreak());
			setAppendDescription(bean.getAppendDescription()); 
			setWidthDescription(bean.getWidthDescription());
		} catch(Exception e) {
			throw e;
		} finally {
			// Restored in finally so an exception from a setter does not leave updates held.
			holdUpdate= pre;
		}
		// Runs even when no attribute changed, marking the object dirty and saving it.
		autoUpdate();
	}

	/**
	 * Unstored objects are inserted, stored dirty ones updated, and stored clean ones left alone;
	 * each successful path clears the deferred flag.
	 */
	public void save() throws Exception {
		if(deleted) {
			throw new nl.quarara.jsql.exception.InvalidStateException(- 1, "ReportLayoutDetail is deleted!");
		}
		if(!stored) {
			insert();
		} else {
			if( dirty ) {
				update();
			}
		}
		updateDefered= false;
	}


	/**
	 * aB "A" selects the application and source A of the given MatchSource and any other value
	 * selects B; the first element of the SourceFieldBO.get result is returned. Fields are read
	 * directly, without assureStorage.
	 */
	public SourceField retrieveSourceField(MatchSource matchsource) throws Exception {
		if(this.aB.equals("A")){
			SourceField sf= (SourceField) SourceFieldBO.get(matchsource.getApplicationA(), matchsource.getSourceA(), 
					this.sourceFieldId, this.dbd)[0];
			return sf;
		}

		SourceField sf= (SourceField) SourceFieldBO.get(matchsource.getApplicationB(), matchsource.getSourceB(), 
				this.sourceFieldId, this.dbd)[0];
		return sf;
	}

	// Persistence methods

	private void update() throws Exception {

		ConnectionProvider provider= getConnectionProvider();
		DBMapping mapping= provider.getDBMapping();	
		DBConnection dbc;
		// A transactional provider supplies the connection bound to this object's transaction;
		// otherwise a plain connection is taken, and both are returned in finally.
		if(provider instanceof AtomicDBTransaction) {
			dbc= ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		} else {
			dbc= provider.getConnection();
		}
		// preSet creates this snapshot before any field of a stored object changes, and only a
		// dirty stored object reaches update(), so it holds the values the row had before the
		// pending changes.
		DBImage image = currentDBImage;
		
		// The prepared statement is cached on the connection under this key and built only when
		// that connection does not have it yet.
		StringBuffer key= new StringBuffer("nl.quarara.matching.db.ReportLayoutDetail.save");
		try {
			PreparedStatement prep= dbc.getPreparedStatement(key.toString());
			if(prep == null) {
				// SET writes all eleven columns and WHERE requires all eleven to equal the
				// snapshot, so any column changed elsewhere since the snapshot makes the row
				// unmatched.
				prep= dbc.getPreparedStatement(key.toString(), " UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + pmd.getFieldName("MatchSourceId", provider)  + " = ? " + ", " + pmd.getFieldName("Type", provider)  + " = ? " + ", " + pmd.getFieldName("Layout", provider)  + " = ? " + ", " + pmd.getFieldName("AB", provider)  + " = ? " + ", " + pmd.getFieldName("SourceFieldId", provider)  + " = ? " + ", " + pmd.getFieldName("SeqNr", provider)  + " = ? " + ", " + pmd.getFieldName("SortingOrder", provider)  + " = ? " + ", " + pmd.getFieldName("Width", provider)  + " = ? " + ", " + pmd.getFieldName("LevelBreak", provider)  + " = ? " + ", " + pmd.getFieldName("AppendDescription", provider)  + " = ? " + ", " + pmd.getFieldName("WidthDescription", provider)  + " = ? " + " WHERE " + pmd.getFieldName("MatchSourceId", provider)  + " = ? " + " AND  " + pmd.getFieldName("Type", provider)  + " = ? " + " AND  " + pmd.getFieldName("Layout", provider)  + " = ? " + " AND  " + pmd.getFieldName("AB", provider)  + " = ? " + " AND  " + pmd.getFieldName("SourceFieldId", provider)  + " = ? " + " AND  " + pmd.getFieldName("SeqNr", provider)  + " = ? " + " AND  " + pmd.getFieldName("SortingOrder", provider)  + " = ? " + " AND  " + pmd.getFieldName("Width", provider)  + " = ? " + " AND  " + pmd.getFieldName("LevelBreak", provider)  + " = ? " + " AND  " + pmd.getFieldName("AppendDescription", provider)  + " = ? " + " AND  " + pmd.getFieldName("WidthDescription", provider)  + " = ? " );	
			
			}
			// Parameters 1 to 11 are the new values for SET and 12 to 22 the snapshot for WHERE,
			// in the column order of the SQL text.
			int parmIndex= 1;
			prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(type), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, layout, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, aB, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, sourceFieldId, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(seqNr), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, sortingOrder, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(width), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Boolean(levelBreak), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(appendDescription), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Integer(widthDescription), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Integer(image.type), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.layout, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.ab, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.sourceFieldId, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(image.seqNr), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.sortingOrder, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Integer(image.width), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, new Boolean(image.levelBreak), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Boolean(image.appendDescription), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Integer(image.widthDescription), mapping.getJDBCTypeFor("int"));
		
			int n= prep.executeUpdate();
			// No row matched, e.g. the snapshot holds width 10 while another session stored 12, so
			// WHERE width = 10 finds nothing; the object is rolled back, fields included, to its
			// transaction snapshot before UpdateException is thrown.
			if(n == 0) {
				rollback(true);
				throw new UpdateException("ReportLayoutDetail modified by other user!", this);
			} else {
				// The written values become the new snapshot, and the object registers once with
				// the transaction so commit and rollback reach it.
				updateDBImage();
				dirty= false;
				stored= true;

				if( provider instanceof AtomicDBTransaction && ! participatingInTransaction ) {
					((AtomicDBTransaction)provider).addListener(this);
					participatingInTransaction= true;
				}
			}
		} catch (Exception e) {
			// jsql exceptions pass through unlogged; anything else is logged before being
			// rethrown.
			if(!(e instanceof nl.quarara.jsql.exception.JSQLException)) {
				nl.quarara.jeelog.Log.error(e.getMessage());
			}
			throw e;
		} finally {
			// Runs on every path, including the UpdateException thrown above.
			provider.returnConnection(dbc);
		}
	}

	private void insert() throws Exception {

		ConnectionProvider provider= getConnectionProvider();
		DBMapping mapping= provider.getDBMapping();	
		// stored is already true while the insert runs and while updateDBImage records the
		// transaction snapshot; both catch blocks set it back to false when the insert fails.
		stored= true;
		DBConnection dbc;
		if(provider instanceof AtomicDBTransaction) {
			dbc= ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		} else {
			dbc= provider.getConnection();
		}
		try {
			// Cached per connection like the UPDATE statement.
			PreparedStatement prep= dbc.getPreparedStatement("nl.quarara.matching.db.ReportLayoutDetail.insert");
			if( prep == null ) {
				prep= dbc.getPreparedStatement("nl.quarara.matching.db.ReportLayoutDetail.insert", "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " + pmd.getFieldName("MatchSourceId", provider) + ", " + pmd.getFieldName("Type", provider) + ", " + pmd.getFieldName("Layout", provider) + ", " + pmd.getFieldName("AB", provider) + ", " + pmd.getFieldName("SourceFieldId", provider) + ", " + pmd.getFieldName("SeqNr", provider) + ", " + pmd.getFieldName("SortingOrder", provider) + ", " + pmd.getFieldName("Width", provider) + ", " + pmd.getFieldName("LevelBreak", provider) + ", " + pmd.getFieldName("AppendDescription", provider) + ", " + pmd.getFieldName("WidthDescription", provider) + ") VALUES (?,?,?,?,?,?,?,?,?,?,?)");
			}
			// Positions 1 to 11 follow the column list of the INSERT text.
			prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
			prep.setObject(2, new Integer(type), mapping.getJDBCTypeFor("int"));
			prep.setObject(3, layout, mapping.getJDBCTypeFor("String"));
			prep.setObject(4, aB, mapping.getJDBCTypeFor("String"));
			prep.setObject(5, sourceFieldId, mapping.getJDBCTypeFor("String"));
			prep.setObject(6, new Integer(seqNr), mapping.getJDBCTypeFor("int"));
			prep.setObject(7, sortingOrder, mapping.getJDBCTypeFor("String"));
			prep.setObject(8, new Integer(width), mapping.getJDBCTypeFor("int"));
			prep.setObject(9, new Boolean(levelBreak), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(10, new Boolean(appendDescription), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(11, new Integer(widthDescription), mapping.getJDBCTypeFor("int"));
			prep.executeUpdate();
			updateDBImage();

			dirty= false;
			// Registers the newly stored object with DBPersistenceManager's cache; rollback
			// removes it again when the restored state is unstored.
			nl.quarara.jsql.DBPersistenceManager.cache(this);

			if( provider instanceof AtomicDBTransaction && ! participatingInTransaction ) {
				((AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction= true;
			}
		} catch(nl.quarara.jsql.exception.CreateException e) {
			// CreateException is rethrown without logging, other failures are logged first; both
			// reset stored.
			stored= false;
			throw e; 
		} catch(Exception e) {
			stored= false;
			nl.quarara.jeelog.Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Skipped during construction; otherwise validateProvider throws for an inactive transaction.
	 * A stored object without a snapshot gets one here, before its first change, while an unstored
	 * object needs none because insert binds no previous values.
	 */
	public void preSet() throws Exception {
		if(underConstruction) {
			return;
		}
		validateProvider();
		if(currentDBImage == null && stored) {
			updateDBImage();
		}
		dirty= true;
	}

	/**
	 * Only AtomicDBTransaction providers are checked; any other provider always passes.
	 */
	private void validateProvider() throws Exception {
		ConnectionProvider provider= getConnectionProvider();

		// validate transaction state
		if(provider instanceof AtomicDBTransaction) {
			if(!((AtomicDBTransaction)provider).isActive()) {
				throw new java.lang.Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
			} 
		}
	}

	protected void updateTransactionImage() throws Exception {
		updateTransactionImage(false);
	}

	/**
	 * Without forse the snapshot is taken only at the first write in a transaction; commit passes
	 * true so the committed values become the baseline for the next transaction. Nothing happens
	 * for non-transactional providers, and currentDBImage must already exist.
	 */
	protected void updateTransactionImage(boolean forse) throws Exception {
		ConnectionProvider provider= getConnectionProvider();
		
		if(
			(transactionImage == null || forse) &&
			provider instanceof AtomicDBTransaction
		){
			if(transactionImage == null) {
				transactionImage= new TransactionImage();
			}
			if(transactionImage.dbImage == null) {
				transactionImage.dbImage= new DBImage();
			}
			transactionImage.dbImage.matchSourceId= currentDBImage.matchSourceId;
			transactionImage.dbImage.type= currentDBImage.type;
			transactionImage.dbImage.layout= currentDBImage.layout;
			transactionImage.dbImage.ab= currentDBImage.ab;
			transactionImage.dbImage.sourceFieldId= currentDBImage.sourceFieldId;
			transactionImage.dbImage.seqNr= currentDBImage.seqNr;
			transactionImage.dbImage.sortingOrder= currentDBImage.sortingOrder;
			transactionImage.dbImage.width= currentDBImage.width;
			transactionImage.dbImage.levelBreak= currentDBImage.levelBreak;
			transactionImage.dbImage.appendDescription= currentDBImage.appendDescription;
			transactionImage.dbImage.widthDescription= currentDBImage.widthDescription;
			transactionImage.stored= stored;
			transactionImage.deleted= deleted;
		}
	}

	/**
	 * This method rolls back the BO in the event of a rollback of a transaction.
	 */

	public void rollback(boolean includeBOFields) throws Exception {
		// The relational cache is cleared even when there is no snapshot to restore.
		if(relationalCache != null) {
			relationalCache.clear();
		}
		updateDefered= false;
		if(transactionImage == null) {
			return;
		} 
				
		// The database image always reverts to the snapshot; with includeBOFields false, unsaved
		// attribute values stay in the fields while the next UPDATE compares against the restored
		// image.
		currentDBImage.matchSourceId= transactionImage.dbImage.matchSourceId;
		currentDBImage.type= transactionImage.dbImage.type;
		currentDBImage.layout= transactionImage.dbImage.layout;
		currentDBImage.ab= transactionImage.dbImage.ab;
		currentDBImage.sourceFieldId= transactionImage.dbImage.sourceFieldId;
		currentDBImage.seqNr= transactionImage.dbImage.seqNr;
		currentDBImage.sortingOrder= transactionImage.dbImage.sortingOrder;
		currentDBImage.width= transactionImage.dbImage.width;
		currentDBImage.levelBreak= transactionImage.dbImage.levelBreak;
		currentDBImage.appendDescription= transactionImage.dbImage.appendDescription;
		currentDBImage.widthDescription= transactionImage.dbImage.widthDescription;
		if( includeBOFields ){
			matchSourceId= transactionImage.dbImage.matchSourceId;
			type= transactionImage.dbImage.type;
			layout= transactionImage.dbImage.layout;
			aB= transactionImage.dbImage.ab;
			sourceFieldId= transactionImage.dbImage.sourceFieldId;
			seqNr= transactionImage.dbImage.seqNr;
			sortingOrder= transactionImage.dbImage.sortingOrder;
			width= transactionImage.dbImage.width;
			levelBreak= transactionImage.dbImage.levelBreak;
			appendDescription= transactionImage.dbImage.appendDescription;
			widthDescription= transactionImage.dbImage.widthDescription;
		}
		// Restores the flags saved at the first write, so a delete inside the rolled-back
		// transaction can be undone.
		stored= transactionImage.stored;
		deleted= transactionImage.deleted;
		participatingInTransaction= false;
		// An object whose restored state is unstored is removed from DBPersistenceManager's cache.
		if (!stored) {
			nl.quarara.jsql.DBPersistenceManager.removeFromCache(this);
		}
	}

	/**
	 * This method commits the BO (to be) in the event of a commit of a transaction.
	 */

	public void commit() throws Exception {
		// A deleted object leaves the persistence cache; any other takes its committed values as
		// the new transaction baseline.
		if(deleted) {
			nl.quarara.jsql.DBPersistenceManager.removeFromCache(this);
		} else {
			updateTransactionImage(true);
		}
		// Cleared so the next change in a new transaction registers the object again.
		participatingInTransaction= false;
		updateDefered= false;
	}

	public PersistenceMetaData getPersistenceMetaData() {
		return pmd;
	}
	
	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Used by equals; hashCode reads the same id through dbd.
	 */
	public int getDBId(){
		return dbd.getDBId();
	}

	public nl.quarara.jsql.DBData getDBData() {
		return dbd;
	}

	/** 
	 * Registers this object with the current transaction to be updated later, when deferred
	 * updates are enabled and the provider is an AtomicDBTransaction.
	 * Returns whether the update is deferred.
     */
	protected boolean deferUpdate() throws Exception {
		// Returns false when deferral is disabled by configuration, so autoUpdate saves at once.
		if(!deferUpdates) {
			return false;
		}
		// Registers at most once until save, commit or rollback clears the flag; with a
		// non-transactional provider the flag stays false and the update is not deferred.
		if(!updateDefered) {
			ConnectionProvider provider= getConnectionProvider();
			if( provider instanceof AtomicDBTransaction ) {		
				((AtomicDBTransaction)provider).setDeferedForUpdate(this);
				updateDefered= true;
			}
		}
		
		return updateDefered;
	} 
	
	/**
	 * Use this method to see if the the relation is cached
	 */
	protected boolean isCachedRelation(String relation) {
		// Uses containsKey, so a relation cached with a null value still counts as cached.
		return (relationalCache == null ? false : relationalCache.containsKey( relation ));
	}

	/**
	 * use this method to add an object to the cache for a specified relation.
	 */
	public Object addCachedRelationObject(String relation, Object object) {
		// With relation caching off the object is returned unstored, so later lookups return null.
		if( ! cacheRelations) {
			return object; 
		}
		if(relationalCache == null) {
			relationalCache= new java.util.HashMap();
		}
		
		if(object instanceof nl.quarara.jsql.impl.ArrayListImpl) {
			((nl.quarara.jsql.impl.ArrayListImpl)object).fixate();
		}
		
		relationalCache.put(relation, object);
		return object;
	}

	/** 
	 * This method retrieves a cached object for the specified releation.
	 * Returns null if the relation is not cached
	 */
	protected Object getCachedRelationObject( String relation) {
		if(relationalCache == null) {
			return null;
		}
		Object o= relationalCache.get(relation);

		// A cached single object that was deleted since caching is reported as absent.
		if(o instanceof nl.quarara.jsql.BusinessObject_Impl) {
			return ((nl.quarara.jsql.BusinessObject_Impl)o).isDeleted() ? null : o; // object is cached but 
			                                                                         // deleted in the
			                                                                         // meantime we will
			                                                                         // return null
		} 

		if(o instanceof nl.quarara.jsql.impl.ArrayListImpl) {
			// Works on a copy, so the cached list keeps its deleted entries; x-- keeps the index
			// on the element shifted into the removed slot, e.g. for [a, b deleted, c] removing b
			// at 1 sets x to 0, and the loop next checks c at 1.
			ArrayList list= ((nl.quarara.jsql.impl.ArrayListImpl)o).getBaseCopy();
			for(int x= 0; x < list.size(); x++) {
				if (((nl.quarara.jsql.BusinessObject_Impl)list.get(x)).isDeleted()) {
					list.remove(x--);
				}
			}
			return list;
		} 
		
		// Values of any other type are returned as cached.
		return o;
	}

	/** 
	 * When you are allowed to remove or change an object. first clear the cached relation
     */
	public void clearCachedRelation(String relation) {
		// Dropping one relation makes the next lookup return null until it is cached again.
		if(relationalCache != null) {
			relationalCache.remove(relation);
		}
	}

	/**
	 * Holds the transaction snapshot: the database image plus the stored and deleted flags that
	 * rollback restores.
	 */
	private final static class 
	TransactionImage 
	implements 
		java.io.Serializable {
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}
	
	/**
	 * One field per mapped column, mirroring the attributes of the enclosing class; used both for
	 * currentDBImage and inside TransactionImage.
	 */
	private final static class 
	DBImage 
	implements 
		java.io.Serializable {
		
		private int matchSourceId;
		private int type;
		private String layout;
		private String ab;
		private String sourceFieldId;
		private int seqNr;
		private String sortingOrder;
		private int width;
		private boolean levelBreak;
		private boolean appendDescription;
		private int widthDescription;
	}


}
