/*
 * Holds one process-wide string list as a read-only state flow. updateList converts every input
 * element but the first and publishes the result only when it differs from the current list,
 * returning whether it did.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object ItemListStore {
    private val _cachedState = MutableStateFlow<List<String>>(emptyList())
    val stateFlow: StateFlow<List<String>> = _cachedState.asStateFlow()

    @Synchronized
    fun updateList(list: List<Any?>): Boolean {
        val newState = DomainEntry.fromList(list.drop(1))
        if (_cachedState.value == newState) {
            return false
        }
        _cachedState.value = newState
        return true
    }
}
