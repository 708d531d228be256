// Stand-in for Fabric Loader's ClientModInitializer: the "client" entrypoint, never called on a server.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
