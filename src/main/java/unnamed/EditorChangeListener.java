package unnamed;

class EditorChangeListener implements SettingsListener
{
	EditorChangeListener()
	{
	}

	@Override
	public void onSettingChanged(int targets, String locale, String locale2)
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
