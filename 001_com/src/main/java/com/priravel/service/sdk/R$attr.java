/*
 * Empty holder for attribute resource identifiers; declares no fields.
 */
package com.priravel.service.sdk;

public final class R$attr {
}
