/*
 * Keeps a saved set of packed block positions whose apples have already been taken, stored in the
 * overworld's data storage and written as a plain list of longs. Callers fetch the shared instance
 * with get, then markRemoved adds a position and flags the data dirty so the game saves it.
 * isRemoved and removedPositions read the set back.
 */
package com.alex.applepicking;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class AppleHarvestState extends SavedData {
    /**
     * Loading passes the stored list to the list constructor, and saving copies the set out
     * through asList.
     */
    private static final Codec<AppleHarvestState> CODEC = Codec.LONG.listOf()
            .xmap(AppleHarvestState::new, AppleHarvestState::asList);
    private static final SavedDataType<AppleHarvestState> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath(OakApplesMod.MOD_ID, "apple_harvest"),
            AppleHarvestState::new,
            CODEC,
            null
    );

    private final LongSet removedApples = new LongOpenHashSet();

    public AppleHarvestState() {
    }

    public AppleHarvestState(List<Long> removedApples) {
        this.removedApples.addAll(removedApples);
    }

    public static AppleHarvestState get(MinecraftServer server) {
        ServerLevel level = server.getLevel(ServerLevel.OVERWORLD);
        // Without an overworld the caller gets a fresh, unstored instance, so marks made on it are
        // not kept.
        if (level == null) {
            return new AppleHarvestState();
        }

        // computeIfAbsent caches the instance, so every caller in a save works on the same set.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    public boolean isRemoved(BlockPos pos) {
        return removedApples.contains(pos.asLong());
    }

    public boolean markRemoved(long packedPos) {
        // add returns false for a position already present, so a duplicate neither marks the data
        // dirty nor reports success. Callers rely on that false to avoid granting a second apple.
        if (removedApples.add(packedPos)) {
            setDirty();
            return true;
        }

        return false;
    }

    public long[] removedPositions() {
        // The result comes from a hash set, so its order is unspecified.
        return removedApples.toLongArray();
    }

    private List<Long> asList() {
        List<Long> values = new ArrayList<>(removedApples.size());
        LongIterator iterator = removedApples.iterator();
        while (iterator.hasNext()) {
            values.add(iterator.nextLong());
        }

        return values;
    }
}
