// Stand-in for the AI unit SDK's com.oplus.rensalia.core.base.ClientInput: the input of a client without a detector.
package com.oplus.rensalia.core.base;

public class ClientInput {
}
