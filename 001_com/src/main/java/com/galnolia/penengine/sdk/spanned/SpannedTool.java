/*
 * Turns a text box or a picture file into bitmaps, which are returned inside BitmapInfo holders.
 * For text, the string is laid out at a fixed width of 1000, with the font size scaled by the same
 * factor. The font is then shrunk until the layout height fits the scaled content box, and the
 * canvas is scaled so the layout lands in a showWidth by showHeight bitmap. createTextBitmaps also
 * cuts that bitmap into tiles no larger than maxTextureSize on each side. The static
 * lineSpaceMulti applies to every layout built here, and isTestImage turns on PNG dumps of the
 * intermediate bitmaps.
 */
package com.galnolia.penengine.sdk.spanned;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.HardwareBuffer;
import android.os.LocaleList;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnolia.penengine.sdk.data.SimpleTextData;
import com.galnolia.penengine.sdk.data.TextStyle;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpannedTool {
    public static List<String> testImageList = new ArrayList<>();
    /**
     * Debug switch read by renderTextBitmap: when true, each rendered text box also writes its
     * unscaled layout and its final bitmap as PNGs under LogUtil.filePath.
     */
    public static boolean isTestImage = false;

    /**
     * Line spacing multiplier for every StaticLayout built by createStaticLayout; being static, a
     * change affects all later renders, and the fit loop measures heights with it applied.
     */
    public static float lineSpaceMulti = 1.0f;

    /**
     * Lazy holder idiom: Instance is initialized on the first call, and JVM class initialization
     * creates that object once even under concurrent first calls.
     */
    public static SpannedTool getInstance() {
        return Instance.instance;
    }

    public static class Instance {
        public static final SpannedTool instance = new SpannedTool();
    }

    public static float getLineSpaceMulti() {
        return lineSpaceMulti;
    }

    public static void setLineSpaceMulti(float multi){
        if(lineSpaceMulti != multi) {
            lineSpaceMulti = multi;
        }
    }

    public static native void initId();

    /**
     * Returns null when the content box has zero width or height or the target size is not
     * positive; otherwise returns a new ARGB_8888 bitmap of showWidth by showHeight, owned by the
     * caller.
     */
    @Nullable
    public final Bitmap renderTextBitmap(SimpleTextData spannedData,
                                    int showWidth, int showHeight, float linePixel) {
        RectF contentRectF = spannedData.getContentRectF();
        if (contentRectF.width() == 0 || contentRectF.height() == 0) {
            return null;
        }
        LogUtil.d("SpannedTool", "createTextBitmap width:" + showWidth + " height:" + showHeight
                + " color：" + spannedData.getTextColor());
        LogUtil.d("SpannedTool", "createTextBitmap contentRectF:" + contentRectF);
        LogUtil.d("SpannedTool", "createTextBitmap spannedData:" + spannedData);
        if (showWidth <= 0 || showHeight <= 0) {
            return null;
        }
        Bitmap textBitmap = Bitmap.createBitmap(showWidth, showHeight, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        if(spannedData.getBackgroundColor() != Color.TRANSPARENT){
            textCanvas.drawColor(spannedData.getBackgroundColor());
        }
        String text =  spannedData.getText();
        StaticLayout staticLayout = null;
        // Empty text skips layout entirely, so staticLayout stays null and the returned bitmap
        // holds only the background.
        if(!TextUtils.isEmpty(text)) {
            // 文本先按固定宽度 1000 排版，再按比例缩放到显示区域
            int bestSize, savedW = 1000;

            final RectF saveContentRectF = spannedData.getContentRectF();
            TextPaint textPaint = new TextPaint();
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setAntiAlias(true);
            textPaint.setSubpixelText(true);
            textPaint.setHinting(Paint.HINTING_ON);
            textPaint.setTextLocales(LocaleList.getDefault());
            textPaint.setColor(spannedData.getTextColor());

            // Example: content left 10.2, right 510.7 gives ceil 511 minus floor 10 = 501, so
            // ratio = 501 / 1000 = 0.501; text size 20 becomes about 39.92 and box height 100
            // becomes layoutH of about 199.6, both in the 1000-wide layout space.
            double saveW = Math.abs(Math.ceil(saveContentRectF.right) - Math.floor(saveContentRectF.left));
            double layoutW = savedW;
            float ratio = (float)(saveW / layoutW);

            float textLayoutSize = spannedData.getTextSize() / ratio;

            double saveH = Math.abs(Math.ceil(saveContentRectF.bottom) - Math.floor(saveContentRectF.top));
            float layoutH = (float) (saveH / ratio);

            LogUtil.d("SpannedTool", "start StaticLayout  ratio:" + ratio + " saveW:" + saveW
                    + " saveH:" + saveH + " textSize:" + spannedData.getTextSize());
            LogUtil.d("SpannedTool", "StaticLayout  ratio:" + ratio + " layoutW:" + savedW
                    + " layoutH:"+layoutH + " layoutSize:" +textLayoutSize);
            // At most ten shrink steps of one layout unit each, about 5 screen units at ratio
            // 0.501; if the text still does not fit, the last and smallest layout is drawn anyway.
            int limit = 10;
            bestSize = (int) layoutW;
            staticLayout = createStaticLayout(spannedData, textPaint, textLayoutSize, text,  bestSize);
            boolean isNotFit = isDeltaLineHeight(staticLayout, layoutH);
            // 高度放不下时逐步缩小字号，最多尝试 10 次
            while(limit-- > 0 && isNotFit){
                textLayoutSize = textLayoutSize - 1;
                staticLayout = createStaticLayout(spannedData, textPaint, textLayoutSize, text,  bestSize);
                isNotFit = isDeltaLineHeight(staticLayout, layoutH);
                if(!isNotFit) {
                    break;
                }
            }

        }
        LogUtil.d("SpannedTool","end StaticLayout.");
        if(staticLayout != null) {
            // StaticLayout.getWidth() returns the 1000 layout width, so sx maps layout units back
            // to the content box width times linePixel; sy uses the layout's actual height, which
            // may differ from layoutH.
            float sx = spannedData.getContentRectF().width() / staticLayout.getWidth() * linePixel;
            float sy = spannedData.getContentRectF().height() / staticLayout.getHeight() * linePixel;
            LogUtil.d("SpannedTool", "createTextBitmap ratio (" + sx + ", " + sy + ")");
            // The horizontal scale is always sx and the vertical scale is the smaller of sx and
            // sy, so a layout taller than the box is compressed vertically; for example, sx 0.5
            // and sy 0.4 give scale(0.5, 0.4).
            textCanvas.scale(sx, sx < sy ? sx : sy, 0, 0);
            staticLayout.draw(textCanvas);
            if(isTestImage){
                // Both dumps share one timestamp: the file with suffix 11 is the unscaled layout
                // and the file with suffix 12 is the final composed bitmap.
                long time = System.currentTimeMillis();
                String path = "11";
                String fileName = time + "_" + path + ".png";
                LogUtil.d("SpannedTool", "testSaveTextBitmap:" + LogUtil.filePath + "/" + fileName);
                Bitmap testBitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas testCanvas = new Canvas(testBitmap);
                staticLayout.draw(testCanvas);
                ImageUtil.bitmapToPNG(testBitmap, LogUtil.filePath, fileName);
                // Only the temporary snapshot is recycled; textBitmap is still returned.
                testBitmap.recycle();

                path = "12";
                fileName = time + "_" + path + ".png";
                ImageUtil.bitmapToPNG(textBitmap, LogUtil.filePath, fileName);
            }
        }
        // Detaches textBitmap so the canvas no longer references the returned bitmap.
        textCanvas.setBitmap(null);
        return textBitmap;
    }

    /**
     * Returns null for an empty path or a zero max dimension, but returns an empty BitmapInfo with
     * a null bitmap when decoding fails, so callers must check both; rect is never set here.
     */
    public BitmapInfo createPictureBitmap(String filePath, RectF contentRectF, int maxWidth, int maxHeight){
        LogUtil.d("SpannedTool", "[createPictureBitmap] start width:" + maxWidth + " height:" + maxHeight);
        if(TextUtils.isEmpty(filePath) || maxWidth == 0 || maxHeight == 0){
            return null;
        }
        BitmapInfo bitmapInfo = null;
        Bitmap bitmap= ImageUtil.decodeRotateAndScaleImage(filePath, maxWidth, maxHeight);
        if(bitmap != null){
            bitmapInfo = new BitmapInfo();
            // The HARDWARE copy is immutable and blocks pixel access such as getPixels; the
            // decoded software bitmap is recycled right away because only the copy is kept.
            bitmapInfo.bitmap = bitmap.copy(Bitmap.Config.HARDWARE, false);
            bitmap.recycle();
            LogUtil.d("SpannedTool", "[createPictureBitmap] end Bitmap width:" + bitmapInfo.bitmap.getWidth()
                    + " height:" + bitmapInfo.bitmap.getHeight());
        }  else {
            bitmapInfo = new BitmapInfo();
            LogUtil.d("SpannedTool","[createPictureBitmap] end Bitmap is null ");
        }
        return bitmapInfo;
    }

    public Bitmap createPictureBitmapInSample(String pngPath, int sample) {
        Bitmap bitmap = ImageUtilEx.decodeImage(pngPath, sample);
        return bitmap;
    }

    /**
     * Follows the same null rules as renderTextBitmap; the bitmap is not tiled and rect stays
     * null.
     */
    public BitmapInfo createTextBitmap(SimpleTextData spannedData, int showWidth, int showHeight, float linePixel){
        Bitmap textBitmap = renderTextBitmap(spannedData, showWidth,
                showHeight, linePixel);
        if(textBitmap == null){
            return null;
        }
        BitmapInfo bitmapInfo = new BitmapInfo();
        bitmapInfo.bitmap = textBitmap;
        return bitmapInfo;
    }

    /**
     * Renders once, then copies row-major tiles of at most maxTextureSize per side into separate
     * bitmaps, with rect holding each tile's position in the full bitmap; maxTextureSize must be
     * positive because getClipRectList divides by it.
     */
    public BitmapInfo[] createTextBitmaps(SimpleTextData spannedData, int showWidth,
                                          int showHeight, float linePixel, int maxTextureSize) {
        Bitmap textBitmap = renderTextBitmap(spannedData, showWidth,
                showHeight, linePixel);
        if(textBitmap == null){
            return null;
        }
        Rect textRect = new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
        List<Rect> clipRectList = getClipRectList(textRect, maxTextureSize);
        if(clipRectList.size() > 0) {
            BitmapInfo[] bitmapInfos = new BitmapInfo[clipRectList.size()];
            for (int i = 0; i < clipRectList.size(); i++) {
                Rect clipRect = clipRectList.get(i);
                // A skipped tile would leave a null slot in the returned array.
                if(clipRect.width() <= 0 || clipRect.height() <= 0){
                    continue;
                }
                Bitmap clipBitmap = null;
                clipBitmap = Bitmap.createBitmap(textBitmap, clipRect.left, clipRect.top, clipRect.width(), clipRect.height());
                BitmapInfo bitmapInfo = new BitmapInfo();
                bitmapInfo.bitmap = clipBitmap;
                bitmapInfo.rect = clipRect;
                bitmapInfos[i] = bitmapInfo;
            }
            return bitmapInfos;
        }
        // Fallback when no tile was produced: the whole bitmap is returned as one entry covering
        // its full size.
        BitmapInfo bitmapInfo = new BitmapInfo();
        bitmapInfo.bitmap = textBitmap;
        bitmapInfo.rect = new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
        return new BitmapInfo[]{bitmapInfo};

    }

    public int[] getPictureBitmapInfo(String path, int maxTextureSize, int limitSize){
        return ImageUtilEx.checkBitmapInfo(path, maxTextureSize, limitSize);
    }

    public int[] getPictureSize(String path){
        // A null or empty path yields {0, 0} without reading any file; otherwise the array from
        // ImageUtil.getBitmapSize is returned, with entries logged as width then height.
        if(TextUtils.isEmpty(path)){

            return new int[]{0, 0};
        }
        int [] info = ImageUtil.getBitmapSize(path);
        LogUtil.d("SpannedTool", "[getPictureSize] SpannedTool getMaxSize bitmapSize: " + info[0] + "," + info[1]
                + " path：" + path);
        return info;
    }

    /**
     * Holds a rendered or decoded bitmap and, for tiles, its rect within the full image;
     * hardwareBuffer is not assigned anywhere in this class, only released.
     */
    public static class BitmapInfo{
        public Bitmap bitmap;
        public Rect rect;
        public HardwareBuffer hardwareBuffer = null;
        /**
         * Releases both resources and nulls the fields, so a second call does nothing.
         */
        public void recycle(){
            if(bitmap != null){
                bitmap.recycle();
                bitmap = null;
            }
            if(hardwareBuffer != null){
                hardwareBuffer.close();
                hardwareBuffer = null;
            }
        }
    }

    public final boolean isDeltaLineHeight(StaticLayout newStaticLayout, float realHeight){
        float minLineH = 0.0f;
        int linesHeight = newStaticLayout.getHeight();

        float deltaHeight = 0;

        int lineCount = newStaticLayout.getLineCount();
        for(int lineIndex = 0; lineIndex < lineCount; lineIndex ++){
            float lineHeight = newStaticLayout.getLineBottom(lineIndex) - newStaticLayout.getLineTop(lineIndex);
            // minLineH == 0 seeds the minimum from the first line; with no lines it stays 0, so
            // the threshold becomes -4 and any non-negative overflow counts as not fitting.
            if(minLineH == 0 || lineHeight < minLineH){
                minLineH = lineHeight;
            }
        }
        deltaHeight = linesHeight - realHeight;
        LogUtil.d("SpannedTool", "isDeltaLineHeight layoutHeight:" + linesHeight
                + " realHeight:" + realHeight  + " minLineH:" +minLineH + " offsetH:" +deltaHeight);

        if(deltaHeight < 0){
            return false;
        }
        // 大的偏移（minHeight 这行不够摆）
        if(deltaHeight >= minLineH - 4){
            return true;
        }
        return false;
    }

    @NonNull
    public final StaticLayout createStaticLayout(SimpleTextData spannedData,
                                            TextPaint textPaint, float bestSize, String text,
                                            int bestSize2) {
        LogUtil.d("SpannedTool", "getStaticLayout bestSize:" + bestSize);
        StaticLayout staticLayout;
        textPaint.setTextSize(bestSize);
        boolean underline = false;
        if ((spannedData.textStyle & TextStyle.UNDERLINE.value) == TextStyle.UNDERLINE.value) {
            underline = true;
        }
        textPaint.setUnderlineText(underline);
        boolean bold = false;
        if ((spannedData.textStyle & TextStyle.BOLD.value) == TextStyle.BOLD.value) {
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            bold = true;
        }
        // Italic after bold replaces the bold typeface with BOLD_ITALIC so both styles combine.
        if ((spannedData.textStyle & TextStyle.ITALIC.value) == TextStyle.ITALIC.value) {
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, bold ? Typeface.BOLD_ITALIC : Typeface.ITALIC));
        }
        // Typeface is reset when neither bold nor italic is set, because the same paint is reused
        // across calls and may still hold a previous style.
        if (!bold && (spannedData.textStyle & TextStyle.ITALIC.value) != TextStyle.ITALIC.value) {
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        }
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, bestSize2);
        builder.setLineSpacing(0.0f, lineSpaceMulti);
        // Font padding on the first and last lines is part of the height that isDeltaLineHeight
        // compares.
        builder.setIncludePad(true);
        builder.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        builder.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        // Paragraph direction comes from the default locale rather than from the text, so in an
        // RTL locale even Latin text is laid out right to left.
        TextDirectionHeuristic textDir = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;
        builder.setTextDirection(textDir);
        builder.setUseLineSpacingFromFallbacks(true);
        staticLayout = builder.build();
        return staticLayout;
    }

    /**
     * Ceil-divides width and height by maxTextureSize and emits tiles row by row, clamping edge
     * tiles; for example, 2500 by 1200 with 1024 gives 3 columns and 2 rows, the first row ending
     * at (2048,0,2500,1024) and the second row having bottom 1200.
     */
    private List<Rect> getClipRectList(Rect srcRect, int maxTextureSize){
        List<Rect> dstRectList = new ArrayList<>();
        int clipWidth = srcRect.width();
        int clipHeight = srcRect.height();
        int disX = maxTextureSize;
        int disY = maxTextureSize;
        int rowCount = clipHeight/maxTextureSize + (clipHeight%maxTextureSize!=0 ? 1 : 0);
        int colCount = clipWidth/maxTextureSize + (clipWidth%maxTextureSize!=0 ? 1 : 0);
        int count = rowCount * colCount;
        for(int index = 0; index < count; index++){
            int rowIndex = index/colCount;
            int colIndex = (index - rowIndex * colCount);

            int l = colIndex * disX;
            int t = rowIndex * disY;
            if(t >= clipHeight || l >= clipWidth) {
                continue;
            }
            int r = l + disX;
            int b = t + disY;
            if(r > clipWidth) {
                r = clipWidth;
            }
            if(b > clipHeight) {
                b = clipHeight;
            }
            Rect rect = new Rect(l, t, r, b);
            dstRectList.add(rect);
        }
        return dstRectList;
    }
}
