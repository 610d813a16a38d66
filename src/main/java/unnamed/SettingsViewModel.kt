/*
 * Combines the cached user, the VIP flag and the saved login's user id into one SettingsUiState,
 * held as a StateFlow in the view model's scope. settingsModule registers the view model with
 * Koin.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** The settings screen's state: the VIP card's texts and whether the user is VIP. */
data class SettingsUiState(@JvmField val subscription: SettingsPremiumInfo, @JvmField val isPro: Boolean)

/** The settings screen's view model: the VIP state of VipExpiryCache and the saved login's user id. */
class SettingsViewModel : ViewModel() {
    /**
     * combine emits only after all three sources have produced a value. Until then the initial
     * state holds empty texts and the VIP flag read once at construction. Eagerly starts
     * collecting at creation and keeps collecting until viewModelScope is cleared. A null user
     * yields an empty expiry text.
     */
    @JvmField
    val uiState: StateFlow<SettingsUiState> = combine(
        VipExpiryCache.currentUser, VipExpiryCache.vipActive, flow { emit(LoginRepository.loadSavedCredentials().userId) }
    ) { user, vip, userId -> SettingsUiState(SettingsPremiumInfo(user?.expireTime ?: "", userId), vip) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, SettingsUiState(SettingsPremiumInfo("", ""), VipExpiryCache.vipActive.value))
}

/** The settings screen's Koin definitions (koinViewModel() in SettingsScreenKt). */
val settingsModule = module {
    viewModel { SettingsViewModel() }
}
