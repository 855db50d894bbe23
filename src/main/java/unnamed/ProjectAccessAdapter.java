/*
 * Exposes the router's current project and context by reading its fields on each call, and accepts
 * a file only when ActionRouter.isSupportedFile does.
 */
package unnamed;

import java.io.File;

class ProjectAccessAdapter implements ProjectProvider {
   final ActionRouter router;

   ProjectAccessAdapter(ActionRouter router) {
      this.router = router;
   }

   @Override
   public Project getProject() {
      return this.router.currentProject;
   }

   @Override
   public Object getContext() {
      return this.router.projectContext;
   }

   @Override
   public boolean acceptFile(File file) {
      return ActionRouter.isSupportedFile(file);
   }
}
