// Stands in for DivKit's com.yandex.div2 enums that the app's DivKit code names (DivKit is not served by any registry
// here). Their JSON value is the lower-case name (ENUM_TO_STRING / enumFromString). Names that are not DivKit's are
// the callers' names for DivKit types nested in entities this stand-in does not hold; each says which.
package com.yandex.div2

enum class DivSizeUnit { DP, SP, PX }

enum class DivAnimationInterpolator { LINEAR, EASE, EASE_IN, EASE_OUT, EASE_IN_OUT, SPRING }

enum class DivAnimationDirection { NORMAL, REVERSE, ALTERNATE, ALTERNATE_REVERSE }

enum class DivLineStyle { NONE, SINGLE }

enum class DivAlignmentHorizontal { LEFT, CENTER, RIGHT, START, END }

enum class DivAlignmentVertical { TOP, CENTER, BOTTOM, BASELINE }

enum class DivFontWeight { LIGHT, MEDIUM, REGULAR, BOLD }

enum class DivBlendMode { SOURCE_IN, SOURCE_ATOP, DARKEN, LIGHTEN, MULTIPLY, SCREEN }

/** DivSeparator.DelimiterStyle.Orientation */
enum class Orientation { VERTICAL, HORIZONTAL }

/** DivPatch.Mode */
enum class ItemsMode { TRANSACTIONAL, PARTIAL }

/** DivText.Image.IndexingDirection */
enum class IndexingDirection { NORMAL, REVERSED }

/** DivActionSubmit.Request.Method */
enum class PostMethod { GET, POST, PUT, PATCH, DELETE, HEAD, OPTIONS }

/** DivTrigger.Mode */
enum class ConditionMode { ON_CONDITION, ON_VARIABLE }

/** DivTabs.TabTitleStyle.AnimationType */
enum class AnimationKind { SLIDE, FADE, NONE }

enum class DivEvaluableType { STRING, INTEGER, NUMBER, BOOLEAN, DATETIME, COLOR, URL, DICT, ARRAY }
