/*
 * Checks persistence and the settings dialog. The first test writes a settings file, starts again
 * and reads every value back, then feeds malformed files. The second saves a game mid-play and
 * checks that the next start restores the board, score, time and re-shuffle count and removes the
 * game file. The third drives the volume slider, the blink radios, bars, re-shuffle maximum and
 * language through OK and Cancel. Each start makes a new MainPane and Game, so M and G change
 * after every start.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import javafx.scene.control.RadioButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

class SettingsTest extends FxTest {

	@Test
	void settingsFileGivesBackEveryValueAtTheNextStart() throws Exception {
		start();
		fx(() -> {
			G.lang = 1;
			G.lastScore = 1;
			G.highScore = 2;
			G.wins = 3;
			G.losses = 4;
			G.winStreak = 5;
			G.lossStreak = 6;
			G.currStreak = -6;
			G.soundsw = false;
			G.volume = -6.5f;
			G.newbgnr = 1;
			M.setBgImage();
			G.maxShuffles = 7;
			G.maxBlinks = 20;
			G.showBars = false;
			B.changeDeck("deck_02");
			B.changeBack("B13");
			G.wlTrend = "0110";
			M.stage.setX(120);
			G.writeConfig();
			// The file is written explicitly, and stop keeps the shutdown hook from writing it
			// again.
			stop(G);
		});
		// clean runs only before each test, so the file written above is what this start reads.
		start();
		fx(() -> {
			assertEquals(1, G.lang);
			assertEquals(List.of(1, 2, 3, 4, 5, 6, -6), List.of(G.lastScore, G.highScore, G.wins,
					G.losses, G.winStreak, G.lossStreak, G.currStreak));
			assertFalse(G.soundsw);
			assertEquals(-6.5f, G.volume);
			assertEquals(1, G.bgnr);
			assertTrue(M.bgImage.getImage().getUrl().endsWith("bg02.jpg"));
			assertEquals(7, G.maxShuffles);
			assertEquals(20, G.maxBlinks);
			assertFalse(G.showBars);
			assertEquals("deck_02", G.deckName);
			assertTrue(G.origdeck.get(0).icon.getUrl().endsWith("deck_02/H01.png"));
			assertEquals("B13", G.backName);
			assertSame(G.backside, G.origdeck.get(0).getImage());
			// The stage X of 120 comes back as M.wPos.x.
			assertEquals(120, M.wPos.x);
			assertEquals("0110", G.wlTrend);
			assertSame(M.quitImg[1], M.quitBtn.getImage());
		});

		// a statistics line without seven fields keeps the defaults
		List<String> lines = Files.readAllLines(CFG.toPath());
		lines.set(1, "9;9;9");
		Files.write(CFG.toPath(), lines);
		fx(() -> {
			G.wins = 0;
			G.readConfig();
			assertEquals(0, G.wins);
			// The short line is skipped: wins keeps the 0 set just before, and highScore keeps 2.
			assertEquals(2, G.highScore);
		});

		// a file cut short starts with what was read and the figures reset; a word for a number
		// is told on the message line
		Files.write(CFG.toPath(), List.of("1", "9;9;9;9;9;9;9", "1"));
		fx(() -> stop(G));
		start();
		fx(() -> {
			assertEquals(1, G.lang);
			assertEquals(0, G.wins);
			// Language 1 is kept from the first line, while the figures are back at 0.
			assertTrue(M.newBtn.isVisible());
		});
		Files.write(CFG.toPath(), List.of("0", "9;9;9;9;9;9;9", "1", "loud"));
		fx(() -> {
			G.readConfig();
			assertEquals(0, G.wins);
			// Here wins stays 0 though the statistics line has seven fields.
			assertEquals(" " + M.T.get(6), M.message.getText());
		});
	}

	@Test
	void savedGameComesBackAtTheNextStart() {
		start();
		deal(3);
		Card[][] saved = fx(() -> {
			// The timers stop before elapsedTime is set, so the saved time is exactly 125.
			stop(G);
			G.elapsedTime = 125;
			G.shuffles = 2;
			G.updateScore();
			G.saveGame();
			Card[][] rows = new Card[4][];
			// Each row is cloned so the snapshot keeps these cards after the next start. Cards are
			// then compared by nr, as the new Game has its own Card objects.
			for (int r = 0; r < 4; r++) rows[r] = G.rows[r].clone();
			return rows;
		});
		Game old = G;
		start();
		fx(() -> {
			// The restore animation is drained so every card is in its slot before the checks.
			drain(G.restoreTimer, G.restoreTiming);
			for (int r = 0; r < 4; r++) {
				for (int c = 0; c < 13; c++) {
					Card card = G.rows[r][c];
					assertEquals(saved[r][c] == null ? -1 : saved[r][c].nr, card == null ? -1 : card.nr);
					if (card != null) assertEquals(G.getPoint(r, c).x, card.getLayoutX());
				}
			}
			assertEquals(old.gamenr, G.gamenr);
			assertEquals(old.score, G.score);
			assertEquals(125, G.elapsedTime);
			assertEquals(2, G.shuffles);
			assertEquals(Game.PLAYING, G.game_state);
			assertFalse(GAM.exists());
		});
	}

	@Test
	void settingsDialogOkAppliesAndCancelUndoesTheLanguage() {
		start();
		fx(() -> {
			G.volume = -6.0206f;
			M.showSettings();
			DialogSettings ds = M.settingsDlg;
			// Both pairs here fit 20·log10(slider/100): slider 50 matches −6.02 dB, and 25 gives
			// −12.04 dB.
			assertEquals(50, ds.slider.getValue(), 0.01);
			ds.slider.setValue(25);
			// The release event is what hands the slider value to G.volume.
			mouse(ds.slider, MouseEvent.MOUSE_RELEASED, 1);
			assertEquals(-12.04, G.volume, 0.01);

			RadioButton[] radios = {ds.radio1, ds.radio2, ds.radio3, ds.radio4};
			// Radios 1 to 4 give maxBlinks 0, 6, 20 and 1000 once OK is pressed.
			int[] blinks = {0, 6, 20, 1000};
			for (int i = 0; i < 4; i++) {
				radios[i].setSelected(true);
				press(ds.OKBtn);
				assertEquals(blinks[i], G.maxBlinks);
			}

			ds.check1.setSelected(false);
			ds.valueFactory.setValue(7);
			// After OK, firing ds.radios leads to language 1, the Swedish texts and quitImg[1].
			ds.radios.fire();
			press(ds.OKBtn);
			assertFalse(ds.isShowing());
			assertFalse(G.showBars);
			assertEquals(7, G.maxShuffles);
			assertEquals(1, G.lang);
			assertSame(M.quitImg[1], M.quitBtn.getImage());
			assertEquals("Kort klara:", M.scorePanel.txt1.getText());
			assertEquals("Flytta om  1/7", B.shuffleTxt.getText());

			M.showSettings();
			ds.radioe.fire();
			// radioe turns the title English while the dialog is open; Cancel brings back language
			// 1 with the Swedish title and texts.
			assertEquals("Settings", ds.getTitle());
			press(ds.cancelBtn);
			assertEquals(1, G.lang);
			assertEquals("Inställningar", ds.getTitle());
			assertEquals("Kort klara:", M.T.get(64));
		});
	}
}
