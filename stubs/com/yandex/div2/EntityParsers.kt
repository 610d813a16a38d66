// Stands in for the DivKit com.yandex.div2 entity parsers that the app's ComponentFactory makes by index (DivKit is not
// served by any registry here). Nothing calls them past their construction, so each only takes its component.
package com.yandex.div2

class ActionSerializer(component: JsonParserComponent)
class BackgroundSerializer(component: JsonParserComponent)
class BorderSerializer(component: JsonParserComponent)
class ColorSerializer(component: JsonParserComponent)
class DimensionSerializer(component: JsonParserComponent)
class EdgeSerializer(component: JsonParserComponent)
class FontSerializer(component: JsonParserComponent)
class InputSerializer(component: JsonParserComponent)
class LayoutSerializer(component: JsonParserComponent)
class ListSerializer(component: JsonParserComponent)
class MarginSerializer(component: JsonParserComponent)
class OffsetSerializer(component: JsonParserComponent)
class PaddingSerializer(component: JsonParserComponent)
class PathSerializer(component: JsonParserComponent)
class RangeSerializer(component: JsonParserComponent)
class ShapeSerializer(component: JsonParserComponent)
class TextSerializer(component: JsonParserComponent)
class TooltipSerializer(component: JsonParserComponent)
class TransformSerializer(component: JsonParserComponent)
class TransitionSerializer(component: JsonParserComponent)
class VisibilitySerializer(component: JsonParserComponent)
class WrapperSerializer(component: JsonParserComponent)
class TriggerSerializer(component: JsonParserComponent)
class AnchorSerializer(component: JsonParserComponent)
class FallbackSerializer(component: JsonParserComponent)

/** Two parsers of one shape, told apart by their kind. */
class IndexedSerializer(component: JsonParserComponent, kind: Int)
