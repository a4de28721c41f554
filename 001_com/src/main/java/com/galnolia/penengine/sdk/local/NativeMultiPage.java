/*
 * Wraps a native multi-page document handle. Each getter and setter forwards to
 * MultiPageNativeImpl while the handle is nonzero; otherwise getters return a default (0, -1, null
 * or false) and setters do nothing. Pages from getPage and insertPage are wrapped in
 * LocalSinglePage and kept in pageList. release zeroes every tracked wrapper's pointer before
 * deleting the native multi-page and clearing the handle. After release every call takes the
 * default path, and saving goes through MultiPageEntNativeImpl on the same handle.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.multipage.MultiPageEntNativeImpl;
import com.galnolia.penengine.impl.natives.multipage.MultiPageNativeImpl;
import com.galnolia.penengine.sdk.multipage.FileInfo;
import com.galnolia.penengine.sdk.multipage.IMultiPage;
import com.galnolia.penengine.sdk.multipage.ISinglePage;

import java.util.ArrayList;
import java.util.List;

public class NativeMultiPage implements IMultiPage {
    /**
     * Zero marks a handle that was never set or has been released.
     */
    public long nativeHandle;
    /**
     * Every page wrapper handed out is recorded here; each getPage call adds a new wrapper, so
     * calling getPage(0) twice adds two entries.
     */
    public List<LocalSinglePage> pageList = new ArrayList<>();

    public NativeMultiPage(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public final boolean isNativeValid(){
        return nativeHandle != 0;
    }

    @Override
    public long getCreateTime() {
        if(!isNativeValid()){
            return 0;
        }
        return MultiPageNativeImpl.getCreateTime(nativeHandle);
    }

    @Override
    public List<FileInfo> getFileInfoList() {
        if(!isNativeValid()){
            return null;
        }
        return MultiPageNativeImpl.getFileInfoList(nativeHandle);
    }

    @Override
    public long getLastModifyTime() {
        if(!isNativeValid()){
            return 0;
        }
        return MultiPageNativeImpl.getLastModifyTime(nativeHandle);
    }

    @Override
    public ISinglePage getPage(int i) {
        if(!isNativeValid()){
            return null;
        }
        // A zero handle from native yields null, and nothing is added to pageList.
        long handle = MultiPageNativeImpl.getPage(nativeHandle,i);
        LocalSinglePage pageRet = null;
        if(handle != 0){
            pageRet = new LocalSinglePage(handle);
        }
        if(pageRet != null){
            pageList.add(pageRet);
        }
        return pageRet;
    }

    @Override
    public float getPageCornerRadius() {
        if(!isNativeValid()){
            return 0;
        }
        return MultiPageNativeImpl.getPageCornerRadius(nativeHandle);
    }

    @Override
    public int getPageCount() {
        if(!isNativeValid()){
            return 0;
        }
        return MultiPageNativeImpl.getPageCount(nativeHandle);
    }

    /**
     * An invalid handle gives -1, which is distinct from a real cover index of 0.
     */
    @Override
    public short getPageCoverIndex() {
        if(!isNativeValid()){
            return -1;
        }
        return MultiPageNativeImpl.getPageCoverIndex(nativeHandle);
    }

    @Override
    public String getPageExtInfo() {
        if(!isNativeValid()){
            return null;
        }
        return MultiPageNativeImpl.getPageExtInfo(nativeHandle);
    }

    @Override
    public int getPageHeight() {
        if(!isNativeValid()){
            return 0;
        }
        return MultiPageNativeImpl.getPageHeight(nativeHandle);
    }

    @Override
    public short getPageOrientation() {
        if(!isNativeValid()){
            return 0;
        }
        return MultiPageNativeImpl.getPageOrientation(nativeHandle);
    }

    @Override
    public int getPageWidth() {
        if(!isNativeValid()){
            return 0;
        }
        return MultiPageNativeImpl.getPageWidth(nativeHandle);
    }

    @Override
    public String getTitle() {
        if(!isNativeValid()){
            return null;
        }
        return MultiPageNativeImpl.getTitle(nativeHandle);
    }

    /**
     * An invalid handle gives -1 as the version, while the size and time getters give 0.
     */
    @Override
    public int getVersion() {
        if(!isNativeValid()){
            return -1;
        }
        return MultiPageNativeImpl.getVersion(nativeHandle);
    }

    @Override
    public ISinglePage insertPage(int i) {
        if(!isNativeValid()){
            return null;
        }
        // Inserts at index i in native code; as in getPage, only a nonzero result is wrapped and
        // tracked.
        long handle = MultiPageNativeImpl.insertPage(nativeHandle,i);
        LocalSinglePage pageRet = null;
        if(handle != 0){
            pageRet = new LocalSinglePage(handle);
        }
        if(pageRet != null){
            pageList.add(pageRet);
        }
        return pageRet;
    }

    @Override
    public void release() {
        // Zeroing each wrapper's pointer first means no handed-out page keeps a pointer once the
        // multi-page is deleted.
        for(int i = 0; i < pageList.size(); i++){
          pageList.get(i).nativePtr = 0;
        }
        pageList.clear();
        // A second release finds an empty list and a zero handle, so it does nothing.
        if(isNativeValid()){
            MultiPageEntNativeImpl.deleteMultiPage(nativeHandle);
            nativeHandle = 0;
        }
    }

    /**
     * Returns false without touching the path when the handle is invalid; otherwise the native
     * result is returned as is.
     */
    @Override
    public boolean saveMultiPageEnt(String path) {
        if(!isNativeValid()){
            return false;
        }
        return MultiPageEntNativeImpl.saveMultiPageEnt(nativeHandle,path);
    }

    @Override
    public void setCreateTime(long l) {
        if(!isNativeValid()){
            return;
        }
        MultiPageNativeImpl.setCreateTime(nativeHandle,l);
    }

    @Override
    public void setFileInfoList(List<FileInfo> list) {
        if(!isNativeValid()){
            return;
        }
        MultiPageNativeImpl.setFileInfoList(nativeHandle,list);
    }

    @Override
    public void setLastModifyTime(long l) {
        if(!isNativeValid()){
            return;
        }
        MultiPageNativeImpl.setLastModifyTime(nativeHandle,l);
    }

    @Override
    public void setPageCornerRadius(float f) {
        if(!isNativeValid()){
            return;
        }
        MultiPageNativeImpl.setPageCornerRadius(nativeHandle,f);
    }

    @Override
    public void setPageCoverIndex(short s) {
        if(!isNativeValid()){
            return;
        }
        MultiPageNativeImpl.setPageCoverIndex(nativeHandle,s);
    }

    @Override
    public void setPageExtInfo(String str) {
        if(!isNativeValid()){
            return;
        }
        MultiPageNativeImpl.setPageExtInfo(nativeHandle,str);
    }

    @Override
    public void setPageHeight(int i) {
        if(!isNativeValid()){
            return;
        }
        MultiPageNativeImpl.setPageHeight(nativeHandle,i);
    }

    @Override
    public void setPageOrientation(short s) {
        if(!isNativeValid()){
            return;
        }
        MultiPageNativeImpl.setPageOrientation(nativeHandle,s);
    }

    @Override
    public void setPageWidth(int i) {
        if(!isNativeValid()){
            return;
        }
        MultiPageNativeImpl.setPageWidth(nativeHandle,i);
    }

    @Override
    public void setTitle(String str) {
        if(!isNativeValid()){
            return;
        }
        MultiPageNativeImpl.setTitle(nativeHandle,str);
    }
}
