/*
 * Adapts the static TempFileCreator.JavaNioCreator.e to a PermissionSupplier, returning its
 * FileAttribute on each get call.
 */
package com.google.common.io;

import java.nio.file.attribute.FileAttribute;

public final class b implements TempFileCreator.JavaNioCreator.PermissionSupplier {
    @Override // com.google.common.io.TempFileCreator.JavaNioCreator.PermissionSupplier
    public final FileAttribute get() {
        return TempFileCreator.JavaNioCreator.e();
    }
}
