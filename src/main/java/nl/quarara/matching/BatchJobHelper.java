package nl.quarara.matching;

import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;

/**
 * Runs IBM i commands for work that runs without a screen (the start of the application, batch
 * jobs).
 */
public class BatchJobHelper
{
	private BatchJobHelper()
	{
	}

	/**
	 * Runs a CL command on the connection of loginHelper. Never throws: element 0 is a line for the
	 * log that says whether the command ran and why not; the host's messages follow, one each.
	 */
	public static String[] runCommand(LoginHelper loginHelper, String command)
	{
		try
		{
			CommandCall call = new CommandCall(loginHelper.getAs400());
			boolean ok = call.run(command);
			AS400Message[] messages = call.getMessageList();
			String[] result = new String[1 + (messages == null ? 0 : messages.length)];
			result[0] = (ok ? "Command ended normally: " : "Command failed: ") + command;
			for (int i = 1; i < result.length; i++)
			{
				result[i] = messages[i - 1].getID() + " " + messages[i - 1].getText();
				if (!ok && i == 1)
					result[0] += " (" + result[i] + ")";
			}
			return result;
		}
		catch (Exception e)
		{
			return new String[] { "Command not run: " + command + " (" + e + ")" };
		}
	}
}
