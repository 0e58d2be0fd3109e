/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a button, menu item or link. An action holds a
 * label key, an icon, a target (adapter name, class or instance) and a method, flags and an object map.
 * When pressed, the host first calls execute(dataObject); true means handled, false (the default) makes
 * the host call the target adapter's public method DataObject method(DataObject) ("show" when the
 * method is null). An action with neither target nor url does nothing after execute.
 */
package nl.quarara.esp.uiobjects;

import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.renderer.Html;

public class Action extends UIObject
{
	private static final long serialVersionUID = 1L;

	private String icon;
	private String adapterName;
	private Class<?> adapterClass;
	private Adapter adapterInstance;
	private String method;
	private boolean validationEnabled;
	private String confirmationMessage;
	private boolean downloadAction;
	private boolean enabled = true;
	private String type;
	private String url;
	private String target;
	private final Map<String, Object> objects = new HashMap<String, Object>();

	public Action()
	{
	}

	public Action(String label)
	{
		setLabel(label);
	}

	public Action(String label, Adapter adapter, String method)
	{
		setLabel(label);
		this.adapterInstance = adapter;
		this.method = method;
	}

	public Action(String label, Class<?> adapterClass, String method)
	{
		setLabel(label);
		this.adapterClass = adapterClass;
		this.method = method;
	}

	public Action(String label, Class<?> adapterClass)
	{
		this(label, adapterClass, null);
	}

	/** An action of a type ("link" opens the url, in the named browser window when target is set). */
	public Action(String label, String type, String icon, String target, String url)
	{
		setLabel(label);
		this.type = type;
		this.icon = icon;
		this.target = target;
		this.url = url;
	}

	/** Called when the action is pressed; true means handled, false lets the host call the target method. */
	public boolean execute(DataObject dataObject) throws Exception
	{
		return false;
	}

	public Action setAdapter(String adapterName)
	{
		this.adapterName = adapterName;
		this.adapterClass = null;
		this.adapterInstance = null;
		return this;
	}

	public Action setMethod(String method)
	{
		this.method = method;
		return this;
	}

	public Action setIcon(String icon)
	{
		this.icon = icon;
		return this;
	}

	/** The plain host has no default button. */
	public Action setDefault(boolean isDefault)
	{
		return this;
	}

	public Action setValidationEnabled(boolean validationEnabled)
	{
		this.validationEnabled = validationEnabled;
		return this;
	}

	/** A key (or text) the user must confirm before the action runs. */
	public Action setConfirmationMessage(String confirmationMessage)
	{
		this.confirmationMessage = confirmationMessage;
		return this;
	}

	/** Marks the action as giving a file (a BinaryObject) instead of a screen. */
	public void setIsDownloadAction(boolean downloadAction)
	{
		this.downloadAction = downloadAction;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void putObject(String key, Object object)
	{
		objects.put(key, object);
	}

	public Object getObject(String key)
	{
		return objects.get(key);
	}

	public String getIcon()
	{
		return icon;
	}

	public String getAdapterName()
	{
		return adapterName;
	}

	public Class<?> getAdapterClass()
	{
		return adapterClass;
	}

	public Adapter getAdapterInstance()
	{
		return adapterInstance;
	}

	public String getMethod()
	{
		return method;
	}

	public boolean isValidationEnabled()
	{
		return validationEnabled;
	}

	public String getConfirmationMessage()
	{
		return confirmationMessage;
	}

	public boolean isDownloadAction()
	{
		return downloadAction;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/** True when pressing the action leads to an adapter method (after execute returned false). */
	public boolean hasTarget()
	{
		return adapterName != null || adapterClass != null || adapterInstance != null;
	}

	@Override
	public void render(Html html)
	{
		if ("link".equals(type) && url != null)
		{
			html.append("<a href=\"").append(Html.esc(url)).append("\"");
			if (target != null && target.length() > 0)
				html.append(" target=\"").append(Html.esc(target)).append("\"");
			html.append(">").text(getDisplayLabel()).append("</a> ");
			return;
		}
		html.button(this);
	}
}
