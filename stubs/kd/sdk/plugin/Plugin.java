// Stand-in for the platform SDK's plugin marker interface.
package kd.sdk.plugin;

public interface Plugin {
}
