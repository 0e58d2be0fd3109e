// Stand-in for the maker's persistence framework (nl.quarara.jsql): runtime switches the generated
// classes read once. The stand-in neither caches relations nor defers updates: every read goes to
// the table and every change is written at once.
package nl.quarara.jsql;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;

public final class DBConfig
{
	private DBConfig()
	{
	}

	public static DOMImplementation getDOMImplementation()
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation();
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static boolean getCacheObjectRelations()
	{
		return false;
	}

	public static boolean getDeferUpdates()
	{
		return false;
	}
}
