/*
 * Shows background thumbnails in a RecyclerView and tracks which one is chosen. createHolder
 * inflates cardview_bg, and bindBackground loads each row's drawable by position and shows the
 * chosen marker only on the row equal to selectedPosition. A click stores that position, tells the
 * hosting BackgroundsActivity to show it and redraws every row, so the Context must be a
 * BackgroundsActivity.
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

import fortune.lovediary.mylovediary.Customization.BackgroundsActivity;
import fortune.lovediary.mylovediary.R;

import java.util.ArrayList;

public class BackgroundsAdapter extends RecyclerView.Adapter {

    private int selectedPosition = 0;
    private Context context;
    /**
     * Only its size is read; each row's picture is found from its position, not from the stored
     * Integer.
     */
    private ArrayList<Integer> backgrounds;

    public BackgroundsAdapter(Context context, ArrayList<Integer> backgrounds, int selectedPosition) {
        this.context = context;
        this.backgrounds = backgrounds;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout cardLayout;

        private BackgroundViewHolder(LinearLayout cardLayout) {
            super(cardLayout);
            this.cardLayout = cardLayout;
        }
    }

    public BackgroundViewHolder createHolder(ViewGroup parent, int viewType) {
        return new BackgroundViewHolder((LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_bg, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBackground((BackgroundViewHolder) holder, position);
    }

    public void bindBackground(BackgroundViewHolder holder, final int position) {
        ImageView imageView = holder.cardLayout.findViewById(R.id.bg_image);
        ImageView chosenImageView = holder.cardLayout.findViewById(R.id.chosen_image);

        // Position 3 resolves to the drawable named "bg_3", so rows line up with bg_0, bg_1 and
        // onward.
        int imageId = context.getResources().getIdentifier("bg_" + position, "drawable", context.getPackageName());
        if (imageView != null) {
            // An OutOfMemoryError while starting the load is swallowed; the row keeps its old
            // image and binding continues.
            try {
                Glide
                        .with(context)
                        .load(imageId)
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
                ((BackgroundsActivity) context).showBackground(selectedPosition);
                // Rebinding all rows is what moves the marker: going from 0 to 4 turns row 0's
                // marker INVISIBLE and row 4's VISIBLE.
                notifyDataSetChanged();

            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
