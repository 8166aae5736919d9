/*
 * Renders diary entries as cards and opens the editor for one when tapped. Each bind reads the
 * DiaryEntry at its position: the card picture from card_<cardBackground>, the emotion icon from
 * emotion_<emotion>, an optional main image URL, and the date and text colour. When an entry has a
 * main image, that image fills the main slot and the emotion icon shows beside it; without one,
 * the emotion icon goes into the main slot. setEntries swaps the list and redraws, and a click
 * starts EntryEditorActivity for a result that returns to the hosting Activity.
 */
package fortune.lovediary.mylovediary.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.Database.DiaryEntry;
import fortune.lovediary.mylovediary.EntryEditor.EntryEditorActivity;
import fortune.lovediary.mylovediary.MainActivity;
import fortune.lovediary.mylovediary.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class EntriesAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * May be null; getItemCount then reports 0 rows, and setEntries can supply the list later.
     */
    private List<DiaryEntry> entries;

    public EntriesAdapter(Context context, List<DiaryEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getItemCount() {
        if (entries == null)
            return 0;
        return entries.size();
    }

    public static class EntryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout cardLayout;

        private EntryViewHolder(LinearLayout cardLayout) {
            super(cardLayout);
            this.cardLayout = cardLayout;
        }
    }

    public EntryViewHolder createHolder(ViewGroup parent, int viewType) {
        return new EntryViewHolder((LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEntry((EntryViewHolder) holder, position);
    }

    public void bindEntry(EntryViewHolder holder, final int position) {

        ImageView imageView = holder.cardLayout.findViewById(R.id.card_background);

        // The stored card background becomes a drawable name, so a value of 5 loads "card_5", the
        // same images CardsAdapter offers.
        int bgImageId = context.getResources().getIdentifier("card_" + entries.get(position).getCardBackground(), "drawable", context.getPackageName());
        if (imageView != null) {
            try {
                Glide
                        .with(context)
                        .load(bgImageId)
                        .into(imageView);
            } catch (OutOfMemoryError e) {
            }
        }

        //change image
        int emotionImageId = context.getResources().getIdentifier("emotion_" + entries.get(position).getEmotion(), "drawable", context.getPackageName());

        ImageView mainImageView = holder.cardLayout.findViewById(R.id.main_image);
        ImageView emotionImageView = holder.cardLayout.findViewById(R.id.emotion_image);

        // A non-null main image URL selects the two-image layout: main_image gets the URL and
        // emotion_image becomes VISIBLE with the icon.
        if (entries.get(position).getMainImageUrl() != null) {
            if (mainImageView != null) {
                try {
                    Glide
                            .with(context)
                            .load(entries.get(position).getMainImageUrl())
                            .into(mainImageView);
                } catch (OutOfMemoryError e) {
                }
            }
            if (emotionImageView != null) {
                try {
                    Glide
                            .with(context)
                            .load(emotionImageId)
                            .into(emotionImageView);
                } catch (OutOfMemoryError e) {
                }
                emotionImageView.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a main image the emotion icon is drawn into main_image and the separate
            // emotion_image is hidden.
            if (emotionImageView != null) {
                try {
                    Glide
                            .with(context)
                            .load(emotionImageId)
                            .into(mainImageView);
                } catch (OutOfMemoryError e) {
                }
                emotionImageView.setVisibility(View.INVISIBLE);
            }
        }

        TextView dateView = holder.cardLayout.findViewById(R.id.dateViewText);
        // Formats as day/month/four-digit year with two-digit day and month; the fixed
        // Locale.ENGLISH keeps the output independent of the device locale.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        dateView.setText(df.format(entries.get(position).getDate()));
        // getColor is applied straight to the date text as an ARGB colour int.
        dateView.setTextColor(entries.get(position).getColor());

        CardView cardView = holder.cardLayout.findViewById(R.id.card_view);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity can start another activity for a result, so with any other
                // context the tap does nothing.
                if (context instanceof Activity) {
                    Intent detailsIntent = new Intent(context, EntryEditorActivity.class);
                    if (entries.get(position).getMainImageUrl() == null) {
                        // MODE 1 is sent only for entries without a main image; entries with one
                        // carry no MODE extra at all.
                        detailsIntent.putExtra("MODE", 1);
                    }
                    // The editor is given the entry's uid, and its result returns to the hosting
                    // Activity under MainActivity.DEFAULT_REQUEST_CODE.
                    detailsIntent.putExtra("id", entries.get(position).getUid());
                    ((Activity) context).startActivityForResult(detailsIntent, MainActivity.DEFAULT_REQUEST_CODE);
                }
            }
        });
    }

    public void setEntries(List<DiaryEntry> entries) {
        this.entries = entries;
        // The whole list is redrawn because nothing tracks which entries changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
