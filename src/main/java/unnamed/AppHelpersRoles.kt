/*
 * Declares the narrow interfaces and data classes that AppHelpers works through. They cover window
 * bounds and density, component lookup by qualified type, cached session settings and text
 * paragraph boundaries. The rest are opaque holders of a kind number.
 */
package unnamed

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Rect
import java.util.concurrent.Executor
import kotlinx.serialization.Serializable

// Minimal forms of the library types behind AppHelpers' merged library roles that are not on the
// class path (androidx.window bounds, firebase components and sessions, compose text boundaries);
// only what AppHelpers' lines name. The app's own code never goes through these roles.

/** androidx.window's BoundsHelper: the window bounds of an activity. */
interface WindowBoundsHelper {
    fun getRect(activity: Activity): Rect

    companion object {
        const val TAG = "BoundsHelper"
    }
}

/** androidx.window's DensityCompatHelper. */
interface DensityHelper {
    fun getDensity(wrapper: ContextWrapper): Float
}

interface BlockRunner {
    suspend fun runBlock(target: ScopedValue, block: suspend (Any?) -> Any?): Any?
}

interface ScopedValue {
    val scope: Lazy<Any?>
}

/** firebase-components' ComponentFactory, ComponentContainer and Qualified. */
interface ComponentCreator {
    fun create(container: ComponentLookup): Any?
}

fun interface ComponentLookup {
    fun get(type: QualifiedType): Any?
}

/**
 * Equality covers both qualifier and type, so one type under two qualifiers gives two distinct
 * keys.
 */
data class QualifiedType(val qualifier: Class<out Annotation>, val type: Class<*>)

annotation class ExecutorQualifier

class ExecutorBackedService(val executor: Executor)

/** The selection boundary of compose-foundation text: the paragraph around an offset. */
interface TextRangeProvider {
    fun rangeAt(holder: TextLayoutHolder, offset: Int): Long
}

interface TextLayoutHolder {
    val layout: Any?
}

object TextBoundaries {
    /**
     * Gives the start of the line holding offset: one past the last newline before it, or 0 when
     * there is none. E.g. for "ab\ncd", offset 4 gives 3; offset 0 searches from -1 and gives 0.
     */
    fun startOf(text: String, offset: Int): Int = text.lastIndexOf('\n', offset - 1) + 1

    /**
     * Gives the end of that line: the next newline at or after offset, or the text length when
     * none follows. E.g. for "ab\ncd", offset 1 gives 2 and offset 4 gives 5.
     */
    fun endOf(text: String, offset: Int): Int = text.indexOf('\n', offset).let { if (it < 0) text.length else it }
}

interface StoreClearer {
    fun clear(store: ClearableStore)
}

interface ClearableStore {
    fun clear()
}

interface PairMatcher {
    fun matches(first: Any?, second: Any?): Boolean
}

/** firebase-sessions' cached session settings, kept as JSON. */
@Serializable
data class SessionConfigs(
    val sessionsEnabled: Boolean?,
    val sessionSamplingRate: Double?,
    val sessionTimeoutSeconds: Int?,
    val cacheDurationSeconds: Int?,
    val cacheUpdatedTimeSeconds: Long?,
)

// R8 lambda groups that AppHelpers only holds; what they ran is not known.
class LambdaGroup(val kind: Int)

class RuntimeSupport(val kind: Int)

class DefaultTaskBlock(val kind: Int, val completion: Any?)

class ArgumentTaskBlock(val first: String, val second: String, val completion: Any?, val kind: Int)
