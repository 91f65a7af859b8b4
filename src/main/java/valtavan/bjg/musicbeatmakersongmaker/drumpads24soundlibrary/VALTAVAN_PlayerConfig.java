/*
 * Bundles a samples directory, a records directory and an internal-samples flag, stored as given
 * by the constructor.
 */
package valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary;

public class VALTAVAN_PlayerConfig {
    String samplesDir;
    String recordsDir;
    boolean useInternalSamples;

    public VALTAVAN_PlayerConfig(String samplesDir, String recordsDir, boolean useInternalSamples) {
        this.samplesDir = samplesDir;
        this.recordsDir = recordsDir;
        this.useInternalSamples = useInternalSamples;
    }
}
