package nl.quarara.matching.selection;

import nl.quarara.esp.uiobjects.ComboBox;

/**
 * The output types of the batch reports: a PDF, a CSV file of the report's columns, or a CSV file
 * with all columns of the records as well ("csv-c").
 */
abstract class ReportTypes
{
	static ComboBox createComboBox(String selected)
	{
		ComboBox comboBox = new ComboBox("Label.reportType");
		comboBox.addOption("Label.reportType-pdf", "pdf", "pdf".equals(selected));
		comboBox.addOption("Label.reportType-csv", "csv", "csv".equals(selected));
		comboBox.addOption("Label.reportType-csvComplete", "csv-c", "csv-c".equals(selected));
		return comboBox;
	}

	/**
	 * The chosen type, "pdf" when none is chosen.
	 */
	static String valueOf(ComboBox comboBox)
	{
		String value = comboBox.getValue();
		return (value == null || value.trim().length() == 0) ? "pdf" : value.trim();
	}
}
