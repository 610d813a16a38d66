package unnamed

import kotlinx.coroutines.flow.StateFlow

/** Read-only view of a config state flow. */
class ConfigFlow<T>(val state: StateFlow<T>) : StateFlow<T> by state
