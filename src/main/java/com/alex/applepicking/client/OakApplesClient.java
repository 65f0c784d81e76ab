/*
 * Hooks the client side into three events: frame-pass setup for the renderer, logout to reset
 * state, and the client tick to drive scanning. handleAppleRemoved forwards a removal key to
 * ClientAppleState.
 */
package com.alex.applepicking.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.AddFramePassEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;

public final class OakApplesClient {
    private OakApplesClient() {
    }

    public static void register() {
        AddFramePassEvent.BUS.addListener(AppleLeafRenderer::registerPass);
        // Clearing on logout keeps removed keys and cached spots from one world from carrying over
        // into the next.
        ClientPlayerNetworkEvent.LoggingOut.BUS.addListener(event -> ClientAppleState.clear());
        // The scanner runs once per client tick, after the tick's own work.
        TickEvent.ClientTickEvent.Post.BUS.addListener(event -> AppleLeafScanner.tick(Minecraft.getInstance()));
    }

    public static void handleAppleRemoved(long appleKey) {
        ClientAppleState.markRemoved(appleKey);
    }
}
