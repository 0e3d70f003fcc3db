/*
 * Checks MyApplication.toServer. With the news.server property set, the URL's scheme and host are
 * swapped for that server while the path and raw query, escapes included, stay. With the property
 * cleared, the URL comes back unchanged.
 */
package com.news.astrology.application;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class NewsServerSettingTest {

    private static final String URL = "https://www.portal.example/news/recommended_news?page=2&q=a%20b";

    @After
    public void clear() {
        // Clearing here keeps a failed assert from leaving the property set for later tests.
        System.clearProperty("news.server");
    }

    @Test
    public void setSendsPathAndQueryToTheServerUnsetKeepsTheUrl() {
        System.setProperty("news.server", "http://127.0.0.1:8123");
        assertEquals("http://127.0.0.1:8123/news/recommended_news?page=2&q=a%20b", MyApplication.toServer(URL));
        assertEquals("http://127.0.0.1:8123/data/2.5/weather", MyApplication.toServer("http://api.openweathermap.org/data/2.5/weather"));
        System.clearProperty("news.server");
        assertEquals(URL, MyApplication.toServer(URL));
    }
}
