package com.example;

import examplehost.ExampleHost;

/** One example host for the whole test run: the mod is loaded once per JVM, as Forge does. */
final class HostTestSupport {
    private static ExampleHost host;

    private HostTestSupport() {}

    static synchronized ExampleHost host() throws Exception {
        if (host == null) host = ExampleHost.start();
        return host;
    }
}
