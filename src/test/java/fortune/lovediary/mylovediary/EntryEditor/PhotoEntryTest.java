package fortune.lovediary.mylovediary.EntryEditor;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import fortune.lovediary.mylovediary.AppTest;
import fortune.lovediary.mylovediary.DiaryApplication;
import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.MainActivity;
import fortune.lovediary.mylovediary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoEntryTest extends AppTest {

    /** A 40x20 PNG in the cache, red on the left half and blue on the right, so a turn shows. */
    String picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, x < 20 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(app.getCacheDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** Opens CropActivity on the picture as the gallery does (its path in "url") and presses next. */
    Activity crop(String path) {
        Activity crop = start(CropActivity.class, new Intent(app, CropActivity.class).putExtra("url", path));
        click(crop, R.id.nextButton);
        return crop;
    }

    @Test
    public void newPhotoEntryIsCroppedTurnedAndSaved() throws Exception {
        String path = picture();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.floatingActionButton);
        click(main, R.id.cameraActionButton);
        // Storage permission is asked for, and the user allows it.
        assertEquals(2992, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(2992, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Activity picker = follow(main);
        assertEquals(PhotoPickerActivity.class, picker.getClass());

        // The gallery hands the chosen picture's path to CropActivity under "url".
        Activity crop = start(CropActivity.class, new Intent(picker, CropActivity.class).putExtra("url", path));
        ImageView shown = crop.findViewById(R.id.crop_image_view);
        click(crop, R.id.rotateRightButton);
        // Robolectric's legacy bitmaps keep no pixels through a turn, so the turn shows in the picture's shape.
        assertEquals(20, shown.getDrawable().getIntrinsicWidth());
        assertEquals(40, shown.getDrawable().getIntrinsicHeight());
        click(crop, R.id.nextButton);
        Activity editor = follow(crop);
        String saved = editor.getIntent().getStringExtra("url");
        Bitmap png = BitmapFactory.decodeFile(saved);
        assertEquals(720, png.getWidth());
        assertEquals(720, png.getHeight());
        assertEquals("PNG", new String(Files.readAllBytes(new File(saved).toPath()), 1, 3, "US-ASCII"));

        click(editor, R.id.saveButton);
        assertEquals(saved, DiaryApplication.database.diaryDao().getAll().get(0).getMainImageUrl());
    }

    /**
     * A camera shot reaches the crop though the picker was made again while the camera was open; back then
     * leaves the crop, and the picker after it.
     */
    @Test
    public void cameraShotOutlivesPickerAndBackLeavesBoth() throws Exception {
        // The device has a camera app, and a Pictures folder for its shots in its shared storage, as a phone has.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter shoots = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        shoots.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, shoots);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        ActivityController<PhotoPickerActivity> picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup();
        click(picker.get(), R.id.cameraButton);
        Intent shot = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        picker.recreate();
        shadowOf(picker.get()).receiveResult(shot, Activity.RESULT_OK, null);
        Intent next = shadowOf(picker.get()).getNextStartedActivity();
        assertEquals(output.getLastPathSegment(), new File(next.getStringExtra("url")).getName());

        ActivityController<CropActivity> crop = Robolectric.buildActivity(CropActivity.class, next).setup();
        click(crop.get(), R.id.backButton);
        assertTrue(crop.get().isFinishing());
        crop.pause().stop().destroy();
        click(picker.get(), R.id.backButton);
        assertTrue(picker.get().isFinishing());
    }

    @Test
    public void cropRoutesByLabel() throws Exception {
        String path = picture();
        SharedPreferences image = app.getSharedPreferences("IMAGE", Context.MODE_PRIVATE);

        // new_main: the editor of a new entry opens with the picture, red left and blue right as given.
        AppState.currentLabel = app.getString(R.string.new_main);
        Intent next = shadowOf(crop(path)).getNextStartedActivity();
        assertEquals(EntryEditorActivity.class.getName(), next.getComponent().getClassName());
        Bitmap png = BitmapFactory.decodeFile(next.getStringExtra("url"));
        assertEquals(Color.RED, png.getPixel(100, 360));
        assertEquals(Color.BLUE, png.getPixel(620, 360));
        assertTrue(image.getAll().isEmpty());

        // new_add and edit_main: the path waits in "IMAGE" under that key for the open editor.
        AppState.currentLabel = app.getString(R.string.new_add);
        Activity crop = crop(path);
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertTrue(crop.isFinishing());
        String added = image.getString(app.getString(R.string.new_add), null);
        assertTrue(new File(added).exists());
        assertNull(image.getString(app.getString(R.string.edit_main), null));

        AppState.currentLabel = app.getString(R.string.edit_main);
        crop = crop(path);
        assertNull(shadowOf(crop).getNextStartedActivity());
        String main = image.getString(app.getString(R.string.edit_main), null);
        assertTrue(new File(main).exists());
        assertNotEquals(added, main);
    }
}
