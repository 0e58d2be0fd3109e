/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a row of a table: its object, its cells and
 * its row actions (ContextActions carrying the row). Its selection is kept by its table.
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommonRow extends UIObject
{
	private static final long serialVersionUID = 1L;

	private Object object;
	private CommonTable table;
	private boolean selected;
	private final List<Action> actions = new ArrayList<Action>();
	private Action clickAction;

	public Object getObject()
	{
		return object;
	}

	public void setObject(Object object)
	{
		this.object = object;
	}

	public void setSelected(boolean selected)
	{
		if (table != null)
			table.setSelected(object, selected);
		else
			this.selected = selected;
	}

	public boolean isSelected()
	{
		return table != null ? table.isSelected(object) : selected;
	}

	/** The row actions (with recursive also those of the cells). */
	public Collection getActions(boolean recursive)
	{
		List<Action> all = new ArrayList<Action>(actions);
		if (recursive)
			for (UIObject cell : children)
				all.addAll(cell.getUIObjects(Action.class, true));
		return all;
	}

	public void add(UIObject cell)
	{
		addUIObject(cell);
	}

	/** The cells of the row. */
	List<UIObject> getCells()
	{
		return children;
	}

	void setTable(CommonTable table)
	{
		this.table = table;
	}

	void addAction(Action action)
	{
		actions.add(action);
	}

	List<Action> getRowActions()
	{
		return actions;
	}

	void setClickAction(Action clickAction)
	{
		this.clickAction = clickAction;
	}

	Action getClickAction()
	{
		return clickAction;
	}

	@Override
	public List<UIObject> getChildren()
	{
		List<UIObject> all = new ArrayList<UIObject>(children);
		all.addAll(actions);
		if (clickAction != null)
			all.add(clickAction);
		return all;
	}
}
