package com.jaltavio.jaltavio_plugins;

public final class R {
    private R() {}
}
