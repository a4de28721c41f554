/*
 * Adapts the static TempFileCreator.JavaNioCreator.c to a PermissionSupplier, returning its
 * FileAttribute on each get call.
 */
package com.google.common.io;

import java.nio.file.attribute.FileAttribute;

public final class c implements TempFileCreator.JavaNioCreator.PermissionSupplier {
    @Override // com.google.common.io.TempFileCreator.JavaNioCreator.PermissionSupplier
    public final FileAttribute get() {
        return TempFileCreator.JavaNioCreator.c();
    }
}
