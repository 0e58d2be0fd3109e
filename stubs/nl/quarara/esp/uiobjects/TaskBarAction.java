/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the task-bar entry of a running process. Its name
 * is "processPage:processId"; it holds a ContextMenu whose action ends the process. Pressing it shows
 * the process's start adapter again.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class TaskBarAction extends Action
{
	private static final long serialVersionUID = 1L;

	private final int processId;

	public TaskBarAction(String name, String label, int processId)
	{
		super(label);
		setName(name);
		this.processId = processId;
	}

	public int getProcessId()
	{
		return processId;
	}

	@Override
	public void render(Html html)
	{
		html.button(this);
		for (Object menu : getUIObjects(ContextMenu.class, false))
			((ContextMenu) menu).render(html);
		html.append("| ");
	}
}
