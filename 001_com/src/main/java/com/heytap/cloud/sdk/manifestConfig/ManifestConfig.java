/*
 * Holds one module's configuration (names, file flags, SDK version, confirm flag) and carries it
 * across processes as a Parcelable. An instance comes either from the Builder or from a Parcel
 * through CREATOR. The Builder defaults the SDK version from StreamSyncManager and falls back from
 * mainModule to moduleName. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, because a Parcel stores no field names.
 */
package com.heytap.cloud.sdk.manifestConfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.cloud.sdk.stream.StreamSyncManager;

/**
 * 用于存放从Manifest中读取的配置项
 *
 */
public class ManifestConfig implements Parcelable {

    private String moduleName;
    private String packageName;
    private String className;

    /**
     * When built through the Builder and left unset, this takes the value of moduleName.
     */
    private String mainModule;
    /**
     * Each boolean travels through the Parcel as one byte, 1 for true and 0 for false.
     */
    private boolean hasFile;
    private boolean hasSmallBinaryFiles;
    /**
     * sdk相关
     */
    private int sdkVersion;

    /**
     * 是否需要二次确认用户操作
     */
    private boolean confirm;

    /**
     * Leaves strings null, flags false and sdkVersion 0, without the Builder's SDK-version
     * default.
     */
    public ManifestConfig(){

    }

    /**
     * Reads four strings, two bytes, one int and one byte in exactly the order writeToParcel
     * writes them. Reordering either side shifts every later field. Any nonzero byte reads as
     * true.
     */
    public ManifestConfig(Parcel in) {
        moduleName = in.readString();
        packageName = in.readString();
        className = in.readString();
        mainModule = in.readString();
        hasFile = in.readByte() != 0;
        hasSmallBinaryFiles = in.readByte() != 0;
        sdkVersion = in.readInt();
        confirm = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<ManifestConfig> CREATOR = new Creator<ManifestConfig>() {
        @Override
        public ManifestConfig createFromParcel(Parcel in) {
            return new ManifestConfig(in);
        }

        @Override
        public ManifestConfig[] newArray(int size) {
            return new ManifestConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened content holds no file descriptors.
        return 0;
    }

    public String getClassName() {
        return className;
    }

    public String getMainModule() {
        return mainModule;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public boolean isHasFile() {
        return hasFile;
    }

    public boolean isHasSmallBinaryFiles() {
        return hasSmallBinaryFiles;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public void setHasFile(boolean hasFile) {
        this.hasFile = hasFile;
    }

    public void setHasSmallBinaryFiles(boolean hasSmallBinaryFiles) {
        this.hasSmallBinaryFiles = hasSmallBinaryFiles;
    }

    public void setMainModule(String mainModule) {
        this.mainModule = mainModule;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * The order must mirror the Parcel constructor. flags does not change what is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleName);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(mainModule);
        dest.writeByte((byte) (hasFile ? 1 : 0));
        dest.writeByte((byte) (hasSmallBinaryFiles ? 1 : 0));
        dest.writeInt(sdkVersion);
        dest.writeByte((byte) (confirm ? 1 : 0));
    }

    /**
     * ManifestConfig 建造器
     */
    public static class Builder {

        private String moduleName;
        private String packageName;
        private String className;

        private String mainModule;
        private boolean hasFile;
        private boolean hasSmallBinaryFiles;
        /**
         * sdk相关
         */
        private int sdkVersion;

        /**
         * 是否需要二次确认用户操作
         */
        private boolean confirm;

        /**
         * The SDK version default is read from StreamSyncManager when the builder is constructed,
         * so that singleton must be usable at that point; setSdkVersion overrides it.
         */
        public Builder(){
            hasFile=false;
            hasSmallBinaryFiles = false;
            sdkVersion = StreamSyncManager.getInstance().getCloudSDKVersionCode();
            confirm = false;
        }

        /**
         * Each call copies the builder's current values into a new config, so a builder can be
         * reused and later setter calls don't reach configs already built.
         */
        public ManifestConfig build(){
            ManifestConfig config = new ManifestConfig();
            config.moduleName=this.moduleName;
            config.packageName=this.packageName;
            config.className=this.className;
            config.mainModule = this.mainModule;
            // The check reads the builder's own field. E.g. moduleName "notes" with setMainModule
            // never called gives mainModule "notes".
            if (mainModule == null) {
                config.mainModule = moduleName;
            }
            config.hasFile=this.hasFile;
            config.hasSmallBinaryFiles=this.hasSmallBinaryFiles;
            config.sdkVersion = this.sdkVersion;
            config.confirm = this.confirm;
            return config;
        }

        public Builder setClassName(String className) {
            this.className = className;
            return this;
        }

        public Builder setConfirm(boolean confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setHasFile(boolean hasFile) {
            this.hasFile = hasFile;
            return this;
        }

        public Builder setHasSmallBinaryFiles(boolean hasSmallBinaryFiles) {
            this.hasSmallBinaryFiles = hasSmallBinaryFiles;
            return this;
        }

        public Builder setMainModule(String mainModule) {
            this.mainModule = mainModule;
            return this;
        }

        public Builder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setSdkVersion(int sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }
    }
}
