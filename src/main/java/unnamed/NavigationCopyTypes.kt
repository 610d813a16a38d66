/*
 * Declares minimal navigation types. Navigators create and navigate to RouteDestination
 * subclasses. A navigator-name annotation is read by reflection and cached per class. Alongside
 * these are destination state and deep-link types whose matches DeepLinkMatch ranks. The name
 * lookup runs under a lock on the shared cache, so each class's annotation is read successfully at
 * most once.
 */
package unnamed

import android.net.Uri
import android.os.Bundle

// Minimal forms of the androidx.navigation types that its decompiled copies (ActivityNavigator,
// RouteDestination, a copy of NavDestination) are built on. Navigation is not in this build, and
// the copies' members do not match the library's public signatures (its destination state and
// deep-link internals are internal to it).

/** Navigator: creates its kind of destination, navigates to one and pops its back stack. */
abstract class BaseNavigator<D : RouteDestination> {
    abstract fun createDestination(): D

    abstract fun navigate(destination: D): RouteDestination?

    abstract fun popBackStack(): Boolean
}

typealias DestinationNavigator = BaseNavigator<*>

/** Navigator.Name: the name a navigator is registered under. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class NavigatorName(val value: String)

/** The destination of the "activity" navigator. */
class ActivityNavigatorDestination(navigator: BaseNavigator<ActivityNavigatorDestination>) : RouteDestination(navigator) {
    // A getter, so each read goes to routeInfo rather than keeping a copy.
    val info: DestinationState get() = routeInfo
}

/** NavGraph, the parent of a destination. */
class DestinationGroup

/** NavigatorProvider's cache of navigator names by class. */
object NavigatorNames {
    /**
     * Not thread-safe by itself; nameOf locks on this map while reading and filling it.
     */
    val cache = HashMap<Class<*>, String>()
}

object ClassNames {
    fun nameOf(navigatorClass: Class<*>): String = synchronized(NavigatorNames.cache) {
        // getOrPut stores a name only after the annotation is found. A class without
        // @NavigatorName therefore throws IllegalArgumentException on every call and is never
        // cached.
        NavigatorNames.cache.getOrPut(navigatorClass) {
            requireNotNull(navigatorClass.getAnnotation(NavigatorName::class.java)?.value) {
                "No @Navigator.Name annotation found for ${navigatorClass.simpleName}"
            }
        }
    }
}

/** NavDestinationImpl: the id, route, deep links and arguments of a destination. */
class DestinationState(var id: Int) {
    var owner: Any? = null
    var route: Any? = null
    var deepLinks: Any? = null
    var arguments: Any? = null
}

/** NavDeepLinkRequest. */
class DeepLinkRequest(val uri: Uri?, val mimeType: String?)

/** NavDeepLink: a URI pattern and the arguments it extracts. */
interface DeepLinkPattern {
    val pattern: String?
    val patternRegex: Lazy<Regex?>
    val hasQueryArguments: Lazy<Boolean>
    val exactMatch: Boolean
    val mimeType: String?

    fun matchingArguments(uri: Uri, arguments: Map<String, Any?>): Bundle?

    fun matchingSegmentCount(uri: Uri?): Int

    fun fillPathArguments(match: MatchResult, bundle: Bundle, arguments: Map<String, Any?>)

    fun fillQueryArguments(uri: Uri, bundle: Bundle, arguments: Map<String, Any?>)
}

/** A deep link's match: an exact match ranks first, then more matching path segments, then extracted arguments, then a matching mime type. */
class DeepLinkMatch(
    val destination: RouteDestination,
    val arguments: Bundle?,
    val isExactMatch: Boolean,
    val matchingPathSegments: Int,
    val mimeTypeMatches: Boolean,
) : Comparable<DeepLinkMatch> {
    /**
     * Fields compare in priority order, with true above false and higher counts above lower.
     * Sorting ascending and taking the last element therefore gives the best match. For example,
     * an exact match with 1 segment beats a non-exact match with 4.
     */
    override fun compareTo(other: DeepLinkMatch) =
        compareValuesBy(this, other, { it.isExactMatch }, { it.matchingPathSegments }, { it.arguments != null }, { it.mimeTypeMatches })
}

/** NavArgument's missingRequiredArguments: the declared arguments the check finds missing. */
object ArgumentRules {
    /**
     * Keeps the map's key order and tests each key once; empty arguments give an empty list.
     */
    fun missingKeys(arguments: Map<String, Any?>, isMissing: (String) -> Boolean): List<String> = arguments.keys.filter(isMissing)
}
