/*
 * Resolves the directory once, in the base constructor. Subclass fields are not yet initialized
 * when resolveDirectory runs, so it must work only from its arguments.
 */
package unnamed;

import android.content.Context;

/**
 * A resource folder whose path the subclass resolves (and creates) once, at construction.
 */
public abstract class ResourceDirectoryBase {
    protected final String directory;

    public ResourceDirectoryBase(Context context, String dir) {
        directory = resolveDirectory(context, dir);
    }

    protected abstract String resolveDirectory(Context context, String dir);
}
