/*
 * Runs the help chat end to end under Robolectric against two local servers started once per
 * class: an embedded MQTT broker on Config.MQTT_PORT and a support server that serves from a data
 * folder. Before each test Config's init address is pointed at the support server. Most tests
 * first call startSession, which initialises ChatManager from a plain host activity and waits for
 * the init callback and the loaded FAQ database. An MQTT client then plays the agent, subscribed
 * to every support topic, so chat traffic can be read and answered.
 */
package com.miraro.chatbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miraro.chatbot.bot.BotManager;
import com.miraro.chatbot.bot.SwitchLanRequestTask;
import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.db.FaqDao;
import com.miraro.chatbot.db.FaqDaoImpl;
import com.miraro.chatbot.db.FaqFormDao;
import com.miraro.chatbot.db.FaqStore;
import com.miraro.chatbot.db.filter.Condition;
import com.miraro.chatbot.db.model.Faq;
import com.miraro.chatbot.device.Callbacks;
import com.miraro.chatbot.facade.FaqRepository;
import com.miraro.chatbot.facade.SettingsStore;
import com.miraro.chatbot.init.InitTask;
import com.miraro.chatbot.utils.Config;
import com.miraro.chatbot.utils.ResourceHelper;
import com.miraro.stub.SupportServer;
import com.sysadex.haahi.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.fusesource.mqtt.client.BlockingConnection;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.Message;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The help chat against the support service's stand-in (stubs/com/miraro/stub) and a real MQTT
 * broker on this machine, which the test also uses to play the agent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSupportTest {
    private static Server broker;
    private static SupportServer support;
    private ActivityController<ChatMainActivity> chat;

    @BeforeClass
    public static void startServers() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        // The broker listens on the port the app's client reads from Config, accepts clients
        // without a log-in and keeps nothing on disk.
        properties.setProperty("port", Integer.toString(Config.MQTT_PORT));
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(properties));
        // Port 0 lets the support server pick a free port, read back through url(); the broker
        // host and port it is given are what the session test later finds in MqttChatClient.
        support = new SupportServer(0, new File("stubs/com/miraro/stub/data"), "127.0.0.1", Config.MQTT_PORT);
        support.start();
    }

    @AfterClass
    public static void stopServers() {
        support.stop();
        broker.stopServer();
    }

    @Before
    public void pointAtStandIn() {
        Config.initUrl = support.url() + "/elva/api/init";
        // Pointing the fallback at the same address keeps every init request on the local support
        // server.
        Config.fallbackUrl = Config.initUrl;
    }

    @After
    public void closeChat() {
        if (chat != null) {
            // Runs the rest of the activity life cycle so that a chat screen left over from one
            // test does not keep running into the next.
            chat.pause().stop().destroy();
        }
    }

    /**
     * Starts the session from a host screen, as the app's help screens do, and waits until its FAQ
     * list is in the database.
     */
    private void startSession() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final CountDownLatch answered = new CountDownLatch(1);
        ChatManager.getInstance().setInitCallback(new Callbacks.InitCallback() {
            @Override
            public void onComplete() {
                answered.countDown();
            }
        });
        Map<String, String> author = new HashMap<>();
        author.put("appId", "haahi");
        author.put("appSecret", "");
        author.put("domain", "127.0.0.1");
        author.put("hostPackageName", host.getPackageName());
        ChatManager.getInstance().init(host, author);
        ChatManager.getInstance().sendInitRequest();
        // The init callback can come before the FAQ list is stored, so the loop below also waits
        // for the database key faq-1 and faqLoaded, failing after 20 s.
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        long end = System.currentTimeMillis() + 20000;
        while (!"faq-1".equals(SettingsStore.getInstance().getFaqDbKey()) || !ChatManager.getInstance().faqLoaded) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Test
    public void sessionStartsWithTheServersConfiguration() throws Exception {
        startSession();

        assertTrue(ChatManager.getInstance().isInitComplete());
        assertEquals("127.0.0.1", MqttChatClient.getHost());
        assertEquals(Config.MQTT_PORT, MqttChatClient.getPort());
        // The FAQ address of the support server comes back as the section id, showing that the
        // init answer fed the client's configuration.
        assertEquals(support.url() + "/elva/api/faq", MqttChatClient.getSectionId());
    }

    @Test
    public void initFallbackToTheSessionKeyServerIsNotSentInPlainText() throws Exception {
        startSession();
        final AtomicInteger plainPosts = new AtomicInteger();
        // A plain-HTTP server on a free port counts every request to the init path and answers
        // each with 404.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/elva/api/init", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                plainPosts.incrementAndGet();
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        plain.start();
        // the first address answers nothing, so the session key's server is tried
        Config.initUrl = support.url() + "/elva/api/none";
        ChatManager.getInstance().setSessionKey("127.0.0.1:" + plain.getAddress().getPort());
        try {
            // Both tasks run directly on the test thread, so all their requests are done before
            // the count is read.
            new SwitchLanRequestTask(RuntimeEnvironment.getApplication()).run();
            new InitTask(RuntimeEnvironment.getApplication(), new Timer()).run();
        } finally {
            // Resetting the session key in finally keeps later tests from using a server that has
            // already been stopped.
            ChatManager.getInstance().setSessionKey("");
            plain.stop(0);
        }
        // No request may reach the plain server: the fallback must not go there over unencrypted
        // HTTP.
        assertEquals(0, plainPosts.get());
    }

    @Test
    public void questionFindsItsFaqAnswerInTheDatabase() throws Exception {
        startSession();

        FaqRepository faqs = new FaqRepository();
        Faq answer = null;
        for (Faq faq : faqs.getFaqs()) {
            // The match is by title, ignoring case; getFaqById then loads the full entry with its
            // body.
            if (faq.getTitle().equalsIgnoreCase("my recharge did not arrive")) {
                answer = faqs.getFaqById(faq.getFaqId());
            }
        }
        assertNotNull(answer);
        assertTrue(answer.getBody().startsWith("Coins can take up to ten minutes to arrive."));
    }

    @Test
    public void faqFiltersKeepWhatTheirOperandsKeep() throws Exception {
        startSession();

        List<Faq> recharge = new FaqDao().getFaqsBySection("1");
        // An AND whose one operand is an empty AND; the asserts expect it to keep all of the
        // section's FAQs.
        Condition allOf = new Condition(Condition.Operator.AND, new Condition(Condition.Operator.AND));
        assertEquals(2, recharge.size());
        // The same filter must give the same count through the DAO's own query and through each
        // store's filterFaqs.
        assertEquals(recharge.size(), new FaqDao().getFaqsBySectionFiltered("1", allOf).size());
        assertEquals(recharge.size(), new FaqDaoImpl().filterFaqs(recharge, allOf).size());
        assertEquals(recharge.size(), new FaqFormDao().filterFaqs(recharge, allOf).size());
        // an OR keeps what one operand keeps, a NOT what none keeps
        Condition anyOf = new Condition(Condition.Operator.OR, new Condition(Condition.Operator.OR), allOf);
        // A NOT over an empty OR keeps everything, while the NOT over anyOf, which itself keeps
        // everything, keeps nothing.
        Condition noneOf = new Condition(Condition.Operator.NOT, new Condition(Condition.Operator.OR));
        for (FaqStore store : new FaqStore[]{new FaqDao(), new FaqDaoImpl(), new FaqFormDao()}) {
            assertEquals(recharge.size(), store.filterFaqs(recharge, anyOf).size());
            assertEquals(recharge.size(), store.filterFaqs(recharge, noneOf).size());
            assertEquals(0, store.filterFaqs(recharge, new Condition(Condition.Operator.NOT, anyOf)).size());
        }
    }

    @Test
    public void messageGoesToTheAgentAndTheReplyComesBack() throws Exception {
        startSession();
        MQTT mqtt = new MQTT();
        mqtt.setHost("127.0.0.1", Config.MQTT_PORT);
        mqtt.setClientId("agent");
        BlockingConnection agent = mqtt.blockingConnection();
        agent.connect();
        // support/# matches every topic under support, so the agent sees both the client's log-in
        // and its chat messages.
        agent.subscribe(new Topic[]{new Topic("support/#", QoS.AT_LEAST_ONCE)});
        try {
            chat = Robolectric.buildActivity(ChatMainActivity.class).setup();
            Message login = agent.receive(20, TimeUnit.SECONDS);
            assertTrue(login.getTopic().endsWith("/login"));
            login.ack();
            // The user's topic prefix is the log-in topic without its /login ending; for example
            // support/u1/login gives support/u1.
            String user = login.getTopic().substring(0, login.getTopic().length() - "/login".length());
            // the support stand-in answers the log-in as the agent server does
            TextView status = (TextView) chat.get().findViewById(id("chatbot_status"));
            long connected = System.currentTimeMillis() + 20000;
            while (!"Connected to support".contentEquals(status.getText())) {
                assertTrue(System.currentTimeMillis() < connected);
                // Idling the main looper runs the posted UI updates, so the status text can change
                // between polls.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            // the offline bot is on once its downloaded file is loaded
            while (!BotManager.initialized) {
                // Shares the connection deadline, so the two waits together get 20 s.
                assertTrue(System.currentTimeMillis() < connected);
                Thread.sleep(50);
            }
            EditText input = (EditText) chat.get().findViewById(id("chatbot_input"));
            input.setText("Where are my coins?");
            chat.get().findViewById(id("chatbot_send")).performClick();
            // Skips other messages on the agent's subscription until one arrives on the user's
            // chat topic.
            Message question = receive(agent, user + "/chat");
            // The payload is JSON text whose msg field holds what was typed.
            assertEquals("Where are my coins?", new JSONObject(new String(question.getPayload(), "UTF-8")).getString("msg"));
            // the offline bot matches nothing in it and answers that an agent will reply
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Bot: I can't answer that yet. An agent will reply to you soon.",
                    last((ListView) chat.get().findViewById(id("chatbot_list"))));
            // the word alone or first gets the recharge answer too
            input.setText("recharge failed");
            chat.get().findViewById(id("chatbot_send")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Bot: Coins can take up to ten minutes to arrive.",
                    last((ListView) chat.get().findViewById(id("chatbot_list"))));

            // The reply goes out on the elva/<user>/pushChat topic, and the chat is expected to
            // list it prefixed with Support.
            agent.publish("elva/" + user + "/pushChat", "{\"msg\":\"Your coins have arrived\"}".getBytes("UTF-8"),
                    QoS.AT_MOST_ONCE, false);
            ListView list = (ListView) chat.get().findViewById(id("chatbot_list"));
            long end = System.currentTimeMillis() + 20000;
            // The reply comes through the broker off the test thread, so the list is polled for up
            // to 20 s, with the main looper idled each time.
            while (!"Support: Your coins have arrived".equals(last(list))) {
                assertTrue(System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } finally {
            // Disconnecting in finally frees the agent's client id even when an assertion fails.
            agent.disconnect();
        }
    }

    /** A string asked for in another language leaves the app's own strings in its language. */
    @Test
    public void stringInAnotherLanguageLeavesTheAppsLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        // Records the app's locale so the check below can tell whether getLocalizedString changed
        // the shared configuration.
        Locale before = app.getResources().getConfiguration().locale;
        assertEquals(app.getString(R.string.break_off_remind),
                ResourceHelper.getLocalizedString(app, "ar", R.string.break_off_remind));
        assertEquals(before, app.getResources().getConfiguration().locale);
    }

    private int id(String name) {
        // Looks up ids by name at run time through the activity's resources.
        return chat.get().getResources().getIdentifier(name, "id", chat.get().getPackageName());
    }

    private static Message receive(BlockingConnection agent, String topic) throws Exception {
        while (true) {
            Message message = agent.receive(20, TimeUnit.SECONDS);
            assertNotNull(message);
            // Each message is acknowledged, skipped ones included, as the at-least-once
            // subscription expects; a 20 s silence gives null, which fails the assertion above.
            message.ack();
            if (message.getTopic().equals(topic)) {
                return message;
            }
        }
    }

    private static String last(ListView list) {
        int count = list.getAdapter().getCount();
        // An empty list gives null, so the caller's comparison fails and it polls again.
        return count == 0 ? null : (String) list.getAdapter().getItem(count - 1);
    }
}
