// Stands in for DivKit's com.yandex.div.serialization built-in parser (DivKit is not served by any registry here):
// the shared parser component and the parsing context that entities and templates write themselves with.
package com.yandex.div.serialization

import com.yandex.div2.JsonParserComponent

val builtInParserComponent: JsonParserComponent by lazy { JsonParserComponent() }

val builtInParsingContext: ParsingContext by lazy { ParsingContext() }
