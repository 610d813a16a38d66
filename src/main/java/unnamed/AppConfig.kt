package unnamed

/**
 * The remote "app_config" value; RemoteConfigManager builds it field by field (JSON keys in brackets).
 */
data class AppConfig(
    /** Daily connection allowance (connectTime). */
    val dailyLimit: Int,
    /** Limit of one session, 0 for none (singConnectTime). */
    @JvmField val sessionDuration: Int,
    /** Free nodes offered (freeConnectList). */
    val freeNodeCount: Int,
    val shareCount: Int,
    val shareDialog: AppConfigExtra,
    val defaultProtocol: String,
    val latestVersion: Long,
    val updateDialog: Boolean,
    /** openSBP. */
    val openSbp: Boolean,
    val announcementText: String,
    /** tgChannel. */
    @JvmField val telegramChannel: String,
    /** blackPackName. */
    val blackPackNames: Set<String>,
    /** Firebase regions of the API functions (region). */
    val functionNames: List<String>,
    /** sequentialReadOrder. */
    val routingStrategy: RoutingStrategy,
    /** adConfig. */
    val adConfigs: List<AdOuterConfig>,
)
