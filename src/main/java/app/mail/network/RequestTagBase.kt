package app.mail.network

/**
 * A tag on an OkHttp request that names the account (email) the request is made for.
 */
interface RequestTagBase {
    val email: String
}

/**
 * Email of a tag that is not bound to an account.
 */
const val EMPTY_EMAIL = ""

/**
 * RSA code of a robot-check tag that carries none.
 */
const val EMPTY_RSA_CODE = ""
