/*
 * Shows the subscription choices as a radio list in an alert dialog. The dialog holds no selection
 * of its own: the caller keeps the chosen index, updates it through onSelect and reads it back on
 * confirm.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.pelvetor.liapp.R

/** The subscription pages the settings dialog offers, in order: the confirmed index picks one (SettingsRoute). */
val subscriptionPages = listOf(R.string.subscription_title, R.string.subscription_refund_information_title, R.string.apply_refund_title)

/** The settings screen's single-choice dialog of [subscriptionPages], [selected] marked; called from SettingsScreenKt. */
fun SelectionDialog(selected: Int, onSelect: (Int) -> Unit, onConfirm: () -> Unit, onDismiss: () -> Unit, composer: ComposerImpl, changed: Int) = composer.compose {
    // Tapping outside or pressing back goes to onDismiss, the same as the cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onConfirm) { Text(stringResource(android.R.string.ok)) } },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(android.R.string.cancel)) } },
        title = { Text(stringResource(R.string.subscription_refund_title)) },
        text = {
            Column {
                // The index is the position in subscriptionPages, so reordering that list changes
                // which page each choice opens.
                subscriptionPages.forEachIndexed { index, title ->
                    Row(Modifier.fillMaxWidth().clickable { onSelect(index) }, verticalAlignment = Alignment.CenterVertically) {
                        // The row and its button report the same index, so a tap on the label also
                        // selects. A selected value outside 0..2 marks no button.
                        RadioButton(selected = index == selected, onClick = { onSelect(index) })
                        Text(stringResource(title))
                    }
                }
            }
        },
    )
}
