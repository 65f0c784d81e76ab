/*
 * Holds client-side apple state in two maps keyed by packed block position: positions whose apple
 * was removed, and the cached spot for each position. markRemoved and clear also update
 * AppleLeafScanner, so its list stays in line with them.
 */
package com.alex.applepicking.client;

import com.alex.applepicking.AppleSpot;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

public final class ClientAppleState {
    private static final LongSet REMOVED_APPLES = new LongOpenHashSet();
    private static final Long2ObjectOpenHashMap<AppleSpot> APPLE_SPOTS = new Long2ObjectOpenHashMap<>();

    private ClientAppleState() {
    }

    public static boolean isRemoved(long appleKey) {
        return REMOVED_APPLES.contains(appleKey);
    }

    public static void markRemoved(long appleKey) {
        REMOVED_APPLES.add(appleKey);
        // Dropping the spot and the visible entry at once stops the apple being drawn before the
        // next scan.
        APPLE_SPOTS.remove(appleKey);
        AppleLeafScanner.remove(appleKey);
    }

    public static AppleSpot spot(long appleKey) {
        return APPLE_SPOTS.get(appleKey);
    }

    public static void rememberSpot(long appleKey, AppleSpot spot) {
        // The first remembered spot for a key is kept, and later ones are ignored.
        APPLE_SPOTS.putIfAbsent(appleKey, spot);
    }

    public static void clear() {
        REMOVED_APPLES.clear();
        APPLE_SPOTS.clear();
        AppleLeafScanner.clear();
    }
}
