/*
 * Persistent user record with an id, a description, a user group, a default environment and four
 * boolean flags, mapped to one database row. Each setter normalises its value and returns early if
 * nothing changed; otherwise preSet snapshots the last known database values and autoUpdate marks
 * the object dirty and then defers, holds or saves it. save either inserts the row or runs an
 * optimistic UPDATE whose WHERE clause matches every column against that snapshot, so zero
 * affected rows means another writer changed the row. Under an AtomicDBTransaction provider the
 * object registers as a listener, keeps a transaction snapshot for rollback and refreshes it on
 * commit. A per-object map also caches related objects and filters out deleted ones on read.
 */
package nl.quarara.matching.db.impl;

import java.io.Serializable;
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
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserDataBean;

import org.w3c.dom.DOMImplementation;

/**
 * Business object that is also a transaction listener; the transaction provider calls commit and
 * rollback on it after it registers in insert, update or delete.
 */
public class MMUser_Impl
    implements MMUser, BusinessObject_Impl, DBTransactionListener
{

// ----------------------------------------------------------------------------
// BEGIN ::::::::::::::::::::::::::::: GENERIC STUFF :::::::::::::::::::::::::::
//-----------------------------------------------------------------------------

  private static final String APPLICATION = "mm";
  /**
   * Supplies the table and column names per connection provider; every SQL string and every
   * ResultSet read resolves names through it.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataMMUser.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * When false, addCachedRelationObject stores nothing, so getCachedRelationObject keeps returning
   * null.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * When true and the provider is an AtomicDBTransaction, autoUpdate hands the object to the
   * transaction instead of writing at once.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
  /**
   * True once this object is registered with the transaction as deferred; save, commit and
   * rollback clear it so the next change registers again.
   */
  protected boolean updateDefered;
  /**
   * While true, autoUpdate only marks the object dirty, which lets set() apply several setters and
   * then write once.
   */
  protected boolean holdUpdate;
  /**
   * For a stored object, save issues an UPDATE only while this is true.
   */
  protected boolean dirty;
  /**
   * Means the row is taken to exist; insert sets it before executing and resets it on failure, and
   * rollback restores it from the transaction image.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * While true, preSet and autoUpdate return at once, so constructors can fill fields without
   * touching the database.
   */
  protected boolean underConstruction;
  /**
   * Keeps the object from registering itself as a transaction listener more than once.
   */
  protected boolean participatingInTransaction;
  /**
   * Lazily computed hash; 0 means it has not been computed yet.
   */
  protected int hashCode;
  protected transient HashMap relationalCache;
  /**
   * Snapshot of the database values and the stored/deleted flags taken at the first write of a
   * transaction; rollback restores from it.
   */
  private TransactionImage transactionImage;
  /**
   * Column values as last read from or written to the row; update uses them in its WHERE clause.
   * loadData nulls it and preSet rebuilds it from the fields before the first change.
   */
  private DBImage currentDBImage;

  protected DBData dbd;
  protected String id;
  protected String description;
  protected String userGroup;
  protected String defaultEnvironment;
  protected boolean admin;
  protected boolean changeJrn;
  protected boolean showDoc;
  protected boolean hideCreateFilter;

  protected MMUser_Impl() throws Exception
  {
  	// Uses the default DBData registered for application "mm".
  	this(DBData.getDefaultDBData(APPLICATION));
  }
  
  protected MMUser_Impl(DBData _dbd) throws Exception
  {
  	dbd = _dbd;
    initializeTheImplementationClass();
  }

  protected MMUser_Impl(DBData _dbd, String _id) throws Exception
  {
  	dbd = _dbd;
    initializeTheImplementationClass();
    try
    {
      underConstruction = true;
      // Under construction setId still uppercases and defaults null to "", and its call to getId
      // reaches assureStorage, but autoUpdate returns at once, so no row is written.
      setId(_id);
    }
    finally
    {
    	underConstruction = false;
    }
  }

	protected MMUser_Impl(DBData _dbd, MMUserDataBean bean) throws Exception
	{
		dbd = _dbd;
		// Compares exact class names, so a subclass of MMUserDataBean is rejected as well.
		if (!bean.getClass().getName().equals("nl.quarara.matching.db.MMUserDataBean"))
      throw new IllegalArgumentException(new StringBuilder("JSQL: Tried to instantiate MMUser with ").append(bean.getClass().getName()).append("!! Use nl.quarara.matching.db.MMUserDataBean instead !").toString());
		initializeTheImplementationClass();
		try
		{
			underConstruction = true;
			// Going through the setters applies the same normalisation as later edits, e.g. an id
			// of "abc" becomes "ABC".
			setId(bean.getId());
			setDescription(bean.getDescription());
			setUserGroup(bean.getUserGroup());
			setDefaultEnvironment(bean.getDefaultEnvironment());
			setAdmin(bean.getAdmin());
			setChangeJrn(bean.getChangeJrn());
			setShowDoc(bean.getShowDoc());
			setHideCreateFilter(bean.getHideCreateFilter());
		}
		finally
		{
			underConstruction = false;
		}
		
	}

  public MMUser_Impl(DBData _dbd, ResultSet rs)
      throws Exception
  {
  	dbd = _dbd;
    // loadData resets the fields to defaults and then reads the current row; stored is set only
    // after it succeeds.
    loadData(rs);
    // The row already exists, so the first change goes down the UPDATE path; currentDBImage stays
    // null until preSet builds it.
    stored = true;
  }

  public void loadData(ResultSet rs)
      throws Exception
  {
    // The ResultSet must be positioned on a row. getString gives null for SQL NULL, while the
    // setters never store null; getBoolean gives false for NULL.
    initializeTheImplementationClass();
      
    ConnectionProvider provider = getConnectionProvider();
      
    id = rs.getString(pmd.getFieldName("Id", provider));
    description = rs.getString(pmd.getFieldName("Description", provider));
    userGroup = rs.getString(pmd.getFieldName("UserGroup", provider));
    defaultEnvironment = rs.getString(pmd.getFieldName("DefaultEnvironment", provider));
    admin = rs.getBoolean(pmd.getFieldName("Admin", provider));
    changeJrn = rs.getBoolean(pmd.getFieldName("ChangeJrn", provider));
    showDoc = rs.getBoolean(pmd.getFieldName("ShowDoc", provider));
    hideCreateFilter = rs.getBoolean(pmd.getFieldName("HideCreateFilter", provider));
    // Clearing the snapshot makes the next preSet copy these freshly loaded values into it as the
    // UPDATE baseline.
    currentDBImage = null;

  }

///////////////////////////////////////////////////////////////////////////////

  protected ConnectionProvider getConnectionProvider() throws Exception
  {
    // Resolved again on each call, so the provider in force for this DBData at that moment (plain
    // or transactional) decides how writes go.
    return DBPersistenceManager.getConnectionProvider(dbd);
  }
  
  public Object getPrimaryKey()
    throws Exception
  {
    // Goes through getId, so asking for the key of an unsaved object can store it first.
    return getId();
  }

// ----------------------------------------------------------------------------
// END :::::::::::::::::::::::::::::: GENERIC STUFF ::::::::::::::::::::::::::::
//-----------------------------------------------------------------------------
  
// ----------------------------------------------------------------------------
// BEGIN ::::::::::::::::::::::::: APPLICATION STUFF ::::::::::::::::::::::::::
//-----------------------------------------------------------------------------
///////////////////////////////////////////////////////////////////////////////
  
  public String getId()
    throws Exception
  {
    // A getter with side effects: on an object that is neither stored nor deferred, assureStorage
    // saves it. For example, new MMUser_Impl(dbd) followed by getId() inserts a row with id "".
    assureStorage();
    return id;
  }  
///////////////////////////////////////////////////////////////////////////////
  
  public String getDescription()
    throws Exception
  {
    return description;
  }  
///////////////////////////////////////////////////////////////////////////////
  
  public String getUserGroup()
    throws Exception
  {
    return userGroup;
  }  
///////////////////////////////////////////////////////////////////////////////
  
  public String getDefaultEnvironment()
    throws Exception
  {
    return defaultEnvironment;
  }  
///////////////////////////////////////////////////////////////////////////////
  
  public boolean getAdmin()
    throws Exception
  {
    return admin;
  }  
///////////////////////////////////////////////////////////////////////////////
  
  public boolean getChangeJrn()
    throws Exception
  {
    return changeJrn;
  }  
///////////////////////////////////////////////////////////////////////////////
  
  public boolean getShowDoc()
    throws Exception
  {
    return showDoc;
  }  
///////////////////////////////////////////////////////////////////////////////
  
  public boolean getHideCreateFilter()
    throws Exception
  {
    return hideCreateFilter;
  }  
///////////////////////////////////////////////////////////////////////////////
  
  public void setId(String _id)
    throws Exception
  {
    // Example: null becomes "" and "jan" becomes "JAN". The getId comparison can first store an
    // unsaved object under its old id, after which the change goes out as an UPDATE.
    if (_id != null) _id = _id.toUpperCase();
    if (_id == null) _id = "";
    if (_id.equals(getId())) return;
    preSet();
    id = _id;
    autoUpdate();
  }

///////////////////////////////////////////////////////////////////////////////

  public void setDescription(String _description)
    throws Exception
  {
    if (_description == null) _description = "";
    // An equal value returns before preSet, so the object is not marked dirty and nothing is
    // written.
    if (_description.equals(getDescription())) return;
    preSet();
    description = _description;
    autoUpdate();
  }

///////////////////////////////////////////////////////////////////////////////

  public void setUserGroup(String _userGroup)
    throws Exception
  {
    if (_userGroup == null) _userGroup = "";
    if (_userGroup.equals(getUserGroup())) return;
    preSet();
    userGroup = _userGroup;
    autoUpdate();
  }

///////////////////////////////////////////////////////////////////////////////

  public void setDefaultEnvironment(String _defaultEnvironment)
    throws Exception
  {
    if (_defaultEnvironment == null) _defaultEnvironment = "";
    if (_defaultEnvironment.equals(getDefaultEnvironment())) return;
    preSet();
    defaultEnvironment = _defaultEnvironment;
    autoUpdate();
  }

///////////////////////////////////////////////////////////////////////////////

  public void setAdmin(boolean _admin)
    throws Exception
  {
    // Unchanged flags return early, just like the string setters.
    if (_admin == getAdmin()) return;
    preSet();
    admin = _admin;
    autoUpdate();
  }

///////////////////////////////////////////////////////////////////////////////

  public void setChangeJrn(boolean _changeJrn)
    throws Exception
  {
    if (_changeJrn == getChangeJrn()) return;
    preSet();
    changeJrn = _changeJrn;
    autoUpdate();
  }

///////////////////////////////////////////////////////////////////////////////

  public void setShowDoc(boolean _showDoc)
    throws Exception
  {
    if (_showDoc == getShowDoc()) return;
    preSet();
    showDoc = _showDoc;
    autoUpdate();
  }

///////////////////////////////////////////////////////////////////////////////

  public void setHideCreateFilter(boolean _hideCreateFilter)
    throws Exception
  {
    if (_hideCreateFilter == getHideCreateFilter()) return;
    preSet();
    hideCreateFilter = _hideCreateFilter;
    autoUpdate();
  }

  private void initializeTheImplementationClass()
    throws Exception
  {
    // Defaults that match the setters' null handling; loadData and the bean constructor overwrite
    // them.
    id = "";
    description = "";
    userGroup = "";
    defaultEnvironment = "";
    admin = false;
    changeJrn = false;
    showDoc = false;
    hideCreateFilter = false;
  }

  protected void updateDBImage()
    throws Exception
  {
    // Copies the live fields into the database snapshot; this runs after a successful write, or in
    // preSet before the first change.
    if (currentDBImage == null) currentDBImage = new DBImage();
    currentDBImage.id = id;
    currentDBImage.description = description;
    currentDBImage.userGroup = userGroup;
    currentDBImage.defaultEnvironment = defaultEnvironment;
    currentDBImage.admin = admin;
    currentDBImage.changeJrn = changeJrn;
    currentDBImage.showDoc = showDoc;
    currentDBImage.hideCreateFilter = hideCreateFilter;
    // Takes the transaction snapshot only if none exists yet, so it keeps the state from the start
    // of the transaction.
    updateTransactionImage();
  }

  private void autoUpdate()
    throws Exception
  {
    // Order matters: construction writes nothing, a deleted object refuses changes, dirty is set
    // before the defer/hold checks so the pending change is remembered, and only then does it
    // save.
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("MMUser is deleted!");
    dirty = true;
    if (deferUpdate()) return;
    if (holdUpdate) return;
    save();
  }

  public void assureStorage()
    throws Exception
  {
  	// Stored or deferred objects need nothing; otherwise any hold is lifted for this one call so
  	// the insert happens now, and the previous hold value is put back afterwards.
  	if (!stored && !updateDefered)
  	{
  		boolean pre = holdUpdate;
  		holdUpdate = false;
  		autoUpdate();
  		holdUpdate = pre;
  	}
  	else return;
  }

///////////////////////////////////////////////////////////////////////////////

  public void delete()
    throws Exception
  {
    // Deleting twice is a no-op. An object that was never stored is only marked deleted, with no
    // database call.
    if (deleted) return;
    if (stored)
    {
      ConnectionProvider provider = getConnectionProvider();
      // Registers before the row is removed, so the transaction will call commit or rollback on
      // this object.
      if (!participatingInTransaction && provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
       ((MMUserManager_Impl)MMUserManager_Impl.getInstance(dbd)).removeByPrimaryKey(getId());
    }
    deleted = true;
  }

///////////////////////////////////////////////////////////////////////////////
  
  public void refreshData()
      throws Exception
  {
    // Pending changes are written first, and the relation cache is dropped because related rows
    // may have changed too.
    save();
    relationalCache = null;
    ResultSet rs = null;
    try
    {
      rs = ((MMUserManager_Impl)MMUserManager_Impl.getInstance(dbd)).getResultSet((String)getPrimaryKey());
      // Reloading nulls currentDBImage, so the next change takes its baseline from the reloaded
      // row.
      loadData(rs);
    }
    catch(FinderException e)
    {
      // A missing row is reported as deleted by someone else.
      throw new DeletedException("Deleted by other user");
    }
    finally
    {
      // Close failures are only logged, so they cannot hide an exception from the try block.
      if(rs != null) try { rs.close(); } catch(Exception e) { Log.error(e.getMessage()); }
    }
  }
 
  public int hashCode()
  {
    // Computed once from the field values at that time. A later setId does not change it, and a
    // result of 0 is recomputed on every call.
    if (hashCode == 0)
    {
      try
      {
        // Reads the field directly rather than getId, so hashing never saves the object. Example:
        // DB id 3 and id "ABC" hash the string "368245358_3ABC".
        hashCode = new String(new StringBuilder("368245358_").append(dbd.getDBId()).append(id).toString()).hashCode();
      }
      catch (Exception e)
      {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

///////////////////////////////////////////////////////////////////////////////
 
  public MMUserDataBean getDataBean()
    throws Exception
  {
  	// Both public variants fill a new bean; because they read through the getters, getId may store
  	// an unsaved object.
  	return getDataBean(null);
	}

  public MMUserDataBean getMMUserDataBean()
    throws Exception
  {
  	return getDataBean(null);
	}
	
	private MMUserDataBean getDataBean(MMUserDataBean bean)
    throws Exception
  {
  	if (bean == null) bean = new MMUserDataBean();
		// Note that getId may trigger an insert here, as it does everywhere else.
		bean.setId(getId());
		bean.setDescription(getDescription());
		bean.setUserGroup(getUserGroup());
		bean.setDefaultEnvironment(getDefaultEnvironment());
		bean.setAdmin(getAdmin());
		bean.setChangeJrn(getChangeJrn());
		bean.setShowDoc(getShowDoc());
		bean.setHideCreateFilter(getHideCreateFilter());
  	return bean;
  }
///////////////////////////////////////////////////////////////////////////////
      
  public boolean equals(Object object)
  {
    try
    {
      // Two objects are equal when they have the same id, the same runtime class and the same DB
      // id; checked exceptions from getId are rethrown unchecked.
      if (object == null) return false;
      if (!(object instanceof MMUser_Impl)) return false;
      MMUser_Impl bo = (MMUser_Impl) object;
      if (bo.getId() == null)
      {
        if (getId() != null) return false;
      }
      else if (!bo.getId().equals(getId())) return false;
      // Checked after the id, so a subclass with the same id and DB id is still not equal.
      if (((Object)bo).getClass() != ((Object)this).getClass()) return false;
      if (bo.getDBId() == getDBId()) return true;
      return false;
    }
    catch (Exception e)
    {
      throw new RuntimeException(e.getMessage());
    }
  }
///////////////////////////////////////////////////////////////////////////////
      
  public void update(MMUserDataBean bean)
    throws Exception
  {
  	set((MMUserDataBean) bean);
  }
  
  public void set(MMUserDataBean bean)
    throws Exception
  {
    // Snapshots the baseline once up front, before any field changes.
    preSet();
    boolean pre = holdUpdate;
    try
    {
      // Each setter below only marks the object dirty, so the whole bean is written by the single
      // autoUpdate at the end instead of one save per field.
      holdUpdate = true;
      setId(bean.getId());
      setDescription(bean.getDescription());
      setUserGroup(bean.getUserGroup());
      setDefaultEnvironment(bean.getDefaultEnvironment());
      setAdmin(bean.getAdmin());
      setChangeJrn(bean.getChangeJrn());
      setShowDoc(bean.getShowDoc());
      setHideCreateFilter(bean.getHideCreateFilter());
    }
    catch (Exception e)
    {
      throw e;
    }
    finally
    {
      // Restoring the previous value instead of false keeps an outer hold in force. If a setter
      // throws, the fields set so far stay changed and nothing is saved.
      holdUpdate = pre;
    }
    autoUpdate();
  }

  public void save()
    throws Exception
  {
    // Saving a deleted object is an error rather than a silent no-op.
    if (deleted) throw new InvalidStateException(-1, "MMUser is deleted!");
    // An unstored object is inserted even when not dirty; a stored but clean one leads to no
    // statement.
    if (!stored) insert(); else if (dirty) update();
    // Cleared so the next change can register a deferred update again.
    updateDefered = false;
  }

///////////////////////////////////////////////////////////////////////////////

  private void update()
    throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    // Under a transaction the connection comes from the transaction, so the write becomes part of
    // it.
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    DBImage image = currentDBImage;
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.MMUser.save");
    try
    {
      // The statement is prepared once per connection under this key and reused afterwards.
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null)
      {
        prep = dbc.getPreparedStatement(key.toString(), new StringBuilder(" UPDATE ")
        .append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
        .append(pmd.getFieldName("Id", provider)).append(" = ? ").append(", ")
        .append(pmd.getFieldName("Description", provider)).append(" = ? ").append(", ")
        .append(pmd.getFieldName("UserGroup", provider)).append(" = ? ").append(", ")
        .append(pmd.getFieldName("DefaultEnvironment", provider)).append(" = ? ").append(", ")
        .append(pmd.getFieldName("Admin", provider)).append(" = ? ").append(", ")
        .append(pmd.getFieldName("ChangeJrn", provider)).append(" = ? ").append(", ")
        .append(pmd.getFieldName("ShowDoc", provider)).append(" = ? ").append(", ")
        .append(pmd.getFieldName("HideCreateFilter", provider)).append(" = ? ").append(" WHERE ")
        .append(pmd.getFieldName("Id", provider)).append(" = ? ").append(" AND  ")
        .append(pmd.getFieldName("Description", provider)).append(" = ? ").append(" AND  ")
        .append(pmd.getFieldName("UserGroup", provider)).append(" = ? ").append(" AND  ")
        .append(pmd.getFieldName("DefaultEnvironment", provider)).append(" = ? ").append(" AND  ")
        .append(pmd.getFieldName("Admin", provider)).append(" = ? ").append(" AND  ")
        .append(pmd.getFieldName("ChangeJrn", provider)).append(" = ? ").append(" AND  ")
        .append(pmd.getFieldName("ShowDoc", provider)).append(" = ? ").append(" AND  ")
        .append(pmd.getFieldName("HideCreateFilter", provider)).append(" = ? ")
        .toString());
      }
      // Parameters 1 to 8 are the new values and 9 to 16 are the snapshot values, in the same
      // column order as the SET and WHERE lists above.
      int parmIndex = 1;
      prep.setObject(parmIndex++, id, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, userGroup, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, defaultEnvironment, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Boolean(admin), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, new Boolean(changeJrn), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, new Boolean(showDoc), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, new Boolean(hideCreateFilter), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, image.id, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.description, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.userGroup, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.defaultEnvironment, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Boolean(image.admin), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, new Boolean(image.changeJrn), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, new Boolean(image.showDoc), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, new Boolean(image.hideCreateFilter), mapping.getJDBCTypeFor("boolean"));
      int n = prep.executeUpdate();
      // No matching row means some column differs from the snapshot, i.e. the row was changed or
      // removed by someone else. Fields are rolled back to the transaction image before the
      // exception.
      if (n == 0)
      {
        rollback(true);
        throw new UpdateException("MMUser modified by other user!", this);
      }
      // Moving the snapshot to the values just written keeps the next UPDATE's WHERE clause in
      // step with the row.
      updateDBImage();
      dirty = false;
      stored = true;
      // Joins the transaction after the first successful write, so commit and rollback will reach
      // this object.
      if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
      {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (Exception e)
    {
      // Framework exceptions pass through without logging; other failures are logged before being
      // rethrown.
      if (!(e instanceof JSQLException)) Log.error(e.getMessage());
      throw e;
    }
    finally
    {
      // The connection is returned on success and on failure.
      provider.returnConnection(dbc);
    }
  }

///////////////////////////////////////////////////////////////////////////////

  private void insert()
    throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    // Set before the INSERT and reset in both catch blocks, so a failed insert leaves the object
    // unstored.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    try
    {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.MMUser.insert");
      if (prep == null)
      {
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.MMUser.insert", new StringBuilder("INSERT INTO ")
        .append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
        .append(pmd.getFieldName("Id", provider)).append(", ")
        .append(pmd.getFieldName("Description", provider)).append(", ")
        .append(pmd.getFieldName("UserGroup", provider)).append(", ")
        .append(pmd.getFieldName("DefaultEnvironment", provider)).append(", ")
        .append(pmd.getFieldName("Admin", provider)).append(", ")
        .append(pmd.getFieldName("ChangeJrn", provider)).append(", ")
        .append(pmd.getFieldName("ShowDoc", provider)).append(", ")
        .append(pmd.getFieldName("HideCreateFilter", provider)).append(")")
        .append(" VALUES ").append("(?,?,?,?,?,?,?,?)")
        .toString());
      }
      prep.setObject(1, id, mapping.getJDBCTypeFor("String"));
      prep.setObject(2, description, mapping.getJDBCTypeFor("String"));
      prep.setObject(3, userGroup, mapping.getJDBCTypeFor("String"));
      prep.setObject(4, defaultEnvironment, mapping.getJDBCTypeFor("String"));
      prep.setObject(5, new Boolean(admin), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(6, new Boolean(changeJrn), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(7, new Boolean(showDoc), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(8, new Boolean(hideCreateFilter), mapping.getJDBCTypeFor("boolean"));
      prep.executeUpdate();
      // The snapshot becomes the inserted values, which are the baseline for the first later
      // UPDATE.
      updateDBImage();
      dirty = false;
      // Cached only after the row is written; a rollback that leaves it unstored removes it again.
      DBPersistenceManager.cache(this);
      if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
      {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch(CreateException e)
    {
      stored = false;
      throw e;
    }
    catch (Exception e)
    {
      stored = false;
      Log.error(e.getMessage());
      throw e;
    }
    finally
    {
      provider.returnConnection(dbc);
    }
  }

///////////////////////////////////////////////////////////////////////////////

  public void preSet()
    throws Exception
  {
    // Must run before a field changes, because the snapshot is copied from the fields and has to
    // hold the old values.
    if (underConstruction) return;
    validateProvider();
    // Only stored objects need a baseline; new ones are inserted rather than updated.
    if (currentDBImage == null && stored) updateDBImage();
    dirty = true;
  }

///////////////////////////////////////////////////////////////////////////////

  private void validateProvider()
    throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    // Changes are refused while a transactional provider is set but its transaction has not
    // started.
    if (provider instanceof AtomicDBTransaction &&
        !((AtomicDBTransaction)provider).isActive())
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }

///////////////////////////////////////////////////////////////////////////////

  protected void updateTransactionImage()
    throws Exception
  {
    updateTransactionImage(false);
  }

  /**
   * Without force the snapshot is taken once per transaction; commit forces it so the committed
   * state becomes the new rollback point. currentDBImage must already exist.
   */
  protected void updateTransactionImage(boolean forse)
    throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
    {
      if (transactionImage == null) transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null) transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.id = currentDBImage.id;
      transactionImage.dbImage.description = currentDBImage.description;
      transactionImage.dbImage.userGroup = currentDBImage.userGroup;
      transactionImage.dbImage.defaultEnvironment = currentDBImage.defaultEnvironment;
      transactionImage.dbImage.admin = currentDBImage.admin;
      transactionImage.dbImage.changeJrn = currentDBImage.changeJrn;
      transactionImage.dbImage.showDoc = currentDBImage.showDoc;
      transactionImage.dbImage.hideCreateFilter = currentDBImage.hideCreateFilter;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

///////////////////////////////////////////////////////////////////////////////

  public void rollback(boolean includeBOFields) throws Exception
  {
    // Related objects may have been rolled back too, so the cache is cleared even when there is no
    // snapshot to restore.
    if (relationalCache != null) relationalCache.clear();
    updateDefered = false;
    // No snapshot means nothing was written in this transaction, so there is nothing to restore.
    if (transactionImage == null) return;
    currentDBImage.id = transactionImage.dbImage.id;
    currentDBImage.description = transactionImage.dbImage.description;
    currentDBImage.userGroup = transactionImage.dbImage.userGroup;
    currentDBImage.defaultEnvironment = transactionImage.dbImage.defaultEnvironment;
    currentDBImage.admin = transactionImage.dbImage.admin;
    currentDBImage.changeJrn = transactionImage.dbImage.changeJrn;
    currentDBImage.showDoc = transactionImage.dbImage.showDoc;
    currentDBImage.hideCreateFilter = transactionImage.dbImage.hideCreateFilter;
    // The conflict path in update passes true, which also discards the in-memory edits; false
    // restores only the database baseline.
    if (includeBOFields)
    {
      id = transactionImage.dbImage.id;
      description = transactionImage.dbImage.description;
      userGroup = transactionImage.dbImage.userGroup;
      defaultEnvironment = transactionImage.dbImage.defaultEnvironment;
      admin = transactionImage.dbImage.admin;
      changeJrn = transactionImage.dbImage.changeJrn;
      showDoc = transactionImage.dbImage.showDoc;
      hideCreateFilter = transactionImage.dbImage.hideCreateFilter;
    }

    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;

    // A row whose insert was rolled back no longer exists, so the object leaves the cache.
    if (!stored) DBPersistenceManager.removeFromCache(this);
  }
  
///////////////////////////////////////////////////////////////////////////////

  public void commit() throws Exception
  {
    // A committed delete drops the object from the cache; otherwise the snapshot is forced to the
    // committed values.
    if (deleted)
    {
      DBPersistenceManager.removeFromCache(this);
    }
    else
    {
      updateTransactionImage(true);
    }
    participatingInTransaction = false;
    updateDefered = false;
  }
  
///////////////////////////////////////////////////////////////////////////////
    
  public PersistenceMetaData getPersistenceMetaData()
  {
    return pmd;
  }
  
///////////////////////////////////////////////////////////////////////////////
  
  public boolean isDeleted()
  {
    return deleted;
  }

  public int getDBId()
  {
  	return dbd.getDBId();
  }
  
public DBData getDBData() 
{
	return dbd;
}

///////////////////////////////////////////////////////////////////////////////

  protected boolean deferUpdate() throws Exception
  {
    // Returns false when deferring is off or the provider is not transactional, and autoUpdate
    // then saves at once.
    if (!deferUpdates) return false;
    if (!updateDefered)
    {
      ConnectionProvider provider = getConnectionProvider();
      if (provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    // Stays true after the first registration, so later changes in the same transaction are not
    // registered again.
    return updateDefered;
  }

///////////////////////////////////////////////////////////////////////////////

  protected boolean isCachedRelation(String relation)
  {
    // Reports only whether a key was stored; the stored value itself may be null.
    return relationalCache == null ? false : relationalCache.containsKey(relation);
  }

  public Object addCachedRelationObject(String relation, Object object)
  {
    // The object is returned in every case so callers can write return
    // addCachedRelationObject(...).
    if (!cacheRelations) return object;
    if (relationalCache == null) relationalCache = new HashMap();
    // Lists are fixated before they are cached.
    if (object instanceof ArrayListImpl) ((ArrayListImpl)object).fixate();
    relationalCache.put(relation, object);
    return object;
  }

///////////////////////////////////////////////////////////////////////////////

  protected Object getCachedRelationObject(String relation)
  {
    if (relationalCache == null) return null;
    Object o = relationalCache.get(relation);
    // A cached single object that has since been deleted is reported as null.
    if (o instanceof BusinessObject_Impl)
    {
      return ((BusinessObject_Impl)o).isDeleted() ? null : o;
    }
    else if (o instanceof ArrayListImpl)
    {
      // Filters a copy, so the cached list keeps its deleted entries.
      ArrayList list = ((ArrayListImpl)o).getBaseCopy();
      for (int x = 0; x < list.size(); x++)
      {
        // x-- re-checks the index that the next element shifted into. Example: for [A deleted, B],
        // A is removed, x goes to -1 and then 0, and B is checked.
        if (((BusinessObject_Impl)list.get(x)).isDeleted()) list.remove(x--);
      }
      return list;
    }
    else
    {
      return o;
    }
  }
  
///////////////////////////////////////////////////////////////////////////////

  public void clearCachedRelation(String relation)
  {
    if (relationalCache != null) relationalCache.remove(relation);
  }

//-----------------------------------------------------------------------------
//END :::::::::::::::::::::::::::::: GENERIC STUFF ::::::::::::::::::::::::::::
//-----------------------------------------------------------------------------


//-----------------------------------------------------------------------------
//BEGIN ::::::::::::::::::::::::::::::::: UTILITY CLASSES ::::::::::::::::::::
//-----------------------------------------------------------------------------
  private static final class DBImage implements Serializable
  {
    /**
     * Last known column values; it mirrors the persistent fields one to one.
     */
    private String id;
    private String description;
    private String userGroup;
    private String defaultEnvironment;
    private boolean admin;
    private boolean changeJrn;
    private boolean showDoc;
    private boolean hideCreateFilter;
  }
  
  private static final class TransactionImage implements Serializable
  {
    private DBImage dbImage;
    /**
     * stored and deleted as they were when the transaction snapshot was taken; rollback copies
     * them back.
     */
    boolean stored;
    boolean deleted;
  }
  
//-----------------------------------------------------------------------------
//END ::::::::::::::::::::::::::::::::: UTILITY CLASSES ::::::::::::::::::::::::
//-----------------------------------------------------------------------------



//-----------------------------------------------------------------------------
//BEGIN ::::::::::::::::::::::::::::::::: CUSTOM :::::::::::::::::::::::::::::
//-----------------------------------------------------------------------------

public boolean isAdmin() throws Exception
{
	//MM/APPSYSBEH == ADMIN
	if (getAdmin() || getId().equals("MMSYSBEH") || getId().equals("APPSYSBEH")) 
	{
		// Also true for the two fixed ids. Since setId uppercases, an id entered as "mmsysbeh"
		// matches too. getId may store an unsaved object.
		return true;
	}
	// Reached only when the admin flag is false and the id matches neither fixed id.
	return false;
}

//-----------------------------------------------------------------------------
//END ::::::::::::::::::::::::::::::::: CUSTOM :::::::::::::::::::::::::::::::
//-----------------------------------------------------------------------------



}
