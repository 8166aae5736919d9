// Stand-in for CropImageView of Android Image Cropper (com.theartofdev.edmodo:android-image-cropper). That library is
// not served, so this small view is written from its callers: it shows the picture at a Uri, turns it, and hands the
// whole picture, as turned, to the listener as the crop (there is no crop window to move).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    // The longest side a loaded picture keeps; larger ones are read at a power-of-two fraction of their size.
    private static final int MAX_SIDE = 2048;

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private Bitmap bitmap;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUriAsync(Uri uri) {
        // Loaded at once on the caller's thread. A picture that can't be read leaves the view empty, and the crop
        // then hands back no bitmap.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = decode(uri, options);
        } catch (IOException e) {
            bitmap = null;
        }
        setImageBitmap(bitmap);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // The content resolver reads file: Uris as well as content: ones.
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    public void rotateImage(int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            setImageBitmap(bitmap);
        }
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void getCroppedImageAsync() {
        // The result is handed over at once, on the caller's thread.
        if (listener != null) {
            listener.onCropImageComplete(this, new CropResult(bitmap));
        }
    }
}
