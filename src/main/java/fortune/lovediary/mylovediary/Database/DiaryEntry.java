/*
 * Holds one diary row in memory: DiaryDaoImpl fills every field through the setters when reading,
 * and reads them through the getters when binding insert and update statements. No setter checks
 * its value, so null text, a null list or a null date is stored as given.
 */
package fortune.lovediary.mylovediary.Database;

import java.util.ArrayList;
import java.util.Date;

public class DiaryEntry {

    /**
     * 0 means not yet stored: inserting with uid 0 lets the database assign the id, and delete and
     * update find rows by this value.
     */
    private int uid;

    private String description;

    private String mainImageUrl;

    /**
     * Stored as JSON text in the extraImageUrl column; the setter keeps the caller's list itself,
     * so later changes to that list show through here.
     */
    private ArrayList<String> extraImageUrl;

    private int background;

    private int cardBackground;

    private int emotion;

    private int font;

    private float size;

    private int color;

    /**
     * Saved as epoch milliseconds; null is allowed and sorts first in date-ascending listings.
     */
    private Date date;

    public int getUid() {
        return uid;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtraImageUrls(ArrayList<String> extraImageUrl) {
        this.extraImageUrl = extraImageUrl;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public Date getDate() {
        return date;
    }

    public void setCardBackground(int cardBackground) {
        this.cardBackground = cardBackground;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setEmotion(int emotion) {
        this.emotion = emotion;
    }

    public int getBackground() {
        return background;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public int getCardBackground() {
        return cardBackground;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getEmotion() {
        return emotion;
    }

    public int getFont() {
        return font;
    }

    public float getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }

    public ArrayList<String> getExtraImageUrls() {
        return extraImageUrl;
    }
}
