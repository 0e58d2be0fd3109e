package nl.quarara.matching.language;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The tokens that fill the placeholders of a translated message, in order. A non-translatable
 * token (a code, a number) is inserted as it is.
 */
public class TokenList implements Serializable
{
	private static final long serialVersionUID = 1L;

	private List<String> tokens = new ArrayList<String>();

	public void addNonTranslatable(String token)
	{
		tokens.add(token);
	}
}
