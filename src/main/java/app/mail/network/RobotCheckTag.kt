package app.mail.network

/**
 * used to mark an OkHttp Request for robot checking
 */
data class RobotCheckTag(
        override val email: String = EMPTY_EMAIL,
        val rsaCode: String = EMPTY_RSA_CODE
) : RequestTagBase
