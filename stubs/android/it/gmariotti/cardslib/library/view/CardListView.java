/*
 * Stand-in for cardslib's CardListView (it.gmariotti.cardslib, which no registry serves): a list
 * of the views that a CardArrayAdapter builds.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CardListView extends ListView {

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
