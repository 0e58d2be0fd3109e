/*
 * Lets a user create, update and delete source-field records through the generic editor. The
 * constructor builds the optional reference pickers first, and then builds the panel that holds
 * them. Create and update copy the screen into a data bean, check it with validateBean and then
 * persist it. Delete first checks that no match source refers to the field. The create and update
 * screens change which inputs are shown or mandatory. The inner listeners fill the shared inputs,
 * looked up by attribute name, from the picked reference entries, and show or hide length and
 * decimals according to the chosen type.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.NumberField;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.Application;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.SourceFieldDataBean;
import nl.quarara.matching.db.SourceFieldManager;
import nl.quarara.matching.enums.FieldTypeEnum;
import nl.quarara.matching.script.SourceDataField;
import nl.quarara.vegas.meta.AttributeMeta;

public class SourceFieldEditor extends DefaultEditor
{
	private static final long			serialVersionUID	= 1L;

	private Application					application;

	private Source						source;

	private SourceFieldManager			sourceFieldManager;

	/**
	 * Picker that fills id, description, type, length and decimals. It is null unless the
	 * application id is FIS or FMS.
	 */
	private SourceDataReferenceField	sourceDataReferenceField1;

	/**
	 * Picker that fills the hidden returnField. createSourceDataReferenceField is called with
	 * journal set, so it always returns one here.
	 */
	private SourceDataReferenceField	sourceDataReferenceField2;

	private HeaderPanel					headerPanel;

	/**
	 * Holds the component built by the latest getNewInputComponent call and is overwritten on each
	 * call.
	 */
	private InputComponent				cmp;

	/**
	 * A single instance serves both as the type combo's change listener and as the direct call in
	 * getScreenForUpdate.
	 */
	private TypeListener				typeListener		= new TypeListener();

	public SourceFieldEditor(SourceFieldManager sourceFieldManager, Application application, Source source, HeaderPanel headerPanel) throws Exception
	{
		super(sourceFieldManager);

		// These fields must be set before the pickers are built, because
		// createSourceDataReferenceField reads application and source.
		this.sourceFieldManager = sourceFieldManager;
		this.application = application;
		this.source = source;
		this.headerPanel = headerPanel;

		sourceDataReferenceField1 = createSourceDataReferenceField(true, false);
		if (sourceDataReferenceField1 != null) sourceDataReferenceField1.addOnChangeListener(new SourceDataReferenceFieldListener1());

		sourceDataReferenceField2 = createSourceDataReferenceField(false, true);
		if (sourceDataReferenceField2 != null) sourceDataReferenceField2.addOnChangeListener(new SourceDataReferenceFieldListener2());

		// The pickers must already exist here, because createDefaultPanel adds them only when they
		// are non-null.
		setDefaultScreen(createDefaultPanel());
	}

	private Panel createDefaultPanel() throws Exception
	{
		Panel panel = new Panel();

		panel.addUIObject(headerPanel);

		FieldGroup fg = new FieldGroup();
		if (sourceDataReferenceField1 != null) fg.add(sourceDataReferenceField1);	
		fg.add((InputComponent) this.<InputComponent> getInputComponent("id"));
		fg.add((InputComponent) this.<InputComponent> getInputComponent("description"));
		fg.add((InputComponent) this.<InputComponent> getInputComponent("descriptionShort"));
		fg.add((InputComponent) this.<InputComponent> getInputComponent("type"));
		fg.add((InputComponent) this.<InputComponent> getInputComponent("length"));
		fg.add((InputComponent) this.<InputComponent> getInputComponent("decimals"));
		fg.add((InputComponent) this.<InputComponent> getInputComponent("returnValue"));
		fg.add((InputComponent) this.<InputComponent> getInputComponent("returnField"));
		if (sourceDataReferenceField2 != null) fg.add(sourceDataReferenceField2);

		panel.addUIObject(fg); 

		return panel;
	}

	public Object getCreatedObject(UIObject createScreen) throws Exception
	{
		// Application and source ids are not on the screen, so they are set on the bean after the
		// screen values have been copied in.
		SourceFieldDataBean bean = new SourceFieldDataBean();

		super.updateObject(bean, createScreen);

		bean.setApplicationId(application.getId());
		bean.setSourceId(source.getId());

		validateBean(bean);

		// Any failure from create is reported as duplicate_key, whatever its cause.
		try {
			return sourceFieldManager.create(bean);
		}
		catch (Exception e) {
			throw new UserErrorMessage("duplicate_key");
		}
	}

	@Override
	public void updateObject(Object obj, UIObject screen) throws Exception
	{
		// Edits the existing field's own bean and then writes it back through update(bean).
		SourceFieldDataBean bean = ((SourceField) obj).getSourceFieldDataBean();

		super.updateObject(bean, screen);

		// valideren
		validateBean(bean);

		((SourceField) obj).update(bean);
	}

	private void validateBean(SourceFieldDataBean bean) throws Exception
	{
		// Reserved ids are compared after trimming and upper-casing. For example, " matched "
		// becomes MATCHED, and "acceptedX" becomes ACCEPTEDX, which starts with ACCEPTED; both are
		// rejected.
		String id = bean.getId().trim().toUpperCase();

		if (id.equals("MATCHED") || id.startsWith("ACCEPTED") )
		{
			getInputComponent("id").setInvalidTag();
			throw new UserMessageException("invalid_value");
		}

		// Maximum-length M/N field = 18
		if ((bean.getType().equals("M") || bean.getType().equals("N")) && bean.getLength() > 18)
		{
			getInputComponent("length").setInvalidTag();
			throw new UserMessageException("invalid_value");
		}

		if (bean.getType().equals("M"))
		{
			// Reads length and decimals from the screen's number fields rather than from the bean.
			// With length 5, decimals 5 fails and decimals 4 passes.
			int len = ((NumberField) getInputComponent("length")).getIntValue();
			int dec = ((NumberField) getInputComponent("decimals")).getIntValue();

			if (dec >= len )
			{
				getInputComponent("decimals").setInvalidTag();
				throw new UserMessageException("invalid_value");
			}
		}
	}

	@Override
	protected UIObject getScreenForCreate() throws Exception
	{
		UIObject screen = super.getScreenForCreate();

		// When picker 1 is present, the id is chosen through it and copied in by
		// SourceDataReferenceFieldListener1, so the id input itself is hidden.
		if (sourceDataReferenceField1 != null)
		{
			sourceDataReferenceField1.setHidden(false);
			sourceDataReferenceField1.setValue("");
			getInputComponent("id").setHidden(true);
		}

		if (sourceDataReferenceField2 != null)
		{
			sourceDataReferenceField2.setHidden(false);
			sourceDataReferenceField2.setValue("");
			// returnField is always hidden on create, so it is filled only through picker 2's
			// listener.
			getInputComponent("returnField").setHidden(true);
		}

		getInputComponent("description").setMandatory(true);
		getInputComponent("descriptionShort").setMandatory(true);
		getInputComponent("length").setMandatory(true);
		// Decimals starts hidden; TypeListener shows it once type M is selected.
		getInputComponent("decimals").setHidden(true);

		return screen;
	}

	@Override
	protected UIObject getScreenForUpdate(Object object) throws Exception
	{
		UIObject screen = super.getScreenForUpdate(object);

		SourceField sourceField = (SourceField) object;

		// The key of an existing field is fixed, so picker 1 is hidden and the plain id input is
		// shown instead.
		if (sourceDataReferenceField1 != null) sourceDataReferenceField1.setHidden(true);

		getInputComponent("id").setHidden(false);
		getInputComponent("description").setMandatory(true);
		getInputComponent("descriptionShort").setMandatory(true);
		getInputComponent("length").setMandatory(true);		
		getInputComponent("decimals").setHidden(sourceField.getType().equals("M") ? false : true);		
		getInputComponent("returnField").setHidden(true);

		// Picker 2 shows the stored return field, which is read from the hidden input.
		if (sourceDataReferenceField2 != null) sourceDataReferenceField2.setValueAsString(getInputComponent("returnField").getValue());


		// Calls the listener directly to set length and decimals for the loaded type; the listener
		// ignores both arguments.
		typeListener.event(null, ""); // visibility aanpassen

		return screen;
	}

	@Override
	public void deleteObject(Object object) throws Exception
	{
		// erop controleren of Source-field in gebruik is ergens.
		String id = ((SourceField) object).getId();
		// quotes escaped for use inside the filter literal
		if (id != null) id = id.replace("'", "''");

		ExecutableQuery  query = QueryFactory.create(MatchSource.class);

		// Matches the id against both columns of all 15 field pairs, field01A/field01B through
		// field15A/field15B. Any one hit blocks the delete.
		StringBuffer sb = new StringBuffer();
		sb.append("field01A = '" + id + "' OR " + "field01B" + " = '" + id + "' OR ");
		sb.append("field02A = '" + id + "' OR " + "field02B" + " = '" + id + "' OR ");
		sb.append("field03A = '" + id + "' OR " + "field03B" + " = '" + id + "' OR ");
		sb.append("field04A = '" + id + "' OR " + "field04B" + " = '" + id + "' OR ");
		sb.append("field05A = '" + id + "' OR " + "field05B" + " = '" + id + "' OR ");
		sb.append("field06A = '" + id + "' OR " + "field06B" + " = '" + id + "' OR ");
		sb.append("field07A = '" + id + "' OR " + "field07B" + " = '" + id + "' OR ");
		sb.append("field08A = '" + id + "' OR " + "field08B" + " = '" + id + "' OR ");
		sb.append("field09A = '" + id + "' OR " + "field09B" + " = '" + id + "' OR ");
		sb.append("field10A = '" + id + "' OR " + "field10B" + " = '" + id + "' OR ");
		sb.append("field11A = '" + id + "' OR " + "field11B" + " = '" + id + "' OR ");
		sb.append("field12A = '" + id + "' OR " + "field12B" + " = '" + id + "' OR ");
		sb.append("field13A = '" + id + "' OR " + "field13B" + " = '" + id + "' OR ");
		sb.append("field14A = '" + id + "' OR " + "field14B" + " = '" + id + "' OR ");
		sb.append("field15A = '" + id + "' OR " + "field15B" + " = '" + id + "'");

		query.setFilter(sb.toString());

		// The query runs against the same database data as the field being deleted.
		if (MatchSourceManagerFactory.getInstance(((SourceField) object).getDBData()).getFirstObject(query) != null) 
			throw new UserMessageException("record_in_use");

		super.deleteObject(object);
	}

	protected InputComponent getNewInputComponent(AttributeMeta am) throws Exception
	{
		// Builds an input for each attribute name, adjusting id, type, length and decimals and
		// leaving the others at their defaults.
		if ( "id".equals(am.getName() ))
		{
			cmp = super.getNewInputComponent(am);
			// Marks the id input with type "upper".
			cmp.setType("upper");
		}
		else if ("type".equals(am.getName() ))  // pull-down
		{
			// Type is a combo of FieldTypeEnum values. Its changes drive TypeListener.
			cmp = FieldTypeEnum.createComboBox("Label.type", FieldTypeEnum.getCollection(), false);
			cmp.addOnChangeListener(typeListener);
		}
		else if ("length".equals(am.getName() ))
		{
			cmp = super.getNewInputComponent(am);
			((NumberField) cmp).setLength(3);
			((NumberField) cmp).setMaxLength(3);
			((NumberField) cmp).setMinValue(1L, true);
			((NumberField) cmp).setMaxValue(30L, true);
		}
		else if ("decimals".equals(am.getName() ))
		{
			cmp = super.getNewInputComponent(am);
			((Field) cmp).setLength(3);
			((Field) cmp).setMaxLength(3);
		}
		else
		{
			cmp = super.getNewInputComponent(am);
		}

		return cmp;
	}

	private SourceDataReferenceField createSourceDataReferenceField(boolean mandatory, boolean journal) throws Exception
	{
		SourceDataReferenceField sourceDataReferenceField = null;

		// For FIS or FMS, builds a picker over the given source's fields.
		if (application.getId().equals("FIS") || application.getId().equals("FMS"))
		{
			sourceDataReferenceField  = new SourceDataReferenceField("Label.sourceField", source);
			sourceDataReferenceField.showDescription(false);
			sourceDataReferenceField.setMandatory(mandatory);
		}
		
		// With journal set, this replaces any picker built above with one built from the
		// application id.
		if (journal)
		{
			sourceDataReferenceField  = new SourceDataReferenceField("Return-field", application.getId());
			sourceDataReferenceField.showDescription(false);
			sourceDataReferenceField.setMandatory(mandatory);
		}
			
		return sourceDataReferenceField;
	}

	private class TypeListener implements EventListener
	{

		private static final long	serialVersionUID	= 7313465118801893365L;

		@Override
		public void event(UIObject object, String type) throws Exception
		{
			// Types D and B hide length, make it optional and set it to "0". Other types show
			// length and make it mandatory. Decimals is shown only for M.
			String val = ((ComboBox) getInputComponent("type")).getSelectedOptionValue();

			InputComponent cmp = getInputComponent("length");

			cmp.setHidden(val.equals("D") || val.equals("B") ? true : false);
			cmp.setMandatory(cmp.isHidden() ? false : true);

			if (cmp.isHidden()) cmp.setValueAsString("0");

			getInputComponent("decimals").setHidden(val.equals("M") ? false : true);
		}
	}

	private class SourceDataReferenceFieldListener1 implements EventListener
	{

		private static final long	serialVersionUID	= 5584906120118742892L;

		@Override
		public void event(UIObject object, String type) throws Exception
		{
			SourceDataField sourceDataField = (SourceDataField) sourceDataReferenceField1.getSelectedObject();

			// If nothing is selected, the typed text becomes the id and the other inputs are reset
			// to type A, length 10 and decimals 0.
			if (sourceDataField == null)
			{
				getInputComponent("id").setValueAsString(sourceDataReferenceField1.getValue());
				getInputComponent("description").setValueAsString("");
				getInputComponent("descriptionShort").setValueAsString("");
				getInputComponent("type").setValueAsString("A");
				getInputComponent("length").setValueAsString("10");
				getInputComponent("decimals").setValueAsString("0");
			}
			else
			{
				// Copies the selected entry's name, description, type, length and decimals. The
				// short description is cleared.
				getInputComponent("id").setValueAsString(sourceDataField.getName());
				getInputComponent("description").setValueAsString(sourceDataField.getDescription());
				getInputComponent("descriptionShort").setValueAsString("");
				getInputComponent("type").setValueAsString(sourceDataField.getType());
				getInputComponent("length").setValueAsString(sourceDataField.getLength() + "");
				getInputComponent("decimals").setValueAsString(sourceDataField.getDecimals() + "");
			}
		}
	}

	private class SourceDataReferenceFieldListener2 implements EventListener
	{

		private static final long	serialVersionUID	= 5584906120118742892L;

		@Override
		public void event(UIObject object, String type) throws Exception
		{
			SourceDataField sourceDataField = (SourceDataField) sourceDataReferenceField2.getSelectedObject();

			// Keeps the hidden returnField equal to the selected entry's name, or empty when
			// nothing is selected.
			if (sourceDataField == null)
			{
				getInputComponent("returnField").setValueAsString("");
			}
			else
			{
				getInputComponent("returnField").setValueAsString(sourceDataField.getName());
			}
		}
	}


}
