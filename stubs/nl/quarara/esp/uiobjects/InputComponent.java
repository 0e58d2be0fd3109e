/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the base of every input. It keeps its value as
 * a string; the host applies posted values (applyPostedValue), fires the change listeners and, for
 * actions with validation, calls validate(): mandatory inputs must be filled and typed inputs must parse
 * ("number", "decimal", "date"); a failing input gets the invalid tag and a UserErrorMessage is thrown.
 * An input whose change listeners left it marked invalid fails too, until its value changes.
 */
package nl.quarara.esp.uiobjects;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Html;

public abstract class InputComponent extends UIObject
{
	private static final long serialVersionUID = 1L;

	/** The date format of date inputs. */
	public static final String DATE_FORMAT = "dd-MM-yyyy";

	protected String value = "";
	private boolean readonly;
	private boolean mandatory;
	private String type = "text";
	private boolean invalid;
	/** The change listeners marked the value invalid. */
	private boolean refused;
	private boolean discardLabel;
	private final List<EventListener> listeners = new ArrayList<EventListener>();

	public String getValue()
	{
		return value == null ? "" : value;
	}

	/** Clears the value. */
	public void setValue()
	{
		setValueAsString("");
	}

	public void setValueAsString(String value)
	{
		this.value = value == null ? "" : value;
		refused = false;
	}

	/** Shows a value read from an object (e.g. a getter); the default shows its string form. */
	public void setObjectValue(Object object)
	{
		setValueAsString(object == null ? "" : String.valueOf(object));
	}

	public void setReadonly(boolean readonly)
	{
		this.readonly = readonly;
	}

	public boolean isReadonly()
	{
		return readonly;
	}

	public void setMandatory(boolean mandatory)
	{
		this.mandatory = mandatory;
	}

	/** "text", "upper", "password", "number", "decimal", "date" or "boolean". */
	public void setType(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	public void setInvalidTag()
	{
		invalid = true;
	}

	public void removeInvalidTag()
	{
		invalid = false;
		refused = false;
	}

	public boolean isInvalid()
	{
		return invalid;
	}

	public void setDiscardLabel(boolean discardLabel)
	{
		this.discardLabel = discardLabel;
	}

	/** The plain host shows no colours. */
	public void setBackGroundColor(String backGroundColor)
	{
	}

	public void addOnChangeListener(EventListener listener)
	{
		listeners.add(listener);
	}

	public void fireChange() throws Exception
	{
		removeInvalidTag();
		try
		{
			for (EventListener l : new ArrayList<EventListener>(listeners))
				l.event(this, "change");
		}
		finally
		{
			refused = invalid;
		}
	}

	/**
	 * Takes a posted value (null when the browser sent none). Returns true when the value changed.
	 * Upper-case inputs store upper case.
	 */
	public boolean applyPostedValue(String posted)
	{
		String v = posted == null ? "" : posted;
		if ("upper".equals(type))
			v = v.toUpperCase();
		if (v.equals(getValue()))
			return false;
		setValueAsString(v);
		return true;
	}

	/** Checks mandatory and type; marks the input and throws UserErrorMessage when it fails. */
	public void validate() throws Exception
	{
		String v = getValue().trim();
		if (mandatory && v.length() == 0)
		{
			setInvalidTag();
			throw new UserErrorMessage(LanguageHelper.getString("mandatory_field") + ": " + getDisplayLabel());
		}
		if (refused || v.length() > 0 && !isValidValue(v))
		{
			setInvalidTag();
			throw new UserErrorMessage(LanguageHelper.getString("invalid_value") + ": " + getDisplayLabel());
		}
		removeInvalidTag();
	}

	/** True when a non-empty value fits the type. */
	protected boolean isValidValue(String v)
	{
		try
		{
			if ("number".equals(type))
				Long.parseLong(v);
			else if ("decimal".equals(type))
				new BigDecimal(v.replace(',', '.'));
			else if ("date".equals(type))
				parseDate(v);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	protected static Date parseDate(String v) throws ParseException
	{
		SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
		f.setLenient(false);
		return f.parse(v.trim());
	}

	protected static String formatDate(Date d)
	{
		return d == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(d);
	}

	/** The name the browser posts the value under. */
	public String getParameterName()
	{
		return "c" + getId();
	}

	/** True when this input takes posted values (shown, not read-only). */
	public boolean isEditable()
	{
		return !readonly && !isHidden();
	}

	@Override
	public void render(Html html)
	{
		html.append("<div>");
		if (!discardLabel && getDisplayLabel().length() > 0)
			html.append("<label for=\"").append(getParameterName()).append("\">").text(getDisplayLabel()).append("</label> ");
		if (mandatory)
			html.append("* ");
		renderInput(html);
		if (invalid)
			html.append(" <strong>!</strong>");
		html.append("</div>\n");
	}

	/** Writes the input element itself; this base writes the plain value, as for a read-only input. */
	protected void renderInput(Html html)
	{
		html.append("<span id=\"").append(getParameterName()).append("\">").text("password".equals(type) ? "" : getValue()).append("</span>");
	}
}
