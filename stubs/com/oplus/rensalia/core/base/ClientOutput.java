// Stand-in for the AI unit SDK's com.oplus.rensalia.core.base.ClientOutput: the output of a client without a detector.
package com.oplus.rensalia.core.base;

public class ClientOutput {
}
