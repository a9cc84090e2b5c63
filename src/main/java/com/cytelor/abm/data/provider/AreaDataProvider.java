/*
 * Reads region lists from the shared public database: listProvince returns every row of provinces,
 * and listCity returns the rows of citys whose father matches a given province id, with each row
 * mapped into an Area. Both open the database with DatabaseHelper.getPublicDB and close it with
 * closePublicDB in a finally block, so each call stands alone and leaves no handle open.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class AreaDataProvider extends BaseProvider {

    public static final String ID = "_id";

    public static final String TABLE_NAME = "provinces";

    public static final String Name = "Name";

    public static final String City = "city";

    public static final String Father = "father";

    private Context mContext;

    public AreaDataProvider(Context context) {
        mContext = context;
    }

    /**
     * Area is an inner (non-static) class, so each instance needs an enclosing AreaDataProvider;
     * the parse methods create it through this.
     */
    public final class Area {
        private String Name;
        private int id;
        private int father;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getFather() {
            return father;
        }

        public void setFather(int father) {
            this.father = father;
        }
    }

    /**
     * A query error is only logged, and the rows read up to that point are returned, so the result
     * is never null but may be empty or partial.
     */
    public List<Area> listProvince() {
        SQLiteDatabase db = DatabaseHelper.getPublicDB(mContext);
        List<Area> list = new ArrayList<Area>();
        Cursor cursor = null;
        try {
            cursor = db
                    .rawQuery("select _id,name from provinces ", new String[] {});
            while (cursor.moveToNext()) {
                Area area = parseEntity(cursor);
                list.add(area);
            }
        } catch (Exception ex) {
            LogUtil.e("sutra find " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closePublicDB(db);
        }
        return list;
    }

    private Area parseEntity(Cursor cursor) {
        // father is not read here, so province entries keep father 0.
        Area area = new Area();
        area.setId(getInt(cursor, ID));
        area.setName(getString(cursor, Name));
        return area;
    }

    /**
     * 查询指定省份下的城市
     */
    public List<Area> listCity(int father) {
        SQLiteDatabase db = DatabaseHelper.getPublicDB(mContext);
        List<Area> list = new ArrayList<Area>();
        Cursor cursor = null;
        try {
            // The province id is bound as a ? parameter rather than joined into the SQL.
            cursor = db
                    .rawQuery("select _id,city,father from citys where father=?",new String[] { String.valueOf(father)});
            while (cursor.moveToNext()) {
                Area area = parseEntityCity(cursor);
                list.add(area);
            }
        } catch (Exception ex) {
            LogUtil.e("sutra find " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closePublicDB(db);
        }
        return list;
    }

    /**
     * Unlike parseEntity, this reads the name from the city column and also fills father.
     */
    private Area parseEntityCity(Cursor cursor) {
        Area area = new Area();
        area.setId(getInt(cursor, ID));
        area.setName(getString(cursor, City));
        area.setFather(getInt(cursor, Father));
        return area;
    }
}
