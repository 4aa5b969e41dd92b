/*
 * Wraps the text value of one multipart field; other classes in the package read it directly.
 */
package unnamed;

/**
 * A text field of a multipart request.
 */
public class StringPart {
    final String value;

    public StringPart(String value) {
        this.value = value;
    }
}
