/*
 * Provides the create, delete and field setup for Currency records, on top of DefaultEditor. The
 * constructor builds an entry panel with the ISO code, currencyF, description and decimals.
 * getCreatedObject copies the screen values into a data bean and has the manager create the
 * record. allowDelete refuses while any MatchDtaHor row uses the currency's ISO code.
 * getNewInputComponent limits the ISO code to three upper-case characters and decimals to one
 * character.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.Currency;
import nl.quarara.matching.db.CurrencyDataBean;
import nl.quarara.matching.db.CurrencyManager;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.impl.MatchDtaHorManager_Impl;
import nl.quarara.vegas.meta.AttributeMeta;

public class CurrencyEditor extends DefaultEditor 
{
	private static final long serialVersionUID = 1L;

	private CurrencyManager manager;
	private DBData dbData;
	/**
	 * Holds the field most recently built by getNewInputComponent.
	 */
	private Field fld;

	public CurrencyEditor(CurrencyManager manager, DBData dbData) throws Exception
	{
		super(manager);
		this.manager = manager;
		this.dbData = dbData;
		setDefaultScreen(createDefaultPanel());
	}
	/**
	 * create default panel to enter new Currency
	 */
	private Panel createDefaultPanel() throws Exception
	{
		FieldGroup fg1 = new FieldGroup();
		fg1.add((InputComponent) getInputComponent("isoCode"));
		fg1.add((InputComponent) getInputComponent("currencyF"));
		fg1.add((InputComponent) getInputComponent("description"));
		fg1.add((InputComponent) getInputComponent("decimals"));

		// Second group is added to the panel empty.
		FieldGroup fg2 = new FieldGroup();
		Panel panel = new Panel();
		panel.addUIObject(fg1);
		panel.addUIObject(fg2);

		return panel;
	}
	/**
	 * create currency object
	 */
	public Object getCreatedObject(UIObject createScreen) throws Exception
	{
		CurrencyDataBean dataBean = new CurrencyDataBean();
		// Copies the values from the create screen into the new bean before the create.
		super.updateObject(dataBean, createScreen);
		try
		{
			return manager.create(dataBean);
		}
		catch (Exception e)
		{
			getInputComponent("isoCode").setInvalidTag();
			throw new UserMessageException("object_exists");
		}
	}
	/**
	 * check if delete is allowed
	 */
	public boolean allowDelete(Object object) throws Exception
	{
		Currency currency = (Currency) object;
		StringBuffer sb = new  StringBuffer();
        sb.append("SELECT * FROM MatchDtaHor WHERE ");
        // quotes in the code are doubled so they stay inside the SQL literal
        sb.append("currency='"+ String.valueOf(currency.getIsoCode()).replace("'", "''") + "'");
		FreeQuery qry = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl) MatchDtaHorManagerFactory.getInstance(dbData), sb.toString());
		// Deletion is allowed only when no MatchDtaHor row has this currency; one matching row is
		// enough to refuse.
		if (qry.getFirstObject() == null)
		{
			return true;
		}
		else
		{
			return false;
		}		
	}
	@Override
	protected InputComponent getNewInputComponent(final AttributeMeta am) throws Exception
	{
		if ("isoCode".equals(am.getName())) 
		{
			// The ISO code is entered in upper case, three characters wide, for example "EUR".
			fld = new Field("Label.iso-code");
			fld.setType("upper");
			fld.setMaxLength(3);
			fld.setLength(3);
			return fld;
		}
		// Reached only for attributes other than isoCode, because that branch returns.
		if ("decimals".equals(am.getName())) 
		{
			// Starts from the default component and narrows it, so the default for decimals must
			// be a Field or the cast fails; a width of 1 allows a single character such as "2".
			fld = (Field) super.getNewInputComponent(am);
			fld.setMaxLength(1);
			fld.setLength(1);
			return fld;
		}
		else
		{
			return super.getNewInputComponent(am);
		}
	}
}
