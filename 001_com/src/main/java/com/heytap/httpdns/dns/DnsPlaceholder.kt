/*
 * Declares an empty class with no members, state or behavior.
 */
package com.heytap.httpdns.dns

class DnsPlaceholder
