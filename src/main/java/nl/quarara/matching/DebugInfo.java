/*
 * Builds a plain-text diagnostic report for one horizontal match record, laid out as headed
 * sections of padded "key: value" lines. The constructor stores the record and takes its DBData.
 * It then loads the match source, both sources and the A and B source field arrays. getInfo runs
 * createInfo, which walks linked records, match keys, the group, events and their journals, and
 * finally the match source definition with the fields of both sources. Every section writes
 * through add and addHeader into one shared buffer that is never cleared, so each getInfo call
 * appends a further full report after what earlier calls wrote.
 */
package nl.quarara.matching;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.boadapters.EventBO;
import nl.quarara.matching.boadapters.JournalBO;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.boadapters.MatchKeyBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.db.Event;
import nl.quarara.matching.db.Journal;
import nl.quarara.matching.db.JournalDetail;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchKey;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.enums.AccountTypeEnum;
import nl.quarara.matching.enums.EventTypeEnum;
import nl.quarara.matching.enums.FieldTypeEnum;
import nl.quarara.matching.enums.JournalStateEnum;
import nl.quarara.matching.enums.MatchKeyStateEnum;
import nl.quarara.matching.enums.MatchSourceStateEnum;
import nl.quarara.matching.enums.MatchStateEnum;
import nl.quarara.matching.enums.ProcessCodeEnum;
import nl.quarara.matching.ui.MatchDtaHorHelper;

public class DebugInfo
{
    /**
     * Separator printed above and below every section title.
     */
    private static final String LINE = "********************************************************************************";
    private static final String EOL  = Constants.EOL;
    
    /**
     * Report buffer shared by every append method. It only grows.
     */
    private StringBuffer sb          = new StringBuffer();
    private MatchDtaHor matchDtaHor;
    private MatchSource matchSource;
    private Source sourceA;
    private Source sourceB;
    /**
     * Field definitions for sides A and B. They are indexed in step with the values
     * MatchDtaHorHelper.getValues returns for a record of that side.
     */
    private SourceField[] sourceFieldA;
    private SourceField[] sourceFieldB;
    private int matchSourceId;
    
    /**
     * Taken from the record and reused for every lookup of the match source and source fields.
     */
    private DBData dbData;

    
    public DebugInfo(MatchDtaHor matchDtaHor) throws Exception
    {
        this.matchDtaHor = matchDtaHor;
        dbData = matchDtaHor.getDBData();
        // Must run before createInfo, because the append methods read matchSource, sourceA,
        // sourceB and the field arrays filled here.
        initialize();
    }
    
    
    public String getInfo() throws Exception
    {
        // Appends to the existing buffer rather than replacing it, so the returned text includes
        // output from any earlier call.
        createInfo();
        return sb.toString();
    }
    
    
    private void initialize() throws Exception
    {
        matchSourceId = matchDtaHor.getMatchSourceId();
        matchSource = MatchSourceBO.get(matchSourceId, dbData);
        sourceA = matchSource.getSourceAObject();
        sourceB = matchSource.getSourceBObject();
        // true fills the side A array and false the side B array. appendMATCHDTAH picks the A
        // array for primary records and the B array otherwise.
        sourceFieldA = MatchSourceBO.getSourceFieldsFor(matchSource, true);
        sourceFieldB = MatchSourceBO.getSourceFieldsFor(matchSource, false);
    }
    
    
    private void createInfo() throws Exception
    {    
        addHeader("MATCHDTAH (Horizontaal)");
        appendMATCHDTAH(matchDtaHor);

        
        // === Koppelrecords ===
        if (matchDtaHor.isPrimary())
        {
            // Only a primary record gets the linked-records and match-key sections. A non-primary
            // record goes straight on to its group.
            Collection<?> col = MatchDtaHorBO.getMatchedRecordsFor(
                    matchSource, matchDtaHor);


            // Both sections are skipped when nothing is linked, so the MATCHKEY header appears
            // only together with at least one linked record.
            if (col.size() > 0)
            {
                addHeader("Gekoppeld met MATCHDTAH");
                
                Iterator<?> iter = col.iterator();
                while (iter.hasNext())
                {
                    appendMATCHDTAH((MatchDtaHor)iter.next());
                }
                
                addHeader("MATCHKEY");
                iter = MatchKeyBO.getMatchedRecordsFor(
                        matchDtaHor).iterator();
                while (iter.hasNext())
                {
                    appendMATCHKEY((MatchKey)iter.next());
                }
            }
        }
        
        
        // === Groeps-records ===
        Collection<?> col = MatchDtaTotalBO.getGroupFor(
                matchDtaHor);
        // The threshold of 1 and the identity check below treat the record itself as a member of
        // its own group. The section is left out when no other member exists.
        if (col.size() > 1)
        {
            addHeader("Gegroepeerd met MATCHDTAH");
            Iterator<?> iter = col.iterator();
            while (iter.hasNext())
            {
                MatchDtaHor record = (MatchDtaHor)iter.next();
                // This is a reference comparison, so only the very same object is skipped. A
                // separate copy that is equal to it would still be printed.
                if (record != matchDtaHor)
                {
                    appendMATCHDTAH(record);
                }
            }
        }
        
        
        // === EVENTS en JOURNALS ===
        col = EventBO.getEventsFor(matchDtaHor);
        // Journals are collected while the events are printed and written afterwards, so all
        // events come before all journals.
        ArrayList<Journal> journals = new ArrayList<Journal>();
        addHeader("EVENTS");
        Iterator<?> iter = col.iterator();
        while (iter.hasNext())
        {
            Event event = (Event)iter.next();
            appendEVENT(event);
            Journal journal = event.getJournal(matchSource);
            // contains uses equals, so a journal shared by several events is listed once. Events
            // without a journal for this match source add nothing.
            if (journal != null && !journals.contains(journal))
            {
                journals.add(journal);
            }
        }
        addHeader("JOURNALS");
        iter = journals.iterator();
        while (iter.hasNext())
        {
            appendJOURNAL((Journal)iter.next());
        }
        
        
        // === MATCHSOURCE ===
        addHeader("MATCHSRC (MatchDefinitie)");
        appendMATCHSRC(matchSource);
    }
    
    
    private void appendMATCHDTAH(MatchDtaHor record) throws Exception
    {
        add("Key", record.getLegacyKey());
        add("State", record.getState() 
                + " (" + MatchStateEnum.getValue(record.getState() + "") + ")");
        
        // Values are paired by position with the definitions for the record's side. That array
        // must hold at least as many entries as there are values. Null entries are unlabelled
        // positions and are skipped.
        String[] val = MatchDtaHorHelper.getValues(record);
        SourceField sf = null;
        for (int i = 0; i < val.length; i++)
        {
            sf = record.isPrimary() ? sourceFieldA[i] : sourceFieldB[i];
            if (sf != null)
            {
                // This local builder hides the report buffer and only forms the label. Positions
                // are shown one-based and padded to two digits, so index 0 gives "Val01" and index
                // 9 gives "Val10".
                StringBuffer sb = new StringBuffer(i < 9 ? "Val0" : "Val");
                sb.append(i + 1);
                sb.append(" (");
                sb.append(sf.getDescription());
                sb.append(")");
                add(sb.toString(), val[i]);
            }
        }

        add("ExtVal", record.getExtendedValuesAsString());
        
        // === Bedragen ===
        add("AmtAccept", record.getAmtAccepted().toString() + "/" + record.getAmtAcceptedF().toString());
        add("AmtAcceptedPrice", record.getAmtAcceptedPrice().toString());
        add("AmtAcceptedRate", record.getAmtAcceptedRate().toString());
        // Amounts that have an F variant are printed as the plain value, a slash, then the F
        // value.
        add("AmtMatchable", record.getAmtMatchable().toString() + "/" + record.getAmtMatchableF().toString());
        add("AmtMatched", record.getAmtMatched().toString() + "/" + record.getAmtMatchedF().toString());
        add("AmtToMatch", record.getAmtToMatch().toString() + "/" + record.getAmtToMatchF().toString());
        add("AmtSettled", record.getAmtSettled().toString() + "/" + record.getAmtSettledF().toString());
        add("AmtWriteOff", record.getAmtWrittenOff().toString() + "/" + record.getAmtWrittenOffF().toString());
        add("Currency", record.getCurrency());
        add("Price", record.getPrice().toString());
        add("Rate", record.getRate().toString());
        add("QtyMatchable", record.getQtyMatchable().toString());
        add("QtyMatched", record.getQtyMatched().toString());
        add("QtyToMatch", record.getQtyToMatch().toString());


        // A journal number is shown only when it is positive. Zero or negative numbers are left
        // out.
        if (record.getJournal1() > 0)
        {
            add("Journal1", record.getJournal1() + "");
        }
        if (record.getJournal2() > 0)
        {
            add("Journal2", record.getJournal2() + "");
        }
        
        // Closes the record block with an extra line end so consecutive records stay apart.
        add("", EOL);
    }


    private void appendMATCHKEY(MatchKey record) throws Exception
    {
        add("Matched", record.getAmtMatched().toString() + "/" + record.getAmtMatchedF().toString());
        add("AcceptP", record.getAmtAcceptedPrice().toString());
        add("AcceptR", record.getAmtAcceptedRate().toString());
        add("Price", record.getPrice().toString());
        add("Qty", record.getQuantity().toString());
        // The state is printed as its code followed by the MatchKeyStateEnum text in brackets, the
        // same pattern used for every enum-backed field in the report.
        add("State", record.getState() 
                + " (" + MatchKeyStateEnum.getValue(record.getState() + "") + ")");
        add("", EOL);
    }
    
    
    private void appendEVENT(Event record) throws Exception
    {
        // Both legacy keys are trimmed, so padded keys print compactly as "keyA / keyB".
        add("Key A/B", record.getLegacyKeyA().trim() + " / " + 
                       record.getLegacyKeyB().trim());
        add("Type", record.getType() 
                + " (" + EventTypeEnum.getValue(record.getType() + "") + ")");
        add("Matched", record.getAmount() + "/" + record.getAmountF());
        add("Code", record.getProcessCode() 
                + " (" + ProcessCodeEnum.getValue(record.getProcessCode() + "") + ")");
        add("Time/User", record.getTimestamp().toString() + "/" + record.getUserId());
        
        // The note line is written only for a non-blank note. The null check comes first so that
        // trim is never called on null.
        if (record.getProcessNote() != null &&
            record.getProcessNote().trim().length() > 0)
        {
            add("Note", record.getProcessNote());
        }
        
        add("", EOL);
    }
    
    
    private void appendJOURNAL(Journal record) throws Exception
    {
        add("Id", record.getId() + "");
        add("State", record.getState() + " (" + JournalStateEnum.getValue(record.getState()) + ")");
        
        // The batch id is shown only when it is positive.
        if (record.getBatchId() > 0L)
        {
            add("BatchId", record.getBatchId() + "");
        }
        
        // The book period is shown when either the year or the period is non-zero, as year/period,
        // for example "2023/5".
        if (record.getBookYear() != 0 || record.getBookPeriod() != 0)
        {
            add("Bookperiod", record.getBookYear() + "/" + record.getBookPeriod());
        }
        
        // Journal details are indented five spaces under the journal. The indent counts toward the
        // 20-character key width in add.
        add("     DISSECTIONS", "");
        Iterator<?> diss = JournalBO.getJournalDetailsFor(record).iterator();
        while (diss.hasNext())
        {
            JournalDetail detail = (JournalDetail)diss.next();
            add("     Id", detail.getDissection() + "");
            add("     Rekening", detail.getAccountId() + "");
            add("     Type", AccountTypeEnum.getValue(detail.getAccountType() + ""));
            add("     Bedrag", detail.getAmount() + "");
            add("", EOL);
        }
        
        add("", EOL);
    }
    
    
    private void appendMATCHSRC(MatchSource record) throws Exception
    {
        add("MsId", record.getMatchSourceId() + "");
        add("Omschrijving", record.getDescriptionA() + " - " + record.getDescriptionB());
        add("FetchMethod", record.getFetchMethod());
        add("Fld01 A/B", record.getField01A() + "/" + record.getField01B());
        add("Fld02 A/B", record.getField02A() + "/" + record.getField02B());
        add("Fld03 A/B", record.getField03A() + "/" + record.getField03B());
        add("Fld04 A/B", record.getField04A() + "/" + record.getField04B());
        add("Fld05 A/B", record.getField05A() + "/" + record.getField05B());
        add("Fld06 A/B", record.getField06A() + "/" + record.getField06B());
        add("Fld07 A/B", record.getField07A() + "/" + record.getField07B());
        add("Fld08 A/B", record.getField08A() + "/" + record.getField08B());
        add("Fld09 A/B", record.getField09A() + "/" + record.getField09B());
        add("Fld10 A/B", record.getField10A() + "/" + record.getField10B());
        add("Fld11 A/B", record.getField11A() + "/" + record.getField11B());
        add("Fld12 A/B", record.getField12A() + "/" + record.getField12B());
        add("Fld13 A/B", record.getField13A() + "/" + record.getField13B());
        add("Fld14 A/B", record.getField14A() + "/" + record.getField14B());
        add("Fld15 A/B", record.getField15A() + "/" + record.getField15B());
        add("StdCurrency", record.getStdCurrency());
        add("DecPrice", record.getDecimalsPrice() + "");
        add("DecQuantity", record.getDecimalsQuantity() + "");
        add("DecRate", record.getDecimalsRate() + "");
        add("UseDetailMatch", Boolean.toString(record.getUseDetailMatching()));
        add("UseQtyPrice", Boolean.toString(record.getUseQtyPrice()));
        add("ScriptIn1 A/B", record.getScriptA1In() + "/" + record.getScriptB1In());
        add("ScriptIn2 A/B", record.getScriptA2In() + "/" + record.getScriptB2In());
        add("SchedIn A/B", Boolean.toString(record.getSchedAIn()) + "/" + Boolean.toString(record.getSchedBIn()));
        add("SchedOut A/B", Boolean.toString(record.getSchedAOut()) + "/" + Boolean.toString(record.getSchedBOut()));
        add("ScriptOut A/B", record.getScriptAOut() + "/" + record.getScriptBOut());
        add("AutoApprove", Boolean.toString(record.getAutoApprove()));
        add("ConfirmApprove", Boolean.toString(record.getConfirmApprove()));
        add("State", record.getState() 
                + " (" + MatchSourceStateEnum.getValue(record.getState() + "") + ")");
        
        add("", EOL);
        // The field listings come from sourceA and sourceB loaded in initialize rather than from
        // the record argument. Each source is looked up by its application id and source id.
        addHeader("SOURCEFLD (Rubrieken) " + record.getDescriptionA());
        Iterator<?> iter = SourceFieldBO.get(
                sourceA.getApplicationId(),
                sourceA.getId(),
                dbData).iterator();
        while (iter.hasNext())
        {
            appendSOURCEFLD((SourceField)iter.next());
        }
        
        addHeader("SOURCEFLD (Rubrieken) " + record.getDescriptionB());
        iter = SourceFieldBO.get(
                sourceB.getApplicationId(),
                sourceB.getId(),
                dbData).iterator();
        while (iter.hasNext())
        {
            appendSOURCEFLD((SourceField)iter.next());
        }
    }
    
    
    private void appendSOURCEFLD(SourceField record) throws Exception
    {
        add("Id", record.getId() + " (" + record.getDescription() + ")");
        add("Type", FieldTypeEnum.getValue(record.getType()));
        // Type "M" fields add their decimals after a comma, so length 12 with 2 decimals shows
        // "12,2". Other types show the length alone.
        add("Length", record.getLength() 
                + (record.getType().equals("M") ? "," + record.getDecimals() : ""));
        add("ReturnVal", Boolean.toString(record.getReturnValue()));
        add("", EOL);
    }
    
    
    private void add(String key, String value) throws Exception
    {
        // Keys are padded or cut to exactly 20 characters before ": ", so "Id" is followed by 18
        // spaces. When both key and value trim to empty, only the line end is written.
        if (key.trim().length() > 0 || value.trim().length() > 0)
        {
            // Vul key-veld op naar 20 posities
            sb.append((key + "                    ").substring(0, 20) + ": ");
            sb.append(value);
        }
        sb.append(EOL);
    }
    
    
    private void addHeader(String text) throws Exception
    {
        // Three line ends before each header leave blank lines between sections.
        sb.append(EOL + EOL + EOL);
        sb.append(LINE + EOL);
        sb.append(text + EOL);
        sb.append(LINE + EOL);
    }
}
