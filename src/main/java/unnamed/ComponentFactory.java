/*
 * Builds one serializer for the shared JsonParserComponent, chosen by the index fixed at
 * construction, whenever this Function0 is invoked. Each invoke call constructs a new serializer,
 * so any caching is up to whoever holds the function.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import com.yandex.div2.*;

public final class ComponentFactory extends Lambda implements Function0 {
    public final int index;
    public final JsonParserComponent component;

    public ComponentFactory(JsonParserComponent dd, int i) {
        super(0);
        this.index = i;
        this.component = dd;
    }

    @Override
    public final Object invoke() {
        // Indices 0 to 28 each map to a fixed serializer type; renumbering a case changes what
        // every holder created with that index receives.
        switch (this.index) {
            case 0:
                return new ActionSerializer(this.component);
            case 1:
                return new RenderFilterTemplateSerializer(this.component);
            case 2:
                return new BackgroundSerializer(this.component);
            case 3:
                return new BorderSerializer(this.component);
            case 4:
                return new ColorSerializer(this.component);
            case 5:
                return new DimensionSerializer(this.component);
            case 6:
                return new EdgeSerializer(this.component);
            case 7:
                return new FontSerializer(this.component);
            case 8:
                // Indices 8 and 11 build the same IndexedSerializer class, told apart only by the
                // extra argument 12 or 13.
                return new IndexedSerializer(this.component, 12);
            case 9:
                return new ImageSerializer(this.component);
            case 10:
                return new InputSerializer(this.component);
            case 11:
                return new IndexedSerializer(this.component, 13);
            case 12:
                return new LayoutSerializer(this.component);
            case 13:
                return new ListSerializer(this.component);
            case 14:
                return new MarginSerializer(this.component);
            case 15:
                return new OffsetSerializer(this.component);
            case 16:
                return new PaddingSerializer(this.component);
            case 17:
                return new PathSerializer(this.component);
            case 18:
                return new RangeSerializer(this.component);
            case 19:
                return new ShapeSerializer(this.component);
            case 20:
                return new TextSerializer(this.component);
            case 21:
                return new TooltipSerializer(this.component);
            case 22:
                return new TransformSerializer(this.component);
            case 23:
                return new TransitionSerializer(this.component);
            case 24:
                return new VisibilitySerializer(this.component);
            case 25:
                return new WrapperSerializer(this.component);
            case 26:
                return new TriggerSerializer(this.component);
            case 27:
                return new SizeSerializer(this.component);
            case 28:
                return new AnchorSerializer(this.component);
            // Any index outside 0 to 28, negative ones included, yields FallbackSerializer instead
            // of failing.
            default:
                return new FallbackSerializer(this.component);
        }
    }
}
