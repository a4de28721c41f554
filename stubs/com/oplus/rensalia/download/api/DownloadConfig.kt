// Stand-in for the AI unit SDK's com.oplus.rensalia.download.api.DownloadConfig: the settings of one download request.
package com.oplus.rensalia.download.api

class DownloadConfig
