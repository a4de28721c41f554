// Stand-in for the account SDK's configuration (outside SDK, not in the tree).
package com.heytap.usercenter.accountsdk;

import android.content.Context;

/**
 * An immutable config copied from its Builder, whose env defaults to ENV_OP_RELEASE; newBuilder
 * copies all three fields back for an altered copy.
 */
public final class AccountSDKConfig {
    public enum ENV {
        ENV_OP_RELEASE,
        ENV_OP_TEST_1
    }

    public final Context context;
    public final ENV env;
    public final AcExtension extension;

    private AccountSDKConfig(Builder builder) {
        this.context = builder.context;
        this.env = builder.env;
        this.extension = builder.extension;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.context = context;
        builder.env = env;
        builder.extension = extension;
        return builder;
    }

    public static final class Builder {
        private Context context;
        private ENV env = ENV.ENV_OP_RELEASE;
        private AcExtension extension;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder env(ENV env) {
            this.env = env;
            return this;
        }

        public Builder extension(AcExtension extension) {
            this.extension = extension;
            return this;
        }

        public AccountSDKConfig create() {
            return new AccountSDKConfig(this);
        }
    }
}
