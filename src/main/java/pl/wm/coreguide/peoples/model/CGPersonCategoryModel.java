/*
 * Header row naming a group of people, built from a cursor's group_name column or from a given
 * name; its classType is TYPE_HEADER.
 */
package pl.wm.coreguide.peoples.model;

import android.database.Cursor;

public class CGPersonCategoryModel extends CGPersonBase {

    private static final String CGPersonCategoryModelGroup = "group_name";

    private String name;


    public CGPersonCategoryModel(final Cursor c) {
        this(c.getString(c.getColumnIndex(CGPersonCategoryModelGroup)));
    }

    public CGPersonCategoryModel(String name) {
        this.name = name;
    }

    @Override
    public int classType() {
        return TYPE_HEADER;
    }
}
