/*
 * Resolves an UndoManager2 from Koin on every invoke, passing the given qualifier and parameters.
 * It uses the component's own scope when it is a KoinScopeComponent and the root scope otherwise.
 */
package com.nearme.note.paint

import com.oplus.notes.webview.container.api.UndoManager2
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class UndoManager2Provider(
    private val inject: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<UndoManager2> {

    @OptIn(KoinInternalApi::class)
    public override fun invoke(): UndoManager2 {
        // The scope is chosen on each call and is not cached here.
        val scope = if (inject is KoinScopeComponent) inject.scope else inject.getKoin().scopeRegistry.rootScope
        return scope.get(UndoManager2::class, qualifier, parameters)
    }
}
