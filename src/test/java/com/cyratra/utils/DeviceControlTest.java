/*
 * Checks that each of the three device controls writes "1" to its entry on enable and "0" on
 * disable. It also checks that a control whose file does not exist leaves it uncreated.
 */
package com.cyratra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void enableWritesOneAndDisableZeroToEachEntry() throws Exception {
        // The folder's empty entry files are what the controls write into.
        File entries = folder.getRoot();
        Entries.pointAt(entries);
        Mute1Control.getInstance().enable();
        Mute2Control.getInstance().enable();
        RlControl.getInstance().enable();
        assertEquals("1", Entries.read(entries, "MUTE1"));
        assertEquals("1", Entries.read(entries, "MUTE2"));
        assertEquals("1", Entries.read(entries, "RL_ONOFF"));
        Mute1Control.getInstance().disable();
        Mute2Control.getInstance().disable();
        RlControl.getInstance().disable();
        assertEquals("0", Entries.read(entries, "MUTE1"));
        assertEquals("0", Entries.read(entries, "MUTE2"));
        assertEquals("0", Entries.read(entries, "RL_ONOFF"));
    }

    @Test
    public void aMissingEntryIsSkipped() throws Exception {
        // The file is named but never created; after enable it must still not exist.
        File missing = new File(folder.getRoot(), "MUTE1");
        Mute1Control.getInstance().file = missing;
        Mute1Control.getInstance().enable();
        assertFalse(missing.exists());
    }
}
