package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

import android.content.Context;
import android.util.Pair;

public final class PageLoader extends GoogleApi {

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        // The pair is built for its construction side effects only
        Pair.create(new FeatureKey(27), ApiHelpers.wrap(null));
    }

    /**
     * loadNum becomes the argument of a single RemoteOperation, and the built call runs through
     * doRead.
     */
    public final Task fetchPage(String loadNum) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        RemoteOperation operation = new RemoteOperation();
        operation.argument = loadNum;
        builder.run(operation);
        return doRead(builder.build());
    }

    public PageLoader(Context context, Api api, Api.ApiOptions options, GoogleApi.Settings settings) {
        super(context, api, options, settings);
    }

}
