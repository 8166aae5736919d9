/*
 * Shows card-background thumbnails and tracks the chosen one, drawing drawables named
 * card_<position>. It reuses the cardview_bg row layout, so it looks up the same bg_image,
 * chosen_image and card_view ids. Binding loads a small thumbnail before the full image, and a
 * click records the position, calls showCard on the hosting CardsActivity and redraws the list.
 */
package fortune.lovediary.mylovediary.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.Customization.CardsActivity;
import fortune.lovediary.mylovediary.R;

import java.util.ArrayList;

public class CardsAdapter extends RecyclerView.Adapter {

    /**
     * Starts as whatever the caller passes; the 0 initializer is overwritten in the constructor
     * and each click changes it.
     */
    private int selectedPosition = 0;
    private Context context;
    private ArrayList<Integer> cards;

    public CardsAdapter(Context context, ArrayList<Integer> cards, int selectedPosition) {
        this.context = context;
        this.cards = cards;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout cardLayout;

        private CardViewHolder(LinearLayout cardLayout) {
            super(cardLayout);
            this.cardLayout = cardLayout;
        }
    }

    public CardViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder((LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_bg, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((CardViewHolder) holder, position);
    }

    public void bindCard(CardViewHolder holder, final int position) {
        ImageView imageView = holder.cardLayout.findViewById(R.id.bg_image);
        ImageView chosenImageView = holder.cardLayout.findViewById(R.id.chosen_image);

        // Position 2 resolves to "card_2", the same naming EntriesAdapter uses for an entry's card
        // background.
        int imageId = context.getResources().getIdentifier("card_" + position, "drawable", context.getPackageName());
        if (imageView != null) {
            try {
                // thumbnail(0.2f) makes Glide show a copy at a fifth of the size first, then the
                // full image; an OutOfMemoryError here is ignored.
                Glide
                        .with(context)
                        .load(imageId)
                        .thumbnail(0.2f    )
                        .into(imageView);
            } catch (OutOfMemoryError e) {
            }
        }
        chosenImageView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);

        CardView cardView = holder.cardLayout.findViewById(R.id.card_view);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                ((CardsActivity) context).showCard(selectedPosition);
                // Redraws every row so only the new position shows chosen_image.
                notifyDataSetChanged();

            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
