/*
 * Composable lambda with two behaviours chosen by kind, with country and duration captured once at
 * construction. Kind 0, from the two-argument constructor, draws a padded column centred
 * horizontally, with a bold report title and then TitleAndSubtitle rows for the country and the
 * duration, each under its label. Kind 1, from the three-argument constructor, calls
 * TitleAndSubtitle with country as the title and duration as the subtitle.
 */
package unnamed;

import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ConnectionSuccessContent implements Function2 {
    public final int kind;
    public final String country;
    public final String duration;

    /**
     * The flag argument is not used; every instance built here takes the default branch.
     */
    public ConnectionSuccessContent(String country, String duration, int flag) {
        this.kind = 1;
        this.country = country;
        this.duration = duration;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        String duration = this.duration;
        String country = this.country;
        switch (this.kind) {
            case 0: {
                LayoutOwner owner = (LayoutOwner) obj;
                int intValue = (Integer) obj2;
                // obj2 carries the change bits. The body is skipped only when bits 0-1 read 2,
                // that is bit 0 clear with the unchanged marker set.
                if (owner.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    ModifierCompanion companion = ModifierCompanion.INSTANCE;
                    Modifier modifier = ModifierLayout.paddingWithDefaults(companion, 36.0f, 18.0f, 36.0f, 18.0f, 0);
                    Alignment.Horizontal alignment = Alignment.Companion.getCenterHorizontally();
                    ColumnMeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(Arrangements.top, alignment, owner, 48);
                    int keyHash = Long.hashCode(owner.compoundKeyHash);
                    CompositionLocalMap locals = owner.currentCompositionLocalMap();
                    Modifier materialized = ModifierUtils.materialize(owner, modifier);
                    NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
                    // Emits the column node, creating it on first composition.
                    owner.startReusableNode();
                    if (owner.inserting) {
                        owner.createNode(factory);
                    } else {
                        owner.useNode();
                    }
                    Updater.set(owner, measurePolicy, ComposeNodeFactory.setMeasurePolicy);
                    Updater.set(owner, locals, ComposeNodeFactory.setLocalMap);
                    Updater.setCompositeKeyHash(owner, keyHash, ComposeNodeFactory.setKeyHash);
                    Updater.initialize(owner, ComposeNodeFactory.checkReuse);
                    Updater.set(owner, materialized, ComposeNodeFactory.setModifier);
                    String title = StringResources.stringResource(com.pelvetor.liapp.R.string.connection_success_report_title, owner);
                    TextHelper.text(title, null, ConnectionSuccessScreenKt.TextColor, TextUnitKt.sp(18), TextWeight.BOLD,
                            0L, null,
                            new TextAlignment(3), 0L, 0,
                            false, 0, 0, null, owner,
                            1597824, 0, 261034);
                    // Each label string is read after a 12 dp spacer and shown above its value
                    // through TitleAndSubtitle.
                    ConnectionSuccessScreenKt.TitleAndSubtitle(ComposeOutlined.spacerThenStringResource(companion, 12.0f, owner,
                            com.pelvetor.liapp.R.string.connection_success_country_label, owner), country, owner, 0);
                    ConnectionSuccessScreenKt.TitleAndSubtitle(ComposeOutlined.spacerThenStringResource(companion, 12.0f, owner,
                            com.pelvetor.liapp.R.string.connection_success_duration_label, owner), duration, owner, 0);
                    owner.end(true);
                } else {
                    owner.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                LayoutOwner owner = (LayoutOwner) obj;
                // Ignores obj2 and builds the call's flags from updateChangedFlags(1).
                ConnectionSuccessScreenKt.TitleAndSubtitle(country, duration, owner, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            }
        }
    }

    public ConnectionSuccessContent(String country, String duration) {
        this.kind = 0;
        this.country = country;
        this.duration = duration;
    }

}
