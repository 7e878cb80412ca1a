/*
 * Binds a LocalDraftAtt into an INSERT on local_draft_att, filling sixteen columns: eleven from
 * the attachment itself and five from its optional cloud extension. Booleans are stored as 1 or 0,
 * and the ref file source goes through the converter held by dao. A missing cloud extension leaves
 * all five of its columns NULL.
 */
package download.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.LocalDraftAtt;
import com.sina.mail.core.database.SMCommonCoreDb;

public final class LocalDraftAttachmentInsert extends EntityInsertionAdapter {
	/**
	 * Held only to reach its converter when binding the ref file source column.
	 */
	public final CoreDatabaseImpl dao;

	public LocalDraftAttachmentInsert(final CoreDatabaseImpl dao, SMCommonCoreDb database) {
		super(database);
		this.dao = dao;
	}

	@Override
	public String createQuery() {
		// The column order here fixes bind positions 1 to 16; the last five belong to the cloud
		// extension.
		final String _query = "INSERT OR ABORT INTO `local_draft_att` (`uuid`,`type`,`filename`,`mimeType`,`file_length`,`inline`,`content_id`,`ref_file_source`,`copy_state`,"
			+ "`copy_progress`,`local_draft_uuid`,`need_pick_code`,`sha1`,`download_page_url`,`expire_time`,`share_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		return _query;
	}

	@Override
	public void bind(SupportSQLiteStatement statement, Object entity) {
		final LocalDraftAtt castedEntity = (LocalDraftAtt) entity;
		int _argIndex = 1;
		if (castedEntity.getUuid() == null) {
			statement.bindNull(_argIndex);
		} else {
			statement.bindString(_argIndex, castedEntity.getUuid());
		}
		_argIndex = 2;
		statement.bindLong(_argIndex, castedEntity.getType());
		_argIndex = 3;
		if (castedEntity.getFilename() == null) {
			statement.bindNull(_argIndex);
		} else {
			statement.bindString(_argIndex, castedEntity.getFilename());
		}
		_argIndex = 4;
		if (castedEntity.getMimeType() == null) {
			statement.bindNull(_argIndex);
		} else {
			statement.bindString(_argIndex, castedEntity.getMimeType());
		}
		_argIndex = 5;
		statement.bindLong(_argIndex, castedEntity.getFileLength());
		_argIndex = 6;
		final int _tmp;
		// inline is stored as an integer: true binds 1, false binds 0.
		_tmp = castedEntity.getInline() ? 1 : 0;
		statement.bindLong(_argIndex, _tmp);
		_argIndex = 7;
		if (castedEntity.getContentId() == null) {
			statement.bindNull(_argIndex);
		} else {
			statement.bindString(_argIndex, castedEntity.getContentId());
		}
		_argIndex = 8;
		final String _tmp_1;
		// The converter turns the ref file source into a string, and a null result is bound as
		// NULL.
		_tmp_1 = dao.converter.toDbString(castedEntity.getRefFileSource());
		if (_tmp_1 == null) {
			statement.bindNull(_argIndex);
		} else {
			statement.bindString(_argIndex, _tmp_1);
		}
		_argIndex = 9;
		// copy_state and copy_progress are bound as longs with no null check.
		statement.bindLong(_argIndex, castedEntity.getCopyState());
		_argIndex = 10;
		statement.bindLong(_argIndex, castedEntity.getCopyProgress());

		_argIndex = 11;
		if (castedEntity.getLocalDraftUuid() == null) {
			statement.bindNull(_argIndex);
		} else {
			statement.bindString(_argIndex, castedEntity.getLocalDraftUuid());
		}
		// Read once, so the null check and the five reads below all use the same object.
		final LocalDraftAtt.CloudAttExt _tmpExt = castedEntity.getCloudAttExt();
		// With an extension, need_pick_code binds 1 or 0, sha1 and download_page_url may be NULL,
		// and expire_time and share_status are bound directly as longs.
		if (_tmpExt != null) {
			_argIndex = 12;
			statement.bindLong(_argIndex, _tmpExt.getNeedPickCode() ? 1 : 0);
			_argIndex = 13;
			if (_tmpExt.getSha1() == null) {
				statement.bindNull(_argIndex);
			} else {
				statement.bindString(_argIndex, _tmpExt.getSha1());
			}
			_argIndex = 14;
			if (_tmpExt.getDownloadPageUrl() == null) {
				statement.bindNull(_argIndex);
			} else {
				statement.bindString(_argIndex, _tmpExt.getDownloadPageUrl());
			}
			_argIndex = 15;
			statement.bindLong(_argIndex, _tmpExt.getExpireTime());
			_argIndex = 16;
			statement.bindLong(_argIndex, _tmpExt.getShareStatus());
		} else {
			// Without an extension, each of positions 12 to 16 is bound NULL, the numeric ones
			// included, so those columns must accept NULL or OR ABORT rejects the insert.
			_argIndex = 12;
			statement.bindNull(_argIndex);
			_argIndex = 13;
			statement.bindNull(_argIndex);
			_argIndex = 14;
			statement.bindNull(_argIndex);
			_argIndex = 15;
			statement.bindNull(_argIndex);
			_argIndex = 16;
			statement.bindNull(_argIndex);
		}
	}
}
