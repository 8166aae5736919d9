/*
 * Shows a list of image paths as small tiles that open a preview when tapped. Each row loads the
 * path at its position through Glide with a 20% thumbnail into the image view of
 * cardview_extra_image. A click passes that same path to showImageDialog on the hosting
 * EntryEditorActivity with false, so the Context must be that activity.
 */
package fortune.lovediary.mylovediary.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.EntryEditor.EntryEditorActivity;
import fortune.lovediary.mylovediary.R;

import java.util.List;

public class ExtraImagesAdapter extends RecyclerView.Adapter {


    private Context context;
    /**
     * May be null, in which case no rows are shown.
     */
    private List<String> images;

    public ExtraImagesAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getItemCount() {
        if (images == null)
            return 0;
        return images.size();
    }

    public static class ExtraImageViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cardLayout;

        private ExtraImageViewHolder(ConstraintLayout cardLayout) {
            super(cardLayout);
            this.cardLayout = cardLayout;
        }
    }

    public ExtraImageViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ExtraImageViewHolder((ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_extra_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExtraImage((ExtraImageViewHolder) holder, position);
    }

    public void bindExtraImage(ExtraImageViewHolder holder, final int position) {
        ImageView imageView = holder.cardLayout.findViewById(R.id.image);
        // Final so the click listener opens the path this row was bound with.
        final String imagePath = images.get(position);
        if (imageView != null) {
            try {
                Glide
                        .with(this.context)
                        .load(imagePath)
                        .thumbnail(0.2f)
                        .into(imageView);
            } catch (OutOfMemoryError e) {
            }
            // The listener is attached only when the image view exists, so rows without it are not
            // clickable.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EntryEditorActivity) context).showImageDialog(imagePath, false);
                }
            });
        }
    }

    public void setImages(List<String> images) {
        // Replaces the list without notifying the RecyclerView; the caller has to request the
        // redraw.
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


}
