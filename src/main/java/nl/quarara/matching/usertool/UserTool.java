package nl.quarara.matching.usertool;

import java.io.Serializable;

import nl.quarara.esp.uiobjects.FieldGroup;

/**
 * A user tool (hulpprogramma): a small program an administrator runs from the menu through
 * UserToolInvokeAdapter, which finds it by its class name in this package. The adapter calls
 * setInvoker, shows getProgramDescription, getFieldGroup (null: no fields of its own) and one input
 * per getParameterDescriptions entry (null: none); on OK it calls validate (null: the input is
 * accepted, else the messages are shown) and then execute with the values of the parameter inputs,
 * and shows getCompletionMessage.
 */
public interface UserTool extends Serializable
{
	public void execute(String[] parameterValues) throws Exception;

	public void setInvoker(UserToolInvokeAdapter invokeAdapter) throws Exception;

	public FieldGroup getFieldGroup() throws Exception;

	public String[] validate() throws Exception;

	public String[] getParameterDescriptions() throws Exception;

	public String getProgramDescription() throws Exception;

	public String getCompletionMessage() throws Exception;
}
