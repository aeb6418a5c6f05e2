/*
 * Keeps one shared, ordered list of captured files for the scanner, along with the session's
 * entrance, title, type and item id. It also keeps a separate list of file paths whose recognition
 * should be cancelled. Callers reach the single instance through getInstance. add appends a file
 * and makes it current, remove keeps the current index in step with a shrinking list, and clear
 * resets the session. Both lists are Vectors, so each single call on them is synchronized on the
 * list.
 */
package com.dradaza.ocrscanner.main.scanner.utils;

import java.util.Vector;

public class OcrFileManager {

    private int currentIndex = -1;
    private int entrance;
    private String title;
    private Vector<OcrFile> ocrFileList = new Vector<>();
    private Vector<String> cancelOcrList = new Vector<>();
    private int type;
    private int itemId = -1;

    public int getEntrance(){
        return entrance;
    }

    public void setEntrance(int entrance){
        this.entrance = entrance;
    }

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public int getItemId(){
        return itemId;
    }

    public void setItemId(int itemId) { this.itemId = itemId; }

    public int getType(){
        return type;
    }

    public void setType(int type){
        this.type = type;
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this nested class, and
     * class initialization guarantees it is created once.
     */
    private static class OcrFileManagerHolder{
        private static final OcrFileManager mInstance = new OcrFileManager();
    }

    public static OcrFileManager getInstance(){
        return OcrFileManagerHolder.mInstance;
    }

    /**
     * 获取第一个拍摄对象
     * @return OcrFile
     */
    public OcrFile get(){
        return get(0);
    }

    /**
     * 根据下标获取拍照对象
     * @return OcrFile
     */
    public OcrFile get(int index){
        // Returns null for any index at or past the end; with two files, get(2) checks 2 < 3 and
        // returns null.
        if(ocrFileList.size() < index+1){
            return null;
        }
        return ocrFileList.get(index);
    }

    /**
     * 获取当前拍摄对象下标
     */
    public int getCurrentIndex(){
        return currentIndex;
    }

    /**
     * 获取当前拍摄对象，如何当前对象为空，则返回null
     */
    public OcrFile getCurrent(){
        if(currentIndex >= ocrFileList.size() || currentIndex < 0){
            return null;
        }
        return ocrFileList.get(getCurrentIndex());
    }

    /**
     * 向管理类添加拍摄对象
     */
    public void add(OcrFile ocrFile){
        if(ocrFile == null)throw new NullPointerException("OcrManager添加对象不能为空");
        // setCurrent below sets the index to the new last position regardless of this step, so
        // after add the added file is always current.
        if(currentIndex == size()-1){
            currentIndex++;
        }
        ocrFileList.add(ocrFile);
        setCurrent(ocrFileList.size() - 1);
    }

    /**
     * 设置当前拍摄对象下标
     * @param index 需要设置的下标
     */
    public void setCurrent(int index){
        currentIndex = index;
    }

    /**
     * 清空管理类
     */
    public void clear(){
        // Title, item id and the cancel list survive a clear; only the files, entrance, type and
        // current index are reset.
        ocrFileList.clear();
        setEntrance(EntranceKey.CAMERA);
        setType(0);
        setCurrent(-1);
    }

    /**
     * 移除当前拍摄对象
     */
    public void removeCurrent(){
        remove(currentIndex);
    }

    /**
     * 根据下标移除拍摄对象
     */
    public void remove(int index){
        // An index at or past the end is ignored. When the current file is the last one, the index
        // steps back first so it stays on the new last file: with three files and current 2,
        // remove(0) leaves current 1 on a two-file list.
        if(ocrFileList.size() > index) {
            if(currentIndex == size()-1){
                currentIndex--;
            }
            ocrFileList.remove(index);
        }
    }

    public void remove(){
        // Drops the first file without touching the current index; on an empty list Vector throws
        // ArrayIndexOutOfBoundsException.
        ocrFileList.remove(0);
    }

    /**
     *返回管理类中拍摄对象的个数
     */
    public int size(){
        return ocrFileList.size();
    }

    public static class EntranceKey{
        public static final int CAMERA = 0;
        public static final int DOCUMENT = 1;
    }

    public  int containImage(String path){
        for(int i =0;i < ocrFileList.size();i++){
            // Returns the index of the first file whose path equals the argument, or -1; every
            // stored file needs a non-null path.
            if(ocrFileList.get(i).getPath().equals(path)){
                return i;
            }
        }
        return -1;
    }

    /**
     * 加入需要从文字识别中取消的图片
     */
    public void addCancelList(String filePath){
        // Duplicates are kept, and removeCancelList drops only the first occurrence per call.
        cancelOcrList.add(filePath);
    }

    /**
     * 将成功取消的图片从列表中移除
     */
    public void removeCancelList(String filePath){
        if(cancelOcrList.contains(filePath)){
            cancelOcrList.remove(filePath);
        }
    }

    /**
     * 改图片是否在需要取消的列表中
     */
    public boolean hasCancel(String filePath){
        return cancelOcrList.contains(filePath);
    }


}
