/*
 * Holds the network module's settings: environment, region, HTTPS flag, request business key,
 * header manager, log level and provider, plus OkHttp, Retrofit and network config objects. A
 * config is made through the nested Builder. Its build() supplies the release environment when
 * none was set, then passes the builder to a private constructor that copies each field.
 * newBuilder() goes the other way: it seeds a Builder from an existing config, so a variant can be
 * built while the original stays as it was. CloudServiceFactory reads the header manager and
 * environment from the instance stored in AppContext.appConfig.
 */
package com.platform.account.net.app;

import androidx.annotation.Keep;

import com.platform.account.net.config.BizHeaderManager;
import com.platform.account.net.config.NetConfig;
import com.platform.account.net.config.OkHttpClientConfig;
import com.platform.account.net.config.RetrofitConfig;
import com.platform.account.net.log.CloudLogLevel;
import com.platform.account.net.log.LogProvider;

/**
 * 配置对象以及配置对象的 Builder
 */

@Keep
public class AppConfig {
    /**
     * Each field here has a twin in Builder, and both the Builder copy constructor and the private
     * constructor list them one by one; a field added to one side but not the other is silently
     * dropped on build() or newBuilder().
     */
    private RetrofitConfig mRetrofitConfig;
    private OkHttpClientConfig mOkHttpClientConfig;
    private NetConfig mNetConfig;
    private LogProvider mLogProvider;
    private CloudLogLevel mLogLevel;
    private AppEnv mAppEnv;
    private String mRegion;
    private boolean mIsHttps;
    private String mRequestBizKey;
    private BizHeaderManager mBizHeaderManager;

    @Keep
    public static class Builder {
        private RetrofitConfig mRetrofitConfig;
        private OkHttpClientConfig mOkHttpClientConfig;
        private NetConfig mNetConfig;
        private LogProvider mLogProvider;
        private CloudLogLevel mLogLevel;
        private AppEnv mAppEnv;
        private String mRegion;
        /**
         * HTTPS defaults to true only through this initializer, so a config from new Builder()
         * uses HTTPS unless setIsHttps(false) is called; newBuilder() instead carries over
         * whatever the source config holds.
         */
        private boolean mIsHttps = true;
        private String mRequestBizKey;
        private BizHeaderManager mBizHeaderManager;

        public Builder() {
        }

        /**
         * Copies references rather than deep copies, so the header manager and other config
         * objects are shared between the source config and anything built from this builder.
         */
        public Builder(AppConfig appConfig) {
            mLogLevel = appConfig.mLogLevel;
            mLogProvider = appConfig.mLogProvider;
            mAppEnv = appConfig.mAppEnv;
            mRegion = appConfig.mRegion;
            mIsHttps = appConfig.mIsHttps;
            mRequestBizKey = appConfig.mRequestBizKey;
            mBizHeaderManager = appConfig.mBizHeaderManager;
            mNetConfig = appConfig.mNetConfig;
            mOkHttpClientConfig = appConfig.mOkHttpClientConfig;
            mRetrofitConfig = appConfig.mRetrofitConfig;
        }

        /**
         * An unset environment becomes RELEASE here, so a freshly built config has a non-null
         * environment; the builder keeps that value too, so reusing it for another build() gives
         * RELEASE again.
         */
        public AppConfig build() {
            if (mAppEnv == null) {
                // 此处请注意，默认情况下是线上环境
                mAppEnv = AppEnv.RELEASE;
            }
            return new AppConfig(this);
        }

        public Builder setRetrofitConfig(RetrofitConfig param) {
            return this;
        }

        public Builder setOkHttpClientConfig(OkHttpClientConfig param) {
            return this;
        }

        public Builder setNetConfig(NetConfig param) {
            return this;
        }

        public Builder setLogProvider(LogProvider param) {
            return this;
        }

        public Builder setLogLevel(CloudLogLevel param) {
            mLogLevel = param;
            return this;
        }

        public Builder setAppEnv(AppEnv appEnv) {
            this.mAppEnv = appEnv;
            return this;
        }

        public Builder setRegion(String region) {
            this.mRegion = region;
            return this;
        }

        public Builder setIsHttps(boolean isHttps) {
            this.mIsHttps = isHttps;
            return this;
        }

        public Builder setRequestBizKey(String key) {
            this.mRequestBizKey = key;
            return this;
        }

        public Builder setBizHeaderManager(BizHeaderManager bizHeaderManager) {
            this.mBizHeaderManager = bizHeaderManager;
            return this;
        }
    }

    /**
     * Reached only from Builder.build(), so mAppEnv already holds the RELEASE default if the
     * caller gave none.
     */
    private AppConfig(Builder builder) {
        mLogLevel = builder.mLogLevel;
        mLogProvider = builder.mLogProvider;
        mAppEnv = builder.mAppEnv;
        mRegion = builder.mRegion;
        mIsHttps = builder.mIsHttps;
        mRequestBizKey = builder.mRequestBizKey;
        mBizHeaderManager = builder.mBizHeaderManager;
        mNetConfig = builder.mNetConfig;
        mOkHttpClientConfig = builder.mOkHttpClientConfig;
        mRetrofitConfig = builder.mRetrofitConfig;
    }

    /**
     * Building from the returned Builder creates a separate AppConfig; this instance's fields are
     * not changed by it.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public RetrofitConfig getRetrofitConfig() {
        return mRetrofitConfig;
    }

    public void setRetrofitConfig(RetrofitConfig retrofitConfig) {
    }

    public OkHttpClientConfig getOkHttpClientConfig() {
        return mOkHttpClientConfig;
    }

    public void setOkHttpClientConfig(OkHttpClientConfig okHttpClientConfig) {
    }

    public NetConfig getNetConfig() {
        return mNetConfig;
    }

    public void setNetConfig(NetConfig netConfig) {
    }

    public LogProvider getLogProvider() {
        return mLogProvider;
    }

    public void setLogProvider(LogProvider logProvider) {
    }

    public String getRequestBizKey() {
        return mRequestBizKey;
    }

    public void setRequestBizKey(String requestBizKey) {
        this.mRequestBizKey = requestBizKey;
    }

    public CloudLogLevel getLogLevel() {
        return mLogLevel;
    }

    public void setLogLevel(CloudLogLevel logLevel) {
        this.mLogLevel = logLevel;
    }

    public AppEnv getAppEnv() {
        return mAppEnv;
    }

    /**
     * No default applies here: null is stored as given. CloudServiceFactory compares the
     * environment against RELEASE, so it then treats this config as non-release and logs full
     * bodies.
     */
    public void setAppEnv(AppEnv appEnv) {
        this.mAppEnv = appEnv;
    }

    public String getRegion() {
        return mRegion;
    }

    public void setRegion(String region) {
        this.mRegion = region;
    }

    public boolean isHttps() {
        return mIsHttps;
    }

    public void setIsHttps(boolean isHttps) {
        this.mIsHttps = isHttps;
    }

    public BizHeaderManager getBizHeaderManager() {
        return mBizHeaderManager;
    }

    public void setBizHeaderManager(
            BizHeaderManager bizHeaderManager) {
        mBizHeaderManager = bizHeaderManager;
    }
}
