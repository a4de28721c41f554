// Stand-in for the AI paint SDK's status codes (outside SDK, not in the tree): what the panel reports back.
package com.oplus.aipaint.open

enum class AiPaintStatusCode(val value: Int) {
    SUCCESS(0),
    NOT_INSTALL_OR_SUPPORT(1),
    APP_CRASH(2),
    FORCE_STOP(3),
    MISSING_REQUIRED_PARAMETERS(4),
    PARAMETER_PARSING_ERROR(5),
}
