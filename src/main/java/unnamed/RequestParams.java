/*
 * Named multipart fields kept in insertion order. Putting an existing name replaces its part but
 * keeps its original position.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of a multipart/form-data request, in the order they were put.
 */
public class RequestParams {
    final Map<String, Object> parts = new LinkedHashMap<>();

    public void put(String name, FilePart part) {
        parts.put(name, part);
    }

    public void put(String name, StringPart part) {
        parts.put(name, part);
    }
}
