/*
 * Groups the plain and per-user settings reads under the one type that the settings facades
 * implement.
 */
package com.oplus.screenshot.common.feature

interface FeatureSettings : UserSettingsReader
