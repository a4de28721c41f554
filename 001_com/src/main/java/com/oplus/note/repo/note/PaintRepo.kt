/*
 * Declares a memberless interface, usable only as a type.
 */
package com.oplus.note.repo.note

interface PaintRepo{

}
