/*
 * Runs a cleanup job over one matching database schema and writes a text report of what it did or
 * would do. execute stores the DBData, init reads the selection, opens the report file and prints
 * its title, and reorganize then runs up to three optional phases in a fixed order: removing state
 * 99 matching data of one match source, removing recovery rows, and running RGZPFM over a fixed
 * list of physical files. When the selection asks for a report only, doDelete is false and each
 * phase just lists what it would touch. All logins stay blocked for the whole run, and a finally
 * block unblocks them and closes the report writer that every print call shares.
 */
package nl.quarara.matching.bp;

import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;

import java.io.File;
import java.io.FileWriter;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.AppDBConfigProperties;
import nl.quarara.matching.DateHelper;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.boadapters.EventBO;
import nl.quarara.matching.boadapters.MatchDtaExtBO;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchDtaVerBO;
import nl.quarara.matching.boadapters.MatchKeyBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MMRecovery;
import nl.quarara.matching.db.MMRecoveryManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchKey;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.enums.RecoveryTypeEnum;
import nl.quarara.matching.language.LanguageHelper;
import nl.quarara.matching.selection.ReorganizeSelection;
import nl.quarara.matching.ui.transformer.DateTimeTransformer;

public class ReorganizeBP {
	
	public static final String SEPARATOR_MSID = "@";
	public static final String SEPARATOR_PARM = ";";

	private DateTimeTransformer dateTimeTransformer;
	private ExecutableQuery query;
  private MatchSource matchSource;
  private String fileName;
  private int msId;
  private boolean doMatchDta;
  private boolean doDelete;
  private boolean doRecovery;
  private boolean doRGZPFM;
  /**
   * Reset at the start of each phase and set once a row is printed; if it is still false at the
   * end of the phase, a translated "no records found" line is printed instead.
   */
  private boolean hasPrintedDetails;
  private Date testDate;

  private FileWriter writer;
  private String printerFilePath;
  /**
   * Padding source for align; its length limits how wide a padded field can be made.
   */
  private String blanks = "                                                                       ";
  /**
   * Status labels are translated once in the constructor and appended to each report row.
   */
  private String deleted;
  private String notDeleted;
  private String notDeletedInUse;
  private String toBeDeleted;
  private String singleLine = "-----------------------------------------------------------------------------------------------";
  private String doubleLine = "===============================================================================================";

  /**
   * Must be set before init runs, because printTitle reads the schema name from it.
   */
  private DBData dbData;
  
	public ReorganizeBP() {
		dateTimeTransformer = new DateTimeTransformer();
		deleted = translate("record_deleted");
		notDeleted = translate("record_not_deleted");
		notDeletedInUse = translate("record_not_deleted_in_use");
		toBeDeleted = translate("report_record_to_be_deleted");
	}

	/**
	 * Returns the absolute path of the report file; any failure is logged and rethrown unchanged,
	 * after reorganize has already unblocked logins and closed the writer.
	 */
	public String execute(ReorganizeSelection parameters, DBData dbData)
	throws Exception {
		Log.info("Reorganize started");
		this.dbData = dbData;
		try {
			init(parameters);
			reorganize();
		} catch (Exception e) {
			Log.error(e.getMessage());
			Log.info("Reorganize ended abnormally. Inspect error-logfile");
			throw e;
		}
		Log.info("Reorganize ended normally");
		return printerFilePath;
	}

	private void init(ReorganizeSelection parameters)
	throws Exception {
		msId =  parameters.getMatchSourceId();
		doMatchDta = parameters.getDoMatchDta();
		// Report-only mode is the inverse of deleting, so every phase checks doDelete before
		// changing data or running commands.
		doDelete = ! parameters.getDoReportOnly();
		doRecovery = parameters.getDoRecovery();
		doRGZPFM = parameters.getDoReorgPFM();
		testDate = parameters.getTestdate();
		fileName = parameters.getFileName();
	  File file = new File(fileName);
	  printerFilePath = file.getAbsolutePath();
	  // FileWriter on a File replaces any existing report with the same name.
	  writer = new FileWriter(file);
	  printTitle();
	}

	private void reorganize()
	throws Exception {
		try {
		  // Logins stay blocked across all phases; the finally block releases them even when a
		  // phase throws.
		  ActiveUsers.setAllLoginsBlocked(true);
			if (doMatchDta) {
				matchSource = MatchSourceBO.get(msId, dbData);
				reorganizeMatchDta();
			}
			if (doRecovery) {
				reorganizeRecovery();
			}
			if (doRGZPFM) {
				reorganizePhysicalFiles();
			}
		} catch (Exception e) {
			throw e;
		} finally {
		  ActiveUsers.setAllLoginsBlocked(false);
		  // The writer is closed here, so print cannot be used after reorganize returns.
		  writer.close();
		  Log.info("Reorganize generated report = " + new File(fileName).getAbsolutePath());
		}
	}

	/**
	 * Selects primary records of source A in state 99, ordered by legacyKey, and fetches the
	 * records matched to each; a primary line uses width 65 and its matched lines are indented
	 * five spaces at width 60, so both status columns line up.
	 */
	private void reorganizeMatchDta() 
	throws Exception {
	  Collection<?> secundaryRecords ;
	  String sourceADesc = matchSource.getSourceAObject().getDescriptionMultiple();
	  String sourceBDesc = matchSource.getSourceBObject().getDescriptionMultiple();
	  print("");
	  print("");
	  print(singleLine);
	  print(translate("Label.MatchSource") + " "+ matchSource.getMatchSourceId() + " : " + matchSource.getDescriptionA() + " - " + matchSource.getDescriptionB());
	  print(align(toBeDeleted + " "+sourceADesc,65,false));
    print(align("     " + translate("report_linked_record_to_be_deleted") + " "+sourceBDesc,65,false) + translate("Label.remark"));
	  print(singleLine);
	  hasPrintedDetails = false;
		StringBuffer sb = new StringBuffer();
		// The filter is built by concatenating the match source's values; applicationId and
		// sourceId are quoted as strings, matchSourceId and state are not.
		sb.append( "matchSourceId="+matchSource.getMatchSourceId() +" AND ");
		sb.append( "applicationId='"+matchSource.getApplicationA() +"' AND " );
		sb.append( "sourceId='"+matchSource.getSourceA() +"' AND ");
		sb.append( "state=99" );
		query = QueryFactory.create(MatchDtaHor.class,sb.toString());
		query.setOrdering("legacyKey");
		query.setCacheable(true);
		Iterator<?> iter = MatchDtaHorManagerFactory.getInstance(dbData).getCollection(query).iterator();
		MatchDtaHor primaryRecord;
		while (iter.hasNext()) {
			primaryRecord = (MatchDtaHor) iter.next();
			secundaryRecords = MatchDtaHorBO.getMatchedRecordsFor(matchSource,primaryRecord);
			if (validateForDelete(primaryRecord,secundaryRecords)) {
				print(align(primaryRecord.getLegacyKey(),65,false) + (doDelete ? deleted : toBeDeleted));
				Iterator<?> iter2 = secundaryRecords.iterator();
				while (iter2.hasNext()) {
					MatchDtaHor secundaryRecord = (MatchDtaHor) iter2.next();
					print("     " +align(secundaryRecord.getLegacyKey(),60,false) + (doDelete ? deleted : toBeDeleted));
				}
				if (doDelete ) {
					// delete empties the matched collection and removes dependent rows of both
					// sides first; only then is the primary dropped from the result list and
					// deleted itself.
					delete(primaryRecord,secundaryRecords);
		   		iter.remove();
		   		primaryRecord.delete();
				}
			} else {
				// Records that fail validation are kept and reported as still in use.
				print(align(primaryRecord.getLegacyKey(),55,false) + notDeletedInUse);
			}
			hasPrintedDetails = true;
		}
	  if (! hasPrintedDetails) {
	  	print(translate("no_records_found"));
	  }
	}

	private boolean validateForDelete(MatchDtaHor primaryRecord, Collection<?> secundaryRecords) 
	throws Exception {
		return true;
	}
	
	/**
	 * For each matched record: removes it from the collection, deletes the MatchKey linking it to
	 * the primary if one exists, then its events, MatchDtaVer and MatchDtaExt rows, and finally
	 * the record. The primary's events, MatchDtaVer and MatchDtaExt rows are removed afterwards,
	 * but the primary row itself is left for the caller to delete.
	 */
	private void delete(MatchDtaHor primaryRecord, Collection<?> secundaryRecords)
	throws Exception {
		MatchDtaHor secundaryRecord = null;
		MatchKey matchKey = null;
		Iterator<?> iter = secundaryRecords.iterator();
		while (iter.hasNext()) {
			secundaryRecord = (MatchDtaHor) iter.next();
   		iter.remove();
   		matchKey = MatchKeyBO.get(primaryRecord,secundaryRecord);
   		if (matchKey != null) {
   			matchKey.delete();
   		}
   		EventBO.delete(secundaryRecord);
   		MatchDtaVerBO.delete(secundaryRecord);
   		MatchDtaExtBO.delete(secundaryRecord);
   		secundaryRecord.delete();
		}
		EventBO.delete(primaryRecord);
		MatchDtaVerBO.delete(primaryRecord);
		MatchDtaExtBO.delete(primaryRecord);
	}
	
	/**
	 * Lists recovery rows under a header with column widths 20, 30, 10 and 20. A failed delete is
	 * caught per row and its message goes into the remark column, so the remaining rows are still
	 * processed.
	 */
	private void reorganizeRecovery() 
	throws Exception {
    print("");
    print("");
	  print(singleLine);
	  print(translate("report_header_recovery"));
	  StringBuffer sb = new StringBuffer();
	  sb.append(align(translate("Label.type"),20,false));
	  sb.append(align(translate("Label.description"),30,false));
	  sb.append(align(translate("Label.NbrOfRecords"),10,true) + " ");
	  sb.append(align(translate("Label.Date"),20,false));
	  sb.append(align(translate("Label.remark"),20,false));
	  print(sb.toString());
	  print(singleLine);
	  hasPrintedDetails = false;
		ExecutableQuery query = QueryFactory.create(MMRecovery.class);
		// The version column is compared as a string, so the order is lexicographic, not numeric.
		query.setFilter("version<'2019.01'");  
		query.setCacheable(true);
		Iterator<?> iter = MMRecoveryManagerFactory.getInstance(dbData).getCollection(query).iterator();
		MMRecovery record;
		String message = null;
		while (iter.hasNext()) {
			record = (MMRecovery) iter.next();
		  sb = new StringBuffer();
		  message = toBeDeleted;
		  if (doDelete) {
		  	try {
			  	record.delete();
			  	message = deleted;
		  	} catch (Exception e) {
		  		message = notDeleted + ": " + e.getMessage();
		  	}
		  }
		  // The numeric type is turned into a string, mapped by RecoveryTypeEnum to a key, and
		  // that key is translated.
		  sb.append(align(translate(RecoveryTypeEnum.getValue(""+record.getType())),20,false) );
		  sb.append(align(record.getDescription(),30,false));
		  sb.append(align(""+record.getNrOfRecords(),10,true) + " ");
		  sb.append(align((String)dateTimeTransformer.transform(record.getCreationDate()),20,false));;
		  sb.append(message);
		  print(sb.toString());
			hasPrintedDetails = true;
		}
	  if (! hasPrintedDetails) {
	  	print(translate("no_records_found"));
	  }
	}


  /**
   * Builds an RGZPFM command template with a {FILE} placeholder, logs on to the IBM i system with
   * the configured credentials, and handles each file in list order. The command runs only when
   * doDelete is set, and the first returned message text becomes the remark. Exceptions are
   * swallowed, so the remark stays empty and the next file is still handled; in report-only mode
   * every file is listed with an empty remark.
   */
  private void reorganizePhysicalFiles() 
  throws Exception {
    print("");
    print("");
    print(singleLine);
    print(translate("report_header_rgzpfm"));
    print(align(translate("report_filename"),15,false) + align(translate("Label.remark"),65,false));
    print(singleLine);
    String command = null;
    String message = null;
    StringBuffer sb = new StringBuffer();
    // For schema LIB and file EVENT, the command becomes "RGZPFM FILE(LIB/EVENT) MBR(*FIRST)
    // KEYFILE(*FILE) RBDACCPTH(*YES) ".
    sb.append("RGZPFM FILE("+dbData.getSchema()+"/{FILE}) ");
    sb.append("MBR(*FIRST) ");
    sb.append("KEYFILE(*FILE) ");
    sb.append("RBDACCPTH(*YES) ");
    String[] file = { "APPLIC",
    	                "APPSET",
    	                "EVENT",
    	                "FINBATCH",
    	                "JOURNAL",
    	                "JOURNALDET",
    	                "JRNACCOUNT",
    	                "JRNTMPLATE",
    	                "MATCHDTAH",
    	                "MATCHDTAV",
    	                "MATCHDTAX",
    	                "MATCHFLD",
    	                "MATCHKEY",
    	                "MATCHSRC",
    	                "MMIN",
    	                "MMOUT",
    	                "MMRECOVERY",
    	                "MMUSER",
    	                "MMUSERGRP",
    	                "MMUSEREXCL",
    	                "SCRIPT",
    	                "SCRIPTOUT",
    	                "SOURCE",
    	                "SOURCEFLD",
    	                "STATISTICS",
    	                "TOLERANCE",
    	                "TRANS",
    	                "TRANSVAL",
    	                "USERBTNDEF"};
    LoginHelper loginHelper = new LoginHelper(AppDBConfigProperties.getSystem(),AppDBConfigProperties.getUser(),AppDBConfigProperties.getPassword(),dbData.getSchema());
    loginHelper.login();
    CommandCall commandCall = new CommandCall(loginHelper.getAs400());
    for (int i=0; i<file.length; i++) {
	    command = sb.toString();
	    command = command.replace("{FILE}", file[i]);
	    message = "";
	    try {
	    	if (doDelete ) {
	        commandCall.run(command);
	        AS400Message[] msg = commandCall.getMessageList();
	        if (msg != null && msg.length > 0) {
	        	message = msg[0].getText();
	        }
	    	}
	    } catch (Exception e) {}
	    print(align(file[i],15,false) + message);
    }
    // Logs out this session, then calls LoginHelper.disconnectAll.
    loginHelper.logout();
	  LoginHelper.disconnectAll();
	}

	/**
	 * Needs the writer opened and dbData set, which is why init calls it last.
	 */
	private void printTitle() throws Exception {
		String title = align(translate("report_title_reorg"),75,false);
		String lib = align(translate("report_library"),14,false);
    String date = align(translate("report_testdate"),14,false);
    Date sysDate = new Date(System.currentTimeMillis());
	  print(doubleLine);
	  // The header shows the run date as DDMMYYYY and the current time; the test date line appears
	  // only when the selection supplies one.
	  print(title + DateHelper.convertDatetoDDMMYYYY(sysDate)  + " " + DateHelper.getTime());
	  print(lib + ": " + dbData.getSchema().toUpperCase());
	  if (testDate != null) {
	  	print(date + ": " + DateHelper.convertDatetoDDMMYYYY(testDate));
	  }
	  print(doubleLine);
	}

	/**
	 * Each line is flushed right away, so the report holds every line printed before a failure; it
	 * is also echoed to standard output.
	 */
	private void print(String line)
	throws Exception {
		writer.write(line + '\n');
		writer.flush();
		System.out.println(line);
	}
	
	private String translate(String s) {
    return LanguageHelper.getString("nl.quarara.matching.ui",s);
	}
	
	/**
	 * Pads with blanks and cuts to the given width. Left-aligned "ab" at width 5 gives "ab   ",
	 * and right-aligned gives "   ab". Longer input is truncated: left alignment keeps the first
	 * width characters, right alignment keeps the last. A null value prints as blanks.
	 */
	private String align(String s, int width, boolean rightAlign) 
	throws Exception {
		String fld;
		if (s == null) {
			s = "";
		}
	  if (rightAlign) {
	  	fld = blanks + s;
	  	fld = fld.substring(fld.length()-width);
	  } else {
	  	fld = s + blanks;
	  	fld = fld.substring(0,width);
	  }
	  return fld;
	}

}
