/*
 * Runs a Java script command through ScriptHelper and checks how its parameter string is split and
 * unquoted: the Probe subclass stores itself in a static field when executed, so the test can read
 * the javaParameters it was built with.
 */
package nl.quarara.matching.script;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.matching.TestDB;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptDataBean;
import nl.quarara.matching.db.ScriptManagerFactory;

public class ScriptClassTest
{
	@ClassRule
	public static TestDB db = new TestDB();

	/** A script class that keeps what it was given. */
	public static class Probe extends ScriptClass
	{
		/**
		 * Set by execute and read as soon as executeUserButton returns, so the test expects
		 * execute to have run by then.
		 */
		static Probe last;

		public Probe(Script script) throws Exception
		{
			super(script);
		}

		public void execute()
		{
			last = this;
		}
	}

	@Test
	public void quotedParametersStayWholeAndEmptyOnesKeepTheirPlace() throws Exception
	{
		MatchSourceDataBean msBean = new MatchSourceDataBean();
		msBean.setMatchSourceId(1);
		msBean.setApplicationA("FIS");
		msBean.setSourceA("INKFACT");
		MatchSource matchSource = MatchSourceManagerFactory.getInstance(db.getDBData()).create(msBean);
		ScriptDataBean bean = new ScriptDataBean();
		bean.setApplicationId("FIS");
		bean.setSourceId("INKFACT");
		bean.setType("P");
		bean.setId("APPROVE");
		// With the single empty argument passed below, '{@1}' becomes ''; every quoted token, even
		// one with a doubled quote, stays one parameter with its quotes.
		bean.setCommand("JAVA:" + Probe.class.getName() + " 12 '{@1}' 'two words' 'it''s' ''");
		Script script = ScriptManagerFactory.getInstance(db.getDBData()).create(bean);

		ScriptHelper.executeUserButton(matchSource, script, new String[] { "" });

		Probe probe = Probe.last;
		assertArrayEquals(new String[] { "12", "''", "'two words'", "'it''s'", "''" }, probe.javaParameters);
		assertEquals("", probe.removeQuotes(probe.javaParameters[1]));
		assertEquals("two words", probe.removeQuotes(probe.javaParameters[2]));
		// removeQuotes strips the outer quotes and turns a doubled quote into one: 'it''s' gives
		// it's.
		assertEquals("it's", probe.removeQuotes(probe.javaParameters[3]));
	}
}
