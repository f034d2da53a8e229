/*
 * Keeps devices and their schedules in a local SQLite database through SQLiteOpenHelper, using the
 * name and version from DatabaseVersion. device_tbl holds one row per device, found by its unique
 * device_name and holding up to six switch names; schedule_tbl2 holds schedule rows tied to a
 * device by device_name text and addressed by their integer id. Device writes report success as
 * the strings "done" or "ontdone", while add_schedule returns the row id. update_schedule and
 * delete_single also read or write preferences through common, so they depend on values other
 * screens store.
 */
package com.quaronia.quaronia.Internal_Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quaronia.quaronia.Device_Details_Adapter.Schedule_Details;
import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Utilization.common;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Preference helper built from the same context; update_schedule and delete_single read and
     * write values through it.
     */
    common allFiles;
    public DatabaseHelper(Context context) {
        super(context, DatabaseVersion.DBversion.DATABASE_NAME, null, DatabaseVersion.DBversion.DATABASE_VERSION);
        this.allFiles = new common(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // device_name and device_nickname are both unique, so adding a device whose name or
        // nickname is already stored fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS device_tbl("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "usr_email text,"
                + "device_name text unique,"
                + "device_nickname text unique,"
                + "switch1_name text,"
                + "switch2_name text,"
                + "switch3_name text,"
                + "switch4_name text,"
                + "admin text," +
                "switch5_name text,"+
                "switch6_name text,"+
                "device_type text" +
                ")");
        // Schedules point at a device only through device_name text with no foreign key, so
        // removing a device leaves its schedules in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS schedule_tbl2("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "device_name text,"
                + "main_time text,"
                + "schedule_lable text,"
                + "daystobe text,"
                + "date text,"
                + "schedule_enable_disable text,"
                + "switch_state text"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only device_tbl is dropped; schedule_tbl2 is kept because onCreate uses IF NOT EXISTS,
        // so a version bump loses device rows but keeps schedules.
        db.execSQL("DROP TABLE IF EXISTS " + "device_tbl");
        onCreate(db);
    }

    public String add_device(Switch_Details switch_details) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("device_name", switch_details.getDevice_name());
        values.put("usr_email", switch_details.getUsr_email());
        values.put("device_nickname", switch_details.getDevice_nickname());
        values.put("switch1_name", switch_details.getSwitch1_name());
        values.put("switch2_name", switch_details.getSwitch2_name());
        values.put("switch3_name", switch_details.getSwitch3_name());
        values.put("switch4_name", switch_details.getSwitch4_name());
        values.put("admin", switch_details.getAdmin());
        values.put("switch5_name", switch_details.getSwitch5_name());
        values.put("switch6_name", switch_details.getSwitch6_name());
        values.put("device_type", switch_details.getDevice_type());

        // id stays -1 if insert throws, and SQLiteDatabase.insert also returns -1 when the row is
        // refused, such as on a unique clash, so both cases give "ontdone".
        long id = -1;
        try {
            id = db.insert("device_tbl", null, values);
        } catch (Exception e) {
                    Log.e("DataHelper",""+e.getMessage());
        }
        db.close();
        return  id == -1 ? "ontdone" : "done";
    }
    public long add_schedule(Schedule_Details schedule_details) {

        // Returns 0 if insert throws, -1 if insert refuses the row, or else the new row id.
        long id=0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("device_name", schedule_details.getDevice_name());
        values.put("main_time", schedule_details.getMain_time());
        values.put("schedule_lable", schedule_details.getLable());
        values.put("daystobe", schedule_details.getDaytobe());
        values.put("schedule_enable_disable", schedule_details.getEn_dis());
        values.put("date", schedule_details.getDate());
        values.put("switch_state", schedule_details.getSwitch1_state());

        try {
            id = db.insert("schedule_tbl2", null, values);
        } catch (Exception e) {
        }
        return id;
}
    public String update_device(String devicename,String devicenickname,String switch1name,String switch2name,String switch3name,String switch4name,String switch5name,String switch6name,String device_type) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("device_nickname", devicenickname);
        values.put("switch1_name", switch1name);
        values.put("switch2_name", switch2name);
        values.put("switch3_name", switch3name);
        values.put("switch4_name", switch4name);
        values.put("switch5_name", switch5name);
        values.put("switch6_name", switch6name);
        values.put("device_type", device_type);
        Log.e("switch5",switch5name);
        Log.e("switch6",switch6name);


        String result;
        try {
            // The count of changed rows is not checked, so "done" is also returned when no row has
            // that device_name; only an exception gives "ontdone".
            db.update("device_tbl", values,"device_name=?",new String[] {String.valueOf(devicename)});
            result = "done";
        } catch (Exception e) {
            result = "ontdone";
        }
        db.close();


        return result;
    }

    public String update_schedule(String days, String enable_disable, String main_time,String lable,String date,String final_id,String switch_state) {
        SQLiteDatabase db = this.getWritableDatabase();
        String result;
        ContentValues values = new ContentValues();
        // device_name comes from the preference temp_nicknamefor_editswitch, not from a parameter,
        // so that value must be stored before this call.
        values.put("device_name", allFiles.get_sr("temp_nicknamefor_editswitch"));
        values.put("daystobe",days);
        values.put("main_time",main_time);
        values.put("schedule_lable",lable);
        values.put("date",date);
        values.put("switch_state",switch_state);
        values.put("schedule_enable_disable",enable_disable);
        try {
            // final_id is matched against the integer id column, the same value get_schedule
            // returns through each row's device name field.
            db.update("schedule_tbl2", values,"id=?",new String[] {String.valueOf(final_id)});
            result = "done";
            Log.e("hello","success");


        } catch (Exception e) {
            Log.e("hello","erroe");
            result = "ontdone";
        }
        db.close();


        return result;
    }
    public List<Switch_Details> find_single_device(String device_name) {
        List<Switch_Details> arrayList_device = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The order of this column list sets the cursor indexes read below; usr_email at index 2
        // is queried but not copied.
        Cursor cursor = db.query("device_tbl", new String[] {"device_name","device_nickname","usr_email","switch1_name","switch2_name","switch3_name","switch4_name","switch5_name","switch6_name","device_type"},
                "device_name=?", new String[] {device_name}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    Switch_Details device_details = new Switch_Details();
                    device_details.setDevice_name(cursor.getString(0));
                    device_details.setDevice_nickname(cursor.getString(1));
                    device_details.setSwitch1_name(cursor.getString(3));
                    device_details.setSwitch2_name(cursor.getString(4));
                    device_details.setSwitch3_name(cursor.getString(5));
                    device_details.setSwitch4_name(cursor.getString(6));
                    device_details.setSwitch5_name(cursor.getString(7));
                    device_details.setSwitch6_name(cursor.getString(8));
                    device_details.setDevice_type(cursor.getString(9));
                    // Because device_name is unique, the list holds at most one device, and it is
                    // empty when none matches.
                    arrayList_device.add(device_details);
                } while (cursor.moveToNext());

            }
            cursor.close();
        }
        db.close();
        return arrayList_device;
    }

    public List<Switch_Details> get_device(String emailid) {
        List<Switch_Details> arrayList_device = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // No selection is given, so every device row is returned.
        Cursor cursor = db.query("device_tbl", new String[] {"device_name","device_nickname","switch1_name","switch2_name","switch3_name","switch4_name","admin","switch5_name","switch6_name","device_type"}, null, null, null, null, null,  null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Switch_Details device_details = new Switch_Details();
                device_details.setDevice_name(cursor.getString(0));
                device_details.setDevice_nickname(cursor.getString(1));
                device_details.setSwitch1_name(cursor.getString(2));
                device_details.setSwitch2_name(cursor.getString(3));
                device_details.setSwitch3_name(cursor.getString(4));
                device_details.setSwitch4_name(cursor.getString(5));
                device_details.setAdmin(cursor.getString(6));
                device_details.setSwitch5_name(cursor.getString(7));
                device_details.setSwitch6_name(cursor.getString(8));
                device_details.setDevice_type(cursor.getString(9));
                arrayList_device.add(device_details);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return arrayList_device;
}
    public void delete_schedule(String schedule_id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes the schedule with that id; nothing changes if no row has it.
        db.delete("schedule_tbl2", "id=?", new String[] {String.valueOf(schedule_id)});
        db.close();
    }


    public List<Schedule_Details> get_schedule(String device_name){

        List<Schedule_Details> schedule_list = new ArrayList<Schedule_Details>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("schedule_tbl2", new String[] {"id","main_time","schedule_lable","daystobe","date","switch_state","schedule_enable_disable"},
                "device_name=?", new String[] {device_name}, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Schedule_Details schedule_details = new Schedule_Details();
                // Index 0 is the id column, so getDevice_name on these objects yields the schedule
                // row id that update_schedule and delete_schedule take.
                schedule_details.setDevice_name(cursor.getString(0));
                schedule_details.setMain_time(cursor.getString(1));
                schedule_details.setLable(cursor.getString(2));
                schedule_details.setDaytobe(cursor.getString(3));
                schedule_details.setDate(cursor.getString(4));
                schedule_details.setSwitch1_state(cursor.getString(5));
                schedule_details.setEn_dis(cursor.getString(6));
                schedule_list.add(schedule_details);
            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return schedule_list;

}
public void deleteAll(){
SQLiteDatabase db = this.getWritableDatabase();
// Removes every device row but leaves schedule_tbl2 untouched.
db.delete("device_tbl",null,null);
db.close();
}
    public void delete_single(String final_delete_list){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("device_tbl", "device_name=?", new String[] {String.valueOf(final_delete_list)});
        // Adds the removed name to a '#'-joined list in preferences; for example a stored "#a" and
        // a deleted "b" give "#a#b".
        String newValue = allFiles.get_sr("Delete_List_Final")+"#"+final_delete_list;
        allFiles.set_sr("Delete_List_Final", newValue);
        // Resets the device_deleted flag to "false" before handing over to
        // common.delete_selected_device.
        allFiles.set_sr("device_deleted","false");
        allFiles.delete_selected_device();
        db.close();
    }

}
