/*
 * Stores news and message records in a local SQLite database named by CoreConstants.DB_NAME and
 * reads them back as NewsInfo and MessageInfo lists. Every public method opens the database
 * through openOrCreateDB, which also creates the requested table if it is missing, does its work
 * and closes the connection again. The connection and the latest cursor live in two static fields
 * that each call reassigns. The save methods insert rows one compiled statement at a time and then
 * call checkAndDeleteRecords, which trims the table to 100 rows. Most readers filter by the
 * receiver id taken from CoreConstants.GANG_INFO or GANGINFO, and the message table gains one
 * extra column depending on which game name DB_NAME equals.
 */
package com.melviren.roleplaying.dto;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.melviren.roleplayinggame.bo.MessageInfo;
import com.melviren.roleplayinggame.bo.NewsInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so callers use the class without an instance and every call shares the
 * same connection and cursor fields.
 */
public class DBManager {

    /**
     * Reassigned by openOrCreateDB at the start of each operation and closed by the method that
     * opened it, so no connection stays open between calls.
     */
    private static SQLiteDatabase DBConnector;
    /**
     * Holds the cursor of the most recent query; the reading methods set it to null before
     * querying and close it in their finally blocks.
     */
    private static Cursor c;

    /**
     * These names are passed to openOrCreateDB to choose which CREATE TABLE statement runs, and
     * they match the table names written directly into the SQL strings below.
     */
    private final static String table_news = "news_new";
    private final static String table_message = "message_new";
    /**
     * Name of the database file, opened in private mode; the same constant is also compared with
     * game names to choose the message columns.
     */
    private final static String DB_NAME = CoreConstants.DB_NAME;

    /**
     * Inserts every news item whose id is non-zero, then trims the table. Returns true only when
     * the list was non-empty and every insert succeeded; a null or empty list returns false,
     * although the trimming step still runs.
     */
    public static boolean saveNews(List<NewsInfo> listNews, Context context) {

        boolean success = false;
        SQLiteStatement insert = null;

        try {
            if (listNews != null && listNews.size() != 0) {

                // Opening with the news table name makes sure news_new exists before the first
                // INSERT.
                DBConnector = openOrCreateDB(context, table_news);

                // Walks the list from its end, so for a list [A, B, C] the rows are inserted in
                // the order C, B, A.
                for (int i = listNews.size() - 1; i >= 0; i--) {

                    String strSQL;

                    // Items with id 0 are skipped without error and do not affect the returned
                    // flag.
                    if (listNews.get(i).getId() != 0L) {
                        strSQL = "INSERT INTO news_new(newsId,event,result,eventDate, receiverId, initiatorId, initiatorName, type) Values(?,?,?,?,?,?,?,?)";
                        // The previous row's statement is closed before a new one is compiled, so
                        // at most one statement is open at a time.
                        if (insert != null) {
                            insert.close();
                        }
                        insert = DBConnector.compileStatement(strSQL);
                        insert.bindLong(1, listNews.get(i).getId());
                        insert.bindString(2, listNews.get(i).getTitle());
                        insert.bindString(3, listNews.get(i).getDetail());
                        insert.bindString(4, listNews.get(i).getTime());
                        insert.bindLong(5, listNews.get(i).getReceiverId());
                        insert.bindLong(6, listNews.get(i).getInitiatorId());
                        insert.bindString(7, listNews.get(i).getInitiatorName());
                        insert.bindLong(8, listNews.get(i).getNewstype());

                        // newsId is the primary key, so a duplicate id raises a constraint
                        // exception, which is a SQLiteException; the method then returns false,
                        // and rows inserted earlier in the loop stay because no transaction wraps
                        // it.
                        insert.execute();

                    }

                }

                // Reached only when the loop finishes without an exception.
                success = true;
                if (insert != null) {
                    insert.close();
                    insert = null;
                }
                DBConnector.close();

            }

            // Runs outside the list check, so the table is trimmed to 100 rows even when nothing
            // was inserted.
            checkAndDeleteRecords(context, table_news);

        } catch (SQLiteException se) {
            se.printStackTrace();
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (insert != null) {
                insert.close();
            }
            DBConnector.close();
        }

        return success;
    }

    /**
     * Works like saveNews but also skips items of type 36 and tolerates failures per column and
     * per row. A duplicate newsId or any other failing insert is printed and skipped, and the loop
     * continues, so the method still returns true for a non-empty list.
     */
    public static boolean saveNewsGw2(List<NewsInfo> listNews, Context context) {

        boolean success = false;
        SQLiteStatement insert = null;

        try {
            if (listNews != null && listNews.size() != 0) {

                DBConnector = openOrCreateDB(context, table_news);

                for (int i = listNews.size() - 1; i >= 0; i--) {
                    String strSQL;

                    // news of type 36 is not stored
                    if (listNews.get(i).getId() != 0L
                            && listNews.get(i).getNewstype() != 36) {
                        try {
                            strSQL = "INSERT INTO news_new(newsId,event,result,eventDate, receiverId, initiatorId, initiatorName, type) Values(?,?,?,?,?,?,?,?)";
                            if (insert != null) {
                                insert.close();
                            }
                            insert = DBConnector.compileStatement(strSQL);
                            // Each bind has its own try block. bindString throws on a null value,
                            // and a parameter left unbound is stored as NULL by SQLite, so a null
                            // title, for example, gives a row with a NULL event column instead of
                            // losing the row.
                            try {
                                insert.bindLong(1, listNews.get(i).getId());
                            } catch (Exception ex) {

                            }
                            try {
                                insert.bindString(2, listNews.get(i).getTitle());
                            } catch (Exception ex) {

                            }
                            try {
                                insert.bindString(3, listNews.get(i).getDetail());
                            } catch (Exception ex) {

                            }
                            try {
                                insert.bindString(4, listNews.get(i).getTime());
                            } catch (Exception ex) {

                            }
                            try {
                                insert.bindLong(5, listNews.get(i).getReceiverId());
                            } catch (Exception ex) {

                            }
                            try {
                                insert.bindLong(6, listNews.get(i).getInitiatorId());
                            } catch (Exception ex) {

                            }
                            try {
                                insert.bindString(7, listNews.get(i).getInitiatorName());
                            } catch (Exception ex) {

                            }
                            try {
                                insert.bindLong(8, listNews.get(i).getNewstype());
                            } catch (Exception ex) {

                            }
                            // A failure here is caught by the enclosing per-row block, so one bad
                            // row does not stop the remaining ones.
                            insert.execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }

                success = true;
                if (insert != null) {
                    insert.close();
                    insert = null;
                }
                DBConnector.close();

            }

            checkAndDeleteRecords(context, table_news);

        } catch (SQLiteException se) {
            se.printStackTrace();
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (insert != null) {
                insert.close();
            }
            DBConnector.close();
        }

        return success;
    }

    /**
     * Inserts every message in reverse list order, with no filter on id, then trims the message
     * table to 100 rows. Only SQLiteException is caught; any other exception, such as from binding
     * a null sender name, leaves the method after the finally block has run.
     */
    public static boolean saveMessages(List<MessageInfo> listMessages, Context context) {

        boolean success = false;
        SQLiteStatement insert = null;

        try {
            if (listMessages != null && listMessages.size() != 0) {

                DBConnector = openOrCreateDB(context, table_message);

                for (int i = listMessages.size() - 1; i >= 0; i--) {

                    String strSQL = "";

                    // The column list must match the table created by openOrCreateDB for the same
                    // DB_NAME; for example, a WORLD_WAR build inserts senderArmyId as the eighth
                    // column.
                    if (CoreConstants.DB_NAME
                            .equals(CoreConstants.GamesNames.WORLD_WAR)) {
                        strSQL = "INSERT INTO message_new(msgId, receiverId, senderId, senderName, dateSent, message, type,senderArmyId) Values(?,?,?,?,?,?,?,?)";
                    } else if (CoreConstants.DB_NAME
                            .equals(CoreConstants.GamesNames.FW)) {
                        strSQL = "INSERT INTO message_new(msgId, receiverId, senderId, senderName, dateSent, message, type,senderAvatarId) Values(?,?,?,?,?,?,?,?)";
                    } else {
                        strSQL = "INSERT INTO message_new(msgId, receiverId, senderId, senderName, dateSent, message, type) Values(?,?,?,?,?,?,?)";
                    }

                    if (insert != null) {
                        insert.close();
                    }
                    insert = DBConnector.compileStatement(strSQL);
                    insert.bindLong(1, listMessages.get(i).getId());
                    insert.bindLong(2, listMessages.get(i).getReceiverId());
                    insert.bindLong(3, listMessages.get(i).getSenderId());
                    insert.bindString(4, listMessages.get(i).getSenderName());
                    insert.bindString(5, listMessages.get(i).getTime());
                    insert.bindString(6, listMessages.get(i).getDetail());
                    insert.bindLong(7, listMessages.get(i).getMessagetype());
                    // Parameter 8 exists only in the two extended statements, so it is bound only
                    // when DB_NAME equals one of those two game names.
                    if (CoreConstants.DB_NAME
                            .equals(CoreConstants.GamesNames.WORLD_WAR)) {
                        insert.bindLong(8, listMessages.get(i)
                                .getSenderArmyId());
                    }
                    if (CoreConstants.DB_NAME
                            .equals(CoreConstants.GamesNames.FW)) {
                        insert.bindLong(8, listMessages.get(i)
                                .getSenderAvatarId());
                    }
                    // msgId is the primary key, so a duplicate raises a SQLiteException and the
                    // method returns false with earlier rows already stored.
                    insert.execute();

                }

                success = true;
                if (insert != null) {
                    insert.close();
                    insert = null;
                }
                DBConnector.close();

            }

            // As in saveNews, trimming runs even when the list was null or empty.
            checkAndDeleteRecords(context, table_message);

        } catch (SQLiteException se) {
            se.printStackTrace();
            return false;
        } finally {
            if (insert != null) {
                insert.close();
            }
            DBConnector.close();
        }

        return success;
    }

    /**
     * Opens or creates the database file, stores the connection in the static field and returns
     * it. Any tableName other than the two known names opens the database without creating a
     * table.
     */
    protected static SQLiteDatabase openOrCreateDB(Context ctx, String tableName) {

        try {
            DBConnector = ctx.openOrCreateDatabase(DB_NAME,
                    Context.MODE_PRIVATE, null);

            // CREATE TABLE IF NOT EXISTS leaves an existing table unchanged, so changing the
            // column list here does not alter tables already on a device.
            if (tableName.equals(table_news)) {
                DBConnector
                        .execSQL("CREATE TABLE IF NOT EXISTS news_new (newsId BIGINT primary key, event TEXT, result TEXT, eventDate DATETIME, receiverId BIGINT, initiatorId BIGINT, initiatorName TEXT, type INT);");
            } else if (tableName.equals(table_message)) {
                // The message table gets senderArmyId for WORLD_WAR, senderAvatarId for FW and no
                // extra column for any other name; the INSERT and SELECT code relies on the same
                // choice.
                if (CoreConstants.DB_NAME
                        .equals(CoreConstants.GamesNames.WORLD_WAR)) {
                    DBConnector
                            .execSQL("CREATE TABLE IF NOT EXISTS message_new (msgId BIGINT primary key, receiverId BIGINT, senderId BIGINT, senderName TEXT, dateSent DATETIME, message TEXT, type INT,senderArmyId INT );");
                } else if (CoreConstants.DB_NAME
                        .equals(CoreConstants.GamesNames.FW)) {
                    DBConnector
                            .execSQL("CREATE TABLE IF NOT EXISTS message_new (msgId BIGINT primary key, receiverId BIGINT, senderId BIGINT, senderName TEXT, dateSent DATETIME, message TEXT, type INT,senderAvatarId INT );");
                } else {
                    DBConnector
                            .execSQL("CREATE TABLE IF NOT EXISTS message_new (msgId BIGINT primary key,  receiverId BIGINT, senderId BIGINT, senderName TEXT, dateSent DATETIME, message TEXT, type INT);");
                }
            }

        } catch (SQLiteException se) {
            // On failure the exception is printed and the field's current value is returned.
            se.printStackTrace();
        }

        return DBConnector;
    }

    /**
     * Reads every news row for all receivers, in whatever order SQLite returns them, since the
     * query has no WHERE or ORDER BY clause.
     */
    public static List<NewsInfo> getNews(Context ctx) {

        String strSQL = "SELECT * FROM news_new;";
        c = null;
        List<NewsInfo> listNews = new ArrayList<NewsInfo>();

        try {

            DBConnector = openOrCreateDB(ctx, table_news);
            c = DBConnector.rawQuery(strSQL, null);

            if (c != null && c.moveToFirst()) {

                do {
                    NewsInfo news = new NewsInfo();

                    // Each column is read as text and parsed, so a numeric column holding text
                    // that does not parse throws NumberFormatException, which this method does not
                    // catch.
                    String newsid = c.getString(c.getColumnIndex("newsId"));
                    String title = c.getString(c.getColumnIndex("event"));
                    String detail = c.getString(c.getColumnIndex("result"));
                    String datetime = c.getString(c.getColumnIndex("eventDate"));
                    String recId = c.getString(c
                            .getColumnIndex("receiverId"));
                    String initId = c.getString(c
                            .getColumnIndex("initiatorId"));
                    String initName = c.getString(c
                            .getColumnIndex("initiatorName"));
                    String newstype = c.getString(c
                            .getColumnIndex("type"));
                    news.setId(Long.parseLong(newsid));
                    news.setTitle(title);
                    news.setDetail(detail);
                    news.setReceiverId(Long.parseLong(recId));
                    news.setInitiatorId(Long.parseLong(initId));
                    news.setInitiatorName(initName);
                    // The stored type is an integer, so parsing with Integer.parseInt matches how
                    // saveNews bound it.
                    news.setnewsType(Integer.parseInt(newstype));
                    news.setTime(datetime);

                    listNews.add(news);
                } while (c.moveToNext());

            }

        } catch (SQLiteException se) {
            se.printStackTrace();

            return listNews;

        } finally {

            c.close();
            DBConnector.close();
        }

        return listNews;
    }

    /**
     * Returns up to 30 news items for the receiver in GANG_INFO, newest id first. Type 0 returns
     * every type except 2, 3, 4, 6, 8 and 18; type 3 returns the group 3, 4, 8 and 18; any other
     * value matches that type exactly. For example, type 4 returns only type-4 rows, while type 3
     * also includes them.
     */
    public static List<NewsInfo> getTypeWiseNews(Context ctx, int type) {

        String strSQL = null;
        if (type == 0) {
            strSQL = "SELECT * FROM news_new WHERE type NOT IN(2,3,4,6,8,18) and receiverId = "
                    + CoreConstants.GANG_INFO.getId()
                    + " ORDER By newsId Desc LIMIT 30;";
        } else if (type == 3) {
            strSQL = "SELECT * FROM news_new WHERE type IN(3,4,8,18) and receiverId = "
                    + CoreConstants.GANG_INFO.getId()
                    + "  ORDER By newsId Desc LIMIT 30;";
        } else {
            strSQL = "SELECT * FROM news_new WHERE type = " + type
                    + " and receiverId = "
                    + CoreConstants.GANG_INFO.getId()
                    + "  ORDER By newsId Desc LIMIT 30;";
        }

        c = null;
        List<NewsInfo> listNews = new ArrayList<NewsInfo>();

        // Any exception, including a parse failure on one row, ends the loop and returns the rows
        // collected so far.
        try {
            DBConnector = openOrCreateDB(ctx, table_news);

            c = DBConnector.rawQuery(strSQL, null);

            if (c != null && c.moveToFirst()) {

                do {
                    NewsInfo news = new NewsInfo();

                    String newsid = c.getString(c.getColumnIndex("newsId"));
                    String title = c.getString(c.getColumnIndex("event"));
                    String detail = c.getString(c.getColumnIndex("result"));
                    String datetime = c.getString(c.getColumnIndex("eventDate"));
                    String initId = c.getString(c
                            .getColumnIndex("initiatorId"));
                    String recId = c.getString(c
                            .getColumnIndex("receiverId"));
                    String initName = c.getString(c
                            .getColumnIndex("initiatorName"));
                    String newstype = c.getString(c
                            .getColumnIndex("type"));
                    news.setId(Long.parseLong(newsid));
                    news.setTitle(title);
                    news.setDetail(detail);
                    news.setReceiverId(Long.parseLong(recId));
                    news.setInitiatorId(Long.parseLong(initId));
                    news.setInitiatorName(initName);
                    news.setnewsType(Integer.parseInt(newstype));
                    news.setTime(datetime);

                    listNews.add(news);
                } while (c.moveToNext());

            }

        } catch (SQLiteException se) {
            se.printStackTrace();

            return listNews;

        } catch (Exception ex) {

            ex.printStackTrace();
            return listNews;

        } finally {

            if (c != null) {
                c.close();
            }
            if (DBConnector != null) {
                DBConnector.close();
            }
        }
        return listNews;
    }

    /**
     * Same queries and row mapping as getTypeWiseNews, except that the receiver id comes from
     * CoreConstants.GANGINFO instead of GANG_INFO.
     */
    public static List<NewsInfo> getTypeWiseNewsGw2(Context ctx, int type) {

        String strSQL = null;
        if (type == 0) {
            strSQL = "SELECT * FROM news_new WHERE type NOT IN(2,3,4,6,8,18) and receiverId = "
                    + CoreConstants.GANGINFO.getId()
                    + " ORDER By newsId Desc LIMIT 30;";
        } else if (type == 3) {
            strSQL = "SELECT * FROM news_new WHERE type IN(3,4,8,18) and receiverId = "
                    + CoreConstants.GANGINFO.getId()
                    + "  ORDER By newsId Desc LIMIT 30;";
        } else {
            strSQL = "SELECT * FROM news_new WHERE type = " + type
                    + " and receiverId = "
                    + CoreConstants.GANGINFO.getId()
                    + "  ORDER By newsId Desc LIMIT 30;";
        }

        c = null;
        List<NewsInfo> listNews = new ArrayList<NewsInfo>();

        try {
            DBConnector = openOrCreateDB(ctx, table_news);

            c = DBConnector.rawQuery(strSQL, null);

            if (c != null && c.moveToFirst()) {

                do {
                    NewsInfo news = new NewsInfo();

                    String newsid = c.getString(c.getColumnIndex("newsId"));
                    String title = c.getString(c.getColumnIndex("event"));
                    String detail = c.getString(c.getColumnIndex("result"));
                    String datetime = c.getString(c.getColumnIndex("eventDate"));
                    String initId = c.getString(c
                            .getColumnIndex("initiatorId"));
                    String recId = c.getString(c
                            .getColumnIndex("receiverId"));
                    String initName = c.getString(c
                            .getColumnIndex("initiatorName"));
                    String newstype = c.getString(c
                            .getColumnIndex("type"));
                    news.setId(Long.parseLong(newsid));
                    news.setTitle(title);
                    news.setDetail(detail);
                    news.setReceiverId(Long.parseLong(recId));
                    news.setInitiatorId(Long.parseLong(initId));
                    news.setInitiatorName(initName);
                    news.setnewsType(Integer.parseInt(newstype));
                    news.setTime(datetime);

                    listNews.add(news);
                } while (c.moveToNext());

            }

        } catch (SQLiteException se) {
            se.printStackTrace();

            return listNews;

        } catch (Exception ex) {

            ex.printStackTrace();
            return listNews;

        } finally {

            if (c != null) {
                c.close();
            }
            if (DBConnector != null) {
                DBConnector.close();
            }
        }
        return listNews;
    }

    /**
     * Returns every stored message whose receiverId equals the id in GANG_INFO, in no defined
     * order.
     */
    public static List<MessageInfo> getMessages(Context ctx) {

        String strSQL = "SELECT * FROM message_new where receiverId = "
                + CoreConstants.GANG_INFO.getId() + ";";
        c = null;
        List<MessageInfo> listMessages = new ArrayList<MessageInfo>();
        try {
            DBConnector = openOrCreateDB(ctx, table_message);

            c = DBConnector.rawQuery(strSQL, null);

            if (c != null && c.moveToFirst()) {

                do {
                    // Each row is read inside its own try block, so a row that fails to parse is
                    // dropped and the remaining rows are still read.
                    try {
                        MessageInfo mb = new MessageInfo();

                        String msgid = c.getString(c.getColumnIndex("msgId"));
                        String recId = c.getString(c
                                .getColumnIndex("receiverId"));
                        String senderId = c.getString(c
                                .getColumnIndex("senderId"));
                        String senderName = c.getString(c
                                .getColumnIndex("senderName"));

                        String dateTime = c.getString(c
                                .getColumnIndex("dateSent"));
                        String detail = c.getString(c
                                .getColumnIndex("message"));
                        String messageType = c.getString(c
                                .getColumnIndex("type"));

                        mb.setId(Long.parseLong(msgid));
                        mb.setReceiverId(Long.parseLong(recId));

                        mb.setSenderId(Long.parseLong(senderId));
                        mb.setSenderName(senderName);
                        mb.setDetail(detail);
                        mb.setTime(dateTime);
                        mb.setMessagetype(Long.parseLong(messageType));

                        // The extra column is read only when it exists for the current DB_NAME,
                        // mirroring the table chosen in openOrCreateDB.
                        if (CoreConstants.DB_NAME
                                .equals(CoreConstants.GamesNames.WORLD_WAR)) {
                            String senderArmyId = c.getString(c
                                    .getColumnIndex("senderArmyId"));
                            mb.setSenderArmyId(Integer.parseInt(senderArmyId));
                        } else if (CoreConstants.DB_NAME
                                .equals(CoreConstants.GamesNames.FW)) {
                            String senderAvatarId = c.getString(c
                                    .getColumnIndex("senderAvatarId"));
                            mb.setSenderAvatarId(Integer
                                    .parseInt(senderAvatarId));
                        }

                        listMessages.add(mb);
                    } catch (Exception ex) {
                        // a row that cannot be read is skipped
                    }
                } while (c.moveToNext());

            }

        } catch (SQLiteException se) {
            se.printStackTrace();
            return listMessages;
        } catch (Exception ex) {
            ex.printStackTrace();
            return listMessages;
        } finally {

            if (c != null) {
                c.close();
            }
            if (DBConnector != null) {
                DBConnector.close();
            }
        }
        return listMessages;
    }

    /**
     * Keeps a table at no more than 100 rows. The count covers all receivers, not only the current
     * one; for example, 130 rows give noOfDeleteRecords 30 and leave 100.
     */
    private static void checkAndDeleteRecords(Context ctx, String tableName) {

        DBConnector = openOrCreateDB(ctx, tableName);

        String noofRecords = "";

        String strSQL = "SELECT COUNT (*) AS no_of_records FROM " + tableName
                + ";";

        c = DBConnector.rawQuery(strSQL, null);

        if (c != null && c.moveToFirst()) {
            noofRecords = c.getString(c.getColumnIndex("no_of_records"));
        }

        // COUNT always returns one row, so noofRecords holds a number once the query succeeds.
        int cnt = Integer.parseInt(noofRecords);

        if (cnt > 100) {

            // the message table keys its rows by msgId, the news table by newsId
            String idColumn = tableName.equals(table_message) ? "msgId" : "newsId";
            int noOfDeleteRecords = cnt - 100;
            // The subquery has no ORDER BY, so SQLite picks which ids to remove in its own scan
            // order.
            String qur = "DELETE FROM " + tableName
                    + " WHERE " + idColumn + " IN(SELECT " + idColumn + " FROM " + tableName
                    + " LIMIT " + noOfDeleteRecords + ");";
            DBConnector.execSQL(qur);
        }

        c.close();
        DBConnector.close();
    }

    /**
     * Returns the highest value of columnName among rows for the receiver in GANG_INFO, or 0 when
     * none match. For rows with ids 5 and 9, the result is 9.
     */
    public static long getLastRecordId(Context ctx, String tableName,
                                       String columnName) {

        long id = 0;
        // Aliasing the aggregate with the column's own name lets getColumnIndex look it up by the
        // same name.
        String strSQL = "SELECT MAX(" + columnName + ") AS " + columnName
                + " FROM " + tableName + " where receiverId = "
                + CoreConstants.GANG_INFO.getId() + ";";

        c = null;

        try {

            DBConnector = openOrCreateDB(ctx, tableName);

            c = DBConnector.rawQuery(strSQL, null);

            // An aggregate query returns exactly one row, so moveToLast lands on it; MAX gives
            // NULL when no rows match, which keeps id at 0.
            if (c != null && c.moveToLast()) {
                String lastId = c.getString(c.getColumnIndex(columnName));

                if (lastId != null) {
                    id = Long.parseLong(lastId);
                }
            }

        } catch (SQLiteException se) {

            se.printStackTrace();

            return id;

        } catch (Exception ex) {

            ex.printStackTrace();
            return id;

        } finally {

            c.close();
            DBConnector.close();
        }

        return id;
    }

    /**
     * Same as getLastRecordId, except that the receiver id comes from CoreConstants.GANGINFO.
     */
    public static long getLastRecordIdGW2(Context ctx, String tableName,
                                          String columnName) {

        long id = 0;
        String strSQL = "SELECT MAX(" + columnName + ") AS " + columnName
                + " FROM " + tableName + " where receiverId = "
                + CoreConstants.GANGINFO.getId() + ";";

        c = null;

        try {

            DBConnector = openOrCreateDB(ctx, tableName);

            c = DBConnector.rawQuery(strSQL, null);

            if (c != null && c.moveToLast()) {
                String lastId = c.getString(c.getColumnIndex(columnName));

                if (lastId != null) {
                    id = Long.parseLong(lastId);
                }
            }

        } catch (SQLiteException se) {

            se.printStackTrace();

            return id;

        } catch (Exception ex) {

            ex.printStackTrace();
            return id;

        } finally {

            c.close();
            DBConnector.close();
        }

        return id;
    }

    /**
     * The WHERE clause names msgId, so tableName must be the message table. Deleting an id that is
     * not present changes nothing. Id 0 ("delete all") deletes every row of the current receiver.
     */
    public static void deleteMessage(Context ctx, String tableName,
                                     long messageId) {

        // Built before the branch but used only when messageId is non-zero.
        String qur = "DELETE FROM " + tableName + " WHERE msgId = "
                + messageId + ";";

        try {
            // Opening with the table name also creates the table if it is missing, so the DELETE
            // has a table to run against.
            DBConnector = openOrCreateDB(ctx, tableName);
            if (messageId == 0)
                DBConnector.execSQL("DELETE FROM " + tableName + " WHERE receiverId = ?", new Object[] { CoreConstants.GANG_INFO.getId() });
            else
                DBConnector.execSQL(qur);
        } catch (SQLiteException se) {

            se.printStackTrace();
        } finally {

            DBConnector.close();
        }
    }

    /**
     * Drops both tables. Later calls recreate them empty through openOrCreateDB, with the message
     * columns chosen by the DB_NAME current at that time.
     */
    public static void resetDB(Context ctx) {

        String dropNewsTable = "DROP TABLE news_new;";
        String dropMessageTable = "DROP TABLE message_new;";

        try {
            // Opening with the news table name first runs CREATE TABLE IF NOT EXISTS, so the plain
            // DROP TABLE finds a table even on a fresh database.
            DBConnector = openOrCreateDB(ctx, table_news);
            DBConnector.execSQL(dropNewsTable);
            DBConnector.close();

            // The message table is opened through a second connection for the same reason,
            // creating it if needed before it is dropped.
            DBConnector = openOrCreateDB(ctx, table_message);
            DBConnector.execSQL(dropMessageTable);
        } catch (SQLiteException se) {

            se.printStackTrace();
        } finally {

            DBConnector.close();
        }
    }

}
