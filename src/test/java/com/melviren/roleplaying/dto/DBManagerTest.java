/*
 * Checks, under Robolectric with a plain Application, that DBManager writes news and messages to
 * the local database and reads them back field by field. Each test builds records with the news
 * and message helpers, saves them through the static DBManager calls with the application Context,
 * then asserts on what the matching get call returns. The messages test also sets
 * CoreConstants.GANG_INFO, since which messages come back depends on the current player's id.
 */
package com.melviren.roleplaying.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.MessageInfo;
import com.melviren.roleplayinggame.bo.NewsInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBManagerTest {

    private Context context;

    @Before
    public void setUp() {
        // DBManager copies DB_NAME when it is first loaded, so this must come before any use.
        CoreConstants.DB_NAME = CoreConstants.GamesNames.WORLD_WAR;
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void newsIsStoredAndReadBackAndCappedAt100() {
        // Saving both still returns true, but only id 11 is read back, so a news item with id 0 is
        // left out.
        NewsInfo fight = news(11, 3);
        NewsInfo unsaved = news(0, 3);
        assertTrue(DBManager.saveNews(Arrays.asList(fight, unsaved), context));

        List<NewsInfo> stored = DBManager.getNews(context);
        assertEquals(1, stored.size());
        NewsInfo read = stored.get(0);
        assertEquals(11, read.getId());
        assertEquals("title 11", read.getTitle());
        assertEquals("detail 11", read.getDetail());
        // The time string comes back exactly as it was saved, not reformatted.
        assertEquals("2024-01-02 10:11:12", read.getTime());
        assertEquals(500, read.getReceiverId());
        assertEquals(600, read.getInitiatorId());
        assertEquals("rival", read.getInitiatorName());
        assertEquals(3, read.getNewstype());

        // Adds 110 items (ids 100 to 209); with the one already stored that makes 111, yet getNews
        // returns exactly 100.
        List<NewsInfo> many = new ArrayList<NewsInfo>();
        for (int id = 100; id < 210; id++) {
            many.add(news(id, 1));
        }
        assertTrue(DBManager.saveNews(many, context));
        assertEquals(100, DBManager.getNews(context).size());
    }

    @Test
    public void messagesAreStoredAndReadBackForTheCurrentPlayer() {
        // GANG_INFO id 500 picks the current player: of the two messages saved, only the one for
        // receiver 500 is returned, not the one for 999.
        GangInfo me = new GangInfo();
        me.setId(500);
        CoreConstants.GANG_INFO = me;

        assertTrue(DBManager.saveMessages(Arrays.asList(message(1, 500), message(2, 999)), context));

        List<MessageInfo> stored = DBManager.getMessages(context);
        assertEquals(1, stored.size());
        MessageInfo read = stored.get(0);
        assertEquals(1, read.getId());
        assertEquals(500, read.getReceiverId());
        assertEquals(700, read.getSenderId());
        assertEquals("sender", read.getSenderName());
        assertEquals("hello 1", read.getDetail());
        assertEquals(3, read.getSenderArmyId());
    }

    /**
     * Builds a news item whose title and detail carry its id, so each read-back field can be
     * matched to its record; receiver 500 and initiator 600 are fixed.
     */
    private static NewsInfo news(long id, int type) {
        NewsInfo news = new NewsInfo();
        news.setId(id);
        news.setTitle("title " + id);
        news.setDetail("detail " + id);
        news.setTime("2024-01-02 10:11:12");
        news.setReceiverId(500);
        news.setInitiatorId(600);
        news.setInitiatorName("rival");
        news.setnewsType(type);
        return news;
    }

    /**
     * Builds a message from sender 700 of army 3 to the given receiver, with its id in the detail
     * text.
     */
    private static MessageInfo message(long id, long receiverId) {
        MessageInfo message = new MessageInfo();
        message.setId(id);
        message.setReceiverId(receiverId);
        message.setSenderId(700);
        message.setSenderName("sender");
        message.setTime("2024-01-02 10:11:12");
        message.setDetail("hello " + id);
        message.setSenderArmyId(3);
        return message;
    }
}
