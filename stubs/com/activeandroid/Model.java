// Stand-in for ActiveAndroid (not served): base of the stored models; a row of the model's table,
// whose primary key "Id" is kept in mId. The constructor touches no database (Gson makes CGNews
// through it) and mId is the only instance field.
package com.activeandroid;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

public abstract class Model {

    private Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    final void setId(long id) {
        this.mId = id;
    }

    /** Inserts the row when it has no Id yet (and sets the Id), otherwise updates it. */
    public final void save() {
        TableInfo info = TableInfo.of(getClass());
        if (mId == null) {
            mId = info.openTable().insertOrThrow(info.getTableName(), null, info.toValues(this));
        } else {
            info.openTable().update(info.getTableName(), info.toValues(this), "Id = ?",
                    new String[] { String.valueOf(mId) });
        }
    }

    /** Deletes the row; an unsaved model has none. The object keeps its Id. */
    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.of(getClass());
        info.openTable().delete(info.getTableName(), "Id = ?", new String[] { String.valueOf(mId) });
    }

    /** The row with that Id, or null when there is none. */
    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id = ?", id).executeSingle();
    }

    /** The rows of type whose column foreignKey holds this model's Id, in a mutable list. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        if (mId == null) {
            return new ArrayList<T>();
        }
        String table = TableInfo.of(type).getTableName();
        return new Select().from(type).where(table + "." + foreignKey + " = ?", mId).execute();
    }

    /** Same table and same Id; an unsaved model equals only itself. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Model) || mId == null) {
            return false;
        }
        Model other = (Model) obj;
        return mId.equals(other.mId) && tableName().equals(other.tableName());
    }

    @Override
    public int hashCode() {
        return mId == null ? super.hashCode() : 31 * tableName().hashCode() + mId.hashCode();
    }

    private String tableName() {
        return TableInfo.of(getClass()).getTableName();
    }
}
