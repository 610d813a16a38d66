package unnamed;

import androidx.annotation.NonNull;

public final class ProtoMessage extends LiteMessageBase {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private static volatile ProtoParser PARSER = null;
    private int bitField0;
    private String text = "";
    private boolean active;
    private boolean visible;
    private int count;

    // Protobuf-lite dispatch: returns the object requested by the method code.
    @Override
    public final Object dynamicMethod(int method) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] objects = {"", "", "", "", ""};
                return new RawProtoInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new ProtoMessage();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                ProtoParser parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default:
                throw null;
        }
    }

    public final String getText() {
        return text;
    }

    public final void setText(@NonNull String value) {
        value.getClass();
        bitField0 |= 0x1;
        text = value;
    }

    public final boolean hasActive() {
        return (bitField0 & 0x2) != 0;
    }

    public final boolean isActive() {
        return active;
    }

    public final boolean hasVisible() {
        return (bitField0 & 0x4) != 0;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final boolean hasCount() {
        return (bitField0 & 0x8) != 0;
    }

    public final int getCount() {
        return count;
    }

    static {
        DEFAULT_INSTANCE = new ProtoMessage();
        LiteMessageBase.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
    }
}
