package unnamed;

import javax.swing.SwingUtilities;

class LauncherTask implements Runnable
{

    @Override
    public void run()
    {
        String string = AppInfo.loadText();
        SwingUtilities.invokeLater(new StartupWindow(string));
    }
}
