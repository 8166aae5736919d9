/*
 * Builds a three-column grid of the image files stored on the device. onCreate starts a background
 * task that asks the media store for every image path, reduces those paths to their folders, then
 * lists each folder for files whose names contain a JPEG or PNG extension. The task stores the
 * list in the shared imagePaths field and sets loaded or loadFailed. Back on the UI thread it
 * hides the loading view, and it passes the list to the adapter only once onCreateView has set
 * viewCreated.
 */
package fortune.lovediary.mylovediary.gallery;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import fortune.lovediary.mylovediary.R;
import fortune.lovediary.mylovediary.adapter.GalleryAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

public class ImageGalleryFragment extends Fragment {

    Activity activity;
    ArrayList<String> imagePaths;
    boolean loadFailed = false;
    boolean loaded = false;
    View loadingView;
    boolean viewCreated = false;
    private GalleryAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;

    public ArrayList<String> queryImagePaths() {
        ArrayList<String> imagePaths = new ArrayList<>();
        if (this.activity != null) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{"_data"};
            // A TreeSet drops duplicate folders and sorts them, so two images in /a/b produce one
            // /a/b entry and each folder is listed once.
            SortedSet<String> folders = new TreeSet<>();
            String[] files = null;
            Cursor cursor = uri != null ? this.activity.getContentResolver().query(uri, projection, null, null, null) : null;
            // collect the folders of all images known to the media store
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {
                        String path = cursor.getString(0);
                        // A path with no slash makes lastIndexOf return -1, so substring throws;
                        // the catch skips that row, as it does for a null path.
                        folders.add(path.substring(0, path.lastIndexOf("/")));
                    } catch (Exception e) {
                    }
                } while (cursor.moveToNext());
                // files stays null when the cursor is null or has no rows; folders is then empty,
                // so the loop below never reads files.
                files = new String[folders.size()];
                folders.toArray(files);
            }
            // Closed whether or not it held a row.
            if (cursor != null) cursor.close();
            // list the image files found in each folder
            int folderIndex = 0;
            while (folderIndex < folders.size()) {
                assert files != null;
                // listFiles returns null for a path that is not a readable directory, and such
                // folders are skipped.
                File[] directoryList = new File(files[folderIndex]).listFiles();
                if (directoryList != null) {
                    File[] entries = directoryList;
                    int entryCount = entries.length;
                    int entryIndex = 0;
                    while (entryIndex < entryCount) {
                        File file = entries[entryIndex];
                        try {
                            if (file.isDirectory()) {
                                file.listFiles();
                            }
                            // The test uses contains rather than endsWith, so "a.jpg.bak" matches,
                            // while a mixed-case ".Jpg" does not.
                            if (file.getName().contains(".jpg") || file.getName().contains(".JPG") || file.getName().contains(".jpeg") || file.getName().contains(".JPEG") || file.getName().contains(".png") || file.getName().contains(".PNG")) {
                                imagePaths.add(file.getAbsolutePath());
                            }
                            entryIndex++;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                folderIndex++;
            }
        }
        return imagePaths;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = getActivity();
        // The task starts before onCreateView, so the view fields may still be null when its
        // callbacks run; both callbacks check for that.
        new LoadImagesTask().execute(new String[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        this.loadingView = view.findViewById(R.id.loadingIndicator);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        // Three images per row.
        this.layoutManager = new GridLayoutManager(this.activity, 3);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new GalleryAdapter(this.activity, this.imagePaths);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.scrollToPosition(0);
        // showResult reads this flag to decide whether an adapter exists yet.
        this.viewCreated = true;
        return view;
    }

    private class LoadImagesTask extends AsyncTask {
        /**
         * Runs on the background thread and reports only through the fragment's fields, which
         * showResult later reads on the UI thread; the return value is always null.
         */
        protected String loadImages(String... strArr) {
            try {
                ArrayList paths = ImageGalleryFragment.this.queryImagePaths();
                ImageGalleryFragment.this.imagePaths = paths;
                ImageGalleryFragment.this.loaded = true;
            } catch (Exception e) {
                ImageGalleryFragment.this.loadFailed = true;
            }
            return null;
        }

        protected void showResult(String str) {
            super.onPostExecute(str);
            if (!ImageGalleryFragment.this.loadFailed) {
                if (ImageGalleryFragment.this.loadingView != null) {
                    ImageGalleryFragment.this.loadingView.setVisibility(View.INVISIBLE);
                }
                // If the view is not created yet, the adapter is null. onCreateView later builds
                // the adapter from whatever imagePaths holds at that point.
                if (ImageGalleryFragment.this.viewCreated) {
                    ImageGalleryFragment.this.adapter.setImages(ImageGalleryFragment.this.imagePaths);
                    ImageGalleryFragment.this.adapter.notifyDataSetChanged();
                }
            } else if (ImageGalleryFragment.this.activity != null) {
                // Skipped when there is no activity to show it on.
                Toast.makeText(ImageGalleryFragment.this.activity, ImageGalleryFragment.this.getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute was given a String[], and varargs passes that array itself as params, so the
            // cast succeeds.
            return loadImages((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // result is always null from loadImages, and casting null to String succeeds.
            showResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (ImageGalleryFragment.this.loadingView != null) {
                ImageGalleryFragment.this.loadingView.setVisibility(View.VISIBLE);
            }
        }
    }
}
