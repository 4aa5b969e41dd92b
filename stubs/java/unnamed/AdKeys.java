// Stand-in for the maker's ad key table: the home-wall key (no ad loads with it).
package unnamed;

public class AdKeys {
    public static String getHomeWallKey() {
        return "homewall_save";
    }
}
