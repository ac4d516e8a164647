/*
 * Base for list rows; classType tells person rows from header rows.
 */
package pl.wm.coreguide.peoples.model;

public abstract class CGPersonBase {

    public static final int TYPE_PERSON = 0;
    public static final int TYPE_HEADER = 1;

    public abstract int classType();
}
