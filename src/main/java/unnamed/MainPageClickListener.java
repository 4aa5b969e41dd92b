/*
 * Single callback the main pager's pages use to report a tapped tile together with its key.
 */
package unnamed;

import android.view.View;

/** What the main pager's pages report: the tapped view and its tile key ("item_gallery", "next_page", ...). */
public interface MainPageClickListener {

    void onItemClick(View view, String itemName);
}
