/*
 * Draws two simple screens, the app-language picker and the connection-failed notice, and both sit
 * under the same top bar with a back arrow. The language screen reads the per-app locale tag while
 * it composes and marks the matching entry of languages. A tap writes the chosen tag through
 * LocaleManager and then calls onBack. Below API 33 the read always gives "" and the write does
 * nothing, so the system entry stays marked and a pick only goes back. The failure screen only
 * passes its back and retry callbacks up to the caller.
 */
package unnamed

import android.app.LocaleManager
import android.content.Context
import android.os.Build
import android.os.LocaleList
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvetor.liapp.R

// The two routes whose screens no first-commit file draws: "language" (from the settings list) and
// "connection_failed" (after a failed connect).

/** Back arrow and title. */
@Composable
private fun ScreenTopBar(title: String, onBack: () -> Unit) {
    // The fixed 56dp height keeps the bar the same size on both screens. Only the back icon is
    // clickable, not the whole bar.
    Row(Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Image(painterResource(R.drawable.icon_back), null, Modifier.size(24.dp).clickable(onClick = onBack))
        Text(title, Modifier.padding(start = 16.dp), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** The app languages to pick from: the system's, or one the app is translated into (tag to name). */
private val languages = listOf("" to R.string.language_system_default, "en" to R.string.language_english)

/** The app language's tag, "" when it follows the system. Per-app languages need Android 13. */
private fun appLanguage(context: Context): String =
    if (Build.VERSION.SDK_INT >= 33) context.getSystemService(LocaleManager::class.java)!!.applicationLocales.toLanguageTags() else ""

/**
 * Runs only on API 33 and up; on older devices a pick changes nothing and the screen just goes
 * back. The !! expects LocaleManager to be present whenever the version check passes.
 */
private fun setAppLanguage(context: Context, tag: String) {
    if (Build.VERSION.SDK_INT >= 33) context.getSystemService(LocaleManager::class.java)!!.applicationLocales = LocaleList.forLanguageTags(tag)
}

/** Lists the languages with the current one marked; picking one makes it the app's language and goes back. */
@Composable
fun LanguageScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // The tag is read during composition and not remembered, so each recomposition reads it again.
    // After a pick the screen leaves through onBack anyway.
    val current = appLanguage(context)
    Column(Modifier.fillMaxSize().systemBarsPadding()) {
        ScreenTopBar(stringResource(R.string.language_title), onBack)
        languages.forEach { (tag, name) ->
            Row(
                Modifier.fillMaxWidth().clickable { setAppLanguage(context, tag); onBack() }.padding(horizontal = 16.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onClick is null so the whole row handles the tap and the button only shows
                // selection. For example, with "en" applied, current is "en" and only the English
                // row is selected.
                RadioButton(selected = tag == current, onClick = null)
                Text(stringResource(name), Modifier.padding(start = 12.dp))
            }
        }
    }
}

/** Says the connection failed and offers to go back and try again ([onRetry]). */
@Composable
fun ConnectionFailedScreen(onBack: () -> Unit, onRetry: () -> Unit) {
    Column(Modifier.fillMaxSize().systemBarsPadding()) {
        ScreenTopBar(stringResource(R.string.vpn_failed), onBack)
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The hint sits centred in the space left under the top bar, with the retry button
            // below it.
            Text(stringResource(R.string.connection_failed_hint), textAlign = TextAlign.Center)
            Spacer(Modifier.height(24.dp))
            // The button does not reconnect by itself; it only calls onRetry, and the caller
            // decides what a retry does.
            Button(onClick = onRetry, Modifier.fillMaxWidth()) { Text(stringResource(R.string.connection_failed_retry)) }
        }
    }
}
