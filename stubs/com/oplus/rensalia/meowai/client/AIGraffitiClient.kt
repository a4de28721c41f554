// Stand-in for the AI unit SDK's AI graffiti client (not in the tree): only the types that its
// process messenger names; the graffiti service is not on this device.
package com.oplus.rensalia.meowai.client

class AIGraffitiClient {
    /** One graffiti processing run, as the messenger is created for it. */
    class AIGraffitiProcessAction
}
