/*
 * Supplies the FileAttribute from TempFileCreator.JavaNioCreator.b through PermissionSupplier; an
 * IOException it throws passes straight to the caller of get.
 */
package com.google.common.io;

import java.io.IOException;
import java.nio.file.attribute.FileAttribute;

public final class d implements TempFileCreator.JavaNioCreator.PermissionSupplier {
    @Override // com.google.common.io.TempFileCreator.JavaNioCreator.PermissionSupplier
    public final FileAttribute get() throws IOException {
        return TempFileCreator.JavaNioCreator.b();
    }
}
