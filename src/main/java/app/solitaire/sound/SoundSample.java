package app.solitaire.sound;

import android.content.Context;
import android.media.SoundPool;

/**
 * A raw sound resource and its id in the current pool; callers keep only its Handle.
 */
public class SoundSample {
    private final SoundManager.Player player;
    private final int rawResId;
    private volatile int soundId;
    final Handle handle = new Handle();

    SoundSample(SoundManager.Player player, int rawResId) {
        this.player = player;
        this.rawResId = rawResId;
    }

    void load(SoundPool pool, Context context) {
        soundId = pool.load(context, rawResId, 1);
    }

    public class Handle {
        public void play() {
            player.play(soundId);
        }
    }
}
