/*
 * Gathers the small types that DispatchingLambda's cases reach, each keeping only the members
 * those cases touch. Properties marked @JvmField compile to public fields, so callers read and
 * assign them directly instead of through getters and setters. The @JvmStatic companion functions
 * of id4 and xp5 can be called as static methods on their classes. Nullable fields, such as the
 * four layers of fmStyles or the input of tp5, make Kotlin callers handle null before use.
 */
package unnamed

import android.view.View
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.Recomposer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

// DispatchingLambda's library cases (Compose runtime/foundation internals) compile on these least forms; its app case
// is the VPN service's libbox error callback.

class th0 { fun A(value: Any?) {} }
class ox3 { fun a(value: Any?) {} }
/** The Recomposer's private state that its effect job's completion handler (case 1) updates. */
class RecomposerInternals(@JvmField val stateLock: Any, @JvmField var closeCause: Throwable?, @JvmField val state: MutableStateFlow<Recomposer.State>)
class q15 { fun a(pointers: Int, offset: Long) {} }
class s15(@JvmField val d: Orientation)
class mb2(@JvmField val a: Float, @JvmField val b: Boolean)
interface ao5 { fun close() }
class fmLayer { fun c(other: fmLayer?): fmLayer = this }
class fmStyles(@JvmField val a: fmLayer?, @JvmField val b: fmLayer?, @JvmField val c: fmLayer?, @JvmField val d: fmLayer?)
class fm3 { fun a(): fmStyles? = null }
class fi(@JvmField val a: Any?)
class gmFlags { fun g() = 0 }
class gm3(@JvmField val b: gmFlags)
class knModifier { fun b(block: Any?): Any? = block }
class kn5(@JvmField val a: knModifier, @JvmField var b: Any?)
class tpRect(@JvmField val a: Float, @JvmField val b: Float)
class tpLines { fun d(offset: Int) = 0 }
class tpInput(@JvmField val a: Any?)
class nd { fun j(offset: Long) {} }
class tp5(@JvmField val a_2: tpInput?, @JvmField val b: tpLines) {
    fun h(start: Int, end: Int) = nd()
    fun b(offset: Int) = tpRect(0f, 0f)
}
class xpRange(@JvmField val b: Int, @JvmField val c: Int)
class xp5(@JvmField val a: androidx.compose.runtime.State<Any?>, @JvmField val b: Any?) {
    companion object { @JvmStatic fun c(link: fi, layout: tp5): xpRange? = null }
}
class wp5(path: nd)
class at4 { fun j(shape: Any?) {}; fun f(clip: Boolean) {} }
class jd4
class l73(@JvmField val a: Long)
class id4 { companion object { @JvmStatic fun h(writer: id4, key: jd4, value: Long) {} } }
class wt5 { @JvmField val i = ArrayList<Any?>(); @JvmField val j = ArrayList<Any?>() }
class qt5
class lt5
/**
 * Because it implements the suspend function type, an instance can be passed wherever a suspending
 * block that receives a CoroutineScope is expected, such as the body of a coroutine builder.
 */
class yz3(callback: wt5, completion: Any?) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {} }
class zd(kind: Int)
class ab(kind: Int, first: Any?, second: Any?)
class oy5 { @JvmField var e = 0f }
class v66 { fun a(view: View) {} }
/**
 * A CompletableDeferred completes at most once: later complete calls return false, and every
 * caller awaiting it receives the same String.
 */
typealias SessionEvent = CompletableDeferred<String>
