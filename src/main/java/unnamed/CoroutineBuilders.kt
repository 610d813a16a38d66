package unnamed

import android.os.Parcel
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
        if (values != null) SafeParcelWriter.writeIntArray(parcel, id, values, false)
    }

    @JvmStatic fun finishObjectHeader(parcel: Parcel, start: Int) = SafeParcelWriter.finishObjectHeader(parcel, start)
}
