/*
 * Writes one object to a stream with Java serialization and reads it back, reporting a missing
 * class as an IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Java serialization of one object (the filter archive saves a String).
 */
public class ObjectSerializer {

    public void serialize(OutputStream out, Object obj) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(obj);
        // The flush pushes buffered object bytes into the caller's stream, which is left open for
        // the caller to close.
        oos.flush();
    }

    public Object deserialize(InputStream in) throws IOException {
        try {
            return new ObjectInputStream(in).readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }
}
