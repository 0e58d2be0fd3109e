/*
 * Builds balanced general ledger journal lines (JournalDetailDataBean) for a matched record at
 * import, revaluation and close, and can store them. Accounts and five dimensions come from the
 * match source's journal template for an event type, and for write-offs a journalDetailOverride
 * row can replace them. When a journal's state is 2, the builders return its stored lines instead
 * of building new ones. Storing lines deletes that journal's override rows, so overrides are read
 * while building and are gone afterwards. The rest queries journals, details, grouped totals and
 * debit or credit sums per batch, and passes a batch to a FIS or FMS ledger interface chosen by
 * the match source's application A.
 */
package nl.quarara.matching.boadapters;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.adapters.JournalDetailCondensedBean;
import nl.quarara.matching.db.EventManagerFactory;
import nl.quarara.matching.db.FinancialBatch;
import nl.quarara.matching.db.Journal;
import nl.quarara.matching.db.JournalDetail;
import nl.quarara.matching.db.JournalDetailDataBean;
import nl.quarara.matching.db.JournalDetailManager;
import nl.quarara.matching.db.JournalDetailManagerFactory;
import nl.quarara.matching.db.JournalDetailOverride;
import nl.quarara.matching.db.JournalDetailOverrideManager;
import nl.quarara.matching.db.JournalDetailOverrideManagerFactory;
import nl.quarara.matching.db.JournalDetailOverridePK;
import nl.quarara.matching.db.JournalManagerFactory;
import nl.quarara.matching.db.JrnTemplate;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorManager;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.impl.EventManager_Impl;
import nl.quarara.matching.db.impl.JournalDetailManager_Impl;
import nl.quarara.matching.db.impl.JournalManager_Impl;
import nl.quarara.matching.db.impl.MatchDtaHorManager_Impl;
import nl.quarara.matching.fis.api.GeneralLedger;
import nl.quarara.matching.fms.api.GeneralLedgerFMS;
import nl.quarara.matching.script.GeneralLedgerHelper;
import nl.quarara.matching.xml.XmlWriter;

/**
 * Abstract and holding only static methods, so callers use it through the class and never create
 * instances.
 */
public abstract class JournalBO extends BOAdapter
{
	/**
	 * Builds the two import lines for journal 1: the amount to match on the template's debit
	 * account and its negation on the credit account. Event type 0 is used for primary records and
	 * 1 for others, both to pick the template and on the lines. The result is empty when the
	 * rounded amount is zero or either account is blank. With writeToDB set, the lines are created
	 * through writeJournalDetails, and an empty list writes nothing.
	 */
	public static Collection<JournalDetailDataBean> createJournalDetailDataBeansForImport(
		MatchSource matchSource, MatchDtaHor matchDtaHor, boolean writeToDB)
		throws Exception
	{
		final int    decimals    = matchSource.getDecimals(matchSource.getStdCurrency());
		final int    eventType   = matchDtaHor.isPrimary() ? 0 : 1;
		final JrnTemplate template    = matchSource.getJrnTemplateFor(eventType);
		// Rounded half-up to the standard currency's decimals, so with 2 decimals 12.345 becomes
		// 12.35 and 0.004 becomes 0.00, which yields no lines.
		final BigDecimal amtToMatch  = matchDtaHor.getAmtToMatch().setScale(decimals,BigDecimal.ROUND_HALF_UP);
		// Trimmed so that an account made only of spaces counts as empty in the length test below
		// and produces no lines.
		final String  accountDebit  = template.getAccountDebit().trim();
		final String  accountCredit = template.getAccountCredit().trim(); 
		final int     matchSourceId = matchSource.getMatchSourceId();
		      long    journalId     = matchDtaHor.getJournal1();
			
		int dissection = 0;
		
		// the journal has already been processed: return its stored details
		if (matchDtaHor.getJournal1State() == 2)
		{
			return getJournalDetailBeansFromDB(matchSource.getMatchSourceId(),journalId,matchSource.getDBData());
		}
		
		ArrayList<JournalDetailDataBean> beans = new ArrayList<JournalDetailDataBean>();
		JournalDetailDataBean bean = null;
		// Both lines are added or neither, so the pair always sums to zero, for example 250.00 on
		// the debit account and -250.00 on the credit account.
		if (amtToMatch.doubleValue() != 0 && accountDebit.length() > 0 && accountCredit.length() > 0)
		{
			bean = new JournalDetailDataBean();
			bean.setMatchSourceId(matchSourceId);
			bean.setAccountId(accountDebit);
			bean.setAccountType(1);
			bean.setAmount(amtToMatch);
			bean.setDim1(template.getAccountDebitDim1());
			bean.setDim2(template.getAccountDebitDim2());
			bean.setDim3(template.getAccountDebitDim3());
			bean.setDim4(template.getAccountDebitDim4());
			bean.setDim5(template.getAccountDebitDim5());
			dissection ++;
			bean.setDissection(dissection);
			bean.setEventType(eventType);
			bean.setJournalId(journalId);
			beans.add(bean);
			
			bean = new JournalDetailDataBean();
			bean.setMatchSourceId(matchSourceId);
			bean.setAccountId(accountCredit);
			bean.setAccountType(2);
			bean.setAmount(amtToMatch.negate());
			bean.setDim1(template.getAccountCreditDim1());
			bean.setDim2(template.getAccountCreditDim2());
			bean.setDim3(template.getAccountCreditDim3());
			bean.setDim4(template.getAccountCreditDim4());
			bean.setDim5(template.getAccountCreditDim5());
			dissection ++;
			bean.setDissection(dissection);
			bean.setEventType(eventType);
			bean.setJournalId(journalId);
			beans.add(bean);
		}
		if (writeToDB)
		{
			writeJournalDetails(beans,matchSource.getDBData());
		}
		return beans;
	}

	/**
	 * Same two-line pattern as the import builder, but with the fixed event type 32 for both the
	 * template and the lines, the revalue amount, and journal 3 with its own state. Lines are
	 * built only when the rounded revalue amount is nonzero and both trimmed accounts are set.
	 */
	public static Collection<JournalDetailDataBean> createJournalDetailDataBeansForRevalue(
		MatchSource matchSource, MatchDtaHor matchDtaHor, boolean writeToDB)
		throws Exception
	{
		final int    decimals    = matchSource.getDecimals(matchSource.getStdCurrency());
		final int    eventType   = 32;
		final JrnTemplate template    = matchSource.getJrnTemplateFor(eventType);
		final BigDecimal amtRevalue  = matchDtaHor.getAmountReValue().setScale(decimals,BigDecimal.ROUND_HALF_UP);
		final String  accountDebit  = template.getAccountDebit().trim();
		final String  accountCredit = template.getAccountCredit().trim(); 
		final int     matchSourceId = matchSource.getMatchSourceId();
		      long    journalId     = matchDtaHor.getJournal3();
			
		int dissection = 0;
		
		// the journal has already been processed: return its stored details
		if (matchDtaHor.getJournal3State() == 2)
		{
			return getJournalDetailBeansFromDB(matchSource.getMatchSourceId(),journalId,matchSource.getDBData());
		}
		
		ArrayList<JournalDetailDataBean> beans = new ArrayList<JournalDetailDataBean>();
		JournalDetailDataBean bean = null;
		if (amtRevalue.doubleValue() != 0 && accountDebit.length() > 0 && accountCredit.length() > 0)
		{
			bean = new JournalDetailDataBean();
			bean.setMatchSourceId(matchSourceId);
			bean.setAccountId(accountDebit);
			bean.setAccountType(1);
			bean.setAmount(amtRevalue);
			bean.setDim1(template.getAccountDebitDim1());
			bean.setDim2(template.getAccountDebitDim2());
			bean.setDim3(template.getAccountDebitDim3());
			bean.setDim4(template.getAccountDebitDim4());
			bean.setDim5(template.getAccountDebitDim5());
			dissection ++;
			bean.setDissection(dissection);
			bean.setEventType(eventType);
			bean.setJournalId(journalId);
			beans.add(bean);
			
			bean = new JournalDetailDataBean();
			bean.setMatchSourceId(matchSourceId);
			bean.setAccountId(accountCredit);
			bean.setAccountType(2);
			bean.setAmount(amtRevalue.negate());
			bean.setDim1(template.getAccountCreditDim1());
			bean.setDim2(template.getAccountCreditDim2());
			bean.setDim3(template.getAccountCreditDim3());
			bean.setDim4(template.getAccountCreditDim4());
			bean.setDim5(template.getAccountCreditDim5());
			dissection ++;
			bean.setDissection(dissection);
			bean.setEventType(eventType);
			bean.setJournalId(journalId);
			beans.add(bean);
		}
		if (writeToDB)
		{
			writeJournalDetails(beans,matchSource.getDBData());
		}
		return beans;
	}
	
	/**
	 * Builds the closing lines for journal 2. For a primary record it posts the amount to match,
	 * settled, matched, written-off and accepted price and rate amounts on their template
	 * accounts, then a balancing line. For other records it builds a write-off pair and an
	 * acceptance pair. Every amount is rounded to the standard currency's decimals first, and an
	 * amount is skipped when it is zero or its account is blank.
	 */
	public static Collection<JournalDetailDataBean> createJournalDetailDataBeansForClose(
		MatchSource matchSource, MatchDtaHor matchDtaHor, boolean writeToDB)
		throws Exception
	{
		final int    decimals         = matchSource.getDecimals(matchSource.getStdCurrency());
		final BigDecimal amtToMatch       = matchDtaHor.getAmtToMatch().setScale(decimals,BigDecimal.ROUND_HALF_UP);
		final BigDecimal amtMatchable     = matchDtaHor.getAmtMatchable().setScale(decimals,BigDecimal.ROUND_HALF_UP);
		final BigDecimal amtMatched       = matchDtaHor.getAmtMatched().setScale(decimals,BigDecimal.ROUND_HALF_UP);
		final BigDecimal amtSettled       = matchDtaHor.getAmtSettled().setScale(decimals,BigDecimal.ROUND_HALF_UP);
		final BigDecimal amtWrittenOff    = matchDtaHor.getAmtWrittenOff().setScale(decimals,BigDecimal.ROUND_HALF_UP);
		// The accepted price is converted with the record's rate before rounding; for example
		// 10.00 × 1.255 = 12.550, stored as 12.55 with 2 decimals.
		final BigDecimal amtAcceptedPrice = matchDtaHor.getAmtAcceptedPrice().multiply(matchDtaHor.getRate()).setScale(decimals,BigDecimal.ROUND_HALF_UP);
		final BigDecimal amtAcceptedRate  = matchDtaHor.getAmtAcceptedRate().setScale(decimals,BigDecimal.ROUND_HALF_UP);
		      // Changed only inside the blocks that add a line, so a skipped line never affects
		      // it; at the end it holds what the primary lines need to sum to zero.
		      BigDecimal balance          = ZERO;
		final int     matchSourceId      = matchSource.getMatchSourceId();
		      long    journalId          = matchDtaHor.getJournal2();
			
		int dissection = 0;
		
		// the journal has already been processed: return its stored details
		if (matchDtaHor.getJournal2State() == 2)
		{
			return getJournalDetailBeansFromDB(matchSource.getMatchSourceId(),journalId,matchSource.getDBData());
		}
		
		ArrayList<JournalDetailDataBean> beans = new ArrayList<JournalDetailDataBean>();
		JournalDetailDataBean bean    = null;
		String[]              account = null;
		// Primary records post each movement on its own account; the remainder goes to the
		// acceptance account further down.
		if (matchDtaHor.isPrimary())
		{
			// The event 0 template's debit account receives both the negated amount to match and
			// the settled amount.
			account = getTemplateAccounts(matchSource,0,1);
			if (amtToMatch.doubleValue() != 0 && account[0].length() > 0)
			{
				// The balance grows by the amount to match while the line carries its negation, so
				// the later balancing line offsets it.
				balance = balance.add(amtToMatch);
				bean = new JournalDetailDataBean();
				bean.setMatchSourceId(matchSourceId);
				bean.setAccountId(account[0]);
				bean.setAccountType(1);
				bean.setAmount(amtToMatch.negate());
				bean.setDim1(account[1]);
				bean.setDim2(account[2]);
				bean.setDim3(account[3]);
				bean.setDim4(account[4]);
				bean.setDim5(account[5]);
				dissection ++;
				bean.setDissection(dissection);
				bean.setEventType(0);
				bean.setJournalId(journalId);
				beans.add(bean);	
			}
			
			if (amtSettled.doubleValue() != 0 && account[0].length() > 0)
			{
				balance = balance.subtract(amtSettled);
				bean = new JournalDetailDataBean();
				bean.setMatchSourceId(matchSourceId);
				bean.setAccountId(account[0]);
				bean.setAccountType(1);
				bean.setAmount(amtSettled);
				bean.setDim1(account[1]);
				bean.setDim2(account[2]);
				bean.setDim3(account[3]);
				bean.setDim4(account[4]);
				bean.setDim5(account[5]);
				dissection ++;
				bean.setDissection(dissection);
				bean.setEventType(24);
				bean.setJournalId(journalId);
				beans.add(bean);	
			}
			
			// Matched amounts go to the credit account of the event 1 template.
			account = getTemplateAccounts(matchSource,1,2);
			if (amtMatched.doubleValue() != 0 && account[0].length() > 0)
			{
				// The full matched amount is subtracted once; the split parts add up to it
				// exactly, so any zero part that is skipped does not change the total.
				balance = balance.subtract(amtMatched);
				
				// split the matched amount into an automatically and a manually matched part
			    BigDecimal[] amtMatchedSplit = splitMatchedAmount(matchDtaHor
					,amtMatched);
			    
				BigDecimal amtMatchedAut = amtMatchedSplit[0];
				BigDecimal amtMatchedMan = amtMatchedSplit[1];
				
				
				// Automatic and manual parts go to the same account and differ only in event type,
				// 2 or 3.
				if (amtMatchedAut.doubleValue() != 0)
				{
					bean = new JournalDetailDataBean();
					bean.setMatchSourceId(matchSourceId);
					bean.setAccountId(account[0]);
					bean.setAccountType(2);
					bean.setAmount(amtMatchedAut);
					bean.setDim1(account[1]);
					bean.setDim2(account[2]);
					bean.setDim3(account[3]);
					bean.setDim4(account[4]);
					bean.setDim5(account[5]);
					dissection ++;
					bean.setDissection(dissection);
					bean.setEventType(2);
					bean.setJournalId(journalId);
					beans.add(bean);
				}
				
				if (amtMatchedMan.doubleValue() != 0)
				{
					bean = new JournalDetailDataBean();
					bean.setMatchSourceId(matchSourceId);
					bean.setAccountId(account[0]);
					bean.setAccountType(2);
					bean.setAmount(amtMatchedMan);
					bean.setDim1(account[1]);
					bean.setDim2(account[2]);
					bean.setDim3(account[3]);
					bean.setDim4(account[4]);
					bean.setDim5(account[5]);
					dissection ++;
					bean.setDissection(dissection);
					bean.setEventType(3);
					bean.setJournalId(journalId);
					beans.add(bean);
				}
			}
			
			// the write-off account of the template can be overridden by an
			// entry in the journalDetailOverride table
			account = getTemplateAccounts(matchSource,18,1);
			// The template array is replaced in place when an override row exists for this match
			// source, this journal and detail type 0.
			account =  getOverrideAccounts(matchSource,journalId,account,0);
			if (amtWrittenOff.doubleValue() != 0 && account[0].length() > 0)
			{
				balance = balance.subtract(amtWrittenOff);
				bean = new JournalDetailDataBean();
				bean.setMatchSourceId(matchSourceId);
				bean.setAccountId(account[0]);
				bean.setAccountType(1);
				bean.setAmount(amtWrittenOff);
				bean.setDim1(account[1]);
				bean.setDim2(account[2]);
				bean.setDim3(account[3]);
				bean.setDim4(account[4]);
				bean.setDim5(account[5]);
				dissection ++;
				bean.setDissection(dissection);
				bean.setEventType(18);
				bean.setJournalId(journalId);
				beans.add(bean);
			}
			 
			// The price acceptance account is read from the event 2 template with account type 4;
			// account type 6 below reads the rate account of the same template.
			account = getTemplateAccounts(matchSource,2,4);
			if (amtAcceptedPrice.doubleValue() != 0 && account[0].length() > 0)
			{
				balance = balance.subtract(amtAcceptedPrice);
				bean = new JournalDetailDataBean();
				bean.setMatchSourceId(matchSourceId);
				bean.setAccountId(account[0]);
				bean.setAccountType(4);
				bean.setAmount(amtAcceptedPrice);
				bean.setDim1(account[1]);
				bean.setDim2(account[2]);
				bean.setDim3(account[3]);
				bean.setDim4(account[4]);
				bean.setDim5(account[5]);
				dissection ++;
				bean.setDissection(dissection);
				bean.setEventType(14);
				bean.setJournalId(journalId);
				beans.add(bean);
			}
			
			account = getTemplateAccounts(matchSource,2,6);
			if (amtAcceptedRate.doubleValue() != 0 && account[0].length() > 0)
			{
				balance = balance.subtract(amtAcceptedRate);
				bean = new JournalDetailDataBean();
				bean.setMatchSourceId(matchSourceId);
				bean.setAccountId(account[0]);
				bean.setAccountType(6);
				bean.setAmount(amtAcceptedRate);
				bean.setDim1(account[1]);
				bean.setDim2(account[2]);
				bean.setDim3(account[3]);
				bean.setDim4(account[4]);
				bean.setDim5(account[5]);
				dissection ++;
				bean.setDissection(dissection);
				bean.setEventType(15);
				bean.setJournalId(journalId);
				beans.add(bean);
			}
			
			// Whether the last accept event was automatic chooses both the template (2 or 3) for
			// the acceptance account and the event type (4 or 29) of the balancing line.
			boolean autoAccepted = EventBO.lastAcceptEventIsAutomatic(matchDtaHor);
			account = getTemplateAccounts(matchSource,autoAccepted ? 2 : 3,3);
			// the remaining balance is booked on the acceptance account
			if (balance.doubleValue() != 0 && account[0].length() > 0)
			{
				// Example: to match 100, settled 20, matched 50, written off 5 gives balance 25.
				// The lines are -100, 20, 50, 5 and 25, which sum to zero.
				bean = new JournalDetailDataBean();
				bean.setMatchSourceId(matchSourceId);
				bean.setAccountId(account[0]);
				bean.setAccountType(3);
				bean.setAmount(balance);
				bean.setDim1(account[1]);
				bean.setDim2(account[2]);
				bean.setDim3(account[3]);
				bean.setDim4(account[4]);
				bean.setDim5(account[5]);
				dissection ++;
				bean.setDissection(dissection);
				bean.setEventType(autoAccepted ? 4 : 29);
				bean.setJournalId(journalId);
				// The balancing line is added only when nothing is still matchable; otherwise it
				// is built but left out of the result.
				if (amtMatchable.doubleValue() == 0)
				{
					beans.add(bean);
				}
			}
		}
		else
		{
			// Import and write-off accounts are the credit sides of the event 1 and 19 templates,
			// and the acceptance account is the event 2 template's acceptance account.
			String[] importAccounts   = getTemplateAccounts(matchSource,1,2);
			String[] writeOffAccounts = getTemplateAccounts(matchSource,19,2);
			String[] acceptAccounts   = getTemplateAccounts(matchSource,2,3);
			
			// Whatever was not matched, settled or written off counts as accepted; for example 100
			// - 60 - 0 - 10 = 30.
			BigDecimal amtAccepted = amtToMatch.subtract(amtMatched).subtract(amtSettled).subtract(amtWrittenOff);

			boolean autoAccepted = EventBO.lastAcceptEventIsAutomatic(matchDtaHor);
			// The override lookup runs only when there is a write-off, and the pair is added only
			// when both the import and the write-off accounts are set.
			if (amtWrittenOff.doubleValue() != 0)
			{
				writeOffAccounts = getOverrideAccounts(matchSource,journalId,writeOffAccounts,0);
				if (importAccounts[0].length() > 0 && writeOffAccounts[0].length() > 0)
				{
					// add the writeoff debit
					bean = new JournalDetailDataBean();
					bean.setMatchSourceId(matchSourceId);
					bean.setAccountId(importAccounts[0]);
					bean.setAccountType(1);
					// Both write-off lines carry event type 19, and their amounts are equal and
					// opposite, for example 10 and -10.
					bean.setAmount(amtWrittenOff);
					bean.setDim1(importAccounts[1]);
					bean.setDim2(importAccounts[2]);
					bean.setDim3(importAccounts[3]);
					bean.setDim4(importAccounts[4]);
					bean.setDim5(importAccounts[5]);
					dissection ++;
					bean.setDissection(dissection);
					bean.setEventType(19);
					bean.setJournalId(journalId);
					beans.add(bean);
					
					// add the writeoff credit
					bean = new JournalDetailDataBean();
					bean.setMatchSourceId(matchSourceId);
					bean.setAccountId(writeOffAccounts[0]);
					bean.setAccountType(2);
					bean.setAmount(amtWrittenOff.negate());
					bean.setDim1(writeOffAccounts[1]);
					bean.setDim2(writeOffAccounts[2]);
					bean.setDim3(writeOffAccounts[3]);
					bean.setDim4(writeOffAccounts[4]);
					bean.setDim5(writeOffAccounts[5]);
					dissection ++;
					bean.setDissection(dissection);
					bean.setEventType(19);
					bean.setJournalId(journalId);
					beans.add(bean);
				}
			}
			
			// add the acceptance debit and credit
			if (amtAccepted.doubleValue() != 0 && importAccounts[0].length() > 0 && acceptAccounts[0].length() > 0)
			{
				// add the acceptance debit
				bean = new JournalDetailDataBean();
				bean.setMatchSourceId(matchSourceId);
				bean.setAccountId(importAccounts[0]);
				bean.setAccountType(1);
				bean.setAmount(amtAccepted);
				bean.setDim1(importAccounts[1]);
				bean.setDim2(importAccounts[2]);
				bean.setDim3(importAccounts[3]);
				bean.setDim4(importAccounts[4]);
				bean.setDim5(importAccounts[5]);
				dissection ++;
				bean.setDissection(dissection);
				// The same event type, 5 when accepted automatically and 30 otherwise, goes on
				// both acceptance lines.
				bean.setEventType(autoAccepted ? 5 : 30);
				bean.setJournalId(journalId);
				beans.add(bean);
			
				// add the acceptance credit
				bean = new JournalDetailDataBean();
				bean.setMatchSourceId(matchSourceId);
				bean.setAccountId(acceptAccounts[0]);
				bean.setAccountType(2);
				bean.setAmount(amtAccepted.negate());
				bean.setDim1(acceptAccounts[1]);
				bean.setDim2(acceptAccounts[2]);
				bean.setDim3(acceptAccounts[3]);
				bean.setDim4(acceptAccounts[4]);
				bean.setDim5(acceptAccounts[5]);
				dissection ++;
				bean.setDissection(dissection);
				bean.setEventType(autoAccepted ? 5 : 30);
				bean.setJournalId(journalId);
				beans.add(bean);
			}
		}
		// Covers both branches; when the balancing line was left out, only the added lines are
		// stored.
		if (writeToDB)
		{
			writeJournalDetails(beans,matchSource.getDBData());
		}
		return beans;
	}
	
	/**
	 * Splits the matched amount into an automatic part at index 0 and a manual part at index 1.
	 * The manual part is the sum of matching Event rows, rounded half-up to the matched amount's
	 * scale. The automatic part is the remainder, so the two always add back to the matched
	 * amount. Example: matched 100.00 and event sum 30.004 give manual 30.00 and automatic 70.00.
	 * With no rows or a null sum, manual is zero at the same scale and automatic is the whole
	 * amount.
	 */
	private static BigDecimal[] splitMatchedAmount(MatchDtaHor primaryRecord, BigDecimal amtMatched) 
		throws Exception 
	{
		BigDecimal amtMatchedAut = amtMatched;
		BigDecimal amtMatchedMan = ZERO.setScale(amtMatched.scale());
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT SUM(AMOUNT) FROM Event ");
		sb.append(new StringBuilder(" WHERE matchSourceId = ").append(primaryRecord.getMatchSourceId()).toString());
		// Single quotes in the legacy key are doubled so that the key stays inside its SQL string
		// literal.
		sb.append(new StringBuilder(" AND legacyKeyA = '").append(String.valueOf(primaryRecord.getLegacyKey()).replace("'", "''")).append("'").toString());
		sb.append(" AND legacyKeyB<>''");
		sb.append(" AND type=3");
		sb.append(" AND processCode=1");
		
        FreeQuery query = QueryFactory.createFreeQuery((EventManager_Impl)EventManagerFactory.getInstance(primaryRecord.getDBData()),sb.toString());
		
        Object[][] result = query.getResultArray();
        // SUM returns one row holding null when no event matches, so the null check keeps the zero
        // default.
        if (result.length > 0 && result[0].length > 0 && result[0][0] != null)
        {
        	amtMatchedMan   = (BigDecimal)result[0][0];
        	amtMatchedMan   = amtMatchedMan.setScale(amtMatched.scale(),BigDecimal.ROUND_HALF_UP);
			amtMatchedAut   = amtMatchedAut.subtract(amtMatchedMan);
        }
		
		return new BigDecimal[] {amtMatchedAut,amtMatchedMan};
	}
	
	/**
	 * Returns the passed array, overwritten with the override's account and five dimensions when a
	 * row exists for this match source, journal and detail type. Any exception, including a
	 * missing row, leaves the array unchanged. Because the array is changed in place, the caller's
	 * reference sees the override too.
	 */
	public static String[] getOverrideAccounts(MatchSource matchSource, long journalId, String[] account, int journalDetailType) 
		throws Exception
	{
		try
		{
			JournalDetailOverridePK key = new JournalDetailOverridePK();
			key.setMatchSourceId(matchSource.getMatchSourceId());
			key.setJournalId(journalId);
			key.setJournalDetailType(journalDetailType);
		
			JournalDetailOverrideManager mgr = JournalDetailOverrideManagerFactory.getInstance(matchSource.getDBData());
			JournalDetailOverride ovr = mgr.findByPrimaryKey(key);
		
			// All six slots are replaced together, so a template dimension never stays next to an
			// overridden account.
			account[0] = ovr.getAccountId();
			account[1] = ovr.getDim1();
			account[2] = ovr.getDim2();
			account[3] = ovr.getDim3();
			account[4] = ovr.getDim4();
			account[5] = ovr.getDim5();
		}
		catch(Exception e)
		{
			// when there is no override present then just leave the accounts untouched
		}
		
		return account;
	}
	
	/**
	 * Reads the account and its five dimensions from the template for the event type, as array
	 * slots 0 to 5, choosing the side by account type. Values are not trimmed, unlike in the
	 * import and revalue builders. Callers skip a line when slot 0 is empty.
	 */
	public static String[] getTemplateAccounts(MatchSource matchSource, int eventType, int accountType)
		throws Exception
	{
		JrnTemplate jrnTemplate = matchSource.getJrnTemplateFor(eventType);
		// A new array on each call, so changing it in getOverrideAccounts never touches the
		// template.
		String[] account = new String[6];
		
		if (accountType == 1)  // debit account
		{
			account[0] = jrnTemplate.getAccountDebit(); 
			account[1] = jrnTemplate.getAccountDebitDim1();
			account[2] = jrnTemplate.getAccountDebitDim2();	
			account[3] = jrnTemplate.getAccountDebitDim3();
			account[4] = jrnTemplate.getAccountDebitDim4();
			account[5] = jrnTemplate.getAccountDebitDim5();
		}
		else if (accountType == 2) // credit account
		{
			account[0] = jrnTemplate.getAccountCredit(); 
			account[1] = jrnTemplate.getAccountCreditDim1();
			account[2] = jrnTemplate.getAccountCreditDim2();	
			account[3] = jrnTemplate.getAccountCreditDim3();
			account[4] = jrnTemplate.getAccountCreditDim4();
			account[5] = jrnTemplate.getAccountCreditDim5();
		}
		else if (accountType == 3) // acceptance account
		{
			account[0] = jrnTemplate.getAccountAccept(); 
			account[1] = jrnTemplate.getAccountAcceptDim1();
			account[2] = jrnTemplate.getAccountAcceptDim2();	
			account[3] = jrnTemplate.getAccountAcceptDim3();
			account[4] = jrnTemplate.getAccountAcceptDim4();
			account[5] = jrnTemplate.getAccountAcceptDim5();
		}
		else if (accountType == 4) // acceptance price account
		{
			account[0] = jrnTemplate.getAccountAcceptPrice(); 
			account[1] = jrnTemplate.getAccountAcceptPriceDim1();
			account[2] = jrnTemplate.getAccountAcceptPriceDim2();	
			account[3] = jrnTemplate.getAccountAcceptPriceDim3();
			account[4] = jrnTemplate.getAccountAcceptPriceDim4();
			account[5] = jrnTemplate.getAccountAcceptPriceDim5();
		}
		else if (accountType == 6) // acceptance rate account
		{
			account[0] = jrnTemplate.getAccountAcceptRate(); 
			account[1] = jrnTemplate.getAccountAcceptRateDim1();
			account[2] = jrnTemplate.getAccountAcceptRateDim2();	
			account[3] = jrnTemplate.getAccountAcceptRateDim3();
			account[4] = jrnTemplate.getAccountAcceptRateDim4();
			account[5] = jrnTemplate.getAccountAcceptRateDim5();
		}
		else
		{
			// Any other account type, 5 for example, gives only empty strings, which makes every
			// caller skip its line.
			account[0] = "";
			account[1] = "";
			account[2] = "";
			account[3] = "";
			account[4] = "";
			account[5] = "";
		}
		
		return account;
	}
	
	/**
	 * Creates each line through the journal detail manager and then removes the override rows of
	 * the journal just written. The removal comes after the creates, so a failed create leaves the
	 * overrides in place for a later attempt.
	 */
	private static void writeJournalDetails(
			Collection<JournalDetailDataBean> beans, DBData dbd) 
		throws Exception
	{
		JournalDetailManager        mgr  = JournalDetailManagerFactory.getInstance(dbd);
		Iterator<JournalDetailDataBean> iter = beans.iterator();		
		
		while (iter.hasNext())
		{
			mgr.create((JournalDetailDataBean)iter.next());
		}
		
		// once a journal is written into the database the journalDetailOverride
		// entries of this journal are deleted
		if (beans.size() > 0)
		{
			// Takes the match source and journal from the first line; the builders above give
			// every line in one call the same values, so one delete covers them all.
			JournalDetailDataBean bean = (JournalDetailDataBean)beans.toArray()[0];
			 
			StringBuffer sb = new StringBuffer();
			sb.append(new StringBuilder("matchSourceId=").append(bean.getMatchSourceId()).append(" AND ").toString());
			sb.append(new StringBuilder("journalId=").append(bean.getJournalId()).toString());

			// Deletes override rows of every detail type for this journal, not only type 0.
			JournalDetailOverrideManagerFactory.getInstance(dbd).generalDelete(sb.toString());
		}
	}
	
	/**
	 * Loads the stored lines of one journal in dissection order, which is the order in which the
	 * builders created them.
	 */
	private static Collection<JournalDetailDataBean> getJournalDetailBeansFromDB(
		int matchSourceId,  
		long journalId, 
		DBData dbd)
		throws Exception
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM JournalDetail");
		sb.append(new StringBuilder(" WHERE matchSourceId=").append(matchSourceId).toString());
		sb.append(new StringBuilder("   AND journalId=").append(journalId).toString());
		sb.append(" ORDER BY dissection");
		
		Collection<JournalDetailDataBean> beans = new ArrayList<JournalDetailDataBean>();
		
		JournalDetailManager mgr  = JournalDetailManagerFactory.getInstance(dbd);
		FreeQuery		     qry  = QueryFactory.createFreeQuery(
		                            (JournalDetailManager_Impl)mgr,sb.toString());
		Iterator<?>          iter = qry.getCollection().iterator();
		
		while (iter.hasNext())
		{
			beans.add(((JournalDetail)iter.next()).getJournalDetailDataBean());
		}
		
		return beans;
	}
	
	/**
	 * Returns the journals of a batch ordered by id.
	 */
	public static Collection<Journal> getJournalsFor(FinancialBatch batch)
		throws Exception
	{
        return QueryFactory.createFreeQuery(
            (JournalManager_Impl)JournalManagerFactory.getInstance(batch.getDBData()),
             new StringBuilder()
                .append("SELECT * FROM Journal WHERE batchId=").append(batch.getId())
                .append(" ORDER BY ").append("id")
                .toString()
        )
        .getCollection();
	}

	/**
	 * Returns the details of every journal in a batch by joining on match source and journal id,
	 * ordered by journal, account type and account. This query uses schema-qualified table and
	 * column names such as JournalDet and MSID, while the single-journal query below uses
	 * JournalDetail and matchSourceId.
	 */
	public static Collection<JournalDetail> getJournalDetailsFor(FinancialBatch batch)
		throws Exception
	{
		DBData dbData = batch.getDBData();
		
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuilder("SELECT * FROM ").append(dbData.getSchema()).append(".JournalDet AS A").toString());
		sb.append(new StringBuilder(" JOIN ").append(dbData.getSchema()).append(".Journal AS B").toString());
		sb.append("  ON A.MSID = B.MSID");
		sb.append(" AND A.JOURNALID = B.JOURNALID");
		sb.append(new StringBuilder(" WHERE B.BATCHID = ").append(batch.getId()).toString());
		sb.append(" ORDER BY A.JOURNALID,A.ACCOUNTTYP,A.ACCOUNTID");
		
        FreeQuery qry = QueryFactory.createFreeQuery(
            (JournalDetailManager_Impl)JournalDetailManagerFactory.getInstance(dbData),
            sb.toString()
        );
        return qry.getCollection();
	}
	
	/**
	 * Returns one journal's details without zero-amount lines, ordered by account type and then
	 * account.
	 */
	public static Collection<JournalDetail> getJournalDetailsFor(Journal journal)
		throws Exception
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM JournalDetail");
		sb.append(new StringBuilder(" WHERE matchSourceId=").append(journal.getMatchSourceId()).toString());
		sb.append(new StringBuilder("   AND journalId=").append(journal.getId()).toString());
		sb.append("   AND amount<>0");
		sb.append(" ORDER BY accountType,accountId");
		
        FreeQuery qry = QueryFactory.createFreeQuery(
            (JournalDetailManager_Impl)JournalDetailManagerFactory.getInstance(journal.getDBData()),
            sb.toString()
        );
        return qry.getCollection();
	 
	}	
	
	/**
	 * Sums the detail amounts of one match source and batch per account and five-dimension
	 * combination. It returns one bean per group, or an empty list when there are no rows.
	 */
	public static Collection<JournalDetailCondensedBean> getCondensedJournalsFor(MatchSource matchSource, long batchId) 
	    throws Exception
	{
		DBData dbData = matchSource.getDBData();
		
        Collection<JournalDetailCondensedBean> beans = new ArrayList<JournalDetailCondensedBean>();

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ACCOUNTID, DIM1, DIM2, DIM3, DIM4, DIM5, SUM(AMOUNT)");
        sb.append(new StringBuilder("  FROM ").append(dbData.getSchema()).append(".JournalDet AS A").toString());
        sb.append(new StringBuilder("  JOIN ").append(dbData.getSchema()).append(".Journal AS B").toString());
        sb.append("    ON A.MSID = B.MSID");
        sb.append("   AND A.JOURNALID = B.JOURNALID");
        sb.append(new StringBuilder(" WHERE B.MSID = ").append(matchSource.getMatchSourceId()).append(" AND B.BATCHID = ").append(batchId).toString());
        sb.append(" GROUP BY ACCOUNTID, DIM1, DIM2, DIM3, DIM4, DIM5");
        
        FreeQuery qry = QueryFactory.createFreeQuery(
        	(JournalDetailManager_Impl)JournalDetailManagerFactory.getInstance(dbData),
            sb.toString()
        );
        
        // the query joins the Journal table as well
        qry.addImport(
            (JournalManager_Impl)JournalManagerFactory.getInstance(dbData)
        );

        // Column order follows the SELECT list: account in index 0, dimensions in 1 to 5, and the
        // summed amount in 6.
        Object[][] maxRslt = qry.getResultArray();
        String         account = "";
        String[]       dim     = new String[5];
        BigDecimal     amount  = ZERO;
        if (maxRslt.length > 0 && maxRslt[0].length > 0)
        {
            for (int i=0;i<maxRslt.length;i++)
            {
                // Null account or dimension values become empty strings and a null sum becomes
                // ZERO, so beans never hold nulls.
                account = (maxRslt[i][0] == null ? "" : (String)maxRslt[i][0]);
                dim[0]  = (maxRslt[i][1] == null ? "" : (String)maxRslt[i][1]);
                dim[1]  = (maxRslt[i][2] == null ? "" : (String)maxRslt[i][2]);
                dim[2]  = (maxRslt[i][3] == null ? "" : (String)maxRslt[i][3]);
                dim[3]  = (maxRslt[i][4] == null ? "" : (String)maxRslt[i][4]);
                dim[4]  = (maxRslt[i][5] == null ? "" : (String)maxRslt[i][5]);
                amount  = (maxRslt[i][6] == null ? ZERO : (BigDecimal)maxRslt[i][6]);
                beans.add(new JournalDetailCondensedBean(account, dim, amount));
            }
            return beans;
        }
        else
        {
        	return beans;
        }
	}
	
	/**
	 * Sums a batch's detail amounts on one side. Debit sums the positive amounts and credit the
	 * negative ones, so the credit total is zero or negative. It returns ZERO when no rows match.
	 */
	public static BigDecimal getTotalAmountFor(FinancialBatch batch, boolean debit)
	    throws Exception
	{
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuilder("SELECT SUM(AMOUNT) FROM ").append(batch.getDBData().getSchema()).append(".JournalDet AS A").toString());
		sb.append(new StringBuilder(" JOIN ").append(batch.getDBData().getSchema()).append(".Journal AS B").toString());
		sb.append("  ON A.MSID = B.MSID");
		sb.append(" AND A.JOURNALID = B.JOURNALID");
		sb.append(new StringBuilder(" WHERE B.BATCHID = ").append(batch.getId()).append(" AND ").toString());
		sb.append(debit ? "AMOUNT > 0" : "AMOUNT < 0");
        
        FreeQuery qry = QueryFactory.createFreeQuery(
        	(JournalDetailManager_Impl)JournalDetailManagerFactory.getInstance(batch.getDBData()),
            sb.toString()
        );
        
        // the query joins the Journal table as well
        qry.addImport(
            (JournalManager_Impl)JournalManagerFactory.getInstance(batch.getDBData())
        );
        
        Object[][] maxRslt = qry.getResultArray();
        BigDecimal total = ZERO;
        if (maxRslt.length > 0 && maxRslt[0].length > 0)
        {
            total = (maxRslt[0][0] == null ? ZERO : (BigDecimal)maxRslt[0][0]);
        }
        
        return total;
	}

	public static String getTransientDataFor(Journal journal)
	   throws Exception
	{
		// The database comes from the session attribute ActiveDBData, not from the journal, so
		// this needs an active session context.
		DBData dbData = (DBData)ESPSessionContext.getSessionAttribute("ActiveDBData");
		MatchDtaHorManager manager = MatchDtaHorManagerFactory.getInstance(dbData);
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM MatchDtaHor WHERE ");
		// Finds the record whose journal 1 or journal 2 is this journal; journal 3 is not
		// searched.
		sb.append(new StringBuilder("journal1=").append(journal.getId()).append(" OR ").append("journal2").append("=").append(journal.getId()).toString());
		
        FreeQuery qry = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl)manager, sb.toString());
        
		// Only the first matching record is used to build the return values through XmlWriter.
		MatchDtaHor matchDtaHor = (MatchDtaHor)qry.getFirstObject();
		 
		return XmlWriter.getReturnValues(matchDtaHor.getMatchSourceId(), matchDtaHor.getLegacyKey(), dbData);
	}
	
    /**
     * Maps source A to event types 0 and 18, B to 1 and 19, and C to 2 and 3. Any other string
     * gives an empty list, and a null source throws NullPointerException from equals.
     */
    public static List<Integer> getEventTypesForJournaling(String source) {
    	List<Integer> list = new ArrayList<Integer>();
    	
    	if (source.equals("A")) {
    		list.add(Integer.valueOf(0));
    		list.add(Integer.valueOf(18));  
    	} else if (source.equals("B")) {
    		list.add(Integer.valueOf(1));
    		list.add(Integer.valueOf(19));  
    	} else if (source.equals("C")) {
    		list.add(Integer.valueOf(2));
    		list.add(Integer.valueOf(3));  
    	}

    	return list;
    }

    
    /**
     * Sends a batch of journals to the ledger interface named by the match source's application A,
     * FIS or FMS; any other value writes nothing. These methods are static synchronized, so they
     * share the class lock and one batch is written at a time.
     */
    public static synchronized void writeJournals(
    	MatchSource matchSource
    	, Collection<Journal> journals
    	, long id)
    	throws Exception
    {  
        // Built from the match source and journals before the dispatch but passed only to the FMS
        // path.
        GeneralLedgerHelper helper = new GeneralLedgerHelper(matchSource, journals);
        if (matchSource.getApplicationA().equals("FIS")) {
            writeJournalsToFis(matchSource, journals, id);
        } else if (matchSource.getApplicationA().equals("FMS")) {
            writeJournalsToFMS(matchSource, journals, id, helper);
        }
    }
    
    /**
     * Writes a batch through the FIS GeneralLedger API. It sends either grouped account totals or
     * every journal's details, decided by the XML_JRN_CD setting, and ends with closeInterface.
     */
    public static synchronized void writeJournalsToFis(MatchSource matchSource, Collection<Journal> journals, long id) throws Exception {

        String ordering = null;
        
        GeneralLedger         api          = new GeneralLedger(matchSource);
        ExecutableQuery       gltransQry   = null;
        Collection<?>               col          = null;
        Iterator<?>                 iter         = null;
        Journal               journal      = null;
        JournalDetail         journalDetail = null;
        JournalDetailCondensedBean condensedJournalDetail = null;

        StringBuilder filter = null;

        // The batch name is "MM" followed by the id, so id 57 gives "MM57".
        api.setBatchname("MM" + id);
        api.setValues(journals);
        
        // The setting is read per match source, application A and source A.
        boolean condensed = ApplicationSettingBO.getValueAsBoolean(
            matchSource.getMatchSourceId(),matchSource.getApplicationA(),matchSource.getSourceA()
            ,"XML_JRN_CD"
            ,matchSource.getDBData()
        );

        if (condensed) {
            // The id given to this method is used as the batch id for grouping.
            Collection<JournalDetailCondensedBean> beans = getCondensedJournalsFor(matchSource,id);
            Iterator<JournalDetailCondensedBean> iter2 = beans.iterator();
            while (iter2.hasNext())
            {
                condensedJournalDetail = (JournalDetailCondensedBean)iter2.next();
                api.createCondensedData(condensedJournalDetail);
            }
        }
        else
        {
            journal = null;
            ordering = "accountType,accountId";
            journalDetail = null;
            
            // One query object is reused; its filter and ordering are set again for each journal
            // before reading.
            gltransQry = QueryFactory.create((JournalDetailManager_Impl)JournalDetailManagerFactory.getInstance(matchSource.getDBData()));
            
            iter    = journals.iterator();

            while (iter.hasNext())
            {
                journal = (Journal)iter.next();
                // The journal's transient data is set before its details are passed, so each group
                // of details follows its own journal's return values.
                api.setReturnValues(journal.getTransientData());

                filter = new StringBuilder();
                // For match source 3 and journal 812 the filter reads "matchSourceId=3 AND
                // journalId=812".
                filter.append("matchSourceId").append("=").append(journal.getMatchSourceId());
                filter.append(" AND ").append("journalId").append("=").append(journal.getId());

                gltransQry.setFilter(
                    filter.toString()
                );
                gltransQry.setOrdering(ordering);
                col         = gltransQry.getCollection();
                Iterator<?> iter2       = col.iterator();
                while (iter2.hasNext())
                {
                    journalDetail = (JournalDetail)iter2.next();
                    api.createDetails(journalDetail);
                }
            }
        }

        // Called after all data has been passed, in both the grouped and the detailed mode.
        api.closeInterface();
    }
    
    /**
     * Same flow as the FIS writer, but through GeneralLedgerFMS with the helper and without a
     * batch name or journal values being set first. It ends by closing the batch and then
     * processing it.
     */
    public static synchronized void writeJournalsToFMS(MatchSource matchSource, Collection<Journal> journals, long id, GeneralLedgerHelper helper) throws Exception {
        GeneralLedgerFMS      apiFMS       = new GeneralLedgerFMS(matchSource, helper);
        Journal               journal      = null;
        JournalDetailCondensedBean condensedJournalDetail = null;

        boolean condensed = ApplicationSettingBO.getValueAsBoolean(
            matchSource.getMatchSourceId(),matchSource.getApplicationA(),matchSource.getSourceA()
            ,"XML_JRN_CD"
            ,matchSource.getDBData()
        );
        
        if (condensed)
        {
        	Collection<JournalDetailCondensedBean> beans = getCondensedJournalsFor(matchSource,id);
            Iterator<JournalDetailCondensedBean> iter2 = beans.iterator();
            while (iter2.hasNext())
            {
                condensedJournalDetail = (JournalDetailCondensedBean)iter2.next();
                apiFMS.createCondensedData(condensedJournalDetail); 
            }
        }
        else
        {
            journal = null;
            
            String ordering = "accountType,accountId";
            
            JournalDetail journalDetail = null;
            
            ExecutableQuery gltransQry = QueryFactory.create((JournalDetailManager_Impl)JournalDetailManagerFactory.getInstance(matchSource.getDBData()));
            
            Iterator<Journal> iter    = journals.iterator();

            while (iter.hasNext())
            {
                journal = (Journal)iter.next();

                apiFMS.setReturnValues(journal.getTransientData());

                StringBuilder filter = new StringBuilder()
                         .append("matchSourceId").append("=").append(journal.getMatchSourceId())
                         .append(" AND ").append("journalId").append("=").append(journal.getId());

                gltransQry.setFilter(
                    filter.toString()
                );
                gltransQry.setOrdering(ordering);
                Collection<?>  col         = gltransQry.getCollection();
                Iterator<?>    iter2       = col.iterator();
                while (iter2.hasNext())
                {
                    journalDetail = (JournalDetail)iter2.next();
                    apiFMS.createDetails(journalDetail);
                }
            }
        }

        // Closing must come before processing so that the batch is complete when it is processed.
        apiFMS.closeBatch();
        apiFMS.processBatch();
    }
}
