// Stand-in for the maker's document-management library (nl.quarara.cm.web): the parameters of a
// call to the document viewer, encoded into the query string of the viewer's URL. A parameter
// without a value (null) is left out.
package nl.quarara.cm.web;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ViewerParameter
{
	private final String documentId;
	private final String system;
	private final String userId;
	private final String password;
	private final String userName;
	private final Boolean flag;

	public ViewerParameter(String documentId, String system, String userId, String password, String userName, Boolean flag)
	{
		this.documentId = documentId;
		this.system = system;
		this.userId = userId;
		this.password = password;
		this.userName = userName;
		this.flag = flag;
	}

	public ViewerParameter(String documentId, String userId, String password, String userName, boolean flag)
	{
		this(documentId, null, userId, password, userName, Boolean.valueOf(flag));
	}

	/** The query string (without "?"), e.g. "documentId=D%201&userId=U&flag=false". */
	public String encode()
	{
		StringBuilder sb = new StringBuilder();
		append(sb, "documentId", documentId);
		append(sb, "system", system);
		append(sb, "userId", userId);
		append(sb, "password", password);
		append(sb, "userName", userName);
		append(sb, "flag", flag == null ? null : flag.toString());
		return sb.toString();
	}

	private static void append(StringBuilder sb, String name, String value)
	{
		if (value == null)
			return;
		if (sb.length() > 0)
			sb.append('&');
		sb.append(name).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20"));
	}
}
