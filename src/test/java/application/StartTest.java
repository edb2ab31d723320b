/*
 * Checks that startup writes no exception to standard error and leaves the menu in its first
 * state. Every listed image loads, only the new-game button shows, the intro message is set, and
 * all 52 cards lie face down at their target positions.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javafx.scene.image.ImageView;

import org.junit.jupiter.api.Test;

class StartTest extends FxTest {

	@Test
	void startShowsTheIconsAndTheFannedDeckThenTheNewButton() {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard error is captured before start runs and restored in finally even if start
		// throws, so any stack trace printed during startup fails the test.
		System.setErr(new PrintStream(printed, true));
		try {
			start();
		} finally {
			System.setErr(err);
		}
		assertFalse(printed.toString().contains("Exception"), printed.toString());
		// res/ is found beside the class folder, bin/ in the project root
		assertEquals(new File("").getAbsolutePath() + File.separator, M.cDir);
		fx(() -> {
			for (ImageView icon : new ImageView[] {M.newBtn, M.quitBtn, M.statBtn, M.settingsBtn,
					M.aboutBtn, M.exitBtn, M.logo, M.bgImage, B.placers, B.shuffleBtn})
				assertFalse(icon.getImage().isError());
			assertTrue(M.newBtn.isVisible());
			assertFalse(M.quitBtn.isVisible());
			assertEquals(" " + M.T.get(7), M.message.getText());
			assertEquals(52, G.origdeck.size());
			for (Card card : G.origdeck) {
				assertSame(G.backside, card.getImage());
				assertEquals(card.pto.x, card.getLayoutX());
				assertEquals(card.pto.y, card.getLayoutY());
			}
			// The deck is fanned in steps of 5: card 51 sits at spread x plus 255.
			assertEquals(B.spreadPos.x + 51*5, G.origdeck.get(51).getLayoutX());
		});
	}
}
