/*
 * Robolectric tests of the statistics screen. Entries are written straight through the
 * application's diary DAO, then the screen is started and its entry and picture counts and its
 * most used emotion, background, card and colour are read back. Image views are checked by
 * reflecting into the Glide request kept in each view's tag, to find the drawable id the screen
 * asked Glide to load. The second test keeps one activity across pause and resume to show that the
 * figures are read again.
 */
package fortune.lovediary.mylovediary.Statistics;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.ThumbnailRequestCoordinator;

import fortune.lovediary.mylovediary.AppTest;
import fortune.lovediary.mylovediary.Database.DiaryEntry;
import fortune.lovediary.mylovediary.DiaryApplication;
import fortune.lovediary.mylovediary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StatisticsTest extends AppTest {

    /**
     * With no extras, the entry stores null rather than an empty list, so the screen must count a
     * null list as zero pictures.
     */
    private static void insert(int emotion, int background, int card, int color, String main, String... extras) {
        DiaryEntry entry = new DiaryEntry();
        entry.setEmotion(emotion);
        entry.setBackground(background);
        entry.setCardBackground(card);
        entry.setColor(color);
        entry.setMainImageUrl(main);
        entry.setExtraImageUrls(extras.length == 0 ? null : new ArrayList<>(Arrays.asList(extras)));
        DiaryApplication.database.diaryDao().insert(entry);
    }

    private static String text(StatisticsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The drawable the screen asked Glide to show in the view (the model of the view's request). */
    private static Object shown(StatisticsActivity screen, int id) throws Exception {
        // Glide keeps its current request as the view's tag. When a thumbnail is involved, the tag
        // is a coordinator whose "full" field holds the main request.
        Object request = ((ImageView) screen.findViewById(id)).getTag();
        if (request instanceof ThumbnailRequestCoordinator) request = read(request, "full");
        return read(request, "model");
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, so a field
     * declared higher up throws NoSuchFieldException.
     */
    private static Object read(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Turns a resource name such as "emotion_3" into the id the screen should have passed to
     * Glide.
     */
    private static int drawable(String name) {
        return DiaryApplication.appContext.getResources().getIdentifier(name, "drawable", DiaryApplication.appContext.getPackageName());
    }

    @Test
    public void showsCountsAndMostUsedStyle() throws Exception {
        // Pictures: 1 main + 2 extras, 1 main, none, 1 extra. Each top value is neither first nor last stored.
        insert(1, 4, 0, 0xFF000000, "a.png", "b.png", "c.png");
        insert(3, 1, 2, 0xFF336699, "d.png");
        insert(3, 1, 2, 0xFF336699, null);
        insert(4, 0, 4, 0xFFFFFFFF, null, "e.png");

        StatisticsActivity screen = start(StatisticsActivity.class);

        assertEquals("4", text(screen, R.id.numberOfEntriesText));
        // Main images and extras both count: 3 + 1 + 0 + 1 = 5.
        assertEquals("5", text(screen, R.id.numberOfPicturesText));
        // Emotion 3 is stored twice and 1 and 4 once each, so emotion_3 wins; background 1, card 2
        // and colour 0xFF336699 win the same way.
        assertEquals(drawable("emotion_3"), shown(screen, R.id.emoOne));
        assertEquals(drawable("bg_1"), shown(screen, R.id.backgroundImage));
        assertEquals(drawable("card_2"), shown(screen, R.id.cardImage));
        // The colour is shown as the view's background ColorDrawable rather than through Glide.
        assertEquals(0xFF336699, ((ColorDrawable) screen.findViewById(R.id.colorImageView).getBackground()).getColor());
    }

    @Test
    public void emptyDiaryShowsZeroThenLaterFigures() throws Exception {
        // With no entries there is nothing to rank: the screen shows 0 and 0, and no error.
        ActivityController<StatisticsActivity> controller = Robolectric.buildActivity(StatisticsActivity.class).setup();
        idle();
        StatisticsActivity screen = controller.get();
        assertEquals("0", text(screen, R.id.numberOfEntriesText));
        assertEquals("0", text(screen, R.id.numberOfPicturesText));
        assertNull(ShadowToast.getLatestToast());

        // Entries written meanwhile show when the same screen is brought back.
        insert(2, 3, 1, 0xFF336699, "a.png");
        // Pause and resume on the same controller rather than a new activity, so the new entry
        // shows only if the screen reads the database again when resumed, not only at creation.
        controller.pause().resume();
        idle();
        assertEquals("1", text(screen, R.id.numberOfEntriesText));
        // With the single entry, its background 3 is the top one.
        assertEquals(drawable("bg_3"), shown(screen, R.id.backgroundImage));
        // Neither the empty state nor the refreshed one raises a toast.
        assertNull(ShadowToast.getLatestToast());
    }
}
