/*
 * Plays games to their end and checks the statistics dialog: a won game that sets a record, a lost
 * game whose OK button leads back to a new deck, and a reset confirmed through an alert. The
 * dialog must be showing before any figure is read, since play runs the game-over and move timers
 * to completion first.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.IntBinaryOperator;

import javafx.scene.control.ButtonType;
import javafx.scene.image.PixelReader;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

class StatTest extends FxTest {

	/** Deals, lays out the board with 10 s played and lets Game's own timers end the game. */
	DialogStat play(IntBinaryOperator layout, int shuffles) {
		deal(1);
		return fx(() -> {
			G.eTimer.stop();
			G.elapsedTime = 50;
			G.shuffles = shuffles;
			board(layout);
			G.checkAll();
			drain(G.goTimer, G.gameoverTiming);
			drain(G.moveTimer, G.moveCollTiming);
			assertTrue(M.statDlg.isShowing());
			return M.statDlg;
		});
	}

	/**
	 * Counts pixels of exactly the given colour in the top-left 197 by 55 area of a snapshot; a
	 * count above zero for each colour shows that both wins and losses were drawn.
	 */
	int pixels(PixelReader px, Color color) {
		int n = 0;
		for (int x = 0; x < 197; x++)
			for (int y = 0; y < 55; y++)
				if (px.getColor(x, y).equals(color)) n++;
		return n;
	}

	@Test
	void wonGameShowsItsFiguresAndTheNewRecord() {
		start();
		G.highScore = 1000;
		DialogStat d = play(WON, 0);
		fx(() -> {
			for (int r = 0; r < 4; r++) assertSame(G.origdeck.get(r*13), G.rows[r][12]);
			// 500 plus 20 for each of 48 cards, less the elapsed 50 divided by 5, gives 500 + 960
			// - 10 = 1450. That beats the stored 1000, so the record line carries the note.
			assertEquals(500 + 48*20 - 50/5, G.score);
			assertEquals("1450", d.a1Val.getText());
			assertEquals("1450 - new record!", d.a2Val.getText());
			assertEquals("1", d.s1Val.getText());
			assertEquals("1", d.s3Val.getText());
			assertEquals("1", d.h1Val.getText());
			assertEquals("100%", d.h3Val.getText());
			assertEquals(" " + M.T.get(11), M.message.getText());
		});
	}

	@Test
	void lostGameShowsItsFiguresAndOkLeadsToANewGame() {
		start();
		G.wins = 1;
		G.currStreak = 1;
		G.wlTrend = "1";
		// the won board with the 2s of rows 0 and 1 swapped: no move, no re-shuffle left
		DialogStat d = play((r, c) -> WON.applyAsInt(c == 0 && r < 2 ? 1 - r : r, c), G.maxShuffles);
		fx(() -> {
			assertEquals("0", d.a1Val.getText());
			assertEquals("1", d.s2Val.getText());
			assertEquals("-1", d.s3Val.getText());
			assertEquals("1", d.h2Val.getText());
			// One earlier win plus this loss makes 1 win in 2 games, shown as 50%.
			assertEquals("50%", d.h3Val.getText());
			PixelReader px = d.trend.snapshot(null, null).getPixelReader();
			assertTrue(pixels(px, d.trend.winColor) > 0);
			assertTrue(pixels(px, d.trend.lossColor) > 0);

			press(d.OKBtn);
			assertFalse(d.isShowing());
			assertFalse(M.quitBtn.isVisible());
			drain(G.moveTimer, G.moveCollTiming);
			assertTrue(M.newBtn.isVisible());
			assertEquals(" " + M.T.get(7), M.message.getText());
			for (Card card : G.origdeck) assertFalse(card.turned);
			press(M.newBtn);
			assertEquals(Game.PLAYING, G.game_state);
		});
	}

	@Test
	void resetEmptiesTheFiguresAfterTheQuestion() {
		start();
		fx(() -> {
			G.wins = 3;
			G.losses = 1;
			G.highScore = 900;
			G.currStreak = -1;
			G.wlTrend = "1110";
			M.showStat(false, " ");
		});
		DialogStat d = M.statDlg;
		// 3 wins in 4 games reads 75% before the reset.
		assertEquals("75%", fx(() -> d.h3Val.getText()));
		pressModal(d.resetBtn, () -> alertButton(ButtonType.OK) != null);
		fx(() -> alertButton(ButtonType.OK).fire());
		fx(() -> {
			assertEquals(0, G.wins + G.losses + G.highScore + G.currStreak);
			assertEquals("", G.wlTrend);
			assertEquals("0", d.h1Val.getText());
			assertEquals("0", d.a2Val.getText());
			assertEquals("0%", d.h3Val.getText());
		});
	}
}
