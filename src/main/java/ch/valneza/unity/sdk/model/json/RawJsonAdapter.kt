/*
 * Gson adapter that keeps a JSON value as its raw JSON text instead of mapping it to an object.
 */
package ch.valneza.unity.sdk.model.json

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.io.IOException

class RawJsonAdapter : TypeAdapter<String?>() {
    /**
     * Reads whichever JSON value comes next (object, array or primitive) and returns it serialized
     * as a compact JSON string.
     */
    override fun read(reader: JsonReader): String {
        return JsonParser.parseReader(reader).toString()
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter?, value: String?) {
        // Writes the string as raw JSON rather than as a quoted string, so it must already be
        // valid JSON.
        out?.jsonValue(value)
    }
}
