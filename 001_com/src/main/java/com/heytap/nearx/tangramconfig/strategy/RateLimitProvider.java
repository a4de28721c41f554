/*
 * Supplies rate-limit strategies by passing each requested integer type straight to StrategyHelper
 * and returning its result unchanged.
 */
package com.heytap.nearx.tangramconfig.strategy;

import com.heytap.mspsdk.ratelimit.RateLimitStrategy;
import com.heytap.mspsdk.ratelimit.RateLimitStrategyProvider;

public final class RateLimitProvider implements RateLimitStrategyProvider {
   @Override
   public final RateLimitStrategy getStrategy(int type) {
      return StrategyHelper.getRateLimitStrategy(type);
   }
}
