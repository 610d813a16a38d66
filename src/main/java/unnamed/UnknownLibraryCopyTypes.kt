/*
 * Declares bare interfaces, abstract bases and classes that carry no members, so other classes can
 * extend or reference them. Only Tint holds data, a Palette and an Int level. Palettes.standard is
 * one shared Palette, and ShapeElement subclasses must supply their element name.
 */
package unnamed

// Bases and value types of decompiled library classes whose library is not known: AbstractSourceProvider,
// DefaultTheme, EmptyMarkerImpl, NoOpListener, PathKey, PrefixedText, SourceWrapper, WrappedValue and
// WriteResult. Each is declared in its simplest form.

interface SourceContract

interface SourceState

class Palette

object Palettes {
    @JvmField val standard = Palette()
}

/** A palette at a tone level. */
class Tint(val palette: Palette, val level: Int)

interface Marker

interface Listener

/** An SVG element (AndroidSVG's GraphicsElement), named by its tag. */
abstract class ShapeElement {
    abstract fun getElementName(): String
}

class PathData

abstract class TextPart

abstract class DataSource

interface SourceData

abstract class ValueWrapperBase

interface WrappedContent

interface WriteResponse
