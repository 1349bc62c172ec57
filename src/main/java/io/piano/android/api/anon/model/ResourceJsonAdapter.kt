/*
 * Converts Resource objects to and from JSON objects with the keys rid, aid, name, description and
 * image_url, all handled by one shared String adapter. fromJson reads the object once, storing
 * each known key's value and clearing that key's bit in a mask. It then builds the result with a
 * direct constructor call, or through the reflective defaults constructor cached in constructorRef
 * when any key was absent. toJson writes the five keys back in a fixed order.
 */
package io.piano.android.api.anon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResourceJsonAdapter(moshi: Moshi) : JsonAdapter<Resource>() {

    /**
     * The order here sets the index that selectName returns and the bit used below: rid is 0 with
     * bit 0x01, and image_url is 4 with bit 0x10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rid", "aid", "name", "description",
            "image_url")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "rid")

    @Volatile
    private var constructorRef: Constructor<Resource>? = null

    override fun fromJson(reader: JsonReader): Resource {
        var rid: String? = null
        var aid: String? = null
        var name: String? = null
        var description: String? = null
        var imageUrl: String? = null
        // Every bit starts set, and a bit still set after the loop marks a property missing from
        // the JSON.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value. A JSON null that the adapter
                    // reads as null still clears the bit, so the constructor receives null rather
                    // than the default.
                    rid = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000001.inv())
                }
                1 -> {
                    aid = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000002.inv())
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000004.inv())
                }
                3 -> {
                    description = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000008.inv())
                }
                4 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000010.inv())
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 means bits 0 to 4 were all cleared. For example, an object with only rid and
        // name leaves 0xfffffffa, so the reflective branch runs and aid, description and imageUrl
        // take Resource's declared defaults.
        return if (mask == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            Resource(
                    rid = rid,
                    aid = aid,
                    name = name,
                    description = description,
                    imageUrl = imageUrl
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Resource> = this.constructorRef ?:
                    Resource::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // The synthetic constructor replaces each parameter whose mask bit is set with its
            // default; the trailing null fills the marker parameter.
            localConstructor.newInstance(
                    rid,
                    aid,
                    name,
                    description,
                    imageUrl,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Resource?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null properties are still passed to the adapter, and whether a name/null pair is emitted
        // depends on the writer's serializeNulls setting.
        writer.name("rid")
        stringAdapter.toJson(writer, value.rid)
        writer.name("aid")
        stringAdapter.toJson(writer, value.aid)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("image_url")
        stringAdapter.toJson(writer, value.imageUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Resource)"
    }
}
