package com.norrovel.dating.scratchsrv;

import static org.junit.Assert.*;

import com.norrovel.dating.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.SQLiteMode;

@RunWith(RobolectricTestRunner.class)
@SQLiteMode(SQLiteMode.Mode.LEGACY)
public class ScratchServer2Test {
    @Test
    public void other() throws Exception {
        System.out.println("LOADER " + TestBackend.class.getClassLoader() + " prop=" + System.getProperties().get("norrovel.test.backend"));
        TestBackend.reset();
        assertEquals("1", TestBackend.signIn("zed").usr_id);
        assertEquals(404, com.norrovel.dating.lib.http.RestClient.okHttpClient.newCall(new okhttp3.Request.Builder().url(com.norrovel.dating.lib.http.RestClient.getBaseUrl() + "api/0/nope").build()).execute().code());
    }
}
