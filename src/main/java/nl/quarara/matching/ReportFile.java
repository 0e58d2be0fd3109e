package nl.quarara.matching;

import com.ibm.as400.access.IFSFile;

import java.io.File;
import java.nio.file.Files;

/**
 * A report file written by a batch report (name "<report>;<millis>.<type>"), on the IFS of the
 * host or in a local folder, with the user profile that owns it.
 */
public class ReportFile
{
	private String user;

	public ReportFile(IFSFile file) throws Exception
	{
		user = file.getOwnerName();
	}

	public ReportFile(File file) throws Exception
	{
		user = Files.getOwner(file.toPath()).getName();
	}

	/**
	 * The owner of the file.
	 */
	public String getUser()
	{
		return user;
	}
}
