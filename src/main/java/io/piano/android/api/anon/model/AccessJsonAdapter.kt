/*
 * Converts Access to and from a JSON object using Moshi, mirroring AccessDTOJsonAdapter except
 * that user and resource go through User and Resource adapters. Each key found while reading fills
 * a local variable and clears its bit in mask. After the object closes, the mask decides between
 * the plain constructor and a cached reflective defaults constructor. Writing emits the nine keys
 * in the order of options.
 */
package io.piano.android.api.anon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

internal class AccessJsonAdapter(moshi: Moshi) : JsonAdapter<Access>() {

    /**
     * selectName reports a key's index in this list; branch n of the when in fromJson must read
     * that key and clear bit n (value 1 shl n) of mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "access_id",
        "parent_access_id",
        "granted",
        "user",
        "resource",
        "expire_date",
        "start_date",
        "can_revoke_access",
        "term"
    )

    /**
     * Created once per adapter; the date, string and boolean adapters are each reused for two
     * properties.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "accessId")
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "granted")
    private val userAdapter: JsonAdapter<User?> =
        moshi.adapter(User::class.java, emptySet(), "user")
    private val resourceAdapter: JsonAdapter<Resource?> =
        moshi.adapter(Resource::class.java, emptySet(), "resource")
    private val dateAdapter: JsonAdapter<Date?> =
        moshi.adapter(Date::class.java, emptySet(), "expireDate")
    private val termAdapter: JsonAdapter<Term?> =
        moshi.adapter(Term::class.java, emptySet(), "term")

    /**
     * Holds the defaults constructor after its first reflective lookup so later partial objects
     * skip getDeclaredConstructor; a concurrent first use may look it up twice.
     */
    @Volatile
    private var constructorRef: Constructor<Access>? = null

    override fun fromJson(reader: JsonReader): Access? {
        var accessId: String? = null
        var parentAccessId: String? = null
        var granted: Boolean? = null
        var user: User? = null
        var resource: Resource? = null
        var expireDate: Date? = null
        var startDate: Date? = null
        var canRevokeAccess: Boolean? = null
        var term: Term? = null

        // -1 sets every bit; after parsing, each of bits 0 to 8 still set marks a key that never
        // appeared in the object.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    accessId = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    parentAccessId = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    granted = booleanAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    // Bit 3 (value 8) is user's slot, matching its index in options and its place
                    // in the constructor.
                    user = userAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    resource = resourceAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    expireDate = dateAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }

                6 -> {
                    startDate = dateAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }

                7 -> {
                    canRevokeAccess = booleanAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }

                8 -> {
                    term = termAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
            }
        }
        reader.endObject()

        // Only when bits 0 to 8 are all clear does mask equal 0xFFFFFE00, the nine-key case; an
        // object holding just term leaves mask at 0xFFFFFEFF and falls through to the defaults
        // constructor.
        return if (mask == 0xFFFFFE00.toInt()) {
            Access(
                accessId,
                parentAccessId,
                granted,
                user,
                resource,
                expireDate,
                startDate,
                canRevokeAccess,
                term
            )
        } else {
            var localConstructorRef = constructorRef
            if (localConstructorRef == null) {
                // The parameter list is the nine property types, the int mask and the
                // defaults-constructor marker; it must change with Access's primary constructor or
                // the lookup throws NoSuchMethodException.
                localConstructorRef = Access::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    User::class.java,
                    Resource::class.java,
                    Date::class.java,
                    Date::class.java,
                    Boolean::class.javaObjectType,
                    Term::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructorRef
            }

            // The trailing null fills the marker slot; the mask tells the constructor which
            // parameters to default.
            localConstructorRef.newInstance(
                accessId,
                parentAccessId,
                granted,
                user,
                resource,
                expireDate,
                startDate,
                canRevokeAccess,
                term,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Access?) {
        // Null input throws instead of being written as JSON null.
        val value_ = value ?: throw NullPointerException(
            """value_ was null! Wrap in .nullSafe() to write nullable values."""
        )
        // Fields are written even when null; the JsonWriter's serializeNulls setting decides
        // whether such entries survive.
        writer.beginObject()
        writer.name("access_id")
        stringAdapter.toJson(writer, value_.accessId)
        writer.name("parent_access_id")
        stringAdapter.toJson(writer, value_.parentAccessId)
        writer.name("granted")
        booleanAdapter.toJson(writer, value_.granted)
        writer.name("user")
        userAdapter.toJson(writer, value_.user)
        writer.name("resource")
        resourceAdapter.toJson(writer, value_.resource)
        writer.name("expire_date")
        dateAdapter.toJson(writer, value_.expireDate)
        writer.name("start_date")
        dateAdapter.toJson(writer, value_.startDate)
        writer.name("can_revoke_access")
        booleanAdapter.toJson(writer, value_.canRevokeAccess)
        writer.name("term")
        termAdapter.toJson(writer, value_.term)
        writer.endObject()
    }

    /**
     * Returns "GeneratedJsonAdapter(Access)".
     */
    override fun toString(): String {
        return buildString(36) {
            append("GeneratedJsonAdapter")
            append('(')
            append("Access")
            append(')')
        }
    }
}
