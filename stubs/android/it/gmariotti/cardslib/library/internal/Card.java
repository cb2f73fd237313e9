/*
 * Stand-in for cardslib's Card (it.gmariotti.cardslib, which no registry serves): a card built
 * from an inner layout, with a click and a long-click listener. Written from this app's callers.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Card {

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    public interface OnLongCardClickListener {
        boolean onLongClick(Card card, View view);
    }

    private final Context context;
    int innerLayout;
    OnCardClickListener onClickListener;
    OnLongCardClickListener onLongClickListener;

    public Card(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setInnerLayout(int innerLayout) {
        this.innerLayout = innerLayout;
    }

    public void setOnClickListener(OnCardClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(OnLongCardClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * Fills the inflated inner layout; parent is the card's frame that holds it.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
