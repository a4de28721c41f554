package com.oplus.note.superlink

/**
 * Made an e-mail link's popup; the popup's option listener holds it.
 */
interface EmailLinkHandler
