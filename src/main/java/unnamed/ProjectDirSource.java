/*
 * A ValueSource that returns the router's project directory with a slash appended, so "/work/app"
 * becomes "/work/app/". An empty directory, or resolve set to true, yields null.
 */
package unnamed;

class ProjectDirSource extends ValueSource {

    ProjectDirSource(String sym) {
        super(sym);
    }

    @Override
    public String resolve(boolean resolve, Context2 context, Settings settings) {
        if (resolve) {
            return null;
        }
        String value = ActionRouter.getInstance().getProjectDir();
        return value.isEmpty() ? null : (value + '/');
    }
}
