// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine), written from its callers in this tree.
package com.valberen.vfxsdk.doodleengine

/**
 * Result of loading or saving a paint.
 */
enum class FileCode {
    Success,
    Unknown,
    NoChange,
    Empty,
    Busy,
    InvalidDataPath,
    InvalidImagePath,
    ImageWriteFailed,
    InvalidInstance,
    InvalidFile,
    ForceQuit
}
