/*
 * Holds one sortable operation: a module string, an int type, an int order and an extra string. It
 * can be passed across processes as a Parcelable, and it sorts by its order value alone.
 * writeToParcel and the Parcel constructor must keep the same field sequence: module, type, order,
 * extra.
 */
package com.heytap.cloud.sdk.order;

import android.os.Parcel;
import android.os.Parcelable;

public class Operation implements Comparable<Operation>, Parcelable {

    private String module;
    private int type;
    private int order;
    private String extra;
    public Operation (String module, int type, int order, String extra) {
        this.module = module;
        this.type = type;
        this.order = order;
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getExtra() {
        return extra;
    }

    public String getModule() {
        return module;
    }

    public int getOrder() {
        return order;
    }

    public int getType() {
        return type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(module);
        out.writeInt(type);
        out.writeInt(order);
        out.writeString(extra);
    }

    /**
     * Android uses this CREATOR to rebuild an Operation from a Parcel and to size typed arrays of
     * it.
     */
    public static final Creator<Operation> CREATOR = new Creator<Operation>() {
        @Override
        public Operation createFromParcel(Parcel in) {
            return new Operation(in);
        }

        @Override
        public Operation[] newArray(int size) {
            return new Operation[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; reading order before type, for
     * example, would swap those two ints silently.
     */
    public Operation(Parcel in){
        this.module = in.readString();
        this.type = in.readInt();
        this.order = in.readInt();
        this.extra = in.readString();
    }

    @Override
    public int compareTo(Operation other) {
        if (other == null) {
            return 0;
        }
        if (!(other instanceof Operation)) {
            return 0;
        }
        // Comparing with > and < instead of subtracting means extreme pairs such as
        // Integer.MIN_VALUE against 1 cannot overflow into a wrong sign.
        if (this.order > other.getOrder()) {
            return 1;
        } else if (this.order < other.getOrder()) {
            return -1;
        } else {
            return 0;
        }
    }
}
