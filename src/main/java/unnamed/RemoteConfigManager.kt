/*
 * Keeps the app config, the ticket and the domain hosts in state flows, and refreshes them from a
 * bundled asset and Firebase Remote Config. loadLocalAppConfig can parse the asset into the app
 * config. initRemoteConfig then applies the already-activated cache, starts fetchAndActivate and
 * subscribes to realtime updates, and each of those runs applyRemoteConfigs again. That method
 * reads app_config, ticket_config and domain_config independently: an invalid value keeps the old
 * one, while a blank ticket or domain value clears it. parseAppConfig builds a whole new AppConfig
 * on top of the current one, so a payload changes only the fields it carries.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import java.util.HashMap

/**
 * Holds app, ticket and domain config as flows. initRemoteConfig must run before any remote read,
 * or the reads are caught and logged as failures.
 */
object RemoteConfigManager {
    private const val TAG = "RemoteConfigManager"

    /**
     * Built-in defaults, used until a local asset or remote value parses.
     */
    private val appConfigState = MutableStateFlow(
        AppConfig(
            160, 30, 3, 3, AppConfigExtra("", "", ""), "vless_reality", 0L, false, false, "", "",
            emptySet(), Region.defaultRegions, RoutingStrategy.RELAY_FIRST, emptyList()
        )
    )
    /**
     * Readers get the state wrapped in ConfigFlow; only this object writes the underlying state.
     */
    val appConfigFlow: ConfigFlow<AppConfig> = ConfigFlow(appConfigState)
    private val ticketState = MutableStateFlow("")
    val ticketFlow: ConfigFlow<String> = ConfigFlow(ticketState)

    /**
     * Volatile so a reader on another thread sees the latest list. Each update assigns a new list
     * rather than changing the old one in place.
     */
    @Volatile
    var activeDomainHosts: List<String> = emptyList()
        private set

    /**
     * Set only by initRemoteConfig. Before that, fetchRemoteValue catches the uninitialized access
     * and returns null.
     */
    private lateinit var remoteConfig: FirebaseRemoteConfig

    private var configLoaded: Boolean = false
    /**
     * Only appears in log lines. It changes only after a successful parse.
     */
    private var configSource = "default"

    /**
     * The three keys are handled independently. A key whose read fails is skipped and its state is
     * left as is.
     */
    private fun applyRemoteConfigs(source: String) {

        // A null from fetchRemoteValue means the read failed, and the key is skipped entirely. The
        // analytics event fires only when parsing succeeds.
        fetchRemoteValue("app_config", source)?.let { remoteAppConfig ->
            if (remoteAppConfig.isBlank()) {
                Log.w(TAG, "Remote app_config from $source is empty; keep $configSource config")
            } else if (parseAppConfig(remoteAppConfig, source)) {
                Analytics.logEvent("remote_app_data_ok")
            }
        }

        fetchRemoteValue("ticket_config", source)?.let { remoteTicket ->
            if (remoteTicket.isBlank()) {
                // A blank ticket clears it, while a blank app_config keeps the current config.
                ticketState.value = ""
                Log.w(TAG, "Remote ticket_config from $source is empty; cleared ticket")
            } else {
                // Invalid JSON, or JSON without a ticket field, gives null and keeps the previous
                // ticket.
                val ticketConfig = ticketConfigOf(remoteTicket)
                if (ticketConfig == null) {
                    Log.w(TAG, "Remote ticket_config from $source is invalid; keep previous ticket")
                } else {
                    ticketState.value = ticketConfig.ticket
                    Analytics.logEvent("remote_ticket_data_ok")
                    // Logs only the ticket's length, never its value.
                    Log.i(TAG, "ticket_config updated from $source, length=${remoteTicket.length}")
                }
            }
        }

        fetchRemoteValue("domain_config", source)?.let { remoteDomainConfig ->
            if (remoteDomainConfig.isBlank()) {
                // A blank domain_config resets both the list store and the pay hosts to
                // an empty list.
                val hosts = emptyList<String>()
                ItemListStore.updateList(hosts)
                activeDomainHosts = hosts
                Log.w(TAG, "domain_config from $source is empty; cleared CDN and payment hosts")
            } else {
                val domainConfig = domainConfigOf(remoteDomainConfig)
                if (domainConfig == null) {
                    Log.w(
                        TAG,
                        "domain_config from $source is invalid; keep current CDN and payment hosts"
                    )
                } else {
                    // The store receives hosts, but activeDomainHosts receives payHosts.
                    ItemListStore.updateList(domainConfig.hosts)
                    activeDomainHosts = domainConfig.payHosts.toList()
                    Analytics.logEvent("remote_domain_data_ok")
                    Log.i(
                        TAG,
                        "domain_config updated from $source, version=${domainConfig.version}, " +
                            "hosts=${domainConfig.hosts.size}, payHosts=${domainConfig.payHosts.size}"
                    )
                }
            }
        }
    }

    /**
     * Must run before any remote read. A second call replaces the handle and adds another update
     * listener.
     */
    fun initRemoteConfig() {
        // The handle is kept in remoteConfig for fetchRemoteValue and the fetch chain below.
        val config = FirebaseRemoteConfig.getInstance()
        remoteConfig = config

        val settingsBuilder = FirebaseRemoteConfigSettings.Builder()
        // Fetches within an hour of the last successful one are served from the cache instead of
        // the network.
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600L)
        // Copies the one-hour interval from settingsBuilder and applies it asynchronously on the
        // config executor.
        val configSetting = settingsBuilder.build()
        config.setConfigSettingsAsync(configSetting)

        // Applies already-activated cached values right away, before the network fetch below
        // finishes.
        applyRemoteConfigs(source = "activated remote cache")

        // Fetch with the stored minimum interval and the base fetch-type header.
        // 43200 seconds (12 hours) is used when no interval is stored yet.
        // Runs in order: read the cache, fetch, adapt the result, then activate on the config
        // executor.
        val task = remoteConfig.fetchAndActivate()
        // Success reads all three keys again even when nothing new was activated. A failure only
        // logs and keeps what the cache or asset already gave.
        task.addOnSuccessListener { applyRemoteConfigs(source = "remote fetch") }
            .addOnFailureListener { Log.w(TAG, "Remote config fetch failed: ${it.message}") }

        // The realtime listener activates and applies each pushed update for as long as it stays
        // registered.
        val updateHandler = ConfigUpdateHandler()
        remoteConfig.addOnConfigUpdateListener(updateHandler)
    }

    fun loadLocalAppConfig(context: Context) {
        // A read error is logged and treated like a missing asset.
        val localAppConfig = runCatching {
            // The whole asset is read into memory and trimmed, so a file holding only whitespace
            // counts as blank.
            context.assets
                .open("app_config.json")
                .use { stream ->
                    stream.readBytes()
                        .decodeToString()
                        .trim()
                }
        }.onFailure {
            Log.w(TAG, "Read local app_config.json failed: ${it.message}")
        }.getOrNull()
        // Missing or blank content leaves the current config untouched.
        if (localAppConfig.isNullOrBlank()) {
            Log.w(TAG, "Local app_config.json is missing or empty")
            return
        }
        // The result is ignored. If parsing fails, the built-in defaults stay and configSource
        // stays "default".
        parseAppConfig(localAppConfig, source = "local asset")
    }

    private fun fetchRemoteValue(key: String, source: String): String? {
        // Catches the UninitializedPropertyAccessException thrown before initRemoteConfig, as well
        // as any getString error, and returns null.
        return runCatching {
            remoteConfig.getString(key).trim()
        }.onFailure {
            Log.e(TAG, "Read remote $key from $source failed: ${it.message}", it)
        }.getOrNull()
    }

    /**
     * Every field falls back to the current value, so a partial payload only changes the keys it
     * contains. Any exception, such as a non-object root, rejects the whole payload and returns
     * false. For example, {"connectTime": -5} keeps connectTime at 160 with the defaults.
     */
    private fun parseAppConfig(payload: String, source: String): Boolean {
        // Fallbacks come from the config as it stands at this call, so successive partial payloads
        // build on each other.
        val current = appConfigState.value
        val parsed = runCatching {
            // jsonObject throws for a non-object root such as "[]", which rejects the whole
            // payload.
            val json = AdConfigParser.parser.parseToJsonElement(payload).jsonObject
            val connectTime = AdConfigParser.getInt(json, "connectTime", current.dailyLimit)
                .takeIf { it > 0 } ?: current.dailyLimit
            // Unlike the other fields, a missing or non-positive value becomes 0, not the current
            // value.
            val singConnectTime = AdConfigParser.getInt(json, "singConnectTime", 0)
                .takeIf { it > 0 } ?: 0
            // Zero is accepted here, unlike connectTime; only a negative value falls back.
            // shareCount below follows the same rule.
            val freeConnectList = AdConfigParser.getInt(json, "freeConnectList", current.freeNodeCount)
                .takeIf { it >= 0 } ?: current.freeNodeCount
            val shareCount = AdConfigParser.getInt(json, "shareCount", current.shareCount)
                .takeIf { it >= 0 } ?: current.shareCount
            val configStrings = AdConfigParser.parseShareDialog(json, current.shareDialog)
            val protocolName = AdConfigParser.getNonBlankString(json, "defaultProtocol", current.defaultProtocol)
            // from matches ids exactly, so "VLESS_WS" or "Vless_ws" count as unknown.
            val protocol = Protocol.from(protocolName)
            // An unknown protocol name keeps the current protocol.
            val defaultProtocol = if (protocol != null) protocol.id else current.defaultProtocol
            val latestVersion = AdConfigParser.getLong(json, "latestVersion", current.latestVersion)
            val updateDialog = AdConfigParser.getBoolean(json, "updateDialog", current.updateDialog)
            val openSbp = AdConfigParser.getBoolean(json, "openSBP", current.openSbp)
            val announcementText = AdConfigParser.getString(json, "announcementText", current.announcementText)
            val tgChannel = AdConfigParser.getString(json, "tgChannel", current.telegramChannel)
            val optionSet = AdConfigParser.getBlackPackNames(json, current.blackPackNames) as Set<String>
            val regions = AdConfigParser.filterRegions(json, current.functionNames, Region.Companion::normalizeFirebaseRegions) as List<String>
            // Unknown, non-string or unreadable values keep the current order.
            val sequentialReadOrder = runCatching {
                // An absent key keeps the current order.
                val node = json["sequentialReadOrder"] ?: return@runCatching current.routingStrategy
                // jsonPrimitive throws on an object or array. The inner runCatching turns that
                // into the current order instead of rejecting the whole payload.
                val primitive = node.jsonPrimitive
                // A number or boolean keeps the current order; only string values are looked up.
                if (!primitive.isString) return@runCatching current.routingStrategy
                val text = if (primitive is JsonNull) null else primitive.content
                // A string that fromValue does not recognise also keeps the current order.
                text?.let { RoutingStrategy.fromValue(it) } ?: current.routingStrategy
            }.getOrDefault(current.routingStrategy)
            val optionList = AdConfigParser.parseAdConfigs(json, current.adConfigs) as List<AdOuterConfig>
            AppConfig(
                connectTime, singConnectTime, freeConnectList, shareCount, configStrings, defaultProtocol,
                latestVersion, updateDialog, openSbp, announcementText, tgChannel, optionSet, regions,
                sequentialReadOrder, optionList
            )
        }.getOrNull()
        // parsed is null only when something in the block threw, because every field has a
        // fallback.
        if (parsed == null) {
            Log.w(TAG, "app_config from $source is invalid; keep $configSource config")
            return false
        }

        // Updated only on success, so later warnings name the last source that actually applied.
        configSource = source
        appConfigState.value = parsed
        Log.i(TAG, "app_config updated from $source, length=${payload.length}")
        return true
    }

    /** "ticket_config": {"ticket": "..."}. */
    @Serializable
    private class TicketConfig(val ticket: String)

    private fun ticketConfigOf(json: String): TicketConfig? =
        runCatching { AdConfigParser.parser.decodeFromString(TicketConfig.serializer(), json) }.getOrNull()

    /** "domain_config": {"version": 1, "hosts": [...], "payHosts": [...]}. */
    private fun domainConfigOf(json: String): DomainConfig? =
        runCatching { AdConfigParser.parser.decodeFromString(DomainConfig.serializer(), json) }.getOrNull()

    /** Realtime updates: activate what arrived, then apply it. */
    private class ConfigUpdateHandler : ConfigUpdateListener {
        override fun onUpdate(configUpdate: ConfigUpdate) {
            // Applies once activate completes, whether it succeeded or failed. After a failed
            // activation it applies the values already active.
            remoteConfig.activate().addOnCompleteListener { applyRemoteConfigs(source = "realtime") }
        }

        override fun onError(error: FirebaseRemoteConfigException) {
            // Realtime errors only log; the config stays as last applied.
            Log.w(TAG, "Remote config realtime update failed: ${error.message}")
        }
    }
}
