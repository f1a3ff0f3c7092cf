package com.norrovel.dating.scratchsrv;

import static org.junit.Assert.*;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.server.ApiError;
import com.norrovel.dating.server.BackendServer;
import com.norrovel.dating.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

@RunWith(RobolectricTestRunner.class)
public class ScratchServerTest {

    public interface Svc {
        @GET("{session}/whoami")
        Call<BaseBean> whoami(@Path(value = "session", encoded = true) String session, @Query("q") String q);

        @Multipart
        @POST("{session}/upload")
        Call<BaseBean> upload(@Path(value = "session", encoded = true) String session, @Part MultipartBody.Part file);
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Field f = TestBackend.class.getDeclaredField("server");
        f.setAccessible(true);
        BackendServer s = (BackendServer) f.get(null);
        s.route("whoami", req -> {
            Store.User u = req.requireUser();
            if ("bad".equals(req.param("q"))) throw new ApiError("97", "bad q");
            return new BaseBean("0", u.username + ":" + req.param("q"));
        });
        s.route("upload", req -> new BaseBean("0", req.files.get(0).filename + "=" + new String(req.files.get(0).data) + " " + req.url("files/" + req.store.saveFile(req.files.get(0)))));
    }

    private BaseBean[] call(Call<BaseBean> call) {
        BaseBean[] out = new BaseBean[2];
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        call.enqueue(new CustomCallBack<BaseBean>() {
            public void onSuccess(Call<BaseBean> c, BaseBean b) { out[0] = b; }
            public void onError(BaseBean b) { out[1] = b; }
            public void onFinish(Call<BaseBean> c) { done.set(true); }
        });
        TestBackend.waitFor(done::get);
        return out;
    }

    @Test
    public void roundTrips() throws Exception {
        Svc svc = RestClient.createHttpService(Svc.class, RestClient.builder);
        BaseBean[] r = call(svc.whoami(RestClient.pathWithSession(), "x"));
        assertEquals("-2", r[1].errcode);
        TestBackend.signIn("ann");
        r = call(svc.whoami(RestClient.pathWithSession(), "hé"));
        assertEquals("ann:hé", r[0].errmsg);
        r = call(svc.whoami(RestClient.pathWithSession(), "bad"));
        assertEquals("97", r[1].errcode);
        r = call(svc.upload(RestClient.pathWithSession(), MultipartBody.Part.createFormData("photo", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), "DATA"))));
        System.out.println("UPLOAD " + r[0].errmsg);
        assertTrue(r[0].errmsg.startsWith("a.jpg=DATA http://127.0.0.1:18081/files/"));
        String url = r[0].errmsg.split(" ")[1];
        assertEquals("DATA", RestClient.okHttpClient.newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().string());
        assertEquals(404, RestClient.okHttpClient.newCall(new okhttp3.Request.Builder().url(RestClient.getBaseUrl() + "api/0/nope").build()).execute().code());
    }

    @Test
    public void resetClears() throws Exception {
        assertNull(App.getUser_2());
        assertNull(TestBackend.store().userByName("ann"));
        assertEquals("1", TestBackend.signIn("bob").usr_id);
    }
}
