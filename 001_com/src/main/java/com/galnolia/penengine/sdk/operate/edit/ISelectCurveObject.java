/*
 * A selection of handwritten curves that also reports formula texts and whether they are complete.
 */
package com.galnolia.penengine.sdk.operate.edit;

import com.galnolia.penengine.sdk.data.ICurve;
import com.galnolia.penengine.sdk.data.IText;

import java.util.List;

public interface ISelectCurveObject extends ISelectObject{
    public List<? extends ICurve> getCurveList();
    public List<IText> getFormulasText();
    public boolean isCompleteFormulas();
}
