// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.aisearch.chunk.IChunkGetter: a named way the DMP service reads chunks of a field.
package com.oplus.dmp.sdk.aisearch.chunk;

public interface IChunkGetter {
    String getName();
}
