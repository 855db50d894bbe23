package solsavo.viewer.presentation;

class MainRootPanel extends PresentationView.MainRoot
{
    MainRootPanel(final PresentationView param)
    {
        param.super();
        outer = param;
    }

    final PresentationView outer;
}
