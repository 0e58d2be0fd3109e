/*
 * A form field for choosing a report layout of one match source and report type. The constructor
 * sets the lookup filter, the columns of the pick list and the value and description fields, then
 * registers a change listener. The listener holds a primary key already filled with the match
 * source id and report type. On each change it adds the typed layout code to that key, looks the
 * layout up through the manager, and either selects it and shows its description or marks the
 * field invalid.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.ReportLayoutHeader;
import nl.quarara.matching.db.ReportLayoutHeaderManager;
import nl.quarara.matching.db.ReportLayoutHeaderPK;

/** Formulier veld voor selecteren van een ReportLayoutHeader.
 */

public class ReportLayoutHeaderReferenceField extends ODBQueryReferenceField	    // Formulier veldobject
{
	private static final long serialVersionUID = -8395133889287480853L;
	private ReportLayoutHeaderManager mgr;

	/** Constructor.
	*   @param mgr	ReportLayoutHeaderManager object
	*   @param matchSource	MatchSource waarvoor lay-outs getoond worden
	*   @param reportType	Type van het rapport
	*   @param paramLabel	Label van het veld
	*/
	public ReportLayoutHeaderReferenceField(ReportLayoutHeaderManager mgr, MatchSource matchSource, int reportType, String paramLabel) throws Exception
	{
		super(mgr);
		this.mgr = mgr;
		setLabel(paramLabel);
		// Limits the pick list to layouts of this match source and report type; for match source
		// id 7 and type 2 the filter reads "matchSourceId=7 AND type=2".
		this.setFilter("matchSourceId" + "=" + matchSource.getMatchSourceId() + " AND " + "type" + "=" + reportType);
		setName(this.getClass().getName());
		setTableFields(new String[] { "layout", "description" });
		setTableHeaderLabels(new String[] { "Label.layout", "Label.description" });
		setTableHeaderSizes(new short[] { 100, 300 });
		setValueField("layout");
		setLabelWidth(200);
		setDescriptionField("description");
		setDescriptionLength(40);
		// These three columns make up the key that the listener fills, so a row picked from the
		// list and a typed value resolve the same way.
		setTableKeys(new String[] { "matchSourceId", "type", "layout" });
		setLength(10);
		setMaxLength(10);
		addOnChangeListener(new MyListener(matchSource, reportType));
	}

	private class MyListener implements EventListener
	{
		private static final long serialVersionUID = -931307976778106199L;
		/**
		 * One key object serves every event: its match source id and type are set once in the
		 * constructor, and only the layout part changes per lookup.
		 */
		private ReportLayoutHeaderPK key = new ReportLayoutHeaderPK();

		public MyListener(MatchSource matchSource, int reportType) throws Exception
		{
			key.setMatchSourceId(matchSource.getMatchSourceId());
			key.setType(reportType);
		};

		public void event(UIObject object, String type) throws Exception
		{
			// The description and invalid mark are reset first, so neither survives from an
			// earlier value when the new value is empty or not found.
			setDescription("");
			removeInvalidTag();
			String fieldId = getValue().trim();
			// Empty or whitespace-only input clears the selection without a lookup and without an
			// error.
			if (fieldId.length() == 0)
			{
				setSelectedObject(null);
				return;
			}

			key.setLayout(fieldId);
			try
			{
				ReportLayoutHeader layout = mgr.findByPrimaryKey(key);
				setSelectedObject(layout);
				setDescription(layout.getDescription());
			} catch (FinderException f)
			{
			    setSelectedObject(null);
				setInvalidTag();
				throw new UserMessageException("key_not_found");
			}
		}
	}
}
