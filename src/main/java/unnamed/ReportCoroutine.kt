/*
 * Holds two suspend reporting routines. The feedback routine loads image attachments on the IO
 * dispatcher and submits them with the subject text. It reads a boolean success flag from the JSON
 * reply, clears the submitting flag in shared state and emits user messages through the emitter.
 * The VPN routine gathers IP lookup data, the advertising ID, install time and device details into
 * a fixed-key JSON payload. It posts that payload through ApiFailoverExecutor, logs the outcome
 * and returns the result unchanged.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.pelvetor.liapp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.Locale
import java.util.TimeZone

/** Submits the feedback with its image attachments and emits the outcome as events. */
internal suspend fun reportFeedbackSubmit(
    feedbackContext: FeedbackContext,
    feedbackState: FeedbackState,
    endpoint: String,
    appId: String,
) {
    val attachments = feedbackState.images
    val context = feedbackContext.context

    val uploads =
        withContext(Dispatchers.IO) {
            // Each URI is loaded inside runCatching, and mapNotNull drops failures, so uploads can
            // be shorter than attachments.
            attachments.mapNotNull { uri -> runCatching { AppHelpers.loadImageAsDataUri(context, uri) }.getOrNull() }
        }
    // With 3 images of which 1 fails, 2 < 3 emits the partial-failure message, and submission
    // still goes ahead with the 2 that loaded.
    if (attachments.isNotEmpty() && uploads.size < attachments.size) {
        feedbackContext.emitter.emit(FeedbackEvent.Message(R.string.feedback_image_partial_failed))
    }
    val typeRes = feedbackState.subject.stringRes
    // The subject's localized string is what gets sent in the contact field.
    val typeValue = context.getString(typeRes)

    val success =
        FeedbackService
            .submit(
                endpoint = endpoint,
                contact = typeValue,
                appId = appId,
                data = uploads,
            ).getOrNull()
            ?.let { raw ->
                runCatching {
                    // Success requires a JSON object whose "success" value is the boolean true; a
                    // missing key, a non-boolean value or a non-object reply all end as false, as
                    // does a failed submit.
                    val value = raw.jsonObject["success"]
                    value?.jsonPrimitive?.booleanOrNull == true
                }.getOrDefault(false)
            } ?: false

    // Compare-and-set loop: only the loading flag is cleared, the rest of the state is kept
    while (true) {
        // The state is re-read on every pass so a concurrent update made between read and write is
        // kept rather than overwritten; the loop retries until compareAndSet wins.
        val current = feedbackContext.stateFlow.value
        if (feedbackContext.stateFlow.compareAndSet(
                current,
                current.copy(
                    submitting = false,
                ),
            )
        ) {
            break
        }
    }

    val resId = if (success) R.string.feedback_submit_success else R.string.feedback_submit_failed
    feedbackContext.emitter.emit(FeedbackEvent.Message(resId))

    // Closed is emitted only after the success message, so the message is queued before the close
    // event.
    if (success) {
        feedbackContext.emitter.emit(FeedbackEvent.Closed)
    }
}

/**
 * Reports a VPN connection result.
 *
 * @param context Android context used to read app and device metadata.
 * @param report VPN-specific reporting fields collected by the caller.
 * @param success Whether the connection ended with a success status.
 */
internal suspend fun reportVpnConnection(
    context: Context,
    report: VpnConnectionReportContext,
    success: Boolean,
    token: String,
    appId: String,
    site: String,
): Result<String> {
    val node = report
    val clientIpInfo = ClientIpInfoRepository.getClientIpInfo()
    val locale = Locale.getDefault().country.orEmpty()
    // A blank region becomes an empty string.
    val primaryRegion = clientIpInfo?.region?.takeIf { it.isNotBlank() }.orEmpty()
    val clientOrg = clientIpInfo?.org.orEmpty()
    // Falls back to the device locale country when the IP country is blank or absent.
    val countryCode = clientIpInfo?.country.orEmpty().ifBlank { locale }
    val androidId =
        runCatching {
            // A lookup failure is logged and an empty string is sent instead.
            AdvertisingIdClient.getAdvertisingIdInfo(context).id.orEmpty()
        }.onFailure { throwable ->
            Log.e("VpnConnectionReport", "resolve advertising id failed: ${throwable.message}")
        }.getOrDefault("")
    val packageInfo =
        runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0)
        }.getOrNull()
    // Stays 0 when package info could not be read.
    val firstInstallTime = packageInfo?.firstInstallTime ?: 0L
    val androidVersion = Build.VERSION.RELEASE.orEmpty()
    val payload =
        buildJsonObject {
            put("2d22c093", "app store")
            put("b8d74b28", node.nodeName)
            put("a493cf0d", primaryRegion)
            // Wall-clock epoch milliseconds at the moment the payload is built.
            put("95a18db1", System.currentTimeMillis())
            put("f8618636", countryCode)
            put("c24c504f", firstInstallTime)
            put("40acab50", "android")
            put("8d09c125", androidVersion)
            put("d6ed96fe", report.pingMs)
            put("10b0185e", context.getString(R.string.app_name))
            put("468b3d0b", report.address)
            put("1f21d6ca", if (success) "success" else "failure")
            put("c4ccf72a", context.packageName)
            put("686cd5e5", androidId)
            put("9021f669", report.protocolName)
            put("64729fee", TimeZone.getDefault().id)
            put("4c3b5fa6", locale)
            put("1881dc7b", clientOrg)
            // A blank or missing postal code is replaced by the literal "unknow".
            put("434c121e", clientIpInfo?.postal.orEmpty().ifBlank { "unknow" })
            put("776ab3e7", clientIpInfo?.city.orEmpty())
            put("cac2cea2", "")
            put("21b81a55", "")
            put("e631cf74", token)
            put("e4f61cb0", report.address)
            put("885c0933", appId)
            put("a05c1b91", site)
        }
    val body = payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
    val result = ApiFailoverExecutor.execute(ApiOperation.ReportData) { c -> c.service.report(c.url.toString(), body) }
    // Both branches only log; the caller still receives the untouched Result and decides what to
    // do on failure.
    result.fold(
        onSuccess = { responseBody ->
            Log.i(
                "VpnConnectionReport",
                "VPN connection result reported status=${if (success) "success" else "failure"} site=${report.address} responseLength=${responseBody.length}",
            )
        },
        onFailure = { _ ->
            Log.w(
                "VpnConnectionReport",
                "Report VPN connection result failed status=${if (success) "success" else "failure"} site=${report.address}",
            )
        },
    )
    return result
}
