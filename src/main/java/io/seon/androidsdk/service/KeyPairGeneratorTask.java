/*
 * Callable that returns a new KeyPair from the wrapped generator on each call, letting generation
 * run as a submitted task.
 */
package io.seon.androidsdk.service;

import java.security.KeyPairGenerator;
import java.util.concurrent.Callable;

public final class KeyPairGeneratorTask implements Callable {

    public final KeyPairGenerator generator;

    public KeyPairGeneratorTask(KeyPairGenerator generator) {
        this.generator = generator;
    }

    @Override
    public final Object call() {
        return this.generator.generateKeyPair();
    }

}
