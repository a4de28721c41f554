/*
 * Fetches an UndoRedoCallback from Koin on every invoke, using the component's own scope when it
 * is a KoinScopeComponent and the root scope otherwise, with the given qualifier and parameters.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.notes.webviewcoverpaint.container.api.UndoRedoCallback

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.qualifier.Qualifier

public class UndoRedoCallbackProvider(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: Function0<*>
) : () -> UndoRedoCallback {
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): UndoRedoCallback {
        val koin = when (koinComponent) {
            is KoinScopeComponent -> koinComponent.scope
            else -> koinComponent.getKoin().scopeRegistry.rootScope
        }
        // The stored parameter function is cast without a check to Koin's ParametersDefinition.
        @Suppress("UNCHECKED_CAST")
        return koin.get(UndoRedoCallback::class, qualifier, parameters as org.koin.core.parameter.ParametersDefinition)
    }
}
