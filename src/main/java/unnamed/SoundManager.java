package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * MIDI sound on javax.microedition.media: one Player per resource path. Music (load / play /
 * stop, and setPlaying for the last loaded music) loops; playSound plays an effect once. Muting
 * stops everything.
 */
public final class SoundManager {
	private static final String MIDI = "audio/midi";
	private static SoundManager instance;

	/** path (String) -> Player */
	private final Hashtable players = new Hashtable();
	/** paths whose player could not be made (String -> String); not tried again until reset */
	private final Hashtable failed = new Hashtable();
	private String music;
	/** True while the music should be heard (played and not stopped). */
	private boolean musicOn;
	private boolean muted;
	/** Volume 0..100 given to every player; -1 leaves the device's. */
	private int volume = -1;

	private SoundManager() {
	}

	public static synchronized SoundManager getInstance() {
		if (instance == null)
			instance = new SoundManager();
		return instance;
	}

	/** Prepares the music at that path; it becomes the music setPlaying plays and stops. */
	public final synchronized void load(String path) {
		music = path;
		getPlayer(path);
	}

	/** Starts the music at that path, looping; while muted it only remembers it. */
	public final synchronized void play(String path) {
		music = path;
		musicOn = true;
		if (muted)
			return;
		start(getPlayer(path), -1);
	}

	public final synchronized void stop(String path) {
		if (path == null)
			return;
		if (path.equals(music))
			musicOn = false;
		halt((Player) players.get(path));
	}

	/** Plays the sound at that path once, from its start; nothing while muted. */
	public final synchronized void playSound(String path) {
		if (muted || path == null)
			return;
		Player player = getPlayer(path);
		halt(player);
		try {
			if (player != null)
				player.setMediaTime(0);
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
		start(player, 1);
	}

	/** Plays (true) or stops (false) the last loaded music. */
	public final synchronized void setPlaying(boolean playing) {
		if (music == null)
			return;
		if (playing)
			play(music);
		else
			stop(music);
	}

	public final synchronized boolean isPlaying() {
		for (Enumeration e = players.elements(); e.hasMoreElements();) {
			if (((Player) e.nextElement()).getState() == Player.STARTED)
				return true;
		}
		return false;
	}

	/** Sound off stops every player; sound on brings back the music that was playing. */
	public final synchronized void setSound(boolean on) {
		muted = !on;
		if (muted) {
			for (Enumeration e = players.elements(); e.hasMoreElements();)
				halt((Player) e.nextElement());
		} else if (musicOn && music != null) {
			start(getPlayer(music), -1);
		}
	}

	public final synchronized boolean isMuted() {
		return muted;
	}

	/** Sets the volume (0..100) of every player, and of those made later. */
	public final synchronized void setVolume(int level) {
		volume = level;
		for (Enumeration e = players.elements(); e.hasMoreElements();)
			applyVolume((Player) e.nextElement());
	}

	/** Stops and closes every player; the music and mute settings stay. */
	public final synchronized void reset() {
		for (Enumeration e = players.elements(); e.hasMoreElements();) {
			Player player = (Player) e.nextElement();
			halt(player);
			player.close();
		}
		players.clear();
		failed.clear();
	}

	/** The player of that path, made, realized and prefetched on first use; null if it fails. */
	private Player getPlayer(String path) {
		Player player = (Player) players.get(path);
		if (player != null || failed.get(path) != null)
			return player;
		failed.put(path, path);
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) {
			System.out.println("SoundManager: no resource " + path);
			return null;
		}
		try {
			player = Manager.createPlayer(in, MIDI);
			if (player == null)
				return null;
			player.realize();
			player.prefetch();
			applyVolume(player);
			players.put(path, player);
			failed.remove(path);
			return player;
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private void start(Player player, int loops) {
		if (player == null || player.getState() == Player.STARTED)
			return;
		try {
			player.setLoopCount(loops);
			player.start();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
	}

	private void halt(Player player) {
		if (player == null || player.getState() != Player.STARTED)
			return;
		try {
			player.stop();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
	}

	private void applyVolume(Player player) {
		if (volume < 0)
			return;
		VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
		if (control != null)
			control.setLevel(volume);
	}
}
