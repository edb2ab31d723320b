/*
 * Tests sound playback by capturing what it prints: a blocking play at an in-range volume and at
 * the slider's zero must print nothing, end its thread and last at least the clip's 0.2 s. A
 * switched-off play must start no thread, and a missing file must print exactly one line naming
 * its path.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SoundTest extends FxTest {

	String printedBy(Runnable r) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once, and the finally block restores
		// the real stream even when r throws.
		System.setOut(new PrintStream(printed, true));
		try {
			r.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	void soundPlaysToItsEndAtTheVolumeAndNotWhenSwitchedOff() {
		start();
		G.soundsw = true;
		// in range, and the slider at 0, which stores negative infinity
		for (float volume : new float[] {-16.5f, Float.NEGATIVE_INFINITY}) {
			G.volume = volume;
			long t0 = System.nanoTime();
			assertEquals("", printedBy(() -> G.playSound(Game.S_TEST, true)));
			assertFalse(G.sthread.isAlive());
			assertTrue(System.nanoTime() - t0 >= 200_000_000L, "T.wav lasts 0.2 s");
		}
		// Cleared first, so a non-null thread afterwards could only come from the switched-off
		// play.
		G.sthread = null;
		G.soundsw = false;
		G.playSound(Game.S_SHUFFLE, true);
		assertNull(G.sthread);
	}

	@Test
	void missingSoundPrintsOneLine() {
		start();
		G.soundsw = true;
		G.sound = new SoundPlayer("nowhere/", G.sTypes);
		String printed = printedBy(() -> G.playSound(Game.S_WIN, true));
		assertEquals(1, printed.lines().count(), printed);
		assertTrue(printed.contains("nowhere/W.wav"));
	}
}
