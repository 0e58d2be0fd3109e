package nl.quarara.matching.session;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.TestSession;

/**
 * The program in a servlet container from its web.xml, as the start runs it: the screens at the root,
 * the webapp's own files beside them.
 */
public class WebAppTest
{
	@ClassRule
	public static TestDB db = new TestDB();

	@Test
	public void helpLinkOfTheMenuReturnsItsPage() throws Exception
	{
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(new WebAppContext("001_quarara/src/main/webapp", "/"));
		server.start();
		try
		{
			// an English user: the session's locale is the JVM's here
			Locale.setDefault(Locale.ENGLISH);
			ESPHost host = TestSession.withMenu(db.admin());
			Matcher link = Pattern.compile("<a href=\"([^\"]*)\"[^>]*>" + LanguageHelper.getString("MenuItem.Help") + "</a>").matcher(host.getHtml());
			assertTrue(host.getHtml(), link.find());
			URI root = server.getURI();
			assertTrue(read(root.resolve(link.group(1))).contains("<h1>Help</h1>"));
			assertTrue(read(root).contains(LanguageHelper.getString("Label.User")));
		}
		finally
		{
			server.stop();
		}
	}

	private static String read(URI uri) throws Exception
	{
		try (InputStream in = uri.toURL().openStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
