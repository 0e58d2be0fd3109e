/*
 * Provides a lookup input field for FIS reference keys, such as journals, main accounts and
 * dimensions, whose behaviour is chosen by index. The constructor sets the lengths, the position
 * and search columns and the help id, then registers a change listener. The lookup list pages
 * through getNextCollection and shows NameValuePair results in two columns, key and description. A
 * key is accepted only when getDescription finds a description for it, both when the value changes
 * and in validate. setSelectedObject turns checkEvent off while it writes a chosen key, because
 * the description already comes with the selected pair.
 */
package nl.quarara.matching.script.fis;

import java.util.Collection;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.TableHeader;
import nl.quarara.esp.uiobjects.TableHeaderField;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.script.FinancialReferenceField;
import nl.quarara.util.NameValuePair;

public class FISReferenceField extends FinancialReferenceField
{
	private static final long serialVersionUID = -4857650391998501416L;
	private String companyId;
	private String bookYear;
	private FISHelper fisHelper;
	private boolean checkEvent = true;

	public FISReferenceField(LoginHelper loginHelper, String referentie, int index, String companyId, String brancheId, String bookYear, boolean validate) throws Exception
	{
		super(loginHelper, referentie, index, validate);
		// Joins company and branch as "company/branch", so " 12 " and "3" give "12/3"; a null
		// companyId or brancheId throws a NullPointerException.
		this.companyId = companyId.trim() + "/" + brancheId.trim();
		this.bookYear = bookYear;
		this.index = index;
		this.fisHelper = new FISHelper(loginHelper);
		setType("number");
		setLength(10);

		setPositionFields(new String[]{ NAMES[0] });
		setSearchFields(new String[]{ NAMES[1] });
		// Index -3 filters and positions on the first column, has no search field and allows 7
		// characters; otherwise index -1 allows 3, index 1 allows 5 and every other index allows
		// 9.
		if (index == -3) {
			setFilterFields(new String[]{ NAMES[0] });
			setPositionFields(new String[]{ NAMES[0] });
			setSearchFields(null);
			setMaxLength(7);
			setLength(7);
		}
		else
			if (index == -1)
				setMaxLength(3);
			else if (index == 1)
				setMaxLength(5);
			else
				setMaxLength(9);
		setDescriptionLength(40);

		// Runs after index is assigned, because the help id is chosen from it.
		determineHelpId();

		addOnChangeListener(new MyListener());
	}

	/**
	 * Indexes 10 and 11 share EXTDimension, -1 maps to GLDayBook and 0 to GLMainAccount; every
	 * other index, including -3 and 1, falls back to FINDimension.
	 */
	private void determineHelpId() throws Exception
	{
		switch (index)
		{
			case 11:
				setHelpId("EXTDimension");
				break;
			case 10:
				setHelpId("EXTDimension");
				break;
			case -1:
				setHelpId("GLDayBook");
				break;
			case 0:
				setHelpId("GLMainAccount");
				break;
			default:
				setHelpId("FINDimension");
				break;
		}
	}

	protected TableHeader createTableHeader() throws Exception
	{
		TableHeader header = new TableHeader();
		header.add(new TableHeaderField(LABELS[0], 80));
		header.add(new TableHeaderField(LABELS[1], 280));
		return header;
	}

	/**
	 * The object must be a NameValuePair: its name fills the 80-wide key column and its value the
	 * 280-wide description column.
	 */
	protected TableRow createTableRow(Object object) throws Exception
	{
		if (object == null) return null;
		NameValuePair pair = (NameValuePair)object;
		TableRow row = new TableRow();
		row.add(new OutputField(pair.getName()));
		row.add(new OutputField(pair.getValue()));
		return row;
	}

	protected Collection<?> getNextCollection(Object previousObject, String filter, String filterField, boolean position, int rows) throws Exception
	{
		// A first page, with a null previousObject, is always fetched; a follow-up page is refused
		// once the last page came back short.
		if ((!moreRecs) && (previousObject != null)) return null;
		Collection<?> result;
		// Indexes 10 and 11 use the DC helper calls, which take no book year.
		if ((index == 10) || (index == 11))
			result = fisHelper.getNextDCCollection(previousObject, rows, filter, filterField, position, companyId, index);
		else
			result = fisHelper.getNextCollection(previousObject, rows, filter, filterField, position, companyId, bookYear, index);
		if (result == null)
		{
			moreRecs = false;
			return null;
		}
		// A full page may have more behind it: with rows 20, a result of 20 keeps moreRecs true,
		// while 13 sets it false so the next follow-up call returns null.
		moreRecs = result.size() >= rows;
		return result;
	}

	public void validate() throws Exception
	{
		super.validate();
		// Without validation, or on a read-only field, the key is only formatted and never looked
		// up.
		if (!validate || (getReadonly()))
		{
			formattedId = FISHelper.formatId(getValue().trim(), index);
			return;
		}
		// An empty value is valid and clears both the formatted id and the description.
		if (getValue().trim().length() == 0)
		{
			formattedId = "";
			setDescription("");
			return;
		}
		String desc = getDescription(getValue().trim());
		if (desc == null)
		{
			setInvalidTag();
			throw new UserErrorMessage("key_not_found");
		}
		// For index -3 a successful lookup leaves formattedId as it was.
		if (index != -3) formattedId = FISHelper.formatId(getValue().trim(), index);
	}

	private class MyListener implements EventListener
	{
		private static final long serialVersionUID = 2680984705342842641L;

		public void event(UIObject object, String triggerCode) throws Exception
		{
			// The invalid mark is cleared on every change, even when checkEvent suppresses the
			// lookup.
			removeInvalidTag();

			if (!checkEvent) return;
			if (getValue().trim().length() == 0)
			{
				setDescription("");
				return;
			}
			// An unknown key blanks the description and marks the field invalid, but raises no
			// error; validate throws later.
			String description = getDescription(getValue().trim());
			if (description == null)
			{
				setDescription("");
				setInvalidTag();
			}
			else
				setDescription(description);
		}

	}

	/**
	 * A null result means the key does not exist, which both validate and the listener rely on.
	 */
	private String getDescription(String key) throws Exception
	{
		if ((index == 10) || (index == 11)) return fisHelper.getDCDescription(key, companyId, index);
		return fisHelper.getDescription(key, companyId, bookYear, index);
	}

	protected void setSelectedObject(Object object) throws Exception
	{
		NameValuePair pair = (NameValuePair)object;
		// A change event raised while the value is written sees checkEvent false, so it skips a
		// second lookup; the flag is restored before the description is set.
		checkEvent = false;
		setValue(pair.getName());
		checkEvent = true;
		setDescription(pair.getValue());
	}

	/**
	 * The input is stored unformatted; if unFormatId throws, the raw value is stored instead.
	 */
	public Field setValue(String value)
	{
		try
		{
			return super.setValue(FISHelper.unFormatId(value));
		}
		catch (Exception e)
		{}
		return super.setValue(value);
	}

}
