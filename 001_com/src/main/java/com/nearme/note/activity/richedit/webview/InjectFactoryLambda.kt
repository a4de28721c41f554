/*
 * Resolves an UndoManager2 from Koin for any component, using the component's own scope when it
 * has one and the root scope otherwise.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.notes.webview.container.api.UndoManager2
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

@OptIn(KoinInternalApi::class)
fun KoinComponent.injectUndoManager(qualifier: Qualifier?, parameters: ParametersDefinition?): UndoManager2 {
   val scope: Scope;
   if (this is KoinScopeComponent) {
      scope = this.scope;
   } else {
      scope = this.getKoin().scopeRegistry.rootScope;
   }

   // The qualifier and parameters are forwarded unchanged to select and build the definition.
   return scope.get(UndoManager2::class, qualifier, parameters);
}
