/*
 * Compares an old and a new list of RichNoteItem for DiffUtil. Items are matched by note id, and
 * then the code decides whether a matched item's shown content changed. The sort rule, grid mode
 * and topped change position are read during the diff, so their setters must be called before it
 * runs. A matched item at the topped change position is reported changed and given a permanent
 * payload. Null lists count as size 0, and any exception during a comparison counts as a
 * difference.
 */
package com.nearme.note.activity.richlist;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.nearme.note.MyApplication;
import com.nearme.note.activity.list.NoteToppedViewHolder;
import com.nearme.note.thirdlog.ThirdLogNoteManager;
import com.oplus.note.repo.note.entity.Attachment;

import java.util.List;
import java.util.Objects;

import kotlin.Pair;

public class RichNoteDiffCallBack extends DiffUtil.Callback {

    private final List<RichNoteItem> mOldItems;
    private final List<RichNoteItem> mNewItems;
    /**
     * Holds note ids whose rebinding is skipped while their summary status is 1. This list may be
     * null.
     */
    private final List<String> mNoNeedRefreshList;
    private int mSortRule = 0;
    /**
     * The value -1 means no position is forced. The stored value must equal both the old and the
     * new position to take effect.
     */
    private int changePositionInTopped = -1;
    /**
     * In grid mode the background position type is left out of the comparison.
     */
    private boolean isGrid;

    public RichNoteDiffCallBack(List<RichNoteItem> oldItems, List<RichNoteItem> newItems) {
        this(oldItems, newItems, null);
    }

    public RichNoteDiffCallBack(List<RichNoteItem> oldItems, List<RichNoteItem> newItems,
            List<String> noNeedRefreshList) {
        mOldItems = oldItems;
        mNewItems = newItems;
        mNoNeedRefreshList = noNeedRefreshList;
    }

    /**
     * Returns true only when both ids are equal, the id is in the list, and the summary status map
     * holds 1 for it. A missing map entry defaults to 0, so a note with no recorded status is
     * never skipped.
     */
    private boolean isNoNeedRefresh(String oldItemId, String newItemId) {
        Integer orDefault = ThirdLogNoteManager.Companion.getInstance().getSummaryStatusMap()
                .getOrDefault(newItemId, 0);
        boolean isSummaryState = orDefault != null && orDefault == 1;
        if (mNoNeedRefreshList != null && !mNoNeedRefreshList.isEmpty() && Objects.equals(
                oldItemId, newItemId) && mNoNeedRefreshList.contains(newItemId)
                && isSummaryState) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Identity is the note id alone, and TextUtils.equals treats two null ids as equal. An
     * out-of-range position or any other exception yields false instead of aborting the diff.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (mOldItems == null || mNewItems == null) {
            return false;
        }
        try {
            RichNoteItem oldRichNoteItem = mOldItems.get(oldItemPosition);
            RichNoteItem newRichNoteItem = mNewItems.get(newItemPosition);
            return TextUtils.equals(oldRichNoteItem.getNoteId(), newRichNoteItem.getNoteId());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (mOldItems == null || mNewItems == null) {
            return false;
        }
        try {
            RichNoteItem oldRichNoteItem = mOldItems.get(oldItemPosition);
            RichNoteItem newRichNoteItem = mNewItems.get(newItemPosition);
            if (!TextUtils.equals(oldRichNoteItem.getNoteId(), newRichNoteItem.getNoteId())) {
                return false;
            }
            // Two items of view type 9 with the same id count as unchanged before any other field
            // is checked.
            if (oldRichNoteItem.getViewType() == 9
                    && newRichNoteItem.getViewType() == 9) {
                return true;
            }
            // This check runs before every field comparison, so a skipped note keeps its old
            // binding even if its title, folder or type changed.
            if (isNoNeedRefresh(oldRichNoteItem.getNoteId(), newRichNoteItem.getNoteId())) {
                return true;
            }
            if (oldRichNoteItem.getViewType() != newRichNoteItem.getViewType()) {
                return false;
            }
            if (oldRichNoteItem.getTag() != newRichNoteItem.getTag()) {
                return false;
            }
            if (oldRichNoteItem.isFolderSameToCurrent()
                    != newRichNoteItem.isFolderSameToCurrent()) {
                return false;
            }
            // Forces a rebind of the topped position, and getChangePayload then supplies the
            // permanent payload for it. For example, with changePositionInTopped set to 2, old
            // position 2 against new position 2 returns false here.
            if (oldItemPosition == changePositionInTopped
                    && newItemPosition == changePositionInTopped) {
                return false;
            }
            if (!isGrid && oldRichNoteItem.getBgPositionType() != newRichNoteItem.getBgPositionType()) {
                return false;
            }
            if (!TextUtils.equals(oldRichNoteItem.getFolderId(), newRichNoteItem.getFolderId())) {
                return false;
            }
            if (!TextUtils.equals(oldRichNoteItem.getSkinId(), newRichNoteItem.getSkinId())) {
                return false;
            }
            Pair<String, String> oldTitleAndContent = oldRichNoteItem.getTitleAndContent(
                    MyApplication.getApplication());
            Pair<String, String> newTitleAndContent = newRichNoteItem.getTitleAndContent(
                    MyApplication.getApplication());
            if (!TextUtils.equals(oldTitleAndContent.getFirst(), newTitleAndContent.getFirst())) {
                return false;
            }
            if (!TextUtils.equals(oldTitleAndContent.getSecond(), newTitleAndContent.getSecond())) {
                return false;
            }
            if (oldRichNoteItem.getTopTime() != newRichNoteItem.getTopTime()) {
                return false;
            }
            if (oldRichNoteItem.getAlarmTime() != newRichNoteItem.getAlarmTime()) {
                return false;
            }
            if (!oldRichNoteItem.getSkinId().equals(newRichNoteItem.getSkinId())) {
                return false;
            }
            if (oldRichNoteItem.getFileDownloadTime() != newRichNoteItem.getFileDownloadTime()) {
                return false;
            }

            // 检测附件变化
            Pair<Attachment, String> newImgAttachmentToStringPair = newRichNoteItem.getFirstImg();
            Pair<Attachment, String> oldImgAttachmentToStringPair = oldRichNoteItem.getFirstImg();
            Attachment newImgAttachment = newImgAttachmentToStringPair.getFirst();
            Attachment oldImgAttachment = oldImgAttachmentToStringPair.getFirst();
            int oldAttachmentSize = oldRichNoteItem.getAttachmentSize();
            int newAttachmentSize = newRichNoteItem.getAttachmentSize();

            // When neither item has a first image attachment, the accompanying strings are
            // compared instead. If only one item has an attachment, the item changed. When both
            // have one, a different attachment count means a change, as does the same attachment
            // id with a different md5. Different ids with equal counts are treated as unchanged.
            if (newImgAttachment == null && oldImgAttachment == null) {
                if (!TextUtils.equals(newImgAttachmentToStringPair.getSecond(),
                        oldImgAttachmentToStringPair.getSecond())) {
                    return false;
                }
            } else if (newImgAttachment != null && oldImgAttachment == null) {
                return false;
            } else if (newImgAttachment == null) {
                return false;
            } else {
                if (oldAttachmentSize != newAttachmentSize) {
                    return false;
                } else {
                    if (Objects.equals(newImgAttachment.getAttachmentId(),
                            oldImgAttachment.getAttachmentId())
                            && !Objects.equals(newImgAttachment.getMd5(), oldImgAttachment.getMd5())) {
                        return false;
                    }
                }
            }
            // If the date text needs refreshing under the current sort rule, the contents count as
            // different.
            return !oldRichNoteItem.isRefreshDateTimeText(oldRichNoteItem, newRichNoteItem,
                    mSortRule);
        } catch (Exception e) {
            return false;
        }
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Only the topped change position gets a custom payload. Every other position gets
        // DiffUtil's default null payload and rebinds in full.
        if (oldItemPosition == changePositionInTopped
                && newItemPosition == changePositionInTopped) {
            return NoteToppedViewHolder.Companion.getPermanentPayload();
        }
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    @Override
    public int getNewListSize() {
        // A null list reports size 0, which matches the null guards in the comparison methods.
        return mNewItems == null ? 0 : mNewItems.size();
    }

    @Override
    public int getOldListSize() {
        return mOldItems == null ? 0 : mOldItems.size();
    }

    public void setChangePositionInTopped(int position) {
        this.changePositionInTopped = position;
    }

    public void setGridMode(boolean isGrid) {
        this.isGrid = isGrid;
    }

    public void setSortRule(int sortRule) {
        this.mSortRule = sortRule;
    }
}
