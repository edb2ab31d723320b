/*
 * Shows help in English, switches with B.changeLang(1), shows it again, and checks that the title
 * and the opening words turn Swedish.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HelpTest extends FxTest {

	@Test
	void helpShowsTheTextOfTheLanguage() {
		start();
		fx(() -> {
			M.showHelp();
			assertTrue(M.help.isShowing());
			assertEquals("Help", M.help.getTitle());
			assertTrue(M.help.text.getText().startsWith("HOW TO PLAY"));
			B.changeLang(1);
			M.showHelp();
			assertEquals("Hjälp", M.help.getTitle());
			assertTrue(M.help.text.getText().startsWith("SÅ SPELAR DU"));
		});
	}
}
