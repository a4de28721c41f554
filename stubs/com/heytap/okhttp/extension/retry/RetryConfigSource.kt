// Stand-in for the vendor network SDK's retry cloud config service (com.heytap.okhttp.extension.retry, not in the
// tree): the type that the extension registers as a default cloud config and that ServiceConfigParser maps to the
// "RetryUrl" config code. No caller reads the service, so it declares no members.
package com.heytap.okhttp.extension.retry

interface RetryConfigSource
