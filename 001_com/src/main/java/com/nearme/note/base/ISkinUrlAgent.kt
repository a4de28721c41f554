/*
 * Declares the contract for any object that supplies a skin URL string.
 */
package com.nearme.note.base

interface ISkinUrlAgent {
    val skinUrl: String
}
