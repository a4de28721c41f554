/*
 * Mutable settings object for file and console logging: storage paths, a file name prefix, a trace
 * package name, separate file and console levels, a file expiry in days, and pluggable providers
 * for device identifiers and HTTP. Each field has a plain getter and setter with no validation, so
 * any value, including null or a negative number, is stored as given. Until a setter runs, strings
 * are empty, both levels are 1, expiry is 7, and the IMEI provider and HTTP delegate are null.
 */
package com.oplus.log;

import com.oplus.log.uploader.IHttpDelegate;

public class Settings {
    private String path = "";
    private String cacheDir = "";
    private String uploadPath = "";
    private String namePrefix = "";
    private String tracePkg = "";
    private int fileLogLevel = 1;
    private int consoleLogLevel = 1;
    /**
     * Only a day count; nothing here enforces a positive value.
     */
    private int fileExpireDays = 7;
    /**
     * Null until setImeiProvider is called, so callers of getImeiProvider must handle null.
     */
    private IImeiProvider imeiProvider;
    /**
     * Default provider returns an empty string for all three ids, so getOpenIdProvider is non-null
     * unless null is passed to setOpenIdProvider.
     */
    private IOpenIdProvider openIdProvider = new IOpenIdProvider() {
        @Override
        public String getOuid() {
            return "";
        }

        @Override
        public String getGuid() {
            return "";
        }

        @Override
        public String getDuid() {
            return "";
        }
    };
    /**
     * Null by default; getHttpDelegate returns null until a delegate is set.
     */
    private IHttpDelegate httpDelegate;


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public String getTracePkg() {
        return tracePkg;
    }

    public void setTracePkg(String tracePkg) {
        this.tracePkg = tracePkg;
    }

    public int getFileLogLevel() {
        return fileLogLevel;
    }

    public void setFileLogLevel(int fileLogLevel) {
        this.fileLogLevel = fileLogLevel;
    }

    public int getConsoleLogLevel() {
        return consoleLogLevel;
    }

    public void setConsoleLogLevel(int consoleLogLevel) {
        this.consoleLogLevel = consoleLogLevel;
    }

    public int getFileExpireDays() {
        return fileExpireDays;
    }

    public void setFileExpireDays(int fileExpireDays) {
        this.fileExpireDays = fileExpireDays;
    }

    public IImeiProvider getImeiProvider() {
        return imeiProvider;
    }

    public void setImeiProvider(IImeiProvider imeiProvider) {
        this.imeiProvider = imeiProvider;
    }

    public IOpenIdProvider getOpenIdProvider() {
        return openIdProvider;
    }

    public void setOpenIdProvider(IOpenIdProvider openIdProvider) {
        // Replaces the empty-string default; passing null removes it.
        this.openIdProvider = openIdProvider;
    }

    public void setHttpDelegate(IHttpDelegate httpDelegate) {
        this.httpDelegate = httpDelegate;
    }

    public IHttpDelegate getHttpDelegate() {
        return httpDelegate;
    }

    public interface IImeiProvider {
        String getImei();
    }

    /**
     * Supplies three separate id strings; the default implementation above returns an empty string
     * for each.
     */
    public interface IOpenIdProvider {
        String getOuid();

        String getGuid();

        String getDuid();
    }
}
