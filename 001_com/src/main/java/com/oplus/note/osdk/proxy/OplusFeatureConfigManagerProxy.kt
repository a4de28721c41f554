package com.oplus.note.osdk.proxy

import android.util.Log
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.content.OplusFeatureList

object OplusFeatureConfigManagerProxy {
/**
 * Each feature is read once on first use; an exception here is not caught and is thrown again on
 * every later access.
 */
private val firstFeatureLazy = lazy {
    OplusFeatureConfigManager.getInstance().hasFeature(OplusFeatureList.OplusFeature.OPLUS_FEATURE_AI_TEXT_EDITING)
}
private val secondFeatureLazy = lazy {
    OplusFeatureConfigManager.getInstance().hasFeature(OplusFeatureList.OplusFeature.OPLUS_FEATURE_AI_FASTCOPY)
}

@JvmStatic
fun isFirstFeatureEnabled(): Boolean {
    return firstFeatureLazy.value
}

@JvmStatic
fun isSecondFeatureEnabled(): Boolean {
    return secondFeatureLazy.value
}

/** Whether the device has the vendor's vibrator motor, read once. */
val isVibrateSupported: Boolean by lazy { hasFeature("oplus.software.vibrator_luxunvibrator", false) }

@JvmStatic
fun isTablet(): Boolean = hasFeature("oplus.hardware.type.tablet", false)

/** The flip phone whose small outer screen continues the app. */
@JvmStatic
val isFlamingo: Boolean
    get() = hasFeature("oplus.hardware.type.flip.flamingo", false)

/** Whether a ringtone's haptic channels drive the vibrator; read once. */
@JvmField
val hapticRingtoneSupport: Lazy<Boolean> = lazy { hasFeature("oplus.software.audio.haptic_channel_support", false) }

/** Whether the device is the fold phone whose outer screen continues the app, and whether it runs as a shop's demo device; read once. */
@JvmField
val dragonflyLazy: Lazy<Boolean> = lazy { hasFeature("oplus.hardware.type.fold.dragonfly", false) }

@JvmField
val sellModeLazy: Lazy<Boolean> = lazy { hasFeature("oplus.software.sell_mode", false) }

private val appFrozenSupport = lazy { getBooleanFeature("oplus.software.pms_app_frozen", false) }

/** Whether the system can freeze apps; read once. */
@JvmStatic
fun getSupportAppFrozen(): Boolean = appFrozenSupport.value

@JvmStatic
fun getBooleanFeature(feature: String, default: Boolean): Boolean = hasFeature(feature, default)

@JvmStatic
fun isFoldScreen(): Boolean = hasFeature("oplus.hardware.type.fold", false)

//  OplusFeatureConfigManager.getInstance().hasFeature
@JvmStatic
fun hasFeature(feature: String, default: Boolean): Boolean {
    val result = runCatching {
        val hasFeature = OplusFeatureConfigManager.getInstance().hasFeature(feature)
        hasFeature
    }.onFailure {
        Log.e("OplusFeatureConfigManagerProxy", "hasFeature failed: $feature")
    }
    return result.getOrDefault(default)
}
}
