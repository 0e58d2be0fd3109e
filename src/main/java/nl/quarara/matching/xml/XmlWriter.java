/*
 * Turns matching data into XML text built by hand, and writes it to files when an application
 * setting names a directory. writeJournals renders a batch of journals and their detail lines as a
 * detailed Batch document. It also builds a condensed document from JournalBO, saves one of the
 * two to a file and returns both joined by a marker. writeClosedRecords renders closed horizontal
 * match records with attributes from getReturnValues, passes the text to RecoveryHelper and writes
 * it out. getFileName picks a free path and write stores the text.
 */
package nl.quarara.matching.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.Constants;
import nl.quarara.matching.adapters.JournalDetailCondensedBean;
import nl.quarara.matching.boadapters.ApplicationSettingBO;
import nl.quarara.matching.boadapters.JournalBO;
import nl.quarara.matching.db.Journal;
import nl.quarara.matching.db.JournalDetail;
import nl.quarara.matching.db.JournalDetailManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaVer;
import nl.quarara.matching.db.MatchDtaVerManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.impl.JournalDetailManager_Impl;
import nl.quarara.matching.db.impl.MatchDtaVerManager_Impl;
import nl.quarara.matching.enums.EventTypeEnum;
import nl.quarara.matching.ui.RecoveryHelper;

/**
 * Holds only static methods and no fields; each call builds its XML in local builders, so calls
 * share no state.
 */
public class XmlWriter {

    /**
     * Returns the detailed XML, the literal marker #@#CONDENSED#@#, then the condensed XML. An
     * empty col returns an empty string before any query or file write. defaultBookYear and
     * defaultBookPeriod decide whether a line gets BJ2 or PER2.
     */
    public static String writeJournals(MatchSource matchSource, Collection<Journal> col, long batchId, int defaultBookYear, int defaultBookPeriod) throws Exception {
        if (col.size() == 0) {
            return "";
        }

        int stdDecimals = matchSource.getStdDecimals();
        int tb = 0;
        // Indent strings indexed by nesting depth tb, which stays between 0 and 2 in this method.
        String[] tab = new String[]{"", "\t", "\t\t", "\t\t\t"};
        // Computed once, so every Mutatie in both documents carries the same BJ, PER and DTM
        // stamp.
        String periodData = getPeriodData();
        String ordering = "accountType,accountId";

        StringBuilder sb = new StringBuilder();
        Journal journal = null;
        JournalDetail journalDetail = null;
        // One query object serves all journals; its filter and ordering are set again on each pass
        // before getCollection runs.
        ExecutableQuery journalDetailQry = QueryFactory.create((JournalDetailManager_Impl) JournalDetailManagerFactory.getInstance(matchSource.getDBData()));
        Iterator<Journal> journals = col.iterator();
        sb.append(tab[tb])
                .append("<Batch id=\"").append(batchId).append("\">").append(Constants.EOL);
        while (journals.hasNext()) {
            journal = journals.next();
            // Gives filter text such as matchSourceId=4 AND journalId=17, built only from numeric
            // ids.
            StringBuilder filter = new StringBuilder("matchSourceId");
            filter.append("=").append(journal.getMatchSourceId());
            filter.append(" AND ");
            filter.append("journalId");
            filter.append("=").append(journal.getId());

            journalDetailQry.setFilter(filter.toString());
            journalDetailQry.setOrdering(ordering);
            Collection col2 = journalDetailQry.getCollection();
            // A journal with no detail lines produces no JournaalPost element.
            if (col2.size() > 0) {
                // Depth goes to 1 for JournaalPost and 2 for Mutatie, and both decrements bring it
                // back to 0 for the closing Batch tag.
                tb++;
                sb.append(tab[tb])
                        .append("<JournaalPost>").append(Constants.EOL);
                tb++;
                Iterator details = col2.iterator();
                while (details.hasNext()) {
                    journalDetail = (JournalDetail) details.next();

                    sb.append(tab[tb])
                            .append("<Mutatie ");
                    sb.append("ID='").append(journal.getId()).append("' ");
                    sb.append(periodData);
                    // Book year and period are written only when they differ from the defaults:
                    // period 12 against a default of 11 adds PER2='12'.
                    if (journal.getBookYear() != defaultBookYear) {
                        sb.append("BJ2='").append(journal.getBookYear()).append("' ");
                    }
                    if (journal.getBookPeriod() != defaultBookPeriod) {
                        sb.append("PER2='").append(journal.getBookPeriod()).append("' ");
                    }
                    // Transient data is appended unescaped, straight after the period attributes.
                    sb.append(journal.getTransientData());
                    // The numeric event type becomes a string key for EventTypeEnum.getValue; the
                    // text it returns is not escaped.
                    sb.append("OMS='").append(EventTypeEnum.getValue(journalDetail.getEventType() + "")).append("' ");
                    sb.append("REK='").append(escapeXml(journalDetail.getAccountId())).append("' ");
                    // Empty dimensions are left out; getDim1 through getDim5 must return non-null
                    // strings for length() to work.
                    if (journalDetail.getDim1().length() > 0) {
                        sb.append("DIM1='").append(escapeXml(journalDetail.getDim1())).append("' ");
                    }
                    if (journalDetail.getDim2().length() > 0) {
                        sb.append("DIM2='").append(escapeXml(journalDetail.getDim2())).append("' ");
                    }
                    if (journalDetail.getDim3().length() > 0) {
                        sb.append("DIM3='").append(escapeXml(journalDetail.getDim3())).append("' ");
                    }
                    if (journalDetail.getDim4().length() > 0) {
                        sb.append("DIM4='").append(escapeXml(journalDetail.getDim4())).append("' ");
                    }
                    if (journalDetail.getDim5().length() > 0) {
                        sb.append("DIM5='").append(escapeXml(journalDetail.getDim5())).append("' ");
                    }
                    // Rounded half-up to the match source's standard decimals: with 2 decimals,
                    // 1.005 becomes 1.01 and 3 becomes 3.00.
                    sb.append("AMT='").append(journalDetail.getAmount().setScale(stdDecimals, BigDecimal.ROUND_HALF_UP).toString()).append("' ");
                    sb.append("/>").append(Constants.EOL);
                }
                tb--;
                sb.append(tab[tb])
                        .append("</JournaalPost>").append(Constants.EOL);
                tb--;
            }
        }
        sb.append(tab[tb])
                .append("</Batch>").append(Constants.EOL);

        String xmlDataDetailed = sb.toString();

        // The condensed document is read again from JournalBO by batch id, not from col. Each bean
        // gets its own JournaalPost, with no ID, OMS, BJ2, PER2 or transient data.
        sb = new StringBuilder();
        sb.append("<Batch id=\"").append(batchId).append("\">").append(Constants.EOL);
        JournalDetailCondensedBean bean = null;
        Iterator beans = JournalBO.getCondensedJournalsFor(matchSource, batchId).iterator();
        while (beans.hasNext()) {
            bean = (JournalDetailCondensedBean) beans.next();
            sb.append("\t").append("<JournaalPost>").append(Constants.EOL);
            sb.append("\t\t").append("<Mutatie ");
            sb.append(periodData);
            sb.append("REK='").append(escapeXml(bean.getAccount())).append("' ");
            if (bean.getDim1().length() > 0) {
                sb.append("DIM1='").append(escapeXml(bean.getDim1())).append("' ");
            }
            if (bean.getDim2().length() > 0) {
                sb.append("DIM2='").append(escapeXml(bean.getDim2())).append("' ");
            }
            if (bean.getDim3().length() > 0) {
                sb.append("DIM3='").append(escapeXml(bean.getDim3())).append("' ");
            }
            if (bean.getDim4().length() > 0) {
                sb.append("DIM4='").append(escapeXml(bean.getDim4())).append("' ");
            }
            if (bean.getDim5().length() > 0) {
                sb.append("DIM5='").append(escapeXml(bean.getDim5())).append("' ");
            }
            sb.append("AMT='").append(bean.getAmount().setScale(matchSource.getStdDecimals(), BigDecimal.ROUND_HALF_UP).toString()).append("' ");

            sb.append("/>").append(Constants.EOL);
            sb.append("\t").append("</JournaalPost>").append(Constants.EOL);
        }
        sb.append("</Batch>").append(Constants.EOL);

        String xmlDataCondensed = sb.toString();

        // XML_JRN is looked up with match source 0 and an empty source, so its directory is per
        // application, while XML_JRN_CD is per match source and source. An empty directory skips
        // the file write.
        String directory = ApplicationSettingBO.getValue(0, matchSource.getApplicationA(), "", "XML_JRN", matchSource.getDBData());
        boolean condensed = ApplicationSettingBO.getValueAsBoolean(matchSource.getMatchSourceId(), matchSource.getApplicationA(), matchSource.getSourceA(), "XML_JRN_CD", matchSource.getDBData());
        if (directory.length() > 0) {
            // The suffix is _condensed_jrn or _jrn, and the non-zero batch id adds a Batchnr part
            // to the name.
            String xmlFileName = XmlWriter.getFileName(directory, matchSource.getDBData(), matchSource.getMatchSourceId(), matchSource.getSourceA(), ((condensed ? "_condensed" : "") + "_jrn"), batchId);
            XmlWriter.write(xmlFileName, (condensed ? xmlDataCondensed : xmlDataDetailed));
        }
        // The marker lets both documents travel in one string and be told apart.
        StringBuffer xmlData = new StringBuffer();
        xmlData.append(xmlDataDetailed);
        xmlData.append("#@#CONDENSED#@#");
        xmlData.append(xmlDataCondensed);

        return xmlData.toString();
    }

    /**
     * Writes one Mutatie per record. MATCHED and ACCEPTED are always written; ACCEPTEDPRICE and
     * ACCEPTEDRATE only when non-zero. primary selects application and source A, otherwise B, for
     * both the setting lookup and the file name. An empty collection returns before any recovery
     * data is saved.
     */
    public static void writeClosedRecords(MatchSource matchSource, boolean primary, Collection<MatchDtaHor> col) throws Exception {
        if (col.size() == 0) {
            return;
        }

        int stdDecimals = matchSource.getStdDecimals();
        int tb = 0;
        String[] tab = new String[]{"", "\t", "\t\t", "\t\t\t"};

        StringBuilder sb = new StringBuilder();
        sb.append(tab[tb])
                .append("<Batch>").append(Constants.EOL);
        MatchDtaHor matchDtaHor = null;
        Iterator<MatchDtaHor> iter = col.iterator();
        while (iter.hasNext()) {
            matchDtaHor = iter.next();
            tb++;
            sb.append(tab[tb])
                    .append("<Mutatie ");
            // Passing true asks for XML-escaped return values, read through the record's own
            // DBData.
            sb.append(getReturnValues(matchDtaHor.getMatchSourceId(), matchDtaHor.getLegacyKey(), matchDtaHor.getDBData(), true));
            sb.append("MATCHED='").append(matchDtaHor.getAmtMatched().setScale(stdDecimals, BigDecimal.ROUND_HALF_UP).toString()).append("' ");
            sb.append("ACCEPTED='").append(matchDtaHor.getAmtAccepted().setScale(stdDecimals, BigDecimal.ROUND_HALF_UP).toString()).append("'");
            if (matchDtaHor.getAmtAcceptedPrice().doubleValue() != 0) {
                // ACCEPTEDPRICE keeps its own scale rather than being rounded to stdDecimals.
                sb.append(" ACCEPTEDPRICE='").append(matchDtaHor.getAmtAcceptedPrice()).append("'");
            }
            if (matchDtaHor.getAmtAcceptedRate().doubleValue() != 0) {
                sb.append(" ACCEPTEDRATE='").append(matchDtaHor.getAmtAcceptedRate().setScale(stdDecimals, BigDecimal.ROUND_HALF_UP).toString()).append("'");
            }
            sb.append("/>").append(Constants.EOL);
            tb--;
        }
        sb.append(tab[tb])
                .append("</Batch>").append(Constants.EOL);

        String xmlData = sb.toString();

        // ======================================== Save it for later recovery
        RecoveryHelper.saveXMLOut(matchSource, primary, col.size(), xmlData);

        // Recovery data has already been saved whatever this setting holds; an empty XML_OUT
        // directory only skips the file.
        String directory = ApplicationSettingBO.getValue(0, (primary ? matchSource.getApplicationA() : matchSource.getApplicationB()), "", "XML_OUT", matchSource.getDBData());
        if (directory.length() > 0) {
            // Batch id 0 keeps the Batchnr part out of the file name.
            XmlWriter.write(XmlWriter.getFileName(directory, matchSource.getDBData(), matchSource.getMatchSourceId(), (primary ? matchSource.getSourceA() : matchSource.getSourceB()), "_app", 0), xmlData);
        }
    }

    /**
     * Builds BJ, PER and DTM from the local clock. Calendar months start at 0, hence the +1, and
     * month 3 with day 5 give PER='03' and a DTM ending in 0305.
     */
    private static String getPeriodData() throws Exception {
        StringBuffer sb = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        int d = cal.get(Calendar.DAY_OF_MONTH);
        String year = y + "";
        String month = (m < 10 ? "0" + m : m + "");
        String day = (d < 10 ? "0" + d : d + "");

        sb.append("BJ='").append(year).append("' ");
        sb.append("PER='").append(month).append("' ");
        sb.append("DTM='").append(year).append(month).append(day).append("' ");

        return sb.toString();
    }

    /**
     * Builds one NAME='value' attribute per stored field whose source field is flagged RETURNVAL
     * 'true'. The field id is the name and the value is trimmed, and escaped for an XML file.
     */
    public static String getReturnValues(int matchSourceId, String legacyKey, DBData dbData) throws Exception {
        // Passes false, so values come back trimmed but not escaped; writeClosedRecords calls the
        // overload with true.
        return getReturnValues(matchSourceId, legacyKey, dbData, false);
    }

    /**
     * Joins stored values in MatchDtaV to their source fields on application, source and field id.
     * It keeps rows for this match source and legacy key whose field has RETURNVAL 'true', and
     * renders each as fieldId='value' plus a trailing space.
     */
    private static String getReturnValues(int matchSourceId, String legacyKey, DBData dbData, boolean xml) throws Exception {
        // Quotes are doubled so the key cannot break out of the SQL literal
        String escapedKey = (legacyKey == null ? null : legacyKey.replace("'", "''"));
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM ").append(dbData.getSchema()).append(".MatchDtaV AS A");
        sb.append(" JOIN ").append(dbData.getSchema()).append(".SourceFld AS B");
        sb.append(" ON A.APPID = B.APPID AND");
        sb.append("    A.SOURCEID = B.SOURCEID AND ");
        sb.append("    A.SRCFLDID = B.ID");
        sb.append(" WHERE A.MSID = " + matchSourceId + " AND");
        sb.append("       A.LEGACYKEY = '" + escapedKey + "' AND");
        sb.append("       B.RETURNVAL = 'true'");
        // Each result row is read back as a MatchDtaVer through that manager.
        FreeQuery qry = QueryFactory.createFreeQuery((MatchDtaVerManager_Impl) MatchDtaVerManagerFactory.getInstance(dbData), sb.toString());
        Iterator returnValues = qry.getCollection().iterator();
        sb = new StringBuffer();
        while (returnValues.hasNext()) {
            MatchDtaVer returnValue = (MatchDtaVer) returnValues.next();
            // Surrounding spaces are trimmed before escaping, so padded column values come out
            // bare.
            String value = returnValue.getValue().trim();
            sb.append(returnValue.getSourceFieldId() + "='" + (xml ? escapeXml(value) : value) + "' ");
        }
        return sb.toString();
    }

    /**
     * Returns null for null. The ampersand is replaced first so entities added later are not
     * escaped twice: a<b's becomes a&lt;b&apos;s.
     */
    public static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    /**
     * Joins the directory, separator, upper-cased schema, match source id, source id with only its
     * first letter capitalised, the extension and an optional batch part. Schema prod, id 7,
     * source LEDGER, extension _jrn and batch 12 give PROD_7_Ledger_jrn (Batchnr_12).xml. sourceId
     * must not be empty for substring(0, 1).
     */
    public static String getFileName(String directory, DBData dbData, int matchSourceId, String sourceId, String extension, long batchId) throws Exception {
        String environment = dbData.getSchema().toUpperCase();
        String fileName = directory + Constants.FILESEPARATOR;
        fileName += environment + "_";
        fileName += matchSourceId + "_";
        fileName += sourceId.substring(0, 1).toUpperCase() + sourceId.substring(1).toLowerCase().trim();
        fileName += extension;
        if (batchId != 0) {
            fileName += " (Batchnr_" + batchId + ")";
        }
        File file = new File(fileName + ".xml");
        int nr = 0;
        // A taken name leads to numbered names (0) to (99) in turn. After 100 tries the last one
        // is returned even if it exists.
        while (file.exists() && nr < 100) {
            file = new File(fileName + "(" + nr++ + ")" + ".xml");
        }
        return file.getAbsolutePath();
    }

    /**
     * Writes the text in the platform default charset, replacing any existing file; the finally
     * block closes the stream.
     */
    public static void write(String xmlFileName, String xmlData) throws Exception {
        try {
            FileOutputStream fos = new FileOutputStream(xmlFileName);
            try {
                fos.write(xmlData.getBytes());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
