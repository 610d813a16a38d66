/*
 * Holds one SettingsViewModel reference, set at construction and never reassigned.
 */
package unnamed;

public final class ViewStateHolder {

    public final SettingsViewModel viewModel;

    public ViewStateHolder(SettingsViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
