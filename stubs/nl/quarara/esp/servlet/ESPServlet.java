/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the host servlet. One HTTP session holds one
 * HttpDataObject with its ESPHost; every request (GET or POST) is dispatched by the ESPHost and answered
 * with the screen as plain HTML (forms, fields, buttons, tables with links; no styling, no scripts) or
 * with the file an action gave. A new session starts at ESPHost.getStartPage(). web.xml maps it to the
 * root alone; the container serves the webapp's own files (help pages) beside it.
 *
 * A request without an action that carries the cookie MMEXTERNAL (the program's own name) is the entry
 * of an outside caller: it goes to ESPHost.enter with the cookie's value.
 */
package nl.quarara.esp.servlet;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.session.ActiveUsers;

public class ESPServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	private static final String HOST = "nl.quarara.esp.host";
	private static final String ENTRY_COOKIE = "MMEXTERNAL";

	/** Keeps the host in the HTTP session and drops the user from ActiveUsers when the session ends. */
	private static class SessionHost implements HttpSessionBindingListener, java.io.Serializable
	{
		private static final long serialVersionUID = 1L;
		final ESPHost host = new ESPHost(new HttpDataObject());

		@Override
		public void valueBound(HttpSessionBindingEvent event)
		{
		}

		@Override
		public void valueUnbound(HttpSessionBindingEvent event)
		{
			ActiveUsers.removeUser(host.getDataObject());
		}
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		service2(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		service2(request, response);
	}

	private void service2(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		String path = request.getPathInfo();
		if (path != null && path.length() > 1)
		{
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		request.setCharacterEncoding("UTF-8");
		HttpSession session = request.getSession(true);
		SessionHost sh;
		synchronized (session)
		{
			sh = (SessionHost) session.getAttribute(HOST);
			if (sh == null)
			{
				sh = new SessionHost();
				session.setAttribute(HOST, sh);
			}
		}
		HttpDataObject d = (HttpDataObject) sh.host.getDataObject();
		String entry = null;
		if (request.getParameter("_a") == null && request.getCookies() != null)
			for (Cookie cookie : request.getCookies())
				if (ENTRY_COOKIE.equals(cookie.getName()))
					entry = cookie.getValue();
		BinaryObject file;
		synchronized (sh.host)
		{
			d.setRequest(request);
			if (d.getState().locale == null)
			{
				// the language alone, as the help pages (help/en/...) are named; English, the language of
				// the program's texts, where the webapp holds no help in the request's language
				String language = request.getLocale().getLanguage();
				d.setLocale(new Locale(getServletContext().getResource("/help/" + language + "/") != null ? language : "en"));
			}
			try
			{
				file = entry != null ? sh.host.enter(entry) : sh.host.handle(request.getParameterMap());
			}
			finally
			{
				d.setRequest(null);
			}
		}
		if (file != null)
		{
			response.setContentType(file.getMimeType() == null ? "application/octet-stream" : file.getMimeType());
			if (file.getFileName() != null)
				response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getFileName().replace("\"", "") + "\"");
			byte[] bytes = file.getBytes() == null ? new byte[0] : file.getBytes();
			response.setContentLength(bytes.length);
			response.getOutputStream().write(bytes);
		}
		else
		{
			response.setContentType("text/html; charset=UTF-8");
			response.getWriter().write(sh.host.getHtml());
		}
		if (d.getState().ended)
			session.invalidate();
	}
}
