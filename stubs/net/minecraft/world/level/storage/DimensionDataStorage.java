// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data by name, one file each in the world's data folder. */
public class DimensionDataStorage {
    private final File dataDir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(File dataDir) {
        this.dataDir = dataDir;
    }

    /** computeIfAbsent */
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        @SuppressWarnings("unchecked")
        T data = (T) cache.get(name);
        if (data != null) return data;
        File file = new File(dataDir, name + ".dat");
        if (file.isFile()) {
            try {
                data = load.apply(CompoundTag.read(file).m_128469_("data"));
            } catch (IOException e) {
                // A file that cannot be read throws here, while Minecraft logs the error and
                // creates fresh data instead.
                throw new IllegalStateException("cannot read " + file, e);
            }
        } else {
            data = create.get();
        }
        cache.put(name, data);
        return data;
    }

    /** Writes each changed data with its own save. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", e.getValue().m_7176_(new CompoundTag()));
            try {
                dataDir.mkdirs();
                root.write(new File(dataDir, e.getKey() + ".dat"));
            } catch (IOException ex) {
                throw new IllegalStateException("cannot write " + e.getKey(), ex);
            }
            e.getValue().setDirty(false);
        }
    }
}
