// Stand-in for the AI ask SDK's item-to-click animation scene (com.oplus.support.dmp.aiask.anima, not in the tree): the
// container view that the scene's height animation lays out again (ButtonAnimationListener sets its layout params).
package com.oplus.support.dmp.aiask.anima

import android.view.View

class ItemToClickScene(val rootContainer: View)
