/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the screen of a session: its content, the open
 * windows (shown above the content) and the messages of the current request.
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.renderer.Html;

public class Screen extends UIObject
{
	private static final long serialVersionUID = 1L;

	private final List<Window> windows = new ArrayList<Window>();
	private final List<Message> messages = new ArrayList<Message>();

	/** Adds to the content; an object already shown is not added twice. */
	@Override
	public void addUIObject(UIObject object)
	{
		if (object != null && !children.contains(object))
			children.add(object);
	}

	public void addWindow(Window window)
	{
		windows.remove(window);
		windows.add(window);
	}

	public void addMessage(Message message)
	{
		messages.add(message);
	}

	public List<Window> getWindows()
	{
		return windows;
	}

	public List<Message> getMessages()
	{
		return messages;
	}

	@Override
	public void removeUIObject(UIObject object, boolean recursive)
	{
		windows.remove(object);
		super.removeUIObject(object, recursive);
		if (recursive)
			for (Window w : windows)
				w.removeUIObject(object, true);
	}

	/** Empties the content and closes the windows; the messages of this request stay. */
	public void clear()
	{
		children.clear();
		windows.clear();
	}

	@Override
	public List<UIObject> getChildren()
	{
		List<UIObject> all = new ArrayList<UIObject>(windows);
		all.addAll(children);
		return all;
	}

	@Override
	public void render(Html html)
	{
		for (Message m : messages)
			m.render(html);
		for (Window w : new ArrayList<Window>(windows))
		{
			html.setRoot(w);
			w.render(html);
		}
		html.setRoot(null);
		renderChildren(html);
	}
}
