// Stand-in for the vendor network SDK's IP switcher cloud config service (com.heytap.ipswitcher.config, not in the
// tree): the type that the extension registers as a default cloud config and that ServiceConfigParser maps to the IPv6
// config code. No caller reads the service, so it declares no members.
package com.heytap.ipswitcher.config

interface IpSwitcherConfigApi
