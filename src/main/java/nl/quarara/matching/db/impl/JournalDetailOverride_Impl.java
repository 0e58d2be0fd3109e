/*
 * Maps one row of a table keyed by matchSourceId, journalId and journalDetailType, holding an
 * account id and five dim strings, to a Java object that writes itself back on every change.
 * Setters skip unchanged values, call preSet to check the transaction and snapshot the row as last
 * read, assign the field, then call autoUpdate. autoUpdate saves at once unless the object is
 * under construction, held by set, or deferred to the transaction. save inserts an unstored
 * object, or issues an UPDATE whose WHERE clause lists every old column value, so a row changed by
 * someone else matches nothing and raises UpdateException. When the connection provider is an
 * AtomicDBTransaction the object registers as a listener, and commit and rollback move state
 * between the current DB image and a transaction image.
 */
package nl.quarara.matching.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.exception.CreateException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.matching.db.JournalDetailOverrideDataBean;

import org.w3c.dom.DOMImplementation;

/**
 * As a DBTransactionListener it receives commit and rollback from the transaction it registered
 * with in update, insert or delete.
 */
public class JournalDetailOverride_Impl implements nl.quarara.matching.db.JournalDetailOverride,nl.quarara.jsql.BusinessObject_Impl, nl.quarara.jsql.DBTransactionListener {

	private static final AttributeAccessor generalAccessor = new AttributeAccessor();
	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = nl.quarara.jsql.DBConfig.getDOMImplementation();
	/**
	 * Constant true, so any field change that autoUpdate does not stop for construction, holding,
	 * deferral or deletion is written to the database straight away by save.
	 */
	protected static final boolean autoUpdate = true;
	/**
	 * Read once from DBConfig; when false, addCachedRelationObject stores nothing, so
	 * isCachedRelation stays false.
	 */
	protected static final boolean cacheRelations = nl.quarara.jsql.DBConfig.getCacheObjectRelations();
	/**
	 * When true and the provider is an AtomicDBTransaction, deferUpdate registers the object with
	 * the transaction instead of letting autoUpdate save on each change.
	 */
	protected static final boolean deferUpdates = nl.quarara.jsql.DBConfig.getDeferUpdates();
	
	/**
	 * stored means a row exists, dirty means changes are not yet written, holdUpdate suppresses
	 * saves while set copies a bean, updateDefered means the object is registered for a later
	 * save, underConstruction makes preSet and autoUpdate return at once,
	 * participatingInTransaction means the object is already a listener of the transaction.
	 */
	protected boolean 
		updateDefered, holdUpdate, dirty, stored, deleted, underConstruction, participatingInTransaction;

	/**
	 * Cached result of hashCode; 0 means not yet computed, so a hash that happens to be 0 is
	 * recomputed on every call.
	 */
	protected int hashCode;
	
	/**
	 * Relation name to cached related object or list; created on the first add, dropped by
	 * refreshData and emptied by rollback.
	 */
	protected transient HashMap relationalCache;

	/**
	 * Snapshot taken when a DB image is first recorded under an AtomicDBTransaction, refreshed on
	 * commit and copied back by rollback.
	 */
	private TransactionImage transactionImage;
	/**
	 * Column values as last loaded or written; loadData resets it to null, and its values form the
	 * WHERE clause of update.
	 */
	private DBImage currentDBImage;

	/**
	 * Database selector used for the connection provider, the manager lookup and getDBId; each
	 * constructor sets it before anything else.
	 */
	protected nl.quarara.jsql.DBData dbd;
	// attributes
    protected int matchSourceId;
    protected long journalId;
    protected int journalDetailType;
    protected String accountId;
    protected String dim1;
    protected String dim2;
    protected String dim3;
    protected String dim4;
    protected String dim5;

	
	protected JournalDetailOverride_Impl() throws Exception {
        // Uses the application's default DBData
		this(nl.quarara.jsql.DBData.getDefaultDBData(APPLICATION));
	}

	protected JournalDetailOverride_Impl(nl.quarara.jsql.DBData _dbd) throws Exception {
        // Constructs an DBData specified instance
		dbd = _dbd;
		initializeTheImplementationClass();
	}


	/**
	 * Creates a new object instance
	 */
	protected JournalDetailOverride_Impl(nl.quarara.jsql.DBData _dbd, int _matchSourceId, long _journalId, int _journalDetailType) throws Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
		
		// A setter failure is held until underConstruction is reset in finally and only then
		// rethrown, so the flag cannot stay set.
		Exception exception = null;
		try {
			// With underConstruction set, preSet and autoUpdate return at once, so the key setters
			// neither check a transaction nor save; the new object stays unstored until
			// assureStorage or save writes it.
			underConstruction = true;	
			setMatchSourceId(_matchSourceId);
			setJournalId(_journalId);
			setJournalDetailType(_journalDetailType);
		} catch (Exception e) {
			exception = e;
		} finally {
			underConstruction = false;	
		}

		if (exception != null) {
			throw exception;
		}
		
		
	}


	/**
	 * Creates a new object instance based on a databean
	 */
	protected JournalDetailOverride_Impl(nl.quarara.jsql.DBData _dbd, JournalDetailOverrideDataBean bean) throws Exception {
		dbd = _dbd;
		// The exact class name must match, so a subclass of the data bean is rejected just like
		// any other type.
		if (!bean.getClass().getName().equals("nl.quarara.matching.db.JournalDetailOverrideDataBean")) {
			throw new IllegalArgumentException("JSQL: Tried to instantiate JournalDetailOverride with "+bean.getClass().getName()+"!! Use nl.quarara.matching.db.JournalDetailOverrideDataBean instead !");
		}
		initializeTheImplementationClass();
		
		Exception exception = null;
		try {
			// Copies all nine bean fields without saving; null strings become empty strings inside
			// the setters.
			underConstruction = true;
			setMatchSourceId(bean.getMatchSourceId());
			setJournalId(bean.getJournalId());
			setJournalDetailType(bean.getJournalDetailType());
			setAccountId(bean.getAccountId());
			setDim1(bean.getDim1());
			setDim2(bean.getDim2());
			setDim3(bean.getDim3());
			setDim4(bean.getDim4());
			setDim5(bean.getDim5());
	    
		} catch (Exception e) {
			exception = e;
		} finally {
			underConstruction = false;	
		}

		if (exception != null) {
			throw exception;
		}
		
	}

 	/**
 	 * Builds an object from the current row of rs; stored is set only after loadData succeeds, and
 	 * no setter runs, so nothing is written back.
 	 */
 	public JournalDetailOverride_Impl (nl.quarara.jsql.DBData _dbd, ResultSet rs) throws Exception {
		dbd = _dbd;
		loadData(rs);
		stored = true;
	}

	/**
	 * Resets all fields to their defaults, then reads each column by the name pmd gives for the
	 * current provider; clearing currentDBImage makes the next preSet take the loaded values as
	 * the baseline for the optimistic check.
	 */
	public void loadData(ResultSet rs) throws Exception {
		initializeTheImplementationClass();

		nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();

		// Fetch attributes
		matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
    	journalId = rs.getLong(pmd.getFieldName("JournalId", provider));
    	journalDetailType = rs.getInt(pmd.getFieldName("JournalDetailType", provider));
    	accountId = rs.getString(pmd.getFieldName("AccountId", provider));
    	dim1 = rs.getString(pmd.getFieldName("Dim1", provider));
    	dim2 = rs.getString(pmd.getFieldName("Dim2", provider));
    	dim3 = rs.getString(pmd.getFieldName("Dim3", provider));
    	dim4 = rs.getString(pmd.getFieldName("Dim4", provider));
    	dim5 = rs.getString(pmd.getFieldName("Dim5", provider));

		currentDBImage = null;
		
	}

    /**
     * Resolved again on each call; when it is an AtomicDBTransaction, connections come from the
     * transaction and the object joins it as a listener.
     */
    protected nl.quarara.jsql.sql.ConnectionProvider getConnectionProvider() throws Exception {
		return nl.quarara.jsql.DBPersistenceManager.getConnectionProvider(dbd);
	}

	/**
	 * Built through the key getters, so on an unstored object this may insert the row first via
	 * assureStorage.
	 */
	public Object getPrimaryKey() throws Exception {
		nl.quarara.matching.db.JournalDetailOverridePK pk = new nl.quarara.matching.db.JournalDetailOverridePK();
		pk.setMatchSourceId(getMatchSourceId() );
		pk.setJournalId(getJournalId() );
		pk.setJournalDetailType(getJournalDetailType() );
	
		return pk;
    }

    /**
     * Only the three key getters call assureStorage, so reading a key of an unstored, non-deferred
     * object outside construction saves it; the getters for accountId and the dims do not.
     */
    public int getMatchSourceId() throws Exception {
        assureStorage();

        return matchSourceId;
    }
    public long getJournalId() throws Exception {
        assureStorage();

        return journalId;
    }
    public int getJournalDetailType() throws Exception {
        assureStorage();

        return journalDetailType;
    }
    public String getAccountId() throws Exception {

        return accountId;
    }
    public String getDim1() throws Exception {

        return dim1;
    }
    public String getDim2() throws Exception {

        return dim2;
    }
    public String getDim3() throws Exception {

        return dim3;
    }
    public String getDim4() throws Exception {

        return dim4;
    }
    public String getDim5() throws Exception {

        return dim5;
    }

   
	/**
	 * sets the matchSourceId attribute with the specified value
	 * @param _matchSourceId the new value for this attribute
	 */
    public void setMatchSourceId(int _matchSourceId) throws Exception {
		// The comparison goes through getMatchSourceId, so on an unstored object it may first
		// insert the row with the old key, after which the new value is saved as an update.
		if (_matchSourceId == getMatchSourceId()) {
			return;
		}

		// preSet must run before the assignment so that a stored object's old values are captured
		// for the WHERE clause.
		preSet();
        matchSourceId = _matchSourceId;

		autoUpdate();
    }
	/**
	 * sets the journalId attribute with the specified value
	 * @param _journalId the new value for this attribute
	 */
    public void setJournalId(long _journalId) throws Exception {
		if (_journalId == getJournalId()) {
			return;
		}

		preSet();
        journalId = _journalId;

		autoUpdate();
    }
	/**
	 * sets the journalDetailType attribute with the specified value
	 * @param _journalDetailType the new value for this attribute
	 */
    public void setJournalDetailType(int _journalDetailType) throws Exception {
		if (_journalDetailType == getJournalDetailType()) {
			return;
		}

		preSet();
        journalDetailType = _journalDetailType;

		autoUpdate();
    }


	/**
	 * sets the accountId attribute with the specified value
	 * @param _accountId the new value for this attribute
	 */
    public void setAccountId(String _accountId) throws Exception {
		// Null is turned into an empty string, so setting null on a field that already holds an
		// empty string changes nothing, and the column receives an empty string rather than NULL.
		if (_accountId==null) 
			_accountId = "";
		// Unlike the key setters, the old value is read without assureStorage.
		if (_accountId.equals(getAccountId())) {
			return;
		}

		preSet();
        accountId = _accountId;

		autoUpdate();
    }


	/**
	 * sets the dim1 attribute with the specified value
	 * @param _dim1 the new value for this attribute
	 */
    public void setDim1(String _dim1) throws Exception {
		// Same null-to-empty rule and change check as setAccountId.
		if (_dim1==null) 
			_dim1 = "";
		if (_dim1.equals(getDim1())) {
			return;
		}

		preSet();
        dim1 = _dim1;

		autoUpdate();
    }


	/**
	 * sets the dim2 attribute with the specified value
	 * @param _dim2 the new value for this attribute
	 */
    public void setDim2(String _dim2) throws Exception {
		if (_dim2==null) 
			_dim2 = "";
		if (_dim2.equals(getDim2())) {
			return;
		}

		preSet();
        dim2 = _dim2;

		autoUpdate();
    }


	/**
	 * sets the dim3 attribute with the specified value
	 * @param _dim3 the new value for this attribute
	 */
    public void setDim3(String _dim3) throws Exception {
		if (_dim3==null) 
			_dim3 = "";
		if (_dim3.equals(getDim3())) {
			return;
		}

		preSet();
        dim3 = _dim3;

		autoUpdate();
    }


	/**
	 * sets the dim4 attribute with the specified value
	 * @param _dim4 the new value for this attribute
	 */
    public void setDim4(String _dim4) throws Exception {
		if (_dim4==null) 
			_dim4 = "";
		if (_dim4.equals(getDim4())) {
			return;
		}

		preSet();
        dim4 = _dim4;

		autoUpdate();
    }


	/**
	 * sets the dim5 attribute with the specified value
	 * @param _dim5 the new value for this attribute
	 */
    public void setDim5(String _dim5) throws Exception {
		if (_dim5==null) 
			_dim5 = "";
		if (_dim5.equals(getDim5())) {
			return;
		}

		preSet();
        dim5 = _dim5;

		autoUpdate();
    }

    /**
     * Zero keys and empty strings; called by the key and bean constructors and by loadData before
     * the columns are read.
     */
    private void initializeTheImplementationClass() throws Exception {

		matchSourceId = 0; 
		journalId = 0;
		journalDetailType = 0; 
		accountId = ""; 
		dim1 = ""; 
		dim2 = ""; 
		dim3 = ""; 
		dim4 = ""; 
		dim5 = ""; 
	}

	/**
	 * Copies the current fields into currentDBImage, creating it if needed, then lets
	 * updateTransactionImage take a first transaction snapshot; called by preSet and after each
	 * successful insert or update.
	 */
	protected void updateDBImage() throws Exception {
		if (currentDBImage == null) {
			currentDBImage = new DBImage();
		}
		currentDBImage.matchSourceId = matchSourceId;
		currentDBImage.journalId = journalId;
		currentDBImage.journalDetailType = journalDetailType;
		currentDBImage.accountId = accountId;
		currentDBImage.dim1 = dim1;
		currentDBImage.dim2 = dim2;
		currentDBImage.dim3 = dim3;
		currentDBImage.dim4 = dim4;
		currentDBImage.dim5 = dim5;
		updateTransactionImage();
	}

	// Receives update notifications from property set method's
	private void autoUpdate() throws Exception {
		// During construction, changes are only recorded in the fields.
		if (underConstruction) {
			return;
		}
	
		// A deleted object rejects further changes from any setter.
		if (deleted) {
			throw new nl.quarara.jsql.exception.InvalidStateException("JournalDetailOverride is deleted!");
		} 
	
		dirty = true;
		
		// deferUpdate is evaluated first, so with deferral on, the object is registered with the
		// transaction even while holdUpdate is set.
		if (deferUpdate() || holdUpdate) {
			return;
		}
		
		if (autoUpdate) {
			save();
		}
	}
	
	/**
	 * Makes sure an unstored object has a row unless its save is deferred; holdUpdate is cleared
	 * just for this call so autoUpdate can save even inside set, then the previous value is
	 * restored.
	 */
	public void assureStorage() throws Exception {
		if (stored || updateDefered) {
			return;
		}
		
		boolean pre = holdUpdate;
		holdUpdate = false;
		
		autoUpdate();
		
		holdUpdate = pre;
	}

	/**
	 * Removes the row through the manager only if it was stored; an unstored object is just marked
	 * deleted, and afterwards save and any setter that changes a value throw
	 * InvalidStateException.
	 */
	public void delete() throws Exception {
    	if (deleted) {
			return;
		}

		if (stored) {
			nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
			// Joins the transaction before removing the row so that commit or rollback reaches
			// this object; updateDefered is cleared at the same time.
			if (!participatingInTransaction && provider instanceof nl.quarara.jsql.AtomicDBTransaction) {
				((nl.quarara.jsql.AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
			}

		// Construct the primary key for this table
    		
			nl.quarara.matching.db.JournalDetailOverridePK pk = new nl.quarara.matching.db.JournalDetailOverridePK();
			pk.setMatchSourceId(getMatchSourceId() );
			pk.setJournalId(getJournalId() );
			pk.setJournalDetailType(getJournalDetailType() );
	
        	((JournalDetailOverrideManager_Impl)nl.quarara.matching.db.impl.JournalDetailOverrideManager_Impl.getInstance(dbd)).removeByPrimaryKey(pk); 
		}
		// Reached only if removal did not throw; commit then drops the object from the persistence
		// cache, while rollback restores deleted from the transaction image.
		deleted = true;
	}

	/**
	 * Writes pending changes first, because loadData overwrites every field, then reloads the row
	 * by primary key; a missing row surfaces as DeletedException.
	 */
	public void refreshData() throws Exception {
		save();	
		// Related objects may no longer match the reloaded row, so the whole cache is dropped.
		relationalCache = null;
 		ResultSet rs = null;
		try {
			rs  =  ((JournalDetailOverrideManager_Impl)nl.quarara.matching.db.impl.JournalDetailOverrideManager_Impl.getInstance(dbd)).getResultSet((nl.quarara.matching.db.JournalDetailOverridePK)getPrimaryKey());  
			loadData(rs);
		} catch (FinderException fe) {
			throw new nl.quarara.jsql.exception.DeletedException("Deleted by other user");
		} finally {

			// A close failure is only logged, so it does not replace an exception from the load.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					Log.error(e.getMessage());
				}
			}
		}
	}


	
	/**
	 * Appends a fixed prefix, an underscore, the DB id and the three key fields without
	 * separators, then caches the String hash; fields are read directly, so unlike equals no
	 * insert is triggered. Example: DB id 1 with keys 12, 3, 4 and with keys 1, 23, 4 both end in
	 * "11234" and hash alike, and equals still tells them apart.
	 */
	public int hashCode() {
		if (hashCode == 0) {
			try {
				StringBuffer buffer = new StringBuffer();
				buffer.append("-1683983631");
				buffer.append("_");
				buffer.append(getDBId());
				buffer.append(matchSourceId);
				buffer.append(journalId);
				buffer.append(journalDetailType);
				String name= buffer.toString();
				hashCode = new String(name).hashCode();
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return hashCode;
	}

	public JournalDetailOverrideDataBean getDataBean() throws Exception {
		return getDataBean(null);
	}

	public JournalDetailOverrideDataBean getJournalDetailOverrideDataBean() throws Exception {
		return getDataBean(null);
	}

	/**
	 * Fills the given bean or a new one; both public variants pass null. Key values come from
	 * getters that may first insert an unstored object.
	 */
	private JournalDetailOverrideDataBean getDataBean(JournalDetailOverrideDataBean bean) throws Exception {
		if (bean == null) {
			bean = new JournalDetailOverrideDataBean();
		}
		// Copy normal properties
	
		bean.setMatchSourceId(getMatchSourceId() );
		bean.setJournalId(getJournalId() );
		bean.setJournalDetailType(getJournalDetailType() );
		bean.setAccountId(getAccountId() );
		bean.setDim1(getDim1() );
		bean.setDim2(getDim2() );
		bean.setDim3(getDim3() );
		bean.setDim4(getDim4() );
		bean.setDim5(getDim5() );
	
		return bean;
	}

	/**
	 * Equal when the three keys, the exact runtime class and the DB id match; accountId and the
	 * dims are ignored. The key getters on both objects may insert unstored rows, and checked
	 * exceptions are rethrown unchecked.
	 */
	public boolean equals(Object object) {
		try {
			if (object == null || !(object instanceof JournalDetailOverride_Impl)) {
				return false;
			}

			JournalDetailOverride_Impl bo = (JournalDetailOverride_Impl)object;

	    
			if (bo.getMatchSourceId() != getMatchSourceId()) {
				return false;
			}
	    
			if (bo.getJournalId() != getJournalId()) {
				return false;
			}
	    
			if (bo.getJournalDetailType() != getJournalDetailType()) {
				return false;
			}
	    

			// Objects of different classes cannot be equal
			if (bo.getClass() != this.getClass()) {
				return false;
			}
			if (bo.getDBId() == getDBId()) {
				return true;
			}

			return false;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}

	}

    public void update(JournalDetailOverrideDataBean bean) throws Exception {
		set(bean);
	}

	/**
	 * preSet checks the transaction and snapshots a stored row once, holdUpdate stops each setter
	 * from saving, and the single autoUpdate after finally writes all fields in one save; if
	 * holdUpdate was already true before the call, that final save is skipped too.
	 */
	public void set(JournalDetailOverrideDataBean bean) throws Exception {
		preSet();
		
		boolean pre = holdUpdate; 
		try {
			// Key setters still reach assureStorage, which clears holdUpdate for its own call, so
			// an unstored object is inserted at the first key setter.
			holdUpdate = true;
			setMatchSourceId(bean.getMatchSourceId());
			setJournalId(bean.getJournalId());
			setJournalDetailType(bean.getJournalDetailType());
			setAccountId(bean.getAccountId());
			setDim1(bean.getDim1());
			setDim2(bean.getDim2());
			setDim3(bean.getDim3());
			setDim4(bean.getDim4());
			setDim5(bean.getDim5());
	    
		} catch (Exception e) {
			throw e;
		} finally {
			holdUpdate = pre; 
		}
		autoUpdate();
		
	}

	/**
	 * Inserts when no row exists, otherwise updates only if dirty; updateDefered is cleared in
	 * both cases, so the next change can register the object for deferral again.
	 */
	public void save() throws Exception {
		if (deleted) {
			throw new nl.quarara.jsql.exception.InvalidStateException(-1, "JournalDetailOverride is deleted!");
		}
		if (!stored) {
			insert();
		} else if (dirty) {
			update();
		}
		updateDefered = false;
	}

	/**
	 * SET writes the nine current fields and WHERE matches the nine values in currentDBImage,
	 * giving 18 parameters bound in that order.
	 */
	private void update() throws Exception {
		nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		
	    nl.quarara.jsql.sql.DBConnection dbc;		
		// Inside an AtomicDBTransaction the connection comes from the transaction, so the
		// statement runs within it; otherwise the provider's own connection is used.
		if (provider instanceof nl.quarara.jsql.AtomicDBTransaction) {
			dbc = ((nl.quarara.jsql.AtomicDBTransaction)provider).getConnectionForUpdate(this);
		} else {
			dbc = provider.getConnection();
		}

		// image holds the values as last loaded into preSet or written by a save, that is, what
		// the row is expected to still contain.
		DBImage image = currentDBImage;
		StringBuffer key = new StringBuffer("nl.quarara.matching.db.JournalDetailOverride.save");
		 
	    try {
			// Statements are cached on the connection under this key: the lookup without SQL comes
			// first, and only a miss builds the statement text.
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());

			if (prep == null) {
				 prep = dbc.getPreparedStatement(key.toString(),
							" UPDATE "+ provider.getPrefix() + pmd.getTableName(provider) + " SET "  +
							pmd.getFieldName("MatchSourceId", provider) +" = ? "+ ", " + 
							pmd.getFieldName("JournalId", provider) +" = ? "+ ", " + 
							pmd.getFieldName("JournalDetailType", provider) +" = ? "+ ", " + 
							pmd.getFieldName("AccountId", provider) +" = ? "+ ", " + 
							pmd.getFieldName("Dim1", provider) +" = ? "+ ", " + 
							pmd.getFieldName("Dim2", provider) +" = ? "+ ", " + 
							pmd.getFieldName("Dim3", provider) +" = ? "+ ", " + 
							pmd.getFieldName("Dim4", provider) +" = ? "+ ", " + 
							pmd.getFieldName("Dim5", provider) +" = ? "+ 

							" WHERE " +
							pmd.getFieldName("MatchSourceId", provider) +" = ? "+" AND  " + 
							pmd.getFieldName("JournalId", provider) +" = ? "+" AND  " + 
							pmd.getFieldName("JournalDetailType", provider) +" = ? "+" AND  " + 
							pmd.getFieldName("AccountId", provider) +" = ? "+" AND  " + 
							pmd.getFieldName("Dim1", provider) +" = ? "+" AND  " + 
							pmd.getFieldName("Dim2", provider) +" = ? "+" AND  " + 
							pmd.getFieldName("Dim3", provider) +" = ? "+" AND  " + 
							pmd.getFieldName("Dim4", provider) +" = ? "+" AND  " + 
							pmd.getFieldName("Dim5", provider) +" = ? "
							);

			}
			// Each value is bound with the JDBC type that the provider's DBMapping gives for its
			// Java type name.
			int parmIndex = 1;  
		    	prep.setObject(parmIndex++, new Integer(matchSourceId),mapping.getJDBCTypeFor("int"));
		    	prep.setObject(parmIndex++, new Long(journalId),mapping.getJDBCTypeFor("long"));
		    	prep.setObject(parmIndex++, new Integer(journalDetailType),mapping.getJDBCTypeFor("int"));
		    	prep.setObject(parmIndex++, accountId,mapping.getJDBCTypeFor("String"));
		    	prep.setObject(parmIndex++, dim1,mapping.getJDBCTypeFor("String"));
		    	prep.setObject(parmIndex++, dim2,mapping.getJDBCTypeFor("String"));
		    	prep.setObject(parmIndex++, dim3,mapping.getJDBCTypeFor("String"));
		    	prep.setObject(parmIndex++, dim4,mapping.getJDBCTypeFor("String"));
		    	prep.setObject(parmIndex++, dim5,mapping.getJDBCTypeFor("String"));
		    		prep.setObject(parmIndex++, new Integer(image.matchSourceId),mapping.getJDBCTypeFor("int"));
		    		prep.setObject(parmIndex++, new Long(image.journalId),mapping.getJDBCTypeFor("long"));
		    		prep.setObject(parmIndex++, new Integer(image.journalDetailType),mapping.getJDBCTypeFor("int"));
		    		prep.setObject(parmIndex++, image.accountId,mapping.getJDBCTypeFor("String"));
		    		prep.setObject(parmIndex++, image.dim1,mapping.getJDBCTypeFor("String"));
		    		prep.setObject(parmIndex++, image.dim2,mapping.getJDBCTypeFor("String"));
		    		prep.setObject(parmIndex++, image.dim3,mapping.getJDBCTypeFor("String"));
		    		prep.setObject(parmIndex++, image.dim4,mapping.getJDBCTypeFor("String"));
		    		prep.setObject(parmIndex++, image.dim5,mapping.getJDBCTypeFor("String"));
			
		    	int n = prep.executeUpdate();
			// Did we actually modify a row? If not, this is an optimistic concurrency lock violation
			if (n == 0) {
				// rollback(true) restores the DB image and the fields from the transaction image,
				// when one exists, before the conflict is reported.
				rollback(true);
				throw new nl.quarara.jsql.exception.UpdateException("JournalDetailOverride modified by other user!", this);
			}
			// The written values become the baseline for the next optimistic check.
			updateDBImage();
			dirty = false;
			stored = true;
			
			// Registers once per transaction so that commit or rollback is delivered to this
			// object.
			if (provider instanceof nl.quarara.jsql.AtomicDBTransaction && !participatingInTransaction) {
				((nl.quarara.jsql.AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
			}
		} catch (Exception e) {
			// JSQL exceptions are passed on without logging
			if (!(e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}
			throw e;
		} finally {
			// The connection is handed back on every path, including the conflict.
			provider.returnConnection(dbc);
		}
	}

	private void insert() throws Exception {

		nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();

		DBMapping mapping = provider.getDBMapping();

		// stored is set before the statement runs and reset on any failure; meanwhile
		// updateDBImage below records stored as true in a first transaction image.
		stored = true;
		
		nl.quarara.jsql.sql.DBConnection dbc;		
		if (provider instanceof nl.quarara.jsql.AtomicDBTransaction) {
			dbc = ((nl.quarara.jsql.AtomicDBTransaction)provider).getConnectionForUpdate(this);
		} else {
			dbc = provider.getConnection();
		}

	    try {
			// Same statement cache pattern as update, under the insert key.
			PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.JournalDetailOverride.insert");

			if (prep == null){
				prep = dbc.getPreparedStatement("nl.quarara.matching.db.JournalDetailOverride.insert","INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " +
							pmd.getFieldName("MatchSourceId", provider) +", "+
							pmd.getFieldName("JournalId", provider) +", "+
							pmd.getFieldName("JournalDetailType", provider) +", "+
							pmd.getFieldName("AccountId", provider) +", "+
							pmd.getFieldName("Dim1", provider) +", "+
							pmd.getFieldName("Dim2", provider) +", "+
							pmd.getFieldName("Dim3", provider) +", "+
							pmd.getFieldName("Dim4", provider) +", "+
							pmd.getFieldName("Dim5", provider) +
							") VALUES (?,?,?,?,?,?,?,?,?)");
			}

		    	prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
		    	prep.setObject(2, new Long(journalId), mapping.getJDBCTypeFor("long"));
		    	prep.setObject(3, new Integer(journalDetailType), mapping.getJDBCTypeFor("int"));
		    	prep.setObject(4, accountId, mapping.getJDBCTypeFor("String"));
		    	prep.setObject(5, dim1, mapping.getJDBCTypeFor("String"));
		    	prep.setObject(6, dim2, mapping.getJDBCTypeFor("String"));
		    	prep.setObject(7, dim3, mapping.getJDBCTypeFor("String"));
		    	prep.setObject(8, dim4, mapping.getJDBCTypeFor("String"));
		    	prep.setObject(9, dim5, mapping.getJDBCTypeFor("String"));
			
		    	prep.executeUpdate();
			
			updateDBImage();
			dirty = false;
			// Only inserts add the object to the persistence cache; rollback removes it again when
			// the restored state is unstored.
			nl.quarara.jsql.DBPersistenceManager.cache(this);

			if (provider instanceof nl.quarara.jsql.AtomicDBTransaction && !participatingInTransaction) {
				((nl.quarara.jsql.AtomicDBTransaction)provider).addListener(this);
				participatingInTransaction = true;
			}

		} catch (CreateException ce) {
			stored = false;
			throw ce;
		} catch (Exception e) {
			stored = false;
			Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}

	}



	/**
	 * Outside construction, checks that any current transaction is active and marks the object
	 * dirty; a stored object with no snapshot yet records its current fields as the DB image
	 * before the caller changes them.
	 */
	public void preSet() throws Exception {
		if (underConstruction) {
			return;
		}
		validateProvider();
		// If the snapshot were taken after the assignment, the WHERE clause in update would hold
		// the new values and match no row.
		if (currentDBImage == null && stored) {
			updateDBImage();
		}
		dirty = true;
		
	}

	/**
	 * Only AtomicDBTransaction providers are checked; any other provider passes.
	 */
	private void validateProvider() throws Exception {
		nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
		if (provider instanceof nl.quarara.jsql.AtomicDBTransaction && !((nl.quarara.jsql.AtomicDBTransaction)provider).isActive()) {
			throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
		}
	}

	protected void updateTransactionImage() throws Exception {
		updateTransactionImage(false);
	}
	
	/**
	 * Without forse the snapshot is taken only while transactionImage is still null, so it keeps
	 * the state from the first recording; commit passes true to make the committed state the new
	 * baseline. Nothing happens unless the provider is an AtomicDBTransaction, and currentDBImage
	 * must already be filled.
	 */
	protected void updateTransactionImage(boolean forse) throws Exception {
		nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
		if ((transactionImage == null || forse) && provider instanceof nl.quarara.jsql.AtomicDBTransaction) {
			if (transactionImage == null) {
				transactionImage = new TransactionImage();
			}
			if (transactionImage.dbImage == null) {
				transactionImage.dbImage = new DBImage();
			}
			transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
			transactionImage.dbImage.journalId = currentDBImage.journalId;
			transactionImage.dbImage.journalDetailType = currentDBImage.journalDetailType;
			transactionImage.dbImage.accountId = currentDBImage.accountId;
			transactionImage.dbImage.dim1 = currentDBImage.dim1;
			transactionImage.dbImage.dim2 = currentDBImage.dim2;
			transactionImage.dbImage.dim3 = currentDBImage.dim3;
			transactionImage.dbImage.dim4 = currentDBImage.dim4;
			transactionImage.dbImage.dim5 = currentDBImage.dim5;
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		}
	}

	// Implements nl.quarara.jsql.DBTransactionListener
	public void rollback(boolean includeBOFields) throws Exception {
		if (relationalCache != null) {
			relationalCache.clear();
		}
		updateDefered = false;
		if (transactionImage == null) {
			return;
		}
		currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
		currentDBImage.journalId = transactionImage.dbImage.journalId;
		currentDBImage.journalDetailType = transactionImage.dbImage.journalDetailType;
		currentDBImage.accountId = transactionImage.dbImage.accountId;
		currentDBImage.dim1 = transactionImage.dbImage.dim1;
		currentDBImage.dim2 = transactionImage.dbImage.dim2;
		currentDBImage.dim3 = transactionImage.dbImage.dim3;
		currentDBImage.dim4 = transactionImage.dbImage.dim4;
		currentDBImage.dim5 = transactionImage.dbImage.dim5;
		if (includeBOFields) {
			matchSourceId = transactionImage.dbImage.matchSourceId;
			journalId = transactionImage.dbImage.journalId;
			journalDetailType = transactionImage.dbImage.journalDetailType;
			accountId = transactionImage.dbImage.accountId;
			dim1 = transactionImage.dbImage.dim1;
			dim2 = transactionImage.dbImage.dim2;
			dim3 = transactionImage.dbImage.dim3;
			dim4 = transactionImage.dbImage.dim4;
			dim5 = transactionImage.dbImage.dim5;
		}
		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		// The object must register again to take part in a later transaction.
		participatingInTransaction = false;
		// An object that had no row at the snapshot leaves the persistence cache.
		if (!stored) {
			nl.quarara.jsql.DBPersistenceManager.removeFromCache(this);
		}
	}


	/**
	 * A deleted object leaves the persistence cache; any other object takes its current DB image
	 * as the new transaction snapshot. Both flags are reset so the next change registers the
	 * object again.
	 */
	public void commit() throws Exception {
		if (deleted) {
			nl.quarara.jsql.DBPersistenceManager.removeFromCache(this);
		}
		else {
			updateTransactionImage(true);
		}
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
	 * Used by both equals and hashCode, so objects from different databases with the same key
	 * differ.
	 */
	public int getDBId() {
		return dbd.getDBId();
	}

	public nl.quarara.jsql.DBData getDBData() {
		return dbd;
	}

	/**
	 * Returns true when the save is left to the transaction. The first call under an
	 * AtomicDBTransaction with deferUpdates on registers the object through setDeferedForUpdate;
	 * later calls only return the flag until save, commit, rollback or delete clears it. With any
	 * other provider it returns false and autoUpdate saves.
	 */
	protected boolean deferUpdate() throws Exception {
		if (!deferUpdates) {
			return false;
		}
		
		if (!updateDefered) {
			nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
			if (provider instanceof nl.quarara.jsql.AtomicDBTransaction) {
				((nl.quarara.jsql.AtomicDBTransaction)provider).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
		return updateDefered;
	}

	/**
	 * True once the relation was added, even if the value stored under it is null.
	 */
	protected boolean isCachedRelation(String relation) {
		return (relationalCache == null ? false : relationalCache.containsKey(relation));
	}

	/**
	 * Always returns object; with caching on, a list is fixated first and stored under the
	 * relation name, replacing any earlier entry.
	 */
	public Object addCachedRelationObject(String relation, Object object) {
		if (!cacheRelations) {
			return object;
		}
		if (relationalCache == null) {
			relationalCache = new HashMap();
		}
		if (object instanceof ArrayListImpl) {
			((ArrayListImpl)object).fixate();
		}
		relationalCache.put(relation, object);
		return object;
	}
	
	/**
	 * A cached business object that is deleted reads as null; a cached list is returned as the
	 * list from getBaseCopy with deleted elements removed, and each element must be a
	 * BusinessObject_Impl or the cast fails.
	 */
	protected Object getCachedRelationObject(String relation) {
		if (relationalCache == null) {
			return null;
		}

		Object o = relationalCache.get(relation);
		if (o instanceof nl.quarara.jsql.BusinessObject_Impl) {
			return (((nl.quarara.jsql.BusinessObject_Impl)o).isDeleted() ? null : o);
		}
		if (o instanceof ArrayListImpl) {
			ArrayList list = ((ArrayListImpl)o).getBaseCopy();
			for (int x=0;x<list.size();x++) {
				if (((nl.quarara.jsql.BusinessObject_Impl)list.get(x)).isDeleted()) {
					// Stepping x back keeps the index on the element that moved into the freed
					// slot. Example: for [a, b, c] with b deleted, b is removed at index 1, x
					// returns to 0, the loop then checks c at index 1, and [a, c] is returned.
					list.remove(x--);
				}	
			}
			return list;
		}
		return o; 
	}

	public void clearCachedRelation(String relation) {
		if (relationalCache != null) {
			relationalCache.remove(relation);
		}
	}


	/**
	 * Column values as the row is expected to be stored; the outer class reads and writes these
	 * private fields directly.
	 */
	private final static class DBImage implements java.io.Serializable {
		private int matchSourceId;
		private long journalId;
		private int journalDetailType;
		private String accountId;
		private String dim1;
		private String dim2;
		private String dim3;
		private String dim4;
		private String dim5;
	}

	/**
	 * Pairs a DB image with the stored and deleted flags as they were when the transaction
	 * snapshot was taken.
	 */
	private final static class TransactionImage implements java.io.Serializable {
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}

	/**
	 * Application key the no-argument constructor uses to look up the default DBData.
	 */
	private static final String APPLICATION = "mm";
	// Local reference to the PersistenceMetaData
	private static final PersistenceMetaData pmd = PersistenceMetaDataJournalDetailOverride.getInstance();

}
