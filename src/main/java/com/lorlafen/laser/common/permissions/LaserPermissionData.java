/*
 * Keeps a per-world set of player UUIDs allowed to use the laser, stored as saved data under a
 * "players" list of compound entries that each hold one "id". load and m_7176_ convert between
 * that list and the in-memory set, while grant and revoke change the set and call m_77762_ only
 * when it actually changed. The static helpers resolve the instance through the server's
 * m_129783_() level, so every player shares that one stored set. canUse lets players that pass
 * m_20310_(2) through before the set is consulted.
 */
package com.lorlafen.laser.common.permissions;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public final class LaserPermissionData extends SavedData {
    private static final String DATA_NAME = "flawylaser_permissions";
    private final Set<UUID> granted = new HashSet<>();

    public static LaserPermissionData load(CompoundTag tag) {
        LaserPermissionData data = new LaserPermissionData();
        // 10 = compound tag type
        ListTag list = tag.m_128437_("players", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // An entry whose "id" cannot be read is skipped, so one bad entry does not stop the
            // rest of the list from loading.
            try {
                data.granted.add(entry.m_128342_("id"));
            } catch (RuntimeException ignored) {
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // The HashSet gives no fixed order, so the saved list order can change between saves.
        for (UUID id : this.granted) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("id", id);
            list.add(entry);
        }
        tag.m_128365_("players", list);
        return tag;
    }

    public boolean has(UUID id) {
        return id != null && this.granted.contains(id);
    }

    public boolean grant(UUID id) {
        // The && short-circuit keeps null out of the set, and add returns false for a UUID already
        // present, so m_77762_ is not called for a no-op grant.
        boolean changed = id != null && this.granted.add(id);
        if (changed) this.m_77762_();
        return changed;
    }

    public boolean revoke(UUID id) {
        boolean changed = id != null && this.granted.remove(id);
        if (changed) this.m_77762_();
        return changed;
    }

    public static LaserPermissionData get(ServerLevel level) {
        // The fresh instance is not registered with any level, so grants made on it are not
        // stored.
        if (level == null) return new LaserPermissionData();
        return level.m_8895_().m_164861_(LaserPermissionData::load, LaserPermissionData::new, DATA_NAME);
    }

    public static LaserPermissionData get(MinecraftServer server) {
        return server == null ? new LaserPermissionData() : get(server.m_129783_());
    }

    public static boolean canUse(ServerPlayer player) {
        if (player == null) return false;
        // A player passing this check is allowed without a lookup, so revoking such a player has
        // no effect on canUse.
        if (player.m_20310_(2)) return true;
        return get(player.m_20194_()).has(player.m_20148_());
    }

    public static void grant(ServerPlayer player) {
        if (player != null) get(player.m_20194_()).grant(player.m_20148_());
    }

    public static void revoke(ServerPlayer player) {
        if (player != null) get(player.m_20194_()).revoke(player.m_20148_());
    }
}
