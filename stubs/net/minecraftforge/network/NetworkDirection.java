// Stand-in for Forge's NetworkDirection: which side receives.
package net.minecraftforge.network;

import net.minecraft.network.protocol.PacketFlow;

public enum NetworkDirection {
    PLAY_TO_CLIENT(PacketFlow.CLIENTBOUND);

    final PacketFlow receiving;

    NetworkDirection(PacketFlow receiving) {
        this.receiving = receiving;
    }
}
