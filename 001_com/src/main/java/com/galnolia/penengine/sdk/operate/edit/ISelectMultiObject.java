/*
 * A mixed selection that returns its curves, bitmaps, texts and attachments as separate lists. It
 * inherits every edit action from ISelectObject.
 */
package com.galnolia.penengine.sdk.operate.edit;

import com.galnolia.penengine.sdk.data.IAttachment;
import com.galnolia.penengine.sdk.data.IBitmap;
import com.galnolia.penengine.sdk.data.ICurve;
import com.galnolia.penengine.sdk.data.IText;

import java.util.List;

public interface ISelectMultiObject extends ISelectObject {
    public List<? extends ICurve> getCurveList();
    public List<? extends IBitmap> getBitmapList();
    public List<? extends IText> getTextList();
    /**
     * New tags are raw byte arrays, the same form ISelectBitmapObject.modifyTag takes for a single
     * bitmap.
     */
    public void modifyBitmapTag(List<IBitmap> bitmapList, List<byte[]> newTagList);

    /**
     * 获取选择的附件数据
     * @return 附件数据列表
     */
    public List<? extends IAttachment> getAttachmentList();
}
