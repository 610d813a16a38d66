/*
 * Carries a count and two long times through a Parcel in SafeParcel form. writeToParcel writes
 * each value behind a field header and closes the object header at the end, while reading goes
 * through CREATOR.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimeSpanParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TimeSpanParcelable> CREATOR = new ParcelableCreator(22);

    public final int count;
    public final long startTime;
    public final long endTime;

    public TimeSpanParcelable(int count, long startTime, long endTime) {
        super();
        this.startTime = startTime;
        this.count = count;
        this.endTime = endTime;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int objOffset = CoroutineBuilders.beginObjectHeader(dest, 20293);

        // Field ids, not constructor order, identify the values: startTime is id 1, count id 2 and
        // endTime id 3, each with its byte size (8 for a long, 4 for an int).
        CoroutineBuilders.writeHeader(dest, 1, 8);
        dest.writeLong(this.startTime);

        CoroutineBuilders.writeHeader(dest, 2, 4);
        dest.writeInt(this.count);

        CoroutineBuilders.writeHeader(dest, 3, 8);
        dest.writeLong(this.endTime);

        // Closes the object opened at objOffset after all three fields are written.
        CoroutineBuilders.finishObjectHeader(dest, objOffset);
    }
}
