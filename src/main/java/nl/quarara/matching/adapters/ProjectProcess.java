package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

/**
 * Base of the processes of the application. A subclass registers its adapters in its constructor and
 * names its start page through getStartPage(). Every adapter the framework takes from a process to
 * call it first takes over the session's active environment ("ActiveDBData"), so its dbData always
 * follows the environment chosen last.
 */
public abstract class ProjectProcess extends ESPProcess
{
	private static final long serialVersionUID = 1L;

	public ProjectProcess(DataObject dataObject, String page) throws Exception
	{
		super(dataObject, page);
	}

	@Override
	public Adapter getAdapter(String adapterPage)
	{
		Adapter adapter = super.getAdapter(adapterPage);
		if (adapter instanceof ProjectProcessAwareAdapter)
			((ProjectProcessAwareAdapter) adapter).followActiveDBData();
		return adapter;
	}
}
