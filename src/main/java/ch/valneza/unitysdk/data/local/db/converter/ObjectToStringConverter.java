/*
 * Wraps one Gson for JSON round trips. Every fromString overload ends in the Type-based one, which
 * alone handles null input and failures. The toString overloads hand their argument straight to
 * Gson.
 */
package ch.valneza.unitysdk.data.local.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Turns objects into JSON strings and back (cache table, preferences, remote config values).
 * Malformed or empty input gives null.
 */
public class ObjectToStringConverter {

    public final Gson gson;

    public ObjectToStringConverter() {
        this(new Gson());
    }

    public ObjectToStringConverter(Gson gson) {
        this.gson = gson;
    }

    public <T> T fromString(String string, Type type) {
        if (string == null || string.isEmpty()) return null;
        // Any exception from Gson is caught, so a type mismatch also comes back as null instead of
        // throwing.
        try {
            return gson.fromJson(string, type);
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T fromString(String string, Class<T> clazz) {
        return fromString(string, (Type) clazz);
    }

    public <T> List<T> listFromString(String string, Class<T> clazz) {
        // Builds List<clazz> at run time, so elements are read as clazz; for example, Bookmark
        // gives List<Bookmark>.
        Type listType = TypeToken.getParameterized(List.class, clazz).getType();
        return fromString(string, listType);
    }

    public <T> String toString(T object) {
        return gson.toJson(object);
    }

    public <T> String toString(T object, Class<T> clazz) {
        return gson.toJson(object, clazz);
    }

    public <T> String toString(T object, Type type) {
        return gson.toJson(object, type);
    }
}
