/*
 * Carries the packed block position of one removed apple from server to client, written on the
 * wire as a single eight-byte long and nothing else.
 */
package com.alex.applepicking;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record AppleRemovedPayload(long packedPos) {
    public static final StreamCodec<RegistryFriendlyByteBuf, AppleRemovedPayload> CODEC = new StreamCodec<>() {
        @Override
        public AppleRemovedPayload decode(RegistryFriendlyByteBuf buffer) {
            return new AppleRemovedPayload(buffer.readLong());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, AppleRemovedPayload payload) {
            buffer.writeLong(payload.packedPos());
        }
    };
}
