/*
 * Tests the game rules through Game and the board, laying cards out with IntBinaryOperators that
 * give each slot a card number of origdeck or -1 for a gap. Covered here: same deal for the same
 * seed, checkAll marking movable cards or starting the shuffle blink, moves by drop and
 * double-click with undo and redo, re-shuffle keeping the leading run, the re-shuffle label count,
 * checkForWin counting rows, and the streak and trend records of updateStat.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntBinaryOperator;

import javafx.animation.Animation;

import org.junit.jupiter.api.Test;

class GameTest extends FxTest {

	/**
	 * The won board with H2 moved to (0,12), C7 to (3,12) and C8 to (2,12): gaps at (0,0), after
	 * the King at (1,12), after C6 at (2,5), and after that gap at (2,6).
	 */
	static final IntBinaryOperator MOVES = (r, c) -> r == 0 && c == 0 || r == 1 && c == 12
			|| r == 2 && (c == 5 || c == 6) ? -1 : c == 12 ? new int[] {1, -1, 33, 32}[r] : WON.applyAsInt(r, c);

	/**
	 * Scans row by row, left to right, so two boards with the same cards in the same slots give
	 * equal lists.
	 */
	List<Card> onBoard() {
		List<Card> cards = new ArrayList<>();
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 13; c++)
				if (G.rows[r][c] != null) cards.add(G.rows[r][c]);
		return cards;
	}

	@Test
	void newGameDealsTheSameGameForTheSameSeed() {
		start();
		deal(7);
		List<Card> first = fx(() -> {
			List<Card> cards = onBoard();
			assertEquals(48, cards.size());
			assertTrue(cards.stream().noneMatch(c -> c.value == 1));
			assertEquals(4, G.deck.size());
			for (int i = 0; i < 4; i++) {
				Card ace = G.deck.get(i);
				assertEquals(1, ace.value);
				assertTrue(ace.turned);
				// Ace i lies 12*(i + 1) px right of spreadPos: 12, 24, 36 and 48.
				assertEquals(B.spreadPos.x + 12*(i + 1), ace.getLayoutX());
			}
			return cards;
		});
		int gamenr = G.gamenr;
		deal(7);
		// The same seed also gives the same game number.
		assertEquals(gamenr, G.gamenr);
		assertEquals(first, fx(() -> onBoard()));
	}

	@Test
	void checkAllMarksTheCardsThatFitAGapAndBlinksWithNone() {
		start();
		deal(1);
		fx(() -> {
			board(MOVES);
			G.checkAll();
			List<String> movable = new ArrayList<>();
			for (Card card : onBoard())
				if (card.target != null) movable.add(card.cval);
			// A gap in column 0 takes any 2, and a gap after C06 at (2,5) takes C07. The gap after
			// the King at (1,12) and the gap at (2,6) after a gap take nothing. The row-major scan
			// meets H02 at (0,12), then S02, C02 and D02 in column 0, then C07 at (3,12).
			assertEquals(List.of("H02", "S02", "C02", "D02", "C07"), movable);
			assertEquals(5, G.numFroms);
			assertEquals(new Point(G.getPoint(2, 5)), G.origdeck.get(32).target);

			// no move, re-shuffles left: the shuffle button blinks
			board((r, c) -> WON.applyAsInt(c == 0 && r < 2 ? 1 - r : r, c));
			G.checkAll();
			assertEquals(0, G.numFroms);
			assertEquals(Game.PLAYING, G.game_state);
			assertEquals(2, G.blinkObject);
			assertEquals(Animation.Status.RUNNING, G.blinkTimer.getStatus());
		});
	}

	@Test
	void cardsMoveByDropOrDoubleClickAndNavigatorUndoesAndRedoes() {
		start();
		deal(1);
		fx(() -> {
			// Stopping the clock and zeroing elapsedTime keeps time out of the score checked
			// below.
			G.eTimer.stop();
			G.elapsedTime = 0;
			board(MOVES);
			G.checkAll();
			Card c7 = G.origdeck.get(32), c8 = G.origdeck.get(33);
			Point start = new Point(c7.pcc);

			// dropped 30 px away: back to where the drag started
			G.mCard = c7;
			// pcs is where a rejected drop sends the card back, as the next asserts check.
			c7.pcs = new Point(start);
			c7.pcc = new Point(c7.target.x + 30, c7.target.y);
			G.dropCard(false);
			assertSame(c7, G.rows[3][12]);
			assertEquals(start.x, c7.getLayoutX());
			assertEquals(" Not a legal move!", M.message.getText());

			G.mCard = c7;
			// 30 px from the target is refused but 20 px right and 20 px up is accepted, which
			// pins the drop tolerance between the two.
			c7.pcc = new Point(c7.target.x + 20, c7.target.y - 20);
			G.dropCard(false);
			assertSame(c7, G.rows[2][5]);
			assertNull(G.rows[3][12]);
			assertEquals(1, G.moveList.size());
			// The message gives the slot 1-based: row 2, column 5 reads as 3;6.
			assertEquals(" C07 moved to 3;6", M.message.getText());
			// Rows 1 and 3 run 2 to King for 12 each, row 2 runs C02 to C07 for 6, and row 0
			// starts with a gap for 0, giving 30.
			assertEquals(12 + 12 + 6, G.completed);
			assertEquals("30", M.scorePanel.comp.getText());
			assertEquals("1100", M.scorePanel.score.getText());

			// Two clicks move C08 to the gap after C07; the move animation is drained at once.
			mouse(c8, javafx.scene.input.MouseEvent.MOUSE_PRESSED, 2);
			drain(G.mTimer, G.moveTiming);
			assertSame(c8, G.rows[2][6]);
			assertEquals(G.getPoint(2, 6).x, c8.getLayoutX());

			Navigator nav = M.navPanel;
			press(nav.undoBtn);
			assertSame(c8, G.rows[2][12]);
			assertFalse(nav.undoBtn.isDisabled() || nav.redoBtn.isDisabled());
			press(nav.undoBtn);
			assertSame(c7, G.rows[3][12]);
			// Undo reverses the latest move first; with both undone, undo is disabled.
			assertTrue(nav.undoBtn.isDisabled());
			press(nav.redoBtn);
			press(nav.redoBtn);
			assertSame(c7, G.rows[2][5]);
			assertSame(c8, G.rows[2][6]);
			assertTrue(nav.redoBtn.isDisabled());
			assertFalse(nav.undoBtn.isDisabled());
		});
	}

	@Test
	void reshuffleKeepsTheRunAndSlidesTheOthersFromTheirPlaces() {
		start();
		deal(1);
		fx(() -> {
			// row 0 runs H2 H3 H4, then King down to 5; the other rows run King down to 2
			board((r, c) -> c == 12 ? -1 : r*13 + (r > 0 ? 12 - c : c < 3 ? c + 1 : 15 - c));
			Map<Card, Point> places = new HashMap<>();
			for (Card card : onBoard())
				if (!(card.row == 0 && card.col < 3))
					places.put(card, new Point((int) card.getLayoutX(), (int) card.getLayoutY()));
			press(B.shuffleBtn);
			assertEquals(1, G.shuffles);
			for (Map.Entry<Card, Point> e : places.entrySet())
				assertEquals(e.getValue(), e.getKey().pcc, e.getKey().cval);
			drain(G.shuffleTimer, G.shuffleTiming);
			for (int c = 0; c < 3; c++) assertSame(G.origdeck.get(c + 1), G.rows[0][c]);
			assertEquals(48, onBoard().size());
			assertTrue(onBoard().stream().noneMatch(card -> card.value == 1));
		});
	}

	@Test
	void reshuffleLabelCountsToTheMaximum() {
		start();
		// The maximum is set before the deal, so the label counts to 3 from the start.
		fx(() -> G.maxShuffles = 3);
		deal(1);
		fx(() -> {
			assertEquals("Re-shuffle  1/3", B.shuffleTxt.getText());
			for (String label : new String[] {"Re-shuffle  2/3", "Last re-shuffle", "Re-shuffles done"}) {
				assertFalse(B.shuffleBtn.isDisabled());
				press(B.shuffleBtn);
				drain(G.shuffleTimer, G.shuffleTiming);
				assertEquals(label, B.shuffleTxt.getText());
			}
			assertTrue(B.shuffleBtn.isDisabled());
		});
	}

	@Test
	void checkForWinCountsEachRowFromItsTwo() {
		start();
		deal(1);
		fx(() -> {
			// every gap in the first column, each row 2 to King one step right: nothing is done
			board((r, c) -> c > 0 ? r*13 + c : -1);
			assertFalse(G.checkForWin());
			assertEquals(0, G.completed);

			// row 0 breaks at its 7, the others are done
			board((r, c) -> r == 0 && c == 5 ? -1 : r == 0 && c == 12 ? 6 : WON.applyAsInt(r, c));
			assertFalse(G.checkForWin());
			// Row 0 holds H02 to H06 before the gap at column 5, for 5 cards, and the others 12
			// each: 5 + 36 = 41.
			assertArrayEquals(new int[] {5, 12, 12, 12}, G.compCards);
			assertEquals(41, G.completed);
			assertEquals(74 + 4*80, B.compBar[0].getWidth());
			assertEquals(954, B.compBar[1].getWidth());
			assertEquals(Game.PLAYING, G.game_state);
		});
	}

	void result(int state, int score) {
		G.game_state = state;
		G.score = score;
		G.updateStat();
	}

	@Test
	void updateStatKeepsStreaksHighScoreAndTrend() {
		start();
		// One hundred results are in the trend, so each new one pushes the oldest out.
		G.wlTrend = "0".repeat(100);
		result(Game.WIN, 800);
		assertEquals(800, G.highScore);
		assertFalse(G.newHigh, "no record on a first win");
		result(Game.WIN, 900);
		assertTrue(G.newHigh);
		result(Game.WIN, 700);
		assertFalse(G.newHigh);
		assertEquals(900, G.highScore);
		assertEquals(3, G.winStreak);
		result(Game.LOSS, 500);
		// A loss records 0 as the last score, whatever score was set.
		assertEquals(0, G.lastScore);
		result(Game.LOSS, 0);
		assertEquals(-2, G.currStreak);
		assertEquals(2, G.lossStreak);
		result(Game.WIN, 100);
		assertEquals(1, G.currStreak);
		assertEquals(3, G.winStreak);
		assertEquals(100, G.wlTrend.length());
		// The trend stays 100 long and ends with the old 0, then 1 1 1 for the wins, 0 0 for the
		// losses and 1 for the last win.
		assertTrue(G.wlTrend.endsWith("0111001"));
	}
}
