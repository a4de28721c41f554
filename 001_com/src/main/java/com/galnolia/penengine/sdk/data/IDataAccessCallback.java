package com.galnolia.penengine.sdk.data;

public interface IDataAccessCallback {

    /**
     * 数据被读取之后的回调
     *
     * @param isSuccess 是否读取成功
     */
    void onDataLoaded(boolean isSuccess);

    /**
     * 数据被保存之后的回调
     *
     * @param isSuccess 是否保存成功
     */
    void onDataSaved(boolean isSuccess);

    /**
     * 数据被绑定之后回调
     *
     * @param isSuccess 是否绑定成功
     */
    void onEngineDataBound(boolean isSuccess);

    /**
     * canvas 内容更新回调
     *
     * @param operation    操作
     * @param curveData    数据
     * @param isFinishLine 是否完成一笔画
     */
    void onDataUpdate(int operation, CurveDataArray curveData, boolean isFinishLine);

    /**
     * canvas 识别数据更新回调
     *
     * @param operation 操作
     * @param recoDatas 识别数据
     */
    void onRecoDataUpdate(int operation, RecoDatasInfoArray recoDatas);

    /**
     * 数据范围更新
     *
     * @param contentInfo 当前数据的范围
     */
    void onDataChange(DataContentInfo contentInfo);

    /**
     * canvas 内容更新回调
     *
     * @param operation 操作
     * @param listCurve 数据
     * @param finish    是否完成一笔画
     */
    void onCurveWrite(int operation, ListCurve listCurve, boolean finish);
    /**
     * x, y and t are parallel arrays; only the first num entries are valid.
     */
    void onKeyPointProduct(int operation, float[] x, float[] y, float[] t, int num);

    /**
     * ids lists the elements whose beautify animation failed with this error type.
     */
    void onBeautyAnimatioinError(int[] id,int errorType);

}
