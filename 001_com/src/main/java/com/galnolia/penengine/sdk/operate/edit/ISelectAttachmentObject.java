/*
 * A selection that can return its attachment, on top of every ISelectObject action.
 */
package com.galnolia.penengine.sdk.operate.edit;

import com.galnolia.penengine.sdk.data.IAttachment;

public interface ISelectAttachmentObject extends ISelectObject {
    public IAttachment getAttachment();
}
