/*
 * Shows the image gallery fragment beside a camera button and hands a new camera photo to
 * CropActivity. The camera flow runs in order: dispatchCameraIntent creates an empty JPEG file in
 * the public Pictures directory, keeps its path in photoPath and asks a camera app to write there;
 * onActivityResult then opens CropActivity with that path as "url". The path is saved in
 * onSaveInstanceState and restored in onCreate, so a screen made again while the camera is open
 * still knows it. The screen registers with AppState in onCreate, removes itself in onDestroy, and
 * routes back through AppState.
 */
package fortune.lovediary.mylovediary.EntryEditor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.MainActivity;
import fortune.lovediary.mylovediary.R;
import fortune.lovediary.mylovediary.gallery.ImageGalleryFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoPickerActivity extends AppCompatActivity
{
    /**
     * Absolute path of the file the camera writes to, set before the camera starts and read when
     * its result comes back.
     */
    String photoPath;
    /**
     * Content URI for the same file, made by FileProvider; the camera receives it on API levels
     * above LOLLIPOP_MR1.
     */
    Uri photoUri;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The same locale wrapping as in CropActivity: the code in the "Locale" preferences, "en"
        // by default, applies before super.
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("Language", "en");
        super.attachBaseContext(LocaleContextWrapper.wrapContext(newBase, language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen made again while the camera was open gets back the path the photo goes to.
        if (savedInstanceState != null)
            photoPath = savedInstanceState.getString("photoPath");

        try
        {
            setContentView(R.layout.activity_photo_picker);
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

                    if (findViewById(R.id.fragmentHolder) != null) {
                        if (savedInstanceState != null) {
                            return;
                        }
                        getSupportFragmentManager().beginTransaction().add(R.id.fragmentHolder, new ImageGalleryFragment()).commit();
                    }

                    setupButtons();
                }
                catch (OutOfMemoryError error)
                {
                    AppState.getInstance().addActivity(this);

                    if (findViewById(R.id.fragmentHolder) != null) {
                        if (savedInstanceState != null) {
                            return;
                        }
                        getSupportFragmentManager().beginTransaction().add(R.id.fragmentHolder, new ImageGalleryFragment()).commit();
                    }

                    setupButtons();
                }
            }

            AppState.getInstance().addActivity(this);

            if (findViewById(R.id.fragmentHolder) != null) {
                if (savedInstanceState != null) {
                    return;
                }
                getSupportFragmentManager().beginTransaction().add(R.id.fragmentHolder, new ImageGalleryFragment()).commit();
            }

            setupButtons();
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

            if (findViewById(R.id.fragmentHolder) != null) {
                if (savedInstanceState != null) {
                    return;
                }
                getSupportFragmentManager().beginTransaction().add(R.id.fragmentHolder, new ImageGalleryFragment()).commit();
            }

            setupButtons();
        }

        // The background is looked up by name, so a backgroundIndex of 3 asks for "bg_3"; a layout
        // without the background view skips loading.
        ImageView backgroundImageView = (ImageView) findViewById(R.id.background);
        int backgroundDrawableLayout = getResources().getIdentifier("bg_" + AppState.getInstance().backgroundIndex, "drawable", getPackageName());

        if (backgroundImageView != null)
        {
            Glide.with(this)
                    .load(backgroundDrawableLayout)
                    .into(backgroundImageView);
        }

        // Registered here and removed in onDestroy, so AppState's back handling can reach this
        // screen.
        AppState.getInstance().addActivity(this);

        // A recreated activity keeps its fragment, so it sets up its buttons and returns here. Only
        // a first creation reaches the call below that pairs fragmentHolder with a new
        // ImageGalleryFragment.
        if (findViewById(R.id.fragmentHolder) != null) {
            if (savedInstanceState != null) {
                setupButtons();
                return;
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentHolder, new ImageGalleryFragment()).commit();
        }

        setupButtons();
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key onCreate reads back, so the path of a photo being taken outlives a
        // recreation of this screen.
        outState.putString("photoPath", photoPath);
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
        // Back does not call super: closing is left to AppState's finishLastActivity, for both the
        // system back key and the on-screen button.
        AppState.getInstance().finishLastActivity();
    }

    void setupButtons()
    {
        // Both views must exist in the layout; if one is missing, findViewById returns null and
        // the call throws.
        findViewById(R.id.backButton).setOnClickListener(new BackClickListener());
        findViewById(R.id.cameraButton).setOnClickListener(new CameraClickListener());
    }

    void dispatchCameraIntent()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Without an app that can take pictures, nothing happens and the user is not told.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    // If the file cannot be created, photoFile stays null, no camera is launched
                    // and the user is told.
                    photoFile = createImageFile();
                    // The path is kept in a field because onActivityResult only sees the request
                    // code, not the file. onSaveInstanceState keeps it if the screen is made again.
                    photoPath = photoFile.getAbsolutePath();
                } catch (IOException e) {
                    Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    try {
                        // The authority is the app_id_string resource and must match a
                        // FileProvider declared for the app; a file outside that provider's
                        // configured paths makes getUriForFile throw, which the catch turns into a
                        // message.
                        photoUri = FileProvider.getUriForFile(this, getString(R.string.app_id_string), photoFile);
                        // API levels above LOLLIPOP_MR1 get the content URI; earlier ones get a
                        // plain file URI for the same file.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? photoUri : Uri.fromFile(photoFile));
                        // The same request code is checked in onActivityResult.
                        startActivityForResult(takePictureIntent, MainActivity.DEFAULT_REQUEST_CODE);
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

    /**
     * The name is "JPEG_", the time to the second as yyyyMMdd_HHmmss, and an underscore;
     * createTempFile adds a generated number before ".jpg" and creates the empty file, so two
     * photos taken in the same second still get separate files. It throws IOException when the
     * file cannot be created there.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The shared public Pictures directory, not the app's private files directory.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture, or another request code, is ignored; only a successful
        // one opens CropActivity with the stored path.
        if (requestCode == MainActivity.DEFAULT_REQUEST_CODE && resultCode == RESULT_OK)
        {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("url", photoPath);
            startActivity(intent);
        }
    }

    class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            onBackPressed();
        }
    }

    class CameraClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Starts the capture flow; its outcome comes back through onActivityResult.
            dispatchCameraIntent();
        }
    }
}
