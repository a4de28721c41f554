// Stand-in for the vendor network SDK's statistics reporter (outside SDK, not in the tree): the component a host app
// registers to receive the SDK's events. The statistics service is not rebuilt and nothing registers one here.
package com.heytap.nearx.taphttp.statitics

interface StatisticsReporter
