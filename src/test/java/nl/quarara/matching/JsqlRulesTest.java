package nl.quarara.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.matching.boadapters.ApplicationSettingBO;
import nl.quarara.matching.boadapters.FinancialBatchBO;
import nl.quarara.matching.db.ApplicationSettingDataBean;
import nl.quarara.matching.db.ApplicationSettingManagerFactory;

/** The persistence rules the jobs rest on, through the program's own classes. */
public class JsqlRulesTest
{
	@ClassRule
	public static TestDB db = new TestDB();

	/** VALUE is a quoted column; the update matches the old row by every column. */
	@Test
	public void settingIsCreatedThenUpdated() throws Exception
	{
		ApplicationSettingBO.setValue(0, "MM", "", "XML_IN", "a.xml", db.getDBData());
		ApplicationSettingBO.setValue(0, "MM", "", "XML_IN", "b.xml", db.getDBData());
		assertEquals("b.xml", ApplicationSettingBO.getValue(0, "MM", "", "XML_IN", db.getDBData()));
		assertEquals("", ApplicationSettingBO.getValue(0, "MM", "", "XML_OUT", db.getDBData()));
	}

	@Test
	public void duplicateKeyReportsSQL0803() throws Exception
	{
		ApplicationSettingDataBean bean = new ApplicationSettingDataBean();
		bean.setMatchSourceId(1);
		bean.setApplicationId("FIS");
		bean.setSourceId("S");
		bean.setKeyField("K");
		bean.setValue("v");
		ApplicationSettingManagerFactory.getInstance(db.getDBData()).create(bean);
		try
		{
			ApplicationSettingManagerFactory.getInstance(db.getDBData()).create(bean);
			fail("duplicate accepted");
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("SQL0803"));
		}
	}

	/** "SELECT MAX( id ) FROM FinancialBatch" names the business object and its Java field. */
	@Test
	public void freeQueryInBusinessObjectNames() throws Exception
	{
		FinancialBatchBO.getEmptyBatch(3, 41, db.getDBData());
		assertEquals(42, FinancialBatchBO.getNewBatchId(db.getDBData()));
	}
}
