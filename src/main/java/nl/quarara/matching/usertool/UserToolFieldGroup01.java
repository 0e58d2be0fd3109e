package nl.quarara.matching.usertool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManagerFactory;

/**
 * Input of a user tool that works on one match source (of the active environment) and, with
 * showSide, on one side of it. Every change of the choice is passed on to the listeners.
 */
public class UserToolFieldGroup01 extends FieldGroup
{
	private static final long serialVersionUID = 1L;

	private DBData dbData;
	private boolean showSide;
	private ComboBox cbMatchSource;
	private ComboBox cbSide;
	private List<UserToolMatchSourceChangeListener> listeners = new ArrayList<UserToolMatchSourceChangeListener>();

	public UserToolFieldGroup01(boolean showSide) throws Exception
	{
		this.showSide = showSide;
		dbData = (DBData) ESPSessionContext.getSessionAttribute("ActiveDBData");
		if (dbData == null)
		{
			dbData = DBData.getDefaultDBData("mm");
		}

		ChangeListener changeListener = new ChangeListener();

		// The empty first option stands for "no match source"; the list is mandatory, so the tool
		// only runs once one is chosen.
		cbMatchSource = new ComboBox("Label.MatchSource");
		cbMatchSource.setMandatory(true);
		cbMatchSource.addOption("", "");
		Iterator<?> iter = MatchSourceManagerFactory.getInstance(dbData).getCollection(QueryFactory.create(MatchSource.class, null, "matchSourceId")).iterator();
		while (iter.hasNext())
		{
			MatchSource matchSource = (MatchSource) iter.next();
			cbMatchSource.addOption(matchSource.getMatchSourceId() + " " + matchSource.getDescriptionA() + " - " + matchSource.getDescriptionB(),
					"" + matchSource.getMatchSourceId());
		}
		cbMatchSource.addOnChangeListener(changeListener);
		cbMatchSource.add(createRefreshAction());
		add(cbMatchSource);

		cbSide = new ComboBox("Label.side");
		cbSide.addOption("Label.sourceA", "A", true);
		cbSide.addOption("Label.sourceB", "B");
		cbSide.addOnChangeListener(changeListener);
		cbSide.add(createRefreshAction());
		cbSide.setHidden(!showSide);
		add(cbSide);
	}

	/**
	 * The chosen match source, read anew; null when none is chosen.
	 */
	public MatchSource getMatchSource() throws Exception
	{
		String id = cbMatchSource.getSelectedOptionValue().trim();
		if (id.length() == 0)
		{
			return null;
		}
		return MatchSourceBO.get(Integer.parseInt(id), dbData);
	}

	/**
	 * True for side A; without the side choice always true.
	 */
	public boolean getPrimary() throws Exception
	{
		return !showSide || "A".equals(cbSide.getSelectedOptionValue());
	}

	public void addOnChangeListener(UserToolMatchSourceChangeListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Shows the screen again, so that what depends on the choice appears (the lists are sent without
	 * scripts).
	 */
	private Action createRefreshAction()
	{
		return new Action("Button.Refresh")
		{
			private static final long serialVersionUID = 1L;

			public boolean execute(DataObject dataObject) throws Exception
			{
				return true;
			}
		};
	}

	private class ChangeListener implements EventListener
	{
		private static final long serialVersionUID = 1L;

		public void event(UIObject object, String type) throws Exception
		{
			MatchSource matchSource = getMatchSource();
			boolean primary = getPrimary();
			for (UserToolMatchSourceChangeListener listener : listeners)
			{
				listener.listenToMatchSourceChange(matchSource, primary);
			}
		}
	}
}
