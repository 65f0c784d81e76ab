// Stand-in for Minecraft's RegistryFriendlyByteBuf: longs written to and read from a byte buffer.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class RegistryFriendlyByteBuf {
    /**
     * Fixed at 1024 bytes; Netty buffers grow.
     */
    private final ByteBuffer bytes = ByteBuffer.allocate(1024);
    private int readerIndex;

    public void writeLong(long value) {
        bytes.putLong(value);
    }

    public long readLong() {
        long value = bytes.getLong(readerIndex);
        readerIndex += Long.BYTES;
        return value;
    }

    public int readableBytes() {
        return bytes.position() - readerIndex;
    }
}
