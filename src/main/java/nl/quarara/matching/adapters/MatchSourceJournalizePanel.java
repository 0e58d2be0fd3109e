package nl.quarara.matching.adapters;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.util.MethodInvoker;
import nl.quarara.matching.boadapters.JournalBO;
import nl.quarara.matching.db.JrnTemplate;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.enums.AccountTypeEnum;
import nl.quarara.matching.enums.EventTypeEnum;

/**
 * The journal templates of a match source: per journalized event type the accounts (with their five
 * dimensions) its journal lines are booked on. The event types come in the groups of
 * JournalBO.getEventTypesForJournaling: source A (import and write-off A), source B (import and
 * write-off B) and matching (automatic and manual), then the revaluation. Import, write-off and
 * revaluation journals book on the debit and credit accounts; matching also on the acceptance,
 * price-acceptance and rate-acceptance accounts.
 */
public class MatchSourceJournalizePanel extends Panel
{
	private static final long serialVersionUID = 1L;

	/** Property stems of the JrnTemplate accounts, by AccountTypeEnum code. */
	private static final Map<Integer, String> ACCOUNTS = new LinkedHashMap<Integer, String>();
	static
	{
		ACCOUNTS.put(AccountTypeEnum.DEBIT, "accountDebit");
		ACCOUNTS.put(AccountTypeEnum.CREDIT, "accountCredit");
		ACCOUNTS.put(AccountTypeEnum.ACCEPT, "accountAccept");
		ACCOUNTS.put(AccountTypeEnum.ACCEPT_PRICE, "accountAcceptPrice");
		ACCOUNTS.put(AccountTypeEnum.ACCEPT_RATE, "accountAcceptRate");
	}

	private static final String[] SUFFIXES = { "", "Dim1", "Dim2", "Dim3", "Dim4", "Dim5" };

	/** One row of inputs: the account and its dimensions of one event type and account type. */
	private static class AccountRow implements java.io.Serializable
	{
		private static final long serialVersionUID = 1L;

		int eventType;
		String property;
		Field[] fields = new Field[SUFFIXES.length];
	}

	private List<AccountRow> rows = new ArrayList<AccountRow>();

	public MatchSourceJournalizePanel(MatchSource matchSource) throws Exception
	{
		initialize(matchSource);
	}

	private void initialize(MatchSource matchSource) throws Exception
	{
		setForceBorder(false);
		addUIObject(createGroup(matchSource, matchSource.getDescriptionA(), JournalBO.getEventTypesForJournaling("A"), false));
		addUIObject(createGroup(matchSource, matchSource.getDescriptionB(), JournalBO.getEventTypesForJournaling("B"), false));
		addUIObject(createGroup(matchSource, "Label.matching", JournalBO.getEventTypesForJournaling("C"), true));
		List<Integer> revalue = new ArrayList<Integer>();
		revalue.add(Integer.valueOf(EventTypeEnum.REVALUE));
		addUIObject(createGroup(matchSource, "Label.Revalue", revalue, false));
	}

	private FieldGroup createGroup(MatchSource matchSource, String title, List<Integer> eventTypes, boolean acceptAccounts) throws Exception
	{
		FieldGroup group = new FieldGroup(title);
		ESPGridLayout grid = new ESPGridLayout();
		int r = 0;
		grid.add(new Label("Label.accountId"), r, 1);
		for (int d = 1; d < SUFFIXES.length; d++)
		{
			grid.add(new Label("Label.dim" + d), r, d + 1);
		}
		r++;
		for (Integer eventType : eventTypes)
		{
			JrnTemplate template = matchSource.getJrnTemplateFor(eventType.intValue());
			grid.add(new Label(EventTypeEnum.getValue(eventType.toString())), r++, 0);
			for (Map.Entry<Integer, String> account : ACCOUNTS.entrySet())
			{
				int accountType = account.getKey().intValue();
				if (!acceptAccounts && accountType != AccountTypeEnum.DEBIT && accountType != AccountTypeEnum.CREDIT)
				{
					continue;
				}
				AccountRow row = new AccountRow();
				row.eventType = eventType.intValue();
				row.property = account.getValue();
				grid.add(new Label(AccountTypeEnum.getValue(account.getKey().toString())), r, 0);
				for (int s = 0; s < SUFFIXES.length; s++)
				{
					Field field = new Field("Label." + row.property + SUFFIXES[s]);
					field.setName(row.eventType + "." + row.property + SUFFIXES[s]);
					field.setDiscardLabel(true);
					field.setLength(s == 0 ? 12 : 8);
					Object value = MethodInvoker.invokeGetter(template, row.property + SUFFIXES[s]);
					field.setValue(value == null ? "" : value.toString().trim());
					row.fields[s] = field;
					grid.add(field, r, s + 1);
				}
				rows.add(row);
				r++;
			}
		}
		group.add(grid);
		return group;
	}

	/**
	 * Takes the accounts over into the templates; a line without an account is left out of a
	 * journal, so nothing is checked.
	 */
	public MatchSource update(MatchSource matchSource) throws Exception
	{
		for (AccountRow row : rows)
		{
			JrnTemplate template = matchSource.getJrnTemplateFor(row.eventType);
			for (int s = 0; s < SUFFIXES.length; s++)
			{
				MethodInvoker.invokeSetter(template, row.property + SUFFIXES[s], row.fields[s].getValue().trim());
			}
		}
		return matchSource;
	}
}
