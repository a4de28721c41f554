// Stand-in for the class NAITextBean of the handwriting SDK (com.galnolia.common), written from its callers in this tree.
package com.galnolia.common.bean;

import java.util.List;

/**
 * Text to be written as strokes by the font beautify engine, one entry a row; sent to it as JSON.
 */
public class NAITextBean {
    private List<String> rowList;

    public List<String> getRowList() {
        return rowList;
    }
}
