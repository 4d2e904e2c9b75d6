// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Records what plays and stops; a one-shot sound counts as playing until stopped or the next look. */
public class SoundManager {
    public final List<SoundInstance> playing = new ArrayList<>();
    public final List<String> log = new ArrayList<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        playing.add(sound);
        log.add("play " + sound);
    }

    /** stop */
    public void m_120399_(SoundInstance sound) {
        if (playing.remove(sound)) log.add("stop " + sound.getLocation());
    }
}
