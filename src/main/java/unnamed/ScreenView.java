/*
 * A PageCanvas that keeps the AppDisplay it was built with and returns it from getScreen.
 */
package unnamed;

public class ScreenView extends PageCanvas {
    private AppDisplay screen = null;

    public ScreenView(AppDisplay screen) {
        this.screen = screen;
    }

    public final AppDisplay getScreen() {
        return this.screen;
    }
}
