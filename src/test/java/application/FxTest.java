package application;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.IntBinaryOperator;

import javafx.animation.Animation;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/** Starts the program as Main does, a MainPane on a Stage, and drives it on the JavaFX thread. */
abstract class FxTest {

	static final File CFG = new File(Game.cfgFileName);
	static final File GAM = new File(Game.gameFileName);

	/** Row r holds suit r from 2 to King in columns 0 to 11, the aces out: a won board. */
	static final IntBinaryOperator WON = (r, c) -> c < 12 ? r*13 + c + 1 : -1;

	MainPane M;
	Game G;
	BoardPane B;

	@BeforeAll
	static void startFx() {
		// Platform.startup may run only once in a JVM.
		try {
			Platform.startup(() -> {});
		} catch (IllegalStateException e) {
			// started by an earlier test class
		}
		// Without this, hiding every window after a test would end the platform for the next test.
		Platform.setImplicitExit(false);
	}

	@BeforeEach
	void clean() {
		// A settings file or saved game left by an earlier test would change how the program
		// starts.
		CFG.delete();
		GAM.delete();
	}

	@AfterEach
	void close() {
		if (M != null) fx(() -> {
			stop(G);
			// The list is copied because hiding a window takes it out of Window.getWindows while
			// the loop runs.
			for (Window w : Window.getWindows().toArray(new Window[0])) w.hide();
		});
		CFG.delete();
		GAM.delete();
	}

	/** Stops a Game's timers, and its shutdown hook from writing a settings file. */
	static void stop(Game g) {
		for (Timeline t : new Timeline[] {g.restoreTimer, g.newTimer, g.blinkTimer, g.shuffleTimer,
				g.mTimer, g.eTimer, g.goTimer, g.moveTimer}) t.stop();
		g.exitDone = true;
	}

	/** A MainPane on a shown Stage, as Main.start builds it, with the fan settled. */
	MainPane start() {
		fx(() -> {
			Stage stage = new Stage();
			M = new MainPane("", stage);
			stage.setScene(new Scene(M, M.pSize.width, M.pSize.height));
			stage.show();
			G = M.G;
			B = M.B;
			// drain hands null to the tick handler, so a handler run this way must not read its
			// event.
			drain(G.moveTimer, G.moveCollTiming);
		});
		return M;
	}

	/** A new game from a known seed, dealt to the end. */
	void deal(long seed) {
		fx(() -> {
			// The seed is set before New is pressed, so the same seed always gives the same deal.
			G.mygenerator.setSeed(seed);
			press(M.newBtn);
			drain(G.newTimer, G.newGameTiming);
		});
	}

	/** Lays out the board: card nr(r, c) of origdeck in each slot, -1 for a gap. */
	void board(IntBinaryOperator nr) {
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 13; c++) {
				int n = nr.applyAsInt(r, c);
				// Each slot is cleared first, so a -1 leaves a gap even where a card stood.
				G.rows[r][c] = null;
				if (n >= 0) {
					G.mCard = G.origdeck.get(n);
					G.placeCard(r, c);
				}
			}
		}
	}

	/** Runs a timer's ticks at once until the timer stops itself. */
	static void drain(Timeline t, EventHandler<ActionEvent> tick) {
		while (t.getStatus() != Animation.Status.STOPPED) tick.handle(null);
	}

	static void press(Node n) {
		mouse(n, MouseEvent.MOUSE_PRESSED, 1);
	}

	static void mouse(Node n, EventType<MouseEvent> type, int clicks) {
		// All coordinates are 0, the primary button is down, and clicks is the click count, so 2
		// makes a double click.
		n.fireEvent(new MouseEvent(type, 0, 0, 0, 0, MouseButton.PRIMARY, clicks,
				false, false, false, false, true, false, false, false, false, false, null));
	}

	/** Presses a node that opens a modal window, and waits until the window is open. */
	static void pressModal(Node n, Callable<Boolean> open) {
		// The press is queued instead of run through fx, since opening a modal window may not
		// return until it closes. The loop polls every 50 ms for up to 10 s.
		Platform.runLater(() -> press(n));
		for (int i = 0; i < 200; i++) {
			if (fx(open)) return;
			sleep(50);
		}
		throw new AssertionError("no window opened");
	}

	/** The button of the open question, or null. */
	static Button alertButton(ButtonType type) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane d)
				return (Button) d.lookupButton(type);
		return null;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void fx(Runnable r) {
		fx(() -> {
			r.run();
			return null;
		});
	}

	static <T> T fx(Callable<T> c) {
		CompletableFuture<T> f = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				f.complete(c.call());
			} catch (Throwable t) {
				f.completeExceptionally(t);
			}
		});
		try {
			// A task that hangs fails the test after 30 s instead of blocking the run.
			return f.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			// An assertion failed on the FX thread is thrown again as it is, so the test reports
			// it unchanged.
			if (e.getCause() instanceof AssertionError a) throw a;
			throw new AssertionError(e.getCause() != null ? e.getCause() : e);
		}
	}
}
