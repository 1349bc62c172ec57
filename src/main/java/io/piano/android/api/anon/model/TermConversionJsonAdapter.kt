/*
 * Converts TermConversion objects to and from JSON, delegating nested term and user_access objects
 * and create_date to adapters obtained from the Moshi instance, and strings to one shared String
 * adapter. fromJson tracks which of the six keys appeared in a bitmask. It calls the constructor
 * directly when all six were seen, otherwise it passes the mask to the synthetic defaults
 * constructor, which is looked up once and cached. toJson always writes all six keys in
 * declaration order.
 */
package io.piano.android.api.anon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class TermConversionJsonAdapter(moshi: Moshi) : JsonAdapter<TermConversion>() {

    /**
     * Index positions here match the when branches and bit positions in fromJson; adding a key
     * means adding a branch, a bit, and a constructor parameter in the same place.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("term_conversion_id", "term", "type", "aid",
            "user_access", "create_date")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "termConversionId")

    /**
     * Moshi resolves whichever adapter is registered for Term, so parsing the nested term object
     * depends on that adapter.
     */
    private val termAdapter: JsonAdapter<Term?> = moshi.adapter(Term::class.java, emptySet(), "term")

    private val accessAdapter: JsonAdapter<Access?> = moshi.adapter(Access::class.java,
            emptySet(), "userAccess")

    /**
     * How create_date text becomes a Date is decided by the Date adapter registered with the Moshi
     * instance.
     */
    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
            "createDate")

    /**
     * The cached lookup avoids repeating reflection on every partial object; concurrent first
     * calls may each look it up, and the last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<TermConversion>? = null

    override fun fromJson(reader: JsonReader): TermConversion {
        var termConversionId: String? = null
        var term: Term? = null
        var type: String? = null
        var aid: String? = null
        var userAccess: Access? = null
        var createDate: Date? = null
        // Each property read clears its bit, so bits still set after the loop mark the properties
        // absent from the JSON.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the whole value, including any nested object or array, so unknown keys
                    // never disturb the reader's position.
                    reader.skipValue()
                }
                0 -> {
                    termConversionId = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000001.inv())
                }
                1 -> {
                    // An explicit JSON null here clears bit 0x02 just like a real object, so term
                    // becomes null instead of the constructor default.
                    term = termAdapter.fromJson(reader)
                    mask = mask and (0x00000002.inv())
                }
                2 -> {
                    type = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000004.inv())
                }
                3 -> {
                    aid = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000008.inv())
                }
                4 -> {
                    userAccess = accessAdapter.fromJson(reader)
                    mask = mask and (0x00000010.inv())
                }
                5 -> {
                    createDate = dateAdapter.fromJson(reader)
                    mask = mask and (0x00000020.inv())
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 means the low six bits are all cleared. For example, JSON holding only
        // term_conversion_id and type leaves 0xfffffffa (bits 0 and 2 cleared), so the reflective
        // branch runs with term, aid, user_access and create_date left to defaults.
        return if (mask == 0xffffffc0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            TermConversion(
                    termConversionId = termConversionId,
                    term = term,
                    type = type,
                    aid = aid,
                    userAccess = userAccess,
                    createDate = createDate
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TermConversion> = this.constructorRef ?: TermConversion::class.java
                    .getDeclaredConstructor(String::class.java, Term::class.java, String::class.java,
                            String::class.java, Access::class.java, Date::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker-typed last parameter that sets the synthetic
            // constructor apart from the public one.
            localConstructor.newInstance(
                    termConversionId,
                    term,
                    type,
                    aid,
                    userAccess,
                    createDate,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TermConversion?) {
        if (value == null) {
            // Callers needing null support must wrap this adapter with nullSafe(), which writes
            // null itself before reaching here.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in this fixed order regardless of input order; null properties are
        // emitted or dropped according to the writer's serializeNulls setting.
        writer.name("term_conversion_id")
        stringAdapter.toJson(writer, value.termConversionId)
        writer.name("term")
        termAdapter.toJson(writer, value.term)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("aid")
        stringAdapter.toJson(writer, value.aid)
        writer.name("user_access")
        accessAdapter.toJson(writer, value.userAccess)
        writer.name("create_date")
        dateAdapter.toJson(writer, value.createDate)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(TermConversion)"
    }
}
