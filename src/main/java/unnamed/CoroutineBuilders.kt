/*
 * Gathers static helpers for three jobs: writing SafeParcelable fields through SafeParcelWriter,
 * wrapping Compose's clip in a UiModifier, and launching or switching coroutine context with
 * blocks passed untyped and cast to suspend lambdas. A parcel is written in order:
 * beginObjectHeader, then the field writers, then finishObjectHeader with the position the first
 * call returned.
 */
package unnamed

import android.os.Parcel
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter

/**
 * A static helper name the decompiled files give more than one library's helpers. Here: Play
 * services' SafeParcelWriter, which ProbeRequest and TimeSpanParcelable write their fields with.
 */
object CoroutineBuilders {
    /** Opens an object; 20293, the only header the callers pass, is the one SafeParcelWriter writes. */
    @JvmStatic fun beginObjectHeader(parcel: Parcel, header: Int) = SafeParcelWriter.beginObjectHeader(parcel)

    /** A field header: its id and the byte size of the value written next. */
    @JvmStatic fun writeHeader(parcel: Parcel, id: Int, size: Int) = parcel.writeInt(size shl 16 or id)

    // A null value is left out, as SafeParcelWriter leaves it out when not told to write nulls.
    @JvmStatic fun writeParcelable(parcel: Parcel, id: Int, value: android.os.Parcelable?, flags: Int) {
        if (value != null) SafeParcelWriter.writeParcelable(parcel, id, value, flags, false)
    }

    @JvmStatic fun writeIntArray(parcel: Parcel, id: Int, values: IntArray?) {
        // A null array is left out entirely, so the reader sees the field as absent rather than
        // empty.
        if (values != null) SafeParcelWriter.writeIntArray(parcel, id, values, false)
    }

    /**
     * start must be the value beginObjectHeader returned, and the byte size written since then is
     * filled into that header.
     */
    @JvmStatic fun finishObjectHeader(parcel: Parcel, start: Int) = SafeParcelWriter.finishObjectHeader(parcel, start)

    // Compose's clip and kotlinx.coroutines' builders.
    @JvmStatic fun clip(modifier: Modifier, shape: Shape) = UiModifier(modifier.clip(shape))
    /** launch with the defaults the mask marks (a null context is the empty one). */
    @JvmStatic fun launchJob(scope: CoroutineScope, context: CoroutineContext?, block: Function2<*, *, *>, mask: Int) =
        scope.launch(context ?: EmptyCoroutineContext, block = block as suspend CoroutineScope.() -> Unit)
    /**
     * The scope must not be null, or !! throws NullPointerException; block must be a suspend
     * lambda on CoroutineScope, and it starts with launch's default start mode.
     */
    @JvmStatic fun launchWithDefaults(scope: CoroutineScope?, context: CoroutineContext, block: Any, mask: Int) =
        scope!!.launch(context, block = block as suspend CoroutineScope.() -> Unit)
    /** withContext, run under the caller's [continuation]. */
    @JvmStatic fun runWithContext(context: CoroutineContext, block: Any?, continuation: Continuation<Any?>): Any? =
        (suspend { withContext(context, block as suspend CoroutineScope.() -> Any?) }).startCoroutineUninterceptedOrReturn(continuation)
}

