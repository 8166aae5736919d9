/*
 * Lists emotions with an icon and a name and lets the user pick one. Each row's name comes from
 * the emotionNames string array and its icon from the drawable emotion_<position>, with the chosen
 * marker on the row equal to selectedPosition. A click hands the position to the hosting
 * EmotionsActivity through finishWithEmotion, and the list is not redrawn.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.Customization.EmotionsActivity;
import fortune.lovediary.mylovediary.R;

import java.util.ArrayList;

public class EmotionsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Decides the row count only; icons and names come from the position.
     */
    private ArrayList<Integer> emotions;
    private int selectedPosition = 0;
    /**
     * Loaded once in the constructor and indexed by position, so it needs at least as many entries
     * as the emotions list or binding throws ArrayIndexOutOfBoundsException.
     */
    private String[] emotionNames;

    public EmotionsAdapter(Context context, ArrayList<Integer> emotions, int selectedPosition) {
        this.context = context;
        this.emotions = emotions;
        this.selectedPosition = selectedPosition;
        emotionNames = this.context.getResources().getStringArray(R.array.emotionNames);
    }

    @Override
    public int getItemCount() {
        return emotions.size();
    }

    public static class EmotionViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout cardLayout;

        private EmotionViewHolder(LinearLayout cardLayout) {
            super(cardLayout);
            this.cardLayout = cardLayout;
        }
    }

    public EmotionViewHolder createHolder(ViewGroup parent, int viewType) {
        return new EmotionViewHolder((LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_emotion, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEmotion((EmotionViewHolder) holder, position);
    }

    public void bindEmotion(EmotionViewHolder holder, final int position) {

        TextView emotionName = holder.cardLayout.findViewById(R.id.emotionName);
        emotionName.setText(emotionNames[position]);

        ImageView imageView = holder.cardLayout.findViewById(R.id.emotion_image);
        ImageView chosenImageView = holder.cardLayout.findViewById(R.id.chosen_image);

        // Position 0 resolves to "emotion_0", matching the emotion_<n> names EntriesAdapter loads
        // for a saved entry's emotion.
        int imageId = context.getResources().getIdentifier("emotion_" + position, "drawable", context.getPackageName());

        if (imageView != null) {
            try {
                // Glide first shows a half-size thumbnail; an OutOfMemoryError while starting the
                // load leaves the icon as it was.
                Glide
                        .with(context)
                        .load(imageId)
                        .thumbnail(0.5f)
                        .into(imageView);
            } catch (OutOfMemoryError e) {
            }
        }
        chosenImageView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);

        CardView cardView = holder.cardLayout.findViewById(R.id.card_view);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new position is stored but no rebind is requested, so chosen_image is not
                // moved here.
                selectedPosition = position;
                ((EmotionsActivity) context).finishWithEmotion(selectedPosition);
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
