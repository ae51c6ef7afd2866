/*
 * Stand-in for cardslib's CardView: shows a card's header (title and expand button), its inner
 * layout and its expand part, which opens and closes on the expand button or, when the card asks
 * for it, on a click on the card.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.ViewToClickToExpand;
import it.gmariotti.cardslib.library.view.base.CardViewWrapper;

public class CardView extends LinearLayout implements CardViewWrapper {
    private Card mCard;
    private View mExpandView;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Card getCard() { return mCard; }

    @Override
    public void setCard(final Card card) {
        mCard = card;
        removeAllViews();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        if (card.getBackgroundResourceId() != 0) {
            setBackgroundResource(card.getBackgroundResourceId());
        } else {
            setBackgroundColor(Color.WHITE);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());

        CardHeader header = card.getCardHeader();
        if (header != null) {
            LinearLayout headerView = new LinearLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(header.getTitle());
            title.setTextColor(Color.BLACK);
            headerView.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (header.isButtonExpandVisible() && card.getCardExpand() != null) {
                Button expandButton = new Button(getContext());
                // The library shows an image button for expanding; this stub uses a text button
                // labelled Plus instead.
                expandButton.setText("Plus");
                expandButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) { toggleExpand(); }
                });
                headerView.addView(expandButton);
            }
            addView(headerView);
        }

        FrameLayout inner = new FrameLayout(getContext());
        View innerView;
        if (card.getInnerLayout() != 0) {
            innerView = inflater.inflate(card.getInnerLayout(), inner, false);
        } else {
            TextView text = new TextView(getContext());
            text.setTextColor(Color.WHITE);
            innerView = text;
        }
        inner.addView(innerView);
        addView(inner);
        card.setupInnerViewElements(inner, innerView);

        mExpandView = null;
        if (card.getCardExpand() != null) {
            FrameLayout expandFrame = new FrameLayout(getContext());
            View expandView = inflater.inflate(card.getCardExpand().getInnerLayout(), expandFrame, false);
            expandFrame.addView(expandView);
            card.getCardExpand().setupInnerViewElements(expandFrame, expandView);
            mExpandView = expandFrame;
            mExpandView.setVisibility(card.isExpanded() ? VISIBLE : GONE);
            addView(expandFrame);
        }

        final boolean clickExpands = card.getViewToClickToExpand() != null
                && card.getViewToClickToExpand().getCardElementUI() == ViewToClickToExpand.CardElementUI.CARD;
        if (card.getOnClickListener() != null || clickExpands) {
            setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (clickExpands) toggleExpand();
                    if (card.getOnClickListener() != null) card.getOnClickListener().onClick(card, CardView.this);
                }
            });
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
    }

    private void toggleExpand() {
        if (mExpandView == null) return;
        mCard.setExpanded(!mCard.isExpanded());
        // The expand part shows or hides at once here, while the library animates it open and
        // closed.
        mExpandView.setVisibility(mCard.isExpanded() ? VISIBLE : GONE);
    }
}
