package com.jx.xj;

import android.app.Activity;
import android.content.Intent;

import com.jx.xj.activity.LoginActivity;
import com.jx.xj.activity.MainActivity;
import com.jx.xj.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.*;

public class SmokeTest extends AppTestBase {
    @Test
    public void startUp() throws Exception {
        saveLogin(TEACHER, TEACHER_PASSWORD);
        WelcomeActivity w = launch(WelcomeActivity.class);
        waitFor(() -> Shadows.shadowOf(w).peekNextStartedActivity() != null);
        Activity next = nextActivity(w);
        assertTrue(next.getClass().getName(), next instanceof MainActivity);
    }
}
