/*
 * Checks the socket listener end to end against the logic server: a login key is set as the
 * current user's, a push callback is registered, and the service binder is handed over. The test
 * then expects a bind request carrying the key, waits for the listener's bound flag, and sends a
 * push that must reach the callback unchanged.
 */
package com.sysadex.socket;

import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.callback.SdkCallbackAdapter;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.logic.LogicServer;
import testsupport.Servers;
import testsupport.SocketBinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlobalSocketListenerTest {

    @Test
    public void bindsTheServiceBindsTheLoginKeyAndHandsOnPushes() throws Exception {
        // The logic server queues each request it receives and can push messages to the client.
        LogicServer server = Servers.logic();
        {
            User user = new User();
            user.setLoginKey("key-1");
            // The login key is set before binding, so the bind request sent on connection can
            // carry it.
            MyApplication.getInstance().setCurrentUser(user);

            GlobalSocketListener listener = GlobalSocketListener.getInstance();
            LinkedBlockingQueue<String> pushes = new LinkedBlockingQueue<>();
            // Pushes go into a blocking queue, so the test thread can wait for one with a timeout.
            listener.onAddPeasCallBack(new SdkCallbackAdapter() {
                @Override
                public void onPeaNotify(String msg) {
                    pushes.add(msg);
                }
            });

            // The system hands the bound service's binder to the listener's connection.
            SocketBinding.handBinder();

            // The first request must hold both 500001 and key-1.
            String bind = server.requests.poll(10, TimeUnit.SECONDS);
            assertTrue(bind, bind.contains("500001") && bind.contains("key-1"));
            // Polls every 50 ms for up to 10 s, because the flag is set only after the server's
            // reply is handled on another thread.
            long end = System.currentTimeMillis() + 10000;
            while (!listener.getHasBindLoginKey() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue(listener.getHasBindLoginKey());

            String chat = "{\"commandId\":300001,\"information\":{\"msg\":\"hello\"}}";
            server.push(chat);
            // The callback must get the pushed text exactly as sent.
            assertEquals(chat, pushes.poll(10, TimeUnit.SECONDS));
        }
    }
}
