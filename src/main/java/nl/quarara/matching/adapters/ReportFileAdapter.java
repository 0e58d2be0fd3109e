package nl.quarara.matching.adapters;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.ReportFile;
import nl.quarara.matching.ReportFileHelper;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.transformer.DateTimeTransformer;

/**
 * The report files of a match definition (button Reports of the match definitions): the files the
 * batch reports wrote into the report folder of the match definition in the session
 * ("SessionAttr_MatchSource"), or into the folder in "reportfile-basepath" when that names one
 * ("dummy": none). A file can be downloaded or deleted. The adapter is not part of a process.
 */
public class ReportFileAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = ReportFileAdapter.class.getName();

	private String path;
	private CollectionTable table;
	private Window window;

	private Action download = new Action("Button.Download").setAdapter(PAGE).setMethod("download").setIcon("page_save.png");
	private Action delete = new Action("Button.Delete").setAdapter(PAGE).setMethod("delete").setIcon("delete.png").setConfirmationMessage("are_you_sure");
	private Action close = new Action("Button.Close").setAdapter(PAGE).setMethod("close").setIcon("door_out.png");

	public ReportFileAdapter(DataObject dataObject) throws Exception
	{
		super(dataObject);
		download.setIsDownloadAction(true);
	}

	/**
	 * Shows the files of the folder of the match definition in the session.
	 */
	public DataObject initialize(DataObject dataObject) throws Exception
	{
		MatchSource matchSource = (MatchSource) dataObject.getSessionAttribute("SessionAttr_MatchSource");
		String basePath = (String) dataObject.getSessionAttribute("reportfile-basepath");
		path = basePath == null || basePath.trim().length() == 0 || "dummy".equals(basePath) ? matchSource.getReportFolder() : basePath;

		HeaderPanel headerPanel = new HeaderPanel();
		OutputField source = new OutputField(matchSource.getDescriptionA() + " - " + matchSource.getDescriptionB());
		source.setLabel("Label.MatchSource");
		headerPanel.addUIObject(source);
		OutputField folder = new OutputField(path);
		folder.setLabel("Label.folder");
		headerPanel.addUIObject(folder);

		table = new CollectionTable(ReportFileRow.class, readFiles(), 12);
		table.setName("ReportFileAdapter");
		table.setColumnNames(new String[] { "report", "created", "user" });
		table.setColumnLabels(new String[] { "Label.Reports", "Label.CreationDate", "Label.User" });
		table.setColumnSizes(new short[] { 300, 150, 100 });
		table.setColumnTypes(new String[] { "text", "text", "text" });
		table.setDisplayTransformers(new Transformer[] { null, new DateTimeTransformer(), null });
		table.setSelectable(true);
		table.setRowAction(download);
		TableHelper.createMenu(table, null, new Action[] { download, delete });
		table.orderByColumn("created");
		table.setDescending(true);
		table.reload();

		FloatBar floatBar = new FloatBar();
		floatBar.addAction(download);
		floatBar.addAction(delete);
		floatBar.addAction(close);
		window = new Window();
		window.setLabel("Label.Reports");
		window.add(headerPanel);
		window.add(table);
		window.add(floatBar);
		dataObject.addUIObject(window);
		return dataObject;
	}

	/**
	 * Sends the chosen file.
	 */
	public DataObject download(DataObject dataObject) throws Exception
	{
		ReportFileRow row = (ReportFileRow) GeneralHelper.getSelectedItem(table, dataObject);
		table.unSelect();
		BinaryObject file = new BinaryObject(ReportFileHelper.getBytes(path, row.getName()), "application/octet-stream", dataObject);
		file.openSaveAsDialog(row.getReport());
		return file;
	}

	/**
	 * Deletes the chosen file and shows the files again.
	 */
	public DataObject delete(DataObject dataObject) throws Exception
	{
		ReportFileRow row = (ReportFileRow) GeneralHelper.getSelectedItem(table, dataObject);
		if (!ReportFileHelper.delete(path, row.getName()))
			throw new UserMessageException("delete_failed");
		window.closeWindow(dataObject);
		return initialize(dataObject);
	}

	public DataObject close(DataObject dataObject) throws Exception
	{
		window.closeWindow(dataObject);
		return dataObject;
	}

	private List<ReportFileRow> readFiles() throws Exception
	{
		List<ReportFileRow> rows = new ArrayList<ReportFileRow>();
		File[] files = new File(path).listFiles();
		if (files != null)
			for (File file : files)
				if (file.isFile())
					rows.add(new ReportFileRow(file));
		return rows;
	}

	/**
	 * A report file: its name in the folder, the name it is shown and sent under (without the time
	 * stamp the report added), when it was written and by whom.
	 */
	public static class ReportFileRow implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private final String name;
		private final String report;
		private final Date created;
		private final String user;

		ReportFileRow(File file) throws Exception
		{
			name = file.getName();
			report = ReportFileHelper.getDetailsFromFileName(name)[0];
			created = new Date(file.lastModified());
			user = new ReportFile(file).getUser();
		}

		public String getName()
		{
			return name;
		}

		public String getReport()
		{
			return report;
		}

		public Date getCreated()
		{
			return created;
		}

		public String getUser()
		{
			return user;
		}
	}
}
