// Stand-in for the maker's FMS program-call library (nl.quarara.fms.japi): reads the text of an
// FMS message id from the FMS message file. The host and FMS are not here, so there is no message
// file: every text is blank (the caller then shows the id itself).
package nl.quarara.fms.japi;

import nl.quarara.util.AS400Enhanced;

public class FMS_Message_Adapter
{
	public FMS_Message_Adapter(AS400Enhanced as400)
	{
	}

	public void setMessageId(String messageId)
	{
	}

	public void execute()
	{
	}

	public String getFirstLevelMessageText()
	{
		return "";
	}
}
