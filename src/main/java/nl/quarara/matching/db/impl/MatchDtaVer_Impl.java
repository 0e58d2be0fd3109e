/*
 * Keeps one database row in memory, with five key columns plus the AB and value columns, and
 * writes changes back to the database itself. Each setter passes through preSet and autoUpdate,
 * which mark the object dirty and call save unless construction, a held update or a deferred
 * transaction update stops it. save inserts new objects and updates stored ones. The update is
 * optimistic: its WHERE clause matches every column against currentDBImage, and when no row is
 * affected it rolls back and throws. When the connection provider is an AtomicDBTransaction, the
 * object registers as a listener and keeps a TransactionImage, so commit and rollback can refresh
 * or restore its state.
 */
package nl.quarara.matching.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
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
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.matching.db.MatchDtaVer;
import nl.quarara.matching.db.MatchDtaVerDataBean;
import nl.quarara.matching.db.MatchDtaVerPK;

import org.w3c.dom.DOMImplementation;

public class MatchDtaVer_Impl
	implements MatchDtaVer, BusinessObject_Impl, DBTransactionListener
{
	/**
	 * Application name passed to DBData.getDefaultDBData when the no-argument constructor picks
	 * the default database.
	 */
	private static final String			APPLICATION			   = "mm";

	/**
	 * Maps the logical attribute names used below, such as "MatchSourceId", to the table and
	 * column names for a given provider; all instances share it.
	 */
	private static final PersistenceMetaData pmd			   = PersistenceMetaDataMatchDtaVer.getInstance();
	private static final AttributeAccessor	generalAccessor		   = new AttributeAccessor();

	protected static final boolean			verbose				   = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	protected static final boolean			autoUpdate			   = true;
	protected static final boolean			cacheRelations		   = DBConfig.getCacheObjectRelations();
	/**
	 * When true and the provider is an AtomicDBTransaction, deferUpdate registers the object with
	 * the transaction, and writes are not issued on each set.
	 */
	protected static final boolean			deferUpdates		   = DBConfig.getDeferUpdates();

	/**
	 * True once the object has registered with the transaction through setDeferedForUpdate; while
	 * true, autoUpdate skips save and assureStorage treats the object as persisted. save, commit
	 * and rollback clear it.
	 */
	protected boolean						updateDefered;
	/**
	 * Set by set(bean) so that copying several fields produces one save at the end instead of one
	 * per setter.
	 */
	protected boolean						holdUpdate;
	/**
	 * Marks in-memory values that differ from the row; save only issues an UPDATE for a stored
	 * object when this is set.
	 */
	protected boolean						dirty;
	/**
	 * True when the row exists in the database; insert sets it before executing and resets it if
	 * the insert fails.
	 */
	protected boolean						stored;
	protected boolean						deleted;
	/**
	 * While true, preSet and autoUpdate return at once, so constructors can assign initial values
	 * without validation or database writes.
	 */
	protected boolean						underConstruction;
	/**
	 * Ensures the object is added as a transaction listener only once per transaction; commit and
	 * rollback reset it.
	 */
	protected boolean						participatingInTransaction;

	/**
	 * Zero means not computed yet; hashCode fills it on first call and keeps it afterwards.
	 */
	protected int							hashCode;

	/**
	 * Relation name to cached related object or list; transient, so it is not serialized and
	 * starts empty after deserialization.
	 */
	protected transient HashMap				relationalCache;

	/**
	 * Snapshot of the database image and the stored and deleted flags taken at the start of the
	 * current transaction; rollback restores from it.
	 */
	private TransactionImage				transactionImage;
	/**
	 * The column values last known to be in the database. update uses them as its WHERE values,
	 * and rollback resets them. Null until the first write, or until the first preSet on a stored
	 * object.
	 */
	private DBImage							currentDBImage;

	protected DBData						dbd;

	protected int						    matchSourceId;
	protected String						applicationId;
	protected String						sourceId;
	protected String						AB;
	protected String						legacyKey;
	protected String						sourceFieldId;
	protected String						value;

	protected MatchDtaVer_Impl() throws Exception
	{
		// Uses the default DBData registered for APPLICATION.
		this(DBData.getDefaultDBData(APPLICATION));
	}
	protected MatchDtaVer_Impl(DBData _dbd) throws Exception
	{
		dbd = _dbd;
		initializeTheImplementationClass();
	}

	/**
	 * Builds a new, unstored object from its key values only; AB and value stay "". Nothing is
	 * written here. The first key getter called afterwards runs assureStorage, which inserts the
	 * row.
	 */
	protected MatchDtaVer_Impl(DBData _dbd, 
												int _matchSourceId, 
												String _applicationId, 
												String _sourceId, 
												String _legacyKey, 
												String _sourceFieldId) throws Exception
	{
		dbd = _dbd;
		initializeTheImplementationClass();
		try
		{
			underConstruction = true;

			setMatchSourceId(_matchSourceId); 
			setApplicationId(_applicationId); 
			setSourceId(_sourceId); 
			setLegacyKey(_legacyKey); 
			setSourceFieldId(_sourceFieldId); 
		}
		finally
		{
			underConstruction = false;
		}
	}

	protected MatchDtaVer_Impl(DBData _dbd, MatchDtaVerDataBean bean) throws Exception
	{
		dbd = _dbd;
		// The exact class-name check rejects subclasses of the data bean as well as unrelated
		// types.
		if (!bean.getClass().getName().equals("nl.quarara.matching.db.MatchDtaVerDataBean"))
		{
			throw new IllegalArgumentException("JSQL: Tried to instantiate MatchDtaVer with "+bean.getClass().getName()+
					"!! Use nl.quarara.matching.db.MatchDtaVerDataBean instead !");
		}

		initializeTheImplementationClass();
		try
		{
			underConstruction = true;

			setMatchSourceId(bean.getMatchSourceId());
			setApplicationId(bean.getApplicationId());
			setSourceId(bean.getSourceId());
			setAB(bean.getAB());
			setLegacyKey(bean.getLegacyKey());
			setSourceFieldId(bean.getSourceFieldId());
			setValue(bean.getValue());
		}
		finally
		{
			underConstruction = false;
		}
	}

	/**
	 * Wraps a row already read from the database: the fields come straight from the ResultSet, and
	 * stored is set without any insert.
	 */
	public MatchDtaVer_Impl(DBData _dbd, ResultSet rs) throws Exception
	{
		dbd = _dbd;
		loadData(rs);
		stored = true;
	}

	public void loadData(ResultSet rs) throws Exception
	{
		// Resets every field to its default before reading the columns from the current row of rs.
		initializeTheImplementationClass();

		ConnectionProvider provider = getConnectionProvider();

		matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider)); 
		applicationId = rs.getString(pmd.getFieldName("ApplicationId", provider)); 
		sourceId = rs.getString(pmd.getFieldName("SourceId", provider)); 
		AB = rs.getString(pmd.getFieldName("AB", provider)); 
		legacyKey = rs.getString(pmd.getFieldName("LegacyKey", provider)); 
		sourceFieldId = rs.getString(pmd.getFieldName("SourceFieldId", provider)); 
		value = rs.getString(pmd.getFieldName("Value", provider)); 

		// Clearing the image makes the next preSet snapshot these freshly loaded values as the
		// database state.
		currentDBImage = null;
	}

	protected ConnectionProvider getConnectionProvider() throws Exception
	{
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	public Object getPrimaryKey() throws Exception
	{
		// Built through the getters, so asking a new, unstored object for its key inserts it
		// first.
		MatchDtaVerPK key = new MatchDtaVerPK();

		key.setMatchSourceId(getMatchSourceId()); 
		key.setApplicationId(getApplicationId()); 
		key.setSourceId(getSourceId()); 
		key.setLegacyKey(getLegacyKey()); 
		key.setSourceFieldId(getSourceFieldId()); 

		return key;
	}

	// GETTERS
	public int getMatchSourceId() throws Exception
	{
		// Every key getter calls assureStorage, so a new object is inserted before a key value can
		// be read; getAB and getValue do not.
		assureStorage();
		return matchSourceId;
	}
	public String getApplicationId() throws Exception
	{
		assureStorage();
		return applicationId;
	}
	public String getSourceId() throws Exception
	{
		assureStorage();
		return sourceId;
	}
	public String getAB() throws Exception
	{
		return AB;
	}
	public String getLegacyKey() throws Exception
	{
		assureStorage();
		return legacyKey;
	}
	public String getSourceFieldId() throws Exception
	{
		assureStorage();
		return sourceFieldId;
	}
	public String getValue() throws Exception
	{
		return value;
	}

	// SETTERS
	public void setMatchSourceId(int _matchSourceId) throws Exception 
	{
		// Comparing against the getter may insert a new object first; an unchanged value returns
		// early, so dirty and autoUpdate are not touched.
		if (_matchSourceId == getMatchSourceId())
		{
			return;
		}
		preSet();
		matchSourceId = _matchSourceId;
		autoUpdate();
	}
	public void setApplicationId(String _applicationId) throws Exception 
	{
		// Null is stored as "", so string fields never hold null after a setter and equal nulls
		// count as unchanged.
		if (_applicationId == null)
		{
			_applicationId = "";
		}
		if (_applicationId.equals(getApplicationId()))
		{
			return;
		}
		preSet();
		applicationId = _applicationId;
		autoUpdate();
	}
	public void setSourceId(String _sourceId) throws Exception 
	{
		if (_sourceId == null)
		{
			_sourceId = "";
		}
		if (_sourceId.equals(getSourceId()))
		{
			return;
		}
		preSet();
		sourceId = _sourceId;
		autoUpdate();
	}
	public void setAB(String _ab) throws Exception 
	{
		if (_ab == null)
		{
			_ab = "";
		}
		if (_ab.equals(getAB()))
		{
			return;
		}
		preSet();
		AB = _ab;
		autoUpdate();
	}
	public void setLegacyKey(String _legacyKey) throws Exception 
	{
		if (_legacyKey == null)
		{
			_legacyKey = "";
		}
		if (_legacyKey.equals(getLegacyKey()))
		{
			return;
		}
		preSet();
		legacyKey = _legacyKey;
		autoUpdate();
	}
	public void setSourceFieldId(String _sourceFieldId) throws Exception 
	{
		if (_sourceFieldId == null)
		{
			_sourceFieldId = "";
		}
		if (_sourceFieldId.equals(getSourceFieldId()))
		{
			return;
		}
		preSet();
		sourceFieldId = _sourceFieldId;
		autoUpdate();
	}
	public void setValue(String _value) throws Exception 
	{
		if (_value == null)
		{
			_value = "";
		}
		if (_value.equals(getValue()))
		{
			return;
		}
		preSet();
		value = _value;
		autoUpdate();
	}
	/**
	 * Defaults: 0 for the int key and "" for every string, matching the setters' null-to-"" rule.
	 */
	private void initializeTheImplementationClass() throws Exception
	{
		matchSourceId = 0;
		applicationId = "";
		sourceId = "";
		AB = "";
		legacyKey = "";
		sourceFieldId = "";
		value = "";
	}

	protected void updateDBImage() throws Exception
	{
		// Created lazily so that an object that never touched the database carries no image.
		if (currentDBImage == null)
		{
			currentDBImage = new DBImage();
		}

		currentDBImage.matchSourceId = matchSourceId;
		currentDBImage.applicationId = applicationId;
		currentDBImage.sourceId = sourceId;
		currentDBImage.AB = AB;
		currentDBImage.legacyKey = legacyKey;
		currentDBImage.sourceFieldId = sourceFieldId;
		currentDBImage.value = value;

		// Records the first image of a transaction in transactionImage; later calls in the same
		// transaction leave that snapshot alone.
		updateTransactionImage();
	}
	/**
	 * Marks the object dirty and saves immediately, unless it is under construction, the update is
	 * deferred to the transaction, or holdUpdate is set. A deleted object throws
	 * InvalidStateException.
	 */
	private void autoUpdate() throws Exception
	{
		if (underConstruction)
		{
			return;
		}
		if (deleted)
		{
			throw new InvalidStateException("MatchDtaVer is deleted!");
		}
		dirty = true;
		if (!deferUpdate())
		{
			if (!holdUpdate)
			{
				save();
			}
		}
	}

	/**
	 * Makes sure a row exists before key values are used. Stored or deferred objects return at
	 * once; otherwise holdUpdate is cleared for one autoUpdate so that even inside set(bean) the
	 * insert happens, and then restored.
	 */
	public void assureStorage() throws Exception
	{
		if (stored || updateDefered)
		{
			return;
		}

		boolean pre = holdUpdate;
		holdUpdate = false;
		autoUpdate();
		holdUpdate = pre;
	}

	public void delete() throws Exception
	{
		// Deleting twice is a no-op.
		if (deleted)
		{
			return;
		}

		if (stored)
		{
			ConnectionProvider provider = getConnectionProvider();

			// Joins the transaction before the delete so commit can drop the object from the
			// cache, and rollback can restore the deleted flag.
			if (!participatingInTransaction)
			{
				if (provider instanceof AtomicDBTransaction)
				{
					((AtomicDBTransaction)provider).addListener(this);

					participatingInTransaction = true;
					updateDefered = false;
				}
			}

			// The key is built through the getters; the manager removes the row matching it.
			MatchDtaVerPK key = new MatchDtaVerPK();
			key.setMatchSourceId(getMatchSourceId()); 
			key.setApplicationId(getApplicationId()); 
			key.setSourceId(getSourceId()); 
			key.setLegacyKey(getLegacyKey()); 
			key.setSourceFieldId(getSourceFieldId()); 

			((MatchDtaVerManager_Impl)MatchDtaVerManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
		}

		// Set even for an unstored object, which then just becomes unusable: later saves and
		// setters throw InvalidStateException.
		deleted = true;
	}

	public void refreshData() throws Exception
	{
		// Pending changes are written first so the reload does not discard them.
		save();

		// Cached relations may be stale once the row is reloaded.
		relationalCache = null;
		ResultSet rs = null;
		try
		{
			rs = ((MatchDtaVerManager_Impl)MatchDtaVerManager_Impl.getInstance(dbd)).getResultSet((MatchDtaVerPK)getPrimaryKey());
			loadData(rs);
		}
		catch (FinderException e)
		{
			// A missing row means another user deleted it, reported as DeletedException.
			throw new DeletedException("Deleted by other user");
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception ee)
				{
					// A failure to close is only logged, so it cannot hide the result of the
					// reload.
					Log.error(ee.getMessage());
				}
			}
		}
	}
	/**
	 * Computed once from a fixed prefix, the DB id and the five key fields, then cached. With DB
	 * id 3, matchSourceId 7 and keys "a","b","c","d", the hashed string is "189114132_37abcd".
	 * Later key changes do not alter the cached value.
	 */
	public int hashCode()
	{
		if (hashCode == 0)
		{
			try
			{
				hashCode = new String("189114132_" + dbd.getDBId() +
									matchSourceId +
									applicationId +
									sourceId +
									legacyKey +
									sourceFieldId).hashCode();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e.getMessage());
			}
		}
		return hashCode;
	}
	public MatchDtaVerDataBean getDataBean() throws Exception
	{
		return getDataBean(null);
	}
	public MatchDtaVerDataBean getMatchDtaVerDataBean() throws Exception
	{
		return getDataBean(null);
	}

	/**
	 * Fills the given bean, or a new one when null, through the getters, so an unstored object is
	 * inserted first.
	 */
	private MatchDtaVerDataBean getDataBean(MatchDtaVerDataBean bean) throws Exception
	{
		if (bean == null)
		{
			bean = new MatchDtaVerDataBean();
		}
		bean.setMatchSourceId(getMatchSourceId());
		bean.setApplicationId(getApplicationId());
		bean.setSourceId(getSourceId());
		bean.setAB(getAB());
		bean.setLegacyKey(getLegacyKey());
		bean.setSourceFieldId(getSourceFieldId());
		bean.setValue(getValue());

		return bean;
	}
	/**
	 * Equal when the five key fields, the exact class and the DB id match; AB and value are
	 * ignored, in line with hashCode. Getter exceptions are rethrown unchecked because equals
	 * cannot declare them.
	 */
	public boolean equals(Object object)
	{
		try
		{
			if (object == null)
			{
				return false;
			}
			if (!(object instanceof MatchDtaVer_Impl))
			{
				return false;
			}

			MatchDtaVer_Impl bo = (MatchDtaVer_Impl)object;

			   if (bo.getMatchSourceId()	!= getMatchSourceId()) return false;
			   if (bo.getApplicationId() == null) 
			   {
			   	if (getApplicationId() != null) return false;
			   }
			   else if (!bo.getApplicationId().equals(getApplicationId())) return false;
			   if (bo.getSourceId() == null) 
			   {
			   	if (getSourceId() != null) return false;
			   }
			   else if (!bo.getSourceId().equals(getSourceId())) return false;
			   if (bo.getLegacyKey() == null) 
			   {
			   	if (getLegacyKey() != null) return false;
			   }
			   else if (!bo.getLegacyKey().equals(getLegacyKey())) return false;
			   if (bo.getSourceFieldId() == null) 
			   {
			   	if (getSourceFieldId() != null) return false;
			   }
			   else if (!bo.getSourceFieldId().equals(getSourceFieldId())) return false;

			if (bo.getClass() != this.getClass())
			{
				return false;
			}
			if (bo.getDBId() == getDBId())
			{
				return true;
			}
			return false;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}
	public void update(MatchDtaVerDataBean bean) throws Exception
	{
		set(bean);
	}
	/**
	 * Copies every bean field with holdUpdate set, so for a stored object the setters only mark it
	 * dirty, and the final autoUpdate issues a single save. holdUpdate is restored in finally, so
	 * a nested caller keeps its own setting.
	 */
	public void set(MatchDtaVerDataBean bean) throws Exception
	{
		// Called first so that the pre-change database image and the transaction check happen
		// before any field changes.
		preSet();
		boolean pre = holdUpdate;
		try
		{
			// Do not use autoupdate yet
			holdUpdate = true;
			setMatchSourceId(bean.getMatchSourceId());
			setApplicationId(bean.getApplicationId());
			setSourceId(bean.getSourceId());
			setAB(bean.getAB());
			setLegacyKey(bean.getLegacyKey());
			setSourceFieldId(bean.getSourceFieldId());
			setValue(bean.getValue());
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			holdUpdate = pre;
		}
		autoUpdate();
	}
	/**
	 * Inserts when no row exists; otherwise updates only if dirty. A clean stored object writes
	 * nothing. Clearing updateDefered lets a later set register with the transaction again.
	 */
	public void save() throws Exception
	{
		if (deleted)
		{
			throw new InvalidStateException(-1, "MatchDtaVer is deleted!");
		}

		if (!stored)
		{
			insert();
		}
		else if (dirty)
		{
			update();
		}

		updateDefered = false;
	}
	/**
	 * Optimistic update: sets all seven columns to the current values WHERE every column equals
	 * currentDBImage. If another writer changed the row, no row matches.
	 */
	private void update() throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;

		if (provider instanceof AtomicDBTransaction)
		{
			// Inside a transaction, the connection comes from the transaction so this write joins
			// its unit of work.
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		}
		else
		{
			dbc = provider.getConnection();
		}

		DBImage image = currentDBImage;
		// Key under which the prepared statement is cached on the connection.
		StringBuffer key = new StringBuffer("nl.quarara.matching.db.MatchDtaVer.save");

		try
		{
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());

			// The SQL is built only the first time this connection sees the key; later calls reuse
			// the cached statement.
			if (prep == null)
			{
				prep = dbc.getPreparedStatement(
					key.toString(),
					" UPDATE " + 
					provider.getPrefix() +
					pmd.getTableName(provider) + 
					" SET " + 
					pmd.getFieldName("MatchSourceId", provider) + 
					" = ? " + 
					", " +
					pmd.getFieldName("ApplicationId", provider) + 
					" = ? " + 
					", " +
					pmd.getFieldName("SourceId", provider) + 
					" = ? " + 
					", " +
					pmd.getFieldName("AB", provider) + 
					" = ? " + 
					", " +
					pmd.getFieldName("LegacyKey", provider) + 
					" = ? " + 
					", " +
					pmd.getFieldName("SourceFieldId", provider) + 
					" = ? " + 
					", " +
					pmd.getFieldName("Value", provider) + 
					" = ? " + 
					" WHERE " + 
					pmd.getFieldName("MatchSourceId", provider) + 
					" = ? " + 
					" AND " +
					" " + 
					pmd.getFieldName("ApplicationId", provider) + 
					" = ? " + 
					" AND " +
					" " + 
					pmd.getFieldName("SourceId", provider) + 
					" = ? " + 
					" AND " +
					" " + 
					pmd.getFieldName("AB", provider) + 
					" = ? " + 
					" AND " +
					" " + 
					pmd.getFieldName("LegacyKey", provider) + 
					" = ? " + 
					" AND " +
					" " + 
					pmd.getFieldName("SourceFieldId", provider) + 
					" = ? " + 
					" AND " +
					" " + 
					pmd.getFieldName("Value", provider) + 
					" = ? " 
				);
			}

			// Parameters 1 to 7 are the new values in SET order; 8 to 14 are the image values in
			// WHERE order.
			int parmIndex = 1;

			prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, applicationId, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, sourceId, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, AB, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, legacyKey, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, sourceFieldId, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, value, mapping.getJDBCTypeFor("String"));

			prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.applicationId, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.sourceId, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.AB, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.legacyKey, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.sourceFieldId, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.value, mapping.getJDBCTypeFor("String"));

			int n = prep.executeUpdate(); 

			// No affected row means the row changed or disappeared since the image was taken: the
			// fields are restored from the transaction image before UpdateException is thrown.
			if (n == 0)
			{
				rollback(true);
				throw new UpdateException("MatchDtaVer modified by other user!", this);
			}
			// The values just written become the new comparison values for the next update.
			updateDBImage();

			dirty = false;
			stored = true;

			if (provider instanceof AtomicDBTransaction)
			{
				if (!participatingInTransaction)
				{
					((AtomicDBTransaction)provider).addListener(this);
					participatingInTransaction = true;
				}
			}
		}
		catch (Exception e)
		{
			// JSQL exceptions are rethrown without logging; others are logged and rethrown. The
			// connection is returned in both cases.
			if (!(e instanceof JSQLException))
			{
				Log.error(e.getMessage());
			}

			throw e;
		}
		finally
		{
			provider.returnConnection(dbc);
		}
	}
	/**
	 * Inserts all seven columns, records the image, adds the object to the persistence cache, and
	 * joins the transaction when there is one.
	 */
	private void insert() throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		// Set before executing, and reset to false by both catch blocks, so stored is only left
		// true after a successful insert.
		stored = true;
		DBConnection dbc;

		if (provider instanceof AtomicDBTransaction)
		{
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		}
		else
		{
			dbc = provider.getConnection();
		}

		try
		{
			// Cached statement under a fixed key; built on first use per connection.
			PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.MatchDtaVer.insert");

			if (prep == null)
			{
				prep = dbc.getPreparedStatement(
					"nl.quarara.matching.db.MatchDtaVer.insert",
					"INSERT INTO " + 
					provider.getPrefix() +
					pmd.getTableName(provider) + 
					" ( " + 
					pmd.getFieldName("MatchSourceId", provider) + 
					", " +
					pmd.getFieldName("ApplicationId", provider) + 
					", " +
					pmd.getFieldName("SourceId", provider) + 
					", " +
					pmd.getFieldName("AB", provider) + 
					", " +
					pmd.getFieldName("LegacyKey", provider) + 
					", " +
					pmd.getFieldName("SourceFieldId", provider) + 
					", " +
					pmd.getFieldName("Value", provider) + 
					") " +
					"VALUES (?,?,?,?,?,?,?)"
				);
			}

			prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
			prep.setObject(2, applicationId, mapping.getJDBCTypeFor("String"));
			prep.setObject(3, sourceId, mapping.getJDBCTypeFor("String"));
			prep.setObject(4, AB, mapping.getJDBCTypeFor("String"));
			prep.setObject(5, legacyKey, mapping.getJDBCTypeFor("String"));
			prep.setObject(6, sourceFieldId, mapping.getJDBCTypeFor("String"));
			prep.setObject(7, value, mapping.getJDBCTypeFor("String"));

			prep.executeUpdate();

			updateDBImage();

			dirty = false;

			// Cached only after a successful insert, so failed inserts never enter the cache.
			DBPersistenceManager.cache(this);

			if (provider instanceof AtomicDBTransaction)
			{
				if (!participatingInTransaction)
				{
					((AtomicDBTransaction)provider).addListener(this);
					participatingInTransaction = true;
				}
			}
		}
		catch (CreateException e)
		{
			// CreateException is rethrown without logging; any other exception is logged first.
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
	/**
	 * Runs before every field change outside construction. It requires an active transaction when
	 * the provider is an AtomicDBTransaction, and marks the object dirty.
	 */
	public void preSet() throws Exception
	{
		if (underConstruction)
		{
			return;
		}
		validateProvider();
		// If first time to alter a DB object, image object to recover from
		if (currentDBImage == null && stored)
		{
			// The first change to a stored object with no image snapshots the database values, so
			// update can later match the unchanged row.
			updateDBImage();
		}
		dirty = true;
	}
	/**
	 * Throws when an AtomicDBTransaction is current but not active, so changes cannot be made
	 * outside a started transaction.
	 */
	private void validateProvider() throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		if (provider instanceof AtomicDBTransaction)
		{
			if (!((AtomicDBTransaction)provider).isActive())
			{
				throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
			}
		}
	}

	protected void updateTransactionImage() throws Exception
	{
		updateTransactionImage(false);
	}
	/**
	 * Copies currentDBImage and the stored and deleted flags into transactionImage, but only for
	 * transactional providers. Without force it does so once per transaction; commit forces a
	 * refresh so the next transaction starts from the committed state.
	 */
	protected void updateTransactionImage(boolean forse) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();

		if (transactionImage == null || forse)
		{
			if (provider instanceof AtomicDBTransaction)
			{
				if (transactionImage == null)
				{
					transactionImage = new TransactionImage();
				}
				if (transactionImage.dbImage == null)
				{
					transactionImage.dbImage = new DBImage();
				}
				transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
				transactionImage.dbImage.applicationId = currentDBImage.applicationId;
				transactionImage.dbImage.sourceId = currentDBImage.sourceId;
				transactionImage.dbImage.AB = currentDBImage.AB;
				transactionImage.dbImage.legacyKey = currentDBImage.legacyKey;
				transactionImage.dbImage.sourceFieldId = currentDBImage.sourceFieldId;
				transactionImage.dbImage.value = currentDBImage.value;
				transactionImage.stored = stored;
				transactionImage.deleted = deleted;
			}
		}
	}
	/**
	 * Called by the transaction or by a failed update: drops cached relations, restores the image
	 * and flags from the transaction snapshot, and with includeBOFields also resets the visible
	 * field values. It does nothing more when no snapshot exists.
	 */
	public void rollback(boolean includeBOFields) throws Exception
	{
		if (relationalCache != null)
		{
			relationalCache.clear();
		}
		updateDefered = false;
		if (transactionImage == null)
		{
			return;
		}
		// Always recover DB fields
		currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
		currentDBImage.applicationId = transactionImage.dbImage.applicationId;
		currentDBImage.sourceId = transactionImage.dbImage.sourceId;
		currentDBImage.AB = transactionImage.dbImage.AB;
		currentDBImage.legacyKey = transactionImage.dbImage.legacyKey;
		currentDBImage.sourceFieldId = transactionImage.dbImage.sourceFieldId;
		currentDBImage.value = transactionImage.dbImage.value;

		// Sometimes recover Business Object fields as well
		if (includeBOFields)
		{
			matchSourceId = transactionImage.dbImage.matchSourceId;
			applicationId = transactionImage.dbImage.applicationId;
			sourceId = transactionImage.dbImage.sourceId;
			AB = transactionImage.dbImage.AB;
			legacyKey = transactionImage.dbImage.legacyKey;
			sourceFieldId = transactionImage.dbImage.sourceFieldId;
			value = transactionImage.dbImage.value;
		}

		stored = transactionImage.stored;
		deleted = transactionImage.deleted;

		participatingInTransaction = false;

		// An object that was not stored at the snapshot is removed from the persistence cache,
		// since its row is no longer there.
		if (!stored)
		{
			DBPersistenceManager.removeFromCache(this);
		}
	}
	/**
	 * A deleted object leaves the cache; otherwise the committed state becomes the new rollback
	 * snapshot. Both paths end transaction participation.
	 */
	public void commit() throws Exception
	{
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
	public PersistenceMetaData getPersistenceMetaData()
	{
		return pmd;
	}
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
	/**
	 * Returns true when updates are to wait for the transaction. The first call registers the
	 * object with setDeferedForUpdate, and later calls return the flag. Without an
	 * AtomicDBTransaction provider it stays false, so autoUpdate saves immediately.
	 */
	protected boolean deferUpdate() throws Exception
	{
		if (!deferUpdates)
		{
			return false;
		}
		else if (!updateDefered)
		{
			ConnectionProvider provider = getConnectionProvider();
			if (provider instanceof AtomicDBTransaction)
			{
				((AtomicDBTransaction)provider).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
		return updateDefered;
	}
	protected boolean isCachedRelation(String relation)
	{
		return relationalCache == null ? false : relationalCache.containsKey(relation);
	}
	/**
	 * When relation caching is disabled, the object is returned without being cached.
	 * ArrayListImpl values are fixated before storing.
	 */
	public Object addCachedRelationObject(String relation, Object object)
	{
		if (!cacheRelations) return object;

		if (relationalCache == null) relationalCache = new HashMap();
		if (object instanceof nl.quarara.jsql.impl.ArrayListImpl) ((nl.quarara.jsql.impl.ArrayListImpl)object).fixate();
		relationalCache.put(relation, object);
		return object;
	}
	/**
	 * Returns null for an unknown relation or a deleted single object. A cached list comes back as
	 * a base copy with deleted entries removed.
	 */
	protected Object getCachedRelationObject(String relation)
	{
		if (relationalCache == null) return null;

		Object o = relationalCache.get(relation);
		if (o instanceof nl.quarara.jsql.BusinessObject_Impl)
		{
			return ((BusinessObject_Impl)o).isDeleted() ? null : o;
		}
		else if (o instanceof nl.quarara.jsql.impl.ArrayListImpl)
		{
			java.util.ArrayList list = ((nl.quarara.jsql.impl.ArrayListImpl)o).getBaseCopy();
			for (int x = 0; x < list.size(); x++)
			{
				if (((BusinessObject_Impl)list.get(x)).isDeleted())
				{
					// The index is stepped back after a removal so the element that moves into
					// this slot is checked too. Example: for [A, B deleted, C], B is removed at
					// x=1, x drops to 0, and the loop then checks C at index 1.
					list.remove(x--);
				}
			}
			return list;
		}
		return o;
	}
	public void clearCachedRelation(String relation)
	{
		if (relationalCache != null)
		{
			relationalCache.remove(relation);
		}
	}
	/**
	 * Column values last known to be in the database, one field per column.
	 */
	private static final class DBImage implements Serializable
	{
		private int matchSourceId;
		private String applicationId;
		private String sourceId;
		private String AB;
		private String legacyKey;
		private String sourceFieldId;
		private String value;
	}
	/**
	 * Rollback snapshot: the database image plus the stored and deleted flags at the start of the
	 * transaction.
	 */
	private static final class TransactionImage implements Serializable
	{
		private DBImage			dbImage;
								boolean stored;
								boolean deleted;
	}


}
