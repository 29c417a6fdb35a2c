package com.ellatro.app;

import static org.junit.Assert.assertTrue;

import com.ellatro.app.network.HttpHelper;
import com.ellatro.app.network.ServerApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Before public void up() throws Exception { BackendServer.start(); }
    @After public void down() { BackendServer.stop(); }

    @Test
    public void fetches() throws Exception {
        String s = ServerApi.fetch("http://www.catalog.example/json/json_home_dashboard_new_apps.php");
        System.out.println("HTTP " + s);
        java.net.HttpURLConnection c0 = (java.net.HttpURLConnection) new java.net.URL("https://www.updates.example/json/json_update.php").openConnection(); c0.setReadTimeout(3000);
        try { System.out.println("UPD0 " + new String(c0.getInputStream().readAllBytes())); } catch (Exception e) { e.printStackTrace(System.out); }
        String p = ServerApi.fetchPost("https://www.app-market.example/json/json_show_post_by_id.php", "101");
        System.out.println("HTTPS " + p);
        System.out.println("READURL " + HttpHelper.readUrl("http://www.catalog.example/json/json_covers.php"));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://www.updates.example/json/json_update.php").openConnection();
        System.out.println("UPDATE " + new String(c.getInputStream().readAllBytes()));
        assertTrue(s.contains("Telegram"));
    }
}
