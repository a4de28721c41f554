/*
 * Declares an untyped-input, untyped-output AI client whose base arguments are all null.
 */
package com.oplus.rensalia.av.client

import com.oplus.rensalia.core.AiClient

class AsrClientBase protected constructor() : AiClient<Any, Any>(null, null, null)
