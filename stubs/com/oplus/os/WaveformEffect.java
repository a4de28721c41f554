// Stand-in for com.oplus.os.WaveformEffect: the haptic effect description that LinearmotorVibrator plays.
package com.oplus.os;

/**
 * Builder collects an effect type and two flags, then build copies them into final fields of a new
 * WaveformEffect that only getters read.
 */
public final class WaveformEffect {
    private final int effectType;
    private final boolean strengthSettingEnabled;
    private final boolean asynchronous;

    private WaveformEffect(Builder builder) {
        effectType = builder.effectType;
        strengthSettingEnabled = builder.strengthSettingEnabled;
        asynchronous = builder.asynchronous;
    }

    public int getEffectType() {
        return effectType;
    }

    public boolean getStrengthSettingEnabled() {
        return strengthSettingEnabled;
    }

    public boolean getAsynchronous() {
        return asynchronous;
    }

    public static final class Builder {
        private int effectType;
        private boolean strengthSettingEnabled;
        private boolean asynchronous;

        public Builder setEffectType(int effectType) {
            this.effectType = effectType;
            return this;
        }

        public Builder setStrengthSettingEnabled(boolean enabled) {
            this.strengthSettingEnabled = enabled;
            return this;
        }

        public Builder setAsynchronous(boolean asynchronous) {
            this.asynchronous = asynchronous;
            return this;
        }

        public WaveformEffect build() {
            return new WaveformEffect(this);
        }
    }
}
