package unnamed;

import androidx.compose.foundation.relocation.BringIntoViewRequester;
import androidx.compose.ui.text.input.ImeOptions;
import androidx.compose.ui.text.input.OffsetMapping;
import androidx.compose.ui.text.input.TextInputService;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.functions.Function1;

public final class StateChangeHandler implements Function1 {
    public final ConnectionJob state;
    public final boolean enabled;
    public final TextInputService store;
    public final ConnectionRequest source;
    public final ImeOptions dispatcher;
    public final OffsetMapping callback;
    public final MapController navigator;
    public final CoroutineScope scope;
    public final BringIntoViewRequester job;

    public StateChangeHandler(ConnectionJob state, boolean enabled, TextInputService store, ConnectionRequest source, ImeOptions dispatcher, OffsetMapping callback, MapController navigator, CoroutineScope scope, BringIntoViewRequester job) {
        this.state = state;
        this.enabled = enabled;
        this.store = store;
        this.source = source;
        this.dispatcher = dispatcher;
        this.callback = callback;
        this.navigator = navigator;
        this.scope = scope;
        this.job = job;
    }

    @Override
    public final Object invoke(Object value) {
        NetworkState network = (NetworkState) value;
        ConnectionJob state = this.state;
        // An event that repeats the current connection state is ignored, so it never triggers a
        // reconnect or a disconnect.
        if(state.isConnected() == network.isConnected()) {
            return Unit.INSTANCE;
        } else {
            boolean connected = network.isConnected();
            state.connectedState.setValue(Boolean.valueOf(connected));
            // Read back from state after the update, not from the event. Connecting needs enabled
            // as well, so being connected while disabled still disconnects.
            boolean nowConnected = state.isConnected();
            ConnectionRequest source = this.source;
            OffsetMapping callback = this.callback;
            if(nowConnected && this.enabled) {
                TextInputService store = this.store;
                ConnectionHelper.connect(store, state, source, this.dispatcher, callback);
            } else {
                ConnectionHelper.disconnect(state);
            }

            // The API request is launched only when connected and a current glyph exists.
            if(network.isConnected()) {
                Glyph glyph = state.currentGlyph();
                if(glyph != null) {
                    BringIntoViewRequester job = this.job;
                    ApiRequestBody request = new ApiRequestBody(job, source, state, glyph, callback, null, 2);
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, request);
                }
            }

            // Losing the network clears the navigator's selection.
            if(!network.isConnected()) {
                this.navigator.select(null);
            }

            return Unit.INSTANCE;
        }
    }
}
