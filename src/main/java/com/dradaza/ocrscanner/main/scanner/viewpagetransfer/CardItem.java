/*
 * Immutable pair of int values, a title and a text, set once in the constructor and read back
 * through the getters.
 */
package com.dradaza.ocrscanner.main.scanner.viewpagetransfer;

public class CardItem {

    private int mTitleResource;
    private int mTextResource;

    public CardItem(int title, int text) {
        mTitleResource = title;
        mTextResource = text;
    }

    public int getText() {
        return mTextResource;
    }

    public int getTitle() {
        return mTitleResource;
    }
}
