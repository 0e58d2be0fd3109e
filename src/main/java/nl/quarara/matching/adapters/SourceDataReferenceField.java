package nl.quarara.matching.adapters;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.TableHeader;
import nl.quarara.esp.uiobjects.TableHeaderField;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.script.SourceDataField;

/**
 * Reference field over the fields a financial system offers: with a Source the fields that source
 * of FIS or FMS can deliver, with an application id the fields a value can be returned to. The value
 * is the field name; the selected object is a SourceDataField.
 * <p>
 * The list comes from the financial system. Neither FIS nor FMS offers such a list to this program
 * (FISHelper and FMSHelper have no call for it), so the lookup stays empty and every name is typed.
 */
public class SourceDataReferenceField extends ReferenceField
{
	private static final long serialVersionUID = 1L;

	/**
	 * The fields a source of FIS or FMS can deliver.
	 */
	public SourceDataReferenceField(String label, Source source) throws Exception
	{
		this(label);
	}

	/**
	 * The fields of the application a value can be returned to.
	 */
	public SourceDataReferenceField(String label, String applicationId) throws Exception
	{
		this(label);
	}

	private SourceDataReferenceField(String label) throws Exception
	{
		super(label);
		setName(getClass().getName());
		setType("upper");
		setLength(10);
		setMaxLength(10);
		setDescriptionLength(40);
		addOnChangeListener(new MyListener());
	}

	@Override
	protected TableHeader createTableHeader() throws Exception
	{
		TableHeader header = new TableHeader();
		header.add(new TableHeaderField("Label.name", 100));
		header.add(new TableHeaderField("Label.description", 300));
		header.add(new TableHeaderField("Label.type", 50));
		header.add(new TableHeaderField("Label.length", 50));
		return header;
	}

	/**
	 * A typed name becomes the selected field, of type A, length 10 and no decimals; a blank one
	 * leaves none.
	 */
	private class MyListener implements EventListener
	{
		private static final long serialVersionUID = 1L;

		public void event(UIObject object, String type) throws Exception
		{
			removeInvalidTag();
			String name = getValue().trim();
			setSelectedObject(name.length() == 0 ? null : new SourceDataField(name, "", "A", 10, 0));
		}
	}
}
