/*
 * Lists the languages from the languages string array and lets the user choose one. Rows reuse the
 * cardview_font layout, putting the language name in info_text and a check image on the row whose
 * index equals selectedLanguage. A tap first calls selectLanguage on the hosting
 * LanguagesActivity, then moves the selection and redraws every row so the check follows it.
 */
package fortune.lovediary.mylovediary.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.Customization.LanguagesActivity;
import fortune.lovediary.mylovediary.R;

public class LanguagesAdapter extends RecyclerView.Adapter {

    private Context context;
    private String[] languages;
    /**
     * Zero-based index into languages, set by the constructor and replaced on each tap.
     */
    private int selectedLanguage = 0;

    public LanguagesAdapter(Context context, int selectedLanguage) {
        this.context = context;
        this.selectedLanguage = selectedLanguage;
        // Read once; its length fixes the row count, so a selectedLanguage outside it leaves no
        // row checked.
        languages = this.context.getResources().getStringArray(R.array.languages);
    }

    @Override
    public int getItemCount() {
        return languages.length;
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout cardLayout;

        private LanguageViewHolder(LinearLayout cardLayout) {
            super(cardLayout);
            this.cardLayout = cardLayout;
        }
    }

    public LanguageViewHolder createHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder((LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_font, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLanguage((LanguageViewHolder) holder, position);
    }

    public void bindLanguage(LanguageViewHolder holder, final int position) {
        TextView textView = (TextView) holder.cardLayout.findViewById(R.id.info_text);
        textView.setText(languages[position]);
        ImageView imageView = holder.cardLayout.findViewById(R.id.checkedImage);
        // With selectedLanguage 1, row 1 gets btn_checked and all others hide the image.
        if (selectedLanguage != position) {
            imageView.setVisibility(View.INVISIBLE);
        } else if (imageView != null) {
            try {
                Glide
                        .with(context)
                        .load(R.drawable.btn_checked)
                        .into(imageView);
            } catch(OutOfMemoryError e) {
                // A failed load only logs at verbose level; the check view is still made VISIBLE
                // below.
                Log.v("TAG", "OOM happened");
            }

            imageView.setVisibility(View.VISIBLE);
        }
        CardView cardView = holder.cardLayout.findViewById(R.id.card_view);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LanguagesActivity) context).selectLanguage(position);
                // The activity sees the new index before the adapter updates its own copy;
                // notifyDataSetChanged then rebinds all rows.
                selectedLanguage = position;
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
