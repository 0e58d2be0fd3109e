package nl.quarara.matching.session;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.TestSession;
import nl.quarara.matching.db.MMUser;

/**
 * The program in a servlet container from its web.xml, as the start runs it: the screens at the root,
 * the webapp's own files beside them.
 */
public class WebAppTest
{
	@ClassRule
	public static TestDB db = new TestDB();
	private static MMUser admin;
	private static Server server;
	private static URI root;

	@BeforeClass
	public static void start() throws Exception
	{
		admin = db.admin();
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
		root = server.getURI();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	@Test
	public void helpLinkOfTheMenuReturnsItsPage() throws Exception
	{
		// an English user: the session's locale is the JVM's here
		Locale.setDefault(Locale.ENGLISH);
		assertTrue(read(root.resolve(helpLink(TestSession.withMenu(admin)))).contains("<h1>Help</h1>"));
		assertTrue(read(root).contains(LanguageHelper.getString("Label.User")));
	}

	@Test
	public void helpLinkOfASessionIsInALanguageTheWebappHolds() throws Exception
	{
		// no help in Dutch: the session is in English, the language of the program's texts
		assertTrue(read(root.resolve(helpLink("nl-NL,nl"))).contains("<h1>Help</h1>"));
		assertTrue(helpLink("en-US,en").startsWith("help/en/"));
	}

	/** The menu's Help link of the session that a request in these languages opened, behind the sign-in. */
	private static String helpLink(String languages) throws Exception
	{
		URLConnection request = root.toURL().openConnection();
		request.setRequestProperty("Accept-Language", languages);
		request.getInputStream().close();
		List<DataObject> sessions = ActiveUsers.getUsers();
		return helpLink(TestSession.withMenu(new ESPHost(sessions.get(sessions.size() - 1)), admin));
	}

	private static String helpLink(ESPHost host)
	{
		Matcher link = Pattern.compile("<a href=\"([^\"]*)\"[^>]*>" + LanguageHelper.getString("MenuItem.Help") + "</a>").matcher(host.getHtml());
		assertTrue(host.getHtml(), link.find());
		return link.group(1);
	}

	private static String read(URI uri) throws Exception
	{
		try (InputStream in = uri.toURL().openStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
