// Stand-in for Prebid Mobile's PluginEventListener.
package org.prebid.mobile.api.rendering.pluginrenderer;

public interface PluginEventListener {
}
