/*
 * A Compose snapshot that only observes reads. Writes throw, and there is no write observer. It is
 * reference-counted through nestedCount, which starts at 1: detach adds a reference, and onReuse
 * drops one and closes the snapshot at zero. applyChanges drops a reference, marks the snapshot
 * disposed and releases its handle under the snapshot lock. Nested snapshots share its id and
 * parent and merge their read observer with this one.
 */
package unnamed;

import androidx.compose.runtime.snapshots.StateRecord;
import kotlin.jvm.functions.Function1;

public final class ReadOnlySnapshot extends AbstractSnapshot {
   public final Function1 readObserver;
   public int nestedCount;

   @Override
   public boolean isValid() {
      return true;
   }

   @Override
   public Function1 getWriteObserver() {
      return null;
   }

   @Override
   public Function1 getReadObserver() {
      return this.readObserver;
   }

   @Override
   public void commitChanges() {
   }

   @Override
   public void applyChanges() {
      // The disposed check makes repeated calls no-ops, so applyChanges drops the count at most
      // once.
      if(!this.disposed) {
         this.onReuse();
         this.disposed = true;
         synchronized(SnapshotKt.lock) {
            this.releaseHandle();
         }

      }
   }

   @Override
   public void recordWrite(StateRecord state) {
      SnapshotIdSet registry = SnapshotKt.snapshotIds;
      throw new IllegalStateException("Cannot modify a state object in a read-only snapshot");
   }

   @Override
   public void onReuse() {
      int remaining = this.nestedCount - 1;
      this.nestedCount = remaining;
      if(remaining == 0) {
         this.closeSnapshot();
      }

   }

   @Override
   public void detach() {
      ++this.nestedCount;
   }

   @Override
   public AbstractSnapshot takeNestedSnapshot(Function1 readObserver) {
      SnapshotKt.validateOpen(this);
      return new NestedReadOnlySnapshot(this.id, this.getParent(), SnapshotKt.mergedReadObserver(readObserver, this.readObserver, true), this);
   }

   public ReadOnlySnapshot(long id, SnapshotIdSet parent, Function1 readObserver) {
      super(id, parent);
      this.readObserver = readObserver;
      this.nestedCount = 1;
   }
}
