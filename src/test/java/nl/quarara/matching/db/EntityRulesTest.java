/*
 * Checks four persistence rules of the matching entities against one database that the TestDB
 * class rule provides for the whole class: a refused close of a financial batch that was changed
 * meanwhile, user exclusion per match field, fresh keys when one data bean is created twice, and
 * group authorisations set one after the other. Each test builds its own rows through the manager
 * factories and business-object adapters, then asserts on what the adapters or helpers read back.
 */
package nl.quarara.matching.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collection;

import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.boadapters.FinancialBatchBO;
import nl.quarara.matching.boadapters.MMUserExclusionBO;
import nl.quarara.matching.ui.UserAutHelper;

public class EntityRulesTest
{
	@ClassRule
	public static TestDB db = new TestDB();

	@Test
	public void closingABatchThatAnotherUserClosedFailsAsModified() throws Exception
	{
		DBData dbData = db.getDBData();
		// Both objects stand for batch 7 of match source 1; mine is obtained before theirs is
		// closed, so it still holds the state from before that close.
		FinancialBatch mine = FinancialBatchBO.getEmptyBatch(1, 7L, dbData);
		FinancialBatch theirs = FinancialBatchBO.geFinancialBatch("7", dbData);
		FinancialBatchBO.close(theirs);
		try
		{
			// Closing the older copy must throw an UpdateException whose message contains
			// "modified by other user"; a silent success fails the test.
			FinancialBatchBO.close(mine);
			fail("second close written over the first");
		}
		catch (UpdateException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("modified by other user"));
		}
		// The stored description must still be the one from the first close, so the refused close
		// wrote nothing.
		assertEquals(theirs.getDescription(), FinancialBatchBO.geFinancialBatch("7", dbData).getDescription());
	}

	@Test
	public void userIsExcludedOnlyWhereAnExclusionRowExists() throws Exception
	{
		DBData dbData = db.getDBData();
		MatchFieldDataBean fieldBean = new MatchFieldDataBean();
		fieldBean.setMatchSourceId(1);
		fieldBean.setSourceFieldA("INVOICE");
		fieldBean.setSourceFieldB("REFERENCE");
		fieldBean.setSeqNr(2);
		MatchField field = MatchFieldManagerFactory.getInstance(dbData).create(fieldBean);
		// The exclusion row meets the field through match source 1 and sequence number 2, and
		// names only JDOE.
		MMUserExclusionDataBean exclusion = new MMUserExclusionDataBean();
		exclusion.setMatchSourceId(1);
		exclusion.setSeqNr(2);
		exclusion.setUserId("JDOE");
		MMUserExclusionManagerFactory.getInstance(dbData).create(exclusion);

		assertTrue(MMUserExclusionBO.isUserExcludedForMatchField(field, "JDOE"));
		assertFalse(MMUserExclusionBO.isUserExcludedForMatchField(field, "MROE"));
	}

	@Test
	public void importedButtonsReusingOneBeanGetKeysOfTheirOwn() throws Exception
	{
		// ImportHelper fills one UserButtonDefinitionDataBean per line and never sets its objId.
		UserButtonDefinitionManager manager = UserButtonDefinitionManagerFactory.getInstance(db.getDBData());
		UserButtonDefinitionDataBean bean = new UserButtonDefinitionDataBean();
		bean.setMatchSourceId(1);
		bean.setLabel("Run");
		bean.setTooltip("Runs the script");
		// The same bean goes to create twice with only its label changed in between; each call
		// must give its own objId, the first row must keep "Run", and the shared tooltip lands in
		// both rows.
		long first = manager.create(bean).getObjId();
		bean.setLabel("Stop");
		long second = manager.create(bean).getObjId();

		assertNotEquals(first, second);
		assertEquals("Run", manager.findByPrimaryKey(first).getLabel());
		assertEquals("Runs the script", manager.findByPrimaryKey(second).getTooltip());
	}

	@Test
	public void groupAuthorisationsSavedPanelByPanelAreAllKept() throws Exception
	{
		DBData dbData = db.getDBData();
		MMUserGroupDataBean group = new MMUserGroupDataBean();
		group.setId("CLERKS");
		MMUserGroupManagerFactory.getInstance().create(group);
		MMUserDataBean user = new MMUserDataBean();
		user.setId("JDOE");
		user.setUserGroup("CLERKS");
		MMUser jdoe = MMUserManagerFactory.getInstance().create(user);

		// As the group editor does: a group without authorisations yet, then one panel after the other.
		UserGroupAut aut = UserGroupAutManagerFactory.getInstance(dbData).findOrCreate("CLERKS");
		// Two setters follow each other with no separate save, and both values must be readable
		// afterwards.
		aut.setAutMatchSource("3=true##4=false");
		aut.setAutMenu("MatchAdapter=true");

		Collection<String> sources = UserAutHelper.getAuthorisedMatchSources(jdoe, dbData);
		// Both ids are expected, in the order they stand in the string.
		assertEquals(Arrays.asList("3", "4"), sources);
		assertEquals("MatchAdapter=true", UserAutHelper.getUserGroupAutFor("JDOE", dbData).getAutMenu());
	}
}
