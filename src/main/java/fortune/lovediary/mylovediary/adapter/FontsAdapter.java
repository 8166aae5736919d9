/*
 * Presents a list of fonts, each row drawing its sample text in that font, and returns the picked
 * one to the hosting FontPickerActivity. Fonts are numbered from 1 while rows start at 0, so row n
 * uses the asset font/font<n+1>.ttf and shows the check mark when selectedFont equals n+1. A click
 * sets that 1-based number as the activity's result code and finishes it.
 */
package fortune.lovediary.mylovediary.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.Customization.FontPickerActivity;
import fortune.lovediary.mylovediary.R;

public class FontsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The row count comes from the caller; files font1.ttf through font<count>.ttf must exist in
     * assets, since createFromAsset throws on a missing file.
     */
    private int count;
    private int selectedFont;
    private int textColor;

    public FontsAdapter(Context context, int count, int selectedFont, int textColor) {
        this.context = context;
        this.count = count;
        this.selectedFont = selectedFont;
        this.textColor = textColor;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout cardLayout;

        private FontViewHolder(LinearLayout cardLayout) {
            super(cardLayout);
            this.cardLayout = cardLayout;
        }
    }

    public FontViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder((LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_font, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFont((FontViewHolder) holder, position);
    }

    public void bindFont(FontViewHolder holder, final int position) {
        TextView textView = holder.cardLayout.findViewById(R.id.info_text);
        // Row 0 loads "font/font1.ttf"; the typeface is read from assets again on every bind.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "font/font" + (position + 1) + ".ttf");
        textView.setTypeface(font);
        textView.setTextColor(textColor);
        ImageView imageView = holder.cardLayout.findViewById(R.id.checkedImage);
        // With selectedFont 3, only row 2 shows btn_checked; every other row hides the check
        // image.
        if (selectedFont != position + 1) {
            imageView.setVisibility(View.INVISIBLE);
        } else if (imageView != null) {
            Glide
                    .with(context)
                    .load(R.drawable.btn_checked)
                    .into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
        CardView cardView = holder.cardLayout.findViewById(R.id.card_view);
        // The result code carries the 1-based font number, so picking row 0 returns 1 to whoever
        // started the picker.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FontPickerActivity) context).setResult(position + 1);
                ((FontPickerActivity) context).finish();
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
