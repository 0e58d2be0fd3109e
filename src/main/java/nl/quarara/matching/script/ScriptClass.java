package nl.quarara.matching.script;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.matching.AppDBPersistenceManager;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.boadapters.ApplicationSettingBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.xml.XmlWriter;
import nl.quarara.util.AS400Enhanced;

/**
 * Base of the Java classes a script runs with "JAVA:class parameters". ScriptHelper builds the class
 * with the script, then sets the login, the match source and the parameters, and calls execute.
 * The class reaches the ERP data through SQL on the database of the match source (an ERP library is
 * a schema there) and the host through the as400 of the login; a class that fills the import file
 * builds XML in xml and writes it with writeToXml.
 */
public abstract class ScriptClass {
	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";

	protected Script script;
	protected String[] javaParameters = new String[0];
	protected LoginHelper loginHelper;
	protected AS400Enhanced as400;
	protected MatchSource matchSource;
	// Only set for the post-process of one record; null for fill scripts.
	protected MatchDtaHor matchDtaHor;
	protected boolean primary;
	protected DBData dbData;
	protected int matchSourceId;
	protected String sourceId;
	protected String userId;
	protected StringBuffer xml = new StringBuffer();

	public ScriptClass(Script script) throws Exception {
		this.script = script;
		this.dbData = script.getDBData();
		this.sourceId = script.getSourceId().trim();
	}

	public abstract void execute() throws Exception;

	public void setLoginHelper(LoginHelper loginHelper) throws Exception {
		this.loginHelper = loginHelper;
		this.as400 = loginHelper.getAs400();
		this.userId = loginHelper.getUser();
	}

	public void setParameters(MatchSource matchSource, boolean primary, MatchDtaHor matchDtaHor) throws Exception {
		this.matchSource = matchSource;
		this.primary = primary;
		this.matchDtaHor = matchDtaHor;
		this.matchSourceId = matchSource.getMatchSourceId();
		this.dbData = matchSource.getDBData();
	}

	/**
	 * Splits the parameters on blanks. A part in single quotes is one parameter, blanks included,
	 * and keeps its quotes (removeQuotes takes them off); inside it a doubled quote stands for one
	 * quote. So "1 'a b' '' 'it''s'" gives 1, 'a b', '' and 'it''s': an empty value keeps its place.
	 */
	public void setJavaParameters(String parameters) throws Exception {
		ArrayList<String> list = new ArrayList<String>();
		StringBuilder token = null;
		boolean quoted = false;
		String s = (parameters == null ? "" : parameters);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (quoted) {
				token.append(c);
				if (c == '\'') {
					if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
						token.append(s.charAt(++i));
					} else {
						quoted = false;
					}
				}
			} else if (Character.isWhitespace(c)) {
				if (token != null) {
					list.add(token.toString());
					token = null;
				}
			} else {
				if (token == null) {
					token = new StringBuilder();
				}
				token.append(c);
				quoted = (c == '\'');
			}
		}
		if (token != null) {
			list.add(token.toString());
		}
		javaParameters = list.toArray(new String[list.size()]);
	}

	/** The parameters as given, joined by blanks (for messages). */
	public String getJavaParametersAsString() {
		return String.join(" ", javaParameters);
	}

	/**
	 * Takes the quotes off a parameter in single quotes and turns a doubled quote inside it into
	 * one: 'it''s' gives it's, '' gives "". Other values are returned as they are.
	 */
	protected String removeQuotes(String parameter) {
		if (parameter != null && parameter.length() >= 2 && parameter.startsWith("'") && parameter.endsWith("'")) {
			return parameter.substring(1, parameter.length() - 1).replace("''", "'");
		}
		return parameter;
	}

	/**
	 * Runs a query on the database of the match source; every row holds the columns as JDBC gives
	 * them (DECIMAL as BigDecimal, CHAR as String). An error is thrown, not swallowed.
	 */
	protected Object[][] executeQuery(String sqlCommand) throws Exception {
		ConnectionProvider provider = AppDBPersistenceManager.getConnectionProvider(dbData);
		DBConnection connection = provider.getConnection();
		ResultSet rs = null;
		try {
			rs = connection.executeQuery(sqlCommand);
			ResultSetMetaData md = rs.getMetaData();
			int columns = md.getColumnCount();
			ArrayList<Object[]> rows = new ArrayList<Object[]>();
			while (rs.next()) {
				Object[] row = new Object[columns];
				for (int i = 0; i < columns; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
			return rows.toArray(new Object[rows.size()][]);
		} finally {
			if (rs != null) {
				rs.close();
			}
			provider.returnConnection(connection);
		}
	}

	/** Runs an INSERT, UPDATE or DELETE on the database of the match source. */
	protected void executeUpdate(String sqlCommand) throws Exception {
		ConnectionProvider provider = AppDBPersistenceManager.getConnectionProvider(dbData);
		DBConnection connection = provider.getConnection();
		try {
			connection.executeUpdate(sqlCommand);
		} finally {
			provider.returnConnection(connection);
		}
	}

	/** Opens an element; tag may carry attributes: entity key="1/2". */
	protected void appendOpenTag(String tag) {
		xml.append('<').append(tag).append('>').append('\n');
	}

	protected void appendCloseTag(String tag) {
		xml.append("</").append(tag).append('>').append('\n');
	}

	/** Adds the element &lt;name&gt;value&lt;/name&gt;, with the value escaped for XML. */
	protected void appendVar(String name, String value) {
		xml.append('<').append(name).append('>');
		xml.append(XmlWriter.escapeXml(value == null ? "" : value));
		xml.append("</").append(name).append('>').append('\n');
	}

	/**
	 * Writes xml to the file that the application's XML_IN setting names, where the reader of the
	 * fill script looks for it, in ISO-8859-1. The XML declaration is put in front unless the class
	 * wrote it itself.
	 */
	protected void writeToXml() throws Exception {
		String fileName = ApplicationSettingBO.getValue(0, script.getApplicationId(), "", "XML_IN", dbData);
		if (fileName == null || fileName.trim().length() == 0) {
			throw new UserMessageException(LanguageHelper.getString("xml_in_not_set") + " (" + script.getApplicationId().trim() + ")");
		}
		Writer writer = new OutputStreamWriter(new FileOutputStream(fileName.trim()), "ISO-8859-1");
		try {
			if (!xml.toString().trim().startsWith("<?xml")) {
				writer.write(XML_HEADER);
				writer.write('\n');
			}
			writer.write(xml.toString());
		} finally {
			writer.close();
		}
	}
}
