/*
 * A TextureView that forwards every edit-effect request (eliminate, group photo, repair and
 * quality enhance scenes) to the VFXInstance it owns. It also passes its surface lifecycle on to
 * that instance. One of the start...Thread methods must run first to init the instance with the
 * display density and a scene id. After that, images, layer ids, rects and listeners are handed
 * over and animations are triggered. Surface callbacks supply or drop the render target
 * independently of those calls, and exitRenderThread ends the instance.
 */
package com.oplus.vfxsdk.magicediteffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * 特效渲染用的 TextureView, 将调用转发给 VFXInstance
 */
public class VFXTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Log tag used by the surface lifecycle callbacks below.
     */
    static final String TAG = "VFX:MAGIC:VFXTextureView";

    /**
     * Single render backend for this view; created with the view and reused across scene starts,
     * so calling a different start...Thread re-inits the same instance.
     */
    private final VFXInstance mInstance = new VFXInstance();

    /**
     * Last Surface built from the view's SurfaceTexture and given to mInstance; replaced whenever
     * the texture arrives or changes size.
     */
    private Surface mSurface = null;

    /**
     * Last known surface size, compared in onSurfaceTextureSizeChanged to skip rebuilding the
     * Surface when the size is unchanged.
     */
    private int mWidth = 0, mHeight = 0;

    // 擦除相关
    public interface EffectEliminateListener {
        /**
         * 图层信息错误时回调函数
         *
         * @param errorCode 错误码
         */
        void onBitmapInfoError(int errorCode);

        /**
         * 预擦除图层显示完成
         */
        void onPreCompleteLayerShow();

        /**
         * 擦除动画结束时回调
         */
        void onCompleteAnimationEnd();
    }

    /**
     * Callbacks for the face highlight and group photo animations started through this view.
     */
    public interface AnimationStatusListener {

        /**
         * 人脸高亮动画结束时回调
         */
        void onFaceHighlightAnimationEnd();

        /**
         * 合影动画结束时回调
         */
        void onGroupPhotoAnimationEnd();
    }

    /**
     * Callback for the animation played once layer detection ends.
     */
    public interface EffectDetectListener {
        /**
         * 分层结束自动显示的动画结束回调
         */
        void onLayerDetectedAnimationEnd();
    }

    /**
     * Callback fired when a repair run finishes; registered through setRepairProgressListener.
     */
    public interface RepairProgressListener {
        void onRepairFinish();
    }

    /**
     * Callback fired when quality enhancement finishes; registered through
     * setImageQualityEnhanceProgressListener.
     */
    public interface ImageQualityEnhanceProgressListener {
        void onEnhanceFinished();
    }

    /**
     * All shorter constructors funnel into the four-argument one, so listener setup and
     * transparency apply however the view is inflated.
     */
    public VFXTextureView(Context context) {
        this(context, null);
    }

    public VFXTextureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFXTextureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Scene selector whose id is the int passed to mInstance.init; ELIMINATE_SCENE sends 1,
     * GROUP_PHOTO_SCENE 2, REPAIR_IMAGE_SCENE 3.
     */
    public enum SceneType {
        ELIMINATE_SCENE(1),
        GROUP_PHOTO_SCENE(2),
        REPAIR_IMAGE_SCENE(3);

        public final int id;

        SceneType(int id) {
            this.id = id;
        }
    }


    /**
     * Registers the view as its own SurfaceTextureListener so surface creation, resize and
     * destruction reach mInstance. setOpaque(false) lets transparent pixels show the views behind
     * it.
     */
    public VFXTextureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setSurfaceTextureListener(this);
        setOpaque(false);
    }

    // 擦除相关
    /**
     * 启动渲染线程
     */
    public void startRenderThread() {
        // Uses the screen density from resources and the eliminate scene id 1, with high refresh
        // rate off.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mInstance.init(displayMetrics.density, SceneType.ELIMINATE_SCENE.id, false);
    }

    /**
     * 启动渲染线程
     *
     * @param isHighRefreshRate 是否启用高刷
     */
    public void startRenderThread(boolean isHighRefreshRate) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Same as the no-argument form, but passes the caller's high refresh rate choice through
        // to init.
        mInstance.init(displayMetrics.density, SceneType.ELIMINATE_SCENE.id, isHighRefreshRate);
    }

    /**
     * 设置显示的图片尺寸
     *
     * @param imageWidth  图片宽度
     * @param imageHeight 图片长度
     */
    public void setOriginImageSize(int imageWidth, int imageHeight) {
        mInstance.setOriginImageSize(imageWidth, imageHeight);
    }

    /**
     * 设置lns_info图层信息
     *
     * @param layerInfoList 图层信息
     */
    public void setLnsInfo(List<LnsLayerInfo> layerInfoList) {
        mInstance.setLnsLayerInfo(layerInfoList);

    }

    /**
     * 设置lns_info图可见区域大小
     *
     * @param x x坐标
     * @param y y坐标
     * @param w 可见区域宽度
     * @param h 可见区域高度
     */
    public void setLnsShowRect(int x, int y, int w, int h) {
        mInstance.setLnsShowInfo(x, y, w, h);

    }

    /**
     * 设置包含所有图层的蒙版图片
     *
     * @param all bitmap图片
     */
    public void setAllLayerMask(Bitmap all) {
        mInstance.setImageBitmap(all);
    }

    // 无痕擦除效果开始

    /**
     * 设置预处理图
     * @param preCompleteList 背景、图层信息
     */
    public void startPreCompleteAnimation(List<BitmapInfo> preCompleteList) {
        mInstance.setFirstStageBitmap(preCompleteList);
    }

    /**
     * 开始擦除完成动画
     */
    public void startCompleteAnimation() {
        mInstance.startSecondStage();
    }

    /**
     * 设置扫描线动画和马赛克动画的时长
     *
     * @param time 扫描线动画和马赛克动画的时长
     */
    public void setAnimationTime(TimeConfig time) {
        // Packs the config into a two-element array whose order matters: index 0 is the scan time,
        // index 1 the mosaic hide time.
        float[] tmp = new float[] {time.mScanTime, time.mMosaicHideTime};
        mInstance.setAnimationTime(tmp);
    }

    /**
     * 设置擦除类型
     *
     * @param type 擦除类型
     */
    public void setEliminateType(int type) {
        mInstance.setEliminateType(type);
    }

    /**
     * 设置边缘大小
     */
    public void setStrokeSize(float strokeSize) {
        mInstance.setStrokeSize(strokeSize);
    }

    // 擦除相关
    /**
     * 给SDK当前编辑用的原始图片
     *
     * @param bitmap 编辑用的原始图片
     */
    public void setUnRepairedImage(Bitmap bitmap) {
        mInstance.setUnRepairedImage(bitmap);
    }

    /**
     * 显示所有的圈选效果
     */
    public void showAllLayersOutline() {
        mInstance.showAllLayersOutline();
    }

    /**
     * 隐藏所有的圈选效果
     */
    public void hideAllLayersOutline() {
        mInstance.hideAllLayersOutline();
    }

    /**
     * 将指定图层恢复到待擦除状态
     *
     * @param list 需要恢复的图层uid列表
     */
    public void cancelEliminateAnimation(List<Integer> list) {
        // Copies the boxed uids into an int array for the instance; an empty list gives a
        // zero-length array, and a null element throws NullPointerException during unboxing.
        int[] layers = new int[list.size()];
        int i = 0;
        for (int v : list) {
            layers[i++] = v;
        }
        mInstance.returnToWaitEliminateStatus(layers);
    }

    /**
     * 显示uid对应的图层轮廓
     *
     * @param layers        需要显示轮廓的图层uid列表
     * @param needBlueColor 是否使用蓝色
     */
    public void showLayerOutline(List<Integer> layers, boolean needBlueColor) {
        // Same list-to-int[] copy as above; the uids and the colour flag go to mInstance.show.
        int[] layersArray = new int[layers.size()];
        int i = 0;
        for (int v : layers) {
            layersArray[i++] = v;
        }
        mInstance.show(layersArray, needBlueColor);
    }

    /**
     * 隐藏uid对应的图层轮廓
     *
     * @param layers 已经显示轮廓列表
     */
    public void hideLayerOutline(List<Integer> layers) {
        // Builds the uid array for mInstance.hide with the same unboxing rules.
        int[] layersArray = new int[layers.size()];
        int i = 0;
        for (int v : layers) {
            layersArray[i++] = v;
        }
        mInstance.hide(layersArray);
    }

    /**
     * 开始擦除动画
     *
     * @param swipedLayers 需要设置擦除的图层uid列表
     * @param swipeValue   擦除大小
     */
    public void startEliminateAnimation(List<Integer> swipedLayers, float swipeValue) {
        // The uid array and the swipe value are passed together to startEliminate.
        int[] layersArray = new int[swipedLayers.size()];
        int i = 0;
        for (int v : swipedLayers) {
            layersArray[i++] = v;
        }
        mInstance.startEliminate(layersArray, swipeValue);
    }

    /**
     * 设置SDK需要使用的反光蒙版图片
     *
     * @param bitmap 蒙版图片
     */
    public void setReflectiveMask(Bitmap bitmap) {
        mInstance.setReflectiveMask(bitmap);
    }

    /**
     * 设置SDK需要使用的清晰人脸图片
     *
     * @param bitmap 清晰人脸图片
     */
    public void setCleanFaceBitmap(Bitmap bitmap) {
        mInstance.setCleanFaceBitmap(bitmap);
    }

    /**
     * 注册监听器
     *
     * @param listener 监听对象
     */
    public void setEliminateListener(EffectEliminateListener listener) {
        mInstance.setEliminateListener(listener);
    }

    /**
     * 注册动画状态监听器
     *
     * @param listener 监听对象
     */
    public void setAnimationStatusListener(AnimationStatusListener listener) {
        mInstance.setAnimationStatusListener(listener);
    }

    /**
     * 注册监听器
     *
     * @param listener 监听对象
     */
    public void setDetectListener(EffectDetectListener listener) {
        // Forwards to serDetectListener on the instance.
        mInstance.serDetectListener(listener);
    }


    /**
     *  开始扫描动画，需要指定在屏幕具体的那个点
     * @param pointArray 点击点的数组
     * @param time 动画时长
     */
    public void startFaceScanHighlightAnimation(float[] pointArray, float time) {
        mInstance.startFaceScanHighlightAnimation(pointArray, time);
    }

    /**
     * 开始高亮动画，需要指定在屏幕具体的那个点
     * @param pointArray 点击点的数组
     * @param time 动画时长
     */
    public void startFaceFocusHighlightAnimation(float[] pointArray, float time) {
        mInstance.startFaceFocusHighlightAnimation(pointArray, time);
    }

    /**
     * 开始反光动画效果
     * @param time 动画时长
     */
    public void startGoReflectiveAnimation(float time) {
        mInstance.startGoReflectiveAnimation(time);
    }

    /**
     * 切换到蓝色
     *
     */
    public void setBlueColorStyle() {
        mInstance.setBlueColorStyle();
    }

    /**
     * 进入低端机模式
     *
     */
    public void enterLowEndMode() {
        mInstance.enterLowEndMode();
    }

    /**
     * 设置擦除显示区域
     *
     * @param x 区域的x坐标
     * @param y 区域的y坐标
     * @param w 显示的宽
     * @param h 显示的高
     */
    public void setDisplayRect(int x, int y, int w, int h) {
        mInstance.setDisplayRect(x, y, w, h);
    }

    /**
     * 开始分层后显示分层图层的效果
     */
    public void startLayerDetectedAnimation() {
        mInstance.startLayerDetectedAnimation();
    }

    /**
     * 分层进行中的网格动画
     */
    public void startLayerDetectingAnimation() {
        mInstance.startGridsAnimation();
    }

    /**
     * Also reached through startQualityEnhanceDetectAnimation, which calls the same instance
     * method.
     */
    public void startPhotoDetectAnimation() {
        mInstance.startPhotoDetectAnimation();
    }

    /**
     * 启动多（少）人像渲染线程
     *
     */
    public void startGroupPhotoThread() {
        // Inits with group photo scene id 2, then loads the noise texture. inSampleSize 3 asks
        // BitmapFactory for a subsampled, smaller bitmap instead of a full-size decode.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mInstance.init(displayMetrics.density, SceneType.GROUP_PHOTO_SCENE.id, false);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;
        mInstance.setNoiseBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.noise, options));
    }

    /**
     * 启动多（少）人像渲染线程
     *
     * @param isHighRefreshRate 是否启用高刷
     */
    public void startGroupPhotoThread(boolean isHighRefreshRate) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Same as startGroupPhotoThread() except the high refresh flag comes from the caller.
        mInstance.init(displayMetrics.density, SceneType.GROUP_PHOTO_SCENE.id, isHighRefreshRate);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;
        mInstance.setNoiseBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.noise, options));
    }

    /**
     * 启动图像修复渲染线程
     *
     */
    public void startImageRepairThread() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Inits with repair scene id 3; all three textures share the same subsampling options.
        mInstance.init(displayMetrics.density, SceneType.REPAIR_IMAGE_SCENE.id, false);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;
        mInstance.setNoiseBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.noise, options));
        // Both repair starts load the light and point textures along with the noise texture.
        mInstance.setLightBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.light, options));
        mInstance.setPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.point, options));
    }

    /**
     * 启动图像修复渲染线程
     *
     * @param isHighRefreshRate 是否启动高刷
     */
    public void startImageRepairThread(boolean isHighRefreshRate) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Same texture loading as the no-argument repair start, with the caller's refresh rate
        // flag.
        mInstance.init(displayMetrics.density, SceneType.REPAIR_IMAGE_SCENE.id, isHighRefreshRate);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;
        mInstance.setNoiseBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.noise, options));
        mInstance.setLightBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.light, options));
        mInstance.setPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.point, options));
    }

    /**
     * 启动图像质量增强线程
     *
     */
    public void startImageQualityEnhanceThread() {
        // Quality enhancement has no scene of its own; it runs in the repair scene with the same
        // textures.
        startImageRepairThread();
    }

    public void startImageQualityEnhanceThread(boolean isHighRefreshRate) {
        // Delegates to the repair start, passing the high refresh flag unchanged.
        startImageRepairThread(isHighRefreshRate);
    }

    /**
     * 设置进度监听器
     *
     * @param listener 监听对象
     */
    public void setRepairProgressListener(RepairProgressListener listener) {
        mInstance.setRepairProgressListener(listener);
    }

    /**
     * 设置进度监听器
     *
     * @param listener 监听对象
     */
    public void setImageQualityEnhanceProgressListener(ImageQualityEnhanceProgressListener listener) {
        mInstance.setImageQualityEnhanceProgressListener(listener);
    }

    /**
     * 开始美化动画效果
     *
     * @param time 动画时长
     */
    public void startFaceRepairAnimation(float time) {
        mInstance.startFaceRepairAnimation(time);
    }


    /**
     * 开始图像质量增强动画效果
     *
     * @param progress 进度
     */
    public void startQualityEnhanceAnimation(float progress) {
        mInstance.startQualityEnhanceAnimation(progress);
    }

    /**
     * 开始图像质量增强扫描效果
     */
    public void startQualityEnhanceDetectAnimation() {
        // Reuses the photo detect animation, so it is identical to startPhotoDetectAnimation.
        mInstance.startPhotoDetectAnimation();
    }

    /**
     * 开始去模糊动画效果
     *
     * @param time 动画时长
     */
    public void startDeBlurAnimation(float time) {
        mInstance.startDeBlurAnimation(time);
    }

    /**
     * 关闭渲染线程
     */
    public void exitRenderThread() {
        // Ends the instance started by any start...Thread; a later start call inits it again.
        mInstance.exit();
    }

    /**
     * 设置未处理图片
     *
     * @param unRepairedBitmap 未处理图片
     */
    public void setQualityUnEnhancedImage(Bitmap unRepairedBitmap) {
        // Same instance call as setUnRepairedImage; only the name differs for the enhance flow.
        mInstance.setUnRepairedImage(unRepairedBitmap);
    }

    /**
     * 清理画布
     */
    public void clearCanvas() {
        mInstance.clearCanvas();
    }

    /**
     * 清理所有内容
     */
    public void clearContent() {
        mInstance.clearContent();
    }

    /**
     * 将触摸事件传入native侧
     *
     * @param event 触摸事件
     */
    public void touchEvent(MotionEvent event) {
        mInstance.touchEvent(event);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable");
        // Wraps the new SurfaceTexture in a Surface for the instance and records its size, which
        // the size-changed check later compares against.
        mSurface = new Surface(surface);
        mInstance.setSurface(mSurface);
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureSizeChanged");
        // Rebuilds only when a dimension really differs; for example, 1080x2400 reported again
        // does nothing, while 2400x1080 creates and hands over a new Surface.
        if (mWidth != width || mHeight != height) {
            mWidth = width;
            mHeight = height;
            mSurface = new Surface(surface);
            mInstance.setSurface(mSurface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        Log.d(TAG, "onSurfaceTextureDestroyed");
        // Returning true tells TextureView to release the SurfaceTexture itself once the instance
        // has dropped its surface.
        mInstance.destroySurface();
        return true;
    }

    /**
     * Nothing happens per frame; rendering is driven by mInstance, not by this callback.
     */
    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }
}
