/*
 * Declares a final class that has no fields or methods.
 */
package com.heytap.cloudkit.libcommon.config;

public final class CloudModuleParallelConfig {
}
