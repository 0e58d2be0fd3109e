/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the DataObject of an HTTP session; it also
 * gives the request being handled (null when the dispatch is driven in-process, e.g. by a test).
 */
package nl.quarara.esp.dataobject;

import javax.servlet.http.HttpServletRequest;

public class HttpDataObject extends DataObject
{
	private static final long serialVersionUID = 1L;

	private transient HttpServletRequest request;

	public HttpServletRequest getRequest()
	{
		return request;
	}

	public void setRequest(HttpServletRequest request)
	{
		this.request = request;
	}
}
