/*
 * Process-wide holder for the mail core's shared state: repositories, settings, the database
 * holder, the application, domain providers, a background coroutine scope, state and account-event
 * flows, and the database key bytes. The lateinit fields must be assigned before they are read, or
 * they throw. The application getter throws until app is set. ProviderRegistry creates the
 * injected provider classes once, merges their feature names and picks the first provider that
 * accepts an email. generateToken returns a random URL-safe Base64 token.
 */
package com.sina.mail.core

import android.annotation.SuppressLint
import android.app.Application
import android.util.Base64
import androidx.annotation.Keep
import com.sina.mail.core.repo.CoreDbHolder
import com.sina.mail.core.repo.SMAccountRepoImpl
import com.sina.mail.core.repo.SMAttachmentRepoImpl
import com.sina.mail.core.repo.SMContactRepoTotalImpl
import com.sina.mail.core.repo.SMFolderRepoImpl
import com.sina.mail.core.repo.SMICalendarRepoImpl
import com.sina.mail.core.repo.SMLocalDraftRepoImpl
import com.sina.mail.core.repo.SMMessageRepoImpl
import com.sina.mail.core.repo.SMSignatureRepoImpl
import com.sina.mail.ixnovik.ENTAuthorizer
import com.sina.mail.ixnovik.repo.ENTAccountRepo
import com.sina.mail.ixnovik.repo.ENTAttachmentRepo
import com.sina.mail.ixnovik.repo.ENTContactRepo
import com.sina.mail.ixnovik.repo.ENTFolderRepo
import com.sina.mail.ixnovik.repo.ENTMessageRepo
import com.sina.mail.ixnovik.repo.ENTSignatureRepo
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import java.nio.ByteBuffer
import java.util.UUID
import javax.inject.Inject
import settings.MailSettings

@SuppressLint("StaticFieldLeak")
@Keep
object MailCore {

    interface DomainProvider {
        fun supportsEmail(email: String): Boolean
        val name: String
        val features: List<String>
        val attachmentRepo: ENTAttachmentRepo
        val folderRepo: ENTFolderRepo
        val accountRepo: ENTAccountRepo
        val contactRepo: ENTContactRepo
        val messageRepo: ENTMessageRepo
        val authorizer: ENTAuthorizer
        val signatureRepo: ENTSignatureRepo
    }

    class ProviderRegistry @Inject constructor(
        providers: Set<@JvmSuppressWildcards Class<out DomainProvider>>
    ) {
        /**
         * Each class is created through its no-argument constructor, and newInstance throws if a
         * class has no accessible one. The list follows the injected set's iteration order, which
         * decides which provider findProvider returns when several accept the same email.
         */
        val providers = ArrayList<DomainProvider>(providers.size).apply {
            providers.forEach { add(it.newInstance()) }
        }
        /**
         * The qualified this is needed because the constructor parameter, a set of classes,
         * shadows the property here. The result keeps first-seen order: features [a, b] and [b, c]
         * give [a, b, c].
         */
        val features = ArrayList<String>().apply {
            this@ProviderRegistry.providers.forEach { addAll(it.features) }
        }.distinct()

        /**
         * Throws UnsupportedDomainException when no provider accepts the email.
         */
        fun findProvider(email: String): DomainProvider {
            return providers.firstOrNull { it.supportsEmail(email) }
                ?: throw UnsupportedDomainException(email)
        }
    }
    /**
     * Must be assigned before getProviderForEmail is called.
     */
    lateinit var injectorHelper: ProviderRegistry
    lateinit var accountRepo: SMAccountRepoImpl
    lateinit var mailSettings: MailSettings
    lateinit var folderRepo: SMFolderRepoImpl
    lateinit var messageRepo: SMMessageRepoImpl
    lateinit var localDraftRepo: SMLocalDraftRepoImpl
    lateinit var attachmentRepo: SMAttachmentRepoImpl
    lateinit var calendarRepo: SMICalendarRepoImpl
    lateinit var contactRepo: SMContactRepoTotalImpl
    lateinit var signatureRepo: SMSignatureRepoImpl
    /**
     * Set once by the application at start-up.
     */
    var app: Application? = null
    val application: Application
        get() = app!!
    var domainProvider: Titled? = null
    lateinit var mailRepo: CoreDbHolder
    /**
     * Resolved on first access, which needs app to be set by then.
     */
    val logFileDirPath by lazy {
        this.application.filesDir.resolve("log").absolutePath
    }

    /**
     * 全局同步协程
     */
    val globalSyncScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineName("GlobalSyncScope"))
    fun getProviderForEmail(email: String): DomainProvider {
        return injectorHelper.findProvider(email)
    }

    /**
     * 发生状态更新时push
     */
    val currentState = MutableStateFlow("")

    /**
     * Account events: AccountHolder (account added), FolderHolder (its inbox), Deleted (account removed).
     */
    val accountEventRepo = AccountEventRepo()

    class AccountEventRepo {
        // Nothing is replayed, so events sent while nobody collects are lost. Up to 16 events can
        // queue for slow collectors before emit suspends.
        val events = MutableSharedFlow<Any>(extraBufferCapacity = 16)
    }

    private lateinit var mDbEncrypted: ByteArray

    /**
     * 每次取值返回副本
     */
    var dbEncrypted: ByteArray
        get() = mDbEncrypted.clone()
        set(value) {
            // The setter also copies, so later changes to the caller's array leave the stored
            // bytes untouched. The getter throws until a value has been set.
            mDbEncrypted = value.clone()
        }

    /**
     * Synchronizes on the MailCore object.
     */
    @Synchronized
    fun generateToken(): String {
        val uuid = UUID.randomUUID()
        // The two halves of the UUID fill all 16 bytes, most significant half first, in
        // ByteBuffer's default big-endian order.
        val bb = ByteBuffer.wrap(ByteArray(16))
        bb.putLong(uuid.mostSignificantBits)
        bb.putLong(uuid.leastSignificantBits)
        // The flags give URL-safe characters, no padding and no line breaks. The 128 bits encode
        // to 22 characters, since 128 divided by 6 is 21.3, rounded up.
        return Base64.encodeToString(bb.array(), Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
    }
}
