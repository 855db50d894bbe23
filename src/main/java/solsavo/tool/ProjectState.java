/*
 * ActionContext and Conditions extend it, so both answer isInProject.
 */
package solsavo.tool;

/** The project an action or condition belongs to, as handed back to {@link StateStorage} and {@link ToolUtil}. */
public interface ProjectState {

    boolean isInProject();
}
