/*
 * Shows the predefined sentences from the predefinedSentences string array as text cards styled
 * with the caller's colour and size. Each bind sets the sentence for its position, applies
 * textSize, textColor and the appDefault.ttf asset font, and attaches a click handler. Tapping a
 * card sets the sentence index as the result code of the hosting PredefinedTextActivity and
 * finishes it.
 */
package fortune.lovediary.mylovediary.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fortune.lovediary.mylovediary.Customization.PredefinedTextActivity;
import fortune.lovediary.mylovediary.R;

public class PredefinedTextAdapter extends RecyclerView.Adapter {

    private Context context;
    private String[] sentences;
    /**
     * Passed to TextView.setTextSize(float), which reads the value in scaled pixels (sp).
     */
    float textSize;
    int textColor;
    int fontIndex;

    public PredefinedTextAdapter(Context context, int textColor, float textSize, int fontIndex) {
        this.context = context;
        this.textColor = textColor;
        // Loaded once; its length is the row count and its order defines the index returned on a
        // tap.
        sentences = this.context.getResources().getStringArray(R.array.predefinedSentences);
        this.textSize = textSize;
        this.fontIndex = fontIndex;
    }

    @Override
    public int getItemCount() {
        return sentences.length;
    }

    public static class PredefinedTextViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout cardLayout;

        private PredefinedTextViewHolder(RelativeLayout cardLayout) {
            super(cardLayout);
            this.cardLayout = cardLayout;
        }
    }

    public PredefinedTextViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PredefinedTextViewHolder((RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_predefined_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPredefinedText((PredefinedTextViewHolder) holder, position);
    }

    public void bindPredefinedText(PredefinedTextViewHolder holder, final int position) {
        TextView textView = (TextView) holder.cardLayout.findViewById(R.id.info_text);
        textView.setText(sentences[position]);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        // The typeface is created from assets again for every bound row.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "appDefault.ttf");
        textView.setTypeface(font);
        CardView cardView = holder.cardLayout.findViewById(R.id.card_view);
        // The result code is the zero-based sentence index, so tapping the third card returns 2.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PredefinedTextActivity) context).setResult(position);
                ((PredefinedTextActivity) context).finish();
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
