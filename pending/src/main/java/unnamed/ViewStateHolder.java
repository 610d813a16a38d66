package unnamed;

/**
 * Holds the view model given at construction. The field is never reassigned.
 */
public final class ViewStateHolder {

    public final ScreenViewModel viewModel;

    public ViewStateHolder(ScreenViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
