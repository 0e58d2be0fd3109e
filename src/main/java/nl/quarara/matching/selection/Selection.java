package nl.quarara.matching.selection;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.bp.ReorganizeBP;
import nl.quarara.matching.db.MatchSource;

/**
 * The parameters of a job on a match source. The user enters them on the selection's panel
 * (getPanel, then validatePanel takes the entered values over); a submitted job keeps them as text
 * (getSelectionAsString) and hands them back to a new selection when it runs (load). That text is
 * the match source id, "@", then "name=value" pairs separated by ";", with the values URL-encoded,
 * e.g. "3@reportType=pdf;totalize=true". A selection without parameters (the import and export
 * jobs) only shows the match source.
 */
public abstract class Selection implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int matchSourceId;

	private DBData dbData;

	private Panel panel;

	protected Selection(int matchSourceId, DBData dbData)
	{
		this.matchSourceId = matchSourceId;
		this.dbData = dbData;
	}

	public int getMatchSourceId()
	{
		return matchSourceId;
	}

	/**
	 * The panel on which the parameters are entered, filled with the current values. The same
	 * panel is returned until validatePanel has read it.
	 */
	public Panel getPanel() throws Exception
	{
		if (panel == null)
		{
			panel = new Panel();
			FieldGroup fieldGroup = new FieldGroup("Label.selection");
			addMatchSource(fieldGroup);
			addInputs(fieldGroup);
			panel.addUIObject(fieldGroup);
		}
		return panel;
	}

	/**
	 * Takes the values entered on the panel over. Throws a UserMessageException, and keeps the
	 * values it had, when an entered value is not valid.
	 */
	public void validatePanel() throws Exception
	{
		panelRead();
	}

	public String getSelectionAsString() throws Exception
	{
		StringBuilder sb = new StringBuilder();
		sb.append(matchSourceId).append(ReorganizeBP.SEPARATOR_MSID);
		Iterator<Map.Entry<String, String>> iter = getParameters().entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String, String> entry = iter.next();
			sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			if (iter.hasNext())
			{
				sb.append(ReorganizeBP.SEPARATOR_PARM);
			}
		}
		return sb.toString();
	}

	/**
	 * Sets the parameters from their text form. Parameters the text does not hold keep their
	 * values; null or blank text changes nothing.
	 */
	public void load(String selection) throws Exception
	{
		if (selection == null || selection.trim().length() == 0)
		{
			return;
		}
		String parameters = selection.trim();
		int at = parameters.indexOf(ReorganizeBP.SEPARATOR_MSID);
		if (at >= 0)
		{
			parameters = parameters.substring(at + 1);
		}
		String[] pairs = parameters.split(ReorganizeBP.SEPARATOR_PARM);
		for (int i = 0; i < pairs.length; i++)
		{
			int is = pairs[i].indexOf('=');
			if (is > 0)
			{
				setParameter(pairs[i].substring(0, is).trim(), URLDecoder.decode(pairs[i].substring(is + 1), "UTF-8"));
			}
		}
		panel = null;
	}

	/**
	 * The parameters by name, in the order they are written.
	 */
	protected LinkedHashMap<String, String> getParameters() throws Exception
	{
		return new LinkedHashMap<String, String>();
	}

	protected void setParameter(String name, String value) throws Exception
	{
	}

	/**
	 * Adds the input components of the parameters to the panel's field group.
	 */
	protected void addInputs(FieldGroup fieldGroup) throws Exception
	{
	}

	/**
	 * Lets the next getPanel build a new panel.
	 */
	protected void panelRead()
	{
		panel = null;
	}

	/**
	 * Shows which match source the job is for, when it can be read.
	 */
	private void addMatchSource(FieldGroup fieldGroup) throws Exception
	{
		if (dbData == null)
		{
			return;
		}
		try
		{
			MatchSource matchSource = MatchSourceBO.get(matchSourceId, dbData);
			OutputField field = new OutputField(matchSource.getDescriptionA() + " - " + matchSource.getDescriptionB());
			field.setLabel("Label.MatchSource");
			fieldGroup.add(field);
		}
		catch (Exception e)
		{
			// a match source that cannot be read is simply not shown
		}
	}
}
