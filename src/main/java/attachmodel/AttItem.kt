package attachmodel

/**
 * An attachment as shown in a list row (mail or draft).
 */
interface AttItem
