/*
 * Robolectric test that musicManage starts MusicService with a one-track list and that the service
 * reports playback to the page callback as 'true'. Later stop and play commands through the bridge
 * report 'false' and then 'true'.
 */
package com.jalralio.dianjiule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalralio.dianjiule.music.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    private static final String URL = "http://music.example/a.mp3";

    @Test
    public void musicManagePlaysPausesAndResumesAndTellsPage() {
        // Registers the URL with the shadow media player at a 60000 ms duration, so that this
        // source can be prepared in the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity main = Pages.openMain();
        Pages.xview(main).musicManage("{\"url\":\"" + URL + "\",\"state\":\"play\",\"callback\":\"cb\"}");
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(1, started.getParcelableArrayListExtra("music_list").size());
        Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
        assertEquals("javascript:cb('true')", Pages.lastUrl(main));

        // The stop and the second play go only through the bridge, after the service exists, and
        // answer through the same callback name.
        Pages.xview(main).musicManage("{\"url\":\"" + URL + "\",\"state\":\"stop\",\"callback\":\"cb\"}");
        assertEquals("javascript:cb('false')", Pages.lastUrl(main));
        Pages.xview(main).musicManage("{\"url\":\"" + URL + "\",\"state\":\"play\",\"callback\":\"cb\"}");
        assertEquals("javascript:cb('true')", Pages.lastUrl(main));
    }
}
