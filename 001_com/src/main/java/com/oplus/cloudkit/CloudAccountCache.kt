package com.oplus.cloudkit

/**
 * Placeholder the sync manager holds lazily for the cloud account; nothing reads it yet.
 */
class CloudAccountCache
