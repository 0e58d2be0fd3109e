/*
 * Records matching events and reads them back from the Event table. Every create overload ends in
 * the full create(int, ...). That method first demotes earlier journaled events for some types
 * (processCode 1 to 0) through resetPreviousEventsToInfo and resetToInfo. It then fills an
 * EventDataBean, derives its processCode from the match source's journal templates, stamps the
 * session user or *SYSTEM, and inserts it, retrying with a new timestamp while the insert fails
 * with SQL0803. The static helpers build SQL WHERE text from the match source id, legacy keys A
 * and B and type codes, quoting keys through escape, and run it through FreeQuery, generalUpdate
 * or generalDelete; a primary record is matched on legacyKeyA and a secondary one on legacyKeyB.
 */
package nl.quarara.matching.boadapters;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.Event;
import nl.quarara.matching.db.EventDataBean;
import nl.quarara.matching.db.EventManager;
import nl.quarara.matching.db.EventManagerFactory;
import nl.quarara.matching.db.JrnTemplate;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchKey;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SettlementKey;
import nl.quarara.matching.db.impl.EventManager_Impl;

public class EventBO extends BOAdapter {
    
    /**
     * Supplies the matchSourceId for the two-record create and the journal templates that
     * getProcessCode reads; it is set once in the constructor and never replaced.
     */
    private MatchSource       matchSource;
    
    public EventBO( MatchSource matchSource ) {
        this.matchSource = matchSource;
    }

    /**
     * Builds an event for a record pair where either side may be null; a null side becomes the
     * empty key "". At least one record must be given, because dbData is taken from A, else from
     * B. The matchSourceId comes from this.matchSource, not from the records.
     */
    public Event create( MatchDtaHor matchDtaHorA, 
                         MatchDtaHor matchDtaHorB, 
                         int type, 
                         BigDecimal amount, 
                         BigDecimal amountF ) 
    throws Exception {
        int matchSourceId = matchSource.getMatchSourceId();
        String legacyKeyA = (matchDtaHorA != null ? matchDtaHorA.getLegacyKey() : "");
        String legacyKeyB = (matchDtaHorB != null ? matchDtaHorB.getLegacyKey() : "");
        // journal3 is copied from record A only for type 32, so A must be non-null for that type;
        // every other type stores 0.
        long journal3 = 0;
        if (type == 32) {
            journal3 = matchDtaHorA.getJournal3();
        }
        return create( matchSourceId, legacyKeyA, legacyKeyB, 
                type, journal3, amount, amountF, 
                (matchDtaHorA != null ? matchDtaHorA.getDBData() : matchDtaHorB.getDBData()) );
    }
    
    /**
     * Copies the source id, both legacy keys and the DBData from the MatchKey; journal3 is always
     * 0 here.
     */
    public Event create( MatchKey matchKey, 
                         int type, 
                         BigDecimal amount, 
                         BigDecimal amountF ) 
    throws Exception {
        return create( matchKey.getMatchSourceId(), 
                       matchKey.getLegacyKeyA(), 
                       matchKey.getLegacyKeyB(), 
                       type, 0, amount, amountF, matchKey.getDBData() );
    }
    
    /**
     * The settlement key's A1 and A2 keys fill the legacyKeyA and legacyKeyB slots of the event,
     * with journal3 fixed at 0.
     */
    public Event create( SettlementKey settlementKey, 
                         int type, 
                         BigDecimal amount, 
                         BigDecimal amountF ) 
    throws Exception {
        return create( settlementKey.getMatchSourceId(), 
                       settlementKey.getLegacyKeyA1(), 
                       settlementKey.getLegacyKeyA2(), 
                       type, 0, amount, amountF, settlementKey.getDBData() );
    }
    
    /**
     * Create user button event
     */
    public Event create( MatchDtaHor matchDta, boolean primary, String userButtonLabel ) 
    throws Exception {
        // The slot is chosen by matchDta.isPrimary(), not by the primary argument. A primary
        // record lands in legacyKeyA with legacyKeyB "", a secondary one the other way round. With
        // type 21 and ZERO amounts, getProcessCode always yields 0 for this event.
        Event event;
        if( matchDta.isPrimary() ) {
            event = create( matchDta, null, 21, ZERO, ZERO );
        }
        else {
            event = create( null, matchDta, 21, ZERO, ZERO );
        }
        // The note is the localized "Label.userButton" text, then ": ", then the button label. It
        // is set on the Event object returned by the full create, after the insert.
        event.setProcessNote( LanguageHelper.getString( "Label.userButton" ) + ": " + userButtonLabel );
        return event;
    }
    
    /**
     * Full create, which the overloads above all delegate to. The caller must pass a non-null
     * amount, because getProcessCode calls doubleValue on it.
     */
    public Event create( int matchSourceId, 
                         String legacyKeyA, 
                         String legacyKeyB, 
                         int type, 
                         long journal3, 
                         BigDecimal amount, 
                         BigDecimal amountF, 
                         DBData dbData ) 
    throws Exception {
        // Demotion runs before the insert on purpose. For example, a new type 4 event with
        // processCode 1 and the same keys would itself match the reset of types 4 and 29, and
        // would be demoted at once if inserted first.
        resetPreviousEventsToInfo( matchSourceId, legacyKeyA, legacyKeyB, type, dbData );
        EventDataBean bean = new EventDataBean();
        bean.setMatchSourceId( matchSourceId );
        bean.setLegacyKeyA( legacyKeyA );
        bean.setLegacyKeyB( legacyKeyB );
        bean.setAmount( amount );
        bean.setAmountF( amountF );
        bean.setType( type );
        bean.setJournal3( journal3 );
        // The creation time is the current wall-clock millis; the retry loop below replaces it on
        // each SQL0803 failure.
        bean.setTimestamp( new Timestamp( System.currentTimeMillis() ) );
        bean.setProcessCode( getProcessCode( type, amount ) );
        // The user comes from the session attribute "User-Id"; when that is null, the event is
        // attributed to "*SYSTEM".
        String userId = (String)ESPSessionContext.getSessionAttribute( "User-Id" );
        bean.setUserId( userId == null ? "*SYSTEM" : userId );
        EventManager mgr = EventManagerFactory.getInstance( dbData );
        boolean dblEntry = true;
        Event event = null;
        // The loop repeats the insert for as long as each attempt fails with a message containing
        // SQL0803. The code treats that failure as a double entry (dblEntry) and changes only the
        // timestamp before trying again.
        while( dblEntry ) {
            dblEntry = false;
            try {
                event = mgr.create( bean );
            }
            catch( Exception e ) {
                // Any other exception is rethrown unchanged, so create then fails without
                // inserting. The demotion from resetPreviousEventsToInfo has already been applied
                // by then.
                if( e.getMessage().indexOf( "SQL0803" ) >= 0 ) {
                    // gebruikerstijd wijzigen
                    dblEntry = true;
                    bean.setTimestamp( new Timestamp( System.currentTimeMillis() ) );
                }
                else {
                    // andere fout
                    throw e;
                }
            }
        }
        event.refreshData();
        return event;
    }
    
    // 1 als er voor het eventtype een rekening in het journaaltemplate staat, anders 0
    private int getProcessCode( int eventType, BigDecimal amount ) 
    throws Exception {
        // A zero amount gives 0 for every type. doubleValue is used, so 0.00 and 0 both count as
        // zero, whatever their scale. The listed types also give 0 for any amount; the remaining
        // types go to a journal template lookup below.
        if( amount.doubleValue() == 0 
                || eventType == 6
                || eventType == 22
                || eventType == 7
                || eventType == 8
                || eventType == 31
                || eventType == 11
                || eventType == 16
                || eventType == 17
                || eventType == 20
                || eventType == 21
                || eventType == 11
                || eventType == 13
                || eventType == 12
                || eventType == 23
                || eventType == 25
                || eventType == 28
                ) {
            return 0;
        }
        // Maps the event type to a journal template number and picks one account getter. For
        // example, type 14 with amount 100 reads template 3's getAccountAcceptPrice, and type 32
        // reads template 18's credit account. A type that reaches no branch, such as 9, leaves
        // account null and so yields 0.
        int eventTypeJournal = 0;
        String account = null;
        JrnTemplate jrnTemplate = null;
        if( eventType == 0 || eventType == 1 ) {
            eventTypeJournal = eventType;
            jrnTemplate = matchSource.getJrnTemplateFor( eventTypeJournal );
            account = jrnTemplate.getAccountDebit();
        }
        else if( eventType == 4 || eventType == 5 ) {
            eventTypeJournal = 2;
            jrnTemplate = matchSource.getJrnTemplateFor( eventTypeJournal );
            account = jrnTemplate.getAccountAccept();
        }
        else if( eventType == 29 || eventType == 30 ) {
            eventTypeJournal = 3;
            jrnTemplate = matchSource.getJrnTemplateFor( eventTypeJournal );
            account = jrnTemplate.getAccountAccept();
        }
        else if( eventType == 2 ) {
            eventTypeJournal = 2;
            jrnTemplate = matchSource.getJrnTemplateFor( eventTypeJournal );
            account = jrnTemplate.getAccountDebit();
        }
        else if( eventType == 3 || eventType == 24 || eventType == 10 ) {
            eventTypeJournal = 3;
            jrnTemplate = matchSource.getJrnTemplateFor( eventTypeJournal );
            account = jrnTemplate.getAccountDebit();
        }
        else if( eventType == 14 || eventType == 26 ) {
            eventTypeJournal = 3;
            jrnTemplate = matchSource.getJrnTemplateFor( eventTypeJournal );
            account = jrnTemplate.getAccountAcceptPrice();
        }
        else if( eventType == 15 || eventType == 27 ) {
            eventTypeJournal = 3;
            jrnTemplate = matchSource.getJrnTemplateFor( eventTypeJournal );
            account = jrnTemplate.getAccountAcceptRate();
        }
        else if( eventType == 18 ) {
            eventTypeJournal = 18;
            jrnTemplate = matchSource.getJrnTemplateFor( eventTypeJournal );
            account = jrnTemplate.getAccountDebit();
        }
        else if( eventType == 19 ) {
            eventTypeJournal = 19;
            jrnTemplate = matchSource.getJrnTemplateFor( eventTypeJournal );
            account = jrnTemplate.getAccountCredit();
        }
        else if( eventType == 32 ) {
            eventTypeJournal = 18;
            jrnTemplate = matchSource.getJrnTemplateFor( eventTypeJournal );
            account = jrnTemplate.getAccountCredit();
        }
        
        // The result only says whether the chosen template account is set: 1 when it is non-null,
        // 0 otherwise.
        if( account == null ) {
            return 0;
        }
        else {
            return 1;
        }
    }
    
    /**
     * Decides which earlier journaled events a new event of the given type supersedes. Types that
     * match no branch reset nothing.
     */
    private static void resetPreviousEventsToInfo( int matchSourceId, String legacyKeyA, String legacyKeyB, int type, DBData dbData ) 
    throws Exception {
		// Types 4 and 29 replace each other, and so do 5 and 30, each only for exactly the same
		// pair of legacy keys.
		if (type == 4 || type == 29 ) {
			resetToInfo( matchSourceId, legacyKeyA, legacyKeyB, new int[]{ 4, 29 }, dbData );
		}
		else {
			if (type == 5 || type == 30 ) {
				resetToInfo( matchSourceId, legacyKeyA, legacyKeyB, new int[]{ 5, 30 }, dbData );
			}
			else {
				if (type == 18) {
					resetToInfo( matchSourceId, legacyKeyA, legacyKeyB, new int[]{ 18 }, dbData );
				}
				else {
					if (type == 19) {
						resetToInfo( matchSourceId, legacyKeyA, legacyKeyB, new int[]{ 19 }, dbData );
					}
					else {
						// For types 7 and 8 there are three updates. For example, with keys K1 and
						// K2: pair events of types 2, 3, 14 and 15 on (K1, K2); events of types 4,
						// 29 and 18 on (K1, ""); and events of types 5, 30 and 19 on ("", K2).
						if (type == 7 || type == 8) {
							resetToInfo( matchSourceId, legacyKeyA, legacyKeyB, new int[]{ 2, 3, 14, 15 }, dbData );
							resetToInfo( matchSourceId, legacyKeyA, "", new int[]{ 4, 29, 18 }, dbData );
							resetToInfo( matchSourceId, "", legacyKeyB, new int[]{ 5, 30, 19 }, dbData );
						}
						else {
							// Type 31 follows the same three-step pattern as 7 and 8, but the
							// pair-level reset targets types 24, 26 and 27.
							if (type == 31) {
								resetToInfo( matchSourceId, legacyKeyA, legacyKeyB, new int[]{ 24, 26, 27 }, dbData );
								resetToInfo( matchSourceId, legacyKeyA, "", new int[]{ 4, 29, 18 }, dbData );
								resetToInfo( matchSourceId, "", legacyKeyB, new int[]{ 5, 30, 19 }, dbData );
							}
						}
					}
				}
			}
		}
    }

    // verdubbelt enkele quotes zodat een sleutel veilig in een SQL-literal past
    private static String escape( String value ) {
        // Doubles each single quote, so O'Brien becomes O''Brien inside the quoted literal. A null
        // key comes back as null, and the StringBuilder and StringBuffer appends in the callers
        // then write the text null between the quotes.
        return value == null ? null : value.replace( "'", "''" );
    }

    /**
     * Sets processCode to 0 on every event of this match source that has processCode 1, exactly
     * these two keys and any of the given types. An empty string key matches only rows whose key
     * is empty.
     */
    public static void resetToInfo( int matchSourceId, String legacyKeyA, String legacyKeyB, int[] type, DBData dbData ) 
    throws Exception {
        StringBuilder where = new StringBuilder();
        where.append( "matchSourceId" ).append( "=" ).append( matchSourceId ).append( " AND " );
        where.append( "processCode" ).append( "=" ).append( 1 ).append( " AND " );
        where.append( "legacyKeyA"  ).append( "='" ).append( escape( legacyKeyA ) ).append( "' AND " );
        where.append( "legacyKeyB"  ).append( "='" ).append( escape( legacyKeyB ) ).append( "' AND " );        
        if( type != null && type.length > 0 ) {
            where.append( '(' );
            // The types are joined with OR inside parentheses so that they do not break the AND
            // chain; {4, 29} becomes (type=4 OR type=29).
            for( int i = 0; i < type.length; i++ ) {
                if( i > 0 ) {
                    where.append( " OR " );
                }
                where.append( "type" ).append( "=" ).append( type[ i ] );
            }
            where.append( ')' );
        }
        // Nothing is deleted: matching rows stay in the table, only their processCode changes to
        // 0.
        EventManagerFactory.getInstance( dbData ).generalUpdate( "processCode=0", where.toString() );
    }

    /**
     * Removes every event on the record's own side key, whatever its type or the other key. A
     * primary record matches on legacyKeyA, a secondary one on legacyKeyB.
     */
    public static void delete( MatchDtaHor matchDta ) 
    throws Exception {
        StringBuffer querystring = new StringBuffer();
        querystring.append( "matchSourceId" ).append( '=' ).append( matchDta.getMatchSourceId() ).append( " AND " );
        if( matchDta.isPrimary() ) {
            querystring.append( "legacyKeyA" ).append( "='" ).append( escape( matchDta.getLegacyKey() ) ).append( "' " );
        }
        else {
            querystring.append( "legacyKeyB" ).append( "='" ).append( escape( matchDta.getLegacyKey() ) ).append( "' " );
        }
        EventManagerFactory.getInstance( matchDta.getDBData() ).generalDelete( querystring.toString() );
    }
    
    public static String getNotes( MatchDtaHor matchDtaPrimary, MatchDtaHor matchDtaSecundary ) 
    throws Exception {
        // With neither record given, no query runs and the result is the empty string.
        if( matchDtaPrimary == null && matchDtaSecundary == null ) {
            return "";
        }
        DBData dbData;
        int matchSourceId;
        if( matchDtaPrimary != null ) {
            dbData = matchDtaPrimary.getDBData();
            matchSourceId = matchDtaPrimary.getMatchSourceId();
        }
        else {
            dbData = matchDtaSecundary.getDBData();
            matchSourceId = matchDtaSecundary.getMatchSourceId();
        }
        // The query filters out rows with a null PROCNOTE, and the loop also skips notes that are
        // blank after trimming.
        StringBuffer sb = new StringBuffer();
        FreeQuery qry = QueryFactory.createFreeQuery( (EventManager_Impl)EventManagerFactory.getInstance( dbData ), 
                                                      "SELECT * FROM Event WHERE "
                                                      + EventBO.getSelectString( matchSourceId, matchDtaPrimary, matchDtaSecundary )
                                                      + " AND PROCNOTE IS NOT NULL" );
        Collection col = qry.getCollection();
        int i = 0;
        int size = col.size();
        for( Iterator it = col.iterator(); it.hasNext(); ) {
            String note = ((Event)it.next()).getProcessNote();
            if( note != null  && note.trim().length() > 0  ) {
                if( i > 0 ) {
                    sb.append( "\n" );
                }
                // Numbering is enabled by the row count, but the counter only advances for kept
                // notes. For example, rows "a", " ", "b" give "1) a\n2) b", while rows "a" and " "
                // give "1) a". A single row gives its trimmed note with no number.
                if( size > 1 ) {
                    sb.append( ++i ).append( ") " );
                }
                sb.append( note.trim() );
            }
        }
        return sb.toString();
    }
    
    public static String getSelectString( int matchSourceId, MatchDtaHor matchDtaPrimary, MatchDtaHor matchDtaSecundary ) 
    throws Exception {
        StringBuffer sb = new StringBuffer();
        // The key conditions are wrapped in one pair of parentheses after the matchSourceId test,
        // so their ORs cannot match rows of another match source.
        sb.append( "matchSourceId" ).append( "=" ).append( matchSourceId ).append( " AND (" );
        // With both records given, this selects rows whose legacyKeyA is empty or equals the
        // primary key and whose legacyKeyB equals the secondary key. Because AND binds tighter
        // than OR, the type 24 alternative adds no rows beyond that.
        if( matchDtaPrimary != null && matchDtaSecundary != null ) {
            sb.append( "(" );
            sb.append( "legacyKeyA" ).append( "='' OR " );
            sb.append( "legacyKeyA" ).append( "='" ).append( escape( matchDtaPrimary.getLegacyKey() ) ).append( "') AND (" );
            sb.append( "legacyKeyB" ).append( "='" ).append( escape( matchDtaSecundary.getLegacyKey() ) ).append( "' OR " );
            sb.append( "legacyKeyB" ).append( "='" ).append( escape( matchDtaSecundary.getLegacyKey() ) ).append( "' AND " );
            sb.append( "type" ).append( "=" ).append( 24 ).append( ")" );
        }
        else if( matchDtaPrimary != null && matchDtaSecundary == null ) {
            // Primary only: rows with the key as legacyKeyA, plus type 24 rows that carry the same
            // key as legacyKeyB. The secondary-only branch below is the mirror image.
            sb.append( "legacyKeyA" ).append( "='" ).append( escape( matchDtaPrimary.getLegacyKey() ) ).append( "' OR (" );
            sb.append( "legacyKeyB" ).append( "='" ).append( escape( matchDtaPrimary.getLegacyKey() ) ).append( "' AND " );
            sb.append( "type" ).append( "=" ).append( 24 ).append( ")" );
        }
        else if( matchDtaPrimary == null && matchDtaSecundary != null ) {
            sb.append( "legacyKeyB" ).append( "='" ).append( escape( matchDtaSecundary.getLegacyKey() ) ).append( "' OR (" );
            sb.append( "legacyKeyA" ).append( "='" ).append( escape( matchDtaSecundary.getLegacyKey() ) ).append( "' AND " );
            sb.append( "type" ).append( "=" ).append( 24 ).append( ")" );
        }
        else {
            // With neither record given, only events with both keys empty are selected.
            sb.append( "legacyKeyA" ).append( "='' AND " );
            sb.append( "legacyKeyB" ).append( "='' " );
        }
        sb.append( ")" );
        return sb.toString();
    }   
    
    public static Event getAcceptEventFor( MatchDtaHor matchDta, boolean primary ) 
    throws Exception {
        // The primary flag is passed through as given; it does not come from matchDta.isPrimary().
        return getAcceptEventFor( matchDta.getMatchSourceId(), 
                                  matchDta.getLegacyKey(), 
                                  primary, 
                                  matchDta.getDBData() );
    }

    /**
     * Returns the newest journaled (processCode 1) accept event for one side. For primary, that is
     * type 4 with the key as legacyKeyA and legacyKeyB empty. For secondary, it is type 5 with the
     * key as legacyKeyB, and legacyKeyA is not constrained.
     */
    public static Event getAcceptEventFor( int matchSourceId, String legacyKey, boolean primary, DBData dbData ) 
    throws Exception {
        StringBuffer querystring = new StringBuffer();
        querystring.append( "SELECT * FROM Event WHERE " );
        querystring.append( "matchSourceId" ).append( '=' ).append( matchSourceId ).append( " AND " );
        if( primary ) {
            querystring.append( "legacyKeyA" ).append( "='" ).append( escape( legacyKey ) ).append( "' AND " );
            querystring.append( "legacyKeyB" ).append( "='' AND " );
            querystring.append( "type" ).append( "=" ).append( 4 );
        }
        else {
            querystring.append( "legacyKeyB" ).append( "='" ).append( escape( legacyKey ) ).append( "' AND " );
            querystring.append( "type" ).append( "=" ).append( 5 );
        }                                                      
        querystring.append( " AND processCode=1" );
        querystring.append( " ORDER BY timestamp descending" );
        FreeQuery qry = QueryFactory.createFreeQuery( (EventManager_Impl)EventManagerFactory.getInstance( dbData ), 
                                                      querystring.toString() );
        return (Event)qry.getFirstObject();
    }
    
    /**
     * Returns the oldest event of type 0 for a primary key or type 1 for a secondary key, in
     * ascending timestamp order. processCode is not filtered here, unlike the accept lookup.
     */
    public static Event getCreateEventFor( MatchDtaHor matchDta, boolean primary ) 
    throws Exception {
        StringBuffer querystring = new StringBuffer();
        querystring.append( "SELECT * FROM Event WHERE " );
        querystring.append( "matchSourceId" ).append( '=' ).append( matchDta.getMatchSourceId() ).append( " AND " );
        if( primary ) {
            querystring.append( "legacyKeyA"  ).append( "='"  ).append( escape( matchDta.getLegacyKey() ) ).append( "' AND " );
            querystring.append( "legacyKeyB"  ).append( "='' AND " );
            querystring.append( "type"        ).append( "="   ).append( 0 ); 
        }
        else {
            querystring.append( "legacyKeyB"  ).append( "='"  ).append( escape( matchDta.getLegacyKey() ) ).append( "' AND " );
            querystring.append( "type"        ).append( "=" ).append( 1 ); 
        }
        querystring.append( " ORDER BY timestamp" );
        FreeQuery qry = QueryFactory.createFreeQuery( (EventManager_Impl)EventManagerFactory.getInstance( matchDta.getDBData() ),
                                                      querystring.toString() );
        return (Event)qry.getFirstObject();
    }

    /**
     * @param matchDtaHor
     * @return true als laatste acceptatie automatisch gaat of nog niet geaccepteerd is
     * @throws Exception
     */
    public static boolean lastAcceptEventIsAutomatic( MatchDtaHor matchDtaHor ) 
    throws Exception {
        // Only the newest accept-type row is needed, so the query is sorted descending and limited
        // to one object. For a primary record those are types 4 and 29; for a secondary one, types
        // 5 and 30.
        StringBuffer querystring = new StringBuffer();
        querystring.append( "SELECT * FROM Event WHERE " );
        querystring.append( "matchSourceId" ).append( '=' ).append( matchDtaHor.getMatchSourceId() ).append( " AND " );
        if( matchDtaHor.isPrimary() ) {
            querystring.append( "legacyKeyA"  ).append( "='"  ).append( escape( matchDtaHor.getLegacyKey() ) ).append( "' AND " );
            querystring.append( "legacyKeyB"  ).append( "='' AND " );
            querystring.append( "(type=29 OR type=4)" ); 
        }
        else {
            querystring.append( "legacyKeyB"  ).append( "='"  ).append( escape( matchDtaHor.getLegacyKey() ) ).append( "' AND " );
            querystring.append( "(type=30 OR type=5)" ); 
        }
        querystring.append( " ORDER BY timestamp descending" );
        FreeQuery qry = QueryFactory.createFreeQuery( (EventManager_Impl)EventManagerFactory.getInstance( matchDtaHor.getDBData() ),
                                                      querystring.toString() );
        qry.setMaxObjects( 1 );
        Event lastAcceptEvent = (Event)qry.getFirstObject();
        if( lastAcceptEvent == null ) { // nog niets geaccepteerd
            return true;
        }
        // If the newest accept event is type 4 or 5 the answer is true; if it is 29 or 30 the
        // answer is false. For example, a history of 4 then 29 gives false.
        int type = lastAcceptEvent.getType();
        if(  type != 4 && 
             type != 5 ) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Both records must be non-null. The match source and the database come from the primary
     * record, and the keys must equal the pair exactly. The newest journaled event of the given
     * type is returned.
     */
    public static Event getLastJournaledEventFor( MatchDtaHor matchDtaPrimary, MatchDtaHor matchDtaSecundary, int type ) 
    throws Exception {
        StringBuffer querystring = new StringBuffer();
        querystring.append( "SELECT * FROM Event WHERE " );
        querystring.append( "matchSourceId" ).append( '=' ).append( matchDtaPrimary.getMatchSourceId() ).append( " AND " );
        querystring.append( "legacyKeyA"  ).append( "='"  ).append( escape( matchDtaPrimary.getLegacyKey() ) ).append( "' AND " );
        querystring.append( "legacyKeyB"  ).append( "='"  ).append( escape( matchDtaSecundary.getLegacyKey() ) ).append( "' AND " );
        querystring.append( "type"        ).append( "="   ).append( type ).append( " AND " );
        querystring.append( "processCode" ).append( "="   ).append( 1 ); 
        querystring.append( " ORDER BY timestamp descending" );
        FreeQuery qry = QueryFactory.createFreeQuery( (EventManager_Impl)EventManagerFactory.getInstance( matchDtaPrimary.getDBData() ),
                                                      querystring.toString() );
        return (Event)qry.getFirstObject();
    }
    
    /**
     * For a primary record, looks for type 18 with legacyKeyB empty; for a secondary one, type 19
     * with legacyKeyA empty. Only processCode 1 rows count, and the newest one is returned.
     */
    public static Event getWriteOffEventFor( MatchDtaHor matchDta ) 
    throws Exception {
        StringBuffer querystring = new StringBuffer();
        querystring.append( "SELECT * FROM Event WHERE " );
        querystring.append( "matchSourceId" ).append( '=' ).append( matchDta.getMatchSourceId() ).append( " AND " );
        if( matchDta.isPrimary() ) {
            querystring.append( "legacyKeyA"  ).append( "='"  ).append( escape( matchDta.getLegacyKey() ) ).append( "' AND " );
            querystring.append( "legacyKeyB"  ).append( "='' AND " );
            querystring.append( "type"        ).append( "="   ).append( 18 ).append( " AND " ); 
        }
        else {
            querystring.append( "legacyKeyA"  ).append( "='' AND " );
            querystring.append( "legacyKeyB"  ).append( "='"  ).append( escape( matchDta.getLegacyKey() ) ).append( "' AND " );
            querystring.append( "type"        ).append( "="   ).append( 19 ).append( " AND " ); 
        }
        querystring.append( "processCode" ).append( "="   ).append( 1);
        querystring.append( " ORDER BY timestamp descending" );
        FreeQuery qry = QueryFactory.createFreeQuery( (EventManager_Impl)EventManagerFactory.getInstance( matchDta.getDBData() ),
                                                      querystring.toString() );
        return (Event)qry.getFirstObject();
    }
    
    /**
     * Returns every event on the record's own side key in ascending timestamp order, with no
     * filter on type or processCode.
     */
    public static Collection getEventsFor( MatchDtaHor matchDta ) 
    throws Exception {
        StringBuffer querystring = new StringBuffer();
        querystring.append( "SELECT * FROM Event WHERE " );
        querystring.append( "matchSourceId" ).append( '=' ).append( matchDta.getMatchSourceId() ).append( " AND " );
        if( matchDta.isPrimary() ) {
            querystring.append( "legacyKeyA"  ).append( "='"  ).append( escape( matchDta.getLegacyKey() ) ).append( "' " );
        }
        else {
            querystring.append( "legacyKeyB"  ).append( "='"  ).append( escape( matchDta.getLegacyKey() ) ).append( "' " );
        }
        querystring.append( "ORDER BY timestamp" );
        FreeQuery qry = QueryFactory.createFreeQuery( (EventManager_Impl)EventManagerFactory.getInstance( matchDta.getDBData() ),
                                                      querystring.toString() );
        return qry.getCollection();
    }

    
    /**
     * true als er voor de primaire sleutel alleen events van type 0, 2, 4, 14 of 15 bestaan
     */
    public static boolean hasOnlyAutomaticEvents( MatchDtaHor primaryRecord ) 
    throws Exception {
        // Searches for any event on this legacyKeyA whose type is outside 0, 2, 4, 14 and 15.
        // legacyKeyB is not constrained, so pair events count as well.
        StringBuffer querystring = new StringBuffer();
        querystring.append( "SELECT * FROM Event WHERE " );
        querystring.append( "matchSourceId" ).append( '=' ).append( primaryRecord.getMatchSourceId() ).append( " AND " );
        querystring.append( "legacyKeyA"    ).append( "='"  ).append( escape( primaryRecord.getLegacyKey() ) ).append( "' AND " );
        querystring.append( "type"          ).append( "<>"  ).append( 0 ). append( " AND " );
        querystring.append( "type"          ).append( "<>"  ).append( 2 ). append( " AND " );
        querystring.append( "type"          ).append( "<>"  ).append( 15 ). append( " AND " );
        querystring.append( "type"          ).append( "<>"  ).append( 14 ). append( " AND " );
        querystring.append( "type" ).append("<>"  ).append( 4 ); 
        
        FreeQuery qry = QueryFactory.createFreeQuery( (EventManager_Impl)EventManagerFactory.getInstance( primaryRecord.getDBData() ),
                                                      querystring.toString() );
        // Finding no such row, which includes a key with no events at all, means true.
        if( qry.getFirstObject() == null ) {
            return true;
        }
        else {
            return false;
        }
    }
}
