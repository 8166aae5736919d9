/*
 * Lists image URLs as gallery tiles, and a tap on one starts CropActivity with that URL in the
 * "url" extra. Each row is inflated from cardview_gallery_image and bound by looking up the image
 * view on itemView, since the holder keeps no fields. Glide shows a 20% thumbnail before the full
 * image.
 */
package fortune.lovediary.mylovediary.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.EntryEditor.CropActivity;
import fortune.lovediary.mylovediary.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private List<String> images;

    public GalleryAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getItemCount() {
        if (images == null)
            return 0;
        return images.size();
    }

    /**
     * Declared as an inner class, so each holder keeps a reference to this adapter.
     */
    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public GalleryViewHolder(View view) {
            super(view);
        }

    }


    public GalleryViewHolder createHolder(ViewGroup parent, int viewType) {
        return new GalleryViewHolder((ConstraintLayout)
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cardview_gallery_image, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGalleryImage((GalleryViewHolder) holder, position);
    }

    public void bindGalleryImage(GalleryViewHolder holder, final int position) {
        ImageView imageView = holder.itemView.findViewById(R.id.image);
        // Final so the click listener sends the URL this row was bound with.
        final String imageUrl = images.get(position);
        if (imageView != null) {
            try {
                Glide
                        .with(context)
                        .load(imageUrl)
                        .thumbnail(0.2f)
                        .into(imageView);
            } catch (OutOfMemoryError e) {
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CropActivity.class);
                intent.putExtra("url", imageUrl);
                // Started with plain startActivity, so no result comes back through
                // onActivityResult.
                context.startActivity(intent);
            }
        });
    }

    public void setImages(ArrayList<String> images) {
        // Swaps the list only; the RecyclerView redraws when the caller notifies it.
        this.images = images;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
