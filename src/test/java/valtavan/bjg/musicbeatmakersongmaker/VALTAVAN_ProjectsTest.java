/*
 * Tests project configs: saving to projectConfig.json and loading it back, finding the last-opened
 * and mix projects by name, applying a project to a loaded pack, and duplicating pads. A project
 * keeps only the per-pad values that were set. Unset values load back as
 * PROJECT_CONFIG_DEFAULT_VALUE or null, and when the project is applied to a pack those pads keep
 * the pack's own settings. Projects live in folders named after them under the /projects/ special
 * directory.
 */
package valtavan.bjg.musicbeatmakersongmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_TestApp.*;

import android.graphics.Point;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_FileSystemUtils;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_PadInfo;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_ProjectConfig;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_SoundPoolPadsPlayer;
import valtavan.bjg.musicbeatmakersongmaker.presetdata.VALTAVAN_PresetsDataSetProvider;
import valtavan.bjg.musicbeatmakersongmaker.utils.VALTAVAN_InitialPresetDataProvider;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class VALTAVAN_ProjectsTest {

    @After
    public void tearDown() {
        stop();
    }

    /**
     * Calls mkdirs so the folder always exists. For "missing" the load then fails because the file
     * is absent, not the folder.
     */
    static File projectDir(String name) {
        File dir = new File(VALTAVAN_FileSystemUtils.getSpecialDirectory("/projects/"), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Each setter touches a different pad, 0 to 4, so each loaded value can be checked on its own
     * while the other values of that pad stay unset.
     */
    static VALTAVAN_ProjectConfig changedProject() {
        VALTAVAN_ProjectConfig project = new VALTAVAN_ProjectConfig("1");
        project.setPitch(0, 4);
        project.setLoopMode(1, VALTAVAN_ProjectConfig.PROJECT_CONFIG_LOOP);
        project.setGroup(2, 3);
        project.setPlayMode(3, VALTAVAN_ProjectConfig.PROJECT_CONFIG_PLAY_FULLY);
        project.setColor(4, "orange");
        return project;
    }

    @Test
    public void aProjectSavesAndLoadsBackItsSetValuesOnly() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        File dir = projectDir("mine");
        VALTAVAN_ProjectConfig project = changedProject();
        // The sample is set with a full path but loads back as just "kick.wav", so only the file
        // name is kept.
        project.setSamplePath(5, "/somewhere/else/kick.wav");
        project.addPadSwitch(1, 2);
        assertTrue(project.saveToJSON(new File(dir, "projectConfig.json"), "mine"));

        VALTAVAN_ProjectConfig loaded = new VALTAVAN_ProjectConfig(activity, dir, true);
        assertTrue(loaded.isLoadedSuccessfully());
        assertEquals("1", loaded.getBasePresetId());
        assertEquals("mine", loaded.getProjectName());
        assertEquals(4, (int) loaded.getPitches()[0]);
        // Pad 1 was given only a loop mode, so its pitch loads as the default value.
        assertEquals(VALTAVAN_ProjectConfig.PROJECT_CONFIG_DEFAULT_VALUE, (int) loaded.getPitches()[1]);
        assertEquals(1, (int) loaded.getLoopModes()[1]);
        assertEquals(3, (int) loaded.getGroups()[2]);
        // PROJECT_CONFIG_LOOP and PROJECT_CONFIG_PLAY_FULLY both load back as 1.
        assertEquals(1, (int) loaded.getPlayModes()[3]);
        assertEquals("orange", loaded.getColors()[4]);
        assertNull(loaded.getColors()[5]);
        assertEquals("kick.wav", loaded.getSamplePaths()[5]);
        assertNull(loaded.getSampleLinks()[5]);
        assertEquals(new Point(1, 2), loaded.getPadSwitches().get(0));
        // Pads with nothing set are left out of the file.
        assertEquals(6, new JSONObject(new String(java.nio.file.Files.readAllBytes(new File(dir, "projectConfig.json").toPath()))).getJSONArray("padsInfo").length());

        // A missing file and truncated JSON both end with isLoadedSuccessfully false, and neither
        // throws.
        assertFalse(new VALTAVAN_ProjectConfig(activity, projectDir("missing"), true).isLoadedSuccessfully());
        FileWriter broken = new FileWriter(new File(projectDir("broken"), "projectConfig.json"));
        broken.write("{\"basePresetId\": \"1\"");
        broken.close();
        assertFalse(new VALTAVAN_ProjectConfig(activity, projectDir("broken"), true).isLoadedSuccessfully());
    }

    @Test
    public void lastOpenedAndMixProjectsLoadFromTheProjectsFolder() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        // Before any name is stored, no last-opened project is returned.
        assertNull(VALTAVAN_InitialPresetDataProvider.getLastOpenedProjectConfig(activity));
        changedProject().saveToJSON(new File(projectDir("last"), "projectConfig.json"), "last");

        // The last-opened project is stored by name and loaded from its folder under /projects/.
        VALTAVAN_InitialPresetDataProvider.setLastOpenedProjectName(activity, "last");
        VALTAVAN_ProjectConfig last = VALTAVAN_InitialPresetDataProvider.getLastOpenedProjectConfig(activity);
        assertTrue(last.isLoadedSuccessfully());
        assertEquals(4, (int) last.getPitches()[0]);
        assertEquals("last", VALTAVAN_InitialPresetDataProvider.getMixProjectConfig(activity, "last").getProjectName());
        // An unknown mix name gives a config that failed to load, not null.
        assertFalse(VALTAVAN_InitialPresetDataProvider.getMixProjectConfig(activity, "none").isLoadedSuccessfully());
    }

    @Test
    public void aPackLoadedWithAProjectTakesItsSettings() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        VALTAVAN_ProjectConfig project = changedProject();
        // The player returned by reloadBundledPack has pack "1" loaded with the project applied.
        VALTAVAN_SoundPoolPadsPlayer player = reloadBundledPack(activity,
                VALTAVAN_PresetsDataSetProvider.getDataSetFromStoredPresetsConfig(activity).getPresetConfigInfoById("1"), project);
        VALTAVAN_PadInfo[] pads = player.getPresetConfig().getPadsInfoArray();
        assertEquals(4, player.getPitch(0));
        // Pad 1 has no pitch in the project, so it keeps the pack's 0. Pad 5 has no color in the
        // project, so it keeps the pack's blue.
        assertEquals(0, player.getPitch(1));
        assertTrue(pads[1].getLoop());
        assertFalse(pads[0].getLoop());
        assertEquals(3, pads[2].getGroup());
        assertTrue(pads[3].getPlayFully());
        assertEquals("orange", pads[4].getPadColorName());
        assertEquals("blue", pads[5].getPadColorName());
        // The player reports the project it was loaded with.
        assertEquals(project, player.getCurrentProjectConfig());

        player.setPitch(0, 9);
        // restorePitch sets the pitches back to the project's values and undoes setPitch.
        player.restorePitch();
        assertEquals(4, player.getPitch(0));
    }

    @Test
    public void duplicatePadCopiesSetValuesAndFillsTheRestFromThePad() throws Exception {
        VALTAVAN_MainActivity activity = startApp();
        VALTAVAN_PadInfo blue = activity.mPlayer.getPresetConfig().getPadsInfoArray()[0];
        VALTAVAN_ProjectConfig project = new VALTAVAN_ProjectConfig("1");
        project.setPitch(0, 4);
        project.setSamplePath(0, "snare.wav");

        // The values set on pad 0, its pitch 4 and sample path, are copied to pad 7. Everything
        // left unset is filled from the blue pad's info: play by touch, no loop, blue, group 0.
        project.duplicatePad(0, 7, null, blue);
        assertEquals(4, (int) project.getPitches()[7]);
        assertEquals(VALTAVAN_ProjectConfig.PROJECT_CONFIG_PLAY_BY_TOUCH, (int) project.getPlayModes()[7]);
        assertEquals(VALTAVAN_ProjectConfig.PROJECT_CONFIG_NO_LOOP, (int) project.getLoopModes()[7]);
        assertEquals("blue", project.getColors()[7]);
        assertEquals(0, (int) project.getGroups()[7]);
        assertEquals("snare.wav", project.getSamplePaths()[7]);

        // When a link is given, the target pad gets that link and no sample path, although the
        // source pad had one.
        project.duplicatePad(0, 8, "1.wav", blue);
        assertEquals("1.wav", project.getSampleLinks()[8]);
        assertNull(project.getSamplePaths()[8]);
        // A project's own sample comes from its folder, a link from the pack's folder.
        String packDir = activity.mPlayer.getWorkingDirectory();
        // The result is {path, link}. A project's own sample resolves to the given base plus
        // /current_project/ and the file name, with a null link. A link resolves to the player's
        // working directory plus the link, which is also what a pad gets with no project.
        assertArrayEquals(new String[]{"/x/current_project/snare.wav", null}, activity.mPlayer.getSamplePathAndLink("/x", blue, 7, project));
        assertArrayEquals(new String[]{packDir + "1.wav", "1.wav"}, activity.mPlayer.getSamplePathAndLink("/x", blue, 8, project));
        assertArrayEquals(new String[]{packDir + "1.wav", "1.wav"}, activity.mPlayer.getSamplePathAndLink("/x", blue, 0, null));
    }
}
