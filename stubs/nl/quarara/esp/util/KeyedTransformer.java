/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): an input transformer of a search panel that
 * needs the column: the search panel calls transform(columnName, typedText) on it instead of
 * transform(typedText).
 */
package nl.quarara.esp.util;

public interface KeyedTransformer extends Transformer
{
	Object transform(String key, Object object);
}
