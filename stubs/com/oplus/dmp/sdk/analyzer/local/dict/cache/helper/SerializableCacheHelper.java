// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.analyzer.local.dict.cache.helper.SerializableCacheHelper: keeps a cached object as a serialized file.
package com.oplus.dmp.sdk.analyzer.local.dict.cache.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableCacheHelper<T> implements ICacheObjectHelper<T> {
    @Override
    @SuppressWarnings("unchecked")
    public T getCache(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    @Override
    public boolean putCache(String path, T cache) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(cache);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
