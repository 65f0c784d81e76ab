// Stand-in for Forge's ChannelBuilder; one JVM holds both sides, so no version is negotiated.
package net.minecraftforge.network;

import net.minecraft.resources.Identifier;

public record ChannelBuilder(Identifier name) {
    public static ChannelBuilder named(Identifier name) {
        return new ChannelBuilder(name);
    }

    public ChannelBuilder networkProtocolVersion(int version) {
        return this;
    }

    public SimpleChannel simpleChannel() {
        return new SimpleChannel();
    }
}
