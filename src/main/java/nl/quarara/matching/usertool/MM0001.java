/*
 * Adds a chosen source field to an existing match definition. execute stores the field id through
 * the numbered side A or B setter of MatchSource, then sets the matching VALnn column of that
 * side's MATCHDTAH rows to a default that depends on the field type. validate reads the same field
 * group and reports a field that is already present, or a slot that is already in use along with
 * the free slot numbers. getFieldGroup must run first, because it creates myFieldGroup, which both
 * execute and validate read.
 */
package nl.quarara.matching.usertool;

import java.lang.reflect.Method;
import java.util.ArrayList;

import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.ui.GeneralHelper;

/**
 * This usertool adds an available sourcefield to an existing
 * match definition
 */
public class MM0001 implements UserTool
{
	UserToolInvokeAdapter invokeAdapter;
	UserToolFieldGroup02 myFieldGroup;
	FieldGroup fieldGroup2;
	MatchSource matchSource;
	/**
	 * True chooses the A setter, application and source; false chooses the B ones.
	 */
	boolean primary;
	DBData dbd;

	/**
	 * primary and dbd are set before the two updates because both read them, and the MatchSource
	 * setter runs before the row reset.
	 */
	public void execute(String[] parameterValues) throws Exception
	{
		matchSource = myFieldGroup.getMatchSource();
		primary = myFieldGroup.getPrimary();
		dbd = matchSource.getDBData();
		updateMatchSource(myFieldGroup.getSourceField(), myFieldGroup.getFieldIndex());
		updateMatchDtaHor(myFieldGroup.getSourceField(), myFieldGroup.getFieldIndex());
	}

	private void updateMatchSource(SourceField sourceField, int index) throws Exception
	{
		// The index is padded to two digits and the side letter is appended, so index 7 on side A
		// gives setField07A and index 12 on side B gives setField12B.
		String methodName = "setField" + (index < 10 ? "0" : "") + index + (primary ? "A" : "B");
		// getMethod throws NoSuchMethodException when the class has no public setter with this
		// name that takes a String.
		Method method = matchSource.getClass().getMethod(methodName, new Class[]
		{ String.class });
		method.invoke(matchSource, new Object[]
		{ sourceField.getId() });
	}

	private void updateMatchDtaHor(SourceField sourceField, int index) throws Exception
	{
		// The default depends on the type: A gives an empty text, B gives false, D gives eight
		// zeros, M and N give zeros as long as the field, and any other type gives an empty text.
		String defaultString = null;
		if (sourceField.getType().equals("A"))
		{
			defaultString ="";
		}
		else
		{
			if (sourceField.getType().equals("B"))
			{
				defaultString = "false";
			}
			else
			{
				if (sourceField.getType().equals("D"))
				{
					defaultString = "00000000";
				}
				else
				{
					if (sourceField.getType().equals("M") || sourceField.getType().equals("N"))
					{
						// For example, length 5 gives "00000"; a length above 30 or below 0 makes
						// substring throw StringIndexOutOfBoundsException.
						defaultString = "000000000000000000000000000000".substring(0,sourceField.getLength());
					}
					else
					{
						defaultString = "";
					}
				}
			}
		}
	
		StringBuffer sb = new StringBuffer();
		// The table name carries the schema of the match source's DBData.
		sb.append("UPDATE " + dbd.getSchema() + ".MATCHDTAH SET VAL");
		// The column suffix uses the same two-digit padding as the setter, so index 7 updates
		// VAL07.
		sb.append((index < 10 ? "0" : "") + index);
		sb.append("='" + defaultString + "' ");
		sb.append("WHERE MSID=" + matchSource.getMatchSourceId());
		sb.append("  AND APPID='" + (primary ? matchSource.getApplicationA() : matchSource.getApplicationB()) + "'");
		// Only rows of this application, source and side are reset.
		sb.append("  AND SOURCEID='" + (primary ? matchSource.getSourceA() : matchSource.getSourceB()) + "'");
		GeneralHelper.executeUpdate(sb.toString(), dbd);
	}

	public void setInvoker(UserToolInvokeAdapter invokeAdapter) throws Exception
	{
		this.invokeAdapter = invokeAdapter;
	}

	public FieldGroup getFieldGroup() throws Exception
	{
		myFieldGroup = new UserToolFieldGroup02(true);
		return myFieldGroup;
	}

	public String[] validate() throws Exception
	{
		ArrayList<String> msg = new ArrayList<String>();

		// Any field id equal to the chosen one adds one message, and break stops the search at the
		// first match.
		String id = myFieldGroup.getSourceField().getId();

		String[] fieldIds = MatchSourceBO.getSourceFieldIdsFor(myFieldGroup.getMatchSource(), myFieldGroup.getPrimary());

		for (int i = 0; i < fieldIds.length; i++)
		{
			if (fieldIds[i].equals(id))
			{
				msg.add("Rubriek al aanwezig bij de matchdefinitie");
				break;
			}
		}

		// fieldIndex counts from 1, hence the -1; an index outside 1 to fieldIds.length throws
		// ArrayIndexOutOfBoundsException instead of producing a message.
		if (fieldIds[myFieldGroup.getFieldIndex() - 1].trim().length() > 0)
		{
			StringBuffer sb = new StringBuffer();
			// Free slots are listed counting from 1, so for ids "X", " ", "Y", "" the list is 2,
			// 4.
			for (int i = 0; i < fieldIds.length; i++)
			{
				if (fieldIds[i].trim().length() == 0)
				{
					if (sb.length() > 0)
					{
						sb.append(", ");
					}
					sb.append(i + 1);
				}
			}
			if (sb.length() == 0)
			{
				sb.append("geen");
			}
			msg.add("Dit rubrieksnummer is reeds in gebruik " + " (Beschikbare nummers: " + sb + ")");
		}

		// Null means valid; otherwise the messages come in the order they were found, with a
		// duplicate id before a used slot.
		return msg.size() == 0 ? null : msg.toArray(new String[msg.size()]);
	}

	public String[] getParameterDescriptions() throws Exception
	{
		return null;
	}

	public String getProgramDescription() throws Exception
	{
		return "Gegevensbron-rubriek activeren in bestaande matchdefinitie.";
	}

	public String getCompletionMessage() throws Exception
	{
		return "Conversie succesvol uitgevoerd!";
	}

}
