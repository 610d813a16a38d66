package unnamed

import android.content.Context
import android.util.Log

import java.util.HashMap

/**
 * Holds app, ticket and domain config as flows. initRemoteConfig must run before any remote read,
 * or the reads are caught and logged as failures.
 */
object RemoteConfigManager2 {
    private const val TAG = "RemoteConfigManager"

    /**
     * Built-in defaults, used until a local asset or remote value parses.
     */
    private val appConfigState = StateFlowFactory.create(
        AppConfig(
            160, 30, 3, 3, ConfigStrings("", "", ""), "vless_reality", 0L, false, false, "", "",
            DefaultOptionSet, Region.defaultRegions, SequentialReadOrder.RELAY_FIRST, DefaultDomainConfig
        )
    )
    val appConfigFlow: ConfigFlow<AppConfig> = ConfigFlow(appConfigState)
    private val ticketState = StateFlowFactory.create("")
    val ticketFlow: ConfigFlow<String> = ConfigFlow(ticketState)

    @Volatile
    private var activeDomainHosts: List<String> = DefaultDomainConfig

    /**
     * Set only by initRemoteConfig. Before that, fetchRemoteValue catches the uninitialized access
     * and returns null.
     */
    private lateinit var remoteConfig: RemoteConfig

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

        fetchRemoteValue("app_config", source)?.let { remoteAppConfig ->
            if (remoteAppConfig.isBlank()) {
                Log.w(TAG, "Remote app_config from $source is empty; keep $configSource config")
            } else if (parseAppConfig(remoteAppConfig, source)) {
                trackEvent("remote_app_data_ok")
            }
        }

        fetchRemoteValue("ticket_config", source)?.let { remoteTicket ->
            if (remoteTicket.isBlank()) {
                // A blank ticket clears it, while a blank app_config keeps the current config.
                ticketState.updateState(null, "")
                Log.w(TAG, "Remote ticket_config from $source is empty; cleared ticket")
            } else {
                val ticketConfig = ticketConfigOf(remoteTicket)
                if (ticketConfig == null) {
                    Log.w(TAG, "Remote ticket_config from $source is invalid; keep previous ticket")
                } else {
                    ticketState.updateState(null, ticketConfig.ticket)
                    trackEvent("remote_ticket_data_ok")
                    Log.i(TAG, "ticket_config updated from $source, length=${remoteTicket.length}")
                }
            }
        }

        fetchRemoteValue("domain_config", source)?.let { remoteDomainConfig ->
            if (remoteDomainConfig.isBlank()) {
                // A blank domain_config resets both the list store and the pay hosts to
                // DefaultDomainConfig.
                val hosts = DefaultDomainConfig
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
                    trackEvent("remote_domain_data_ok")
                    Log.i(
                        TAG,
                        "domain_config updated from $source, version=${domainConfig.version}, " +
                            "hosts=${domainConfig.hosts.size}, payHosts=${domainConfig.payHosts.size}"
                    )
                }
            }
        }
    }

    fun initRemoteConfig() {
        val app = ServiceApp.getInstance()
        app.ensureValid()
        // The handle is kept in remoteConfig for fetchRemoteValue and the fetch chain below.
        val config = app.components.get(RemoteConfigProvider::class.java).getDefault()
        remoteConfig = config

        val settingsBuilder = ConfigSettings()
        settingsBuilder.minimumFetchIntervalInSeconds = 3600L
        // Copies the one-hour interval from settingsBuilder and applies it asynchronously on the
        // config executor.
        val configSetting = ConfigSettings()
        configSetting.minimumFetchIntervalInSeconds = settingsBuilder.minimumFetchIntervalInSeconds
        CoreUtils.callAsync(config.executor, ConfigTaskCallable(1, config, configSetting))

        // Applies already-activated cached values right away, before the network fetch below
        // finishes.
        applyRemoteConfigs(source = "activated remote cache")

        // Fetch with the stored minimum interval and the base fetch-type header.
        val fetchHandler = remoteConfig.fetchHandler
        // 43200 seconds (12 hours) is used when no interval is stored yet.
        val minimumFetchInterval =
            fetchHandler.metadata.preferences.getLong("minimum_fetch_interval_in_seconds", 43200L)
        // Copies the handler's headers so the fetch-type header doesn't change the handler's own
        // map.
        val customHeaders = HashMap(fetchHandler.customHeaders)
        customHeaders["X-Firebase-RC-Fetch-Type"] = "BASE/1"
        // Runs in order: read the cache, fetch, adapt the result, then activate on the config
        // executor.
        val task = fetchHandler.configCache.get()
            .g(fetchHandler.executor, FetchContinuation(fetchHandler, minimumFetchInterval, customHeaders))
            .m(DirectExecutor.INSTANCE, ContinuationAdapter(5))
            .m(remoteConfig.executor, ActivateContinuation(remoteConfig))
        task.d(ListenerAdapter(14, FetchResultCallback(17))).n(TaskFailureListener(10))

        val updateHandler = ConfigUpdateHandler()
        val realtimeHandler = remoteConfig.realtimeHandler
        // Adding the listener and starting are done under the handler's lock.
        synchronized(realtimeHandler) {
            realtimeHandler.listeners.add(updateHandler)
            realtimeHandler.start()
        }
    }

    fun loadLocalAppConfig(context: Context) {
        // A read error is logged and treated like a missing asset.
        val localAppConfig = runCatching {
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
        parseAppConfig(localAppConfig, source = "local asset")
    }

    private fun fetchRemoteValue(key: String, source: String): String? {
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
        val current = appConfigState.value
        val parsed = runCatching {
            val json = JsonNodes.asObject(ConfigJson.json.parse(payload))
            val connectTime = ConfigJson.readInt(json, "connectTime", current.connectTime)
                .takeIf { it > 0 } ?: current.connectTime
            // Unlike the other fields, a missing or non-positive value becomes 0, not the current
            // value.
            val singConnectTime = ConfigJson.readInt(json, "singConnectTime", 0)
                .takeIf { it > 0 } ?: 0
            val freeConnectList = ConfigJson.readInt(json, "freeConnectList", current.freeConnectList)
                .takeIf { it >= 0 } ?: current.freeConnectList
            val shareCount = ConfigJson.readInt(json, "shareCount", current.shareCount)
                .takeIf { it >= 0 } ?: current.shareCount
            val configStrings = ConfigJson.readConfigStrings(json, current.configStrings)
            val protocolName = ConfigJson.readString(json, "defaultProtocol", current.defaultProtocol)
            val protocol = Protocol.from(protocolName)
            // An unknown protocol name keeps the current protocol.
            val defaultProtocol = if (protocol != null) protocol.id else current.defaultProtocol
            val latestVersion = ConfigJson.readLong(json, "latestVersion", current.latestVersion)
            val updateDialog = ConfigJson.readBoolean(json, "updateDialog", current.updateDialog)
            val openSbp = ConfigJson.readBoolean(json, "openSBP", current.openSbp)
            val announcementText = ConfigJson.readText(json, "announcementText", current.announcementText)
            val tgChannel = ConfigJson.readText(json, "tgChannel", current.tgChannel)
            val optionSet = ConfigJson.readOptionSet(json, current.optionSet)
            val regions = ConfigJson.readList(json, current.regions, Region.Companion::normalizeFirebaseRegions)
            // Unknown, non-string or unreadable values keep the current order.
            val sequentialReadOrder = runCatching {
                val node = json["sequentialReadOrder"] ?: return@runCatching current.sequentialReadOrder
                val primitive = JsonNodes.asPrimitive(node)
                if (!primitive.isString()) return@runCatching current.sequentialReadOrder
                val text = if (primitive is JsonNullNode) null else primitive.content()
                text?.let { SequentialReadOrder.fromValue(it) } ?: current.sequentialReadOrder
            }.getOrDefault(current.sequentialReadOrder)
            val optionList = ConfigJson.readOptionList(json, current.optionList)
            AppConfig(
                connectTime, singConnectTime, freeConnectList, shareCount, configStrings, defaultProtocol,
                latestVersion, updateDialog, openSbp, announcementText, tgChannel, optionSet, regions,
                sequentialReadOrder, optionList
            )
        }.getOrNull()
        if (parsed == null) {
            Log.w(TAG, "app_config from $source is invalid; keep $configSource config")
            return false
        }

        configSource = source
        appConfigState.updateState(null, parsed)
        Log.i(TAG, "app_config updated from $source, length=${payload.length}")
        return true
    }
}
