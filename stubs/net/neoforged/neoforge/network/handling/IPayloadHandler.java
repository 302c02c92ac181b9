// Stand-in for NeoForge's IPayloadHandler (the loader cannot be had here): what runs when a payload arrives.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
