package com.zalvozo.update.room

import androidx.room.Database
import androidx.room.RoomDatabase
import unnamed.DownloadTaskDao

/**
 * The download progress database: one table, down_table, with one row per chunk of a file being
 * downloaded. DownLoadChunkDatabase_Impl is its Room implementation.
 */
@Database(entities = [DownLoadChunk::class], version = 1, exportSchema = false)
abstract class DownLoadChunkDatabase : RoomDatabase() {

    abstract fun downloadTaskDao(): DownloadTaskDao

    override fun clearAllTables() {
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            db.execSQL("DELETE FROM `down_table`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }
}
