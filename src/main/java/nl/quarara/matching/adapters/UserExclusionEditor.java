/*
 * Lets a user add an exclusion for one match source and sequence number. The constructor fixes
 * both keys and builds a screen that holds only the userId field, and getNewInputComponent shapes
 * that field. getCreatedObject then checks the typed user against the user table before it creates
 * the exclusion row through the manager.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.db.MMUserExclusionDataBean;
import nl.quarara.matching.db.MMUserExclusionManager;
import nl.quarara.matching.db.MMUserManagerFactory;
import nl.quarara.vegas.meta.AttributeMeta;

/**
 * Editor of the users excluded from one match field (match definition and sequence number) when
 * matching by hand: a new exclusion names a user of the application.
 */
public class UserExclusionEditor extends DefaultEditor
{
	private static final long serialVersionUID = 1L;

	private MMUserExclusionManager manager;
	private int matchSourceId;
	private int seqNr;

	public UserExclusionEditor(MMUserExclusionManager manager, int matchSourceId, int seqNr) throws Exception
	{
		super(manager);
		this.manager = manager;
		this.matchSourceId = matchSourceId;
		this.seqNr = seqNr;
		FieldGroup fg = new FieldGroup();
		fg.add((InputComponent) getInputComponent("userId"));
		Panel panel = new Panel();
		panel.addUIObject(fg);
		setDefaultScreen(panel);
	}

	/**
	 * The user must be a user of the application; an exclusion that exists already is refused.
	 */
	@Override
	public Object getCreatedObject(UIObject createScreen) throws Exception
	{
		InputComponent userField = getInputComponent("userId");
		// The value is trimmed and upper-cased before the lookup, so " abc " is both looked up and
		// stored as "ABC".
		String userId = userField.getValue().trim().toUpperCase();
		try
		{
			MMUserManagerFactory.getInstance().findByPrimaryKey(userId);
		}
		catch (FinderException e)
		{
			// The field is marked invalid so the screen flags it together with the message.
			userField.setInvalidTag();
			throw new UserMessageException("invalid_username");
		}
		MMUserExclusionDataBean bean = new MMUserExclusionDataBean();
		bean.setMatchSourceId(matchSourceId);
		bean.setSeqNr(seqNr);
		bean.setUserId(userId);
		try
		{
			// Any exception from create, not only an existing key, reaches the user as
			// object_exists with the field marked invalid.
			return manager.create(bean);
		}
		catch (Exception e)
		{
			userField.setInvalidTag();
			throw new UserMessageException("object_exists");
		}
	}

	@Override
	protected InputComponent getNewInputComponent(AttributeMeta am) throws Exception
	{
		if ("userId".equals(am.getName()))
		{
			// Field type "upper", a width and maximum of ten characters, and mandatory; every
			// other attribute gets the framework's default component.
			Field fld = new Field("Label.userId", "upper");
			fld.setLength(10);
			fld.setMaxLength(10);
			fld.setMandatory(true);
			return fld;
		}
		return super.getNewInputComponent(am);
	}
}
