/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the plain HTML writer of the host. It collects
 * the markup of one screen and registers every action, input and table it writes, so that the next
 * request can find them by id (only what was shown can be pressed or filled in).
 */
package nl.quarara.esp.renderer;

import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.UIObject;

public class Html
{
	private final StringBuilder sb = new StringBuilder();
	/** id -> rendered object (Action, InputComponent or table) */
	private final Map<Integer, UIObject> registry = new HashMap<Integer, UIObject>();
	/** id -> the window (or null for the main screen) the object was rendered in */
	private final Map<Integer, UIObject> roots = new HashMap<Integer, UIObject>();
	private UIObject root;

	public Html append(String s)
	{
		sb.append(s);
		return this;
	}

	public Html text(String s)
	{
		sb.append(esc(s));
		return this;
	}

	/** Appends the translation of a key (or the text itself when it is no key), escaped. */
	public Html label(String keyOrText)
	{
		return text(LanguageHelper.getString(keyOrText));
	}

	public static String esc(String s)
	{
		if (s == null)
			return "";
		StringBuilder b = new StringBuilder(s.length());
		for (char c : s.toCharArray())
		{
			switch (c)
			{
				case '<': b.append("&lt;"); break;
				case '>': b.append("&gt;"); break;
				case '&': b.append("&amp;"); break;
				case '"': b.append("&quot;"); break;
				default: b.append(c);
			}
		}
		return b.toString();
	}

	public void register(UIObject o)
	{
		registry.put(o.getId(), o);
		roots.put(o.getId(), root);
	}

	/** Writes a submit button that presses the action. */
	public void button(Action a)
	{
		if (a == null || a.isHidden())
			return;
		register(a);
		append("<button type=\"submit\" name=\"_a\" value=\"").append(String.valueOf(a.getId())).append("\"");
		if (!a.isEnabled())
			append(" disabled");
		append(">").text(a.getDisplayLabel()).append("</button> ");
	}

	/** Writes a link that presses the action (a GET request, no field values). */
	public void link(Action a, String text)
	{
		if (a == null || a.isHidden())
			return;
		register(a);
		append("<a href=\"?_a=").append(String.valueOf(a.getId())).append("\">").text(text).append("</a> ");
	}

	public void hiddenInputMarker(InputComponent c)
	{
		register(c);
		append("<input type=\"hidden\" name=\"_in\" value=\"").append(String.valueOf(c.getId())).append("\">");
	}

	public void setRoot(UIObject root)
	{
		this.root = root;
	}

	public Map<Integer, UIObject> getRegistry()
	{
		return registry;
	}

	public Map<Integer, UIObject> getRoots()
	{
		return roots;
	}

	public String toString()
	{
		return sb.toString();
	}
}
