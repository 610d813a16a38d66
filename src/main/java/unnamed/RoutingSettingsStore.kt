/*
 * Keeps the set of packages that bypass the VPN as a state flow. load fills it from DataStore, and
 * each change writes the whole set back. DataStore must be set up before either call, because both
 * dereference it with !!.
 */
package unnamed

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/** The user's routing choices: apps that bypass the VPN. */
data class RoutingSettings(val excludedPackages: Set<String> = emptySet())

/** Kept in the app's DataStore; loaded at start, saved on every change. */
object RoutingSettingsStore {
    private val EXCLUDED_PACKAGES = stringSetPreferencesKey("excluded_packages")

    /**
     * Holds an empty set until load has run.
     */
    val settings = MutableStateFlow(RoutingSettings())

    suspend fun load() {
        // Takes one snapshot of the stored preferences; when the key was never written, the set is
        // empty.
        settings.value = RoutingSettings(DataStoreUtil.dataStore!!.data.first()[EXCLUDED_PACKAGES].orEmpty())
    }

    /** Adds [packageName] to the bypass list ([excluded]) or removes it, and saves the list. */
    suspend fun setExcluded(packageName: String, excluded: Boolean) {
        // Set semantics make adding a package twice, or removing one that is not there, leave the
        // set unchanged.
        settings.update { it.copy(excludedPackages = if (excluded) it.excludedPackages + packageName else it.excludedPackages - packageName) }
        DataStoreUtil.dataStore!!.edit { it[EXCLUDED_PACKAGES] = settings.value.excludedPackages }
    }
}
