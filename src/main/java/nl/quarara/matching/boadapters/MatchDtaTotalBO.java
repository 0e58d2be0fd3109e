/*
 * Keeps one total row per group of MatchDtaHor detail rows, where a group is the rows sharing a
 * match source, an A/B side and a group key. findOrCreateFor locates or seeds the total, and
 * recalculate rebuilds its sums and state from the detail rows with one aggregate SQL query. The
 * approve, disapprove, settle and unsettle methods change the total and its detail rows through
 * MatchDtaHorBO. They also reach partner totals through the settlement keys that SettlementKeyBO
 * links to the group key. Each recalculated total is added to a list kept in the ESP session, if
 * that list exists.
 */
package nl.quarara.matching.boadapters;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.MethodInvoker;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.Constants;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchDtaTotal;
import nl.quarara.matching.db.MatchDtaTotalDataBean;
import nl.quarara.matching.db.MatchDtaTotalManager;
import nl.quarara.matching.db.MatchDtaTotalManagerFactory;
import nl.quarara.matching.db.MatchDtaTotalPK;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.SettlementKey;
import nl.quarara.matching.db.Tolerance;
import nl.quarara.matching.db.impl.MatchDtaHorManager_Impl;
import nl.quarara.matching.db.impl.MatchDtaTotalManager_Impl;
import nl.quarara.matching.oap.OapHelper;

/**
 * Declared abstract and made only of static members, so callers use it through the class name.
 */
public abstract class MatchDtaTotalBO extends BOAdapter
{
	/**
	 * Returned by getSettledRecordsFilterFor when there are no partners, so callers always get a
	 * complete condition and never an empty string.
	 */
	private static String NOMATCH = "groupKey='###'"; // used when no settled records could be found

  /**
   * Doubles single quotes so that a key such as O'Brien becomes O''Brien inside the quoted
   * literals that every filter here builds. Null passes through, and the string concatenation then
   * writes the text null between the quotes.
   */
  private static String escapeQuotes(String value)
  {
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Looks up the total for this source, side A (when primary) or B, and the group key read by
   * reflection, fetching at most one row. If none exists, it creates one with changed set and
   * state 0. Any object with a public no-argument getGroupKey() is accepted, and a missing getter
   * throws NoSuchMethodException. Only a MatchDtaHor has its fifteen values, amounts, quantities,
   * currency and document id copied into the new row; any other object yields a row with just the
   * key fields set.
   */
  public static MatchDtaTotal findOrCreateFor(MatchSource matchSource, Object objectWith15Values, boolean primary)
                                       throws Exception
  {
    MatchDtaTotal matchDtaTotal = null;
    MatchDtaTotalManager mgr = MatchDtaTotalManagerFactory.getInstance(matchSource.getDBData());

    //-- Get the key value
    Method method = objectWith15Values.getClass().getMethod("getGroupKey",null);
    String groupKey = (String)method.invoke(objectWith15Values, null);

    //-- Create the object if the key is not available
    StringBuffer sb = new StringBuffer();
    sb.append("matchSourceId=" + matchSource.getMatchSourceId() + " AND ");
    sb.append("aB='" + (primary ? "A" : "B") + "' AND ");
    sb.append("groupKey='" + escapeQuotes(groupKey) + "'");

    // The manager is cast to its implementation type to pass it here; a manager of any other class
    // would throw ClassCastException.
    ExecutableQuery qry = QueryFactory.create((MatchDtaTotalManager_Impl)mgr,sb.toString());
    qry.setMaxObjects(1);
    matchDtaTotal = (MatchDtaTotal)mgr.getFirstObject(qry);
    if (matchDtaTotal == null)
    {
      MatchDtaTotalDataBean bean = new MatchDtaTotalDataBean();
      bean.setMatchSourceId(matchSource.getMatchSourceId());
      bean.setAB(primary ? "A" : "B");
      bean.setGroupKey(groupKey);
      // Marking the new row changed means the next recalculateChangedRecords for this side
      // replaces these seed values with real sums from the detail rows.
      bean.setChanged(true);
      bean.setState(0);

      // Seeding from the detail row lets the new total show that row's values and amounts before
      // any recalculation has run.
      if (objectWith15Values instanceof MatchDtaHor)
      {
        MatchDtaHor matchDtaHor = (MatchDtaHor)objectWith15Values;
        bean.setValue01(matchDtaHor.getValue01());
        bean.setValue02(matchDtaHor.getValue02());
        bean.setValue03(matchDtaHor.getValue03());
        bean.setValue04(matchDtaHor.getValue04());
        bean.setValue05(matchDtaHor.getValue05());
        bean.setValue06(matchDtaHor.getValue06());
        bean.setValue07(matchDtaHor.getValue07());
        bean.setValue08(matchDtaHor.getValue08());
        bean.setValue09(matchDtaHor.getValue09());
        bean.setValue10(matchDtaHor.getValue10());
        bean.setValue11(matchDtaHor.getValue11());
        bean.setValue12(matchDtaHor.getValue12());
        bean.setValue13(matchDtaHor.getValue13());
        bean.setValue14(matchDtaHor.getValue14());
        bean.setValue15(matchDtaHor.getValue15());

        bean.setAmtMatchable(matchDtaHor.getAmtMatchable());
        bean.setAmtMatchableF(matchDtaHor.getAmtMatchableF());
        bean.setAmtToMatch(matchDtaHor.getAmtToMatch());
        bean.setAmtToMatchF(matchDtaHor.getAmtToMatchF());
        bean.setCurrency(matchDtaHor.getCurrency());
        bean.setDocumentId(matchDtaHor.getDocumentId());
        bean.setQtyMatchable(matchDtaHor.getQtyMatchable());
        bean.setQtyToMatch(matchDtaHor.getQtyToMatch());
      }

      matchDtaTotal = (MatchDtaTotal)mgr.create(bean);
    }
    return matchDtaTotal;
  }

  /**
   * Loads every detail row of the total's group with a full SQL statement. When includeClosed is
   * false, rows with state 90 or higher are left out; that is how the approve, disapprove, settle
   * and unsettle loops below skip them.
   */
  public static Collection<MatchDtaHor> getGroupFor(MatchDtaTotal matchDtaTotal, boolean includeClosed)
  throws Exception
  {
  	StringBuffer sb = new StringBuffer();
  	sb.append("SELECT * FROM MatchDtaHor WHERE ");
  	sb.append("matchSourceId=" + matchDtaTotal.getMatchSourceId() + " AND ");
  	sb.append("aB='" + matchDtaTotal.getAB() + "' AND ");
  	sb.append("groupKey='" + escapeQuotes(matchDtaTotal.getGroupKey()) + "'");
  	if (!includeClosed) sb.append(" AND state < 90");
	  FreeQuery query = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl)MatchDtaHorManagerFactory.getInstance(matchDtaTotal.getDBData()),sb.toString());
  	return query.getCollection();
  }

  /**
   * Same group lookup, keyed from a detail row instead of a total, and it never filters on state.
   */
  public static Collection<MatchDtaHor> getGroupFor(MatchDtaHor matchDtaHor)
  throws Exception
  {
  	StringBuffer sb = new StringBuffer();
  	sb.append("SELECT * FROM MatchDtaHor WHERE ");
  	sb.append("matchSourceId=" + matchDtaHor.getMatchSourceId() + " AND ");
  	sb.append("aB='" + matchDtaHor.getAB() + "' AND ");
  	sb.append("groupKey='" + escapeQuotes(matchDtaHor.getGroupKey()) + "'");
	  FreeQuery query = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl)MatchDtaHorManagerFactory.getInstance(matchDtaHor.getDBData()),sb.toString());
  	return query.getCollection();
  }

  /**
   * Runs recalculate on each total of the given side whose changed column is 'true'. recalculate
   * clears the flag on each row, so a second call made straight after has nothing to process.
   */
  public static void recalculateChangedRecords(MatchSource matchSource, boolean primary)
                                        throws Exception
  {
    MatchDtaTotal matchDtaTotal = null;

    StringBuffer filter = new StringBuffer();
    filter.append("matchSourceId=" + matchSource.getMatchSourceId() + " AND ");
    filter.append("aB='" + (primary ? "A" : "B") + "' AND ");
    filter.append("changed='true'");
    Query query = QueryFactory.create(filter.toString());

    Iterator<?> iter = MatchDtaTotalManagerFactory.getInstance(matchSource.getDBData()).getCollection(query).iterator();
    while (iter.hasNext())
    {
      matchDtaTotal = (MatchDtaTotal)iter.next();
      recalculate(matchSource, matchDtaTotal);
    }
  }

  /**
   * Rebuilds a total from its detail rows. One aggregate query sums the amount and quantity
   * columns and takes MAX of currency and document id plus MIN and MAX of member state. The
   * fifteen values are copied from one member row. The bean is then saved with changed cleared,
   * and the total is queued for refresh in the session.
   */
  @SuppressWarnings("deprecation")
  public static void recalculate(MatchSource matchSource, MatchDtaTotal matchDtaTotal)
                          throws Exception
  {
    DBData dbData = matchDtaTotal.getDBData();
    // The member row is read before the update so its values can be copied into the same bean.
    MatchDtaHor firstMember = getFirstMemberFor(matchDtaTotal);
    MatchDtaTotalDataBean bean = matchDtaTotal.getMatchDtaTotalDataBean();

    StringBuffer sb = new StringBuffer();
    sb.append("SELECT SUM(AMTTOMATCH), SUM(AMTTOMTCHF), SUM(AMTMATCHED), SUM(AMTMATCHDF), SUM(AMTMTCHBLE), SUM(AMTMTCHBLF), ");
    sb.append("       SUM(AMTACCEPT), SUM(AMTACCEPTF), SUM(AMTACCEPTP), SUM(AMTACCEPTR), SUM(AMTSETTLE), SUM(AMTSETTLEF), ");
    sb.append("       SUM(AMTWROFF), SUM(AMTWROFFF), SUM(QTYTOMATCH), SUM(QTYMATCHED), SUM(QTYMTCHBLE), MAX(CURRENCY), MAX(DOCID), MIN(STATE), MAX(STATE)");
    sb.append("  FROM " + dbData.getSchema() + ".MATCHDTAH");
    sb.append(" WHERE matchSourceId=" + matchSource.getMatchSourceId());
    sb.append("   AND aB='"  + bean.getAB()  + "'");
    sb.append("   AND groupKey='"  + escapeQuotes(bean.getGroupKey())  + "'");

    FreeQuery freeQuery = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl)MatchDtaHorManagerFactory.getInstance(dbData),sb.toString());
    Object obj[][] = freeQuery.getResultArray();
    // An aggregate query without GROUP BY returns a single row even when no rows match, with every
    // SUM null. A null first column therefore means an empty group, and the else branch zeroes
    // everything.
    if ((obj != null) && (obj[0][0] != null))
    {
      // x walks the result columns, so these setters must stay in the order of the SELECT list:
      // indexes 0 to 16 are sums, 17 is currency, 18 is document id, 19 is MIN(STATE) and 20 is
      // MAX(STATE). Adding a column means adding both the SELECT term and its setter at the same
      // position.
      int x = 0;
      bean.setAmtToMatch((BigDecimal)obj[0][x++]);
      bean.setAmtToMatchF((BigDecimal)obj[0][x++]);
      bean.setAmtMatched((BigDecimal)obj[0][x++]);
      bean.setAmtMatchedF((BigDecimal)obj[0][x++]);
      bean.setAmtMatchable((BigDecimal)obj[0][x++]);
      bean.setAmtMatchableF((BigDecimal)obj[0][x++]);
      bean.setAmtAccepted((BigDecimal)obj[0][x++]);
      bean.setAmtAcceptedF((BigDecimal)obj[0][x++]);
      bean.setAmtAcceptedPrice((BigDecimal)obj[0][x++]);
      bean.setAmtAcceptedRate((BigDecimal)obj[0][x++]);
      bean.setAmtSettled((BigDecimal)obj[0][x++]);
      bean.setAmtSettledF((BigDecimal)obj[0][x++]);
      bean.setAmtWrittenOff((BigDecimal)obj[0][x++]);
      bean.setAmtWrittenOffF((BigDecimal)obj[0][x++]);
      bean.setQtyToMatch((BigDecimal)obj[0][x++]);
      bean.setQtyMatched((BigDecimal)obj[0][x++]);
      bean.setQtyMatchable((BigDecimal)obj[0][x++]);
      bean.setCurrency((String)obj[0][x++]);
      bean.setDocumentId((String)obj[0][x++]);
      // Java evaluates arguments from left to right, so the first x++ reads MIN(STATE) at index 19
      // and the second reads MAX(STATE) at index 20.
      bean.setState(recalculateState(matchSource, matchDtaTotal, 
    		  										((BigDecimal)obj[0][x++]).intValue(), 
    		  										((BigDecimal)obj[0][x++]).intValue()));
    }
    else
    {
      bean.setAmtToMatch(BigDecimal.ZERO);
      bean.setAmtToMatchF(BigDecimal.ZERO);
      bean.setAmtMatched(BigDecimal.ZERO);
      bean.setAmtMatchedF(BigDecimal.ZERO);
      bean.setAmtMatchable(BigDecimal.ZERO);
      bean.setAmtMatchableF(BigDecimal.ZERO);
      bean.setAmtAccepted(BigDecimal.ZERO);
      bean.setAmtAcceptedF(BigDecimal.ZERO);
      bean.setAmtAcceptedPrice(BigDecimal.ZERO);
      bean.setAmtAcceptedRate(BigDecimal.ZERO);
      bean.setAmtSettled(BigDecimal.ZERO);
      bean.setAmtSettledF(BigDecimal.ZERO);
      bean.setAmtWrittenOff(BigDecimal.ZERO);
      bean.setAmtWrittenOffF(BigDecimal.ZERO);
      bean.setQtyToMatch(BigDecimal.ZERO);
      bean.setQtyMatched(BigDecimal.ZERO);
      bean.setQtyMatchable(BigDecimal.ZERO);
      bean.setCurrency("");
      bean.setDocumentId("");
      // An empty group gets state 0 with empty currency and document id, without calling
      // recalculateState.
      bean.setState(0);
    }

    // With no member row, the fifteen values keep whatever the total already held.
    if (firstMember != null)
    {
      bean.setValue01(firstMember.getValue01());
      bean.setValue02(firstMember.getValue02());
      bean.setValue03(firstMember.getValue03());
      bean.setValue04(firstMember.getValue04());
      bean.setValue05(firstMember.getValue05());
      bean.setValue06(firstMember.getValue06());
      bean.setValue07(firstMember.getValue07());
      bean.setValue08(firstMember.getValue08());
      bean.setValue09(firstMember.getValue09());
      bean.setValue10(firstMember.getValue10());
      bean.setValue11(firstMember.getValue11());
      bean.setValue12(firstMember.getValue12());
      bean.setValue13(firstMember.getValue13());
      bean.setValue14(firstMember.getValue14());
      bean.setValue15(firstMember.getValue15());
    }

    // Clearing the flag keeps recalculateChangedRecords from picking this total up again until
    // something sets it back.
    bean.setChanged(false);
    matchDtaTotal.update(bean);
    addToRecordsToRefresh(matchDtaTotal);
  }

  /**
   * Derives the total's state from the current total state and the MIN and MAX member states. A
   * total already at 90 or 70 keeps that state, and a MAX of 0 or less gives 0. A MIN of 50 or 99
   * runs the tolerance check on AmtToMatchF against AmtAcceptedF plus AmtAcceptedPrice, giving 50
   * when it passes and 40 when it fails. Otherwise a MIN or MAX of 70 gives 70, and anything else
   * gives 10. For example, members at 10 and 50 give 10. Members at 50 and 70 take the tolerance
   * branch, because that branch is tested first.
   */
  private static int recalculateState(MatchSource matchSource, MatchDtaTotal matchDtaTotal, int minMemberState, int maxMemberState)
                               throws Exception
  {
		int currentState = matchDtaTotal.getState();

  	if ((currentState == 90) ||
  			(currentState == 70))
  	{
  		return currentState;
  	}
  	
  	int newState = 0;
		// The first member selects which Tolerance applies; recalculate only reaches this method
		// when the group has rows.
		MatchDtaHor   firstMember = getFirstMemberFor(matchDtaTotal);

		if (maxMemberState > 0)
		{
			if ((minMemberState == 50) ||
					(minMemberState == 99))
			{
				Tolerance tolerance = ToleranceBO.getToleranceFor(matchSource, firstMember);
				if (allowDifferenceForAmount(matchDtaTotal.getAmtToMatchF(),
																		 matchDtaTotal.getAmtAcceptedF().add(matchDtaTotal.getAmtAcceptedPrice()),
																		 tolerance))
				{
					newState = 50;
				}
				else
				{
					newState = 40;
				}
			}
			else
			if ((minMemberState == 70) ||
					(maxMemberState == 70))
			{
				newState = 70;
			}
			else
			{ 
				newState = 10;
			}
		}

		return newState;
	}

  /**
   * Adds the total to the list held in the session attribute, but only when that list is present;
   * without it nothing is collected. The contains check keeps one entry per total, as judged by
   * MatchDtaTotal's equals.
   */
  private static void addToRecordsToRefresh(MatchDtaTotal matchDtaTotal)
                                     throws Exception
  {
    @SuppressWarnings("unchecked")
		ArrayList<MatchDtaTotal> totalRecordsToUpdate =
      (ArrayList<MatchDtaTotal>)ESPSessionContext.getSessionAttribute(
                                  "SessionAttr_TotalRecords_To_Refresh");

    if (totalRecordsToUpdate != null &&
        !totalRecordsToUpdate.contains(matchDtaTotal))
    {
      totalRecordsToUpdate.add(matchDtaTotal);
    }
  }

  /**
   * Sets state 50 directly on the total, with no recalculation; if validation throws, the state is
   * left unchanged.
   */
  public static void approve(MatchDtaTotal matchDtaTotal)
                      throws Exception
  {
    validateForApprove(matchDtaTotal);
    matchDtaTotal.setState(50);
  }

  /**
   * Order matters. The settlement key is approved first, then this total's detail rows are
   * accepted and approved and the total is recalculated. The same steps are then repeated for each
   * partner total. recalculate keeps only states 90 and 70, so the state that remains after it
   * runs comes from the member states, not from the setState(50) call.
   */
  public static void approveForSettle(MatchSource matchSource, MatchDtaTotal matchDtaTotal)
                               throws Exception
  {
    SettlementKeyBO.approve(matchSource.getMatchSourceId(), matchDtaTotal.getGroupKey(), matchDtaTotal.getDBData());

    matchDtaTotal.setState(50);
    approveDetailRecordsForSettle(matchSource, matchDtaTotal);
    recalculate(matchSource, matchDtaTotal);

    //-- Approve all settled records
    Iterator<?> settled = getSettledRecordsFor(matchDtaTotal).iterator();
    while (settled.hasNext())
    {
      MatchDtaTotal record = (MatchDtaTotal)settled.next();
      record.setState(50);
      approveDetailRecordsForSettle(matchSource, record);
      recalculate(matchSource, record);
    }
  }

  /**
   * Disapproves the settlement key, then undoes the detail rows of this total and of every
   * partner. Each disApproveDetailRecordsForSettle call recalculates its own total, so no state is
   * set here.
   */
  public static void disApproveForSettle(MatchSource matchSource, MatchDtaTotal matchDtaTotal)
                                  throws Exception
  {
    SettlementKeyBO.disApprove(matchSource.getMatchSourceId(), matchDtaTotal.getGroupKey(), matchDtaTotal.getDBData());

    disApproveDetailRecordsForSettle(matchSource, matchDtaTotal);
    Iterator<?> settled = getSettledRecordsFor(matchDtaTotal).iterator();
    while (settled.hasNext())
    {
      MatchDtaTotal record = (MatchDtaTotal)settled.next();
      disApproveDetailRecordsForSettle(matchSource, record);
    }
  }

  /**
   * For each open member, a row above state 10 with an OAP pending is skipped. Any other row is
   * accepted when either matchable amount is non-zero, and is approved in every case. The total is
   * then reloaded with refreshData, but it is not recalculated here.
   */
  public static void approveDetailRecordsForSettle(MatchSource matchSource, MatchDtaTotal matchDtaTotal)
                                            throws Exception
  {
    Iterator<MatchDtaHor> iter = getGroupFor(matchDtaTotal, false).iterator();
    while (iter.hasNext())
    {
      MatchDtaHor matchDtaHor = (MatchDtaHor)iter.next();
      if (matchDtaHor.getState() > 10 &&
          OapHelper.isOapPending(matchDtaHor))
      {
        continue;
      }
      // doubleValue makes 0.00 and 0 both count as zero, whatever the BigDecimal scale.
      if (matchDtaHor.getAmtMatchableF().doubleValue() != 0 ||
          matchDtaHor.getAmtMatchable().doubleValue() != 0)
      {
        MatchDtaHorBO.accept(matchSource, matchDtaHor, false);
      }
      MatchDtaHorBO.approve(matchSource, matchDtaHor, false);
    }

    matchDtaTotal.refreshData();
  }

  /**
   * Acts only on open members in state 50 whose settled foreign amount is non-zero. Such a row is
   * accepted again when its accepted foreign amount is non-zero, and then disapproved for settle.
   * The total is reloaded and recalculated afterwards.
   */
  public static void disApproveDetailRecordsForSettle(MatchSource matchSource, MatchDtaTotal matchDtaTotal)
                                               throws Exception
  {
    Iterator<MatchDtaHor> iter = getGroupFor(matchDtaTotal, false).iterator();
    while (iter.hasNext())
    {
      MatchDtaHor matchDtaHor = (MatchDtaHor)iter.next();
      if (matchDtaHor.getState() == 50 &&
          matchDtaHor.getAmtSettledF().doubleValue() != 0)
      {
        if (matchDtaHor.getAmtAcceptedF().doubleValue() != 0)
        {
          MatchDtaHorBO.accept(matchSource, matchDtaHor, false);
        }
        MatchDtaHorBO.disApproveForSettle(matchSource, matchDtaHor);
      }
    }

    matchDtaTotal.refreshData();
    recalculate(matchSource, matchDtaTotal);
  }

  /**
   * The checks run in order, and the first to fail supplies the message. They are: a pending OAP
   * on the first member, then a non-zero matchable foreign amount, then a state other than 10, 40
   * or 70, then any member not in state 50 or 99.
   */
  private static void validateForApprove(MatchDtaTotal matchDtaTotal)
                                  throws Exception
  {
    MatchDtaHor firstMember = getFirstMemberFor(matchDtaTotal);
    int state = matchDtaTotal.getState();

    if (firstMember != null)
    {
      OapHelper.throwMessageIfOapPending(firstMember);
    }

    if (matchDtaTotal.getAmtMatchableF().doubleValue() != 0)
    {
      throw new UserMessageException("cannot_be_approved");
    }
    if ((state != 10) &&
        (state != 40) &&
        (state != 70))
    {
      throw new UserMessageException("cannot_be_executed_wrong_state");
    }
    if (!allMembersApprovedFor(matchDtaTotal))
    {
      throw new UserMessageException("cannot_be_approved_details_wrong_status");
    }
  }

  /**
   * Sets state 40 directly once validation passes, with no recalculation.
   */
  public static void disApprove(MatchDtaTotal matchDtaTotal)
                         throws Exception
  {
    validateForDisApprove(matchDtaTotal);
    matchDtaTotal.setState(40);
  }

  /**
   * Requires state 50 or 70 and no pending OAP on the first member. It also refuses once
   * SettlementKeyBO reports the group key as settled.
   */
  private static void validateForDisApprove(MatchDtaTotal matchDtaTotal)
                                     throws Exception
  {
    MatchDtaHor firstMember = getFirstMemberFor(matchDtaTotal);

    if (firstMember != null)
    {
      OapHelper.throwMessageIfOapPending(firstMember);
    }
    if ((matchDtaTotal.getState() != 50) &&
        (matchDtaTotal.getState() != 70))
    {
      throw new UserMessageException("cannot_be_executed_wrong_state");
    }
    if (SettlementKeyBO.isSettled(matchDtaTotal.getMatchSourceId(),
                                  matchDtaTotal.getGroupKey(),
                                  matchDtaTotal.getDBData()))
    {
      throw new UserMessageException("cannot_be_disapproved");
    }
  }

  /**
   * Chooses the Pos4 or Neg4 tolerance from the two signs. A positive amount to match takes Pos4
   * when the accepted amount is negative and Neg4 otherwise. A zero or negative amount to match
   * takes Neg4 when the accepted amount is negative and Pos4 otherwise. Both amounts are compared
   * as absolute values. With a tolerance amount of 25.00 and a percentage of 0, an accepted amount
   * of -20.00 becomes 20.00, which is at most 25.00, so the result is true.
   */
  public static boolean allowDifferenceForAmount(BigDecimal amtToMatchF,
                                                 BigDecimal amtAcceptedF,
                                                 Tolerance tolerance)
                                          throws Exception
  {
    BigDecimal toleranceAmount4 = ZERO;
    int tolerancePercentage4 = 0;

    if (amtToMatchF.signum() > 0)
    {
      if (amtAcceptedF.signum() < 0)
      {
        amtAcceptedF = amtAcceptedF.abs();
        toleranceAmount4 = tolerance.getToleranceAmountPos4();
        tolerancePercentage4 = tolerance.getTolerancePercPos4();
      }
      else
      {
        toleranceAmount4 = tolerance.getToleranceAmountNeg4();
        tolerancePercentage4 = tolerance.getTolerancePercNeg4();
      }
    }
    else
    {
      amtToMatchF = amtToMatchF.abs();
      if (amtAcceptedF.signum() < 0)
      {
        amtAcceptedF = amtAcceptedF.abs();
        toleranceAmount4 = tolerance.getToleranceAmountNeg4();
        tolerancePercentage4 = tolerance.getTolerancePercNeg4();
      }
      else
      {
        toleranceAmount4 = tolerance.getToleranceAmountPos4();
        tolerancePercentage4 = tolerance.getTolerancePercPos4();
      }
    }

    // With no percentage, only the fixed tolerance amount limits the difference; compareTo ignores
    // scale, so 20.0 and 20.00 compare equal.
    if (tolerancePercentage4 == 0)
    {
      if (amtAcceptedF.compareTo(toleranceAmount4) <= 0)
      {
        return true;
      }
      return false;
    }

    // divide(divisor, 2) is the overload whose int is a rounding mode, so the quotient keeps the
    // product's scale and rounds with mode 2, ROUND_CEILING.
    BigDecimal tmpAmount =
      amtToMatchF.multiply(new BigDecimal(tolerancePercentage4 + ""))
                 .divide(Constants.HUNDRED, 2)
                 .abs();
    // The tolerance amount caps the percentage share. If the share comes to 50.00 and the amount
    // is 30.00, the limit is 30.00, and an accepted difference of 40.00 fails.
    if (tmpAmount.compareTo(toleranceAmount4) > 0)
    {
      tmpAmount = toleranceAmount4;
    }
    if (amtAcceptedF.compareTo(tmpAmount) <= 0)
    {
      return true;
    }
    return false;
  }

  /**
   * Returns one detail row of the group in any state, or null when the group is empty. The filter
   * has no ordering, so the row is whichever one the query yields first.
   */
  public static MatchDtaHor getFirstMemberFor(MatchDtaTotal matchDtaTotal)
                                       throws Exception
  {
    StringBuffer filter = new StringBuffer();
    filter.append("matchSourceId=" + matchDtaTotal.getMatchSourceId() + " AND ");
    filter.append("aB='" + matchDtaTotal.getAB() + "' AND ");
    filter.append("groupKey='" + escapeQuotes(matchDtaTotal.getGroupKey()) + "'");
    Query query = QueryFactory.create(filter.toString());
    query.setMaxObjects(1);
    return (MatchDtaHor)MatchDtaHorManagerFactory.getInstance(matchDtaTotal.getDBData()).getFirstObject(query);
  }

  /**
   * Looks for one member whose state is neither 50 nor 99; finding none gives true, including for
   * an empty group.
   */
  public static boolean allMembersApprovedFor(MatchDtaTotal matchDtaTotal)
                                       throws Exception
  {
    StringBuffer filter = new StringBuffer();
    filter.append("matchSourceId=" + matchDtaTotal.getMatchSourceId() + " AND ");
    filter.append("aB='" + matchDtaTotal.getAB() + "' AND ");
    filter.append("groupKey='" + escapeQuotes(matchDtaTotal.getGroupKey()) + "' AND ");
    filter.append(" (state<>50 AND ");
    filter.append("state<>99)");
    Query query = QueryFactory.create(filter.toString());
    query.setMaxObjects(1);
    if (MatchDtaHorManagerFactory.getInstance(matchDtaTotal.getDBData()).getFirstObject(query) == null)
    {
      return true;
    }
    return false;
  }

  /**
   * True when no member is below state 90, which includes an empty group.
   */
  public static boolean allMembersClosedFor(MatchDtaTotal matchDtaTotal)
                                     throws Exception
  {
    StringBuffer filter = new StringBuffer();
    filter.append("matchSourceId=" + matchDtaTotal.getMatchSourceId() + " AND ");
    filter.append("aB='" + matchDtaTotal.getAB() + "' AND ");
    filter.append("groupKey='" + escapeQuotes(matchDtaTotal.getGroupKey()) + "' AND ");
    filter.append("state<90");
    Query query = QueryFactory.create(filter.toString());
    query.setMaxObjects(1);
    if (MatchDtaHorManagerFactory.getInstance(matchDtaTotal.getDBData()).getFirstObject(query) == null)
    {
      return true;
    }
    return false;
  }

  /**
   * For each settlement key that involves this group key, takes the other key and loads that total
   * on the same side. If legacy key A1 equals this group key, A2 is used; otherwise A1 is used.
   * With A1 = X and A2 = Y, total X yields Y and total Y yields X.
   */
  public static Collection<?> getSettledRecordsFor(MatchDtaTotal matchDtaTotal)
                                          throws Exception
  {
    int matchSourceId   = matchDtaTotal.getMatchSourceId();
    String applicationId     = matchDtaTotal.getAB();

    SettlementKey settlementkey = null;
    ArrayList<MatchDtaTotal> result   = new ArrayList<MatchDtaTotal>();

    Iterator<?> iter = SettlementKeyBO.getSettledRecordsFor(matchDtaTotal.getMatchSourceId(),
                                                       matchDtaTotal.getGroupKey(),
                                                       matchDtaTotal.getDBData()).iterator();
    while (iter.hasNext())
    {
      settlementkey = (SettlementKey)iter.next();
      result.add(get(matchSourceId,
                     applicationId,
                     matchDtaTotal.getGroupKey().equals(settlementkey.getLegacyKeyA1() ) ? settlementkey.getLegacyKeyA2() : settlementkey.getLegacyKeyA1(),
                     matchDtaTotal.getDBData()));
    }
    return result;
  }

  /**
   * Joins the partners' group keys with OR, for example groupKey='P' OR groupKey='Q'. The result
   * has no parentheses, so a caller adding it to an AND condition must wrap it.
   */
  public static String getSettledRecordsFilterFor(MatchDtaTotal matchDtaTotal)
                                           throws Exception
  {
    StringBuffer sb = new StringBuffer();
    Collection<?> col = getSettledRecordsFor(matchDtaTotal);
    if (col.size() == 0)
    {
      return NOMATCH;
    }

    Iterator<?> iter = col.iterator();
    while (iter.hasNext())
    {
      MatchDtaTotal record = (MatchDtaTotal)iter.next();
      if (sb.length() > 0) sb.append(" OR ");
      sb.append("groupKey='" + escapeQuotes(record.getGroupKey()) + "'");
    }

    return sb.toString();
  }

  /**
   * Loads a total by its composite primary key; applicationId is stored as the A/B side.
   */
  public static MatchDtaTotal get(int matchSourceId, String applicationId, String groupKey, DBData dbData)
                           throws Exception
  {
    MatchDtaTotalPK pk = new MatchDtaTotalPK();
    pk.setMatchSourceId(matchSourceId);
    pk.setAB(applicationId);
    pk.setGroupKey(groupKey);

    MatchDtaTotal matchDtaTotal = MatchDtaTotalManagerFactory.getInstance(dbData).findByPrimaryKey(pk);
    return matchDtaTotal;
  }

  /**
   * For each open member, rows above state 10 with an OAP pending are skipped. Each remaining row
   * gets event 24 carrying its matchable amounts, and the pair of legacy keys is ordered member
   * key first when primary and group key first otherwise. Every row is then settled with the
   * total's accepted rate.
   */
  @SuppressWarnings("deprecation")
	public static void SettleDetailRecords(MatchDtaTotal matchDtaTotal,
                                         MatchSource matchSource,
                                         String groupKey,
                                         boolean primary)
                                  throws Exception
  {
    Iterator<MatchDtaHor> iter = getGroupFor(matchDtaTotal, false).iterator();
    boolean first = true;
    EventBO eventBO = matchSource.getEventBO();

    while (iter.hasNext())
    {
      MatchDtaHor matchDtaHor = (MatchDtaHor)iter.next();
      if ((matchDtaHor.getState() > 10) &&
          (OapHelper.isOapPending(matchDtaHor)))
      {
        continue;
      }

      eventBO.create(matchSource.getMatchSourceId(),
                     (primary ? matchDtaHor.getLegacyKey() : groupKey),
                     (primary ? groupKey : matchDtaHor.getLegacyKey()),
                     24,
                     0L,
                     matchDtaHor.getAmtMatchable(),
                     matchDtaHor.getAmtMatchableF(),
                     matchDtaTotal.getDBData());
      // Only the first row that is actually processed receives the total's accepted amounts and is
      // settled with first set; a skipped row does not use up that turn.
      if (first)
      {
        matchDtaHor.setAmtAccepted(matchDtaTotal.getAmtAccepted());
        matchDtaHor.setAmtAcceptedF(matchDtaTotal.getAmtAcceptedF());
      }
      MatchDtaHorBO.SettleRecordT(matchDtaHor,
                                  first,
                                  matchDtaTotal.getAmtAcceptedRate());
      first = false;
    }
  }

  /**
   * Handles only open members at state 10 or below, writing event 31 with zero amounts and then
   * unsettling each one. The legacy-key pair is ordered by primary in the same way as in
   * SettleDetailRecords.
   */
  public static void unSettleRecords(MatchDtaTotal matchDtaTotal,
                                     MatchSource matchSource,
                                     String groupKey,
                                     boolean primary)
                              throws Exception
  {
    Iterator<MatchDtaHor> iter = getGroupFor(matchDtaTotal, false).iterator();
    EventBO eventBO = matchSource.getEventBO();

    while (iter.hasNext())
    {
      MatchDtaHor matchDtaHor = (MatchDtaHor)iter.next();
      if (matchDtaHor.getState() <= 10)
      {
        eventBO.create(matchSource.getMatchSourceId(),
                       (primary ? matchDtaHor.getLegacyKey() : groupKey),
                       (primary ? groupKey : matchDtaHor.getLegacyKey()),
                       31,
                       0L,
                       ZERO,
                       ZERO,
                       matchDtaTotal.getDBData());
        MatchDtaHorBO.unSettleRecord(matchDtaHor);
      }
    }
  }

  /**
   * Sets the total's accepted, settled and rate-difference amounts from its partner totals; it
   * only calls setters and does not save. rateA1 is AmtToMatch divided by AmtToMatchF, so a zero
   * foreign amount throws ArithmeticException, as does an empty partner collection. For example,
   * 110/100 gives 1.100000000, and a partner at -105/-100 gives 1.050000000. With a foreign sum of
   * 100, the accepted rate is then 100 × 0.05 = 5.00.
   */
  public static void calculateSettleDifferences(MatchDtaTotal matchDtaTotal,
                                                Collection<MatchDtaTotal> settledRecords)
                                         throws Exception
  {
    BigDecimal rateA1 =
      matchDtaTotal.getAmtToMatch().divide(matchDtaTotal.getAmtToMatchF(),
                                           9,
                                           RoundingMode.HALF_UP);

    BigDecimal amtSettledA2  = new BigDecimal("0");
    BigDecimal amtSettledFA2 = new BigDecimal("0");
    BigDecimal amtToMatchA2  = new BigDecimal("0");
    BigDecimal amtToMatchFA2 = new BigDecimal("0");
    BigDecimal amtMatchableFA2 = new BigDecimal("0");
    BigDecimal amtMatchableA2 = new BigDecimal("0");

    Iterator<MatchDtaTotal> iter = settledRecords.iterator();
    while (iter.hasNext())
    {
      MatchDtaTotal settledRecord = (MatchDtaTotal)iter.next();
      // Partner matchable amounts are negated, so they count as settled from this total's side.
      amtSettledA2  = amtSettledA2.add(settledRecord.getAmtMatchable().negate());
      amtSettledFA2 = amtSettledFA2.add(settledRecord.getAmtMatchableF().negate());
      // When this total's amount to match is positive, partner amounts are summed as absolute
      // values; otherwise they are summed as stored and the matchable sums are negated.
      if (matchDtaTotal.getAmtToMatch().doubleValue() > 0)
      {
        amtToMatchA2  = amtToMatchA2.add(settledRecord.getAmtToMatch().abs());
        amtToMatchFA2 = amtToMatchFA2.add(settledRecord.getAmtToMatchF().abs());
        amtMatchableA2  = amtMatchableA2.add(settledRecord.getAmtToMatch().abs());
        amtMatchableFA2 = amtMatchableFA2.add(settledRecord.getAmtToMatchF().abs());
      }
      else
      {
        amtToMatchA2  = amtToMatchA2.add(settledRecord.getAmtToMatch());
        amtToMatchFA2 = amtToMatchFA2.add(settledRecord.getAmtToMatchF());
        amtMatchableA2  = amtMatchableA2.add(settledRecord.getAmtToMatch().negate());
        amtMatchableFA2 = amtMatchableFA2.add(settledRecord.getAmtToMatchF().negate());
      }
    }

    BigDecimal rateA2 =
      amtToMatchA2.divide(amtToMatchFA2,
                          9,
                          RoundingMode.HALF_UP);

    BigDecimal acceptedRate =
    	amtMatchableFA2.multiply(rateA1.subtract(rateA2))
                    .setScale(2, RoundingMode.HALF_UP);

    // The accepted amount is the total's matchable amount minus the settled sum, minus the rate
    // difference computed above.
    matchDtaTotal.setAmtAcceptedRate(acceptedRate);
    matchDtaTotal.setAmtAcceptedF(matchDtaTotal.getAmtMatchableF().subtract(amtSettledFA2));
    matchDtaTotal.setAmtAccepted(matchDtaTotal.getAmtMatchable()
                                              .subtract(amtSettledA2)
                                              .subtract(acceptedRate));
    matchDtaTotal.setAmtSettled(amtSettledA2);
    matchDtaTotal.setAmtSettledF(amtSettledFA2);
  }

  /**
   * Returns "0" when the group has no primary settlement key. Otherwise it loads the total on the
   * same side keyed by legacy key A1 and reads the field mapped to FACTNR through its getter. Any
   * exception while reading also gives "0", which validateForSettle treats as meaning no invoice.
   */
  public static String getPrimarySettledInvoice(MatchSource matchSource, MatchDtaTotal matchDtaTotal)
                                         throws Exception
  {
    SettlementKey key = SettlementKeyBO.getPrimaryInvoice(matchDtaTotal.getMatchSourceId(),
                                                          matchDtaTotal.getGroupKey(),
                                                          matchDtaTotal.getDBData());
    if (key == null)
    {
      return "0";
    }

    MatchDtaTotal primaryRecord =
      get(matchDtaTotal.getMatchSourceId(),
          matchDtaTotal.getAB(),
          key.getLegacyKeyA1(),
          matchDtaTotal.getDBData());

    HashMap<String, String> valueFields = MatchSourceBO.getValueFieldNameFor(matchSource, true);
    String valueField = valueFields.get("FACTNR");
    String value;
    try
    {
      value = (String) MethodInvoker.invokeGetter(primaryRecord, valueField);
    }
    catch ( Exception e )
    {
      value = "0";
    }
    return value;
  }

  /**
   * Refuses settlement when a primary invoice number exists, with the localized texts followed by
   * that number as the message. It then applies the OAP check on the first member and the state
   * check.
   */
  public static void validateForSettle(MatchDtaTotal matchDtaTotal)
                                throws Exception
  {
    MatchSource matchSource =
      MatchSourceManagerFactory.getInstance(matchDtaTotal.getDBData())
                               .findByPrimaryKey(matchDtaTotal.getMatchSourceId());

    String invoiceNumber = getPrimarySettledInvoice(matchSource, matchDtaTotal);

    if (!invoiceNumber.equals("0"))
    {
      StringBuffer message = new StringBuffer();
      message.append(LanguageHelper.getString("cannot_be_settled") + " ");
      message.append(LanguageHelper.getString("record_already_settled") + " ");
      message.append(invoiceNumber);

      throw new UserMessageException(message.toString());
    }

    OapHelper.throwMessageIfOapPending(getFirstMemberFor(matchDtaTotal));
    if (matchDtaTotal.getState() > 10 &&
        OapHelper.isOapPending(getFirstMemberFor(matchDtaTotal)))
    {
      throw new UserMessageException("cannot_be_executed_wrong_state");
    }
  }
}
