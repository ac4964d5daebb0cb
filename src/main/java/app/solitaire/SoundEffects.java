/*
 * Creates one SoundManager on first request and loads four sound samples into it, exposing their
 * handles as static fields.
 */
package app.solitaire;

import android.content.Context;

import app.solitaire.sound.SoundManager;
import app.solitaire.sound.SoundSample;
import com.torvetro.solitario.R;

public class SoundEffects {
    /**
     * The handles stay null until getSoundManager has run once, so callers must request the
     * manager before using any of them.
     */
    private static SoundManager soundManager;
    public static SoundSample.Handle dealSound;
    public static SoundSample.Handle flipSound;
    public static SoundSample.Handle dropSound;
    public static SoundSample.Handle applauseSound;

    private static void initSounds(Context context) {
        soundManager = new SoundManager(20);
        dealSound = soundManager.load(context, R.raw.repartir);
        flipSound = soundManager.load(context, R.raw.voltear);
        dropSound = soundManager.load(context, R.raw.soltar);
        applauseSound = soundManager.load(context, R.raw.aplauso);
    }

    public static SoundManager getSoundManager(Context context) {
        // Only the first call's context is used to load the samples; contexts passed on later
        // calls are ignored.
        if (soundManager == null) {
            initSounds(context);
        }
        return soundManager;
    }
}
