/*
 * Process-wide holder for one skin URL agent; registering again replaces it.
 */
package com.nearme.note.base

object SkinUrlFactory {
    var skinUrlAgent: ISkinUrlAgent? = null
        private set

    fun register(agent: ISkinUrlAgent) {
        this.skinUrlAgent = agent
    }
}
