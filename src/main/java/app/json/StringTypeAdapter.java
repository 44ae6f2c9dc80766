/*
 * Reads any JSON scalar into a Java String, so string-typed fields accept numbers and booleans,
 * and writes strings unchanged.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

public class StringTypeAdapter extends TypeAdapter<String> {

    @Override
    public String read(JsonReader reader) throws IOException {
        JsonToken jsonToken = reader.peek();
        String result = null;
        switch (jsonToken) {
            case NUMBER:
                String numberNextValue = reader.nextString();
                double doubleNextValue = Double.parseDouble(numberNextValue);
                // Whole numbers go through BigDecimal, which keeps every digit and drops any
                // exponent: 1e3 becomes 1000 and 12345678901234567890 stays exact. Fractions use
                // the double's text instead, so 2.50 becomes 2.5.
                if (doubleNextValue % 1.0 == 0) {
                    //整数
                    result = new BigDecimal(numberNextValue).toBigInteger().toString();
                } else {
                    //浮点数
                    result = String.valueOf(doubleNextValue);
                }
                break;
            case STRING:
                result = reader.nextString();
                break;
            case NULL:
                // The null token is consumed so the reader advances, and the result stays null.
                reader.nextNull();
                break;
            case BOOLEAN:
                boolean booleanNextValue = reader.nextBoolean();
                result = String.valueOf(booleanNextValue);
                break;
            default:
                // Arrays and objects are skipped whole and read as null.
                reader.skipValue();
                break;
        }
        return result;
    }

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }
}
