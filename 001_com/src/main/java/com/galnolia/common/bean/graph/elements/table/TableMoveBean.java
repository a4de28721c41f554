/*
 * Keeps only the path from a table's move data, copied from a mixture move bean; the source must
 * not be null.
 */
package com.galnolia.common.bean.graph.elements.table;

import com.galnolia.common.bean.graph.MixtureMoveBean;

/**
 * 表格的move字段bean类
 * */
public class TableMoveBean {
    private String path;
    public TableMoveBean(MixtureMoveBean mixtureMoveBean) {
        this.path = mixtureMoveBean.getPath();

    }

    public String getPath() {

        return path;
    }
}
