/*
 * Converts UserDto objects to and from JSON with the keys uid, email, first_name, last_name,
 * personal_name and create_date. Strings share one adapter, and the date uses the Date adapter
 * registered with Moshi. fromJson records which keys appeared in a bitmask, then builds the object
 * either directly or through a cached synthetic defaults constructor. toJson writes all six keys
 * back in the same order.
 */
package io.piano.android.api.anon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class UserDtoJsonAdapter(moshi: Moshi) : JsonAdapter<UserDto>() {

    /**
     * Position in this list is the selectName result and the bit index below: uid is 0 with 0x01,
     * and create_date is 5 with 0x20.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "email", "first_name", "last_name",
            "personal_name", "create_date")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "uid")

    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
            "createDate")

    @Volatile
    private var constructorRef: Constructor<UserDto>? = null

    override fun fromJson(reader: JsonReader): UserDto {
        var uid: String? = null
        var email: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var personalName: String? = null
        var createDate: Date? = null
        // All bits start set, and reading a key clears its bit, so remaining set bits among the
        // low six mark keys missing from the JSON.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options, and that case consumes the
            // unknown pair without storing anything.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null read as null still clears bit 0x01, so uid is null by choice
                    // rather than by default; with UserDto's null defaults, the result is the same
                    // value either way.
                    uid = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000001.inv())
                }
                1 -> {
                    email = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000002.inv())
                }
                2 -> {
                    firstName = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000004.inv())
                }
                3 -> {
                    lastName = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000008.inv())
                }
                4 -> {
                    personalName = stringAdapter.fromJson(reader)
                    mask = mask and (0x00000010.inv())
                }
                5 -> {
                    createDate = dateAdapter.fromJson(reader)
                    mask = mask and (0x00000020.inv())
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 means all six bits were cleared. For example, JSON holding only uid and email
        // leaves 0xfffffffc, so the reflective branch runs. Because UserDto declares every default
        // as null, firstName, lastName, personalName and createDate end up null, just as a direct
        // call would give.
        return if (mask == 0xffffffc0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            UserDto(
                    uid = uid,
                    email = email,
                    firstName = firstName,
                    lastName = lastName,
                    personalName = personalName,
                    createDate = createDate
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<UserDto> = this.constructorRef ?: UserDto::class.java
                    .getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, Date::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the lookup signature: six properties, then the mask telling the
            // constructor which defaults to apply, then null for the marker parameter.
            localConstructor.newInstance(
                    uid,
                    email,
                    firstName,
                    lastName,
                    personalName,
                    createDate,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: UserDto?) {
        // Writing a nullable UserDto requires wrapping this adapter in nullSafe(), which handles
        // null before this method is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are always written in this order. Null properties reach the adapters, and the
        // writer's serializeNulls setting decides whether their keys appear.
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("first_name")
        stringAdapter.toJson(writer, value.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value.lastName)
        writer.name("personal_name")
        stringAdapter.toJson(writer, value.personalName)
        writer.name("create_date")
        dateAdapter.toJson(writer, value.createDate)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UserDto)"
    }
}
