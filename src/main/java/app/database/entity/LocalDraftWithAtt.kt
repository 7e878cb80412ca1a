package app.database.entity

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A local draft with its attachments, joined on local_draft_att.local_draft_uuid.
 */
data class LocalDraftWithAtt(
    @Embedded
    val draft: LocalDraftEntity,
    @Relation(parentColumn = "uuid", entityColumn = "local_draft_uuid")
    val attachments: List<LocalDraftAtt>,
)
