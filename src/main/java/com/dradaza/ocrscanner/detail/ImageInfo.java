package com.dradaza.ocrscanner.detail;

/**
 * One row as built by DetailDeal.getImageInfoById. path already holds the cropped picture when one
 * exists.
 */
public class ImageInfo {
    public int id;
    public String title;
    public String date;
    public String path;
    public boolean recognize;
    public String text;
    public int type;

    /**
     * image information constructor
     *
     * @param id    unique number key
     * @param title image's name
     * @param date  image created date
     * @param path  image's path
     */
    public ImageInfo(int id, String title, String date, String path, boolean recognize, String text, int type) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.path = path;
        this.recognize = recognize;
        this.text = text;
        this.type = type;
    }

    /**
     * get functions
     *
     * @return item value
     */
    public String getName() {
        // Name accessors read and write title. The Date accessors below read and write date.
        return title;
    }

    public void setName(String str) {
        title = str;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String str) {
        date = str;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String str) {
        path = str;
    }

    public boolean getRecognize() {
        return recognize;
    }

    public void setRecognize(boolean flag) {
        recognize = flag;
    }

    public String getText() {
        return text;
    }

    public void setText(String str) {
        text = str;
    }
}
