/*
 * Stores friend requests in a local SQLite table. A helper creates the table on first use, rows
 * are read back in insertion order, and status is stored as the enum's ordinal.
 */
package com.jalterel.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalterel.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的好友申请（SQLite）
 */
public class InviteMessgeDao {
	public static final String DATABASE_NAME = "invite_msgs.db";
	public static final String TABLE_NAME = "new_friends_msgs";

	private final SQLiteOpenHelper helper;

	public InviteMessgeDao(Context context) {
		// Version 1 with an empty onUpgrade, so raising the version would leave the table
		// unchanged.
		helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, strId TEXT, "
						+ "username TEXT, reason TEXT, chatId TEXT, status INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 所有申请，先收到的在前
	 */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT strId, username, reason, chatId, status FROM " + TABLE_NAME + " ORDER BY id", null);
		while (cursor.moveToNext()) {
			InviteMessage msg = new InviteMessage();
			msg.setStrId(cursor.getString(0));
			msg.setFrom(cursor.getString(1));
			msg.setReason(cursor.getString(2));
			msg.setChatId(cursor.getString(3));
			// Status maps back through ordinal: 0 is BEAPPLYED and 1 is AGREED, so the enum's
			// constant order must not change.
			msg.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(4)]);
			msgs.add(msg);
		}
		cursor.close();
		return msgs;
	}

	/**
	 * 更新申请的状态
	 */
	public void updateMessage(String strId, InviteMessage.InviteMesageStatus status) {
		// Bind arguments keep strId out of the SQL text; an unknown strId updates no rows.
		helper.getWritableDatabase().execSQL("UPDATE " + TABLE_NAME + " SET status = ? WHERE strId = ?",
				new Object[] { status.ordinal(), strId });
	}
}
