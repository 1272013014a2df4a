/*
 * Checks that BaseUrlManager gives out URLs from the JSON object stored in Prefs under
 * key_baseurl_jsonobject: a key in that object gives its URL, and a key not in it gives null.
 */
package com.telvotra.carthami.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.telvotra.carthami.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class BaseUrlManagerTest {

    @After
    public void tearDown() throws Exception {
        TestBackend.stop();
    }

    @Test
    public void readsTheStoredApiListUpToItsFirstMissingKey() throws Exception {
        Prefs.putString("key_baseurl_jsonobject", new JSONObject()
                .put("base_crashlog", "http://127.0.0.1/base/crashlog")
                .put("base_getAPI", "http://127.0.0.1/base/getAPI")
                .put("base_version", "http://127.0.0.1/base/version").toString());

        BaseUrlManager urls = BaseUrlManager.getInstance();

        assertEquals("http://127.0.0.1/base/version", urls.getUrl("base_version"));
        // base_feedback is not one of the three stored keys, so the manager is expected to answer
        // null, not an empty string or an exception.
        assertNull(urls.getUrl("base_feedback"));
    }
}
