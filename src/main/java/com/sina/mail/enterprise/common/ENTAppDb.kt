/*
 * Defines the Room database for attachment collection records, built lazily as ent_app.db on first
 * access through databaseLazy.
 */
package com.sina.mail.enterprise.common

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.attachment.collection.TAttCollection
import com.sina.mail.enterprise.attachment.collection.AttCollectionDao

@Database(entities = [TAttCollection::class], version = 1, exportSchema = false)
abstract class ENTAppDb : RoomDatabase(){
    companion object{
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first access builds only one
         * instance, using the ENTApp instance as its context.
         */
        val databaseLazy : Lazy<ENTAppDb> = lazy{
            Room.databaseBuilder(
                ENTApp.getInstance(),
                ENTAppDb::class.java, "ent_app.db"
            ).build()
        }
    }

    abstract val collectionDao: AttCollectionDao

}
