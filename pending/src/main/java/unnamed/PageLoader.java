package unnamed;

import android.content.Context;
import android.util.Pair;

public final class PageLoader extends ApiClient {

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        // The pair is built for its construction side effects only
        Pair.create(new FeatureKey(27), ApiHelpers.wrap(null));
    }

    /**
     * loadNum becomes the argument of a single RemoteOperation, and the built call runs through
     * executeCall with 0.
     */
    public final PendingTask fetchPage(String loadNum) {
        CallBuilder builder = CallBuilder.newBuilder();
        RemoteOperation operation = new RemoteOperation();
        operation.argument = loadNum;
        builder.operation = operation;
        return executeCall(0, builder.build());
    }

    public PageLoader(Context context, ApiDefinition api, ApiOptions options, ClientSettings settings) {
        super(context, api, options, settings);
    }

}
