/*
 * Queues a StartupWindow built from AppInfo.loadText() on Swing's event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

class LauncherTask implements Runnable
{

    @Override
    public void run()
    {
        SwingUtilities.invokeLater(new StartupWindow(AppInfo.loadText()));
    }
}
