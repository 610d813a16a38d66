/*
 * Holds two coroutine bodies for VipExpiryCache. VipCacheTask either stores the current time as
 * the VIP expiry or mirrors the current user's subscription flag into isSubscribed.
 * VipStatusRequest asks the backend whether the saved login is subscribed, decodes the answer's
 * data object, and on success refreshes the cached VIP state, with isLoading set while the request
 * runs.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

/** VipExpiryCache's start tasks: 1 restores the cached expiry and the VIP flag; 2 keeps isSubscribed on the current user. */
class VipCacheTask(private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 1) {
            VipExpiryCache.saveVipExpiry(System.currentTimeMillis())
        } else {
            // Any kind other than 1 runs this collector; a null user, or one whose isSubscribed is
            // not true, sets the flag to false.
            VipExpiryCache.currentUser.collect { VipExpiryCache.isSubscribed.value = it?.isSubscribed == true }
        }
    }
}

/**
 * VipExpiryCache.fetchRemoteVipState's request: the backend's checkSubscribed for the saved login, on the user
 * host (ApiOperation.ServiceCheck). A successful answer refreshes the cached VIP state; isLoading is on meanwhile.
 */
class VipStatusRequest : suspend (CoroutineScope) -> Result<RemoteVipStatus> {
    override suspend fun invoke(scope: CoroutineScope): Result<RemoteVipStatus> {
        VipExpiryCache.isLoading.value = true
        try {
            val login = LoginRepository.loadSavedCredentials()
            val device = HeaderProvider.baseHeaders()
            val result = ApiFailoverExecutor.execute(ApiOperation.ServiceCheck) { c ->
                val url = c.url.newBuilder().addPathSegment("checkSubscribed").build().toString()
                // The request id joins the user id and the time, so user u1 at 1000 ms gives
                // u1_1000; device.deviceId fills two argument positions.
                val answer = c.service.checkSubscribed(
                    url, login.userId + "_" + System.currentTimeMillis(), device.appId, login.userCode, login.token,
                    device.deviceId, device.appVersion, device.osVersion, device.language, device.deviceId, device.platform
                )
                // getValue throws if the answer has no data key. The Json below ignores unknown
                // keys and lets null or unknown enum values fall back to field defaults.
                json.decodeFromJsonElement(RemoteVipStatus.serializer(), answer.jsonObject.getValue("data"))
            }
            result.onSuccess { VipExpiryCache.refreshCachedVipState(SubscriptionMapping.toSubscriptionInfo(it)) }
            return result
        } finally {
            // Runs even on failure or cancellation, so isLoading never stays true after this call
            // ends.
            VipExpiryCache.isLoading.value = false
        }
    }

    private companion object {
        val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }
    }
}
