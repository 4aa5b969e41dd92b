// Stand-in for the maker's default home-wall data: an empty set.
package unnamed;

public class HomeWallDefaults {
    public static HomeWallData getDefaultData() {
        return new HomeWallData();
    }
}
