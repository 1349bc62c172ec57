/*
 * Converts between JSON objects and User values with Moshi, mapping six snake_case keys to User's
 * constructor parameters. fromJson reads the keys in any order, keeps each value and records in a
 * bit mask which keys appeared. When all six were seen it calls User's constructor directly;
 * otherwise it calls the Kotlin default-arguments constructor, so absent fields get User's
 * defaults. toJson writes all six keys back in a fixed order.
 */
package io.piano.android.api.anon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class UserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<User>() {
    /**
     * A key's position in this list is the index selectName returns, so the when branches in
     * fromJson and the mask bits (index n clears bit n) depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "email", "first_name",
        "last_name", "personal_name", "create_date")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "uid")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
        "createDate")

    /**
     * Holds the reflective constructor after the first lookup; volatile so a value stored by one
     * thread is seen by others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<User>? = null

    override fun fromJson(reader: JsonReader): User {
        var localConstructor: Constructor<User>? = constructorRef
        // Every bit starts set, and a set bit among the low six means that key was absent. A
        // present key clears its bit even if its value reads as null, so null is passed rather
        // than the default.
        var mask0 = -1

        var uid: String? = null
        var email: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var personalName: String? = null
        var createDate: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value; its bit is already clear.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    uid = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }

                1 -> {
                    email = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }

                2 -> {
                    firstName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    lastName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }

                4 -> {
                    personalName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> {
                    createDate = dateAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }

            }
        }
        reader.endObject()
        // 0xffffffc0 has exactly the low six bits clear, meaning every key was seen.
        if (mask0 == 0xffffffc0.toInt()) {
            return User(uid, email, firstName, lastName, personalName, createDate)
        }
        // Example: JSON with only uid and email leaves mask0 = 0xfffffffc, so bits 2 to 5 make
        // firstName through createDate take User's defaults; the trailing Int is that mask, and
        // the marker argument is passed as null.
        if (localConstructor == null) {
            localConstructor = User::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Date::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        return localConstructor.newInstance(uid, email, firstName, lastName, personalName,
            createDate, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: User?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on every call, in the same order as options.
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("first_name")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("personal_name")
        stringAdapter.toJson(writer, value_.personalName)
        writer.name("create_date")
        dateAdapter.toJson(writer, value_.createDate)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(User)"

}
