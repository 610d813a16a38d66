/*
 * Collects values from a flow and applies each one to an owner object, with kind choosing both the
 * owner's type and the action. Depending on kind it starts stylus handwriting, replaces a
 * selection, starts a refresh, narrows a VIP server selection, loads content, derives subscription
 * refund UI state, or stores a float. Updates to a shared StateFlow read the value and retry
 * compareAndSet until it succeeds, so a concurrent writer's change is not overwritten. Suspending
 * calls pass COROUTINE_SUSPENDED straight back so the collector can resume later.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.pelvetor.liapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.text.StringsKt;

public final class CoroutineEmitter implements FlowCollector
{
    
    /**
     * Chooses the branch in emit; any value other than 0 to 5 falls to the float branch.
     */
    public final int kind;
    /**
     * Owner object, cast to a different type in each branch, so kind and state must be created as
     * a matching pair.
     */
    public final Object state;

    public CoroutineEmitter(int kind, Object state) {
        this.kind = kind;
        this.state = state;
    }


    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (this.kind) {
            // The emitted value is ignored; each emission only triggers handwriting, and below API
            // 34 it does nothing.
            case 0: {
                TaggedHolder taggedHolder = (TaggedHolder) this.state;
                if (Build.VERSION.SDK_INT >= 34) {
                    taggedHolder.getInputMethodManager().startStylusHandwriting((View) taggedHolder.primary);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Set selected = (Set) value;
                SelectionManager selectionManager = (SelectionManager) this.state;
                StateFlowImpl stateFlowImpl = selectionManager.flow;
                Object objectValue;
                // Retries until the state still holds the value the copy was built from; if
                // another writer changed it in between, the copy is rebuilt from the new value.
                do {
                    objectValue = stateFlowImpl.getValue();
                } while (!stateFlowImpl.compareAndSet(objectValue, SelectedSet.copyWith((SelectedSet) objectValue, null, selected, 5)));
                return Unit.INSTANCE;
            }
            case 2: {
                RefreshCoordinator refreshCoordinator = (RefreshCoordinator) this.state;
                Object result;
                // A refresh starts only while the source is not idle; an idle source completes at
                // once.
                if (!(refreshCoordinator.source.getCurrent() instanceof IdleState)) {
                    result = RefreshCoordinator.refresh(refreshCoordinator, true, continuation);
                    // The suspension marker must be returned unchanged so the coroutine can
                    // suspend; any other result is replaced by Unit.
                    if (result != CoroutineSingletons.COROUTINE_SUSPENDED) {
                        result = Unit.INSTANCE;
                    }
                } else {
                    result = Unit.INSTANCE;
                }
                return result;
            }
            case 3: {
                List list = (List) value;
                ServerFilter serverFilter = (ServerFilter) this.state;
                Iterable nodes = (Iterable) list;
                // Keeps only VIP nodes, in list order, and then takes their names.
                ArrayList vipNodes = new ArrayList<>();
                Iterator it = nodes.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    ServerNode node = (ServerNode) next;
                    if (node.isVip()) {
                        vipNodes.add(next);
                    }
                }
                ArrayList entries = new ArrayList<>(vipNodes);
                ArrayList names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                int size = entries.size();
                for (int i5 = 0; i5 < size; i5 = i5 + 1) {
                    names.add(((ServerNode) entries.get(i5)).getName());
                }
                // An equal name list in the same order skips the update entirely, so repeated
                // emissions of the same VIP set write no state.
                if (!names.equals(serverFilter.lastNames)) {
                    serverFilter.lastNames = names;
                    Set nameSet = CollectionsKt.toSet(names);
                    StateFlowImpl stateFlowImpl2 = serverFilter.state;
                    Object obj5;
                    Collection filtered;
                    do {
                        obj5 = stateFlowImpl2.getValue();
                        Set set = (Set) obj5;
                        Iterable current = (Iterable) set;
                        // Keeps the previously selected names that are still VIP, in their old
                        // order. Example: selection {a, b} and names [b, c] give {b}.
                        filtered = new LinkedHashSet<>();
                        Iterator it2 = current.iterator();
                        while (it2.hasNext()) {
                            Object next2 = it2.next();
                            if (nameSet.contains((String) next2)) {
                                filtered.add(next2);
                            }
                        }
                        // After that: no VIP names clears the selection; the first update selects
                        // every name; a non-empty selection that lost all its names falls back to
                        // every name, so {a} with names [b, c] becomes {b, c}; an empty selection
                        // stays empty.
                        if (nameSet.isEmpty()) {
                            filtered = kotlin.collections.SetsKt.emptySet();
                        } else if (!serverFilter.initialized) {
                            serverFilter.initialized = true;
                            filtered = CollectionsKt.toSet(names);
                        } else if (filtered.isEmpty()) {
                            if (!((Collection) set).isEmpty()) {
                                filtered = CollectionsKt.toSet(names);
                            } else {
                                filtered = kotlin.collections.SetsKt.emptySet();
                            }
                        }
                    } while (!stateFlowImpl2.compareAndSet(obj5, filtered));
                }
                return Unit.INSTANCE;
            }
            case 4: {
                ContentEvent event = (ContentEvent) value;
                ContentLoader loader = (ContentLoader) this.state;
                // pending is set before any flush or load, so it already holds this event when
                // they run.
                loader.pending = event;
                // The flag is cleared before flushing, so a single marking triggers only one
                // flush.
                if (loader.dirty) {
                    loader.dirty = false;
                    loader.flush();
                }
                // Loads by the event type's signature with the GENERAL load type; when the load
                // suspends, the marker is returned as-is.
                Object loadResult = ContentLoader.load(loader, event.type.signature, LoadType.GENERAL, continuation);
                if (loadResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return loadResult;
                }
                return Unit.INSTANCE;
            }
            case 5: {
                SubscriptionListSummary summary = (SubscriptionListSummary) value;
                SubscriptionRefundViewModel subscriptionRefundViewModel = (SubscriptionRefundViewModel) this.state;
                SubscribedInfo subscriptionInfo = summary.activeSubscription;
                Object orderList = subscriptionInfo != null ? subscriptionInfo.getOrders() : null;
                // No active subscription or a null order list gives an empty list, so all three
                // searches below find nothing.
                Iterable orders = (Iterable) (orderList == null ? CollectionsKt.emptyList() : orderList);
                // Picks, among orders the first filter accepts, the one with the largest
                // expiredTime; a null time counts as Long.MIN_VALUE, and because only a strictly
                // larger time replaces the pick, ties keep the earlier order.
                Sequence map = SequencesKt.filter(CollectionsKt.asSequence(orders), new SwitchFunction(14));
                Iterator mappedIterator = map.iterator();
                SubscribedOrderInfo primaryOrder;
                if (!mappedIterator.hasNext()) {
                    primaryOrder = null;
                } else {
                    Object next3 = mappedIterator.next();
                    if (mappedIterator.hasNext()) {
                        Long l = ((SubscribedOrderInfo) next3).getExpiredTime();
                        long longValue = l != null ? l : Long.MIN_VALUE;
                        while (true) {
                            Object next4 = mappedIterator.next();
                            Long l2 = ((SubscribedOrderInfo) next4).getExpiredTime();
                            long longValue3 = l2 != null ? l2 : Long.MIN_VALUE;
                            if (longValue < longValue3) {
                                next3 = next4;
                                longValue = longValue3;
                            }
                            if (!mappedIterator.hasNext()) {
                                break;
                            }
                        }
                    }
                    primaryOrder = (SubscribedOrderInfo) next3;
                }
                SubscribedOrderInfo order = primaryOrder;
                // The second filter is tried only when the first matched nothing, and the third
                // only when both found nothing, each picking the latest expiry in the same way.
                if (order == null) {
                    Sequence map2 = SequencesKt.filter(CollectionsKt.asSequence(orders), new SwitchFunction(15));
                    Iterator mappedIterator2 = map2.iterator();
                    SubscribedOrderInfo secondaryOrder;
                    if (!mappedIterator2.hasNext()) {
                        secondaryOrder = null;
                    } else {
                        Object next5 = mappedIterator2.next();
                        if (mappedIterator2.hasNext()) {
                            Long l3 = ((SubscribedOrderInfo) next5).getExpiredTime();
                            long longValue4 = l3 != null ? l3 : Long.MIN_VALUE;
                            while (true) {
                                Object next6 = mappedIterator2.next();
                                Long l4 = ((SubscribedOrderInfo) next6).getExpiredTime();
                                long longValue5 = l4 != null ? l4 : Long.MIN_VALUE;
                                if (longValue4 < longValue5) {
                                    next5 = next6;
                                    longValue4 = longValue5;
                                }
                                if (!mappedIterator2.hasNext()) {
                                    break;
                                }
                            }
                        }
                        secondaryOrder = (SubscribedOrderInfo) next5;
                    }
                    order = secondaryOrder;
                    if (order == null) {
                        Sequence map3 = SequencesKt.filter(CollectionsKt.asSequence(orders), new SwitchFunction(16));
                        Iterator mappedIterator3 = map3.iterator();
                        SubscribedOrderInfo fallbackOrder;
                        if (!mappedIterator3.hasNext()) {
                            fallbackOrder = null;
                        } else {
                            Object next7 = mappedIterator3.next();
                            if (mappedIterator3.hasNext()) {
                                Long l5 = ((SubscribedOrderInfo) next7).getExpiredTime();
                                long longValue6 = l5 != null ? l5 : Long.MIN_VALUE;
                                while (true) {
                                    Object next8 = mappedIterator3.next();
                                    Long l6 = ((SubscribedOrderInfo) next8).getExpiredTime();
                                    long longValue7 = l6 != null ? l6 : Long.MIN_VALUE;
                                    if (longValue6 < longValue7) {
                                        next7 = next8;
                                        longValue6 = longValue7;
                                    }
                                    if (!mappedIterator3.hasNext()) {
                                        break;
                                    }
                                }
                            }
                            fallbackOrder = (SubscribedOrderInfo) next7;
                        }
                        order = fallbackOrder;
                    }
                }
                Context context = subscriptionRefundViewModel.context;
                SubscriptionDisplay display;
                if (order != null) {
                    String subscribeStatus = order.getSubscribeStatus();
                    Long expiredTime = order.getExpiredTime();
                    // A blank status shows the inactive text, but the ACTIVE check below still
                    // compares the raw status.
                    String string = subscribeStatus;
                    if (StringsKt.isBlank(string)) {
                        string = context.getString(R.string.subscription_refund_status_inactive);
                    }
                    Long orderId = order.getId();
                    // A missing order id becomes 0.
                    long orderIdValue = orderId != null ? orderId.longValue() : 0L;
                    String str = order.getSubscribeName();
                    if (StringsKt.isBlank(str)) {
                        str = context.getString(R.string.subscription_refund_plan_fallback);
                    }
                    String string3 = order.getSubscribeChannel();
                    if (StringsKt.isBlank(string3)) {
                        string3 = context.getString(R.string.subscription_refund_unknown);
                    }
                    String subscribeType = order.getSubscribeType();
                    if (StringsKt.isBlank(subscribeType)) {
                        subscribeType = context.getString(R.string.subscription_refund_unknown);
                    }
                    // A non-blank expire date string is shown as given; otherwise expiredTime is
                    // formatted as MM/dd/yy in the default locale, and a missing time or a
                    // formatting failure gives the unknown text.
                    String str2 = order.getExpireDate();
                    if (StringsKt.isBlank(str2)) {
                        if (expiredTime == null) {
                            str2 = context.getString(R.string.subscription_refund_unknown);
                        } else {
                            Object formatted;
                            try {
                                kotlin.Result.Companion companion = kotlin.Result.Companion;
                                formatted = new SimpleDateFormat("MM/dd/yy", Locale.getDefault()).format(new Date(expiredTime.longValue()));
                            } catch (Throwable error) {
                                kotlin.Result.Companion companion = kotlin.Result.Companion;
                                formatted = new Failure(error);
                            }
                            String fallback = context.getString(R.string.subscription_refund_unknown);
                            str2 = (String) (formatted instanceof Failure ? fallback : formatted);
                        }
                    }
                    // Also covers a formatted date that comes out blank.
                    if (StringsKt.isBlank(str2)) {
                        str2 = context.getString(R.string.subscription_refund_unknown);
                    }
                    String string5;
                    if (expiredTime == null) {
                        string5 = context.getString(R.string.subscription_refund_unknown);
                    } else {
                        // Remaining time is measured against the current clock, so the text
                        // depends on when the value is emitted; zero or less shows the expired
                        // text.
                        long remaining = expiredTime - System.currentTimeMillis();
                        if (remaining <= 0L) {
                            string5 = context.getString(R.string.subscription_refund_expired);
                        } else {
                            // days, hours and minutes left
                            long minutes = remaining / 60000L;
                            // Example: 90,061,000 ms left is 1501 minutes, giving 1501 / 1440 = 1
                            // day, 1501 % 1440 / 60 = 1 hour and 1501 % 60 = 1 minute.
                            string5 = context.getString(R.string.subscription_refund_remaining_time_value, minutes / 1440L, minutes % 1440L / 60L, minutes % 60L);
                        }
                    }
                    Integer renewStatus = order.getRenewStatus();
                    // Renewal counts as on only when renewStatus is exactly 1; null counts as off.
                    boolean renewing = renewStatus != null && renewStatus.intValue() == 1;
                    display = new SubscriptionDisplay(orderIdValue, str, string3, subscribeType, str2, string5, renewing, subscribeStatus.equalsIgnoreCase("ACTIVE"), string);
                } else {
                    // With no order at all, every text field gets placeholder text, the id is 0
                    // and both flags are false.
                    String unknown = context.getString(R.string.subscription_refund_unknown);
                    display = new SubscriptionDisplay(0L, Objects.requireNonNull(context.getString(R.string.subscription_refund_plan_fallback)), unknown, unknown, unknown, unknown, false, false, unknown);
                }
                // True only when the first filter found an order; a match through the second or
                // third filter leaves it false.
                boolean z = primaryOrder != null;
                kotlinx.coroutines.flow.MutableStateFlow stateFlow = subscriptionRefundViewModel.state;
                Object currentValue;
                SubscriptionRefundUiState updated;
                do {
                    currentValue = stateFlow.getValue();
                    SubscriptionRefundUiState subscriptionRefundUiState = (SubscriptionRefundUiState) currentValue;
                    // The first flag is true when the summary forces the confirm prompt, or when
                    // there is neither an active subscription nor a pending order and the current
                    // state is enabled.
                    updated = SubscriptionRefundUiState.copyWith(subscriptionRefundUiState, summary.shouldForceShowConfirm || summary.activeSubscription == null && !summary.hasPendingOrder && subscriptionRefundUiState.enabled, summary.hasPendingOrder, display, z, false, 16);
                } while (!stateFlow.compareAndSet(currentValue, updated));
                return Unit.INSTANCE;
            }
            // Every other kind treats the value as a Number and writes its float form to the
            // holder's float state.
            default: {
                float floatValue = ((Number) value).floatValue();
                ((FloatStateHolder) this.state).floatState.setFloatValue(floatValue);
                return Unit.INSTANCE;
            }
        }
    }
}
