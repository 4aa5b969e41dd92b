// Stand-in for the maker's home-wall ad data (also called HomeWallResponse): it carries no ad.
package unnamed;

public class HomeWallData {
}
