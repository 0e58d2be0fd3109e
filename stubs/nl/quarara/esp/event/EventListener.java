/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a listener on an input; the host calls it when
 * a posted value changed the input (type "change").
 */
package nl.quarara.esp.event;

import java.io.Serializable;

import nl.quarara.esp.uiobjects.UIObject;

public interface EventListener extends Serializable
{
	void event(UIObject source, String type) throws Exception;
}
