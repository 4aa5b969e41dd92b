// Stand-in for the maker's paid-edition flag: this is not the paid edition.
package unnamed;

public class PurchaseVersion {
    public static boolean isPurchaseVersion() {
        return false;
    }
}
