package com.sysadex.sevennujoom.optimize.request;

import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.optimize.bean.FissionBaseBean;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertTrue;

/**
 * Requests built by ApiRequests whose answer fails: the callbacks report an error. (The answers that arrive are
 * read in the log-in, loader and session tests; codes -1 and 99 in BaseParserTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void failedAnswersReachOnError() {
        // no answer for this path (404): ModelCallback reports it as an error
        AtomicBoolean modelError = new AtomicBoolean();
        ApiRequests.hostChecked(99999).setParser(new LogResponseParser()).execute(new ModelCallback<LogResponseParser>() {
            @Override
            protected void onSuccess(LogResponseParser data) {
            }

            @Override
            protected void onError() {
                modelError.set(true);
            }
        });
        assertTrue(Wait.until(modelError::get));

        // no server: BeanCallback reports the failure as an error too
        String host = ApiConstants.baseHost;
        ApiConstants.baseHost = "http://127.0.0.1:1";
        AtomicBoolean beanError = new AtomicBoolean();
        try {
            ApiRequests.propertyRequest("bl").enqueue(new BeanCallback<FissionBaseBean>(FissionBaseBean.class) {
                @Override
                protected void onError() {
                    beanError.set(true);
                }

                @Override
                protected void onSuccess(FissionBaseBean data) {
                }
            });
        } finally {
            ApiConstants.baseHost = host;
        }
        assertTrue(Wait.until(beanError::get));
    }
}
