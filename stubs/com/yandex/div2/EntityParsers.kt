// Stands in for the DivKit com.yandex.div2 entity parsers that the app's ComponentFactory makes by index (DivKit is not
// served by any registry here). Nothing calls them past their construction, so each only takes its component.
package com.yandex.div2

class ActionSerializer(component: ComponentContext)
class BackgroundSerializer(component: ComponentContext)
class BorderSerializer(component: ComponentContext)
class ColorSerializer(component: ComponentContext)
class DimensionSerializer(component: ComponentContext)
class EdgeSerializer(component: ComponentContext)
class FontSerializer(component: ComponentContext)
class InputSerializer(component: ComponentContext)
class LayoutSerializer(component: ComponentContext)
class ListSerializer(component: ComponentContext)
class MarginSerializer(component: ComponentContext)
class OffsetSerializer(component: ComponentContext)
class PaddingSerializer(component: ComponentContext)
class PathSerializer(component: ComponentContext)
class RangeSerializer(component: ComponentContext)
class ShapeSerializer(component: ComponentContext)
class TextSerializer(component: ComponentContext)
class TooltipSerializer(component: ComponentContext)
class TransformSerializer(component: ComponentContext)
class TransitionSerializer(component: ComponentContext)
class VisibilitySerializer(component: ComponentContext)
class WrapperSerializer(component: ComponentContext)
class TriggerSerializer(component: ComponentContext)
class AnchorSerializer(component: ComponentContext)
class FallbackSerializer(component: ComponentContext)

/** Two parsers of one shape, told apart by their kind. */
class IndexedSerializer(component: ComponentContext, kind: Int)
