/*
 * Packs up to three captured values with a case number and, when invoked as a Function0, runs the
 * one branch that number selects. The constructor decides which field holds which value. invoke
 * then casts the fields back to the types the chosen branch expects, so a caller must pair each
 * case number with values of matching types or a ClassCastException follows. Most branches update
 * state holders, run callbacks or launch coroutine work and return Unit. Cases 3, 5, 9, 10 and 11
 * return a computed value instead.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class CapturedTask implements Function0 {
    /**
     * Picks the branch in invoke: 0 through 13 each have their own case, and any other value falls
     * to the default branch.
     */
    public final int caseIndex;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * This constructor takes third before second, the reverse of the field order, so each case
     * reads them from the crossed fields.
     */
    public CapturedTask(Object first, MutableStateHolder third, MutableStateHolder second, int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    /**
     * Each branch reads first, second and third under its own casts. The types therefore depend
     * entirely on how the task was built for that case number.
     */
    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                Function1 function1 = (Function1) this.first;
                an selection = (an) this.second;
                MutableStateHolder mutableStateHolder = (MutableStateHolder) this.third;
                // The flag is cleared before the callback runs, so the callback already sees it as
                // false.
                mutableStateHolder.setValue(Boolean.FALSE);
                function1.invoke(selection);
                return Unit.INSTANCE;
            case 1:
                LifecycleTask lifecycleTask = (LifecycleTask) this.first;
                CounterHolder counterHolder = (CounterHolder) this.second;
                SlotInfo slotInfo = (SlotInfo) this.third;
                lifecycleTask.run();
                // The counter sits in the second field of the holder, and the slot is compared
                // against a 4-bit field of it.
                AtomicCounter atomicCounter = (AtomicCounter) counterHolder.second;
                int slot = slotInfo.slot;
                int current;
                // Decrements the counter only while its bits 27..30 still hold this slot.
                do {
                    current = atomicCounter.get();
                } while (!atomicCounter.compareAndSet(current, ((current >>> 27) & 15) == slot ? current - 1 : current));
                return Unit.INSTANCE;
            case 2:
                SizeTracker sizeTracker = (SizeTracker) this.first;
                vn0 coroutineScope = (vn0) this.second;
                MutableStateHolder mutableStateHolder2 = (MutableStateHolder) this.third;
                // When the tracker is not visible nothing happens: no job is launched and the flag
                // keeps its value.
                if (sizeTracker.isVisible()) {
                    CoroutineBuilders.launchJob(coroutineScope, null, new CoroutineTask(sizeTracker, null, 1), 3);
                    mutableStateHolder2.setValue(Boolean.FALSE);
                }
                return Unit.INSTANCE;
            case 3:
                BringIntoViewNode bringIntoViewNode = (BringIntoViewNode) this.first;
                ScrollRequest scrollRequest = (ScrollRequest) this.second;
                ConstraintsHolder constraintsHolder = (ConstraintsHolder) this.third;
                mo4 resolveRequest = BringIntoViewNode.resolveRequest(bringIntoViewNode, scrollRequest, constraintsHolder);
                // A null resolved request ends this case with null rather than Unit.
                if (resolveRequest == null) {
                    return null;
                }
                RequesterState requesterState = bringIntoViewNode.requesterState;
                // A zero viewport size is only reported; the offset is still computed with it.
                if (ValueChecks.areEqual(requesterState.viewportSize, 0L)) {
                    Logger2.report("Expected BringIntoViewRequester to not be used before parents are placed.");
                }
                // The XOR flips the sign bit of both packed 32-bit halves of the offset.
                return resolveRequest.i(requesterState.computeOffset(resolveRequest, requesterState.viewportSize, 0L) ^ 0x8000000080000000L);
            case 4:
                ComposerImpl composer = (ComposerImpl) this.first;
                Placement placement = (Placement) this.second;
                ec5 measurer = (ec5) this.third;
                // Each field overwritten below is copied first and put back by a finally block in
                // reverse order. The composer and saved state are therefore restored however the
                // inner body exits.
                ah0 savedState = composer.M;
                Placement placement2 = savedState.b;
                try {
                    savedState.b = placement;
                    ec5 measurer2 = composer.G;
                    int[] savedCounts = composer.o;
                    SavedSnapshot savedSnapshot = composer.v;
                    // The counts and snapshot are cleared for the inner body and restored
                    // afterwards.
                    composer.o = null;
                    composer.v = null;
                    try {
                        composer.G = measurer;
                        boolean savedFlag = savedState.e;
                        try {
                            savedState.e = false;
                            throw null;
                        } finally {
                            savedState.e = savedFlag;
                        }
                    } finally {
                        composer.G = measurer2;
                        composer.o = savedCounts;
                        composer.v = savedSnapshot;
                    }
                } finally {
                    savedState.b = placement2;
                }
            case 5:
                ReducerHolder reducerHolder = (ReducerHolder) this.first;
                ItemProvider itemProvider = (ItemProvider) this.second;
                ContextHolder contextHolder = (ContextHolder) this.third;
                Reducer reducer = reducerHolder.reducer;
                List items = itemProvider.getItems();
                // The items are fetched fresh on each invoke and reduced under the key held in the
                // context state.
                return reducer.reduce(contextHolder.state.key, items);
            case 6:
                Context context = (Context) this.first;
                MutableStateHolder mutableStateHolder3 = (MutableStateHolder) this.third;
                ProgressState progressState = (ProgressState) this.second;
                mutableStateHolder3.setValue(Boolean.FALSE);
                // The flag is cleared in every case, but the store page opens only at level 4 or above.
                if (progressState.getLevel() >= 4) {
                    StoreListing.open(context);
                }
                return Unit.INSTANCE;
            case 7:
                RequesterState requesterState2 = (RequesterState) this.first;
                ScopeRecord scopeRecord = (ScopeRecord) this.second;
                c30 scrollScope = (c30) this.third;
                // Waiters are examined from the end of the vector, the most recently added first.
                CallbackList callbackList = requesterState2.callbacks;
                while (true) {
                    xx3 mutableVector = callbackList.items;
                    int size = mutableVector.d;
                    if (size == 0) {
                        break;
                    }
                    if (size == 0) {
                        ErrorUtils.throwNoSuchElement("MutableVector is empty.");
                        return null;
                    }
                    size--;
                    // A waiter whose bounds callback yields null counts as satisfied.
                    mo4 bounds = (mo4) ((Waiter) mutableVector.b[size]).bounds.invoke();
                    boolean satisfied;
                    if (bounds == null) {
                        satisfied = true;
                    } else {
                        satisfied = RequesterState.isSatisfied(requesterState2, bounds, 0L, 0L, 3);
                    }
                    // The loop stops at the first unsatisfied waiter, so waiters beneath it stay
                    // queued even if their own bounds would pass.
                    if (!satisfied) {
                        break;
                    }
                    xx3 mutableVector2 = callbackList.items;
                    // The satisfied waiter is removed from the end before its continuation is
                    // resumed with Unit.
                    b70 continuation = ((Waiter) mutableVector2.l(mutableVector2.d - 1)).continuation;
                    Unit unit = Unit.INSTANCE;
                    vs4 companion = xs4.c;
                    continuation.resumeWith(unit);
                }
                // Tracking is switched off only once the tracked bounds exist and pass the same
                // check.
                if (requesterState2.tracking) {
                    mo4 trackedBounds = (mo4) requesterState2.boundsSource.invoke();
                    if (trackedBounds != null && RequesterState.isSatisfied(requesterState2, trackedBounds, 0L, 0L, 3)) {
                        requesterState2.tracking = false;
                    }
                }
                // The rectangle is recomputed on every invoke, even when no waiter was resumed.
                scopeRecord.value = RequesterState.computeRect(requesterState2, scrollScope, 0L);
                return Unit.INSTANCE;
            case 8:
                EmptyConfigSource emptyConfigSource = (EmptyConfigSource) this.first;
                MutableStateHolder mutableStateHolder4 = (MutableStateHolder) this.third;
                MutableStateHolder mutableStateHolder5 = (MutableStateHolder) this.second;
                // Both flags are set only for non-blank text; blank text leaves them untouched
                // rather than setting them false.
                if (!StringsKt.isBlank(emptyConfigSource.text)) {
                    mutableStateHolder4.setValue(Boolean.TRUE);
                    mutableStateHolder5.setValue(Boolean.TRUE);
                }
                return Unit.INSTANCE;
            case 9:
                StateProvider stateProvider = (StateProvider) this.first;
                ViewModelHolder viewModelHolder = (ViewModelHolder) this.second;
                // The third value is passed into the result without a cast.
                Object scopeHolder = this.third;
                SnapshotValue snapshotValue = (SnapshotValue) stateProvider.getValue();
                // The range is read from the view model's current position state at the moment of
                // invoke, alongside the provider's current value.
                RangeSnapshot rangeSnapshot = new RangeSnapshot((IntRange) ((StateHolder) viewModelHolder.position.rangeState).getValue(), snapshotValue);
                return new ResultWrapper(viewModelHolder, snapshotValue, scopeHolder, rangeSnapshot);
            case 10:
                // Expansion is launched only when the state's confirm callback accepts the
                // Expanded target.
                if (((Boolean) ((AnimatedHost) this.first).getState().getConfirmChange().invoke(ua5.Expanded)).booleanValue()) {
                    CoroutineBuilders.launchJob((vn0) this.second, null, new ExpandBlock((AnimatedHost) this.third, null, 6), 3);
                }
                // TRUE is returned whether or not expansion was launched.
                return Boolean.TRUE;
            case 11:
                h8 layoutInfo = (h8) this.first;
                MeasureState measureState = (MeasureState) this.second;
                IndexProvider indexProvider = (IndexProvider) this.third;
                // With a non-null layout info, the measure state is moved by the difference
                // between that item's position and the current offset. The search below then
                // starts from the updated offset.
                if (layoutInfo != null) {
                    measureState.moveBy(measureState.positionOf(layoutInfo) - measureState.offset);
                }
                List list2 = ItemFinder.findItems(measureState, null, measureState.offset, null);
                IndexedItem indexedItem = (IndexedItem) CollectionsKt.firstOrNull(list2);
                // The parent index comes from the first found item, and it is null when nothing is
                // found.
                Integer parentIndex = indexedItem == null ? null : indexedItem.parentIndex;
                List list3 = indexProvider.itemsFor(parentIndex);
                if (parentIndex != null && !list3.isEmpty()) {
                    // Replaces the first item with a copy that points at the found parent.
                    IndexedItem indexedItem2 = (IndexedItem) CollectionsKt.first(list3);
                    List rest = CollectionsKt.drop(list3, 1);
                    list3 = CollectionsKt.plus((java.util.Collection) CollectionsKt.listOf(new IndexedItem(indexedItem2.index, null, parentIndex)), (Iterable) rest);
                }
                // Found items come first, followed by the provider's items for that parent.
                return new ItemsResult(CollectionsKt.plus((java.util.Collection) list2, (Iterable) list3));
            case 12:
                Function0 function = (Function0) this.first;
                ProgressState progressState2 = (ProgressState) this.second;
                MutableStateHolder mutableStateHolder6 = (MutableStateHolder) this.third;
                // The callback runs first. Then the level is set to 5, which passes the at-least-4
                // check used in case 6, and then the flag is set.
                function.invoke();
                progressState2.setLevel(5);
                mutableStateHolder6.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 13:
                Context context2 = (Context) this.first;
                Function0 function0 = (Function0) this.second;
                PaymentViewModel eventSink = (PaymentViewModel) this.third;
                // The event is logged before the callback and before the click is sent to the view
                // model.
                SubscriptionScreen.logAppsFlyerEvent(context2, "click_subscription_continue");
                function0.invoke();
                eventSink.send(ClickEvent.CLICK);
                return Unit.INSTANCE;
            default:
                Function0 function2 = (Function0) this.first;
                Context context3 = (Context) this.second;
                // This branch handles every case number outside 0..13.
                androidx.compose.runtime.State productState = (androidx.compose.runtime.State) this.third;
                function2.invoke();
                // The refund flag in the current payment state picks which of the two policy pages
                // opens.
                SubscriptionScreen.openUrl(context3, ((PaymentUiState) productState.getValue()).isRefund ? "https://policies.example/RefundPolicy.html" : "https://policies.example/privacy-policy.html");
                return Unit.INSTANCE;
        }
    }

    /**
     * Stores the values in their own order, unlike the crossed constructor above.
     */
    public CapturedTask(Object first, Object second, Object third, int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The case number is fixed at 4. The marker argument only tells this overload apart from the
     * others and is not stored.
     */
    public CapturedTask(ComposerImpl composer, Placement placement, ec5 measurer, ParamMarker paramMarker) {
        this.caseIndex = 4;
        this.first = composer;
        this.second = placement;
        this.third = measurer;
    }
}
