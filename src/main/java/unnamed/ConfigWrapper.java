package unnamed;

import com.google.protobuf.GeneratedMessageLite;

public final class ConfigWrapper extends GeneratedMessageLite.Builder {
    /**
     * Adds no state or behaviour beyond Builder, only a distinct type.
     */
    public ConfigWrapper(GeneratedMessageLite messageModel) {
        super(messageModel);
    }
}
