/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): turns a value into the value shown (display
 * transformer of a table column) or typed text into a search value (input transformer of a search
 * panel).
 */
package nl.quarara.esp.util;

import java.io.Serializable;

public interface Transformer extends Serializable
{
	Object transform(Object object);
}
