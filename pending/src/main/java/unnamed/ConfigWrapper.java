package unnamed;

public final class ConfigWrapper extends MessageHolder {
    /**
     * Adds no state or behaviour beyond MessageHolder, only a distinct type.
     */
    public ConfigWrapper(MessageModel messageModel) {
        super(messageModel);
    }
}
