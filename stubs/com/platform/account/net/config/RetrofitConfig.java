// Stand-in for the account network SDK's Retrofit settings (outside SDK, not in the tree); the config only
// carries it.
package com.platform.account.net.config;

public class RetrofitConfig {
}
