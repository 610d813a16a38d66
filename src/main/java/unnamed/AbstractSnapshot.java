/*
 * Base for snapshots that each carry an id, a set of ids treated as invalid, and a handle into a
 * global pinning table. The constructor pins the lowest id of the invalid set under
 * SnapshotKt.lock and keeps the handle it gets back; releaseHandle returns that handle once, and
 * closeSnapshot records the id in the shared invalid ids and disposes, both under the same lock.
 * makeCurrent and restoreCurrent swap the thread-local current snapshot, and subclasses supply
 * applying, validity, observers, nesting and write recording.
 */
package unnamed;

import androidx.compose.runtime.snapshots.StateRecord;
import kotlin.jvm.functions.Function1;

public abstract class AbstractSnapshot {
    public boolean disposed;
    public SnapshotIdSet parentSnapshot;
    public long id;
    public int handle;

    public AbstractSnapshot(long id, SnapshotIdSet currentInvalid) {
        this.parentSnapshot = currentInvalid;
        this.id = id;
        Function1 emptyObserver = SnapshotKt.emptyObserver;
        int newHandle;
        // An id of 0 pins nothing and leaves the handle at -1.
        if (id != 0L) {
            // pin the lowest id of the set, or this snapshot's id when the set is empty
            SnapshotIdSet invalid = getParent();
            // Bit i of lowerSet stands for lowerBound + i and bit i of upperSet for lowerBound +
            // 64 + i, while belowBound holds ids under lowerBound and its first entry is taken as
            // the lowest. Example: lowerBound 128 with lowerSet 0b100 has two trailing zeros, so
            // 130 is pinned.
            long lowerBound = invalid.lowerBound;
            long[] belowBound = invalid.belowBound;
            if (belowBound != null) {
                id = belowBound[0];
            } else {
                long lowerSet = invalid.lowerSet;
                if (lowerSet != 0L) {
                    id = Long.numberOfTrailingZeros(lowerSet) + lowerBound;
                } else {
                    long upperSet = invalid.upperSet;
                    if (upperSet != 0L) {
                        lowerBound += 64L;
                        id = Long.numberOfTrailingZeros(upperSet) + lowerBound;
                    }
                }
            }
            // The handle the pinning table returns is the one releaseHandle later gives back.
            synchronized (SnapshotKt.lock) {
                newHandle = SnapshotKt.pinningTable.add(id);
            }
        } else {
            newHandle = -1;
        }
        this.handle = newHandle;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Base snapshots report no writes, and setWriteCount below always throws.
     */
    public int getWriteCount() {
        return 0;
    }

    public void setWriteCount(int count) {
        throw new IllegalStateException("Updating write count is not supported for this snapshot");
    }

    public void onDispose() {
        releaseHandle();
    }

    public SnapshotIdSet getParent() {
        return this.parentSnapshot;
    }

    public void setParent(SnapshotIdSet parent) {
        this.parentSnapshot = parent;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Resetting the handle to -1 makes a second call do nothing, so one pin is never released
     * twice.
     */
    public final void releaseHandle() {
        int current = this.handle;
        if (current >= 0) {
            SnapshotKt.releaseId(current);
            this.handle = -1;
        }
    }

    public void markInvalid() {
        // The set returned by plus replaces the shared SnapshotKt.snapshotIds; closeSnapshot calls
        // this while holding SnapshotKt.lock.
        SnapshotKt.snapshotIds = SnapshotKt.snapshotIds.plus(getId());
    }

    public final void closeSnapshot() {
        // Marking the id invalid and disposing happen in one lock section, so other code holding
        // the lock never sees only one of the two steps done.
        synchronized (SnapshotKt.lock) {
            markInvalid();
            onDispose();
        }
    }

    public abstract void applyChanges();

    public abstract boolean isValid();

    public abstract Function1 getReadObserver();

    public abstract AbstractSnapshot takeNestedSnapshot(Function1 readObserver);

    public abstract void detach();

    public abstract void onReuse();

    public abstract void recordWrite(StateRecord stateRecord);

    public static void restoreCurrent(AbstractSnapshot snapshot) {
        SnapshotKt.threadSnapshot.set(snapshot);
    }

    /**
     * Returns the snapshot that was current before, possibly null; the caller passes it to
     * restoreCurrent to undo the swap.
     */
    public final AbstractSnapshot makeCurrent() {
        SnapshotThreadLocal threadSnapshot = SnapshotKt.threadSnapshot;
        // The thread's current snapshot is swapped out for this one.
        AbstractSnapshot snapshot = (AbstractSnapshot) threadSnapshot.get();
        threadSnapshot.set(this);

        return snapshot;
    }

    public abstract Function1 getWriteObserver();

    public abstract void commitChanges();
}
