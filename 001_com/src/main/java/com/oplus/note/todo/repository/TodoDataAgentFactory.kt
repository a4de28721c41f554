package com.oplus.note.todo.repository

object TodoDataAgentFactory {

    private var agent: TodoDataAgent? = null

    /**
     * Only the latest registered agent is kept; get returns null until register is called.
     */
    fun register(agent: TodoDataAgent) {
        this.agent = agent
    }

    fun get(): TodoDataAgent? {
        return agent
    }

}
