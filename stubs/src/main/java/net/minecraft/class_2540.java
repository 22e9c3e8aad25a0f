// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import java.nio.charset.StandardCharsets;

/** PacketByteBuf: a Netty buffer with Minecraft's VarInt, string and byte-array wire forms. */
public class class_2540 extends UnpooledHeapByteBuf {
    public class_2540() { super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE); }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public String method_10800(int maxLength) {
        int bytes = method_10816();
        // Bad lengths throw IllegalStateException here, where Minecraft's PacketByteBuf throws
        // Netty's DecoderException, as it also does for byte arrays.
        if (bytes > maxLength * 3 || bytes < 0 || bytes > readableBytes()) {
            throw new IllegalStateException("Bad string length " + bytes + " (max " + maxLength + ")");
        }
        String s = toString(readerIndex(), bytes, StandardCharsets.UTF_8);
        skipBytes(bytes);
        if (s.length() > maxLength) throw new IllegalStateException("String longer than " + maxLength);
        return s;
    }

    public class_2540 method_10814(String s) {
        // Only the character count is checked; Minecraft also limits the UTF-8 bytes and throws
        // EncoderException.
        if (s.length() > 32767) throw new IllegalStateException("String longer than 32767");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public byte[] method_10795() {
        int length = method_10816();
        if (length < 0 || length > readableBytes()) throw new IllegalStateException("Bad byte array length " + length);
        byte[] bytes = new byte[length];
        readBytes(bytes);
        return bytes;
    }

    public class_2540 method_10813(byte[] bytes) {
        method_10804(bytes.length);
        writeBytes(bytes);
        return this;
    }
}
