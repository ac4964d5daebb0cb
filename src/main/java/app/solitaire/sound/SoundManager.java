package app.solitaire.sound;

import android.content.Context;
import android.media.SoundPool;

import java.util.ArrayList;

/**
 * Plays short samples through a SoundPool that exists only between start and stop, so the
 * samples are loaded again on every start.
 */
public class SoundManager {
    private final int maxStreams;
    private final Player player = new Player();
    private final ArrayList<SoundSample> samples = new ArrayList<>();

    public SoundManager(int maxStreams) {
        this.maxStreams = maxStreams;
    }

    /**
     * Registers a raw resource. It is loaded into the pool now if started, else at the next start.
     */
    public SoundSample.Handle load(Context context, int rawResId) {
        SoundSample sample = new SoundSample(player, rawResId);
        samples.add(sample);
        if (player.pool != null) sample.load(player.pool, context);
        return sample.handle;
    }

    public void start(Context context) {
        if (player.pool != null) return;
        player.pool = new SoundPool.Builder().setMaxStreams(maxStreams).build();
        for (SoundSample sample : samples) sample.load(player.pool, context);
    }

    public void stop() {
        if (player.pool == null) return;
        player.pool.release();
        player.pool = null;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Plays samples unless muted or stopped.
     */
    public static class Player {
        private SoundPool pool;
        private boolean muted;

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        void play(int soundId) {
            SoundPool current = pool;
            if (current != null && !muted) current.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
