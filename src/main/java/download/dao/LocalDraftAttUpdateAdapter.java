/*
 * Writes every column of one local_draft_att row from a LocalDraftAtt, finding the row by uuid.
 * bind walks the fields in the column order of createQuery. It writes strings as text or NULL and
 * booleans as 1 or 0. The file source goes through FileSourceConverter, and the optional cloud
 * attachment part is spread over five columns.
 */
package download.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.FileSourceConverter;
import app.database.entity.LocalDraftAtt;

import com.sina.mail.core.database.SMCommonCoreDb;

public final class LocalDraftAttUpdateAdapter extends EntityDeletionOrUpdateAdapter<LocalDraftAtt> {
    public final CoreDatabaseImpl dao;

    @Override // androidx.room.EntityDeletionOrUpdateAdapter, androidx.room.SharedSQLiteStatement
    public String createQuery() {
        // Placeholders 1 to 16 are the SET values in the listed order and 17 is the uuid for the
        // WHERE clause; OR ABORT turns a constraint conflict into an error.
        return "UPDATE OR ABORT `local_draft_att` SET `uuid` = ?,`type` = ?,`filename` = ?,`mimeType` = ?,`file_length` = ?,`inline` = ?,`content_id` = ?,`ref_file_source` = ?,`copy_state` = ?,`copy_progress` = ?,`local_draft_uuid` = ?,`need_pick_code` = ?,`sha1` = ?,`download_page_url` = ?,`expire_time` = ?,`share_status` = ? WHERE `uuid` = ?";
    }

    public LocalDraftAttUpdateAdapter(CoreDatabaseImpl dao, SMCommonCoreDb db) {
        super(db);
        this.dao = dao;
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public void bind(SupportSQLiteStatement stmt, LocalDraftAtt value) {
        if (value.getUuid() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getUuid());
        }
        stmt.bindLong(2, value.getType());
        if (value.getFilename() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getFilename());
        }
        if (value.getMimeType() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.getMimeType());
        }
        stmt.bindLong(5, value.getFileLength());
        // Booleans are stored as integers: inline true binds 1 and false binds 0; need_pick_code
        // below follows the same rule.
        stmt.bindLong(6, value.getInline() ? 1L : 0L);
        if (value.getContentId() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.getContentId());
        }
        // The file source is stored as text produced by the converter; when the converter returns
        // null, column 8 gets NULL.
        String refFileSourceString = FileSourceConverter.toDbString(value.getRefFileSource());
        if (refFileSourceString == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, refFileSourceString);
        }
        stmt.bindLong(9, value.getCopyState());
        stmt.bindLong(10, value.getCopyProgress());
        if (value.getLocalDraftUuid() == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, value.getLocalDraftUuid());
        }
        // The cloud attachment fields share this row. When the extension is absent, all five
        // columns 12 to 16 are NULL, even the numeric ones that otherwise always get a value.
        if (value.getCloudAttExt() != null) {
            stmt.bindLong(12, value.getCloudAttExt().getNeedPickCode() ? 1L : 0L);
            if (value.getCloudAttExt().getSha1() == null) {
                stmt.bindNull(13);
            } else {
                stmt.bindString(13, value.getCloudAttExt().getSha1());
            }
            if (value.getCloudAttExt().getDownloadPageUrl() == null) {
                stmt.bindNull(14);
            } else {
                stmt.bindString(14, value.getCloudAttExt().getDownloadPageUrl());
            }
            stmt.bindLong(15, value.getCloudAttExt().getExpireTime());
            stmt.bindLong(16, value.getCloudAttExt().getShareStatus());
        } else {
            stmt.bindNull(12);
            stmt.bindNull(13);
            stmt.bindNull(14);
            stmt.bindNull(15);
            stmt.bindNull(16);
        }
        // Placeholder 17 repeats the uuid, so the row keeps its key; a null uuid matches no row
        // because `uuid = NULL` is never true.
        if (value.getUuid() == null) {
            stmt.bindNull(17);
        } else {
            stmt.bindString(17, value.getUuid());
        }
    }
}
