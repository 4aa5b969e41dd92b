/*
 * Single callback that reports a share choice as a type string plus an associated object.
 */
package unnamed;

public interface ShareActionCallback {

    void onShareAction(String type, Object object);
}
