package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Navigator for "activity" destinations. Popping the back stack finishes the host activity.
 */
@NavigatorName("activity")
open class ActivityNavigator(
    context: Context,
) : BaseNavigator<ActivityNavigatorDestination>() {
    /**
     * The host activity found by unwrapping the given context, or null if there is none.
     */
    val activity: Activity?

    init {
        // Follows the baseContext chain until it finds an Activity or a context that is not a
        // wrapper. A wrapped Activity still resolves.
        activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
            .filterIsInstance<Activity>().firstOrNull()
    }

    override fun createDestination() = ActivityNavigatorDestination(this)

    public override fun navigate(
        destination: ActivityNavigatorDestination,
    ): RouteDestination? {
        throw IllegalStateException("Destination ${destination.info.id} does not have an Intent set.")
    }

    override fun popBackStack(): Boolean {
        // The property is read once, so the null check and finish() use the same value.
        val activity = activity
        if (activity != null) {
            activity.finish()
            return true
        }
        return false
    }
}
