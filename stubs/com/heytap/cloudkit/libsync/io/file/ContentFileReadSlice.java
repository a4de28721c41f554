// Stand-in for the CloudKit SDK's reader of a content: URI upload source (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.file;

import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class ContentFileReadSlice implements IReadFileSlice {
    private final AssetFileDescriptor descriptor;
    private final FileInputStream stream;

    public ContentFileReadSlice(AssetFileDescriptor descriptor) throws IOException {
        this.descriptor = descriptor;
        this.stream = descriptor.createInputStream();
    }

    @Override
    public void readFileSlice(long offset, byte[] buffer) throws IOException {
        FileChannel channel = stream.getChannel();
        ByteBuffer target = ByteBuffer.wrap(buffer);
        long position = descriptor.getStartOffset() + offset;
        while (target.hasRemaining()) {
            int read = channel.read(target, position);
            if (read < 0) {
                throw new IOException("end of file at " + position);
            }
            position += read;
        }
    }

    @Override
    public void close() throws IOException {
        stream.close();
        descriptor.close();
    }
}
