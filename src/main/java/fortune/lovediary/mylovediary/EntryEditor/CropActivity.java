/*
 * Lets the user crop and rotate the image file named by the "url" extra, then saves the result as
 * a PNG and passes it on. onCreate loads the file into the crop view and wires the buttons. Next
 * asks the view for the crop asynchronously, and CropCompleteListener scales it into the bitmap
 * field and calls saveCroppedBitmap, which writes it under the app's files directory. Where the
 * saved path goes depends on AppState.currentLabel: a new entry opens EntryEditorActivity, while
 * any other label stores the path in the "IMAGE" preferences and finishes every activity AppState
 * tracks. The screen registers itself with AppState in onCreate and removes itself in onDestroy.
 */
package fortune.lovediary.mylovediary.EntryEditor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImageView;

import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class CropActivity extends AppCompatActivity
{
    /**
     * Shared by onCreate, which loads the image and sets the crop listener, and by the rotate and
     * Next listeners; it is assigned before those listeners are attached, so every click finds it
     * set.
     */
    CropImageView cropView;

    ImageView rotateLeftButton;
    ImageView rotateRightButton;
    ImageView nextButton;

    /**
     * Holds the scaled crop between CropCompleteListener and saveCroppedBitmap; saveCroppedBitmap
     * writes nothing while it is null.
     */
    Bitmap bitmap;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language code stored under "Language" in the "Locale" preferences ("en" when none is
        // set) wraps the base context before super receives it, so this screen's resources load in
        // that language.
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("Language", "en");
        super.attachBaseContext(LocaleContextWrapper.wrapContext(newBase, language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try
        {
            setContentView(R.layout.activity_crop);
        }
        catch (Exception e)
        {
            // The layout could not be inflated: report it and close this screen. It is not yet
            // registered with AppState, so finishLastActivity would close another one.
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            if (isFinishing()) return;

            ImageView backgroundImageView = (ImageView) findViewById(R.id.background);
            int backgroundDrawableLayout = getResources().getIdentifier("bg_" + AppState.getInstance().backgroundIndex, "drawable", getPackageName());

            if (backgroundImageView != null)
            {
                try
                {
                    Glide.with(this)
                            .load(backgroundDrawableLayout)
                            .into(backgroundImageView);
                }
                catch (Exception e1)
                {
                    AppState.getInstance().addActivity(this);
                    Intent intent = getIntent();
                    String path = intent.getStringExtra("url");
                    cropView = (CropImageView) findViewById(R.id.crop_image_view);
                    Uri imageUri = Uri.fromFile(new File(path));
                    cropView.setImageUriAsync(imageUri);
                    cropView.setOnCropImageCompleteListener(new CropCompleteListener());
                    rotateLeftButton = (ImageView) findViewById(R.id.rotateLeftButton);
                    rotateLeftButton.setOnClickListener(new RotateLeftClickListener());
                    rotateRightButton = (ImageView) findViewById(R.id.rotateRightButton);
                    rotateRightButton.setOnClickListener(new RotateRightClickListener());
                    nextButton = (ImageView) findViewById(R.id.nextButton);
                    nextButton.setOnClickListener(new NextClickListener());
                    View backButton = findViewById(R.id.backButton);
                    backButton.setOnClickListener(new BackClickListener());

                }
                catch (OutOfMemoryError error)
                {
                    AppState.getInstance().addActivity(this);
                    Intent intent = getIntent();
                    String path = intent.getStringExtra("url");
                    cropView = (CropImageView) findViewById(R.id.crop_image_view);
                    Uri imageUri = Uri.fromFile(new File(path));
                    cropView.setImageUriAsync(imageUri);
                    cropView.setOnCropImageCompleteListener(new CropCompleteListener());
                    rotateLeftButton = (ImageView) findViewById(R.id.rotateLeftButton);
                    rotateLeftButton.setOnClickListener(new RotateLeftClickListener());
                    rotateRightButton = (ImageView) findViewById(R.id.rotateRightButton);
                    rotateRightButton.setOnClickListener(new RotateRightClickListener());
                    nextButton = (ImageView) findViewById(R.id.nextButton);
                    nextButton.setOnClickListener(new NextClickListener());
                    View backButton = findViewById(R.id.backButton);
                    backButton.setOnClickListener(new BackClickListener());
                }
            }

            AppState.getInstance().addActivity(this);
            Intent intent = getIntent();
            String path = intent.getStringExtra("url");
            cropView = (CropImageView) findViewById(R.id.crop_image_view);
            Uri imageUri = Uri.fromFile(new File(path));
            cropView.setImageUriAsync(imageUri);
            cropView.setOnCropImageCompleteListener(new CropCompleteListener());
            rotateLeftButton = (ImageView) findViewById(R.id.rotateLeftButton);
            rotateLeftButton.setOnClickListener(new RotateLeftClickListener());
            rotateRightButton = (ImageView) findViewById(R.id.rotateRightButton);
            rotateRightButton.setOnClickListener(new RotateRightClickListener());
            nextButton = (ImageView) findViewById(R.id.nextButton);
            nextButton.setOnClickListener(new NextClickListener());
            View backButton = findViewById(R.id.backButton);
            backButton.setOnClickListener(new BackClickListener());
        }
        catch (OutOfMemoryError error)
        {
            // Running out of memory while inflating takes the same exit as a failed inflation: a
            // message, then finish.
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            if (isFinishing()) return;

            ImageView backgroundImageView = (ImageView) findViewById(R.id.background);
            int backgroundDrawableLayout = getResources().getIdentifier("bg_" + AppState.getInstance().backgroundIndex, "drawable", getPackageName());

            if (backgroundImageView != null)
            {
                Glide.with(this)
                        .load(backgroundDrawableLayout)
                        .into(backgroundImageView);
            }

            AppState.getInstance().addActivity(this);
            Intent intent = getIntent();
            String path = intent.getStringExtra("url");
            cropView = (CropImageView) findViewById(R.id.crop_image_view);
            Uri imageUri = Uri.fromFile(new File(path));
            cropView.setImageUriAsync(imageUri);
            cropView.setOnCropImageCompleteListener(new CropCompleteListener());
            rotateLeftButton = (ImageView) findViewById(R.id.rotateLeftButton);
            rotateLeftButton.setOnClickListener(new RotateLeftClickListener());
            rotateRightButton = (ImageView) findViewById(R.id.rotateRightButton);
            rotateRightButton.setOnClickListener(new RotateRightClickListener());
            nextButton = (ImageView) findViewById(R.id.nextButton);
            nextButton.setOnClickListener(new NextClickListener());
            View backButton = findViewById(R.id.backButton);
            backButton.setOnClickListener(new BackClickListener());
        }

        // The background drawable is looked up by name, so a backgroundIndex of 3 asks for "bg_3";
        // getIdentifier returns 0 when no such drawable exists, and a layout without the
        // background view loads nothing.
        ImageView backgroundImageView = (ImageView) findViewById(R.id.background);
        int backgroundDrawableLayout = getResources().getIdentifier("bg_" + AppState.getInstance().backgroundIndex, "drawable", getPackageName());

        if (backgroundImageView != null)
        {
            Glide.with(this)
                    .load(backgroundDrawableLayout)
                    .into(backgroundImageView);
        }

        // Registered before the image loads, so AppState tracks this screen from here until
        // onDestroy removes it.
        AppState.getInstance().addActivity(this);
        Intent intent = getIntent();
        // The path of the image to crop, put there by the starting screen, as PhotoPickerActivity
        // does after the camera returns.
        String path = intent.getStringExtra("url");
        cropView = (CropImageView) findViewById(R.id.crop_image_view);
        // A missing "url" extra gives a null path, and new File(null) throws NullPointerException,
        // which the catch below turns into a message and finish; a missing button view ends the
        // same way.
        try
        {
            Uri imageUri = Uri.fromFile(new File(path));
            cropView.setImageUriAsync(imageUri);
            cropView.setOnCropImageCompleteListener(new CropCompleteListener());
            rotateLeftButton = (ImageView) findViewById(R.id.rotateLeftButton);
            rotateLeftButton.setOnClickListener(new RotateLeftClickListener());
            rotateRightButton = (ImageView) findViewById(R.id.rotateRightButton);
            rotateRightButton.setOnClickListener(new RotateRightClickListener());
            nextButton = (ImageView) findViewById(R.id.nextButton);
            nextButton.setOnClickListener(new NextClickListener());
            View backButton = findViewById(R.id.backButton);
            backButton.setOnClickListener(new BackClickListener());
        }
        catch (NullPointerException e)
        {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Glide's memory cache is emptied as the screen goes, and the screen leaves AppState's
        // list before the superclass tears it down.
        Glide.get(this).clearMemory();
        AppState.getInstance().removeActivity(this);
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Unlike PhotoPickerActivity, back here uses the default handling, which finishes only
        // this screen.
        super.onBackPressed();
    }

    /**
     * Builds an 18-character name from the 26 capital letters and ten digits, each place picked at
     * random from 36 choices; saveCroppedBitmap appends a counter that grows with every save,
     * which further separates names.
     */
    protected String generateRandomName()
    {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        while (sb.length() < 18 )
        {
            // nextFloat is below 1, so the index runs from 0 to 35; a draw of 0.5 gives 18, the
            // letter S.
            int index = (int) (random.nextFloat() * chars.length());
            sb.append(chars.charAt(index));
        }

        return sb.toString();
    }

    private void saveCroppedBitmap()
    {
        if (bitmap != null)
        {
            // Files go in a subdirectory of the app's private files directory named after the
            // package, created on first use.
            File path = new File(getFilesDir().getAbsolutePath() + File.separator + getPackageName());

            if (!path.exists())
            {
                path.mkdirs();
            }

            SharedPreferences preferences = getSharedPreferences("CROP", Context.MODE_PRIVATE);

            // The counter in the "CROP" preferences starts at 0: with counter 4, the name is the
            // 18 random characters followed by "4.png".
            int counter = preferences.getInt("suffix", 0);
            File outputFile = new File(path, generateRandomName() + String.valueOf(counter) + ".png");

            // The counter is stored before the write, so a failed write still uses up its number;
            // apply saves it in the background.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("suffix", counter + 1);
            editor.apply();

            try
            {
                FileOutputStream fos = new FileOutputStream(outputFile);
                // The file is closed even when the write fails, a full disk say.
                try
                {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
                finally
                {
                    fos.close();
                }

                // currentLabel decides who gets the file: a match with the new_main string, case
                // ignored, opens the entry editor with the path as "url" and leaves the AppState
                // activities open.
                if (AppState.currentLabel.equalsIgnoreCase(getString(R.string.new_main)))
                {
                    Intent intent = new Intent(this, EntryEditorActivity.class);
                    intent.putExtra("url", outputFile.getPath());
                    startActivity(intent);
                }
                else
                {
                    // For any other label, the path is left in the "IMAGE" preferences for another
                    // screen to read, and every screen AppState tracks, this one included, is
                    // finished.
                    SharedPreferences imagePreferences = getSharedPreferences("IMAGE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor imageEditor = imagePreferences.edit();
                    // The key is the new_add string when the label matches it and the edit_main
                    // string otherwise, so each label other than new_main and new_add writes to
                    // the edit key.
                    imageEditor.putString(AppState.currentLabel.equalsIgnoreCase(getString(R.string.new_add)) ? getString(R.string.new_add) : getString(R.string.edit_main), outputFile.getPath());
                    imageEditor.apply();
                    AppState.getInstance().finishAllActivities();
                }

            } catch (Exception e) {
                // A failed write, or no label to route by, leaves the user on this screen, told so.
                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }
        }
    }

    class CropCompleteListener implements CropImageView.OnCropImageCompleteListener
    {
        @Override
        public void onCropImageComplete(CropImageView view, CropImageView.CropResult result)
        {
            try
            {
                // The crop is scaled to exactly 720 by 720 pixels without filtering, whatever its
                // shape, so a 1440 by 720 crop is halved across and kept in height; running out of
                // memory here is caught as well as exceptions.
                bitmap = Bitmap.createScaledBitmap(result.getBitmap(), 720, 720, false);
                saveCroppedBitmap();
            }
            catch (Exception | OutOfMemoryError e)
            {
                Toast.makeText(CropActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }
        }
    }

    class RotateLeftClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Turns the image in the crop view a quarter turn one way, and each click adds
            // another; the right button turns it the other way.
            cropView.rotateImage(-90);
        }
    }

    class RotateRightClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            cropView.rotateImage(90);
        }
    }

    class NextClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Only requests the crop: the result arrives later in CropCompleteListener, set in
            // onCreate, which saves it.
            cropView.getCroppedImageAsync();
        }
    }

    class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Goes through onBackPressed, so the on-screen button and the system back key behave
            // the same.
            onBackPressed();
        }
    }
}
