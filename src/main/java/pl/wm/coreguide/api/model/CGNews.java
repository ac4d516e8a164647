/*
 * ActiveAndroid table model that Gson also fills from news responses. saveWithTX replaces the
 * stored rows for one app with an incoming batch, and getAll reads back the recent rows for that
 * app.
 */
package pl.wm.coreguide.api.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Table(name = "CGNews")
public class CGNews extends Model {

    /**
     * The JSON key "id" is kept here, apart from the row id that Model manages itself.
     */
    @Column(name = "newsId")
    @SerializedName("id")
    int newsId;

    /**
     * Filled by saveWithTX rather than from JSON, and every query filters on it.
     */
    @Column(name = "appID")
    String appID;

    @Column(name = "add_date")
    @SerializedName("add_date")
    int add_date;

    @Column(name = "update_date")
    @SerializedName("update_date")
    int update_date;

    /**
     * A nonzero value makes saveWithTX delete the local copy without saving the new one.
     */
    @Column(name = "removed")
    @SerializedName("removed")
    int removed;

    @Column(name = "title")
    @SerializedName("title")
    String title;

    @Column(name = "com_id")
    @SerializedName("com_id")
    int com_id;

    @Column(name = "lead")
    @SerializedName("lead")
    String lead;

    @Column(name = "description")
    @SerializedName("description")
    String description;

    @Column(name = "photo")
    @SerializedName("photo")
    String photo;

    @Column(name = "photo_path")
    @SerializedName("photo_path")
    String photo_path;

    /**
     * Not a column, so loaded rows start false until getAll sets it.
     */
    private boolean visible;

    public int getNewsId() {
        return newsId;
    }

    public int getAddDate() {
        return add_date;
    }

    public int getUpdateDate() {
        return update_date;
    }

    public int getRemoved() {
        return removed;
    }

    public String getTitle() {
        return title;
    }

    public int getCommID(){
        return this.com_id;
    }

    public String getLead() {
        return this.lead == null?"":this.lead;
    }

    public String getDescription() {
        return this.description == null?"":this.description;
    }

    public String getPhoto() {
        return this.photo == null?"":this.photo;
    }

    public String getPhotoPath() {
        return this.photo_path == null?"":this.photo_path;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public static CGNews getSingle(int newsId, String appID) {

        // Returns null when no row matches; saveWithTX relies on this to skip the delete.
        return new Select().from(CGNews.class).where("newsId = ? AND appID = ?", newsId, appID).executeSingle();

    }

    public static CGNews getSingleLastUpdate(String appID) {

        // Only the row with the highest update_date is returned, or null if the app has none.
        return new Select().from(CGNews.class).where("appID = ?", appID).orderBy("update_date DESC").limit(1).executeSingle();
    }

    public static List<CGNews> getAll(String appID) {

        // 86400 times 90 is 7,776,000 seconds, so with now at 1,000,000,000 the cutoff is
        // 992,224,000. This only works if add_date holds seconds.
        long threeMonthsTime = (System.currentTimeMillis() / 1000L) - (86400L * 90);

        // Keeps rows added strictly after the cutoff, newest first, capped at 50.
        List<CGNews> allNews = new Select().from(CGNews.class).where("add_date > " + threeMonthsTime + " AND appID = ?", appID).orderBy("add_date DESC").limit(50).execute();

        for (CGNews cgNews : allNews) {
            cgNews.setVisible(true);
        }

        return allNews;
    }

    public static void saveWithTX(List<CGNews> news, String appID) {

        // endTransaction in finally rolls the whole batch back unless setTransactionSuccessful was
        // reached, so a failure mid-loop stores nothing.
        ActiveAndroid.beginTransaction();
        try {
            for (CGNews newNews : news) {

                // Incoming items are tagged with the caller's app before the lookup, so matching
                // is done within that app only.
                newNews.appID = appID;

                CGNews storedNews = getSingle(newNews.getNewsId(), appID);

                // Delete then insert replaces any stored item with the same newsId, so duplicates
                // never build up.
                if (storedNews != null) {
                    storedNews.delete();
                }

                if (newNews.getRemoved() == 0) {
                    newNews.save();
                }

            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

    }

}
