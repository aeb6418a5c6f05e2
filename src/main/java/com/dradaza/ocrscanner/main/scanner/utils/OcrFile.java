/*
 * Holds the values of one page in plain fields filled by an eight-argument constructor; id, title,
 * recognized text and the recognized flag can be changed afterwards, while path and OCR type can
 * only be read.
 */
package com.dradaza.ocrscanner.main.scanner.utils;

/**
 * One captured or picked page on its way through the scanner: its image, its recognized text and
 * its database row id (-1 until saved).
 */
public class OcrFile {
    private int id;
    private String title;
    private String path;
    private String cropPath;
    private int itemId;
    private String ocrText;
    /**
     * Recognition flag kept as an int and read and written through getIsRecognize and
     * setIsRecognize.
     */
    private int isRecognize;
    private int ocrType;

    /**
     * Every argument is stored as given, with no checks or defaults, so a null title or text stays
     * null.
     */
    public OcrFile(int id, String title, String path, String cropPath, int itemId, String ocrText,
                   int isRecognize, int ocrType) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.cropPath = cropPath;
        this.itemId = itemId;
        this.ocrText = ocrText;
        this.isRecognize = isRecognize;
        this.ocrType = ocrType;
    }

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

    public String getPath() {
        return path;
    }

    public String getOcrText() {
        return ocrText;
    }

    public void setOcrText(String ocrText) {
        this.ocrText = ocrText;
    }

    public int getIsRecognize() {
        return isRecognize;
    }

    public void setIsRecognize(int isRecognize) {
        this.isRecognize = isRecognize;
    }

    public int getOcrType() {
        return ocrType;
    }
}
