/*
 * Read-only description of a nested table: its id, path, move data, root table id and its own
 * child tables. Gson maps these under the names root_table, children_table and userPropertys. The
 * child list holds more instances of this class, so the data forms a tree of any depth.
 */
package com.galnolia.common.bean.graph.elements.table;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChildrenTable {
    private String id;
    private boolean byMoveChanged;
    private TableMoveBean move;
    private String path;
    @SerializedName("root_table")
    private int rootTableId;
    @SerializedName("children_table")
    private List<ChildrenTable> childrenTableList = new ArrayList<>();
    @SerializedName("userPropertys")
    private Object userProperty;

    public List<ChildrenTable> getChildrenTableList() {
        return childrenTableList;
    }

    public String getId() {
        return id;
    }

    public TableMoveBean getMove() {
        return move;
    }

    public String getPath() {
        return path;
    }

    public int getRootTableId() {
        return rootTableId;
    }

    public Object getUserProperty() {
        return userProperty;
    }

    public boolean isByMoveChanged() {
        return byMoveChanged;
    }
}
