package unnamed;

import androidx.annotation.NonNull;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class ProtoMessage extends GeneratedMessageLite {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private static volatile Parser PARSER = null;
    private int bitField0;
    private String text = "";
    private boolean active;
    private boolean visible;
    private int count;

    // Protobuf-lite dispatch: returns the object requested by the method code.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] objects = {"bitField0", "text", "active", "visible", "count"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u1008\u0000\u0002\u1007\u0001\u0003\u1007\u0002\u0004\u1004\u0003", objects);
            }
            case 3:
                return new ProtoMessage();
            case 4:
                return new ConfigWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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
        GeneratedMessageLite.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
    }
}
