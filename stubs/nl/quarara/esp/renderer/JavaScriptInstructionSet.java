/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): JavaScript instructions for the browser,
 * queued for the current request. The plain HTML host runs no scripts; it keeps them in the session
 * state (DataObject.State.instructions) of the request, where they can be read.
 */
package nl.quarara.esp.renderer;

import nl.quarara.esp.dataobject.DataObject;

public class JavaScriptInstructionSet
{
	public static void addInstruction(String instruction)
	{
		DataObject d = DataObject.current();
		if (d != null)
			d.getState().instructions.add(instruction);
	}
}
