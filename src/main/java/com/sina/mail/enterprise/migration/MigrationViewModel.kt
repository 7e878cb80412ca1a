/*
 * Moves accounts and cached attachments from an older encrypted SQLCipher database into the
 * current account store and app files. The account, HTTP_CONFIG and EntExtraUserInfo tables are
 * read and joined into ENTAccount.Meta values, which migrate then inserts and pairs with tokens
 * kept in preferences. Attachment paths from BodyPart are copied into a migration directory under
 * filesDir, and isShowTips reports whether that directory still holds anything. The companion
 * keeps one shared database handle, guarded by the companion's monitor. getDatabase opens it on
 * demand, and releaseOpenedDb or deleteOldCache close it once reading is done; deleteOldCache also
 * removes the database file.
 */
package com.sina.mail.enterprise.migration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sina.mail.AESEncrypt
import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.AppPreferences
import com.sina.mail.core.DuplicateAuthException
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMAccount
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.ixnovik.ENTAuthorizer
import com.sina.mail.ixnovik.database.IxnoVikDb
import com.sina.mail.ixnovik.utils.AccountMigrate
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.util.getUniqueFile
import app.database.entity2.Account as ENTAccountEntity
import fileutil.copyFileTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.max
import net.sqlcipher.database.SQLiteDatabase

/**
 * The suspend methods switch to Dispatchers.IO themselves, so callers may invoke them from the
 * main thread; only refreshAfterSucceed uses viewModelScope.
 */
class MigrationViewModel : ViewModel(){

    companion object {
        /**
         * The logger is created on first use and shared by every instance, because it sits in the
         * companion.
         */
        private val logger by lazy { SMLog("MigrateToMailCore") }
        /**
         * This is the cached handle to the old database. It is read and written only inside
         * synchronized blocks on the companion, so getDatabase, deleteOldCache and releaseOpenedDb
         * never race on it.
         */
        private var database: SQLiteDatabase? = null

        /**
         * 获取老版本 sqlcipher 数据库
         */
        fun getDatabase(): SQLiteDatabase = synchronized(this) {
            // Any failure while opening, such as a wrong key or a missing file, is logged here and
            // then rethrown to the caller.
            try {
                return ENTApp.getInstance().run {
                    val db = database
                    // An open handle is reused. A handle that was closed elsewhere is discarded,
                    // and a new one is opened below.
                    if (db != null && db.isOpen) return@run db
                    val path = getDatabasePath("sinamail.db").absolutePath
                    // The database is opened read-write with the key from AESEncrypt.getCode, and
                    // the handle is cached through also before it is returned.
                    SQLiteDatabase.openDatabase(
                        path,
                        AESEncrypt.getCode(this),
                        null,
                        SQLiteDatabase.OPEN_READWRITE,
                        CipherCompatHook()
                    ).also { database = it }
                }
            } catch (e: Throwable) {
                logger.errorFromThrowable(e)
                throw e
            }
        }

        // 对应的路径 context.filesDir
        internal fun getMigrationDir() = File(ENTApp.getInstance().filesDir, "old_files_mig")

        /**
         * Builds one OldAccountInfo per Account row. A row whose EMAIL is null is skipped, while a
         * null HTTP_CONFIG_ID or ENT_USERINFO_ID is kept as null.
         */
        private fun MigrationViewModel.fetchOldAccountTable(database: SQLiteDatabase): List<OldAccountInfo> {
            return buildList {
                val cl = "EMAIL"
                val cH_C = "HTTP_CONFIG_ID"
                val cE_U_I = "ENT_USERINFO_ID"
                val sql = "SELECT * FROM Account"
                database.rawQuery(sql, null).use { cursor ->
                    if (!cursor.moveToFirst()){
                        logger.error("fetchOldAccountTable cursor cannot moveToFirst")
                        return@use
                    }
                    do {
                        val email = cursor.getColumnIndex(cl).let { i ->
                            if(cursor.isNull(i)) null else cursor.getString(i)
                        } ?: continue
                        val httpConfigId = cursor.getColumnIndex(cH_C).let { i ->
                            if(cursor.isNull(i)) null else cursor.getLong(i)
                        }
                        val oldUserInfoId = cursor.getColumnIndex(cE_U_I).let { i ->
                            if(cursor.isNull(i)) null else cursor.getLong(i)
                        }

                        add(OldAccountInfo(email, httpConfigId, oldUserInfoId))
                    } while (cursor.moveToNext())
                }
            }
        }

        /**
         * Maps each HTTP_CONFIG row by _id. Rows with a null _id are skipped, a null PASSWORD
         * becomes "", and if an _id repeats, the last row wins.
         */
        private fun MigrationViewModel.fetchOldHttpConfigTable(database: SQLiteDatabase): Map<Long, OldHttpConfig>{
            return buildMap {
                val c_id = "_id"
                val cP = "PASSWORD"
                val sql = "SELECT * FROM HTTP_CONFIG"
                database.rawQuery(sql, null).use { cursor ->
                    if (!cursor.moveToFirst()){
                        logger.error("fetchOldHttpConfigTable cursor cannot moveToFirst")
                        return@use
                    }
                    do {
                        val id = cursor.getColumnIndex(c_id).let { i ->
                            if(cursor.isNull(i)) null else cursor.getLong(i)
                        } ?: continue
                        val pwd = cursor.getColumnIndex(cP).let { i ->
                            if(cursor.isNull(i)) null else cursor.getString(i)
                        } ?: ""

                        put(id, OldHttpConfig(id, pwd))
                    } while (cursor.moveToNext())
                }
            }
        }

        /**
         * Maps EntExtraUserInfo rows by _id, turning null columns into 0 or "". The domains field
         * is always filled with an empty list.
         */
        private fun MigrationViewModel.fetchOldUserInfoTable(database: SQLiteDatabase): Map<Long, OldUserInfo>{
            return buildMap {
                val c_id = "_id"
                val cE_ID = "ENTERPRISE_ID"
                val cR = "REALNAME"
                val cO = "OFFICE"
                val cC_ID = "CHAT_ID"
                val sql = "SELECT * FROM EntExtraUserInfo"
                database.rawQuery(sql, null).use { cursor ->
                    if (!cursor.moveToFirst()){
                        logger.error("fetchOldUserInfoTable cursor cannot moveToFirst")
                        return@use
                    }
                    do {
                        val id = cursor.getColumnIndex(c_id).let { i ->
                            if(cursor.isNull(i)) null else cursor.getLong(i)
                        } ?: continue
                        val enterpriseId = cursor.getColumnIndex(cE_ID).let { i ->
                            if(cursor.isNull(i)) null else cursor.getLong(i)
                        } ?: 0
                        val realName = cursor.getColumnIndex(cR).let { i ->
                            if(cursor.isNull(i)) null else cursor.getString(i)
                        } ?: ""
                        val office = cursor.getColumnIndex(cO).let { i ->
                            if(cursor.isNull(i)) null else cursor.getString(i)
                        } ?: ""
                        val chatId = cursor.getColumnIndex(cC_ID).let { i ->
                            if(cursor.isNull(i)) null else cursor.getString(i)
                        } ?: ""

                        put(id, OldUserInfo(enterpriseId, emptyList(), realName, office, chatId))
                    } while (cursor.moveToNext())
                }
            }
        }

        /**
         * The handle is closed and cleared under the companion lock, and any error from close is
         * swallowed, before the file is deleted outside the lock. The result of delete is not
         * checked.
         */
        suspend fun deleteOldCache() = withContext(Dispatchers.IO){
            synchronized(this@Companion) {
                try {
                    database?.close()
                } catch (e: Throwable) {
                    // 关闭失败时忽略
                }
                database = null
            }

            ENTApp.getInstance().run {
                val file = getDatabasePath("sinamail.db")
                if ( file.exists() ) {
                    file.delete()
                }
            }
        }

        /**
         * 迁移目录为空或是文件时删除
         */
        private suspend fun deleteMigrationDirIfEmpty() = withContext(Dispatchers.IO){
            // The directory is removed when it exists but has no children, or when a plain file
            // sits at that path. Errors are logged and not thrown.
            try {
                val migDir = getMigrationDir()
                if ( migDir.exists() ) {
                    if (!migDir.isFile) {
                        val children = migDir.listFiles()
                        if (children.isNullOrEmpty()) {
                            migDir.delete()
                        }
                    }else{
                        migDir.delete()
                    }
                }
            }catch (throwable:Throwable){
                SMLog.defaultLog.errorFromThrowable(throwable)
            }
        }

        /**
         * Empty or file-typed leftovers are pruned first. As a result, true means a directory that
         * still has content, or one whose deletion failed.
         */
        suspend fun isShowTips() = withContext(Dispatchers.IO){
            deleteMigrationDirIfEmpty()

            return@withContext getMigrationDir().exists()
        }
    }

    /**
     * Holds the profile fields of one old user-info row. fetchOldAccountData copies them into the
     * meta's enterpriseId, domains, nickname, signature and avatar.
     */
    private data class OldUserInfo(
        val enterpriseId: Long,
        val domains: List<String>,
        val realName: String,
        val office: String,
        val chatId: String
    )

    private data class OldHttpConfig(
        val id: Long,
        val pwd: String,
    )
    /**
     * Both ids may be null. Looking up a null key in the maps returns null, which
     * fetchOldAccountData treats the same as a missing row.
     */
    private data class OldAccountInfo(
        val email: String,
        val httpConfigId: Long?,
        val oldUserInfoId: Long?
    )

    private val entMigrationHelper by lazy { AccountMigrate() }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                          数据库操作
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 读取老版本邮箱账号数据
     */
    suspend fun fetchOldAccountData(): List<SMAccount.EmailAddressable>{
        // Joins the three old tables into metas. An account with no matching HTTP_CONFIG row is
        // dropped, while a missing user-info row only falls back to the defaults 0, an empty list
        // and "". For example, an account with HTTP_CONFIG_ID 5 but no config row 5 does not
        // appear in the result.
        return withContext(Dispatchers.IO) {
            try {
                getDatabase().run{
                    buildList {
                        val oldAccountList = fetchOldAccountTable(this@run)
                        logger.debug("fetchOldAccountTable ${oldAccountList.joinToString()}")
                        if (oldAccountList.isEmpty()) {
                            // This non-local return leaves withContext at once with an empty list,
                            // so the other two tables are never queried.
                            return@withContext emptyList()
                        }

                        val oldHttpConfigMap = fetchOldHttpConfigTable(this@run)
                        val oldUserInfoMap = fetchOldUserInfoTable(this@run)
                        logger.debug("fetchOldHttpConfigTable ${oldHttpConfigMap.keys}")

                        for (oldAccount in oldAccountList) {
                            val email = oldAccount.email
                            // A null httpConfigId or an id with no row gives null here, so the
                            // account is skipped.
                            val oldHttpConfig = oldHttpConfigMap[oldAccount.httpConfigId] ?: continue
                            val oldUserInfo = oldUserInfoMap[oldAccount.oldUserInfoId]

                            val pwd = oldHttpConfig.pwd

                            val enterpriseId = oldUserInfo?.enterpriseId ?: 0
                            val domains = oldUserInfo?.domains ?: emptyList()
                            val nickName = oldUserInfo?.realName ?: ""
                            val signature = oldUserInfo?.office ?: ""
                            val avatar    = oldUserInfo?.chatId ?: ""

                            add(ENTAccount.Meta(
                                email,
                                pwd,
                                enterpriseId = enterpriseId,
                                domains = domains,
                                nickname = nickName,
                                signature = signature,
                                avatar = avatar
                            ))
                        }
                    }
                }.also {
                    logger.debug("fetchOldAccountData ${it.joinToString()}" )
                }
            }catch (t:Throwable) {
                // The failure is logged and rethrown. An error raised inside getDatabase is
                // therefore logged twice.
                logger.errorWithThrowable("fetchOldAccountData",t)
                throw t
            }
        }
    }

    /**
     * 获取已缓存的附件文件路径列表
     */
    suspend fun fetchOldFilePaths():List<String>{
        // Only rows with COLLECTED = 1 are returned. A null RELATIVE_PATH becomes "", which
        // migrateOldFiles then skips. Unlike fetchOldAccountData, database errors propagate here
        // without being logged.
        return withContext(Dispatchers.IO) {
            getDatabase().run{
                buildList {
                    val cP = "RELATIVE_PATH"
                    val cC = "COLLECTED"

                    val sql = "SELECT $cP FROM BodyPart WHERE $cC = 1"
                    rawQuery(sql, null).use { cursor ->
                        if (!cursor.moveToFirst()){
                            logger.error("fetchCachedAttPaths cursor cannot moveToFirst")
                            return@use
                        }
                        do {
                            val path = (if(cursor.isNull(0)) null else cursor.getString(0)) ?: ""

                            add(path)
                        } while (cursor.moveToNext())
                    }
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                          数据库操作
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 账号信息存入数据表
     */
    suspend fun migrate(metas: List<SMAccount.EmailAddressable>): Map<String, Result<SMAccount>> {
        // Only ENTAccount.Meta entries are migrated. Any other EmailAddressable is dropped
        // silently and has no key in the returned map.
        return withContext(Dispatchers.IO) {
            val migratingList = metas.filterIsInstance<ENTAccount.Meta>().map {
                // The token is read from preferences keyed by the account's email and defaults to
                // "" when absent.
                val token = AppPreferences.getValue(ENTApp.getInstance(), it.email, "freeMailTokenKey", "")
                AccountMigrate.AccountMigrateData(it, token)
            }

            buildMap {
                if (migratingList.isNotEmpty()) {
                    val migrated: Map<String, Result<SMAccount>> = entMigrationHelper.let {
                        if (migratingList.isEmpty()) emptyMap()
                        else synchronized(AccountMigrate::class.java) {
                            val accountDao = IxnoVikDb.instance.accountDao
                            val results = LinkedHashMap<String, Result<SMAccount>>()
                            val existing = LinkedHashMap<String, ENTAccountEntity>()
                            // The existing emails are read once, before any inserts. If the same
                            // email appears twice in the input, its second result replaces the
                            // first in the map.
                            for (entity in accountDao.getAll()) {
                                existing[entity.email] = entity
                            }
                            for (data in migratingList) {
                                val meta = data.meta
                                // 已存在的账号不再迁移
                                if (existing.containsKey(meta.email)) {
                                    // An email that is already stored is reported as a
                                    // DuplicateAuthException failure, and its row is left
                                    // untouched.
                                    results[meta.email] = Result.failure(DuplicateAuthException())
                                    continue
                                }
                                val uuid = MailCore.generateToken()
                                // The new sort order is one more than the current maximum, floored
                                // at 0. For example, a maximum of 3 gives 4, an empty table (null)
                                // gives 1, and a maximum of -5 gives -4 and then 0.
                                val order = max((accountDao.getMaxSort() ?: 0L) + 1L, 0L)
                                val email = meta.email
                                // Each account's insert, token save and reload are caught
                                // together, so one failure does not stop the others. If saveToken
                                // throws after the insert, the row stays stored but the result is
                                // a failure.
                                results[email] = runCatching {
                                    accountDao.insert(
                                        ENTAccountEntity(
                                            null,
                                            uuid,
                                            email,
                                            meta.password,
                                            meta.enterpriseId,
                                            meta.domains,
                                            meta.nickname,
                                            meta.signature,
                                            meta.avatar,
                                            order
                                        )
                                    )
                                    ENTAuthorizer.saveToken(meta.email, data.token ?: "")
                                    // The row is re-read by email to build the account from stored
                                    // data. If it is missing, the !! throws, and runCatching
                                    // records that as a failure.
                                    ENTAccount(accountDao.getByEmail(meta.email)!!)
                                }
                            }
                            results
                        }
                    }
                    // The final map is keyed by email, with a success or failure for each Meta
                    // that was processed.
                    putAll(migrated)

                    logger.debug("ent mig complete" )
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                          文件移动操作
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 迁移附件到 context.filesDir/old_files_mig/
     */
    suspend fun migrateOldFiles(pathList: List<String>) {
        // The migration directory is created if it is missing. If a plain file occupies that path,
        // the file is deleted and a directory is made in its place.
        withContext(Dispatchers.IO) {
            val saveDir = getMigrationDir()
            if (!saveDir.exists()) {
                saveDir.mkdirs()
            }else
                if (saveDir.isFile){
                    saveDir.delete()
                    saveDir.mkdirs()
                }

            for (p in pathList) {
                try {
                    // Empty entries, such as the ones fetchOldFilePaths produces for null paths,
                    // are skipped.
                    if ("" == p) continue
                    val file = ENTApp.getInstance().run {
                        // Each relative path is tried under cacheDir first. If no file exists
                        // there, the same path under filesDir is used.
                        var f = File(cacheDir, p)
                        if ( !f.exists()) {
                            //回库给 filesDir
                            f = File(filesDir, p)
                        }
                        return@run f
                    }

                    if (file.exists()) {
                        val name = file.name
                        val dist = File(saveDir, name)
                        // A source that already sits at its target location is not copied onto
                        // itself.
                        if ( file.absolutePath == dist.absolutePath ) {
                            continue
                        }

                        // The copy goes to the file returned by dist.getUniqueFile(), and that
                        // file's parent directory is created if needed.
                        val targetFile = dist.getUniqueFile()
                        targetFile.parentFile?.run {
                            if ( !exists() )   mkdirs()
                        }
                        // The file is copied, not moved, so the source stays where it was.
                        file.copyFileTo(targetFile)
                    }
                } catch (e: Throwable) {
                    // A failure on one path is logged at debug level, and the loop moves on to the
                    // next path.
                    logger.debug("mig $p failed. $e")
                }
            }

            logger.debug("file mig complete")
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                          数据层结束操作
    //////////////////////////////////////////////////////////////////////////////////////////////
    fun refreshAfterSucceed(successes: List<SMAccount>) {
        // The work runs in viewModelScope, so it stops if the ViewModel is cleared. Remote
        // settings are refreshed for every account first, then folders are synced for every
        // account, and each failure is logged without stopping the rest. Contacts are refreshed
        // once at the end.
        viewModelScope.launch {
            successes.forEach {
                runCatching {
                    it.refreshRemoteSetting()
                }.onFailure {
                    SMLog.defaultLog.errorFromThrowable(it)
                }
            }

            successes.forEach {
                runCatching {
                    it.syncFolders()
                }.onFailure {
                    SMLog.defaultLog.errorFromThrowable(it)
                }
            }

            MailCore.contactRepo.refresh()
        }
    }

    /**
     * Closes and clears the shared handle under the same lock as getDatabase but keeps the file,
     * so a later getDatabase call opens it again.
     */
    suspend fun releaseOpenedDb() {
        withContext(Dispatchers.IO) {
            synchronized(Companion) {
                try {
                    database?.close()
                } catch (e: Throwable) {
                    // 关闭失败时忽略
                }
                database = null
            }
        }
    }
}
