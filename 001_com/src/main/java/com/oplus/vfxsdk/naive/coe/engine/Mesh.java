/*
 * Builds, once at class load, a shared direct buffer in native byte order describing a quad, and
 * wraps native mesh handles created from caller data. Each block is an int count followed by its
 * values: 4 positions of 3 floats, 4 texture coordinates of 2 floats, 1 colour of 3 floats and 2
 * faces of 9 ints. That totals 4+48+4+32+4+12+4+72 = 180 bytes. flip leaves the buffer readable
 * from position 0 with limit 180, well inside the 1024-byte capacity.
 */
package com.oplus.vfxsdk.naive.coe.engine;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 网格对象, meshBuffer 为默认的全屏四边形网格数据
 */
public class Mesh extends NativeObject {

  /**
   * Static and shared by all users, so one reader's position changes are seen by every other
   * reader.
   */
  public final static ByteBuffer meshBuffer = ByteBuffer.allocateDirect(1024)
                                                        .order(ByteOrder.nativeOrder());

  static {
    float[] attrDefContent = new float[]{
            -1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0   //  position data
    };

    float[] attrTexContent = new float[]{  // 纹理坐标
            0, 0, 1, 0, 1, 1, 0, 1,
    };

    float[] attrColorContent = new float[]{  // 顶点颜色
            0,0,1,
    };

    int[] facesIndexContent = new int[]{  // 面索引
            0, 0, 0, 1,
            1, 0, 2, 2,
            0, 2, 2, 0,
            3, 3, 0,
            0, 0, 0,
    };


    // assemble as raw data (not parsed data)
    ((Buffer) meshBuffer).limit(1024);
    meshBuffer.putInt(4);  // count
    for (int i = 0 ; i < 4 * 3 ; i ++) {  // count * 3
      meshBuffer.putFloat(attrDefContent[i]);
    }
    meshBuffer.putInt(4);
    for (int i = 0 ; i < 4 * 2 ; i ++) { // count * 2
      meshBuffer.putFloat(attrTexContent[i]);
    }
    meshBuffer.putInt(1);
    for (int i = 0 ; i < 1 * 3 ; i ++) { // count * 3
      meshBuffer.putFloat(attrColorContent[i]);
    }
    meshBuffer.putInt(2);
    for (int i = 0 ; i < 2 * 3 * 3 ; i ++) {  // count * 3 * 3
      meshBuffer.putInt(facesIndexContent[i]);
    }
    ((Buffer) meshBuffer).flip();  // set pointer to position 0
  }

  /**
   * @param engine 引擎
   * @param lump 网格数据
   */
  public Mesh(NativeEngine engine, ByteBuffer lump) {
    // A null engine leaves the mesh without an engine or native handle.
    if (engine == null) {
      return;
    }
    // Holding the engine lock keeps the handle check, native creation and registration atomic
    // against other engine users.
    synchronized (engine.mLock) {
      this.mEngine = engine;
      // With no valid engine handle the mesh is still registered, but its handle stays at its
      // default, so updateMesh then does nothing.
      if (engine.CheckHandle()) {
        this.mNativeHandle = nativeInit(mEngine.mNativeHandle, lump);
      }
      this.mEngine.setNativeObjectLocked(this);
    }
  }

  public final void updateMesh(ByteBuffer data) {
    // Under the object's lock; a zero handle means creation never happened, and the update is
    // skipped.
    synchronized (mLock) {
      if (mNativeHandle == 0) return;
      nativeUpdateMesh(mNativeHandle, data);
    }
  }

  /* native */
  private static native long nativeInit(long engineNativeObject, ByteBuffer meshData);

  private static native void nativeUpdateMesh(long nativeHandle, ByteBuffer data);

}
