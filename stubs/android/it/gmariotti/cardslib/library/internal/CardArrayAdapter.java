/*
 * Stand-in for cardslib's CardArrayAdapter (it.gmariotti.cardslib, which no registry serves):
 * builds each card's view from its inner layout and wires the card's click and long click.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Card card = getItem(position);
        // Ignores convertView and builds a new bare frame on each call, where cardslib reuses a
        // recycled view and wraps the inner layout in its own CardView.
        FrameLayout frame = new FrameLayout(getContext());
        View inner = LayoutInflater.from(getContext()).inflate(card.innerLayout, frame, false);
        frame.addView(inner);
        card.setupInnerViewElements(frame, inner);
        if (card.onClickListener != null) {
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    card.onClickListener.onClick(card, view);
                }
            });
        }
        if (card.onLongClickListener != null) {
            frame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return card.onLongClickListener.onLongClick(card, view);
                }
            });
        }
        return frame;
    }
}
