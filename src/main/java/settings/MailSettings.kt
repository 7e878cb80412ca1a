package settings

/**
 * Settings of the mail core, made once at start-up (the application passes its version of them).
 */
class MailSettings(val version: Int)
