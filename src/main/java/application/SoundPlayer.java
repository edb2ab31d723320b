package application;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;

/**
 * Plays the game's sound effects through Java Sound. The sound of type i is the WAV file
 * folder + names[i] + ".wav".
 */
public class SoundPlayer {

	String[] files;

	public SoundPlayer(String folder, String[] names) {
		files = new String[names.length];
		for (int i=0; i<names.length; i++) {
			files[i] = folder + names[i] + ".wav";
		}
	}

	/**
	 * Plays the sound on a new thread and returns it. volume is a gain in decibels, held within
	 * the clip's range, so negative infinity plays at its minimum. With wait the call returns
	 * only when the sound has ended.
	 */
	public Thread play(int type, boolean wait, float volume) {
		// files[type] is read in the new thread, so a type outside names fails there and not in
		// the caller.
		Thread thread = new Thread(() -> playFile(files[type], volume));
		thread.start();
		if (wait) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// An interrupt stops the wait and keeps the flag set, but the sound plays on.
				Thread.currentThread().interrupt();
			}
		}
		return thread;
	}

	void playFile(String name, float volume) {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(name));
				Clip clip = AudioSystem.getClip()) {
			clip.open(in);
			if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
				FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
				gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), volume)));
			}
			// Clip.start returns at once, so the latch holds the thread, and with it the open
			// clip, until the STOP event.
			CountDownLatch ended = new CountDownLatch(1);
			clip.addLineListener(e -> {
				if (e.getType() == LineEvent.Type.STOP) ended.countDown();
			});
			clip.start();
			ended.await();
		} catch (Exception e) {
			System.out.println("Cannot play sound " + name + ": " + e);
		}
	}
}
