/*
 * Writes a serializable object, such as the folder lists, with Java serialization and stores the
 * bytes as one Base64 string that can go in SharedPreferences. deserialize reverses this, and the
 * caller casts the result.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a serializable object (the folder lists) into a Base64 string for SharedPreferences and
 * back.
 */
public class ObjectSerializer {

    public static String serialize(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing flushes the object stream, so every byte is in the buffer before it is read.
        out.close();
        // NO_WRAP gives a single line with no breaks, and deserialize decodes with the same flag.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    // A string that is not Base64 throws IllegalArgumentException.
    public static Object deserialize(String string) throws IOException, ClassNotFoundException {
        // Bytes that are valid Base64 but not a serialized object throw IOException, and an
        // unknown class throws ClassNotFoundException.
        return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(string, Base64.NO_WRAP))).readObject();
    }
}
