/*
 * Persists one match-field row (a match source id, four source-field names, a sequence number, two
 * translations, two selection scripts and a manual match comparator) and keeps the object in step
 * with its database row. Setters mark the object dirty and then save at once, unless the object is
 * under construction, updates are held, or the save is deferred to a transaction. The first save
 * inserts the row. Later saves issue an UPDATE whose WHERE clause matches every column against the
 * last known database image, so a concurrent change yields zero rows and an UpdateException. When
 * the connection provider is an AtomicDBTransaction, the object registers itself as a listener and
 * keeps a transaction image that rollback restores and commit refreshes. Related objects can be
 * cached per relation name, and source-field descriptions are fetched through the match source.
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
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchFieldDataBean;
import nl.quarara.matching.db.MatchFieldPK;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SourceField;

import org.w3c.dom.DOMImplementation;

/**
 * Acts both as the persistent business object and as the listener side of a transaction: commit
 * and rollback below are the callbacks, and registration happens in insert, update and delete
 * through addListener(this).
 */
public class MatchField_Impl implements MatchField, BusinessObject_Impl, DBTransactionListener 
{
	private static final String			APPLICATION						= "mm";
	/**
	 * Maps the logical column names used in this class to the provider's actual table and column
	 * names; every SQL string and ResultSet read here goes through it.
	 */
	private static final PersistenceMetaData pmd						= PersistenceMetaDataMatchField.getInstance();
	private static final AttributeAccessor generalAccessor 				= new AttributeAccessor();
	/**
	 * The flags below are read from configuration once, when the class loads, and are shared by
	 * all instances.
	 */
	protected static final boolean 		verbose 						= Log.debug();
	protected static final DOMImplementation domImplementation 			= DBConfig.getDOMImplementation();
	protected static final boolean		autoUpdate 						= true;
	protected static final boolean		cacheRelations					= DBConfig.getCacheObjectRelations();
	protected static final boolean		deferUpdates					= DBConfig.getDeferUpdates();
	/**
	 * True while this object is registered with the transaction for a deferred save; save, commit
	 * and rollback clear it.
	 */
	protected boolean					updateDefered;
	/**
	 * When true, autoUpdate marks the object dirty but does not save; set(bean) uses it to batch
	 * many field changes into one write.
	 */
	protected boolean					holdUpdate;
	protected boolean					dirty;
	/**
	 * True once the row exists in the database, or while an insert is in progress; insert resets
	 * it to false if the statement fails.
	 */
	protected boolean					stored;
	protected boolean					deleted;
	/**
	 * While true, preSet and autoUpdate return at once, so constructors can fill fields without
	 * validating the provider or writing to the database.
	 */
	protected boolean					underConstruction;
	/**
	 * Prevents a second addListener call on the same transaction; commit and rollback reset it.
	 */
	protected boolean					participatingInTransaction;
	/**
	 * Cached hash value, where 0 means "not yet computed".
	 */
	protected int						hashCode;
	/**
	 * Transient, so cached relations are never serialized along with the object.
	 */
	protected transient HashMap			relationalCache;
	/**
	 * Snapshot of the database image, plus the stored and deleted flags, taken at the first write
	 * in a transaction or at the last commit; rollback restores from it.
	 */
	private TransactionImage 			transactionImage;
	/**
	 * Column values as last written to or read from the database; update binds them in its WHERE
	 * clause to detect concurrent changes.
	 */
	private DBImage 					currentDBImage;
	protected DBData 					dbd;

	protected int matchSourceId;
	protected String sourceFieldA;
	protected String sourceFieldB;
	protected String sourceFieldC;
	protected String sourceFieldD;
	protected int seqNr;
	protected String translationA;
	protected String selectionScriptA;
	protected String translationB;
	protected String selectionScriptB;
	protected String manualMatchComparator;
	/**
	 * Loaded lazily by the no-argument description getters, then reused on later calls.
	 */
	protected MatchSource matchSource;

/**
 * Binds the object to the default database data for the "mm" application.
 */
protected MatchField_Impl() throws Exception
{
	this(DBData.getDefaultDBData(APPLICATION));
}

/**
 * Leaves all fields at their initial values without writing anything; the row is inserted later by
 * a setter or by reading a key field.
 */
protected MatchField_Impl(DBData _dbd) throws Exception
{
	dbd = _dbd;
	initializeTheImplementationClass();
}

/**
 * Sets only the three key fields. Because underConstruction is true, the setters neither validate
 * the transaction nor save, and their getter calls do not trigger storage.
 */
protected MatchField_Impl(DBData _dbd, final int _matchSourceId, final String _sourceFieldA, final String _sourceFieldB) throws Exception
{
	dbd = _dbd;
	initializeTheImplementationClass();
	try
	{
		underConstruction = true;
		setMatchSourceId(_matchSourceId);
		setSourceFieldA(_sourceFieldA);
		setSourceFieldB(_sourceFieldB);
	}
	finally
	{
		// Reset in finally so a failing setter cannot leave the object silently refusing to save.
		underConstruction = false;
	}
}

protected MatchField_Impl(DBData _dbd, MatchFieldDataBean bean) throws Exception
{
	dbd = _dbd;
	// Compares the exact class name, so a subclass of MatchFieldDataBean is rejected as well.
	if (!(bean.getClass().getName().equals("nl.quarara.matching.db.MatchFieldDataBean")))
		throw new IllegalArgumentException("JSQL: Tried to instantiate MatchField with "
						+bean.getClass().getName()
						+"!! Use nl.quarara.matching.db.MatchFieldDataBean instead !");
	initializeTheImplementationClass();
	try 
	{
		underConstruction = true;
		setMatchSourceId(bean.getMatchSourceId());
		setSourceFieldA(bean.getSourceFieldA());
		setSourceFieldB(bean.getSourceFieldB());
		setSourceFieldC(bean.getSourceFieldC());
		setSourceFieldD(bean.getSourceFieldD());
		setSeqNr(bean.getSeqNr());
		setTranslationA(bean.getTranslationA());
		setSelectionScriptA(bean.getSelectionScriptA());
		setTranslationB(bean.getTranslationB());
		setSelectionScriptB(bean.getSelectionScriptB());
		setManualMatchComparator(bean.getManualMatchComparator());
	}
	finally 
	{
		underConstruction = false;
	}
}

/**
 * Builds an object from the current row of an open ResultSet; the cursor must already be
 * positioned on that row.
 */
public MatchField_Impl(final DBData _dbd, final ResultSet rs) throws Exception
{
	dbd = _dbd;
	loadData(rs);
	// The row came from the database, so later saves issue an UPDATE rather than an INSERT.
	stored = true;
}

public void loadData(final ResultSet rs) throws Exception
{
	// Resets every field first, so a refresh starts from a clean state before the column values
	// are read.
	initializeTheImplementationClass();

	final ConnectionProvider provider = getConnectionProvider();
	
	matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
	// getString returns null for SQL NULL, so fields loaded here can be null even though the
	// setters never store null.
	sourceFieldA = rs.getString(pmd.getFieldName("SourceField_A", provider));
	sourceFieldB = rs.getString(pmd.getFieldName("SourceField_B", provider));
	sourceFieldC = rs.getString(pmd.getFieldName(" SourceField_C", provider));
	sourceFieldD = rs.getString(pmd.getFieldName(" SourceField_D", provider));
	seqNr = rs.getInt(pmd.getFieldName("SeqNr", provider));
	translationA = rs.getString(pmd.getFieldName("Translation_A", provider));
	selectionScriptA = rs.getString(pmd.getFieldName("SelectionScript_A", provider));
	translationB = rs.getString(pmd.getFieldName("Translation_B", provider));
	selectionScriptB = rs.getString(pmd.getFieldName("SelectionScript_B", provider));
	manualMatchComparator = rs.getString(pmd.getFieldName("ManualMatchComparator", provider));

	// Clearing the image makes the next preSet take a fresh snapshot from these just-loaded
	// values, before any field changes.
	currentDBImage = null;
}

protected ConnectionProvider getConnectionProvider() throws Exception
{
	return DBPersistenceManager.getConnectionProvider(dbd);
}

/**
 * Builds the key from the three key getters, which may trigger assureStorage and therefore an
 * insert of an unstored object.
 */
public Object getPrimaryKey() throws Exception
{
	
	MatchFieldPK key=new MatchFieldPK();
	key.setMatchSourceId(getMatchSourceId());
	key.setSourceFieldA(getSourceFieldA());
	key.setSourceFieldB(getSourceFieldB());
	
	
	return key;
}

/**
 * Reading a key field on an object that is not yet stored forces it to be saved first, unless a
 * deferred save is pending.
 */
public int getMatchSourceId () throws Exception
{
	assureStorage();
	return matchSourceId;
}	

public String getSourceFieldA () throws Exception
{
	assureStorage();
	return sourceFieldA;
}	

public String getSourceFieldB () throws Exception
{
	assureStorage();
	return sourceFieldB;
}	

/**
 * Non-key getters return the field directly and never trigger storage.
 */
public String getSourceFieldC () throws Exception
{
	return sourceFieldC;
}	

public String getSourceFieldD () throws Exception
{
	return sourceFieldD;
}	

public int getSeqNr () throws Exception
{
	return seqNr;
}	

public String getTranslationA () throws Exception
{
	return translationA;
}	

public String getSelectionScriptA () throws Exception
{
	return selectionScriptA;
}	

public String getTranslationB () throws Exception
{
	return translationB;
}	

public String getSelectionScriptB () throws Exception
{
	return selectionScriptB;
}	

public String getManualMatchComparator () throws Exception
{
	return manualMatchComparator;
}	

/**
 * An unchanged value returns early, so it neither marks the object dirty nor saves. Otherwise
 * preSet must run before the assignment so that the database image keeps the old value.
 */
public void setMatchSourceId (final int _matchSourceId) throws Exception
{
	// On an unstored object outside construction, this getter call can insert the row with the old
	// value first; the following autoUpdate then saves the change as an UPDATE.
	if (_matchSourceId == getMatchSourceId())
		return;
	preSet();
	matchSourceId = _matchSourceId;
	autoUpdate();
}	

public void setSourceFieldA (String _sourceFieldA) throws Exception
{
	// Null becomes an empty string, so a value set through this setter is never null and the
	// equals check below cannot throw.
	if (_sourceFieldA == null)
		_sourceFieldA = "";
	// For example, setting "" on a freshly initialized object returns here, because
	// initializeTheImplementationClass already set "".
	if (_sourceFieldA.equals(getSourceFieldA()))
		return;
	preSet();
	sourceFieldA = _sourceFieldA;
	autoUpdate();
}	

public void setSourceFieldB (String _sourceFieldB) throws Exception
{
	if (_sourceFieldB == null)
		_sourceFieldB = "";
	if (_sourceFieldB.equals(getSourceFieldB()))
		return;
	preSet();
	sourceFieldB = _sourceFieldB;
	autoUpdate();
}	

public void setSourceFieldC (String _sourceFieldC) throws Exception
{
	if (_sourceFieldC == null)
		_sourceFieldC = "";
	if (_sourceFieldC.equals(getSourceFieldC()))
		return;
	preSet();
	sourceFieldC = _sourceFieldC;
	autoUpdate();
}	

public void setSourceFieldD (String _sourceFieldD) throws Exception
{
	if (_sourceFieldD == null)
		_sourceFieldD = "";
	if (_sourceFieldD.equals(getSourceFieldD()))
		return;
	preSet();
	sourceFieldD = _sourceFieldD;
	autoUpdate();
}	

public void setSeqNr (final int _seqNr) throws Exception
{
	if (_seqNr == getSeqNr())
		return;
	preSet();
	seqNr = _seqNr;
	autoUpdate();
}	

public void setTranslationA (String _translationA) throws Exception
{
	if (_translationA == null)
		_translationA = "";
	if (_translationA.equals(getTranslationA()))
		return;
	preSet();
	translationA = _translationA;
	autoUpdate();
}	

public void setSelectionScriptA (String _selectionScriptA) throws Exception
{
	if (_selectionScriptA == null)
		_selectionScriptA = "";
	if (_selectionScriptA.equals(getSelectionScriptA()))
		return;
	preSet();
	selectionScriptA = _selectionScriptA;
	autoUpdate();
}	

public void setTranslationB (String _translationB) throws Exception
{
	if (_translationB == null)
		_translationB = "";
	if (_translationB.equals(getTranslationB()))
		return;
	preSet();
	translationB = _translationB;
	autoUpdate();
}	

public void setSelectionScriptB (String _selectionScriptB) throws Exception
{
	if (_selectionScriptB == null)
		_selectionScriptB = "";
	if (_selectionScriptB.equals(getSelectionScriptB()))
		return;
	preSet();
	selectionScriptB = _selectionScriptB;
	autoUpdate();
}	

public void setManualMatchComparator (String _manualMatchComparator) throws Exception
{
	if (_manualMatchComparator == null)
		_manualMatchComparator = "";
	if (_manualMatchComparator.equals(getManualMatchComparator()))
		return;
	preSet();
	manualMatchComparator = _manualMatchComparator;
	autoUpdate();
}	

/**
 * Sets the in-memory defaults: 0 for the ints and "" for the strings. It does not touch flags or
 * images.
 */
private void initializeTheImplementationClass() throws Exception
{
	matchSourceId = 0;
	sourceFieldA = "";
	sourceFieldB = "";
	sourceFieldC = "";
	sourceFieldD = "";
	seqNr = 0;
	translationA = "";
	selectionScriptA = "";
	translationB = "";
	selectionScriptB = "";
	manualMatchComparator = "";
}

/**
 * Copies the current field values into the database image, creating it on first use. It then lets
 * updateTransactionImage take its first snapshot if there is none yet.
 */
protected void updateDBImage() throws Exception
{
	if (currentDBImage== null)
		currentDBImage = new DBImage();
	currentDBImage.matchSourceId = matchSourceId;
	currentDBImage.sourceFieldA = sourceFieldA;
	currentDBImage.sourceFieldB = sourceFieldB;
	currentDBImage.sourceFieldC = sourceFieldC;
	currentDBImage.sourceFieldD = sourceFieldD;
	currentDBImage.seqNr = seqNr;
	currentDBImage.translationA = translationA;
	currentDBImage.selectionScriptA = selectionScriptA;
	currentDBImage.translationB = translationB;
	currentDBImage.selectionScriptB = selectionScriptB;
	currentDBImage.manualMatchComparator = manualMatchComparator;
	updateTransactionImage();
}

/**
 * Central save trigger after a field change. It skips during construction, refuses to work on a
 * deleted object, and otherwise saves immediately unless the save is deferred or held.
 */
private void autoUpdate() throws Exception
{
	if (underConstruction)
		return;
	if (deleted)
		throw new InvalidStateException("MatchField is deleted!");
	dirty = true;
	// deferUpdate is called first, so a deferrable object registers with the transaction even
	// while holdUpdate is set.
	if (!deferUpdate() && !holdUpdate)
		save();
}

/**
 * Temporarily clears holdUpdate so that autoUpdate can actually save. It then restores the
 * caller's setting, so a batch in set(bean) is still held afterwards.
 */
public void assureStorage() throws Exception
{
	if (!stored && !updateDefered)
	{
		final boolean pre = holdUpdate;
		holdUpdate = false;
		autoUpdate();
		holdUpdate = pre;
		return;
	}
}

/**
 * Deleting twice is a no-op. An unstored object is only flagged as deleted, with no database call;
 * a stored one is removed by its primary key through the manager.
 */
public void delete() throws Exception
{
	if (deleted)
		return;
	if (stored)
		{
			final ConnectionProvider provider = getConnectionProvider();
			// Registers with the transaction before the removal, so that commit can drop the
			// object from the cache and rollback can restore it.
			if (!participatingInTransaction
				&& provider instanceof AtomicDBTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
			}
			MatchFieldPK key=new MatchFieldPK();
			key.setMatchSourceId(getMatchSourceId());
			key.setSourceFieldA(getSourceFieldA());
			key.setSourceFieldB(getSourceFieldB());
		
		
			((MatchFieldManager_Impl) MatchFieldManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
		}
	// Flagged even when no row existed, so later setters, and save, throw InvalidStateException.
	deleted = true;
}

/**
 * Saves pending changes first, so they are written rather than overwritten by the reload. The
 * relation cache is dropped because related objects may have changed too.
 */
public void refreshData() throws Exception
{
	save(); // persist current data first!
	relationalCache = null;
	ResultSet rs = null;
	try
	{
		rs=((MatchFieldManager_Impl)MatchFieldManager_Impl.getInstance(dbd)).getResultSet((MatchFieldPK)getPrimaryKey());
		loadData(rs);
	}
	catch (FinderException e)
	{
		// A missing row is reported as a deletion by someone else.
		throw new DeletedException("Deleted by other user");
	}
	finally
	{
		// The ResultSet is closed in every case, and a failure to close is logged rather than
		// thrown, so it cannot hide the original exception.
		if (rs != null) 
		{
			try		{rs.close();}
			catch (Exception e){Log.error(e.getMessage());}
		}
	}
}

/**
 * Computed once from a class constant, the database id and the three key fields, read directly
 * rather than through the getters. For example, db id 3, id 12, A "x" and B "y" hash the string
 * "1947286968_312xy".
 */
public int hashCode()
{
	// Once cached, the value no longer follows changes to the key fields, so those fields should
	// not change while the object sits in a hash-based collection.
	if (hashCode == 0) {
		try {
		hashCode = new String(
			new StringBuilder().append("1947286968").
			append("_").append(dbd.getDBId()).
			append(matchSourceId).
			append(sourceFieldA).
			append(sourceFieldB).
			toString()).hashCode();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	return hashCode;
}

public MatchFieldDataBean getDataBean() throws Exception
{
	return getDataBean(null);
}

public MatchFieldDataBean getMatchFieldDataBean() throws Exception
{
	return getDataBean(null);
}

/**
 * Fills a new bean, or the given one, through the getters; the key getters may first save an
 * unstored object.
 */
private MatchFieldDataBean getDataBean(MatchFieldDataBean bean) throws Exception 
{
	if (bean == null)
		bean = new MatchFieldDataBean();
	bean.setMatchSourceId(getMatchSourceId());
	bean.setSourceFieldA(getSourceFieldA());
	bean.setSourceFieldB(getSourceFieldB());
	bean.setSourceFieldC(getSourceFieldC());
	bean.setSourceFieldD(getSourceFieldD());
	bean.setSeqNr(getSeqNr());
	bean.setTranslationA(getTranslationA());
	bean.setSelectionScriptA(getSelectionScriptA());
	bean.setTranslationB(getTranslationB());
	bean.setSelectionScriptB(getSelectionScriptB());
	bean.setManualMatchComparator(getManualMatchComparator());
	return bean;
}

/**
 * Two objects are equal when they have the same key fields, the same concrete class and the same
 * database id. Getter exceptions are rethrown unchecked because equals cannot declare them.
 */
public boolean equals(Object object)
{
	try {
		if (object == null
			|| !(object instanceof MatchField_Impl))
			return false;
		final MatchField_Impl bo = (MatchField_Impl) object;
 			if (bo.getMatchSourceId() != getMatchSourceId()) {
 				return false;
 			}
 			// The null checks cover key fields that loadData read as SQL NULL.
 			if (bo.getSourceFieldA() == null) {
 				if (getSourceFieldA() != null) {
 					return false;
 				}
 			} else if (!bo.getSourceFieldA().equals(getSourceFieldA())) {
 				return false;
 			}
 			if (bo.getSourceFieldB() == null) {
 				if (getSourceFieldB() != null) {
 					return false;
 				}
 			} else if (!bo.getSourceFieldB().equals(getSourceFieldB())) {
 				return false;
 			}
 		
		if (bo.getClass() != this.getClass())
			return false;
		// Objects with identical keys but from different databases are not equal.
		if (bo.getDBId() == this.getDBId())
			return true;
	} catch (Exception e) {
		throw new RuntimeException(e.getMessage());
	}
	return false;
}

public void update(MatchFieldDataBean bean) throws Exception
{
	set(bean);
}

/**
 * preSet runs once up front; with holdUpdate set, each setter only marks the object dirty. The
 * single autoUpdate at the end then writes all the changes together, so three changed fields cost
 * one UPDATE instead of three.
 */
public void set(MatchFieldDataBean bean) throws Exception
{
	preSet();
	final boolean pre = holdUpdate;
	try 
	{
		holdUpdate = true;
		setMatchSourceId(bean.getMatchSourceId());
		setSourceFieldA(bean.getSourceFieldA());
		setSourceFieldB(bean.getSourceFieldB());
		setSourceFieldC(bean.getSourceFieldC());
		setSourceFieldD(bean.getSourceFieldD());
		setSeqNr(bean.getSeqNr());
		setTranslationA(bean.getTranslationA());
		setSelectionScriptA(bean.getSelectionScriptA());
		setTranslationB(bean.getTranslationB());
		setSelectionScriptB(bean.getSelectionScriptB());
		setManualMatchComparator(bean.getManualMatchComparator());
	}
	catch (Exception e)
	{
		throw e;
	}
	finally 
	{
		// Restores the caller's hold state even if a setter throws.
		holdUpdate = pre;
	}
	autoUpdate();
}

/**
 * Chooses INSERT for a new row and UPDATE only when something changed; a stored, clean object
 * causes no SQL. Either way, a pending deferral is considered done.
 */
public void save() throws Exception
{
	if (deleted)
		throw new InvalidStateException(-1, "MatchField is deleted!");
	if (!stored)
		insert();
	else if (dirty)
		update();
	updateDefered = false;
}

/**
 * Writes every column and uses all eleven values of the database image as the WHERE condition, for
 * optimistic concurrency. Zero matched rows means the row was changed or removed by another user.
 */
private void update() throws Exception
{
	final ConnectionProvider provider = getConnectionProvider();
	final DBMapping mapping = provider.getDBMapping();

	final DBConnection dbc;
	// Inside a transaction the connection comes from the transaction, so the statement joins it.
	if (provider instanceof AtomicDBTransaction)
		dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
	else
		dbc = provider.getConnection();
	
	// Present whenever this runs: insert creates it, and preSet creates it after loadData before
	// any field changes.
	final DBImage image = currentDBImage;
	final StringBuffer key = new StringBuffer("nl.quarara.matching.db.MatchField");

	key.append(".save");
	
	try
	{
		// The prepared statement is cached on the connection under this key, so the SQL is built
		// only the first time for that connection.
		PreparedStatement prep = dbc.getPreparedStatement(key.toString());
		if (prep == null) 
		{
			prep = dbc.getPreparedStatement(key.toString(), 
			new StringBuilder().append(" UPDATE ")
				.append(provider.getPrefix()).append(pmd.getTableName(provider))
				.append(" SET ")
				.append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
				.append(", ").append(pmd.getFieldName("SourceField_A", provider)).append(" = ? ")
				.append(", ").append(pmd.getFieldName("SourceField_B", provider)).append(" = ? ")
				.append(", ").append(pmd.getFieldName(" SourceField_C", provider)).append(" = ? ")
				.append(", ").append(pmd.getFieldName(" SourceField_D", provider)).append(" = ? ")
				.append(", ").append(pmd.getFieldName("SeqNr", provider)).append(" = ? ")
				.append(", ").append(pmd.getFieldName("Translation_A", provider)).append(" = ? ")
				.append(", ").append(pmd.getFieldName("SelectionScript_A", provider)).append(" = ? ")
				.append(", ").append(pmd.getFieldName("Translation_B", provider)).append(" = ? ")
				.append(", ").append(pmd.getFieldName("SelectionScript_B", provider)).append(" = ? ")
				.append(", ").append(pmd.getFieldName("ManualMatchComparator", provider)).append(" = ? ")
				.append(" WHERE ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
				.append(" AND ").append(" ")
				.append(pmd.getFieldName("SourceField_A", provider)).append(" = ? ")
				.append(" AND ").append(" ")
				.append(pmd.getFieldName("SourceField_B", provider)).append(" = ? ")
				.append(" AND ").append(" ")
				.append(pmd.getFieldName(" SourceField_C", provider)).append(" = ? ")
				.append(" AND ").append(" ")
				.append(pmd.getFieldName(" SourceField_D", provider)).append(" = ? ")
				.append(" AND ").append(" ")
				.append(pmd.getFieldName("SeqNr", provider)).append(" = ? ")
				.append(" AND ").append(" ")
				.append(pmd.getFieldName("Translation_A", provider)).append(" = ? ")
				.append(" AND ").append(" ")
				.append(pmd.getFieldName("SelectionScript_A", provider)).append(" = ? ")
				.append(" AND ").append(" ")
				.append(pmd.getFieldName("Translation_B", provider)).append(" = ? ")
				.append(" AND ").append(" ")
				.append(pmd.getFieldName("SelectionScript_B", provider)).append(" = ? ")
				.append(" AND ").append(" ")
				.append(pmd.getFieldName("ManualMatchComparator", provider)).append(" = ? ")
				.toString());
		}
		int parmIndex = 1;
		// Parameters 1 to 11 are the new values in SET order; parameters 12 to 22 are the database
		// image in the same column order as the WHERE clause.
		prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
		prep.setObject(parmIndex++, sourceFieldA, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, sourceFieldB, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, sourceFieldC, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, sourceFieldD, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, new Integer(seqNr), mapping.getJDBCTypeFor("int"));
		prep.setObject(parmIndex++, translationA, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, selectionScriptA, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, translationB, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, selectionScriptB, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, manualMatchComparator, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
		prep.setObject(parmIndex++, image.sourceFieldA, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, image.sourceFieldB, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, image.sourceFieldC, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, image.sourceFieldD, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, new Integer(image.seqNr), mapping.getJDBCTypeFor("int"));
		prep.setObject(parmIndex++, image.translationA, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, image.selectionScriptA, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, image.translationB, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, image.selectionScriptB, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, image.manualMatchComparator, mapping.getJDBCTypeFor("String"));
		final int n = prep.executeUpdate();
		// Before throwing, the object is restored from the transaction image, including its
		// fields, so it matches the last known committed state.
		if (n == 0) {
			rollback(true);
			throw new UpdateException("MatchField modified by other user!", this);
		}	
		// The image now holds what was just written, so the next update matches against these
		// values.
		updateDBImage();
		dirty = false;
		stored = true;
		if (provider instanceof AtomicDBTransaction
			&& !participatingInTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
		}
	}
	catch (Exception e)
	{
		// Errors from the persistence library are rethrown without logging; other errors are
		// logged and then rethrown.
		if (!(e instanceof JSQLException))
			Log.error(e.getMessage());
		throw e;
	}
	finally
	{
		// The connection is returned in every case, including after a failure.
		provider.returnConnection(dbc);
	}
}

/**
 * Inserts all eleven columns, records the written values as the database image, adds the object to
 * the persistence cache, and joins the transaction if there is one.
 */
private void insert() throws Exception
{
	final ConnectionProvider provider = getConnectionProvider();
	final DBMapping mapping = provider.getDBMapping();

	// Set before the statement runs and reset to false in both catch blocks if the insert fails.
	stored = true;
	final DBConnection dbc;
	if (provider instanceof AtomicDBTransaction)
		dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
	else
		dbc = provider.getConnection();
	try
	{
			// Cached per connection under its own key, separate from the update statement.
			PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.MatchField.insert");
			if (prep == null) {
				prep = dbc.getPreparedStatement("nl.quarara.matching.db.MatchField.insert", new StringBuilder()
					.append("INSERT INTO ")
					.append(provider.getPrefix()).append(pmd.getTableName(provider))
					.append(" ( ")
					.append(pmd.getFieldName("MatchSourceId", provider)).append(", ")
					.append(pmd.getFieldName("SourceField_A", provider)).append(", ")
					.append(pmd.getFieldName("SourceField_B", provider)).append(", ")
					.append(pmd.getFieldName(" SourceField_C", provider)).append(", ")
					.append(pmd.getFieldName(" SourceField_D", provider)).append(", ")
					.append(pmd.getFieldName("SeqNr", provider)).append(", ")
					.append(pmd.getFieldName("Translation_A", provider)).append(", ")
					.append(pmd.getFieldName("SelectionScript_A", provider)).append(", ")
					.append(pmd.getFieldName("Translation_B", provider)).append(", ")
					.append(pmd.getFieldName("SelectionScript_B", provider)).append(", ")
					.append(pmd.getFieldName("ManualMatchComparator", provider))
					.append(") VALUES (?,?,?,?,?,?,?,?,?,?,?)")
					.toString());
			}
			// Placeholders 1 to 11 follow the column order of the INSERT list above.
			prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
			prep.setObject(2, sourceFieldA, mapping.getJDBCTypeFor("String"));
			prep.setObject(3, sourceFieldB, mapping.getJDBCTypeFor("String"));
			prep.setObject(4, sourceFieldC, mapping.getJDBCTypeFor("String"));
			prep.setObject(5, sourceFieldD, mapping.getJDBCTypeFor("String"));
			prep.setObject(6, new Integer(seqNr), mapping.getJDBCTypeFor("int"));
			prep.setObject(7, translationA, mapping.getJDBCTypeFor("String"));
			prep.setObject(8, selectionScriptA, mapping.getJDBCTypeFor("String"));
			prep.setObject(9, translationB, mapping.getJDBCTypeFor("String"));
			prep.setObject(10, selectionScriptB, mapping.getJDBCTypeFor("String"));
			prep.setObject(11, manualMatchComparator, mapping.getJDBCTypeFor("String"));
			prep.executeUpdate();
   			updateDBImage();
			dirty = false;
			// Cached only after a successful insert.
			DBPersistenceManager.cache(this);
			if (provider instanceof AtomicDBTransaction
				&& !participatingInTransaction) {
					((AtomicDBTransaction) provider).addListener(this);
					participatingInTransaction = true;
			}
	}
	catch (CreateException e)
	{
		// CreateException is rethrown without logging; the general catch below logs other
		// failures.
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
 * Prepares a field change: it checks that any current transaction is active, then snapshots the
 * database image if none exists yet. The snapshot must come before the field is assigned, or the
 * WHERE clause would use the new value.
 */
public void preSet() throws Exception
{
	if (underConstruction)
		return;
	validateProvider();
	if (currentDBImage == null
		&& stored)
			updateDBImage();
	dirty = true;
}

/**
 * Modifying an object while a transaction provider is set but not started fails here, before any
 * field changes.
 */
private void validateProvider() throws Exception
{
	final ConnectionProvider provider = getConnectionProvider();
	if (provider instanceof AtomicDBTransaction
		&& !((AtomicDBTransaction) provider).isActive())
		throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
}

protected void updateTransactionImage() throws Exception
{
	updateTransactionImage(false);
}

/**
 * Without forcing, the snapshot is taken only once: the first time there is no image, and only
 * inside an AtomicDBTransaction. commit passes true to move the rollback point to the committed
 * state.
 */
protected void updateTransactionImage(boolean forse) throws Exception
{
	final ConnectionProvider provider = getConnectionProvider();
	if ((transactionImage == null || forse)
		&& (provider instanceof AtomicDBTransaction))
	{
		if (transactionImage == null)
			transactionImage = new TransactionImage();
		if (transactionImage.dbImage == null)
			transactionImage.dbImage = new DBImage();
		transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
		transactionImage.dbImage.sourceFieldA = currentDBImage.sourceFieldA;
		transactionImage.dbImage.sourceFieldB = currentDBImage.sourceFieldB;
		transactionImage.dbImage.sourceFieldC = currentDBImage.sourceFieldC;
		transactionImage.dbImage.sourceFieldD = currentDBImage.sourceFieldD;
		transactionImage.dbImage.seqNr = currentDBImage.seqNr;
		transactionImage.dbImage.translationA = currentDBImage.translationA;
		transactionImage.dbImage.selectionScriptA = currentDBImage.selectionScriptA;
		transactionImage.dbImage.translationB = currentDBImage.translationB;
		transactionImage.dbImage.selectionScriptB = currentDBImage.selectionScriptB;
		transactionImage.dbImage.manualMatchComparator = currentDBImage.manualMatchComparator;
		transactionImage.stored = stored;
		transactionImage.deleted = deleted;
	}
}

/**
 * Returns the object to its state at the start of the transaction or its last commit. The relation
 * cache is cleared, and the database image, stored flag and deleted flag are restored. The fields
 * are restored only when includeBOFields is true.
 */
public void rollback(final boolean includeBOFields) throws Exception
{
	if (relationalCache != null)
		relationalCache.clear();
	updateDefered = false;

	// With no snapshot, nothing beyond clearing the cache and the deferral flag happens.
	if (transactionImage == null)
		return;
	currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
	currentDBImage.sourceFieldA = transactionImage.dbImage.sourceFieldA;
	currentDBImage.sourceFieldB = transactionImage.dbImage.sourceFieldB;
	currentDBImage.sourceFieldC = transactionImage.dbImage.sourceFieldC;
	currentDBImage.sourceFieldD = transactionImage.dbImage.sourceFieldD;
	currentDBImage.seqNr = transactionImage.dbImage.seqNr;
	currentDBImage.translationA = transactionImage.dbImage.translationA;
	currentDBImage.selectionScriptA = transactionImage.dbImage.selectionScriptA;
	currentDBImage.translationB = transactionImage.dbImage.translationB;
	currentDBImage.selectionScriptB = transactionImage.dbImage.selectionScriptB;
	currentDBImage.manualMatchComparator = transactionImage.dbImage.manualMatchComparator;
	
	if (includeBOFields)
	{
		matchSourceId = transactionImage.dbImage.matchSourceId;
		sourceFieldA = transactionImage.dbImage.sourceFieldA;
		sourceFieldB = transactionImage.dbImage.sourceFieldB;
		sourceFieldC = transactionImage.dbImage.sourceFieldC;
		sourceFieldD = transactionImage.dbImage.sourceFieldD;
		seqNr = transactionImage.dbImage.seqNr;
		translationA = transactionImage.dbImage.translationA;
		selectionScriptA = transactionImage.dbImage.selectionScriptA;
		translationB = transactionImage.dbImage.translationB;
		selectionScriptB = transactionImage.dbImage.selectionScriptB;
		manualMatchComparator = transactionImage.dbImage.manualMatchComparator;
	}
	stored = transactionImage.stored;
	deleted = transactionImage.deleted;
	participatingInTransaction = false;
	
	// An object whose insert is undone leaves the persistence cache.
	if (!stored)
		DBPersistenceManager.removeFromCache(this);
}

/**
 * After a successful transaction, a deleted object leaves the cache; any other object makes the
 * current database image its new rollback point.
 */
public void commit() throws Exception
{
	if (deleted)
		DBPersistenceManager.removeFromCache(this);
	else
		updateTransactionImage(true);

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
 * Returns true when the save should wait for the transaction. This happens only when deferred
 * updates are configured and the provider is an AtomicDBTransaction; registration happens once per
 * deferral.
 */
protected boolean deferUpdate() throws Exception
{
	if (!deferUpdates)
		return false;
	if (!updateDefered)
	{
		final ConnectionProvider provider = getConnectionProvider();
		if (provider instanceof AtomicDBTransaction)
		{
			((AtomicDBTransaction)provider).setDeferedForUpdate(this);
			updateDefered = true;
		}
	}
	return updateDefered;
}

protected boolean isCachedRelation(final String relation)
{
	return (relationalCache == null ? false : relationalCache.containsKey(relation));
}

/**
 * Stores a related object or list under a relation name and returns it. When relation caching is
 * disabled, the object is returned without being stored.
 */
public Object addCachedRelationObject(final String relation, Object object)
{
	if (!cacheRelations)
		return object;
	if (relationalCache == null)
		relationalCache = new HashMap();

	// Lists are fixated before caching.
	if (object instanceof ArrayListImpl)
		((ArrayListImpl)object).fixate();

	relationalCache.put(relation, object);
	return object;
}

/**
 * Returns null for an absent relation or a deleted single object. For a list, it returns a copy of
 * the base list with deleted members removed, so the cached list itself is left unchanged.
 */
protected Object getCachedRelationObject(final String relation)
{
	if (relationalCache == null)
		return null;

	final Object o = relationalCache.get(relation);
	
	if (o instanceof BusinessObject_Impl)
		return ((BusinessObject_Impl)o).isDeleted() ? null : o;
	else if (o instanceof ArrayListImpl) 
	{
		final ArrayList list = ((ArrayListImpl)o).getBaseCopy();
		// The x-- re-examines the same index after a removal. For [a, b(deleted), c], b is removed
		// at x=1, x drops to 0 and then rises to 1, so c is checked next.
		for (int x=0; x<list.size(); x++) 
		{
			if (((BusinessObject_Impl)list.get(x)).isDeleted())
				list.remove(x--);
		}
		return list;
	}
	else
		return o;
}

public void clearCachedRelation(final String relation)
{
	if (relationalCache != null)
		relationalCache.remove(relation);
}

/**
 * Holds one value per persisted column; the same shape serves as both the current database image
 * and the transaction snapshot.
 */
private final static class DBImage implements Serializable
{
	private int matchSourceId;
	private String sourceFieldA;
	private String sourceFieldB;
	private String sourceFieldC;
	private String sourceFieldD;
	private int seqNr;
	private String translationA;
	private String selectionScriptA;
	private String translationB;
	private String selectionScriptB;
	private String manualMatchComparator;
	
	private DBImage()
	{
	}
}

/**
 * Pairs a database image with the stored and deleted flags as they were at the rollback point.
 */
private final static class TransactionImage implements Serializable
{
	private DBImage dbImage;
	boolean stored;
	boolean deleted;
	
	private TransactionImage()
	{
	}
}

/**
 * Looks up the source field named by sourceFieldA, for application A and source A of the given
 * match source, and takes the first element of the result.
 */
public SourceField getSourceFieldObjectA(MatchSource matchSource)  throws Exception
{
	return (SourceField)SourceFieldBO.get(matchSource.getApplicationA(), matchSource.getSourceA(), getSourceFieldA(), dbd)[0];
}

public SourceField getSourceFieldObjectB(MatchSource matchSource)  throws Exception
{
	return (SourceField)SourceFieldBO.get(matchSource.getApplicationB(), matchSource.getSourceB(), getSourceFieldB(), dbd)[0];
}

public SourceField getSourceFieldObjectC(MatchSource matchSource)  throws Exception
{
	return (SourceField)SourceFieldBO.get(matchSource.getApplicationB(), matchSource.getSourceB(), getSourceFieldC(), dbd)[0];
}

public SourceField getSourceFieldObjectD(MatchSource matchSource)  throws Exception
{
	return (SourceField)SourceFieldBO.get(matchSource.getApplicationB(), matchSource.getSourceB(), getSourceFieldD(), dbd)[0];
}

/**
 * Loads the match source by matchSourceId on the first call, then delegates to the overload that
 * takes a match source.
 */
public String getDescriptionA() throws Exception
{
	if (matchSource==null)
		matchSource=MatchSourceBO.get (matchSourceId, getDBData());
	return getDescriptionA(matchSource);
}

public String getDescriptionB() throws Exception
{
	if (matchSource==null)
		matchSource=MatchSourceBO.get (matchSourceId, getDBData());
	return getDescriptionB(matchSource);
}

public String getDescriptionC() throws Exception
{
	if (matchSource==null)
		matchSource=MatchSourceBO.get (matchSourceId, getDBData());
	return getDescriptionC(matchSource);
}

public String getDescriptionD() throws Exception
{
	if (matchSource==null)
		matchSource=MatchSourceBO.get (matchSourceId, getDBData());
	return getDescriptionD(matchSource);
}

/**
 * Returns the description of the looked-up source field, or an empty string when the lookup yields
 * null.
 */
public String getDescriptionA(MatchSource matchSource) throws Exception
{
	SourceField sourceField=getSourceFieldObjectA(matchSource);
	if (sourceField!=null)
		return sourceField.getDescription();
	else
		return "";
}

public String getDescriptionB(MatchSource matchSource) throws Exception
{
	SourceField sourceField=getSourceFieldObjectB(matchSource);
	if (sourceField!=null)
		return sourceField.getDescription();
	else
		return "";
}

public String getDescriptionC(MatchSource matchSource) throws Exception
{
	SourceField sourceField=getSourceFieldObjectC(matchSource);
	if (sourceField!=null)
		return sourceField.getDescription();
	else
		return "";
}

public String getDescriptionD(MatchSource matchSource) throws Exception
{
	SourceField sourceField=getSourceFieldObjectD(matchSource);
	if (sourceField!=null)
		return sourceField.getDescription();
	else
		return "";
}

}
