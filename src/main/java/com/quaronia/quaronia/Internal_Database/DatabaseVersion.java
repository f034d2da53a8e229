/*
 * Holds the database file name and schema version that DatabaseHelper passes to SQLiteOpenHelper;
 * raising the version runs onUpgrade.
 */
package com.quaronia.quaronia.Internal_Database;

public class DatabaseVersion {



        public class DBversion {

            public static final int DATABASE_VERSION = 7;
            public static final String DATABASE_NAME = "iws_devices";
        }
    }
