/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): JavaScript instructions for the browser. The
 * plain HTML host runs no scripts, so they are dropped.
 */
package nl.quarara.esp.renderer;

public class JavaScriptInstructionSet
{
	public static void addInstruction(String instruction)
	{
	}
}
