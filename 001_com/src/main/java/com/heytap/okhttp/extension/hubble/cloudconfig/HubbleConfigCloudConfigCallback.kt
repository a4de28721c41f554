/*
 * A function-typed callback that applies each received HubbleConfigEntity through
 * HubbleConfigLogic.updateConfig with true as the flag, then logs that config at debug level.
 */
package com.heytap.okhttp.extension.hubble.cloudconfig

import logging.ConfigLogger

class HubbleConfigCloudConfigCallback(
    private val hubbleConfigLogic: HubbleConfigLogic,
    private val logger: ConfigLogger,
) : (HubbleConfigEntity) -> Unit {
    override fun invoke(config: HubbleConfigEntity) {
        hubbleConfigLogic.updateConfig(config, true)
        logger.debug("${HubbleConfigHags.LOG_TAG} new config set -> $config")
    }
}
