/*
 * Carries out trash requests against the router: it closes a project, or removes files from a
 * project and then refreshes that project.
 */
package unnamed;

import java.io.File;
import java.util.List;

class ProjectEventListener implements TrashCallback {
   final boolean[] projectsWereClosed;
   final ActionRouter router;

   ProjectEventListener(ActionRouter router, boolean[] projectsWereClosed) {
      this.router = router;
      this.projectsWereClosed = projectsWereClosed;
   }

   @Override
   public void closeProject(Project project) {
      this.router.closeProject(project, true, false);
      // The one-element array is shared with whoever created this listener, so that code can see
      // afterwards that a project was closed.
      this.projectsWereClosed[0] = true;
   }

   @Override
   public void removeFromProject(Project project, List<? extends File> files) {
      project.removeFiles(files);
      this.router.refreshProject(project, true, false);
   }
}
