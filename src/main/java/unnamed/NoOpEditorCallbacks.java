/*
 * Supplies editor callbacks that ignore every event. The editor is reported as writable, not busy
 * and without status text, and the focused component is taken from the action router's focus
 * owner.
 */
package unnamed;

import java.awt.Component;

class NoOpEditorCallbacks implements EditorCallbacks
{
	NoOpEditorCallbacks()
	{
	}

	@Override
	public void onChange(EditorEvent event)
	{
	}

	@Override
	public void onReset()
	{
	}

	@Override
	public void onMessage(String message)
	{
	}

	@Override
	public Component getFocusedComponent()
	{
		return ActionRouter.getInstance().getFocusOwner();
	}

	@Override
	public void onClose()
	{
	}

	@Override
	public void onFocusChanged(Component component, boolean focused)
	{
	}

	@Override
	public boolean isReadOnly()
	{
		return false;
	}

	@Override
	public String getStatusText()
	{
		return null;
	}

	@Override
	public boolean isBusy()
	{
		return false;
	}
}
