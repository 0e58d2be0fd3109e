// Stand-in for the maker's persistence framework (nl.quarara.jsql): the name translation of the
// stand-in (not part of the framework's API). Filters, orderings and free SQL may name business
// objects ("FROM MatchDtaHor") and Java fields ("matchSourceId=3"); they become
// <schema>.<table> and column names from the PersistenceMetaData. "==" becomes "=",
// "descending"/"ascending" become DESC/ASC. Quoted literals, quoted names, qualified table names
// (schema.TABLE), qualifiers (A.x) and function names stay as written. A placeholder ":name" with
// a value in the given parameters becomes "?" and its value is added to the bind values. A
// timestamp literal in DB2's form ('2024-6-01-00.00.00.000000') becomes '2024-06-01 00:00:00.000000'.
package nl.quarara.jsql.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.PersistenceMetaData;

public final class SqlNames
{
	/** Business-object name to metadata, filled by DBManager and by every manager and import. */
	private static final Map<String, PersistenceMetaData> REGISTRY = new ConcurrentHashMap<>();

	private static final Pattern DB2_TIMESTAMP = Pattern.compile("'(\\d{4})-(\\d{1,2})-(\\d{1,2})-(\\d{1,2})\\.(\\d{2})\\.(\\d{2})(\\.\\d{1,6})?'");

	private SqlNames()
	{
	}

	public static void register(PersistenceMetaData pmd)
	{
		if (pmd != null && pmd.getBusinessObjectName() != null)
			REGISTRY.putIfAbsent(pmd.getBusinessObjectName(), pmd);
	}

	/**
	 * Translates sql. Java field names are looked up in the business objects the text names (in
	 * order of appearance), then in the given metadata (the query's own object and its imports).
	 */
	public static String translate(String sql, List<PersistenceMetaData> given, ConnectionProvider cp, Map parameters, List<Object> values)
	{
		if (sql == null)
			return null;
		List<Token> tokens = tokenize(sql);
		List<PersistenceMetaData> scope = new ArrayList<>();
		for (Token t : tokens)
		{
			PersistenceMetaData pmd = t.kind == Kind.NAME ? REGISTRY.get(t.text) : null;
			if (pmd != null && !scope.contains(pmd))
				scope.add(pmd);
		}
		for (PersistenceMetaData pmd : given)
			if (pmd != null && !scope.contains(pmd))
				scope.add(pmd);

		StringBuilder out = new StringBuilder(sql.length() + 32);
		for (Token t : tokens)
		{
			switch (t.kind)
			{
				case EQUALS2:
					out.append('=');
					break;
				case PARAMETER:
					String key = t.text.substring(1);
					if (parameters != null && parameters.containsKey(key))
					{
						out.append('?');
						values.add(parameters.get(key));
					}
					else
						out.append(t.text);
					break;
				case NAME:
					out.append(translateName(t.text, scope, cp));
					break;
				case FIELD:
					String column = column(t.text, scope, cp);
					out.append(column != null ? column : t.text);
					break;
				default:
					out.append(t.text);
			}
		}
		return out.toString();
	}

	private static String translateName(String name, List<PersistenceMetaData> scope, ConnectionProvider cp)
	{
		if (name.equalsIgnoreCase("descending"))
			return "DESC";
		if (name.equalsIgnoreCase("ascending"))
			return "ASC";
		PersistenceMetaData bo = REGISTRY.get(name);
		if (bo != null)
			return cp.getPrefix() + bo.getTableName(cp);
		String column = column(name, scope, cp);
		return column != null ? column : name;
	}

	/** The column of a Java field name in the first metadata that knows it, else null. */
	private static String column(String javaName, List<PersistenceMetaData> scope, ConnectionProvider cp)
	{
		for (PersistenceMetaData pmd : scope)
		{
			try
			{
				String column = pmd.getFieldNameForJavaField(javaName, cp);
				if (column != null)
					return column;
			}
			catch (RuntimeException e)
			{
				// this metadata does not know the name
			}
		}
		return null;
	}

	private enum Kind
	{
		OTHER, EQUALS2, PARAMETER, NAME, // an unqualified identifier: keyword, business object or field
		FIELD // an identifier after "alias." : at most a field
	}

	private static final class Token
	{
		final Kind kind;
		final String text;

		Token(Kind kind, String text)
		{
			this.kind = kind;
			this.text = text;
		}
	}

	private static List<Token> tokenize(String s)
	{
		List<Token> tokens = new ArrayList<>();
		int n = s.length();
		int i = 0;
		while (i < n)
		{
			char c = s.charAt(i);
			if (c == '\'' || c == '"')
			{
				int j = i + 1;
				while (j < n)
				{
					if (s.charAt(j) == c)
					{
						if (j + 1 < n && s.charAt(j + 1) == c)
							j += 2;
						else
							break;
					}
					else
						j++;
				}
				j = Math.min(j + 1, n);
				tokens.add(new Token(Kind.OTHER, timestamp(s.substring(i, j))));
				i = j;
			}
			else if (c == ':' && i + 1 < n && s.charAt(i + 1) == ':')
			{
				tokens.add(new Token(Kind.OTHER, "::"));
				i += 2;
			}
			else if (c == ':' && i + 1 < n && (Character.isLetter(s.charAt(i + 1)) || s.charAt(i + 1) == '_'))
			{
				int j = i + 2;
				while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_'))
					j++;
				tokens.add(new Token(Kind.PARAMETER, s.substring(i, j)));
				i = j;
			}
			else if (c == '=' && i + 1 < n && s.charAt(i + 1) == '=')
			{
				tokens.add(new Token(Kind.EQUALS2, "=="));
				i += 2;
			}
			else if (Character.isLetter(c) || c == '_')
			{
				int j = i + 1;
				while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_$#@".indexOf(s.charAt(j)) >= 0))
					j++;
				String word = s.substring(i, j);
				char before = previous(s, i);
				char after = next(s, j);
				Kind kind;
				if (after == '.')
					kind = Kind.OTHER; // a qualifier: schema or alias
				else if (j < n && s.charAt(j) == '(' && !REGISTRY.containsKey(word))
					kind = Kind.OTHER; // a function
				else if (before == '.')
					kind = Kind.FIELD;
				else
					kind = Kind.NAME;
				tokens.add(new Token(kind, word));
				i = j;
			}
			else if (Character.isDigit(c))
			{
				int j = i + 1;
				while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '.'))
					j++;
				tokens.add(new Token(Kind.OTHER, s.substring(i, j)));
				i = j;
			}
			else
			{
				tokens.add(new Token(Kind.OTHER, String.valueOf(c)));
				i++;
			}
		}
		return tokens;
	}

	private static String timestamp(String literal)
	{
		Matcher m = DB2_TIMESTAMP.matcher(literal);
		if (!m.matches())
			return literal;
		return String.format("'%s-%02d-%02d %02d:%s:%s%s'", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
			Integer.parseInt(m.group(4)), m.group(5), m.group(6), m.group(7) == null ? "" : m.group(7));
	}

	private static char previous(String s, int i)
	{
		while (--i >= 0)
			if (!Character.isWhitespace(s.charAt(i)))
				return s.charAt(i);
		return ' ';
	}

	private static char next(String s, int j)
	{
		for (; j < s.length(); j++)
			if (!Character.isWhitespace(s.charAt(j)))
				return s.charAt(j);
		return ' ';
	}
}
