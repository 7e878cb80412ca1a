package app.player

/**
 * Something that plays: its progress, whether it plays, and whether it is muted.
 */
interface MediaPlayerControl {
    var progress: Float
    var playing: Boolean
    var muted: Boolean
}
