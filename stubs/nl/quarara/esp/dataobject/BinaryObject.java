/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a file for the user (bytes, MIME type, file
 * name). Returned by an adapter method, the host sends it instead of the screen.
 */
package nl.quarara.esp.dataobject;

public class BinaryObject extends DataObject
{
	private static final long serialVersionUID = 1L;

	private final byte[] bytes;
	private final String mimeType;
	private String fileName;

	public BinaryObject(byte[] bytes, String mimeType, DataObject dataObject)
	{
		super(dataObject);
		this.bytes = bytes;
		this.mimeType = mimeType;
	}

	/** Offers the file under this name ("save as"). */
	public void openSaveAsDialog(String fileName)
	{
		this.fileName = fileName;
	}

	public byte[] getBytes()
	{
		return bytes;
	}

	public String getMimeType()
	{
		return mimeType;
	}

	public String getFileName()
	{
		return fileName;
	}
}
