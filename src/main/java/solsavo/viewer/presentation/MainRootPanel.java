/*
 * MainRoot subclass whose enclosing instance is the given PresentationView, also kept in outer.
 */
package solsavo.viewer.presentation;

class MainRootPanel extends PresentationView.MainRoot
{
    MainRootPanel(final PresentationView view)
    {
        view.super();
        outer = view;
    }

    final PresentationView outer;
}
