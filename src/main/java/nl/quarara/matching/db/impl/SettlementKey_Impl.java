/*
 * Keeps one settlement record as an object that writes itself to a database table through the jsql
 * layer. Each setter calls preSet, assigns the field, then calls autoUpdate. preSet snapshots the
 * last stored values into currentDBImage. autoUpdate saves at once, holds the save during a bulk
 * set, or hands it to an AtomicDBTransaction. save inserts an unstored object and otherwise runs
 * an optimistic update whose WHERE clause matches every column against currentDBImage.
 * transactionImage keeps the values from the first write in a transaction, refreshed by commit, so
 * rollback can restore them; relationalCache keeps related objects by relation name.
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
import nl.quarara.matching.db.SettlementKey;
import nl.quarara.matching.db.SettlementKeyDataBean;
import nl.quarara.matching.db.SettlementKeyPK;

import org.w3c.dom.DOMImplementation;

public class SettlementKey_Impl implements SettlementKey, BusinessObject_Impl, DBTransactionListener {
	private final static String APPLICATION = "mm";
	/**
	 * pmd maps logical column names such as "MatchSourceId" to the real table and field names for
	 * a given connection provider; loadData, insert and update all resolve names through it.
	 */
	private final static PersistenceMetaData pmd = PersistenceMetaDataSettlementKey.getInstance();
	private final static AttributeAccessor generalAccessor = new AttributeAccessor();
	protected final static boolean verbose = Log.debug();
	protected final static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	/**
	 * Constant true, so a setter change is saved at once unless holdUpdate is set or deferUpdate
	 * hands the save to the transaction.
	 */
	protected final static boolean autoUpdate = true;
	protected final static boolean cacheRelations = DBConfig.getCacheObjectRelations();
	/**
	 * When true and the provider is an AtomicDBTransaction, deferUpdate registers this object with
	 * the transaction instead of saving inside autoUpdate.
	 */
	protected final static boolean deferUpdates = DBConfig.getDeferUpdates();
	/**
	 * True once this object is registered with the transaction for a later save; save, commit,
	 * rollback and delete clear it again, and while it is set assureStorage does not force an
	 * insert.
	 */
	protected boolean updateDefered;
	/**
	 * While true, autoUpdate marks the object dirty but does not save; set uses it so all fields
	 * of a bean are written with one save.
	 */
	protected boolean holdUpdate;
	protected boolean dirty;
	/**
	 * True once the row exists in the database, either loaded or inserted; save uses it to choose
	 * between insert and update.
	 */
	protected boolean stored;
	protected boolean deleted;
	/**
	 * True while a constructor copies its initial values; preSet and autoUpdate then return at
	 * once, so nothing is validated, snapshotted or saved.
	 */
	protected boolean underConstruction;
	/**
	 * Set when this object has been added as a listener to the transaction, so addListener is
	 * called once per transaction; commit and rollback clear it.
	 */
	protected boolean participatingInTransaction;
	/**
	 * Cached hash value; 0 means it has not been computed yet.
	 */
	protected int hashCode;
protected transient HashMap relationalCache;
	/**
	 * Values as of the first write in the current transaction, plus the stored and deleted flags,
	 * used by rollback to restore state.
	 */
	private TransactionImage transactionImage;
	/**
	 * Column values as last read from or written to the row; update matches them in its WHERE
	 * clause, and null means no snapshot has been taken yet.
	 */
	private DBImage currentDBImage;
	
	protected DBData dbd;

	//
	//Member variables
	//
	protected int matchSourceId;
	protected String legacyKeyA1;
	protected String legacyKeyA2;
	protected BigDecimal amtSettled;
	protected BigDecimal amtSettledF;
	protected BigDecimal amtAcceptedPrice;
	protected BigDecimal amtAcceptedRate;
	protected BigDecimal qtySettled;
	protected Timestamp timestamp;
	protected int state;

  protected SettlementKey_Impl () throws Exception {
  	// Uses the default DBData of the application "mm".
  	this(DBData.getDefaultDBData(APPLICATION));
  }
  
  protected SettlementKey_Impl (DBData _dbd) throws Exception {
    // The object starts with default values, neither stored nor dirty.
    dbd = _dbd;
  	this.initializeTheImplementationClass(); 
  }

  protected SettlementKey_Impl (DBData _dbd, int _matchSourceId, String _legacyKeyA1, String _legacyKeyA2) throws Exception {
    dbd = _dbd;
  	this.initializeTheImplementationClass();
  	try {
			// With underConstruction set, the setters skip the transaction check and the save; the
			// finally clears the flag even if a setter throws. Null legacy keys become "" here as
			// in every setter.
			this.underConstruction = true;
  		this.setMatchSourceId(_matchSourceId);
  		this.setLegacyKeyA1(_legacyKeyA1);
  		this.setLegacyKeyA2(_legacyKeyA2);
  	} finally {
			this.underConstruction = false;
		}
  }

  protected SettlementKey_Impl (DBData _dbd, SettlementKeyDataBean bean) throws Exception {
  	this.dbd = _dbd;
  	// Comparing the exact class name rejects subclasses of the bean, so only a plain
  	// SettlementKeyDataBean is accepted.
  	if(!bean.getClass().getName().equals("nl.quarara.matching.db.SettlementKeyDataBean")) {
  		throw new IllegalArgumentException(new StringBuilder("JSQL: Tried to instantiate SettlementKey with ").append(bean.getClass().getName()).append("!! Use nl.quarara.matching.db.SettlementKeyDataBean instead !").toString());
  	}
  	this.initializeTheImplementationClass();
	try {
		  // All fields are copied without a save; the object stays unstored, so the first key
		  // getter call afterwards inserts it through assureStorage.
		  this.underConstruction = true;
		this.setMatchSourceId(bean.getMatchSourceId());
		this.setLegacyKeyA1(bean.getLegacyKeyA1());
		this.setLegacyKeyA2(bean.getLegacyKeyA2());
		this.setAmtSettled(bean.getAmtSettled());
		this.setAmtSettledF(bean.getAmtSettledF());
		this.setAmtAcceptedPrice(bean.getAmtAcceptedPrice());
		this.setAmtAcceptedRate(bean.getAmtAcceptedRate());
		this.setQtySettled(bean.getQtySettled());
		this.setTimestamp(bean.getTimestamp());
		this.setState(bean.getState());
	  }finally {
			this.underConstruction = false;
		}
  }

  /**
   * Builds the object for an existing row; stored is set only after loading, so the next change
   * runs an update rather than an insert.
   */
  public SettlementKey_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }

  /**
   * Resets every field to its default, then reads each column by the name pmd gives for this
   * provider; rs must already be positioned on a row.
   */
  public void loadData(ResultSet rs) throws Exception {
  	this.initializeTheImplementationClass();
  	ConnectionProvider provider = getConnectionProvider();

		matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId",provider));
		legacyKeyA1 = rs.getString(pmd.getFieldName("LegacyKey_A1",provider));
		legacyKeyA2 = rs.getString(pmd.getFieldName("LegacyKey_A2",provider));
		amtSettled = rs.getBigDecimal(pmd.getFieldName("AmtSettled",provider));
		amtSettledF = rs.getBigDecimal(pmd.getFieldName("AmtSettledF",provider));
		amtAcceptedPrice = rs.getBigDecimal(pmd.getFieldName("AmtAcceptedPrice",provider));
		amtAcceptedRate = rs.getBigDecimal(pmd.getFieldName("AmtAcceptedRate",provider));
		qtySettled = rs.getBigDecimal(pmd.getFieldName("QtySettled",provider));
		timestamp = rs.getTimestamp(pmd.getFieldName("Timestamp",provider));
		state = rs.getInt(pmd.getFieldName("State",provider));
    // Dropping the snapshot makes the next preSet take a fresh one from the values just loaded, so
    // a later update matches the current row.
    currentDBImage = null;
  }
  
  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  
  /**
   * The key is built through the getters, so for an unstored object this call first inserts it.
   */
  public Object getPrimaryKey() throws Exception {
    SettlementKeyPK key = new SettlementKeyPK();
	key.setMatchSourceId(this.getMatchSourceId());
	key.setLegacyKeyA1(this.getLegacyKeyA1());
	key.setLegacyKeyA2(this.getLegacyKeyA2());

    return key;
  }
  
  @Override
  public int getMatchSourceId() throws Exception {
	  // Reading a key field of an object that is neither stored nor deferred forces a save, so the
	  // key of a new object is written to the database on first read.
	  this.assureStorage();
	  return matchSourceId;
  }

  @Override
  public String getLegacyKeyA1() throws Exception {
	  this.assureStorage();
	  return legacyKeyA1;
  }

  @Override
  public String getLegacyKeyA2() throws Exception {
	  this.assureStorage();
	  return legacyKeyA2;
  }

  @Override
  public BigDecimal getAmtSettled() throws Exception {
	  // The non-key getters return the field directly, without the storage check the key getters
	  // make.
	  return amtSettled;
  }

  @Override
  public BigDecimal getAmtSettledF() throws Exception {
	  return amtSettledF;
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
  public BigDecimal getQtySettled() throws Exception {
	  return qtySettled;
  }

  @Override
  public Timestamp getTimestamp() throws Exception {
	  return timestamp;
  }

  @Override
  public int getState() throws Exception {
	  return state;
  }
  
  
  	
		public void setMatchSourceId(int _matchSourceId) throws Exception {
			// An unchanged value returns before preSet, so it neither marks the object dirty nor
			// saves; preSet runs before the assignment so the snapshot still holds the old value.
			if (_matchSourceId == this.getMatchSourceId()) return;
							preSet();
						
				matchSourceId = _matchSourceId;
			
			autoUpdate();
		}  	
  	
		public void setLegacyKeyA1(String _legacyKeyA1) throws Exception {
  		  // A null key becomes "", so null and empty compare as the same key and "" is what gets
  		  // stored.
  		  if(_legacyKeyA1 == null)_legacyKeyA1="";
			if (_legacyKeyA1.equals(this.getLegacyKeyA1())) return;
							preSet();
						
				legacyKeyA1 = _legacyKeyA1;
			
			autoUpdate();
		}  	
  	
		public void setLegacyKeyA2(String _legacyKeyA2) throws Exception {
  		  if(_legacyKeyA2 == null)_legacyKeyA2="";
			if (_legacyKeyA2.equals(this.getLegacyKeyA2())) return;
							preSet();
						
				legacyKeyA2 = _legacyKeyA2;
			
			autoUpdate();
		}  	
  	
		@Override
		public void setAmtSettled(BigDecimal _amtSettled) throws Exception {
  		  // A null amount becomes 0.00000 (scale 5). BigDecimal.equals also compares scale, so
  		  // passing 1.5 when 1.50000 is held counts as a change and leads to a save.
  		  if(_amtSettled == null)_amtSettled=new BigDecimal("0.00").setScale(5,BigDecimal.ROUND_HALF_EVEN);
			if (_amtSettled.equals(this.getAmtSettled())) return;
							preSet();
						
				amtSettled = _amtSettled;
			
			autoUpdate();
		}  	
  	
		@Override
		public void setAmtSettledF(BigDecimal _amtSettledF) throws Exception {
  		  if(_amtSettledF == null)_amtSettledF=new BigDecimal("0.00").setScale(5,BigDecimal.ROUND_HALF_EVEN);
			if (_amtSettledF.equals(this.getAmtSettledF())) return;
							preSet();
						
				amtSettledF = _amtSettledF;
			
			autoUpdate();
		}  	
  	
		@Override
		public void setAmtAcceptedPrice(BigDecimal _amtAcceptedPrice) throws Exception {
  		  if(_amtAcceptedPrice == null)_amtAcceptedPrice=new BigDecimal("0.00").setScale(5,BigDecimal.ROUND_HALF_EVEN);
			if (_amtAcceptedPrice.equals(this.getAmtAcceptedPrice())) return;
							preSet();
						
				amtAcceptedPrice = _amtAcceptedPrice;
			
			autoUpdate();
		}  	
  	
		@Override
		public void setAmtAcceptedRate(BigDecimal _amtAcceptedRate) throws Exception {
  		  if(_amtAcceptedRate == null)_amtAcceptedRate=new BigDecimal("0.00").setScale(5,BigDecimal.ROUND_HALF_EVEN);
			if (_amtAcceptedRate.equals(this.getAmtAcceptedRate())) return;
							preSet();
						
				amtAcceptedRate = _amtAcceptedRate;
			
			autoUpdate();
		}  	
  	
		@Override
		public void setQtySettled(BigDecimal _qtySettled) throws Exception {
  		  if(_qtySettled == null)_qtySettled=new BigDecimal("0.00").setScale(5,BigDecimal.ROUND_HALF_EVEN);
			if (_qtySettled.equals(this.getQtySettled())) return;
							preSet();
						
				qtySettled = _qtySettled;
			
			autoUpdate();
		}  	
  	
		@Override
		public void setTimestamp(Timestamp _timestamp) throws Exception {
  		  // A null timestamp becomes the same fixed default that initializeTheImplementationClass
  		  // assigns.
  		  if(_timestamp == null)_timestamp=Timestamp.valueOf("2010-01-01 00:00:00");
			if (_timestamp.equals(this.getTimestamp())) return;
							preSet();
						
				timestamp = _timestamp;
			
			autoUpdate();
		}  	
  	
		@Override
		public void setState(int _state) throws Exception {
			if (_state == this.getState()) return;
							preSet();
						
				state = _state;
			
			autoUpdate();
		}  	
  	

	/**
	 * These defaults match what the setters substitute for null, so passing null to a fresh object
	 * compares equal and is not treated as a change.
	 */
	private void initializeTheImplementationClass() throws Exception {
		matchSourceId=0;
		legacyKeyA1="";
		legacyKeyA2="";
		amtSettled=new BigDecimal("0.00").setScale(5,BigDecimal.ROUND_HALF_EVEN);
		amtSettledF=new BigDecimal("0.00").setScale(5,BigDecimal.ROUND_HALF_EVEN);
		amtAcceptedPrice=new BigDecimal("0.00").setScale(5,BigDecimal.ROUND_HALF_EVEN);
		amtAcceptedRate=new BigDecimal("0.00").setScale(5,BigDecimal.ROUND_HALF_EVEN);
		qtySettled=new BigDecimal("0.00").setScale(5,BigDecimal.ROUND_HALF_EVEN);
		timestamp=Timestamp.valueOf("2010-01-01 00:00:00");
		state=0;
	}
   
    /**
     * Copies the current fields into currentDBImage, creating it on first use; called after a
     * successful insert or update and from preSet for the first change of a stored object.
     */
    protected void updateDBImage() throws Exception {
      if(currentDBImage == null) {
        currentDBImage = new DBImage();
      }
    
    	currentDBImage.matchSourceId=this.matchSourceId;
    	currentDBImage.legacyKeyA1=this.legacyKeyA1;
    	currentDBImage.legacyKeyA2=this.legacyKeyA2;
    	currentDBImage.amtSettled=this.amtSettled;
    	currentDBImage.amtSettledF=this.amtSettledF;
    	currentDBImage.amtAcceptedPrice=this.amtAcceptedPrice;
    	currentDBImage.amtAcceptedRate=this.amtAcceptedRate;
    	currentDBImage.qtySettled=this.qtySettled;
    	currentDBImage.timestamp=this.timestamp;
    	currentDBImage.state=this.state;
	  // Without a forced refresh this captures the snapshot only when no transaction image exists
	  // yet.
	  updateTransactionImage();
    }

	/**
	 * Marks the object dirty and saves unless holdUpdate or a deferral applies. Example: with
	 * deferUpdates false, setState(2) on a stored object runs preSet, assigns 2, then save runs
	 * the UPDATE immediately.
	 */
	private void autoUpdate() throws Exception {
		if(underConstruction) {
			return;
		}
		if(deleted) {
			throw new InvalidStateException("SettlementKey is deleted!");
		}

		this.dirty = true;
		if (!deferUpdate()) {
    	if (!holdUpdate && autoUpdate) {
			  save();
    	}
  	}
	}

	
	public void assureStorage() throws Exception {
		if (!stored && !updateDefered) {
			// holdUpdate is cleared for the call and restored afterwards, so the insert goes
			// through even in the middle of set.
			boolean pre = holdUpdate;
			holdUpdate = false;
			autoUpdate();
			holdUpdate = pre;
			return;
		}
	}
	
  @Override
  public void delete() throws Exception {
	  // A second delete does nothing. A stored object is registered with the transaction and its
	  // row removed by primary key through the manager; an unstored object is only marked deleted.
	  if(deleted) {
	  	return;
	}

  	if(stored) {
      ConnectionProvider provider = getConnectionProvider();
  		if(!participatingInTransaction && provider instanceof AtomicDBTransaction) {
			((AtomicDBTransaction)provider).addListener(this);
			participatingInTransaction = true;
			updateDefered = false;
  		}
      SettlementKeyPK key = new SettlementKeyPK();
		key.setMatchSourceId(this.getMatchSourceId());
		key.setLegacyKeyA1(this.getLegacyKeyA1());
		key.setLegacyKeyA2(this.getLegacyKeyA2());

      ((SettlementKeyManager_Impl)SettlementKeyManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
    }
    // The flag is set only after removal returns, so if removeByPrimaryKey throws the object is
    // not marked deleted; once set, autoUpdate and save throw InvalidStateException.
    deleted = true;
  }

  @Override
  public void refreshData() throws Exception {
  	// Pending changes are written first, which also throws for a deleted object; then cached
  	// relations are dropped and the fields are reloaded by primary key.
  	this.save();
	 relationalCache=null;
    ResultSet rs = null;
    try {
      rs =  ((SettlementKeyManager_Impl)SettlementKeyManager_Impl.getInstance(dbd)).getResultSet((SettlementKeyPK)getPrimaryKey());
      loadData(rs);

    } catch(FinderException e) {
      // A FinderException means no row exists for the key, reported as a deletion by someone else.
      throw new DeletedException("Deleted by other user");
    } finally {
      if(rs != null) {
        // Errors while closing are only logged, so they do not replace the outcome of the load.
        try {
          rs.close();
        } catch(Exception e) {
          Log.error(e.getMessage());
        }
      }
    }
  }

  @Override
  public int hashCode() {
  	// Computed once from a fixed prefix, the DB id and the three key fields, read directly so no
  	// insert is triggered; the value is kept afterwards, so it reflects the key fields as they
  	// were at the first call.
  	if(hashCode==0){
  		try {
  			hashCode = (new String(new StringBuilder("-1976944109_").append(dbd.getDBId()).append(matchSourceId).append(legacyKeyA1).append(legacyKeyA2).toString())).hashCode();
  		}catch(Exception e){
  			throw new RuntimeException(e.getMessage());
  		}
  	}
  	return hashCode;
  }


  @Override
  public boolean isDeleted() {
  	return deleted;
  }
  

  @Override
  public SettlementKeyDataBean getDataBean() throws Exception {
    // The key getters used to fill the bean can insert an unstored object first.
    return getDataBean(null);
  }

  @Override
  public SettlementKeyDataBean getSettlementKeyDataBean() throws Exception {
    return getDataBean(null);
  }

  private SettlementKeyDataBean getDataBean(SettlementKeyDataBean bean) throws Exception {
  	if (bean==null)bean = new SettlementKeyDataBean();
  
	bean.setMatchSourceId(this.getMatchSourceId());
	bean.setLegacyKeyA1(this.getLegacyKeyA1());
	bean.setLegacyKeyA2(this.getLegacyKeyA2());
	bean.setAmtSettled(this.getAmtSettled());
	bean.setAmtSettledF(this.getAmtSettledF());
	bean.setAmtAcceptedPrice(this.getAmtAcceptedPrice());
	bean.setAmtAcceptedRate(this.getAmtAcceptedRate());
	bean.setQtySettled(this.getQtySettled());
	bean.setTimestamp(this.getTimestamp());
	bean.setState(this.getState());
  	
    return bean;
  }
  
  @Override
  public boolean equals(Object object) {
    try {
      // Two objects are equal when they have the same class, the same three key fields and the
      // same DB id; amounts, timestamp and state are ignored. The key getters may insert an
      // unstored object, and any exception is wrapped in a RuntimeException.
      if(object == null || !(object instanceof SettlementKey_Impl)) {
        return false;
      } else {
        SettlementKey_Impl bo = (SettlementKey_Impl) object;
      	if(bo.getMatchSourceId() != this.getMatchSourceId()) return false;
		// Setters replace null keys with "", but loadData takes whatever rs.getString returns, so
		// null keys are handled here.
		if(bo.getLegacyKeyA1() == null){
			if(this.getLegacyKeyA1() != null) return false;
		} else{
			if( ! bo.getLegacyKeyA1().equals(this.getLegacyKeyA1() ) ) return false;
		}
		if(bo.getLegacyKeyA2() == null){
			if(this.getLegacyKeyA2() != null) return false;
		} else{
			if( ! bo.getLegacyKeyA2().equals(this.getLegacyKeyA2() ) ) return false;
		}
        if(bo.getClass() != this.getClass()) return false;
        if(bo.getDBId()==this.getDBId()) return true;
       return false;
      }
    } catch(Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }  

  @Override
  public void update(SettlementKeyDataBean bean) throws Exception {
    set(bean);
  }
  
  public void set(SettlementKeyDataBean bean) throws Exception {
  	// preSet runs once up front to check the transaction and take the snapshot; with holdUpdate
  	// on, each setter only marks its change, and the single autoUpdate at the end does one save.
  	// Example: a bean differing in three fields gives one UPDATE instead of three.
  	preSet();
  	boolean pre = holdUpdate;
  	try {
	    holdUpdate = true;           
	            this.setMatchSourceId(bean.getMatchSourceId());
	            this.setLegacyKeyA1(bean.getLegacyKeyA1());
	            this.setLegacyKeyA2(bean.getLegacyKeyA2());
	            this.setAmtSettled(bean.getAmtSettled());
	            this.setAmtSettledF(bean.getAmtSettledF());
	            this.setAmtAcceptedPrice(bean.getAmtAcceptedPrice());
	            this.setAmtAcceptedRate(bean.getAmtAcceptedRate());
	            this.setQtySettled(bean.getQtySettled());
	            this.setTimestamp(bean.getTimestamp());
	            this.setState(bean.getState());
	  	} catch(Exception e) {
	  		throw e;
	  	} finally { 
	    // The previous holdUpdate is restored even when a setter throws, so a nested call keeps
	    // the outer hold.
	    holdUpdate = pre;
	  	}
    

    autoUpdate();
	}
  
  public void save() throws Exception {
    // A deleted object cannot be saved; an unstored one is inserted, and a stored one is updated
    // only when dirty.
    if(deleted) {
      throw new InvalidStateException(-1, "SettlementKey is deleted!");
    } else if(! stored) {
			insert();
    } else if(dirty){
      update();
    }

    // Clearing the flag after any save lets a later change register for deferral again.
    updateDefered = false;
  }    

  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    if(provider instanceof AtomicDBTransaction) {
        // Inside a transaction the connection comes from the transaction for this object;
        // otherwise from the provider, and it is returned in the finally either way.
        dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    } else {
      dbc = provider.getConnection();
    }

		PreparedStatement prep;

  	// preSet takes this snapshot before the first change of a stored object, so it holds the row
  	// as last known.
  	DBImage image = currentDBImage;
		
  	// The key names a prepared statement cached on the connection; the SQL text is built only when
  	// the connection does not hold it yet.
  	StringBuffer key = new StringBuffer("nl.quarara.matching.db.SettlementKey.save");

    try {

		prep = dbc.getPreparedStatement(key.toString());
		if (prep == null) {	
			prep = dbc.getPreparedStatement(key.toString()
	    	,new StringBuilder(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")  
	        .append(pmd.getFieldName("MatchSourceId",provider)).append(" = ? ")
			.append(", ").append(pmd.getFieldName("LegacyKey_A1",provider)).append(" = ? ")
			.append(", ").append(pmd.getFieldName("LegacyKey_A2",provider)).append(" = ? ")
			.append(", ").append(pmd.getFieldName("AmtSettled",provider)).append(" = ? ")
			.append(", ").append(pmd.getFieldName("AmtSettledF",provider)).append(" = ? ")
			.append(", ").append(pmd.getFieldName("AmtAcceptedPrice",provider)).append(" = ? ")
			.append(", ").append(pmd.getFieldName("AmtAcceptedRate",provider)).append(" = ? ")
			.append(", ").append(pmd.getFieldName("QtySettled",provider)).append(" = ? ")
			.append(", ").append(pmd.getFieldName("Timestamp",provider)).append(" = ? ")
			.append(", ").append(pmd.getFieldName("State",provider)).append(" = ? ")
			.append(" WHERE ").append(pmd.getFieldName("MatchSourceId",provider)).append(" = ? ")
			.append(" AND  ").append(pmd.getFieldName("LegacyKey_A1",provider)).append(" = ? ")
			.append(" AND  ").append(pmd.getFieldName("LegacyKey_A2",provider)).append(" = ? ")
			.append(" AND  ").append(pmd.getFieldName("AmtSettled",provider)).append(" = ? ")
			.append(" AND  ").append(pmd.getFieldName("AmtSettledF",provider)).append(" = ? ")
			.append(" AND  ").append(pmd.getFieldName("AmtAcceptedPrice",provider)).append(" = ? ")
			.append(" AND  ").append(pmd.getFieldName("AmtAcceptedRate",provider)).append(" = ? ")
			.append(" AND  ").append(pmd.getFieldName("QtySettled",provider)).append(" = ? ")
			.append(" AND  ").append(pmd.getFieldName("Timestamp",provider)).append(" = ? ")
			.append(" AND  ").append(pmd.getFieldName("State",provider)).append(" = ? ")
			.toString());
		}
		// Parameters 1 to 10 are the new values in SET order, 11 to 20 the snapshot values in
		// WHERE order; BigDecimals go with scale 5. The order must match the SQL text exactly.
		int parmIndex = 1;

  		prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
  		prep.setObject(parmIndex++, legacyKeyA1, mapping.getJDBCTypeFor("String"));
  		prep.setObject(parmIndex++, legacyKeyA2, mapping.getJDBCTypeFor("String"));
  		prep.setObject(parmIndex++, amtSettled, mapping.getJDBCTypeFor("BigDecimal"),5);
  		prep.setObject(parmIndex++, amtSettledF, mapping.getJDBCTypeFor("BigDecimal"),5);
  		prep.setObject(parmIndex++, amtAcceptedPrice, mapping.getJDBCTypeFor("BigDecimal"),5);
  		prep.setObject(parmIndex++, amtAcceptedRate, mapping.getJDBCTypeFor("BigDecimal"),5);
  		prep.setObject(parmIndex++, qtySettled, mapping.getJDBCTypeFor("BigDecimal"),5);
  		prep.setObject(parmIndex++, timestamp, mapping.getJDBCTypeFor("Timestamp"));
  		prep.setObject(parmIndex++, new Integer(state), mapping.getJDBCTypeFor("int"));
  		prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
  		prep.setObject(parmIndex++, image.legacyKeyA1, mapping.getJDBCTypeFor("String"));
  		prep.setObject(parmIndex++, image.legacyKeyA2, mapping.getJDBCTypeFor("String"));
  		prep.setObject(parmIndex++, image.amtSettled, mapping.getJDBCTypeFor("BigDecimal"),5);
  		prep.setObject(parmIndex++, image.amtSettledF, mapping.getJDBCTypeFor("BigDecimal"),5);
  		prep.setObject(parmIndex++, image.amtAcceptedPrice, mapping.getJDBCTypeFor("BigDecimal"),5);
  		prep.setObject(parmIndex++, image.amtAcceptedRate, mapping.getJDBCTypeFor("BigDecimal"),5);
  		prep.setObject(parmIndex++, image.qtySettled, mapping.getJDBCTypeFor("BigDecimal"),5);
  		prep.setObject(parmIndex++, image.timestamp, mapping.getJDBCTypeFor("Timestamp"));
  		prep.setObject(parmIndex++, new Integer(image.state), mapping.getJDBCTypeFor("int"));
  		int n = prep.executeUpdate();

		// No matching row means the row no longer holds the snapshot values. Example: another
		// session changed State from 1 to 2, so WHERE State = 1 matches nothing and n is 0;
		// rollback(true) restores the transaction values into the fields before the exception.
		if (n == 0){
      rollback(true);
      throw new UpdateException("SettlementKey modified by other user!", this);
    } else {
      // The new values become the snapshot, so the next update matches what was just written.
      updateDBImage(); //update currentDBImage with new values
      dirty = false;
      stored = true;
      
      // Registering as a listener once per transaction lets commit and rollback reach this object.
      if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
          ((AtomicDBTransaction)provider).addListener(this);
          participatingInTransaction = true;
      }
    }
       
    } catch(Exception e) {
      // JSQLExceptions are rethrown without logging; any other exception is logged and rethrown.
      if (! (e instanceof JSQLException ) )
        Log.error(e.getMessage());
      throw e;
    } finally {
    	provider.returnConnection(dbc);
	}
  }

  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    
    // stored is set before the statement runs and reset to false in both catch blocks, so it stays
    // true only once executeUpdate has returned; updateDBImage then records stored as true in a
    // new transaction image.
    stored = true;
    DBConnection dbc;
    if(provider instanceof AtomicDBTransaction) {
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    } else {
      dbc = provider.getConnection();
    }

    try {

		PreparedStatement prep;

		prep = dbc.getPreparedStatement("nl.quarara.matching.db.SettlementKey.insert");
		if (prep == null) {	
			prep = dbc.getPreparedStatement(
			"nl.quarara.matching.db.SettlementKey.insert"
	    	,new StringBuilder("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( " )  
	        .append(pmd.getFieldName("MatchSourceId",provider)).append(", ")
			.append(pmd.getFieldName("LegacyKey_A1",provider)).append(", ")
			.append(pmd.getFieldName("LegacyKey_A2",provider)).append(", ")
			.append(pmd.getFieldName("AmtSettled",provider)).append(", ")
			.append(pmd.getFieldName("AmtSettledF",provider)).append(", ")
			.append(pmd.getFieldName("AmtAcceptedPrice",provider)).append(", ")
			.append(pmd.getFieldName("AmtAcceptedRate",provider)).append(", ")
			.append(pmd.getFieldName("QtySettled",provider)).append(", ")
			.append(pmd.getFieldName("Timestamp",provider)).append(", ")
			.append(pmd.getFieldName("State",provider)).append(") ")
			.append("VALUES (?,?,?,?,?,?,?,?,?,?)")			.toString());
		}

  		// Parameter positions follow the column list built above.
  		prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
  		prep.setObject(2, legacyKeyA1, mapping.getJDBCTypeFor("String"));
  		prep.setObject(3, legacyKeyA2, mapping.getJDBCTypeFor("String"));
  		prep.setObject(4, amtSettled, mapping.getJDBCTypeFor("BigDecimal"),5);
  		prep.setObject(5, amtSettledF, mapping.getJDBCTypeFor("BigDecimal"),5);
  		prep.setObject(6, amtAcceptedPrice, mapping.getJDBCTypeFor("BigDecimal"),5);
  		prep.setObject(7, amtAcceptedRate, mapping.getJDBCTypeFor("BigDecimal"),5);
  		prep.setObject(8, qtySettled, mapping.getJDBCTypeFor("BigDecimal"),5);
  		prep.setObject(9, timestamp, mapping.getJDBCTypeFor("Timestamp"));
  		prep.setObject(10, new Integer(state), mapping.getJDBCTypeFor("int"));

		prep.executeUpdate();
		updateDBImage(); //update currentDBImage with new values
		dirty = false;
	    	// The object joins the DBPersistenceManager cache only after its row is written;
	    	// rollback removes it again when it ends up unstored.
	    	DBPersistenceManager.cache(this);

      if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
          ((AtomicDBTransaction)provider).addListener(this);
          participatingInTransaction = true;
      }
        
    } catch(CreateException e) {
      stored = false;
      throw e;
    } catch(Exception e) {
      stored = false;
      Log.error(e.getMessage());
      throw e;
    } finally {
	

      provider.returnConnection(dbc);

		}
	}	

	public void preSet() throws Exception {
		// During construction no check or snapshot is made.
		if (underConstruction) return;
		this.validateProvider();
		
		// Only the first change of a stored object takes a snapshot; an unstored object has no row
		// to match yet.
		if(currentDBImage == null && stored) {
			this.updateDBImage();
		}
		// dirty is set here as well as in autoUpdate, so a change held by holdUpdate is still
		// saved later.
		dirty = true;
	}
	
	private void validateProvider() throws Exception {
		// Changes are refused when the provider is a transaction that has not been started; other
		// providers pass without a check.
		ConnectionProvider provider = getConnectionProvider();
		if(provider instanceof AtomicDBTransaction) {
			AtomicDBTransaction tr = ((AtomicDBTransaction) provider);
			if(!tr.isActive()) {
				throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
			}
		}
	}
	
	protected void updateTransactionImage() throws Exception {
		updateTransactionImage(false);
	}
	
	/**
	 * Acts only for an AtomicDBTransaction provider. Without forse it fills the image once, on the
	 * first write of the transaction; commit passes true to move it to the committed values.
	 * currentDBImage must already exist.
	 */
	protected void updateTransactionImage(boolean forse) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		if((transactionImage == null || forse) && provider instanceof AtomicDBTransaction) {
			if(transactionImage == null) {
				transactionImage = new TransactionImage();
			}
			if(transactionImage.dbImage == null) {
				transactionImage.dbImage = new DBImage();
			}

    		transactionImage.dbImage.matchSourceId=currentDBImage.matchSourceId;
    		transactionImage.dbImage.legacyKeyA1=currentDBImage.legacyKeyA1;
    		transactionImage.dbImage.legacyKeyA2=currentDBImage.legacyKeyA2;
    		transactionImage.dbImage.amtSettled=currentDBImage.amtSettled;
    		transactionImage.dbImage.amtSettledF=currentDBImage.amtSettledF;
    		transactionImage.dbImage.amtAcceptedPrice=currentDBImage.amtAcceptedPrice;
    		transactionImage.dbImage.amtAcceptedRate=currentDBImage.amtAcceptedRate;
    		transactionImage.dbImage.qtySettled=currentDBImage.qtySettled;
    		transactionImage.dbImage.timestamp=currentDBImage.timestamp;
    		transactionImage.dbImage.state=currentDBImage.state;
	    transactionImage.stored = stored;
	    transactionImage.deleted = deleted;
		}
	}	
	
	public void rollback(boolean includeBOFields) throws Exception {
		// Cached relations and the deferral are dropped before the early return, so they are reset
		// even when there is nothing to restore.
		if(relationalCache != null) {
	      relationalCache.clear();
	    }
    updateDefered = false;
    
		if(transactionImage == null){
			//Rolling back an unchanged object, or an object inserted during transaction 
			return;
		}

	    // The snapshot goes back to the transaction values, so the next update matches the row as
	    // the database rolled it back.
	    currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
	    currentDBImage.legacyKeyA1 = transactionImage.dbImage.legacyKeyA1;
	    currentDBImage.legacyKeyA2 = transactionImage.dbImage.legacyKeyA2;
	    currentDBImage.amtSettled = transactionImage.dbImage.amtSettled;
	    currentDBImage.amtSettledF = transactionImage.dbImage.amtSettledF;
	    currentDBImage.amtAcceptedPrice = transactionImage.dbImage.amtAcceptedPrice;
	    currentDBImage.amtAcceptedRate = transactionImage.dbImage.amtAcceptedRate;
	    currentDBImage.qtySettled = transactionImage.dbImage.qtySettled;
	    currentDBImage.timestamp = transactionImage.dbImage.timestamp;
	    currentDBImage.state = transactionImage.dbImage.state;
	// With includeBOFields the visible fields are reset too; without it only the snapshot and
	// flags change and the fields keep their values.
	if(includeBOFields) {
		matchSourceId = transactionImage.dbImage.matchSourceId;
		legacyKeyA1 = transactionImage.dbImage.legacyKeyA1;
		legacyKeyA2 = transactionImage.dbImage.legacyKeyA2;
		amtSettled = transactionImage.dbImage.amtSettled;
		amtSettledF = transactionImage.dbImage.amtSettledF;
		amtAcceptedPrice = transactionImage.dbImage.amtAcceptedPrice;
		amtAcceptedRate = transactionImage.dbImage.amtAcceptedRate;
		qtySettled = transactionImage.dbImage.qtySettled;
		timestamp = transactionImage.dbImage.timestamp;
		state = transactionImage.dbImage.state;
	}
	// The stored and deleted flags go back to their values at the time of the transaction image.
	stored = transactionImage.stored;
	deleted = transactionImage.deleted;
	participatingInTransaction = false;
	if(!stored ) {
	  //If an insert was followed by a rollback then the object will only be available in the cache and not the DB so must be removed from cache 
	DBPersistenceManager.removeFromCache(this);
	}

	}

  	public void commit() throws Exception {
	// A deleted object leaves the cache; any other has its transaction image moved to the
	// committed values, so a later rollback returns to them.
	if(this.deleted){
	    DBPersistenceManager.removeFromCache(this);
	}else{
	    updateTransactionImage(true);
	}
  	
		participatingInTransaction = false;
		updateDefered = false;
  	}

	public PersistenceMetaData getPersistenceMetaData() {
		return pmd;
	}
	
	/**
	 * The DB id separates objects with the same key held in different databases, as equals and
	 * hashCode rely on.
	 */
	public int getDBId(){
		return dbd.getDBId();
	}

  @Override
  public DBData getDBData() {
    return dbd;
  }  
	protected boolean deferUpdate() throws Exception {
		// With deferral configured and a transaction provider, the first call registers the object
		// and later calls return true without registering again; any other provider gets false and
		// an immediate save.
		if (!deferUpdates) return false;
		if (! updateDefered ) {
	        ConnectionProvider provider = getConnectionProvider();
    	    if(provider instanceof AtomicDBTransaction) {
        		((AtomicDBTransaction)provider).setDeferedForUpdate(this);
        		updateDefered = true;
    	   }
    	}
    	return updateDefered;
    }

	protected boolean isCachedRelation(String relation) {
	    // A relation present in the map counts as cached even if its stored value is null.
	    return relationalCache == null ? false: relationalCache.containsKey(relation);
	}

	public Object addCachedRelationObject(String relation, Object object) {
	  // With relation caching switched off the object is returned unstored, so callers can return
	  // the result of this call either way.
	  if(!cacheRelations) {
	  	return object;
	  }
	  if(relationalCache==null){
	    relationalCache = new HashMap();
	  }
		// Lists are fixated before they go into the cache.
		if(object instanceof ArrayListImpl) {
	    ((ArrayListImpl)object).fixate();
		}

		relationalCache.put(relation,object);
		return object;
	}

	protected Object getCachedRelationObject(String relation) {
		if(relationalCache==null){
		    return null;
		}
		
		Object o = relationalCache.get(relation);

	    // A cached business object that has since been deleted is returned as null.
	    if(o instanceof BusinessObject_Impl) {
	      return ((BusinessObject_Impl)o).isDeleted() ? null : o;
	    } else if(o instanceof ArrayListImpl) {
	      // A copy of the base list is filtered, so the cached list itself is not changed.
	      ArrayList list = ((ArrayListImpl)o).getBaseCopy();
	      for(int x=0; x<list.size(); x++) {
	        if(((BusinessObject_Impl)list.get(x)).isDeleted()) {
	          // Decrementing x keeps the index on the element that moved into the removed slot.
	          // Example: [a, deleted b, c] removes b at index 1, x returns to 1 and checks c,
	          // giving [a, c].
	          list.remove(x--);
	        }
	      }
			return list;
	    }
	    return o;
	}
	
	public void clearCachedRelation(String relation) {
	    if(relationalCache!=null){
	    	relationalCache.remove(relation);
	    }
	}
	/**
	 * Holds one set of column values; used for currentDBImage and inside TransactionImage.
	 */
	private final static class DBImage implements Serializable {
		private int matchSourceId;
		private String legacyKeyA1;
		private String legacyKeyA2;
		private BigDecimal amtSettled;
		private BigDecimal amtSettledF;
		private BigDecimal amtAcceptedPrice;
		private BigDecimal amtAcceptedRate;
		private BigDecimal qtySettled;
		private Timestamp timestamp;
		private int state;
	}
	
	/**
	 * Holds the column values plus the stored and deleted flags that rollback restores.
	 */
	private final static class TransactionImage implements Serializable {
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}
}
