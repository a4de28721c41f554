/*
 * Koin definition factory that ignores its scope and parameters, creates a new WebUndoManagerImpl
 * on each call, and sets both its undo and redo flags to false before returning it.
 */
package com.oplus.notes.webviewcoverpaint.container.di

import com.oplus.notes.webviewcoverpaint.container.impl.WebUndoManagerImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class WebUndoManagerFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        WebUndoManagerImpl().run {
            undoAvailable = false
            redoAvailable = false
            return this
        }
    }
}
