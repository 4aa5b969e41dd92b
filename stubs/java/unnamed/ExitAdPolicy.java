// Stand-in for the maker's exit-ad policy: not disabled, so the exit dialog is used.
package unnamed;

public class ExitAdPolicy {
    public static boolean isDisabled() {
        return false;
    }
}
