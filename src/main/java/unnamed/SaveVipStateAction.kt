package unnamed

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey

/**
 * Сохраняет последний известный статус VIP/подписки вместе с локальным
 * временем подтверждения.
 */
class SaveVipStateAction(
    private val active: Boolean,
    private val confirmedAtMs: Long
) {
    /**
     * The two values are written in separate edits, so a failure between them leaves the flag
     * stored without its new timestamp.
     */
    suspend operator fun invoke() {
        // Флаг "подписка была активна" хранится отдельно.
        val activeKey = booleanPreferencesKey("play_vip_last_active")
        // Throws IllegalStateException before any write if DataStoreUtil was never initialized.
        val activeStore = DataStoreUtil.dataStore
            ?: error("DataStoreUtil.initialize(context) must be called before use.")
        activeStore.edit { it[activeKey] = active }
        // Время подтверждения хранится отдельно.
        val confirmedAtKey = longPreferencesKey("play_vip_last_confirmed_at_ms")
        val confirmedAtStore = DataStoreUtil.dataStore
            ?: error("DataStoreUtil.initialize(context) must be called before use.")
        confirmedAtStore.edit { it[confirmedAtKey] = confirmedAtMs }
    }
}
