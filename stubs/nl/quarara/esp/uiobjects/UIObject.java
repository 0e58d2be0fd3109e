/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the base of every UI object. UI objects form a
 * tree that keeps its state between requests (the adapters keep them in fields); the host renders the
 * tree as plain HTML.
 */
package nl.quarara.esp.uiobjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Html;

public abstract class UIObject implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final AtomicInteger IDS = new AtomicInteger();

	private final int id = IDS.incrementAndGet();
	private String name;
	private String label;
	private String translatedLabel;
	private String tooltip;
	private boolean hidden;
	protected final List<UIObject> children = new ArrayList<UIObject>();

	/** Unique id of this object within the JVM; the host names buttons and inputs by it. */
	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/** Sets a label key (or text), translated when shown. */
	public void setLabel(String label)
	{
		this.label = label;
		this.translatedLabel = null;
	}

	public String getLabel()
	{
		return label;
	}

	/** Sets a label that is shown as it is. */
	public void setTranslatedLabel(String translatedLabel)
	{
		this.translatedLabel = translatedLabel;
	}

	/** The text shown for the label. */
	public String getDisplayLabel()
	{
		if (translatedLabel != null)
			return translatedLabel;
		return label == null ? "" : LanguageHelper.getString(label);
	}

	public void setTooltip(String tooltip)
	{
		this.tooltip = tooltip;
	}

	public String getTooltip()
	{
		return tooltip;
	}

	/** There is no online help in the plain host. */
	public void setHelpId(String helpId)
	{
	}

	/** The plain host has no styling. */
	public void setCSSClass(String cssClass)
	{
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	/** The plain host writes the whole screen on every request, so nothing needs marking. */
	public void setModified()
	{
	}

	public void addUIObject(UIObject object)
	{
		if (object != null)
			children.add(object);
	}

	/** Removes the object from the children, and with recursive also from every descendant. */
	public void removeUIObject(UIObject object, boolean recursive)
	{
		children.remove(object);
		if (recursive)
			for (UIObject child : getChildren())
				child.removeUIObject(object, true);
	}

	public void replaceUIObject(UIObject oldObject, UIObject newObject)
	{
		int i = children.indexOf(oldObject);
		if (i >= 0)
			children.set(i, newObject);
		else
			for (UIObject child : getChildren())
				child.replaceUIObject(oldObject, newObject);
	}

	/** The children, for walking the tree. */
	public List<UIObject> getChildren()
	{
		return children;
	}

	/** All children (with recursive: all descendants) that are instances of the class. */
	public List getUIObjects(Class type, boolean recursive)
	{
		List<UIObject> result = new ArrayList<UIObject>();
		collect(type, recursive, result);
		return result;
	}

	private void collect(Class type, boolean recursive, List<UIObject> result)
	{
		for (Iterator<UIObject> it = getChildren().iterator(); it.hasNext();)
		{
			UIObject child = it.next();
			if (child == null)
				continue;
			if (type == null || type.isInstance(child))
				result.add(child);
			if (recursive)
				child.collect(type, true, result);
		}
	}

	/** The first child (or descendant) of the class with the name, or null. */
	public UIObject getUIOBjectByName(Class type, String name, boolean recursive)
	{
		for (Object o : getUIObjects(type, recursive))
		{
			UIObject u = (UIObject) o;
			if (name != null && name.equals(u.getName()))
				return u;
		}
		return null;
	}

	/** True when the object is this one or lies below it. */
	public boolean contains(UIObject object)
	{
		if (object == this)
			return true;
		for (UIObject child : getChildren())
			if (child != null && child.contains(object))
				return true;
		return false;
	}

	/** Writes this object as HTML; the default writes the visible children. */
	public void render(Html html)
	{
		renderChildren(html);
	}

	protected void renderChildren(Html html)
	{
		for (UIObject child : new ArrayList<UIObject>(children))
			if (child != null && !child.isHidden())
				child.render(html);
	}
}
