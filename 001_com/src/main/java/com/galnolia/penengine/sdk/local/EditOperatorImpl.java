/*
 * Forwards editing requests to static native calls keyed by the shared session's handle. Each
 * overridden method first asks the session whether it is invalid, meaning a zero handle or not yet
 * ready. If it is, the method returns without native work, giving false or null where a value is
 * expected. Enum, list and wrapper arguments are flattened into int codes, arrays or plain fields
 * before the native call. The only state held here is the session and the recognition-data helper
 * built from it.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.PointF;
import android.graphics.RectF;

import com.galnolia.penengine.impl.natives.operate.edit.EditOperatorNativeImpl;
import com.galnolia.penengine.sdk.data.IAttachmentFactory;
import com.galnolia.penengine.sdk.data.ListData;
import com.galnolia.penengine.sdk.data.PreViewCurveData;
import com.galnolia.penengine.sdk.data.SimpleTextData;
import com.galnolia.penengine.sdk.operate.edit.AddDataSelectParam;
import com.galnolia.penengine.sdk.operate.edit.DataType;
import com.galnolia.penengine.sdk.operate.edit.EditBitmapType;
import com.galnolia.penengine.sdk.operate.edit.IAttachmentCallback;
import com.galnolia.penengine.sdk.operate.edit.IEditListener;
import com.galnolia.penengine.sdk.operate.edit.IEditOperator;
import com.galnolia.penengine.sdk.operate.edit.IRecoDataOptObject;
import com.galnolia.penengine.sdk.operate.edit.InsertShapeData;
import com.galnolia.penengine.sdk.operate.edit.InsertShapeType;
import com.galnolia.penengine.sdk.operate.edit.LayerEffectStyle;
import com.galnolia.penengine.sdk.operate.edit.LayerMode;
import com.galnolia.penengine.sdk.operate.edit.ParamShapeData;
import com.galnolia.penengine.sdk.operate.edit.PasteInfo;
import com.galnolia.penengine.sdk.operate.edit.PasteSelectMode;
import com.galnolia.penengine.sdk.operate.edit.SelectCategory;
import com.galnolia.penengine.sdk.operate.edit.SelectDataType;
import com.galnolia.penengine.sdk.operate.edit.SelectLimit;
import com.galnolia.penengine.sdk.operate.edit.ShapeEditParam;
import com.galnolia.penengine.sdk.operate.edit.SimpleBitmap;
import com.galnolia.penengine.sdk.operate.edit.StepInfo;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;
import com.galnolia.penengine.sdk.operate.touch.TouchPoint;

import java.util.List;

public class EditOperatorImpl implements IEditOperator {

    public final EngineSession session;
    /**
     * Built once in the constructor around the same session, so it sees the same handle and
     * readiness; getRecoDataOptObject hands it out only while the session is valid.
     */
    public IRecoDataOptObject recoDataOpt = null;

    public EditOperatorImpl(EngineSession session) {
        this.session = session;
        this.recoDataOpt = new RecoDataOptObjectImpl(session);
    }

    @Override
    public void undo() {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.undo(session.handle);
    }

    @Override
    public void redo() {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.redo(session.handle);
    }

    @Override
    public void reset() {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.reset(session.handle);
    }

    @Override
    public void setLayerMode(LayerMode layerMode) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.setLayerMode(session.handle, layerMode.value);
    }

    @Override
    public boolean canUndo() {
        if (session.isInvalid()) {
            return false;
        }
        // An invalid session also yields false, so callers cannot tell "nothing to undo" from
        // "session not usable".
        return EditOperatorNativeImpl.canUndo(session.handle);
    }

    @Override
    public boolean canRedo() {
        if (session.isInvalid()) {
            return false;
        }
        return EditOperatorNativeImpl.canRedo(session.handle);
    }

    @Override
    public void clear() {
        if (session.isInvalid()) {
            return;
        }
        // Null content types are exactly what clear(DataType[]) sends for a null or empty array,
        // so clear() and clear(null) make the same native request.
        EditOperatorNativeImpl.clear(session.handle, null);
    }

    @Override
    public void clear(DataType[] dataTypes) {
        if (session.isInvalid()) {
            return;
        }
        int[] contentTypes;
        // Each DataType becomes its int code in the same order, so two types give an int[2]; a
        // null or empty array collapses to null and reaches native code as the no-argument clear
        // does.
        if (dataTypes != null && dataTypes.length != 0) {
            contentTypes = new int[dataTypes.length];
            for (int i = 0; i < dataTypes.length; i++) {
                contentTypes[i] = dataTypes[i].getValue();
            }
        } else {
            contentTypes = null;
        }
        EditOperatorNativeImpl.clear(session.handle, contentTypes);
    }

    @Override
    public void updateCSPinyinList() {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.updateCSPinyinList(session.handle);
    }

    @Override
    public boolean isChange() {
        // Logging runs before the validity check, so it happens even on an invalid session;
        // resetChange and addEditBitmap do the same.
        LogUtil.d("EditOperator", "isChange: ");
        if (session.isInvalid()) {
            return false;
        }
        return EditOperatorNativeImpl.isChange(session.handle);
    }

    @Override
    public void resetChange() {
        LogUtil.d("EditOperator", "resetChange: ");
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.resetChange(session.handle);
    }


    @Override
    public void enableSelectedContour(boolean enable) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.enableSelectedContour(session.handle, enable);
    }

    @Override
    public void enableShapeEdit(boolean enable, ShapeEditParam param) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.enableShapeEditWithParam(session.handle, enable, param);
    }

    @Override
    public void clearPreViewData() {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.clearPreviewData(session.handle);
    }

    @Override
    public void addPreViewData(PreViewCurveData[] data) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.addPreviewData(session.handle, data);
    }

    @Override
    public void addCurveData(PreViewCurveData.CurveData[] datas, boolean isAmend) {
        if (session.isInvalid()) {
            return;
        }
        // The array is passed through as given, with no null or empty check, unlike the List
        // overload below.
        EditOperatorNativeImpl.addCurveData(session.handle, datas,isAmend);
    }

    @Override
    public void addCurveData(List<PreViewCurveData.CurveData> dataList, boolean isAmend) {
        if (session.isInvalid()) {
            return;
        }
        // A null or empty list returns before native code is reached, so an empty batch never
        // becomes a native call.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        // toArray into an array of exactly the list's size fills that array in list order.
        PreViewCurveData.CurveData[] datas = new PreViewCurveData.CurveData[dataList.size()];
        dataList.toArray(datas);
        EditOperatorNativeImpl.addCurveData(session.handle, datas,isAmend);
    }

    @Override
    public void addSimpleText(SimpleTextData data) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.addSpannedText(session.handle, data);
    }

    @Override
    public void addBitmap(String path, RectF rectF, float rotation) {
        if (session.isInvalid()) {
            return;
        }
        // Packs the three values into a SimpleBitmap, so both addBitmap overloads reach the same
        // native entry point.
        EditOperatorNativeImpl.addSpannedBitmap(session.handle, new SimpleBitmap(path, rectF, rotation));
    }

    /**
     * Like the other overload, this returns early without calling native code while the session is
     * invalid.
     */
    @Override
    public void addBitmap(SimpleBitmap bitmap) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.addSpannedBitmap(session.handle, bitmap);
    }

    @Override
    public void addShapeData(List<ParamShapeData> dataList, boolean isErase) {
        if (session.isInvalid()) {
            return;
        }
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        ParamShapeData[] datas = new ParamShapeData[dataList.size()];
        dataList.toArray(datas);
        EditOperatorNativeImpl.addShapeData(session.handle, datas, isErase);
    }

    @Override
    public void addAttachment(byte[] tag, RectF rect, float rotation) {
        if (session.isInvalid()) {
            return;
        }
        // 初始化工程创建附件的回调
        IAttachmentFactory.init();
        EditOperatorNativeImpl.addAttachment(session.handle, tag, rect, rotation);
    }

    @Override
    public void setBitmapMaxNum(int maxNum) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.setBitmapMaxNum(session.handle, maxNum);
    }

    @Override
    public void setBitmapMemoryMaxSize(int maxSize) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.setBitmapMemoryMaxSize(session.handle, maxSize);
    }

    @Override
    public void setTextMaxNum(int maxNum) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.setTextMaxNum(session.handle, maxNum);
    }

    @Override
    public void doPreViewDataSelect(float x, float y) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.doPreviewDataSelect(session.handle, x, y);
    }

    @Override
    public void addEditBitmap(String path, RectF rectF, float rotation, EditBitmapType type) {
        // Path and rect are logged before the session check, so this line runs even when nothing
        // is added.
        LogUtil.d("EditOperator", "addEditBitmap: " + path + ", " + rectF);
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.addEditBitmap(session.handle, path, rectF, rotation, type.value);
    }

    @Override
    public void doPointSelect(float x, float y) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.doPointSelect(session.handle, x, y);
    }

    @Override
    public void doPathSelect(List<TouchPoint> path) {
        if (session.isInvalid()) {
            return;
        }
        // The list is copied to an array and its size is passed alongside as an explicit point
        // count.
        TouchPoint[] paths = new TouchPoint[path.size()];
        path.toArray(paths);
        EditOperatorNativeImpl.doPathSelect(session.handle, paths, path.size());
    }

    @Override
    public void doRectSelect(RectF selectRect) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.doRectSelect(session.handle, selectRect);
    }

    @Override
    public void clearStep() {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.clearStep(session.handle);
    }

    @Override
    public void setSelectLimit(SelectLimit selectLimit) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.setSelectLimit(session.handle, selectLimit);
    }

    @Override
    public void setSelectContent(SelectCategory selectCategory, SelectDataType[] dataTypes) {
        // A null category, or null or empty types, returns silently, so an empty selection list
        // never reaches native code.
        if (session.isInvalid() || selectCategory == null || dataTypes == null || dataTypes.length == 0) {
            return;
        }
        int[] content = new int[dataTypes.length];
        for (int i = 0; i < dataTypes.length; i++) {
            content[i] = dataTypes[i].getValue();
        }
        EditOperatorNativeImpl.setSelectContent(session.handle, selectCategory.getValue(), content);
    }

    @Override
    public void setPointSelectContent(DataType[] dataTypes) {
        if (session.isInvalid()) {
            return;
        }
        // As in setSelectContent, null or empty input is dropped; otherwise each DataType maps to
        // its int code in order.
        if (dataTypes == null || dataTypes.length == 0) {
            return;
        }
        int[] contentTypes = new int[dataTypes.length];
        for (int i = 0; i < dataTypes.length; i++) {
            contentTypes[i] = dataTypes[i].getValue();
        }
        EditOperatorNativeImpl.setPointSelectContent(session.handle, contentTypes);
    }

    @Override
    public void setPathSelectContent(DataType[] dataTypes) {
        if (session.isInvalid()) {
            return;
        }
        if (dataTypes == null || dataTypes.length == 0) {
            return;
        }
        int[] contentTypes = new int[dataTypes.length];
        for (int i = 0; i < dataTypes.length; i++) {
            contentTypes[i] = dataTypes[i].getValue();
        }
        EditOperatorNativeImpl.setPathSelectContent(session.handle, contentTypes);
    }

    @Override
    public void doPaste(PasteInfo pasteInfo, float pasteCenterX, float pasteCenterY) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.doPaste(session.handle, pasteInfo, pasteCenterX, pasteCenterY);
    }

    @Override
    public void doPaste(ListData data, float pasteCenterX, float pasteCenterY) {
        if (session.isInvalid()) {
            return;
        }
        // This overload fixes the selection mode to PasteSelectMode.SelectAll; the overload below
        // lets the caller choose.
        EditOperatorNativeImpl.doPasteListData(session.handle, data, pasteCenterX, pasteCenterY, PasteSelectMode.SelectAll.getValue());
    }

    @Override
    public void doPaste(ListData data, float pasteCenterX, float pasteCenterY, PasteSelectMode selectMode) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.doPasteListData(session.handle, data, pasteCenterX, pasteCenterY, selectMode.getValue());
    }

    @Override
    public void insertShape(InsertShapeData insertShapeData, PointF pointStart, PointF pointEnd, InsertShapeType insertShapeType) {
        if (session.isInvalid()) {
            return;
        }
        // The shape data is unpacked into its id code, flag code and parameter object, and the
        // insert type is sent as its int value.
        EditOperatorNativeImpl.insertShape2(session.handle,
                insertShapeData.getShapeId().getValue(), insertShapeData.getShapeFlag().getValue(), insertShapeData.getInsertShapeParam(),
                pointStart, pointEnd, insertShapeType.value);
    }
    
    @Override
    public IRecoDataOptObject getRecoDataOptObject() {
        LogUtil.d("EditOperator", "getRecoDataOptObject");
        if (session.isInvalid()) {
            // Returns null instead of the helper while the session is invalid, so callers must
            // handle null.
            return null;
        }
        return this.recoDataOpt;
    }

    @Override
    public void setAddDataSelect(List<AddDataSelectParam> params) {
        if (session.isInvalid()) {
            return;
        }
        // Builds two parallel arrays where index i of each comes from params.get(i); for example,
        // two params give a type-code array and an enable array, each of length 2.
        int[] addDataTypes = new int[params.size()];
        boolean[] enables = new boolean[params.size()];
        for (int i = 0; i < params.size(); i++) {
            addDataTypes[i] = params.get(i).addDataType.value;
            enables[i] = params.get(i).enableAddSelect;
        }
        EditOperatorNativeImpl.enableAddDataSelect(session.handle, addDataTypes, enables);
    }

    @Override
    public void enableAsync(boolean enable) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.enableAsync(session.handle, enable);
    }

    @Override
    public void enableHistoryStep(boolean enable) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.enableHistoryStep(session.handle, enable);
    }

    @Override
    public void setEditListener(IEditListener editListener) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.setEditCallback(session.handle, editListener);
    }

    @Override
    public void enableSelectLayerEffect(boolean enable, LayerEffectStyle layerEffectStyle) {
        if (session.isInvalid()) {
            return;
        }
        // The style object is flattened into its style-type code, color and outline width for the
        // native call.
        EditOperatorNativeImpl.enableSelectLayerEffect(session.handle, enable,
                layerEffectStyle.styleType.value, layerEffectStyle.color, layerEffectStyle.outlineWidth);
    }

    @Override
    public boolean isBitmapInPoint(PointF pointF) {
        // False covers both an invalid session and a null point; native code is only asked when
        // both checks pass.
        if (!session.isInvalid()) {
            if (pointF != null) {
                return EditOperatorNativeImpl.isBitmapInPoint(session.handle, pointF);
            }
        }
        return false;
    }

    @Override
    public void enableSelectAlphaMode(boolean enable, int alpha) {
        if (session.isInvalid()) {
            return;
        }
        // Alpha is treated as a percentage and turned into a fraction, so 50 becomes 0.5f; the
        // cast to float comes first because 50 / 100 in int arithmetic would give 0.
        EditOperatorNativeImpl.enableSelectAlphaMode(session.handle, enable, (float) alpha / 100);
    }

    @Override
    public void insertStep(StepInfo[] stepInfos, int currentStepIndex) {
        if (session.isInvalid()) {
            return;
        }
        EditOperatorNativeImpl.insertStep(session.handle, stepInfos, currentStepIndex);
    }

    @Override
    public void setAttachmentCallback(IAttachmentCallback attachmentCallback) {
        if (session.isInvalid()) {
            return;
        }
        // 初始化工程创建附件的回调
        IAttachmentFactory.init();
        EditOperatorNativeImpl.setAttachmentCallback(session.handle, attachmentCallback);
    }
}
