/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a table with create, edit, details and delete
 * through a DefaultEditor. It shows the top panel, the table and a button bar (Create, Edit, Details,
 * Delete as enabled, the added actions, finish when given, and Close). A click on a row edits it (or
 * shows its details when editing is off) unless the table has its own row action. The editor's screens
 * open in a window with OK (validated) and Cancel; OK creates or updates through the editor, closes the
 * window and reloads the table; a user exception keeps the window open. Edit, details and delete get
 * the rows as they stand now (a business object is read again).
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Html;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.jsql.BusinessObject;

public class MaintenancePanel extends UIObject
{
	private static final long serialVersionUID = 1L;

	private final String key;
	private final String pluralKey;
	private final ODBTable table;
	private final DefaultEditor editor;
	private final Action finish;
	private boolean createEnabled = true;
	private boolean deleteEnabled = true;
	private boolean editEnabled = true;
	private boolean detailsEnabled = true;
	private boolean showHeaders = true;
	private UIObject mainTopPanel;
	private final List<Action> mainButtonBar = new ArrayList<Action>();
	private Message messageForNextScreen;

	private final Action create = new Action("Button.Create")
	{
		private static final long serialVersionUID = 1L;

		@Override
		public boolean execute(DataObject d) throws Exception
		{
			UIObject screen = editor.screenForCreate();
			openWindow(d, screen, new OkAction(screen, true), "Button.Create");
			return true;
		}
	};

	private final Action edit = new Action("Button.Edit")
	{
		private static final long serialVersionUID = 1L;

		@Override
		public boolean execute(DataObject d) throws Exception
		{
			Object o = selectedObject(d);
			UIObject screen = editor.screenForUpdate(o);
			openWindow(d, screen, new OkAction(screen, false), "Button.Edit");
			return true;
		}
	};

	private final Action details = new Action("Button.Details")
	{
		private static final long serialVersionUID = 1L;

		@Override
		public boolean execute(DataObject d) throws Exception
		{
			Object o = selectedObject(d);
			if (!editor.allowDetails(o))
				throw new UserMessageException("details_not_allowed");
			UIObject screen = editor.screenForDetails(o);
			openWindow(d, screen, null, "Button.Details");
			return true;
		}
	};

	private final Action delete = new Action("Button.Delete")
	{
		private static final long serialVersionUID = 1L;

		@Override
		public boolean execute(DataObject d) throws Exception
		{
			List<Object> objects = new ArrayList<Object>(table.getSelectedObjects());
			Object clicked = TableHelper.getSelectedItem(d);
			if (objects.isEmpty() && clicked != null)
				objects.add(clicked);
			if (objects.isEmpty())
				throw new UserErrorMessage("NothingSelected");
			for (Object o : objects)
				if (!editor.allowDelete(current(o)))
					throw new UserMessageException("delete_not_allowed");
			for (Object o : objects)
			{
				editor.deleteObject(o);
				table.unSelect(o);
			}
			table.reloadPage();
			return true;
		}
	};

	private final Action close = new Action("Button.Close")
	{
		private static final long serialVersionUID = 1L;

		@Override
		public boolean execute(DataObject d) throws Exception
		{
			for (Window w : new ArrayList<Window>(d.getScreen().getWindows()))
				if (w.contains(MaintenancePanel.this))
				{
					w.closeWindow(d);
					return true;
				}
			d.clearScreen();
			return true;
		}
	};

	public MaintenancePanel(Class<?> objectClass, String key, String pluralKey, ODBTable table, DefaultEditor editor, Action finish)
	{
		this.key = key;
		this.pluralKey = pluralKey;
		this.table = table;
		this.editor = editor;
		this.finish = finish;
		delete.setConfirmationMessage("are_you_sure");
		updateRowAction();
	}

	private void updateRowAction()
	{
		table.setDefaultRowAction(editEnabled ? edit : detailsEnabled ? details : null);
	}

	/** The object to edit: the row clicked, else the one ticked row. */
	private Object selectedObject(DataObject d) throws Exception
	{
		Object o = TableHelper.getSelectedItem(d);
		if (o != null)
			return current(o);
		List<?> selected = table.getSelectedObjects();
		if (selected.isEmpty())
			throw new UserErrorMessage("NothingSelected");
		if (selected.size() > 1)
			throw new UserErrorMessage("OnlyOneSelectionAllowed");
		return current(selected.get(0));
	}

	private static Object current(Object o) throws Exception
	{
		if (o instanceof BusinessObject)
			((BusinessObject) o).refreshData();
		return o;
	}

	private void openWindow(DataObject d, UIObject screen, Action ok, String title)
	{
		Window window = new Window();
		window.setTranslatedLabel(LanguageHelper.getString(key) + " - " + LanguageHelper.getString(title));
		window.add(screen);
		FloatBar bar = new FloatBar();
		if (ok != null)
		{
			ok.setValidationEnabled(true);
			ok.setDefault(true);
			bar.addAction(ok);
		}
		bar.addAction(new CancelAction(window, ok == null ? "Button.Close" : "Button.Cancel"));
		window.add(bar);
		if (ok instanceof OkAction)
			((OkAction) ok).window = window;
		d.addUIObject(window);
	}

	private class OkAction extends Action
	{
		private static final long serialVersionUID = 1L;
		private final UIObject screen;
		private final boolean creating;
		Window window;

		OkAction(UIObject screen, boolean creating)
		{
			super("Button.OK");
			this.screen = screen;
			this.creating = creating;
		}

		@Override
		public boolean execute(DataObject d) throws Exception
		{
			if (creating)
			{
				editor.getCreatedObject(screen);
				window.closeWindow(d);
				table.reload();
			}
			else
			{
				editor.getUpdatedObject(screen);
				window.closeWindow(d);
				table.reloadPage();
			}
			return true;
		}
	}

	private static class CancelAction extends Action
	{
		private static final long serialVersionUID = 1L;
		private final Window window;

		CancelAction(Window window, String label)
		{
			super(label);
			this.window = window;
		}

		@Override
		public boolean execute(DataObject d) throws Exception
		{
			window.closeWindow(d);
			return true;
		}
	}

	/** The editor's screens always open in a window. */
	public void setUseWindows(boolean useWindows)
	{
	}

	public void setCreateEnabled(boolean createEnabled)
	{
		this.createEnabled = createEnabled;
	}

	public void setDeleteEnabled(boolean deleteEnabled)
	{
		this.deleteEnabled = deleteEnabled;
	}

	public void setEditEnabled(boolean editEnabled)
	{
		this.editEnabled = editEnabled;
		updateRowAction();
	}

	public void setDetailsEnabled(boolean detailsEnabled)
	{
		this.detailsEnabled = detailsEnabled;
		updateRowAction();
	}

	public void setShowHeaders(boolean showHeaders)
	{
		this.showHeaders = showHeaders;
	}

	public void addActionForMainButtonBar(Action action)
	{
		if (action != null)
			mainButtonBar.add(action);
	}

	public Action getCloseAction()
	{
		return close;
	}

	public ODBTable getTable()
	{
		return table;
	}

	public void setMainTopPanel(UIObject mainTopPanel)
	{
		this.mainTopPanel = mainTopPanel;
	}

	/** A message shown the next time the panel is shown. */
	public void setMessageForNextScreen(Message message)
	{
		this.messageForNextScreen = message;
	}

	@Override
	public List<UIObject> getChildren()
	{
		List<UIObject> all = new ArrayList<UIObject>();
		if (mainTopPanel != null)
			all.add(mainTopPanel);
		all.add(table);
		all.addAll(mainButtonBar);
		return all;
	}

	@Override
	public void render(Html html)
	{
		if (messageForNextScreen != null)
		{
			messageForNextScreen.render(html);
			messageForNextScreen = null;
		}
		if (showHeaders)
			html.append("<h2>").label(pluralKey).append("</h2>\n");
		if (mainTopPanel != null && !mainTopPanel.isHidden())
			mainTopPanel.render(html);
		table.render(html);
		html.append("<p>");
		if (createEnabled)
			html.button(create);
		if (editEnabled)
			html.button(edit);
		if (detailsEnabled)
			html.button(details);
		if (deleteEnabled)
			html.button(delete);
		for (Action a : mainButtonBar)
			html.button(a);
		if (finish != null)
			html.button(finish);
		html.button(close);
		html.append("</p>\n");
	}
}
