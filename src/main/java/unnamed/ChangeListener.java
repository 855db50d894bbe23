/*
 * Callback interface whose onChange receives a StateEvent when invoked.
 */
package unnamed;

import java.util.EventListener;

public interface ChangeListener extends EventListener
{
    void onChange(StateEvent event);
}
