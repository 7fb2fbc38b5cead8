/*
 * Collector contract: bootstrap with shared data, then collect results as a map.
 */
package io.seon.androidsdk.service;

import java.util.Map;

public interface Collector {

    void bootstrap(BootstrapData bootstrapData);

    Map collect();

    Map getResults();

}
