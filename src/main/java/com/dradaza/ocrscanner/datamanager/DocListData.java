/*
 * A plain mutable holder with one private field and one getter/setter pair for each column.
 * Nothing is validated or derived, so until a setter is called the int fields read 0 and the
 * String fields read null. One instance carries a single page, and a whole document is the set of
 * such rows that share a value.
 */
package com.dradaza.ocrscanner.datamanager;

/**
 * One page row of the document table, as DBManager writes and reads it.
 */
public class DocListData {
    private int id;
    private String title;
    private String date;
    private int numPage;
    private String pic;
    private String picCrop;
    /**
     * Pages that share this value make up one document; HomeDocListData describes a document by
     * this same key.
     */
    private int itemId;
    /**
     * Kept as an int, and the setter accepts any value; nothing here limits it to 0 and 1.
     */
    private int isRecognize;
    private String ocrText;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getNumPage() {
        return numPage;
    }

    public void setNumPage(int numPage) {
        this.numPage = numPage;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPicCrop() {
        return picCrop;
    }

    public void setPicCrop(String picCrop) {
        this.picCrop = picCrop;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getIsRecognize() {
        return isRecognize;
    }

    public void setIsRecognize(int isRecognize) {
        this.isRecognize = isRecognize;
    }

    public String getOcrText() {
        return ocrText;
    }

    public void setOcrText(String ocrText) {
        this.ocrText = ocrText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
