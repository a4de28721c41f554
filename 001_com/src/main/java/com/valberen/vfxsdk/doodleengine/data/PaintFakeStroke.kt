/*
 * Writes one placeholder stroke record of fixed size 164 bytes to a stream, little-endian, in five
 * blocks: an 88-byte header, an 8-byte range block, 24 bytes of flags, a 16-byte temp pool and a
 * 28-byte matrix block. The header embeds absolute positions of the later blocks, computed from
 * the starting index before anything is written. The running index is then checked against the
 * precomputed end, and the method returns the next stroke index with the new position.
 */
package com.valberen.vfxsdk.doodleengine.data

import java.io.DataOutputStream
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

class PaintFakeStroke {
    companion object {
        @Throws(IOException::class)
        fun makeFakeStroke(
            strokeDataOutputStream: DataOutputStream,
            strokeIndex: Int,
            index: Long
        ): Pair<Int, Long> {
            // Shadows the parameter so it can advance by each block's size as that block is
            // written.
            var index = index
            val type = OplusPaintType.BALLPEN
            val order = ByteOrder.LITTLE_ENDIAN
            // The 88 bytes are filled exactly: 8 for the two stroke indices, 8 end offset, 4 type,
            // 20 for five floats, 8 offset, 16 for four ints, 8 temp pool offset, 4 int, 4
            // padding, 8 matrix offset; writing more would throw BufferOverflowException.
            val buffer = ByteBuffer.allocate(88).order(order)
            buffer.putInt(strokeIndex)
            buffer.putInt(strokeIndex)
            // Absolute positions: with index 0, offset is 88 (range block), tempPoolOffset 120
            // (after 8 range and 24 flag bytes), matrixOffset 136 and endOffset 164.
            val offset = index + 88
            val tempPoolOffset = 8 + offset + 24 + 0L
            val matrixOffset = 16 + tempPoolOffset + 0L
            val endOffset = matrixOffset + 4 + 4 + 4 + 4 + 4 + 8
            buffer.putLong(endOffset)
            buffer.putInt(type.code)
            buffer.putFloat(0.1f)
            buffer.putFloat(0f)
            buffer.putFloat(0f)
            buffer.putFloat(0f)
            buffer.putFloat(0f)
            buffer.putLong(offset)
            buffer.putInt(2)
            buffer.putInt(1)
            buffer.putInt(0)
            buffer.putInt(2)
            buffer.putLong(tempPoolOffset)
            buffer.putInt(2)
            buffer.put(ByteArray(4))
            buffer.putLong(matrixOffset)
            // array() returns the whole heap backing array, so all 88 bytes are written regardless
            // of position.
            strokeDataOutputStream.write(buffer.array())
            index += buffer.array().size
            (buffer as Buffer).clear()
            val rangeBuffer = ByteBuffer.allocate(8).order(order)
            rangeBuffer.putFloat(-9999999.0f)
            rangeBuffer.putFloat(9999999.0f)
            strokeDataOutputStream.write(rangeBuffer.array())
            index += rangeBuffer.array().size
            val flagsBuffer = ByteBuffer.allocate(24).order(order)
            flagsBuffer.putInt(0)
            flagsBuffer.putInt(0)
            flagsBuffer.putInt(0)
            flagsBuffer.putInt(0)
            flagsBuffer.putInt(0)
            flagsBuffer.putInt(1)
            strokeDataOutputStream.write(flagsBuffer.array())
            index += flagsBuffer.array().size
            val tempPoolBuffer = ByteBuffer.allocate(16).order(order)
            tempPoolBuffer.putInt(8)
            tempPoolBuffer.putInt(0)
            tempPoolBuffer.putFloat(0f)
            tempPoolBuffer.putFloat(0f)
            strokeDataOutputStream.write(tempPoolBuffer.array())
            index += tempPoolBuffer.array().size
            // Seven 4-byte values fill 28 bytes, ending exactly at endOffset.
            val matrixBuffer = ByteBuffer.allocate(28).order(order)
            matrixBuffer.putInt(4)
            matrixBuffer.putInt(1)
            matrixBuffer.putFloat(0.1f)
            matrixBuffer.putInt(8)
            matrixBuffer.putInt(998)
            matrixBuffer.putInt(0)
            matrixBuffer.putInt(0)
            strokeDataOutputStream.write(matrixBuffer.array())
            index += matrixBuffer.array().size
            (matrixBuffer as Buffer).clear()
            // The blocks total 164 bytes, so index equals endOffset unless the sizes above change;
            // -1 then marks the mismatch while index still counts the bytes written.
            return if (index != endOffset) {
                Pair(-1, index)
            } else Pair(
                strokeIndex + 1,
                index
            )
        }
    }
}
