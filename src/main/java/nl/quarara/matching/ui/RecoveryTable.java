/*
 * Shows the MMOut rows kept in one recovery row, as parsed by RecoveryHelper.getMMOutRecords, in a
 * read-only table of the two legacy keys and eleven number columns.
 */
package nl.quarara.matching.ui;

import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.db.MMOutDataBean;
import nl.quarara.matching.db.MMRecovery;
import nl.quarara.matching.ui.transformer.DecimalToAmountTransformer;

/**
 * The rows kept in a recovery record of type 0 (the MMOut rows written for one side), shown as a
 * table: the legacy keys and the amounts of each row.
 */
public class RecoveryTable extends CollectionTable
{
	private static final long serialVersionUID = 1L;

	private static final String[] NAMES = { "legacyKey1", "legacyKey2", "amtMatched", "amtMatchedF", "qtyMatched", "amtAccepted1", "amtAccepted1F",
			"amtAccepted2", "amtAccepted2F", "amtWriteOff1", "amtWriteOff1F", "amtWriteOff2", "amtWriteOff2F" };

	public RecoveryTable(MMRecovery recovery) throws Exception
	{
		super(MMOutDataBean.class, RecoveryHelper.getMMOutRecords(recovery), 12);
		setName("RecoveryTable");
		String[] labels = new String[NAMES.length];
		String[] types = new String[NAMES.length];
		short[] sizes = new short[NAMES.length];
		Transformer[] transformers = new Transformer[NAMES.length];
		for (int i = 0; i < NAMES.length; i++)
		{
			labels[i] = "Label." + NAMES[i];
			// Relies on the two keys being the first names: every later column is treated as a
			// decimal with amount formatting.
			boolean amount = i >= 2;
			types[i] = amount ? "decimal" : "text";
			sizes[i] = (short) (amount ? 100 : 150);
			transformers[i] = amount ? new DecimalToAmountTransformer() : null;
		}
		setColumnNames(NAMES);
		setColumnLabels(labels);
		setColumnTypes(types);
		setColumnSizes(sizes);
		setDisplayTransformers(transformers);
		setSelectable(false);
		// Loads the rows only after all column settings are in place.
		reload();
	}
}
