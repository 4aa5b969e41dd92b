/*
 * Places a named resource folder inside the same app-private "onlineRes" directory that
 * OnlineResCache uses.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class OnlineResDirectory extends ResourceDirectoryBase {

	public OnlineResDirectory(Context context, String dir) {
		super(context, dir);
	}

	@Override
	protected String resolveDirectory(Context context, String dir) {
		// The application context is used, so the result does not depend on which component is
		// passed in.
		File onlineCacheFile = context.getApplicationContext().getDir("onlineRes",Context.MODE_PRIVATE);
		String onlineCacheStr = onlineCacheFile.getAbsolutePath();

		String path = onlineCacheStr+"/"+dir;
		File folder = new File(path);
		// The mkdirs result is ignored; an existing folder is fine.
		folder.mkdirs();
		return path;
	}
}
