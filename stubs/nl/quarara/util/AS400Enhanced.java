// Stand-in for the maker's utility library (nl.quarara.util): the IBM i connection object of a
// signed-in user, a jt400 AS400. It is always bound to "localhost" with the GUI off, so that it
// never leaves this machine and never opens a sign-on dialog; every host call through it fails at
// once (ConnectException) into the program's own error handling.
package nl.quarara.util;

import java.beans.PropertyVetoException;
import java.util.Enumeration;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobLog;
import com.ibm.as400.access.QueuedMessage;

public class AS400Enhanced extends AS400
{
	private static final long serialVersionUID = 1L;
	private static final String HOST = "localhost";

	/** system is the IBM i name of the settings; it is not used (the object stays on localhost). */
	public AS400Enhanced(String system, String user, String password)
	{
		super(HOST, user, password == null ? new char[0] : password.toCharArray());
		try
		{
			setGuiAvailable(false);
		}
		catch (PropertyVetoException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Appends the messages of the host job log to sb, one line each (id;severity;text), and returns
	 * sb. When the host cannot be reached the line says why.
	 */
	public StringBuffer getJobMessages(StringBuffer sb)
	{
		try
		{
			Job job = new CommandCall(this).getServerJob();
			Enumeration<QueuedMessage> messages = new JobLog(this, job.getName(), job.getUser(), job.getNumber()).getMessages();
			while (messages.hasMoreElements())
			{
				QueuedMessage m = messages.nextElement();
				sb.append(m.getID()).append(';').append(m.getSeverity()).append(';').append(m.getText()).append('\n');
			}
		}
		catch (Exception e)
		{
			sb.append(";;Job log not available: ").append(e).append('\n');
		}
		return sb;
	}
}
