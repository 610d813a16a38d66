/*
 * Carries a RootTelemetryConfiguration, two flags, a count and two int arrays across an Android
 * Parcel. writeToParcel frames them as numbered fields 1 to 6 inside one object header, and
 * CREATOR rebuilds instances on the receiving side.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;

import android.os.Parcel;
import android.os.Parcelable;

public final class ProbeRequest extends AbstractSafeParcelable {
    public final RootTelemetryConfiguration source;
    public final boolean enabled;
    public final boolean forced;
    public final int[] ids;
    public final int count;
    public final int[] extraIds;

    public ProbeRequest(
            RootTelemetryConfiguration source,
            boolean enabled,
            boolean forced,
            int[] ids,
            int count,
            int[] extraIds
    ) {
        super();
        this.source = source;
        this.enabled = enabled;
        this.forced = forced;
        this.ids = ids;
        this.count = count;
        this.extraIds = extraIds;
    }

    /**
     * Android locates this static field by its name when it unmarshals the object.
     */
    public static final Parcelable.Creator<ProbeRequest> CREATOR = new ParcelableCreator(18);

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The start position returned here is passed to finishObjectHeader at the end, so that the
        // header can close the whole object.
        int start = CoroutineBuilders.beginObjectHeader(parcel, 20293);
        CoroutineBuilders.writeParcelable(parcel, 1, source, flags);
        // Booleans have no dedicated writer here, so each one gets a field header declaring 4
        // bytes and is then written as the int 1 or 0.
        CoroutineBuilders.writeHeader(parcel, 2, 4);
        parcel.writeInt(enabled ? 1 : 0);
        CoroutineBuilders.writeHeader(parcel, 3, 4);
        parcel.writeInt(forced ? 1 : 0);
        CoroutineBuilders.writeIntArray(parcel, 4, ids);
        CoroutineBuilders.writeHeader(parcel, 5, 4);
        parcel.writeInt(count);
        CoroutineBuilders.writeIntArray(parcel, 6, extraIds);
        CoroutineBuilders.finishObjectHeader(parcel, start);
    }
}
