package unnamed;

public final class d90 implements ee3 {
    /**
     * Single shared instance; the descriptor is named "kotlin.Char".
     */
    public static final d90 a = new d90();
    public static final zh4 b = new zh4("kotlin.Char", xh4.k);

    @Override
    public final Object deserialize(gt0 decoder) {
        return decoder.g();
    }

    @Override
    public final r45 getDescriptor() {
        return b;
    }

    @Override
    public final void serialize(dg2 encoder, Object value) {
        encoder.m((Character) value);
    }
}
