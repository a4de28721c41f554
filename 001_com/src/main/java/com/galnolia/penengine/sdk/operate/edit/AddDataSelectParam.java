/*
 * Pairs a kind of added content with whether to select it right after it is added.
 * IEditOperator.setAddDataSelect takes a list of these.
 */
package com.galnolia.penengine.sdk.operate.edit;

public class AddDataSelectParam {
    public AddDataType addDataType;//添加的数据类型
    public boolean enableAddSelect;//是否使能添加后选中

    public AddDataSelectParam(AddDataType addDataType, boolean enableAddSelect) {
        AddDataType type = AddDataType.InValid;
        this.addDataType = addDataType;
        this.enableAddSelect = enableAddSelect;
    }
}
