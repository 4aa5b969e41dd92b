package unnamed;

import android.net.Uri;

import java.util.ArrayList;

/**
 * One album of the photo picker: its title and its images' content Uris, newest first.
 */
public class AlbumInfo {
    private final String title;
    private final ArrayList<Uri> photos = new ArrayList<Uri>();

    public AlbumInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Uri> getPhotos() {
        return photos;
    }
}
