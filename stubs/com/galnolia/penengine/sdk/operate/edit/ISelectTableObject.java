// Stand-in for the interface ISelectTableObject of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.RectF;

/**
 * A selected table: its cells, rows and columns.
 */
public interface ISelectTableObject extends ISelectCurveObject {
    int getCellIndex(float x, float y);

    int getCellRow(int cellIndex);

    int getCellColumn(int cellIndex);

    RectF getSelectedCellRect(int cellIndex);

    int getRowIndex(float x, float y, float offset);

    int getColumnIndex(float x, float y, float offset);

    void addRow(int rowIndex);

    void addColumn(int columnIndex);

    void deleteColumn(int columnIndex);

    void deleteRow(int rowIndex);

    void offsetColumn(int columnIndex, float dx);

    void offsetRow(int rowIndex, float dy);

    int getTableColumnCount();

    int getTableRowCount();
}
