/*
 * Exercises the app's DivKit JSON parsers, serializers, template parsers and template resolvers
 * under Robolectric with a plain Application. Most checks round-trip: a parser deserializes a
 * JSONObject through a ParsingContext, serializes the result, and the output is compared with the
 * input as key-order-free maps and lists. Template checks parse one object, register it under a
 * name in a fresh context, then parse data whose type is that name. Hard errors are read back as
 * the ParsingExceptionReason of a thrown exception. Recoverable errors are gathered in the logged
 * list through the context's callback.
 */
package unnamed

import android.app.Application
import com.yandex.div.data.EntityTemplate
import com.yandex.div.internal.template.Field
import com.yandex.div.json.ParsingException
import com.yandex.div.json.ParsingExceptionReason
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.TemplateProvider
import com.yandex.div2.*
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's DivKit parsers, serializers, templates and resolvers, over the DivKit stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DivKitTest {
    /**
     * Every serializer built in these tests shares this component. JUnit creates a new test
     * instance for each test method, so neither this field nor logged carries over between tests.
     */
    private val component = JsonParserComponent()
    /**
     * Receives the exceptions that a context reports without throwing. Only
     * absentOrInvalidOptionalValuesFallBackToTheDefaults reads it, and that test expects exactly
     * one entry.
     */
    private val logged = mutableListOf<Exception>()

    /**
     * Builds a new context on every call, so templates passed here are visible only to the parse
     * that receives this context. If a name appears twice, the later pair wins because toMap keeps
     * the last value.
     */
    private fun context(vararg templates: Pair<String, EntityTemplate<*>>) = ParsingContext(TemplateProvider(templates.toMap())) { logged += it }

    /** JSON as plain maps and lists, so key order does not matter. */
    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        is Number -> value.toDouble()
        else -> value
    }

    /**
     * Compares after plain, which turns every Number into a Double. As a result, 90 and 90.0, or 2
     * and 2L, count as equal, and key order never matters.
     */
    private fun assertJson(expected: String, actual: Any?) = assertEquals(plain(JSONObject(expected)), plain(actual))

    /**
     * The same parser object is cast to both Deserializer and Serializer over Any. A parser that
     * implements only one of the two would fail here with ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> roundTrip(parser: Any, json: String): T {
        val read = (parser as com.yandex.div.serialization.Deserializer<Any, Any>).deserialize(context(), JSONObject(json))
        // The written JSON must equal the input exactly. A serializer that adds default fields or
        // drops given ones fails this assertion, which is why each input below lists every field
        // the entity writes.
        assertJson(json, (parser as com.yandex.div.serialization.Serializer<Any, Any>).serialize(context(), read))
        return read as T
    }

    /**
     * Returns the reason of the ParsingException that the block must throw. assertThrows fails the
     * test if the block returns normally or throws a different type.
     */
    private fun reason(block: () -> Unit) = assertThrows(ParsingException::class.java, block).reason

    @Test
    fun entityParsersReadAndWriteBackEqualJson() {
        // The index and the value are literals, while the variable name is an @{} expression that
        // stays unresolved until it is evaluated.
        val insert = roundTrip<DivActionArrayInsertValue>(ArrayInsertValueSerializer(component),
            """{"type":"array_insert_value","index":2,"value":{"type":"color","value":"#FF112233"},"variable_name":"@{list_name}"}""")
        // The resolver lambda throws if it is called, so a successful result proves the index is a
        // constant. It must read back as the Long 2.
        assertEquals(2L, insert.index!!.evaluate { error("constant") })
        // Here the resolver is consulted and its answer, items, becomes the value, which shows the
        // @{list_name} expression is evaluated through the lambda.
        assertEquals("items", insert.variableName.evaluate { "items" })
        // The color string is eight hex digits with alpha first. In Kotlin, 0x80FFFFFF is a Long
        // literal, so toInt() wraps it to the negative ARGB Int that the parser must produce.
        val color = roundTrip<DivSolidBackground>(ColorExpressionCodec(), """{"color":"#80FFFFFF"}""")
        assertEquals(0x80FFFFFF.toInt(), color.color.evaluate { error("constant") })
        // The image's height and width each carry their own unit, sp and dp. The round trip shows
        // that the unit is kept per dimension.
        roundTrip<ImageDescriptor>(ImageSerializer(component),
            """{"height":{"type":"fixed","unit":"sp","value":4},"image_url":"file:///d.png","width":{"type":"fixed","unit":"dp","value":8}}""")
        roundTrip<DivFunctionArgument>(NamedTypeJsonConverter(), """{"name":"count","type":"integer"}""")
    }

    @Test
    fun typedParsersPickTheKindByType() {
        // The type field chooses the concrete class. fixed yields a LengthValue with unit and
        // value, relative yields a RelativeLengthValue whose fraction 0.5 evaluates as a Double.
        roundTrip<LengthValue>(LengthSerializer(component), """{"type":"fixed","unit":"dp","value":12}""")
        val relative = roundTrip<RelativeLengthValue>(LengthSerializer(component), """{"type":"relative","value":0.5}""")
        assertEquals(0.5, relative.value.value.evaluate { error("constant") }, 0.0)
        // SizeSerializer also dispatches on type. default carries space_between and stretch
        // carries max_visible_items, and each writes back only its own field.
        roundTrip<DivIndicatorItemPlacement>(SizeSerializer(component), """{"type":"default","space_between":3}""")
        roundTrip<DivIndicatorItemPlacement>(SizeSerializer(component), """{"type":"stretch","max_visible_items":4}""")
        // Animators are chosen by type as well. The end_value is a colour string for
        // color_animator and a number for number_animator.
        roundTrip<AnimatorEntity>(AnimatorJsonSerializer(component), """{"type":"color_animator","end_value":"#FF000000"}""")
        roundTrip<AnimatorEntity>(AnimatorJsonSerializer(component), """{"type":"number_animator","end_value":1.5}""")
    }

    @Test
    fun templateParsersTakeWhatTheDataLeavesOutFromTheNamedTemplate() {
        val blur = RenderFilterTemplateSerializer(component)
        // The $radius key holds a reference named soft_radius and not a value. This parsed filter
        // then serves as the template registered under the name soft.
        val soft = blur.deserialize(context(), JSONObject("""{"type":"blur","${'$'}radius":"soft_radius"}"""))
        // This data names only the template, so everything else, including the reference, comes
        // from soft. The next line shows it serializes as the original blur with its type
        // restored.
        val fromSoft = blur.deserialize(context("soft" to soft), JSONObject("""{"type":"soft"}"""))
        assertJson("""{"type":"blur","${'$'}radius":"soft_radius"}""", blur.serialize(context(), fromSoft))
        // rtl_mirror has no fields and no template, and it writes back as just its type.
        assertJson("""{"type":"rtl_mirror"}""", blur.serialize(context(), blur.deserialize(context(), JSONObject("""{"type":"rtl_mirror"}"""))))

        val backgrounds = BackgroundTemplateSerializer(component)
        val wide = backgrounds.deserialize(context(), JSONObject("""{"type":"gradient","angle":90}"""))
        // A gradient with angle 90 is registered as wide. Parsing a type of wide yields the
        // gradient, so the output carries type gradient and the template's angle.
        assertJson("""{"type":"gradient","angle":90}""", backgrounds.serialize(context(), backgrounds.deserialize(context("wide" to wide), JSONObject("""{"type":"wide"}"""))))
        // radial_gradient is parsed directly without any template, and its radius 7 must survive
        // the round trip.
        assertJson("""{"type":"radial_gradient","radius":7}""",
            backgrounds.serialize(context(), backgrounds.deserialize(context(), JSONObject("""{"type":"radial_gradient","radius":7}"""))))

        val shapes = ShapeJsonConverter(component)
        val round = shapes.deserialize(context(), JSONObject("""{"type":"circle","radius":6}"""))
        // This time the template is also in the serializing context. The output must still be the
        // plain circle with radius 6, with nothing written for the template.
        assertJson("""{"type":"circle","radius":6}""", shapes.serialize(context("round" to round), shapes.deserialize(context("round" to round), JSONObject("""{"type":"round"}"""))))

        val dialogs = DialogTemplateSerializer(component)
        val modal = dialogs.deserialize(context(), JSONObject("""{"type":"modal"}"""))
        assertJson("""{"type":"modal"}""", dialogs.serialize(context(), modal))
        // DialogInjectTemplate wraps the parsed modal so it can be registered as blocking. Data
        // naming blocking then serializes as modal.
        assertJson("""{"type":"modal"}""", dialogs.serialize(context(), dialogs.deserialize(context("blocking" to DialogInjectTemplate(modal)), JSONObject("""{"type":"blocking"}"""))))
    }

    @Test
    fun templateReferencesAreResolvedFromTheUsingJson() {
        val lists = DivTemplateResolver(component)
        // The first item's text is a Field.Reference to the key title, which is looked up in the
        // JSON passed to resolve. The second item's text is a constant.
        val titled = ListTemplate(ListTemplateData(Field.Value(listOf(ItemTemplateData(Field.Reference("title")), ItemTemplateData(Field.Value(Expression.constant("fixed")))))))
        val items = (lists.resolve(context(), titled, JSONObject("""{"title":"Hello"}""")) as ListValue).value.items
        // Resolving against title Hello fills the reference and leaves the constant, giving Hello
        // then fixed.
        assertEquals(listOf("Hello", "fixed"), items.map { it.text.evaluate { error("constant") } })
        // When the template's items are Field.Null, the items come from the JSON being resolved,
        // here a single item with text a.
        val fromJson = lists.resolve(context(), ListTemplate(ListTemplateData(Field.Null)), JSONObject("""{"items":[{"text":"a"}]}""")) as ListValue
        assertEquals("a", fromJson.value.items.single().text.evaluate { error("constant") })

        val pivots = DivPivotTemplateResolver(component)
        // The reference x reads the integer 40 from the data. It comes back as the Double 40.0
        // inside a ValueResolved.
        val percent = pivots.resolve(context(), ValueTemplate(ValueTemplateData(Field.Reference("x"))), JSONObject("""{"x":40}""")) as ValueResolved
        assertEquals(40.0, percent.value.value.evaluate { error("constant") }, 0.0)
        // A constant offset of 9 needs no data, so an empty JSONObject is enough. It resolves to a
        // fixed length whose unit defaults to dp.
        val fixed = pivots.resolve(context(), OffsetTemplateWrapper(OffsetTemplate(Field.Value(Expression.constant(9L)))), JSONObject()) as OffsetResolved
        assertJson("""{"type":"fixed","unit":"dp","value":9}""", fixed.value.writeToJSON())

        // Registers a length template named center whose value is a reference to the key pos in
        // the data.
        val center = context("center" to LengthTemplate(Field.Reference("pos")))
        // The type center is resolved through that template, and pos 0.25 becomes the relative
        // length's value.
        val resolved = LengthSerializer(component).deserialize(center, JSONObject("""{"type":"center","pos":0.25}""")) as RelativeLengthValue
        assertEquals(0.25, resolved.value.value.evaluate { error("constant") }, 0.0)
        // Without pos the reference has nothing to read, so parsing fails with MISSING_VALUE and
        // does not fall back to a default.
        assertEquals(ParsingExceptionReason.MISSING_VALUE, reason { LengthSerializer(component).deserialize(center, JSONObject("""{"type":"center"}""")) })
    }

    @Test
    fun absentOrInvalidOptionalValuesFallBackToTheDefaults() {
        // A height of -3 is invalid, so the parser logs the error and uses the default instead of
        // throwing. The width is absent and takes the same default, a fixed 12 dp.
        val image = ImageSerializer(component).deserialize(context(), JSONObject("""{"image_url":"file:///d.png","height":{"value":-3}}""")) as ImageDescriptor
        assertJson("""{"type":"fixed","unit":"dp","value":12}""", image.height.writeToJSON())
        assertJson("""{"type":"fixed","unit":"dp","value":12}""", image.width.writeToJSON())
        // single() also proves that the absent width produced no logged error. Only the invalid
        // height was reported.
        assertEquals(ParsingExceptionReason.INVALID_VALUE, (logged.single() as ParsingException).reason)
        // max_visible_items 0 is not accepted. It is replaced by the default 10 silently, and the
        // output shows the substituted value.
        val placement = SizeSerializer(component).deserialize(context(), JSONObject("""{"type":"stretch","max_visible_items":0}"""))
        assertJson("""{"type":"stretch","max_visible_items":10}""", SizeSerializer(component).serialize(context(), placement))
        // The index is optional with no default, so leaving it out keeps it null.
        assertNull((ArrayInsertValueSerializer(component).deserialize(context(),
            JSONObject("""{"value":{"type":"string","value":"x"},"variable_name":"v"}""")) as DivActionArrayInsertValue).index)
    }

    @Test
    fun missingWrongOrInvalidRequiredValuesAreParsingErrors() {
        // With no color key at all the reason is MISSING_VALUE. A number where a string is
        // required gives TYPE_MISMATCH, and a string that is not a colour gives INVALID_VALUE.
        assertEquals(ParsingExceptionReason.MISSING_VALUE, reason { ColorExpressionCodec().deserialize(context(), JSONObject()) })
        assertEquals(ParsingExceptionReason.TYPE_MISMATCH, reason { ColorExpressionCodec().deserialize(context(), JSONObject("""{"color":5}""")) })
        assertEquals(ParsingExceptionReason.INVALID_VALUE, reason { ColorExpressionCodec().deserialize(context(), JSONObject("""{"color":"red"}""")) })
        // For a required fixed length a negative value is a hard INVALID_VALUE error. The optional
        // image height above only falls back to its default.
        assertEquals(ParsingExceptionReason.INVALID_VALUE, reason { LengthSerializer(component).deserialize(context(), JSONObject("""{"type":"fixed","value":-1}""")) })
        // An expression colour parses without error. The failure surfaces only when evaluate
        // resolves it to blue, which is not an accepted colour string.
        assertEquals(ParsingExceptionReason.INVALID_VALUE, reason {
            ColorExpressionCodec().deserialize(context(), JSONObject("""{"color":"@{accent}"}""")).let { (it as DivSolidBackground).color.evaluate { "blue" } }
        })
        // An unknown type with no template of that name gives MISSING_TEMPLATE. If the registered
        // template is of another kind, such as a LengthTemplate, the result is TYPE_MISMATCH
        // instead.
        assertEquals(ParsingExceptionReason.MISSING_TEMPLATE, reason { SizeSerializer(component).deserialize(context(), JSONObject("""{"type":"dots"}""")) })
        assertEquals(ParsingExceptionReason.TYPE_MISMATCH,
            reason { SizeSerializer(component).deserialize(context("dots" to LengthTemplate(Field.Null)), JSONObject("""{"type":"dots"}""")) })
        // An unknown shape type is reported as TYPE_MISMATCH even though no template exists,
        // unlike SizeSerializer's MISSING_TEMPLATE.
        assertEquals(ParsingExceptionReason.TYPE_MISMATCH, reason { ShapeJsonConverter(component).deserialize(context(), JSONObject("""{"type":"star"}""")) })
    }

    @Test
    fun entitiesWriteThemselves() {
        // Entities serialize themselves through writeToJSON with no context. The Int colour is
        // written as #AARRGGBB hex and the enum as a lower-case string.
        assertJson("""{"color":"#14000000","orientation":"horizontal"}""",
            Divider(Expression.constant(0x14000000), Expression.constant(Orientation.HORIZONTAL)).writeToJSON())
        assertJson("""{"value":3}""", ExpressionWrapper(Expression.constant(3L)).writeToJSON())
        // An extension writes its id and its params object unchanged.
        assertJson("""{"id":"ext","params":{"a":1}}""", DivExtension("ext", JSONObject("""{"a":1}""")).writeToJSON())
        assertJson("""{"type":"clear_focus"}""", ClearFocusTemplate().writeToJSON())
        // MODE_DEFAULT writes as partial. The null third argument is left out of the JSON, and
        // each DivAction writes only its log_id.
        assertJson("""{"mode":"partial","items":[{"id":"a"}],"exit_items":[{"log_id":"gone"}]}""",
            ItemsContainer(ItemsContainer.MODE_DEFAULT, listOf(ContainerItem("a")), null, listOf(DivAction(Expression.constant("gone")))).writeToJSON())
        // A Field.Value is written under its plain key. A Field.Reference is written under the
        // same name with a leading $ and holds the reference name, and Field.Null writes nothing.
        assertJson("""{"on_condition":true,"${'$'}value":"payload"}""",
            ConditionalTemplate(Field.Value(Expression.constant(true)), Field.Reference("payload"), Field.Null).writeToJSON())
    }
}
