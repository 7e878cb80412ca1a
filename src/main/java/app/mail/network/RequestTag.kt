package app.mail.network

import com.sina.mail.ixnovik.rest.defaultAuthedHeaderNames
import com.sina.mail.ixnovik.rest.defaultTokenParamSet

/**
 * A Url tag gets new token values in the URL query when retried. A Header tag has its listed
 * headers removed before the retry.
 */
sealed interface RequestTag : RequestTagBase {
    /**
     * @param email which email's id shall be extracted from
     * @param paramKeys which param to append and replace
     */
    data class UrlTag(
            override val email: String,
            val paramKeys: Set<String> = defaultTokenParamSet.value,
    ) : RequestTag

    data class Header(
            override val email: String = EMPTY_EMAIL,
            val headerNames: Set<String> = defaultAuthedHeaderNames.value,
    ) : RequestTag
}
