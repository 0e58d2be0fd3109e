/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the editor of a MaintenancePanel. It makes one
 * input per attribute of the manager's DataBean class when first asked (getInputComponent; the
 * subclass may make its own in getNewInputComponent) and keeps it, so every caller works on the same
 * instance. Defaults by attribute type: String -> Field labelled "Label."+name, int/long/short ->
 * NumberField, BigDecimal/double -> DecimalField, boolean -> CheckBox, Date -> DateField.
 * Create: getScreenForCreate (inputs cleared) then getCreatedObject (a new DataBean filled by
 * updateObject, created through the manager). Update: getScreenForUpdate(object) fills the inputs from
 * the object's getters, getUpdatedObject runs updateObject(object, screen) and returns the object.
 * Details: the update screen read-only. Delete: allowDelete, then deleteObject (BusinessObject.delete).
 */
package nl.quarara.esp.util;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.DateField;
import nl.quarara.esp.uiobjects.DecimalField;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.NumberField;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.jsql.BusinessObject;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.persistence.Manager;

public class DefaultEditor implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Manager manager;
	private Panel defaultScreen;
	private final Map<String, InputComponent> components = new LinkedHashMap<String, InputComponent>();
	private List<AttributeMeta> attributes;
	private Object object;
	private final List<InputComponent> madeReadonly = new ArrayList<InputComponent>();

	public DefaultEditor(Manager manager)
	{
		this.manager = manager;
	}

	/** The screen used for create and update (null: one input per attribute). */
	public void setDefaultScreen(Panel defaultScreen)
	{
		this.defaultScreen = defaultScreen;
	}

	/** The attributes of the DataBean class, in the order it declares its fields. */
	protected List<AttributeMeta> getAttributes()
	{
		if (attributes == null)
		{
			attributes = new ArrayList<AttributeMeta>();
			Class<?> bean = manager == null ? null : manager.getDataBeanClass();
			if (bean != null)
				for (Field f : bean.getDeclaredFields())
					if (!Modifier.isStatic(f.getModifiers()))
						attributes.add(new AttributeMeta(f.getName(), f.getType()));
		}
		return attributes;
	}

	private AttributeMeta getAttribute(String name)
	{
		for (AttributeMeta am : getAttributes())
			if (am.getName().equals(name))
				return am;
		return new AttributeMeta(name, String.class);
	}

	/** The input of an attribute, made on first use and kept. */
	@SuppressWarnings("unchecked")
	public <T extends InputComponent> T getInputComponent(String attribute) throws Exception
	{
		InputComponent c = components.get(attribute);
		if (c == null)
		{
			c = getNewInputComponent(getAttribute(attribute));
			if (c.getName() == null)
				c.setName(attribute);
			components.put(attribute, c);
		}
		return (T) c;
	}

	/** Makes the input of an attribute (see the class comment for the defaults). */
	protected InputComponent getNewInputComponent(AttributeMeta am) throws Exception
	{
		Class<?> t = am.getType() == null ? String.class : am.getType();
		String label = "Label." + am.getName();
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class || t == Short.class)
			return new NumberField(label, 10, true);
		if (t == BigDecimal.class || t == double.class || t == Double.class || t == float.class || t == Float.class)
			return new DecimalField(label, 15, 2, true);
		if (t == boolean.class || t == Boolean.class)
			return new CheckBox(label);
		if (Date.class.isAssignableFrom(t))
			return new DateField(label);
		return new nl.quarara.esp.uiobjects.Field(label);
	}

	private UIObject screen() throws Exception
	{
		if (defaultScreen != null)
			return defaultScreen;
		FieldGroup group = new FieldGroup();
		for (AttributeMeta am : getAttributes())
			group.add(getInputComponent(am.getName()));
		defaultScreen = new Panel();
		defaultScreen.addUIObject(group);
		return defaultScreen;
	}

	private void restoreReadonly()
	{
		for (InputComponent c : madeReadonly)
			c.setReadonly(false);
		madeReadonly.clear();
	}

	protected UIObject getScreenForCreate() throws Exception
	{
		restoreReadonly();
		object = null;
		UIObject s = screen();
		for (InputComponent c : components.values())
		{
			c.setValue();
			c.removeInvalidTag();
		}
		return s;
	}

	protected UIObject getScreenForUpdate(Object object) throws Exception
	{
		restoreReadonly();
		this.object = object;
		UIObject s = screen();
		for (Map.Entry<String, InputComponent> e : components.entrySet())
		{
			e.getValue().removeInvalidTag();
			if (MethodInvoker.getter(object.getClass(), e.getKey()) != null)
				e.getValue().setObjectValue(MethodInvoker.invokeGetter(object, e.getKey()));
		}
		return s;
	}

	protected UIObject getScreenForDetails(Object object) throws Exception
	{
		UIObject s = getScreenForUpdate(object);
		for (InputComponent c : components.values())
			if (!c.isReadonly())
			{
				c.setReadonly(true);
				madeReadonly.add(c);
			}
		return s;
	}

	/** Used by MaintenancePanel: the screens of the (protected) hooks. */
	public UIObject screenForCreate() throws Exception
	{
		object = null;
		return getScreenForCreate();
	}

	/** The update screen of the object; the object is remembered also when a subclass makes its own screen. */
	public UIObject screenForUpdate(Object object) throws Exception
	{
		this.object = object;
		return getScreenForUpdate(object);
	}

	public UIObject screenForDetails(Object object) throws Exception
	{
		this.object = object;
		return getScreenForDetails(object);
	}

	/** The object shown by the last update (or details) screen. */
	public Object getObject()
	{
		return object;
	}

	public Object getCreatedObject(UIObject createScreen) throws Exception
	{
		Object bean = manager.getDataBeanClass().getDeclaredConstructor().newInstance();
		updateObject(bean, createScreen);
		return manager.createObject(bean);
	}

	public Object getUpdatedObject(UIObject updateScreen) throws Exception
	{
		updateObject(object, updateScreen);
		return object;
	}

	/**
	 * Copies every input made so far (hidden ones too) into the setters of the bean (or business
	 * object); a value equal to the current one is not set again.
	 */
	public void updateObject(Object bean, UIObject screen) throws Exception
	{
		for (Map.Entry<String, InputComponent> e : components.entrySet())
		{
			Class<?> type = MethodInvoker.setterType(bean.getClass(), e.getKey());
			if (type == null)
				continue;
			Object value = convert(e.getValue(), type);
			if (MethodInvoker.getter(bean.getClass(), e.getKey()) != null && Objects.equals(value, MethodInvoker.invokeGetter(bean, e.getKey())))
				continue;
			MethodInvoker.invokeSetter(bean, e.getKey(), value);
		}
	}

	/** The value of an input as the type of a setter. */
	protected static Object convert(InputComponent c, Class<?> type) throws Exception
	{
		String v = c.getValue().trim();
		if (type == String.class)
			return c.getValue();
		if (type == int.class || type == Integer.class)
			return v.length() == 0 ? (type == int.class ? 0 : null) : Integer.valueOf(v);
		if (type == long.class || type == Long.class)
			return v.length() == 0 ? (type == long.class ? 0L : null) : Long.valueOf(v);
		if (type == short.class || type == Short.class)
			return v.length() == 0 ? (type == short.class ? (short) 0 : null) : Short.valueOf(v);
		if (type == BigDecimal.class)
			return v.length() == 0 ? BigDecimal.ZERO : new BigDecimal(v.replace(',', '.'));
		if (type == double.class || type == Double.class)
			return v.length() == 0 ? 0d : Double.valueOf(v.replace(',', '.'));
		if (type == boolean.class || type == Boolean.class)
			return Boolean.valueOf(v);
		if (Date.class.isAssignableFrom(type))
		{
			if (v.length() == 0)
				return null;
			Date d = new SimpleDateFormat(InputComponent.DATE_FORMAT).parse(v);
			if (type == java.sql.Timestamp.class)
				return new java.sql.Timestamp(d.getTime());
			if (type == java.sql.Date.class)
				return new java.sql.Date(d.getTime());
			return d;
		}
		return c.getValue();
	}

	public boolean allowDelete(Object object) throws Exception
	{
		return true;
	}

	public boolean allowDetails(Object object) throws Exception
	{
		return true;
	}

	public void deleteObject(Object object) throws Exception
	{
		((BusinessObject) object).delete();
	}
}
