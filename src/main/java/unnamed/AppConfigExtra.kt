package unnamed

/** The share dialog texts of app_config ("shareDialog": shareTitle, shareContent, shareLink). */
data class AppConfigExtra(
    @JvmField val shareDialogTitle: String,
    @JvmField val shareDialogContent: String,
    @JvmField val shareDialogH5Link: String,
)
