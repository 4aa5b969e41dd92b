/*
 * Adapts the pager's generic click callback so main-screen handlers implement only onItemClicked;
 * onItemClick forwards each tap to it unchanged.
 */
package unnamed;

import android.view.View;

/** The main screen's side of MainPageClickListener: a tile tap arrives as onItemClicked. */
public interface MainItemClickListener extends MainPageClickListener {

    void onItemClicked(View view, String itemName);

    @Override
    default void onItemClick(View view, String itemName) {
        onItemClicked(view, itemName);
    }
}
