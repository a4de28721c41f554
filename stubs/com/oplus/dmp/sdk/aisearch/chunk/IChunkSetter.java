// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.aisearch.chunk.IChunkSetter: a named way the DMP service splits a field into chunks.
package com.oplus.dmp.sdk.aisearch.chunk;

public interface IChunkSetter {
    String getName();
}
