package com.telvotra.carthami.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until App joins the build
public class BaseUrlManagerTest {

    @Test
    public void readsTheStoredApiListUpToItsFirstMissingKey() throws Exception {
        Field instance = BaseUrlManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Prefs.init(RuntimeEnvironment.getApplication());
        Prefs.putString("key_baseurl_jsonobject", new JSONObject()
                .put("base_crashlog", "http://127.0.0.1/base/crashlog")
                .put("base_getAPI", "http://127.0.0.1/base/getAPI")
                .put("base_version", "http://127.0.0.1/base/version").toString());

        BaseUrlManager urls = BaseUrlManager.getInstance();

        assertEquals("http://127.0.0.1/base/version", urls.getUrl("base_version"));
        assertNull(urls.getUrl("base_feedback"));
    }
}
