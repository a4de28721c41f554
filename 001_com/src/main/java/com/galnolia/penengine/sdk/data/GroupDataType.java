package com.galnolia.penengine.sdk.data;

/**
 * 分组数据类型
 **/
public enum GroupDataType {
    /**
     * The value field is the code shared with native code; keep the numbers unchanged when
     * reordering.
     */
    GroupNull(0), // 非法
    TextParagraph(1), // 文本段
    TextLine(2), // 文本行
    TextWord(3), // 词
    Text(4), // 文本
    MathFormula(5), // 数学公式
    FormulaExpression(6), // 公式推导式
    FormulaResult(7), // 公式结果
    SymbolList(8), // 符号列表
    Symbol(9), // 符号
    ListItem(10), // 列表项
    NumberList(11), // 数字列表
    Number(12), // 数字
    Table(13), // 表格
    Row(14), // 行
    Grid(15), // 格子
    Chart(16), // 图形
    Node(17), // 节点
    Connector(18), // 连接线
    ChemicalFormula(19), // 化学方程式
    Picture(20); // 图片

    public int value;

    GroupDataType(int value) {
        this.value = value;
    }
}
