/*
 * Holds one app's database description in memory: the owning app, the database name, the apps on
 * its white list, and a list of schemas with unique schema types. Schemas are found by type, and
 * their index versions raise the database version. The getters return the lists themselves, so
 * callers share and can change the same storage.
 */
package com.oplus.dmp.sdk.appsearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DmpDatabase {
    public static final String TAG = "DmpDatabase";
    private String mDatabaseName; // database name
    private String mDonateApp; // database owner
    private List<String> mWhiteListApps = new ArrayList<>(); // app white list
    private List<DmpSchema> mSchemas = new ArrayList<>(); // schema list
    /**
     * Starts at 1, so a database whose schemas all report 0 still gives version 1.
     */
    private int mVersion = 1;

    public DmpDatabase(String donateApp, String databaseName) {
        mDonateApp = donateApp;
        mDatabaseName = databaseName;
    }

    /**
     * Keeps the first schema of a given type; a later schema with the same type is dropped
     * silently, not swapped in.
     */
    public void addSchema(DmpSchema dmpSchema) {
        for (DmpSchema schema : mSchemas) {
            if (schema.getSchemaType().equals(dmpSchema.getSchemaType())) {
                return;
            }
        }
        mSchemas.add(dmpSchema);
    }

    public void addWhiteListApp(String packageName) {
        mWhiteListApps.add(packageName);
    }

    public String getDatabaseName() {
        return mDatabaseName;
    }

    public String getDonateApp() {
        return mDonateApp;
    }

    public DmpSchema getSchema(String schemaType) {
        for (DmpSchema schema : mSchemas) {
            if (schema.getSchemaType().equals(schemaType)) {
                return schema;
            }
        }
        return null;
    }

    public List<DmpSchema> getSchemas() {
        return mSchemas;
    }

    /**
     * Raises the stored version to the highest schema version and keeps it there. For example,
     * with 1 stored and schemas at 3 and 2, it returns 3, and later calls to this method never go
     * below 3. Each call may trigger every schema's lazy index config lookup.
     */
    public int getVersion() {
        for (DmpSchema dmpSchema : mSchemas) {
            if (dmpSchema.getVersion() > mVersion) {
                mVersion = dmpSchema.getVersion();
            }
        }
        return mVersion;
    }

    public List<String> getWhiteListApps() {
        return mWhiteListApps;
    }

    /**
     * Exact match only; an empty list gives false here, unlike DmpSchema, where an empty white
     * list allows every app.
     */
    public boolean isAppInWhiteList(String packageName) {
        return mWhiteListApps.contains(packageName);
    }

    public void setDatabaseName(String databaseName) {
        mDatabaseName = databaseName;
    }

    public void setDonateApp(String donateApp) {
        mDonateApp = donateApp;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DmpDatabase{");
        sb.append(", mDatabaseName='").append(mDatabaseName).append('\'');
        sb.append(", mDonateApp='").append(mDonateApp).append('\'');
        sb.append(", mSchemas=");
        return sb.append(mSchemas).append('}').toString();
    }

    /**
     * Like the single-name overload, this keeps duplicates.
     */
    public void addWhiteListApp(String... packageNames) {
        Collections.addAll(mWhiteListApps, packageNames);
    }
}
