/*
 * A persistent record of a submitted job (job number, match source, type, serialized parameters
 * and run schedule, run time, user, locale, blocked flag) that writes itself to a database table
 * as its setters are called. Each setter goes through preSet, which snapshots the last known
 * database values, and then through autoUpdate, which saves at once, holds the save for a batch,
 * or defers it to an enclosing AtomicDBTransaction. save inserts unstored objects and updates
 * stored ones with an optimistic check against that snapshot. A second snapshot taken per
 * transaction lets rollback and commit reset or confirm the object when the transaction listener
 * fires.
 */
package nl.quarara.matching.db.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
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
import nl.quarara.matching.db.SubmittedJob;
import nl.quarara.matching.db.SubmittedJobDataBean;

import org.w3c.dom.DOMImplementation;

@SuppressWarnings("rawtypes")
public class SubmittedJob_Impl implements SubmittedJob, BusinessObject_Impl, DBTransactionListener {
  
  private static final String APPLICATION = "mm";
  /**
   * Shared metadata that maps the logical attribute names such as "JobNumber" to the table and
   * column names for a given connection provider.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataSubmittedJob.getInstance();
  private static final AttributeAccessor generalAccessor=new AttributeAccessor();
  
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
  
  /**
   * True once this object has registered itself with the transaction for a later save; save,
   * rollback and commit clear it.
   */
  protected boolean updateDefered;
  /**
   * While true, autoUpdate marks the object dirty but does not save; set(bean) uses it to batch
   * nine setter calls into one write.
   */
  protected boolean holdUpdate;
  protected boolean dirty;
  /**
   * True when a row for this object is known to exist; it decides between insert and update in
   * save.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * Set only while a constructor copies initial values in, so preSet and autoUpdate neither
   * validate, snapshot nor save.
   */
  protected boolean underConstruction;
  protected boolean participatingInTransaction;
  /**
   * Lazily computed hash; zero means not yet computed.
   */
  protected int hashCode;

  /**
   * Per-object cache of related objects keyed by relation name, filled only when relation caching
   * is configured.
   */
  protected transient HashMap relationalCache;
    
  /**
   * Snapshot of the database image and the stored/deleted flags as of the start of the current
   * transaction; rollback restores from it.
   */
  private TransactionImage    transactionImage;
  /**
   * Column values as last read from or written to the database; update uses them in its WHERE
   * clause, so they must stay the pre-change values until the write succeeds.
   */
  private DBImage currentDBImage;
  
  protected DBData dbd;
  protected long jobNumber;
  protected int matchSourceId;
  protected int type;
  protected byte []parameters;
  protected byte []runSchedule;
  protected Timestamp runTime;
  protected String userId;
  protected String locale;
  protected boolean blocked;
  
  protected SubmittedJob_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }
  
  protected SubmittedJob_Impl(DBData _dbd) throws Exception {
    dbd=_dbd;
    initializeTheImplementationClass();
  }
  
  /**
   * Values set here only fill fields: underConstruction makes autoUpdate return before any save,
   * so the object stays unstored.
   */
  protected SubmittedJob_Impl(DBData _dbd,long _jobNumber) throws Exception {
    dbd=_dbd;
    initializeTheImplementationClass();
    try {
      underConstruction=true;
      setJobNumber(_jobNumber);
    } finally{
      underConstruction=false;
    }
  }

  protected SubmittedJob_Impl(DBData _dbd,SubmittedJobDataBean bean) throws Exception {
    dbd=_dbd;
    
    // Compares the exact class name, so a subclass of SubmittedJobDataBean is rejected as well.
    if (!bean.getClass().getName().equals("nl.quarara.matching.db.SubmittedJobDataBean")) // NOSONAR
      throw new IllegalArgumentException("JSQL: Tried to instantiate SubmittedJob with "+bean.getClass().getName()+"!! Use nl.quarara.matching.db.SubmittedJobDataBean instead !"); //NOSONAR
    
    initializeTheImplementationClass();
    
    try {
      underConstruction=true;
      setJobNumber(bean.getJobNumber());
      setMatchSourceId(bean.getMatchSourceId());
      setType(bean.getType());
      setParameters(bean.getParameters());
      setRunSchedule(bean.getRunSchedule());
      setRunTime(bean.getRunTime());
      setUserId(bean.getUserId());
      setLocale(bean.getLocale());
      setBlocked(bean.getBlocked());
    } finally{
      underConstruction=false;
    }
  }

  /**
   * Builds an object from the current row of rs; marking it stored afterwards makes the first save
   * an update rather than an insert.
   */
  public SubmittedJob_Impl(DBData _dbd,ResultSet rs) throws Exception {
    dbd=_dbd;
    loadData(rs);
    stored = true;
  }
  
  /**
   * Resets the fields to their defaults and then reads every column by the name the metadata gives
   * for this provider. Clearing currentDBImage makes the next preSet take a fresh snapshot from
   * the values just loaded.
   */
  public void loadData(ResultSet rs) throws Exception {
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    jobNumber = rs.getLong(pmd.getFieldName("JobNumber", provider));
    matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
    type = rs.getInt(pmd.getFieldName("Type", provider));
    parameters = rs.getBytes(pmd.getFieldName("Parameters", provider));
    runSchedule = rs.getBytes(pmd.getFieldName("RunSchedule", provider));
    runTime = rs.getTimestamp(pmd.getFieldName("RunTime", provider));
    userId = rs.getString(pmd.getFieldName("UserId", provider));
    locale = rs.getString(pmd.getFieldName("Locale", provider));
    blocked = rs.getBoolean(pmd.getFieldName("Blocked", provider));
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * The primary key is the job number boxed as a Long; refreshData casts it back to Long.
   */
  public Object getPrimaryKey() throws Exception{
    return new Long(getJobNumber());
  }

  @Override
  public long getJobNumber() throws Exception{
    // Reading the job number of an unsaved object first tries to store it: assureStorage saves
    // unless the object is deferred, under construction or deleted.
    assureStorage();
    return jobNumber;
  }
  @Override
  public int getMatchSourceId() throws Exception{
    return matchSourceId;
  }
  @Override
  public int getType() throws Exception{
    return type;
  }
  /**
   * The column holds a Java-serialized String; a null or zero-length array yields null, and a
   * non-empty one is read back with ObjectInputStream.
   */
  @Override
  public String getParameters() throws Exception{
    String prop = null;
    if(parameters!=null && parameters.length>0)
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(parameters);
      ObjectInputStream decoder = new ObjectInputStream(bais);
      prop = (String)decoder.readObject();
      decoder.close();
    }
    return prop;
  }
  @Override
  public String getRunSchedule() throws Exception{
    String prop = null;
    if(runSchedule!=null && runSchedule.length>0)
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(runSchedule);
      ObjectInputStream decoder = new ObjectInputStream(bais);
      prop = (String)decoder.readObject();
      decoder.close();
    }
    return prop;
  }
  @Override
  public Timestamp getRunTime() throws Exception{
    return runTime;
  }
  @Override
  public String getUserId() throws Exception{
    return userId;
  }
  @Override
  public String getLocale() throws Exception{
    return locale;
  }
  @Override
  public boolean getBlocked() throws Exception{
    return blocked;
  }
  
  /**
   * Each setter returns early when the value is unchanged, so no snapshot is taken, no dirty flag
   * is set and no save happens.
   */
  public void setJobNumber(long _jobNumber) throws Exception {
    if (_jobNumber == getJobNumber())
      return;
    
    preSet();
    jobNumber=_jobNumber;
    autoUpdate();
  }
  @Override
  public void setMatchSourceId(int _matchSourceId) throws Exception {
    if (_matchSourceId == getMatchSourceId())
      return;
    
    preSet();
    matchSourceId=_matchSourceId;
    autoUpdate();
  }
  @Override
  public void setType(int _type) throws Exception {
    if (_type == getType())
      return;
    
    preSet();
    type=_type;
    autoUpdate();
  }
  @Override
  public void setParameters(String _parameters) throws Exception {
    // Compares against the decoded current value, not the stored bytes, so setting the same text
    // again does nothing.
    if (_parameters==null?getParameters()==null:_parameters.equals(getParameters()))
      return;
    
    preSet();
    if(_parameters==null){
      parameters = null;
    }else{
      // Encodes the text with ObjectOutputStream; getParameters reverses this, so both sides must
      // keep using Java serialization of a single String.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream encoder = new ObjectOutputStream(baos);
      encoder.writeObject(_parameters);
      encoder.flush();
      encoder.close();
      parameters = baos.toByteArray();
    }
    autoUpdate();
  }
  @Override
  public void setRunSchedule(String _runSchedule) throws Exception {
    if (_runSchedule==null?getRunSchedule()==null:_runSchedule.equals(getRunSchedule()))
      return;
    
    preSet();
    if(_runSchedule==null){
      runSchedule = null;
    }else{
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream encoder = new ObjectOutputStream(baos);
      encoder.writeObject(_runSchedule);
      encoder.flush();
      encoder.close();
      runSchedule = baos.toByteArray();
    }
    autoUpdate();
  }
  @Override
  public void setRunTime(Timestamp _runTime) throws Exception {
    if (_runTime==null?getRunTime()==null:_runTime.equals(getRunTime()))
      return;
    
    preSet();
    runTime=_runTime;
    autoUpdate();
  }
  @Override
  public void setUserId(String _userId) throws Exception {
    // Null is stored as an empty string, so a later null argument and an existing "" count as
    // equal and cause no write.
    if(_userId==null)
      _userId="";
    if (_userId.equals(getUserId()))
      return;
    
    preSet();
    userId=_userId;
    autoUpdate();
  }
  @Override
  public void setLocale(String _locale) throws Exception {
    // Null falls back to the same "nl_NL" default that initializeTheImplementationClass sets.
    if(_locale==null)
      _locale="nl_NL";
    if (_locale.equals(getLocale()))
      return;
    
    preSet();
    locale=_locale;
    autoUpdate();
  }
  @Override
  public void setBlocked(boolean _blocked) throws Exception {
    if(_blocked==getBlocked())
      return;
    
    preSet();
    blocked=_blocked;
    autoUpdate();
  }
  
  /**
   * Fields not listed here (the byte arrays and runTime) keep their previous values; loadData
   * overwrites them right after.
   */
  private void initializeTheImplementationClass() throws Exception {
    jobNumber = 0;
    matchSourceId = 0;
    type = 0;
    userId = "";
    locale = "nl_NL";
    blocked = false;
  }
  
  /**
   * Copies the live field values into the database image and then lets the transaction image take
   * its first snapshot if one is due. Arrays and the Timestamp are shared by reference, not
   * copied.
   */
  protected void updateDBImage() throws Exception {
    if(currentDBImage==null)
      currentDBImage = new DBImage();
    currentDBImage.jobNumber = jobNumber;
    currentDBImage.matchSourceId = matchSourceId;
    currentDBImage.type = type;
    currentDBImage.parameters = parameters;
    currentDBImage.runSchedule = runSchedule;
    currentDBImage.runTime = runTime;
    currentDBImage.userId = userId;
    currentDBImage.locale = locale;
    currentDBImage.blocked = blocked;
    updateTransactionImage();
  }
  
  /**
   * Central decision after a change: a deleted object refuses changes, a deferred object waits for
   * the transaction, a held object waits for the caller, and otherwise the change is saved at
   * once.
   */
  private void autoUpdate() throws Exception {
    if(underConstruction)
      return;
    if(deleted)
      throw new InvalidStateException("SubmittedJob is deleted!");

    dirty=true;
    if(!deferUpdate())
      if (!holdUpdate)
        save();
  }

  /**
   * holdUpdate is cleared only for this one call and then restored, so a pending batch in
   * set(bean) cannot stop the object from being written when its key is read.
   */
  public void assureStorage() throws Exception {
    if (!stored&&!updateDefered) {
      boolean hu=holdUpdate;
      holdUpdate=false;
      autoUpdate();
      holdUpdate=hu;
    }
  }

  @Override
  public void delete() throws Exception {
    if(deleted)
      return;
    if(stored){
      ConnectionProvider provider=getConnectionProvider();
      if(!participatingInTransaction&&provider instanceof AtomicDBTransaction) {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
        updateDefered=false;
      }
      ((SubmittedJobManager_Impl)SubmittedJobManager_Impl.getInstance(dbd)).removeByPrimaryKey(getJobNumber());
    }
    deleted=true;
  }

  @Override
  public void refreshData() throws Exception {
    // Pending changes are saved before the reload so they are not lost; the cached relations are
    // dropped because they may no longer match the reloaded row.
    save();
    relationalCache = null;
    ResultSet rs=null;
    try {
      rs = ((SubmittedJobManager_Impl)SubmittedJobManager_Impl.getInstance(dbd)).getResultSet((Long)getPrimaryKey());
      loadData(rs);
    } catch(FinderException e) {
      throw new DeletedException("Deleted by other user");
    } finally{
      if(rs!=null)
        try { rs.close(); } catch(Exception e) { Log.error(e.getMessage()); } //NOSONAR
    }
  }

  /**
   * Combines a fixed prefix, the database id and the job number into a string and hashes it.
   * Example: dbId 3 and jobNumber 42 give "507777925_342". The result is cached, so a later job
   * number change does not alter it.
   */
  @Override
  public int hashCode() {
    if (hashCode == 0) {
      try {
        hashCode = new String(new StringBuilder("507777925_").append(dbd.getDBId()).append(jobNumber).toString()).hashCode();
      } catch(Exception e) {
        throw new RuntimeException(e.getMessage()); //NOSONAR
      }
    }
    return hashCode;
  }
  
  @Override
  public SubmittedJobDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }
  
  @Override
  public SubmittedJobDataBean getSubmittedJobDataBean() throws Exception {
    return getDataBean(null);
  }

  /**
   * Fills the given bean or a new one through the public getters, so the byte columns come out
   * decoded as strings and an unsaved object may be stored by getJobNumber first.
   */
  private SubmittedJobDataBean getDataBean(SubmittedJobDataBean bean) throws Exception {
    if(bean==null) {
      bean = new SubmittedJobDataBean();
    }
    bean.setJobNumber(getJobNumber());
    bean.setMatchSourceId(getMatchSourceId());
    bean.setType(getType());
    bean.setParameters(getParameters());
    bean.setRunSchedule(getRunSchedule());
    bean.setRunTime(getRunTime());
    bean.setUserId(getUserId());
    bean.setLocale(getLocale());
    bean.setBlocked(getBlocked());
    return bean;
  }

  /**
   * Two objects are equal when they have the same job number, the exact same class and the same
   * database id. Reading the job numbers can trigger a save on either side.
   */
  @Override
  public boolean equals(Object object) {
    try {
      if((object==null)||!(object instanceof SubmittedJob_Impl))
        return false;
      SubmittedJob_Impl _o;
      _o = (SubmittedJob_Impl)object;
      if (_o.getJobNumber()!=getJobNumber())
        return false;
      if(_o.getClass()!=this.getClass())
        return false;
      if(_o.getDBId()==this.getDBId())
        return true;
      return false;
    } catch(Exception e) {
      throw new RuntimeException(e.getMessage()); //NOSONAR
    }
  }

  @Override
  public void update(SubmittedJobDataBean bean) throws Exception {
    set(bean);
  }
  
  /**
   * preSet runs once for the whole batch; the setters run with holdUpdate set so none of them
   * saves, and the single autoUpdate at the end writes all changes in one statement. The previous
   * holdUpdate value is restored even when a setter throws.
   */
  public void set(SubmittedJobDataBean bean) throws Exception {
    preSet();
    boolean hu=holdUpdate;
    try{
      holdUpdate = true;
      setJobNumber(bean.getJobNumber());
      setMatchSourceId(bean.getMatchSourceId());
      setType(bean.getType());
      setParameters(bean.getParameters());
      setRunSchedule(bean.getRunSchedule());
      setRunTime(bean.getRunTime());
      setUserId(bean.getUserId());
      setLocale(bean.getLocale());
      setBlocked(bean.getBlocked());
    } catch(Exception e) {
      throw e;
    } finally{
      holdUpdate = hu;
    }
    autoUpdate();
  }

  /**
   * Inserts an unstored object or updates a dirty stored one; a clean stored object causes no
   * database call.
   */
  public void save() throws Exception {
    if(deleted)
      throw new InvalidStateException(-1, "SubmittedJob is deleted!");
    
    if(!stored)
      insert();
    else if(dirty)
      update();
    updateDefered = false;
  }

  /**
   * Writes all columns with an optimistic check: the WHERE clause repeats every column with its
   * value from currentDBImage, so the update matches nothing if any column was changed in the
   * database since it was read.
   */
  private void update() throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;

    if(provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    
    DBImage image = currentDBImage;

    // The cached statement key ends with one digit per nullable column of the image, because a
    // null value changes "= ?" into "IS NULL" and so changes the SQL. Example: null parameters,
    // set runSchedule and null runTime give the suffix "010".
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.SubmittedJob.save");
      key.append(image.parameters==null?"0":"1");
      key.append(image.runSchedule==null?"0":"1");
      key.append(image.runTime==null?"0":"1");
    try
    {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if(prep==null)
        prep = dbc.getPreparedStatement(key.toString(),new StringBuilder()
      .append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider))
      .append(" SET ").append(pmd.getFieldName("JobNumber", provider)).append(" = ? ")
      .append(", ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
      .append(", ").append(pmd.getFieldName("Type", provider)).append(" = ? ")
      .append(", ").append(pmd.getFieldName("Parameters", provider)).append(" = ? ")
      .append(", ").append(pmd.getFieldName("RunSchedule", provider)).append(" = ? ")
      .append(", ").append(pmd.getFieldName("RunTime", provider)).append(" = ? ")
      .append(", ").append(pmd.getFieldName("UserId", provider)).append(" = ? ")
      .append(", ").append(pmd.getFieldName("Locale", provider)).append(" = ? ")
      .append(", ").append(pmd.getFieldName("Blocked", provider)).append(" = ? ")
      .append(" WHERE ").append(pmd.getFieldName("JobNumber", provider)).append(" = ? ")
      .append(" AND  ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
      .append(" AND  ").append(pmd.getFieldName("Type", provider)).append(" = ? ")
      .append(" AND  ").append(pmd.getFieldName("Parameters", provider)).append(image.parameters==null?" IS NULL":" = ?")
      .append(" AND  ").append(pmd.getFieldName("RunSchedule", provider)).append(image.runSchedule==null?" IS NULL":" = ?")
      .append(" AND  ").append(pmd.getFieldName("RunTime", provider)).append(image.runTime==null?" IS NULL":" = ?")
      .append(" AND  ").append(pmd.getFieldName("UserId", provider)).append(" = ? ")
      .append(" AND  ").append(pmd.getFieldName("Locale", provider)).append(" = ? ")
      .append(" AND  ").append(pmd.getFieldName("Blocked", provider)).append(" = ? ").toString());
      // The first nine placeholders take the new values in SET order; the WHERE placeholders
      // follow, numbered from 10.
      int parmIndex = 1;
      
      prep.setObject(parmIndex++,new Long(jobNumber),mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++,new Integer(matchSourceId),mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,new Integer(type),mapping.getJDBCTypeFor("int"));
    if(parameters==null)
      prep.setNull(parmIndex++,mapping.getJDBCTypeFor("byte[]"));
    else 
      prep.setObject(parmIndex++,parameters,mapping.getJDBCTypeFor("byte[]"));
    if(runSchedule==null)
      prep.setNull(parmIndex++,mapping.getJDBCTypeFor("byte[]"));
    else 
      prep.setObject(parmIndex++,runSchedule,mapping.getJDBCTypeFor("byte[]"));
    if(runTime==null)
      prep.setNull(parmIndex++,mapping.getJDBCTypeFor("Timestamp"));
    else 
      prep.setObject(parmIndex++,runTime,mapping.getJDBCTypeFor("Timestamp"));
      prep.setObject(parmIndex++,userId,mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,locale,mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,new Boolean(blocked),mapping.getJDBCTypeFor("boolean"));
      
      // Nullable image columns bind a value only when not null, matching the IS NULL text above;
      // with all three null the statement has 15 placeholders instead of 18.
      prep.setObject(parmIndex++,new Long(image.jobNumber),mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++,new Integer(image.matchSourceId),mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++,new Integer(image.type),mapping.getJDBCTypeFor("int"));
      if(image.parameters!=null)
        prep.setObject(parmIndex++,image.parameters,mapping.getJDBCTypeFor("byte[]"));
      if(image.runSchedule!=null)
        prep.setObject(parmIndex++,image.runSchedule,mapping.getJDBCTypeFor("byte[]"));
      if(image.runTime!=null)
        prep.setObject(parmIndex++,image.runTime,mapping.getJDBCTypeFor("Timestamp"));
      prep.setObject(parmIndex++,image.userId,mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,image.locale,mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,new Boolean(image.blocked),mapping.getJDBCTypeFor("boolean"));
      
      int rowCount = prep.executeUpdate();
      
      // No matching row means another writer changed or removed it; the in-memory state is reset
      // to the transaction snapshot before the error is raised.
      if(rowCount==0)
      {
        rollback(true);
        throw new UpdateException("SubmittedJob modified by other user!",this);
      }
      // The image is refreshed only after a successful write, so a failed update can be retried
      // against the same old values.
      updateDBImage();
      dirty = false;
      stored = true;
      
      // Registers once per transaction so commit and rollback are called back for this object.
      if(provider instanceof AtomicDBTransaction&&!participatingInTransaction)
      {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch(Exception e)
    {
      if(!(e instanceof JSQLException))
        Log.error(e.getMessage());
      throw e;
    }
    finally{
      provider.returnConnection(dbc);
    }
  }
  
  private void insert() throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    // Marked stored before the insert runs; every failure path below resets it to false, so a
    // failed insert is retried as an insert on the next save.
    stored = true;
    
    DBConnection dbc;
    if(provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    
    try
    {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.SubmittedJob.insert");
      if(prep==null)
      {
        StringBuilder sb = new StringBuilder()
      .append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ")
      .append("( ").append(pmd.getFieldName("JobNumber", provider)).append(", ").append(pmd.getFieldName("MatchSourceId", provider)).append(", ").append(pmd.getFieldName("Type", provider)).append(", ").append(pmd.getFieldName("Parameters", provider)).append(", ").append(pmd.getFieldName("RunSchedule", provider)).append(", ").append(pmd.getFieldName("RunTime", provider)).append(", ").append(pmd.getFieldName("UserId", provider)).append(", ").append(pmd.getFieldName("Locale", provider)).append(", ").append(pmd.getFieldName("Blocked", provider)).append(") ")
      .append("VALUES (?,?,?,?,?,?,?,?,?)");
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.SubmittedJob.insert",sb.toString());
      }
      
      prep.setObject(1,new Long(jobNumber),mapping.getJDBCTypeFor("long"));
      prep.setObject(2,new Integer(matchSourceId),mapping.getJDBCTypeFor("int"));
      prep.setObject(3,new Integer(type),mapping.getJDBCTypeFor("int"));
    if(parameters==null)
      prep.setNull(4,mapping.getJDBCTypeFor("byte[]"));
    else 
      prep.setObject(4,parameters,mapping.getJDBCTypeFor("byte[]"));
    if(runSchedule==null)
      prep.setNull(5,mapping.getJDBCTypeFor("byte[]"));
    else 
      prep.setObject(5,runSchedule,mapping.getJDBCTypeFor("byte[]"));
    if(runTime==null)
      prep.setNull(6,mapping.getJDBCTypeFor("Timestamp"));
    else 
      prep.setObject(6,runTime,mapping.getJDBCTypeFor("Timestamp"));
      prep.setObject(7,userId,mapping.getJDBCTypeFor("String"));
      prep.setObject(8,locale,mapping.getJDBCTypeFor("String"));
      prep.setObject(9,new Boolean(blocked),mapping.getJDBCTypeFor("boolean"));
      
      // The row count is not checked here; a failing insert is expected to surface as an
      // exception.
      prep.executeUpdate();
      updateDBImage();
      dirty = false;
      // The object enters the persistence cache only after the row exists.
      DBPersistenceManager.cache(this); // cache after successfull insert
      
      if(provider instanceof AtomicDBTransaction&&!participatingInTransaction)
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
    catch(Exception e)
    {
      stored = false;
      Log.error(e.getMessage());
      throw e;
    }
    finally{
      provider.returnConnection(dbc);
    }
  }
  
  /**
   * Called before every field change; it does nothing while under construction. It checks that any
   * transaction is active, and for a stored object with no image it captures the loaded values
   * first so update can still find the unchanged row.
   */
  public void preSet() throws Exception
  {
    if(underConstruction)
      return;
    // Throws when the provider is a transaction that has not been started, so changes cannot be
    // made outside an active transaction.
    validateProvider();
    if(currentDBImage==null&&stored)
      updateDBImage();
    dirty = true;
  }
  
  private void validateProvider() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if(provider instanceof AtomicDBTransaction)
    {
      if(!((AtomicDBTransaction)provider).isActive())
        throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
    }
  }
  
  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }
  
  /**
   * Only for transactional providers: the first call in a transaction, or a forced call from
   * commit, copies the current database image and flags. Later calls leave the snapshot alone, so
   * it keeps the state from before the transaction.
   */
  protected void updateTransactionImage(boolean forse) throws Exception 
  {
    ConnectionProvider provider = getConnectionProvider();
    if((transactionImage==null||forse)&&provider instanceof AtomicDBTransaction) {
      if(transactionImage==null)
        transactionImage = new TransactionImage();
      if(transactionImage.dbImage==null)
        transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.jobNumber = currentDBImage.jobNumber ;
      transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId ;
      transactionImage.dbImage.type = currentDBImage.type ;
      transactionImage.dbImage.parameters = currentDBImage.parameters ;
      transactionImage.dbImage.runSchedule = currentDBImage.runSchedule ;
      transactionImage.dbImage.runTime = currentDBImage.runTime ;
      transactionImage.dbImage.userId = currentDBImage.userId ;
      transactionImage.dbImage.locale = currentDBImage.locale ;
      transactionImage.dbImage.blocked = currentDBImage.blocked ;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }
  
  /**
   * Clears cached relations and puts back the database image and the stored/deleted flags from the
   * transaction snapshot; with includeBOFields the visible field values are reset as well. Without
   * a snapshot it only clears the cache and the deferred flag.
   */
  public void rollback(boolean includeBOFields) throws Exception
  {
    if(relationalCache!=null)
      relationalCache.clear();
    updateDefered=false;
    if(transactionImage==null)
      return;
    currentDBImage.jobNumber = transactionImage.dbImage.jobNumber;
    currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
    currentDBImage.type = transactionImage.dbImage.type;
    currentDBImage.parameters = transactionImage.dbImage.parameters;
    currentDBImage.runSchedule = transactionImage.dbImage.runSchedule;
    currentDBImage.runTime = transactionImage.dbImage.runTime;
    currentDBImage.userId = transactionImage.dbImage.userId;
    currentDBImage.locale = transactionImage.dbImage.locale;
    currentDBImage.blocked = transactionImage.dbImage.blocked;
    if(includeBOFields)
    {
      jobNumber = transactionImage.dbImage.jobNumber;
      matchSourceId = transactionImage.dbImage.matchSourceId;
      type = transactionImage.dbImage.type;
      parameters = transactionImage.dbImage.parameters;
      runSchedule = transactionImage.dbImage.runSchedule;
      runTime = transactionImage.dbImage.runTime;
      userId = transactionImage.dbImage.userId;
      locale = transactionImage.dbImage.locale;
      blocked = transactionImage.dbImage.blocked;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction=false;
    // An object whose row never committed is taken out of the persistence cache.
    if(!stored)
      DBPersistenceManager.removeFromCache(this);
  }//rollback
  
  /**
   * A committed deletion removes the object from the cache; otherwise the transaction snapshot is
   * overwritten with the now committed image so a later rollback returns to it.
   */
  public void commit() throws Exception {
    if(deleted)
      DBPersistenceManager.removeFromCache(this);
    else
      updateTransactionImage(true);
    participatingInTransaction=false;
    updateDefered=false;
  }

  public PersistenceMetaData getPersistenceMetaData()
  {
    return pmd;
  }
  @Override
  public boolean isDeleted() {
    return deleted;
  }

  public int getDBId() {
    return dbd.getDBId();
  }

  @Override
  public DBData getDBData() {
    return dbd;
  }
  
  /**
   * Deferral applies only when the configuration enables it and the provider is a transaction; the
   * object registers once and then reports deferred until save, commit or rollback clears the
   * flag. With a plain provider it returns false and saves happen at once.
   */
  protected boolean deferUpdate() throws Exception {
    if(!deferUpdates)
      return false;
    if(!updateDefered)
    {
      ConnectionProvider provider = getConnectionProvider();
      if(provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    return updateDefered;
  }
  
  protected boolean isCachedRelation(String relation) {
    return relationalCache==null?false:relationalCache.containsKey(relation);
  }
  
  /**
   * When relation caching is off the object is returned without being stored. Lists are fixated
   * before caching.
   */
  public Object addCachedRelationObject(String relation,Object object) {
    if(!cacheRelations)
      return object;
    if(relationalCache==null)
      relationalCache = new HashMap();
    if(object instanceof ArrayListImpl)
      ((ArrayListImpl)object).fixate();
    relationalCache.put(relation,object);
    return object;
  }

  /**
   * Deleted business objects are filtered out on read: a single deleted object returns null, and a
   * list returns a copy without its deleted members.
   */
  protected Object getCachedRelationObject(String relation) {
    if(relationalCache==null)
      return null;
    Object o = relationalCache.get(relation);
    if(o instanceof BusinessObject_Impl)
      return ((BusinessObject_Impl)o).isDeleted()?null:o;
    else if(o instanceof ArrayListImpl) {
      ArrayList l = ((ArrayListImpl)o).getBaseCopy();
      // x is stepped back after each removal so the element that moves into the freed slot is
      // still checked. Example: [a, b deleted, c] removes b at x=1, then x becomes 1 again and
      // checks c.
      for(int x=0;x<l.size();x++)
        if(((BusinessObject_Impl)l.get(x)).isDeleted())
          l.remove(x--);
      return l;
    }
    else
      return o;
  }

  public void clearCachedRelation(String relation) {
    if(relationalCache!=null)
      relationalCache.remove(relation);
  }
  
  /**
   * Holds one copy of every column value as the database has it, separate from the live fields
   * that setters change.
   */
  private final static class DBImage implements Serializable {
    
    private long jobNumber;
    private int matchSourceId;
    private int type;
    private byte []parameters;
    private byte []runSchedule;
    private Timestamp runTime;
    private String userId;
    private String locale;
    private boolean blocked;

  }
  
  /**
   * Per-transaction snapshot of the database image plus the stored and deleted flags, used by
   * rollback.
   */
  private final static class TransactionImage implements Serializable {
    
    private DBImage dbImage;
    boolean stored;
    boolean deleted;

  }

}
