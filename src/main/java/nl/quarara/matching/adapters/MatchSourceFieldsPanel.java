package nl.quarara.matching.adapters;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.db.GroupingFieldDataBean;
import nl.quarara.matching.db.GroupingFieldManager;
import nl.quarara.matching.db.GroupingFieldManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.SourceFieldManagerFactory;

/**
 * The file layout of a match source: per side the source fields in the 15 slots fieldNNA/fieldNNB
 * (the record values VALnn), and whether a field groups the records for detail matching (grouping
 * field of type "M").
 * <p>
 * A slot whose field a match field compares cannot be changed here, and neither can any slot of a
 * side that already holds records: their values are laid out by the slots. The user tools MM0001
 * and MM0002 add and remove fields of such a side.
 */
public class MatchSourceFieldsPanel extends Panel
{
	private static final long serialVersionUID = 1L;

	private static final int SLOTS = 15;

	/** Type of the grouping fields for detail matching. */
	private static final String GROUPING_TYPE = "M";

	/** [0] side A, [1] side B */
	private SourceFieldReferenceField[][] fields = new SourceFieldReferenceField[2][SLOTS];
	private CheckBox[][] grouping = new CheckBox[2][SLOTS];

	public MatchSourceFieldsPanel(MatchSource matchSource) throws Exception
	{
		initialize(matchSource);
	}

	private void initialize(MatchSource matchSource) throws Exception
	{
		setForceBorder(false);

		ESPGridLayout grid = new ESPGridLayout();
		grid.add(new Label(matchSource.getDescriptionA()), 0, 1);
		grid.add(new Label(matchSource.getDescriptionB()), 0, 3);
		grid.add(new Label("Label.groupingField"), 1, 2);
		grid.add(new Label("Label.groupingField"), 1, 4);

		for (int side = 0; side < 2; side++)
		{
			boolean primary = side == 0;
			Source source = primary ? matchSource.getSourceAObject() : matchSource.getSourceBObject();
			String[] ids = MatchSourceBO.getSourceFieldIdsFor(matchSource, primary);
			// true: the slot's field is used by a match field
			boolean[] usedInMatchField = MatchSourceBO.isSourceFieldEditable(matchSource, primary);
			boolean hasRecords = MatchDtaHorBO.hasRecords(matchSource.getMatchSourceId(), source.getApplicationId(), source.getId(),
					matchSource.getDBData());
			List<String> groupingIds = Arrays.asList(matchSource.getGroupingFieldIds(primary, GROUPING_TYPE));

			for (int i = 0; i < SLOTS; i++)
			{
				String id = ids[i] == null ? "" : ids[i].trim();
				// the lookup of a locked (read-only) slot offers only the slot's own field
				SourceFieldReferenceField field = new SourceFieldReferenceField(
						SourceFieldManagerFactory.getInstance(matchSource.getDBData()), "Label.sourceField", source,
						hasRecords || usedInMatchField[i] ? "id='" + quote(id) + "'" : null, true);
				field.setName("field" + slot(i) + (primary ? "A" : "B"));
				field.setType("upper");
				field.setDiscardLabel(true);
				field.setDescriptionLength(30);
				SourceField sourceField = (SourceField) SourceFieldBO.get(source.getApplicationId(), source.getId(), id,
						matchSource.getDBData())[0];
				if (sourceField != null)
				{
					field.setSelectedObject(sourceField);
				}
				else
				{
					field.setValueAsString(id);
				}
				field.setReadonly(hasRecords || usedInMatchField[i]);
				fields[side][i] = field;

				CheckBox checkBox = new CheckBox();
				checkBox.setName("grouping" + slot(i) + (primary ? "A" : "B"));
				checkBox.setDiscardLabel(true);
				checkBox.setValue(id.length() > 0 && groupingIds.contains(id));
				grouping[side][i] = checkBox;

				if (primary)
				{
					grid.add(new Label(slot(i)), i + 2, 0);
				}
				grid.add(field, i + 2, 1 + side * 2);
				grid.add(checkBox, i + 2, 2 + side * 2);
			}
		}
		addUIObject(grid);
	}

	private static String slot(int i)
	{
		return (i < 9 ? "0" : "") + (i + 1);
	}

	public MatchSource update(MatchSource matchSource) throws Exception
	{
		validate();

		for (int side = 0; side < 2; side++)
		{
			boolean primary = side == 0;
			List<String> groupingIds = new ArrayList<String>();
			for (int i = 0; i < SLOTS; i++)
			{
				String id = fields[side][i].getValue().trim();
				if (!fields[side][i].isReadonly())
				{
					// setField01A .. setField15B
					Method method = MatchSource.class.getMethod("setField" + slot(i) + (primary ? "A" : "B"), new Class[] { String.class });
					method.invoke(matchSource, new Object[] { id });
				}
				if (id.length() > 0 && grouping[side][i].getValueAsBoolean() && !groupingIds.contains(id))
				{
					groupingIds.add(id);
				}
			}
			updateGroupingFields(matchSource, primary, groupingIds);
		}
		return matchSource;
	}

	/**
	 * Makes the grouping fields of type M of one side the given ones: the others are deleted, the
	 * missing ones created.
	 */
	private void updateGroupingFields(MatchSource matchSource, boolean primary, List<String> groupingIds) throws Exception
	{
		DBData dbData = matchSource.getDBData();
		GroupingFieldManager manager = GroupingFieldManagerFactory.getInstance(dbData);
		String applicationId = primary ? matchSource.getApplicationA() : matchSource.getApplicationB();
		String sourceId = primary ? matchSource.getSourceA() : matchSource.getSourceB();
		List<String> existing = Arrays.asList(matchSource.getGroupingFieldIds(primary, GROUPING_TYPE));

		for (String id : existing)
		{
			if (!groupingIds.contains(id))
			{
				manager.generalDelete("matchSourceId=" + matchSource.getMatchSourceId()
						+ " AND applicationId='" + quote(applicationId) + "'"
						+ " AND sourceId='" + quote(sourceId) + "'"
						+ " AND sourceFieldId='" + quote(id) + "'"
						+ " AND type='" + GROUPING_TYPE + "'");
			}
		}
		for (String id : groupingIds)
		{
			if (!existing.contains(id))
			{
				GroupingFieldDataBean bean = new GroupingFieldDataBean();
				bean.setMatchSourceId(matchSource.getMatchSourceId());
				bean.setApplicationId(applicationId);
				bean.setSourceId(sourceId);
				bean.setSourceFieldId(id);
				bean.setType(GROUPING_TYPE);
				manager.create(bean);
			}
		}
	}

	/**
	 * Doubles single quotes so a value stays inside its '...' literal.
	 */
	private static String quote(String value)
	{
		return value.replace("'", "''");
	}

	/**
	 * Checks the slots (a typed field id is checked against the source when it is typed); a ticked
	 * grouping box needs a field.
	 */
	public void validate() throws Exception
	{
		for (int side = 0; side < 2; side++)
		{
			for (int i = 0; i < SLOTS; i++)
			{
				SourceFieldReferenceField field = fields[side][i];
				field.validate();
				if (field.getValue().trim().length() == 0 && grouping[side][i].getValueAsBoolean())
				{
					grouping[side][i].setInvalidTag();
					throw new UserErrorMessage("invalid_value");
				}
			}
		}
	}
}
