/*
 * Empty class with no members, constructor arguments or supertypes.
 */
package com.oplus.note.repo.skin.core

class SkinRepoStub
