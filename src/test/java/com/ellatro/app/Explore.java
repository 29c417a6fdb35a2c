package com.ellatro.app;

import org.junit.Test;

public class Explore extends AppTest {
    @Test
    public void walk() throws Exception {
        ActivityDrawer drawer = openMain();
        Host.screenshot(drawer, "dash.png");
    }
}
