package com.jalsario.business.account

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * One place name from the bundled defaultAllCity.txt: a province name or a city name. In the file
 * it is a plain JSON string; it reads as text (CharSequence) and toString() is the name, so the
 * wheel picker shows it as is.
 */
@JsonAdapter(City.NameAdapter::class)
class City(val name: String) : CharSequence by name {

    override fun toString(): String = name

    override fun equals(other: Any?): Boolean = other is City && other.name == name

    override fun hashCode(): Int = name.hashCode()

    /** Reads a City from a JSON string (or null) and writes it back as a string. */
    class NameAdapter : TypeAdapter<City>() {
        override fun write(out: JsonWriter, value: City?) {
            if (value == null) out.nullValue() else out.value(value.name)
        }

        override fun read(reader: JsonReader): City? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            return City(reader.nextString())
        }
    }
}
