/*
 * Parcelable value type for a cloud account made of a name, a type and a token. The three-argument
 * constructor replaces an empty or null name or type with the default "heytap". The parcel
 * constructor restores the fields exactly as writeToParcel wrote them. Equality and hashing use
 * only name and type, so two accounts that differ only in token are equal. toString masks the name
 * and token through hideMiddleInfo.
 */
package com.heytap.cloud.sdk.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/*
 * account information, with same type:name, same account
 */
public class Account implements Parcelable {
    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {

        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
    public static final int HASH_REFACTOR1 = 17;
    public static final int HASH_REFACTOR2 = 31;

    /**
     * Default account name
     */
    public static final String ACCOUNT_NAME_HEYTAP = "heytap";

    public static final String ACCOUNT_TYPE_HEYTAP = "heytap";

    private final String mName;
    private final String mType;
    private final String mToken;

    private static final int HIDE_MIDDLE_INFO_LEN2 = 2;
    private static final int HIDE_MIDDLE_INFO_LEN3 = 3;

    /**
     * Uses an empty token; the name and type defaults are applied by the three-argument
     * constructor.
     */
    public Account(String name, String type) {
        this(name, type, "");
    }

    /**
     * Masks all but the edge characters. Longer than three: the first two characters are swapped,
     * then "***", then the last two, so "abcdef" becomes "ba***ef". Two or three characters: "abc"
     * becomes "a***c". One: "a" becomes "a***". Empty gives "" and null gives null.
     */
    private static String hideMiddleInfo(String src) {
        if (src == null) {
            return null;
        }
        int length = src.length();
        String ret = "";
        if (length > HIDE_MIDDLE_INFO_LEN3) {
            char first = src.charAt(0);
            char second = src.charAt(1);
            char pLastSecond = src.charAt(length - 2);
            char pLastFirst = src.charAt(length - 1);
            StringBuilder builder = new StringBuilder();
            ret = builder.append(second).append(first).append("***").append(pLastSecond).append(pLastFirst).toString();
        } else if (length == HIDE_MIDDLE_INFO_LEN2 || length == HIDE_MIDDLE_INFO_LEN3) {
            char first = src.charAt(0);
            char pLastFirst = src.charAt(length - 1);
            StringBuilder builder = new StringBuilder();
            ret = builder.append(first).append("***").append(pLastFirst).toString();
        } else {
            if (length == 1) {
                ret = src + "***";
            }
        }
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;// self
        }
        if (!(o instanceof Account)) {
            return false;// type
        }
        Account a = (Account) o;
        // The token is left out, matching hashCode, which is built from the same two fields.
        return mName.equals(a.mName) && mType.equals(a.mType);
    }

    public String getName() {
        return mName;
    }

    public String getToken() {
        return mToken;
    }

    public String getType() {
        return mType;
    }

    @Override
    public int hashCode() {
        int result = HASH_REFACTOR1;
        // Result is 31 * (31 * 17 + name hash) + type hash.
        result = HASH_REFACTOR2 * result + mName.hashCode();
        result = HASH_REFACTOR2 * result + mType.hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Account {name=").append(hideMiddleInfo(mName)).append(", type=").append(mType)
                .append(", token=").append(hideMiddleInfo(mToken)).append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mType);
        dest.writeString(mToken);
    }

    public Account(String name, String type, String token) {
        if (TextUtils.isEmpty(name)) {
            name = ACCOUNT_NAME_HEYTAP;
        }
        if (TextUtils.isEmpty(type)) {
            type = ACCOUNT_TYPE_HEYTAP;
        }
        this.mName = name;
        this.mType = type;
        this.mToken = token;
    }

    /**
     * Reads in the write order name, type, token; no defaults are applied here, so the fields hold
     * whatever the parcel contained.
     */
    public Account(Parcel p) {
        mName = p.readString();
        mType = p.readString();
        mToken = p.readString();
    }
}
