/*
 * Contract of a card pager: the base card elevation, the card at a position and the page count,
 * with max elevation set to the base times MAX_ELEVATION_FACTOR.
 */
package com.dradaza.ocrscanner.main.scanner.viewpagetransfer;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
