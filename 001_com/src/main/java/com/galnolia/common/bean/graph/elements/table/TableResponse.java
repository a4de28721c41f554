/*
 * Builds the response for a table element. The superclass constructor takes the base fields from
 * the mixture bean. The factory then assigns the child table list, the path and the parent id, and
 * adds move data holding only the path when the mixture bean has any. Child tables are assigned
 * from the getter, not rebuilt.
 */
package com.galnolia.common.bean.graph.elements.table;

import com.google.gson.annotations.SerializedName;
import com.galnolia.common.bean.graph.MixtureElementBean;
import com.galnolia.common.bean.graph.MixtureMoveBean;
import com.galnolia.common.bean.graph.elements.base.ElementBeanBaseReponse;
import com.galnolia.common.util.HWRUtil;

import java.util.ArrayList;
import java.util.List;

public class TableResponse extends ElementBeanBaseReponse {
    private String path;
    @SerializedName("children_table")
    private List<ChildrenTable> childrenTableLevel1List = new ArrayList<>();
    private TableMoveBean move;
    @SerializedName("parent_table")
    private int parentId;

    public static TableResponse getResponseBean(MixtureElementBean mixtureElementBean) {
        TableResponse tableResponse = new TableResponse(mixtureElementBean);
        tableResponse.childrenTableLevel1List = mixtureElementBean.getChildrenTableLevel1List();
        tableResponse.path = mixtureElementBean.getPath();
        tableResponse.parentId = mixtureElementBean.getParentId();
        MixtureMoveBean mixtureMoveBean = mixtureElementBean.getMixtureMoveBean();

        // Without move data, move stays null and getMove returns null.
        if(HWRUtil.isNotEmpty(mixtureMoveBean)) {
            tableResponse.move = new TableMoveBean(mixtureMoveBean);
        }
        return tableResponse;
    }

    public List<ChildrenTable> getChildrenTableLevel1List() {
        return childrenTableLevel1List;
    }

    public TableMoveBean getMove() {
        return move;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPath() {
        return path;
    }

    private TableResponse() {

    }

    /**
     * Fills only the base fields; the path, children, parent id and move are set by
     * getResponseBean.
     */
    public TableResponse(MixtureElementBean mixtureElementBean) {
        super(mixtureElementBean);
    }
}
