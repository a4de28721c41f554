// Stand-in for the seedling card SDK's card command (outside SDK, not in the tree): which card, what
// to do, and its parameters.
package com.oplus.pantanal.seedling.bean

class CardCommand(val cardId: String, val action: Int, val params: Map<String, String>?)
