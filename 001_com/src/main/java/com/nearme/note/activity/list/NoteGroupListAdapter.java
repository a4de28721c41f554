/*
 * Binds notes and a few header rows into a RecyclerView, drawing each note as a list row or a grid
 * card. Each note shows skin colors and background, a thumbnail, title and preview lines, a
 * relative date, the folder name, remind and pinned markers, and a selection checkbox. mNoteItems
 * holds the header rows first (mHeaderCount of them, set by initHeaderViews) and the notes after
 * them, and setNoteItems keeps those header rows in front of each new list. onBindViewHolder sends
 * note rows to bindNoteData, which copies the NoteItem into the NoteViewHolder and then runs fill
 * steps that read those holder fields. Selection state lives in the SelectionManager, while the
 * adapter keeps mCheckHolder, the bound holders whose checkboxes refreshCheckBox animates or ticks
 * when the mode or select-all changes.
 */
package com.nearme.note.activity.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.common.utils.time.TimeFormatUtils;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.nearme.note.MyApplication;
import com.nearme.note.activity.edit.NinePatchBitmapFactory;
import com.nearme.note.activity.edit.NoteEntityUtils;
import com.nearme.note.activity.list.entity.NoteItem;
import com.nearme.note.activity.richlist.NoteAdapterInterface;
import com.nearme.note.db.extra.NoteExtra;
import com.nearme.note.editor.parser.ContentConverter;
import com.nearme.note.logic.SelectionManager;
import com.nearme.note.skin.api.SkinManager;
import com.nearme.note.skin.api.SkinResources;
import com.nearme.note.skin.bean.Skin;
import com.nearme.note.util.AppExecutors;
import com.nearme.note.util.DarkModeUtil;
import com.nearme.note.util.ExtensionsKt;
import com.nearme.note.util.TextColorUtils;
import com.nearme.note.util.WindowInsetsUtil;
import com.nearme.note.view.ThumbnailFactory;
import com.nearme.note.view.helper.MenuMultiSelectHelper;
import com.ixlalor.note.R;
import com.oplus.note.glide.GlideRequest;
import com.oplus.note.logger.AppLogger;
import com.oplus.note.repo.note.entity.FolderInfo;
import com.oplus.note.speech.CubicBezierInterpolator;
import com.oplus.note.utils.PictureScaleTransformation;
import com.oplus.note.utils.RoundedCornerTransformation;
import com.oplus.richtext.editor.utils.TextCutUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Adapter modes are compared against the literals 1 (list) and 2 (grid) throughout the class
 * rather than through ADAPTER_MODE_LIST and ADAPTER_MODE_GRID, so the constants and those literals
 * have to be changed together.
 */
public class NoteGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NoteAdapterInterface<NoteItem> {
    public static final int ADAPTER_MODE_GRID = 2;
    public static final int ADAPTER_MODE_LIST = 1;
    /**
     * Matches the literal 180 ms fade length used in refreshCheckBox.
     */
    public static final int GRID_CHECKBOX_DURATION = 180;
    private static final int GRID_SCALE = 3;
    private static final int INTRINSIC_HEADER_COUNT = 3;
    private static final int LIST_SCALE = 5;
    public static final int LIST_SPAN_COUNT = 1;
    private static final int MAX_CONTENT_LINES = 3;
    public static final int MAX_CONTENT_LINES_GRID = 6;
    public static final int MAX_CONTENT_LINES_LIST = 2;
    public static final int MAX_TITLE_LINES_1 = 1;
    public static final int MAX_TITLE_LINES_2 = 2;
    public static final int PICTURE_LINES = 3;
    public static final int SHOW_TITLE_LEN = 30;
    private static final String TAG = "NoteGroupListAdapter";
    /**
     * 1 for list rows, 2 for grid cards. setAdapterMode only stores it, so rows already on screen
     * keep their old layout until they are bound again.
     */
    private int mAdapterMode;
    /**
     * Skin cards keyed by skin id. They are written from the disk IO thread in loadSkinConfig and
     * read on the main thread in fillSkin, hence a concurrent map. Only non-empty ids with a
     * non-null card are stored, so a card that failed to load is requested again on every bind.
     */
    private ConcurrentHashMap<String, Skin.Card> mCachedSkinConfig;
    /**
     * Note holders bound so far whose checkboxes refreshCheckBox updates. Entries are added in
     * fillSelection and dropped in onViewRecycled, or by clearInvalidVisibleViewHolders once their
     * adapter position is negative.
     */
    private List<NoteViewHolder> mCheckHolder;
    private Context mContext;
    private int mDefaultTimeColor;
    private int mDefaultTitleColor;
    private FolderInfo mFolder;
    private View mFolderHeaderView;
    private RoundedCornerTransformation mBitmapTransformation;
    private PictureScaleTransformation mPictureTransformation;
    private View mPlaceHolderView;
    private OnSelectionChangeListener mOnSelectionChangeListener;
    private RecyclerView.LayoutManager mLayoutManager;
    private SelectionManager mSelectionManager;
    /**
     * 0 makes the date label show the update time; any other value shows the creation time.
     */
    private int mSortRule;
    private int mThisYear;
    /**
     * Day bounds in epoch milliseconds. modifyCurrentDayTime recomputes them on each fillDate, so
     * the labels follow the clock across midnight.
     */
    private long mTodayBegin;
    private long mTodayEnd;
    private long mYesterdayBegin;
    /**
     * Set by showInfoBoard and hideInfoBoard. onBindViewHolder reads it to give the info board row
     * a bottom margin only while the board is shown.
     */
    private boolean mIsShowHeader;
    private View mInfoBoard;
    private int mListPictureWidth;
    private int mListPictureHeight;
    private int mGridPictureWidth;
    private int mGridPictureHeight;
    private int mListFolderMargin;
    private int mGridFolderMargin;
    private int mNoteContentPadding;
    private int mGridItemMargin;
    private int mCheckBoxWidth;
    private int mListPicturePadding;
    private float mListContentLineSpacingExtra;
    /**
     * Header rows sit at indexes 0 to mHeaderCount - 1, followed by one row per note with view
     * type 1. RecyclerView positions index this list directly, headers included.
     */
    public List<NoteItem> mNoteItems = new ArrayList();
    /**
     * Shared scratch calendar. getTimeInMillis and modifyCurrentDayTime both overwrite its fields,
     * so each result must be read before the next set.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Stays 0 until initHeaderViews sets it to 2. isHeaderView, setPadding, getNoteItems,
     * getNoteItemCount and setNoteItems all depend on it.
     */
    private int mHeaderCount = 0;

    /**
     * Receives the selected count each time the SelectionManager reports a change, through the
     * listener registered in the constructor.
     */
    public interface OnSelectionChangeListener {
        void onSelectionChange(int selectedCount);
    }

    /**
     * Computes today's bounds and reads every pixel size and default color once. Later resource
     * changes are not picked up by this instance.
     */
    public NoteGroupListAdapter(Context context, FolderInfo folderInfo, final SelectionManager selectionManager) {
        this.mCachedSkinConfig = null;
        this.mContext = context;
        modifyCurrentDayTime();
        this.mCheckHolder = new ArrayList();
        this.mFolder = folderInfo;
        // Grid picture width, content padding and grid item margin are read from a context built
        // on WindowInsetsUtil.getDefaultConfiguration(). The other sizes come from the given
        // context's own resources.
        Context createConfigurationContext = this.mContext.createConfigurationContext(WindowInsetsUtil.getDefaultConfiguration());
        Resources resources = context.getResources();
        this.mListContentLineSpacingExtra = resources.getDimension(R.dimen.dp_2);
        this.mListFolderMargin = resources.getDimensionPixelSize(R.dimen.item_note_folder_margin_list);
        this.mGridFolderMargin = resources.getDimensionPixelSize(R.dimen.item_note_folder_margin_grid);
        this.mListPictureWidth = resources.getDimensionPixelSize(R.dimen.note_list_item_picture_width);
        // List thumbnails are square, so the height reuses the width.
        this.mListPictureHeight = this.mListPictureWidth;
        this.mGridPictureWidth = createConfigurationContext.getResources().getDimensionPixelSize(R.dimen.note_grid_item_picture_width);
        this.mGridPictureHeight = resources.getDimensionPixelSize(R.dimen.note_grid_item_picture_height);
        this.mNoteContentPadding = createConfigurationContext.getResources().getDimensionPixelSize(R.dimen.dp_16);
        this.mGridItemMargin = createConfigurationContext.getResources().getDimensionPixelSize(R.dimen.grid_item_margin);
        this.mListPicturePadding = resources.getDimensionPixelOffset(R.dimen.dp_20);
        this.mCheckBoxWidth = resources.getDimensionPixelSize(R.dimen.dp_18);
        this.mBitmapTransformation = new RoundedCornerTransformation(resources.getDimensionPixelOffset(R.dimen.grid_item_bg_radius));
        this.mPictureTransformation = new PictureScaleTransformation();
        this.mCachedSkinConfig = new ConcurrentHashMap<>();
        this.mDefaultTimeColor = TextColorUtils.getDescriptionColor(this.mContext);
        this.mDefaultTitleColor = this.mContext.getColor(R.color.note_list_item_title_color);
        this.mSelectionManager = selectionManager;
        // Selection changes are forwarded with the count alone. Mode 1 fades the tracked
        // checkboxes in, mode 2 fades them out, and any other mode is ignored.
        this.mSelectionManager.registerSelectionListener(new SelectionManager.SelectionListener() {
            @Override
            public void onSelectionChange(int selectedCount, boolean z) {
                if (NoteGroupListAdapter.this.mOnSelectionChangeListener != null) {
                    NoteGroupListAdapter.this.mOnSelectionChangeListener.onSelectionChange(selectedCount);
                }
            }

            @Override
            public void onSelectionModeChange(int selectionMode) {
                if (selectionMode == 1) {
                    NoteGroupListAdapter.this.refreshCheckBox(MenuMultiSelectHelper.MenuMode.ENTER);
                } else if (selectionMode == 2) {
                    NoteGroupListAdapter.this.refreshCheckBox(MenuMultiSelectHelper.MenuMode.LEAVE);
                }
            }
        });
    }

    /**
     * True when there is no current folder or the note's folder guid differs from it.
     * copyData2ViewHolderNormal copies mFolderGuid into the holder before this is first used,
     * which this method needs.
     */
    private boolean doesNotNoteBelongToCurrentFolder(NoteViewHolder noteViewHolder) {
        FolderInfo folderInfo = this.mFolder;
        return folderInfo == null || !noteViewHolder.mFolderGuid.equals(folderInfo.getGuid());
    }

    /**
     * Refreshes the day bounds first so the yesterday test in setDataTips compares against today's
     * date. The skin and picture arguments are not read.
     */
    private void fillDate(NoteViewHolder noteViewHolder, long time, String noteSkin, boolean hasPicture) {
        modifyCurrentDayTime();
        noteViewHolder.mListDate.setVisibility(0);
        setDataTips(noteViewHolder.mListDate, time);
    }

    /**
     * The folder label appears only when the note's folder guid differs from the fixed guid
     * constant and also from the current folder's guid, or there is no current folder. In every
     * other case the label is hidden and its text cleared, so a recycled row keeps no old name.
     */
    private void fillFolder(NoteViewHolder noteViewHolder, String folderGuid, String folderName) {
        if (!TextUtils.equals(folderGuid, "00000000_0000_0000_0000_000000000000")) {
            FolderInfo folderInfo = this.mFolder;
            if (folderInfo == null || !TextUtils.equals(folderGuid, folderInfo.getGuid())) {
                noteViewHolder.mFolderTv.setVisibility(0);
                if (TextUtils.equals(folderGuid, "00000000_0000_0000_0000_000000000000")) {
                    noteViewHolder.mFolderTv.setText(MyApplication.getAppContext().getResources().getString(R.string.memo_all_notes));
                    return;
                } else {
                    noteViewHolder.mFolderTv.setText(folderName);
                    return;
                }
            }
        }
        noteViewHolder.mFolderTv.setVisibility(8);
        noteViewHolder.mFolderTv.setText("");
    }

    /**
     * Clears the tag and hides both image views when the note has no picture or is drawn as a
     * locked encrypted note. Otherwise it takes one picture reference from the options and shows
     * it. List mode uses the small image view at list size with scale 5; grid mode uses the grid
     * image view, resized to the grid picture dimensions, with scale 3.
     */
    private void fillImages(NoteViewHolder noteViewHolder, String options, String noteSkin, boolean hasPicture) {
        noteViewHolder.mNoteImageView.setTag(null);
        if (!hasPicture || shouldRenderSpecialUiForEncryptedNote(noteViewHolder)) {
            noteViewHolder.mNoteImageView.setVisibility(8);
            noteViewHolder.mGridImageView.setVisibility(8);
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Example: options split into text, pic, text2 makes the loop below skip index 0 and
        // append pic.
        String[] split = options.split("__END_OF_PART__");
        int index = 0;
        // The first odd part holds the picture reference
        while (true) {
            // If no odd part exists, the builder stays empty and an empty reference is passed on.
            if (index >= split.length) {
                break;
            } else if (index % 2 == 0) {
                index++;
            } else {
                sb.append(split[index]);
                break;
            }
        }
        if (getAdapterMode() == 1) {
            noteViewHolder.mGridImageView.setVisibility(8);
            noteViewHolder.mNoteImageView.setVisibility(0);
            fillPicture(noteViewHolder.mNoteImageView, noteViewHolder, sb.toString(), this.mListPictureWidth, this.mListPictureHeight, 5.0f);
            return;
        }
        noteViewHolder.mGridImageView.setVisibility(0);
        noteViewHolder.mNoteImageView.setVisibility(8);
        ViewGroup.LayoutParams layoutParams = noteViewHolder.mGridImageView.getLayoutParams();
        layoutParams.width = this.mGridPictureWidth;
        layoutParams.height = this.mGridPictureHeight;
        noteViewHolder.mGridImageView.setLayoutParams(layoutParams);
        fillPicture(noteViewHolder.mGridImageView, noteViewHolder, sb.toString(), this.mGridPictureWidth, this.mGridPictureHeight, 3.0f);
    }

    /**
     * Builds the thumbnail path from the note guid and the image reference. The shared
     * transformation's target size is then set to the view size times scale; for example, a 100 px
     * width with scale 5 gives a 500 px target. The one transformation instance is reconfigured on
     * every call. The request is issued only when isAvailableForGlide accepts the context.
     */
    private void fillPicture(ImageView imageView, NoteViewHolder noteViewHolder, String image, int width, int height, float scale) {
        String imgThumbPath = ThumbnailFactory.getImgThumbPath(MyApplication.getAppContext(), noteViewHolder.mGuid, image, 3);
        PictureScaleTransformation transformation = this.mPictureTransformation;
        transformation.targetWidth = (int) (width * scale);
        transformation.targetHeight = (int) (height * scale);
        if (ExtensionsKt.isAvailableForGlide(this.mContext)) {
            com.heytap.nearx.cloudconfig.env.a_2.X(imageView).j(imgThumbPath).V(this.mPictureTransformation).I(imageView);
        }
    }

    /**
     * A positive alarm time shows the remind chip, with a short text and a long content
     * description. A positive topped time shows the pinned icon. Zero or negative values hide
     * them, which also resets recycled rows.
     */
    private void fillRemindAndTopped(NoteViewHolder noteViewHolder, long toppedTime, long alarmTime) {
        boolean isTopped = toppedTime > 0;
        if (alarmTime > 0) {
            noteViewHolder.mRemindContainer.setVisibility(0);
            noteViewHolder.mRemindTimeView.setText(TimeFormatUtils.formatRemindTime(this.mContext, alarmTime, true));
            noteViewHolder.mRemindTimeView.setContentDescription(TimeFormatUtils.formatRemindTime(this.mContext, alarmTime, false));
        } else {
            noteViewHolder.mRemindContainer.setVisibility(8);
        }
        if (isTopped) {
            noteViewHolder.mToppedView.setVisibility(0);
        } else {
            noteViewHolder.mToppedView.setVisibility(8);
        }
    }

    /**
     * Every bound holder is tracked so that later mode changes can reach it. Outside selection
     * mode the checkbox is hidden. Inside it, the checked state is read from the SelectionManager
     * by guid, so a recycled row does not keep another note's tick.
     */
    private void fillSelection(NoteViewHolder noteViewHolder, String guid) {
        boolean inSelectionMode = this.mSelectionManager.inSelectionMode();
        this.mCheckHolder.add(noteViewHolder);
        if (!inSelectionMode) {
            noteViewHolder.mListCheckbox.setVisibility(8);
            return;
        }
        noteViewHolder.mListCheckbox.setVisibility(0);
        setChecked(noteViewHolder.mListCheckbox, this.mSelectionManager.isSelected(guid));
    }

    /**
     * List mode ignores skins. It uses default text colors and the card background color attribute
     * on the grid background drawable. Grid mode applies an embedded skin's card at once or a
     * cached card at once. Otherwise it starts loadSkinConfig on the disk IO executor, and in that
     * case nothing is drawn here: the row keeps its previous colors and background until the load
     * returns.
     */
    private void fillSkin(NoteViewHolder noteViewHolder, int state, String noteSkin) {
        if (noteViewHolder == null) {
            return;
        }
        if (getAdapterMode() == 1) {
            fillSkinTextColor(noteViewHolder, state, null);
            GradientDrawable gradientDrawable = (GradientDrawable) this.mContext.getDrawable(R.drawable.bg_grid_item);
            if (gradientDrawable != null) {
                gradientDrawable.setColor(COUIContextUtil.getAttrColor(this.mContext, R.attr.couiColorCardBackground));
            }
            noteViewHolder.pressAnimViewGrid.setBlendColor(true);
            noteViewHolder.pressAnimViewGrid.setBackground(gradientDrawable);
            return;
        }
        SkinManager skinManager = SkinManager.INSTANCE;
        if (SkinManager.isEmbedSkin(noteSkin)) {
            Skin.Card embedCardConfiguration = skinManager.getEmbedCardConfiguration(noteSkin);
            fillSkinTextColor(noteViewHolder, state, embedCardConfiguration);
            fillSkinBackground(noteViewHolder, embedCardConfiguration, noteSkin, true);
            return;
        }
        Skin.Card card = this.mCachedSkinConfig.get(noteSkin);
        if (card != null) {
            fillSkinTextColor(noteViewHolder, state, card);
            fillSkinBackground(noteViewHolder, card, noteSkin, false);
            return;
        }
        // The lambda captures this holder. loadSkinConfig checks that the holder still shows the
        // same skin id before applying the result.
        AppExecutors.getInstance().executeCommandInDiskIO(() -> loadSkinConfig(noteSkin, noteViewHolder, state));
    }

    /**
     * Picks the background from the card's bg type. No card gives the default card color; 3 gives
     * a solid color; 1 gives a nine-patch image; 2 gives a repeating tile; 4 gives a top-to-bottom
     * gradient. Image results of types 1, 2 and 4 arrive later through CustomTarget callbacks, so
     * those backgrounds are set asynchronously, and onLoadCleared leaves the current background in
     * place.
     */
    private void fillSkinBackground(NoteViewHolder noteViewHolder, Skin.Card card, String noteSkin, boolean isEmbed) {
        AppLogger.DEFAULT.log(3, TAG, "fillSkinBackround config = " + card);
        GradientDrawable gradientDrawable = (GradientDrawable) this.mContext.getDrawable(R.drawable.bg_grid_item);
        if (card == null) {
            if (gradientDrawable != null) {
                gradientDrawable.setColor(COUIContextUtil.getAttrColor(this.mContext, R.attr.couiColorCardBackground));
            }
            noteViewHolder.pressAnimViewGrid.setBackground(gradientDrawable);
        } else if ("3".equals(card.getBg().getType())) {
            int color = SkinManager.INSTANCE.getColor(card.getBg().getValue());
            // Blend color is switched on only for the skin id color_skin_white and off for every
            // other solid color.
            noteViewHolder.pressAnimViewGrid.setBlendColor(Objects.equals(noteSkin, "color_skin_white"));
            if (gradientDrawable != null) {
                gradientDrawable.setColor(color);
            }
            noteViewHolder.pressAnimViewGrid.setBackground(gradientDrawable);
        } else if ("1".equals(card.getBg().getType())) {
            if (isEmbed) {
                InputStream inputStream = null;
                try {
                    // Embedded nine-patch skins are opened through the content resolver and
                    // decoded on the calling thread. The stream is closed in the finally block
                    // whether or not decoding succeeds.
                    inputStream = this.mContext.getContentResolver().openInputStream(Uri.parse(card.getBg().getValue()));
                    noteViewHolder.pressAnimViewGrid.setBackground(NinePatchDrawable.createFromStream(inputStream, noteSkin));
                } catch (FileNotFoundException e) {
                    // A missing skin file leaves the background unchanged
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Non-embedded nine-patch skins resolve their asset path through
                // SkinManager.getUri. The bitmap goes through mBitmapTransformation before it is
                // wrapped.
                String uri = SkinManager.INSTANCE.getUri(noteSkin, card.getBg().getValue());
                if (ExtensionsKt.isAvailableForGlide(this.mContext)) {
                    GlideRequest<Bitmap> request = com.heytap.nearx.cloudconfig.env.a_2.W(this.mContext).b();
                    request.R(uri);
                    request.V(this.mBitmapTransformation).G(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable drawable) {
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            NoteViewHolder viewHolder = noteViewHolder;
                            // Wrapping the bitmap as a nine-patch drawable lets it stretch to the
                            // card's size.
                            viewHolder.pressAnimViewGrid.setBackground(NinePatchBitmapFactory.createNinePatchDrawable(NoteGroupListAdapter.this.mContext.getResources(), bitmap));
                        }
                    });
                }
            }
        } else if ("2".equals(card.getBg().getType())) {
            // Embedded tile skins use the stored value directly as the image location. Downloaded
            // ones resolve it through SkinManager.getUri.
            String uri2 = isEmbed ? card.getBg().getValue() : SkinManager.INSTANCE.getUri(noteSkin, card.getBg().getValue());
            if (ExtensionsKt.isAvailableForGlide(this.mContext)) {
                GlideRequest<Bitmap> request = com.heytap.nearx.cloudconfig.env.a_2.W(this.mContext).b();
                request.R(uri2);
                request.G(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(NoteGroupListAdapter.this.mContext.getResources(), bitmap);
                        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
                        // The tile repeats in both directions and replaces the background layer of
                        // the tile skin layer drawable. If that drawable is null, the row's
                        // background becomes null.
                        bitmapDrawable.setTileModeXY(tileMode, tileMode);
                        LayerDrawable layerDrawable = (LayerDrawable) NoteGroupListAdapter.this.mContext.getDrawable(R.drawable.bg_grid_tile_skin_item);
                        if (layerDrawable != null) {
                            layerDrawable.setDrawableByLayerId(R.id.background, bitmapDrawable);
                        }
                        NoteViewHolder viewHolder = noteViewHolder;
                        viewHolder.pressAnimViewGrid.setBackground(layerDrawable);
                    }
                });
            }
        } else if ("4".equals(card.getBg().getType())) {
            // Type 4 turns its value into a color array. An empty value leaves the current
            // background untouched, while a non-empty one clears it before the gradient result
            // arrives.
            String value = card.getBg().getValue();
            if (!TextUtils.isEmpty(value)) {
                noteViewHolder.pressAnimViewGrid.setBackground(null);
                int[] colors = SkinManager.INSTANCE.getColors(value);
                GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                if (ExtensionsKt.isAvailableForGlide(this.mContext)) {
                    GlideRequest request = com.heytap.nearx.cloudconfig.env.a_2.W(this.mContext).b();
                    request.I = gradientDrawable2;
                    request.K = true;
                    ((GlideRequest) request.D_2(com.bumptech.glide.request.f.C(com.bumptech.glide.load.engine.k.a))).G(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable drawable) {
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            noteViewHolder.pressAnimViewGrid.setBackground(NinePatchBitmapFactory.createNinePatchDrawable(NoteGroupListAdapter.this.mContext.getResources(), bitmap));
                        }
                    });
                }
            }
        }
    }

    /**
     * With no card, fixed default colors are used. With a card, each color comes from SkinManager,
     * with the matching default passed as the second argument. The time color also becomes the
     * tint for the icons and the remind chip. The state argument is not read.
     */
    private void fillSkinTextColor(NoteViewHolder noteViewHolder, int state, Skin.Card card) {
        int tintColor;
        if (card == null) {
            tintColor = this.mContext.getColor(R.color.note_list_icon_full_fill_color);
            noteViewHolder.mListDate.setTextColor(this.mDefaultTimeColor);
            noteViewHolder.mFolderTv.setTextColor(this.mDefaultTimeColor);
            noteViewHolder.mTextTitle.setTextColor(this.mDefaultTitleColor);
            noteViewHolder.mTextContent.setTextColor(TextColorUtils.getContentColor(this.mContext));
            noteViewHolder.mRemindTimeView.setTextColor(this.mDefaultTimeColor);
        } else {
            SkinResources skinResources = SkinManager.INSTANCE;
            int defaultTimeColor = this.mDefaultTimeColor;
            int color = skinResources.getColor(card.getTimeColor(), defaultTimeColor);
            noteViewHolder.mListDate.setTextColor(color);
            noteViewHolder.mFolderTv.setTextColor(color);
            noteViewHolder.mTextTitle.setTextColor(skinResources.getColor(card.getTitleColor(), this.mDefaultTitleColor));
            noteViewHolder.mTextContent.setTextColor(skinResources.getColor(card.getContentColor(), TextColorUtils.getContentColor(this.mContext)));
            noteViewHolder.mRemindTimeView.setTextColor(color);
            tintColor = color;
        }
        fillSkinTintColor(noteViewHolder, tintColor);
    }

    /**
     * The remind chip background uses the same RGB at alpha 10 of 255. For example, 0xFF336699
     * becomes 0x0A336699, a faint wash of the tint.
     */
    private void fillSkinTintColor(NoteViewHolder noteViewHolder, int color) {
        ColorStateList valueOf = ColorStateList.valueOf(color);
        noteViewHolder.mToppedView.setImageTintList(valueOf);
        noteViewHolder.mRemindIconView.setImageTintList(valueOf);
        noteViewHolder.mRemindContainer.setBackgroundTintList(ColorStateList.valueOf(Color.argb(10, Color.red(color), Color.green(color), Color.blue(color))));
    }

    /**
     * Type 2 shows the whole checkbox-filtered thumb content and is always visible. Other types
     * filter the full content, hide the view when nothing remains, and show only the first line;
     * for example, a\nb shows a.
     */
    private void fillText(TextView textView, String thumbContent, String content, int type) {
        if (type == 2) {
            textView.setVisibility(0);
            textView.setText(ContentConverter.filterCheckboxContent(thumbContent));
            return;
        }
        String filterCheckboxContent = ContentConverter.filterCheckboxContent(content);
        textView.setVisibility(NoteEntityUtils.isNullOrEmpty(filterCheckboxContent) ? 8 : 0);
        textView.setText(filterSubTitle(filterCheckboxContent));
    }

    /**
     * First decides whether the note has only a single line of text (titleOnly). With a picture,
     * that means the content is null or has no newline. Without a picture, it means the thumb
     * content is null, or it has no newline and the content is blank. Line limits then follow the
     * mode. The text source is chosen in this order: picture-only note, locked encrypted note,
     * explicit title, single line, and finally splitting at the first newline.
     */
    private void fillTitleAndContent(NoteViewHolder noteViewHolder, String thumbContent, String content, int type) {
        boolean titleOnly;
        if (noteViewHolder.mHasPicture) {
            titleOnly = content == null || !content.contains("\n");
        } else {
            titleOnly = thumbContent == null || (!thumbContent.contains("\n") && (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())));
        }
        // Grid cards allow 3 preview lines when a picture takes space and 6 otherwise; list rows
        // always allow 2.
        if (getAdapterMode() == 2) {
            if (noteViewHolder.mHasPicture) {
                noteViewHolder.mTextContent.setMaxLines(3);
            } else {
                noteViewHolder.mTextContent.setMaxLines(6);
            }
        } else if (getAdapterMode() == 1) {
            noteViewHolder.mTextContent.setMaxLines(2);
            // In list mode the preview gets a small top gap only when it sits under a visible
            // explicit title.
            if (TextUtils.isEmpty(noteViewHolder.mTitle)) {
                TextView textView = noteViewHolder.mTextContent;
                textView.setPaddingRelative(textView.getPaddingStart(), 0, noteViewHolder.mTextContent.getPaddingEnd(), 0);
            } else {
                TextView textView2 = noteViewHolder.mTextContent;
                textView2.setPaddingRelative(textView2.getPaddingStart(), (int) this.mListContentLineSpacingExtra, noteViewHolder.mTextContent.getPaddingEnd(), 0);
            }
        }
        // The title may wrap to two lines only when it is the note's only text and there is no
        // explicit title.
        if (!titleOnly || !TextUtils.isEmpty(noteViewHolder.mTitle)) {
            noteViewHolder.mTextTitle.setMaxLines(1);
        } else {
            noteViewHolder.mTextTitle.setMaxLines(2);
        }
        if (noteViewHolder.mIsPictureNote) {
            noteViewHolder.mTextTitle.setText(this.mContext.getResources().getText(R.string.memo_picture));
            noteViewHolder.mTextContent.setVisibility(8);
        } else if (shouldRenderSpecialUiForEncryptedNote(noteViewHolder)) {
            noteViewHolder.mTextTitle.setText(this.mContext.getResources().getText(R.string.encrypted_note));
            noteViewHolder.mTextContent.setVisibility(8);
        } else if (!TextUtils.isEmpty(noteViewHolder.mTitle)) {
            noteViewHolder.mTextTitle.setText(noteViewHolder.mTitle);
            fillText(noteViewHolder.mTextContent, thumbContent, content, type);
        } else if (titleOnly) {
            fillText(noteViewHolder.mTextTitle, thumbContent, content, type);
            noteViewHolder.mTextContent.setVisibility(8);
        } else if (!noteViewHolder.mHasPicture) {
            // Reached only when titleOnly is false and there is no picture, which guarantees
            // non-null thumb content. Example: Trip\nday one gives the title Trip. A newline at
            // index 0, or no newline at all, keeps the whole thumb content as the title.
            int indexOf = thumbContent.indexOf("\n");
            if (indexOf > 0) {
                noteViewHolder.mTextTitle.setText(thumbContent.substring(0, indexOf));
            } else {
                noteViewHolder.mTextTitle.setText(thumbContent);
            }
            // The preview shows the full content rather than the thumb content, and is hidden when
            // that content is blank.
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                noteViewHolder.mTextContent.setVisibility(8);
            } else {
                noteViewHolder.mTextContent.setText(content);
                noteViewHolder.mTextContent.setVisibility(0);
            }
        } else {
            // With a picture, titleOnly being false means the content holds a newline. For
            // example, Shopping\nmilk\neggs gives the title Shopping and the preview milk\neggs.
            // Any exception falls back to the whole content as the title with no preview.
            try {
                int indexOf2 = content.indexOf("\n");
                String substring = content.substring(0, indexOf2);
                String substring2 = content.substring(indexOf2 + 1);
                noteViewHolder.mTextTitle.setText(substring);
                noteViewHolder.mTextContent.setText(substring2);
                noteViewHolder.mTextContent.setVisibility(0);
            } catch (Exception e) {
                AppLogger.DEFAULT.logError(TAG, "split paragraph failed", e);
                noteViewHolder.mTextTitle.setText(content);
                noteViewHolder.mTextContent.setVisibility(8);
            }
        }
    }

    /**
     * Returns the text up to its first newline; for example, a\nb gives a. Text that starts with a
     * newline gives an empty string.
     */
    public static String filterSubTitle(String text) {
        String[] split = TextUtils.isEmpty(text) ? null : text.split("\n");
        if (split == null || split.length <= 0) {
            return text + "";
        }
        return split[0] + "";
    }

    /**
     * Empty input gives an empty string. Otherwise it filters checkbox markup and, when
     * limitLength is set and the text exceeds 30 characters, passes it through
     * TextCutUtils.safeSubstring with 0 and 30. If newlines remain, it returns the first line that
     * is not blank after trimming; for example, spaces, newline, Groceries, newline, milk gives
     * Groceries. When every line is blank, the filtered text is returned unchanged.
     */
    public static String filterTitleData(String text, boolean limitLength) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String filterCheckboxContent = ContentConverter.filterCheckboxContent(text);
        if (limitLength && filterCheckboxContent.length() > 30) {
            Pattern pattern = TextCutUtils.PATTERN;
            filterCheckboxContent.codePointCount(0, filterCheckboxContent.length());
            filterCheckboxContent = TextCutUtils.safeSubstring(filterCheckboxContent, 0, 30);
        }
        if (!TextUtils.isEmpty(filterCheckboxContent) && filterCheckboxContent.contains("\n")) {
            String[] split = filterCheckboxContent.split("\n");
            for (String line : split) {
                String trim = line.trim();
                if (!TextUtils.isEmpty(trim)) {
                    return trim;
                }
            }
        }
        return filterCheckboxContent;
    }

    /**
     * Read from resources on every call, so it follows whichever note_list_grid_span_count value
     * the current configuration selects.
     */
    public static int getGridSpanCount() {
        return MyApplication.getApplication().getResources().getInteger(R.integer.note_list_grid_span_count);
    }

    /**
     * Gives midnight at the start of the given day; the month is zero-based. Out-of-range days
     * roll over because Calendar is lenient by default, so day 0 becomes the last day of the
     * previous month.
     */
    private long getTimeInMillis(int year, int month, int day) {
        this.mCalendar.set(year, month, day, 0, 0, 0);
        return this.mCalendar.getTimeInMillis();
    }

    /**
     * A note is picture-only when it has no explicit title, its options contain the separator, and
     * no even part holds non-blank text. Example: a single picture reference between separators
     * splits into an empty first part and the reference, since String.split drops trailing empty
     * parts. The count stays 0 and the result is true.
     */
    private boolean isPictureNote(String images, String title) {
        if (!TextUtils.isEmpty(title)) {
            return false;
        }
        if (TextUtils.isEmpty(images) || !images.contains("__END_OF_PART__")) {
            return false;
        }
        String[] split = images.split("__END_OF_PART__");
        int textCount = 0;
        // Even parts hold text; a picture note has no text in any of them
        for (int index = 0; index < split.length; index++) {
            if (index % 2 == 0 && !TextUtils.isEmpty(split[index]) && !TextUtils.isEmpty(split[index].trim())) {
                textCount++;
            }
        }
        return textCount == 0;
    }

    /**
     * Used only for skins loaded by loadSkinConfig, so the background is always resolved as
     * non-embedded.
     */
    private void applySkinConfig(NoteViewHolder noteViewHolder, int state, Skin.Card card, String noteSkin) {
        fillSkinTextColor(noteViewHolder, state, card);
        fillSkinBackground(noteViewHolder, card, noteSkin, false);
    }

    /**
     * Runs on the disk IO executor. A null card or empty skin id is not cached, but the result is
     * posted to the main thread even when it is null. It is applied only if the holder still shows
     * the same skin id, because the row may have been rebound to another note during the load. A
     * null card then gives the default colors and background.
     */
    private void loadSkinConfig(final String noteSkin, final NoteViewHolder noteViewHolder, final int state) {
        Skin.Card cardConfiguration = SkinManager.INSTANCE.getCardConfiguration(noteSkin);
        if (!TextUtils.isEmpty(noteSkin) && cardConfiguration != null) {
            this.mCachedSkinConfig.put(noteSkin, cardConfiguration);
        }
        AppExecutors.getInstance().executeOnMainThread(() -> {
            if (Objects.equals(noteSkin, noteViewHolder.mNoteSkin)) {
                applySkinConfig(noteViewHolder, state, cardConfiguration, noteSkin);
            }
        });
    }

    /**
     * Calendar field 2 is the zero-based month, hence the plus one here and the minus one in each
     * getTimeInMillis call; fields 1 and 5 are the year and day of month. Example: on March 1,
     * yesterday begins at day 0 of March, which rolls back to the last day of February, and today
     * ends at midnight of March 2.
     */
    private void modifyCurrentDayTime() {
        this.mCalendar.setTimeInMillis(System.currentTimeMillis());
        int month = this.mCalendar.get(2) + 1;
        int year = this.mCalendar.get(1);
        int day = this.mCalendar.get(5);
        this.mThisYear = year;
        this.mYesterdayBegin = getTimeInMillis(year, month - 1, day - 1);
        this.mTodayBegin = getTimeInMillis(this.mThisYear, month - 1, day);
        this.mTodayEnd = getTimeInMillis(this.mThisYear, month - 1, day + 1);
    }

    private void setChecked(CheckBox checkBox, boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    /**
     * Under one minute ago gives just now, and under one hour gives the minute count. Beyond that,
     * a time from yesterday gives yesterday, and any other time gives a formatted date and time,
     * with a short visible text and a full content description. Example: 90 seconds ago gives
     * minutes 1 and hours 0, so the one-minute text. A time in the future gives a negative
     * difference and therefore just now.
     */
    private void setDataTips(TextView textView, long time) {
        String text;
        String description;
        new Date().setTime(time);
        long elapsed = System.currentTimeMillis() - time;
        long minutes = elapsed / 60000;
        long hours = elapsed / 3600000;
        if (minutes < 1) {
            text = this.mContext.getString(R.string.just_now);
            description = text;
        } else if (hours < 1) {
            text = this.mContext.getString(R.string.min_ago, Integer.valueOf((int) minutes));
            description = text;
        } else {
            long yesterdayBegin = this.mYesterdayBegin;
            // The yesterday label needs yesterdayBegin <= time < mTodayBegin, which relies on
            // fillDate having just refreshed those bounds.
            if (time < yesterdayBegin || time >= this.mTodayBegin) {
                if (time >= yesterdayBegin && time <= this.mTodayEnd) {
                    text = TimeFormatUtils.formatDateTime(this.mContext, time, true);
                    description = TimeFormatUtils.formatDateTime(this.mContext, time, false);
                } else {
                    text = TimeFormatUtils.formatDateTime(this.mContext, time, true);
                    description = TimeFormatUtils.formatDateTime(this.mContext, time, false);
                }
            } else {
                text = this.mContext.getString(R.string.yesterday);
                description = text;
            }
        }
        textView.setText(text);
        textView.setContentDescription(description);
    }

    /**
     * Item margins depend on the mode for note rows and are zero for header positions. The content
     * container gets the same horizontal padding on both sides. In list mode with a picture, the
     * title and preview also reserve end space for the thumbnail; for example, a 60 px picture
     * width plus 20 px padding reserves 80 px.
     */
    private void setPadding(NoteViewHolder noteViewHolder, int position, boolean hasPicture) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) noteViewHolder.itemView.getLayoutParams();
        if (getAdapterMode() == 2) {
            // The header positions get no margins. The remaining grid items get side
            // margins and a doubled bottom margin, for example 8 px sides and 16 px bottom.
            if (position < this.mHeaderCount) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                int margin = this.mGridItemMargin;
                layoutParams.setMargins(margin, 0, margin, margin * 2);
            }
        } else if (position < this.mHeaderCount) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            // List rows share the grid cards' side margins but use a separate bottom margin
            // resource.
            layoutParams.setMargins(this.mGridItemMargin, 0, this.mGridItemMargin, this.mContext.getResources().getDimensionPixelSize(R.dimen.grid_item_margin_top));
        }
        noteViewHolder.mNoteContentContainer.setPadding(this.mNoteContentPadding, 0, this.mNoteContentPadding, 0);
        if (getAdapterMode() == 1 && hasPicture) {
            TextView textView = noteViewHolder.mTextTitle;
            textView.setPaddingRelative(0, 0, this.mListPictureWidth + this.mListPicturePadding, textView.getPaddingBottom());
            TextView textView2 = noteViewHolder.mTextContent;
            textView2.setPaddingRelative(0, 0, this.mListPictureWidth + this.mListPicturePadding, textView2.getPaddingBottom());
            return;
        }
        TextView textView3 = noteViewHolder.mTextTitle;
        textView3.setPaddingRelative(0, 0, 0, textView3.getPaddingBottom());
        TextView textView4 = noteViewHolder.mTextContent;
        textView4.setPaddingRelative(0, 0, 0, textView4.getPaddingBottom());
    }

    /**
     * Encrypted notes are drawn locked (no picture, fixed title, no preview) only when they are
     * not in the folder currently shown, or when no folder is set. Inside that folder they render
     * normally.
     */
    private boolean shouldRenderSpecialUiForEncryptedNote(NoteViewHolder noteViewHolder) {
        return noteViewHolder.isEncrypted() && doesNotNoteBelongToCurrentFolder(noteViewHolder);
    }

    /**
     * Drops stale tracked holders first. It then copies the item into the holder before any fill
     * step, because padding, skin, images and title all read holder fields such as mHasPicture,
     * mTitle and mNoteSkin rather than the item. setPadding runs before fillTitleAndContent, whose
     * list-mode top-padding change keeps the start and end padding set here.
     */
    @SuppressLint({"NewApi"})
    public void bindNoteData(RecyclerView.ViewHolder viewHolder, int position, NoteItem noteItem) {
        NoteViewHolder noteViewHolder = (NoteViewHolder) viewHolder;
        clearInvalidVisibleViewHolders();
        copyData2ViewHolderNormal(noteViewHolder, noteItem);
        changeViewDarkForceAllowed(noteViewHolder);
        int type = noteItem.mType;
        int state = noteItem.mState;
        long updateTime = noteItem.mUpdateTime;
        long createTime = noteItem.mCreateTime;
        long alarmTime = noteItem.mAlarmTime;
        String thumbContent = noteItem.mThumbContent;
        String options = noteItem.mOptions;
        String content = noteItem.mContent;
        String folder = noteItem.mFolder;
        String folderGuid = noteItem.mFolderGuid;
        // The skin is read from the holder because copyData2ViewHolderNormal may have replaced the
        // item's skin with the note extra's skin id.
        String noteSkin = noteViewHolder.mNoteSkin;
        setPadding(noteViewHolder, position, noteViewHolder.mHasPicture);
        fillSkin(noteViewHolder, state, noteSkin);
        fillImages(noteViewHolder, options, noteSkin, noteViewHolder.mHasPicture);
        fillTitleAndContent(noteViewHolder, thumbContent, content, type);
        fillDate(noteViewHolder, this.mSortRule == 0 ? updateTime : createTime, noteSkin, noteViewHolder.mHasPicture);
        fillFolder(noteViewHolder, folderGuid, folder);
        fillRemindAndTopped(noteViewHolder, noteViewHolder.mTopped, alarmTime);
        fillSelection(noteViewHolder, noteViewHolder.mGuid);
    }

    /**
     * In dark mode, grid cards keep their skin colors by turning off force dark on the title,
     * preview and date. The remind chip has it turned off in every mode.
     */
    public void changeViewDarkForceAllowed(NoteViewHolder noteViewHolder) {
        boolean forceDarkAllowed = true;
        boolean isGrid = getAdapterMode() == 2;
        if (DarkModeUtil.isDarkMode() && isGrid) {
            forceDarkAllowed = false;
        }
        noteViewHolder.mTextTitle.setForceDarkAllowed(forceDarkAllowed);
        noteViewHolder.mTextContent.setForceDarkAllowed(forceDarkAllowed);
        noteViewHolder.mDateContainer.setForceDarkAllowed(forceDarkAllowed);
        noteViewHolder.mRemindContainer.setForceDarkAllowed(false);
    }

    /**
     * Holders that are detached or removed report a negative adapter position. Dropping them keeps
     * refreshCheckBox from touching views that are no longer bound.
     */
    public void clearInvalidVisibleViewHolders() {
        Iterator<NoteViewHolder> it = this.mCheckHolder.iterator();
        while (it.hasNext()) {
            if (it.next().getAdapterPosition() < 0) {
                it.remove();
            }
        }
    }

    /**
     * The note extra's title replaces any earlier one, and the title is cleared to null when there
     * is no extra. A non-empty skin id from the extra overrides the item's skin. The folder guid
     * is copied before mHasPicture is computed because the encrypted-note test reads it, and a
     * locked encrypted note never counts as having a picture.
     */
    public void copyData2ViewHolderNormal(NoteViewHolder noteViewHolder, NoteItem noteItem) {
        noteViewHolder.mType = noteItem.mType;
        noteViewHolder.mNoteSkin = noteItem.mNoteSkin;
        NoteExtra noteExtra = noteItem.mNoteExtra;
        if (noteExtra != null) {
            noteViewHolder.mTitle = noteExtra.getTitle();
            if (!TextUtils.isEmpty(noteExtra.getSkinId())) {
                noteViewHolder.mNoteSkin = noteExtra.getSkinId();
            }
        } else {
            noteViewHolder.mTitle = null;
        }
        noteViewHolder.mThumbContent = noteItem.mThumbContent;
        noteViewHolder.mContent = noteItem.mContent;
        noteViewHolder.mFolder = noteItem.mFolder;
        noteViewHolder.mUpdateTime = noteItem.mUpdateTime;
        noteViewHolder.mGuid = noteItem.mGuid;
        noteViewHolder.mTopped = noteItem.mTopped;
        String options = noteItem.mOptions;
        noteViewHolder.mOptions = options;
        noteViewHolder.mAlarmTime = noteItem.mAlarmTime;
        noteViewHolder.mState = noteItem.mState;
        noteViewHolder.mFolderGuid = noteItem.mFolderGuid;
        // Any separator in the options marks the note as having a picture.
        boolean containsPicture = options != null && options.contains("__END_OF_PART__");
        noteViewHolder.mHasPicture = !shouldRenderSpecialUiForEncryptedNote(noteViewHolder) && containsPicture;
        noteViewHolder.mIsPictureNote = isPictureNote(noteViewHolder.mOptions, noteViewHolder.mTitle);
    }

    /**
     * Clears the selection in the manager, then unticks every tracked checkbox directly.
     */
    @Override
    public void deSelectAll() {
        this.mSelectionManager.deSelectAll(false);
        refreshCheckBox(MenuMultiSelectHelper.MenuMode.DE_SELECT_AL);
    }

    /**
     * Clears any previous selection before entering the mode. This method updates no checkbox
     * itself.
     */
    @Override
    public void enterSelectionMode() {
        this.mSelectionManager.deSelectAll(true);
        this.mSelectionManager.enterSelectionMode();
    }

    @Override
    public void exitSelectionMode() {
        this.mSelectionManager.leaveSelectionMode(false);
    }

    @Override
    public int getAdapterMode() {
        return this.mAdapterMode;
    }

    /**
     * Maps each note guid to its folder guid. Header rows are skipped by view type, and a repeated
     * guid keeps the last entry.
     */
    public Map<String, String> getAllFolderGuid() {
        HashMap hashMap = new HashMap();
        for (NoteItem noteItem : this.mNoteItems) {
            if (noteItem.mViewType == 1) {
                hashMap.put(noteItem.mGuid, noteItem.mFolderGuid);
            }
        }
        return hashMap;
    }

    /**
     * Maps each note guid to its topped time, for use as selectAll's first argument. Header rows
     * are skipped.
     */
    public Map<String, Long> getAllGuid() {
        HashMap hashMap = new HashMap();
        for (NoteItem noteItem : this.mNoteItems) {
            if (noteItem.mViewType == 1) {
                hashMap.put(noteItem.mGuid, noteItem.mTopped);
            }
        }
        return hashMap;
    }

    /**
     * The position indexes mNoteItems directly, header rows included.
     */
    @Override
    public String getClickItemGuid(int position) {
        return this.mNoteItems.get(position).mGuid;
    }

    @Override
    public FolderInfo getCurrentFolder() {
        return this.mFolder;
    }

    @Override
    public int getHeaderCount() {
        return this.mHeaderCount;
    }

    @Override
    public int getItemCount() {
        return this.mNoteItems.size();
    }

    @Override
    public int getItemCountDelegate() {
        return getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return this.mNoteItems.get(position).mViewType;
    }

    /**
     * Counts notes only, leaving out the header rows.
     */
    @Override
    public int getNoteItemCount() {
        return this.mNoteItems.size() - this.mHeaderCount;
    }

    /**
     * Returns a subList view of mNoteItems past the header rows, not a copy, so writes through it
     * change the adapter's list.
     */
    @Override
    public List<NoteItem> getNoteItems() {
        List<NoteItem> list = this.mNoteItems;
        return list.subList(this.mHeaderCount, list.size());
    }

    @Override
    public Set<String> getSelectedNotes() {
        return this.mSelectionManager.getSelectedGuids();
    }

    /**
     * Requires initHeaderViews to have run, and throws otherwise. The board collapses to height 0,
     * the flag removes the row's bottom margin on the next bind, and the full refresh triggers
     * that bind.
     */
    @Override
    public void hideInfoBoard() {
        View view = this.mInfoBoard;
        if (view == null) {
            throw new IllegalStateException("mInfoBoard haven't been init, please check initHeaderViews()");
        }
        this.mIsShowHeader = false;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = 0;
            this.mInfoBoard.setLayoutParams(layoutParams);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean inSelectionMode() {
        return this.mSelectionManager.inSelectionMode();
    }

    /**
     * Only a staggered grid needs this. The header view gets staggered layout params marked full
     * span, so it covers every column. Its width and height are kept, or match parent width and
     * wrap content height are used when it has no params. mLayoutManager comes from
     * onAttachedToRecyclerView; under any other layout manager the view is left unchanged.
     */
    public void initHeaderFooter(View view) {
        StaggeredGridLayoutManager.LayoutParams spanLayoutParams;
        if (this.mLayoutManager instanceof StaggeredGridLayoutManager) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                spanLayoutParams = new StaggeredGridLayoutManager.LayoutParams(layoutParams.width, layoutParams.height);
            } else {
                spanLayoutParams = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
            }
            spanLayoutParams.setFullSpan(true);
            view.setLayoutParams(spanLayoutParams);
        }
    }

    /**
     * May run only once, enforced by the null checks. It inserts a placeholder row (type 2) at
     * index 0 and an info board row (type 4) at index 1 and stores their views. The board starts
     * hidden at height 0, and any notes already in the list move back by two positions.
     */
    @Override
    public void initHeaderViews(View placeHolderView, View infoBoard) {
        if (this.mPlaceHolderView != null || this.mFolderHeaderView != null || this.mInfoBoard != null) {
            throw new IllegalStateException("This method should only call once!");
        }
        NoteItem noteItem = new NoteItem();
        noteItem.mViewType = 2;
        NoteItem noteItem2 = new NoteItem();
        noteItem2.mViewType = 3;
        NoteItem noteItem3 = new NoteItem();
        noteItem3.mViewType = 4;
        this.mNoteItems.add(0, noteItem);
        this.mPlaceHolderView = placeHolderView;
        this.mNoteItems.add(1, noteItem3);
        this.mInfoBoard = infoBoard;
        this.mInfoBoard.setLayoutParams(new ViewGroup.LayoutParams(-1, 0));
        this.mHeaderCount = 2;
    }

    @Override
    public boolean isAllSelectedNotesAreTopped() {
        return this.mSelectionManager.isAllSelectedNotesAreTopped();
    }

    /**
     * Header rows take the first mHeaderCount positions.
     */
    @Override
    public boolean isHeaderView(int position) {
        return position < this.mHeaderCount;
    }

    @Override
    public void notifyDataSetChangedDelegate() {
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mLayoutManager = recyclerView.getLayoutManager();
    }

    /**
     * Only note rows (type 1) go through bindNoteData. The folder header (type 3) gets its label
     * and delete notice inset at the start and end. The info board (type 4) gets 4 dp side margins
     * and a bottom margin only while it is shown. The placeholder (type 2) needs nothing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoteItem noteItem = this.mNoteItems.get(position);
        int viewType = noteItem.mViewType;
        if (viewType != 1) {
            if (viewType != 3) {
                if (viewType == 4) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    int dimensionPixelSize = this.mIsShowHeader ? this.mContext.getResources().getDimensionPixelSize(R.dimen.note_list_padding_top) : 0;
                    layoutParams.setMargins(this.mContext.getResources().getDimensionPixelSize(R.dimen.dp_4), 0, this.mContext.getResources().getDimensionPixelSize(R.dimen.dp_4), dimensionPixelSize);
                    return;
                }
                return;
            }
            TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_folder);
            TextView textView2 = (TextView) holder.itemView.findViewById(R.id.delete_note_in30days);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) textView2.getLayoutParams();
            marginLayoutParams.setMarginStart(this.mGridFolderMargin);
            marginLayoutParams2.setMarginEnd(this.mGridFolderMargin);
            return;
        }
        bindNoteData(holder, position, noteItem);
    }

    /**
     * Note rows inflate the same grid_item_note layout in both modes. Each header type wraps the
     * single view stored for it, so the same View instance backs every holder of that type.
     * Unknown view types throw.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.grid_item_note, viewGroup, false);
            NoteViewHolder noteViewHolder = new NoteViewHolder(inflate, true, false);
            return noteViewHolder;
        } else if (viewType == 2) {
            initHeaderFooter(this.mPlaceHolderView);
            return new RecyclerView.ViewHolder(this.mPlaceHolderView) {
            };
        } else if (viewType == 3) {
            initHeaderFooter(this.mFolderHeaderView);
            return new RecyclerView.ViewHolder(this.mFolderHeaderView) {
            };
        } else if (viewType == 4) {
            initHeaderFooter(this.mInfoBoard);
            return new RecyclerView.ViewHolder(this.mInfoBoard) {
            };
        } else {
            throw new IllegalStateException("Wrong view type !" + viewType);
        }
    }

    /**
     * Toggles the note in the SelectionManager by position and guid, passing its topped time and
     * folder guid, and ticks the checkbox from the state reported in the callback. Rows without a
     * checkbox, or an adapter without a manager, are ignored.
     */
    @Override
    public void onItemClick(int position, final RecyclerView.ViewHolder holder) {
        final NoteViewHolder noteViewHolder = (NoteViewHolder) holder;
        final CheckBox checkBox = noteViewHolder.mListCheckbox;
        if (checkBox != null && this.mSelectionManager != null) {
            this.mSelectionManager.toggle(position, noteViewHolder.mGuid, noteViewHolder.mTopped, noteViewHolder.mFolderGuid, new SelectionManager.OnToggleListener() {
                @Override
                public void onToggle(boolean checked) {
                    NoteGroupListAdapter.this.setChecked(checkBox, checked);
                }
            });
        }
    }

    /**
     * Only a holder that was still tracked gets its grid checkbox unticked.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (this.mCheckHolder.remove(holder)) {
            if (holder instanceof NoteViewHolder) {
                setChecked(((NoteViewHolder) holder).mGridCheckbox, false);
            }
        }
    }

    @Override
    public void recalculateSelectionInfo(List<NoteItem> list) {
        this.mSelectionManager.recalculateSelectionInfo(list);
    }

    /**
     * Acts only on tracked holders; rows bound later read their state in fillSelection. ENTER
     * fades the checkbox in over 180 ms and widens the folder label's end padding by the checkbox
     * width so the label clears it. LEAVE fades it out, hides it, unticks it and restores the
     * padding. SELECT_ALL and DE_SELECT_AL only set the tick.
     */
    public void refreshCheckBox(MenuMultiSelectHelper.MenuMode menuMode) {
        for (int index = 0; index < this.mCheckHolder.size(); index++) {
            NoteViewHolder noteViewHolder = this.mCheckHolder.get(index);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            // Both fades use the same ease-in-out cubic curve, built anew for each holder.
            alphaAnimation.setInterpolator(new CubicBezierInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
            alphaAnimation.setDuration(180L);
            AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation2.setInterpolator(new CubicBezierInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
            alphaAnimation2.setDuration(180L);
            if (menuMode == MenuMultiSelectHelper.MenuMode.ENTER) {
                noteViewHolder.mIsEditMode = true;
                noteViewHolder.mListCheckbox.startAnimation(alphaAnimation);
                noteViewHolder.mListCheckbox.setVisibility(0);
                TextView textView = noteViewHolder.mFolderTv;
                textView.setPaddingRelative(textView.getPaddingStart(), 0, this.mListFolderMargin + this.mCheckBoxWidth, 0);
            } else if (menuMode == MenuMultiSelectHelper.MenuMode.LEAVE) {
                noteViewHolder.mIsEditMode = false;
                noteViewHolder.mListCheckbox.startAnimation(alphaAnimation2);
                noteViewHolder.mListCheckbox.setVisibility(8);
                setChecked(noteViewHolder.mListCheckbox, false);
                TextView textView2 = noteViewHolder.mFolderTv;
                textView2.setPaddingRelative(textView2.getPaddingStart(), 0, this.mListFolderMargin, 0);
            } else if (menuMode == MenuMultiSelectHelper.MenuMode.SELECT_ALL) {
                setChecked(noteViewHolder.mListCheckbox, true);
            } else if (menuMode == MenuMultiSelectHelper.MenuMode.DE_SELECT_AL) {
                setChecked(noteViewHolder.mListCheckbox, false);
            }
        }
    }

    /**
     * Passes every note guid, with its topped time and folder guid, to the manager, then ticks all
     * tracked checkboxes.
     */
    @Override
    public void selectAll() {
        this.mSelectionManager.selectAll(getAllGuid(), getAllFolderGuid());
        refreshCheckBox(MenuMultiSelectHelper.MenuMode.SELECT_ALL);
    }

    /**
     * Stores the mode only. Rows already on screen change only after a later rebind.
     */
    @Override
    public void setAdapterMode(int adapterMode) {
        this.mAdapterMode = adapterMode;
    }

    @Override
    public void setCurrentFolder(FolderInfo folderInfo) {
        this.mFolder = folderInfo;
    }

    /**
     * Prepends the current header rows to the caller's list, which is then kept as mNoteItems
     * itself. The list must therefore be mutable, and this call changes it. Example: with two
     * headers and three notes, the new list holds five rows. Without notify, the view is not
     * refreshed here.
     */
    @Override
    public void setNoteItems(List<NoteItem> list, boolean notify) {
        list.addAll(0, this.mNoteItems.subList(0, this.mHeaderCount));
        this.mNoteItems = list;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void setSelectionChangeListener(OnSelectionChangeListener onSelectionChangeListener) {
        this.mOnSelectionChangeListener = onSelectionChangeListener;
    }

    @Override
    public void setSortRule(int sortRule) {
        this.mSortRule = sortRule;
    }

    /**
     * Mirror of hideInfoBoard: the board takes wrap content height and the bottom margin flag is
     * set, followed by a full refresh.
     */
    @Override
    public void showInfoBoard() {
        View view = this.mInfoBoard;
        if (view == null) {
            throw new IllegalStateException("mInfoBoard haven't been init, please check initHeaderViews()");
        }
        this.mIsShowHeader = true;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = -2;
            this.mInfoBoard.setLayoutParams(layoutParams);
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing before initHeaderViews or when the view has no layout params. Setting the
     * params again requests a new layout without a data refresh.
     */
    @Override
    public void updatePlaceHolderViewHeight(int height) {
        if (this.mPlaceHolderView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.mPlaceHolderView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
            this.mPlaceHolderView.setLayoutParams(layoutParams);
        }
    }
}
