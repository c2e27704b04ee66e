/*
 * Checks that starting through TestHost ends on the main menu as the current screen, with the
 * confirm form built and the logo image loadable.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import dspg.mobile.iaclient.TestHost;

public class StartTest {
	@Test
	public void theMidletReachesTheMainMenuWithEveryScreenBuilt() throws Exception {
		MainMenuScreen menu = TestHost.start().getSession();
		assertSame(menu, TestHost.current());
		assertNotNull(menu.getScreen().getConfirmForm());
		assertNotNull(ImageCache.getInstance().loadImageDirect("IMG_LOGO"));
	}
}
