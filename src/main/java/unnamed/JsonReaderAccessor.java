/*
 * Lets Gson treat an object member name as a value, as happens when map keys are read. A tree
 * reader handles this itself, while the streaming reader has its peeked name token rewritten in
 * place.
 */
package unnamed;

import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.stream.JsonReader;

public final class JsonReaderAccessor extends JsonReaderInternalAccess {
    @Override
    public void promoteNameToValue(JsonReader reader) {
        if(reader instanceof JsonTreeReader) {
            ((JsonTreeReader)reader).promoteNameToValue();
        } else {
            int peeked = reader.i;
            if(peeked == 0) {
                // A zero peek means nothing is buffered yet, so the next token is peeked before it
                // is inspected.
                peeked = reader.c();
            }

            // Turn the peeked name token into the matching value token
            if(peeked == 13) {
                reader.i = 9;
            } else {
                if(peeked == 12) {
                    reader.i = 8;
                    return;
                }

                if(peeked != 14) {
                    // Any other peeked token is rejected with an IllegalStateException that
                    // includes the peeked token.
                    throw new IllegalStateException("Expected a name but was " + reader.peek() + reader.d());
                }

                reader.i = 10;
            }

        }
    }
}
