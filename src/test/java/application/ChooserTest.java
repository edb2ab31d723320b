/*
 * Opens the settings dialog, then each chooser by pressing its picture there. It picks an entry by
 * its node id and checks that Game, the cards and the dialog images follow. The chooser windows
 * are modal, so each press is posted with pressModal, which polls until the window shows. The
 * second test closes both card choosers with their cancel buttons and checks that the defaults
 * stay.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ChooserTest extends FxTest {

	DialogSettings settings() {
		start();
		// start sits outside fx because it makes its own fx call; only the dialog is built on the
		// JavaFX thread here.
		return fx(() -> {
			M.showSettings();
			return M.settingsDlg;
		});
	}

	@Test
	void secondDeckBackAndBackgroundChangeTheImages() {
		DialogSettings ds = settings();
		// The null check covers the time before the settings dialog has created its chooser.
		pressModal(ds.deckImg, () -> ds.deckDlg != null && ds.deckDlg.isShowing());
		fx(() -> press(ds.deckDlg.pane.lookup("#deck_02")));
		pressModal(ds.backImg, () -> ds.backDlg != null && ds.backDlg.isShowing());
		fx(() -> press(ds.backDlg.pane.lookup("#B13")));
		pressModal(ds.bgImg, () -> ds.bgDlg != null && ds.bgDlg.isShowing());
		fx(() -> {
			// Id "1" is index 1 of M.bgList. BgChooser stays open after a pick, and closeButton
			// carries the CLOSE id.
			press(ds.bgDlg.pane.lookup("#1"));
			assertTrue(ds.bgDlg.isShowing());
			press(ds.bgDlg.closeButton);
		});
		fx(() -> {
			assertFalse(ds.deckDlg.isShowing() || ds.backDlg.isShowing() || ds.bgDlg.isShowing());
			// Index 24 is the card whose icon the test expects to be res/deck_02/S12.png.
			Card card = G.origdeck.get(24);
			assertEquals("deck_02", G.deckName);
			assertTrue(card.icon.getUrl().endsWith("res/deck_02/S12.png"));
			assertSame(card.icon, ds.deckImg.getImage());
			assertEquals("B13", G.backName);
			assertTrue(G.backside.getUrl().endsWith("res/backs/B13.png"));
			assertSame(G.backside, card.getImage());
			assertSame(G.backside, ds.backImg.getImage());
			assertEquals(1, G.bgnr);
			assertTrue(M.bgImage.getImage().getUrl().endsWith("res/bg/bg02.jpg"));
			assertSame(M.bgList.get(1), ds.bgImg.getImage());
		});
	}

	@Test
	void cancelChangesNothing() {
		DialogSettings ds = settings();
		pressModal(ds.deckImg, () -> ds.deckDlg != null && ds.deckDlg.isShowing());
		fx(() -> press(ds.deckDlg.cancelBtn));
		pressModal(ds.backImg, () -> ds.backDlg != null && ds.backDlg.isShowing());
		fx(() -> press(ds.backDlg.cancelBtn));
		fx(() -> {
			assertFalse(ds.deckDlg.isShowing() || ds.backDlg.isShowing());
			// clean deletes the settings file first, so these are the values a start without one
			// gives.
			assertEquals("deck_01", G.deckName);
			assertEquals("B12", G.backName);
			assertTrue(G.backside.getUrl().endsWith("B12.png"));
		});
	}
}
