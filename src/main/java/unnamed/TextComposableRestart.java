/*
 * Re-runs one of five text composables with a fixed string when Compose calls it with a composer.
 * The constructor stores the text and the kind. invoke casts the composer to LayoutOwner, computes
 * the change flags with ChangedFlags.update(1) and passes both to the composable that kind
 * selects: 0 SectionLabel, 1 SectionTitle, 2 Heading, 3 Caption, and anything else FeatureRow.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A single Function2 that covers five text composables. kind picks the composable and payload is
 * the text it shows.
 */
public final class TextComposableRestart implements Function2 {
    public final int kind;
    public final String payload;

    public TextComposableRestart(String text, int changed, int kind) {
        this.kind = kind;
        this.payload = text;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        // kind never changes after construction, so a given instance always reaches the same
        // branch and always returns Unit.INSTANCE.
        switch (this.kind) {
            case 0:
                // A composer that is not a LayoutOwner throws ClassCastException before anything
                // is drawn.
                LayoutOwner owner = (LayoutOwner) composer;
                String text = this.payload;
                // Every branch passes the same ChangedFlags.update(1) value; branches differ only
                // in the composable they call.
                int publicSnapshot = ChangedFlags.update(1);
                ApplyRefundScreenKt.SectionLabel(text, owner, publicSnapshot);
                return Unit.INSTANCE;
            case 1:
                LayoutOwner owner2 = (LayoutOwner) composer;
                String text2 = this.payload;
                int publicSnapshot2 = ChangedFlags.update(1);
                SettingsScreenKt.SectionTitle(text2, owner2, publicSnapshot2);
                return Unit.INSTANCE;
            case 2:
                LayoutOwner owner3 = (LayoutOwner) composer;
                String text3 = this.payload;
                int publicSnapshot3 = ChangedFlags.update(1);
                TextBlocks.Heading(text3, owner3, publicSnapshot3);
                return Unit.INSTANCE;
            case 3:
                LayoutOwner owner4 = (LayoutOwner) composer;
                String text4 = this.payload;
                int publicSnapshot4 = ChangedFlags.update(1);
                AppConfig2.Caption(text4, owner4, publicSnapshot4);
                return Unit.INSTANCE;
            // Any kind other than 0 to 3 renders FeatureRow.
            default:
                LayoutOwner owner5 = (LayoutOwner) composer;
                String text5 = this.payload;
                int publicSnapshot5 = ChangedFlags.update(1);
                SubscriptionScreen.FeatureRow(text5, owner5, publicSnapshot5);
                return Unit.INSTANCE;
        }
    }
}
