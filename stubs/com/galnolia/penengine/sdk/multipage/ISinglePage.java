// Stand-in for the interface ISinglePage of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.multipage;

import com.galnolia.penengine.sdk.pageent.version3.PageType;

/**
 * One page of a multi-page document: its size, type, background and content files.
 */
public interface ISinglePage {
    PageSize getPageSize();

    PageType getPageType();

    int getBgColor();

    short getBgTexture();

    int getBgTextureColor();

    float getBgTextureLineWidth();

    String getPdfFile();

    int getPdfPageIndex();

    String getInkPath();

    void setPageSize(PageSize pageSize);

    void setPageType(PageType pageType);

    void setBgColor(int bgColor);

    void setBgTexture(short bgTexture);

    void setBgTextureColor(int bgTextureColor);

    void setBgTextureLineWidth(float bgTextureLineWidth);

    void setPdfFile(String pdfFile);

    void setPdfPageIndex(int pdfPageIndex);

    void setInkPath(String inkPath);
}
