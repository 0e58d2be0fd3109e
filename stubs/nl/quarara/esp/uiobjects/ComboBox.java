/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a pull-down list. Its value is the value of the
 * selected option. A change action (add(Action)) is run when the selection changes; the plain host also
 * shows it as a button next to the list.
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Html;

public class ComboBox extends InputComponent
{
	private static final long serialVersionUID = 1L;

	private final List<Option> options = new ArrayList<Option>();
	private Action changeAction;

	public ComboBox()
	{
	}

	public ComboBox(String label)
	{
		setLabel(label);
	}

	public ComboBox(String name, Option[] options)
	{
		setName(name);
		for (Option o : options)
			this.options.add(o);
		if (!this.options.isEmpty())
			setValueAsString(this.options.get(0).getValue());
	}

	public void addOption(String key, String value)
	{
		addOption(key, value, false);
	}

	public void addOption(String key, String value, boolean selected)
	{
		options.add(new Option(key, value));
		if (selected || options.size() == 1)
			setValueAsString(value);
	}

	public String getSelectedOptionValue()
	{
		return getValue();
	}

	public List<Option> getOptions()
	{
		return options;
	}

	/** Layout only; the plain host ignores it. */
	public void setWidth(String width)
	{
	}

	/** Sets the action that runs when the selection changes. */
	public void add(Action action)
	{
		changeAction = action;
	}

	public Action getChangeAction()
	{
		return changeAction;
	}

	@Override
	public List<UIObject> getChildren()
	{
		List<UIObject> all = new ArrayList<UIObject>(children);
		if (changeAction != null)
			all.add(changeAction);
		return all;
	}

	@Override
	protected void renderInput(Html html)
	{
		if (!isEditable())
		{
			for (Option o : options)
				if (o.getValue() != null && o.getValue().equals(getValue()))
					html.text(LanguageHelper.getString(o.getLabel()));
			return;
		}
		html.hiddenInputMarker(this);
		html.append("<select id=\"").append(getParameterName()).append("\" name=\"").append(getParameterName()).append("\">");
		for (Option o : options)
		{
			html.append("<option value=\"").append(Html.esc(o.getValue())).append("\"");
			if (o.getValue() != null && o.getValue().equals(getValue()))
				html.append(" selected");
			html.append(">").label(o.getLabel()).append("</option>");
		}
		html.append("</select> ");
		if (changeAction != null)
			html.button(changeAction);
	}
}
