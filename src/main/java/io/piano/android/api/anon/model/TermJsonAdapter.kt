/*
 * Converts Term objects to and from JSON with seven keys, including a nested resource object
 * handled by the Resource adapter from Moshi and a create_date handled by the Date adapter. During
 * fromJson each recognized key stores its value and clears one bit of a mask, and unknown keys are
 * skipped. The finished mask decides between the ordinary constructor, used when all seven keys
 * were present, and the cached synthetic defaults constructor, which fills absent properties with
 * Term's declared defaults. toJson writes every property back in declaration order.
 */
package io.piano.android.api.anon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class TermJsonAdapter(moshi: Moshi) : JsonAdapter<Term>() {

    /**
     * The index of each name here is the branch number and the bit position in fromJson: term_id
     * is 0 with 0x01, and create_date is 6 with 0x40.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("term_id", "aid", "resource", "type", "name",
            "description", "create_date")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "termId")

    /**
     * Nested resource objects are parsed by whatever adapter Moshi returns for Resource, so
     * unknown keys inside them are handled by that adapter, not by this one.
     */
    private val resourceAdapter: JsonAdapter<Resource?> = moshi.adapter(Resource::class.java,
            emptySet(), "resource")

    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
            "createDate")

    @Volatile
    private var constructorRef: Constructor<Term>? = null

    override fun fromJson(reader: JsonReader): Term {
        var termId: String? = null
        var aid: String? = null
        var resource: Resource? = null
        var type: String? = null
        var name: String? = null
        var description: String? = null
        var createDate: Date? = null
        // Starts with all 32 bits set; only the low seven are cleared by reads, and any of those
        // still set afterwards means that key was missing.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName and skipValue together consume the unknown pair, nested content
                    // included.
                    reader.skipValue()
                }
                0 -> {
                    termId = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000001.inv())
                }
                1 -> {
                    aid = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000002.inv())
                }
                2 -> {
                    // When resource appears more than once, the last occurrence wins; the bit is
                    // simply cleared again.
                    resource = resourceAdapter.fromJson(reader)
                    mask = mask and (0x00000004.inv())
                }
                3 -> {
                    type = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000008.inv())
                }
                4 -> {
                    name = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000010.inv())
                }
                5 -> {
                    description = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000020.inv())
                }
                6 -> {
                    createDate = dateAdapter.fromJson(reader)
                    mask = mask and (0x00000040.inv())
                }
            }
        }
        reader.endObject()
        // 0xffffff80 has bits 0 to 6 cleared, which means every key was read. For example, JSON
        // with term_id, name and create_date gives 0xffffffae (bits 0, 4 and 6 cleared), so aid,
        // resource, type and description fall back to defaults via reflection.
        return if (mask == 0xffffff80.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            Term(
                    termId = termId,
                    aid = aid,
                    resource = resource,
                    type = type,
                    name = name,
                    description = description,
                    createDate = createDate
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Term> = this.constructorRef ?: Term::class.java
                    .getDeclaredConstructor(String::class.java, String::class.java, Resource::class.java,
                            String::class.java, String::class.java, String::class.java, Date::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // Argument order must match the getDeclaredConstructor signature above: the seven
            // properties, the int mask, and then null for the marker parameter.
            localConstructor.newInstance(
                    termId,
                    aid,
                    resource,
                    type,
                    name,
                    description,
                    createDate,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Term?) {
        // This adapter rejects a null value; a nullSafe() wrapper handles null before calling it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Property values that are null still go through their adapters; the writer's
        // serializeNulls setting decides whether the key appears.
        writer.name("term_id")
        stringAdapter.toJson(writer, value.termId)
        writer.name("aid")
        stringAdapter.toJson(writer, value.aid)
        writer.name("resource")
        resourceAdapter.toJson(writer, value.resource)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("create_date")
        dateAdapter.toJson(writer, value.createDate)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Term)"
    }
}
