/*
 * Static composition local that yields LocalDefaults.fallback wherever no provider supplies a
 * value.
 */
package unnamed;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class ProviderDefaults {

    public static final ProvidableCompositionLocal local = CompositionLocalKt.staticCompositionLocalOf(LocalDefaults.fallback);
}
