/*
 * Wraps an ExecCallback so that, after forwarding post-execution data to it, the affected projects
 * are refreshed and reported as changed.
 */
package unnamed;

import solsavo.tool.PostExecData;

public class PostExecRefresher implements ExecCallback
{
    private final Project project;
    private final ExecCallback callback;

    public PostExecRefresher(ExecCallback callback, Project project)
    {
        this.callback = callback;
        this.project = project;
    }

    @Override
    public void postExec(PostExecData data)
    {
        // A null callback is allowed, and the refresh still happens.
        if(callback != null)
        {
            callback.postExec(data);
        }

        // A given project is refreshed only while still open; with no project, every open project
        // is refreshed.
        if(this.project != null)
        {
            if(Project.isOpen(this.project))
            {
                refreshProject(this.project);
            }
        }
        else
        for (Project openProject : Project.getOpenProjects())
        {
            refreshProject(openProject);
        }
    }

    private static void refreshProject(Project project)
    {
        // Each refresh is followed by a projectChanged notice through the shared ActionRouter
        // instance.
        project.refresh(false, false, false, false);
        ActionRouter.getInstance().projectChanged(project);
    }
    
}
