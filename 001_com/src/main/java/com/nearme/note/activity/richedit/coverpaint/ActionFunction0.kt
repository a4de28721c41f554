package com.nearme.note.activity.richedit.coverpaint

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActionFunction0(val fragment: WVNoteViewEditFragmentCoverPaint, val caseIndex: Int) : Function0<Any?> {
   public override fun invoke(): Any? {
      return when (this.caseIndex) {
         0 -> {
            // Encryption step runs as a coroutine on the main thread in the fragment's lifecycle
            // scope, so it is cancelled with that scope; the call itself returns Unit at once.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
               fragment.doRealEncryptStep()
            }
            Unit
         }
         // The fragment's runAction, the other kinds' body, stands nowhere in the tree.
         else -> Unit
      }
   }
}
