/*
 * Keeps the wizard's preview editor in step with setting changes; every handler returns at once
 * while no preview editor exists.
 */
package unnamed;

class EditorChangeListener implements SettingsListener
{
	EditorChangeListener()
	{
	}

	@Override
	public void onSettingChanged(int key, String oldValue, String newValue)
	{
		if(StartupWizard.editor == null)
			return;
		StartupWizard.editor.refresh();
		StartupWizard.editor.repaint();
	}

	@Override
	public void onSettingsRefresh()
	{
		if(StartupWizard.editor == null)
			return;
		// A full refresh resets the editor before refreshing and reloading it, and repaints last.
		StartupWizard.editor.reset();
		StartupWizard.editor.refresh();
		StartupWizard.editor.reload();
		StartupWizard.editor.repaint();
	}

	@Override
	public void onSettingsReset()
	{
	}
}
