/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the data of one user session, handed to every
 * adapter method. It is the single session store: the session attributes (also reached through
 * ESPSessionContext while a request runs), the locale, the screen with its windows and messages, the
 * menu bar and task bar, the running processes and standalone adapters, and per request the executed
 * action, the queued redirects and a download. addUIObject queues a RedirectAction, opens a Window,
 * shows a Message, and adds anything else to the screen.
 */
package nl.quarara.esp.dataobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.MenuBar;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.Screen;
import nl.quarara.esp.uiobjects.TaskBar;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.Window;

public class DataObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final ThreadLocal<DataObject> CURRENT = new ThreadLocal<DataObject>();

	/** The state of a session, shared by every DataObject of that session. Used by the host. */
	public static class State implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/** The session id ("S1", "S2", ...). */
		public final String id;
		public final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
		public Locale locale;
		public final Screen screen = new Screen();
		public MenuBar menuBar;
		public final TaskBar taskBar = new TaskBar();
		public boolean showTaskBar = true;
		public final List<ESPProcess> processes = new ArrayList<ESPProcess>();
		public final Map<String, Adapter> adapters = new LinkedHashMap<String, Adapter>();
		public int lastProcessId;
		public ESPProcess currentProcess;
		public Action executedAction;
		public final List<RedirectAction> redirects = new ArrayList<RedirectAction>();
		public BinaryObject download;
		public final List<String[]> openUrls = new ArrayList<String[]>();
		public boolean ended;
		/** What the last screen showed: id -> action, input or table, and id -> its window. */
		public Map<Integer, UIObject> registry = new HashMap<Integer, UIObject>();
		public Map<Integer, UIObject> roots = new HashMap<Integer, UIObject>();
		public String html = "";

		State(String id)
		{
			this.id = id;
		}
	}

	private static int sessions;

	private final State state;

	public DataObject()
	{
		synchronized (DataObject.class)
		{
			state = new State("S" + (++sessions));
		}
	}

	/** A DataObject of the same session as the given one. */
	protected DataObject(DataObject sameSession)
	{
		state = sameSession.state;
	}

	public State getState()
	{
		return state;
	}

	/** The DataObject of the request running on this thread, or null. */
	public static DataObject current()
	{
		return CURRENT.get();
	}

	/** Binds the session to this thread (null unbinds); done by the host around each request. */
	public static void bind(DataObject dataObject)
	{
		if (dataObject == null)
			CURRENT.remove();
		else
			CURRENT.set(dataObject);
	}

	public void addUIObject(UIObject object)
	{
		if (object == null)
			return;
		if (object instanceof RedirectAction)
			state.redirects.add((RedirectAction) object);
		else if (object instanceof Window)
			state.screen.addWindow((Window) object);
		else if (object instanceof Message)
			state.screen.addMessage((Message) object);
		else
			state.screen.addUIObject(object);
	}

	public Object getSessionAttribute(String key)
	{
		return key == null ? null : state.attributes.get(key);
	}

	/** Stores a session attribute; null removes it. */
	public void setSessionAttribute(String key, Object value)
	{
		if (value == null)
			state.attributes.remove(key);
		else
			state.attributes.put(key, value);
	}

	public void removeSessionAttribute(String key)
	{
		state.attributes.remove(key);
	}

	public Screen getScreen()
	{
		return state.screen;
	}

	/** Empties the screen (content and windows). */
	public void clearScreen()
	{
		state.screen.clear();
	}

	/** The action pressed in this request (a ContextAction for a row or menu entry), or null. */
	public Action getExecutedActionObject()
	{
		return state.executedAction;
	}

	public Locale getLocale()
	{
		return state.locale == null ? Locale.getDefault() : state.locale;
	}

	public void setLocale(Locale locale)
	{
		state.locale = locale;
	}

	public String translate(String key, Locale locale)
	{
		return LanguageHelper.getString(key, locale);
	}

	/** Offers a file to the user instead of the screen (used by the framework's own download actions). */
	public void setDownload(BinaryObject download)
	{
		state.download = download;
	}
}
