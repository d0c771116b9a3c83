/*
 * These tests check how DataReaderWriter keeps the pending sync delta in the app's file
 * DataFile.dat. Reading before any write gives an empty, unchanged SyncInfo. A written delta, with
 * a weapon and a performed job, comes back field by field, while the file's bytes show a
 * SealedObject and not the delta's class.
 */
package com.zenlenix.nationsatwar.bl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.melviren.roleplayinggame.bo.SyncIndivisualJobPerformed;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.bo.SyncWeaponInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataReaderWriterTest {

    @Test
    public void pendingDeltaIsSealedAndReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // Before anything is written the reader gives an empty delta, not null.
        SyncInfo empty = DataReaderWriter.readDataFromFile(context);
        assertNotNull(empty);
        assertFalse(empty.getIsChanged());

        SyncInfo delta = new SyncInfo();
        delta.setIsChanged(true);
        delta.setGangId(42);
        delta.setCashInHand(1234.5);
        delta.setHealthDelta(-7);
        SyncWeaponInfo weapon = new SyncWeaponInfo();
        weapon.setId(12);
        weapon.setCount(3);
        delta.setWeaponGained(weapon);
        SyncIndivisualJobPerformed job = new SyncIndivisualJobPerformed();
        job.setJobId(5);
        job.setCashPayout(150);
        // Adding to the list from getSyncJobs must reach the delta, since the job is read back
        // after the write.
        delta.getSyncJobs().getJobsPerformedList().add(job);

        assertTrue(DataReaderWriter.writeDeltaInFile(context, delta));

        // The file holds a sealed object, so the delta's own classes are not readable in it.
        File file = context.getFileStreamPath("DataFile.dat");
        // ISO_8859_1 maps every byte to one char, so the serialized bytes can be searched as text
        // without decoding errors.
        String raw = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(raw.contains("javax.crypto.SealedObject"));
        // The absent class name shows that the SyncInfo inside is not stored in plain form.
        assertFalse(raw.contains("SyncInfo"));

        SyncInfo read = DataReaderWriter.readDataFromFile(context);
        // The sync id is never set here, so it is compared with whatever value the written delta
        // held.
        assertEquals(delta.getSyncId(), read.getSyncId());
        assertTrue(read.getIsChanged());
        assertEquals(42, read.getGangId());
        assertEquals(1234.5, read.getCashInHand(), 0);
        assertEquals(-7, read.getHealthDelta());
        // The single weapon passed to setWeaponGained comes back as element 0 of the list.
        assertEquals(12, read.getWeaponGained().get(0).getId());
        assertEquals(3, read.getWeaponGained().get(0).getCount());
        assertEquals(150, read.getSyncJobs().getJobsPerformedList().get(0).getCashPayout(), 0);
    }
}
