/*
 * A single Function1 whose behaviour is chosen by caseId, with first and second as captured values
 * and the invoke argument as the runtime input. Each case casts all three to its own types, so
 * pairing a caseId with the wrong captured objects fails only at invoke time, with a
 * ClassCastException. Most cases return Unit, while cases 7 through 10 and 12 return an object
 * built from zd or ab. Any id outside 0 to 12 falls to the last branch, which reports a string
 * error to XVLibboxVpnService.
 */
package unnamed

import android.view.View
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.Recomposer
import com.pelvetor.up.vpnservice.service.XVLibboxVpnService
import java.util.concurrent.CancellationException

class DispatchingLambda(
    @JvmField val caseId: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Function1<Any?, Any?> {

    /**
     * owner is ignored; only controller and config are kept, as first and second for case 4.
     */
    constructor(owner: xp5, controller: fi, config: gm3) :
            this(4, controller, config)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any {
        when (caseId) {
            0 -> {
                val target   = first  as th0
                val listener = second as ox3?

                target.A(value)
                // When listener is null, only target.A receives the value.
                listener?.a(value)
                return Unit
            }

            1 -> {
                val group = first as RecomposerInternals
                val err1  = second as Throwable?

                synchronized(group.stateLock) {
                    // The update runs while holding group.stateLock. group.closeCause stays null unless
                    // err1 is set, and a non-cancellation err2 is then added to err1 as suppressed.
                    val err2 = value as Throwable?

                    group.closeCause =
                        if (err1 == null) null
                        else {
                            if (err2 != null && err2 !is CancellationException)
                                err1.addSuppressed(err2)
                            err1
                        }

                    // The state becomes ShutDown whatever the errors were, and it is set inside
                    // the same lock as closeCause, so readers holding the lock see both together.
                    group.state.value = Recomposer.State.ShutDown
                }
                return Unit
            }

            2 -> {
                val velocitySum   = first  as q15
                val scrollState   = second as s15
                val dragEvent     = value  as mb2

                // For example, a drag with a = 5 and b = true yields sign -1, so the scaled offset
                // points the opposite way.
                val sign      = if (dragEvent.b) -1f else 1f
                val dragDelta = dragEvent.a

                velocitySum.a(
                    1,
                    BoxedOffset.f(
                        if (scrollState.d == Orientation.Horizontal) BoxedOffset.a(dragDelta, 0f, 1)
                        else BoxedOffset.a(dragDelta, 0f, 2),
                        sign
                    )
                )
                return Unit
            }

            3 -> {
                val outerBlock   = first  as () -> Unit
                val predicate    = second as (() -> Boolean)?
                val stationValue = value  as ao5

                // outerBlock runs before predicate, so predicate sees its effects; close is
                // skipped only when predicate exists and returns false.
                outerBlock()

                if (predicate?.invoke() != false) {        // same as ?.invoke() ?: true
                    stationValue.close()
                }
                return Unit
            }

            4 -> {
                val controller = first      as fi
                val styles     = (second    as gm3).b
                val plugin     = value      as kn5

                val base       = controller.a as fm3

                // Each enabled flag merges one more layer over the previous result.
                val overlay = base.a()?.a
                // Example: if styles.g() is 5 (bits 1 and 4), layered is b merged under a,
                // sectioned becomes layered.c(null), and merged is that result's c applied to d.
                var layered = if ((1 and styles.g()) != 0) base.a()?.b else null
                if (overlay != null)
                    layered = overlay.c(layered)

                var sectioned = if ((2 and styles.g()) != 0) base.a()?.c else null
                if (layered != null)
                    sectioned = layered.c(sectioned)

                val stated = if ((styles.g() and 4) != 0) base.a()?.d else null
                val merged = if (sectioned != null) sectioned.c(stated) else stated

                val runnable = qp4(0)
                plugin.b = plugin.a.b(xy(runnable, controller, merged, 20))
                return Unit
            }


            5 -> {
                val controller = first  as xp5
                val segment = second as fi
                val sticker  = value  as at4

                var path: nd? = null
                val presetId = controller.b
                val state = controller.a
                val presetMark = (state.value as tp5?)?.a_2?.a

                // A path is built only when controller.b equals the mark held in the current state
                // value; otherwise sticker is left untouched.
                if (presetId == presetMark) {

                    val snapshotLayout = state.value as tp5?
                    if (snapshotLayout != null) {

                        val lines = snapshotLayout.b
                        val range = xp5.c(segment, snapshotLayout)

                        if (range != null) {

                            val stopOffset  = range.c
                            val startOffset = range.b

                            val p         = snapshotLayout.h(startOffset, stopOffset)
                            val startRect = snapshotLayout.b(startOffset)
                            // The end rect is read at stopOffset - 1, the last offset inside the
                            // range; for example, start 3 and stop 7 read the rects at 3 and 6.
                            val lastOffset = stopOffset - 1
                            val stopRect  = snapshotLayout.b(lastOffset)

                            var rawRight  = 0f
                            val direction =
                                lines.d(startOffset) == lines.d(lastOffset)
                            // rawRight stays 0 when lines.d places the two offsets on different
                            // lines; otherwise it is the smaller .a of the two rects.
                            if (direction) {
                                rawRight = minOf(stopRect.a, startRect.a)
                            }
                            // The packed Long holds rawRight in the high 32 bits and top in the
                            // low 32; the xor flips the sign bit of each half, so (2f, 10f)
                            // becomes (-2f, -10f).
                            val top = startRect.b

                            // Shift the path by the negated (rawRight, top) offset.
                            p.j(
                                ((rawRight.toRawBits().toLong() shl 32)
                                        or (top.toRawBits().toLong() and 0xffffffffL))
                                        xor (Long.MIN_VALUE or 0x80000000L)
                            )
                            path = p
                        }
                    }
                }

                // j is called before f(true), so the new path is in place first.
                if (path != null) {
                    sticker.j(wp5(path))
                    sticker.f(true)
                }
                return Unit
            }

            6 -> {
                val ownSlice    = first  as List<Pair<jd4, l73>>?
                val fetchedSlice = second as List<Pair<jd4, (() -> l73)?>>?
                val pass2        = value   as id4

                // Null lists are skipped, and ownSlice entries are all written before fetchedSlice
                // entries.
                if (ownSlice != null) {
                    for (i in 0 until ownSlice.size) {
                        val (key, pd) = ownSlice[i]
                        id4.h(pass2, key, pd.a)
                    }
                }

                if (fetchedSlice != null) {
                    for (i in 0 until fetchedSlice.size) {
                        val (key, packedFn) = fetchedSlice[i]
                        // An entry with a null producer is written as 0L.
                        id4.h(pass2, key, if (packedFn != null) packedFn().a else 0L)
                    }
                }
                return Unit
            }

            7 -> {
                val controller = first  as vn0
                val callback = second as wt5
                // The launch gets a null second argument and the flag 1, and the case returns
                // zd(3) instead of Unit.
                CoroutineLauncher.launch(controller, null, yz3(callback, null), 1)
                return zd(3)
            }

            8 -> {
                val registry = first  as wt5
                val listener = second as qt5

                // The listener is added before ab is built, so the returned object refers to a
                // registry that already holds it.
                registry.i.add(listener)
                return ab(11, registry, listener)
            }

            9-> {
                val self         = first  as wt5
                val secondary   = second as wt5

                self.j.add(secondary)
                return ab(9, self, secondary)
            }

            10 -> {
                val registry = first as wt5
                val block    = second as lt5
                // This case has no side effect; it only wraps registry and block.
                return ab(10, registry, block)
            }

            11 -> {
                val record   = first as oy5
                val action   = second as (Float) -> Unit

                // The cast only checks the type: the value is never used, but anything other than
                // a Long fails here.
                value as Long
                // e is cleared before action runs, so the action sees it already at zero; with e =
                // 3.5, action receives 3.5 and e ends at 0.
                val pending = record.e
                record.e = 0f

                action(pending)

                return Unit
            }

            12 -> {
                val holder = first as v66
                val view   = second as View

                holder.a(view)
                return ab(12, holder, view)
            }

            else -> {
                // Every id not matched above lands here, and value must be a String.
                val service = first as XVLibboxVpnService
                val fatal   = second as SessionEvent
                service.onLibboxError(value as String, fatal)
                return Unit
            }
        }
    }
}
