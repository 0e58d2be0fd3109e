/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): an entry of a context menu. Row entries are
 * made per table row; they carry the row (getContextedUIObject) and its object (under "jBJCTSTjSQL"),
 * and do what the wrapped action does.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;

public class ContextAction extends Action
{
	private static final long serialVersionUID = 1L;

	/** Key under which a row action keeps the object of its row. */
	public static final String ROW_OBJECT = "jBJCTSTjSQL";

	private final Action action;
	private final UIObject contextedUIObject;

	public ContextAction(Action action, UIObject contextedUIObject)
	{
		this.action = action;
		this.contextedUIObject = contextedUIObject;
		if (action.getLabel() != null)
			setLabel(action.getLabel());
		setTooltip(action.getTooltip());
		setIcon(action.getIcon());
		setConfirmationMessage(action.getConfirmationMessage());
		setValidationEnabled(action.isValidationEnabled());
		setIsDownloadAction(action.isDownloadAction());
		if (contextedUIObject instanceof CommonRow)
			putObject(ROW_OBJECT, ((CommonRow) contextedUIObject).getObject());
	}

	public UIObject getContextedUIObject()
	{
		return contextedUIObject;
	}

	@Override
	public boolean isHidden()
	{
		return action.isHidden() || super.isHidden();
	}

	@Override
	public boolean isEnabled()
	{
		return action.isEnabled();
	}

	@Override
	public String getDisplayLabel()
	{
		return action.getDisplayLabel();
	}

	@Override
	public boolean execute(DataObject dataObject) throws Exception
	{
		return action.execute(dataObject);
	}

	@Override
	public String getAdapterName()
	{
		return action.getAdapterName();
	}

	@Override
	public Class<?> getAdapterClass()
	{
		return action.getAdapterClass();
	}

	@Override
	public Adapter getAdapterInstance()
	{
		return action.getAdapterInstance();
	}

	@Override
	public String getMethod()
	{
		return action.getMethod();
	}

	@Override
	public boolean hasTarget()
	{
		return action.hasTarget();
	}
}
