/*
 * Provides one process-wide ORMLite open helper over a prebuilt SQLite database shipped in the
 * app's assets, plus cached DAOs for its tables and view. configure must run once, with a Context,
 * before getInstance is used; it builds the helper, whose constructor compares the version stored
 * in preferences with DATABASE_VERSION and, when they differ, deletes the installed file and
 * copies the asset over it. onCreate and onUpgrade are empty, so the copied file supplies the
 * schema and data. Each getter builds its DAO once and returns the same one afterwards.
 */
package com.galsaVel.mbssearch.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.galsaVel.mbssearch.model.dao.TblAdditionalItems;
import com.galsaVel.mbssearch.model.dao.TblAnswerOptions;
import com.galsaVel.mbssearch.model.dao.TblDerivedFee;
import com.galsaVel.mbssearch.model.dao.TblHospitalList;
import com.galsaVel.mbssearch.model.dao.TblItems;
import com.galsaVel.mbssearch.model.dao.TblLocationBasedFunds;
import com.galsaVel.mbssearch.model.dao.TblQuestions;
import com.galsaVel.mbssearch.model.dao.TblQuestionsResult;
import com.galsaVel.mbssearch.model.dao.TblSpeciality;
import com.galsaVel.mbssearch.model.dao.TblSurgeons;
import com.galsaVel.mbssearch.model.dao.ViewGroups;
import com.galsaVel.mbssearch.preferences.MBSPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
    private static final String TAG = DatabaseHelper.class.getName();
    /**
     * One name serves as the database name given to the open helper, the file in the databases
     * folder and the asset copied into it, so all three must stay in step.
     */
    private static final String DATABASE_NAME   = "MBSDb25.db";
    /**
     * Raising this value makes the constructor discard the installed file and copy the asset again
     * on the next start, because it no longer matches the version stored in preferences.
     */
    private static final int DATABASE_VERSION   = 43;

    /**
     * Preference key holding the version whose asset copy last completed; the constructor compares
     * it with DATABASE_VERSION.
     */
    private static final String DATABASE_CURRENT_VERSION_PREFERENCES_KEY = "database.version";

    /**
     * Single shared helper, set by configure and read by getInstance.
     */
    private static DatabaseHelper instance = null;

    /**
     * Must be called before getInstance; once the helper exists, later calls do nothing, and
     * synchronized stops two threads from each building one. If the constructor throws, instance
     * stays null, so a later call tries again.
     */
    public static synchronized void configure(Context appContext) throws IOException
    {
        if (instance == null)
        {
            instance = new DatabaseHelper(appContext);
        }
    }

    /**
     * Only reads the field set by configure, and fails at once with a RuntimeException if
     * configure has not run.
     */
    public static DatabaseHelper getInstance()
    {
        if (instance == null)
            throw new RuntimeException("Database manager not configured");
        return instance;
    }

    /**
     * Each DAO field starts null and is filled by its getter on first use, then reused.
     */
    private Dao<ViewGroups, Long> viewGroupsDao;
    private Dao<TblItems, Long> tblItemsDao;
    private Dao<TblQuestions, Long> tblQuestionsDao;
    private Dao<TblQuestionsResult, Long> tblQuestionsResultDao;
    private Dao<TblAnswerOptions, Long> tblAnswerOptionsDao;
    private Dao<TblAdditionalItems, Long> tblAdditionalItemsDao;
    private Dao<TblDerivedFee, Long> tblDerivedFeeDao;
    private Dao<TblLocationBasedFunds, Long> tblLocationBasedFundsDao;
    private Dao<TblSpeciality, Long> tblSpecialitiesDao;
    private Dao<TblHospitalList, Long> tblHospitalListDao;
    private Dao<TblSurgeons, Long> tblSurgeonsDao;

    private DatabaseHelper(Context context) throws IOException
    {
        // Java requires the super call first, so the file copy below runs after the parent helper
        // is built but before the constructor returns and configure stores the instance.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The databases folder may not exist yet on a fresh install; it is created so the
        // FileOutputStream below can open its target.
        String databaseDirPath = context.getApplicationInfo().dataDir + "/databases/";
        File databaseDir = new File(databaseDirPath);
        if (!databaseDir.exists())
        {
            databaseDir.mkdirs();
        }

        
        // A missing key yields 1, so on a first install 1 != 43 and the asset is copied; after a
        // successful copy the key reads 43 and the constructor returns early. The stored long is
        // narrowed to int to match the constant.
        long currentDatabaseVersion = MBSPreferences.getLong(context, DATABASE_CURRENT_VERSION_PREFERENCES_KEY, 1);
        if ((int) currentDatabaseVersion == DATABASE_VERSION)
        {
            // Database is current, no need to smash existing or recreate
            // Otherwise old database exists
            return;
        }

        // Delete the old database
        File dbFile = new File(databaseDirPath + DATABASE_NAME);
        // A failed delete is only logged; the FileOutputStream below truncates any existing file
        // when it opens it for writing.
        if (dbFile.exists())
        {
            boolean deleted = dbFile.delete();
            if (!deleted)
            {
                Log.w(TAG, "Couldn't delete old database version");
            }
        }

        InputStream dbResource = null;
        FileOutputStream dbOutStream = null;
        try {
            // The asset is copied in 1024-byte chunks; read returns -1 at end of stream, which
            // ends the loop, and only length bytes are written so a short last chunk is not
            // padded.
            byte[] buffer = new byte[1024];
            dbResource = context.getAssets().open(DATABASE_NAME);
            int length;
            dbOutStream = new FileOutputStream(dbFile);

            while ((length = dbResource.read(buffer)) > 0)
            {
                dbOutStream.write(buffer, 0, length);
            }
        } finally {
            if (dbResource != null) {
                try {
                    dbResource.close();
                } catch (IOException e) {
                    Log.w(TAG, "Could not close input stream to database", e);
                }
            }
            if (dbOutStream != null) {
                try {
                    dbOutStream.close();
                } catch (IOException e) {
                    Log.w(TAG, "Could not close output stream to database", e);
                }
            }
        }

        // Last check before the version is recorded; the IOException reaches the caller of
        // configure.
        if (!dbFile.exists())
        {
            throw new IOException("Could not create database");
        }
        // Stored only once the copy has been written, so a failed copy is tried again on the next
        // launch.
        MBSPreferences.setLong(context, DATABASE_CURRENT_VERSION_PREFERENCES_KEY, DATABASE_VERSION);
    }

    /**
     * This is called when the database is first created. Usually you should
     * call createTable statements here to create the tables that will store
     * your data.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource)
    {
    }

    /**
     * This is called when your application is upgraded and it has a higher
     * version number. This allows you to adjust the various data to match the
     * new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
    }

    /**
     * Builds the DAO through ORMLite's getDao on first call and caches it; the getters below
     * follow the same pattern for their own types.
     */
    public Dao<ViewGroups, Long> getViewGroupsDao() throws SQLException
    {
        if (viewGroupsDao == null)
        {
            viewGroupsDao = getDao(ViewGroups.class);
        }
        return viewGroupsDao;
    }

    public Dao<TblItems, Long> getTblItemsDao() throws SQLException
    {
        if(tblItemsDao==null)
        {
            this.tblItemsDao=getDao((TblItems.class));
        }
        return tblItemsDao;
    }

    public Dao<TblQuestions, Long> getTblQuestionsDao() throws SQLException
    {
        if(tblQuestionsDao==null)
        {
            this.tblQuestionsDao=getDao((TblQuestions.class));
        }
        return tblQuestionsDao;
    }

    public Dao<TblQuestionsResult, Long> getTblQuestionsResultDao() throws SQLException
    {
        if(tblQuestionsResultDao==null)
        {
            this.tblQuestionsResultDao=getDao((TblQuestionsResult.class));
        }
        return tblQuestionsResultDao;
    }

    public Dao<TblAnswerOptions, Long> getTblAnswerOptionsDao() throws SQLException
    {
        if(tblAnswerOptionsDao==null)
        {
            this.tblAnswerOptionsDao=getDao((TblAnswerOptions.class));
        }
        return tblAnswerOptionsDao;
    }

    public Dao<TblAdditionalItems, Long> getTblAdditionalItemsDao() throws SQLException
    {
        if(tblAdditionalItemsDao==null)
        {
            this.tblAdditionalItemsDao=getDao((TblAdditionalItems.class));
        }
        return tblAdditionalItemsDao;
    }

    public Dao<TblDerivedFee, Long> getTblDerivedFeeDao() throws SQLException
    {
        if(tblDerivedFeeDao==null)
        {
            this.tblDerivedFeeDao=getDao((TblDerivedFee.class));
        }
        return tblDerivedFeeDao;
    }

    public Dao<TblLocationBasedFunds, Long> getTblLocationBasedFundsDao() throws SQLException
    {
        if(tblLocationBasedFundsDao==null)
        {
            this.tblLocationBasedFundsDao=getDao((TblLocationBasedFunds.class));
        }
        return tblLocationBasedFundsDao;
    }

    public Dao<TblSpeciality, Long> getTblSpecialitiesDao() throws SQLException
    {
        if(tblSpecialitiesDao==null)
        {
            this.tblSpecialitiesDao=getDao((TblSpeciality.class));
        }
        return tblSpecialitiesDao;
    }

    public Dao<TblHospitalList, Long> getTblHospitalListDao() throws SQLException
    {
        if(tblHospitalListDao==null)
        {
            this.tblHospitalListDao=getDao((TblHospitalList.class));
        }
        return tblHospitalListDao;
    }

    /**
     * Like the others, a SQLException from getDao leaves the field null, so the next call tries
     * again.
     */
    public Dao<TblSurgeons, Long> getTblSurgeonDao() throws SQLException
    {
        if(tblSurgeonsDao==null)
        {
            this.tblSurgeonsDao=getDao((TblSurgeons.class));
        }
        return tblSurgeonsDao;
    }


    /**
     * Close the database connections.
     */
    @Override
    public void close() {
        // Only delegates to the parent; the cached DAO fields are kept.
        super.close();
    }
}
