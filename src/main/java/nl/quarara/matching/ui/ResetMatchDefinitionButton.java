/*
 * Wipes all data held for one selected match source. First it deletes the Journal header and
 * detail rows named by each of the source's MatchDtaHor rows, then clears the source's rows from
 * the match, key, event, batch, statistics and MM tables with one matchSourceId filter. Next it
 * moves the Journal id counter in AUTOID and drops the FinancialBatch counter row. For a source
 * fetched from FIS it also clears status columns in that library's FAGPMM table, choosing the
 * columns by the data area level, and it then unselects the row.
 */
package nl.quarara.matching.ui;

import java.util.Iterator;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.EventManagerFactory;
import nl.quarara.matching.db.FinancialBatchManagerFactory;
import nl.quarara.matching.db.JournalDetailManager;
import nl.quarara.matching.db.JournalDetailManagerFactory;
import nl.quarara.matching.db.JournalManager;
import nl.quarara.matching.db.JournalManagerFactory;
import nl.quarara.matching.db.MMInManagerFactory;
import nl.quarara.matching.db.MMOutManagerFactory;
import nl.quarara.matching.db.MMRecoveryManagerFactory;
import nl.quarara.matching.db.MatchDtaExtManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchDtaTotalManagerFactory;
import nl.quarara.matching.db.MatchDtaVerManagerFactory;
import nl.quarara.matching.db.MatchKeyManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SettlementKeyManagerFactory;
import nl.quarara.matching.db.StatisticsManagerFactory;
import nl.quarara.matching.db.impl.JournalManager_Impl;

/**
 * Table action bound to one CommonTable; the constructor registers a confirmation message key and
 * an icon, and execute does the whole reset in one pass.
 */
public class ResetMatchDefinitionButton extends Action
{

  private static final long	serialVersionUID	= 6638106038450466413L;
  /**
   * Table whose selected row supplies the MatchSource in execute and which is told to unselect
   * that row at the end.
   */
  private CommonTable				table;

  public ResetMatchDefinitionButton(CommonTable table) throws Exception
  {
    super("Reset matchdefinitie");
    setIcon("wand.png");
    this.table = table;
    setConfirmationMessage("are_you_sure");
    setTooltip("PAS OP: Deze functie verwijdert alle ingelezen data van beide gegevensbronnen en reset eventueel de inlees-status in FIS");
  }

  @Override
  public boolean execute(DataObject object) throws Exception
  {
    // The selected item is cast to MatchSource, so this action assumes the table lists MatchSource
    // rows.
    MatchSource matchSource = (MatchSource) GeneralHelper.getSelectedItem(this.table, object);
    DBData dbData = matchSource.getDBData();
    int matchSourceId = matchSource.getMatchSourceId();
    JournalManager journalHeaderMgr = JournalManagerFactory.getInstance(dbData);
    JournalDetailManager journalDetailMgr = JournalDetailManagerFactory.getInstance(dbData);
    
    MatchDtaHor matchDtaHor = null;
    String filter1;
    String filter2;
    // Journal ids can only be read from MatchDtaHor before its rows are deleted below, so this
    // loop must run before the generalDelete calls.
    ExecutableQuery qry = QueryFactory.create(MatchDtaHor.class);
    qry.setFilter("matchSourceId=" + matchSource.getMatchSourceId());
    Iterator<?> iter = MatchDtaHorManagerFactory.getInstance(dbData).getCollection(qry).iterator();
    while (iter.hasNext())
    {
      matchDtaHor = (MatchDtaHor) iter.next();
      // Headers match on id and details on journalId; for a row with journal1=5 and journal2=8 of
      // source 3, the detail filter reads matchSourceId=3 AND (journalId=5 OR journalId=8).
      filter1 = "matchSourceId=" + matchSourceId + " AND (" + "id" + "=" + matchDtaHor.getJournal1() + " OR " + "id" + "=" + matchDtaHor.getJournal2() + ")";
      filter2 = "matchSourceId=" + matchSourceId + " AND (" + "journalId"  + "=" + matchDtaHor.getJournal1() + " OR " + "journalId"  + "=" + matchDtaHor.getJournal2() + ")";
      journalHeaderMgr.generalDelete(filter1);
      journalDetailMgr.generalDelete(filter2);
    }
    // One matchSourceId filter clears the source's rows in each of the twelve tables below.
    String filter = "matchSourceId=" + matchSource.getMatchSourceId();
    MatchDtaHorManagerFactory.getInstance(dbData).generalDelete(filter);
    MatchDtaVerManagerFactory.getInstance(dbData).generalDelete(filter);
    MatchDtaExtManagerFactory.getInstance(dbData).generalDelete(filter);
    MatchDtaTotalManagerFactory.getInstance(dbData).generalDelete(filter);
    MatchKeyManagerFactory.getInstance(dbData).generalDelete(filter);
    SettlementKeyManagerFactory.getInstance(dbData).generalDelete(filter);
    EventManagerFactory.getInstance(dbData).generalDelete(filter);
    FinancialBatchManagerFactory.getInstance(dbData).generalDelete(filter);
    StatisticsManagerFactory.getInstance(dbData).generalDelete(filter);
    MMInManagerFactory.getInstance(dbData).generalDelete(filter);
    MMOutManagerFactory.getInstance(dbData).generalDelete(filter);
    MMRecoveryManagerFactory.getInstance(dbData).generalDelete(filter);
    // Stays 0 when the query returns no rows; MAX null (an empty Journal table) gives 1, otherwise
    // MAX plus one, e.g. 41 gives 42.
    long highestJournalId = 0L;
    FreeQuery maxQuery = QueryFactory.createFreeQuery((JournalManager_Impl) JournalManagerFactory.getInstance(dbData), "SELECT MAX( id ) FROM Journal");
    Object maxResult[][] = maxQuery.getResultArray();
    if (maxResult.length > 0 && maxResult[0].length > 0)
      highestJournalId = maxResult[0][0] == null ? 1L : ((Number) maxResult[0][0]).longValue() + 1L;
    // MAX(id) is taken over all sources, so the Journal id counter is set to the next free id
    // overall. The FinancialBatch counter row is removed entirely rather than reset.
    GeneralHelper.executeUpdate("UPDATE " + dbData.getSchema() + ".AUTOID" + " SET HIGHESTID = " + highestJournalId + " WHERE BONAME='nl.quarara.matching.db.Journal'", dbData);
    GeneralHelper.executeUpdate("DELETE FROM " + dbData.getSchema() + ".AUTOID" + " WHERE BONAME='nl.quarara.matching.db.FinancialBatch'", dbData);
    
	// Reset verwerkings-status in FIS, indien nodig
    String fetchMethod[] = matchSource.getFetchMethod().split("/");
    String fisDtaLib;
    int bedr, vest, bkjr;
    if(fetchMethod[0].equals("1") ) 	// Fetch-methode = FIS 
    {
    	fisDtaLib = fetchMethod[2];
    	bedr = Integer.parseInt(fetchMethod[3]);
     	vest = Integer.parseInt(fetchMethod[4]);
     	bkjr = Integer.parseInt(fetchMethod[5]);
     	
     	// Reads the FAGVERSLEV data area from that library; a null result skips the FIS reset
     	// entirely.
     	String dbLevel = GeneralHelper.rtvDtaAra(GeneralHelper.getLoginHelper().getAs400(), fisDtaLib, "FAGVERSLEV");
     	if(dbLevel != null)
     	{
     		// Dots are stripped and the level is compared as a string with two thresholds: at or
     		// above the higher one four columns are cleared, between the two only two, and below
     		// the lower one nothing is updated.
     		dbLevel = dbLevel.replaceAll("\\.", "");
     		if(dbLevel.compareTo("1201003") >= 0 )
     			GeneralHelper.executeUpdate("UPDATE " + fisDtaLib + ".FAGPMM SET MMBTCM=0, MMVWMM='', MMVWOM='', MMVWMI=0 WHERE MMBDR=" + bedr + " AND MMVST=" + vest + " AND MMBKBJ=" + bkjr, dbData );
     		else
     			if(dbLevel.compareTo("1001003") >= 0 )
     				GeneralHelper.executeUpdate("UPDATE " + fisDtaLib + ".FAGPMM SET MMBTCM=0, MMVWMM='' WHERE MMBDR=" + bedr + " AND MMVST=" + vest + " AND MMBKBJ=" + bkjr, dbData );
     	}
    }

    // Unselects the source so the table no longer holds the emptied row as selected.
    this.table.unSelect(matchSource);
    return true;
  }
}
