/*
 * A plain mutable holder for one list entry, filled through setters. Unset String fields read
 * null, numPage and itemId read 0, and check reads false.
 */
package com.dradaza.ocrscanner.datamanager;

/**
 * One document (all pages sharing an item id) as the home lists show it. The check mark is the
 * list's selection state and is not stored.
 */
public class HomeDocListData {
    /**
     * A String here, while DocListData uses an int id, so copying between the two needs an
     * explicit conversion.
     */
    private String id;
    private String title;
    private String date;
    private int numPage;
    private String pic;
    private String picCrop;
    /**
     * MainActivity passes this value, together with the title, to the detail screen to open the
     * document.
     */
    private int itemId;
    /**
     * Starts false, so each newly built entry shows as unchecked.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
