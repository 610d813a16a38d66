package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A single Function2 that covers five text composables. kind picks the composable and payload is
 * the text it shows.
 */
public final class DispatchFunction2 implements Function2 {
    public final int kind;
    public final String payload;

    public DispatchFunction2(String str, int i, int i2) {
        this.kind = i2;
        this.payload = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object hostFactory, Object input) {
        switch (this.kind) {
            case 0:
                LayoutOwner publicExport = (LayoutOwner) hostFactory;
                String text = this.payload;
                // Every branch passes the same ChangedFlags.update(1) value; branches differ only
                // in the composable they call.
                int publicSnapshot = ChangedFlags.update(1);
                ApplyRefundScreenKt.SectionLabel(text, publicExport, publicSnapshot);
                return Unit.INSTANCE;
            case 1:
                LayoutOwner publicExport2 = (LayoutOwner) hostFactory;
                String text2 = this.payload;
                int publicSnapshot2 = ChangedFlags.update(1);
                SettingsScreenKt.SectionTitle(text2, publicExport2, publicSnapshot2);
                return Unit.INSTANCE;
            case 2:
                LayoutOwner publicExport3 = (LayoutOwner) hostFactory;
                String text3 = this.payload;
                int publicSnapshot3 = ChangedFlags.update(1);
                TextBlocks.Heading(text3, publicExport3, publicSnapshot3);
                return Unit.INSTANCE;
            case 3:
                LayoutOwner publicExport4 = (LayoutOwner) hostFactory;
                String text4 = this.payload;
                int publicSnapshot4 = ChangedFlags.update(1);
                AppConfig2.Caption(text4, publicExport4, publicSnapshot4);
                return Unit.INSTANCE;
            // Any kind other than 0 to 3 renders FeatureRow.
            default:
                LayoutOwner publicExport5 = (LayoutOwner) hostFactory;
                String text5 = this.payload;
                int publicSnapshot5 = ChangedFlags.update(1);
                SubscriptionScreen.FeatureRow(text5, publicExport5, publicSnapshot5);
                return Unit.INSTANCE;
        }
    }
}
