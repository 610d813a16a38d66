package unnamed;

public interface ScaleProviders
{
    static ContextElement create() {
        return new FixedScale(1.0F, true);
    }
}
