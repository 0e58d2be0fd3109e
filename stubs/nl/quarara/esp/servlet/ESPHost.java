/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the dispatch of the plain HTML host, one per
 * user session. The servlet (ESPServlet) hands it the parameters of each HTTP request; tests drive it
 * in-process the same way.
 *
 * A request carries:
 *   _in   ids of the inputs the form showed; "c<id>" their values (a check box that is not ticked sends
 *         nothing);
 *   _tbl  ids of the tables the form showed; "_sel<tableId>" the ids of their ticked rows;
 *   _a    the id of the pressed action ("<id>!c" once its confirmation message was confirmed).
 * Dispatch: apply the values and selections, fire the change listeners of every changed input (the
 * first error of theirs ends the request once all ran) and the change action of a changed ComboBox,
 * validate the inputs beside the action when its validation is on (UserErrorMessage on failure), ask
 * for confirmation when the action has a confirmation message,
 * call action.execute(d); when that returns false call the target adapter's method (resolved as below),
 * then follow the queued RedirectActions in the same request. A BinaryObject returned by a method (or
 * set as download) is sent as a file, otherwise the screen is written as HTML. A user exception
 * (UserMessageException, UserErrorMessage) shows its message; the screen stays as it was.
 *
 * Adapter names: "processPage:adapterPage" (the live process of that page, else a new one made with its
 * (DataObject) constructor; its start adapter and default action are remembered for the task bar); a
 * bare adapter class name with a process id (that process's adapter); a bare name without one (the
 * current process's adapter of that name, else a standalone adapter made once per session with its
 * (DataObject) constructor).
 *
 * In-process API (tests): new ESPHost(); open(adapterName, method); field(labelKey), set(labelKey or
 * input, value); press(labelKey or action) (confirms a confirmation message); getMessages(); getHtml();
 * getDataObject(); openExternally(adapterName, method): open for an outside caller (the processes the
 * session makes from then on have their adapters invokedExternally).
 * open, openExternally and press return the file of the request, as handle does.
 *
 * The entry of an outside caller (ESPServlet, a request with the entry cookie): enter(value) puts the
 * cookie's value in the session attribute of ExternalAdapter.COOKIE_VALUE and calls LoginAdapter's
 * method external for the outside caller.
 */
package nl.quarara.esp.servlet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.adapter.ProcessAwareAdapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Html;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.TaskBarAction;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.uiobjects.UserMessageException;

public class ESPHost implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	/** The adapter a session starts with once the settings reach the database. */
	private static final String LOGIN_ADAPTER = "nl.quarara.matching.adapters.LoginAdapter";
	/** The adapter a session starts with while the settings can't reach the database. */
	private static final String DBCONFIG_ADAPTER = "nl.quarara.matching.adapters.DBConfigAdapter";
	private static final String START_STOP_SERVLET = "nl.quarara.matching.session.StartStopServlet";
	private static final int MAX_REDIRECTS = 20;
	/** The session attribute the entry of an outside caller puts the value of its cookie in. */
	private static final String ENTRY_VALUE = "#@#MM_COOKIE_VALUE#@#";

	private final DataObject dataObject;
	/** Action pressed but waiting for its confirmation. */
	private Action pendingConfirmation;
	/** Values set through set(..) for the next press(..). */
	private final Map<InputComponent, String> typed = new LinkedHashMap<InputComponent, String>();
	/** Whether an outside caller started this session. */
	private boolean external;

	public ESPHost()
	{
		this(new HttpDataObject());
	}

	public ESPHost(DataObject dataObject)
	{
		this.dataObject = dataObject;
		ActiveUsers.addUser(dataObject);
	}

	public DataObject getDataObject()
	{
		return dataObject;
	}

	/** The start page: DBConfigAdapter while the settings can't reach the database, else LoginAdapter. */
	public static String getStartPage()
	{
		try
		{
			Class<?> c = Class.forName(START_STOP_SERVLET);
			Object valid = c.getMethod("isSettingsValid").invoke(null);
			return Boolean.TRUE.equals(valid) ? LOGIN_ADAPTER : DBCONFIG_ADAPTER;
		}
		catch (Exception e)
		{
			return DBCONFIG_ADAPTER;
		}
	}

	// ---------------------------------------------------------------- requests

	/**
	 * Handles one request with its parameters; returns the file to send, or null when the screen
	 * (getHtml()) is to be sent.
	 */
	public synchronized BinaryObject handle(Map<String, String[]> params)
	{
		return request(() -> {
			DataObject.State s = dataObject.getState();
			List<InputComponent> changed = applyValues(params);
			applySelections(params);
			Exception refused = null;
			for (InputComponent c : changed)
			{
				try
				{
					c.fireChange();
				}
				catch (Exception e)
				{
					if (refused == null)
						refused = e;
				}
			}
			if (refused != null)
				throw refused;
			String a = first(params, "_a");
			Action action = null;
			boolean confirmed = false;
			if (a != null && a.length() > 0)
			{
				confirmed = a.endsWith("!c");
				UIObject o = s.registry.get(parseId(confirmed ? a.substring(0, a.length() - 2) : a));
				if (o instanceof Action)
					action = (Action) o;
			}
			for (InputComponent c : changed)
				if (c instanceof ComboBox && ((ComboBox) c).getChangeAction() != null && ((ComboBox) c).getChangeAction() != action)
					runAction(((ComboBox) c).getChangeAction(), true);
			pendingConfirmation = null;
			if (action != null)
				runAction(action, confirmed);
			else if (s.screen.getChildren().isEmpty() && s.redirects.isEmpty())
				navigate(getStartPage(), null, -1);
		});
	}

	/** Calls an adapter's method directly (in-process, e.g. the first screen of a test). */
	public synchronized BinaryObject open(String adapterName, String method)
	{
		return request(() -> navigate(adapterName, method, -1));
	}

	/** The entry of an outside caller with the value of its cookie; see the class comment. */
	public synchronized BinaryObject enter(String value)
	{
		dataObject.setSessionAttribute(ENTRY_VALUE, value);
		return openExternally(LOGIN_ADAPTER, "external");
	}

	/** Calls an adapter's method for an outside caller; see the class comment. */
	public synchronized BinaryObject openExternally(String adapterName, String method)
	{
		external = true;
		return open(adapterName, method);
	}

	private interface Step
	{
		void run() throws Exception;
	}

	/**
	 * One request: binds the session to this thread, runs the step and the queued redirects (an error
	 * is shown as a message), then returns the file of the request or writes the screen.
	 */
	private BinaryObject request(Step step)
	{
		DataObject.State s = dataObject.getState();
		DataObject previous = DataObject.current();
		DataObject.bind(dataObject);
		try
		{
			s.executedAction = null;
			s.redirects.clear();
			s.download = null;
			s.openUrls.clear();
			s.screen.getMessages().clear();
			try
			{
				step.run();
				followRedirects();
			}
			catch (Exception e)
			{
				showError(e);
				try
				{
					followRedirects();
				}
				catch (Exception e2)
				{
					showError(e2);
				}
			}
			if (s.download != null)
				return s.download;
			render();
			return null;
		}
		finally
		{
			DataObject.bind(previous);
		}
	}

	private static String first(Map<String, String[]> params, String name)
	{
		String[] v = params.get(name);
		return v == null || v.length == 0 ? null : v[0];
	}

	private static int parseId(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	private List<InputComponent> applyValues(Map<String, String[]> params)
	{
		List<InputComponent> changed = new ArrayList<InputComponent>();
		String[] ids = params.get("_in");
		if (ids == null)
			return changed;
		for (String id : ids)
		{
			UIObject o = dataObject.getState().registry.get(parseId(id));
			if (o instanceof InputComponent && ((InputComponent) o).isEditable())
			{
				InputComponent c = (InputComponent) o;
				if (c.applyPostedValue(first(params, c.getParameterName())))
					changed.add(c);
			}
		}
		return changed;
	}

	private void applySelections(Map<String, String[]> params)
	{
		String[] ids = params.get("_tbl");
		if (ids == null)
			return;
		for (String id : ids)
		{
			UIObject o = dataObject.getState().registry.get(parseId(id));
			if (o instanceof CommonTable)
			{
				String[] rows = params.get("_sel" + o.getId());
				((CommonTable) o).applyPostedSelection(rows == null ? Collections.<String> emptyList() : Arrays.asList(rows));
			}
		}
	}

	/** Presses an action: validation, confirmation, execute, then the target method. */
	private void runAction(Action action, boolean confirmed) throws Exception
	{
		DataObject.State s = dataObject.getState();
		if (action.getConfirmationMessage() != null && !confirmed)
		{
			pendingConfirmation = action;
			return;
		}
		s.executedAction = action;
		if (action.isValidationEnabled())
			validate(s.roots.get(action.getId()));
		if (action instanceof TaskBarAction)
		{
			ESPProcess p = process(((TaskBarAction) action).getProcessId());
			if (p != null)
				navigate(ESPProcess.getProcessAdapterName(p.getPage(), p.getStartAdapter()), p.getDefaultAction(), p.getProcessId());
			return;
		}
		if (action.execute(dataObject))
			return;
		if (!action.hasTarget())
			return;
		if (action.getAdapterInstance() != null)
			invoke(action.getAdapterInstance(), action.getMethod() == null ? "show" : action.getMethod());
		else
			navigate(action.getAdapterClass() != null ? action.getAdapterClass().getName() : action.getAdapterName(), action.getMethod(), -1);
	}

	/** Checks the shown inputs in the same window (or main screen) as the action. */
	private void validate(UIObject root) throws Exception
	{
		DataObject.State s = dataObject.getState();
		Exception first = null;
		for (Map.Entry<Integer, UIObject> e : s.registry.entrySet())
		{
			if (!(e.getValue() instanceof InputComponent) || s.roots.get(e.getKey()) != root)
				continue;
			InputComponent c = (InputComponent) e.getValue();
			if (!c.isEditable() || c instanceof CheckBox)
				continue;
			try
			{
				c.validate();
			}
			catch (Exception ex)
			{
				if (first == null)
					first = ex;
			}
		}
		if (first != null)
			throw first;
	}

	private void followRedirects() throws Exception
	{
		DataObject.State s = dataObject.getState();
		for (int n = 0; !s.redirects.isEmpty(); n++)
		{
			if (n >= MAX_REDIRECTS)
				throw new IllegalStateException("too many redirects");
			RedirectAction r = s.redirects.remove(0);
			navigate(r.getAdapterName(), r.getMethod(), r.getProcessId());
		}
	}

	/** Calls method (null: the process's default action or "show") of the named adapter. */
	private void navigate(String adapterName, String method, int processId) throws Exception
	{
		int before = dataObject.getState().processes.size();
		Adapter adapter = resolve(adapterName, processId);
		ESPProcess created = dataObject.getState().processes.size() > before ? dataObject.getState().currentProcess : null;
		if (method == null)
			method = created != null ? created.getDefaultAction() : "show";
		invoke(adapter, method);
	}

	private ESPProcess process(int processId)
	{
		for (ESPProcess p : dataObject.getState().processes)
			if (p.getProcessId() == processId)
				return p;
		return null;
	}

	/** Finds (or makes) the adapter a name stands for; see the class comment. */
	private Adapter resolve(String name, int processId) throws Exception
	{
		DataObject.State s = dataObject.getState();
		if (name == null)
			throw new IllegalArgumentException("no adapter named");
		int colon = name.indexOf(':');
		if (colon > 0)
		{
			String page = name.substring(0, colon);
			String adapterPage = name.substring(colon + 1);
			ESPProcess p = process(processId);
			if (p == null || !p.getPage().equals(page))
				p = s.currentProcess != null && s.currentProcess.getPage().equals(page) && s.processes.contains(s.currentProcess) ? s.currentProcess : null;
			if (p == null)
				for (ESPProcess q : s.processes)
					if (q.getPage().equals(page))
					{
						p = q;
						break;
					}
			if (p == null)
				p = createProcess(page, adapterPage);
			Adapter a = p.getAdapter(adapterPage);
			if (a == null)
				throw new IllegalArgumentException("process " + page + " has no adapter " + adapterPage);
			s.currentProcess = p;
			return a;
		}
		ESPProcess p = process(processId);
		if (p == null && s.currentProcess != null && s.processes.contains(s.currentProcess) && s.currentProcess.getAdapter(name) != null)
			p = s.currentProcess;
		if (p != null && p.getAdapter(name) != null)
		{
			s.currentProcess = p;
			return p.getAdapter(name);
		}
		Adapter a = s.adapters.get(name);
		if (a == null)
		{
			Class<?> c = Class.forName(name, true, ESPHost.class.getClassLoader());
			a = (Adapter) c.getConstructor(DataObject.class).newInstance(dataObject);
			s.adapters.put(name, a);
		}
		return a;
	}

	private ESPProcess createProcess(String page, String startAdapter) throws Exception
	{
		DataObject.State s = dataObject.getState();
		Class<?> c = Class.forName(page, true, ESPHost.class.getClassLoader());
		ESPProcess p;
		try
		{
			p = (ESPProcess) c.getConstructor(DataObject.class).newInstance(dataObject);
		}
		catch (InvocationTargetException e)
		{
			throw unwrap(e);
		}
		p.setStartAdapter(startAdapter);
		if (external)
			p.setInvokedExternally();
		s.processes.add(p);
		s.currentProcess = p;
		TaskBarAction entry = new TaskBarAction(page + ":" + p.getProcessId(), p.getShortDescription(), p.getProcessId());
		ContextMenu menu = new ContextMenu();
		menu.addAction(new EndProcessAction(p));
		entry.addUIObject(menu);
		s.taskBar.addUIObject(entry);
		return p;
	}

	/** The close entry of a task-bar item: ends the process. */
	private static class EndProcessAction extends Action
	{
		private static final long serialVersionUID = 1L;
		private final ESPProcess process;

		EndProcessAction(ESPProcess process)
		{
			super("Button.Close");
			this.process = process;
		}

		@Override
		public boolean execute(DataObject dataObject) throws Exception
		{
			boolean shown = dataObject.getState().currentProcess == process;
			Adapter.endProcess(dataObject, process);
			if (shown)
				dataObject.clearScreen();
			return true;
		}
	}

	private void invoke(Adapter adapter, String method) throws Exception
	{
		if (adapter instanceof ProcessAwareAdapter)
			dataObject.getState().currentProcess = ((ProcessAwareAdapter) adapter).getProcess();
		Method m;
		try
		{
			m = adapter.getClass().getMethod(method, DataObject.class);
		}
		catch (NoSuchMethodException e)
		{
			throw new IllegalArgumentException(adapter.getClass().getName() + " has no method " + method + "(DataObject)");
		}
		Object result;
		try
		{
			result = m.invoke(adapter, dataObject);
		}
		catch (InvocationTargetException e)
		{
			throw unwrap(e);
		}
		if (result instanceof BinaryObject)
			dataObject.getState().download = (BinaryObject) result;
	}

	private static Exception unwrap(InvocationTargetException e)
	{
		Throwable t = e.getTargetException();
		if (t instanceof Exception)
			return (Exception) t;
		if (t instanceof Error)
			throw (Error) t;
		return new RuntimeException(t);
	}

	private void showError(Exception e)
	{
		if (e instanceof UserMessageException || e instanceof UserErrorMessage)
		{
			dataObject.addUIObject(new Message(e.getMessage()));
			return;
		}
		e.printStackTrace();
		dataObject.addUIObject(new Message(LanguageHelper.getString("unexpected_error") + ": " + e));
	}

	// ---------------------------------------------------------------- rendering

	private void render()
	{
		DataObject.State s = dataObject.getState();
		Html html = new Html();
		html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").text(LanguageHelper.getString("Title.Application")).append("</title></head><body>\n");
		html.append("<form method=\"post\" action=\"?\">\n");
		if (s.menuBar != null)
			s.menuBar.render(html);
		if (s.showTaskBar)
			s.taskBar.render(html);
		for (String[] url : s.openUrls)
			html.append("<p><a href=\"").append(Html.esc(url[1])).append("\" target=\"").append(Html.esc(url[0])).append("\">").text(url[1]).append("</a></p>\n");
		if (pendingConfirmation != null)
		{
			html.register(pendingConfirmation);
			html.append("<p><strong>").label(pendingConfirmation.getConfirmationMessage()).append("</strong> ");
			html.append("<button type=\"submit\" name=\"_a\" value=\"").append(pendingConfirmation.getId() + "!c").append("\">").label("Button.Yes").append("</button> ");
			html.append("<button type=\"submit\" name=\"_a\" value=\"\">").label("Button.No").append("</button></p>\n");
		}
		s.screen.render(html);
		html.append("</form>\n</body></html>\n");
		s.registry = html.getRegistry();
		s.roots = html.getRoots();
		s.html = html.toString();
	}

	public String getHtml()
	{
		return dataObject.getState().html;
	}

	// ---------------------------------------------------------------- in-process API

	/** The texts of the messages of the last request. */
	public List<String> getMessages()
	{
		List<String> texts = new ArrayList<String>();
		for (Message m : dataObject.getState().screen.getMessages())
			texts.add(m.getText());
		return texts;
	}

	/** The shown input with this label key (or shown label text), the first made when several are shown, or null. */
	public InputComponent field(String label)
	{
		InputComponent field = null;
		for (UIObject o : dataObject.getState().registry.values())
			if (o instanceof InputComponent && matches(o, label) && (field == null || o.getId() < field.getId()))
				field = (InputComponent) o;
		return field;
	}

	/** Types a value into the shown input with this label, for the next press. */
	public void set(String label, String value)
	{
		InputComponent c = field(label);
		if (c == null)
			throw new IllegalArgumentException("no input " + label + " on the screen");
		set(c, value);
	}

	/** Types a value into this shown input, for the next press. */
	public void set(InputComponent input, String value)
	{
		typed.put(input, value);
	}

	/** Presses the shown action with this label as a browser would (confirming it when asked). */
	public BinaryObject press(String label)
	{
		Action action = null;
		for (UIObject o : dataObject.getState().registry.values())
			if (o instanceof Action && matches(o, label) && (action == null || o.getId() < action.getId()))
				action = (Action) o;
		if (action == null)
			throw new IllegalArgumentException("no action " + label + " on the screen");
		return press(action);
	}

	public BinaryObject press(Action action)
	{
		Map<String, String[]> params = new HashMap<String, String[]>();
		List<String> in = new ArrayList<String>();
		List<String> tables = new ArrayList<String>();
		for (UIObject o : dataObject.getState().registry.values())
		{
			if (o instanceof InputComponent && ((InputComponent) o).isEditable())
			{
				InputComponent c = (InputComponent) o;
				in.add(String.valueOf(c.getId()));
				String v = typed.containsKey(c) ? typed.get(c) : c.getValue();
				if (!(c instanceof CheckBox) || "true".equals(v))
					params.put(c.getParameterName(), new String[] { v });
			}
			if (o instanceof CommonTable)
			{
				tables.add(String.valueOf(o.getId()));
				params.put("_sel" + o.getId(), ((CommonTable) o).getShownSelectedRowIds().toArray(new String[0]));
			}
		}
		typed.clear();
		params.put("_in", in.toArray(new String[0]));
		params.put("_tbl", tables.toArray(new String[0]));
		params.put("_a", new String[] { action.getId() + (action.getConfirmationMessage() != null ? "!c" : "") });
		return handle(params);
	}

	private static boolean matches(UIObject o, String label)
	{
		return label.equals(o.getLabel()) || label.equals(o.getDisplayLabel());
	}
}
