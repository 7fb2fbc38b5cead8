package io.seon.androidsdk.service;

/**
 * The probes a collector's bootstrap is handed through BootstrapData.
 */
public final class ProbeSet {
}
